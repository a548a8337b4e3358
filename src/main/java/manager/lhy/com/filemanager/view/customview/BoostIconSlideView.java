/*
 * Reuses the IconSlideView drop, socket and check sequence for the memory boost screen, taking its
 * views from a BoostAnimActivity instead of a CleanActivity.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.ArrayList;

import manager.lhy.com.filemanager.view.activity.BoostAnimActivity;

/**
 * The icon animation of the memory boost: the killed apps' icons drop into the socket, the check
 * is drawn, then the result panel is filled by BoostAnimActivity.refreshMemoryAndAds().
 */
public class BoostIconSlideView extends IconSlideView {

    public BoostIconSlideView(Context context) {
        super(context);
    }

    public BoostIconSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads rather than overrides the CleanActivity variant, because the parameter type
     * differs. It passes no star views, so nothing twinkles. Its Runnable reaches play() as
     * onFinish, so refreshMemoryAndAds() runs only after the result panel has been made visible.
     */
    public void setDrawableListIcon(ArrayList<Drawable> icons, final BoostAnimActivity activity, boolean animateIcons) {
        play(icons, activity.rlAbaisIconSocket, activity.ivAbaisSocket, activity.rlAbacpAnimCirProgress,
                activity.viewAbacpCheck, activity.rlAbafa, null, animateIcons, new Runnable() {
                    @Override
                    public void run() {
                        activity.refreshMemoryAndAds();
                    }
                });
    }
}
