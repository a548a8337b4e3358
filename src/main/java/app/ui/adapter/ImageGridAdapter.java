/*
 * Shows a list of Image records as cells with a thumbnail, a name and a modified-time text,
 * inflating the same layout for every cell. Thumbnails load from each image's path through
 * GlideRequestFactory, with a placeholder shown while loading.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.Image;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<Image> images;
    public ImageGridAdapter(Context context,List<Image> images){
        this.context = context;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_recycleview_grid_2_more,null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        String fileName = images.get(position).getImageName();
        String time = images.get(position).getModfiyTime();
        String path = images.get(position).getImagePath();
        // Loads the thumbnail at a fixed 150 by 150 size instead of the view's size, with the
        // image placeholder shown until it arrives.
        GlideRequestFactory.with(context).load(path).placeholder(R.drawable.image).override(150,150).into(viewHolder.thumbnail);
        viewHolder.nameText.setText(fileName);
        viewHolder.timeText.setText(time);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no cells until a list is supplied.
        return images == null?0:images.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private TextView timeText;
        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            nameText = (TextView) itemView.findViewById(R.id.name);
            timeText = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
