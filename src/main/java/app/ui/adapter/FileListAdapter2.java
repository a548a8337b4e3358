/*
 * Feeds a RecyclerView with LocalFileBean entries as either a grid or a linear list. In list mode
 * it inserts one ad row at adapter position 2 when there are more than two files. getItemCount,
 * getItemViewType and onBindViewHolder must agree on that offset: the count adds one row, the view
 * type marks position 2, and binding shifts later positions back by one before it indexes files.
 * Each file row stores its file index as the view tag, so onClick hands that index, not the
 * adapter position, to the OnFileClickListener.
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
import manager.lhy.com.filemanager.model.bean.LocalFileBean;
import manager.lhy.com.filemanager.view.customview.ZQImageViewRoundOval;

public class FileListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Receives the files index of a tapped row; while null, taps are ignored.
     */
    OnFileClickListener clickListener;
    private List<LocalFileBean> files;
    /**
     * Fixed at construction; it chooses the grid layout for every row, and in grid mode there is
     * no ad row and no modified-time text.
     */
    private boolean isGrid;
    /**
     * When true every file row shows its selection marker; setSelectMode only affects rows bound
     * after the change.
     */
    private boolean selectable;

    private String currentName;

    private int TYPE_AD = 0;
    private int TYPE_FILE = 1;

    public FileListAdapter2(Context context, List<LocalFileBean> files, boolean isGrid, boolean selectable) {
        this.context = context;
        this.files = files;
        this.isGrid = isGrid;
        this.selectable = selectable;
    }

    public void setOnFileClickListener(OnFileClickListener listener){
        this.clickListener = listener;
    }

    public void setSelectMode(boolean selectable){
        this.selectable = selectable;
    }

    @Override
    public int getItemViewType(int position) {
        // Only list mode has an ad row. For example, 5 files give 6 rows and row 2 is the ad. With
        // 2 or fewer files getItemCount adds no row, so position 2 does not exist.
        if (!isGrid && position == 2) {
            return TYPE_AD;
        } else {
            return TYPE_FILE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        int resource;
        // Grid mode inflates one layout for all rows, so viewType is not checked there.
        if (isGrid) {
            resource = R.layout.file_recycleview_grid_3;
        } else {
            if (viewType == TYPE_AD) {
                resource = R.layout.file_recycleview_grid_ads;
                // Ad rows get no click listener, so taps on them never reach onClick and its
                // Integer tag cast.
                View view = LayoutInflater.from(context).inflate(resource, null);
                holder = new AdViewHolder(view);

                return holder;
            } else {
                resource = R.layout.local_storage_recycleview_linear;
            }
        }


        View view = LayoutInflater.from(context).inflate(resource, null);
        // The adapter itself handles taps, and the tag set in onBindViewHolder tells onClick which
        // file was hit.
        view.setOnClickListener(this);
        FileViewHolder fileViewHolder = new FileViewHolder(view);
        return fileViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            if (!AdConfig.getInstance(context).isAdEnabled()) {
                adHolder.adImage.setVisibility(View.GONE);
            } else {
                adHolder.adImage.setVisibility(View.GONE);
            }
            AdController.showNativeAd(0, adHolder.adLayout, "浏览本地文件", new AdCallback() {
                @Override
                public void onAdEvent(AdItem adItem, int type) {
                    super.onAdEvent(adItem, type);
                }
            }, 80);
        } else {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            // Skip the ad row shown at position 2 in list mode
            if(!isGrid && position>2) position--;

            // With 5 files in list mode, adapter positions 3, 4 and 5 map to files 2, 3 and 4,
            // while positions 0 and 1 map unchanged.
            currentName = files.get(position).getFileName();
            // The tag holds the adjusted files index, which onClick reports to the listener.
            fileHolder.itemView.setTag(position);
            if(selectable){
                fileHolder.selectView.setVisibility(View.VISIBLE);
            }else{
                fileHolder.selectView.setVisibility(View.GONE);
            }
            if(files.get(position).isSelect()){
                fileHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
            }else{
                fileHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
            }

            if (!isGrid) {
                fileHolder.timeText.setText(DateUtils.formatDateTime(files.get(position).getFile().lastModified()));
            }

            // The overlay is hidden when the bean has no drawable, so a recycled row does not keep
            // the previous file's logo.
            if (files.get(position).getDrawable() == null) {
                fileHolder.logo.setVisibility(View.GONE);
            } else {
                fileHolder.logo.setVisibility(View.VISIBLE);
                GlideRequestFactory.with(context).load(files.get(position).getDrawable()).into(fileHolder.logo);
            }
            // Folders get a fixed icon. Images and videos load from their own path with a
            // placeholder for their type. Anything else loads the resource id that
            // FileUtils2.getFileIcon returns for the path.
            if (files.get(position).isDirectory()) {
                GlideRequestFactory.with(context).load(R.drawable.files).into(fileHolder.thumb);
            } else {
                if (FileUtils2.isImage(files.get(position).getFile().getAbsolutePath())) {
                    GlideRequestFactory.with(context).load(files.get(position).getFile().getAbsolutePath()).placeholder(R.mipmap.image_icon).into(fileHolder.thumb);
                } else if(VideoFileUtils.isVideo(files.get(position).getFile().getAbsolutePath())){
                    GlideRequestFactory.with(context).load(files.get(position).getFile().getAbsolutePath()).placeholder(R.mipmap.video_icon).into(fileHolder.thumb);
                } else {
                    GlideRequestFactory.with(context).load(Integer.valueOf(FileUtils2.getFileIcon(files.get(position).getFile().getAbsolutePath()))).into(fileHolder.thumb);
                }
            }
            fileHolder.nameText.setText(files.get(position).getFileName());
        }
    }

    @Override
    public int getItemCount() {
        if (isGrid) {
            return files.size();
        } else {
            // For example, 3 files give 4 rows and 2 files give 2 rows.
            return files.size() > 2 ? files.size() + 1 : files.size();
        }
    }

    @Override
    public void onClick(View v) {
        if(clickListener!=null){
            // The tag is the Integer set in onBindViewHolder, and only file rows carry this
            // listener.
            clickListener.onFileClick((Integer) v.getTag());
        }
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private ZQImageViewRoundOval thumb;
        private TextView nameText;
        private TextView timeText;
        private ImageView selectView;
        private ImageView logo;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumb = (ZQImageViewRoundOval) itemView.findViewById(R.id.iv);
            nameText = (TextView) itemView.findViewById(R.id.tv);
            timeText = (TextView) itemView.findViewById(R.id.time);
            selectView = (ImageView)itemView.findViewById(R.id.select_view);
            logo = (ImageView)itemView.findViewById(R.id.logo);
            thumb.setType(1);
            thumb.setRoundRadius(10);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adLayout;
        private ImageView adImage;

        public AdViewHolder(View itemView) {
            super(itemView);
            adLayout = (FrameLayout) itemView.findViewById(R.id.ad_layout);
            adImage = (ImageView) itemView.findViewById(R.id.ad_iv);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * The position argument is an index into the files list, not an adapter position.
     */
    public interface OnFileClickListener{
        void onFileClick(int position);
    }
}
