/*
 * Runs the upload screen: it reads a list of file paths and a category code from the launching
 * intent, sets up a Google account credential and a Drive-backed uploader, and then uploads the
 * files while a wave view and a percentage label show progress. initData depends on onCreate
 * having already set pathList and uploader. Upload callbacks update counters and fields shared
 * with the cancel button and with the Handler that redraws the progress. Finishing normally and
 * cancelling both open UploadResultActivity with the success and failure counts, then close this
 * screen.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import app.ui.adapter.AdController;
import app.ui.adapter.AppConstants;
import app.ui.adapter.CloudService;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.GoogleDriveHelper;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.customview.WaveLoadingView;

public class UploaddingActivity extends BaseActivity {
    @BindView(R.id.wave_view)
    WaveLoadingView waveView;
    @BindView(R.id.fm_ad)
    FrameLayout fm_ad;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.progress_tv)
    TextView progress_tv;
    /**
     * Created in onCreate and used once, in initData, to start the upload.
     */
    private CloudService uploader;
    /**
     * Overall progress from 0 to 100, written in onProgress and read by the handler when it
     * redraws.
     */
    private float percent;
    private ArrayList<String> pathList = new ArrayList<>();
    private String name;
    /**
     * Category code from the intent, defaulting to 0; it selects the label in name.
     */
    private int type;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_uploadding);
        ButterKnife.bind(this);
        Firebase.getInstance(getApplicationContext()).logEvent("UploaddingActivity", "上传界面");
        pathList = getIntent().getStringArrayListExtra("pathList");
        type = getIntent().getIntExtra("type", 0);
        // Maps the code to the category label sent with the upload; a code outside 0–5 leaves name
        // null.
        switch (type) {
            case 0:
                name = "Image";
                break;
            case 1:
                name = "Video";
                break;
            case 2:
                name = "Music";
                break;
            case 3:
                name = "App";
                break;
            case 4:
                name = "Doc";
                break;
            case 5:
                name = "Zip";
                break;

        }
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        // An account is chosen only when a name was stored earlier; otherwise the credential has
        // no selected account.
        String accountName = SharedPrefs.getString(this, "account_name", "");
        if (accountName != null && !accountName.equals("")) {
            credential.setSelectedAccountName(accountName);
        }
        uploader = new GoogleDriveHelper(credential, this);
        AdController.showNativeAd(0, fm_ad, "上传", null, -2);
    }


    @Override
    protected void initView() {

    }

    /**
     * Sum of all file lengths in the units FileSizeUtils returns, used as the denominator for
     * percent.
     */
    private float totalSize;

    @Override
    protected void initData() {
        // A file whose length cannot be read is logged and left out of totalSize, but it is still
        // passed to the uploader.
        for (int i = 0; i < pathList.size(); i++) {
            try {
                totalSize += FileSizeUtils.getFileLength(new File(pathList.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears the shared flag that the cancel button sets, so every run starts with it false.
        AppConstants.isDone = false;
        uploader.uploadFiles(pathList, name, new ProgressCallback<Void>() {
            @Override
            public void onSuccess(Object result) {
                Log.i("uploadding", "onSuccess: " + result.toString());
                successCount++;
                // Counts the completed file as done, using the last progress value reported for
                // it.
                sizeDone += lastIncrement;
            }

            @Override
            public void onError(String param) {
                Log.i("uploadding", "onFailure: " + param);
                failCount++;
            }

            @Override
            public void onComplete(Object param) {
                Log.i("uploadding", "onComplete: ");
                AppConstants.cacheTimestamp = 0;
                Intent intent = new Intent(UploaddingActivity.this, UploadResultActivity.class);
                intent.putExtra("sucessCount", successCount);
                intent.putExtra("faildeCount", failCount);
                startActivity(intent);
                finish();
            }

            @Override
            public void onProgress(float param) {
                // Saved so that onSuccess can add this file's final progress to sizeDone.
                lastIncrement = param;
                // overall percent = finished files plus the current file's progress
                if (sizeDone > 0) {
                    sizeDone = sizeDone + param;
                    percent = sizeDone / totalSize * 100;
                    sizeDone = sizeDone - param;
                    handler.sendEmptyMessage(1);
                } else {
                    percent = param / totalSize * 100;
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppConstants.isDone = true;
                // Files that have not succeeded yet are counted as failed, so successCount +
                // failCount always equals pathList.size().
                failCount = pathList.size() - successCount;
                Intent intent = new Intent(UploaddingActivity.this, UploadResultActivity.class);
                intent.putExtra("sucessCount", successCount);
                intent.putExtra("faildeCount", failCount);
                startActivity(intent);
                finish();
            }
        });
    }

    private float sizeDone;
    private float lastIncrement;
    private int successCount;
    private int failCount;
    private static final String[] SCOPES = {
            "https://www.googleapis.com/auth/drive"};
    GoogleAccountCredential credential;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity, and message 1 redraws the progress views there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The cast truncates, so 49.9 is shown as 49.
                waveView.setPercent((int) percent);
                progress_tv.setText((int) percent + "%");
            }
        }
    };

    // back is disabled while uploading
    @Override
    public void onBackPressed() {

    }
}
