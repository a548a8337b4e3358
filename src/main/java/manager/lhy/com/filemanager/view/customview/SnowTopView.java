/*
 * Draws a faint full ring, a bright arc over it and a six-armed snowflake, all driven by one
 * progress value from 0 to 1. startAnimRoateProgress runs a linear animator that writes that value
 * and invalidates the view. onDraw then works out the arc sweep and the flake's turn from it on
 * every frame, so nothing moves until that method is called.
 */
package manager.lhy.com.filemanager.view.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A snowflake that turns while a ring around it fills, shown while the CPU cools down.
 */
public class SnowTopView extends View {
    private static final long MIN_DURATION = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public SnowTopView(Context context) {
        this(context, null);
    }

    public SnowTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    /**
     * Plays the turn and fill once over durationMs; a duration under one second (the caller may
     * pass 0 or less for a short icon list) plays over one second.
     */
    public void startAnimRoateProgress(int durationMs) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Example: 400 gives 1000 ms and 2500 gives 2500 ms.
        animator.setDuration(Math.max(MIN_DURATION, durationMs));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The stroke scales with size but never drops below 2 px: a 140 px view gives r = 70 and a
        // stroke of 5. The bounds are inset by the whole stroke, so the ring stays inside the
        // view.
        float stroke = Math.max(2f, r / 14f);
        paint.setStrokeWidth(stroke);
        bounds.set(cx - r + stroke, cy - r + stroke, cx + r - stroke, cy + r - stroke);
        // One paint serves every pass, so alpha is lowered for the track and set back to full
        // before the arc and the flake are drawn.
        paint.setAlpha(70);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setAlpha(255);
        // The arc starts at -90 degrees, the top, and sweeps clockwise: progress 0.25 draws a
        // 90-degree arc from the top to the right.
        canvas.drawArc(bounds, -90, 360 * progress, false, paint);

        float arm = r * 0.55f;
        float branch = arm * 0.35f;
        canvas.save();
        // The flake makes two full turns over one run. restore undoes this rotation and the six
        // 60-degree steps, so later drawing is unaffected.
        canvas.rotate(720 * progress, cx, cy);
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(cx, cy, cx, cy - arm, paint);
            canvas.drawLine(cx, cy - arm * 0.6f, cx - branch, cy - arm * 0.6f - branch, paint);
            canvas.drawLine(cx, cy - arm * 0.6f, cx + branch, cy - arm * 0.6f - branch, paint);
            canvas.rotate(60, cx, cy);
        }
        canvas.restore();
    }
}
