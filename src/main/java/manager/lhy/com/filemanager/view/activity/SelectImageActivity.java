/*
 * Lets the user pick images or videos from one folder and move them into a chosen vault folder.
 * The launching intent's type selects the list: 0 loads images asynchronously from path, and 1
 * reuses the static video list from SelectImageFloderActivity. Tapping an item toggles its select
 * flag, and the select-all ripple sets every flag at once. The lock ripple opens a dialog of
 * vaults of the same type; choosing one copies each selected file into that vault, stores a
 * database record, calls FileHelper.moveFile on the source, raises the vault count and posts two
 * bus events. A bus subscription created in onCreate can set a message that blocks the dialog, and
 * onDestroy releases that subscription.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.adapter.AppConstants;
import app.ui.adapter.EventBus;
import app.ui.adapter.FileHelper;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileUtils2;
import rx.android.schedulers.AndroidSchedulers;
import app.ui.adapter.RecyclerItemTouchListener;
import rx.functions.Action1;
import rx.Subscription;
import app.ui.adapter.SelectAdapter;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.VaultListAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.model.bean.SelectImage;
import manager.lhy.com.filemanager.model.bean.SelectVideo;
import manager.lhy.com.filemanager.model.bean.VaultEntity;
import manager.lhy.com.filemanager.model.bean.VaultEntityDao;
import manager.lhy.com.filemanager.model.bean.Video;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import com.andexert.library.RippleView;

import rx.schedulers.Schedulers;

/**
 * Implements the ripple listener so that one onComplete method handles the back, lock and
 * select-all ripples, branching on the view id.
 */
