/*
 * Binds a list of DeleteBean records to RecyclerView rows, choosing one of three row layouts and
 * loading a type-specific thumbnail for each row. getItemViewType picks the layout from gridMode
 * and the record type. onCreateViewHolder inflates that layout and wraps it in a holder class
 * chosen by gridMode alone. onBindViewHolder then fills the holder with the thumbnail, name and
 * selection icon, plus either the delete time or the file size. Every inflated row sends its
 * clicks back to this adapter, which reads the position stored in the row tag and forwards it to
 * the registered OnItemClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.customview.ZQImageViewRoundOval;

public class FileGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener {
    private Context context;
    /**
     * Held as passed rather than copied, so getItemCount and binding always read the caller's
     * current list.
     */
    private List<DeleteBean> items;
    /**
     * When false, every row uses the linear layout and a ThumbnailViewHolder. When true, the
     * layout depends on the record type and the holder is a DetailViewHolder.
     */
    private boolean gridMode;
    /**
     * Controls whether the select icon is visible, and is read only while a row is being bound.
     */
    private boolean selectMode;
    /**
     * These fields are rewritten on each onBindViewHolder call, so they hold the values of
     * whichever row was bound most recently, not of any particular row.
     */
    private String fileName;
    private int fileType;
    private String imagePath;
    private Bitmap bitmap;

    /**
     * Stays null until setItemClickListener is called, and clicks are ignored while it is null.
     */
    OnItemClickListener itemClickListener = null;
    ItemMarker itemMarker = null;

    private String formattedTime;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. They must
     * stay distinct for the layout choice to work.
     */
    private int gridTwoViewType = 0;
    private int gridThreeViewType = 1;
    private int linearViewType = 2;

    public FileGridAdapter(Context context, List<DeleteBean> items, boolean gridMode, boolean selectMode) {
        this.context = context;
        this.items = items;
        this.gridMode = gridMode;
        this.selectMode = selectMode;
    }

    /**
     * Does not refresh anything itself: rows already on screen change only when they are bound
     * again.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setItemClickListener(OnItemClickListener lister) {
        this.itemClickListener = lister;
    }


    @Override
    public int getItemViewType(int position) {
        // Example: in grid mode a record of type 1 gets gridTwoViewType (0) and one of type 3 gets
        // gridThreeViewType (1). With gridMode false, every record gets linearViewType (2)
        // whatever its type.
        if (!gridMode) {
            return linearViewType;
        }else if (items.get(position).getType() == 0 || items.get(position).getType() == 1){
            return gridTwoViewType;
        }else {
            return gridThreeViewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays 0 only if viewType matches none of the three codes, and getItemViewType never
        // returns such a code.
        int resId = 0;
        if (viewType == gridTwoViewType){
            resId = R.layout.file_recycleview_grid_2_more;
        }else if (viewType == gridThreeViewType){
            resId = R.layout.file_recycleview_grid_3_more;
        }else if (viewType == linearViewType){
            resId = R.layout.file_recycleview_linear;
        }

        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // the RecyclerView.
        View v = LayoutInflater.from(context).inflate(resId, null);
        // This adapter handles every row's clicks and long clicks, and onClick depends on the tag
        // set during binding.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);

        // Both grid layouts get a DetailViewHolder and the linear layout gets a
        // ThumbnailViewHolder. Each layout must therefore contain the view ids that its holder
        // looks up.
        if (gridMode) {
            return new DetailViewHolder(v);
        }else {
            return new ThumbnailViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type selects which image to load. Each case below is a separate if, so a type
        // outside -2 to 6 issues no image request in this branch.
        fileType = items.get(position).getType();
        if (holder instanceof ThumbnailViewHolder) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            // Stores the adapter position so onClick can report it. It is set on every bind
            // because recycled views move between positions.
            thumbnailViewHolder.itemView.setTag(position);
            thumbnailViewHolder.thumbnail.setType(1);
            thumbnailViewHolder.thumbnail.setRoundRadius(10);
            if (selectMode){
                thumbnailViewHolder.selectIcon.setVisibility(View.VISIBLE);
            }else {
                thumbnailViewHolder.selectIcon.setVisibility(View.GONE);
            }
            // Types 0 and 1 load the file at getAfterDeletePath with a placeholder, and the other
            // types load a fixed drawable resource. Every request is resized to 150 by 150.
            if (fileType == 0) {
                fileName = items.get(position).getName();
                imagePath = items.get(position).getAfterDeletePath();
                GlideRequestFactory.with(context).load(imagePath).placeholder(R.drawable.image).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            if (fileType == -1){
                GlideRequestFactory.with(context).load(R.drawable.files).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            if (fileType == -2){
                GlideRequestFactory.with(context).load(R.drawable.undo).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            if (fileType == 1){
                GlideRequestFactory.with(context).load(items.get(position).getAfterDeletePath()).placeholder(R.drawable.video).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            if (fileType == 2){
                GlideRequestFactory.with(context).load(R.drawable.music).placeholder(R.drawable.music).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            if (fileType == 3){
                // The icon is read from the file at the after-delete path directly during binding,
                // then handed to Glide as a Drawable with an app placeholder.
                Drawable drawable = AppActionImpl.loadApkIcon(context.getPackageManager(), items.get(position).getAfterDeletePath());
                if (drawable instanceof BitmapDrawable) {
                    // The bitmap is taken only when loadApkIcon returns a BitmapDrawable.
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                }
                GlideRequestFactory.with(context).load(drawable).placeholder(R.drawable.app).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            if (fileType == 4){
                GlideRequestFactory.with(context).load(R.drawable.doc).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            if (fileType == 5){
                GlideRequestFactory.with(context).load(R.drawable.yasuo).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            if (fileType == 6){
                GlideRequestFactory.with(context).load(R.drawable.download).override(150, 150).into(thumbnailViewHolder.thumbnail);
            }
            // The select icon's background follows the record's flag whether or not the icon is
            // visible, so it already matches once select mode shows the icon.
            if (items.get(position).getIsSelect()){
                thumbnailViewHolder.selectIcon.setBackgroundResource(R.mipmap.file_selected);
            }else{
                thumbnailViewHolder.selectIcon.setBackgroundResource(R.mipmap.file_unselected);
            }
            fileName = items.get(position).getName();
            // Thumbnail rows show the formatted delete time, while detail rows show the file size
            // in this slot.
            formattedTime = DateUtils.formatDateTime(items.get(position).getDeleteTime());
            thumbnailViewHolder.nameText.setText(fileName);
            thumbnailViewHolder.timeText.setText(formattedTime);
        } else if (holder instanceof DetailViewHolder){
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            fileType = items.get(position).getType();
            // Same tag rule as the thumbnail branch: the bound position is what onClick reports.
            detailViewHolder.itemView.setTag(position);
            if (selectMode){
                detailViewHolder.selectIcon.setVisibility(View.VISIBLE);
            }else {
                detailViewHolder.selectIcon.setVisibility(View.GONE);
            }
            if (fileType == -1){
                GlideRequestFactory.with(context).load(R.drawable.files).override(150, 150).into(detailViewHolder.thumbnail);
            }
            if (fileType == -2){
                GlideRequestFactory.with(context).load(R.drawable.undo).override(150, 150).into(detailViewHolder.thumbnail);
            }
            if (fileType == 0) {
                GlideRequestFactory.with(context).load(items.get(position).getAfterDeletePath()).placeholder(R.drawable.image).override(150, 150).into(detailViewHolder.thumbnail);
            }
            if (fileType == 1){
                GlideRequestFactory.with(context).load(items.get(position).getAfterDeletePath()).placeholder(R.drawable.video).override(150, 150).into(detailViewHolder.thumbnail);
            }
            if (fileType == 2){
                GlideRequestFactory.with(context).load(R.drawable.music).placeholder(R.drawable.music).override(150, 150).into(detailViewHolder.thumbnail);
            }
            if (fileType == 3){
                // Same icon path as the thumbnail branch: the icon is read from the after-delete
                // path during binding and passed to Glide as a Drawable.
                Drawable drawable = AppActionImpl.loadApkIcon(context.getPackageManager(), items.get(position).getAfterDeletePath());
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                }
                GlideRequestFactory.with(context).load(drawable).placeholder(R.drawable.app).override(150, 150).into(detailViewHolder.thumbnail);
            }
            if (fileType == 4){
                GlideRequestFactory.with(context).load(R.drawable.doc).override(150, 150).into(detailViewHolder.thumbnail);
            }
            if (fileType == 5){
                GlideRequestFactory.with(context).load(R.drawable.yasuo).override(150, 150).into(detailViewHolder.thumbnail);
            }
            if (fileType == 6){
                GlideRequestFactory.with(context).load(R.drawable.download).override(150, 150).into(detailViewHolder.thumbnail);
            }

            fileName = items.get(position).getName();
            formattedTime = DateUtils.formatDateTime(items.get(position).getDeleteTime());

            if (items.get(position).getIsSelect()){
                detailViewHolder.selectIcon.setBackgroundResource(R.mipmap.file_selected);
            }else{
                detailViewHolder.selectIcon.setBackgroundResource(R.mipmap.file_unselected);
            }
            detailViewHolder.nameText.setText(fileName);
            // The size is computed from the file at the after-delete path each time the row is
            // bound.
            detailViewHolder.size.setText(FileSizeUtils.formatFileSize(items.get(position).getAfterDeletePath()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The position comes from the tag written at the last bind, not from a live lookup of
            // where the row now sits.
            itemClickListener.onItemClick(view,(int) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so no long-click action happens in
        // this adapter.
        return false;
    }

    /**
     * Used for the linear layout, that is when gridMode is false. It shows a rounded thumbnail,
     * the name, the delete time and the select icon.
     */
    class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        private ZQImageViewRoundOval thumbnail;
        private TextView nameText;
        private TextView timeText;
        private ImageView selectIcon;
        private int height;
        private int width;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ZQImageViewRoundOval) itemView.findViewById(R.id.iv);
            nameText = (TextView) itemView.findViewById(R.id.tv);
            timeText = (TextView) itemView.findViewById(R.id.tv1);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_view);
            // Measures the thumbnail with unspecified constraints to get its wanted size before
            // layout, then keeps the result in height and width.
            thumbnail.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = thumbnail.getMeasuredHeight();
            width = thumbnail.getMeasuredWidth();
        }
    }

    /**
     * Used for both grid layouts. It shows the thumbnail, the name, the file size and the select
     * icon.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private ImageView selectIcon;
        private TextView size;
        private View frameView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_view);
            size = (TextView) itemView.findViewById(R.id.size);
            nameText = (TextView) itemView.findViewById(R.id.name);
            frameView = itemView.findViewById(R.id.frame);
            thumbnail.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }


    public interface OnItemClickListener {
        /**
         * Receives the clicked row view and the position it was last bound to.
         */
        void onItemClick(View itemView, int position);
    }

    public interface ItemMarker {
    }
}
