/*
 * Fills the view from the bottom with two sine-shaped paths whose top follows the current level. A
 * looping animator shifts their phase while the view is attached and the waves are on. It starts
 * on attach and is cancelled on detach, so a detached view stops invalidating itself.
 */
package manager.lhy.com.filemanager.view.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Water filling the view from the bottom up to a level (0..1), with two moving waves on its
 * surface. The level is driven by the caller, e.g. a WaveProgressAnimator.
 */
public class WaveView extends View {
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * setWaterLevelRatio always keeps this in 0..1, and at 0 nothing is drawn.
     */
    private float waterLevelRatio = 0f;
    /**
     * Phase offset in 0..1 of one wave period, written by the shift animator.
     */
    private float waveShift;
    private boolean showWave = true;
    private ValueAnimator shiftAnimator;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        behindPaint.setColor(0x28FFFFFF);
        frontPaint.setColor(0x3CFFFFFF);
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        if (showWave) {
            startShift();
        } else {
            stopShift();
        }
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float ratio) {
        waterLevelRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (showWave) {
            startShift();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShift();
        super.onDetachedFromWindow();
    }

    private void startShift() {
        // This guard means repeated calls, such as attach plus setShowWave(true), never run two
        // animators at once.
        if (shiftAnimator != null) {
            return;
        }
        shiftAnimator = ValueAnimator.ofFloat(0f, 1f);
        shiftAnimator.setDuration(1500);
        // One run moves the waves by one full width in 1.5 s, and it repeats until stopShift
        // cancels it.
        shiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnimator.setInterpolator(new LinearInterpolator());
        shiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveShift = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        shiftAnimator.start();
    }

    private void stopShift() {
        if (shiftAnimator != null) {
            shiftAnimator.cancel();
            shiftAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waterLevelRatio <= 0f) {
            return;
        }
        // The amplitude is 4% of the height, so 8 px in a 200 px view. With waves off it is 0,
        // which gives a flat surface.
        float amplitude = showWave ? getHeight() * 0.04f : 0f;
        // The back wave runs a quarter period ahead of the front one, so their crests never line
        // up.
        drawWave(canvas, behindPaint, amplitude, waveShift + 0.25f);
        drawWave(canvas, frontPaint, amplitude, waveShift);
    }

    private void drawWave(Canvas canvas, Paint paint, float amplitude, float shift) {
        int width = getWidth();
        int height = getHeight();
        // Surface height in px from the top: ratio 0.25 in a 200 px view gives 150, so water fills
        // the lowest 50 px.
        float level = height * (1f - waterLevelRatio);
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // One full sine period spans the width. Points are taken every 4 px starting from the
            // bottom-left corner, then the path returns to the bottom-right and closes into a
            // filled shape.
            double phase = 2 * Math.PI * ((double) x / width + shift);
            path.lineTo(x, level + amplitude * (float) Math.sin(phase));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
