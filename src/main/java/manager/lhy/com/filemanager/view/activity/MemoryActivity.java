/*
 * Shows a dialog-style screen that reports how full external storage is and offers to clean it.
 * onCreate records this dialog in AppSettings as type 2 with the current time, sets the
 * auto-dialog flag that onDestroy clears, and requests an ad. initData then loads the storage size
 * asynchronously through the FileOperationService and writes the used percentage into the text
 * view. The clean button passes that percentage, and any saved total count, to ScanAnimalActivity.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.ui.adapter.AdController;
import app.ui.adapter.AppSettings;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.SharedPrefs;
import app.ui.adapter.StatusCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.SdSizeBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;

public class MemoryActivity extends BaseActivity {
    private FileOperationService appAction;
    private TextView cancelView,cleanView,sizeTextView;
    /**
     * Whole-number used percentage, set by the storage callback and sent as the "size" extra. It
     * stays 0 if clean is pressed before the callback succeeds.
     */
    private int usedPercent;
    private SdSizeBean sdSizeInfo;

    @Override
    protected void onCreate() {
        AppSettings.setLastCloudDialogType(2);
        AppSettings.setLastCloudDialogTime(System.currentTimeMillis());
        AppSettings.setAutoDialogShown(true);
        setContentView(R.layout.activity_memory);

        appAction = new AppActionImpl(this);
        
    AdController.preloadAd(0);
        
        AdController.showAdIfAllowed(this, "内存弹窗", "dialog", "memory_dialog_ad", "1", "memory_dialog_load_type", "1");
    }
    
    @Override
    protected void initView() {
        cancelView = (TextView) findViewById(R.id.cancel);
        cleanView = (TextView) findViewById(R.id.clean);
        sizeTextView = (TextView) findViewById(R.id.tv);

    }

    @Override
    protected void initData() {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The result arrives through the callback, and onSuccess casts the object to SdSizeBean,
        // so the service must deliver that type.
        appAction.loadStorageSize(sdcard, new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object obj) {
                sdSizeInfo = (SdSizeBean) obj;
                float used = sdSizeInfo.getSdTotal() - sdSizeInfo.getSdAvaliable();
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                // The cast truncates: total 64 and available 16 give used 48, and 48 / 64 * 100 =
                // 75, while 75.9 would also become 75. A total of 0 gives a float NaN, which the
                // cast turns into 0.
                usedPercent = (int) ((used / sdSizeInfo.getSdTotal()) * 100);
                String usedZonePercentStr = "<font color='#636363'><small>Detectde that you have </small></font>" + usedPercent + "%<font color='#636363'><small>.Go and clean</small></font>";
                sizeTextView.setText(Html.fromHtml(usedZonePercentStr));
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });

    }

    @Override
    protected void initListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemoryActivity.this, ScanAnimalActivity.class);
                intent.putExtra("size", usedPercent);
                // The count extra is added only when a nonzero totalCount is stored, so the
                // receiver sees no extra at all rather than 0.
                int count = SharedPrefs.getInt(MemoryActivity.this, "totalCount", 0);
                if (count != 0) {
                    intent.putExtra("count", count);
                }
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate, so it is true only while this screen exists.
        AppSettings.setAutoDialogShown(false);
    }
}
