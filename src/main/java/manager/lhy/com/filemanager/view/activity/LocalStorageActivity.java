/*
 * Browses external storage as a folder list with a breadcrumb bar, in-folder search, a list/grid
 * toggle and a multi-select bar for rename, copy, delete and share. The open folder is a stack of
 * path segments that getCurrentPath joins; loadFiles lists that folder into files and
 * unfilteredFiles, and the adapter built by setupListLayout or setupGridLayout reads files. Search
 * overwrites files while unfilteredFiles keeps the folder listing so it can be restored. Copy
 * spans two instances: one fills AppConstants.pathList and starts another, which copies those
 * paths into its open folder. Delete copies entries into a hidden recycle bin, records them, then
 * removes the originals.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ui.adapter.AdController;
import app.ui.adapter.AppConstants;
import app.ui.adapter.BackgroundTask;
import app.ui.adapter.EventBus;
import app.common.FileRepository;
import app.ui.adapter.FileComparator;
import app.ui.adapter.FileHelper;
import app.ui.adapter.FileListAdapter2;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileScanner;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.FileUtils;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.PathBarAdapter;
import app.ui.adapter.RecyclerItemTouchListener;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.TaskRunner;
import app.ui.adapter.VideoFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.AppInfo;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.LocalFileBean;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.adapter.WrapContentGridLayoutManager;
import manager.lhy.com.filemanager.view.adapter.WrapContentLinearLayoutManager;

/**
 * Implements the adapter's click listener so that short taps on list entries arrive in
 * onFileClick, where they either toggle selection or open the entry.
 */
public class LocalStorageActivity extends BaseActivity implements FileListAdapter2.OnFileClickListener {
    private ImageButton back, search, change, item;
    private EditText search_et;
    private ImageView nofile_iv;
    private LinearLayout nofile, search_layout;
    private RadioGroup copyOptions;
    private TextView title;

    /**
     * recyclerView shows the entries of the open folder or the search results; topBar shows one
     * breadcrumb per element of pathStack.
     */
    private RecyclerView recyclerView, topBar;
    private FileListAdapter2 fileAdapter;
    //文件
    private List<LocalFileBean> files = new ArrayList<>();
    //非过滤过的文件
    private List<LocalFileBean> unfilteredFiles = new ArrayList<>();
    //是否是grid列表
    private boolean gridMode = false;
    //是否使用搜索模式
    private boolean searchMode;
    //是否使用选择模式
    private boolean selectMode;

    /**
     * Used here only for searchMediaByTitle, whose result comes back through a StatusCallback.
     */
    private FileOperationService appPresenter;
    private PathBarAdapter pathAdapter;
    /**
     * The bottom element is the absolute storage root and each later element is "/" plus a folder
     * name. For example, [root, "/DCIM", "/Camera"] gives the path root + "/DCIM/Camera".
     * Breadcrumb positions match stack indexes.
     */
    private Stack<String> pathStack;
    /**
     * Reused on every keystroke: index 0 holds the folder to search in and index 1 holds the query
     * text.
     */
    private String[] searchArgs = new String[2];
    /**
     * Index in the parent list of the folder most recently opened by a tap. Back navigation
     * scrolls to this index after going up.
     */
    private int clickedPosition;
    /**
     * Hidden folder at the storage root. Deleted entries are copied here, and listings skip any
     * entry with its name.
     */
    private String recycleBinPath;

    //Multiple_selection
    private LinearLayout rename_layout, copyButton, delete_layout, share_layout, bottomBar;
    /**
     * Action icons whose backgrounds onFileClick switches between pressed and normal drawables,
     * depending on how many entries are selected.
     */
    private ImageView rename_iv, copy_iv, delete_iv, share_iv;

