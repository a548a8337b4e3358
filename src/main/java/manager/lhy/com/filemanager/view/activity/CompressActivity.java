/*
 * Compresses the images a presenter reports as not yet compressed, copying each result over its
 * original file. initData fetches the path list and shows the current total beside fixed 20% and
 * 80% estimates. The button then starts a loop: each handler message compresses the next path, and
 * each compressor callback, success or failure, posts the next message. A counter shared by the
 * handler and the progress dialog tracks the position. A destroyed flag, plus the queue clearing
 * in onDestroy, stops the loop once the screen goes away.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.adapter.AdCallback;
import app.ui.adapter.AdController;
import app.ui.adapter.AdItem;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.ImageCompressor;
import app.ui.adapter.CompressListener;
import app.ui.adapter.StatusCallback;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.CompressImg;
import manager.lhy.com.filemanager.presenter.AppActionImpl;

import static android.content.ContentValues.TAG;

/**
 * Compresses the images listed by presenter.loadUncompressedImages one at a time, driven by handler messages,
 * and shows the progress in a dialog.
 */
public class CompressActivity extends BaseActivity {
    private TextView saveSizeText;
    private ImageView beforeImg, afterImg;
    private TextView beforeSize, afterSize;
    private Button compressButton;
    private LinearLayout back;
    private FrameLayout frameLayout;
    private List<String> filePaths;
    private AlertDialog dialog;
    private TextView countText;
    /**
     * Index of the next path to compress; it is only ever incremented, so the list is walked once
     * per activity instance.
     */
    private int count = 0;
    private SeekBar seekBar;
    private boolean isCompress = false;       // 是否开始压缩
    private boolean compressFinished = false; // 压缩是否已完成
    private boolean activityDestroyed = false; // Activity是否已销毁
    private AlertDialog.Builder builder;


    private FileOperationService presenter;

