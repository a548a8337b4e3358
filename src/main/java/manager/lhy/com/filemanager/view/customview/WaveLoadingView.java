/*
 * Clips the inherited water drawing to a circle and draws a ring border around it. setPercent maps
 * 0..100 onto WaveView's water level.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A round WaveView with a border whose water level shows a percentage (upload progress).
 */
public class WaveLoadingView extends WaveView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWaveColor(0x803EC1F2, 0xFF3EC1F2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFF3EC1F2);
    }

    /**
     * @param percent 0..100
     */
    public void setPercent(int percent) {
        // This is float division, so 45 becomes 0.45. setWaterLevelRatio clamps values outside
        // 0..100, so 130 shows full.
        setWaterLevelRatio(percent / 100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = Math.max(2f, radius / 25f);
        clipPath.reset();
        // The stroke is radius/25 but at least 2 px: a 100 px view gives radius 50 and stroke 2.
        // The water is clipped at radius minus stroke, which is where the border's inner edge
        // lies.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        borderPaint.setStrokeWidth(stroke);
        // Centring the stroke at radius minus half a stroke puts its outer edge on the view's edge
        // and its inner edge on the clip circle.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke / 2f, borderPaint);
    }
}
