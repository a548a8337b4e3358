/*
 * Upload listener for byte progress, per-item success or error, and a final completion.
 */
package app.ui.adapter;

public interface ProgressCallback<T> {
    void onComplete(Object result);
    void onProgress(float progress);
    void onSuccess(Object result);
    void onError(String error);
}
