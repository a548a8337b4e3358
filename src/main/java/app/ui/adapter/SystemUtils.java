/*
 * Gathers device and UI helpers. They report available and total memory in bytes and look up app
 * labels and icons through PackageManager. They also measure the screen and convert dp to pixels,
 * load an icon from an APK file and animate a lock icon. The rest read a text asset, start an
 * activity through IntentHelper, and read an ad-config switch through AdController. Each method is
 * static and keeps no state between calls.
 */
package app.ui.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import manager.lhy.com.filemanager.R;

public class SystemUtils {
    /**
     * 获取当前可用内存，返回数据以字节为单位。
     * 返回当前可用内存。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Math.abs guarantees the result is never negative.
        return Math.abs(mi.availMem);
    }


    /**
     * 获取当前设备的总内存，返回数据以字节为单位。
     * 返回当前总内存。
     *
     * @return 当前总内存。
     */
    public static long getTotalMemory() {
        // Stays 0 when reading or parsing fails, because every exception is swallowed.
        long result = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8 * 1024);
            // Only the first line is read, which on Linux is the MemTotal entry.
            String memString = bufferedReader.readLine();
            String[] keyValuePair = memString.split("\\s+");
            // For a line such as "MemTotal: 3891234 kB", splitting on whitespace gives
            // ["MemTotal:", "3891234", "kB"], so the value is 3891234 × 1024 = 3,984,623,616
            // bytes.
            result = Long.valueOf(keyValuePair[1]) * (long) 1024;
            bufferedReader.close();
        } catch (Exception e) {
        }
        return Math.abs(result);
    }

    /**
     * 根据pkgName判断当前应用是否安装及获取当前app的名称
     */
    public static String getAppLabel(Context context, String pkgName) {
        // Returns the empty string when pkgName is empty or the package is not installed.
        String appLabel = "";
        if (!TextUtils.isEmpty(pkgName)) {
            PackageManager pManager = context.getPackageManager();
            try {
                ApplicationInfo appInfo = pManager.getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);
                appLabel = pManager.getApplicationLabel(appInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appLabel;
    }


    // 得到屏幕宽度
    public static int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 得到屏幕高度
    public static int getScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Parses an APK file that need not be installed and returns its icon, or null when the archive
     * cannot be parsed or loading runs out of memory.
     */
    public static Drawable loadApkIcon(PackageManager pm, String packageArchiveName) {
        PackageInfo packageInfo = pm.getPackageArchiveInfo(packageArchiveName, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Points both source paths at the archive so that loadIcon reads resources from that
            // file.
            applicationInfo.sourceDir = packageArchiveName;
            applicationInfo.publicSourceDir = packageArchiveName;
            try {
                return applicationInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }




    /**
     * 根据包名获取应用图标
     */
    public static synchronized Drawable getAppIcon(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        Drawable drawable = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                final Context otherCtx =
                        context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                // Ordered from 640 down to 213 so that the sharpest available icon wins.
                int[] dpis = {640, 480, 320, 240, 213};
                for (int densityDpi : dpis) {
                    try {
                        drawable = otherCtx.getResources().getDrawableForDensity(packageInfo.applicationInfo.icon, densityDpi);
                        if (drawable != null) {
                            return drawable;
                        }
                    } catch (Resources.NotFoundException e) {
                    } catch (OutOfMemoryError e) {
                    }
                }
            } catch (Exception e1) {
            }
        }

        try {

            ApplicationInfo applicationInfo = null;
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);

            if (applicationInfo != null) {
                drawable = applicationInfo.loadIcon(packageManager);
            }

        } catch (PackageManager.NameNotFoundException e) {
        } catch (OutOfMemoryError e) {
        }
        if (drawable == null) {
            // Last fallback when the package is missing or every load failed.
            drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
        }

        return drawable;
    }

    public static void startLockAnimation(final View headView, final boolean isLock) {
        if (headView != null) {
            //旋转动画效果
            Animation rotateAnimation = new RotateAnimation(0, 360, headView.getWidth() / 2, headView.getHeight() / 2);
            rotateAnimation.setDuration(200);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (headView instanceof ImageView) {
                        ((ImageView) headView).setImageResource(isLock ? R.drawable.lock : R.drawable.open_lock);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            headView.startAnimation(rotateAnimation);
        }
    }

    public static String readAssetFile(String fileName, Context context) {
        BufferedReader bf = null;
        StringBuilder builder = new StringBuilder();
        try {
            //根据路径找到文件，并进行文件流的读取操作
            AssetManager am = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(am.open(fileName), "utf-8"));
            String line = null;
            // readLine strips line breaks, so the lines are joined with no separator.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the text read so far is returned, which is empty if the file could not
        // be opened.
        return builder.toString();

    }



    public static void startActivity(Context context, Class cls) {
        IntentHelper.start(context, new Intent(context, cls));
    }




    public static boolean isReadAdFailed(Context context) {

        final String readFailed = "if_read_ad_failed";
        // Returns true only when the config value is exactly "1"; the default "0" makes a missing
        // key read as false.
        String readFailedSwitch = AdController.getConfigValue(readFailed, "0");
        return "1".equals(readFailedSwitch);


    }

}
