/*
 * Runtime permission checks for an Activity or support Fragment, plus the overlay permission and
 * its settings screen. filterDeniedPermissions runs hasPermission once per requested permission.
 * All the checks are static; getInstance only supplies a shared instance they can also be called
 * through.
 */
package app.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * 权限检查工具类
 */

public class PermissionUtils {

    public static PermissionUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    public static class SingletonHolder {
        private static PermissionUtils instance = new PermissionUtils();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Object context, String permission) {
        boolean flag;
        if (context instanceof Activity) {
            flag = (ContextCompat.checkSelfPermission((Activity) context, permission) == PackageManager.PERMISSION_GRANTED);
        } else if (context instanceof Fragment) {
            // The fragment branch checks through the fragment's activity, and fails if the
            // fragment is not attached to an activity.
            flag = (ContextCompat.checkSelfPermission(((Fragment) context).getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            throw new RuntimeException("context is not a activity or fragment");
        }
        return flag;
    }
    /**
     * Returns the denied permissions in their input order. An empty result means all are granted,
     * and an empty input gives an empty array.
     */
    public static String[] filterDeniedPermissions(Object context,String[] permissions){
        ArrayList<String> list = new ArrayList();
        for(String permission : permissions){
            if(!hasPermission(context,permission)){
                list.add(permission);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * The overlay ("screen") permission the lock screen needs; below Marshmallow it is granted at
     * install time.
     */
    public static boolean hasScreenPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * The package URI opens the overlay setting for this app specifically.
     */
    public static void openScreenPermissionSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }

}
