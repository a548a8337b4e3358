/*
 * Base RecyclerView adapter holding the context, an inflater built from it, and the caller's item
 * list; the list is stored by reference, so later changes by the caller are what subclasses see.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    protected LayoutInflater mInflater;
    protected Context mContext;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        items = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
}
