/*
 * Shows the recycle bin's DeleteBean entries in a RecyclerView that switches between a two-column
 * grid and a linear list, and lets the user permanently delete, restore or copy the selected
 * entries. initData fills deleteBeans through FileOperationService.loadRecycleBin, and
 * setGridLayout or setListLayout build a fresh FileGridAdapter over that list. A long press enters
 * select mode, and taps then flip each bean's isSelect flag. The delete and restore handlers read
 * those flags in doInBackground and take finished entries off deleteBeans only in onPostExecute.
 * The sort popup reorders deleteBeans in place and rebuilds the adapter in the current mode.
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
import app.ui.adapter.StatusCallback;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileUtils;
import app.ui.adapter.AppConstants;
import app.ui.adapter.FileSizeUtils;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.EventBus;
import app.ui.adapter.FileGridAdapter;
import app.ui.adapter.RecyclerItemTouchListener;
import app.ui.adapter.TaskRunner;
import app.ui.adapter.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.customview.MarginDecoration;

/**
 * 类描述：回收站界面
 */
public class RecyclebinActivity extends BaseActivity implements FileGridAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private ImageButton back,change,item,search;
    private TextView title,shareText;
    private LinearLayout nofile,deleteLayout,shareLayout,copyLayout,renameLayout;
    private RelativeLayout all_select_layout;
    private LinearLayout bottom_item;
    private ImageView shareIv,nofile_iv,rename_iv,copy_iv,delete_iv;
    /**
     * True means a two-column GridLayoutManager; the change button and every sort handler read it
     * to rebuild the adapter in the same mode.
     */
    private boolean gridMode=true;
    /**
     * Null until loadRecycleBin answers; onError sets it to an empty list. Selection lives in each
     * bean's isSelect flag, and every action changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private List<DeleteBean> deleteBeans;
    private FileGridAdapter adapter;
    private FileOperationService presenter;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private PopupWindow popupWindow;
    private Button selectAllBtn;
    /**
     * onItemClick appends the tapped position on every tap in select mode, so a position tapped
     * twice is listed twice. Delete and restore use it only as a non-empty check, and copy uses it
     * to clear flags.
     */
    private List<Integer> selectedPositions;

    /**
     * Passed to each new adapter, so select mode carries over a grid/list switch.
     */
    private boolean selectMode =false;
    /**
     * Set by the select-all button; on its own it lets the delete and restore success branches run
     * even when selectedPositions is empty.
     */
    private boolean allSelected =false;

    @Override
    protected void onCreate() {
        setContentView(R.layout.file_details);
        presenter = new AppActionImpl(getApplicationContext());

        // Read once here; creatPopWindow sizes the popup from it, so a 1080x1920 screen gives a
        // 540x480 popup.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        AdController.preloadAd(0);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        back = (ImageButton) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        change = (ImageButton) findViewById(R.id.change);
        nofile = (LinearLayout) findViewById(R.id.nofile);
        item=(ImageButton)findViewById(R.id.item);

        all_select_layout = (RelativeLayout) findViewById(R.id.all_select_layout);
        bottom_item = (LinearLayout)findViewById(R.id.bottom_item);
        deleteLayout = (LinearLayout) findViewById(R.id.delete);
        shareLayout = (LinearLayout) findViewById(R.id.share);
        copyLayout = (LinearLayout) findViewById(R.id.copy);
        renameLayout = (LinearLayout) findViewById(R.id.rename);
        selectAllBtn = (Button) findViewById(R.id.select_all);
        shareIv = (ImageView) findViewById(R.id.share_iv);
        shareText = (TextView) findViewById(R.id.tv_share);
        search=(ImageButton)findViewById(R.id.search);
        rename_iv = (ImageView) findViewById(R.id.rename_iv);
        copy_iv = (ImageView) findViewById(R.id.copy_iv);
        delete_iv = (ImageView) findViewById(R.id.delete_iv);
        nofile_iv = findView(R.id.nofile_iv);

        // The file_details layout carries search and rename controls that this screen hides.
        search.setVisibility(View.GONE);
        renameLayout.setVisibility(View.GONE);

        MarginDecoration marginDecoration = new MarginDecoration(this);
        recyclerView.addItemDecoration(marginDecoration);

        title.setText(R.string.recyclebin);
        // The share slot is relabelled with the reduction icon and text, and its click handler
        // restores files rather than sharing them.
        shareIv.setBackgroundResource(R.mipmap.icon_reduction);
        shareText.setText("reduction");
        nofile_iv.setImageResource(R.mipmap.icon_local_no_data);

    }

    @Override
    protected void initData() {
        // Created before the load starts, because the delete, restore and copy handlers read it.
        selectedPositions = new ArrayList<>();
        showLoading();
        // onSuccess casts the result to List<DeleteBean> without a check, hides the selection bars
        // and builds the grid adapter. onError shows the empty view instead and builds no adapter.
        presenter.loadRecycleBin(new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                deleteBeans = (List<DeleteBean>) result;
                all_select_layout.setVisibility(View.GONE);
                bottom_item.setVisibility(View.GONE);
                setGridLayout();

            }

            @Override
            public void onError(String msg) {
                hideLoading();
                deleteBeans = new ArrayList<>();
                recyclerView.setVisibility(View.GONE);
                nofile.setVisibility(View.VISIBLE);
                bottom_item.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initListener() {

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

        // Sets or clears the flag on every bean in one pass and swaps the button label, so the
        // label always names the next action.
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected){
                    selectAllBtn.setText(R.string.unselect);
                    for (int i =0; i< deleteBeans.size(); i++){
                        deleteBeans.get(i).setIsSelect(true);

                    }
                    allSelected = true;
                }else {
                    for (int j =0; j< deleteBeans.size(); j++){
                        deleteBeans.get(j).setIsSelect(false);

                    }
                    allSelected = false;
                    selectAllBtn.setText(R.string.Select);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Each press rebuilds the adapter and layout manager in the other mode; the list contents
        // and selection flags stay as they are.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gridMode){
                    setListLayout();
                }else{
                    setGridLayout();
                }
            }

        });
        // A long press on any item turns on select mode. This listener ignores single taps; those
        // reach this activity's onItemClick through the adapter's listener.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
            @Override
            public void onItemLongClick(View view, int position) {
                selectMode = true;
                all_select_layout.setVisibility(View.VISIBLE);
                bottom_item.setVisibility(View.VISIBLE);
                adapter.setSelectMode(selectMode);
                adapter.notifyDataSetChanged();

            }
        }));

        // Permanently deletes every selected entry's file, drops its DAO row, and then reports the
        // freed byte total.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One-element arrays let the anonymous task change these counters, because
                // captured locals must be effectively final.
                final int[] i = {0};
                final  long[] totaldelete = {0};
                final List<DeleteBean> removed = new ArrayList<>();
                showLoading();
                TaskRunner.execute(new BackgroundTask<Object, Object>("") {

                    @Override
                    public Object doInBackground(Object reserve) {
                        // Entries are not removed while iterating; they are gathered in removed
                        // and taken off after the loop, so the index j stays valid.
                        for (int j = 0; j <deleteBeans.size(); j++) {

                            if (deleteBeans.get(j).getIsSelect()) {

                                File file =new File(deleteBeans.get(j).getAfterDeletePath());
                                try {
                                    // The size is added before the delete is tried, so a file
                                    // whose delete fails still counts. For example, selected files
                                    // of 1000 and 2000 bytes give 3000.
                                    totaldelete[0] = totaldelete[0] + FileSizeUtils.getFileLength(file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                              // The DAO row is dropped and the entry counted only when deleteFile
                              // returns true; entries that fail stay listed and stay selected.
                              if(FileUtils2.deleteFile(RecyclebinActivity.this,file)){
                                  FileManagerApplication.getDeleteBeanDao().delete(deleteBeans.get(j));
                                  removed.add(deleteBeans.get(j));
                                  i[0]++;
                                  // The entry is taken off the shown list on the main thread
                                  // once the task finishes.

                              }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        hideLoading();
                        // removeAll matches the same bean objects collected in doInBackground,
                        // then the adapter redraws from the shortened list.
                        deleteBeans.removeAll(removed);
                        adapter.notifyDataSetChanged();
                        // The success steps run only if positions were tapped or select-all is on.
                        // They show a toast, open JunkCleanFinishActivity with type "Delete" and
                        // the byte total, post a DeleteFile event carrying the count, and reset
                        // the bottom icons.
                        if ((selectedPositions!=null && selectedPositions.size()>0)||allSelected) {
                            adapter.notifyDataSetChanged();
                            showToast("Delete success");
                            selectedPositions.clear();
                            AdController.preloadAd(3);
                            AdController.ensureAdLoaded();
                            Log.i("deletesize", "doInUIThread: "+ totaldelete[0]);
                            Intent intent = new Intent(RecyclebinActivity.this,JunkCleanFinishActivity.class);
                            intent.putExtra("type", "Delete");
                            intent.putExtra("size", totaldelete[0]);
                            startActivity(intent);
                            RxBusBean rxBusBean = new RxBusBean("DeleteFile", 8, i[0]);
                            EventBus.getInstance().post(rxBusBean);
                            rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                            copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                            delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                            shareIv.setBackgroundResource(R.mipmap.icon_reduction);

                        }

                        // Once no entries are left, the grid and both selection bars give way to
                        // the empty view.
                        if (deleteBeans == null ||deleteBeans.size()<= 0) {
                            all_select_layout.setVisibility(View.GONE);
                            bottom_item.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            nofile.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });


        // Restores each selected entry by moving its file from the after-delete path back to the
        // before-delete path.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("RecycleBin", "还原文件");
                final int[] i = {0};
                final List<DeleteBean> removed = new ArrayList<>();
                TaskRunner.execute(new BackgroundTask<Object, Object>("") {

                    @Override
                    public Object doInBackground(Object reserve) {
                        for (int j = 0; j < deleteBeans.size(); j++) {
                            if (deleteBeans.get(j).getIsSelect()) {
                                try {
                                    // If moveFile throws IOException, the DAO delete and removal
                                    // are skipped, and the entry stays listed and selected.
                                    FileUtils2.moveFile(new File(deleteBeans.get(j).getAfterDeletePath()), new File(deleteBeans.get(j).getBeforeDeletePath()));
                                    FileManagerApplication.getDeleteBeanDao().delete(deleteBeans.get(j));
                                    i[0]++;
                                    // As in delete, the entry is taken off the shown list on the
                                    // main thread once the task finishes.
                                    removed.add(deleteBeans.get(j));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        hideLoading();
                        deleteBeans.removeAll(removed);
                        adapter.notifyDataSetChanged();
                        // Same guard as delete, but no finish screen is opened; only the toast and
                        // the DeleteFile event with the restored count follow.
                        if ((selectedPositions!=null && selectedPositions.size()>0)||allSelected) {
                            adapter.notifyDataSetChanged();
                            showToast("Reduction success");
                            selectedPositions.clear();
                            RxBusBean rxBusBean = new RxBusBean("DeleteFile", 8, i[0]);
                            EventBus.getInstance().post(rxBusBean);
                        }

                        if (deleteBeans == null ||deleteBeans.size()<= 0) {
                            all_select_layout.setVisibility(View.GONE);
                            bottom_item.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            nofile.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });

        // Appends each selected entry's after-delete path to the shared AppConstants.pathList and
        // opens LocalStorageActivity only if that list is non-empty. This handler only ever adds
        // to the list.
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "复制文件");
                for (int i = 0; i< deleteBeans.size(); i++){
                    if (deleteBeans.get(i).getIsSelect()){
                        AppConstants.pathList.add(deleteBeans.get(i).getAfterDeletePath());

                    }
                }
                if(AppConstants.pathList != null && AppConstants.pathList.size() >0){
                    Intent intent = new Intent(RecyclebinActivity.this, LocalStorageActivity.class);
                    startActivity(intent);
                    // Flags are cleared only for positions recorded in selectedPositions, and only
                    // while the select bar is shown. Entries chosen through select-all keep their
                    // flags.
                    if (all_select_layout.getVisibility() == View.VISIBLE){
                        for (int j = 0; j < selectedPositions.size(); j++) {

                            deleteBeans.get(selectedPositions.get(j)).setIsSelect(false);
                        }
                        selectedPositions.clear();
                    }
                }

            }
        });



    }

    /**
     * Builds a new adapter from deleteBeans with the current gridMode and selectMode, and
     * re-registers this activity as the item listener because the new adapter has none.
     */
    private void setGridLayout() {
        gridMode=true;
        adapter = new FileGridAdapter(getApplicationContext(),deleteBeans,gridMode,selectMode);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        change.setImageResource(R.drawable.change_grid);
        adapter.setItemClickListener(this);
    }

    /**
     * List counterpart of setGridLayout; the change button icon shows which layout is active.
     */
    private void setListLayout() {
        gridMode=false;
        adapter = new FileGridAdapter(getApplicationContext(),deleteBeans,gridMode,selectMode);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        change.setImageResource(R.drawable.chang_list);
        adapter.setItemClickListener(this);
     }


    /**
     * Does nothing unless the bottom bar is visible, so taps outside select mode are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {

        if (bottom_item.getVisibility()==View.VISIBLE) {
            int selectNum =0;

            if (deleteBeans.get(position).getIsSelect()) {
                deleteBeans.get(position).setIsSelect(false);
            }else {
                deleteBeans.get(position).setIsSelect(true);
            }

            // Recounts every flag after the toggle instead of keeping a running total. Example:
            // after a second item is selected, selectNum is 2, the rename icon goes back to
            // normal, and copy and delete show pressed.
            for (int i = 0; i < deleteBeans.size(); i++) {
                if (deleteBeans.get(i).getIsSelect()){
                    selectNum++;
                }
            }

            selectedPositions.add(position);

            if (selectNum > 0) {
                if (selectNum == 1) {
                    rename_iv.setBackgroundResource(R.mipmap.icon_rename_pressed);
                } else {
                    rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                }

               copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
               delete_iv.setBackgroundResource(R.mipmap.icon_delete_pressed);
               shareIv.setBackgroundResource(R.mipmap.icon_reduction);

            }  else {
                rename_iv.setBackgroundResource(R.mipmap.icon_raname);
                copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                delete_iv.setBackgroundResource(R.mipmap.icon_delete);
                shareIv.setBackgroundResource(R.mipmap.icon_reduction);

            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the sort menu under the given view; each of its choices reorders deleteBeans and
     * rebuilds the adapter.
     */
    public void creatPopWindow(View view){
        View popView;

        popView = LayoutInflater.from(this).inflate(R.layout.file_pop_layout, null);

        if (popupWindow == null){

            // The PopupWindow is made once, on the first call, with the popView inflated then. It
            // is half the screen wide, a quarter high, and focusable.
            popupWindow = new PopupWindow(popView, displayMetrics.widthPixels/2, displayMetrics.heightPixels/4, true);

        }

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // Offset 50 pixels up from the anchor, with right and bottom gravity.
        popupWindow.showAsDropDown(view,0,-50,Gravity.RIGHT|Gravity.BOTTOM);

        Button sortTime = (Button) popView.findViewById(R.id.sort_time);
        Button sortName = (Button) popView.findViewById(R.id.sort_name);
        Button sortSize = (Button) popView.findViewById(R.id.sort_size);

        sortTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按时间排序");

                // Sorting happens in place on deleteBeans, so the adapter rebuilt just after it
                // shows the new order.
                if (deleteBeans != null){
                    FileUtils.sortDeletedByTime(deleteBeans);
                }

                // The adapter is rebuilt rather than notified, and the current gridMode decides
                // which layout comes back.
                if (gridMode){
                    setGridLayout();
                }else {
                    setListLayout();
                }
            }
        });

        sortName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按名称排序");

                // Same flow as the time sort, but ordering by name.
                FileUtils.sortDeletedByName(deleteBeans);
                if (gridMode){
                    setGridLayout();
                }else {
                    setListLayout();
                }
            }
        });

        sortSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示", "按名称排序");

                // Orders by size; the event logged above carries the same label as the name sort.
                FileUtils.sortDeletedBySize(deleteBeans);
                if (gridMode){
                    setGridLayout();
                }else {
                    setListLayout();
                }
            }
        });
    }

    /**
     * While the select bar is shown, Back leaves select mode and clears every selection flag
     * instead of closing the screen; otherwise it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (all_select_layout.getVisibility()==View.VISIBLE) {
            selectMode = false;
            adapter.setSelectMode(selectMode);
            all_select_layout.setVisibility(View.GONE);
            bottom_item.setVisibility(View.GONE);
            for (int i =0; i< deleteBeans.size(); i++){
                deleteBeans.get(i).setIsSelect(false);

            }
            adapter.notifyDataSetChanged();
        }else {
            finish();
        }

    }

}