    @Override
    protected void onCreate() {
        // Sets the layout whose views initView looks up with findViewById.
        setContentView(R.layout.activity_local_storage);
        AdController.preloadAd(0);
        AdController.showAdIfAllowed(this, "LocalStorage", "inapp", "local_storage_ad", "1", "local_click_load_type", "1");
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        change = findViewById(R.id.change);
        recyclerView = findViewById(R.id.recycleview);
        title = findViewById(R.id.title);
        search = findViewById(R.id.search);
        search_et = findViewById(R.id.search_et);
        nofile = findViewById(R.id.nofile);
        nofile_iv = findViewById(R.id.nofile_iv);
        search_layout = findViewById(R.id.search_layout);
        copyOptions = findViewById(R.id.copy_layout);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_item);
        //Multiple_selection
        rename_layout = findViewById(R.id.rename);
        copyButton = findViewById(R.id.copys);
        delete_layout = findViewById(R.id.delete);
        share_layout = findViewById(R.id.share);

        rename_iv = findViewById(R.id.rename_iv);
        copy_iv = findViewById(R.id.copy_iv);
        delete_iv = findViewById(R.id.delete_iv);
        share_iv = findViewById(R.id.share_iv);

        item = findViewById(R.id.item);
        // Starts empty; initData pushes the storage root once it has confirmed that storage is
        // available.
        pathStack = new Stack<>();
        appPresenter = new AppActionImpl(this);

