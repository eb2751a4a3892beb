/*
 * Builds two rows, each a LinearLayout inside its own HorizontalScrollView, and fills them with
 * plain TextView tabs whose text colors mark the selection. setTabs fills the main row and selects
 * main tab 0. After that, taps go through onMainTabClicked or the sub tab handler, which update
 * mMainTab, rebuild or hide the sub row, recolor the rows and call the listener. setTabs and
 * setOnTabClickListener must both come before the first tap, since the handlers use the sub tab
 * map and the listener without checks.
 */
package com.news.live.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalix.utils.Utility;

/**
 * Two scrolling rows of tabs: the main tabs, and under them the sub tabs of the chosen main tab,
 * shown only when it has some. Tapping a main tab with sub tabs opens its first sub tab.
 */
public class TwoLayeredTabView extends LinearLayout {

    private LinearLayout mMainRow, mChildRow;
    private SparseArray<String[]> mChildTabs;
    private OnTabClickListener mOnTabClickListener;
    /**
     * Index of the selected main tab. Sub tab taps report it as their main tab.
     */
    private int mMainTab;

    public TwoLayeredTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMainRow = addRow();
        mChildRow = addRow();
        ((View) mChildRow.getParent()).setVisibility(GONE);
    }

    private LinearLayout addRow() {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(getContext());
        scrollView.addView(row);
        addView(scrollView);
        return row;
    }

    /**
     * childTabs holds the sub tab labels by main tab index. The first main tab starts selected.
     */
    public void setTabs(String[] mainTabs, SparseArray<String[]> childTabs) {
        mChildTabs = childTabs;
        // setTabs does not notify the listener, and it leaves every sub tab gray.
        fillRow(mMainRow, mainTabs, true);
        selectMainTab(0);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    private void fillRow(LinearLayout row, String[] labels, final boolean isMain) {
        // Old tabs are dropped first, so each fill replaces the row rather than appending to it.
        row.removeAllViews();
        int padding = (int) Utility.convertDpToPixel(10f, getContext());
        for (int i = 0; i < labels.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextColor(Color.GRAY);
            // position and isMain are captured per tab, so each click handler knows its own index
            // and row.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMain) {
                        onMainTabClicked(position);
                    } else {
                        highlight(mChildRow, position);
                        mOnTabClickListener.onTabClicked(mMainTab, position);
                    }
                }
            });
            row.addView(tab);
        }
    }

    private void onMainTabClicked(int position) {
        if (selectMainTab(position)) {
            // fillRow has just drawn every sub tab gray, so the first one is colored here to match
            // the 0 sent to the listener.
            highlight(mChildRow, 0);
            mOnTabClickListener.onTabClicked(position, 0);
        } else {
            mOnTabClickListener.onTabClicked(position, -1);
        }
    }

    /**
     * Highlights the main tab and shows its sub tabs; returns whether it has any.
     */
    private boolean selectMainTab(int position) {
        mMainTab = position;
        highlight(mMainRow, position);
        String[] children = mChildTabs.get(position);
        boolean hasChildren = children != null && children.length > 0;
        if (hasChildren) {
            // With no sub tabs the old sub row keeps its tabs but is hidden. It is rebuilt the
            // next time a main tab with sub tabs is chosen.
            fillRow(mChildRow, children, false);
        }
        ((View) mChildRow.getParent()).setVisibility(hasChildren ? VISIBLE : GONE);
        return hasChildren;
    }

    private void highlight(LinearLayout row, int position) {
        // A position outside the row, such as -1, leaves every tab gray.
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }
}
