/*
 * MagzterTextView set in the flamasemicondensed-book.ttf asset font. The single-argument
 * constructor forwards a null AttributeSet.
 */
package com.garvalix.view;

import android.content.Context;
import android.util.AttributeSet;

public class MagzterTextViewSemicondensedBook extends MagzterTextView {

    public MagzterTextViewSemicondensedBook(Context context) {
        this(context, null);
    }

    public MagzterTextViewSemicondensedBook(Context context, AttributeSet attrs) {
        super(context, attrs, "flamasemicondensed-book.ttf");
    }
}
