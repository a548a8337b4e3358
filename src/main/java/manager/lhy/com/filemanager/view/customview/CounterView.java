/*
 * Holds the counting parameters given through its setters and, on start(), hands them to a new
 * CounterAnimator that is posted to this view's message queue; the counting itself is done by
 * CounterAnimator. The setters only store values, so they must be called before start() to take
 * effect. The posted runnable is removed on detach and replaced on every restart.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.ui.adapter.CounterAnimator;

import java.util.Locale;

/**
 * A number that counts from a start value to an end value in fixed steps, driven by
 * CounterAnimator.
 */
public class CounterView extends TextView {
    private boolean autoStart;
    private float startValue;
    private float endValue;
    /**
     * These are the defaults when the caller sets nothing: a step of 1 and 50 between updates.
     */
    private float increment = 1f;
    private long timeInterval = 50;
    private OnTextFinishListener onTextFinishListener;
    private CounterAnimator counterAnimator;

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setOnTextFinishChange(OnTextFinishListener listener) {
        onTextFinishListener = listener;
    }

    public void setCurrentTextValue(float value) {
        // Always shows two decimals with a '.' separator, whatever the device locale; for example,
        // 3.5f shows as 3.50.
        setText(String.format(Locale.US, "%.2f", value));
    }

    public void start() {
        // Removes the previously posted runnable before replacing it, so a restart does not leave
        // the old one queued.
        if (counterAnimator != null) {
            removeCallbacks(counterAnimator);
        }
        counterAnimator = new CounterAnimator(this, startValue, endValue, timeInterval, increment, onTextFinishListener, true);
        post(counterAnimator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach means the values set before the view entered the window are the ones
        // used.
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable here keeps queued counting work from reaching a view that has left
        // the window.
        if (counterAnimator != null) {
            removeCallbacks(counterAnimator);
        }
        super.onDetachedFromWindow();
    }

    public interface OnTextFinishListener {
        void onFinish();
    }
}
