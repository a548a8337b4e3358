/*
 * Shows AnalyzeDetailBean items as a list or a grid, each with a thumbnail, a name and a selection
 * marker. getItemViewType picks one of three layouts from gridMode and the item's type code, and
 * onCreateViewHolder inflates it and wraps it in FileViewHolder for grid mode or ImageViewHolder
 * for list mode. onBindViewHolder then dispatches on the holder class to fill it. Glide supplies
 * the thumbnails: the file itself for images and videos, an APK's icon for type 1, or a fixed
 * drawable for the other codes. Row clicks go to one OnItemClickListener with the position kept in
 * the view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.AnalyzeDetailBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.customview.ZQImageViewRoundOval;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Null until setItemClickListener is called; onClick then does nothing.
     */
    OnItemClickListener itemClickListener = null;
    SelectionCallback selectionCallback = null;
    private Context context;
    private List<AnalyzeDetailBean> items;
    private boolean selectable;
    private boolean gridMode;
    /**
     * Scratch fields overwritten by every bind; they hold the last bound row only, never per-row
     * state.
     */
    private int itemType;
    private String fileName;
    private String fileDate;
    private String imagePath;
    /**
     * The three view type values must stay distinct, since onCreateViewHolder tells layouts apart
     * by comparing against them.
     */
    private int TYPE_GRID_SMALL = 0;
    private int TYPE_GRID_LARGE = 1;
    private int TYPE_LINEAR = 2;

    public FileListAdapter(Context context, List<AnalyzeDetailBean> items, boolean gridMode, boolean selectable) {
        this.context = context;
        this.items = items;
        this.gridMode = gridMode;
        this.selectable = selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * For example, in grid mode an item of type 3 gets TYPE_GRID_SMALL (0) and one of type 1 gets
     * TYPE_GRID_LARGE (1); in list mode every item gets TYPE_LINEAR (2).
     */
    public int getItemViewType(int pos) {
        int type;
        // in grid mode images and videos (types 3 and 4) use the two-column layout
        if (this.gridMode) {
            if (this.items.get(pos).getType() != 3 && this.items.get(pos).getType() != 4) {
                type = this.TYPE_GRID_LARGE;
            } else {
                type = this.TYPE_GRID_SMALL;
            }
        } else {
            type = this.TYPE_LINEAR;
        }

        return type;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        int  resource = 0;
        // getItemViewType returns only these three values, so resource is always set before
        // inflating.
        if (viewType == this.TYPE_GRID_SMALL) {
            resource = R.layout.file_recycleview_grid_2_more;
        } else if (viewType == this.TYPE_GRID_LARGE) {
            resource = R.layout.file_recycleview_grid_3_more;
        } else if (viewType == this.TYPE_LINEAR) {
            resource = R.layout.file_recycleview_linear;
        }

        View view = LayoutInflater.from(this.context).inflate(resource, null);
        // Listeners are attached once per created view, not per bind; the adapter serves every
        // row.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        // The holder class follows gridMode rather than viewType, so both grid layouts must carry
        // the ids FileViewHolder reads, and the linear layout must hold a ZQImageViewRoundOval at
        // R.id.iv.
        if (this.gridMode) {
            vh = new FileViewHolder(view);
        } else {
            vh = new ImageViewHolder(view);
        }

        return (RecyclerView.ViewHolder) vh;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read from the bean on each bind; the codes handled below are -2 and 0 through 6.
        this.itemType = this.items.get(position).getType();
        if (holder instanceof FileListAdapter.ImageViewHolder) {
            FileListAdapter.ImageViewHolder imageVh = (FileListAdapter.ImageViewHolder) holder;
            // onClick reads this tag back as the item position.
            imageVh.itemView.setTag(position);
            imageVh.thumbnail.setType(1);
            imageVh.thumbnail.setRoundRadius(10);
            if (this.selectable) {
                // 0 is View.VISIBLE and 8 is View.GONE.
                imageVh.selectView.setVisibility(0);
            } else {
                imageVh.selectView.setVisibility(8);
            }

            // Each type code is checked in its own if, and at most one matches since a row has a
            // single code.
            if (this.itemType == 3) {
                this.fileName = this.items.get(position).getName();
                this.imagePath = this.items.get(position).getPath();
                // override(150, 150) makes Glide decode at 150 by 150 pixels instead of the view's
                // size.
                GlideRequestFactory.with(this.context).load(this.imagePath).placeholder(R.drawable.image).override(150, 150).into(imageVh.thumbnail);
            }

            if (this.itemType == -2) {
                GlideRequestFactory.with(this.context).load(R.drawable.undo).override(150, 150).into(imageVh.thumbnail);
            }

            if (this.itemType == 4) {
                GlideRequestFactory.with(this.context).load(this.items.get(position).getPath()).placeholder(R.drawable.video).override(150, 150).into(imageVh.thumbnail);
            }

            if (this.itemType == 5) {
                GlideRequestFactory.with(this.context).load(R.drawable.music).placeholder(R.drawable.music).override(150, 150).into(imageVh.thumbnail);
            }

            if (this.itemType == 1) {
                // Type 1 shows the icon that AppActionImpl.loadApkIcon reads from the APK at the
                // item's path, with the app drawable as placeholder.
                GlideRequestFactory.with(this.context).load(AppActionImpl.loadApkIcon(this.context.getPackageManager(), this.items.get(position).getPath())).placeholder(R.drawable.app).override(150, 150).into(imageVh.thumbnail);
            }

            // Documents (0), archives (2) and downloads (6) use a fixed drawable, not the file
            // itself.
            if (this.itemType == 0) {
                GlideRequestFactory.with(this.context).load(R.drawable.doc).override(150, 150).into(imageVh.thumbnail);
            }

            if (this.itemType == 2) {
                GlideRequestFactory.with(this.context).load(R.drawable.yasuo).override(150, 150).into(imageVh.thumbnail);
            }

            if (this.itemType == 6) {
                GlideRequestFactory.with(this.context).load(R.drawable.download).override(150, 150).into(imageVh.thumbnail);
            }

            this.fileName = this.items.get(position).getName();
            // DateUtils.formatDateTime renders the item time as "yyyy-MM-dd HH:mm:ss".
            this.fileDate = DateUtils.formatDateTime(this.items.get(position).getTime());
            imageVh.nameView.setText(this.fileName);
            imageVh.dateView.setText(this.fileDate);
            // Both states set a background, so a recycled row does not keep the marker of its
            // previous item.
            if (this.items.get(position).isSelect()) {
                imageVh.selectView.setBackgroundResource(R.mipmap.file_selected);
            } else {
                imageVh.selectView.setBackgroundResource(R.mipmap.file_unselected);
            }
        } else if (holder instanceof FileListAdapter.FileViewHolder) {
            FileListAdapter.FileViewHolder fileVh = (FileListAdapter.FileViewHolder) holder;
            this.itemType = this.items.get(position).getType();
            fileVh.itemView.setTag(position);
            if (this.selectable) {
                fileVh.selectView.setVisibility(0);
            } else {
                fileVh.selectView.setVisibility(8);
            }

            if (this.itemType == -2) {
                GlideRequestFactory.with(this.context).load(R.drawable.undo).override(150, 150).into(fileVh.thumbnail);
            }

            // Images (3) and videos (4) load from the file path, with a type placeholder shown
            // until decoding ends.
            if (this.itemType == 3) {
                GlideRequestFactory.with(this.context).load(this.items.get(position).getPath()).placeholder(R.drawable.image).override(150, 150).into(fileVh.thumbnail);
            }

            if (this.itemType == 4) {
                GlideRequestFactory.with(this.context).load(this.items.get(position).getPath()).placeholder(R.drawable.video).override(150, 150).into(fileVh.thumbnail);
            }

            if (this.itemType == 5) {
                GlideRequestFactory.with(this.context).load(R.drawable.music).placeholder(R.drawable.music).override(150, 150).into(fileVh.thumbnail);
            }

            if (this.itemType == 1) {
                GlideRequestFactory.with(this.context).load(AppActionImpl.loadApkIcon(this.context.getPackageManager(), this.items.get(position).getPath())).placeholder(R.drawable.app).override(150, 150).into(fileVh.thumbnail);
            }

            if (this.itemType == 0) {
                GlideRequestFactory.with(this.context).load(R.drawable.doc).override(150, 150).into(fileVh.thumbnail);
            }

            if (this.itemType == 2) {
                GlideRequestFactory.with(this.context).load(R.drawable.yasuo).override(150, 150).into(fileVh.thumbnail);
            }

            if (this.itemType == 6) {
                GlideRequestFactory.with(this.context).load(R.drawable.download).override(150, 150).into(fileVh.thumbnail);
            }

            this.fileName = this.items.get(position).getName();
            this.fileDate = DateUtils.formatDateTime(this.items.get(position).getTime());
            if (this.items.get(position).isSelect()) {
                fileVh.selectView.setBackgroundResource(R.mipmap.file_selected);
            } else {
                fileVh.selectView.setBackgroundResource(R.mipmap.file_unselected);
            }

            fileVh.nameView.setText(this.fileName);
            // Grid cells show the size FileSizeUtils.formatFileSize gives for the path, where list
            // rows show the date.
            fileVh.size.setText(FileSizeUtils.formatFileSize(this.items.get(position).getPath()));
        }

    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onClick(View v) {
        if (this.itemClickListener != null) {
            // The tag is the position from the last bind, set in onBindViewHolder.
            this.itemClickListener.onItemClick(v, (Integer) v.getTag());
        }

    }

    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the press also ends in onClick.
        return false;
    }

    public interface SelectionCallback {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Grid holder; unlike ImageViewHolder it has a size label and no date label.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView selectView;
        private TextView size;
        private TextView nameView;
        private View frameView;

        public FileViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv);
            this.selectView = (ImageView) view.findViewById(R.id.select_view);
            this.size = (TextView) view.findViewById(R.id.size);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.frameView = view.findViewById(R.id.frame);
            // A MeasureSpec of mode 0 is UNSPECIFIED, so the thumbnail measures at its own wanted
            // size before it is attached.
            this.thumbnail.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        }
    }

    /**
     * List holder; its thumbnail is a ZQImageViewRoundOval, set on each bind to type 1 with radius
     * 10.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private int height;
        private int width;
        private ZQImageViewRoundOval thumbnail;
        private TextView nameView;
        private TextView dateView;
        private ImageView selectView;

        public ImageViewHolder(View view) {
            super(view);
            this.thumbnail = (ZQImageViewRoundOval) view.findViewById(R.id.iv);
            this.nameView = (TextView) view.findViewById(R.id.tv);
            this.dateView = (TextView) view.findViewById(R.id.tv1);
            this.selectView = (ImageView) view.findViewById(R.id.select_view);
            this.thumbnail.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            // These come from that early measure pass, so they reflect the layout's wanted size,
            // not the size on screen.
            this.height = this.thumbnail.getMeasuredHeight();
            this.width = this.thumbnail.getMeasuredWidth();
        }
    }
}
