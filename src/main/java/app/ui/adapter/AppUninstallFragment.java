/*
 * Lists apk files found by the presenter and lets the user select them to move to a recycle bin
 * and delete, rename one, share, or send to a copy screen. Loaded items reach the presenter's
 * result callback, which posts each one to the Handler with a 200 ms delay; the Handler appends it
 * to fileItems, adds its length to apkSize and rewrites the count label. Events from the app's
 * event bus leave select mode, switch between list and grid, sort, and run searches, which swap
 * fileItems with the saved backupFileItems. onCreateView calls bindViews, initData and
 * setClickListeners in that order, and onDestroyView releases the bus subscription.
 */
package app.ui.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.DeleteBean;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.activity.JunkCleanFinishActivity;
import manager.lhy.com.filemanager.view.activity.LocalStorageActivity;

import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

/**
 * fileItems is changed in place everywhere after the adapter is built from it (add, remove, clear,
 * addAll, sort), and each change is followed by notifyDataSetChanged.
 */
public class AppUninstallFragment extends BaseLazyFragment {

    /**
     * Shows the count and total size in the form "N apps(size)", rewritten after loading,
     * deleting, searching and leaving search.
     */
    private TextView size;
    private RecyclerView recyclerView;
    private Button selectAllButton;
    private UserAppAdapter adapter;
    /**
     * Loads the apk list at start and filters it for search queries.
     */
    private FileOperationService presenter;
    private LinearLayout bottom_item;
    private LinearLayout lockLayout;
    private LinearLayout copyLayout;
    private LinearLayout uninstallLayout;
    private LinearLayout shareLayout;
    private LinearLayout nofile;
    private LinearLayout search_layout;
    private ImageView lockIv;
    private TextView lockTv;
    private ImageView uninstallIv;
    private TextView uninstallTv;
    private ImageView copy_iv;
    private ImageView share_iv;