        // A non-empty pending-copy list means another instance started this one from its copy
        // button to pick a destination, so the copy/cancel choice is shown.
        if (AppConstants.pathList.size() > 0) {
            copyOptions.setVisibility(View.VISIBLE);
        }
        item.setVisibility(View.GONE);
        nofile_iv.setImageResource(R.mipmap.icon_local_no_data);
    }

    @Override
    protected void initData() {
        title.setText(R.string.Local_Storage);
        // Built from the same root that is pushed onto pathStack, so the bin sits at the top level
        // of the listing and is filtered out by name.
        recycleBinPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Recyclebin";
        //Check if external storage is available for us to read
        if (FileUtils2.isStorageAvailable()) {
            showLoading();
            // The root is pushed before the scan starts, so getCurrentPath already returns the
            // root while the list loads.
            pathStack.push(Environment.getExternalStorageDirectory().getAbsolutePath());
            TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                @Override
                public Object doInBackground(Object o) {
                    // The app list loaded here is stored in the appInfos field and reused by every
                    // later loadFiles call to attach icons.
                    List<File> file = FileScanner.listFiles(Environment.getExternalStorageDirectory().getAbsolutePath());
                    appInfos = FileRepository.getInstance(LocalStorageActivity.this).getApps();
                    for (File f : file) {
                        LocalFileBean localFileBean = new LocalFileBean();
                        localFileBean.setFile(f);
                        localFileBean.setSelect(false);
                        localFileBean.setFileName(f.getName());
                        localFileBean.setFilePath(f.getAbsolutePath());
                        localFileBean.setDirectory(f.isDirectory());
                        // An entry whose name equals an app's package name gets that app's icon.
                        // If several apps match, the last one in the list wins.
                        for (AppInfo appInfo : appInfos) {
                            if (f.getName().equals(appInfo.getApkPackageName())) {
                                localFileBean.setDrawable(appInfo.getIcon());
                            }
                        }
                        // Both lists receive the same bean object, so changes to a bean's
                        // selection or name are seen through either list.
                        if (!f.getName().equals(".Recyclebin")) {
                            files.add(localFileBean);
                            unfilteredFiles.add(localFileBean);
                        }
                    }
                    // Sorting happens before the adapter exists, so the first list that is drawn
                    // is already in comparator order.
                    sort();
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {
                    hideLoading();
                    // The breadcrumb adapter reads pathStack directly, so later pushes and pops
                    // only need notifyDataSetChanged.
                    pathAdapter = new PathBarAdapter(LocalStorageActivity.this, pathStack);
                    topBar.setAdapter(pathAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LocalStorageActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    topBar.setLayoutManager(linearLayoutManager);
                    // The screen starts in list mode: gridMode is still false and the toggle shows
                    // the list icon.
                    setupListLayout();
                    change.setImageResource(R.drawable.chang_list);
                }
            });
        }
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing search restores the header and list views, then puts the folder listing
                // back into files.
                if (searchMode) {
                    back.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    search_et.setVisibility(View.GONE);
                    search_layout.setVisibility(View.GONE);
                    nofile.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    search.setImageResource(R.drawable.search);
                    searchMode = false;
                    // The adapter is only refreshed when the search results differ from the saved
                    // listing. For example, 3 results against 10 folder entries differ in size and
                    // count as changed.
                    if (hasListChanged(files, unfilteredFiles)) {
                        files.clear();
                        files.addAll(unfilteredFiles);
                        fileAdapter.notifyDataSetChanged();
                    }
                    FileUtils.hideSoftInput(LocalStorageActivity.this, search_et);
                } else {
                    // Opening search only shows the input field and hides the list; results appear
                    // once the text watcher runs a query.
                    Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("本地文件列表", "搜索");
                    FileUtils.showSoftInput(LocalStorageActivity.this, search_et);
                    search_layout.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    search_et.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    search.setImageResource(R.mipmap.close);
                    searchMode = true;
                }
            }
        });
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit of the field puts the screen back into search mode and starts a new
                // query.
                searchMode = true;
                // The search is limited to the folder that is open when the text changes.
                searchArgs[0] = getCurrentPath();
                searchArgs[1] = editable.toString();
                appPresenter.searchMediaByTitle(searchArgs, new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object obj) {
                        // A result that arrives after search mode has been left is dropped, so it
                        // cannot overwrite the restored folder listing.
                        if (searchMode) {
                            recyclerView.setVisibility(View.VISIBLE);
                            files.clear();
                            // Only files is rebuilt from the results; unfilteredFiles keeps the
                            // folder listing. Result beans get no app icon.
                            for (File file : (List<File>) obj) {
                                LocalFileBean localFileBean = new LocalFileBean();
                                localFileBean.setFile(file);
                                localFileBean.setSelect(false);
                                localFileBean.setFileName(file.getName());
                                localFileBean.setFilePath(file.getAbsolutePath());
                                localFileBean.setDirectory(file.isDirectory());
                                files.add(localFileBean);
                            }
                            // An empty result hides the list and shows the no-file placeholder
                            // instead.
                            if (files.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.GONE);
                                nofile.setVisibility(View.VISIBLE);
                            }
                            fileAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle builds a new adapter over the same files list and passes the current
                // select mode, so any selection survives the switch.
                if (gridMode) {
                    gridMode = false;
                    setupListLayout();
                    change.setImageResource(R.drawable.chang_list);
                } else {
                    gridMode = true;
                    setupGridLayout();
                    change.setImageResource(R.drawable.change_grid);
                }
            }
        });

        // A long press on any entry turns on select mode for the whole list. Short taps are
        // handled by onFileClick through the adapter, which is why onItemClick is empty here.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                bottomBar.setVisibility(View.VISIBLE);
                selectMode = true;
                fileAdapter.setSelectMode(selectMode);
                fileAdapter.notifyDataSetChanged();
            }
        }));
        topBar.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Pops every segment above the tapped crumb. For example, with 4 segments and a
                // tap on crumb 1, popCount is 4 - 1 - 1 = 2, leaving root + "/a". Tapping the last
                // crumb gives 0 and does nothing. The folder is reloaded after each pop.
                int popCount = pathStack.size() - position - 1;
                for (int j = 0; j < popCount; j++) {
                    pathStack.pop();
                    loadFiles(getCurrentPath());
                    pathAdapter.notifyDataSetChanged();
                    topBar.scrollToPosition(pathStack.size() - 1);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        copyOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Cancel drops the pending copy and closes this picker instance.
                switch (checkedId) {
                    case R.id.cancel:
                        AppConstants.pathList.clear();
                        finish();
                        break;
                    case R.id.copy:
                        copyOptions.setVisibility(View.GONE);
                        showLoading();
                        // Each pending path is copied under its own file name into the open
                        // folder. A failed copy is printed and the loop moves on to the next path.
                        TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                            @Override
                            public Object doInBackground(Object o) {
                                if (AppConstants.pathList != null) {
                                    for (int j = 0; j < AppConstants.pathList.size(); j++) {
                                        String currentPath = getCurrentPath();
                                        String oldName = FileUtils2.getFileName(AppConstants.pathList.get(j));
                                        try {
                                            FileUtils2.copyFile(new File(AppConstants.pathList.get(j)), new File(currentPath + "/" + oldName));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                return null;
                            }

                            @Override
                            public void onPostExecute(Object o) {
                                hideLoading();
                                // Reloading shows the copied entries; the pending list is cleared
                                // afterwards so the copy is not repeated.
                                loadFiles(getCurrentPath());
                                AppConstants.pathList.clear();
                            }
                        });
                        break;
                }
            }
        });
        //Multiple_selection
        rename_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("LocalStorage", "重命名文件");
                // Rename only acts when exactly one entry is selected. This matches onFileClick,
                // which shows the pressed rename icon only for a count of 1.
                List<LocalFileBean> selectedArrays = new ArrayList<>();
                int count = 0;
                for (LocalFileBean localFileSelect : files) {
                    if (localFileSelect.isSelect()) {
                        count++;
                        selectedArrays.add(localFileSelect);
                    }
                }
                if (count == 1) {
                    showRenameDialog(selectedArrays.get(0));
                }

            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("本地文件", "复制文件");
                // The shared list is cleared first, so it holds only the current selection. A new
                // instance of this screen then opens at the root as the destination picker.
                AppConstants.pathList.clear();
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).isSelect()) {
                        AppConstants.pathList.add(files.get(i).getFilePath());
                    }
                }
                if (AppConstants.pathList != null && AppConstants.pathList.size() > 0) {
                    Intent intent = new Intent(LocalStorageActivity.this, LocalStorageActivity.class);
                    startActivity(intent);
                }
            }
        });
        //Multiple_selection
        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("本地文件", "删除文件");
                // One-element arrays let the anonymous task update the counters that onPostExecute
                // reads.
                int[] number = {0};
                long[] totle = {0};
                List<LocalFileBean> removed = new ArrayList<>();
                showLoading();
                TaskRunner.execute(new BackgroundTask<Object, Object>("") {
                    @Override
                    public Object doInBackground(Object o) {
                        // The loop only collects deleted entries; they are taken out of the lists
                        // on the main thread in onPostExecute.
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).isSelect()) {
                                File sourceFile = new File(files.get(i).getFilePath());
                                File destFile = new File(recycleBinPath + "/" + files.get(i).getFileName());
                                // A same-named entry already in the bin is not overwritten.
                                if (destFile.exists()) {
                                    // The current time in milliseconds is put in front of the
                                    // name. For example, "a.txt" becomes "<millis>_a.txt", so two
                                    // deletions of same-named files both stay in the bin.
                                    destFile = new File(recycleBinPath + "/" + System.currentTimeMillis() + "_" + files.get(i).getFileName());
                                }
                                // Set only after both the copy and the database insert succeed.
                                // The original is deleted only in that case, so a failed copy
                                // leaves the source in place.
                                boolean binned = false;
                                try {
                                    FileUtils2.copyFile(sourceFile, destFile);
                                    // category code stored with the recycle bin entry, as FileGridAdapter
                                    // reads it: -1 folder, 0 image, 1 video, 2 music, 3 apk, 4 document,
                                    // 5 archive, -2 other
                                    fileType = -2;
                                    // The type checks run in order: directory, image, apk, audio,
                                    // then video. Any other entry falls to getFileType, where 0
                                    // maps to 4, 1 to 3 and 2 to 5. Any other value keeps the -2
                                    // that was set just above.
                                    if (files.get(i).isDirectory()) {
                                        fileType = -1;
                                    } else if (FileUtils2.isImage(files.get(i).getFilePath())) {
                                        fileType = 0;
                                    } else if (FileUtils2.isApkFile(files.get(i).getFilePath())) {
                                        fileType = 3;
                                    } else if (VideoFileUtils.isAudioFile(files.get(i).getFilePath())) {
                                        fileType = 2;
                                    } else if (VideoFileUtils.isVideoFile(files.get(i).getFilePath())) {
                                        fileType = 1;
                                    } else {
                                        int type = FileUtils2.getFileType(files.get(i).getFilePath());
                                        switch (type) {
                                            case 0:
                                                fileType = 4;
                                                break;
                                            case 1:
                                                fileType = 3;
                                                break;
                                            case 2:
                                                fileType = 5;
                                        }
                                    }
                                    String fileName = files.get(i).getFileName();
                                    String sourcePath = files.get(i).getFilePath();
                                    String recyclePath = destFile.getAbsolutePath();
                                    DeleteBean deleteBean = new DeleteBean(null, sourcePath, recyclePath
                                            , System.currentTimeMillis(), fileType, fileName, false);
                                    FileManagerApplication.getDeleteBeanDao().insert(deleteBean);
                                    binned = true;
                                    // The size is read while the source still exists, because the
                                    // source is deleted only afterwards. Folder sizes come from
                                    // FileSizeUtils as well.
                                    totle[0] = totle[0] + FileSizeUtils.getFileSize(files.get(i).getFilePath());
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // With short-circuit evaluation, deleteFile is not called at all
                                // when binning failed.
                                boolean isSuccess = binned && FileUtils2.deleteFile(LocalStorageActivity.this, sourceFile);
                                if (isSuccess) {
                                    removed.add(files.get(i));
                                    number[0]++;
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        hideLoading();
                        // Removal happens by object identity in both lists. This works for folder
                        // listings, where both lists hold the same beans.
                        files.removeAll(removed);
                        unfilteredFiles.removeAll(removed);
                        // Only when at least one entry was removed: the list refreshes, the result
                        // screen opens with the freed bytes, the action icons reset to normal and
                        // an event with the count is posted.
                        if (number[0] > 0) {
                            fileAdapter.notifyDataSetChanged();
                            showToast("Delete success");
                            Intent intent = new Intent(LocalStorageActivity.this, JunkCleanFinishActivity.class);
                            intent.putExtra("type", "Delete");
                            intent.putExtra("size", totle[0]);
                            startActivity(intent);
                            rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                            copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                            delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                            share_iv.setBackgroundResource(R.mipmap.icon_share);
                            RxBusBean bean = new RxBusBean("DeleteFile", -1, number[0]);
                            EventBus.getInstance().post(bean);
                        }
                        // Once the folder is empty, the selection bar and the list are hidden and
                        // the placeholder is shown.
                        if (files == null || files.size() <= 0) {
                            bottomBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            nofile.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });

        //Multiple_selection
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("本地文件", "分享文件");
                // Shares the paths of the selected entries; nothing happens when none is selected.
                ArrayList<String> arrays = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).isSelect()) {
                        arrays.add(files.get(i).getFilePath());
                    }
                }
                if (arrays != null && arrays.size() > 0) {
                    FileUtils2.shareFiles(LocalStorageActivity.this, arrays);
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over the shared files list with three columns. Later notify calls
     * always go to whichever adapter was built last.
     */
    private void setupGridLayout() {
        fileAdapter = new FileListAdapter2(getApplicationContext(), files, gridMode, selectMode);
        WrapContentGridLayoutManager recyclerViewLayoutManager = new WrapContentGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnFileClickListener(LocalStorageActivity.this);
    }

    private void setupListLayout() {
        fileAdapter = new FileListAdapter2(getApplicationContext(), files, gridMode, selectMode);
        WrapContentLinearLayoutManager recyclerViewLayoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnFileClickListener(LocalStorageActivity.this);
    }

    /**
     * Works on a copy so pathStack is left intact. Popping the copy from the top while prepending
     * each segment rebuilds the path from the bottom up: [root, "/a", "/b"] yields root + "/a/b".
     */
    private String getCurrentPath() {
        String path = "";
        Stack<String> tempStack = new Stack<>();
        tempStack.addAll(pathStack);
        while (tempStack.size() != 0) {
            path = tempStack.pop() + path;
        }
        return path;
    }

    /**
     * Scratch value written by the delete task for each entry just before it builds the
     * DeleteBean.
     */
    private int fileType = -2;
    /**
     * Filled by the first background scan in initData; until that finishes, no entry gets an app
     * icon.
     */
    List<AppInfo> appInfos = new ArrayList<>();

    /**
     * Lists the folder on the calling thread. listFiles returns null when the path cannot be
     * listed as a folder, and that case shows the placeholder.
     */
    private void loadFiles(String currentPath) {
        File[] f = new File(currentPath).listFiles();
        files.clear();
        unfilteredFiles.clear();
        if (f != null) {
            for (File file : f) {
                LocalFileBean localFileBean = new LocalFileBean();
                localFileBean.setFile(file);
                localFileBean.setSelect(false);
                localFileBean.setFileName(file.getName());
                localFileBean.setFilePath(file.getAbsolutePath());
                localFileBean.setDirectory(file.isDirectory());
                for (AppInfo appInfo : appInfos) {
                    if (file.getName().equals(appInfo.getApkPackageName())) {
                        localFileBean.setDrawable(appInfo.getIcon());
                    }
                }
                if (!file.getName().equals(".Recyclebin")) {
                    files.add(localFileBean);
                }
            }
            // Sorting runs while unfilteredFiles is still empty; the sorted files are then copied
            // into it, so both lists share the same beans in the same order.
            sort();
            unfilteredFiles.addAll(files);
            if (unfilteredFiles.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                nofile.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                nofile.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            nofile.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
        }
        // Runs on every branch, so the adapter also clears when the folder is empty or cannot be
        // read.
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any pending copy when this instance is destroyed.
        AppConstants.pathList.clear();
    }

    @Override
    public void onBackPressed() {
        // Back is checked in order: leave select mode, then leave search, then close at the root,
        // otherwise go up one folder.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            // Every entry is deselected, so re-entering select mode starts with nothing chosen.
            for (LocalFileBean file : files) {
                file.setSelect(false);
            }
            selectMode = false;
            fileAdapter.setSelectMode(selectMode);
            fileAdapter.notifyDataSetChanged();
        } else if (searchMode) {
            back.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            search_et.setVisibility(View.GONE);
            nofile.setVisibility(View.GONE);
            search_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            search.setImageResource(R.drawable.search);
            searchMode = false;
            if (hasListChanged(files, unfilteredFiles)) {
                files.clear();
                files.addAll(unfilteredFiles);
                // The adapter is checked for null here because search mode can be on before the
                // first scan has created it.
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }
            }
        } else if (getCurrentPath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // Back at the storage root closes the screen instead of popping the root segment.
            finish();
        } else if (pathStack != null && pathStack.size() > 0) {
            // Going up pops one segment, reloads the listing, then scrolls back to the folder that
            // was opened from the parent.
            pathStack.pop();
            loadFiles(getCurrentPath());
            pathAdapter.notifyDataSetChanged();
            topBar.scrollToPosition(pathStack.size() - 1);
            recyclerView.scrollToPosition(clickedPosition);
        } else {
            finish();
        }
    }

    private void sort() {
        // Both lists are sorted with the same comparator, so they stay in the same order.
        Collections.sort(files, new FileComparator(true, true));
        Collections.sort(unfilteredFiles, new FileComparator(true, true));
    }

    /**
     * Lists of different sizes count as changed straight away; lists of equal size go on to a
     * comparison of their absolute paths.
     */
    private boolean hasListChanged(List<LocalFileBean> fileList, List<LocalFileBean> newFileList) {
        boolean dataChanged = true;
        if (fileList.size() == newFileList.size()) {
            dataChanged = false;
            for (LocalFileBean file1 : fileList) {
                for (LocalFileBean file2 : newFileList) {
                    if (!file1.getFile().getAbsolutePath().equals(file2.getFile().getAbsolutePath())) {
                        dataChanged = true;
                    }
                }
            }
        }
        return dataChanged;
    }

    /**
     * Kept in a field so the button listeners can dismiss it. Each showRenameDialog call replaces
     * it.
     */
    private AlertDialog renameDialog;
    private String name;

    //Multiple_selection
    public void showRenameDialog(LocalFileBean b) {
        // The original name and path are captured when the dialog opens, so ok compares against
        // them even after the bean changes.
        String fileName = b.getFileName();
        String filePath = b.getFilePath();
        View renameView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_vault_edit, null);
        // A new dialog is built around each newly inflated view, so its buttons act on this file.
        renameDialog = new AlertDialog.Builder(this).setView(renameView).show();

        EditText editText = renameView.findViewById(R.id.playlist_edit);
        TextView count = renameView.findViewById(R.id.playlist_edit_count_tx);
        TextView cancel = renameView.findViewById(R.id.cancel_tx);
        TextView ok = renameView.findViewById(R.id.ok_tx);
        // The text watcher is attached after this setText, so the prefilled name does not pass
        // through it; ok reads the name from the field itself.
        editText.setText(fileName);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.getText().clear();
                renameDialog.dismiss();
                renameDialog = null;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count1) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString();
                int length = s.length();
                // Shows the current length over 30; for example, a 12-character name shows
                // "12/30".
                count.setText(length + "/30");
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the field rather than the watcher, so an unedited, prefilled name is
                // also seen here.
                name = editText.getText().toString();
                if (name != null && name.length() > 0) {
                    // An unchanged name only shows a warning and leaves the dialog open. An empty
                    // name does the same.
                    if (name.equals(fileName)) {
                        showToast("Same as previous file name");
                    } else {
                        Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("LocalStorage", "rename");
                        // The new name is placed in the same parent folder, so rename never moves
                        // the entry to another folder.
                        String targetPath = new File(filePath).getParentFile().getAbsolutePath() + "/" + name;
                        if (FileHelper.renameFile(filePath, targetPath)) {
                            showToast("Rename Sucessed");
                            for (int i = 0; i < files.size(); i++) {
                                Log.i("haha", "onClick: " + files.get(i).getFile().getName() + "  " + fileName);
                                // The bean is matched by its old path and updated in place; its
                                // name comes from the last segment of the new path.
                                if (files.get(i).getFilePath().equals(filePath)) {
                                    Log.i("hhhhhhhh", "onClick: -----");
                                    files.get(i).setFileName(FileUtils2.getFileName(targetPath));
                                    files.get(i).setFilePath(targetPath);
                                    files.get(i).setFile(new File(targetPath));
                                    Log.i("hehe", "onClick: " + files.get(i).getFileName());
                                }
                            }
                            // A media scan is requested for the new path after the rename.
                            FileUtils.scanMediaFile(LocalStorageActivity.this, targetPath);
                            fileAdapter.notifyDataSetChanged();
                        } else {
                            showToast("Rename Failed");
                        }
                        // After any attempt, whether it succeeded or failed, the field is cleared
                        // and the dialog is closed.
                        editText.getText().clear();
                        renameDialog.dismiss();
                        renameDialog = null;
                    }
                } else {
                    showToast("Please enter");
                }
            }
        });
    }

    @Override
    public void onFileClick(int position) {
        int count = 0;
        // The bottom bar being visible is the select-mode test here. The tap toggles the entry,
        // then the count of selected entries sets the icons: rename is pressed only at exactly 1,
        // and copy, delete and share are pressed at 1 or more.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            if (files.get(position).isSelect()) {
                files.get(position).setSelect(false);
            } else {
                files.get(position).setSelect(true);
            }
            for (LocalFileBean bean : files) {
                if (bean.isSelect()) {
                    count++;
                }
            }
            if (count > 0) {
                if (count == 1) {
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
            // Positions of 2 and above notify the item one slot later (3 notifies 4); positions 0
            // and 1 notify themselves.
            if (position >= 2) {
                int finalPosition = position + 1;
                fileAdapter.notifyItemChanged(finalPosition);
            } else {
                final int finalPosition = position;
                fileAdapter.notifyItemChanged(finalPosition);
            }

        } else {
            try {
                // Files are handed to FileUtils2.openFile; folders are entered instead.
                if (files.get(position).getFile().isFile()) {
                    String path = files.get(position).getFile().getAbsolutePath();
                    if (path != null && !path.equals("")) {
                        FileUtils2.openFile(LocalStorageActivity.this, path);
                    }
                } else {
                    clickedPosition = position;
                    // A folder is pushed as "/" plus its name. For example, tapping "DCIM" at the
                    // root makes the path root + "/DCIM".
                    pathStack.push("/" + files.get(position).getFile().getName());
                    loadFiles(getCurrentPath());
                }
                // The breadcrumb bar is refreshed and scrolled to its last crumb after either kind
                // of tap.
                pathAdapter.notifyDataSetChanged();
                topBar.scrollToPosition(pathStack.size() - 1);
            } catch (IndexOutOfBoundsException e) {
                return;
            }
        }
    }
}