    /**
     * Created with the thread that builds the activity, so every message is handled there,
     * wherever the compressor callback that posted it runs, and the views can be updated safely
     * from handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityDestroyed) return; // 如果Activity已销毁，不处理消息
            // 1 is the only message id used. isCompress is set by the button before the first
            // send, so a message arriving earlier does nothing.
            if (msg.what == 1 && isCompress) {
                   // With three paths, the first message compresses index 0 and shows 1/3, and the
                   // callbacks' messages bring it to 2/3 and 3/3. The fourth message finds count
                   // equal to size and takes the completion branch. Progress counts files started,
                   // since count rises as soon as compressFile returns.
                   if (count<filePaths.size()){
                       compressFile(filePaths.get(count));
                       count++;
                       seekBar.setProgress(count);
                       countText.setText(count+"/"+filePaths.size());
                   }else {
                       dialog.dismiss();
                       showToast("Compression completion");
                       AdController.showAdIfAllowed(CompressActivity.this, "压缩后", "inapp", "compress_after_ad", "1", "compress_finish_load_type", "1");
                       // compressFinished now stops the button from restarting the loop; the
                       // dialog is not shown again.
                       compressButton.setText("Compression completion");
                       compressFinished = true;
                   }

            }
        }
    };


    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_compress);
        presenter = new AppActionImpl(getApplicationContext());
    }

    @Override
    protected void initView() {
        saveSizeText = (TextView) findViewById(R.id.save_szie);
        beforeImg = (ImageView) findViewById(R.id.before_img);
        afterImg = (ImageView) findViewById(R.id.after_img);
        compressButton = (Button) findViewById(R.id.compress_sure);
        beforeSize = (TextView) findViewById(R.id.before_size);
        afterSize = (TextView) findViewById(R.id.after_size);
        back = (LinearLayout) findViewById(R.id.back);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    @Override
    protected void initData() {

        AdController.showNativeAd(0, frameLayout, "压缩", new AdCallback() {
            @Override
            public void onAdError(AdItem adItem, int code, String msg) {
                super.onAdError(adItem, code, msg);
            }
        }, 150);
        showLoading();
        // Both outcomes hide the loading indicator started just above.
        presenter.loadUncompressedImages(new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                // The result arrives as Object and is cast, unchecked, to a list of path strings.
                filePaths = (List<String>) result;
                Log.i(TAG, "onSuccess: " + AppActionImpl.getCompressTotalSize());
                // The separator is forced to '.', so the sizes read the same in every locale. The
                // pattern "#.00" always prints two decimals but no leading zero, so 0.5 shows as
                // .50.
                DecimalFormat decimalFormat=new DecimalFormat("#.00"); // 使用系统默认本地化
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                beforeSize.setText(AppActionImpl.getCompressTotalSize() + "MB");
                // A zero total gets literal 0.00 strings because the pattern would print .00 for
                // zero.
                if (AppActionImpl.getCompressTotalSize() == 0) {
                    afterSize.setText("0.00" + "MB");
                    saveSizeText.setText("0.00" + "MB");
                } else {
                    // These are estimates, not measurements: a 10 MB total shows 2.00MB after and
                    // 8.00MB saved. The before size is the raw total, printed without the
                    // formatter.
                    afterSize.setText(decimalFormat.format(AppActionImpl.getCompressTotalSize() * 0.2) + "MB");
                    saveSizeText.setText(decimalFormat.format(AppActionImpl.getCompressTotalSize() * 0.8) + "MB");
                }


            }

            @Override
            public void onError(String errorMsg) {
                hideLoading();
            }
        });
    }


    @Override
    protected void initListener() {
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filePaths stays null until loadUncompressedImages succeeds, so taps before that, or after
                // an error, do nothing.
                if (filePaths != null) {
                    if (!compressFinished && filePaths.size() > 0) {
                        AdController.showAdIfAllowed(CompressActivity.this, "压缩", "inapp", "compress_ad", "1", "compress_load_type", "1");
                        isCompress = true;
                        // Neither the dialog nor the loop, whose handler updates the dialog's
                        // views, is started while finishing.
                        if (!isFinishing()) {
                            showCompressDialog();
                            handler.sendEmptyMessage(1);
                        }
                    }
                    // This runs on every tap once the list has loaded, including after completion
                    // or with an empty list, unlike the dialog and loop above.
                    AdController.preloadAd(10);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Compresses one path and reports back only through handler messages; the caller has already
     * moved on and never waits for the result. The existence check only logs, and compression is
     * launched for the path either way.
     */
    public void compressFile(String path) {
        File sourceFile = new File(path);
        Log.i(TAG, "onStart:   :" + path);
        if (sourceFile == null || !sourceFile.exists()) {
            Log.i(TAG, "onStart: filefalse");
        }
        ImageCompressor.with(this)
                .load(sourceFile)
                .setQuality(3)
                .setCompressListener(new CompressListener() {

                    @Override
                    public void onStart() {
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.i(TAG, "onSuccess: " + file.getAbsolutePath());
                        // The path is recorded with the flag true before the copy, so the record
                        // stays even if the copy below throws.
                        FileManagerApplication.getCompressImgDao().insert(new CompressImg(null, path, true));
                        // The compressed output is copied over the original; when the compressor
                        // hands back the original itself, the copy leaves it as it is.
                        try {
                            FileUtils2.copyFile(file, new File(path));
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.i(TAG, "onSuccess: " + e.toString());
                        }
                        // Posting the next message here, rather than looping directly, starts each
                        // compression only after the previous one has reported back.
                        handler.sendEmptyMessage(1);
                    }


                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: " + e.toString());
                        // A failure is recorded the same way as a success, and the loop still
                        // advances, so one bad image doesn't halt the rest.
                        FileManagerApplication.getCompressImgDao().insert(new CompressImg(null, path, true));
                        handler.sendEmptyMessage(1);
                    }
                }).launch();
    }    public void showCompressDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_compress, null);
        if (dialog == null) {
            builder = new AlertDialog.Builder(this);
             dialog = builder.setCancelable(false).setView(view).create();
        }
        dialog.show();

        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        countText=(TextView)view.findViewById(R.id.count);
        seekBar.setMax(filePaths.size());
        seekBar.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("onBackPressed", "onBackPressed: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this flag is set, handleMessage drops any message that a compressor callback still
        // running posts after the queue is cleared below.
        activityDestroyed = true;
        // 清除 Handler 中的所有消息
        handler.removeCallbacksAndMessages(null);
    }
}
