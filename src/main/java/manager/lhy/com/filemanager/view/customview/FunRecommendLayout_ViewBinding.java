/*
 * Binds FunRecommendLayout's logo, title, message and button fields to views found by id in the
 * given source view and routes logo and button clicks to its onViewClicked. The constructor wires
 * everything in one pass; unbind then clears the fields and click listeners, and the two clickable
 * views are kept only so their listeners can be removed.
 */
package manager.lhy.com.filemanager.view.customview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import manager.lhy.com.filemanager.R;

public class FunRecommendLayout_ViewBinding implements Unbinder {
    private FunRecommendLayout target;

    private View viewRecommendLogo;

    private View viewCheck;

    @UiThread
    public FunRecommendLayout_ViewBinding(final FunRecommendLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_recommend_logo, "field 'mIvRecommendLogo' and method 'onViewClicked'");
        target.mIvRecommendLogo = Utils.castView(view, R.id.iv_recommend_logo, "field 'mIvRecommendLogo'", ImageView.class);
        viewRecommendLogo = view;
        // The debouncing listener filters rapid repeat clicks before calling onViewClicked with
        // the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommend_title, "field 'mTvRecommendTitle'", TextView.class);
        target.mTvRecommendMessage = Utils.findRequiredViewAsType(source, R.id.tv_recommend_message, "field 'mTvRecommendMessage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_check, "field 'mBtnCheck' and method 'onViewClicked'");
        target.mBtnCheck = Utils.castView(view, R.id.btn_check, "field 'mBtnCheck'", Button.class);
        viewCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FunRecommendLayout target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvRecommendLogo = null;
        target.mTvRecommendTitle = null;
        target.mTvRecommendMessage = null;
        target.mBtnCheck = null;

        // Removing the listeners drops their captured reference to target.
        viewRecommendLogo.setOnClickListener(null);
        viewRecommendLogo = null;
        viewCheck.setOnClickListener(null);
        viewCheck = null;
    }
}
