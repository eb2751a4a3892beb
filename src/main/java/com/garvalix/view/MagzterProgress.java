/*
 * Shows a modal, non-cancelable loading indicator on a transparent dialog window: a 30 dp square
 * in which a foreground image spins over a fixed background image. The one-argument constructor
 * passes noDim as true, which removes the dimming behind the dialog; passing false keeps the
 * theme's dim. show starts the rotation before the window appears.
 */
package com.garvalix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevo.atlasandroid.R;
import com.garvalix.utils.Utility;

public class MagzterProgress extends Dialog {

	private ImageView iv;

	public MagzterProgress(Context context) {
		this(context, true);
	}

	public MagzterProgress(Context context, boolean noDim) {
		super(context, R.style.TransparentProgressDialog);

		WindowManager.LayoutParams wlmp = getWindow().getAttributes();
		wlmp.gravity = Gravity.CENTER_HORIZONTAL;

		Window window = getWindow();
		window.setAttributes(wlmp);
		if (noDim) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTitle(null);
		// Back presses and outside taps do not close it; only a dismiss or hide call from code
		// removes it.
		setCancelable(false);
		setOnCancelListener(null);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		// The same square params size both the frame and the dialog content.
		int width = (int) Utility.convertDpToPixel(30f, context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, width);

		FrameLayout framelayout = new FrameLayout(context);
		ImageView backgroundView = new ImageView(context);
		backgroundView.setImageResource(R.drawable.magzter_progress_back);
		framelayout.addView(backgroundView);

		iv = new ImageView(context);
		iv.setImageResource(R.drawable.magzter_progress_fore);
		framelayout.addView(iv);

		layout.addView(framelayout, params);

		addContentView(layout, params);
	}

	@Override
	public void show() {
		// A new rotation is built on each show: the pivot is at the image centre (0.5 of its own
		// size), with one full turn every 3000 ms at constant speed, repeating without end.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(3000);

		// Start animating the image
		iv.setAnimation(anim);
		iv.startAnimation(anim);
		// The animation is already running when the dialog becomes visible.
		super.show();
	}
}
