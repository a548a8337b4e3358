/*
 * Draws a white circle that sweeps closed and then a check mark, one step per frame, and tells a
 * listener once when the mark is done. Each onDraw advances the shared progress and line counters
 * and posts the next redraw 10 ms later, so the animation drives itself from the first draw; the
 * two strokes only grow once progress reaches 100.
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
 * 画对勾的效果view
 */
public class DrawHookView extends View{

    private boolean mIsCheck = false;
    private int progress = 0;
    private int line1_x = 0;
    private int line1_y = 0;
    private int line2_x = 0;
    private int line2_y = 0;
    public DrawHookView(Context context) {
        super(context);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Ten per frame, so the circle closes on the tenth draw; progress keeps rising past 100
        // and the arc simply stays full.
        progress += 10;
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(5);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        int centerX = getWidth() / 2;
        int centerY = getWidth() / 2;
        int beginX = centerX - getWidth()/5;
        int beginY = centerY;
        int radiusWidth = getWidth() / 2 - 5;

        RectF rectF = new RectF(centerX - radiusWidth - 1, centerX - radiusWidth - 1,
                centerX + radiusWidth + 1, centerX + radiusWidth + 1);
        canvas.drawArc(rectF,235, -360 * progress / 100, false, mPaint);

        if(progress >= 100){// 画完了圆圈
            // With a 200 px width, beginX is 60, radiusWidth 95 and radiusWidth / 3 is 31, so the
            // short stroke grows one pixel down-right per frame until it reaches 31.
            if (line1_x < radiusWidth / 3){
                line1_x ++;
                line1_y ++;
            }
            canvas.drawLine(beginX, beginY, line1_x + beginX, beginY + line1_y, mPaint);
            if (line1_x == radiusWidth / 3){
                line2_x = line1_x;
                line2_y = line1_y;
                line1_x ++;
                line1_y ++;
            }

            // Continuing the example, the long stroke starts at (31, 31) and moves 15 right and 15
            // up per frame: 46, 61, 76, 91, 106; at 106 it passes 95 and the callback below fires.
            if (line1_x >= radiusWidth / 3 && line2_x <= radiusWidth){
                line2_x = line2_x + 15;
                line2_y = line2_y -15;
            }


            canvas.drawLine(line1_x + beginX -1, line1_y + beginY, line2_x + beginX, line2_y + beginY, mPaint);

            // mIsCheck keeps the callback to a single call while frames keep coming.
            if (line2_x > radiusWidth && listener != null && mIsCheck == false){// 画完了勾号，发消息
                System.out.println("DrawHookView.onDraw");
                listener.onCheckDone(true);
                mIsCheck = true;
            }
        }

        postInvalidateDelayed(10);


    }

    public void setMycheckListener(CheckListener listener){
        this.listener = listener;
    }

    public CheckListener listener;
    public interface CheckListener{

        public void onCheckDone(boolean isChecked);
    }
}
