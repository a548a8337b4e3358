/*
 * Shows a dialog with a spinning progress wheel that does not dim what lies behind it and ignores
 * touches outside it. Each show2 inflates a new layout and builds and shows a fresh dialog. show2
 * must therefore run before hide or isShowing, which otherwise find null fields.
 */
package manager.lhy.com.filemanager.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pnikosis.materialishprogress.ProgressWheel;

import manager.lhy.com.filemanager.R;

public class LoadingView {

    private AlertDialog dialog;
    private ImageView loadingImage;
    private ProgressWheel progressWheel;

    private Context mContext;
    private View mRootView;


    public LoadingView(Context context) {
        mContext = context;
    }


    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.loading, null);
        // show() ends the builder chain, so the dialog is already visible before the wheel is
        // configured in show2.
        dialog = new AlertDialog.Builder(mContext, R.style.TransparentDialog)
                .setView(mRootView)
                .show();
        Window window = dialog.getWindow();
        if (window != null) {
            // 2 = FLAG_DIM_BEHIND
            window.clearFlags(2);
        }
        dialog.setCanceledOnTouchOutside(false);
        loadingImage = (ImageView) mRootView.findViewById(R.id.loading);
        progressWheel = (ProgressWheel) mRootView.findViewById(R.id.progress);

    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Stops the wheel before dismissing; the dialog is not reused, and the next show2 builds
     * another.
     */
    public void hide() {
        loadingImage.setVisibility(View.GONE);
        progressWheel.stopSpinning();
        progressWheel.setVisibility(View.GONE);
        dialog.dismiss();
    }

    public void show2() {
        init();
        loadingImage.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
    }
}
