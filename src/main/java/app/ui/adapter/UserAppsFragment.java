/*
 * Loads installed apps through AppActionImpl and lists them, letting the user select several to
 * lock, uninstall or share, or open a properties dialog for one app. Each loaded AppInfo arrives
 * through a ResultCallback and is posted to the handler with a 200 ms delay. The handler appends
 * it to apps and adds its size to a running total. The fragment also subscribes to the EventBus
 * subject and reacts to string intents that leave selection mode, drop an uninstalled package,
 * switch between grid and list layout, sort, and run searches. Every adapter is built over the
 * apps list, so each handler mutates that list and then notifies the adapter.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.AppInfo;
import manager.lhy.com.filemanager.model.bean.AppLockBean;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.activity.AppLockActivity;

import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class UserAppsFragment extends BaseLazyFragment implements AppListAdapter.OnItemClickListener
{
    private TextView size;

    private RecyclerView recyclerView;

    private LinearLayout nofile;

    /**
     * Set from a FragmentChange event and passed to each new AppListAdapter; it chooses between a
     * 4-column grid and a vertical list.
     */
    private boolean gridMode;

    /**
     * Becomes true after a long press and false after an AppActivityToOneExit event; it decides
     * whether an item click toggles selection or opens the properties dialog.
     */
    private boolean selectMode;

    /**
     * Set by AppUserAppsFragmentSearch events; search-content events are ignored unless it is
     * true.
     */
    private boolean searching;

    private AppListAdapter adapter;

    private Button selectAllButton;

    private LinearLayout bottom_item;

    private LinearLayout lockLayout;

    private LinearLayout copyLayout;

    private LinearLayout uninstallLayout;

    private LinearLayout shareLayout;

    private ImageView lockIcon;

    private ImageView uninstallIcon;

    private ImageView share_iv;

    private LinearLayout search_layout;

    /**
     * The list every adapter instance is built on. It is reassigned in bindViews and again in
     * initData before the first adapter exists, and after that this class only changes it in
     * place.
     */
    private List<AppInfo> apps;

    /**
     * Snapshot of apps taken when a search starts; each query restarts from it, and ending the
     * search restores apps from it.
     */
    private List<AppInfo> searchBackup;

    /**
     * The properties dialog last opened by showProperties; an uninstall event dismisses it and
     * clears this field.
     */
    private AlertDialog dialog;

    /**
     * Subscription made in initData and released in onDestroyView.
     */
    private Subscription busSubscription;

    /**
     * Flipped only by the select-all button, which reads it to decide whether to select or clear
     * every item.
     */
    private boolean allSelected = false;

    /**
     * Running total of getApkSize over the apps added by the handler; it feeds the size label.
     */
    private float apkSize;

    /**
     * Set in initData to an AppActionImpl and used for both loading and searching.
     */
    private FileOperationService appAction;

    /**
     * A Handler bound to the looper of the thread that constructs the fragment; loader results
     * pass through it so that list and label updates run on that thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // what 1 is the only message kind, sent from onResult in initData, and msg.obj holds
            // one AppInfo.
            if(msg.what == 1)
            {
                AppInfo appInfo = (AppInfo) msg.obj;
                apps.add(appInfo);
                adapter.notifyDataSetChanged();
                apkSize += appInfo.getApkSize();
                // Example: with 2 apps totaling 10 MB already shown, adding a 5 MB app makes the
                // label read 3 apps with the 15 MB total as formatted by
                // FileSizeUtils.formatSizeAuto.
                size.setText(apps.size() + " apps(" + FileSizeUtils.formatSizeAuto(apkSize) + ")");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With a null parent, the container's layout params are not applied to the root.
        View root = inflater.inflate(R.layout.fragment_userapp, null);
        // Order matters: initData uses the views found by bindViews, and setListeners acts on the
        // adapter created in initData.
        bindViews(root);
        initData();
        setListeners();
        return root;
    }

    @Override
    public void onDestroyView()
    {
        // The subscription's callback touches this fragment's views, so unsubscribing here stops
        // events from reaching views that are being destroyed.
        if (busSubscription != null && !busSubscription.isUnsubscribed())
        {
            busSubscription.unsubscribe();
        }
        busSubscription = null;
        super.onDestroyView();
    }

    @Override
    public void lazyLoad()
    {

    }

    private void setListeners()
    {
        // This touch listener only handles long presses; short taps reach onItemClick through the
        // adapter listener set in setGridLayout or setLinearLayout.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new RecyclerItemTouchListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {

            }

            @Override
            public void onItemLongClick(View view, int position)
            {
                // Entering selection mode shows the select-all button and the bottom action bar,
                // and redraws the items with their selection state.
                selectMode = true;
                selectAllButton.setVisibility(View.VISIBLE);
                bottom_item.setVisibility(View.VISIBLE);
                adapter.setSelectionMode(selectMode);
                adapter.notifyDataSetChanged();

                // Announces selection mode on the shared bus with intent AppUserAppsFragment and
                // no message, so other subscribers can react.
                RxBusBean bean = new RxBusBean("AppUserAppsFragment", null);
                EventBus.getInstance().post(bean);
            }
        }));

        lockLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("AppUserApps", "click lock");

                boolean isPackageExist = false;
                ArrayList<String> packageNameList = new ArrayList<>();
                // Loads every stored AppLockBean so that each selected app can be checked against
                // the packages already locked.
                List<AppLockBean> beans = FileManagerApplication.getAppLockBeanDao().queryBuilder().list();

                for (int i = 0; i < apps.size(); i++)
                {
                    if (apps.get(i).isSelect())
                    {
                        // Reset for each selected app, so one already-locked package does not
                        // affect the apps after it.
                        isPackageExist = false;
                        for(int j = 0; j < beans.size(); j++)
                        {
                            if(apps.get(i).getApkPackageName().equals(beans.get(j).getPackageName()))
                            {
                                isPackageExist = true;
                                // An already-locked package is reported with a toast and left out
                                // of the list passed on.
                                showToast(apps.get(i).getApkPackageName() + " has been locked");
                                break;
                            }
                        }
                        if (!isPackageExist)
                        {
                            packageNameList.add(apps.get(i).getApkPackageName());
                        }
                    }
                }


                // Example: if three apps are selected and one is already locked, AppLockActivity
                // receives a two-entry PackageList; if all three are locked, nothing is started.
                if(packageNameList != null && packageNameList.size() > 0)
                {
                    Intent intent = new Intent(getActivity(), AppLockActivity.class);
                    intent.putStringArrayListExtra("PackageList", packageNameList);
                    startActivity(intent);
                }
            }
        });

        uninstallLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("AppUserApps", "click uninstall");

                // The list itself is left unchanged here; entries are removed only when an
                // AppUserAppsFragmentUninstall event arrives.
                for (int i = 0; i < apps.size(); i++)
                {
                    if (apps.get(i).isSelect())
                    {
                        // Called once for each selected app.
                        FileUtils.uninstallApp(getActivity(), apps.get(i).getApkPackageName());
                    }
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("AppUserApps", "click share");

                List<String> pathList = new ArrayList<>();
                for (int i = 0; i < apps.size(); i++)
                {
                    if (apps.get(i).isSelect())
                    {
                        // Shares each selected app's installed APK file, located through
                        // ApplicationInfo.sourceDir.
                        pathList.add(apps.get(i).getApplicationInfo().sourceDir);
                    }
                }

                FileUtils2.shareFiles(getActivity(), pathList);
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Firebase.getInstance(FacebookSdk.getApplicationContext()).logEvent("AppUserApps", "click select all");

                // Sets every item to the opposite of the remembered allSelected state and swaps
                // the button label between Select and unselect.
                if (allSelected)
                {
                    allSelected = false;
                    selectAllButton.setText(R.string.Select);
                    for (int i_position = 0; i_position < apps.size(); i_position++)
                    {
                        apps.get(i_position).setSelect(false);
                    }

                    adapter.notifyDataSetChanged();
                } else
                {
                    allSelected = true;
                    selectAllButton.setText(R.string.unselect);
                    for (int i_position = 0; i_position < apps.size(); i_position++)
                    {
                        apps.get(i_position).setSelect(true);
                    }

                    adapter.notifyDataSetChanged();
                }

                // Here the pressed icons follow allSelected, while onItemClick sets them from the
                // actual count of selected items.
                if (allSelected)
                {
                    lockIcon.setBackgroundResource(R.mipmap.icon_lock_pressed);
                    uninstallIcon.setBackgroundResource(R.mipmap.icon_delete_pressed);
                    share_iv.setBackgroundResource(R.mipmap.icon_share_pressed);
                } else
                {
                    lockIcon.setBackgroundResource(R.mipmap.icon_lock);
                    uninstallIcon.setBackgroundResource(R.mipmap.icon_delete);
                    share_iv.setBackgroundResource(R.mipmap.icon_share);
                }
            }
        });
    }

    private void bindViews(View root)
    {
        size = (TextView) root.findViewById(R.id.size);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycleview);
        selectAllButton = (Button) root.findViewById(R.id.select_all);
        bottom_item = (LinearLayout) root.findViewById(R.id.bottom_item);
        lockLayout = (LinearLayout) root.findViewById(R.id.lock_layout);
        copyLayout = (LinearLayout) root.findViewById(R.id.copy);
        uninstallLayout = (LinearLayout) root.findViewById(R.id.uninstall);
        shareLayout = (LinearLayout) root.findViewById(R.id.share);
        nofile = (LinearLayout) root.findViewById(R.id.nofile);
        search_layout = (LinearLayout) root.findViewById(R.id.search_layout);
        lockIcon = (ImageView) root.findViewById(R.id.lock_iv);
        uninstallIcon = (ImageView) root.findViewById(R.id.uninstall_iv);
        share_iv = (ImageView) root.findViewById(R.id.share_iv);
        // The copy action is hidden for this list.
        copyLayout.setVisibility(View.GONE);

        apps = new ArrayList<>();
        searchBackup = new ArrayList<>();
    }

    private void initData()
    {
        apps = new ArrayList<>();
        // AppActionImpl serves as the FileOperationService for both loading and searching.
        appAction = new AppActionImpl(getActivity());
        // Builds the initial list layout and adapter before loading starts, so incoming results
        // have an adapter to notify.
        setLinearLayout();
        // Loading reports failure through the StatusCallback, which reveals the no-file view, and
        // delivers apps one by one through the ResultCallback.
        appAction.loadInstalledApps("", new StatusCallback<Void>()
        {
            @Override
            public void onSuccess(Object o)
            {

            }

            @Override
            public void onError(String msg)
            {
                nofile.setVisibility(View.VISIBLE);
            }
        }, new ResultCallback()
        {
            @Override
            public void onResult(Object result)
            {
                // Forwarding each result to the handler moves the list and view updates onto the
                // handler's thread, whichever thread onResult is called on.
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                handler.sendMessageDelayed(message, 200);
            }
        });

        // Observed on the Android main thread, so every branch below runs there and can change
        // views.
        busSubscription = EventBus.getInstance()
                .getSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>()
        {
            @Override
            public void call(Object obj)
            {
                // Every bus item is cast to RxBusBean: getIntent names the action, and getMsg and
                // getMsg2 carry its data.
                RxBusBean bean = (RxBusBean) obj;
                String intent = bean.getIntent();
                // Leaving selection mode clears every item's flag, hides select-all and the action
                // bar, and resets the icons and the button label.
                if (intent.equals("AppActivityToOneExit"))
                {
                    selectMode = false;
                    adapter.setSelectionMode(selectMode);
                    adapter.notifyDataSetChanged();
                    selectAllButton.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    selectAllButton.setText(R.string.Select);
                    for (int i = 0; i < apps.size(); i++)
                    {
                        apps.get(i).setSelect(false);
                    }

                    adapter.notifyDataSetChanged();

                    lockIcon.setBackgroundResource(R.mipmap.icon_lock);
                    uninstallIcon.setBackgroundResource(R.mipmap.icon_delete);
                    share_iv.setBackgroundResource(R.mipmap.icon_share);
                }
                else if (intent.equals("AppUserAppsFragmentUninstall"))
                {
                    // The event can arrive after the fragment is detached, when getActivity()
                    // returns null.
                    if(getActivity() == null)
                        return;

                    // The dialog is dismissed only while this fragment's activity, and the
                    // activity behind the dialog, are neither finishing nor destroyed, so no
                    // window is dismissed for a dead activity.
                    if (dialog != null)
                    {
                        if(!getActivity().isFinishing() )
                        {
                            if (dialog.isShowing())
                            {
                                // Unwraps the dialog's ContextWrapper to reach the activity it was
                                // built on and check that activity's own state.
                                Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
                                if (context instanceof Activity)
                                {
                                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                                    {
                                        dialog.dismiss();
                                    }
                                }
                                else
                                {
                                    dialog.dismiss();
                                }

                            }
                            // Cleared whether or not the dialog was showing, so a later event does
                            // not act on a stale reference; the field is left as it is while the
                            // activity is finishing.
                            dialog = null;
                        }
                    }
                    String packageName = bean.getMsg();
                    if(packageName != null)
                    {
                        // Removes every entry with a matching package; after each removal, size
                        // and i step back so the element that shifted into index i is checked
                        // next. Example: for [a, b, b, c], removing b at i=1 gives [a, b, c], i
                        // returns to 1 and the second b is found.
                        int size = apps.size();
                        for(int i = 0; i < size; i++)
                        {
                            if(apps.get(i).getApkPackageName().equals(packageName))
                            {
                                apps.remove(i);
                                size--;
                                i--;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                else if (intent.equals("FragmentChange"))
                {
                    // getMsg2 carries a Boolean for this intent; the unboxing cast throws if it is
                    // null or another type.
                    gridMode = (boolean) bean.getMsg2();

                    // Both layout methods build a new adapter over the same apps list with the
                    // current gridMode and selectMode, and register this fragment as its click
                    // listener again.
                    if(gridMode)
                    {
                        setGridLayout();
                    }
                    else
                    {
                        setLinearLayout();
                    }
                }
                else if (intent.equals("FragmentSort"))
                {
                    // getMsg2 holds an Integer here: 0 sorts by update time, 1 by name and 2 by
                    // size; other values are ignored.
                    int type = (int)bean.getMsg2();
                    switch (type)
                    {
                        case 0:
                            FileUtils.sortAppsByUpdateTime(apps);
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            FileUtils.sortAppsByApkName(apps);
                            adapter.notifyDataSetChanged();
                            break;
                        case 2:
                            FileUtils.sortAppsBySize(apps);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
                else if (intent.equals("AppUserAppsFragmentSearch"))
                {
                    // Starting a search copies apps into a new searchBackup and swaps the list for
                    // the search layout; ending it restores apps from that copy.
                    searching = (boolean) bean.getMsg2();
                    if(searching)
                    {
                        searchBackup = new ArrayList<>();
                        searchBackup.addAll(apps);
                        recyclerView.setVisibility(View.GONE);
                        search_layout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        apps.clear();
                        apps.addAll(searchBackup);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        search_layout.setVisibility(View.GONE);
                        if(apps.size() != 0)
                        {
                            nofile.setVisibility(View.GONE);
                        }

                        // The label uses the apkSize total kept by the handler.
                        size.setText(apps.size() + " apps(" + FileSizeUtils.formatSizeAuto(apkSize) + ")");
                    }
                }
                else if (intent.equals("AppUserAppsFragmentSearchContent"))
                {
                    // The query text arrives in getMsg and is ignored unless a search is active.
                    String strCon = bean.getMsg();
                    if(searching)
                    {
                        // apps is reset from the snapshot before each query, so a query filters
                        // the full list and not the previous result.
                        apps.clear();
                        apps.addAll(searchBackup);

                        appAction.searchApps(apps, strCon, new StatusCallback<Void>()
                        {
                            @Override
                            public void onSuccess(Object o)
                            {
                                // This local apps shadows the field, so the field is reached
                                // through UserAppsFragment.this.
                                List<AppInfo> apps = (List<AppInfo>)o;
                                UserAppsFragment.this.apps.clear();
                                UserAppsFragment.this.apps.addAll(apps);
                                adapter.notifyDataSetChanged();

                                recyclerView.setVisibility(View.VISIBLE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.GONE);
                                // Recomputes the label from the filtered results: for results of 2
                                // MB and 3 MB, the label ends showing 2 apps with the formatted 5
                                // MB.
                                float size = 0.0f;
                                for(int i = 0;i < UserAppsFragment.this.apps.size();i++)
                                {
                                    size += UserAppsFragment.this.apps.get(i).getApkSize();
                                    UserAppsFragment.this.size.setText(UserAppsFragment.this.apps.size() + " apps(" + FileSizeUtils.formatSizeAuto(size) + ")");
                                }
                            }

                            @Override
                            public void onError(String msg)
                            {
                                // On a search error the list is hidden, the no-file view is shown
                                // and the size reads as zero.
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                                UserAppsFragment.this.size.setText(UserAppsFragment.this.apps.size() + " apps(" + FileSizeUtils.formatSizeAuto(0.0f) + ")");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * AppListAdapter takes gridMode and selectMode at construction, so switching layout builds a
     * new adapter.
     */
    private void setGridLayout()
    {
        adapter = new AppListAdapter(getActivity(), apps, gridMode, selectMode);
        // The grid uses four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void setLinearLayout()
    {
        adapter = new AppListAdapter(getActivity(), apps, gridMode, selectMode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Builds and shows a dialog for one app with its name, version, size and package, plus
     * uninstall, cancel, lock and open actions. The dialog is kept in the dialog field so that an
     * uninstall event can close it.
     */
    private void showProperties(final AppInfo appInfo)
    {
        // The layout is inflated from the application context obtained from FacebookSdk, while the
        // dialog itself is built on the activity.
        LayoutInflater inflater = LayoutInflater.from(FacebookSdk.getApplicationContext());
        View layout = inflater.inflate(R.layout.dialog_properties, null);
        dialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .show();
        TextView title_tv = (TextView) layout.findViewById(R.id.title);
        ImageView img = (ImageView) layout.findViewById(R.id.icon);
        TextView nameText = (TextView) layout.findViewById(R.id.name);
        TextView versionText = (TextView) layout.findViewById(R.id.version_tv);
        TextView sizeText = (TextView) layout.findViewById(R.id.size_tv);
        TextView packageText = (TextView) layout.findViewById(R.id.packageName);
        Button uninstall = (Button) layout.findViewById(R.id.uninstall);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView lockTextView = (TextView) layout.findViewById(R.id.lock);
        TextView openTextView = (TextView) layout.findViewById(R.id.open);
        title_tv.setText(R.string.properties);

        // Loads the app icon, showing R.drawable.app until it is ready.
        GlideRequestFactory.with(this)
                .load(appInfo.getIcon())
                .placeholder(R.drawable.app)
                .into(img);
        nameText.setText(appInfo.getApkName());
        // Shown as versionName(versionCode).
        versionText.setText(appInfo.getVersionName() + "(" + appInfo.getVersionCode() + ")");
        sizeText.setText(FileSizeUtils.formatSizeAuto(appInfo.getApkSize()));
        packageText.setText("Package Name:" + appInfo.getApkPackageName());
        uninstall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts the uninstall but leaves the dialog open; it is closed when the matching
                // uninstall event arrives.
                FileUtils.uninstallApp(getActivity(), appInfo.getApkPackageName());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        lockTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Applies the same already-locked check as the bottom lock action, but only to
                // this app.
                boolean isPackageExist = false;
                ArrayList<String> packageNameList = new ArrayList<>();
                List<AppLockBean> beans = FileManagerApplication.getAppLockBeanDao().queryBuilder().list();

                for (int i = 0; i < beans.size(); i++)
                {
                    if(appInfo.getApkPackageName().equals(beans.get(i).getPackageName()))
                    {
                        isPackageExist = true;
                        showToast(appInfo.getApkPackageName() + " has been locked");
                        break;
                    }
                }
                if (!isPackageExist)
                {
                    packageNameList.add(appInfo.getApkPackageName());

                    Intent intent = new Intent(getActivity(), AppLockActivity.class);
                    intent.putStringArrayListExtra("PackageList", packageNameList);
                    startActivity(intent);
                }
            }
        });

        openTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PackageManager packageManager = getActivity().getPackageManager();
                Intent intent = new Intent();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and in that case a toast is shown instead.
                intent = packageManager.getLaunchIntentForPackage(appInfo.getApkPackageName());
                if (intent == null)
                {
                    showToast("Open the failure");
                }
                else
                {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * In selection mode, toggles the tapped app and recounts the selected items to choose the
     * action icons; otherwise opens the properties dialog unless the activity is finishing.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        if (selectMode)
        {
            apps.get(position).setSelect(!apps.get(position).isSelect());
            adapter.notifyDataSetChanged();

            // Example: with two apps selected, deselecting one leaves selcount at 1 and the icons
            // stay pressed; deselecting the last one gives 0 and restores the plain icons.
            int selcount = 0;
            for (int i_position = 0; i_position < apps.size(); i_position++)
            {
                if (apps.get(i_position).isSelect())
                {
                    selcount++;
                }
            }
            //选中文件
            if (selcount > 0)
            {
                lockIcon.setBackgroundResource(R.mipmap.icon_lock_pressed);
                uninstallIcon.setBackgroundResource(R.mipmap.icon_delete_pressed);
                share_iv.setBackgroundResource(R.mipmap.icon_share_pressed);
            } else
            {
                lockIcon.setBackgroundResource(R.mipmap.icon_lock);
                uninstallIcon.setBackgroundResource(R.mipmap.icon_delete);
                share_iv.setBackgroundResource(R.mipmap.icon_share);
            }
        } else
        {
            // No dialog is shown over an activity that is already finishing.
            if (getActivity().isFinishing())
                return;

            showProperties(apps.get(position));
        }
    }

}
