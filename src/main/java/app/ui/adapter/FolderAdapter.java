/*
 * Shows a grid of media folders, each with a rounded cover thumbnail and a label of the folder
 * name followed by its item count in parentheses. With type 0 it reads an ImgFolderBean list by
 * position. With type 1 it reads a map from folder name to that folder's videos; the constructor
 * copies the map's keys into folderNames so that positions index them in the map's iteration
 * order.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.ImgFolderBean;
import manager.lhy.com.filemanager.model.bean.Video;
import manager.lhy.com.filemanager.view.customview.ZQImageViewRoundOval;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ImgFolderBean> folders;
    private Map<String, List<Video>> map;
    /**
     * Filled only for type 1, and only once, in the constructor.
     */
    private List<String> folderNames = new ArrayList<String>();
    private int type;//0 图片 1 视频
    private Set<String> keys;


    public FolderAdapter(Context context, List<ImgFolderBean> folders, Map<String, List<Video>> map, int type) {
        this.context = context;
        this.folders = folders;
        this.map = map;
        this.type = type;
        // Type 1 needs a non-null map; type 0 never touches map or folderNames.
        if (type == 1) {
            keys = map.keySet();
            for (String key : keys) {
                folderNames.add(key);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_recycleview_grid_2, null);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderHolder = (FolderViewHolder) holder;
        // Set again on every bind, before the image load, so each recycled holder gets the same
        // shape settings.
        folderHolder.thumbnail.setType(1);
        folderHolder.thumbnail.setRoundRadius(10);
        if (type == 0) {
            GlideRequestFactory.with(context)
                    .load(folders.get(position).getFistImgPath())
                    .placeholder(R.mipmap.image_icon)
                    .into(folderHolder.thumbnail);
            // A folder named Camera that holds 12 images gets the label Camera(12).
            folderHolder.nameView.setText(folders.get(position).getName() + "(" + folders.get(position).getCount() + ")");
        }
        if (type == 1) {
            // The cover comes from the first video in the folder's list, so every list in the map
            // needs at least one entry.
            GlideRequestFactory.with(context)
                    .load(map.get(folderNames.get(position)).get(0).getPath())
                    .placeholder(R.drawable.video)
                    .into(folderHolder.thumbnail);

            folderHolder.nameView.setText(folderNames.get(position) + "(" + map.get(folderNames.get(position)).size() + ")");
        }
    }


    @Override
    public int getItemCount() {
        // Any type other than 0 or 1 gives an empty grid.
        if (type == 0) return folders.size();
        else if (type == 1) return map.size();
        return 0;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        private ZQImageViewRoundOval thumbnail;
        private TextView nameView;

        public FolderViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv);
            nameView = view.findViewById(R.id.tv);
        }
    }
}
