/*
 * Lists groups of similar photos, and each row holds a three-column nested grid driven by a
 * PhotoGridAdapter built per group in the constructor. The groups list and photoAdapters stay
 * index-aligned, so row i binds group i's grid. A row's delete button removes the group's selected
 * photos from disk and from the group's list, refreshes the nested grid and passes the updated
 * groups to GroupDeleteListener. Taps inside a nested grid reach ChildClickListener as a group
 * position and photo position pair.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.Group;
import manager.lhy.com.filemanager.model.bean.Photo;

public class SimilarPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<Group> groups;
    /**
     * Built only in the constructor, so every group index must already have its adapter here when
     * rows are bound.
     */
    private ArrayList<PhotoGridAdapter> photoAdapters = new ArrayList<>();
    private GroupDeleteListener groupListener;
    private ChildClickListener childListener;
    /**
     * Recomputed on each bind: true when any photo of the row's group is selected.
     */
    private boolean isSelect = false;

    public SimilarPhotoAdapter(Context context,List<Group> groups){
        this.context = context;
        this.groups = groups;
        for(int i=0;i<groups.size();i++){
            photoAdapters.add(new PhotoGridAdapter(context,groups.get(i).getPhotos()));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_similar,null);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        // Stores the row's group index in the holder so taps in its nested grid can report which
        // group they belong to.
        groupHolder.setTag(position);
        List<Photo> photos = groups.get(position).getPhotos();
        // Reads the first photo before the try, so each group must hold at least one photo.
        Log.i("simalar", "onBindViewHolder: "+photos.get(0).getTime());

        // Any failure while reading the first file's time is caught and ignored, and the time text
        // keeps its previous value.
        try{
            File f = new File(photos.get(0).getPath());

            groupHolder.timeText.setText(DateUtils.formatDateTime(f.lastModified()));
        }catch(Exception e){}
        // Reattaches this group's own adapter so a recycled row shows the right photos.
        groupHolder.recyclerView.setAdapter(photoAdapters.get(position));
        isSelect = false;
        for(int i=0;i<photos.size();i++){
            if(photos.get(i).isSelect()) isSelect = true;
        }
        // The button takes its selected look when at least one photo in the group is selected.
        if(!isSelect){
            groupHolder.deleteButton.setBackgroundResource(R.drawable.delete_mormal);
        }else{
            groupHolder.deleteButton.setBackgroundResource(R.drawable.delete_select);
        }

        groupHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing while counting up needs the i-- below so the photo shifted into slot i
                // is still checked. For example, with A and C selected in [A, B, C], the loop
                // checks A, B and then C and leaves [B].
                for(int i=0;i<groups.get(position).getPhotos().size();i++){
                    if(groups.get(position).getPhotos().get(i).isSelect()){
                        Log.i("group", "onClick: "+groups.get(position).getPhotos().get(i).getPath());

                        // A failed file delete is only logged, and the photo is still removed from
                        // the list below.
                        try{
                            File f = new File(groups.get(position).getPhotos().get(i).getPath());
                            Log.i("group", "onClick: "+f);
                            Log.i("group", "onClick: "+FileUtils2.getFileInfo(f));
                            FileUtils2.deleteFile(context,groups.get(position).getPhotos().get(i).getPath());
                        }catch(Exception e){
                            Log.i("group", "onClick: "+e.toString());
                        }
                        groups.get(position).getPhotos().remove(i);
                        i--;
                    }
                }
                // Only the nested grid is refreshed; this outer adapter is not notified here.
                photoAdapters.get(position).notifyDataSetChanged();
                Log.i("group--->", "onClick: "+groupListener);
                if(groupListener!=null) {
                    Log.i("group--->", "onClick: "+groups.get(position).getPhotos().size());
                    // Passes the whole groups list, so the listener gets the group even when it is
                    // now empty.
                    groupListener.onGroupChanged(position,groups);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ImageButton deleteButton;
        private TextView timeText;

        /**
         * The group position last bound to this holder, kept in a field of its own rather than as
         * a View tag.
         */
        private int tag;

        public void setTag(int position){
            this.tag = position;
        }

        public int getTag(){
            return  tag;
        }
        public GroupViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycleview);
            deleteButton = (ImageButton)itemView.findViewById(R.id.delete);
            timeText = (TextView)itemView.findViewById(R.id.time);
            recyclerView.setLayoutManager(new GridLayoutManager(context,3));
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, new RecyclerItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(childListener!=null){
                        // Reports the group from the holder's stored position and the photo
                        // position from the nested grid's touch helper.
                        childListener.onChildClick(getTag(),position);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));


        }
    }


    public void setGroupListener(GroupDeleteListener listener){
        this.groupListener = listener;
    }

    public void setChildListener(ChildClickListener listener){
        this.childListener = listener;
    }

    public interface GroupDeleteListener{
        void onGroupChanged(int groupPosition, List<Group> groups);
    }

    public interface ChildClickListener{
        void onChildClick(int groupPosition, int childPosition);
    }
}
