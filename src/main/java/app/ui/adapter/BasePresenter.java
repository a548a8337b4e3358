package app.ui.adapter;

/**
 * detachView clears the disposables but keeps the view reference.
 */
public class BasePresenter<T extends ContextProvider> {

    protected T view;
    protected DisposableGroup compositeDisposable;

    /**
     * Clears the current DisposableGroup.
     */
    protected void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Adds a DisposableHandle to the group, creating the group on first use.
     */
    protected void addDisposable(DisposableHandle disposable) {

        // The group is created only on first use, so clearing it before any add does nothing.
        if (compositeDisposable == null) {
            compositeDisposable = new DisposableGroup();
        }
        compositeDisposable.add(disposable);
    }

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        clearDisposables();
    }
}
