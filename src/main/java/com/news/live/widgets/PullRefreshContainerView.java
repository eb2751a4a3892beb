/*
 * Wraps a GridView it creates itself, plus a header added at index 0 whose height the touch
 * handling drives. onInterceptTouchEvent takes over a gesture once the finger moves down past the
 * touch slop while the grid is at its top. onTouchEvent then sizes the header at half the finger's
 * travel and maps that height to a state, and setState reports each change to the listener.
 * setRefreshHeader and setOnChangeStateListener must both be called before touches arrive, since
 * setHeaderHeight and setState use the header and the listener without checks.
 */
package com.news.live.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * A refresh header above a GridView. Pulling down while the grid is at its top opens the header;
 * the listener hears state 1 (idle), 2 (pulled past the threshold) and 3 (released past it, the
 * header then stays open until completeRefresh).
 */
public class PullRefreshContainerView extends LinearLayout {

    private static final int STATE_IDLE = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_REFRESHING = 3;

    private GridView mList;
    private View mHeader;
    private OnChangeStateListener mListener;
    private int mThreshold;
    private int mTouchSlop;
    private float mDownY;
    private int mState = STATE_IDLE;

    public PullRefreshContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60 dp in pixels: with density 2 the threshold is 120 px.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mList = new GridView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GridView getList() {
        return mList;
    }

    public void setRefreshHeader(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        // A zero height keeps the header hidden until a pull.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnChangeStateListener(OnChangeStateListener listener) {
        mListener = listener;
    }

    public void completeRefresh() {
        setHeaderHeight(0);
        setState(STATE_IDLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is stored here because onTouchEvent gets no ACTION_DOWN when a
            // child takes the gesture first, and the move test below measures from it.
            mDownY = ev.getY();
        }
        // While refreshing, no move is intercepted, so the grid scrolls normally and the header
        // stays open.
        return ev.getAction() == MotionEvent.ACTION_MOVE && mState != STATE_REFRESHING
                && ev.getY() - mDownY > mTouchSlop && isListAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mState != STATE_REFRESHING) {
                // The header opens at half the finger's travel.
                int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                setHeaderHeight(height);
                // Example with a 120 px threshold: 300 px of travel gives a 150 px header and
                // state 2, while 200 px gives 100 px and state 1.
                setState(height > mThreshold ? STATE_READY : STATE_IDLE);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // From state 2 the header snaps to exactly the threshold height and stays there. In
            // state 3 a release changes nothing.
            if (mState == STATE_READY) {
                setHeaderHeight(mThreshold);
                setState(STATE_REFRESHING);
            } else if (mState == STATE_IDLE) {
                setHeaderHeight(0);
            }
            break;
        }
        return true;
    }

    private boolean isListAtTop() {
        // An empty grid counts as at its top. Otherwise the first item must be showing and not be
        // scrolled above the top padding.
        return mList.getChildCount() == 0
                || (mList.getFirstVisiblePosition() == 0 && mList.getChildAt(0).getTop() >= mList.getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
    }

    private void setState(int state) {
        // Equal states are skipped, so the listener hears each change once rather than on every
        // move.
        if (mState != state) {
            mState = state;
            mListener.onChangeState(this, state);
        }
    }

    public interface OnChangeStateListener {
        void onChangeState(PullRefreshContainerView container, int state);
    }
}
