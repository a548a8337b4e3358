/*
 * Shows a RecyclerView list of AppInfo entries, each row with the app icon, its name and a lock or
 * open-lock image taken from the entry's select flag. The constructor also reads every AppLockBean
 * row through the application's DAO and keeps that list. onCreateViewHolder builds each row as an
 * AppLockViewHolder, and onBindViewHolder fills it from the list passed in, which the adapter
 * keeps by reference.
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
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AppInfo;
import manager.lhy.com.filemanager.model.bean.AppLockBean;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int tag;
    private List<AppInfo> appInfos;
    private List<AppLockBean> appLockBeans;

    public AppLockAdapter(Context context, List<AppInfo> appInfos, int tag) {
        this.context = context;
        this.appInfos = appInfos;
        this.tag = tag;
        // The query runs once here, so rows added to the table later are not seen until a new
        // adapter is made.
        this.appLockBeans = FileManagerApplication.getAppLockBeanDao().queryBuilder().list();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        view = LayoutInflater.from(this.context).inflate(R.layout.item_applcok_recycle, null);
        RecyclerView.ViewHolder  vh = new AppLockViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AppLockViewHolder.
        AppLockViewHolder vh = (AppLockViewHolder) holder;

        GlideRequestFactory.with(this.context).load(this.appInfos.get(position).getIcon()).placeholder(R.drawable.app).into(vh.iconView);
        vh.nameView.setText(this.appInfos.get(position).getApkName());

        // Both branches set an image, so a recycled row never keeps the lock state of the item it
        // showed before.
        if (this.appInfos.get(position).isSelect()) {
            vh.lockView.setImageResource( R.drawable.lock);
        } else {
            vh.lockView.setImageResource(R.drawable.open_lock);
        }
    }

    public int getItemCount() {
        // Counts the caller's list itself, so after changing it the caller must notify the
        // adapter.
        return this.appInfos.size();
    }

    class AppLockViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView lockView;

        public AppLockViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.iv);
            this.nameView = (TextView) view.findViewById(R.id.tv);
            this.lockView = (ImageView) view.findViewById(R.id.lock);
        }
    }
}
