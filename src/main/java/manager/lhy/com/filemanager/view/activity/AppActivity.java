/*
 * Hosts a two-page pager of app lists, one tab per entry in tabTitles, and acts as a toolbar that
 * talks to the pages only by posting RxBusBean messages on the shared EventBus. The overridden
 * BaseActivity hooks split setup: onCreate binds views and reads display metrics, initView builds
 * tabs and the pager adapter, initData listens for readiness messages, and initListener wires the
 * buttons. Outgoing messages use string keys, and search and back-press keys are picked by the
 * current page index. onBackPressed reads the readiness flags set by incoming messages before it
 * closes search or finishes.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.FileUtils;
import app.ui.adapter.EventBus;
import app.ui.adapter.MainPagerAdapter;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.utils.Firebase;

import rx.schedulers.Schedulers;

public class AppActivity extends BaseActivity {
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mTabLayout)
    TabLayout tabLayout;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.change)
    ImageButton change;
    @BindView(R.id.item)
    ImageButton item;
    @BindView(R.id.search)
    ImageButton search;
    @BindView(R.id.search_et)
    EditText search_et;
    /**
     * Kept so onDestroy can end the bus subscription made in initData.
     */
    private Subscription rxSubscription;
    private PopupWindow popupWindow;
    /**
     * Filled in onCreate and used only to size the sort popup.
     */
    private DisplayMetrics displayMetrics;
    private WindowManager windowManager;
    /**
     * Starts false and is flipped by the change button; the new value is broadcast to every page,
     * not just the visible one.
     */
    private boolean gridMode = false;
    /**
     * True while the search field replaces the back button and title; any text change also forces
     * it true.
     */
    private boolean searching;
    /**
     * Set when the first page reports "AppUserAppsFragment", and cleared after one back press has
     * been forwarded to it; uninstallReady does the same for the second page.
     */
    private boolean userAppsReady;
    private boolean uninstallReady;
    /**
     * String resource ids whose order fixes the page index: 0 is User_Apps and 1 is Uninstall,
     * which the search and back routing depend on.
     */
    private int[] tabTitles = {
            R.string.User_Apps,
            R.string.Uninstall
    };

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_app);
        ButterKnife.bind(AppActivity.this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // getMetrics fills displayMetrics in place; this must run before creatPopWindow divides
        // its width and height.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Firebase.getInstance(AppActivity.this).logEvent("AppActivity", "进入App");
    }

    @Override
    protected void initView() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        // The adapter gets the same tabTitles array, so the page count matches the tab count.
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), tabTitles));
        // Swipes update the selected tab here, while the tab listener in initListener moves the
        // pager the other way.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        title.setText("App");
    }

    @Override
    protected void initData() {
        // Every object on the bus is cast to RxBusBean, and messages whose intent matches neither
        // key are ignored. Delivery on the main thread keeps the flag writes on the thread that
        // onBackPressed reads them from.
        rxSubscription = EventBus.getInstance().getSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        String intent = ((RxBusBean) o).getIntent();
                        if (intent.equals("AppUserAppsFragment")) {
                            userAppsReady = true;
                        } else if (intent.equals("AppUninstallFragment")) {
                            uninstallReady = true;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops bus events from reaching a destroyed
        // activity.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the mode first, so the broadcast "FragmentChange" value and the chosen icon
                // both reflect the new state.
                gridMode = !gridMode;
                RxBusBean rxBusBean = new RxBusBean("FragmentChange", gridMode);
                EventBus.getInstance().post(rxBusBean);
                change.setImageResource(gridMode ? R.drawable.change_grid : R.drawable.chang_list);
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatPopWindow(item);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles search: when it is open, restore the toolbar and hide the keyboard;
                // otherwise show the field and keyboard and swap in the close icon.
                if (searching) {
                    back.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    search_et.setVisibility(View.GONE);
                    search.setImageResource(R.drawable.search);
                    searching = false;
                    FileUtils.hideSoftInput(AppActivity.this, search_et);
                } else {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("本地文件列表", "搜索");
                    FileUtils.showSoftInput(AppActivity.this, search_et);
                    back.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    search_et.setVisibility(View.VISIBLE);
                    search.setImageResource(R.mipmap.close);
                    searching = true;
                }
                // The new searching state goes only to the visible page: index 0 gets
                // "AppUserAppsFragmentSearch", any other index gets "AppUninstallFragmentSearch".
                RxBusBean rxBusBean = mViewPager.getCurrentItem() == 0 ? new RxBusBean("AppUserAppsFragmentSearch", searching) : new RxBusBean("AppUninstallFragmentSearch", searching);
                EventBus.getInstance().post(rxBusBean);
            }
        });
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing marks search as active, so the next back press without a ready page
                // closes search instead of finishing.
                searching = true;
                // Each edit posts the whole current text to the visible page, for example "ma"
                // then "map" as two separate messages.
                RxBusBean rxBusBean = mViewPager.getCurrentItem() == 0 ? new RxBusBean("AppUserAppsFragmentSearchContent", s.toString()) : new RxBusBean("AppUninstallFragmentSearchContent", s.toString());
                EventBus.getInstance().post(rxBusBean);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back press priority: forward an exit message to the visible page if it reported ready,
        // then close search, then finish. For example, on page 1 with uninstallReady true, the
        // first press posts "AppActivityToTwoExit" and clears the flag, and a second press with no
        // search open finishes.
        if (mViewPager.getCurrentItem() == 0 && userAppsReady) {
            RxBusBean rxBusBean = new RxBusBean("AppActivityToOneExit", null);
            EventBus.getInstance().post(rxBusBean);
            userAppsReady = false;
        } else if (mViewPager.getCurrentItem() == 1 && uninstallReady) {
            RxBusBean rxBusBean = new RxBusBean("AppActivityToTwoExit", null);
            EventBus.getInstance().post(rxBusBean);
            uninstallReady = false;
        } else if (searching) {
            back.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            search_et.setVisibility(View.GONE);
            search.setImageResource(R.drawable.search);
            searching = false;
            // searching is already false here, so the page receives false, the same as when the
            // search button closes search.
            RxBusBean rxBusBean = mViewPager.getCurrentItem() == 0 ? new RxBusBean("AppUserAppsFragmentSearch", searching) : new RxBusBean("AppUninstallFragmentSearch", searching);
            EventBus.getInstance().post(rxBusBean);
        } else {
            finish();
        }
    }

    /**
     * Builds the sort popup on the first call at half the screen width and a quarter of its height
     * (1080x1920 gives 540x480), then reuses that window. The time, name and size buttons post
     * "FragmentSort" with 0, 1 and 2 to all pages.
     */
    public void creatPopWindow(View view) {
        View popView = LayoutInflater.from(this).inflate(R.layout.file_pop_layout, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView, displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 4, true);
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Shown under the anchor, raised by 50 pixels and aligned bottom-right.
        popupWindow.showAsDropDown(view, 0, -50, Gravity.BOTTOM | Gravity.RIGHT);
        Button sort_time = popView.findViewById(R.id.sort_time);
        Button sort_name = popView.findViewById(R.id.sort_name);
        Button sort_size = popView.findViewById(R.id.sort_size);
        sort_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("app", "按时间排序");
                RxBusBean rxBusBean = new RxBusBean("FragmentSort", 0);
                EventBus.getInstance().post(rxBusBean);
            }
        });
        sort_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("app", "按名称排序");
                RxBusBean rxBusBean = new RxBusBean("FragmentSort", 1);
                EventBus.getInstance().post(rxBusBean);
            }
        });
        sort_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("app", "按大小排序");
                popupWindow.dismiss();
                RxBusBean rxBusBean = new RxBusBean("FragmentSort", 2);
                EventBus.getInstance().post(rxBusBean);
            }
        });
    }

}
