/*
 * Lists cloud files as rows or grid cells, each with a thumbnail, a name and an optional selection
 * marker. onBindViewHolder picks a placeholder icon: folders, marked by the Google Drive folder
 * MIME type, get one by exact folder name, and other files get one by the media kind
 * VideoFileUtils finds in the MIME type. Glide then loads the thumbnail link over that icon. The
 * adapter is the click and long-click listener of every row and forwards both to one
 * OnItemActionListener, using the position stored in the row's tag.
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
import manager.lhy.com.filemanager.model.bean.CloudeFile;

public class CloudFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Stays null until setOnItemActionListener is called; clicks before then are dropped.
     */
    OnItemActionListener listener = null;
    private Context context;
    private List<CloudeFile> files;
    private boolean selectable;
    /**
     * No setter exists, so the layout chosen here holds for every holder this adapter creates.
     */
    private boolean gridMode;

    public CloudFileAdapter(Context context, List<CloudeFile> files, boolean gridMode, boolean selectable) {
        this.context = context;
        this.files = files;
        this.gridMode = gridMode;
        this.selectable = selectable;
    }

    /**
     * Only changes the flag; rows already on screen keep their marker state until they are bound
     * again, so a refresh must follow.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.gridMode ? LayoutInflater.from(this.context).inflate(R.layout.item_userapp_grid_recycle, null) : LayoutInflater.from(this.context).inflate(R.layout.item_userapp_linear_recycle, null);
        RecyclerView.ViewHolder vh = new CloudFileViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CloudFileViewHolder vh = (CloudFileViewHolder) holder;

        // Set on each bind, but always the same adapter instance, so the touched row is known only
        // from the tag.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        int resource;
        String type;
        // folders get an icon by name, files by their MIME type
        if (this.files.get(position).getFile().getMimeType().equals("application/vnd.google-apps.folder")) {
            // Names are matched exactly, so for example a folder named "image" falls through to
            // the generic files icon.
            if (this.files.get(position).getFile().getName().equals("Image")) {
                resource =  R.drawable.image_floder;
            } else if (this.files.get(position).getFile().getName().equals("Video")) {
                resource = R.drawable.video_floder;
            } else if (this.files.get(position).getFile().getName().equals("Music")) {
                resource =  R.drawable.music_floder;
            } else if (this.files.get(position).getFile().getName().equals("App")) {
                resource =  R.drawable.app_floder;
            } else if (this.files.get(position).getFile().getName().equals("Doc")) {
                resource = R.drawable.doc_floder;
            } else if (this.files.get(position).getFile().getName().equals("Zip")) {
                resource =  R.drawable.zip_floder;
            } else {
                resource = R.drawable.files;
            }
        } else {
            // A file that is not video, image or music ends up with the doc icon.
            type = VideoFileUtils.parseMimeType(this.files.get(position).getFile().getMimeType());
            if (VideoFileUtils.isVideo(type)) {
                resource = R.drawable.video;
            } else if (VideoFileUtils.isImage(type)) {
                resource = R.drawable.image;
            } else if (VideoFileUtils.isMusic(type)) {
                resource = R.drawable.music;
            } else {
                resource = R.drawable.doc;
            }
        }

        // The icon chosen above is only the placeholder shown while the thumbnail link loads.
        GlideRequestFactory.with(this.context).load(this.files.get(position).getFile().getThumbnailLink()).placeholder(resource).into(vh.iconView);
        vh.nameView.setText(this.files.get(position).getFile().getName());
        // GONE rather than INVISIBLE, so the marker takes no space when selection is off.
        int visibility = this.selectable ? View.VISIBLE : View.GONE;
        vh.selectView.setVisibility(visibility);
        vh.selectView.setImageResource(this.files.get(position).isSelect() ? R.mipmap.file_selected : R.mipmap.file_unselected);
        // Read back by onClick; set on every bind so a recycled view reports its current position.
        vh.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so Android also delivers a normal click
     * when the finger lifts, and onItemClick follows onItemLongClick.
     */
    @Override
    public boolean onLongClick(View v) {
        if (this.listener != null) {
            this.listener.onItemLongClick();
        }
        return false;
    }

    /**
     * Receives row clicks with their position; the long-click callback carries no view or
     * position.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick();
    }

    class CloudFileViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectView;
        private View bgView;

        public CloudFileViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.iv);
            this.nameView = (TextView) view.findViewById(R.id.tv);
            this.selectView = (ImageView) view.findViewById(R.id.select);
            this.bgView = view.findViewById(R.id.bg_view);
        }
    }
}
