/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks without consuming any
 * touches. onInterceptTouchEvent passes each event to a GestureDetector, then records the child
 * view under the touch and the RecyclerView itself. The detector's callbacks report that view and
 * its position to the OnItemClickListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private View currentChildView;
    private RecyclerView recyclerView;

    public RecyclerItemTouchListener(Context context, OnItemClickListener listener) {
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // A press on empty space between items leaves currentChildView null, so no
                        // callback fires.
                        if (currentChildView != null && listener != null) {
                            listener.onItemLongClick(currentChildView, recyclerView.getChildPosition(currentChildView));
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (currentChildView != null && listener != null) {
                            listener.onItemClick(currentChildView, recyclerView.getChildPosition(currentChildView));
                        }
                        return true;
                    }
                });
    }


    GestureDetector gestureDetector;


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector sees the event before currentChildView is updated, so a tap reported on
        // ACTION_UP uses the child found on an earlier event of the same gesture.
        gestureDetector.onTouchEvent(e);
        currentChildView = rv.findChildViewUnder(e.getX(), e.getY());
        recyclerView = rv;
        // Returning false never claims the gesture, so children still receive their touches and
        // onTouchEvent below is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }


}
