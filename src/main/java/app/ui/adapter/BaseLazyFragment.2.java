package app.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseLazyFragment extends Fragment {
    private boolean isPrepared;
    private boolean isVisibleToUser;
    private boolean isInitialized;
    private boolean isLoaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        // Covers a fragment that is already visible before its view exists.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        // This hint can arrive before onViewCreated; loading then waits until the view exists.
        lazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next visibility change or view creation load the data again.
        isLoaded = false;
    }

    private void lazyLoad() {
        if (isLoaded)
            return;

        // initView runs once per fragment instance, and only after the view exists.
        if (!isInitialized && isPrepared) {
            initView();
            isInitialized = true;
        }

        // Data loads only while visible, at most once until the next pause.
        if (isInitialized && isVisibleToUser) {
            loadData();
            isLoaded = true;
        }
    }

    protected abstract void initView();

    protected abstract void loadData();
}
