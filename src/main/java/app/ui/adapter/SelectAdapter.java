/*
 * Shows a grid of selectable thumbnails, each with a name and a check icon, drawn from one of four
 * lists. category picks images (0) or videos (1). type picks the list within that category: images
 * or privacyImages for category 0, videos or privacyVideos for category 1. getItemCount and
 * onBindViewHolder use the same pairing, so a category and type that do not match give an empty
 * grid.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.SelectImage;
import manager.lhy.com.filemanager.model.bean.SelectVideo;
import manager.lhy.com.filemanager.model.bean.Video;

public class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<Image> images;
    private List<SelectImage> privacyImages;
    private List<Video> videos;
    private List<SelectVideo> privacyVideos;
    /**
     * Compared with AppConstants.TYPE_0 to TYPE_3. Only TYPE_0 and TYPE_1 count for category 0,
     * and only TYPE_2 and TYPE_3 for category 1.
     */
    private int type;
    private int category;


    /**
     * The lists are stored by reference. The list picked by category and type must be non-null,
     * because getItemCount calls size on it without a check; the others may be null.
     */
    public SelectAdapter(Context context, List<Image> images, List<SelectImage> privacyImages, List<Video> videos, List<SelectVideo> privacyVideos, int type, int category) {
        this.context = context;
        this.images = images;
        this.privacyImages = privacyImages;
        this.videos = videos;
        this.type = type;
        this.category = category;
        this.privacyVideos = privacyVideos;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All four lists share this one item layout, so it must contain iv, iv_select and tv.
        View view = LayoutInflater.from(context).inflate(R.layout.select_recycleview_grid_3, null);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectViewHolder selectHolder = (SelectViewHolder) holder;
        if (category == 0) {
            if (type == AppConstants.TYPE_0) {
                GlideRequestFactory.with(context).load(images.get(position).getImagePath())
                        .placeholder(R.drawable.image)
                        .into(selectHolder.iv);
                // The icon is set visible or gone in both branches because a recycled holder keeps
                // the visibility left by its previous item.
                if (images.get(position).isSelect()) {
                    selectHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    selectHolder.selectIcon.setVisibility(View.GONE);
                }
                selectHolder.nameView.setText(images.get(position).getImageName());
            }

            if (type == AppConstants.TYPE_1) {
                GlideRequestFactory.with(context).load(privacyImages.get(position).getPrivacacyPath())
                        .placeholder(R.drawable.image)
                        .into(selectHolder.iv);
                // The privacy beans expose their flag as getIsSelect and their file location
                // through their own path getters, unlike Image and Video.
                if (privacyImages.get(position).getIsSelect()) {
                    selectHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    selectHolder.selectIcon.setVisibility(View.GONE);
                }
                selectHolder.nameView.setText(privacyImages.get(position).getImgName());
            }

        } else if (category == 1) {
            if (type == AppConstants.TYPE_2) {
                GlideRequestFactory.with(context).load(videos.get(position).getPath())
                        .placeholder(R.drawable.video)
                        .into(selectHolder.iv);
                if (videos.get(position).isSelect()) {
                    selectHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    selectHolder.selectIcon.setVisibility(View.GONE);
                }
                selectHolder.nameView.setText(videos.get(position).getName());

            }
            if (type == AppConstants.TYPE_3) {
                GlideRequestFactory.with(context).load(privacyVideos.get(position).getPrivacyPath())
                        .placeholder(R.drawable.video)
                        .into(selectHolder.iv);
                if (privacyVideos.get(position).getIsSelect()) {
                    selectHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    selectHolder.selectIcon.setVisibility(View.GONE);
                }
                selectHolder.nameView.setText(privacyVideos.get(position).getVideoName());
            }
        }

    }

    @Override
    public int getItemCount() {
        // A category whose type matches neither of its two constants falls through to return 0, so
        // nothing is bound.
        if (category == 0) {
            if (type == AppConstants.TYPE_0) return images.size();
            if (type == AppConstants.TYPE_1) return privacyImages.size();
        } else if (category == 1) {
            if (type == AppConstants.TYPE_2) return videos.size();
            if (type == AppConstants.TYPE_3) return privacyVideos.size();
        }
        return 0;
    }

    /**
     * Caches the thumbnail, name and check icon views once per created item, so binding skips
     * repeated lookups.
     */
    class SelectViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView nameView;
        private AppCompatImageView selectIcon;

        public SelectViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.iv);
            selectIcon = view.findViewById(R.id.iv_select);
            nameView = view.findViewById(R.id.tv);
        }
    }
}
