/*
 * Shows six on/off switches, each backed by a boolean preference that defaults to true, and keeps
 * a field, the stored value and the button background in step. initView finds the views, initData
 * reads the six preferences and paints each button, and initListener attaches click handlers that
 * flip one setting, save it, log an event and repaint. initData and initListener both use the
 * views found in initView, so that order is needed. Only the notification switch also posts its
 * new state on EventBus, and the back ripple finishes the activity.
 */
package manager.lhy.com.filemanager.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.adapter.SharedPrefs;
import app.ui.adapter.EventBus;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import com.andexert.library.RippleView;

public class SettingsActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Each flag mirrors the preference key read in initData, which overwrites this true
     * initializer; the click handlers keep flag and stored value equal.
     */
    private boolean usbEnabled = true;
    private boolean notiEnabled = true;
    private boolean tempNotiEnabled = true;
    private boolean memoryNotiEnabled = true;
    private boolean lockNotiEnabled = true;
    private boolean uninstallNotiEnabled = true;
    private Button usbButton;
    private Button notiButton;
    private Button tempNotiButton;
    private Button memoryNotiButton;
    private Button lockNotiButton;
    private Button uninstallNotiButton;
    private RippleView rv_back;
    private TextView tv_title;
    /**
     * Only sets the layout; the lookups in initView need this content view in place first or
     * findViewById finds nothing.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        usbButton = (Button) findViewById(R.id.usb_btn);
        notiButton = (Button) findViewById(R.id.noti_btn);
        rv_back = (RippleView) findViewById(R.id.rv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tempNotiButton = (Button) findViewById(R.id.temp_noti_btn);
        memoryNotiButton = (Button) findViewById(R.id.memory_noti_btn);
        lockNotiButton = (Button) findViewById(R.id.lock_noti_btn);
        uninstallNotiButton = (Button) findViewById(R.id.uninstall_noti_btn);
        // Only the back ripple gets this activity as its listener; onComplete handles its
        // completion.
        rv_back.setOnRippleCompleteListener(this);
    }

    @Override
    protected void initData() {
        // Every key defaults to true, so with nothing stored yet each switch starts enabled and
        // shows the settings_btn_select background.
        usbEnabled = SharedPrefs.getBoolean(this, "isSHowUsb", true);
        notiEnabled = SharedPrefs.getBoolean(this, "isSHowNoti", true);
        tempNotiEnabled = SharedPrefs.getBoolean(this, "isSHowTempNoti", true);
        memoryNotiEnabled = SharedPrefs.getBoolean(this, "isSHowMemoryNoti", true);
        lockNotiEnabled = SharedPrefs.getBoolean(this, "isSHowLockNoti", true);
        uninstallNotiEnabled = SharedPrefs.getBoolean(this, "isSHowUninstallNoti", true);
        tv_title.setText(R.string.Settings);

        // Selected background means enabled and normal means disabled; every click handler below
        // uses the same mapping, so both places must change together.
        if (usbEnabled){
            usbButton.setBackgroundResource(R.mipmap.settings_btn_select);
        }else{
            usbButton.setBackgroundResource(R.mipmap.settings_btn_normal);
        }

        if (notiEnabled) {
            notiButton.setBackgroundResource(R.mipmap.settings_btn_select);
        }else {
            notiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
        }

        if (tempNotiEnabled) {
            tempNotiButton.setBackgroundResource(R.mipmap.settings_btn_select);
        }else {
            tempNotiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
        }

        if (memoryNotiEnabled) {
            memoryNotiButton.setBackgroundResource(R.mipmap.settings_btn_select);
        }else {
            memoryNotiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
        }

        if (lockNotiEnabled) {
            lockNotiButton.setBackgroundResource(R.mipmap.settings_btn_select);
        }else {
            lockNotiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
        }

        if (uninstallNotiEnabled) {
            uninstallNotiButton.setBackgroundResource(R.mipmap.settings_btn_select);
        }else {
            uninstallNotiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
        }
    }

    @Override
    protected void initListener() {
        // Each handler reads its flag, writes the opposite value under the same key initData
        // reads, updates the flag and swaps the background. Example: usbEnabled true, a click
        // stores false under "isSHowUsb", sets the flag false and shows settings_btn_normal; the
        // next click reverses all three.
        usbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usbEnabled) {
                    // The event is logged before the preference is written, and its text differs
                    // between the closing and opening branches.
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "关闭usb提示");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowUsb", false);
                    usbEnabled = false;
                    usbButton.setBackgroundResource(R.mipmap.settings_btn_normal);
                }else {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "打开usb设置");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowUsb", true);
                    usbEnabled = true;
                    usbButton.setBackgroundResource(R.mipmap.settings_btn_select);
                }
            }
        });

        notiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notiEnabled) {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "关闭状态栏");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowNoti", false);
                    notiEnabled = false;
                    notiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
                }else {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "显示状态栏");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowNoti", true);
                    notiEnabled = true;
                    notiButton.setBackgroundResource(R.mipmap.settings_btn_select);
                }
                // Runs after either branch, so the posted RxBusBean carries the value just saved:
                // tagged "SettingsActivity" with true after enabling and false after disabling.
                RxBusBean data = new RxBusBean("SettingsActivity", notiEnabled);
                EventBus.getInstance().post(data);
            }
        });

        // Unlike the notification switch, this handler and the three after it only save, log and
        // repaint; nothing is posted on EventBus for them.
        tempNotiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tempNotiEnabled) {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "closetemp");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowTempNoti", false);
                    tempNotiEnabled = false;
                    tempNotiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
                }else {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "openclose");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowTempNoti", true);
                    tempNotiEnabled = true;
                    tempNotiButton.setBackgroundResource(R.mipmap.settings_btn_select);
                }
            }
        });

        memoryNotiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memoryNotiEnabled) {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "closememory");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowMemoryNoti", false);
                    memoryNotiEnabled = false;
                    memoryNotiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
                }else {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "openmemory");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowMemoryNoti", true);
                    memoryNotiEnabled = true;
                    memoryNotiButton.setBackgroundResource(R.mipmap.settings_btn_select);
                }
            }
        });

        lockNotiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockNotiEnabled) {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "closelock");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowLockNoti", false);
                    lockNotiEnabled = false;
                    lockNotiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
                }else {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "openlock");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowLockNoti", true);
                    lockNotiEnabled = true;
                    lockNotiButton.setBackgroundResource(R.mipmap.settings_btn_select);
                }
            }
        });

        // Last of the six switches, following the same toggle pattern for the
        // "isSHowUninstallNoti" key.
        uninstallNotiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uninstallNotiEnabled) {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "closeuninstall");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowUninstallNoti", false);
                    uninstallNotiEnabled = false;
                    uninstallNotiButton.setBackgroundResource(R.mipmap.settings_btn_normal);
                }else {
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("设置", "openuninstall");
                    SharedPrefs.putBoolean(SettingsActivity.this, "isSHowUninstallNoti", true);
                    uninstallNotiEnabled = true;
                    uninstallNotiButton.setBackgroundResource(R.mipmap.settings_btn_select);
                }
            }
        });
    }

    /**
     * Receives the ripple-complete callback rather than a plain click, so finish runs once the
     * ripple reports completion; any id other than rv_back is ignored.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_back:
                finish();
                break;
        }
    }
}
