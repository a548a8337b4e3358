/*
 * Lists FileItem entries as rows or grid cells with an icon drawable, a name, a selection marker
 * and, in selectable grid mode, a highlight behind selected items. The layout is fixed at
 * construction; setSelectable only changes the flag read by the next bind.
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
import manager.lhy.com.filemanager.model.bean.FileItem;

public class UserAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FileItem> files;
    private boolean selectable;
    /**
     * No setter, so the grid or list layout chosen here applies to every holder.
     */
    private boolean gridMode;

    public UserAppAdapter(Context context, List<FileItem> files, boolean gridMode, boolean selectable) {
        this.context = context;
        this.files = files;
        this.gridMode = gridMode;
        this.selectable = selectable;
    }

    /**
     * Rows on screen change only when bound again, so the caller must refresh after this.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.gridMode ? LayoutInflater.from(this.context).inflate(R.layout.item_userapp_grid_recycle, null) : LayoutInflater.from(this.context).inflate(R.layout.item_userapp_linear_recycle, null);
        RecyclerView.ViewHolder vh = new UserAppViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates UserAppViewHolder.
        UserAppViewHolder vh = (UserAppViewHolder) holder;
        // Glide loads the item's drawable, with the app icon as placeholder.
        GlideRequestFactory.with(this.context).load(this.files.get(position).getDrawable()).placeholder(R.drawable.app).into(vh.iconView);
        vh.nameView.setText(this.files.get(position).getFileName());
        // 0 is View.VISIBLE; GONE hides the marker without keeping its space.
        int visibility = this.selectable ? 0 : View.GONE;
        vh.selectView.setVisibility(visibility);
        // Set in both states, so a recycled cell never keeps the previous item's marker.
        vh.selectView.setImageResource(this.files.get(position).isSelect() ? R.mipmap.file_selected : R.mipmap.file_unselected);
        // The highlight is only shown in grid mode with selection enabled; in other states it
        // is hidden.
        if (this.gridMode && this.selectable) {
            vh.bgView.setVisibility(this.files.get(position).isSelect() ? View.VISIBLE : View.GONE);
        } else {
            vh.bgView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list itself, so changes to it need a notify call.
        return this.files.size();
    }

    class UserAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectView;
        private View bgView;

        public UserAppViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.iv);
            this.nameView = (TextView) view.findViewById(R.id.tv);
            this.selectView = (ImageView) view.findViewById(R.id.select);
            this.bgView = view.findViewById(R.id.bg_view);
        }
    }
}
