/*
 * Counts a number shown in a CounterView from startValue toward endValue, one increment per run,
 * by reposting itself on the view every interval milliseconds. Each run shows the current value
 * capped at endValue and then advances it. Once shouldContinue fails or flag is false, the exact
 * endValue is shown and the finish listener is called.
 */
package app.ui.adapter;

import manager.lhy.com.filemanager.view.customview.CounterView;

public class CounterAnimator implements Runnable {
    final CounterView counterView;
    final float startValue;
    final float endValue;
    final long interval;
    final float increment;
    float previousValue;
    float currentValue;
    CounterView.OnTextFinishListener onTextFinishChange;
    boolean flag;

    public CounterAnimator(CounterView counterView, float startValue, float endValue,
                           long interval, float increment, CounterView.OnTextFinishListener
                                   onTextFinishChange, boolean flag) {
        this.counterView = counterView;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interval = interval;
        this.increment = increment;
        this.currentValue = startValue;
        // Starting previousValue one step behind lets the first shouldContinue check pass for
        // either sign of increment.
        this.previousValue = startValue - increment;
        this.onTextFinishChange = onTextFinishChange;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Example: start 0, end 10, increment 3 shows 0, 3, 6 and 9; the next run sees 12, which
        // is not below 10, so it shows 10 and finishes.
        if (shouldContinue() && flag) {
            float nextNumber = increment > 0
                    ? (currentValue <= endValue ? currentValue : endValue)
                    : (increment < 0 ? (currentValue >= endValue ? currentValue : endValue)
                    : endValue);
            counterView.setCurrentTextValue(nextNumber);
            previousValue = currentValue;
            currentValue += increment;

            // Removing pending callbacks first keeps at most one copy of this runnable queued on
            // the view.
            counterView.removeCallbacks(this);
            counterView.postDelayed(this, interval);
        } else {
            counterView.setCurrentTextValue(endValue);
            if (onTextFinishChange != null) {
                onTextFinishChange.onFinish();
            }
        }
    }

    private boolean shouldContinue() {
        if (increment > 0) {
            return currentValue >= previousValue && currentValue < endValue;
        } else if (increment < 0) {
            return currentValue < previousValue && currentValue > endValue;
        } else {
            // A zero increment could never reach endValue, so the counter finishes at once.
            return false;
        }
    }
}
