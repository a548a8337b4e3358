/*
 * Shows a list of running processes, each row with its icon and full app name, and writes the item
 * count into the host activity's header. A scroll listener records whether the list is moving
 * down, and getView plays one of three entry animations in turn on each bound row only while that
 * flag is set. Rows carry no check box and no click handling.
 */
package manager.lhy.com.filemanager.view.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.model.bean.ProcessInfo;
import manager.lhy.com.filemanager.view.activity.CpuCoolActivity;

public class  CpuCoolerAdapter extends BaseAdapter {
    List<ProcessInfo> processInfos;
    private CpuCoolActivity activity;
    //可被清理的内存大小
    private int mFreeableMem;
    private ListView mListView;
    private int mFirstTop;
    private int mFirstPosition;
    /**
     * Set by the scroll listener and read in getView to decide whether the newly bound row is
     * animated.
     */
    private boolean isScrollDown;
    private Animation animation;

    public CpuCoolerAdapter(List<ProcessInfo> processInfos, CpuCoolActivity activity, ListView mListView) {
        if (processInfos != null) {
            this.processInfos = processInfos;
        }
        if (activity != null) {
            this.activity = activity;
        }
        if (mListView != null) {
            this.mListView = mListView;
        }
        // The field initializer for mOnScrollListener has already run, so the listener attached
        // here is not null.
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
                // True when the first visible position grows or the first child's top decreases;
                // at position 2 a top of 0 then -25 reads as scrolling down.
                isScrollDown = (firstVisibleItem > mFirstPosition) || (mFirstTop > top);
                mFirstTop = top;
                mFirstPosition = firstVisibleItem;
            }
        }
    };

    /**
     * Advances 0, 1, 2, 0 per getView call, picking left, right and bottom entry animations in
     * turn.
     */
    int animStatus = 0;

    @Override
    public int getCount() {
        int pStatus = processInfos.size();
        activity.tvCdlp2Datasize.setText(activity.getResources().getString(R.string.cool_down_futher_clean_s_running_apps) + "(" + pStatus + ")");
        // The count, followed by a space, is wrapped in a coloured font tag, put into the format
        // string and parsed as HTML, so the number appears in colour in the header.
        activity.tvCdlp2Datasize.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.cool_down_futher_clean_s_running_apps), "<font color=#18c1f9>" + pStatus + " " + "</font>")));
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
        final CpuCoolerViewHolder holder;
        if (view != null) {
            holder = (CpuCoolerViewHolder) view.getTag();
        } else {
            view = View.inflate(viewGroup.getContext(), R.layout.item_cpu_cooler, null);
            holder = new CpuCoolerViewHolder();
            holder.icon = view.findViewById(R.id.iv_process_icon);
            holder.name = view.findViewById(R.id.tv_item_process_name);
            view.setTag(holder);
        }
        // Ends entry animations still running on attached rows before this row may start its own.
        for (int j = 0; j < mListView.getChildCount(); j++) {
            mListView.getChildAt(j).clearAnimation();
        }

        // Successive bound rows get left, right, bottom, then left again, independent of their
        // positions.
        if (animStatus == 0) {
            animation = AnimationUtils.loadAnimation(activity, R.anim.left_in_anim);
            animStatus = 1;
        } else if (animStatus == 1) {
            animation = AnimationUtils.loadAnimation(activity, R.anim.right_in_anim);
            animStatus = 2;
        } else if (animStatus == 2) {
            animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in_anim);
            animStatus = 0;
        }
        // No animation runs until onScroll has seen the list move down.
        if (isScrollDown) {
            if (animation != null) {
                view.startAnimation(animation);
            }
        }
        // Unlike the boost list, the name is shown at full length.
        holder.icon.setImageDrawable(info.getAppIcon());
        String pname = info.getAppName();
        holder.name.setText(pname);

        return view;
    }

    class CpuCoolerViewHolder {
        ImageView icon;
        TextView name;
    }
}
