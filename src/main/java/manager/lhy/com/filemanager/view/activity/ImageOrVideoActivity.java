/*
 * Shows one category of local files (images, videos, music, APK packages, documents, archives or
 * downloads, chosen by the integer "ItemTag" extra) in a grid or a list, and lets the user sort,
 * search, select, share, copy, rename and delete them. The hooks onCreate, initView, initData and
 * initListener create the views and empty lists, start the loader for the chosen type and wire the
 * controls. Selection is kept in each item's select flag, with selectedCount, restoreOriginal and
 * selectedPositions tracking it. Search filters the live list against a snapshot taken when search
 * opens. Deletion copies each marked file into a hidden recycle-bin folder and records it in the
 * DeleteBean table before removing the original in a background task, then reports the deleted
 * paths through setResult.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.AdConfig;
import app.ui.adapter.AdController;
import app.ui.adapter.AppConstants;
import app.ui.adapter.BackgroundTask;
import app.ui.adapter.FileAdapter;
import app.ui.adapter.FileHelper;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.FileUtils;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.RecyclerItemTouchListener;
import app.ui.adapter.EventBus;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.TaskRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.model.bean.Video;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.utils.Firebase;
import manager.lhy.com.filemanager.view.customview.MarginDecoration;

/**
 * Registers itself on every new FileAdapter as both the click listener and the select listener, so
 * taps and long presses on items arrive in the item callbacks further down. All state lives in
 * fields shared by the listeners, and nearly every handler branches on the same type field.
 */
public class ImageOrVideoActivity extends BaseActivity implements FileAdapter.ItemClickListener, FileAdapter.ItemSelectListener {
    /**
     * These six codes go out as the result code of setResult after a delete, one per category and
     * each paired with its own extra key for the deleted paths. Downloads (type 6) set no result,
     * so no constant is used for them.
     */
    static final int REQUEST_CODE_IMAGE = 1111;
    static final int REQUEST_CODE_VIDEO = 3333;
    static final int REQUEST_CODE_AUDIO = 5555;
    static final int REQUEST_CODE_APK = 6666;
    static final int REQUEST_CODE_DOCUMENT = 7777;
    static final int REQUEST_CODE_ZIP = 8888;

    private RecyclerView recyclerView;
    private ImageButton back, change, item, search;
    /**
     * Category index read from the "ItemTag" extra: 0 images, 1 videos, 2 music, 3 APK files, 4
     * documents, 5 archives and 6 downloads, matching the loader each value starts in initData.
     * Each handler below switches on it and touches only the matching live list.
     */
    private int type;
    private TextView title;
    private LinearLayout nofile;
    private FileAdapter adapter;
    /**
     * True while a GridLayoutManager is attached. The change button and the three sort buttons
     * read it to decide whether showGridLayout or showListLayout rebuilds the adapter, so the view
     * mode survives a re-sort.
     */
    private boolean isGridMode = true;
    /**
     * Each category has two lists. The live list is handed to the adapter and filtered in place by
     * search. The search snapshot is copied from the live list when search opens, refills the live
     * list before every keystroke's filter and restores it when search closes.
     */
    private List<Image> images, searchImages;
    private List<Video> videos, searchVideos;
    private List<Music> musics, searchMusics;
    private List<FileItem> apps, searchApps, docs, searchDocs, zips, searchZips;
    private List<File> downloads, searchDownloads;
    /**
     * Built on the first open of the sort menu and reused on later opens, so its size is fixed by
     * the screen metrics read in onCreate.
     */
    private PopupWindow popupWindow;
    private DisplayMetrics displayMetrics;
    private WindowManager windowManager;
    private EditText search_et;
    private LinearLayout search_layout;
    /**
     * Set when search opens or its text changes, cleared when search closes through the search
     * button or back. Search callbacks drop their results while it is false.
     */
    private boolean isSearching;
    private FileOperationService appAction;
    private RelativeLayout all_select_layout;
    private LinearLayout bottom_item;
    private Button selectAllButton;
    /**
     * Passed to every new adapter and applied to the current one through setSelectable. A long
     * press sets it (the adapter picks it up after a delay), and leaving selection mode through
     * back or copy clears it.
     */
    private boolean isSelectMode = false;
    private LinearLayout deleteLayout, shareLayout, copyLayout, renameLayout;
    /**
     * Acts as the select-all toggle: true after select-all has marked every item, false after it
     * unmarks them, after a delete and on leaving selection mode. Delete and share also treat it
     * as proof that something is marked, and it picks the select-all label and the action icons.
     */
    private boolean restoreOriginal = false;
    /**
     * Collects the path of every original that was removed, in deletion order. No shown code
     * clears it, so each delete result carries every path deleted since the activity was created,
     * not only the latest batch.
     */
    private ArrayList<String> deletedPaths = new ArrayList<>();
    private String recycleBinPath;
    /**
     * Number of marked items, recomputed from the item flags on each tap in selection mode.
     * Select-all does not update it, which is why delete and share also check restoreOriginal.
     */
    private int selectedCount = 0;
    private ImageView rename_iv, copy_iv, delete_iv, share_iv;
    /**
     * Path chosen for opening by the last onItemClick outside selection mode. It is a field, so it
     * keeps its value from one click to the next.
     */
    private String path;
    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper and handles messages there. Message 1, sent 500 ms after a long press,
     * switches the adapter to selectable mode and redraws every item.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.setSelectable(isSelectMode);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Column count for the grid layout. initData sets it to 2 for every type, including the types
     * that open as a list, so a later switch to grid has a value.
     */
    private int spanCount;
    /**
     * Rename dialog currently shown. Its cancel and OK handlers dismiss it through this field.
     */
    private AlertDialog dialog;

    @BindView(R.id.nofile_iv)
    ImageView nofile_iv;
    @BindView(R.id.nofile_tv)
    TextView nofile_tv;
    /**
     * Positions tapped in selection mode, appended on every tap whether the tap marked or unmarked
     * the item, so one position can appear more than once. Copy uses them as list indexes to clear
     * flags, and back and delete empty it.
     */
    private List<Integer> selectedPositions;
    /**
     * Filled by the rename dialog's text watcher and reset when a dialog opens, so it holds the
     * text last edited in the current dialog, not the prefilled name.
     */
    private String name;

