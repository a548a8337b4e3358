/*
 * Checks storage read and write permissions. When both are granted on Marshmallow or later, it
 * asks the monitor service to refresh its items.
 */
package app.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import manager.lhy.com.filemanager.view.service.MonitorService;

public class StoragePermissionChecker {
    /**
     * Returns true below Marshmallow, or when both permissions are granted and a service was
     * given. Denied permissions only log their count and return false; a null service with both
     * permissions granted also returns false.
     */
    public static boolean checkStoragePermission(Context context, MonitorService service){
        boolean mRefreshListFlag = false;
        String[] needpermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] deniedPermissions = PermissionUtils.getInstance().filterDeniedPermissions(context, needpermissions);
            if(deniedPermissions.length > 0 && deniedPermissions != null){
                Log.i("sendMsg", "checkPermission: " + deniedPermissions.length);
            }else if(service != null){
                mRefreshListFlag = true;
                service.refreshItems();
            }
        } else {
            mRefreshListFlag = true;
        }
        return mRefreshListFlag;
    }
}
