/*
 * Builds a row of text tabs from a list of labels. setTabs rebuilds the row and highlights tab 0.
 * A tap highlights the tapped tab and then reports its index to the listener. The selection is
 * kept only in each TextView's typeface and colour: the selected tab is white in the selected
 * typeface, and the others are grey in the normal one. A listener must be set before any tab is
 * tapped, because the click handler calls it directly.
 */
package com.garvalix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalix.utils.Utility;

import java.util.ArrayList;

/**
 * One row of tab labels. Child 0 is a HorizontalScrollView whose only child is the LinearLayout
 * holding one TextView per tab, in tab order.
 */
public class SingleLayeredIssueTabView extends FrameLayout {

    private LinearLayout mTabLayout;
    private Typeface mSelectedTypeface, mNormalTypeface;
    private OnTabClickListener mOnTabClickListener;

    public SingleLayeredIssueTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        scrollView.addView(mTabLayout);
        addView(scrollView);
    }

    /**
     * With fillWidth the tabs share the view's width equally; otherwise each tab is as wide as
     * its label. The first tab starts highlighted.
     */
    public void setTabs(ArrayList<String> tabs, boolean fillWidth, Typeface selected, Typeface normal) {
        mSelectedTypeface = selected;
        mNormalTypeface = normal;
        ((HorizontalScrollView) getChildAt(0)).setFillViewport(fillWidth);
        // Old tabs are removed so that a second call replaces the row instead of appending to it.
        mTabLayout.removeAllViews();
        // Each tab gets 15 dp of padding on its left and right.
        int padding = (int) Utility.convertDpToPixel(15f, getContext());
        for (int i = 0; i < tabs.size(); i++) {
            // A final copy is taken so that each click listener reports its own tab's index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightTab(position);
                    mOnTabClickListener.onTabClicked(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share: three tabs in 900 px are 300 px
            // each. Otherwise a tab is as wide as its label plus padding.
            mTabLayout.addView(tab, fillWidth ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // With an empty list there are no children, so this highlights nothing.
        highlightTab(0);
    }

    public void highlightTab(int position) {
        // A position outside 0..count-1 leaves every tab in the normal grey style.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setTypeface(i == position ? mSelectedTypeface : mNormalTypeface);
            tab.setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        /**
         * Receives the tapped tab's index in list order.
         */
        void onTabClicked(int mainTab);
    }
}
