/*
 * Touch events build an ordered list of dot indices and a matching selected[] flag array. onDraw
 * draws lines between consecutive dots in the list, a line from the last dot to the finger while
 * drawing, and each dot sized by its flag. The grid is a centred square of three cells per side
 * taken from the smaller side, and every position is computed from the current size. A down event
 * clears the previous pattern and notifies the pattern listener; an up event turns the list into
 * digits for the validate listener. The owner shows the result with setDisplayMode and resets with
 * clearPattern.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.adapter.PasswordValidateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock. Dragging over the dots joins them; on release the listener receives the
 * pattern as a string of the joined dots' numbers (1-9, row by row), e.g. "1235".
 */
public class MaterialLockView extends View {
    private static final int COLOR_NORMAL = 0xFF3EC1F2;
    private static final int COLOR_WRONG = 0xFFFF5252;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> pattern = new ArrayList<>();
    /**
     * Mirrors the contents of pattern so a dot can be tested without a search; the two are always
     * cleared together.
     */
    private final boolean[] selected = new boolean[9];
    private PasswordValidateListener validateListener;
    private OnPatternListener patternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private float touchX;
    private float touchY;
    /**
     * True only between a down event and its up, and the only time the trailing line to the finger
     * is drawn.
     */
    private boolean drawing;

    public MaterialLockView(Context context) {
        this(context, null);
    }

    public MaterialLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validateListener = listener;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        patternListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        drawing = false;
        // Clearing also returns the colour to normal, so a Wrong display ends with the next touch.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void clear() {
        clearPattern();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        // The offset centres the grid along the longer axis. In a 300x400 view the cells are 100,
        // dot 0 sits at (50, 100) and dot 8 at (250, 300).
        return (getWidth() - cellSize() * 3) / 2f + cellSize() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return (getHeight() - cellSize() * 3) / 2f + cellSize() * (index / 3 + 0.5f);
    }

    /**
     * The dot whose touch circle (a third of a cell around its centre) holds the point, or -1.
     */
    private int hitDot(float x, float y) {
        float radius = cellSize() / 3f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            // Compares squared distances to avoid a square root. Touch circles are a third of a
            // cell in radius and a cell apart, so at most one dot matches.
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    private void addDot(int index) {
        // Ignores a miss (-1) and a dot already in the pattern, so each dot appears at most once
        // and passing back over one adds nothing.
        if (index >= 0 && !selected[index]) {
            selected[index] = true;
            pattern.add(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and takes no part in the gesture.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from an empty pattern in the normal colour.
                clearPattern();
                drawing = true;
                addDot(hitDot(touchX, touchY));
                if (patternListener != null) {
                    patternListener.onPatternStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                addDot(hitDot(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A release that joined no dot sends nothing. Indices 0-8 are written as digits
                // 1-9, so indices 6, 4, 2 give "753".
                if (!pattern.isEmpty() && validateListener != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int index : pattern) {
                        builder.append(index + 1);
                    }
                    validateListener.onValidatePassword(builder.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the pattern without calling the validate listener.
                clearPattern();
                break;
        }
        // Redrawing on every event is what keeps the trailing line under the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One colour is chosen for both the lines and the selected dots, so the whole pattern
        // turns red together in Wrong mode.
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_NORMAL;
        linePaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            int from = pattern.get(i - 1);
            int to = pattern.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        float dotRadius = cellSize() / 10f;
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(selected[i] ? color : 0xFF9E9E9E);
            // Selected dots are drawn 1.6 times larger in the mode colour; with 100 px cells that
            // is 16 px against 10 px.
            canvas.drawCircle(centerX(i), centerY(i), selected[i] ? dotRadius * 1.6f : dotRadius, dotPaint);
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();
    }
}
