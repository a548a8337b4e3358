/*
 * Two-outcome result listener; neither method uses the type parameter T.
 */
package app.ui.adapter;

public interface StatusCallback<T> {
    void onSuccess(Object result);
    void onError(String error);
}
