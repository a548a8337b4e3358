/*
 * Each startAnimation builds a fresh ValueAnimator from the start, end and duration set at that
 * moment, and feeds every frame's value to the WaveView. The setters therefore affect only the
 * next start. getProgress reads the level back from the view, so it reflects the latest frame.
 */
package app.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import manager.lhy.com.filemanager.view.customview.WaveView;

/**
 * Animates a WaveView's water level (0..1) from a start to an end value. canUpdate is a gate the
 * caller may close while a stage runs; it opens again when each animation ends.
 */
public class WaveProgressAnimator {

    /**
     * Only the end listener and setCanUpdate change this field.
     */
    public boolean canUpdate = true;

    private final WaveView waveView;
    private float startProgress;
    private float endProgress;
    /**
     * Used when setDuration is never called.
     */
    private long duration = 1000;
    private OnFinishListener onFinishListener;
    private ValueAnimator animator;

    public WaveProgressAnimator(WaveView waveView) {
        this.waveView = waveView;
    }

    public float getProgress() {
        return waveView.getWaterLevelRatio();
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
    }

    public void setEndProgress(float endProgress) {
        this.endProgress = endProgress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void startAnimation() {
        if (animator != null) {
            // Cancelling a running animator still fires its end listener. The earlier run
            // therefore sets canUpdate and calls onFinish before the new one starts.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(startProgress, endProgress);
        animator.setDuration(duration);
        // With start 0.2 and end 0.8, the level moves quickly at first and eases into 0.8.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Float because the animator was built with ofFloat.
                waveView.setWaterLevelRatio((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                canUpdate = true;
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        });
        animator.start();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
