/*
 * Shows a list of running processes, each row with its icon, a name cut to 16 characters, its
 * memory size and a check box, and keeps the host activity's header, boost button and progress
 * view in step with the list. The scroll listener records whether the list is moving down, and
 * getView plays one of three entry animations in turn on each bound row only while that flag is
 * set. Ticking or unticking a row flips the item's checked flag and calls initFreeableSize, which
 * adds up the memory of every checked item and writes the total to the activity's views.
 */
package manager.lhy.com.filemanager.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapter.FileSizeUtils;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.ProcessInfo;
import manager.lhy.com.filemanager.view.activity.BoostActivity;

/**
 * 加速页面进程列表适配器
 */

public class BoostAdapter extends BaseAdapter {
    /**
     * Stored as given, not copied, so check states set here are written into the caller's
     * ProcessInfo objects.
     */
    List<ProcessInfo> processInfos;
    private BoostActivity activity;
    //可被清理的内存大小
    private long mFreeableMem;
    private ListView mListView;
    /**
     * The top offset and adapter position of the first visible child from the previous onScroll
     * call, used to tell the scroll direction.
     */
    private int mFirstTop;
    private int mFirstPosition;
    private boolean isScrollDown;
    private Animation animation;
    public BoostAdapter(List<ProcessInfo> processInfos,BoostActivity activity,ListView mListView) {
        if(processInfos!=null){
            this.processInfos=processInfos;
        }
        if (activity!=null){
            this.activity=activity;
        }
        if (mListView!=null){
            this.mListView=mListView;
        }
        // The field initializer for mOnScrollListener runs before this constructor body, so the
        // listener is already built when it is attached here.
        this.mListView.setOnScrollListener(mOnScrollListener);
    }

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View viewFirstItem = view.getChildAt(0);
            if (viewFirstItem != null) {
                int top = viewFirstItem.getTop();
                // Down means a later first position, or the same position with its top moved up:
                // top going from -10 to -40 at position 3 sets the flag to true.
                isScrollDown = (firstVisibleItem > mFirstPosition) || (mFirstTop > top);
                mFirstTop = top;
                mFirstPosition = firstVisibleItem;
            }
        }
    };

    /**
     * Cycles 0, 1, 2, 0 on each getView call, choosing left, right and bottom entry animations in
     * turn.
     */
    int animStatus = 0;

    @Override
    public int getCount() {
        int pStatus =processInfos.size();
        // Each time the list asks for the count, the header is refreshed with the current number
        // of items.
        activity.tvAbAllsize.setText(activity.getResources().getString(R.string.monitoring_apps)+"("+pStatus+")");
        return pStatus;
    }

    @Override
    public Object getItem(int i) {
        return processInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ProcessInfo info = processInfos.get(i);
        final BoostViewHolder holder;
        if(view!=null){
            holder= (BoostViewHolder) view.getTag();
        }else {
            view=View.inflate(viewGroup.getContext(), R.layout.item_process_freeable,null);
            holder=new BoostViewHolder();
            holder.icon=view.findViewById(R.id.iv_process_icon);
            holder.name=view.findViewById(R.id.tv_item_process_name);
            holder.size=view.findViewById(R.id.tv_item_process_size);
            holder.checkBox=view.findViewById(R.id.cb_process);
            view.setTag(holder);
        }
        // Stops any entry animation still running on the attached rows before a new one is started
        // on this row.
        for (int j = 0; j <mListView.getChildCount() ; j++) {
            mListView.getChildAt(j).clearAnimation();
        }

        // Rows bound one after another get left, right, bottom, then left again, whatever their
        // positions.
        if (animStatus==0){
            animation= AnimationUtils.loadAnimation(activity,R.anim.left_in_anim);
            animStatus=1;
        }else if (animStatus==1){
            animation= AnimationUtils.loadAnimation(activity,R.anim.right_in_anim);
            animStatus=2;
        }else if (animStatus==2){
            animation= AnimationUtils.loadAnimation(activity,R.anim.bottom_in_anim);
            animStatus=0;
        }
        // The flag stays false until onScroll sees downward movement, so rows bound while
        // scrolling up show no animation.
        if (isScrollDown){
            if (animation!=null){
                view.startAnimation(animation);
            }
        }
        holder.icon.setImageDrawable(info.getAppIcon());
        String appName=info.getAppName();
        // Names longer than 16 characters are cut to their first 16; shorter names are shown
        // whole.
        if(appName.length()>16){
            appName=info.getAppName().substring(0,16);
        }
        holder.name.setText(appName);
        holder.size.setText(FileSizeUtils.formatBytes(info.getMemSize()));
        // Rows are reused, so the check box is always reset from the item rather than kept from
        // the earlier item.
        if (info.isChecked()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box and the item are set together, then the totals are recomputed from the
                // whole list, not adjusted by this one item.
                if (info.isChecked()){
                    holder.checkBox.setChecked(false);
                    info.setChecked(false);
                    initFreeableSize();
                }else {
                    holder.checkBox.setChecked(true);
                    info.setChecked(true);
                    initFreeableSize();
                }
            }
        });
        return view;
    }

    /**
     * Sums getMemSize over checked items only; for example two checked items of 300 and 200 bytes
     * give 500, shown on the button and in the description with the number and unit split.
     */
    public void initFreeableSize() {
        mFreeableMem =0;
        if (processInfos!=null && processInfos.size()>0){
            for (ProcessInfo info : processInfos) {
                if (info.isChecked()){
                    mFreeableMem+=info.getMemSize();
                }
            }
            // The unit goes on its own line above the cache label in the description view.
            FileSizeUtils.FileSize fileSize =FileSizeUtils.toFileSize(mFreeableMem);
            activity.btAbBoost.setText(activity.getResources().getString(R.string.boost)+" "+ fileSize.toString());
            activity.tvAbDesCurrentnumber.setText(fileSize.formatValue());
            activity.tvAbDesCurrentdes.setText(fileSize.unit+"\n"+activity.getResources().getString(R.string.cache));
            activity.viewRoateProgress.setVisibility(View.GONE);
            activity.btAbBoost.setEnabled(true);
        }else {
            activity.btAbBoost.setText(activity.getResources().getString(R.string.boost));
            activity.viewRoateProgress.startRotate();
            activity.viewRoateProgress.setVisibility(View.VISIBLE);
            activity.btAbBoost.setEnabled(false);
        }
    }
    class BoostViewHolder{
        ImageView icon;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }
}
