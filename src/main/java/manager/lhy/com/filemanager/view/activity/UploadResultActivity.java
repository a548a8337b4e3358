/*
 * Shows how many uploads succeeded and how many failed, read from the launching Intent, with ads
 * below. ButterKnife binds the annotated views in onCreate right after the layout is set, and the
 * counts are read at the same point, so initView can fill both texts. initData then requests a
 * native ad into fm_ad and, separately, an ad shown only if allowed.
 */
package manager.lhy.com.filemanager.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.AdController;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.utils.Firebase;

public class UploadResultActivity extends BaseActivity {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sucess_tv)
    TextView sucess_tv;
    @BindView(R.id.failde_tv)
    TextView failde_tv;
    @BindView(R.id.fm_ad)
    FrameLayout fm_ad;
    private int successCount;
    private int failedCount;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_upload_result);
        ButterKnife.bind(this);
        // Missing extras default to 0; these keys must match exactly the spelling the sender used.
        successCount = getIntent().getIntExtra("sucessCount", 0);
        failedCount = getIntent().getIntExtra("faildeCount", 0);
        Firebase.getInstance(getApplicationContext()).logEvent("UploadResultActivity","进入上传结果");
    }

    @Override
    protected void initView() {
        title.setText(R.string.send);
        // Each count is placed before a localized suffix, for example 3 followed by the
        // upload_sucessful text.
        sucess_tv.setText(successCount + getString(R.string.upload_sucessful));
        failde_tv.setText(failedCount + getString(R.string.upload_failed));
    }

    @Override
    protected void initData() {
        AdController.showNativeAd(0, fm_ad, "上传结果", null,-2);
        AdController.showAdIfAllowed(this, "uploadFinish", "inapp", "upload_finish_ad", "1", "cloude_upload_finish_load_type", "1");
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
