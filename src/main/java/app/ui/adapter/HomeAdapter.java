/*
 * Shows the home screen entries from a list of ItemBean. Each row has an icon, a name, a total
 * count and a badge for new items taken from a parallel counts array. getItemViewType returns
 * NORMAL for every position, so every row is built as a HomeItemViewHolder and, under a
 * GridLayoutManager, takes one span. The badge for a row reads counts[position], so a non-empty
 * counts array must be at least as long as items.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.ItemBean;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ItemBean> items;

    /**
     * View type codes. The span lookup gives NATIVE four spans and every other type one.
     */
    private int viewTypeHeader = 0;
    private int NORMAL = 1;
    private int NATIVE = 2;

    private Context context;
    /**
     * New-item counts indexed by adapter position. A null or empty array hides every badge.
     */
    private int[] counts;


    /**
     * Keeps references to the caller's list and array, so later changes show once the adapter is
     * refreshed.
     */
    public HomeAdapter(Context context, List<ItemBean> items, int[] counts){
        this.context = context;
        this.items = items;
        this.counts = counts;
    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == viewTypeHeader) {
            view = LayoutInflater.from(context).inflate(R.layout.home_recycleview, null);
        } else if (viewType == NATIVE) {
            view = LayoutInflater.from(context).inflate(R.layout.home_recycleview_ad, null);
            return new NativeAdViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.home_recycleview, null);
        }
        return new HomeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder)holder;
            AdController.showNativeAd(0, nativeAdViewHolder.nativeLayout, "home", null, 180);
        } else {
            HomeItemViewHolder itemViewHolder = (HomeItemViewHolder)holder;
            // The item's image value is used as a drawable resource id for the icon background.
            itemViewHolder.icon.setBackgroundResource(items.get(position).getImagePath());
            itemViewHolder.nameView.setText(items.get(position).getName());
            // Rows at positions 1 and 3 hide the total count, although its text is still set
            // below.
            if (position == 1 || position == 3) {
                itemViewHolder.numView.setVisibility(View.GONE);
            } else {
                itemViewHolder.numView.setVisibility(View.VISIBLE);
            }
            // Prefixing an empty string turns the number into text. Passing an int straight to
            // setText would be read as a string resource id.
            itemViewHolder.numView.setText("" + items.get(position).getNum());

            if (counts != null && counts.length > 0) {
                if (counts[position] > 0) {
                    itemViewHolder.newNumView.setVisibility(View.VISIBLE);
                    // Values above 99 collapse to an ellipsis. For example, 150 shows "···", 7
                    // shows "7", and 0 or a negative value hides the badge.
                    if (counts[position] > 99) {
                        itemViewHolder.newNumView.setText("···");
                    } else {
                        itemViewHolder.newNumView.setText("" + counts[position]);
                    }
                } else {
                    itemViewHolder.newNumView.setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.newNumView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLM = ((GridLayoutManager) lm);
            gridLM.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A NATIVE cell spans four columns and any other cell spans one.
                    return getItemViewType(position) == NATIVE ? 4 : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null, because its size is read directly.
        return items.size();
    }

    /**
     * Holds the container that a native ad is loaded into when bound.
     */
    class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout nativeLayout;
        public NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeLayout = (FrameLayout)itemView.findViewById(R.id.native_layout);
        }
    }

    class HomeItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView numView;
        private TextView newNumView;

        public HomeItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.image);
            nameView = (TextView)itemView.findViewById(R.id.name);
            numView = (TextView)itemView.findViewById(R.id.num);
            newNumView = (TextView)itemView.findViewById(R.id.new_num);
        }
    }
}
