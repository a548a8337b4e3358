/*
 * Lets the user pick files of one category and hands their paths to UploaddingActivity. The "tag"
 * extra chooses the category 0 to 5 (images, videos, music, apps, documents, archives), which sets
 * the title, the load call in initData and which of six lists the select-all, tap and upload
 * handlers work on. Each successful load replaces its list and calls setupAdapter, which gives
 * FileAdapter2 all six lists plus the category. Selection is kept in each item's own select flag,
 * so taps and select-all only flip flags and refresh the adapter, and the upload button reads the
 * flags to collect paths.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.AdController;
import app.ui.adapter.StatusCallback;
import app.ui.adapter.FileOperationService;
import app.ui.adapter.FileAdapter2;

import java.util.ArrayList;
import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.ads.Firebase;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.FileItem;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.model.bean.Music;
import manager.lhy.com.filemanager.model.bean.Video;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import manager.lhy.com.filemanager.view.customview.MarginDecoration;

/**
 * Implements the FileAdapter2 item listener so that taps on grid items are delivered to
 * onItemClick.
 */
public class SelectUploadFileActivity extends BaseActivity implements FileAdapter2.OnItemActionListener {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.select_all)
    ImageView select_all;
    @BindView(R.id.upload)
    ImageView upload;
    @BindView(R.id.nofile)
    LinearLayout nofile;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.all_select_layout)
    RelativeLayout all_select_layout;
    @BindView(R.id.back)
    LinearLayout back;
    /**
     * Null until a load succeeds; onItemClick is only reached after setupAdapter registers this
     * activity as listener, so adapter is set by then.
     */
    private FileAdapter2 adapter;
    private int fileType;
    private List<Image> images;
    private List<Video> videos;
    private List<Music> musics;
    private List<FileItem> apps;
    private List<FileItem> documents;
    private List<FileItem> zipFiles;
    /**
     * Rebuilt on every upload tap, so paths gathered by an earlier press never carry over.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Records whether the last select-all press selected everything. Only the select-all handler
     * changes it, so single taps do not: after selecting all and then tapping every item off, the
     * next select-all press still clears rather than selects.
     */
    private boolean allSelected;
    FileOperationService appAction;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_select_upload_file);
        ButterKnife.bind(this);
        // Category from the "tag" extra, defaulting to 0 (images); a value outside 0 to 5 sets no
        // title, loads nothing and leaves the grid empty.
        fileType = getIntent().getIntExtra("tag", 0);
        appAction = new AppActionImpl(this);
    }

    @Override
    protected void initView() {
        switch (fileType) {
            case 0:
                title.setText(R.string.image);
                break;
            case 1:
                title.setText(R.string.video);
                break;
            case 2:
                title.setText(R.string.music);
                break;
            case 3:
                title.setText(R.string.app);
                break;
            case 4:
                title.setText(R.string.doc);
                break;
            case 5:
                title.setText(R.string.zip);
                break;
        }

        // The lists start empty so select-all and upload loop over zero items before a load
        // finishes, and setupAdapter receives non-null lists for the five categories that are
        // never loaded.
        images = new ArrayList<>();
        videos = new ArrayList<>();
        musics = new ArrayList<>();
        apps = new ArrayList<>();
        documents = new ArrayList<>();
        zipFiles = new ArrayList<>();
        // Spacing decoration is added once here; setupAdapter does not add one, so repeated
        // adapter setup does not stack spacing.
        MarginDecoration marginDecoration = new MarginDecoration(SelectUploadFileActivity.this);
        recyclerView.addItemDecoration(marginDecoration);
    }

    @Override
    protected void initData() {
        // Every load callback, success or failure, calls hideLoading to end this indicator.
        showLoading();
        switch (fileType) {
            case 0:
                // On success the loaded list replaces the empty one rather than being appended to
                // it, then the grid is built.
                appAction.loadImages("", new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object content) {
                        hideLoading();
                        images = (List<Image>) content;
                        setupAdapter();

                    }

                    // On failure the grid is hidden and the empty view shown; a successful load
                    // that returns no items still shows an empty grid instead.
                    @Override
                    public void onError(String error) {
                        hideLoading();
                        nofile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });

                break;
            case 1:
                appAction.loadVideos("", new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object content) {
                        hideLoading();
                        videos = (List<Video>) content;
                        setupAdapter();
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        nofile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });

                break;
            case 2:
                appAction.loadMusic("", new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object content) {
                        hideLoading();
                        musics = (List<Music>) content;
                        setupAdapter();
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        nofile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
                break;
            case 3:
                // The app load is the only one that also receives this activity as its first
                // argument.
                appAction.loadApkFiles(this, "", new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object content) {
                        hideLoading();
                        apps = (List<FileItem>) content;
                        setupAdapter();
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        nofile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });

                break;
            case 4:
                appAction.loadDocuments("", new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object content) {
                        hideLoading();
                        documents = (List<FileItem>) content;
                        setupAdapter();
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        nofile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
                break;
            case 5:
                appAction.loadArchives("", new StatusCallback<Void>() {
                    @Override
                    public void onSuccess(Object content) {
                        hideLoading();
                        zipFiles = (List<FileItem>) content;
                        setupAdapter();
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        nofile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
                break;
        }

    }

    @Override
    protected void initListener() {
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each case toggles the shared flag and the icon together. E.g. with 3 videos and
                // allSelected false, one press marks all 3 selected and shows file_selected; the
                // next press unmarks them and shows file_all_unselected.
                switch (fileType) {

                    case 0:
                        if (allSelected) {
                            for (int i = 0; i < images.size(); i++) {
                                images.get(i).setSelect(false);
                            }
                            allSelected = false;
                            select_all.setBackgroundResource(R.mipmap.file_all_unselected);
                        } else {
                            select_all.setBackgroundResource(R.mipmap.file_selected);
                            for (int i = 0; i < images.size(); i++) {

                                images.get(i).setSelect(true);
                            }
                            allSelected = true;
                        }
                        break;
                    case 1:
                        if (allSelected) {
                            for (int i = 0; i < videos.size(); i++) {
                                videos.get(i).setSelect(false);

                            }
                            allSelected = false;
                            select_all.setBackgroundResource(R.mipmap.file_all_unselected);
                        } else {
                            select_all.setBackgroundResource(R.mipmap.file_selected);

                            for (int i = 0; i < videos.size(); i++) {
                                videos.get(i).setSelect(true);
                            }
                            allSelected = true;
                        }
                        break;
                    case 2:
                        if (allSelected) {
                            for (int i = 0; i < musics.size(); i++) {
                                musics.get(i).setSelect(false);
                            }
                            allSelected = false;
                            select_all.setBackgroundResource(R.mipmap.file_all_unselected);
                        } else {
                            select_all.setBackgroundResource(R.mipmap.file_selected);

                            for (int i = 0; i < musics.size(); i++) {
                                musics.get(i).setSelect(true);
                            }
                            allSelected = true;
                        }
                        break;
                    case 3:
                        if (allSelected) {
                            for (int i = 0; i < apps.size(); i++) {
                                apps.get(i).setSelect(false);
                            }
                            allSelected = false;
                            select_all.setBackgroundResource(R.mipmap.file_all_unselected);
                        } else {
                            select_all.setBackgroundResource(R.mipmap.file_selected);

                            for (int i = 0; i < apps.size(); i++) {
                                apps.get(i).setSelect(true);
                            }
                            allSelected = true;
                        }
                        break;
                    case 4:
                        if (allSelected) {
                            for (int i = 0; i < documents.size(); i++) {
                                documents.get(i).setSelect(false);
                            }
                            allSelected = false;
                            select_all.setBackgroundResource(R.mipmap.file_all_unselected);
                        } else {
                            select_all.setBackgroundResource(R.mipmap.file_selected);

                            for (int i = 0; i < documents.size(); i++) {
                                documents.get(i).setSelect(true);
                            }
                            allSelected = true;
                        }
                        break;
                    case 5:
                        if (allSelected) {
                            for (int i = 0; i < zipFiles.size(); i++) {
                                zipFiles.get(i).setSelect(false);
                            }
                            allSelected = false;
                            select_all.setBackgroundResource(R.mipmap.file_all_unselected);
                        } else {
                            select_all.setBackgroundResource(R.mipmap.file_selected);

                            for (int i = 0; i < zipFiles.size(); i++) {
                                zipFiles.get(i).setSelect(true);
                            }
                            allSelected = true;
                        }
                        break;
                }
                // Before any load succeeds there is no adapter and the lists are empty, so there
                // is nothing to redraw.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged with the current title text before the selection is checked,
                // so it is sent even when nothing is selected.
                Firebase.getInstance(getApplicationContext()).logEvent("CloudeDriveFileActivity", "upload " + title.getText());
                selectedPaths = new ArrayList<>();
                switch (fileType) {


                    case 0:
                        for (int i = 0; i < images.size(); i++) {
                            if (images.get(i).isSelect()) {
                                selectedPaths.add(images.get(i).getImagePath());
                            }
                        }
                    case 1:
                        for (int i = 0; i < videos.size(); i++) {
                            if (videos.get(i).isSelect()) {
                                selectedPaths.add(videos.get(i).getPath());
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < musics.size(); i++) {
                            if (musics.get(i).isSelect()) {
                                selectedPaths.add(musics.get(i).getPath());
                            }
                        }
                        break;
                    case 3:
                        for (int i = 0; i < apps.size(); i++) {
                            if (apps.get(i).isSelect()) {
                                selectedPaths.add(apps.get(i).getFilePath());
                            }
                        }
                        break;
                    case 4:
                        for (int i = 0; i < documents.size(); i++) {
                            if (documents.get(i).isSelect()) {
                                selectedPaths.add(documents.get(i).getFilePath());
                            }
                        }
                        break;
                    case 5:
                        for (int i = 0; i < zipFiles.size(); i++) {
                            if (zipFiles.get(i).isSelect()) {
                                selectedPaths.add(zipFiles.get(i).getFilePath());
                            }
                        }
                        break;
                }
                // selectedPaths was just assigned, so the size test decides: no flagged items
                // shows the no_select toast and stays on this screen.
                if (selectedPaths != null && selectedPaths.size() > 0) {

                    // Ad loading is triggered before moving on to the upload screen.
                    AdController.ensureAdLoaded();

                    // Paths travel as a string ArrayList under "pathList" and the category under
                    // "type"; finish removes this screen, so back from the upload screen does not
                    // return here.
                    Intent intent = new Intent(SelectUploadFileActivity.this, UploaddingActivity.class);
                    intent.putStringArrayListExtra("pathList", selectedPaths);
                    intent.putExtra("type", fileType);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(getResources().getString(R.string.no_select));
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Called from each load callback once its list is replaced. It creates a fresh adapter and a
     * two-column layout manager on every call and then registers this activity as item listener,
     * which is what routes taps to onItemClick.
     */
    private void setupAdapter() {
        adapter = new FileAdapter2(getApplicationContext(),
                images,
                videos,
                musics,
                apps,
                documents,
                zipFiles,
                fileType
        );
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {

        // position indexes the current category's list; each case flips that item's select flag,
        // e.g. a selected video at position 2 becomes unselected.
        switch (fileType) {
            case 0:
                if (images.get(position).isSelect()) {
                    images.get(position).setSelect(false);
                } else {
                    images.get(position).setSelect(true);
                }
                break;
            case 1:
                if (videos.get(position).isSelect()) {
                    videos.get(position).setSelect(false);
                } else {
                    videos.get(position).setSelect(true);
                }
                break;
            case 2:
                if (musics.get(position).isSelect()) {
                    musics.get(position).setSelect(false);
                } else {
                    musics.get(position).setSelect(true);
                }
                break;
            case 3:
                if (apps.get(position).isSelect()) {
                    apps.get(position).setSelect(false);
                } else {
                    apps.get(position).setSelect(true);
                }
                break;
            case 4:
                if (documents.get(position).isSelect()) {
                    documents.get(position).setSelect(false);
                } else {
                    documents.get(position).setSelect(true);
                }
                break;
            case 5:
                if (zipFiles.get(position).isSelect()) {
                    zipFiles.get(position).setSelect(false);
                } else {
                    zipFiles.get(position).setSelect(true);
                }
                break;
        }
        // A full refresh redraws every item so the changed flag shows in the grid.
        adapter.notifyDataSetChanged();

    }

    /**
     * Long presses are ignored on this screen.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
