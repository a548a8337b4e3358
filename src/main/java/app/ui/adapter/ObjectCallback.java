/*
 * Single-method listener handed one untyped Object named adapter.
 */
package app.ui.adapter;

public interface ObjectCallback {
    void onObject(Object adapter);
}
