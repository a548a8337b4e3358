/*
 * Shows one category of files in a RecyclerView grid. The fileType fixed at construction selects
 * which of six lists feeds getItemCount and onBindViewHolder; the other lists are never read.
 * Binding turns each item's select flag into a selected or unselected indicator icon plus an
 * overlay frame, and fills the size label, the thumbnail and, for types 2 to 5, the name. Each
 * created item view uses the adapter itself as its click and long-click listener: binding stores
 * the position in the view's tag, and the handlers read it back and pass view and position to the
 * registered OnItemActionListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.Video;

public class FileAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private List<Image> images;
    private List<Video> videos;
    private List<Music> music;
    private List<FileItem> apps;
    /**
     * The constructor replaces these empty-list initializers with its arguments, so either field
     * can still end up null, and getItemCount then reports 0.
     */
    private List<FileItem> documents = new ArrayList<FileItem>();
    private List<FileItem> compressedFiles = new ArrayList<FileItem>();
    private int fileType;//0 图片 1 视频 2 音频 3应用 4文档 5压缩包

    /*item 响应回调*/
    public interface OnItemActionListener {
        /**
         * Receives the touched item view and the position written into its tag by the most recent
         * bind.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface FileItemMarker {
    }


    /**
     * Stays null until setItemListener is called; onClick and onLongClick drop any touch that
     * arrives before that.
     */
    OnItemActionListener itemListener = null;
    /**
     * Never read.
     */
    FileItemMarker callbackHolder = null;

    public void setItemListener(OnItemActionListener listener) {
        this.itemListener = listener;
    }

    /**
     * The lists are stored by reference, so later changes to them show once the RecyclerView
     * rebinds. Only the list that matches fileType has to be non-null, because a null list gives a
     * count of 0 and nothing is ever bound from it.
     */
    public FileAdapter2(Context context, List<Image> images, List<Video> videos, List<Music> music, List<FileItem> apps, List<FileItem> documents, List<FileItem> compressedFiles, int fileType) {
        this.context = context;
        this.images = images;
        this.videos = videos;
        this.music = music;
        this.apps = apps;
        this.documents = documents;
        this.compressedFiles = compressedFiles;
        this.fileType = fileType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 1 use the grid_2 item layout; every other type, unknown values included,
        // uses grid_3. viewType is ignored because one adapter shows only one category.
        int layoutId = fileType == 0 || fileType == 1 ? R.layout.file_recycleview_grid_2_more : R.layout.file_recycleview_grid_3_more;
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // Listeners are attached once per created view, not once per bind. Because the position is
        // read from the tag at click time, a recycled view reports the item it currently shows.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new FileAdapter2.FileViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder fileHolder = (FileViewHolder) holder;
        // The tag is the only link from a clicked view back to its item, so it must be rewritten
        // on every bind.
        fileHolder.itemView.setTag(position);
        fileHolder.selectIndicator.setVisibility(View.VISIBLE);
        // These are separate ifs, but fileType never changes, so at most one branch runs per bind.
        // Each branch sets the indicator and the frame in both states because a recycled holder
        // keeps whatever its previous item left.
        if (fileType == 0) {
            fileHolder.size.setText(FileSizeUtils.formatFileSize(images.get(position).getImagePath()));
            if (images.get(position).isSelect()) {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_selected);
                fileHolder.frameView.setVisibility(View.VISIBLE);
            } else {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_unselected);
                fileHolder.frameView.setVisibility(View.GONE);
            }
            // The override caps the decoded thumbnail at 400 by 400 pixels; types 2 to 5 use 150
            // by 150.
            GlideRequestFactory.with(context)
                    .load(images.get(position).getImagePath())
                    .placeholder(R.drawable.image)
                    .override(400, 400)
                    .into(fileHolder.thumbnail);
        }
        if (fileType == 1) {
            if (videos.get(position).isSelect()) {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_selected);
                fileHolder.frameView.setVisibility(View.VISIBLE);
            } else {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_unselected);
                fileHolder.frameView.setVisibility(View.GONE);
            }
            GlideRequestFactory.with(context)
                    .load(videos.get(position).getPath())
                    .placeholder(R.drawable.video)
                    .override(400, 400)
                    .into(fileHolder.thumbnail);
            fileHolder.size.setText(FileSizeUtils.formatFileSize(videos.get(position).getPath()));
        }
        if (fileType == 2) {
            if (music.get(position).isSelect()) {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_selected);
                fileHolder.frameView.setVisibility(View.VISIBLE);
            } else {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_unselected);
                fileHolder.frameView.setVisibility(View.GONE);
            }
            fileHolder.nameView.setText(music.get(position).getName());
            // Audio entries all show the same bundled music drawable, whatever the file is.
            GlideRequestFactory.with(context).load(R.drawable.music)
                    .placeholder(R.drawable.music)
                    .override(150, 150).into(fileHolder.thumbnail);

            fileHolder.size.setText(FileSizeUtils.formatFileSize(music.get(position).getPath()));
        }
        if (fileType == 3) {
            if (apps.get(position).isSelect()) {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_selected);
                fileHolder.frameView.setVisibility(View.VISIBLE);
            } else {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_unselected);
                fileHolder.frameView.setVisibility(View.GONE);
            }
            fileHolder.nameView.setText(apps.get(position).getFileName());
            // Apps are the only type from 2 to 5 whose thumbnail comes from the item itself,
            // through getDrawable.
            GlideRequestFactory.with(context).load(apps.get(position).getDrawable())
                    .placeholder(R.drawable.app)
                    .override(150, 150).into(fileHolder.thumbnail);

            fileHolder.size.setText(FileSizeUtils.formatFileSize(apps.get(position).getFilePath()));
        }

        if (fileType == 4) {
            if (documents.get(position).isSelect()) {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_selected);
                fileHolder.frameView.setVisibility(View.VISIBLE);
            } else {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_unselected);
                fileHolder.frameView.setVisibility(View.GONE);
            }
            fileHolder.nameView.setText(documents.get(position).getFileName());
            GlideRequestFactory.with(context).load(R.drawable.doc)
                    .override(150, 150).into(fileHolder.thumbnail);
            fileHolder.size.setText(FileSizeUtils.formatFileSize(documents.get(position).getFilePath()));

        }

        if (fileType == 5) {
            if (compressedFiles.get(position).isSelect()) {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_selected);
                fileHolder.frameView.setVisibility(View.VISIBLE);
            } else {
                fileHolder.selectIndicator.setBackgroundResource(R.mipmap.file_unselected);
                fileHolder.frameView.setVisibility(View.GONE);
            }
            fileHolder.nameView.setText(compressedFiles.get(position).getFileName());
            GlideRequestFactory.with(context).load(R.drawable.yasuo)
                    .override(150, 150).into(fileHolder.thumbnail);
            fileHolder.size.setText(FileSizeUtils.formatFileSize(compressedFiles.get(position).getFilePath()));

        }
    }

    @Override
    public int getItemCount() {
        // A fileType outside 0 to 5 leaves count at 0, so the grid stays empty and
        // onBindViewHolder is never called. For example, fileType 4 with a null documents list
        // also yields 0.
        int count = 0;
        if (fileType == 0) {
            if (images != null) count = images.size();
        } else if (fileType == 1) {
            if (videos != null) count = videos.size();
        } else if (fileType == 2) {
            if (music != null) count = music.size();
        } else if (fileType == 3) {
            if (apps != null) count = apps.size();
        } else if (fileType == 4) {
            if (documents != null) count = documents.size();
        } else if (fileType == 5) {
            if (compressedFiles != null) count = compressedFiles.size();
        }
        return count;
    }


    @Override
    public void onClick(View v) {
        if (itemListener != null) {
            // The tag is unboxed to int. onBindViewHolder sets it before the view is shown, so it
            // is present by the time a click arrives.
            itemListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemListener != null) {
            itemListener.onItemLongClick(v, (int) v.getTag());
        }
        // Returning false leaves the long press unconsumed, so the view still performs a click
        // when the touch is released, and the listener gets onItemLongClick and then onItemClick.
        return false;
    }


    /**
     * Looks up the item's child views once per created view. iv, select_view, size and frame must
     * exist in both item layouts; name is written only for types 2 to 5, which use grid_3.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView selectIndicator;
        private TextView nameView;
        private TextView size;
        private View frameView;

        public FileViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv);
            selectIndicator = view.findViewById(R.id.select_view);
            size = view.findViewById(R.id.size);
            nameView = view.findViewById(R.id.name);
            frameView = view.findViewById(R.id.frame);
            thumbnail.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }


}
