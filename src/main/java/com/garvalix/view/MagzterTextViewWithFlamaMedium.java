/*
 * MagzterTextView set in the flama-medium.ttf asset font. The single-argument constructor forwards
 * a null AttributeSet.
 */
package com.garvalix.view;

import android.content.Context;
import android.util.AttributeSet;

public class MagzterTextViewWithFlamaMedium extends MagzterTextView {

    public MagzterTextViewWithFlamaMedium(Context context) {
        this(context, null);
    }

    public MagzterTextViewWithFlamaMedium(Context context, AttributeSet attrs) {
        super(context, attrs, "flama-medium.ttf");
    }
}
