/*
 * Lists media folders in a two-column grid and opens SelectImageActivity for the tapped folder.
 * The intent extra "type" picks the mode: 0 loads image folders as ImgFolderBean items, 1 loads
 * videos grouped by folder into a map. Each stage reads type: onCreate takes it from the intent,
 * initView sets the title from it, initData starts the matching asynchronous load whose callback
 * builds the FolderAdapter, and initListener wires back navigation and item taps. The fields
 * imgFolders, map and folderNames are filled by the load callback and read later by the tap
 * handler.
 */
package manager.lhy.com.filemanager.view.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.ui.adapter.FileOperationService;
import app.ui.adapter.FolderAdapter;
import app.ui.adapter.RecyclerItemTouchListener;
import app.ui.adapter.StatusCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.ImgFolderBean;
import manager.lhy.com.filemanager.model.bean.Video;
import manager.lhy.com.filemanager.presenter.AppActionImpl;
import com.andexert.library.RippleView;

public class SelectImageFloderActivity extends BaseActivity implements
        RippleView.OnRippleCompleteListener {
    /**
     * Videos of the tapped folder in video mode, set just before SelectImageActivity starts,
     * because the intent for that mode carries an empty path rather than a directory. Being
     * static, it keeps the last folder's list after this screen is gone.
     */
    public static List<Video> selectedVideos;
    RecyclerView recyclerView;
    RippleView rippleView;
    ImageView mIvBack;
    TextView mTvTitle;
    private FolderAdapter adapter;
    private Map<String, List<Video>> map; // folder name -> videos in that folder
    private List<ImgFolderBean> imgFolders;
    private int type;
    /**
     * Keys of map in the map's iteration order; the tap handler indexes this list by grid
     * position. It is appended on each successful video load and never cleared.
     */
    private List<String> folderNames = new ArrayList<>();
    private LinearLayout nofile;
    private FileOperationService appAction;

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_select_imgfloder);
        ButterKnife.bind(this);
        appAction = new AppActionImpl(getApplicationContext());
        // A missing "type" extra defaults to 0, image mode; any value other than 0 or 1 leaves the
        // title unset and starts no load.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        rippleView = (RippleView) findViewById(R.id.rv_back);
        nofile = (LinearLayout) findViewById(R.id.nofile);
        if (type == 0) {
            mTvTitle.setText(R.string.image);
        } else if (type == 1) {
            mTvTitle.setText(R.string.video);
        }

        rippleView.setOnRippleCompleteListener(this);
    }

    @Override
    protected void initData() {
        showLoading();
        if (type == 0) {
            // Image mode: the callback receives the folder list as a plain Object and casts it to
            // the list type.
            appAction.loadImageFolders(new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object content) {
                    hideLoading();
                    imgFolders = (List<ImgFolderBean>) content;
                    adapter = new FolderAdapter(SelectImageFloderActivity.this, imgFolders, map, type);
                    // Two folders per row.
                    GridLayoutManager manager = new GridLayoutManager(SelectImageFloderActivity.this, 2);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);
                    if (imgFolders.size() <= 0 || imgFolders == null) {
                        nofile.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }

        if (type == 1) {

            // Video mode: content is a map from folder name to that folder's videos, and its keys
            // are copied into folderNames so a grid position can be turned back into a key.
            appAction.loadVideosByFolder(new StatusCallback<Void>() {
                @Override
                public void onSuccess(Object content) {
                    hideLoading();
                    map = (Map<String, List<Video>>) content;
                    for (String key : map.keySet()) {
                        folderNames.add(key);
                    }
                    adapter = new FolderAdapter(SelectImageFloderActivity.this, imgFolders, map, type);

                    GridLayoutManager manager = new GridLayoutManager(SelectImageFloderActivity.this, 2);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);


                    // The empty view appears only when no folders were found; otherwise it keeps
                    // its layout visibility.
                    if (map.size() <= 0 || map == null) {
                        nofile.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Taps arrive through RecyclerItemTouchListener, which reports the adapter position of the
        // touched item.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(SelectImageFloderActivity.this, SelectImageActivity.class);
                if (type == 0) {
                    // Image mode passes the folder name as the title and its directory as the
                    // path.
                    i.putExtra("title", imgFolders.get(position).getName());
                    i.putExtra("path", imgFolders.get(position).getDir());
                    i.putExtra("type", type);
                    startActivity(i);
                }
                if (type == 1) {

                    // With folderNames [A, B], a tap at position 1 passes title "B" and sets
                    // selectedVideos to map.get("B").
                    i.putExtra("title", folderNames.get(position));
                    i.putExtra("path", "");
                    i.putExtra("type", type);
                    selectedVideos = map.get(folderNames.get(position));
                    startActivity(i);

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Besides the ImageView click, back is handled here when the ripple on rv_back completes, so
     * the screen closes after the ripple animation.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_back:
                finish();
                break;
        }
    }

}