public class SelectImageActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private ImageView backIcon;
    private TextView title;
    private RecyclerView recyclerView;
    private SelectAdapter mediaAdapter;
    private String pageTitle;
    private RippleView backRipple; //返回Ripple
    private RippleView lockRipple;//加锁Ripple
    private RippleView selectAllRipple; //全选Ripple
    /**
     * Null until the image load for type 0 succeeds, then replaced by the loaded list.
     */
    private List<Image> images;
    /**
     * Points at SelectImageFloderActivity.selectedVideos, not a copy of it, so toggling, clearing
     * and refilling here also change that shared list.
     */
    private List<Video> videos;
    private ImageButton selectAllButton;
    private ImageButton lockButton;
    /**
     * Records the last select-all action, not the real selection. Single taps never update it, so
     * after the user selects every item by hand, the next select-all tap still selects rather than
     * clears.
     */
    private boolean allSelected = false;
    /**
     * Created on the first lock and shown again on later ones.
     */
    private AlertDialog folderDialog;
    /**
     * Vaults of the current type from the latest successful loadVaults call; the dialog's tap
     * position indexes into this list.
     */
    List<VaultEntity> folders;
    /**
     * Set by a ShowSelectImgActivity bus event. While it is non-null the lock ripple opens no
     * dialog, and nothing in this class resets it.
     */
    private String busMessage = null;
    /**
     * 0 means images and 1 means videos; it is read from the intent, with 0 as the default.
     */
    private int type;
    /**
     * Folder the images are loaded from, and also the directory used to build each moved image's
     * new path.
     */
    private String path;
    private FileOperationService appAction;
    private Subscription busSubscription;
    private RelativeLayout noDataLayout;

    @Override
    protected void onCreate() {

        setContentView(R.layout.activity_select_img);

        appAction = new AppActionImpl(getApplicationContext());

        // Created in onCreate and released in onDestroy. Events are observed on the main thread,
        // so busMessage is only written on the UI thread.
        busSubscription = EventBus.getInstance().getSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        // Assumes every object posted on the bus is an RxBusBean.
                        RxBusBean bean = (RxBusBean) data;
                        // Only ShowSelectImgActivity events have an effect;
                        // SelectImageFloderActivity events reach an empty branch.
                        if (bean.getIntent().equals("ShowSelectImgActivity")) {
                            busMessage = bean.getMsg();
                        } else if (bean.getIntent().equals("SelectImageFloderActivity")) {
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        backIcon = findViewById(R.id.iv_back);
        title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv);
        backRipple = findViewById(R.id.rv_back);
        lockRipple = findViewById(R.id.rv_lock);
        selectAllRipple = findViewById(R.id.rv_select_all);
        selectAllButton = findViewById(R.id.select_all);
        lockButton = findViewById(R.id.lock);
        noDataLayout = findViewById(R.id.rl_no_data);

        //获取上个页面传过来的标题
        Intent intent = getIntent();
        // title, path and type all come from the launching intent; initData and initListener read
        // path and type, and use the recyclerView found above.
        pageTitle = intent.getStringExtra("title");
        path = intent.getStringExtra("path");
        type = getIntent().getIntExtra("type", 0);
        //接收传过来的对象
        videos = SelectImageFloderActivity.selectedVideos;
        title.setText(pageTitle);
        backRipple.setOnRippleCompleteListener(this);
        lockRipple.setOnRippleCompleteListener(this);
        selectAllRipple.setOnRippleCompleteListener(this);
    }

    @Override
    protected void initData() {
        // Both branches attach a three-column grid. The no-data layout is shown for a null or
        // empty list and is never hidden again here.
        if (type == 0) {
            // Images load asynchronously, so images stays null until onSuccess runs. Lock and
            // select-all do nothing before then.
            appAction.loadImagesInFolder(path, new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object obj) {
                    // The callback's result is cast to a list of images without a check.
                    images = (List<Image>) obj;
                    // Uses TYPE_0 with the loaded images; the videos list is passed along as well.
                    mediaAdapter = new SelectAdapter(SelectImageActivity.this, images, null, videos,
                            null, AppConstants.TYPE_0, type);
                    GridLayoutManager manager = new GridLayoutManager(SelectImageActivity.this, 3);
                    //显示在RecyclerView上面
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(mediaAdapter);
                    // Example: a folder with no images gives size 0, so the no-data layout appears
                    // over an empty grid.
                    if (images == null || images.size() <= 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Errors are ignored, so images stays null and no adapter is attached for type 0.
                @Override
                public void onError(String msg) {

                }
            });

        } else if (type == 1) {
            // For videos, images is still null and the adapter is given TYPE_2.
            mediaAdapter = new SelectAdapter(this, images, null, videos,
                    null, AppConstants.TYPE_2, type);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            //显示在RecyclerView上面
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(mediaAdapter);
            // The check reads the shared video list, which may already be empty after an earlier
            // lock.
            if (videos == null || videos.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListener() {
        // The tap position is used directly as an index into images or videos, so the grid's order
        // must match the list order.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (type == 0) {
                    if (images.get(position).isSelect()) {
                        images.get(position).setSelect(false);
                    } else {
                        images.get(position).setSelect(true);
                    }
                } else if (type == 1) {
                    if (videos.get(position).isSelect()) {
                        videos.get(position).setSelect(false);
                    } else {
                        videos.get(position).setSelect(true);
                    }
                }
                // Notifies the whole data set rather than just the tapped position, so every
                // visible cell rebinds.
                mediaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Cases are matched on the ripple view's id, not on the inner button ids.
        switch (rippleView.getId()) {
            case R.id.rv_back: //返回
                finish();
                break;
            case R.id.rv_lock: //加锁
                // The event is logged before any check, so taps with nothing selected are also
                // counted.
                Firebase.getInstance(FileManagerApplication.getInstance()).logEvent("选择图片", "图片加锁");
                // Becomes true when any item is selected; the loop keeps scanning, but only this
                // yes-or-no answer is used.
                boolean flag = false;
                if (type == 0 && images != null) {
                    for (Image image : images) {
                        if (image.isSelect()) {
                            flag = true;
                        }
                    }
                    // The dialog opens only if at least one item is selected and no bus message
                    // has arrived; otherwise the tap has no visible effect.
                    if (flag && busMessage == null) {
                        showFolderPicker();
                    }
                } else if (type == 1) {
                    // Reads the shared video list directly; unlike images, no null guard is
                    // applied on this branch.
                    for (Video video : videos) {
                        if (video.isSelect()) {
                            flag = true;
                        }
                    }
                    if (flag && busMessage == null) {
                        showFolderPicker();
                    }
                }
                break;
            case R.id.rv_select_all: //全选
                // Before the image load completes there is nothing to select, so the tap is
                // ignored and allSelected keeps its value.
                if (type == 0 && images == null) {
                    break;
                }
                // Example: the first tap sets allSelected to true and marks every item; a second
                // tap sets it to false and clears every flag.
                if (allSelected) {
                    allSelected = false;
                    if (type == 0) {
                        for (int i = 0; i < images.size(); i++) {
                            images.get(i).setSelect(false);
                        }
                    } else if (type == 1) {
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setSelect(false);
                        }
                    }
                } else {
                    allSelected = true;
                    if (type == 0) {
                        for (int i = 0; i < images.size(); i++) {
                            images.get(i).setSelect(true);
                        }
                    } else if (type == 1) {
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setSelect(true);
                        }
                    }
                }
                // Depends on initData having created mediaAdapter for the current type.
                mediaAdapter.notifyDataSetChanged();
                break;

        }
    }


    /**
     * Shows the vault dialog, fills it asynchronously with vaults of the current type, and on a
     * tap moves every selected item into the chosen vault.
     */
    public void showFolderPicker() { //分类相册选择dialog
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_floder, null);
        if (folderDialog == null) {
            folderDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .show();
        } else {
            folderDialog.show();
        }
        RecyclerView folderRecycler = (RecyclerView) view.findViewById(R.id.recycleview);

        //得到相册名称
        appAction.loadVaults(type, new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object obj) {
                // Runs asynchronously, and folders is assigned only on success. On error the
                // dialog list stays empty, and folders keeps any earlier value.
                folders = (List<VaultEntity>) obj;

                VaultListAdapter folderAdapter = new VaultListAdapter(folders, SelectImageActivity.this, type);
                //显示在RecyclerView上面
                LinearLayoutManager manager = new LinearLayoutManager(SelectImageActivity.this);
                // A vertical list adapter is built for each successful load.
                folderRecycler.setLayoutManager(manager);
                folderRecycler.setAdapter(folderAdapter);
            }

            @Override
            public void onError(String msg) {

            }
        });

        folderRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The vault is found again by name, so the row's position is only used to read
                // that name from folders.
                String name = folders.get(position).getName();
                // Looks up the stored vault by name and type. GreenDAO's unique returns null when
                // nothing matches and throws when more than one row matches.
                VaultEntity localFolder = FileManagerApplication.getVaultEntityDao().queryBuilder()
                        .where(VaultEntityDao.Properties.Name.eq(name), VaultEntityDao.Properties.Type.eq(type)).unique(); //查询当前数据库
                // count starts at the stored total and rises by one for each file copied. Example:
                // a vault holding 5 that receives 3 images ends at 8.
                int count = localFolder.getCount();
                if (type == 0) {
                    List<Image> noSelectedList = new ArrayList<>();

                    // Collects the items that stay on screen: unselected ones and those whose copy
                    // threw.
                    for (Image image : images) {
                        if (image.isSelect()) {
                            File sourceFile = new File(image.getImagePath());
                            // The destination is the vault directory joined with the image's own
                            // name.
                            File destFile = new File(localFolder.getPath() + "/" + image.getImageName());

                            try {
                                // If the copy fails, the item is skipped and stays in the list.
                                FileUtils2.copyFile(sourceFile, destFile);

                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.i("copyFile", "onItemClick: " + e.toString());
                                noSelectedList.add(image);
                                continue;
                            }

                            // The new name is derived from the source path, not from getImageName.
                            String fileName = FileHelper.getFileName(image.getImagePath());
                            // newPath places the file inside this page's folder path.
                            String newPath = path + "/" + fileName;
                            // Stores the source path, newPath, the vault copy's absolute path, the
                            // image name and the vault name. The id is passed as null for the DAO
                            // to fill, and the final flag is false.
                            SelectImage selectImage = new SelectImage(null, image.getImagePath(), newPath, destFile.getAbsolutePath(),
                                    image.getImageName(), name, false);
                            FileManagerApplication.getSelectImageDao().insert(selectImage);
                            // The move runs only after both the copy and the insert have
                            // completed.
                            FileHelper.moveFile(image.getImagePath(), newPath);
                            // Only successful copies raise the count.
                            count++;

                        } else {
                            noSelectedList.add(image);
                        }
                    }
                    // The count update, vault save, list refresh and events run even when every
                    // copy failed, because the loop has no early exit.
                    localFolder.setCount(count);

                    FileManagerApplication.getVaultEntityDao().update(localFolder);
                    // The list is cleared and refilled in place rather than replaced, because this
                    // same list object was given to the adapter.
                    images.clear();
                    images.addAll(noSelectedList);
                    mediaAdapter.notifyDataSetChanged();
                    // Posts two events with null messages. This activity's own subscriber receives
                    // them too but ignores both, since neither has the intent
                    // ShowSelectImgActivity.
                    RxBusBean event = new RxBusBean("SelectImageActivity", null);
                    EventBus.getInstance().post(event);
                    RxBusBean event2 = new RxBusBean("UPDATE", null);
                    EventBus.getInstance().post(event2);


                } else if (type == 1) {

                    List<Video> noSelectedVideos = new ArrayList<>();
                    // Same steps as the image branch, but over the shared video list and with
                    // video-specific paths.
                    for (Video video : videos) {
                        if (video.isSelect()) {
                            File sourceFile = new File(video.getPath());
                            File destFile = new File(localFolder.getPath() + "/" + video.getName());

                            try {
                                FileUtils2.copyFile(sourceFile, destFile);

                            } catch (IOException e) {
                                e.printStackTrace();
                                noSelectedVideos.add(video);
                                continue;
                            }
                            String fileName = FileHelper.getFileName(video.getPath());
                            // Unlike images, the video's new path is built from
                            // FileHelper.getVideoFolder for that video rather than from path.
                            String newPath = FileHelper.getVideoFolder(video) + "/" + fileName;
                            // The thumbnail bitmap is turned into a string and stored alongside
                            // the paths, the name and the vault name.
                            SelectVideo selectVideo = new SelectVideo(null, FileHelper.bitmapToString(video.getBitmap()), video.getPath(),
                                    destFile.getAbsolutePath(), newPath, video.getName(), name, false);
                            FileManagerApplication.getSelectVideoDao().insert(selectVideo);
                            FileHelper.moveFile(video.getPath(), newPath);
                            count++;

                        } else {
                            noSelectedVideos.add(video);
                        }
                    }
                    localFolder.setCount(count);

                    FileManagerApplication.getVaultEntityDao().update(localFolder);
                    // videos is SelectImageFloderActivity's shared list, so refilling it also
                    // removes the moved videos from that list.
                    videos.clear();
                    videos.addAll(noSelectedVideos);
                    mediaAdapter.notifyDataSetChanged();
                    RxBusBean event = new RxBusBean("SelectImageActivity", null);
                    EventBus.getInstance().post(event);
                    RxBusBean event2 = new RxBusBean("UPDATE", null);
                    EventBus.getInstance().post(event2);
                }
                // The dialog closes and the toast appears even when no file was copied.
                folderDialog.dismiss();
                showToast("The file has been added");

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Releases the bus subscription so events stop reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null and unsubscribed checks avoid a second unsubscribe and cover an onCreate that
        // never set the subscription.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }
}
