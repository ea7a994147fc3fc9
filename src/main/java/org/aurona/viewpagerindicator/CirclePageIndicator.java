/*
 * Draws one circle per page of a ViewPager and fills the circle of the current page. setViewPager
 * registers this view as the pager's page listener; onPageSelected then updates currentPage and
 * redraws. The page count is read from the pager's adapter on every measure and draw. Both use the
 * same spacing: circles of diameter 2r with gaps of r, so centres lie 3r apart.
 */
package org.aurona.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** One circle a page of a ViewPager, in a centred row; the current page's circle is filled. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp converted to pixels once, at construction.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is 1 dp wide.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.GRAY);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Leaving the previous pager stops its page changes from moving this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page rather than waiting for the next selection.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    /** Reads the page count and current page again after the pager's adapter changed. */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        // The page count sets the width, so a new layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * With no pager or no adapter the count is 0, so the view measures to padding plus 2 and draws
     * nothing.
     */
    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example: 5 pages with r = 6 px give 60 px of circles plus 4 gaps of 6 px, so 84 + 2 px
        // plus horizontal padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        // left is the centre of the first circle, with the row centred across the full width.
        // Example: width 100, 3 pages, r = 6 gives a row of 48 and centres at 32, 50 and 68.
        float left = (getWidth() - (count * 2 * radius + (count - 1) * radius)) / 2 + radius;
        // Vertically the circles are centred inside the padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // The current page gets the white fill and the others a grey outline.
            canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
