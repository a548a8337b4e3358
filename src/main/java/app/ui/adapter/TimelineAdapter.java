/*
 * Shows a timeline of grouped files in a RecyclerView, with one row per TimeLineBean. The bean's
 * type code picks the row: -100 is a date title, -200 an ad slot, 3 and 4 an image or video
 * thumbnail grid, and any other code a list of up to three files. Title, grid and ad rows all use
 * ImageRowHolder over different layouts, while list rows use FileRowHolder. onBindViewHolder fills
 * each row from the bean's file list, using loadThumbnails for up to four thumbnails or
 * bindFileRow for up to three file entries, and hides the slots that have no file.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.TimeLineBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TimeLineBean> items;

    // type
    private int TYPE_TITLE = 0, TYPE_GRID = 1, TYPE_AD = 2, TYPE_LINEAR = 3;

    private boolean hasContent = false;

    public TimelineAdapter(Context context, List<TimeLineBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Bean type -100 maps to TYPE_TITLE, -200 to TYPE_AD, and 3 or 4 to TYPE_GRID; every other
        // code becomes TYPE_LINEAR, whose bind only fills types 0, 1, 2 and 5.
        return items.get(position).getType() == -100 ? TYPE_TITLE
                : (items.get(position).getType() == -200 ? TYPE_AD
                : ((items.get(position).getType() == 3 || items.get(position).getType() == 4) ? TYPE_GRID : TYPE_LINEAR));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the title, grid and ad types set this; linear rows inflate their own layout below.
        View inflate = null;
        if (viewType == TYPE_TITLE) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_timeline_title, null);
        }

        if (viewType == TYPE_GRID) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_timeline_content, null);
        }

        if (viewType == TYPE_AD) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_timeline_ad, null);
        }

        RecyclerView.ViewHolder viewHolder;
        // Three of the four types share ImageRowHolder, which is why onBindViewHolder tells them
        // apart by bean type and not by holder class.
        if (viewType == TYPE_LINEAR) {
            View linearInflate = LayoutInflater.from(context).inflate(R.layout.item_timeline_content_linear, null);
            viewHolder = new FileRowHolder(linearInflate);
        } else {
            viewHolder = new ImageRowHolder(inflate);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ImageRowHolder) {
            final ImageRowHolder imageRowHolder = (ImageRowHolder) holder;
            // Title rows take their text from the first file's time description, so a title bean
            // needs at least one file info.
            if (items.get(position).getType() == -100) {
                imageRowHolder.title.setText(items.get(position).getFileInfos().get(0).getTimeDescribe());
            } else if (items.get(position).getType() == -200) {
                // 设置广告
                AdController.ensureAdLoaded();
                // With ads disabled, only the divider is hidden; with ads enabled, the ad
                // container and the divider are shown. The ad request below runs either way.
                if (!AdConfig.getInstance(context).isEnabled()) {
                    imageRowHolder.divider.setVisibility(View.GONE);
                } else {
                    imageRowHolder.fl_ad.setVisibility(View.VISIBLE);
                    imageRowHolder.divider.setVisibility(View.VISIBLE);
                }
                // Both callbacks react only when the reported source is "timeline", the same tag
                // passed here, so ad events from other screens leave this divider alone. The
                // divider hides when the ad closes and shows when it is shown.
                AdController.showNativeAd(0, imageRowHolder.fl_ad, "timeline", new AdCallback() {

                    @Override
                    public void onAdClosed(AdItem adItem, int code, String from) {
                        super.onAdClosed(adItem, code, from);
                        if(from.equals("timeline")) {
                            imageRowHolder.divider.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdShown(AdItem adItem, int code, String from) {
                        super.onAdShown(adItem, code, from);
                        if(from.equals("timeline")) {
                            imageRowHolder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                }, 180);
            } else {

                // Types 3 and 4 differ only in the label used in the summary.
                switch (items.get(position).getType()) {
                    case 3: {
                        // image
                        imageRowHolder.summary.setText(items.get(position).getFileInfos().size() + " " + context.getResources().getString(R.string.image));
                        // The number of visible slots matches the file count capped at four: 6
                        // images fill all four slots from the first four files, while 2 images
                        // fill two and hide the rest. Every slot's visibility is set explicitly
                        // because a recycled holder may still show slots from an earlier row.
                        if (items.get(position).getFileInfos().size() >= 4) {
                            // 4
                            imageRowHolder.thumb1.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb2.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb3.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb4.setVisibility(View.VISIBLE);
                            loadThumbnails(4, imageRowHolder, position);
                        } else if (items.get(position).getFileInfos().size() == 3) {
                            // 3
                            imageRowHolder.thumb1.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb2.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb3.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb4.setVisibility(View.GONE);

                            loadThumbnails(3, imageRowHolder, position);

                        } else if (items.get(position).getFileInfos().size() == 2) {
                            // 2
                            imageRowHolder.thumb1.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb2.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb3.setVisibility(View.GONE);
                            imageRowHolder.thumb4.setVisibility(View.GONE);

                            loadThumbnails(2, imageRowHolder, position);

                        } else if (items.get(position).getFileInfos().size() == 1) {
                            // 1
                            imageRowHolder.thumb1.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb2.setVisibility(View.GONE);
                            imageRowHolder.thumb3.setVisibility(View.GONE);
                            imageRowHolder.thumb4.setVisibility(View.GONE);
                            loadThumbnails(1, imageRowHolder, position);
                        } else {
                            // 0
                            imageRowHolder.thumb1.setVisibility(View.GONE);
                            imageRowHolder.thumb2.setVisibility(View.GONE);
                            imageRowHolder.thumb3.setVisibility(View.GONE);
                            imageRowHolder.thumb4.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case 4: {
                        // video
                        imageRowHolder.summary.setText(items.get(position).getFileInfos().size() + " " + context.getResources().getString(R.string.video));
                        // Same slot logic as for images, with thumbnails loaded from the video
                        // file paths.
                        if (items.get(position).getFileInfos().size() >= 4) {
                            // 4
                            imageRowHolder.thumb1.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb2.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb3.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb4.setVisibility(View.VISIBLE);
                            loadThumbnails(4, imageRowHolder, position);
                        } else if (items.get(position).getFileInfos().size() == 3) {
                            // 3
                            imageRowHolder.thumb1.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb2.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb3.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb4.setVisibility(View.GONE);

                            loadThumbnails(3, imageRowHolder, position);

                        } else if (items.get(position).getFileInfos().size() == 2) {
                            // 2
                            imageRowHolder.thumb1.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb2.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb3.setVisibility(View.GONE);
                            imageRowHolder.thumb4.setVisibility(View.GONE);

                            loadThumbnails(2, imageRowHolder, position);
                        } else if (items.get(position).getFileInfos().size() == 1) {
                            // 1
                            imageRowHolder.thumb1.setVisibility(View.VISIBLE);
                            imageRowHolder.thumb2.setVisibility(View.GONE);
                            imageRowHolder.thumb3.setVisibility(View.GONE);
                            imageRowHolder.thumb4.setVisibility(View.GONE);
                            loadThumbnails(1, imageRowHolder, position);
                        } else {
                            // 0
                            imageRowHolder.thumb1.setVisibility(View.GONE);
                            imageRowHolder.thumb2.setVisibility(View.GONE);
                            imageRowHolder.thumb3.setVisibility(View.GONE);
                            imageRowHolder.thumb4.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        } else if (holder instanceof FileRowHolder) {
            FileRowHolder fileRowHolder = (FileRowHolder) holder;
            // List rows cover types 0, 1, 2 and 5, labelled with the doc, apk, zip and music
            // strings. The type is passed on to bindFileRow, where it picks the icon.
            switch (items.get(position).getType()) {
                case 0: {

                    fileRowHolder.summary.setText(items.get(position).getFileInfos().size() + " " + context.getResources().getString(R.string.doc));

                    // Up to three file slots are shown: 5 documents fill all three from the first
                    // three files, and 1 document shows only row1.
                    if (items.get(position).getFileInfos().size() >= 3) {
                        // 3
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.VISIBLE);
                        fileRowHolder.row3.setVisibility(View.VISIBLE);

                        bindFileRow(3, fileRowHolder, position, 0);
                    } else if (items.get(position).getFileInfos().size() == 2) {
                        // 2
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.VISIBLE);
                        fileRowHolder.row3.setVisibility(View.GONE);

                        bindFileRow(2, fileRowHolder, position, 0);

                    } else if (items.get(position).getFileInfos().size() == 1) {
                        // 1
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.GONE);
                        fileRowHolder.row3.setVisibility(View.GONE);

                        bindFileRow(1, fileRowHolder, position, 0);

                    }

                }
                break;
                case 1: {
                    // APK groups use the same three-slot logic, but each icon is read from the
                    // package file itself.
                    fileRowHolder.summary.setText(items.get(position).getFileInfos().size() + " " + context.getResources().getString(R.string.apk));

                    if (items.get(position).getFileInfos().size() >= 3) {
                        // 3
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.VISIBLE);
                        fileRowHolder.row3.setVisibility(View.VISIBLE);

                        bindFileRow(3, fileRowHolder, position, 1);
                    } else if (items.get(position).getFileInfos().size() == 2) {
                        // 2
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.VISIBLE);
                        fileRowHolder.row3.setVisibility(View.GONE);
                        bindFileRow(2, fileRowHolder, position, 1);

                    } else if (items.get(position).getFileInfos().size() == 1) {
                        // 1
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.GONE);
                        fileRowHolder.row3.setVisibility(View.GONE);
                        bindFileRow(1, fileRowHolder, position, 1);

                    }
                }
                break;
                case 2: {
                    // Archive groups use the same three-slot logic with a fixed archive icon.
                    fileRowHolder.summary.setText(items.get(position).getFileInfos().size() + " " + context.getResources().getString(R.string.zip));

                    if (items.get(position).getFileInfos().size() >= 3) {
                        // 3
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.VISIBLE);
                        fileRowHolder.row3.setVisibility(View.VISIBLE);
                        bindFileRow(3, fileRowHolder, position, 2);
                    } else if (items.get(position).getFileInfos().size() == 2) {
                        // 2
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.VISIBLE);
                        fileRowHolder.row3.setVisibility(View.GONE);

                        bindFileRow(2, fileRowHolder, position, 2);

                    } else if (items.get(position).getFileInfos().size() == 1) {
                        // 1
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.GONE);
                        fileRowHolder.row3.setVisibility(View.GONE);

                        bindFileRow(1, fileRowHolder, position, 2);

                    }
                }
                break;
                case 5: {

                    // Music groups use the same three-slot logic with a fixed music icon.
                    fileRowHolder.summary.setText(items.get(position).getFileInfos().size() + " " + context.getResources().getString(R.string.music));

                    if (items.get(position).getFileInfos().size() >= 3) {
                        // 3
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.VISIBLE);
                        fileRowHolder.row3.setVisibility(View.VISIBLE);
                        bindFileRow(3, fileRowHolder, position, 5);
                    } else if (items.get(position).getFileInfos().size() == 2) {
                        // 2
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.VISIBLE);
                        fileRowHolder.row3.setVisibility(View.GONE);
                        bindFileRow(2, fileRowHolder, position, 5);

                    } else if (items.get(position).getFileInfos().size() == 1) {
                        // 1
                        fileRowHolder.row1.setVisibility(View.VISIBLE);
                        fileRowHolder.row2.setVisibility(View.GONE);
                        fileRowHolder.row3.setVisibility(View.GONE);
                        bindFileRow(1, fileRowHolder, position, 5);

                    }
                }
                break;
            }
        }
    }

    /**
     * Loads the first count file paths of the bean into thumb1 to thumb4, in order, through Glide.
     * count must be at most 4 and at most the size of the file list, or get(i) throws. Images and
     * videos both use the video drawable as placeholder while loading.
     */
    public void loadThumbnails(int count, ImageRowHolder imageRowHolder, int position) {
        ImageView img = null;
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                img = imageRowHolder.thumb1;
            } else if (i == 1) {
                img = imageRowHolder.thumb2;
            } else if (i == 2) {
                img = imageRowHolder.thumb3;
            } else if (i == 3) {
                img = imageRowHolder.thumb4;
            }
            // load
            GlideRequestFactory.with(context).load(items.get(position).getFileInfos().get(i).getFilePath()).placeholder(R.drawable.video).into(img);
        }
    }

    /**
     * Fills the first count of the three file slots with each file's name, formatted size and a 30
     * dp icon; count must be at most 3 and at most the size of the file list. type picks the icon:
     * 5 music, 0 doc, 2 yasuo, 1 the APK's own icon, anything else undo.
     */
    public void bindFileRow(int count, FileRowHolder fileRowHolder, int position, int type) {
        ImageView icon = null;
        TextView name = null;
        TextView size = null;

        for (int i = 0; i < count; i++) {
            switch (i) {
                case 0:
                    icon = fileRowHolder.icon1;
                    name = fileRowHolder.name1;
                    size = fileRowHolder.size1;
                    break;
                case 1:
                    icon = fileRowHolder.icon2;
                    name = fileRowHolder.name2;
                    size = fileRowHolder.size2;
                    break;
                case 2:
                    icon = fileRowHolder.icon3;
                    name = fileRowHolder.name3;
                    size = fileRowHolder.size3;
                    break;
            }
            name.setText(items.get(position).getFileInfos().get(i).getFileName());
            // The size is read from the file on every bind and then turned into text by
            // formatBytes.
            size.setText(FileSizeUtils.formatBytes(FileSizeUtils.getFileSize(items.get(position).getFileInfos().get(i).getFilePath())));
            if (type == 5) {
                // override makes Glide size the icon to 30 dp, converted to pixels, on both sides.
                GlideRequestFactory.with(context).load(R.drawable.music).placeholder(R.drawable.music).override(SystemUtils.dip2px(context, 30), SystemUtils.dip2px(context, 30)).into(icon);
            } else if (type == 0) {
                GlideRequestFactory.with(context).load(R.drawable.doc).placeholder(R.drawable.doc).override(SystemUtils.dip2px(context, 30), SystemUtils.dip2px(context, 30)).into(icon);
            } else if (type == 2) {
                GlideRequestFactory.with(context).load(R.drawable.yasuo).placeholder(R.drawable.yasuo).override(SystemUtils.dip2px(context, 30), SystemUtils.dip2px(context, 30)).into(icon);
            } else if (type == 1) {
                // The icon is loaded from the package file through the context's PackageManager,
                // with the app drawable shown until it is ready.
                GlideRequestFactory.with(context).load(AppActionImpl.loadApkIcon(context.getPackageManager(), items.get(position).getFileInfos().get(i).getFilePath())).placeholder(R.drawable.app).override(SystemUtils.dip2px(context, 30), SystemUtils.dip2px(context, 30)).into(icon);
            } else {
                GlideRequestFactory.with(context).load(R.drawable.undo).placeholder(R.drawable.undo).override(SystemUtils.dip2px(context, 30), SystemUtils.dip2px(context, 30)).into(icon);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Title and ad rows are entries in items themselves, so adapter positions map straight to
        // list indexes with no shifting.
        return items.size();
    }

    // Image Row
    class ImageRowHolder extends RecyclerView.ViewHolder {

        /**
         * Each view type uses only some of these fields: titles use title, grid rows use summary
         * and the thumbnails, and ad rows use fl_ad and divider. findViewById leaves a field null
         * when its id is not in the inflated layout.
         */
        private TextView title, summary, divider;
        private ImageView thumb1, thumb2, thumb3, thumb4;
        private FrameLayout fl_ad;

        public ImageRowHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            summary = itemView.findViewById(R.id.program_name);

            thumb1 = itemView.findViewById(R.id.icon);
            thumb2 = itemView.findViewById(R.id.icon1);
            thumb3 = itemView.findViewById(R.id.icon2);
            thumb4 = itemView.findViewById(R.id.icon3);

            fl_ad = itemView.findViewById(R.id.fl_ad);

            divider = itemView.findViewById(R.id.line);

        }
    }

    // File Row
    class FileRowHolder extends RecyclerView.ViewHolder {

        /**
         * Three fixed file slots, each with an icon, a name and a size; row1 to row3 show or hide
         * a whole slot.
         */
        private TextView title, summary, divider;
        private ImageView icon1, icon2, icon3;
        private TextView name1, name2, name3;
        private TextView size1, size2, size3;
        private RelativeLayout row1, row2, row3;

        public FileRowHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            summary = (TextView) itemView.findViewById(R.id.program_name);

            icon1 = itemView.findViewById(R.id.large1_iv);
            icon2 = itemView.findViewById(R.id.large2_iv);
            icon3 = itemView.findViewById(R.id.large3_iv);

            name1 = itemView.findViewById(R.id.large1_name);
            name2 = itemView.findViewById(R.id.large2_name);
            name3 = itemView.findViewById(R.id.large3_name);

            size1 = itemView.findViewById(R.id.large1_size);
            size2 = itemView.findViewById(R.id.large2_size);
            size3 = itemView.findViewById(R.id.large3_size);

            row1 = itemView.findViewById(R.id.large1_layout);
            row2 = itemView.findViewById(R.id.large2_layout);
            row3 = itemView.findViewById(R.id.large3_layout);

            divider = itemView.findViewById(R.id.line);

        }
    }
}
