/*
 * Hosts pattern or number password entry and asks the user for overlay and usage-access
 * permissions. onCreate reads the "tag" extra and checks the stored password. initData shows one
 * of the two password fragments in the framelayout container and opens a permission dialog if
 * either permission is missing. Tapping a dialog row opens the matching system settings screen and
 * schedules PromptActivity three seconds later. When the user returns, onResume refreshes the rows
 * and dismisses the dialog once both permissions are granted.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.adapter.NumberPasswordFragment;
import app.ui.adapter.PatternPasswordFragment;
import app.ui.adapter.SharedPrefs;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.view.customview.CustomDialog;

public class DrawPwdActivity extends BaseActivity {

    private PatternPasswordFragment patternFragment;
    private NumberPasswordFragment passwordFragment;
    private FrameLayout container;
    /**
     * Taken from the "tag" extra, false when absent. It decides whether the stored password type
     * is honoured, and it is passed on to the pattern fragment.
     */
    private boolean showPatternRequested;
    private boolean pwdNotSet=false;
    private TextView  screenPermissionText,callPermissionText;
    private ImageView  screenPermissionIcon,callPermissionIcon;
    private CustomDialog permissionDialog;
    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_drawpwd);
        showPatternRequested=getIntent().getBooleanExtra("tag",false);
        // pwdNotSet becomes true when the value stored under "Pwd" equals the default returned for
        // a missing key.
        if (SharedPrefs.getString(getApplicationContext(),"Pwd","").equals("")){
            pwdNotSet=true;//判断密码是否设定
        }

        if (!pwdNotSet){
        }else {
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The row views exist only after showPermissionDialog has run, so this check both avoids
        // null views and limits the refresh to times when the dialog is up, for example after
        // returning from a settings screen.
        if (permissionDialog!=null && permissionDialog.isShowing()){
            if (hasOverlayPermission()){
                screenPermissionText.setVisibility(View.GONE);
                screenPermissionIcon.setVisibility(View.VISIBLE);
            }else {
                screenPermissionText.setVisibility(View.VISIBLE);
                screenPermissionIcon.setVisibility(View.GONE);
            }
            if (hasUsageStatsPermission()){
                callPermissionText.setVisibility(View.GONE);
                callPermissionIcon.setVisibility(View.VISIBLE);
            }else {
                callPermissionText.setVisibility(View.VISIBLE);
                callPermissionIcon.setVisibility(View.GONE);
            }
            // The dialog is dismissed only when both checks pass, so it stays up while either
            // permission is missing; the rows are updated first either way.
            if (hasUsageStatsPermission() && hasOverlayPermission()){
                permissionDialog.dismiss();
            }
        }
    }

    @Override
    protected void initView() {
        container=(FrameLayout)findViewById(R.id.framelayout);
    }

    @Override
    protected void initData() {
        // With tag true, a stored "Pwd_Type" of exactly "pattern" shows the pattern fragment and
        // any other value shows the number fragment. With tag false the pattern fragment is always
        // shown.
        if (showPatternRequested){
            String pwdtype=SharedPrefs.getString(getApplicationContext(),"Pwd_Type");
            if (pwdtype.equals("pattern")){
                showPatternFragment();
            }else {
                showPasswordFragment();
            }
        }else {
            showPatternFragment();
        }

        // The dialog opens when either check fails. Each check reports granted on Android versions
        // where its permission does not apply.
        if (!hasOverlayPermission()||!hasUsageStatsPermission()){
            showPermissionDialog();
        }
    }

    @Override
    protected void initListener() {

    }

    public void showPatternFragment(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        // Each fragment is created and added at most once per activity instance and reused
        // afterwards.
        if (patternFragment==null){
            patternFragment=new PatternPasswordFragment(showPatternRequested);
            ft.add(R.id.framelayout,patternFragment);
        }
        // Hiding every existing fragment and then showing the requested one in the same
        // transaction leaves exactly one of them visible.
        hideFragments(ft);
        ft.show(patternFragment);
        ft.commit();
    }

    public void showPasswordFragment(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        if (passwordFragment==null){
            passwordFragment=new NumberPasswordFragment();
            ft.add(R.id.framelayout,passwordFragment);
        }
        hideFragments(ft);
        ft.show(passwordFragment);
        ft.commit();
    }

    public void hideFragments(FragmentTransaction ft){
        if (patternFragment!=null){
            ft.hide(patternFragment);
        }
        if (passwordFragment!=null){
            ft.hide(passwordFragment);
        }
    }


    /**
     * Check if the user has enabled Usage Access permission for this app
     * @return a boolean indicating whether permission was granted
     */
    public boolean hasUsageStatsPermission() {
        // Starts as true, so the result counts as granted whenever the version check below is
        // skipped.
        boolean granted = true;
        // Usage stats is only available on Android 5.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageManager localPackageManager = getPackageManager();
            ApplicationInfo localApplicationInfo = null;
            try {
                localApplicationInfo = localPackageManager.getApplicationInfo(getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                int m = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, localApplicationInfo.uid, localApplicationInfo.packageName);
                m = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, localApplicationInfo.uid, localApplicationInfo.packageName);
                // Only MODE_ALLOWED counts as granted; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT
                // all give false.
                if (m == AppOpsManager.MODE_ALLOWED) {
                    granted = true;
                } else {
                    granted= false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                granted=false;
            }
        }
        return granted;
    }

    public boolean hasOverlayPermission(){
        // Below Android M, drawing overlays needs no runtime grant, so the check short-circuits to
        // true; from M on, Settings.canDrawOverlays decides.
        boolean hasPermission= Build.VERSION.SDK_INT < Build.VERSION_CODES.M||Settings.canDrawOverlays(getApplicationContext());
        return hasPermission;
    }

    public void startPromptDelayed(){
        // PromptActivity starts 3000 ms after this call, through a Handler on the calling thread's
        // looper; nothing here cancels the post.
        final Intent i = new Intent(this, PromptActivity.class);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startActivity(i);
            }
        }, 3000);
    }

    public void showPermissionDialog(){
        // The dialog object is reused across calls, but its content is inflated again each time
        // and the four row fields are rebound to the new views, which onResume then updates.
        if (permissionDialog==null)
            permissionDialog=new CustomDialog(this,R.style.dialog);
        // Touches outside the dialog do not close it.
        permissionDialog.setCanceledOnTouchOutside(false);
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_permission,null);
        permissionDialog.setContentView(view);
        permissionDialog.show();
        screenPermissionText=(TextView)view.findViewById(R.id.tv_screen_permissioin);
        screenPermissionIcon=(ImageView)view.findViewById(R.id.iv_screen_permissioin);
        callPermissionText=(TextView)view.findViewById(R.id.tv_call_permissioin);
        callPermissionIcon=(ImageView)view.findViewById(R.id.iv_call_permissioin);

        if (hasOverlayPermission()){
            screenPermissionText.setVisibility(View.GONE);
            screenPermissionIcon.setVisibility(View.VISIBLE);
        }else {
            screenPermissionText.setVisibility(View.VISIBLE);
            screenPermissionIcon.setVisibility(View.GONE);
        }
        if (hasUsageStatsPermission()){
            callPermissionText.setVisibility(View.GONE);
            callPermissionIcon.setVisibility(View.VISIBLE);
        }else {
            callPermissionText.setVisibility(View.VISIBLE);
            callPermissionIcon.setVisibility(View.GONE);
        }

        // Each text row can be tapped only while its permission is missing, since the text is set
        // to GONE once the permission is granted. A tap opens the settings screen for that
        // permission and queues PromptActivity.
        callPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
                startPromptDelayed();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("权限","去开启权限");
            }
        });
        screenPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);
                startPromptDelayed();
            }
        });

    }
}
