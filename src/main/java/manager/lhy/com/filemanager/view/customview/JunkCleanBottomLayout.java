/*
 * Shows a bottom panel with four cleanup rows, each with a progress bar and a matching finished
 * image. Every constructor runs init, which first inflates the panel layout into this frame and
 * then binds the annotated fields to the inflated children. Callers report progress through
 * setItemFinish, which swaps one row's spinning bar for its finished image. No method switches a
 * row back to its progress state.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import manager.lhy.com.filemanager.R;

public class JunkCleanBottomLayout extends FrameLayout {
    /**
     * Holds the value returned by inflating with this view as the root, which is this layout
     * itself and not the inflated child.
     */
    private View mItemView;
    private Context mContext;
    @BindView(R.id.pb_bottom_cache_files)
    ProgressBar mPbBottomCacheFiles;
    @BindView(R.id.iv_bottom_cache_file_finish)
    ImageView mIvBottomCacheFileFinish;
    @BindView(R.id.pb_bottom_thumbnail)
    ProgressBar mPbBottomThumbnail;
    @BindView(R.id.iv_bottom_thumbnail_finish)
    ImageView mIvBottomThumbnailFinish;
    @BindView(R.id.pb_bottom_residuals)
    ProgressBar mPbBottomResiduals;
    @BindView(R.id.iv_bottom_residuals_finish)
    ImageView mIvBottomResidualsFinish;
    @BindView(R.id.pb_bottom_memory)
    ProgressBar mPbBottomMemory;
    @BindView(R.id.iv_bottom_memory_finish)
    ImageView mIvBottomMemoryFinish;
    public JunkCleanBottomLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public JunkCleanBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JunkCleanBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JunkCleanBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        initView();
        // Binding must come after initView, because the fields are looked up among the children
        // that inflation just added; reversing the order would leave the required views missing
        // when binding runs.
        ButterKnife.bind(this);
    }
    private void initView(){
        mItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_junk_clean_bottom,this);
    }
    /**
     * Hides the progress bar and shows the finished image for the given row only; calling it again
     * for the same row changes nothing visible. A null item makes the enum switch throw a
     * NullPointerException, and the four cases cover every constant, so there is no default
     * branch.
     */
    public void setItemFinish(Item item){
        switch (item){
            case CACHE_FILES:
                mPbBottomCacheFiles.setVisibility(GONE);
                mIvBottomCacheFileFinish.setVisibility(VISIBLE);
                break;
            case THUMBNAIL:
                mPbBottomThumbnail.setVisibility(GONE);
                mIvBottomThumbnailFinish.setVisibility(VISIBLE);
                break;
            case RESIDUALS:
                mPbBottomResiduals.setVisibility(GONE);
                mIvBottomResidualsFinish.setVisibility(VISIBLE);
                break;
            case MEMORY:
                mPbBottomMemory.setVisibility(GONE);
                mIvBottomMemoryFinish.setVisibility(VISIBLE);
                break;
        }
    }
    /**
     * Names the four rows of the panel, one for each progress bar and image pair that
     * setItemFinish can toggle.
     */
    public enum Item{
        CACHE_FILES,THUMBNAIL,RESIDUALS,MEMORY;
    }
}
