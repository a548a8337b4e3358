/*
 * Connects JunkCleanActivity's annotated fields and click method to a view tree. The constructor
 * finds each id in source, checks its type and assigns it to the matching target field. For the
 * four clickable ids it also installs a debouncing listener that forwards to onViewClicked, and
 * keeps those views for later. unbind undoes all of this: it clears the target reference, nulls
 * every bound field and removes the four listeners. A second call to unbind throws
 * IllegalStateException.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.customview.DoughnutProgress;
import manager.lhy.com.filemanager.view.customview.JunkCleanBottomLayout;

public class JunkCleanActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private JunkCleanActivity target;

    /**
     * The four views that received click listeners are kept here, so unbind can remove the
     * listeners without looking the views up again.
     */
    private View ivBackClickView;
    private View tvBackClickView;
    private View btnStopClickView;
    private View btnCleanClickView;

    /**
     * Must run on the UI thread. Each lookup fails with an exception if the id is absent from
     * source, and the quoted description names the field or method in that error message.
     */
    @UiThread
    public JunkCleanActivity_ViewBinding(JunkCleanActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        // castView checks that the found view really is an ImageView and fails with the field
        // description if it is not.
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        ivBackClickView = view;
        // Forwards the click to the target. DebouncingOnClickListener drops a second click that
        // arrives before the first one has been handled, so a double tap fires onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
        target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
        tvBackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click handler use findRequiredViewAsType, which does the lookup and the
        // type check in a single call.
        target.mRlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'mRlToolbar'", RelativeLayout.class);
        target.mDpProgress = Utils.findRequiredViewAsType(source, R.id.dp_progress, "field 'mDpProgress'", DoughnutProgress.class);
        target.mTvJunkSize = Utils.findRequiredViewAsType(source, R.id.tv_junk_size, "field 'mTvJunkSize'", TextView.class);
        target.mTvJunkUnit = Utils.findRequiredViewAsType(source, R.id.tv_junk_unit, "field 'mTvJunkUnit'", TextView.class);
        target.mTvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'mTvScan'", TextView.class);
        target.mFlData = Utils.findRequiredViewAsType(source, R.id.fl_data, "field 'mFlData'", FrameLayout.class);
        target.mBlItemState = Utils.findRequiredViewAsType(source, R.id.bl_item_state, "field 'mBlItemState'", JunkCleanBottomLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop' and method 'onViewClicked'");
        target.mBtnStop = Utils.castView(view, R.id.btn_stop, "field 'mBtnStop'", Button.class);
        btnStopClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRlBottom1 = Utils.findRequiredViewAsType(source, R.id.rl_bottom_1, "field 'mRlBottom1'", RelativeLayout.class);
        target.mRlBottom2 = Utils.findRequiredViewAsType(source, R.id.rl_bottom_2, "field 'mRlBottom2'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_clean, "field 'mBtnClean' and method 'onViewClicked'");
        target.mBtnClean = Utils.castView(view, R.id.btn_clean, "field 'mBtnClean'", Button.class);
        btnCleanClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRvScanResult = Utils.findRequiredViewAsType(source, R.id.rv_scan_result, "field 'mRvScanResult'", RecyclerView.class);
        target.mRlJunkFound = Utils.findRequiredViewAsType(source, R.id.rl_junk_clean_found, "field 'mRlJunkFound'", RelativeLayout.class);
        target.mIvScanFan = Utils.findRequiredViewAsType(source, R.id.iv_scan_fan, "field 'mIvScanFan'", ImageView.class);
        target.mIvProgress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'mIvProgress'", ImageView.class);
        target.mTvCleanSize = Utils.findRequiredViewAsType(source, R.id.tv_clean_size, "field 'mTvCleanSize'", TextView.class);
        target.mTvCleanUnit = Utils.findRequiredViewAsType(source, R.id.tv_clean_unit, "field 'mTvCleanUnit'", TextView.class);
        target.mFlHeader = Utils.findRequiredViewAsType(source, R.id.fl_header, "field 'mFlHeader'", FrameLayout.class);
        target.mTvScanFinishRate = Utils.findRequiredViewAsType(source, R.id.tv_scan_finish_rate, "field 'mTvScanFinishRate'", TextView.class);
        target.mRlCleaningRootLayout = Utils.findRequiredViewAsType(source, R.id.rl_cleaning_root_layout, "field 'mRlCleaningRootLayout'", RelativeLayout.class);
        target.mFLAdNative = Utils.findRequiredViewAsType(source, R.id.fl_ad_native, "field 'mFLAdNative'", FrameLayout.class);
    }

    /**
     * Must be called at most once per binding. The target is cleared before any field is touched,
     * so a second call reaches the guard and throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        JunkCleanActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvBack = null;
        target.mRlToolbar = null;
        target.mDpProgress = null;
        target.mTvJunkSize = null;
        target.mTvJunkUnit = null;
        target.mTvScan = null;
        target.mFlData = null;
        target.mBlItemState = null;
        target.mBtnStop = null;
        target.mRlBottom1 = null;
        target.mRlBottom2 = null;
        target.mBtnClean = null;
        target.mRvScanResult = null;
        target.mRlJunkFound = null;
        target.mIvScanFan = null;
        target.mIvProgress = null;
        target.mTvCleanSize = null;
        target.mTvCleanUnit = null;
        target.mFlHeader = null;
        target.mTvScanFinishRate = null;
        target.mRlCleaningRootLayout = null;
        target.mFLAdNative = null;

        // Removing the listeners lets the views drop the anonymous listeners, and through them the
        // reference to the target activity.
        ivBackClickView.setOnClickListener(null);
        ivBackClickView = null;
        tvBackClickView.setOnClickListener(null);
        tvBackClickView = null;
        btnStopClickView.setOnClickListener(null);
        btnStopClickView = null;
        btnCleanClickView.setOnClickListener(null);
        btnCleanClickView = null;
    }
}
