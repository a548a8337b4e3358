/*
 * Shows similar photos. onCreate sets the layout and creates an AppActionImpl presenter. initData
 * then shows a loading indicator, asks the presenter for images and, on success, hands the list to
 * a SimilarPhotoFragment placed in the framelayout container. Loading is hidden on both success
 * and error, but on error no fragment is shown. The back row closes the activity.
 */
package manager.lhy.com.filemanager.view.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.adapter.FileOperationService;
import app.ui.adapter.SimilarPhotoFragment;
import app.ui.adapter.StatusCallback;

import java.util.List;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.base.BaseActivity;
import manager.lhy.com.filemanager.model.bean.Image;
import manager.lhy.com.filemanager.presenter.AppActionImpl;

public class DeleteSimilarActivity extends BaseActivity {
    private FileOperationService presenter;
    private List<Image> images;
    private SimilarPhotoFragment similarFragment;
    private LinearLayout back;

    @Override
    protected void onCreate() {

        setContentView(R.layout.activity_delete_similar);
        presenter=new AppActionImpl(this);
    }

    @Override
    protected void initView() {
        back=(LinearLayout)findViewById(R.id.back);
    }

    @Override
    protected void initData() {
        showLoading();
        String path="";
        presenter.loadImages(path, new StatusCallback<Void>() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                // The result arrives as Object and is cast to List<Image>; any other type fails
                // here with a ClassCastException.
                images=(List<Image>)o;
                showSimilarFragment(images);

            }

            @Override
            public void onError(String message) {
                hideLoading();
            }
        });
    }

    @Override
    protected void initListener() {
        // Relies on initView having already assigned back, otherwise this call fails with a
        // NullPointerException.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showSimilarFragment(List<Image> images){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is created and added only once; later calls reuse it and do not pass it the
        // new images list.
        if (similarFragment == null) {
            similarFragment = new SimilarPhotoFragment(images);
            ft.add(R.id.framelayout, similarFragment);
        }
        // Hiding and then showing in the same transaction leaves the fragment visible, because the
        // show is applied after the hide.
        hideFragments(ft);
        ft.show(similarFragment);
        ft.commit();
    }

    public void hideFragments(FragmentTransaction ft) {

        if (similarFragment != null) {
            ft.hide(similarFragment);
        }
    }
}
