package com.garvalix.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that, once startAutoScroll is called, moves on one page every interval and goes back
 * to the first page after the last. Automatic page moves last the duration factor times as long
 * as a normal smooth scroll.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between automatic page moves.
     */
    private long mInterval = 1500;
    private double mDurationFactor = 1;
    private boolean mAutoScroll;
    private final Handler mHandler = new Handler();
    /**
     * Field initializers run before the constructor body, so mScroller already exists when
     * setScroller installs it.
     */
    private final DurationScroller mScroller = new DurationScroller(getContext());

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or only one page nothing moves. The task still reposts, so scrolling
            // begins once pages appear.
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // The factor is raised only around this call, so user swipes keep the normal
                // duration.
                mScroller.factor = mDurationFactor;
                // After the last page the pager goes back to page 0.
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
                mScroller.factor = 1;
            }
            // The task always reposts itself. In this class only removeCallbacks stops it.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    /**
     * ViewPager keeps its Scroller private, so it is swapped for one whose duration can be
     * stretched.
     */
    private void setScroller() {
        try {
            // "mScroller" is ViewPager's private field name. If the lookup fails, the pager keeps
            // its own scroller and the duration factor has no effect.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first page move happens after delayTimeInMills, the next ones every interval.
     */
    public void startAutoScroll(int delayTimeInMills) {
        mAutoScroll = true;
        // Removing any pending task first keeps only one in the queue, so repeated calls do not
        // speed up the cycle.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, delayTimeInMills);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setAutoScrollDurationFactor(double durationFactor) {
        mDurationFactor = durationFactor;
    }

    /**
     * A pager taken off the window (its page paged away) stops, and goes on when it is back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            // Once started, every reattach restarts the cycle, with a full interval before the
            // first move.
            startAutoScroll((int) mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    private static class DurationScroller extends Scroller {

        double factor = 1;

        DurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 600 ms scroll with factor 2 takes 1200 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
