/*
 * Builds a layout animation in which a view group's children fade in and slide in from the right,
 * one after another.
 */
package app.ui.adapter;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutAnimations {


    /**
     * 创建一个动画controller
     *
     * @return 返回这个动画 controller
     */
    public static LayoutAnimationController createLayoutAnimation() {

        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300); // in msec
        set.addAnimation(animation);
        // A from-X of 1.0 relative to self starts each child one own width to the right; there is
        // no vertical movement.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(500);
        set.addAnimation(animation);
        // The set lasts as long as its longer child, 500 ms, so a delay of 0.5 starts each child
        // about 250 ms after the previous one.
        final LayoutAnimationController
                controller = new LayoutAnimationController(set, 0.5f);

        return controller;
    }
}
