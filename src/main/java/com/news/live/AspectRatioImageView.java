package com.news.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height matching its image's aspect ratio,
 * shrinking both when that height would not fit.
 */
public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable of known size, the view falls back to normal ImageView measuring.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 300 with a 600x400 image gives height 200. Integer division
        // truncates.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height is never capped. Otherwise both sides shrink to fit. For example,
        // a maximum of 150 gives width 225.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight;
            width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        setMeasuredDimension(width, height);
    }
}
