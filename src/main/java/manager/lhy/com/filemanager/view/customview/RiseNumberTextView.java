/*
 * withNumber and setDuration only store values. start() builds a new int ValueAnimator from 0 to
 * the stored number and writes each animated value as the text.
 */
package manager.lhy.com.filemanager.view.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that rises from 0 to the given value over the given duration.
 */
public class RiseNumberTextView extends TextView {
    private int number;
    /**
     * A 1000 ms duration applies when setDuration was not called.
     */
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void withNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        // A negative number counts down through the negatives, and with 0 the text simply shows 0.
        ValueAnimator animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ValueAnimator's default interpolator accelerates and then decelerates, so the
                // digits change slowest near 0 and near the target.
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        // Each call starts an independent animator, and the text ends at the stored number when it
        // finishes.
        animator.start();
    }
}
