/*
 * Lists vault folders in a RecyclerView, one layout per entry, showing a name, an item count and a
 * thumbnail picked by the adapter-wide type: 0 for the image drawable, anything else for the video
 * one. Each row's menu button reports its position to an OnMenuClickListener set through
 * setListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.VaultEntity;

/**
 *  vault adapter
 */
public class VaultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VaultEntity> vaults;
    private Context context;
    /**
     * Fixed at construction, so every row shows the same thumbnail.
     */
    private int type;
    private OnMenuClickListener listener;

    public VaultListAdapter(List<VaultEntity> vaults, Context context, int type) {
        this.vaults = vaults;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vault_sub, null);
        return new VaultHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VaultHolder vaultHolder = (VaultHolder) holder;
        if (this.type == 0) {
            GlideRequestFactory.with(context).load(R.drawable.vault_img).into(vaultHolder.thumb);
        } else {
            GlideRequestFactory.with(context).load(R.drawable.vault_video).into(vaultHolder.thumb);
        }
        vaultHolder.name.setText(vaults.get(position).getName());
        // Appending "" turns the count into text; TextView.setText(int) would treat the number as
        // a string resource id.
        vaultHolder.count.setText(vaults.get(position).getCount() + "");
        // A new listener is attached on every bind, so a recycled row reports the position it was
        // last bound to. The listener field is read at click time, so setting it after binding
        // still works.
        vaultHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("onClick", "onClick: ----");
                if (listener != null) listener.onItemMenuClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return vaults.size();
    }

    class VaultHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;
        private TextView name;
        private TextView count;
        private Button menuButton;

        public VaultHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
            menuButton = itemView.findViewById(R.id.menu);
        }
    }

    public void setListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuClickListener {
        void onItemMenuClick(View v, int position);
    }

}
