/*
 * Shows the scan outcome for one installed app or file, which arrives as an MD5Entity under the
 * "entity" Intent extra, and lets the user remove it. bindEntity fills the header, then turns the
 * response's scans map into ScanResult rows in mList, which the inner ItemMd5ResultAdapter shows
 * when the response reports positives. The button either deletes the file at the entity's apk
 * path, or opens the system uninstall screen with request code 101. In the uninstall case,
 * onActivityResult checks whether the package is still installed to pick RESULT_OK or
 * RESULT_CANCELED. ButterKnife fills the view fields in onCreate, and bindEntity needs them to be
 * set.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lib.common.PackageUtils;
import app.ui.adapter.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.MD5Entity;
import manager.lhy.com.filemanager.model.bean.Scans;
import manager.lhy.com.filemanager.model.bean.VirusResponse;
import manager.lhy.com.filemanager.utils.Firebase;

public class MD5ResultActivity extends BaseActivity {

    /**
     * Created only in the risk branch of bindEntity, so it stays null when the safe text is shown.
     */
    private ItemMd5ResultAdapter adapter;

    /**
     * Set once in bindEntity. The click handler and onActivityResult both read it later.
     */
    private MD5Entity entity;
    /**
     * Keyed by scan engine name, with each value holding that engine's verdict.
     */
    private HashMap<String, Scans> scans;
    /**
     * Rows are added in the map's key iteration order. The adapter is handed this same list
     * object, not a copy.
     */
    private List<ScanResult> mList = new ArrayList<>();

    /**
     * One list row, pairing an engine name with its result text.
     */
    class ScanResult {
        String name;
        String result;

    }

    @BindView(R.id.iv_add)
    ImageView mIvAdd;
    @BindView(R.id.textView)
    TextView mTextView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.lv)
    ListView mLv;
    @BindView(R.id.tv_safe)
    TextView mTvSafe;
    @BindView(R.id.native_layout)
    FrameLayout mNativeLayout;
    @BindView(R.id.btn_uninstall)
    Button mBtnUninstall;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_md5_result);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        bindEntity();

    }

    protected void bindEntity() {
        // With no Intent the page closes without setting a result.
        if (getIntent() == null) {
            finish();
            return;
        }
        entity = getIntent().getParcelableExtra("entity");
        // A missing entity tells the caller the page was cancelled.
        if (entity == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        // An ApplicationInfo marks an installed app: icon and label come from the PackageManager,
        // and the button keeps its layout text. Otherwise it is a file, and the "type" extra only
        // picks the icon.
        if (entity.getApplicationInfo() != null) {
            mIvIcon.setImageDrawable(entity.getApplicationInfo().loadIcon(getPackageManager()));
            mTvName.setText(getPackageManager().getApplicationLabel(entity.getApplicationInfo()));
        } else {

            // For example ".zip" gives the zip icon and ".txt" the text icon, while ".com" and any
            // unlisted type share the generic file icon. Every file branch shows the path and
            // relabels the button as delete.
            switch (getIntent().getStringExtra("type")) {
                case ".zip":
                    mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_zip));
                    mTvName.setText(entity.getApkFile());
                    mBtnUninstall.setText(this.getResources().getString(R.string.delete));
                    break;
                case ".com":
                    mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_file));
                    mTvName.setText(entity.getApkFile());
                    mBtnUninstall.setText(this.getResources().getString(R.string.delete));
                    break;

                case ".txt":
                    mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_txt));
                    mTvName.setText(entity.getApkFile());
                    mBtnUninstall.setText(this.getResources().getString(R.string.delete));
                    break;
                default:
                    mIvIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_file));
                    mTvName.setText(entity.getApkFile());
                    mBtnUninstall.setText(this.getResources().getString(R.string.delete));
                    break;
            }

        }
        VirusResponse response = entity.getResponse();
        if (response != null) {
            // Any exception while reading scans is swallowed. Rows already added stay in mList.
            try {
                scans = response.getScans();
                if (scans != null) {
                    for (String name : scans.keySet()) {
                        ScanResult scanResult = new ScanResult();
                        scanResult.name = name;
                        scanResult.result = scans.get(name).getResult();
                        mList.add(scanResult);
                    }
                }
            } catch (Exception e) {
            }

        }


        // The list appears only when positives is above 0 and at least one row exists. For
        // example, positives 0 with 60 "safe" rows still shows the safe text and the gray button.
        if (response != null && response.getPositives() > 0 && mList != null && mList.size() != 0) {
            mLv.setVisibility(View.VISIBLE);
            mTvSafe.setVisibility(View.GONE);
            adapter = new ItemMd5ResultAdapter(this, mList);
            mLv.setAdapter(adapter);
            // View.setBackground exists only from API 16, so older devices keep the layout
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBtnUninstall.setBackground(getResources().getDrawable(R.drawable.bg_btn_red));
            }
            Firebase.getInstance(this).logEvent("show_activity", "md5_result", "has_risk");
        } else {
            mLv.setVisibility(View.GONE);
            mTvSafe.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBtnUninstall.setBackground(getResources().getDrawable(R.drawable.bg_btn_gray));
            }
            Firebase.getInstance(this).logEvent("show_activity", "md5_result", "no_risk");
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode:" + requestCode);
        System.out.println("resultCode:" + resultCode);

        // 101 is the request code used for the uninstall screen in onViewClicked. If the package
        // is still installed afterwards, the removal counts as failed.
        if (requestCode == 101) {
            boolean uninstalled = PackageUtils.isAppInstalled(this, entity.getApplicationInfo().packageName);
            if (uninstalled) {
                System.out.println("删除失败------>");
                setResult(RESULT_CANCELED);
                finish();
                Firebase.getInstance(this).logEvent("md5_result", "remove_error");
            } else {
                System.out.println("删除成功------>");
                Intent intents = new Intent();
                // The entity goes back to the caller so it can identify which item was removed.
                intents.putExtra("entity", entity);
                setResult(RESULT_OK, intents);
                finish();
                Firebase.getInstance(this).logEvent("md5_result", "remove_success");
            }
        }
    }

    @OnClick({R.id.iv_add, R.id.btn_uninstall, R.id.textView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The back icon closes the page without setting a result.
            case R.id.iv_add:
                finish();
                Firebase.getInstance(this).logEvent("md5_result", "click", "back");
                break;
            case R.id.textView:
                break;
            case R.id.btn_uninstall:
                // A non-empty apk path means the entity is a file. It is deleted and the entity
                // returned with RESULT_OK.
                String apkFile = entity.getApkFile();
                if (!TextUtils.isEmpty(apkFile)) {
                    File file = new File(apkFile);
                    file.delete();
                    Intent intents = new Intent().putExtra("entity", entity);
                    setResult(RESULT_OK, intents);
                    finish();
                } else {
                    // An empty path means an installed app. ACTION_DELETE with a "package:" URI
                    // opens the system uninstall dialog, and its outcome is handled in
                    // onActivityResult.
                    Intent intentUnInstall = new Intent();
                    Uri packageUri = Uri.parse("package:" + entity.getApplicationInfo().packageName);
                    intentUnInstall.setAction(Intent.ACTION_DELETE);
                    intentUnInstall.setData(packageUri);
                    startActivityForResult(intentUnInstall, 101);
                }
                // Logged for both the delete branch and the uninstall branch.
                Firebase.getInstance(this).logEvent("md5_result", "click", "uninstall");
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Lists ScanResult rows, one per scan engine, reading the list it was given at construction.
     */
    public class ItemMd5ResultAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private List<ScanResult> mList;

        public ItemMd5ResultAdapter(Context context, List<ScanResult> lists) {

            this.mContext = context;
            mLayoutInflater = LayoutInflater.from(this.mContext);
            mList = lists;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ScanResult getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A layout is inflated only when there is no recycled row. The ViewHolder stored as
            // its tag keeps the two TextView lookups for reuse.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_md5_result, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            initializeViews(getItem(position), (ViewHolder) convertView.getTag());

            return convertView;
        }


        /**
         * Holder Class
         */
        public class ViewHolder {
            private TextView nameView;
            private TextView resultView;

            /**
             * The parameter is the row's root view, used only for findViewById.
             */
            public ViewHolder(View mLayoutInflater) {
                this.nameView = (TextView) mLayoutInflater.findViewById(R.id.tv_name);
                this.resultView = (TextView) mLayoutInflater.findViewById(R.id.tv_result);
            }
        }

        private void initializeViews(ScanResult object, ViewHolder holder) {

            // String concatenation turns a null name or result into the text "null" instead of
            // failing.
            holder.nameView.setText("" + object.name);
            holder.resultView.setText("" + object.result);
            // Only the exact string "safe" is shown in dark text. Any other verdict, including
            // null, is shown in red.
            if ("safe".equals(object.result)) {
                holder.resultView.setTextColor(getResources().getColor(R.color.color_black_4e4e4e));
            } else {
                holder.resultView.setTextColor(getResources().getColor(R.color.color_red_ee4743));
            }


        }


    }


}
