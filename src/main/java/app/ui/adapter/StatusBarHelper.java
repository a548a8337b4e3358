/*
 * Lets activity content extend under a translucent status bar. Each method sets
 * FLAG_TRANSLUCENT_STATUS and marks the first child of the content frame to fit system windows, so
 * that child is padded below the bar. The color and drawable variants then set that child's
 * background, which also fills the padded strip under the bar.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 修改状态栏的工具类
 */
@SuppressWarnings("ConstantConditions")
public class StatusBarHelper {

    public static View translucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        //半透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View originView = contentView.getChildAt(0);

        // Returns null when the content frame has no child yet, for example before setContentView.
        if (originView != null) {
            originView.setFitsSystemWindows(true);
            return originView;
        }
        return null;
    }

    public static void setStatusBarColor(Activity activity,
                                         @ColorInt int statusColor
    ) {
        try {
            Window window = activity.getWindow();
            //半透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View originView = contentView.getChildAt(0);

            if (originView != null) {
                originView.setFitsSystemWindows(true);
            }

            // With no child, originView is null, so this call throws NullPointerException, which
            // the catch below logs and swallows.
            originView.setBackgroundColor(statusColor);

        } catch (Exception exception) {
            Log.e("StatusColorUtils", "setColor: 本次设置失败");
            exception.printStackTrace();
        }

    }

    public static void setStatusBarDrawable(Activity activity,
                                            Drawable drawable) {
        try {
            Window window = activity.getWindow();
            //半透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View originView = contentView.getChildAt(0);

            if (originView != null) {
                originView.setFitsSystemWindows(true);
            }

            // Null handling is the same as in setStatusBarColor; the drawable replaces the child's
            // whole background.
            originView.setBackground(drawable);

        } catch (Exception exception) {
            Log.e("StatusColorUtils", "setColor: 本次设置失败");
            exception.printStackTrace();
        }

    }


}
