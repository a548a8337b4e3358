/*
 * Builds a list of running apps with their private dirty memory, each entry marked checked.
 * getProcessList picks the source by SDK level: running services from 24 on, the AndroidProcesses
 * library from 21, and ActivityManager processes below that. It then sorts the list by memory,
 * largest first. The two process-based methods drop processes under 1 MiB and names matching
 * system or own-app patterns, and they merge entries by app name, summing memory. The
 * service-based method keeps one entry per app label and falls back to a random handful of
 * installed non-system apps when nothing qualifies.
 */
package app.ui.adapter;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.ProcessInfo;

public class ProcessUtils {
    /**
     * 获取正在运行的进程列表
     *
     * @param context 上下文对象
     * @return 正在运行的进程列表
     */
    public static ArrayList<ProcessInfo> getRunningProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取packageManager
        PackageManager packageManager = context.getPackageManager();
        // When this call yields null, the result is an empty list.
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        ArrayList<ProcessInfo> processInfos = new ArrayList<>();
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : procList) {
                ProcessInfo processInfo = new ProcessInfo();
                String processName = appProcessInfo.processName;
                // Every entry starts checked, so all listed apps are selected by default.
                processInfo.setChecked(true);
                //通过进程id获取进程占用内存的信息
                int pid = appProcessInfo.pid;
                // One pid is passed per call, so processMemoryInfo[0] belongs to this process.
                Debug.MemoryInfo[] processMemoryInfo = manager.getProcessMemoryInfo(new int[]{pid});
                // Total private dirty is in kB, and multiplying by 1024 gives bytes. A process
                // with 512 kB (524,288 bytes) is below 1,048,576 and is skipped.
                long totalPrivateDirty = processMemoryInfo[0].getTotalPrivateDirty() * 1024;
                if (totalPrivateDirty < 1024 * 1024) {
                    continue;
                }
                processInfo.setMemSize(totalPrivateDirty);
                // Strips a sub-process suffix so that "com.example:remote" maps to its package
                // "com.example" for lookup and merging.
                if (processName.contains(":")) {
                    processName = processName.split(":")[0];
                }
                // These are substring tests, not exact names. Any name containing "android",
                // "input", "home" and so on is skipped, so "com.example.homework" is dropped too,
                // as is this app's own package.
                if (processName.contains("com.android")
                        || processName.contains("cm.security")
                        || processName.contains("android")
                        || processName.contains("launcher")
                        || processName.contains("input")
                        || processName.contains("home")
                        || processName.contains(FileManagerApplication.getInstance().getPackageName())) {
                    continue;
                }
                processInfo.setPackName(processName);
                try {
                    // The stripped name is used as a package name. When no package has that name,
                    // the process name and the default launcher icon are shown instead.
                    PackageInfo packageInfo = packageManager.getPackageInfo(processName, 0);
                    Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                    processInfo.setAppIcon(icon);
                    String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    processInfo.setAppName(appName);
                } catch (PackageManager.NameNotFoundException e) {
                    processInfo.setAppName(processName);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
                    processInfo.setAppIcon(drawable);
                }
                // Merging is by displayed app name, not by package. Processes of 30 MB and 10 MB
                // with the same label become one entry of 40 MB, and the second ProcessInfo is
                // discarded.
                boolean isHasOne = false;
                if (processInfos != null && processInfos.size() > 0) {
                    for (ProcessInfo processBean1 : processInfos) {
                        if (processBean1.getAppName().equals(processInfo.getAppName())) {
                            processBean1.setMemSize(processBean1.getMemSize() + totalPrivateDirty);
                            isHasOne = true;
                            break;
                        }
                    }
                }
                // Only the first process seen for each name adds a new entry, so before sorting
                // the list follows the order of first appearance.
                if (!isHasOne) {
                    processInfos.add(processInfo);
                }
            }
        }
        return processInfos;
    }

    /**
     * Same filtering and merging as getRunningProcesses, but the process list comes from
     * AndroidProcesses instead of ActivityManager.
     */
    public static ArrayList<ProcessInfo> getRunningProcessesLegacy(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取packageManager
        PackageManager packageManager = context.getPackageManager();
        //获取手机内所有的进程
        List<AndroidAppProcess> procList = AndroidProcesses.getRunningAppProcesses();
        ArrayList<ProcessInfo> processInfos = new ArrayList<>();
        if (procList != null) {
            for (AndroidAppProcess appProcessInfo : procList) {
                ProcessInfo processInfo = new ProcessInfo();
                String processName = appProcessInfo.name;
                processInfo.setChecked(true);
                //通过进程id获取进程占用内存的信息
                int pid = appProcessInfo.pid;
                Debug.MemoryInfo[] processMemoryInfo = manager.getProcessMemoryInfo(new int[]{pid});
                // Here 1024L makes the kB-to-bytes product a long multiplication.
                long totalPrivateDirty = processMemoryInfo[0].getTotalPrivateDirty() * 1024L;
                if (totalPrivateDirty < 1024 * 1024) {
                    continue;
                }
                processInfo.setMemSize(totalPrivateDirty);
                if (processName.contains(":")) {
                    processName = processName.split(":")[0];
                }
                if (processName.contains("com.android")
                        || processName.contains("cm.security")
                        || processName.contains("android")
                        || processName.contains("launcher")
                        || processName.contains("input")
                        || processName.contains("home")
                        || processName.contains(FileManagerApplication.getInstance().getPackageName())) {
                    continue;
                }
                processInfo.setPackName(processName);
                try {
                    // getApplicationInfo is used here, while the ActivityManager variant goes
                    // through getPackageInfo. Both take the icon and label from the same kind of
                    // ApplicationInfo.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processName, 0);
                    Drawable icon = applicationInfo.loadIcon(packageManager);
                    processInfo.setAppIcon(icon);
                    String appName = applicationInfo.loadLabel(packageManager).toString();
                    processInfo.setAppName(appName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    processInfo.setAppName(processName);
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
                    processInfo.setAppIcon(drawable);
                }
                boolean isHasOne = false;
                if (processInfos != null && processInfos.size() > 0) {
                    for (ProcessInfo processBean1 : processInfos) {
                        if (processBean1.getAppName().equals(processInfo.getAppName())) {
                            processBean1.setMemSize(processBean1.getMemSize() + totalPrivateDirty);
                            isHasOne = true;
                            break;
                        }
                    }
                }
                if (!isHasOne && processInfo != null) {
                    processInfos.add(processInfo);
                }
            }
        }
        return processInfos;
    }

    /**
     * 用于获取正在运行的服务
     *
     * @param context 上下文对象
     * @return 正在运行的服务所属的应用列表，为空时返回随机的已安装应用
     */
    public static ArrayList<ProcessInfo> getRunningServices2(Context context) {
        ActivityManager activityManager = (ActivityManager)
                FileManagerApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // At most 50 services are examined.
        List<ActivityManager.RunningServiceInfo> runningServices =
                activityManager.getRunningServices(50);
        System.out.println(runningServices.size());
        ArrayList<ProcessInfo> processBeans = new ArrayList<>();
        // This label lets the duplicate check below skip straight to the next service.
        processBeanLoop:
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            // 获取pid
            int pid = serviceInfo.pid;
            // 获取UID 即应用程序的UID
            int uid = serviceInfo.uid;
            // 获取进程名
            String processName = serviceInfo.process;
            // 获取开始的时间
            long activeSince = serviceInfo.activeSince;
            // 获取启动次数
            int clientCount = serviceInfo.clientCount;
            // 获取启动服务的组件名
            ComponentName serviceName = serviceInfo.service;
            // 获取服务的类名
            String className = serviceName.getShortClassName();
            // 获取包名
            String packageName = serviceName.getPackageName();
            // Any package that PackageManager cannot find is skipped silently by the empty catch.
            final PackageManager pm = FileManagerApplication.getInstance().getPackageManager();
            try {
                ApplicationInfo ai = null;
                ai = pm.getApplicationInfo(packageName, 0);
                ProcessInfo processBean = new ProcessInfo();
                processBean.setChecked(true);
                Drawable icon = ai.loadIcon(pm);
                processBean.setAppIcon(icon);
                processBean.setPackName(packageName);
                // The label comes from getAppLabel, which does its own lookup with GET_META_DATA.
                processBean.setAppName(getAppLabel(FileManagerApplication.getInstance(), packageName));
                final ActivityManager activityManager2 = (ActivityManager)
                        FileManagerApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                // Memory is read for the service's hosting pid, so services that share a process
                // report the same figure. A service under 1 MiB is skipped.
                final Debug.MemoryInfo[] processMemoryInfo = activityManager2.getProcessMemoryInfo(new int[]{pid});
                long totalPrivateDirty = processMemoryInfo[0].getTotalPrivateDirty() * 1024;
                if (totalPrivateDirty < 1024 * 1024) {
                    continue;
                }
                processBean.setMemSize(totalPrivateDirty);
                // Unlike the process methods, a later service of an app already listed is dropped
                // without adding its memory, so the first qualifying service's figure stands.
                // Labels are compared, so apps that share a label collapse to one entry.
                if (processBeans != null && processBeans.size() > 0) {
                    for (ProcessInfo processBean1 : processBeans) {
                        if (processBean1.getAppName().equals(getAppLabel
                                (FileManagerApplication.getInstance(), serviceName.getPackageName()))) {
                            continue processBeanLoop;
                        }
                    }
                }
                if (processBean != null) {
                    processBeans.add(processBean);
                }
            } catch (final PackageManager.NameNotFoundException e) {
            }
        }
        // When no service qualifies, random installed apps fill the list instead, so the result is
        // empty only if that fallback finds no non-system package.
        if (processBeans.size() == 0) {
            processBeans = getInstalledApps(context);
        }
        return processBeans;
    }

    /**
     * Returns up to six user-installed apps in random order. The check runs before each add and
     * stops only once more than five are held, which is at six.
     */
    public static ArrayList<ProcessInfo> getInstalledApps(Context context) {
        ArrayList<ProcessInfo> processInfos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        //获取设备上所有已安装的程序包
        List<PackageInfo> packinfos = pm.getInstalledPackages(0);
        //打乱列表顺序
        shuffle(packinfos);
        for (PackageInfo info : packinfos) {
            if (processInfos != null && processInfos.size() > 5) {
                break;
            }
            ProcessInfo tmpInfo = new ProcessInfo();
            // A clear FLAG_SYSTEM bit marks a non-system app. System packages are passed over and
            // do not count toward the limit.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                tmpInfo.setChecked(true);
                Drawable drawable = null;
                // Loading a large icon can exhaust memory. The OutOfMemoryError is caught and a
                // default icon is used, and System.gc is requested after each app is added.
                try {
                    //应用程序的图标
                    drawable = info.applicationInfo.loadIcon(pm);
                } catch (OutOfMemoryError error) {
                    drawable = context.getDrawable(R.mipmap.ic_launcher_default);
                }
                tmpInfo.setAppIcon(drawable);
                //应用程序的名字
                String appName = info.applicationInfo.loadLabel(pm).toString();
                tmpInfo.setAppName(appName);
                //获取该应用程序的包
                String packName = info.packageName;
                tmpInfo.setPackName(packName);

                System.out.println("---------------------------");
                System.out.println("程序的名字:" + appName);
                System.out.println("程序的包名:" + packName);

                if (tmpInfo != null) {
                    processInfos.add(tmpInfo);
                }
                System.gc();
            }
        }
        return processInfos;
    }

    /**
     * Shuffles in place: each position i is swapped with a random index in [0, size). The list
     * must support set, and an empty list is left unchanged.
     */
    public static <T> void shuffle(List<T> list) {
        //产生随机种子，并进行数据打乱
        int length = list.size();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            int j = random.nextInt(length);
            Collections.swap(list, i, j);
        }
    }

    /**
     * Returns the application label for the package, or null when the package is not installed; in
     * that case the exception's stack trace is printed.
     */
    public static String getAppLabel(Context context, String packageName) {
        String appLabel = null;
        final PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            appLabel = pm.getApplicationLabel(ai).toString();
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLabel;
    }


    /**
     * 获取在运行的进程列表
     *
     * @param context 上下文对象
     * @return 在运行的进程列表
     */
    public static List<ProcessInfo> getProcessList(Context context) {
        // The default Locale is switched to US while the lists are built and is restored before
        // sorting.
        Locale originLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        List<ProcessInfo> processInfos = null;
        if (Build.VERSION.SDK_INT >= 24) {
            processInfos = getRunningServices2(context);
        } else if (Build.VERSION.SDK_INT >= 21) {
            processInfos = getRunningProcessesLegacy(context);
        } else {
            processInfos = getRunningProcesses(context);
        }
        Locale.setDefault(originLocale);
        //按占用内存从大到小排序
        Collections.sort(processInfos, new Comparator() {
            /**
             * Compares the two specified objects to determine their relative
             * ordering. The ordering imposed by the comparator should be a <i>total
             * ordering</i>.
             *
             * @param lhs the first object to compare.
             * @param rhs the second object to compare.
             * @return an integer &lt; 0 if {@code lhs} is less than {@code rhs}, 0 if they are
             * equal, and &gt; 0 if {@code lhs} is greater than {@code rhs}.
             * @throws ClassCastException if objects of the type cannot be compared by this comparator.
             */
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMemSize((ProcessInfo) lhs, (ProcessInfo) rhs);
            }

            public int compareMemSize(ProcessInfo lhs, ProcessInfo rhs) {
                int result = 0;
                // Larger memory sorts first: 50 MB against 20 MB gives num > 0 and therefore -1.
                // The method returns signs rather than num because num is a long and would not fit
                // an int.
                long num = lhs.getMemSize() - rhs.getMemSize();
                if (num > 0) {
                    result = -1;
                } else if (num < 0) {
                    result = 1;
                } else {
                    result = 0;
                }
                return result;
            }
        });
        return processInfos;
    }
}
