/*
 * Manages the private vault: a two-page pager of VaultFragments for photos (page 0) and videos
 * (page 1). The page index doubles as the type passed to SelectImageFloderActivity and stored on
 * new folders. The floating menu either starts media selection for the current page or opens a
 * dialog that creates a hidden folder on external storage, records it in the VaultEntity table and
 * posts an UPDATE event so listeners refresh. Unless the isSHowPremission extra is false, initData
 * opens a permission dialog when screen permission or usage access is missing. onResume re-checks
 * both after the user returns and dismisses the dialog once both are granted.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.adapter.AdController;
import app.ui.adapter.EventBus;
import app.ui.adapter.FilePagerAdapter;
import app.ui.adapter.FileOperationService;
import app.common.FileRepository;
import app.ui.adapter.PermissionUtils;
import app.ui.adapter.VaultFragment;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.model.bean.VaultEntity;
import manager.lhy.com.filemanager.model.bean.VaultEntityDao;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.customview.CustomDialog;
import manager.lhy.com.filemanager.view.customview.IndicatorTabView;
import com.andexert.library.RippleView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class PrivacyFolderActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    @BindView(R.id.rv_back)
    RippleView rv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.itv)
    IndicatorTabView mItv;
    @BindView(R.id.vp)
    ViewPager mVp;
    @BindView(R.id.flm)
    FloatingActionsMenu mFlm;
    @BindView(R.id.flb_photo)
    FloatingActionButton mFlbPhoto;
    @BindView(R.id.flb_folder)
    FloatingActionButton mFlbFolder;
    @BindView(R.id.activity_photo_vault2)
    RelativeLayout mActivityPhotoVault2;

    private FilePagerAdapter pagerAdapter;
    private List<VaultFragment> mFragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    private AlertDialog folderDialog;
    /**
     * Latest text of the folder-name field, updated by the dialog's TextWatcher; clearing the
     * field resets it to an empty string.
     */
    private String name;
    public FileOperationService appAction;
    /**
     * Built once by showPermissionDialog and reused. onResume touches the four permission views
     * below only when this is non-null, which ensures they were assigned.
     */
    private CustomDialog permissionDialog;
    private TextView screenPermissionText,callPermissionText;
    private ImageView screenPermissionIcon,callPermissionIcon;
    private boolean showPermission = true;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_privacy_folder);
        ButterKnife.bind(this);
        appAction = new AppActionImpl(getApplicationContext());
        showPermission = getIntent().getBooleanExtra("isSHowPremission",true);
        
  AdController.preloadAd(0);
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.encrypred);
        // The fragment argument matches the page position: 0 is photos and 1 is videos, matching
        // the titles added next.
        mFragments.add(new VaultFragment(0));
        mFragments.add(new VaultFragment(1));
        pageTitles.add(getString(R.string.photos));
        pageTitles.add(getString(R.string.videos));
        pagerAdapter = new FilePagerAdapter(getSupportFragmentManager(), mFragments, pageTitles);
        mVp.setAdapter(pagerAdapter);
        mItv.bindViewPager(mVp);
        mVp.addOnPageChangeListener(this);
        mVp.setCurrentItem(0);
        // A limit of 5 is more than the two pages, so both fragments stay alive when switching
        // tabs.
        mVp.setOffscreenPageLimit(5);
    }

    @Override
    protected void initData() {
        if(showPermission){
            // The dialog opens if either permission is missing; both must be granted to skip it.
            if (!PermissionUtils.hasScreenPermission(this) || ! hasUsageStatsPermission()) {
                showPermissionDialog();
            }
        }

    }

    @Override
    protected void initListener() {
        rv_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Collapsing first keeps an expanded menu from carrying over to the new page.
        if (mFlm.isExpanded()) {
            mFlm.collapse();
        }
        // Only the photo button's icon changes with the page: the video icon on page 1, and the
        // photo icon on page 0 and any other position.
        switch (position) {
            case 0:
                mFlbPhoto.setIconDrawable(getResources().getDrawable(R.drawable.ic_menu_photo));
                break;
            case 1:
                mFlbPhoto.setIconDrawable(getResources().getDrawable(R.drawable.ic_menu_video));
                break;
            default:
                mFlbPhoto.setIconDrawable(getResources().getDrawable(R.drawable.ic_menu_photo));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.flb_photo, R.id.flb_folder})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flb_photo:
                Intent intent = new Intent(this, SelectImageFloderActivity.class);
                // Type 0 selects images and type 1 videos, following the current page.
                if (mVp.getCurrentItem() == 0) {
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.flb_folder:
                // Showing a dialog needs a live window, so the request is ignored once the
                // activity is finishing.
                if (!isFinishing()) {
                    showCreateFolderDialog();
                }
                break;
        }
    }

    public void showCreateFolderDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.dialog_vault_edit, null);
        // The AlertDialog is built from the first inflated view and reused on later calls.
        if (folderDialog == null) {
            folderDialog = new AlertDialog.Builder(this).setView(view)
                    .show();
        } else {
            folderDialog.show();
        }
        final EditText edit = (EditText) view.findViewById(R.id.playlist_edit);
        final TextView nickText = (TextView) view.findViewById(R.id.playlist_edit_count_tx);
        TextView cancleTx = (TextView) view.findViewById(R.id.cancel_tx);
        TextView sureTx = (TextView) view.findViewById(R.id.ok_tx);
        cancleTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit.getText().clear();
                folderDialog.dismiss();
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                name = editable.toString();
                int len = editable.length();
                // Shows the length against 30; for example, a 12-character name displays 12/30.
                nickText.setText(len + "/30");
            }
        });
        sureTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or unset name skips creation, but the field is still cleared and the
                // dialog dismissed below.
                if (name != null && name.length() > 0) {
                    int type = (mVp.getCurrentItem() == 0) ? 0 : 1;
                    // The dot prefix makes a hidden directory: the name trip gives <storage
                    // root>/.trip.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + name;
                    // The directory is created before the duplicate check, so an existing name
                    // still reaches this call.
                    FileRepository.createVaultFolder(path);
                    boolean isExist = false;
                    // Only folders of the same type are compared, so a photo folder and a video
                    // folder may share a name.
                    List<VaultEntity> vaultEntityList = FileManagerApplication.getVaultEntityDao().queryBuilder().where(VaultEntityDao.Properties.Type.eq(type)).list();
                    for (VaultEntity vaultEntity : vaultEntityList) {
                        // OR-ing keeps the flag true once any entry matches.
                        isExist = name.equals(vaultEntity.getName()) || isExist;
                    }
                    if (isExist) {
                        showToast("文件夹已存在");
                    } else {
                        // The new row carries a null id, the name, the path, 0 and the page type.
                        // After the insert, the UPDATE event lets vault views reload.
                        VaultEntity folder = new VaultEntity(null, name, path, 0, type);
                        FileManagerApplication.getVaultEntityDao().insert(folder);
                        showToast("文件夹已创建");
                        //刷新
                        RxBusBean rxBusBean = new RxBusBean("UPDATE", "");
                        EventBus.getInstance().post(rxBusBean);
                    }

                }
                // Clearing the text fires afterTextChanged, which resets name so the next dialog
                // starts empty.
                edit.getText().clear();
                folderDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, such as coming back from a settings page opened by
        // the dialog, so the rows show permissions granted in the meantime.
        if (permissionDialog != null){
            if(permissionDialog.isShowing()) {
                if(PermissionUtils.hasScreenPermission(this)){
                    //用户同意权限
                    screenPermissionText.setVisibility(View.GONE);
                    screenPermissionIcon.setVisibility(View.VISIBLE);
                }else{
                    screenPermissionText.setVisibility(View.VISIBLE);
                    screenPermissionIcon.setVisibility(View.GONE);;
                }
                if(hasUsageStatsPermission()){
                    callPermissionText.setVisibility(View.GONE);
                    callPermissionIcon.setVisibility(View.VISIBLE);
                }else{
                    callPermissionText.setVisibility(View.VISIBLE);
                    callPermissionIcon.setVisibility(View.GONE);
                }
                // The dialog closes here only when both checks pass; otherwise it stays open with
                // the missing row still offered.
                if(hasUsageStatsPermission() && PermissionUtils.hasScreenPermission(this)){
                    permissionDialog.dismiss();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean hasUsageStatsPermission() {
        // Usage access is not checked below Lollipop and is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // Checks the usage-stats app op for this app's own uid and package. Only
                // MODE_ALLOWED counts, so default or ignored modes return false.
                int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
                mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
                return (mode == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }else {
            return true;
        }
    }

    public void showPermissionDialog(){
        // The dialog object is created once, but fresh content is inflated on each call and the
        // four permission views are rebound to it.
        if(permissionDialog == null){
            permissionDialog = new CustomDialog(this, R.style.dialog);
        }
        // Touches outside the dialog do not close it.
        permissionDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null);
        permissionDialog.setContentView(view);
        permissionDialog.show();
        screenPermissionText = (TextView) view.findViewById(R.id.tv_screen_permissioin);
        screenPermissionIcon = (ImageView) view.findViewById(R.id.iv_screen_permissioin);
        callPermissionText= (TextView) view.findViewById(R.id.tv_call_permissioin);
        callPermissionIcon = (ImageView) view.findViewById(R.id.iv_call_permissioin);
        // Each row shows its tap-to-grant text while the permission is missing and its icon once
        // granted; onResume repeats the same logic.
        if(PermissionUtils.hasScreenPermission(this)){
            screenPermissionText.setVisibility(View.GONE);
            screenPermissionIcon.setVisibility(View.VISIBLE);
        }else{
            screenPermissionText.setVisibility(View.VISIBLE);
            screenPermissionIcon.setVisibility(View.GONE);;
        }

        if(hasUsageStatsPermission()){
            callPermissionText.setVisibility(View.GONE);
            callPermissionIcon.setVisibility(View.VISIBLE);
        }else{
            callPermissionText.setVisibility(View.VISIBLE);
            callPermissionIcon.setVisibility(View.GONE);
        }

        callPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent=new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                    // Queues PromptActivity to open 3 seconds after the settings page is
                    // requested.
                    openPromptDelayed();
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("权限","去开启权限");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        screenPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.openScreenPermissionSettings(PrivacyFolderActivity.this);
            }
        });

    }
    public void openPromptDelayed() {
        final Intent intent = new Intent(PrivacyFolderActivity.this, PromptActivity.class);
        // The Handler binds to the calling thread's looper, which is the main thread here because
        // this runs from a click.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PrivacyFolderActivity.this.startActivity(intent);
            }
        }, 3000);
    }
}
