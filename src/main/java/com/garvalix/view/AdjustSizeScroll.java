package com.garvalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that wraps its content but never grows taller than the height given to
 * setMaxHeight; longer content scrolls.
 */
public class AdjustSizeScroll extends ScrollView {

    private int mMaxHeight;

    public AdjustSizeScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // requestLayout makes the new cap apply on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unbounded height, or one larger than the cap, becomes AT_MOST mMaxHeight, so short
        // content still wraps. A cap of 0, the default, leaves measuring untouched.
        if (mMaxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > mMaxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
