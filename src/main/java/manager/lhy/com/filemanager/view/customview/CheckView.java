/*
 * A 900 ms ValueAnimator moves a single progress field from 0 to 1 and invalidates on every frame,
 * and onDraw turns that number into how much of the ring and of the tick is stroked. Stroke width,
 * radius and the tick path are recomputed from the current size on every draw, so the view follows
 * its layout size. The end listener is read only when the animation ends, so it may be set before
 * or during check().
 */
package manager.lhy.com.filemanager.view.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle and then a check mark inside it; check() plays the drawing and the end listener
 * is told when it is complete.
 */
public class CheckView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path tick = new Path();
    private final Path tickPart = new Path();
    /**
     * Progress is 0 before the first check() and 1 after it ends. It stays at 1, so the finished
     * check remains drawn.
     */
    private float progress;
    private OnEndListener endListener;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void setEndListener(OnEndListener listener) {
        endListener = listener;
    }

    public void check() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(900);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is never thinner than 3 px; below a size of 54 px the minimum wins.
        float stroke = Math.max(3f, size / 18f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 180x180 view gives stroke 10 and r 80, so the stroke's outer edge sits at 85,
        // inside the view's 90.
        float r = size / 2f - stroke;
        paint.setStrokeWidth(stroke);
        bounds.set(cx - r, cy - r, cx + r, cy + r);
        // The first 60% of the progress draws the circle, the rest the check mark.
        canvas.drawArc(bounds, -90, 360f * Math.min(1f, progress / 0.6f), false, paint);
        if (progress > 0.6f) {
            // The tick is rebuilt from the current centre and radius each frame, so a resized view
            // still draws it in place.
            tick.reset();
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.5f, cy - r * 0.3f);
            PathMeasure measure = new PathMeasure(tick, false);
            tickPart.reset();
            // Maps the remaining 0.4 of progress onto 0..1 of the tick's length; at progress 0.8
            // half the tick is drawn. Passing true starts the segment with a moveTo at the tick's
            // first point.
            measure.getSegment(0, measure.getLength() * (progress - 0.6f) / 0.4f, tickPart, true);
            canvas.drawPath(tickPart, paint);
        }
    }

    public interface OnEndListener {
        void onEnd();
    }
}
