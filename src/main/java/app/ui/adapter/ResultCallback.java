/*
 * Single-method listener handed one untyped Object result.
 */
package app.ui.adapter;

public interface ResultCallback {
    void onResult(Object result);
}
