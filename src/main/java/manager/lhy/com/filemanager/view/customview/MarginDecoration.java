/*
 * Gives every RecyclerView item the same margin, read from a dimension resource, on all four
 * sides. Neighbouring items are therefore separated by twice the margin: an 8px margin leaves 16px
 * between items.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import manager.lhy.com.filemanager.R;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int itemMargin;
    public MarginDecoration(Context context){
        // Read once here, so a changed resource takes effect only on a new decoration.
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(itemMargin,itemMargin,itemMargin,itemMargin);
    }
}
