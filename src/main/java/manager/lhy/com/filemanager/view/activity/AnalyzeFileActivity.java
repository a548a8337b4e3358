/*
 * Shows a list of analyzed files (AnalyzeDetailBean items passed in through the launching intent)
 * in a RecyclerView that can switch between a two-column grid and a plain list. From there the
 * user can open, sort, select, delete, share or copy files. One list, detailList, is shared by
 * every adapter instance and every handler, so a selection flag set in one place is seen
 * everywhere. A long press enters selection mode, which shows the select-all bar and the bottom
 * action bar. The visibility of those bars is what later handlers check to decide whether a tap
 * selects an item or opens it. On leaving, the paths of files the user tried to delete are
 * returned to the caller under result code 888.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.adapter.AdController;
import app.ui.adapter.AppConstants;
import app.ui.adapter.BackgroundTask;
import app.ui.adapter.FileListAdapter;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.FileUtils;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.RecyclerItemTouchListener;
import app.ui.adapter.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.AnalyzeDetailBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.customview.MarginDecoration;

public class AnalyzeFileActivity extends BaseActivity implements FileListAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    private FileOperationService appAction;
    private ImageButton back, change, search, item;
    private Button selectAllButton;
    /**
     * True while the grid layout is shown; the sort and layout-toggle handlers read it to rebuild
     * the matching layout.
     */
    private boolean gridMode = true;
    /**
     * Passed to every new adapter so that switching layout or re-sorting keeps the current
     * selection mode.
     */
    private boolean selectMode = false;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private PopupWindow popupWindow;
    /**
     * Grows by one entry on every tap made in selection mode, including taps that deselect, so it
     * can hold duplicates and positions that are no longer selected. It is cleared after a
     * successful delete and after a copy.
     */
    private List<Integer> selectedPositions;
    /**
     * Tracks only the select-all button's own toggle state; individual taps in onItemClick do not
     * update it.
     */
    private boolean allSelected = false;
    private RelativeLayout all_select_layout;
    private LinearLayout bottom_item, deleteLayout, shareLayout, copyLayout, renameLayout, nofile;
    private TextView title, shareText;
    /**
     * The backing list for every adapter created here. Sorting and deleting change it in place,
     * and each item's select flag is the single record of what is selected.
     */
    private ArrayList<AnalyzeDetailBean> detailList = new ArrayList<>();
    /**
     * Paths of every selected item that a delete was attempted on, appended in order. It is sent
     * back to the caller as "delete_list" by both exit paths.
     */
    private ArrayList<String> deletedPaths;
    private ImageView shareIcon, copy_iv, rename_iv, delete_iv;

    @Override
    protected void onCreate() {
        setContentView(R.layout.file_details);
        appAction = new AppActionImpl(getApplicationContext());
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        AdController.preloadAd(0);
        // getExtras() must not be null, so the activity has to be started with an "AnalyzeFile"
        // serializable extra; the value is cast straight to an ArrayList of AnalyzeDetailBean.
        detailList = (ArrayList<AnalyzeDetailBean>) getIntent().getExtras().getSerializable("AnalyzeFile");
    }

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
        shareIcon = findViewById(R.id.share_iv);
        shareText = findViewById(R.id.tv_share);
        search = findViewById(R.id.search);
        rename_iv = findViewById(R.id.rename_iv);
        copy_iv = findViewById(R.id.copy_iv);
        delete_iv = findViewById(R.id.delete_iv);
        // Search is not offered on this screen, so its button is hidden.
        search.setVisibility(View.GONE);
        MarginDecoration marginDecoration = new MarginDecoration(this);
        recyclerView.addItemDecoration(marginDecoration);
        title.setText(R.string.Analyze);
    }

    @Override
    protected void initData() {
        selectedPositions = new ArrayList<>();
        deletedPaths = new ArrayList<>();
        // showGridView uses recyclerView and change, so the views bound in initView must exist
        // before this runs, and both lists must be created before any handler touches them.
        showGridView();
    }

    @Override
    protected void initListener() {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sort menu anchored to the button that was tapped.
                creatPopWindow(item);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the attempted-delete paths to the caller with result code 888, the same
                // result that onBackPressed sends.
                Intent intent=new Intent();
                intent.putStringArrayListExtra("delete_list",deletedPaths);
                setResult(888,intent);
                finish();
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marks every item and switches the action icons to their pressed state. Rename
                // looks pressed only when the list has exactly one item, because rename applies to
                // a single file; with three items only copy, delete and share look pressed.
                if (!allSelected) {
                    selectAllButton.setText(R.string.unselect);
                    for (int i = 0; i < detailList.size(); i++) {
                        detailList.get(i).setSelect(true);
                    }
                    if (detailList.size() == 1) {
                        rename_iv.setBackgroundResource(R.mipmap.icon_rename_pressed);
                    } else {
                        rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                    }
                    copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
                    delete_iv.setBackgroundResource(R.mipmap.icon_delete_pressed);
                    shareIcon.setBackgroundResource(R.mipmap.icon_share_pressed);
                    allSelected = true;
                } else {
                    for (int j = 0; j < detailList.size(); j++) {
                        detailList.get(j).setSelect(false);
                    }
                    allSelected = false;
                    selectAllButton.setText(R.string.Select);
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                    copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                    delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                    shareIcon.setBackgroundResource(R.mipmap.icon_share);
                }
                // A single refresh after the loop redraws all the changed checkboxes at once.
                adapter.notifyDataSetChanged();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle builds a new adapter over the same detailList, so selections and
                // sort order carry over to the new layout.
                if (gridMode) {
                    showListView();
                } else {
                    showGridView();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press on any item is the only way into selection mode shown here. It
                // reveals both action bars, which makes later taps toggle selection instead of
                // opening files.
                selectMode = true;
                all_select_layout.setVisibility(View.VISIBLE);
                bottom_item.setVisibility(View.VISIBLE);
                adapter.setSelectable(selectMode);
                adapter.notifyDataSetChanged();

            }
        }));
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-element arrays let the anonymous task change these counters, because
                // captured locals must be final.
                final int[] deleteFileCount = {0};
                final long[] deleteFileSize = {0};
                // The copy is scanned on the worker thread while the UI thread can still read
                // detailList. Items whose delete succeeds are collected in removed and only taken
                // out of detailList in onPostExecute.
                final ArrayList<AnalyzeDetailBean> snapshot = new ArrayList<>(detailList);
                final ArrayList<AnalyzeDetailBean> removed = new ArrayList<>();
                showLoading();
                TaskRunner.execute(new BackgroundTask<Object, Object>("") {

                    @Override
                    public Object doInBackground(Object obj) {
                        // Deletes run on a background thread over a copy of the list; the deleted
                        // items are removed from the list the adapter shows afterwards in
                        // onPostExecute, on the UI thread.
                        for (int i = 0; i < snapshot.size(); i++) {
                            if (snapshot.get(i).isSelect()) {
                                // The path is recorded before the delete is tried, so it is
                                // reported to the caller whether or not the delete succeeds.
                                deletedPaths.add(snapshot.get(i).getPath());
                                File file = new File(snapshot.get(i).getPath());

                                try {
                                    // The size is read before deleting because the file is gone
                                    // afterwards. If the read throws, this file adds nothing to
                                    // the total, but the delete still goes ahead.
                                    deleteFileSize[0] += FileSizeUtils.getFileLength(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                boolean deleteResult = FileUtils2.deleteFile(AnalyzeFileActivity.this, file);
                                if (deleteResult) {
                                    // Only items whose delete returned true are removed and
                                    // counted. For example, with three selected files where one
                                    // delete fails, the count is 2 and one item stays in the list.
                                    removed.add(snapshot.get(i));
                                    deleteFileCount[0]++;
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        hideLoading();
                        // removed is empty when nothing was deleted, so the list is unchanged in
                        // that case.
                        detailList.removeAll(removed);
                        if (deleteFileCount[0] > 0) {
                            // The refresh, toast, finish screen and icon reset happen only when at
                            // least one file was actually deleted. The finish screen receives the
                            // summed byte size of all selected files whose length could be read.
                            adapter.notifyDataSetChanged();
                            showToast("Delete success");
                            selectedPositions.clear();
                            AdController.preloadAd(3);
                            AdController.ensureAdLoaded();
                            Log.i("deletesize", "doInUIThread: "+deleteFileSize[0]);
                            Intent intent = new Intent(AnalyzeFileActivity.this, JunkCleanFinishActivity.class);
                            intent.putExtra("type","Delete");
                            intent.putExtra("size",deleteFileSize[0]);
                            startActivity(intent);
                            rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                            copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                            delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                            shareIcon.setBackgroundResource(R.mipmap.icon_share);

                        }

                        // Runs even when nothing was deleted. Once the list is empty, both action
                        // bars and the RecyclerView are hidden and the empty-state view is shown.
                        if (detailList == null || detailList.size() <= 0) {
                            all_select_layout.setVisibility(View.GONE);
                            bottom_item.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            nofile.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("分析文件展示", "分享文件");

                // Collects the paths of the selected items in list order. If nothing is selected
                // it returns early and no share is started.
                final ArrayList<String> pathList = new ArrayList<>();
                for (int i = 0; i < detailList.size(); i++) {
                    if (detailList.get(i).isSelect()) {
                        pathList.add(detailList.get(i).getPath());
                    }
                }
                if (pathList == null || pathList.size() <= 0) {
                    return;
                }
                FileUtils2.shareFiles(AnalyzeFileActivity.this, pathList);


            }
        });
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "复制文件");
                // Selected paths are appended to the shared static AppConstants.pathList without
                // clearing it first. The early return below therefore happens only when that
                // shared list is empty as a whole, not when nothing is selected here.
                for (int i = 0; i < detailList.size(); i++) {
                    if (detailList.get(i).isSelect()) {
                       AppConstants.pathList.add(detailList.get(i).getPath());
                    }
                }
                if (AppConstants.pathList == null || AppConstants.pathList.size() <= 0) {
                    return;
                }

                // The storage browser is opened so the user can pick a destination; the paths
                // travel only through AppConstants.pathList.
                Intent intent = new Intent(AnalyzeFileActivity.this, LocalStorageActivity.class);
                startActivity(intent);
                // In selection mode, the items at the recorded tap positions are deselected. Items
                // selected with select-all are not in selectedPositions, so they keep their flags.
                if (all_select_layout.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        detailList.get(selectedPositions.get(i)).setSelect(false);
                    }
                    selectedPositions.clear();
                }

            }
        });
    }

    private void showGridView() {
        gridMode = true;
        // A new adapter is built on every call, so the item click listener has to be registered
        // again below.
        adapter = new FileListAdapter(getApplicationContext(), detailList, gridMode, selectMode);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        change.setImageResource(R.drawable.change_grid);
        adapter.setItemClickListener(this);
    }

    private void showListView() {
        gridMode = false;
        // List mode uses the same data and selection mode as the grid, with one item per row.
        adapter = new FileListAdapter(getApplicationContext(), detailList, gridMode, selectMode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        change.setImageResource(R.drawable.chang_list);
        adapter.setItemClickListener(this);
    }

    /**
     * 单击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        // A visible bottom bar means selection mode is on, so a tap toggles that item's flag.
        // Otherwise the tap opens the file.
        if (bottom_item.getVisibility() == View.VISIBLE) {
            if (detailList.get(position).isSelect()) {
                detailList.get(position).setSelect(false);
            } else {
                detailList.get(position).setSelect(true);
            }
            // The selected count is taken again from the flags after each tap rather than kept as
            // a running total. One selected item enables rename as well; two or more enable only
            // copy, delete and share; none resets all four icons.
            int number = 0;
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).isSelect()) {
                    number = number + 1;
                }
            }
            // Added even when this tap deselected the item.
            selectedPositions.add(position);
            if (number > 0) {
                if (number == 1) {
                    rename_iv.setBackgroundResource(R.mipmap.icon_rename_pressed);
                } else {
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                }
                copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
                delete_iv.setBackgroundResource(R.mipmap.icon_delete_pressed);
                shareIcon.setBackgroundResource(R.mipmap.icon_share_pressed);
            } else {
                rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                shareIcon.setBackgroundResource(R.mipmap.icon_share);
            }
            adapter.notifyDataSetChanged();
        } else {
            AnalyzeDetailBean bean = detailList.get(position);
            String path = bean.getPath();
            // Items with a null or empty path are ignored and nothing is opened.
            if (path == null || path.equals("")) {
                return;
            }
            FileUtils2.openFile(AnalyzeFileActivity.this, path);
        }


    }

    public void creatPopWindow(View v) {
        final View parent = LayoutInflater.from(this).inflate(
                R.layout.file_pop_layout, null);
        if (popupWindow == null) {
            // The popup is created once, on first use, and is sized to half the screen width and a
            // quarter of its height. The final true makes it focusable.
            popupWindow = new PopupWindow(parent, displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 4, true);
        }
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Shown below the anchor, shifted up by 50 pixels.
        popupWindow.showAsDropDown(v, 0, -50, Gravity.BOTTOM | Gravity.RIGHT);
        Button sort_time, sort_name, sort_size;
        sort_time = parent.findViewById(R.id.sort_time);
        sort_name = parent.findViewById(R.id.sort_name);
        sort_size = parent.findViewById(R.id.sort_size);
        sort_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按时间排序");
                // Sorting reorders detailList in place. The layout is then rebuilt in the current
                // mode so the new adapter shows the new order.
                FileUtils.sortDetailsByTime(detailList);
                if (gridMode) {
                    showGridView();
                } else {
                    showListView();
                }

            }
        });
        sort_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("分析文件展示", "按名称排序");
                // Same rebuild as the time sort, after ordering by name.
                FileUtils.sortDetailsByName(detailList);
                if (gridMode) {
                    showGridView();
                } else {
                    showListView();
                }
            }
        });
        sort_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("分析文件展示", "按大小排序");
                // Same rebuild as the time sort, after ordering by size.
                FileUtils.sortDetailsBySize(detailList);
                if (gridMode) {
                    showGridView();
                } else {
                    showListView();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves selection mode: it hides both bars and clears every
        // item's select flag. The action icons and allSelected are left as they are.
        if (all_select_layout.getVisibility()==View.VISIBLE){
            selectMode = false;
            adapter.setSelectable(selectMode);
            all_select_layout.setVisibility(View.GONE);
            bottom_item.setVisibility(View.GONE);
            selectAllButton.setText(R.string.Select);
            for (int i = 0; i < detailList.size(); i++) {
                detailList.get(i).setSelect(false);
            }
            adapter.notifyDataSetChanged();
        }else {
            // Outside selection mode, back returns the same result as the back button:
            // attempted-delete paths under code 888.
            Intent intent=new Intent();
            intent.putStringArrayListExtra("delete_list",deletedPaths);
            setResult(888,intent);
            finish();
        }

    }

}
