/*
 * Feeds a RecyclerView with installed-app entries, either as a grid or as a linear list with one
 * ad row inserted at position 2. getItemViewType, getItemCount and onBindViewHolder share the
 * isGrid flag and must agree on that extra slot: in linear mode, adapter positions after the ad
 * are one past their index in apps. Each bound app row stores its apps index as the view tag, and
 * onClick hands that tag to the registered OnItemClickListener. Selection mode shows the per-item
 * check box and, in grid mode, a highlight behind selected items.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.AppInfo;

/**
 *  app list adapter
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private List<AppInfo> apps;
    /**
     * Optional; clicks are dropped while it is null.
     */
    OnItemClickListener listener = null;
    private boolean isGrid;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    private int TYPE_GRID = 0, TYPE_AD = 1, TYPE_LINEAR = 2;
    private boolean selectionMode;

    public AppListAdapter(Context context, List<AppInfo> apps, boolean isGrid, boolean selectionMode) {
        this.context = context;
        this.apps = apps;
        this.isGrid = isGrid;
        this.selectionMode = selectionMode;
    }

    /**
     * The adapter is not notified here, so rows already on screen keep their old look until they
     * are bound again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Grid mode never has an ad, and in linear mode only position 2 is the ad slot. With a
        // single app getItemCount is 1, so position 2 is never requested and no ad appears.
        return isGrid ? TYPE_GRID
                : (
                position == 2 ? TYPE_AD
                        : (isGrid ? TYPE_GRID : TYPE_LINEAR)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Views are inflated without a parent, and each one gets this adapter as its click and
        // long-click handler.
        if (viewType == TYPE_AD) {
            view = LayoutInflater.from(context).inflate(R.layout.file_recycleview_grid_ads, null);
        } else if (viewType == TYPE_GRID) {
            view = LayoutInflater.from(context).inflate(R.layout.item_userapp_grid_recycle, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_userapp_linear_recycle, null);
        }

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // Only the ad type gets an AdHolder; grid and linear app rows share AppHolder and differ
        // only in layout.
        return viewType == TYPE_AD ? new AdHolder(view) : new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof AppHolder) {
            // In grid mode there is no ad slot, so the position is the index into apps.
            if (isGrid) {

                AppHolder appHolder = (AppHolder) holder;
                GlideRequestFactory.with(context).load(apps.get(position).getIcon()).placeholder(R.drawable.app).into(appHolder.icon);
                appHolder.name.setText(apps.get(position).getApkName());
                appHolder.selectBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                appHolder.selectBox.setImageResource(apps.get(position).isSelect() ? R.mipmap.file_selected : R.mipmap.file_unselected);
                // The tag holds the apps index, which onClick passes to the listener in place of
                // the adapter position.
                appHolder.itemView.setTag(position);
                if (isGrid && selectionMode) {
                    appHolder.bgView.setVisibility(apps.get(position).isSelect() ? View.VISIBLE : View.GONE);
                }

            } else {

                // Example with 5 apps in linear mode: positions 0 and 1 read apps 0 and 1,
                // position 2 is the ad, and positions 3 to 5 read apps 2 to 4.
                if (position > 2) {

                    // rows after the ad row are shifted by one
                    AppHolder appHolder = (AppHolder) holder;
                    GlideRequestFactory.with(context).load(apps.get(position - 1).getIcon()).placeholder(R.drawable.app).into(appHolder.icon);
                    appHolder.name.setText(apps.get(position - 1).getApkName());
                    appHolder.selectBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                    appHolder.selectBox.setImageResource(apps.get(position - 1).isSelect() ? R.mipmap.file_selected : R.mipmap.file_unselected);
                    // The shifted index is stored so that a click reports the app's own index, not
                    // its adapter position.
                    appHolder.itemView.setTag(position - 1);
                    if (isGrid && selectionMode) {
                        appHolder.bgView.setVisibility(apps.get(position - 1).isSelect() ? View.VISIBLE : View.GONE);
                    }

                } else {
                    // rows before the ad row

                    AppHolder appHolder = (AppHolder) holder;
                    GlideRequestFactory.with(context).load(apps.get(position).getIcon()).placeholder(R.drawable.app).into(appHolder.icon);
                    appHolder.name.setText(apps.get(position).getApkName());
                    appHolder.selectBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                    appHolder.selectBox.setImageResource(apps.get(position).isSelect() ? R.mipmap.file_selected : R.mipmap.file_unselected);
                    appHolder.itemView.setTag(position);
                    if (isGrid && selectionMode) {
                        appHolder.bgView.setVisibility(apps.get(position).isSelect() ? View.VISIBLE : View.GONE);
                    }

                }
            }
        } else if (holder instanceof AdHolder) {
            // The ad image is hidden in both branches; only when ads are enabled is the container
            // made visible. The native ad is requested into adLayout on every bind, whatever the
            // config says.
            AdHolder adHolder = (AdHolder) holder;

            if (!AdConfig.getInstance(context).isEnabled()) {
                adHolder.adImage.setVisibility(View.GONE);
            } else {
                adHolder.adImage.setVisibility(View.GONE);
                adHolder.adLayout.setVisibility(View.VISIBLE);
            }
            // show
            AdController.showNativeAd(0, adHolder.adLayout, "APP", new AdCallback() {
                @Override
                public void onAdLoaded(AdItem adItem, int code) {
                    super.onAdLoaded(adItem, code);
                }
            }, 180);
        }
    }

    @Override
    public int getItemCount() {
        // Linear mode adds one slot for the ad once there are at least two apps: 5 apps give 6
        // items, 2 give 3 (the ad last), and 1 gives 1.
        return isGrid ? apps.size() : (apps.size() >= 2 ? apps.size() + 1 : apps.size());
    }

    @Override
    public void onClick(View v) {
        // Ad rows never receive a tag, so taps on them do not reach the listener.
        if (listener != null && v.getTag() != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class AppHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private ImageView selectBox;
        private View bgView;

        public AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv);
            name = itemView.findViewById(R.id.tv);
            selectBox = itemView.findViewById(R.id.select);
            bgView = itemView.findViewById(R.id.bg_view);
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {

        private FrameLayout adLayout;
        private ImageView adImage;

        public AdHolder(View itemView) {
            super(itemView);
            adLayout = (FrameLayout) itemView.findViewById(R.id.ad_layout);
            adImage = (ImageView) itemView.findViewById(R.id.ad_iv);
            // The empty click handler makes the ad image consume its own taps, so they do not
            // reach the row's click handler.
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing
                }
            });
        }
    }
}
