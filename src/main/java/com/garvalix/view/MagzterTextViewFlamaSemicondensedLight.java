/*
 * MagzterTextView set in the flamasemicondensed-light.ttf asset font. The one-argument constructor
 * passes a null AttributeSet to the two-argument one.
 */
package com.garvalix.view;

import android.content.Context;
import android.util.AttributeSet;

public class MagzterTextViewFlamaSemicondensedLight extends MagzterTextView {

    public MagzterTextViewFlamaSemicondensedLight(Context context) {
        this(context, null);
    }

    public MagzterTextViewFlamaSemicondensedLight(Context context, AttributeSet attrs) {
        super(context, attrs, "flamasemicondensed-light.ttf");
    }
}
