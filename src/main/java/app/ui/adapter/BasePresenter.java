/*
 * Holds the attached view and an RxJava CompositeDisposable for subscriptions. attachView stores
 * the view, subclasses register each subscription with addDisposable, and detachView clears them
 * all.
 */
package app.ui.adapter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<T extends ContextProvider> {

    protected T view;
    protected CompositeDisposable compositeDisposable;

    /**
     * Clears the current CompositeDisposable.
     */
    protected void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Adds a Disposable to the group, creating the group on first use.
     */
    protected void addDisposable(Disposable disposable) {

        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        // clear disposes the current subscriptions but keeps the group usable and the view
        // reference set, so the presenter can be used again afterwards.
        clearDisposables();
    }
}
