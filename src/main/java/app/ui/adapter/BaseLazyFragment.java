package app.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import manager.lhy.com.filemanager.utils.LoadingView;

/**
 * 懒加载
 */

public abstract class BaseLazyFragment extends Fragment {

    /**
     * Makes sure lazyLoad runs only once, on the first moment the fragment is both created and
     * visible to the user.
     */
    private boolean lazyLoaded;
    private boolean created;
    public Activity mActivity;
    public Resources mResources;
    private LoadingView loadingView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pager fragments that become visible after creation. Before onCreate, the
        // onActivityCreated check handles the first load.
        if(isVisibleToUser && created && !lazyLoaded){
            lazyLoad();
            lazyLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getUserVisibleHint() && !lazyLoaded){
            lazyLoad();
            lazyLoaded = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity must be set before onCreate runs, because onCreate reads its resources.
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        mResources = mActivity.getResources();
    }

    public abstract void lazyLoad();

    public void showLoading(){
        if(loadingView == null){
            loadingView = new LoadingView(mActivity);
        }
        // One LoadingView is created for the fragment and reused on later calls.
        loadingView.show2();
    }

    public void hideLoading(){
        if(loadingView != null && loadingView.isShowing()){
            loadingView.hide();
        }
    }

    public void showToast(String msg){
        ToastUtils.show(mActivity, msg);
    }
}