    /**
     * Reads the category from the "ItemTag" extra, where a missing extra gives 0 and so the image
     * view. It then creates the service that loads and searches files, and fills displayMetrics so
     * the sort popup can be sized as fractions of the screen. The ad configuration and preload
     * calls do not touch the list state.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.file_details);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("ItemTag", 0);
        appAction = new AppActionImpl(getApplicationContext());
        AdConfig.getInstance(FileManagerApplication.getInstance()).init();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the default display's size in pixels. creatPopWindow divides
        // widthPixels and heightPixels to size the sort menu.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        AdController.preloadAd(0);
    }

    /**
     * Looks up every view and adds the item margin decoration. showGridLayout and showListLayout
     * only swap the adapter and layout manager, so this decoration stays in place for both modes.
     * The live and snapshot lists are created empty here, so the adapter, search and select-all
     * find empty lists rather than null before a loader answers.
     */
    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycleview);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        change = findViewById(R.id.change);
        nofile = findViewById(R.id.nofile);
        item = findViewById(R.id.item);
        all_select_layout = findViewById(R.id.all_select_layout);
        bottom_item = findViewById(R.id.bottom_item);
        deleteLayout = findViewById(R.id.delete);
        shareLayout = findViewById(R.id.share);
        copyLayout = findViewById(R.id.copy);
        renameLayout = findViewById(R.id.rename);
        selectAllButton = findViewById(R.id.select_all);
        search = findViewById(R.id.search);
        search_et = findViewById(R.id.search_et);
        search_layout = findViewById(R.id.search_layout);
        rename_iv = findViewById(R.id.rename_iv);
        copy_iv = findViewById(R.id.copy_iv);
        delete_iv = findViewById(R.id.delete_iv);
        share_iv = findViewById(R.id.share_iv);
        MarginDecoration itemDecoration = new MarginDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);
        // Appends a dot-prefixed folder to the absolute path of the external storage root. The
        // delete flow copies each file into this folder before removing the original, and each
        // DeleteBean stores the copy's full path within it.
        recycleBinPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Recyclebin";
        images = new ArrayList<>();
        videos = new ArrayList<>();
        musics = new ArrayList<>();
        apps = new ArrayList<>();
        docs = new ArrayList<>();
        zips = new ArrayList<>();
        downloads = new ArrayList<>();
        searchImages = new ArrayList<>();
        searchVideos = new ArrayList<>();
        searchMusics = new ArrayList<>();
        searchApps = new ArrayList<>();
        searchDocs = new ArrayList<>();
        searchZips = new ArrayList<>();
        searchDownloads = new ArrayList<>();
    }

    /**
     * Shows the loading view and starts the loader for the current type with an empty filter
     * string. Each success callback hides the loader, replaces the live list with the result,
     * shows the empty view when the result is null or empty, sorts it by time and builds the
     * adapter. Images, videos and downloads open as a grid and the other types as a list. Each
     * error callback hides the list and shows the empty view with a category icon.
     */
    @Override
    protected void initData() {
        // Created here rather than with the field, so the recorded positions start empty each time
        // initData runs.
        selectedPositions = new ArrayList<>();
        showLoading();
        if (type == 0) {
            title.setText(R.string.image);
            spanCount = 2;
            appAction.loadImages("", new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    // The field is reassigned, not refilled in place. The new list reaches the
                    // adapter because showGridLayout below builds a fresh adapter from the fields
                    // after this assignment.
                    images = (List<Image>) o;
                    Log.i("nofile", "onSuccess: " + (images == null ? 0 : images.size()));
                    // An empty result still reaches showGridLayout, so an adapter is built over
                    // the empty list while the empty view covers the hidden list.
                    if (images == null || images.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        nofile.setVisibility(View.VISIBLE);
                    }
                    if (images != null) {
                        // Sorting happens before the adapter is built, so the first draw already
                        // shows the time order that the time button in the sort menu also gives.
                        FileUtils.sortImagesByModifiedTime(images);
                    }
                    // Both selection bars start hidden. onItemClick treats a visible bottom bar as
                    // selection mode, so hiding it makes the first tap open an item.
                    all_select_layout.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    showGridLayout();
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    recyclerView.setVisibility(View.GONE);
                    nofile.setVisibility(View.VISIBLE);
                    // Only the error path sets a category icon. An empty success shows whatever
                    // icon the layout already has.
                    nofile_iv.setImageResource(R.mipmap.icon_image_no_data);
                }
            });
        }

        // Videos follow the image steps but are sorted with sortVideosByDate, and they also open
        // as a grid.
        if (type == 1) {
            spanCount = 2;
            title.setText(R.string.video);
            appAction.loadVideos("", new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    videos = (List<Video>) o;
                    if (videos == null || videos.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        nofile.setVisibility(View.VISIBLE);
                    }
                    if (videos != null) {
                        FileUtils.sortVideosByDate(videos);
                    }
                    all_select_layout.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    showGridLayout();
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    recyclerView.setVisibility(View.GONE);
                    nofile.setVisibility(View.VISIBLE);
                    nofile_iv.setImageResource(R.mipmap.icon_local_no_data);
                }
            });
        }

        // Music opens as a list. spanCount is still set, so switching to grid with the change
        // button gives two columns.
        if (type == 2) {
            spanCount = 2;
            title.setText(R.string.music);
            appAction.loadMusic("", new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    musics = (List<Music>) o;
                    if (musics == null || musics.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        nofile.setVisibility(View.VISIBLE);
                    }
                    if (musics != null) {
                        FileUtils.sortMusicByDate(musics);
                    }
                    all_select_layout.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    showListLayout();
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    recyclerView.setVisibility(View.GONE);
                    nofile.setVisibility(View.VISIBLE);
                    nofile_iv.setImageResource(R.mipmap.icon_music_no_data);
                }
            });
        }

        // The APK loader is the only one that also receives this activity as its first argument.
        // Its results are FileItem objects, like documents and archives.
        if (type == 3) {
            spanCount = 2;
            title.setText(R.string.app);
            appAction.loadApkFiles(this, "", new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    apps = (List<FileItem>) o;
                    if (apps == null || apps.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        nofile.setVisibility(View.VISIBLE);
                    }
                    if (apps != null) {
                        FileUtils.sortFileItemsByTime(apps);
                    }
                    all_select_layout.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    showListLayout();
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    recyclerView.setVisibility(View.GONE);
                    nofile.setVisibility(View.VISIBLE);
                    nofile_iv.setImageResource(R.mipmap.icon_local_no_data);
                }
            });
        }

        // Documents load as FileItem objects sorted by time and open as a list. The success path
        // logs the loaded count under the "nofile" tag, like the image branch.
        if (type == 4) {
            spanCount = 2;
            title.setText(R.string.doc);
            appAction.loadDocuments("", new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    docs = (List<FileItem>) o;
                    Log.i("nofile", "onSuccess: " + (docs == null ? 0 : docs.size()));
                    if (docs == null || docs.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        nofile.setVisibility(View.VISIBLE);
                    }
                    if (docs != null) {
                        FileUtils.sortFileItemsByTime(docs);
                    }
                    all_select_layout.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    showListLayout();
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    recyclerView.setVisibility(View.GONE);
                    nofile.setVisibility(View.VISIBLE);
                    nofile_iv.setImageResource(R.mipmap.icon_local_no_data);

                }
            });
        }

        // Archives follow the document steps, with their own loader and title.
        if (type == 5) {
            spanCount = 2;
            title.setText(R.string.zip);
            appAction.loadArchives("", new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    zips = (List<FileItem>) o;
                    if (zips == null || zips.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        nofile.setVisibility(View.VISIBLE);
                    }
                    if (zips != null) {
                        FileUtils.sortFileItemsByTime(zips);
                    }
                    all_select_layout.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    showListLayout();
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    recyclerView.setVisibility(View.GONE);
                    nofile.setVisibility(View.VISIBLE);
                    nofile_iv.setImageResource(R.mipmap.icon_local_no_data);
                }
            });
        }

        // Downloads arrive as plain File objects, are sorted by last modified time and open as a
        // grid. The error path uses its own empty-data icon.
        if (type == 6) {
            spanCount = 2;
            title.setText(R.string.download);
            appAction.loadDownloads("", new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    downloads = (List<File>) o;
                    if (downloads == null || downloads.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        nofile.setVisibility(View.VISIBLE);
                    }
                    if (downloads != null) {
                        FileUtils.sortFilesByLastModified(downloads);
                    }
                    all_select_layout.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    showGridLayout();
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    recyclerView.setVisibility(View.GONE);
                    nofile.setVisibility(View.VISIBLE);
                    nofile_iv.setImageResource(R.mipmap.icon_down_no_data);

                }
            });
        }
    }

    /**
     * Wires every control on the screen. The handlers read the shared type field and the matching
     * live list, and most of them repeat one block per category, so a change to one branch usually
     * needs the same change in its siblings.
     */
    @Override
    protected void initListener() {
        // The overflow button opens the sort menu anchored to itself.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatPopWindow(item);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Toggles between marking every item of the current list and clearing every mark, using
        // restoreOriginal as the toggle. For example, with 5 images and restoreOriginal false, one
        // press sets all 5 flags, shows the unselect label and sets restoreOriginal. The next
        // press clears all 5 flags and brings back the Select label. selectedCount is left as the
        // taps set it.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        if (restoreOriginal) {
                            for (int i = 0; i < images.size(); i++) {
                                images.get(i).setSelect(false);
                            }
                            restoreOriginal = false;
                            selectAllButton.setText(R.string.Select);
                        } else {
                            selectAllButton.setText(R.string.unselect);
                            for (int i = 0; i < images.size(); i++) {
                                images.get(i).setSelect(true);
                            }
                            restoreOriginal = true;
                        }
                        break;

                    case 1:
                    if (restoreOriginal) {
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setSelect(false);
                        }
                        restoreOriginal = false;
                        selectAllButton.setText(R.string.Select);
                    } else {
                        selectAllButton.setText(R.string.unselect);
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setSelect(true);
                        }
                        restoreOriginal = true;
                    }
                    break;

                    case 2:
                        if (restoreOriginal) {
                            for (int i = 0; i < musics.size(); i++) {
                                musics.get(i).setSelect(false);
                            }
                            restoreOriginal = false;
                            selectAllButton.setText(R.string.Select);
                        } else {
                            selectAllButton.setText(R.string.unselect);
                            for (int i = 0; i < musics.size(); i++) {
                                musics.get(i).setSelect(true);
                            }
                            restoreOriginal = true;
                        }
                        break;

                    case 3:
                        if (restoreOriginal) {
                            for (int i = 0; i < apps.size(); i++) {
                                apps.get(i).setSelect(false);
                            }
                            restoreOriginal = false;
                            selectAllButton.setText(R.string.Select);
                        } else {
                            selectAllButton.setText(R.string.unselect);
                            for (int i = 0; i < apps.size(); i++) {
                                apps.get(i).setSelect(true);
                            }
                            restoreOriginal = true;
                        }
                        break;

                    case 4:
                        if (restoreOriginal) {
                            for (int i = 0; i < docs.size(); i++) {
                                docs.get(i).setSelect(false);
                            }
                            restoreOriginal = false;
                            selectAllButton.setText(R.string.Select);
                        } else {
                            selectAllButton.setText(R.string.unselect);
                            for (int i = 0; i < docs.size(); i++) {
                                docs.get(i).setSelect(true);
                            }
                            restoreOriginal = true;
                        }
                        break;

                    case 5:
                        if (restoreOriginal) {
                            for (int i = 0; i < zips.size(); i++) {
                                zips.get(i).setSelect(false);
                            }
                            restoreOriginal = false;
                            selectAllButton.setText(R.string.Select);
                        } else {
                            selectAllButton.setText(R.string.unselect);
                            for (int i = 0; i < zips.size(); i++) {
                                zips.get(i).setSelect(true);
                            }
                            restoreOriginal = true;
                        }
                        break;
                }

                // The icons follow restoreOriginal alone: copy, delete and share show their
                // pressed icons when everything is marked and their normal icons otherwise. Rename
                // keeps its normal icon in both states.
                if (restoreOriginal) {
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                    copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
                    delete_iv.setBackgroundResource(R.mipmap.icon_delete_pressed);
                    share_iv.setBackgroundResource(R.mipmap.icon_share_pressed);
                } else {
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                    copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                    delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                    share_iv.setBackgroundResource(R.mipmap.icon_share);
                }
                // Only the item flags changed, so a full redraw lets the adapter repaint every
                // item's selection state.
                adapter.notifyDataSetChanged();
            }
        });

        // Switches mode by rebuilding the adapter through the other show method, and logs an event
        // through the app's Firebase helper whose label starts with the type number.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGridMode) {
                    Firebase.getInstance(getApplicationContext())
                            .logEvent("ImageOrVideoActivity", type + " swittch Linear");
                    showListLayout();
                } else {
                    Firebase.getInstance(getApplicationContext())
                            .logEvent("ImageOrVideoActivity", type + " swittch Recycle");
                    showGridLayout();
                }
            }
        });

        // Both touch callbacks are empty, so taps and long presses reach this activity only
        // through the adapter listeners set in showGridLayout and showListLayout.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Acts only when something is marked, either through taps (selectedCount above zero) or
        // through select-all (restoreOriginal). The count and size are one-element arrays because
        // the anonymous task may read captured locals but not reassign them. The background step
        // adds to them and onPostExecute reads the totals.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "删除文件" + type);
                if (selectedCount > 0 || restoreOriginal) {
                    AdController.preloadAd(3);
                    AdController.ensureAdLoaded();
                    final int[] deletedCount = {0};
                    final long[] totalSize = {0};
                    final List<Object> removedItems = new ArrayList<>();
                    // The loading view is skipped when the activity is already finishing.
                    if (!isFinishing()) {
                        showLoading();
                    }
                    // Each selected file is copied into the recycle bin and recorded before the original is deleted
                    TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                        @Override
                        public Object doInBackground(Object param) {
                            if (type == 0) {
                                // Items whose delete succeeds are collected and removed from the
                                // list on the main thread after the loop, so items whose delete
                                // failed stay listed and stay selected.
                                for (int i = 0; i < images.size(); i++) {
                                    if (images.get(i).isSelect()) {
                                        File srcFile = new File(images.get(i).getImagePath());
                                        File desFile = new File(recycleBinPath + "/" + images.get(i).getImageName());
                                        // A same-named entry already in the bin is not overwritten.
                                        if (desFile.exists()) {
                                            // For example, if photo.jpg is already in the bin and
                                            // currentTimeMillis returns 12345, the copy becomes
                                            // 12345_photo.jpg.
                                            desFile = new File(recycleBinPath + "/" + System.currentTimeMillis() + "_" + images.get(i).getImageName());
                                        }
                                        // Any exception from the copy, the database insert or the
                                        // size lookup skips to the next item before deleteFile
                                        // runs, so an original is removed only after its bin copy
                                        // and its record both exist. A copy or record made before
                                        // the failure stays where it is.
                                        try {
                                            FileUtils2.copyFile(srcFile, desFile);
                                            // The record stores the original path, the bin path,
                                            // the current time, the category, the display name and
                                            // false, which links the bin copy back to where the
                                            // file came from.
                                            DeleteBean deleteBean = new DeleteBean(null, images.get(i).getImagePath(), desFile.getAbsolutePath(),
                                                    System.currentTimeMillis(), type, images.get(i).getImageName(), false);
                                            FileManagerApplication.getDeleteBeanDao().insert(deleteBean);
                                            // The size is added once the copy and the record
                                            // succeed, so the total also counts a file whose
                                            // deletion below then fails.
                                            totalSize[0] += FileSizeUtils.getFileLength(srcFile);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            continue;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        // deleteFile receives the activity along with the source
                                        // file and reports success as a boolean.
                                        boolean isDeletedSuccess = FileUtils2.deleteFile(ImageOrVideoActivity.this, srcFile);
                                        if (isDeletedSuccess) {
                                            // Only a successful delete adds the path to the result
                                            // list and raises the count that the posted event
                                            // carries.
                                            deletedPaths.add(images.get(i).getImagePath());
                                            removedItems.add(images.get(i));
                                            deletedCount[0]++;
                                        }
                                    }
                                }
                            } else if (type == 1) {
                                // Videos, music, APKs, documents and archives repeat the image
                                // steps with their own getters: getPath and getName for videos and
                                // music, getFilePath and getFileName for the FileItem types.
                                for (int i = 0; i < videos.size(); i++) {
                                    if (videos.get(i).isSelect()) {
                                        File srcFile = new File(videos.get(i).getPath());
                                        File desFile = new File(recycleBinPath + "/" + videos.get(i).getName());
                                        if (desFile.exists()) {
                                            desFile = new File(recycleBinPath + "/" + System.currentTimeMillis() + "_" + videos.get(i).getName());
                                        }
                                        try {
                                            FileUtils2.copyFile(srcFile, desFile);
                                            DeleteBean deleteBean = new DeleteBean(null, videos.get(i).getPath(), desFile.getAbsolutePath(),
                                                    System.currentTimeMillis(), type, videos.get(i).getName(), false);
                                            FileManagerApplication.getDeleteBeanDao().insert(deleteBean);
                                            // The size here comes from a new File built on the
                                            // same path rather than from srcFile, which names the
                                            // same file.
                                            totalSize[0] += FileSizeUtils.getFileLength(new File(videos.get(i).getPath()));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            continue;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        boolean isDeletedSuccess = FileUtils2.deleteFile(ImageOrVideoActivity.this, srcFile);
                                        if (isDeletedSuccess) {
                                            deletedPaths.add(videos.get(i).getPath());
                                            removedItems.add(videos.get(i));
                                            deletedCount[0]++;
                                        }
                                    }
                                }
                            } else if (type == 2) {
                                for (int i = 0; i < musics.size(); i++) {
                                    if (musics.get(i).isSelect()) {
                                        File srcFile = new File(musics.get(i).getPath());
                                        File desFile = new File(recycleBinPath + "/" + musics.get(i).getName());
                                        if (desFile.exists()) {
                                            desFile = new File(recycleBinPath + "/" + System.currentTimeMillis() + "_" + musics.get(i).getName());
                                        }
                                        try {
                                            FileUtils2.copyFile(srcFile, desFile);
                                            DeleteBean deleteBean = new DeleteBean(null, musics.get(i).getPath(), desFile.getAbsolutePath(),
                                                    System.currentTimeMillis(), type, musics.get(i).getName(), false);
                                            FileManagerApplication.getDeleteBeanDao().insert(deleteBean);
                                            totalSize[0] += FileSizeUtils.getFileLength(new File(musics.get(i).getPath()));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            continue;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        boolean isDeletedSuccess = FileUtils2.deleteFile(ImageOrVideoActivity.this, srcFile);
                                        if (isDeletedSuccess) {
                                            deletedPaths.add(musics.get(i).getPath());
                                            removedItems.add(musics.get(i));
                                            deletedCount[0]++;
                                        }
                                    }
                                }
                            } else if (type == 3) {
                                // APK files use the FileItem path and name. The record's type
                                // value 3 sets them apart from documents and archives, which use
                                // the same bean.
                                for (int i = 0; i < apps.size(); i++) {
                                    if (apps.get(i).isSelect()) {
                                        File srcFile = new File(apps.get(i).getFilePath());
                                        File desFile = new File(recycleBinPath + "/" + apps.get(i).getFileName());
                                        if (desFile.exists()) {
                                            desFile = new File(recycleBinPath + "/" + System.currentTimeMillis() + "_" + apps.get(i).getFileName());
                                        }
                                        try {
                                            FileUtils2.copyFile(srcFile, desFile);
                                            DeleteBean deleteBean = new DeleteBean(null, apps.get(i).getFilePath(), desFile.getAbsolutePath(),
                                                    System.currentTimeMillis(), type, apps.get(i).getFileName(), false);
                                            FileManagerApplication.getDeleteBeanDao().insert(deleteBean);
                                            totalSize[0] += FileSizeUtils.getFileLength(new File(apps.get(i).getFilePath()));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            continue;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        boolean isDeletedSuccess = FileUtils2.deleteFile(ImageOrVideoActivity.this, srcFile);
                                        if (isDeletedSuccess) {
                                            deletedPaths.add(apps.get(i).getFilePath());
                                            removedItems.add(apps.get(i));
                                            deletedCount[0]++;
                                        }
                                    }
                                }
                            } else if (type == 4) {
                                for (int i = 0; i < docs.size(); i++) {
                                    if (docs.get(i).isSelect()) {
                                        File srcFile = new File(docs.get(i).getFilePath());
                                        File desFile = new File(recycleBinPath + "/" + docs.get(i).getFileName());
                                        if (desFile.exists()) {
                                            desFile = new File(recycleBinPath + "/" + System.currentTimeMillis() + "_" + docs.get(i).getFileName());
                                        }
                                        try {
                                            FileUtils2.copyFile(srcFile, desFile);
                                            DeleteBean deleteBean = new DeleteBean(null, docs.get(i).getFilePath(), desFile.getAbsolutePath(),
                                                    System.currentTimeMillis(), type, docs.get(i).getFileName(), false);
                                            FileManagerApplication.getDeleteBeanDao().insert(deleteBean);
                                            totalSize[0] += FileSizeUtils.getFileLength(new File(docs.get(i).getFilePath()));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            continue;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        boolean isDeletedSuccess = FileUtils2.deleteFile(ImageOrVideoActivity.this, srcFile);
                                        if (isDeletedSuccess) {
                                            deletedPaths.add(docs.get(i).getFilePath());
                                            removedItems.add(docs.get(i));
                                            deletedCount[0]++;
                                        }
                                    }
                                }
                            } else if (type == 5) {
                                for (int i = 0; i < zips.size(); i++) {
                                    if (zips.get(i).isSelect()) {
                                        File srcFile = new File(zips.get(i).getFilePath());
                                        File desFile = new File(recycleBinPath + "/" + zips.get(i).getFileName());
                                        if (desFile.exists()) {
                                            desFile = new File(recycleBinPath + "/" + System.currentTimeMillis() + "_" + zips.get(i).getFileName());
                                        }
                                        try {
                                            FileUtils2.copyFile(srcFile, desFile);
                                            DeleteBean deleteBean = new DeleteBean(null, zips.get(i).getFilePath(), desFile.getAbsolutePath(),
                                                    System.currentTimeMillis(), type, zips.get(i).getFileName(), false);
                                            FileManagerApplication.getDeleteBeanDao().insert(deleteBean);
                                            totalSize[0] += FileSizeUtils.getFileLength(new File(zips.get(i).getFilePath()));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            continue;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        boolean isDeletedSuccess = FileUtils2.deleteFile(ImageOrVideoActivity.this, srcFile);
                                        if (isDeletedSuccess) {
                                            deletedPaths.add(zips.get(i).getFilePath());
                                            removedItems.add(zips.get(i));
                                            deletedCount[0]++;
                                        }
                                    }
                                }
                            }
                            // The task returns nothing; its results travel through the captured
                            // arrays and the removedItems list.
                            return null;
                        }
                        // Runs after the background loop has finished. The lists are changed only
                        // here, so the adapter's data does not change while the loop still walks
                        // it by index.
                        @Override
                        public void onPostExecute(Object o) {
                            hideLoading();
                            // removeAll runs on all six lists whatever the type. The queued
                            // objects were taken from the current category's list, so that list
                            // loses exactly the items whose delete succeeded.
                            images.removeAll(removedItems);
                            videos.removeAll(removedItems);
                            musics.removeAll(removedItems);
                            apps.removeAll(removedItems);
                            docs.removeAll(removedItems);
                            zips.removeAll(removedItems);
                            // This is the same test the click handler made. The toast and the
                            // result screen depend on there having been a selection, not on how
                            // many deletes worked, while the posted event carries the real count.
                            // Example: 3 items marked and 1 delete fails, so the event carries 2
                            // and the failed item stays listed and marked.
                            if (selectedCount > 0 || restoreOriginal) {
                                adapter.notifyDataSetChanged();
                                showToast("Delete success");
                                selectedPositions.clear();
                                // The result screen receives "Delete" as its type and the summed
                                // byte count as a long under "size".
                                Intent intent = new Intent(ImageOrVideoActivity.this, JunkCleanFinishActivity.class);
                                intent.putExtra("type", "Delete");
                                intent.putExtra("size", totalSize[0]);
                                startActivity(intent);
                                // The event's name, the category and the deleted count are posted
                                // on the app's EventBus instance.
                                RxBusBean eventBusBean = new RxBusBean("DeleteFile", type, deletedCount[0]);
                                EventBus.getInstance().post(eventBusBean);
                                rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                                copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                                delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                                share_iv.setBackgroundResource(R.mipmap.icon_share);
                            }
                            // The counters and the select-all label are reset here even when some
                            // marked items could not be deleted and still carry their flags.
                            selectedCount = 0;
                            restoreOriginal = false;
                            selectAllButton.setText(R.string.Select);
                            // Shows the empty view once the list is empty, and for types 0 to 5
                            // returns deletedPaths under a category key with that category's
                            // constant as the result code. Example: type 2 uses the key
                            // DELETE_MUSIC and result code 5555.
                            switch (type) {
                                case 0:
                                    if (images == null || images.size() <= 0) {
                                        all_select_layout.setVisibility(View.GONE);
                                        bottom_item.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        nofile.setVisibility(View.VISIBLE);
                                    }
                                    // Declared in case 0 and reused by the later cases, because
                                    // every case of a Java switch shares one scope.
                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra("DELETE_IMAGE", deletedPaths);
                                    setResult(REQUEST_CODE_IMAGE, intent);
                                    break;

                                case 1:
                                    if (videos == null || videos.size() <= 0) {
                                        all_select_layout.setVisibility(View.GONE);
                                        bottom_item.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        nofile.setVisibility(View.VISIBLE);
                                    }
                                    intent = new Intent();
                                    intent.putStringArrayListExtra("DELETE_VIDEO", deletedPaths);
                                    setResult(REQUEST_CODE_VIDEO, intent);
                                    break;

                                case 2:
                                    if (musics == null || musics.size() <= 0) {
                                        all_select_layout.setVisibility(View.GONE);
                                        bottom_item.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        nofile.setVisibility(View.VISIBLE);
                                    }
                                    intent = new Intent();
                                    intent.putStringArrayListExtra("DELETE_MUSIC", deletedPaths);
                                    setResult(REQUEST_CODE_AUDIO, intent);
                                    break;
                                case 3:
                                    if (apps == null || apps.size() <= 0) {
                                        all_select_layout.setVisibility(View.GONE);
                                        bottom_item.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        nofile.setVisibility(View.VISIBLE);
                                    }
                                    intent = new Intent();
                                    intent.putStringArrayListExtra("DELETE_APK", deletedPaths);
                                    setResult(REQUEST_CODE_APK, intent);
                                    break;

                                case 4:
                                    if (docs == null || docs.size() <= 0) {
                                        all_select_layout.setVisibility(View.GONE);
                                        bottom_item.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        nofile.setVisibility(View.VISIBLE);
                                    }
                                    intent = new Intent();
                                    intent.putStringArrayListExtra("DELETE_DOC", deletedPaths);
                                    setResult(REQUEST_CODE_DOCUMENT, intent);
                                    break;

                                case 5:
                                    if (zips == null || zips.size() <= 0) {
                                        all_select_layout.setVisibility(View.GONE);
                                        bottom_item.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        nofile.setVisibility(View.VISIBLE);
                                    }
                                    intent = new Intent();
                                    intent.putStringArrayListExtra("DELETE_ZIP", deletedPaths);
                                    setResult(REQUEST_CODE_ZIP, intent);
                                    break;

                                // Downloads only get the empty-view check and set no result.
                                case 6:
                                    if (downloads == null || downloads.size() <= 0) {
                                        all_select_layout.setVisibility(View.GONE);
                                        bottom_item.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                        nofile.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        });

        // Collects the paths of marked items in list order and hands them to shareFiles. When
        // nothing is marked and select-all is off, the tap only logs the event.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "分享文件" + type);
                ArrayList<String> list = new ArrayList<>();
                if (type == 0) {
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).isSelect()) {
                            list.add(images.get(i).getImagePath());
                        }
                    }
                } else if (type == 1) {
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).isSelect()) {
                            list.add(videos.get(i).getPath());
                        }
                    }
                } else if (type == 2) {
                    for (int i = 0; i < musics.size(); i++) {
                        if (musics.get(i).isSelect()) {
                            list.add(musics.get(i).getPath());
                        }
                    }
                } else if (type == 3) {
                    for (int i = 0; i < apps.size(); i++) {
                        if (apps.get(i).isSelect()) {
                            list.add(apps.get(i).getFilePath());
                        }
                    }
                } else if (type == 4) {
                    for (int i = 0; i < docs.size(); i++) {
                        if (docs.get(i).isSelect()) {
                            list.add(docs.get(i).getFilePath());
                        }
                    }
                } else if (type == 5) {
                    for (int i = 0; i < zips.size(); i++) {
                        if (zips.get(i).isSelect()) {
                            list.add(zips.get(i).getFilePath());
                        }
                    }
                }
                // && binds tighter than ||, so this reads (non-null and non-empty) or
                // restoreOriginal. The list was created above, so only its size and
                // restoreOriginal decide.
                if (list != null && list.size() > 0 || restoreOriginal) {
                    FileUtils2.shareFiles(ImageOrVideoActivity.this, list);
                }
            }
        });

        // Refills the shared static AppConstants.pathList with the paths of marked items, clearing
        // it first so paths from an earlier copy do not stay behind. It then opens
        // LocalStorageActivity and leaves selection mode. With nothing marked the list stays empty
        // and no activity starts.
        copyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "复制文件" + type);
                // The list is cleared even when nothing ends up being copied, so an empty tap also
                // drops any earlier paths.
                AppConstants.pathList.clear();
                switch (type) {
                    case 0:
                        for (int i = 0; i < images.size(); i++) {
                            if (images.get(i).isSelect()) {
                                AppConstants.pathList.add(images.get(i).getImagePath());
                            }
                        }
                        break;

                    case 1:
                        for (int i = 0; i < videos.size(); i++) {
                            if (videos.get(i).isSelect()) {
                                AppConstants.pathList.add(videos.get(i).getPath());
                            }
                        }
                        break;

                    case 2:
                        for (int i = 0; i < musics.size(); i++) {
                            if (musics.get(i).isSelect()) {
                                AppConstants.pathList.add(musics.get(i).getPath());
                            }
                        }
                        break;

                    case 3:
                        for (int i = 0; i < apps.size(); i++) {
                            if (apps.get(i).isSelect()) {
                                AppConstants.pathList.add(apps.get(i).getFilePath());
                            }
                        }
                        break;

                    case 4:
                        for (int i = 0; i < docs.size(); i++) {
                            if (docs.get(i).isSelect()) {
                                AppConstants.pathList.add(docs.get(i).getFilePath());
                            }
                        }
                        break;

                    case 5:
                        for (int i = 0; i < zips.size(); i++) {
                            if (zips.get(i).isSelect()) {
                                AppConstants.pathList.add(zips.get(i).getFilePath());
                            }
                        }
                        break;
                }
                // The rest runs only when at least one path was collected. Selection mode is left
                // only if the select-all bar is showing.
                if (AppConstants.pathList != null && AppConstants.pathList.size() > 0) {
                    Intent intent = new Intent(ImageOrVideoActivity.this, LocalStorageActivity.class);
                    startActivity(intent);
                    // Leaving selection mode clears the flags at the recorded tap positions and
                    // then every remaining flag, since select all does not record positions.
                    if (all_select_layout.getVisibility() == View.VISIBLE) {
                        all_select_layout.setVisibility(View.GONE);
                        bottom_item.setVisibility(View.GONE);
                        isSelectMode = false;
                        // The adapter is switched out of selectable mode before the flags are
                        // cleared. The flags are plain fields, so later draws show them cleared.
                        adapter.setSelectable(isSelectMode);
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            switch (type) {
                                case 0:
                                    images.get(selectedPositions.get(i)).setSelect(false);
                                    break;

                                case 1:
                                    videos.get(selectedPositions.get(i)).setSelect(false);
                                    break;

                                case 2:
                                    musics.get(selectedPositions.get(i)).setSelect(false);
                                    break;

                                case 3:
                                    apps.get(selectedPositions.get(i)).setSelect(false);
                                    break;

                                case 4:
                                    docs.get(selectedPositions.get(i)).setSelect(false);
                                    break;

                                case 5:
                                    zips.get(selectedPositions.get(i)).setSelect(false);
                                    break;
                            }
                        }
                        // clearSelectFlags runs after the position loop and clears every flag in
                        // the current list, including those set by select-all, which records no
                        // positions.
                        selectedPositions.clear();
                        clearSelectFlags();
                        restoreOriginal = false;
                        selectedCount = 0;
                        selectAllButton.setText(R.string.Select);
                    }
                }
            }
        });

        // Gathers the marked items themselves and opens the dialog only when exactly one is
        // marked; no marks or several marks do nothing. The item is passed rather than its path so
        // showRenameDialog can read it through the bean class for this category.
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "重命名文件" + type);

                ArrayList list = new ArrayList<>();
                // The raw ArrayList holds Image, Video, Music or FileItem objects depending on
                // type. showRenameDialog casts the single element back to the same class.
                if (type == 0) {
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).isSelect()) {
                            list.add(images.get(i));
                        }
                    }
                } else if (type == 1) {
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).isSelect()) {
                            list.add(videos.get(i));
                        }
                    }
                } else if (type == 2) {
                    for (int i = 0; i < musics.size(); i++) {
                        if (musics.get(i).isSelect()) {
                            list.add(musics.get(i));
                        }
                    }
                } else if (type == 3) {
                    for (int i = 0; i < apps.size(); i++) {
                        if (apps.get(i).isSelect()) {
                            list.add(apps.get(i));
                        }
                    }
                } else if (type == 4) {
                    for (int i = 0; i < docs.size(); i++) {
                        if (docs.get(i).isSelect()) {
                            list.add(docs.get(i));
                        }
                    }
                } else if (type == 5) {
                    for (int i = 0; i < zips.size(); i++) {
                        if (zips.get(i).isSelect()) {
                            list.add(zips.get(i));
                        }
                    }
                }
                if (list.size() == 1) {
                    // The dialog is skipped while the activity is finishing, since showing a
                    // window for a finishing activity can throw.
                    if (!isFinishing()) {
                        showRenameDialog(list.get(0));
                    }
                }
            }
        });

        // The search button toggles search. Closing restores the header, hides the search field,
        // shows the list and refills the live list from the snapshot. Opening shows the keyboard,
        // copies the live list into a fresh snapshot, hides the list and switches the button to a
        // close icon.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearching) {
                    back.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    search_et.setVisibility(View.GONE);
                    search_layout.setVisibility(View.GONE);
                    nofile.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // restoreOriginalList refills the live list and redraws before isSearching is
                    // cleared below. Any search result that arrives after that is dropped by its
                    // isSearching check.
                    restoreOriginalList();

                    search.setImageResource(R.drawable.search);
                    isSearching = false;
                    FileUtils.hideSoftInput(ImageOrVideoActivity.this, search_et);
                } else {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("本地文件列表", "搜索" + type);
                    FileUtils.showSoftInput(ImageOrVideoActivity.this, search_et);
                    switch (type) {
                        case 0:
                            // A new snapshot list is made each time search opens, so it reflects
                            // deletes, renames and sorts done since the last search. Only the
                            // current type's snapshot is refreshed.
                            searchImages = new ArrayList<>();
                            searchImages.addAll(images);
                            break;

                        case 1:
                            searchVideos = new ArrayList<>();
                            searchVideos.addAll(videos);
                            break;

                        case 2:
                            searchMusics = new ArrayList<>();
                            searchMusics.addAll(musics);
                            break;

                        case 3:
                            searchApps = new ArrayList<>();
                            searchApps.addAll(apps);
                            break;

                        case 4:
                            searchDocs = new ArrayList<>();
                            searchDocs.addAll(docs);
                            break;

                        case 5:
                            searchZips = new ArrayList<>();
                            searchZips.addAll(zips);
                            break;

                        case 6:
                            searchDownloads = new ArrayList<>();
                            searchDownloads.addAll(downloads);
                            break;
                    }
                    search_layout.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    search_et.setVisibility(View.VISIBLE);
                    // The list stays hidden, with the search layout showing, until the first
                    // search result arrives.
                    recyclerView.setVisibility(View.GONE);
                    search.setImageResource(R.mipmap.close);
                    isSearching = true;
                }
            }
        });

        // Each edit refills the live list from the snapshot and asks the service to filter that
        // list by the whole text, so narrowing and widening both start from the full list.
        // Example: typing a and then ab filters the full snapshot twice, not the earlier result;
        // deleting back to a brings the wider result back.
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Set here as well as when search opens, so results for this text are applied when
                // they arrive.
                isSearching = true;
                // This local shadows the name field that the rename dialog uses, so typing a
                // search does not touch the pending rename text.
                String name = editable.toString();
                switch (type) {
                    case 0:
                        images.clear();
                        images.addAll(searchImages);
                        // The live list is passed in as the input. The callback clears it and
                        // copies the result in, so a result that is that same list object would
                        // leave the list empty.
                        appAction.searchImages(images, name, new StatusCallback<Void>() {
                            @Override
                            public void onSuccess(Object o) {
                                // A result that arrives after search was closed is dropped, so it
                                // cannot overwrite the list restored from the snapshot.
                                if (isSearching) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    images.clear();
                                    images.addAll((List<Image>) o);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    nofile.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // On error the list is hidden and the empty view shown, while the
                                // live list still holds the full snapshot copied in above.
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                            }
                        });
                        break;

                    case 1:
                        videos.clear();
                        videos.addAll(searchVideos);
                        // Videos are filtered by searchVideos with the same refill-then-filter
                        // steps.
                        appAction.searchVideos(videos, name, new StatusCallback<Void>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (isSearching) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    videos.clear();
                                    videos.addAll((List<Video>) o);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    nofile.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                            }
                        });
                        break;

                    case 2:
                        musics.clear();
                        musics.addAll(searchMusics);
                        // Music has its own searchMusic call.
                        appAction.searchMusic(musics, name, new StatusCallback<Void>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (isSearching) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    musics.clear();
                                    musics.addAll((List<Music>) o);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    nofile.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onError(String error) {
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                            }
                        });
                        break;

                    case 3:
                        apps.clear();
                        apps.addAll(searchApps);
                        // APKs, documents and archives all go through searchFileItems, since all
                        // three are FileItem lists.
                        appAction.searchFileItems(apps, name, new StatusCallback<Void>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (isSearching) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    apps.clear();
                                    apps.addAll((List<FileItem>) o);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    nofile.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onError(String error) {
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                            }
                        });
                        break;

                    case 4:
                        docs.clear();
                        docs.addAll(searchDocs);
                        appAction.searchFileItems(docs, name, new StatusCallback<Void>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (isSearching) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    docs.clear();
                                    docs.addAll((List<FileItem>) o);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    nofile.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                            }
                        });
                        break;

                    case 5:
                        zips.clear();
                        zips.addAll(searchZips);
                        appAction.searchFileItems(zips, name, new StatusCallback<Void>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (isSearching) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    zips.clear();
                                    zips.addAll((List<FileItem>) o);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    nofile.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                            }
                        });
                        break;

                    case 6:
                        downloads.clear();
                        downloads.addAll(searchDownloads);
                        // Downloads are filtered through searchFiles on File objects.
                        appAction.searchFiles(downloads, name, new StatusCallback<Void>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (isSearching) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    downloads.clear();
                                    downloads.addAll((List<File>) o);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search_layout.setVisibility(View.GONE);
                                    nofile.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over all seven live lists with the current type and selection mode,
     * then attaches a grid of spanCount columns. Each call makes a new adapter, so the click and
     * select listeners have to be set on it again, which the last two lines do. Sorting and mode
     * switches rely on this rebuild to show the new state.
     */
    private void showGridLayout() {
        isGridMode = true;
        adapter = new FileAdapter(getApplicationContext(), images, videos, musics, apps, docs, zips, downloads, isGridMode, type, isSelectMode);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        change.setImageResource(R.drawable.change_grid);
        adapter.setClickListener(this);
        adapter.setSelectListener(this);
    }

    /**
     * Works like showGridLayout but with a vertical LinearLayoutManager, which receives the
     * application context where the grid manager receives the activity.
     */
    private void showListLayout() {
        isGridMode = false;
        adapter = new FileAdapter(getApplicationContext(), images, videos, musics, apps, docs, zips, downloads, isGridMode, type, isSelectMode);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        change.setImageResource(R.drawable.chang_list);
        adapter.setClickListener(this);
        adapter.setSelectListener(this);
    }

    /**
     * Asks the system to view the file as an Android package. From Android N on, a content URI
     * from FileProvider under the given authority is used and read access is granted, because file
     * URIs passed to other apps are refused there. Older versions get a plain file URI.
     */
    private static void installApk(final Context context, final String path) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                File file = (new File(path));
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context,
                        "com.androapplite.file.manager.hello.fileProvider",
                        file);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } catch (Exception e) {
            }
        } else {
            i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }

        context.startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * In selection mode, shown by a visible bottom bar, a tap toggles that item's flag, recounts
     * the marks over the whole list, records the position and updates the action icons. Outside
     * it, a tap opens the item. In both modes position is used directly as an index into the live
     * list.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (bottom_item.getVisibility() == View.VISIBLE) {
            // The count is rebuilt from scratch on every tap rather than adjusted, so it also
            // picks up marks set by select-all. Example: 5 items all marked by select-all, then a
            // tap unmarks one, which gives 4.
            selectedCount = 0;
            switch (type) {
                case 0:
                    if (images.get(position).isSelect()) {
                        images.get(position).setSelect(false);
                    } else {
                        images.get(position).setSelect(true);
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).isSelect()) {
                            selectedCount++;
                        }
                    }
                    // Appended whether the tap marked or unmarked the item.
                    selectedPositions.add(position);
                    break;

                case 1:
                    if (videos.get(position).isSelect()) {
                        videos.get(position).setSelect(false);
                    } else {
                        videos.get(position).setSelect(true);
                    }
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).isSelect()) {
                            selectedCount++;
                        }
                    }
                    selectedPositions.add(position);
                    break;

                case 2:
                    if (musics.get(position).isSelect()) {
                        musics.get(position).setSelect(false);
                    } else {
                        musics.get(position).setSelect(true);
                    }
                    for (int i = 0; i < musics.size(); i++) {
                        if (musics.get(i).isSelect()) {
                            selectedCount++;
                        }
                    }
                    selectedPositions.add(position);
                    break;

                case 3:
                    if (apps.get(position).isSelect()) {
                        apps.get(position).setSelect(false);
                    } else {
                        apps.get(position).setSelect(true);
                    }
                    for (int i = 0; i < apps.size(); i++) {
                        if (apps.get(i).isSelect()) {
                            selectedCount++;
                        }
                    }
                    selectedPositions.add(position);
                    break;

                case 4:
                    if (docs.get(position).isSelect()) {
                        docs.get(position).setSelect(false);
                    } else {
                        docs.get(position).setSelect(true);
                    }
                    for (int i = 0; i < docs.size(); i++) {
                        if (docs.get(i).isSelect()) {
                            selectedCount++;
                        }
                    }
                    selectedPositions.add(position);
                    break;

                case 5:
                    if (zips.get(position).isSelect()) {
                        zips.get(position).setSelect(false);
                    } else {
                        zips.get(position).setSelect(true);
                    }
                    for (int i = 0; i < zips.size(); i++) {
                        if (zips.get(i).isSelect()) {
                            selectedCount++;
                        }
                    }
                    selectedPositions.add(position);
                    break;
            }
            // Rename looks active only with exactly one mark, matching the rename handler, which
            // acts only then. Copy, delete and share look active for one or more marks. Example:
            // two marks give the normal rename icon and pressed copy, delete and share icons.
            if (selectedCount > 0) {
                if (selectedCount == 1) {
                    rename_iv.setBackgroundResource(R.mipmap.icon_rename_pressed);
                } else {
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                }
                copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
                delete_iv.setBackgroundResource(R.mipmap.icon_delete_pressed);
                share_iv.setBackgroundResource(R.mipmap.icon_share_pressed);
            } else {
                rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                share_iv.setBackgroundResource(R.mipmap.icon_share);
            }

            // For images and videos the adapter position is one higher than the list index from index 2 on
            if ((type == 0 || type == 1) && position >= 2) {
                position++;
            }
            adapter.notifyItemChanged(position);
        } else {
            // Images open in LookImageActivity at the tapped index. The whole current list, which
            // is the filtered one during a search, is copied into the shared static
            // AppConstants.imageList after clearing it.
            if (type == 0) {
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "查看图片");
                Intent intent = new Intent(this, LookImageActivity.class);
                intent.putExtra("current", position);
                AppConstants.imageList.clear();
                AppConstants.imageList.addAll(images);
                startActivity(intent);
            } else {
                // Videos, music, documents, archives and downloads store a path for
                // FileUtils2.openFile. APKs go to installApk instead.
                if (type == 1) {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "查看视频");
                    path = videos.get(position).getPath();
                }
                if (type == 2) {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "查看音乐");
                    Log.i("music", "ItemClick: " + position);
                    path = musics.get(position).getPath();
                }
                if (type == 3) {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "查看安装包");
                    installApk(this, apps.get(position).getFilePath());
                }
                if (type == 4) {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "查看doc");
                    path = docs.get(position).getFilePath();
                }
                if (type == 5) {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "查看zip");
                    path = zips.get(position).getFilePath();
                }
                if (type == 6) {
                    manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "查看下载文件");
                    path = downloads.get(position).getAbsolutePath();
                }

                // path stays null until one of the branches above sets it, and a null or empty
                // path opens nothing.
                if (path != null && !path.equals("")) {
                    FileUtils2.openFile(this, path);
                }
            }
        }
    }

    /**
     * Enters selection mode: both bars appear at once and the adapter becomes selectable 500 ms
     * later through the handler. The pressed item is not marked here. Each long press sets a new
     * scroll listener that only logs the scroll deltas and replaces the earlier one.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        isSelectMode = true;
        bottom_item.setVisibility(View.VISIBLE);
        all_select_layout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(1, 500);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("--->", "onScrolled: " + dx + "  " + dy);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one level at a time: first selection mode, clearing every flag, both
        // counters, the recorded positions and the icons; then search, restoring the full list;
        // and only then the normal back action.
        if (all_select_layout.getVisibility() == View.VISIBLE) {
            all_select_layout.setVisibility(View.GONE);
            bottom_item.setVisibility(View.GONE);
            isSelectMode = false;
            selectedCount = 0;
            restoreOriginal = false;
            selectAllButton.setText(R.string.Select);
            // The null check covers the time before any loader callback has built an adapter.
            if (adapter != null) {
                adapter.setSelectable(isSelectMode);
                adapter.notifyDataSetChanged();
            }
            clearSelectFlags();
            selectedPositions.clear();
            rename_iv.setBackgroundResource(R.mipmap.icon_raname);
            copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
            delete_iv.setBackgroundResource(R.mipmap.icon_delete);
            share_iv.setBackgroundResource(R.mipmap.icon_share);
        } else {
            // With no selection bar showing, an open search is closed the same way the search
            // button closes it.
            if (isSearching) {
                back.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                search_et.setVisibility(View.GONE);
                nofile.setVisibility(View.GONE);
                search_layout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                search.setImageResource(R.drawable.search);
                isSearching = false;
                restoreOriginalList();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows the sort menu below the anchor with time, name and size buttons. Each button dismisses
     * the menu, sorts the current type's live list in place and rebuilds the adapter in the
     * current mode, so the new order appears without notifying the old adapter.
     */
    public void creatPopWindow(View view) {
        View popView = LayoutInflater.from(this).inflate(R.layout.file_pop_layout, null);
        if (popupWindow == null) {
            // Sized at half the screen width and a quarter of its height: on a 1080 by 1920 pixel
            // screen that is 540 by 480. The last argument makes the popup focusable.
            popupWindow = new PopupWindow(popView, displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 4, true);
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The offset of -50 pixels shifts the menu up towards the anchor.
        popupWindow.showAsDropDown(view, 0, -50, Gravity.BOTTOM | Gravity.RIGHT);
        Button time = popView.findViewById(R.id.sort_time);
        Button name = popView.findViewById(R.id.sort_name);
        Button size = popView.findViewById(R.id.sort_size);
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按时间排序" + type);
                // Each check pairs the type with a null test, because the success callbacks assign
                // the loaded value directly and a loader may return null.
                if (type == 0 && images != null) {
                    FileUtils.sortImagesByModifiedTime(images);
                }

                if (type == 1 && videos != null) {
                    FileUtils.sortVideosByDate(videos);
                }

                if (type == 2 && musics != null) {
                    FileUtils.sortMusicByDate(musics);
                }

                if (type == 3 && apps != null) {
                    FileUtils.sortFileItemsByTime(apps);
                }

                if (type == 4 && docs != null) {
                    FileUtils.sortFileItemsByTime(docs);
                }

                if (type == 5 && zips != null) {
                    FileUtils.sortFileItemsByTime(zips);
                }

                if (type == 6 && downloads != null) {
                    FileUtils.sortFilesByLastModified(downloads);
                }

                if (isGridMode) {
                    showGridLayout();
                } else {
                    showListLayout();
                }
            }
        });

        // Name sort uses each type's name comparator and then rebuilds the adapter like the time
        // sort.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按名称排序" + type);
                if (type == 0 && images != null) {
                    FileUtils.sortImagesByName(images);
                }

                if (type == 1 && videos != null) {
                    FileUtils.sortVideosByName(videos);
                }

                if (type == 2 && musics != null) {
                    FileUtils.sortMusicByName(musics);
                }

                if (type == 3 && apps != null) {
                    FileUtils.sortFileItemsByName(apps);
                }

                if (type == 4 && docs != null) {
                    FileUtils.sortFileItemsByName(docs);
                }

                if (type == 5 && zips != null) {
                    FileUtils.sortFileItemsByName(zips);
                }

                if (type == 6 && downloads != null) {
                    FileUtils.sortFilesByName(downloads);
                }

                if (isGridMode) {
                    showGridLayout();
                } else {
                    showListLayout();
                }
            }
        });

        // Size sort uses each type's size comparator and then rebuilds the adapter like the other
        // two.
        size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按名称排序" + type);
                if (type == 0 && images != null) {
                    FileUtils.sortImagesBySize(images);
                }

                if (type == 1 && videos != null) {
                    FileUtils.sortVideosBySize(videos);
                }

                if (type == 2 && musics != null) {
                    FileUtils.sortMusicBySize(musics);
                }

                if (type == 3 && apps != null) {
                    FileUtils.sortFileItemsBySize(apps);
                }

                if (type == 4 && docs != null) {
                    FileUtils.sortFileItemsBySize(docs);
                }

                if (type == 5 && zips != null) {
                    FileUtils.sortFileItemsBySize(zips);
                }

                if (type == 6 && downloads != null) {
                    FileUtils.sortFilesBySize(downloads);
                }

                if (isGridMode) {
                    showGridLayout();
                } else {
                    showListLayout();
                }
            }
        });
    }

    /**
     * Reads the name and path from the bean type that matches the category. Apps use the FileItem
     * fields like documents and archives.
     */
    public void showRenameDialog(Object o) {
        // Both stay null for a type with no case. Each case casts the object to the bean class for
        // this category, so the caller must pass an item from the current type's list or the cast
        // throws ClassCastException.
        String oldName = null;
        String filepath = null;
        switch (type) {
            case 0:
                Image image = (Image) o;
                oldName = image.getImageName();
                filepath = image.getImagePath();
                break;

            case 1:
                Video video = (Video) o;
                oldName = video.getName();
                filepath = video.getPath();
                break;

            case 2:
                Music music = (Music) o;
                oldName = music.getName();
                filepath = music.getPath();
                break;
            // APK files share the FileItem getters with documents and archives.
            case 3:
                FileItem app = (FileItem) o;
                oldName = app.getFileName();
                filepath = app.getFilePath();
                break;
            case 4:
                FileItem fileItem = (FileItem) o;
                oldName = fileItem.getFileName();
                filepath = fileItem.getFilePath();
                break;


            case 5:
                fileItem = (FileItem) o;
                oldName = fileItem.getFileName();
                filepath = fileItem.getFilePath();
                break;


            // Case 6 reads a plain File, using its name and absolute path.
            case 6:
                File file = (File) o;
                oldName = file.getName();
                filepath = file.getAbsolutePath();
                break;
        }
        // Final copies let the anonymous listeners below read the old name and path.
        final String originalName = oldName;
        final String originalPath = filepath;
        name = null;
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_vault_edit, null);
        dialog = new AlertDialog.Builder(this).setView(view).show();
        EditText editText = view.findViewById(R.id.playlist_edit);
        TextView textView = view.findViewById(R.id.playlist_edit_count_tx);
        TextView cancel = view.findViewById(R.id.cancel_tx);
        TextView ok = view.findViewById(R.id.ok_tx);
        // The watcher is attached only after this prefill, so the length counter stays unset until
        // the first edit.
        editText.setText(originalName);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which sets name to an empty string before
                // the dialog closes.
                editText.getText().clear();
                dialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString();
                int length = s.length();
                // Shows the current length over 30, for example 12/30 for a twelve-character name.
                textView.setText(length + "/30");
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or unedited input asks the user to type something, and an unchanged name
                // is refused before the file is touched. Otherwise the new path is the old file's
                // folder plus the typed name, so the typed text must include any extension.
                // Example: renaming /sdcard/DCIM/a.jpg to b.jpg gives /sdcard/DCIM/b.jpg.
                if (name != null && name.length() > 0) {
                    if (name.equals(originalName)) {
                        showToast("Same as previous file name");
                    } else {
                        manager.lhy.com.filemanager.ads.Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "rename" + type);
                        String parent = new File(originalPath).getParentFile().getAbsolutePath();
                        String newPath = parent + "/" + name;
                        // renameFile reports whether the rename worked. On failure the lists are
                        // left unchanged and only a toast is shown.
                        boolean isRenameSuccess = FileHelper.renameFile(originalPath, newPath);
                        if (isRenameSuccess) {
                            showToast("Rename Sucessed");
                            // Each entry whose path equals the old path gets the new name and
                            // path, so the list follows the renamed file without a reload.
                            switch (type) {
                                case 0:
                                    for (int i = 0; i < images.size(); i++) {
                                        if (images.get(i).getImagePath().equals(originalPath)) {
                                            images.get(i).setImageName(FileUtils2.getFileName(newPath));
                                            images.get(i).setImagePath(newPath);
                                        }
                                    }
                                    break;

                                case 1:
                                    for (int i = 0; i < videos.size(); i++) {
                                        if (videos.get(i).getPath().equals(originalPath)) {
                                            videos.get(i).setName(FileUtils2.getFileName(newPath));
                                            videos.get(i).setPath(newPath);
                                        }
                                    }
                                    break;

                                case 2:
                                    for (int i = 0; i < musics.size(); i++) {
                                        if (musics.get(i).getPath().equals(originalPath)) {
                                            musics.get(i).setName(FileUtils2.getFileName(newPath));
                                            musics.get(i).setPath(newPath);
                                        }
                                    }
                                    break;

                                case 3:
                                    for (int i = 0; i < apps.size(); i++) {
                                        if (apps.get(i).getFilePath().equals(originalPath)) {
                                            apps.get(i).setFileName(FileUtils2.getFileName(newPath));
                                            apps.get(i).setFilePath(newPath);
                                        }
                                    }
                                    break;

                                case 4:
                                    for (int i = 0; i < docs.size(); i++) {
                                        if (docs.get(i).getFilePath().equals(originalPath)) {
                                            docs.get(i).setFileName(FileUtils2.getFileName(newPath));
                                            docs.get(i).setFilePath(newPath);
                                        }
                                    }
                                    break;

                                case 5:
                                    for (int i = 0; i < zips.size(); i++) {
                                        if (zips.get(i).getFilePath().equals(originalPath)) {
                                            zips.get(i).setFileName(FileUtils2.getFileName(newPath));
                                            zips.get(i).setFilePath(newPath);
                                        }
                                    }
                                    break;
                            }

                            // The new path is passed to scanMediaFile before the redraw shows the
                            // new name.
                            FileUtils.scanMediaFile(ImageOrVideoActivity.this, newPath);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("Rename Failed");
                        }
                        // Clearing the text fires the watcher and resets name to empty. The dialog
                        // then closes after both success and failure, while the unchanged-name and
                        // empty-input cases leave it open.
                        editText.getText().clear();
                        dialog.dismiss();
                    }
                } else {
                    showToast("Please enter");
                }
            }
        });
    }

    /**
     * Clears every select flag in the current type's live list. During a search the live list
     * holds only the results, so items outside them keep their flags.
     */
    private void clearSelectFlags() {
        switch (type) {
            case 0:
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setSelect(false);
                }
                break;
            case 1:
                for (int i = 0; i < videos.size(); i++) {
                    videos.get(i).setSelect(false);
                }
                break;
            case 2:
                for (int i = 0; i < musics.size(); i++) {
                    musics.get(i).setSelect(false);
                }
                break;
            case 3:
                for (int i = 0; i < apps.size(); i++) {
                    apps.get(i).setSelect(false);
                }
                break;
            case 4:
                for (int i = 0; i < docs.size(); i++) {
                    docs.get(i).setSelect(false);
                }
                break;
            case 5:
                for (int i = 0; i < zips.size(); i++) {
                    zips.get(i).setSelect(false);
                }
                break;
        }
    }

    /**
     * Refills the current live list in place from the search snapshot, then redraws. The snapshot
     * lists start empty in initView, so this must run only after opening search has copied the
     * live list into them, or it empties the live list.
     */
    public void restoreOriginalList() {
        switch (type) {
            case 0:
                images.clear();
                images.addAll(searchImages);
                break;

            case 1:
                videos.clear();
                videos.addAll(searchVideos);
                break;

            case 2:
                musics.clear();
                musics.addAll(searchMusics);
                break;

            case 3:
                apps.clear();
                apps.addAll(searchApps);
                break;

            case 4:
                docs.clear();
                docs.addAll(searchDocs);
                break;

            case 5:
                zips.clear();
                zips.addAll(searchZips);
                break;

            case 6:
                downloads.clear();
                downloads.addAll(searchDownloads);
                break;
        }
        // adapter stays null until a loader callback has built it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
