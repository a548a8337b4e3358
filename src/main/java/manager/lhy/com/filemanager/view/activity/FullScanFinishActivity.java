/*
 * Shows the end of the scan. The layout set in onCreate must be in place before initView looks up
 * the back button, the check view and the ad frame, and initData needs those fields, so the three
 * hooks have to run in that order. The check animation and the native ad start in the data step,
 * and the back button only finishes the activity.
 */
package manager.lhy.com.filemanager.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.adapter.AdController;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.view.customview.CheckView;

/**
 * End of the full virus scan, opened by NewFullScanActivity when no threat is left (none found,
 * or all removed): a check animation, the message and a native ad.
 */
public class FullScanFinishActivity extends BaseActivity {
    private ImageView back;
    private CheckView checkView;
    private FrameLayout adFrame;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_full_scan_finish);
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        checkView = (CheckView) findViewById(R.id.cv_check);
        adFrame = (FrameLayout) findViewById(R.id.fl_ad);
    }

    @Override
    protected void initData() {
        checkView.check();
        AdController.showNativeAd(0, adFrame, "fullScanFinish", null, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
