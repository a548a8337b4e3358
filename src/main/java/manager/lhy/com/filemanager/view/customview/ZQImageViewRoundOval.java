/*
 * Builds a clip path from the current size on every draw and lets ImageView paint inside it, so
 * the picture shows as a circle or a rounded rectangle.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that clips its picture to a circle (type 0) or a rounded rectangle (type 1).
 */
public class ZQImageViewRoundOval extends ImageView {
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int type = TYPE_CIRCLE;
    /**
     * Corner radius in px, 10 by default; the circle ignores it.
     */
    private int roundRadius = 10;

    public ZQImageViewRoundOval(Context context) {
        super(context);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only TYPE_ROUND (1) gives the rounded rectangle; 0 and any other value give the circle.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * @param radius corner radius in pixels, used by the rounded-rectangle type
     */
    public void setRoundRadius(int radius) {
        roundRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_ROUND) {
            clipPath.addRoundRect(bounds, roundRadius, roundRadius, Path.Direction.CW);
        } else {
            // The circle is centred and uses the smaller side as its diameter: a 200x120 view
            // shows a 120 px circle and leaves the sides empty.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        }
        canvas.save();
        // The clip must be set before super.onDraw so the image drawing is cut to the path;
        // restore removes the clip afterwards.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
