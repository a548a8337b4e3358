/*
 * Decides whether a pushed topic message should start a cloud dialog, and starts the components
 * that show it. handleTopicMessage reads the ad config and the per-day limits held by
 * FileManagerApplication. It checks an hour window, a shown-count cap, a minimum interval and a
 * total ad cap, and only when all of them pass does it start MonitorService with type 1.
 * startTempDialog either opens TempActivity or, when the user is busy or the screen is off, only
 * sets the ad-prepared flag in AppSettings. startMonitorService is the shared way to start
 * MonitorService with its type and show extras.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AdCountBean;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.activity.TempActivity;
import manager.lhy.com.filemanager.view.service.MonitorService;

public class DialogHelper {



    public static void handleTopicMessage(Context mContext, String topic) {
        // Any other topic is ignored without logging.
        if ("/topics/FileManagerDialog".equals(topic)) {
            if (FileManagerApplication.getInstance().getCodeBean() == null) {
                Firebase.getInstance(mContext).logEvent("获取广告配置","失败");
                Log.i("dialog-->", "startSomething: 失败");
                return;
            }
            int currentHour = DateUtils.getCurrentHour();
            int startTime = FileManagerApplication.getInstance().getCodeBean().getStart_time();
            int endTime = FileManagerApplication.getInstance().getCodeBean().getEnd_time();
            Log.i("dialog-->", "startSomething: "+currentHour+"  "+startTime+"  "+endTime
            );
            // The start hour is exclusive and the end hour inclusive: with start 8 and end 22,
            // hour 8 fails and hours 9 through 22 pass.
            boolean isInTime = currentHour > startTime && currentHour <= endTime;
            if (isInTime) {
                int index = DateUtils.getDaysSinceStoredDate();
                List<AdCountBean> tempList = FileManagerApplication.getInstance().getAdCountList();
                if (tempList == null || tempList.size() < 1) {
                    Firebase.getInstance(mContext).logEvent("获取广告配置","失败");
                    Log.i("dialog-->", "startSomething:tempList 失败");
                    return;
                }
                // Days past the end of the list reuse the last entry: with three entries, day 5
                // gives index 2.
                if (index >= tempList.size()) {
                    index = tempList.size() - 1;
                }
                long lastCloudDialogTime = AppSettings.getLastCloudDialogTime();
                // Minutes from the config are turned into milliseconds, so 30 gives 1,800,000.
                long time = tempList.get(index)
                        .getDialog_time_() * 60 * 1000;
                int showCloudDialogCount = AppSettings.getShowDialogCount();
                int dialog_ = tempList.get(index).getDialog_();
                int total = AdController.getTotalAdCount();
                int availTotal = tempList.get(index).getTotle();
                Log.i("dialog-->", "startSomething: lastShowTime" + lastCloudDialogTime + "  time" + time +
                        "  showCloudDialogCount" + showCloudDialogCount + "  availableCount" + dialog_+
                "  total"+total+"  availTotal"+availTotal);
                Firebase.getInstance(mContext).logEvent("云通知基本信息", "云信息：国家码="+AppSettings.getCountryCode()+",已展示数量="+showCloudDialogCount+",允许展示数量="+
                dialog_+",上一次展示时间="+lastCloudDialogTime);
                // All three limits must hold: the shown count is below the day's allowance, at
                // least the interval has passed since the last shown dialog, and the total ad
                // count is below the day's total.
                if (showCloudDialogCount < dialog_ && System.currentTimeMillis() - lastCloudDialogTime >= time&&
                        total < availTotal) {
                    // A failure to start the service is only printed, and the event below is still
                    // logged.
                    try {
                        startMonitorService(1, tempList.get(index).isDialog_need_ad());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Firebase.getInstance(mContext).logEvent("云弹窗", "接收到定时云弹窗");
                } else {
                    Firebase.getInstance(mContext).logEvent("云弹窗", "接收到定时云弹窗达到上限");
                }
            }
        }


    }


    public static void startTempDialog(Context mContext, int timedialogtype) {
        Log.i("dialog-->", "startSomething: "+FileManagerApplication.appForeground+"  "+AppSettings.isScreenOff()+"  "+
        AppConstants.isLoading);
        // When the app is in front, the screen is off or something is loading, no activity is
        // opened and only the prepared flag is set.
        if (FileManagerApplication.appForeground || AppSettings.isScreenOff() || AppConstants.isLoading) {

            AppSettings.setAdPreparedSuccess(true);
        } else {
            Intent dialogIntent = new Intent(mContext, TempActivity.class);
            // NEW_TASK lets the activity start from a context that is not an Activity, such as a
            // service.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogIntent.putExtra("dialogType", 3);
            mContext.startActivity(dialogIntent);
        }
    }



    public static void startMonitorService(int type, boolean showDialog) {
        // Does nothing when the application instance is not yet available.
        if(FileManagerApplication.getInstance() != null) {
            Intent intent = new Intent(FileManagerApplication.getInstance(), MonitorService.class);
            intent.putExtra("FirebaseMessagingType", type);
            intent.putExtra("FirebaseMessagingShow", showDialog);
            IntentHelper.startService(FileManagerApplication.getInstance(), intent);
        }
    }

}
