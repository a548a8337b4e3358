/*
 * A linear, endlessly repeating ValueAnimator writes an angle from 0 to 360 into the view on every
 * frame. onDraw paints a faint full ring plus a 90-degree arc starting at that angle, so the arc
 * goes round once every 1200 ms. startRotate and stopRotate own the single animator, and detaching
 * from the window stops it.
 */
package manager.lhy.com.filemanager.view.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring with a bright arc that turns round while startRotate is running.
 */
public class DoughnutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The default thickness is 10% of the smaller side.
     */
    private float widthPercent = 0.1f;
    private float angle;
    private ValueAnimator rotateAnimator;

    public DoughnutProgress(Context context) {
        this(context, null);
    }

    public DoughnutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoughnutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Ring thickness as a share of the view's smaller side, e.g. 0.08f.
     */
    public void setDoughnutWidthPercent(float percent) {
        widthPercent = percent;
        invalidate();
    }

    public void startRotate() {
        // Calling this while the arc is already turning does nothing, so repeated calls do not
        // stack animators.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            return;
        }
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(1200);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    public void stopRotate() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            // Nulling the field lets the next startRotate build a fresh animator. The angle keeps
            // its last value, so the arc stays where it stopped.
            rotateAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRotate();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is at least 2 px, so a percent of 0 still draws a visible ring.
        float stroke = Math.max(2f, size * widthPercent);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStrokeWidth(stroke);
        // The track uses the arc's blue with a low alpha byte, so it shows as a faint ring behind
        // the moving arc.
        paint.setColor(0x403EC1F2);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFF3EC1F2);
        // Subtracting 90 makes angle 0 start at the top. At angle 0 the arc runs from 12 to 3
        // o'clock; at angle 90 it runs from 3 to 6.
        canvas.drawArc(bounds, angle - 90, 90, false, paint);
    }
}
