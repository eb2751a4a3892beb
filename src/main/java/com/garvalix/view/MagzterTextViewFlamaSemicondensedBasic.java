/*
 * MagzterTextView set in the flamasemicondensed-basic.ttf asset font. The one-argument constructor
 * passes a null AttributeSet to the two-argument one.
 */
package com.garvalix.view;

import android.content.Context;
import android.util.AttributeSet;

public class MagzterTextViewFlamaSemicondensedBasic extends MagzterTextView {

    public MagzterTextViewFlamaSemicondensedBasic(Context context) {
        this(context, null);
    }

    public MagzterTextViewFlamaSemicondensedBasic(Context context, AttributeSet attrs) {
        super(context, attrs, "flamasemicondensed-basic.ttf");
    }
}
