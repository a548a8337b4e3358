/*
 * Base fragment that puts off work until the user can see it, using two separate tracks. lazyLoad
 * runs once per instance: from setUserVisibleHint once onCreate has run, or from onActivityCreated
 * if the fragment is already visible. initView runs once per created view. loadData runs when that
 * view is initialized and visible, and onPause clears isLoaded so the next visibility or view
 * creation loads again. Subclasses also get mActivity, mResources and loading/toast helpers.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import manager.lhy.com.filemanager.utils.LoadingView;

/**
 * 懒加载
 */

public abstract class BaseLazyFragment extends Fragment {

    private boolean lazyLoaded;
    private boolean created;
    public Activity mActivity;
    public Resources mResources;
    private LoadingView loadingView;
    private boolean isPrepared;
    private boolean isVisibleToUser;
    private boolean isInitialized;
    private boolean isLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // created blocks calls made before onCreate; lazyLoaded stops onActivityCreated from
        // running lazyLoad a second time.
        if(isVisibleToUser && created && !lazyLoaded){
            lazyLoad();
            lazyLoaded = true;
        }

        // The flag is stored before loadViewAndData, so a hint that arrives after the view exists
        // triggers loadData at once.
        this.isVisibleToUser = isVisibleToUser;
        loadViewAndData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        // A new view needs initView again, so the flag is reset each time a view is created.
        isInitialized = false;
        loadViewAndData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isLoaded lets loadData run again the next time the fragment is made visible or
        // its view is recreated.
        isLoaded = false;
    }

    private void loadViewAndData() {
        // Once data is loaded, nothing runs again until onPause clears isLoaded.
        if (isLoaded)
            return;

        // initView runs once per created view, and only after the view exists.
        if (!isInitialized && isPrepared) {
            initView();
            isInitialized = true;
        }

        if (isInitialized && isVisibleToUser) {
            loadData();
            isLoaded = true;
        }
    }

    protected void initView() {
    }

    protected void loadData() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers fragments that get no setUserVisibleHint(true) after onCreate, such as a first
        // page whose hint is true by default.
        if(getUserVisibleHint() && !lazyLoaded){
            lazyLoad();
            lazyLoaded = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        // Reads mActivity, which onAttach sets; the fragment lifecycle runs onAttach before
        // onCreate.
        mResources = mActivity.getResources();
    }

    public abstract void lazyLoad();

    public void showLoading(){
        // The LoadingView is created on first use and reused after that.
        if(loadingView == null){
            loadingView = new LoadingView(mActivity);
        }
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