    /**
     * fileItems is the list the adapter shows; backupFileItems is the full list saved when search
     * starts and copied back when it ends, and deletes remove entries from both.
     */
    private List<FileItem> fileItems;
    private List<FileItem> backupFileItems;
    /**
     * Flipped only by selectAllButton, where it picks the button label and whether every item is
     * selected or cleared.
     */
    private boolean allSelected = false;
    private boolean searchMode;
    private boolean gridMode;
    private boolean selectMode;
    private String recycleBinPath;
    /**
     * Sum of the lengths of loaded files, added to per item in the Handler. The delete path shows
     * apkSize minus the deleted bytes in the label but does not change this field, and leaving
     * search shows apkSize as it stands.
     */
    private float apkSize;
    /**
     * Subscription to the event bus made in initData and ended in onDestroyView.
     */
    private Subscription disposable;
    /**
     * Kept so that a second call to showRenameDialog can dismiss the dialog it opened before.
     */
    private AlertDialog renameDialog;
    /**
     * Latest text of the rename field, written by the TextWatcher and read by the OK button.
     * Because it is a field, it keeps its value between dialogs.
     */
    private String name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userapp, null);
        // bindViews must come first: it assigns the views and creates both lists, which initData
        // and the click listeners then use.
        bindViews(view);
        initData();
        setClickListeners();
        return view;
    }

    private void setClickListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new RecyclerItemTouchListener
                .OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In select mode a tap toggles that item's selection; otherwise the tap opens the
                // file.
                if (selectMode) {
                    fileItems.get(position).setSelect(!fileItems.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                    // Counts the selected items to set the bottom bar icons. The rename icon looks
                    // pressed only when exactly one item is selected, matching lockLayout, which
                    // opens the dialog only for one item. With two selected, copy, delete and
                    // share look pressed and rename does not.
                    int selectSize = 0;
                    for (int i = 0; i < fileItems.size(); i++) {
                        if (fileItems.get(i).isSelect()) {
                            selectSize++;
                        }
                    }
                    if (selectSize > 0) {
                        if (selectSize == 1) {
                            lockIv.setBackgroundResource(R.mipmap.icon_rename_pressed);
                        } else {
                            lockIv.setBackgroundResource(R.mipmap.icon_raname);
                        }
                        copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
                        uninstallIv.setBackgroundResource(R.mipmap.icon_delete_pressed);
                        share_iv.setBackgroundResource(R.mipmap.icon_share_pressed);
                    } else {
                        lockIv.setBackgroundResource(R.mipmap.icon_raname);
                        copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                        uninstallIv.setBackgroundResource(R.mipmap.icon_delete);
                        share_iv.setBackgroundResource(R.mipmap.icon_share);
                    }
                } else {
                    FileUtils2.openFile(getActivity(), fileItems.get(position)
                            .getFilePath());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press enters select mode without selecting the pressed item, shows the
                // select-all button and bottom bar, and posts an event tagged with this fragment's
                // name.
                selectMode = true;
                selectAllButton.setVisibility(View.VISIBLE);
                bottom_item.setVisibility(View.VISIBLE);
                adapter.setSelectable(selectMode);
                adapter.notifyDataSetChanged();
                RxBusBean rxBusBean = new RxBusBean("AppUninstallFragment", null);
                EventBus.getInstance().post(rxBusBean);
            }
        }));
        // Moves every selected file to the recycle bin, then deletes the original, on a background
        // task.
        uninstallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One-element arrays let the anonymous task change these counts even though the
                // captured variables are final: i holds the number of files deleted and
                // deletedSize their total bytes.
                final int[] i = {0};
                final long[] deletedSize = {0};
                // The background loop works on this copy; removed collects the deleted items so
                // onPostExecute can take them out of fileItems and backupFileItems.
                final List<FileItem> snapshot = new ArrayList<>(fileItems);
                final List<FileItem> removed = new ArrayList<>();
                // Hidden again in onPostExecute.
                showLoading();
                BackgroundTask task = new BackgroundTask<Object, Object>("") {
                    @Override
                    public Object doInBackground(Object msg) {
                        // This loop runs on the background thread over a copy of fileItems. The
                        // deleted entries are removed from fileItems and the adapter is notified
                        // later, in onPostExecute.
                        List<FileItem> fileItems = snapshot;
                        for (int j = 0; j < fileItems.size(); j++) {
                            if (fileItems.get(j).isSelect()) {
                                File oldFile = new File(fileItems.get(j).getFilePath());

                                // The bin copy keeps the original file name. If the bin already
                                // holds "a.apk", the copy is named "<current millis>_a.apk"
                                // instead.
                                File moveFile = new File(recycleBinPath + "/" + fileItems.get(j).getFileName());
                                // A same-named entry already in the bin is not overwritten.
                                if (moveFile.exists()) {
                                    moveFile = new File(recycleBinPath + "/" + System.currentTimeMillis() + "_" + fileItems.get(j).getFileName());
                                }
                                try {
                                    // The order matters: the file is copied and its record is
                                    // stored before the original is deleted, so an original is
                                    // never deleted without a bin copy and a record.
                                    FileUtils2.copyFile(oldFile, moveFile);
                                    // The record holds the original path, the bin path, the time
                                    // of deletion and the file name. The same 3 is sent in the
                                    // DeleteFile event below.
                                    DeleteBean deleteBean = new DeleteBean(null, fileItems.get(j).getFilePath(),
                                            moveFile.getAbsolutePath(),
                                            System.currentTimeMillis(), 3, fileItems.get(j).getFileName(), false);
                                    FileManagerApplication.getDeleteBeanDao().insert(deleteBean);
                                    // The size is read from the original file, which still exists
                                    // at this point.
                                    deletedSize[0] += FileSizeUtils.getFileLength(new File(fileItems.get(j).getFilePath()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Not in the bin, so the original is kept.
                                    continue;
                                } catch (Exception e) {
                                    // Any other failure while copying or recording also skips the
                                    // item and keeps its original.
                                    e.printStackTrace();
                                    continue;
                                }

                                // Only a successful delete counts the item and removes it from the
                                // snapshot. The --j is needed because remove shifts the next item
                                // into index j: with selected items at 2 and 3, removing 2 moves
                                // the old 3 to index 2, and without --j the loop would step past
                                // it.
                                if (FileUtils2.deleteFile(getActivity(), oldFile)) {
                                    removed.add(fileItems.get(j));
                                    fileItems.remove(j);
                                    i[0] = i[0] + 1;
                                    --j;
                                }
                            }
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Object msg) {

                        // Updates the lists, views and label after the loop has finished.
                        hideLoading();
                        // Nothing changes in the lists or label when no file was deleted.
                        if (i[0] > 0) {
                            // The entries in removed are the same objects that fileItems and
                            // backupFileItems hold, so removeAll finds them.
                            fileItems.removeAll(removed);
                            backupFileItems.removeAll(removed);
                            AdController.preloadAd(3);
                            AdController.ensureAdLoaded();
                            adapter.notifyDataSetChanged();
                            showToast(getResources().getString(R.string.Delete_success));
                            // Opens the finish screen with type "Delete" and the number of bytes
                            // deleted.
                            Intent intent = new Intent(getActivity(), JunkCleanFinishActivity.class);
                            intent.putExtra("type", "Delete");
                            intent.putExtra("size", deletedSize[0]);
                            startActivity(intent);

                            // Example: 5 apps loaded with apkSize 10 MB; deleting two that total 4
                            // MB shows "3 apps(6 MB)", with the size text formatted by
                            // formatSizeAuto.
                            size.setText(fileItems.size() + " apps(" + FileSizeUtils.formatSizeAuto(apkSize - deletedSize[0])
                                    + ")");

                            RxBusBean rxBusBean = new RxBusBean("DeleteFile", 3, i[0]);
                            EventBus.getInstance().post(rxBusBean);
                        }
                        // Runs whether or not anything was deleted. When the list is empty, the
                        // selection controls and the list are hidden and the empty view is shown.
                        if (fileItems == null || fileItems.size() <= 0) {
                            selectAllButton.setVisibility(View.GONE);
                            bottom_item.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            nofile.setVisibility(View.VISIBLE);
                        }
                    }
                };
                TaskRunner.execute(task);
            }
        });

        // The rename dialog opens only when exactly one item is selected; with zero or several
        // items a tap does nothing.
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<FileItem> temp = new ArrayList<FileItem>();
                for (int j = 0; j < fileItems.size(); j++) {
                    if (fileItems.get(j).isSelect()) {
                        temp.add(fileItems.get(j));
                    }
                }

                if (temp.size() == 1) {
                    showRenameDialog(temp.get(0));
                }
            }
        });

        // Collects the paths of the selected files and shares them together; nothing happens when
        // none are selected.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> path = new ArrayList<>();
                for (int j = 0; j < fileItems.size(); j++) {
                    if (fileItems.get(j).isSelect()) {
                        path.add(fileItems.get(j).getFilePath());
                    }
                }
                if (path != null && path.size() > 0) {
                    FileUtils2.shareFiles(getActivity(), path);
                }
            }
        });

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("文件展示","复制文件");
                // The static pathList is cleared and refilled with the selected paths. The intent
                // to LocalStorageActivity carries no extras.
                AppConstants.pathList.clear();
                for (int j = 0; j < fileItems.size(); j++) {
                    if (fileItems.get(j).isSelect()) {
                        AppConstants.pathList.add(fileItems.get(j).getFilePath());
                    }
                }
                if (AppConstants.pathList != null && AppConstants.pathList.size() > 0) {
                    Intent intent_copy = new Intent(getActivity(), LocalStorageActivity.class);
                    startActivity(intent_copy);
                    // After a copy starts, select mode ends and every selection is cleared. With
                    // nothing selected, select mode stays as it was.
                    selectAllButton.setVisibility(View.GONE);
                    bottom_item.setVisibility(View.GONE);
                    selectMode = false;
                    adapter.setSelectable(selectMode);
                    for (int j = 0; j < fileItems.size(); j++) {
                        fileItems.get(j).setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allSelected) {
                    allSelected = false;
                    selectAllButton.setText(R.string.Select);
                    for (int j = 0; j < fileItems.size(); j++) {
                        fileItems.get(j).setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    allSelected = true;
                    selectAllButton.setText(R.string.unselect);
                    for (int j = 0; j < fileItems.size(); j++) {
                        fileItems.get(j).setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The rename icon is set unpressed in both branches. Copy, delete and share look
                // pressed only when everything is selected.
                if (allSelected) {
                    lockIv.setBackgroundResource(R.mipmap.icon_raname);
                    copy_iv.setBackgroundResource(R.mipmap.icon_copy_pressed);
                    uninstallIv.setBackgroundResource(R.mipmap.icon_delete_pressed);
                    share_iv.setBackgroundResource(R.mipmap.icon_share_pressed);
                } else {
                    lockIv.setBackgroundResource(R.mipmap.icon_raname);
                    copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                    uninstallIv.setBackgroundResource(R.mipmap.icon_delete);
                    share_iv.setBackgroundResource(R.mipmap.icon_share);
                }
            }
        });
    }

    /**
     * Looks up every view and sets the starting icons and labels of the rename and delete buttons.
     */
    private void bindViews(View view) {
        size = (TextView) view.findViewById(R.id.size);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        selectAllButton = (Button) view.findViewById(R.id.select_all);
        bottom_item = (LinearLayout) view.findViewById(R.id.bottom_item);
        lockLayout = (LinearLayout) view.findViewById(R.id.lock_layout);
        copyLayout = (LinearLayout) view.findViewById(R.id.copy);
        uninstallLayout = (LinearLayout) view.findViewById(R.id.uninstall);
        shareLayout = (LinearLayout) view.findViewById(R.id.share);
        nofile = (LinearLayout) view.findViewById(R.id.nofile);
        lockIv = (ImageView) view.findViewById(R.id.lock_iv);
        lockTv = (TextView) view.findViewById(R.id.lock_tv);
        uninstallIv = (ImageView) view.findViewById(R.id.uninstall_iv);
        uninstallTv = (TextView) view.findViewById(R.id.uninstall_tv);
        search_layout = (LinearLayout) view.findViewById(R.id.search_layout);
        copy_iv = (ImageView) view.findViewById(R.id.copy_iv);
        share_iv = (ImageView) view.findViewById(R.id.share_iv);
        lockIv.setBackgroundResource(R.mipmap.icon_raname);
        lockTv.setText(R.string.rename);
        uninstallIv.setBackgroundResource(R.mipmap.icon_delete);
        uninstallTv.setText(R.string.delete);

        // The lists are created here so that they are not null when initData and the listeners use
        // them.
        fileItems = new ArrayList<>();
        backupFileItems = new ArrayList<>();
    }

    private void initData() {
        // The recycle bin is a folder on external storage whose name starts with a dot. Deleted
        // files are copied there under their file name, with a time prefix if it is taken.
        recycleBinPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Recyclebin";
        // Replaced again before setLinearLayoutManager builds the adapter from it, so this line
        // must stay above that call.
        fileItems = new ArrayList<>();
        presenter = new AppActionImpl(getActivity());
        // The list starts in linear layout with the current mode flags; a FragmentChange event can
        // replace it with a grid.
        setLinearLayoutManager();
        // Errors show the empty view and success does nothing more. Each loaded item goes to the
        // result callback and from there to the Handler.
        presenter.loadApkFiles(getActivity(), "", new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object msg) {

            }

            @Override
            public void onError(String msg) {
                nofile.setVisibility(View.VISIBLE);
            }
        }, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Each result is posted as a message with what = 1 and a 200 ms delay. The Handler
                // then adds the item and updates the views, so the callback does not touch them
                // itself.
                android.os.Message message = new android.os.Message();
                message.what = 1;
                message.obj = obj;
                handler.sendMessageDelayed(message, 200);
            }
        });

        // Subscribes on the io scheduler and observes on the main thread, so call runs on the main
        // thread and can update views. Every event is cast to RxBusBean and handled according to
        // its intent string.
        disposable = EventBus.getInstance().getSubject().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object O) {
                        RxBusBean rxBusBean = (RxBusBean) O;
                        String action = rxBusBean.getIntent();
                        // Leaves select mode: it hides the controls, resets the button label,
                        // clears every selection and resets the icons.
                        if (action.equals("AppActivityToTwoExit")) {
                            selectMode = false;
                            adapter.setSelectable(selectMode);
                            adapter.notifyDataSetChanged();
                            selectAllButton.setVisibility(View.GONE);
                            bottom_item.setVisibility(View.GONE);
                            selectAllButton.setText(R.string.Select);
                            for (int i = 0; i < fileItems.size(); i++) {
                                fileItems.get(i).setSelect(false);
                            }
                            adapter.notifyDataSetChanged();

                            lockIv.setBackgroundResource(R.mipmap.icon_raname);
                            copy_iv.setBackgroundResource(R.mipmap.icon_content_copy);
                            uninstallIv.setBackgroundResource(R.mipmap.icon_delete);
                            share_iv.setBackgroundResource(R.mipmap.icon_share);
                        } else if (action.equals("FragmentChange")) {
                            // msg2 holds a boolean. Either branch builds a new adapter from
                            // fileItems with the current gridMode and selectMode.
                            gridMode = (boolean) rxBusBean.getMsg2();
                            if (gridMode) {
                                setGridLayoutManager();
                            } else {
                                setLinearLayoutManager();
                            }
                        } else if (action.equals("FragmentSort")) {
                            // msg2 holds the sort code: 0 sorts by time, 1 by name and 2 by size,
                            // and any other value does nothing. Only fileItems is sorted in place;
                            // backupFileItems keeps its order.
                            int sort = (int) rxBusBean.getMsg2();
                            switch (sort) {
                                case 0:
                                    FileUtils.sortFileItemsByTime(fileItems);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    FileUtils.sortFileItemsByName(fileItems);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 2:
                                    FileUtils.sortFileItemsBySize(fileItems);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }

                        } else if (action.equals("AppUninstallFragmentSearch")) {

                            // Starting search saves the full list in backupFileItems and shows the
                            // search layout. Ending it copies the full list back into fileItems
                            // and shows the apkSize total.
                            searchMode = (boolean) rxBusBean.getMsg2();
                            if (searchMode) {
                                backupFileItems = new ArrayList<>();
                                backupFileItems.addAll(fileItems);
                                recyclerView.setVisibility(View.GONE);
                                search_layout.setVisibility(View.VISIBLE);
                            } else {
                                fileItems.clear();
                                fileItems.addAll(backupFileItems);
                                adapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                search_layout.setVisibility(View.GONE);
                                if (fileItems.size() != 0) {
                                    nofile.setVisibility(View.GONE);
                                }
                                size.setText(fileItems.size() + " apps(" + FileSizeUtils.formatSizeAuto(apkSize) + ")");
                            }

                        } else if (action.equals("AppUninstallFragmentSearchContent")) {

                            String str = rxBusBean.getMsg();

                            // Each query first restores the full list, so typing "ab" after "a"
                            // filters all items again, not just the results for "a".
                            if (searchMode) {
                                fileItems.clear();
                                fileItems.addAll(backupFileItems);

                                presenter.searchFileItems(fileItems, str, new StatusCallback<Void>() {
                                    @Override
                                    public void onSuccess(Object msg) {
                                        // The presenter passes the matching items as msg, and they
                                        // replace the contents of fileItems in place.
                                        List<FileItem> copy = (List<FileItem>) msg;
                                        fileItems.clear();
                                        fileItems.addAll(copy);
                                        adapter.notifyDataSetChanged();
                                        recyclerView.setVisibility(View.VISIBLE);
                                        search_layout.setVisibility(View.GONE);
                                        nofile.setVisibility(View.GONE);
                                        // The label is rewritten on each pass; the last pass
                                        // leaves the count and the total length of all results. A
                                        // file whose length cannot be read adds nothing to the
                                        // total.
                                        float size_ = 0;
                                        for (int i = 0; i < fileItems.size(); i++) {
                                            try {
                                                size_ += FileSizeUtils.getFileLength(new File(fileItems.get(i)
                                                        .getFilePath()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            size.setText(fileItems.size() + " apps(" + FileSizeUtils.formatSizeAuto
                                                    (size_) + ")");
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        // Shows the empty view and a zero count when the search
                                        // reports an error.
                                        recyclerView.setVisibility(View.GONE);
                                        search_layout.setVisibility(View.GONE);
                                        nofile.setVisibility(View.VISIBLE);
                                        size.setText("0 apps(" + FileSizeUtils.formatSizeAuto(0.0F) + ")");
                                    }
                                });
                            }
                        }
                    }
                });

    }


    android.os.Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with what = 1, posted by the load callback, are handled.
            if (msg.what == 1) {
                FileItem item = (FileItem) msg.obj;
                fileItems.add(item);
                adapter.notifyDataSetChanged();
                try {
                    // If the length cannot be read, the item stays listed but its size is not
                    // counted.
                    apkSize += FileSizeUtils.getFileLength(new File(item.getFilePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                size.setText(fileItems.size() + " apps(" + FileSizeUtils.formatSizeAuto(apkSize) + ")");
            }
        }
    };


    /**
     * Uses four columns. Each switch builds a new adapter so the current gridMode and selectMode
     * reach it.
     */
    private void setGridLayoutManager() {
        adapter = new UserAppAdapter(getActivity(), fileItems, gridMode, selectMode);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void setLinearLayoutManager() {
        adapter = new UserAppAdapter(getActivity(), fileItems, gridMode, selectMode);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroyView() {
        // Ends the subscription before the views go away, so later bus events no longer reach
        // handlers that touch them.
        if (disposable != null && !disposable.isUnsubscribed()) {
            disposable.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Inflates a new view for each call and dismisses the previous dialog if there is one, so only
     * one rename dialog is shown.
     */
    public void showRenameDialog(final FileItem fileItem) {


        View dialogView = LayoutInflater.from(FacebookSdk.getApplicationContext()).inflate(R.layout.dialog_vault_edit,
                null);
        if (renameDialog == null) {
            renameDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).show();
        } else {
            // the old dialog still holds the previously inflated view and its listeners
            renameDialog.dismiss();
            renameDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).show();
        }
        final EditText editText = (EditText) dialogView.findViewById(R.id.playlist_edit);
        final TextView countTv = (TextView) dialogView.findViewById(R.id.playlist_edit_count_tx);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_tx);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok_tx);
        // The name is filled in before the TextWatcher is added, so this does not set the name
        // field; it changes only after the user edits the text.
        editText.setText(fileItem.getFileName());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the text fires the watcher, which sets name to an empty string.
                editText.getText().clear();
                renameDialog.dismiss();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The counter shows the current length against 30, for example "12/30"; this
                // method does not limit the length.
                name = editable.toString();
                int count = editable.length();
                countTv.setText(count + "/30");
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty or unset name gives "Please enter", and a name equal to the current
                // file name is refused before any rename is tried.
                if (name != null && name.length() > 0) {
                    if (name.equals(fileItem.getFileName())) {
                        showToast("Same as previous file name");
                    } else {
                        // The new path keeps the parent folder and uses the name exactly as typed:
                        // "/sdcard/Download/a.apk" renamed to "b.apk" becomes
                        // "/sdcard/Download/b.apk", and no extension is added.
                        String newname = new File(fileItem.getFilePath()).getParentFile().getAbsolutePath() + "/" +
                                name;
                        if (FileHelper.renameFile(fileItem.getFilePath(), newname)) {
                            showToast("Rename Sucessed");
                            // Every entry in fileItems whose path matches the old path gets the
                            // new name and path in place.
                            for (int i = 0; i < fileItems.size(); i++) {
                                if (fileItems.get(i).getFilePath().equals(fileItem.getFilePath())) {
                                    fileItems.get(i).setFileName(FileUtils2.getFileName(newname));
                                    fileItems.get(i).setFilePath(newname);
                                }
                            }
                            // Scans the new path so the media store sees the renamed file.
                            FileUtils.scanMediaFile(getActivity(), newname);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast("Rename Failed");
                        }
                        // Clearing the field fires the watcher and sets name to an empty string
                        // before the dialog closes.
                        editText.getText().clear();
                        renameDialog.dismiss();
                    }
                } else {
                    showToast("Please enter");
                }
            }
        });
    }
}
