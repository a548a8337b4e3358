/*
 * Shows the screen after a clean. It colors the status bar, asks AdController for an ad when
 * allowed, shows the size passed in the launching intent, and loads a native ad into its
 * container. onCreate reads the "size" extra before initData displays it, and the back layout
 * closes the screen.
 */
package manager.lhy.com.filemanager.view.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.adapter.AdController;
import app.ui.adapter.AdItem;
import app.ui.adapter.AdCallback;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;

public class CleanResultActivity extends BaseActivity {
    private FrameLayout adContainer;
    private LinearLayout backLayout;
    private TextView tv_title;
    private TextView boostTextView;
    private TextView progressTextView;

    private float size;

    @Override
    protected void onCreate() {
        // The status bar color can only be set from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.scan_bg));
        }
        setContentView(R.layout.activity_boost_anim_final_adview);
        AdController.showAdIfAllowed(this, "清理后", "inapp", "clean_after_ad", "1",
                "junk_clean_finish_load_type", "1");
        // If the extra is missing, the value reads as 0, and string concatenation then shows it as
        // "0.0".
        size = getIntent().getFloatExtra("size", 0);

    }

    @Override
    protected void initView() {
        backLayout = (LinearLayout) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        boostTextView = (TextView) findViewById(R.id.tv_abacp_boosttext2);
        progressTextView = (TextView) findViewById(R.id.tv_abacpprogress2);
        adContainer = (FrameLayout) findViewById(R.id.fl_ad);
    }

    @Override
    protected void initData() {
        progressTextView.setText(size + "");
        boostTextView.setText("Memory has been cleaned up");
        // The callback only forwards to the default handler, and the ad view wraps its content
        // height.
        AdController.showNativeAd(0, adContainer, "清理后", new AdCallback() {
            @Override
            public void onAdEvent(AdItem adItem, int i) {
                super.onAdEvent(adItem, i);
            }
        }, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
