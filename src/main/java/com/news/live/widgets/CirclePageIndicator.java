/*
 * Draws one dot per adapter page in a horizontally centred row, with the current page's dot filled
 * white. setViewPager registers this view as the pager's page-change listener, which replaces any
 * listener the pager had. Code that needs page events therefore sets its listener here, and each
 * event is passed on after mCurrentPage is updated. setViewPager must come before setCurrentItem,
 * which drives the pager directly.
 */
package com.news.live.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled white. It listens to
 * the pager itself and passes every page event on to its own OnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mExtraSpacing;
    private int mCurrentPage;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels: at density 2 it is 8 px.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintPage.setColor(Color.GRAY);
        mPaintFill.setColor(Color.WHITE);
    }

    /**
     * Extra pixels added to the distance between dot centres.
     */
    public void setmExtraSpacing(int extraSpacing) {
        mExtraSpacing = extraSpacing;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    /**
     * Needs a pager already set. The dot moves at once, and onPageSelected sets the same value
     * again if the page changes.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the dot diameter plus vertical padding plus 1: radius 8 with no padding gives
        // 17.
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
        // The width always takes the spec's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Centres are 3 × radius + extra apart, which leaves a gap of radius + extra between dot
        // edges.
        float step = 3 * mRadius + mExtraSpacing;
        // Centres the row: width 300, 5 dots and step 24 put the first centre at (300 − 96) / 2 =
        // 102 and the last at 198.
        float x = (getWidth() - (count - 1) * step) / 2;
        // The vertical middle of the area inside the padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }
}
