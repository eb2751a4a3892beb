package com.garvalix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView whose image mode 1 takes the height it is measured with and a width that keeps the
 * image's aspect ratio, so a banner measured at a fixed height reports its real width.
 */
public class MImageView extends ImageView {

    private int mImageMode;

    public MImageView(Context context) {
        super(context);
    }

    public void setImageMode(int imageMode) {
        mImageMode = imageMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Only mode 1 with a drawable of known height is handled here. Everything else measures as
        // a normal ImageView.
        if (mImageMode == 1 && drawable != null && drawable.getIntrinsicHeight() > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The width spec is ignored. For example, height 100 with a 400x200 image gives width
            // 200. Integer division truncates.
            setMeasuredDimension(height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
