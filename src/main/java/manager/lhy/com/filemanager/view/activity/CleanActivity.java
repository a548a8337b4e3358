/*
 * Shows the screen after a cache clean. onCreate, which overrides BaseActivity's argument-free
 * hook, colours the status bar, sets the layout, creates the presenter and reads the cleaned size.
 * initView looks up every view used later. initData starts clearAllCache, whose success callback
 * appends the returned icons to the slide view, then fills the texts and loads a native ad.
 * initListener makes the back area close the screen. initData depends on the views from initView
 * and on appAction from onCreate.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.adapter.AdCallback;
import app.ui.adapter.AdController;
import app.ui.adapter.AdItem;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.StatusCallback;

import java.util.ArrayList;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.customview.CheckView;
import manager.lhy.com.filemanager.view.customview.IconSlideView;

public class CleanActivity extends BaseActivity {

    private IconSlideView iconSlideView;

    public RelativeLayout rlAbacpAnimCirProgress;

    public RelativeLayout rlAbaisIconSocket;

    public ImageView ivAbaisSocket;

    public TextView tvAbaisBoosttext;

    public CheckView viewAbacpCheck;

    public LinearLayout rlAbafa;

    private LinearLayout backLayout;
    private TextView memoryCleanedText;
    private TextView progressText;
    private FrameLayout adFrame;

    /**
     * Passed as the animate flag on every setDrawableListIcon call. It is never changed in this
     * class.
     */
    private boolean animateIcons = true;

    private FileOperationService appAction;

    private ArrayList<Drawable> iconDrawables;
    public float cleanedSize;

    private Activity activity;

    public ImageView starA;
    public ImageView starB;


    @Override
    protected void onCreate() {
        // setStatusBarColor exists only from API 21, so older devices keep the theme's colour.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
        }

        setContentView(R.layout.activity_clean);

        activity = this;
        appAction = new AppActionImpl(this);
        // A missing "size" extra gives 0f, which is shown as "0.0".
        cleanedSize = getIntent().getFloatExtra("size",0f);
    }

    @Override
    protected void initView() {
        iconSlideView = findViewById(R.id.view_confettiview);
        ivAbaisSocket = findViewById(R.id.iv_abais_socket);
        tvAbaisBoosttext = findViewById(R.id.tv_abacp_boosttext);
        rlAbaisIconSocket = findViewById(R.id.rl_abais_icon_socket);
        rlAbacpAnimCirProgress = findViewById(R.id.rl_abacp_anim_cir_progress);
        starA = findViewById(R.id.iv_star_a);
        starB = findViewById(R.id.iv_star_b);
        viewAbacpCheck = findViewById(R.id.view_abacp_check);
        rlAbafa = findViewById(R.id.rl_abafa);
        backLayout = findViewById(R.id.back);
        memoryCleanedText = findViewById(R.id.tv_abacp_boosttext2);
        progressText = findViewById(R.id.tv_abacpprogress2);
        adFrame = findViewById(R.id.fl_ad);

        // The result panel starts hidden. Nothing in this class shows it.
        rlAbafa.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {
        iconDrawables = new ArrayList<>();
        // The view gets the empty list at once and is given the same list again once icons arrive.
        iconSlideView.setDrawableListIcon(iconDrawables, this, animateIcons);

        appAction.clearAllCache(this, new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object object) {
                // A null result leaves the list empty. Otherwise the object is cast to
                // ArrayList<Drawable>, so the presenter must pass that type.
                if (object != null) {
                    ArrayList<Drawable> drawables = (ArrayList<Drawable>) object;
                    iconDrawables.addAll(drawables);
                    // Re-sent so the slide view picks up the icons just appended.
                    iconSlideView.setDrawableListIcon(iconDrawables, CleanActivity.this, animateIcons);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

        // Float-to-text concatenation, e.g. 12.5f shows as "12.5".
        progressText.setText(""+cleanedSize);
        memoryCleanedText.setText("Memory has been cleaned up");

        // The ad callback only defers to its parent, so a loaded ad triggers nothing extra here.
        AdController.showNativeAd(0, adFrame, "清理后", new AdCallback() {
            @Override
            public void onAdLoaded(AdItem object, int adSerial) {
                super.onAdLoaded(object, adSerial);
            }
        }, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initListener() {
        // Tapping the back area finishes the activity and returns to the previous screen.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
