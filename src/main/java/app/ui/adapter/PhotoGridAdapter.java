/*
 * Shows a grid of Photo thumbnails loaded from each photo's path, with a select icon shown only
 * for photos whose isSelect flag is set. SimilarPhotoAdapter builds one of these per group and
 * calls notifyDataSetChanged on it after removing deleted photos from the shared list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.Photo;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<Photo> photos;
    public PhotoGridAdapter(Context context,List<Photo> photos){
        this.context = context;
        this.photos = photos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_recycleview_grid_3,null);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        String path = photos.get(position).getPath();
        // The placeholder stays until Glide delivers the image at the path.
        GlideRequestFactory.with(context).load(path).placeholder(R.drawable.image).into(viewHolder.thumbnail);

        // Visibility is set in both branches so a recycled cell never keeps the previous photo's
        // selection mark.
        if(!photos.get(position).isSelect()){
            viewHolder.selectIcon.setVisibility(View.GONE);
        }else{
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so photos that SimilarPhotoAdapter removes drop out on the
        // next notifyDataSetChanged.
        return photos.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private AppCompatImageView selectIcon;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            selectIcon = (AppCompatImageView)itemView.findViewById(R.id.iv_select);
        }
    }
}
