package com.garvalix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * TextView in the app's regular font. The subclasses pass their own asset font; each font is
 * loaded from assets once and shared.
 */
public class MagzterTextView extends TextView {

    /**
     * Keyed by asset file name. Static, so each font stays loaded for the life of the process.
     */
    private static final HashMap<String, Typeface> sFonts = new HashMap<String, Typeface>();

    public MagzterTextView(Context context) {
        this(context, null);
    }

    public MagzterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, "Hind-Regular.ttf");
    }

    /**
     * Package-private so that only the subclasses choose a different asset font.
     */
    MagzterTextView(Context context, AttributeSet attrs, String font) {
        super(context, attrs);
        Typeface typeface = sFonts.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            sFonts.put(font, typeface);
        }
        setTypeface(typeface);
    }
}
