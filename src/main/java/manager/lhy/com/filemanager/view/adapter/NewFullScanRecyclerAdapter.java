/*
 * Lists scan results as a RecyclerView, one row per NewFullScanActivity.ScanItem, each showing the
 * absolute path of the item's apkFile. The list and the context come through the base class
 * constructor as items and mContext. A tap on a row's root layout reports the row position to the
 * listener set through setListener.
 */
package manager.lhy.com.filemanager.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.BaseRecyclerAdapter;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.activity.NewFullScanActivity;

public class NewFullScanRecyclerAdapter extends BaseRecyclerAdapter<NewFullScanActivity.ScanItem> {

    private OnItemClickListener listener;

    public NewFullScanRecyclerAdapter(Context context, List<NewFullScanActivity.ScanItem> objects) {
        super(context, objects);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType always returns this same value, so this branch handles every row.
        if (viewType == 953) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_full_scan_recycler_view, parent, false);
            holder = new CommonViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommonViewHolder) {
            CommonViewHolder viewHolder = (CommonViewHolder) holder;
            viewHolder.mTvRiskName.setText(items.get(position).apkFile.getAbsolutePath());
            // The position is captured when the row is bound. The listener field is read when the
            // tap happens, so setListener can be called at any time, and a tap with no listener
            // set does nothing.
            viewHolder.mLLRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 953;
    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the list passed to the constructor.
        return items.size();
    }

    public static class CommonViewHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_root)
        LinearLayout mLLRoot;
        @BindView(R.id.tv_risk_name)
        TextView mTvRiskName;

        public CommonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
