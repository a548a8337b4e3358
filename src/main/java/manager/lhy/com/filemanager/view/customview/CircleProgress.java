/*
 * Draws a faint full ring in bgArcColor at alpha 70, then the same colour at full alpha over the
 * share given by setValue, clockwise from the top, with valueAndUnit centred over both. Each
 * setter stores its value and invalidates, so the change appears on the next draw.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage (e.g. storage used) with a text in its centre. The arc colour is set
 * by the caller, e.g. red when the value is high.
 */
public class CircleProgress extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int value;
    private String valueAndUnit = "";
    private int bgArcColor = 0xFF99CBFF;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param percent 0..100
     */
    public void setValue(int percent) {
        // Clamps the value to 0..100, so 130 draws a full ring and -5 an empty one.
        value = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setmValueAndUnit(String text) {
        // Null becomes empty, so onDraw always has a non-null string for drawText.
        valueAndUnit = text == null ? "" : text;
        invalidate();
    }

    public void setBgArcColor(int color) {
        bgArcColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        // The stroke is centred on the arc path, so insetting by half a stroke keeps it inside the
        // square. For a 120x120 view the stroke is 10 and the bounds run from 5 to 115.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(bgArcColor);
        arcPaint.setAlpha(70);
        canvas.drawArc(bounds, 0, 360, false, arcPaint);
        // Alpha goes back to full for the value arc. setColor on the next draw sets alpha from
        // bgArcColor again, which is why setAlpha(70) runs every time.
        arcPaint.setAlpha(255);
        canvas.drawArc(bounds, -90, 360f * value / 100f, false, arcPaint);
        textPaint.setTextSize(size / 5f);
        // Shifts the baseline by half of ascent plus descent so the text's vertical middle sits at
        // the view's centre. Ascent is negative, so this moves the baseline down.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(valueAndUnit, getWidth() / 2f, baseline, textPaint);
    }
}
