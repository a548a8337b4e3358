/*
 * Lets a view hand out its Context; BasePresenter requires this of its view type.
 */
package app.ui.adapter;

import android.content.Context;

public interface ContextProvider {

    Context getContext();
}
