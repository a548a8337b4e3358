/*
 * Shows one vault folder, named by the "floderName" intent extra, as a three-column grid of hidden
 * images (type 0) or hidden videos (type 1), and lets the user open, select, delete or restore its
 * items. Each onResume reloads the list through the FileOperationService and wraps it in a fresh
 * SelectAdapter. The touch listener and the ripple buttons then read and change that same list
 * object in place, so adapter positions and list indexes stay aligned. Delete and unlock act on
 * every flagged item, lower the folder's stored count, re-query the database into the same list
 * and post an RxBusBean on the EventBus.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.adapter.AppConstants;
import app.common.FileDecryptor;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileUtils2;
import app.ui.adapter.RecyclerItemTouchListener;
import app.ui.adapter.EventBus;
import app.ui.adapter.SelectAdapter;
import app.ui.adapter.StatusCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.RxBusBean;
import manager.lhy.com.filemanager.model.bean.SelectImage;
import manager.lhy.com.filemanager.model.bean.SelectImageDao;
import manager.lhy.com.filemanager.model.bean.SelectVideo;
import manager.lhy.com.filemanager.model.bean.SelectVideoDao;
import manager.lhy.com.filemanager.model.bean.VaultEntity;
import manager.lhy.com.filemanager.model.bean.VaultEntityDao;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import com.andexert.library.RippleView;
import com.getbase.floatingactionbutton.FloatingActionButton;

/**
 * 描述：展示加密目录下的图片
 */

