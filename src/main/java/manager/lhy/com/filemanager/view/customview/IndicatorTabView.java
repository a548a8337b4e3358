/*
 * Draws and handles touches using only the bound ViewPager: the tab count and titles come from its
 * adapter, and the page-change callbacks update currentPosition and positionOffset, which place
 * the bar. Until bindViewPager is called, or while the adapter is null or empty, nothing is drawn
 * and touches fall back to View's default handling.
 */
package manager.lhy.com.filemanager.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tab strip for a ViewPager: one tab per page title, a bar under the current tab that follows the
 * swipe, and a tap on a tab selects its page.
 */
public class IndicatorTabView extends View implements ViewPager.OnPageChangeListener {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPosition;
    private float positionOffset;

    public IndicatorTabView(Context context) {
        this(context, null);
    }

    public IndicatorTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        indicatorPaint.setColor(0xFF3EC1F2);
    }

    public void bindViewPager(ViewPager pager) {
        viewPager = pager;
        // Copying the current item first puts the bar in the right place before any scroll
        // callback arrives.
        currentPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    private int getTabCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getTabCount();
        if (count == 0) {
            return;
        }
        // Every tab gets an equal share of the width, whatever its title length.
        float tabWidth = (float) getWidth() / count;
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            // Only the tab at currentPosition is highlighted; during a swipe that is the page on
            // the left of the visible pair.
            textPaint.setColor(i == currentPosition ? 0xFF3EC1F2 : 0xFF9E9E9E);
            canvas.drawText(title == null ? "" : title.toString(), tabWidth * (i + 0.5f), baseline, textPaint);
        }
        float barHeight = 3 * getResources().getDisplayMetrics().density;
        // The bar is half a tab wide and centred in its tab, and the offset slides it between tabs
        // during a swipe. Example: width 300, 3 tabs, position 0, offset 0.5 gives left = 100 *
        // 0.5 + 25 = 75 and right 125.
        float left = tabWidth * (currentPosition + positionOffset) + tabWidth / 4f;
        canvas.drawRect(left, getHeight() - barHeight, left + tabWidth / 2f, getHeight(), indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getTabCount();
        if (count == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Works out the tab from x. The clamp covers a release outside the view; for example,
            // x past the right edge gives count - 1.
            int index = (int) (event.getX() / ((float) getWidth() / count));
            viewPager.setCurrentItem(Math.max(0, Math.min(count - 1, index)));
        }
        // Returning true claims the gesture from the down event on, which is what makes the later
        // ACTION_UP arrive here.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPosition = position;
        positionOffset = offset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // After a selection the bar rests exactly under the selected tab.
        positionOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
