package com.garvalix.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays a view of the status bar's height at the top of the window's decor view; its colour shows
 * through a translucent status bar.
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        // The platform's status bar height is looked up by name. If no such dimen exists, the tint
        // view gets height 0 and shows nothing.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0);
        params.gravity = Gravity.TOP;
        mStatusBarTintView = new View(activity);
        mStatusBarTintView.setLayoutParams(params);
        // Starts hidden. Only setStatusBarTintEnabled(true) makes the colour show.
        mStatusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }
}