public class ShowSelectImgActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private RippleView rv_back, changeButton, deleteButton, selectAllButton, unlockButton;
    private FloatingActionButton floatingButton;
    private LinearLayout nofile, toolbarMenu;
    private TextView tv_title;
    private RecyclerView recyclerView;
    /**
     * Folder name from the intent. It is shown as the title and is the key for loading items, for
     * the VaultEntity count lookup and for the re-query after delete or unlock.
     */
    private String floderName;
    /**
     * 0 selects the image branches and 1 the video branches, defaulting to 0 when the extra is
     * absent; any other value makes every type check fall through, so nothing loads and the
     * buttons do nothing type-specific.
     */
    private int type;
    /**
     * Replaced by a new instance on every successful load, so the touch listener and buttons
     * always notify whichever adapter is current.
     */
    private SelectAdapter adapter;
    /**
     * Only the list matching type is ever assigned; the other stays null but is still passed to
     * the adapter constructor.
     */
    private List<SelectImage> selectImages;
    private List<SelectVideo> selectVideos;
    private FileOperationService presenter;
    private boolean editMode = false;//标志点击可以选中图片,true可以
    private boolean allSelected = false;//标志为所有图片都选中
    /**
     * Set to true by select-all, delete and unlock, and flipped by every edit toggle. After a
     * delete empties the list it keeps the toggle usable, so the user can still leave edit mode.
     */
    private boolean selectionMade = false;//为true时即使列表为空也可切换编辑状态
    private ImageView changeIcon;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_show_select_img);
        // The presenter is built on the application context rather than the activity.
        presenter = new AppActionImpl(getApplicationContext());
        floderName = getIntent().getStringExtra("floderName");
        // Both extras are read here, before any load, because initData and the floating button's
        // intent depend on them.
        type = getIntent().getIntExtra("type", 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of once in onCreate refreshes the grid whenever the activity comes
        // back to the front, for example after the floating button's picker returns.
        initData();
    }

    @Override
    protected void initView() {
        deleteButton = (RippleView) findViewById(R.id.rv_delete);
        selectAllButton = (RippleView) findViewById(R.id.rv_all);
        unlockButton = (RippleView) findViewById(R.id.rv_unlock);
        rv_back = (RippleView) findViewById(R.id.rv_back);
        changeButton = (RippleView) findViewById(R.id.rv_change);
        changeIcon = findView(R.id.iv_change);
        tv_title = (TextView) findViewById(R.id.tv_title);
        floatingButton = (FloatingActionButton) findViewById(R.id.flb);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        toolbarMenu = (LinearLayout) findViewById(R.id.toolbar_menu_container);
        nofile = (LinearLayout) findViewById(R.id.nofile);

        rv_back.setOnRippleCompleteListener(this);
        changeButton.setOnRippleCompleteListener(this);
        deleteButton.setOnRippleCompleteListener(this);
        selectAllButton.setOnRippleCompleteListener(this);
        unlockButton.setOnRippleCompleteListener(this);

        // The screen starts in browse mode, matching editMode false: the edit toolbar is hidden
        // and the add button is shown.
        toolbarMenu.setVisibility(View.GONE);
        floatingButton.setVisibility(View.VISIBLE);
        tv_title.setText(floderName);
    }

    @Override
    protected void initData() {
        if (type == 0) {
            // The loaded list arrives in onSuccess as a plain Object and is cast to the image
            // list.
            presenter.loadHiddenImages(floderName, new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object obj) {
                    selectImages = (List<SelectImage>) obj;
                    // The adapter receives the very list that later taps index into; selectVideos
                    // is normally null on this path. TYPE_1 and 0 are the values the image branch
                    // passes, in contrast to TYPE_3 and 1 for videos.
                    adapter = new SelectAdapter(ShowSelectImgActivity.this, null, selectImages, null, selectVideos, AppConstants.TYPE_1, 0);
                    GridLayoutManager manager = new GridLayoutManager(ShowSelectImgActivity.this, 3);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);
                    // The empty placeholder is shown for zero items and hidden otherwise, because
                    // a reload after adding items must clear it again.
                    if (selectImages.size() <= 0) {
                        nofile.setVisibility(View.VISIBLE);
                    } else {
                        nofile.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String errMsg) {

                }
            });
        } else if (type == 1) {
            presenter.loadHiddenVideos(floderName, new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object obj) {
                    // Same flow as the image branch, but for the video list and with the video
                    // display arguments.
                    selectVideos = (List<SelectVideo>) obj;
                    adapter = new SelectAdapter(ShowSelectImgActivity.this, null, selectImages, null, selectVideos, AppConstants.TYPE_3, 1);
                    GridLayoutManager manager = new GridLayoutManager(ShowSelectImgActivity.this, 3);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);
                    if (selectVideos.size() <= 0) {
                        nofile.setVisibility(View.VISIBLE);
                    } else {
                        nofile.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String errMsg) {

                }
            });
        }

    }

    @Override
    protected void initListener() {
        // Positions reported by the listener index straight into selectImages or selectVideos,
        // which is valid only because the adapter was built on that same list.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(ShowSelectImgActivity.this,
                new RecyclerItemTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // In edit mode a tap only flips the item's selection flag and redraws;
                        // nothing is opened.
                        if (editMode) {
                            if (type == 0) {
                                if (selectImages.get(position).getIsSelect()) {
                                    selectImages.get(position).setIsSelect(false);
                                } else {
                                    selectImages.get(position).setIsSelect(true);
                                }
                                // A full redraw is used so the adapter shows the new flag, since
                                // the list itself was not structurally changed.
                                adapter.notifyDataSetChanged();
                            } else if (type == 1) {
                                if (selectVideos.get(position).getIsSelect()) {
                                    selectVideos.get(position).setIsSelect(false);
                                } else {
                                    selectVideos.get(position).setIsSelect(true);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (type == 0) {
                                // The viewer gets every image in the folder, not just the tapped
                                // one, so that "current" can index into a list whose order matches
                                // the grid.
                                List<Image> list = new ArrayList<Image>();
                                for (SelectImage selectImage : selectImages) {
                                    Image image = new Image();
                                    image.setImageName(selectImage.getImgName());
                                    image.setImagePath(selectImage.getPrivacacyPath());
                                    list.add(image);
                                }

                                Intent intent = new Intent(ShowSelectImgActivity.this, LookImageActivity.class);
                                // The list is passed through the shared static
                                // AppConstants.imageList rather than the intent, and is cleared
                                // first so entries from an earlier folder cannot remain.
                                AppConstants.imageList.clear();
                                AppConstants.imageList.addAll(list);
                                intent.putExtra("current", position);
                                startActivity(intent);
                            }
                            if (type == 1) {
                                // Videos are opened directly from their privacy path instead of
                                // through the in-app viewer.
                                FileUtils2.openFile(ShowSelectImgActivity.this,selectVideos.get(position).getPrivacyPath());
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }
        ));
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for the same media type as this folder.
                Intent intent = new Intent(ShowSelectImgActivity.this, SelectImageFloderActivity.class);
                intent.putExtra("type", type);//type==0 为图片类型，type==1为视频类型
                startActivity(intent);
                // The event carries this activity's tag and the folder name, so a subscriber can
                // tell which folder the picked items belong to.
                RxBusBean rxBusBean = new RxBusBean("ShowSelectImgActivity", floderName);
                EventBus.getInstance().post(rxBusBean);
            }
        });

    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Dispatches on the id of the ripple view that finished animating.
        switch (rippleView.getId()) {
            case R.id.rv_back:
                finish();
                break;
            case R.id.rv_change:
                if (type == 0) {
                    // Entering or leaving edit mode is allowed when the list has items or
                    // selectionMade is true. With two items, the first tap sets editMode and
                    // selectionMade to true and the second sets both back to false. After a delete
                    // empties the list, selectionMade is true, so one tap still leaves edit mode;
                    // the next tap then shows the toast.
                    if ((selectImages != null && selectImages.size() > 0) || selectionMade) {
                        if (editMode) {
                            toolbarMenu.setVisibility(View.GONE);
                            floatingButton.setVisibility(View.VISIBLE);
                            changeIcon.setImageResource(R.mipmap.edit);
                            editMode = false;
                        } else {
                            toolbarMenu.setVisibility(View.VISIBLE);
                            floatingButton.setVisibility(View.GONE);
                            changeIcon.setImageResource(R.mipmap.icon_gou);
                            editMode = true;
                        }
                        selectionMade = !selectionMade;
                    } else {
                        showToast("Please  to add a photo/video to the safe");
                    }
                } else if (type == 1) {
                    // Same toggle rules as the image branch, checked against the video list.
                    if ((selectVideos != null && selectVideos.size() > 0) || selectionMade) {
                        if (editMode) {
                            toolbarMenu.setVisibility(View.GONE);
                            floatingButton.setVisibility(View.VISIBLE);
                            changeIcon.setImageResource(R.mipmap.edit);
                            editMode = false;
                        } else {
                            toolbarMenu.setVisibility(View.VISIBLE);
                            floatingButton.setVisibility(View.GONE);
                            changeIcon.setImageResource(R.mipmap.icon_gou);
                            editMode = true;
                        }
                        selectionMade = !selectionMade;
                    } else {
                        showToast("Please  to add a photo/video to the safe");
                    }
                }

                break;
            case R.id.rv_all:
                selectionMade = true;
                // allSelected flips on each press and is not changed by single taps. After
                // select-all followed by deselecting one item by hand, the next press therefore
                // clears every flag instead of selecting them all.
                if (allSelected) {
                    if (type == 0) {
                        for (SelectImage selectImage : selectImages) {
                            selectImage.setIsSelect(false);
                        }
                    } else if (type == 1) {
                        for (SelectVideo selectVideo : selectVideos) {
                            selectVideo.setIsSelect(false);
                        }
                    }

                    allSelected = false;
                } else {
                    if (type == 0) {
                        for (SelectImage selectImage : selectImages) {
                            selectImage.setIsSelect(true);
                        }
                    } else if (type == 1) {
                        for (SelectVideo selectVideo : selectVideos) {
                            selectVideo.setIsSelect(true);
                        }
                    }
                    allSelected = true;
                }
                // Redraws once after all flags are set, instead of once per item.
                adapter.notifyDataSetChanged();
                break;
            case R.id.rv_delete:
                selectionMade = true;
                //删除功能，不放在回收站，完全删除
                if (type == 0) {
                    // Counts the deleted items so the folder's stored total can be lowered by the
                    // same amount.
                    int i = 0;
                    // Each selected image loses its vault copy, its hidden original, its media entry
                    // and its database row, and only then is it counted; unselected items are left
                    // untouched.
                    for (SelectImage selectImage : selectImages) {
                        if (selectImage.getIsSelect()) {
                            FileUtils2.deleteFile(new File(selectImage.getPrivacacyPath()));
                            FileUtils2.deleteFile(new File(selectImage.getEncryptPath()));
                            FileUtils2.removeMediaEntry(this, selectImage.getPrivacacyPath());
                            FileManagerApplication.getSelectImageDao().delete(selectImage);
                            i++;
                        }
                    }
                    // The folder row is matched by both name and type, so an image folder and a
                    // video folder with the same name keep separate counts. With a stored count of
                    // 5 and 2 selected items, the new count is 3.
                    VaultEntity floder = FileManagerApplication.getVaultEntityDao().queryBuilder().where(VaultEntityDao.Properties.Name.eq(floderName), VaultEntityDao.Properties.Type.eq(type)).unique();
                    floder.setCount(floder.getCount() - i);
                    FileManagerApplication.getVaultEntityDao().update(floder);

                    // The list is cleared and refilled from the database instead of being
                    // replaced. The adapter keeps pointing at the same object, so
                    // notifyDataSetChanged is enough to show what remains.
                    selectImages.clear();
                    List<SelectImage> list = FileManagerApplication.getSelectImageDao().queryBuilder().where(SelectImageDao.Properties.FloderName.eq(floderName)).list();
                    selectImages.addAll(list);
                    adapter.notifyDataSetChanged();
                    // The placeholder is only ever shown here, never hidden, because after a
                    // delete the list can only shrink.
                    if (selectImages.size() <= 0 || selectImages == null) {
                        nofile.setVisibility(View.VISIBLE);
                    }

                } else if (type == 1) {
                    // Video counterpart of the image delete: both files, the video media entry and
                    // the database row are removed for each flagged item.
                    int i = 0;
                    for (SelectVideo videoFile : selectVideos) {
                        if (videoFile.getIsSelect()) {
                            FileUtils2.deleteFile(new File(videoFile.getPrivacyPath()));
                            FileUtils2.deleteFile(new File(videoFile.getEncryptPath()));
                            FileUtils2.removeVideoEntry(this, videoFile.getPrivacyPath());
                            FileManagerApplication.getSelectVideoDao().delete(videoFile);
                            i++;
                        }
                    }
                    // Same count adjustment as for images, looked up with type 1.
                    VaultEntity floder = FileManagerApplication.getVaultEntityDao().queryBuilder().where(VaultEntityDao.Properties.Name.eq(floderName), VaultEntityDao.Properties.Type.eq(type)).unique();
                    floder.setCount(floder.getCount() - i);
                    FileManagerApplication.getVaultEntityDao().update(floder);

                    selectVideos.clear();
                    List<SelectVideo> list = FileManagerApplication.getSelectVideoDao().queryBuilder().where(SelectVideoDao.Properties.FloderName.eq(floderName)).list();
                    selectVideos.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (selectVideos.size() <= 0 || selectVideos == null) {
                        nofile.setVisibility(View.VISIBLE);
                    }
                }
                // A single event with a null payload is posted after either branch, so subscribers
                // learn that the vault contents changed.
                RxBusBean deleteBean = new RxBusBean("ShowSelectImgActivity", null);
                EventBus.getInstance().post(deleteBean);

                break;

            case R.id.rv_unlock:
                selectionMade = true;
                // Unlike delete, unlock does not delete the encrypted file. The privacy copy and
                // its media entry are removed, FileDecryptor.decrypt is given the encrypted path
                // and the item's original image path, and only then is the database row deleted.
                if (type == 0) {
                    int i = 0;
                    for (SelectImage selectImage : selectImages) {
                        if (selectImage.getIsSelect()) {
                            FileUtils2.deleteFile(new File(selectImage.getPrivacacyPath()));
                            FileUtils2.removeMediaEntry(this, selectImage.getPrivacacyPath());
                            FileDecryptor.decrypt(selectImage.getEncryptPath(), selectImage.getImgPath());
                            FileManagerApplication.getSelectImageDao().delete(selectImage);
                            i++;
                        }
                    }
                    // Restored items leave the folder, so its count drops by the number unlocked,
                    // exactly as in delete.
                    VaultEntity floder = FileManagerApplication.getVaultEntityDao().queryBuilder().where(VaultEntityDao.Properties.Name.eq(floderName), VaultEntityDao.Properties.Type.eq(type)).unique();
                    floder.setCount(floder.getCount() - i);
                    FileManagerApplication.getVaultEntityDao().update(floder);

                    // Refilled in place from the database for the same reason as after delete.
                    selectImages.clear();
                    List<SelectImage> list = FileManagerApplication.getSelectImageDao().queryBuilder().where(SelectImageDao.Properties.FloderName.eq(floderName)).list();
                    selectImages.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (selectImages.size() <= 0 || selectImages == null) {
                        nofile.setVisibility(View.VISIBLE);
                    }
                    // Unlock posts its event inside each type branch, whereas delete posts once
                    // after both branches.
                    RxBusBean rxBusBean = new RxBusBean("ShowSelectImgActivity", null);
                    EventBus.getInstance().post(rxBusBean);

                } else if (type == 1) {
                    int i = 0;
                    // Video counterpart of unlock: the encrypted file is passed to
                    // FileDecryptor.decrypt with the original video path, after the privacy copy
                    // and its video media entry are removed.
                    for (SelectVideo videoFile : selectVideos) {
                        if (videoFile.getIsSelect()) {
                            FileUtils2.deleteFile(new File(videoFile.getPrivacyPath()));
                            FileUtils2.removeVideoEntry(this, videoFile.getPrivacyPath());
                            FileDecryptor.decrypt(videoFile.getEncryptPath(), videoFile.getVideoPath());
                            FileManagerApplication.getSelectVideoDao().delete(videoFile);
                            i++;
                        }
                    }
                    // Count adjustment for the video folder row, matched by name and type 1.
                    VaultEntity floder = FileManagerApplication.getVaultEntityDao().queryBuilder().where(VaultEntityDao.Properties.Name.eq(floderName), VaultEntityDao.Properties.Type.eq(type)).unique();
                    floder.setCount(floder.getCount() - i);
                    FileManagerApplication.getVaultEntityDao().update(floder);

                    selectVideos.clear();
                    List<SelectVideo> list = FileManagerApplication.getSelectVideoDao().queryBuilder().where(SelectVideoDao.Properties.FloderName.eq(floderName)).list();
                    selectVideos.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (selectVideos.size() <= 0 || selectVideos == null) {
                        nofile.setVisibility(View.VISIBLE);
                    }
                    // Posted only on the video path, mirroring the image branch's event.
                    RxBusBean rxBusBean = new RxBusBean("ShowSelectImgActivity", null);
                    EventBus.getInstance().post(rxBusBean);
                }

                break;
        }
    }
}
