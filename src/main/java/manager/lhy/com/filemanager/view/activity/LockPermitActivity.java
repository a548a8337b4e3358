/*
 * Gates entry to the app lock behind three prerequisites: permission to draw overlays, usage-stats
 * access, and a saved "Pwd" pattern. Each met prerequisite plays its TextTransImage animation.
 * Once all three hold, the screen opens AppLockActivity and finishes. Tapping a ripple row opens
 * the matching system settings page or DrawPwdActivity, and only does so when that prerequisite is
 * still unmet. onResume repeats the checks so that grants made in settings take effect on return.
 * Both onResume and initData read the views that initView looks up.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.ui.adapter.SharedPrefs;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import com.andexert.library.RippleView;
import manager.lhy.com.filemanager.view.customview.TextTransImage;

public class LockPermitActivity extends BaseActivity implements RippleView.OnRippleCompleteListener{
    private RippleView rippleFloatPermission;
    private TextTransImage floatPermissionImage;
    private RippleView rippleUsagePermission;
    private TextTransImage usagePermissionImage;
    private RippleView ripplePinPattern;
    private TextTransImage pinPatternImage;
    private RippleView rippleYay;
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_lock_permit);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume because the user comes back here from the settings pages
        // opened in onComplete.
        if (hasOverlayPermission()){
            floatPermissionImage.startAnimator(true);
        }
        if (hasUsageStatsPermission()){
            usagePermissionImage.startAnimator(true);
        }
        // An empty string, the default when nothing is stored, means no pattern has been set.
        String patternString = SharedPrefs.getString(getApplicationContext(), "Pwd", "");
        if (!patternString.equals("")){
            pinPatternImage.startAnimator(true);
        }
        String string = SharedPrefs.getString(getApplicationContext(), "Pwd", "");
        // Only when all three prerequisites hold does the flow move on to the lock screen and
        // close this one.
        if (hasUsageStatsPermission() && hasOverlayPermission() &&
                !string.equals("")){
            startActivity(new Intent(LockPermitActivity.this , AppLockActivity.class));
            finish();
        }
    }

    @Override
    protected void initView() {
        rippleFloatPermission = (RippleView) findViewById(R.id.rv_set_float_permission);
        floatPermissionImage = (TextTransImage) findViewById(R.id.tti_set_float_permission);
        rippleUsagePermission = (RippleView) findViewById(R.id.rv_set_permission);
        usagePermissionImage = (TextTransImage) findViewById(R.id.tti_set_permission);
        ripplePinPattern = (RippleView) findViewById(R.id.rv_set_pin_pattern);
        pinPatternImage = (TextTransImage) findViewById(R.id.tti_set_pin_pattern);
        rippleYay = (RippleView) findView(R.id.rv_yay);
    }

    @Override
    protected void initData() {
        rippleFloatPermission.setOnRippleCompleteListener(this);
        rippleUsagePermission.setOnRippleCompleteListener(this);
        ripplePinPattern.setOnRippleCompleteListener(this);
        rippleYay.setOnRippleCompleteListener(this);
        if (hasOverlayPermission()){
            floatPermissionImage.startAnimator(true);
        }
        Log.i("lockpermit", "initData: "+hasUsageStatsPermission());
        if (hasUsageStatsPermission()){
            usagePermissionImage.startAnimator(true);
        }
       String patternString = SharedPrefs.getString(getApplicationContext(), "Pwd", "");
        if (!patternString.equals("")){
            pinPatternImage.startAnimator(true);
         }
        String string = SharedPrefs.getString(getApplicationContext(), "Pwd", "");
        if (hasUsageStatsPermission() && hasOverlayPermission() &&
           !string.equals("")){
            startActivity(new Intent(LockPermitActivity.this , AppLockActivity.class));
          finish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Callbacks arrive after the ripple animation completes, so each action runs only after
        // the touch feedback has finished.
        switch (rippleView.getId()){
            case R.id.rv_set_float_permission:
                if (!hasOverlayPermission()){
                    // Opens the system screen where the user grants the overlay permission.
                    // Nothing happens if it is already granted.
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                }
                break;
            case R.id.rv_set_permission:
                if (!hasUsageStatsPermission()){
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                }
                break;
            case R.id.rv_set_pin_pattern:
                String patternString = SharedPrefs.getString(getApplicationContext(), "Pwd", "");
                // The pattern screen is opened only when no pattern is saved yet.
                if (patternString.equals("")){
                    startActivity(new Intent(LockPermitActivity.this , DrawPwdActivity.class));
                }
                break;
            case R.id.rv_yay:
                String string = SharedPrefs.getString(getApplicationContext(), "Pwd", "");
                // The confirm row does nothing until all three prerequisites are met.
                if (hasUsageStatsPermission() && hasOverlayPermission() &&
                        !string.equals("")){
                    {
                        startActivity(new Intent(LockPermitActivity.this , AppLockActivity.class));
                        finish();
                    }
                }

                break;
        }
    }

    public boolean hasOverlayPermission(){
        // Below API 23 the overlay permission is granted at install time, so it counts as held.
        if (Build.VERSION.SDK_INT < 23){
            return  true;
        }else if (Settings.canDrawOverlays(getApplicationContext())){
            return true;
        }else {
            return false;
        }
    }
    public boolean hasUsageStatsPermission() {
        boolean granted = true;
        // Below API 21 the check is skipped and access counts as granted.
        if (Build.VERSION.SDK_INT >= 21) {

            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT and MODE_IGNORED both yield
                // false.
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, appInfo.uid, appInfo.packageName);
                granted = (mode == AppOpsManager.MODE_ALLOWED);


                int mode2 = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        appInfo.uid, appInfo.packageName);
                granted = (mode2 == AppOpsManager.MODE_ALLOWED);

            } catch (PackageManager.NameNotFoundException e) {
                // If this package cannot be found, access is reported as not granted.
                granted = false;
                e.printStackTrace();
            }

        }
        return granted;
    }
}
