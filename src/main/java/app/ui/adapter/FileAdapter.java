/*
 * Feeds a RecyclerView with one category of entries (images, videos, music, apps, documents,
 * archives or downloaded files) chosen by category, drawn as grid cells or list rows according to
 * gridMode. For images and videos with more than two entries, an ad cell occupies adapter position
 * 2, so getItemCount adds one and binding maps each later position to list index position - 1.
 * Binding stores that list index as the row view's tag, and the click handlers pass the tag to
 * ItemClickListener, so listeners get list indexes, not adapter positions. Each bind writes shared
 * name and time fields, then copies them into the holder's text views.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.Video;
import manager.lhy.com.filemanager.view.customview.ZQImageViewRoundOval;

/**
 * Registers itself as the click and long-click listener on every non-ad row view, so one instance
 * routes all row taps to the ItemClickListener.
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener{
    /**
     * One list per category. Counting and binding read only the list that matches category, so the
     * others may be null.
     */
    private List<Image> images;
    private List<Video> videos;
    private List<Music> musics;
    private List<FileItem> apps;
    /**
     * These start as empty lists, but the constructor overwrites them with whatever is passed,
     * including null. getItemCount then reports zero items for a null list.
     */
    private List<FileItem> docItems = new ArrayList<>();
    private List<FileItem> zipItems = new ArrayList<>();
    private List<File> files;

    /**
     * Bitmap of the most recently bound music cell in grid mode. It is loaded into that cell's
     * thumbnail.
     */
    private Bitmap bitmap;
    private Context context;
    // 0 images, 1 videos, 2 music, 3 apks, 4 documents, 5 archives, 6 downloads
    private int category;

    /**
     * Fixed at construction. It picks the grid or linear view type in getItemViewType and the
     * holder class in onCreateViewHolder.
     */
    private boolean gridMode;
    /**
     * Shows or hides each row's select icon at bind time. A change made through setSelectable
     * reaches a row only when that row is bound again.
     */
    private boolean selectable;
    /**
     * Scratch values shared by all binds. Each category branch writes them, and the end of
     * onBindViewHolder copies name and time into the text views. When a branch leaves one
     * unwritten, for instance because the date lookup threw, the row shows the value left by the
     * previous bind.
     */
    private String currentName;
    private String currentModifiedTime;
    private String imagePath;

    ItemClickListener clickListener  = null;
    ItemSelectListener selectListener = null;

    /**
     * View type codes for a grid cell, an ad cell and a linear row. The span lookup in
     * onAttachedToRecyclerView keys on these same values.
     */
    private int viewTypeItem = 0;
    private int viewTypeAd = 1;
    private int viewTypeOther = 2;

    /**
     * Receives the list index stored in the tapped view's tag. For images and videos that index is
     * already shifted past the ad cell.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface ItemSelectListener {

    }

    /**
     * Keeps references to the caller's lists, so later changes to them appear on the next count or
     * bind once the caller notifies the adapter. category must be one of the seven codes above,
     * because any other value yields zero items.
     */
    public FileAdapter(Context context, List<Image> images, List<Video> videos, List<Music> musics, List<FileItem> apps, List<FileItem> docItems,
                       List<FileItem> zipItems, List<File> files, boolean gridMode, int category, boolean selectable) {
        this.context = context;
        this.images = images;
        this.videos = videos;
        this.musics = musics;
        this.apps = apps;
        this.docItems = docItems;
        this.zipItems = zipItems;
        this.files = files;
        this.gridMode = gridMode;
        this.category = category;
        this.selectable = selectable;
    }

    /**
     * Only stores the flag. The caller has to refresh the adapter before visible rows pick it up.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setSelectListener(ItemSelectListener selectListener){
        this.selectListener = selectListener;
    }

    /**
     * Position 2 is the ad slot for images and videos in both grid and linear mode. Every other
     * position is a grid cell or a linear row, depending on gridMode. For those two categories
     * position 2 exists only when the list has more than two entries, because getItemCount adds
     * the extra slot only then.
     */
    @Override
    public int getItemViewType(int position) {
        if (category == 0 || category == 1) {
            return position == 2? viewTypeAd : gridMode ? viewTypeItem : viewTypeOther;
        }
        return gridMode ? viewTypeItem : viewTypeOther;
    }

    /**
     * Inflates the layout for the view type. Images and videos use their own grid layout plus the
     * ad layout, other categories use a different grid layout, and all categories share the linear
     * layout. The holder class follows gridMode rather than viewType; the two agree because every
     * non-ad type is itself derived from gridMode.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = 0;
        if (category == 0 || category == 1) {
            if (viewType == viewTypeItem) {
                layoutId = R.layout.file_recycleview_grid_2_more;
            } else if (viewType == viewTypeAd) {
                // Ad cells return here, before listeners are attached, so they get no row click
                // handling and never receive a tag.
                View view = LayoutInflater.from(context).inflate(R.layout.file_recycleview_grid_ads, null);
                return new AdViewHolder(view);
            } else if (viewType == viewTypeOther) {
                layoutId = R.layout.file_recycleview_linear;
            }
        } else {
            if (viewType == viewTypeItem) {
                layoutId = R.layout.file_recycleview_grid_3_more;
            } else if (viewType == viewTypeOther) {
                layoutId = R.layout.file_recycleview_linear;
            }
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        // The listeners sit on the row root, so a tap anywhere on the row reports the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return gridMode ? new GridFileViewHolder(view) : new FileViewHolder(view);
    }

    /**
     * Dispatches on the holder class. Ad cells get a native ad, linear rows get a thumbnail, name
     * and time, and grid cells also get a size text. Images and videos read their list at the
     * ad-shifted index; the other categories read at position directly.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder)holder;
            if (!AdConfig.getInstance(context).isAdEnabled()) {
                adViewHolder.adImage.setVisibility(View.GONE);
                adViewHolder.adLayout.setVisibility(View.VISIBLE);
            } else {
                adViewHolder.adImage.setVisibility(View.GONE);
                adViewHolder.adLayout.setVisibility(View.VISIBLE);
            }

           // Loads a native ad into the container each time the cell is bound. The callback adds
           // nothing beyond the base behaviour.
           AdController.showNativeAd(0, adViewHolder.adLayout, "浏览文件", new AdCallback() {
                @Override
                public void onAdEvent(AdItem adItem, int result) {
                    super.onAdEvent(adItem,result);
                }
            }, 180);
        } else if (holder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder)holder;
            // The tag is the list index. For images and videos, positions above 2 step back over
            // the ad: position 4 becomes index 3, while positions 0 and 1 keep their value.
            if (category == 0 || category == 1) {
                if (position > 2) {
                    fileViewHolder.itemView.setTag(position - 1);
                } else {
                    fileViewHolder.itemView.setTag(position);
                }
            } else {
                fileViewHolder.itemView.setTag(position);
            }
            // The thumbnail style is reapplied on every bind because holders are recycled across
            // rows.
            fileViewHolder.thumbnail.setType(1);
            fileViewHolder.thumbnail.setRoundRadius(10);
            // The select icon is visible only in selection mode. For categories 0 to 5 its picture
            // below still follows each item's isSelect flag.
            if (selectable) {
                fileViewHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                fileViewHolder.selectView.setVisibility(View.GONE);
            }

            // Image rows take name, time and path from the Image at the shifted index. The path is
            // loaded into the thumbnail at 150x150, with a placeholder shown until the load
            // finishes.
            if (category == 0) {
                if (position > 2) {
                    currentName = images.get(position - 1).getImageName();
                    currentModifiedTime = images.get(position - 1).getModfiyTime();
                    imagePath = images.get(position - 1).getImagePath();
                    if (images.get(position - 1).isSelect()) {
                        fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                    } else {
                        fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                    }
                } else {
                    currentName = images.get(position).getImageName();
                    currentModifiedTime = images.get(position).getModfiyTime();
                    imagePath = images.get(position).getImagePath();
                    if (images.get(position).isSelect()) {
                        fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                    } else {
                        fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                    }
                }

                GlideRequestFactory.with(context).load(imagePath)
                        .placeholder(R.mipmap.oval_image_icon).override(150, 150).into(fileViewHolder.thumbnail);
            }
            if (category == 1) {
                if (position > 2) {
                    currentName = videos.get(position - 1).getName();
                    // The time comes from the file's last-modified stamp. Any exception is
                    // swallowed, which leaves the previous row's value in currentModifiedTime.
                    try {
                        currentModifiedTime = DateUtils.formatDateTime(new File(videos.get(position - 1).getPath()).lastModified());
                    } catch (Exception e) {}

                    if (videos.get(position - 1).isSelect()) {
                        fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                    } else {
                        fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                    }
                    // The video's file path is handed to the image loader to produce the
                    // thumbnail.
                    GlideRequestFactory.with(context).load(videos.get(position - 1).getPath())
                            .placeholder(R.mipmap.oval_video_icon).override(150, 150).into(fileViewHolder.thumbnail);
                } else {
                    currentName = videos.get(position).getName();
                    try {
                        currentModifiedTime = DateUtils.formatDateTime(new File(videos.get(position).getPath()).lastModified());
                    } catch (Exception e) {}
                    if (videos.get(position).isSelect()) {
                        fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                    } else {
                        fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                    }
                    GlideRequestFactory.with(context).load(videos.get(position).getPath())
                            .placeholder(R.mipmap.oval_video_icon).override(150, 150).into(fileViewHolder.thumbnail);
                }
            }
            // In list mode every music row shows the same fixed music icon rather than per-track
            // artwork.
            if (category == 2) {
                currentName = musics.get(position).getName();
                try {
                    currentModifiedTime = DateUtils.formatDateTime(new File(musics.get(position).getPath()).lastModified());
                } catch (Exception e) {}
                if (musics.get(position).isSelect()) {
                    fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                } else {
                    fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                }
                GlideRequestFactory.with(context).load(R.mipmap.oval_music_icon)
                        .placeholder(R.mipmap.oval_music_icon).override(150, 150).into(fileViewHolder.thumbnail);
            }
            // App rows load the item's drawable. Apps and the later categories index their lists
            // by position with no ad shift.
            if (category == 3) {
                currentModifiedTime = apps.get(position).getFileModifiedTime();
                currentName = apps.get(position).getFileName();
                if (apps.get(position).isSelect()) {
                    fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                } else {
                    fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                }
                GlideRequestFactory.with(context).load(apps.get(position).getDrawable())
                        .placeholder(R.mipmap.oval_app_icon).override(150, 150).into(fileViewHolder.thumbnail);
            }
            // Documents and archives load a fixed icon resource, so no placeholder is set.
            if (category == 4) {
                if (docItems.get(position).isSelect()) {
                    fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                } else {
                    fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                }
                currentModifiedTime = docItems.get(position).getFileModifiedTime();
                currentName = docItems.get(position).getFileName();
                GlideRequestFactory.with(context).load(R.mipmap.oval_doc_icon).override(150, 150).into(fileViewHolder.thumbnail);
            }
            if (category == 5) {
                if (zipItems.get(position).isSelect()) {
                    fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                } else {
                    fileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                }
                currentModifiedTime = zipItems.get(position).getFileModifiedTime();
                currentName = zipItems.get(position).getFileName();
                GlideRequestFactory.with(context).load(R.mipmap.oval_zip_icon).override(150, 150).into(fileViewHolder.thumbnail);
            }
            // Downloads are plain File objects. File.lastModified returns 0 for a missing file,
            // and that 0 is formatted like any other time.
            if (category == 6) {
                currentModifiedTime = DateUtils.formatDateTime(files.get(position).lastModified());
                currentName = files.get(position).getName();
                GlideRequestFactory.with(context).load(R.mipmap.oval_down).override(150, 150).into(fileViewHolder.thumbnail);
            }

            // By this point the category branch has written this row's name and time into the
            // shared fields.
            fileViewHolder.nameView.setText(currentName);
            fileViewHolder.timeView.setText(currentModifiedTime);
        } else if (holder instanceof GridFileViewHolder) {
            GridFileViewHolder gridFileViewHolder = (GridFileViewHolder)holder;
            if (category == 0 || category == 1) {
                if (position > 2) {
                    gridFileViewHolder.itemView.setTag(position - 1);
                } else {
                    gridFileViewHolder.itemView.setTag(position);
                }
            } else {
                gridFileViewHolder.itemView.setTag(position);
            }
            if (selectable) {
                gridFileViewHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                gridFileViewHolder.selectView.setVisibility(View.GONE);
            }

            if (category == 0) {
                if (position > 2) {
                    currentName = images.get(position - 1).getImageName();
                    currentModifiedTime = images.get(position - 1).getModfiyTime();
                    imagePath = images.get(position - 1).getImagePath();
                    // The size text is recomputed from the path on every bind.
                    gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(imagePath));

                    if (images.get(position - 1).isSelect()) {
                        gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                    } else {
                        gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                    }
                } else {
                    currentName = images.get(position).getImageName();
                    currentModifiedTime = images.get(position).getModfiyTime();
                    imagePath = images.get(position).getImagePath();
                    gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(imagePath));
                    if (images.get(position).isSelect()) {
                        gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                    } else {
                        gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                    }
                }
                // Grid images and videos load at 400x400, larger than the 150x150 used for list
                // rows and for the other grid categories.
                GlideRequestFactory.with(context).load(imagePath)
                        .placeholder(R.mipmap.image_icon).override(400, 400).into(gridFileViewHolder.thumbnail);
            }

            if (category == 1) {
                if (position > 2) {
                    if (videos.get(position - 1).isSelect()) {
                        gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                    } else {
                        gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                    }

                    currentName = videos.get(position - 1).getName();
                    try {
                        currentModifiedTime = DateUtils.formatDateTime(new File(videos.get(position - 1).getPath()).lastModified());
                    } catch (Exception e) {

                    }

                    GlideRequestFactory.with(context).load(videos.get(position - 1).getPath())
                            .placeholder(R.drawable.video).override(400, 400).into(gridFileViewHolder.thumbnail);

                    gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(videos.get(position - 1).getPath()));
                } else {
                    if (videos.get(position).isSelect()) {
                        gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                    } else {
                        gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                    }
                    currentName = videos.get(position).getName();
                    try {
                        currentModifiedTime = DateUtils.formatDateTime(new File(videos.get(position).getPath()).lastModified());
                    } catch (Exception e) {}
                    GlideRequestFactory.with(context).load(videos.get(position).getPath())
                            .placeholder(R.mipmap.video_icon).override(400, 400).into(gridFileViewHolder.thumbnail);
                    gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(videos.get(position).getPath()));
                }
            }

            if (category == 2) {
                if (musics.get(position).isSelect()) {
                    gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                } else {
                    gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                }
                currentName = musics.get(position).getName();
                try {
                    currentModifiedTime = DateUtils.formatDateTime(new File(musics.get(position).getPath()).lastModified());
                } catch (Exception e) {}
                // Music cells use the bitmap held by the Music item instead of a file path. The
                // bitmap is also kept in the bitmap field.
                bitmap = musics.get(position).getBitmap();
                GlideRequestFactory.with(context).load(bitmap)
                        .placeholder(R.mipmap.music_icon).override(150, 150).into(gridFileViewHolder.thumbnail);
                gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(musics.get(position).getPath()));
            }

            if (category == 3) {
                if (apps.get(position).isSelect()) {
                    gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                } else {
                    gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                }
                currentModifiedTime = apps.get(position).getFileModifiedTime();
                currentName = apps.get(position).getFileName();
                GlideRequestFactory.with(context).load(apps.get(position).getDrawable())
                        .placeholder(R.mipmap.app_icon).override(150, 150).into(gridFileViewHolder.thumbnail);
                // For apps, documents and archives the size comes from the item's stored file
                // path.
                gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(apps.get(position).getFilePath()));
            }

            if (category == 4) {
                if (docItems.get(position).isSelect()) {
                    gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                } else {
                    gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                }

                currentModifiedTime = docItems.get(position).getFileModifiedTime();
                currentName = docItems.get(position).getFileName();
                GlideRequestFactory.with(context).load(R.mipmap.doc_icon).override(150, 150).into(gridFileViewHolder.thumbnail);
                gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(docItems.get(position).getFilePath()));
            }

            if (category == 5) {
                if (zipItems.get(position).isSelect()) {
                    gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_selected);
                } else {
                    gridFileViewHolder.selectView.setBackgroundResource(R.mipmap.file_unselected);
                }

                currentModifiedTime = zipItems.get(position).getFileModifiedTime();
                currentName = zipItems.get(position).getFileName();

                GlideRequestFactory.with(context).load(R.mipmap.zip_icon).override(150, 150).into(gridFileViewHolder.thumbnail);
                gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(zipItems.get(position).getFilePath()));
            }

            // Downloads use the File's absolute path for the size text.
            if (category == 6) {
                currentModifiedTime = DateUtils.formatDateTime(files.get(position).lastModified());
                currentName = files.get(position).getName();

                GlideRequestFactory.with(context).load(R.mipmap.down_icon).override(150, 150).into(gridFileViewHolder.thumbnail);
                gridFileViewHolder.size.setText(FileSizeUtils.formatFileSize(files.get(position).getAbsolutePath()));
            }

            gridFileViewHolder.nameView.setText(currentName);
            gridFileViewHolder.timeView.setText(currentModifiedTime);
        }
    }

    /**
     * Counts the entries of the current category, adding one slot for the ad when images or videos
     * exceed two entries. For example, 5 images give 6 positions (0 and 1, the ad at 2, then 3 to
     * 5 for indexes 2 to 4), while 2 images give 2 positions and no ad. A null list or an unknown
     * category gives 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (category == 0) {
            if (images != null) {
                count = images.size() > 2? images.size() + 1: images.size();
            }
        } else if (category == 1) {
            if (videos != null) {
                count = videos.size() > 2? videos.size() + 1: videos.size();
            }
        } else if (category == 2) {
            if (musics != null) {
                count = musics.size();
            }
        } else if (category == 3) {
            if (apps != null) {
                count = apps.size();
            }
        } else if (category == 4) {
            if (docItems != null) {
                count = docItems.size();
            }
        } else if (category == 5) {
            if (zipItems != null) {
                count = zipItems.size();
            }
        } else if (category == 6) {
            if (files != null) {
                count = files.size();
            }
        }

        return count;
    }

    /**
     * Installs a span lookup only under a GridLayoutManager; any other layout manager is left
     * unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // An ad cell takes two spans and a grid cell takes one.
                    return type == viewTypeAd? 2 : type == viewTypeItem ? 1: 0;
                }
            });
        }
    }

    /**
     * The tag is unboxed to int, so this relies on onBindViewHolder having tagged the row. Nothing
     * happens when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onItemClick(v, (int)v.getTag());
    }

    /**
     * Returns false, so the long press is not reported to the view system as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (clickListener != null) {
            clickListener.onItemLongClick(v, (int) v.getTag());
        }
        return false;
    }

    /**
     * Holds the ad container and a static ad image. Tapping the image opens the store page of one
     * fixed package.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adLayout;
        private ImageView adImage;
        public AdViewHolder(View itemView) {
            super(itemView);
            adLayout = (FrameLayout)itemView.findViewById(R.id.ad_layout);
            adImage = (ImageView)itemView.findViewById(R.id.ad_iv);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppStore("com.example.promotedapp", "com.android.vending");
                }
            });
        }
    }

    /**
     * Holder for a linear row. Its thumbnail is the custom image view that onBindViewHolder styles
     * on each bind.
     */
    class FileViewHolder extends RecyclerView.ViewHolder{
        private ZQImageViewRoundOval thumbnail;
        private TextView nameView;
        private TextView timeView;
        private ImageView selectView;

        private int width;
        private int height;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ZQImageViewRoundOval)itemView.findViewById(R.id.iv);
            nameView = (TextView)itemView.findViewById(R.id.tv);
            timeView = (TextView)itemView.findViewById(R.id.tv1);
            selectView = (ImageView)itemView.findViewById(R.id.select_view);

            // Measuring with UNSPECIFIED specs gives the thumbnail's own preferred size before the
            // row has a parent. The result is kept in width and height.
            thumbnail.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            height = thumbnail.getMeasuredHeight();
            width = thumbnail.getMeasuredWidth();
        }
    }

    /**
     * Holder for a grid cell. Besides the views of a linear row it holds a size text and a frame
     * view.
     */
    class GridFileViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView selectView;
        private TextView nameView;
        private TextView timeView;
        private TextView size;
        private View frameView;

        public GridFileViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView)itemView.findViewById(R.id.iv);
            selectView = (ImageView)itemView.findViewById(R.id.select_view);
            size = (TextView)itemView.findViewById(R.id.size);
            nameView = (TextView)itemView.findViewById(R.id.name);
            frameView = itemView.findViewById(R.id.frame);
            timeView = (TextView)itemView.findViewById(R.id.time);

            thumbnail.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    public void openAppStore(String packageName, String channel){
        try {
            // A null or empty package name does nothing.
            if(!TextUtils.isEmpty(packageName)){
                String url = "market://details?id=" + packageName;
                Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // A non-empty channel pins the intent to that app package. Without a channel, any
                // app that handles market links may open it.
                if(!TextUtils.isEmpty(channel)){
                    intent.setPackage(channel);
                }
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
