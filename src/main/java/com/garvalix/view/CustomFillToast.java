/*
 * Shows a coloured bar with an image and a message inside the current Activity's window, slides it
 * in from above and slides it out after a set time. Each constructor inflates the custom_toast
 * layout, adds it to the Activity's content view and hides it. show fills in the colour, image and
 * text, runs the slide-in and schedules mHideRunnable on a Handler. That runnable starts the
 * slide-out, and the slide-out's end listener hides the bar again. Construct it with an Activity,
 * on a thread that has a Looper.
 */
package com.garvalix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevo.atlasandroid.R;

public class CustomFillToast {

	private ImageView mDrawbleToast;
	private View mContainer;
	private TranslateAnimation mTransLateInAnimation;
	private TranslateAnimation mTransLateOutAnimation;
	private MagzterTextViewSemicondensedBook mMessageText;
	private MagzterTextViewSemicondensedBook mTitleText;
	private Handler mHandler;
	private int gravity = Gravity.CENTER;
	private int mBackgroundColor = Color.parseColor("#8AD57C");
	private int mDrawable = R.drawable.white_tick;
	/**
	 * Delay in milliseconds from show to the start of the slide-out; the bar is gone 1500 ms after
	 * that, when the out animation ends.
	 */
	private int mDuration = DURATION_4000;
	private Context mContext;
	private static final int ANIMATION_DURATION = 1500;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Millisecond values for the constructor's duration argument. They are public static but not
	 * final, so reassigning one changes it for every later use.
	 */
	public static int DURATION_2000 = 2000;
	public static int DURATION_3000 = 3000;
	public static int DURATION_4000 = 4000;
	public static int DURATION_5000 = 5000;
	public static int DURATION_6000 = 6000;

	/**
	 * 
	 * @param context
	 *            Activity Context
	 * @param backgroundColor
	 *            Toast Background
	 * @param drawable
	 *            Toast Image Drawable
	 * @param duration
	 *            Toast Duration Ex: CustomFillToast.DURATION_3000
	 */
	public CustomFillToast(Context context, int backgroundColor, int drawable,
			int duration) {
		mBackgroundColor = backgroundColor;
		this.mContext = context;
		this.mDrawable = drawable;
		this.mDuration = duration;
		init();
		// Each construction adds another copy of the layout to the content view, so reusing one
		// instance keeps a single bar in the window.
		ViewGroup container = (ViewGroup) ((Activity) context)
				.findViewById(android.R.id.content);
		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.custom_toast, container, false);
		container.addView(v);
		init(v);
	}

	/**
	 * Keeps the field defaults: green background, the white_tick image and DURATION_4000.
	 */
	public CustomFillToast(Context context) {
		this.mContext = context;
		init();
		ViewGroup container = (ViewGroup) ((Activity) context)
				.findViewById(android.R.id.content);
		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.custom_toast, container, false);
		container.addView(v);
		init(v);
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

	}

	private void init(View v) {

		mContainer = v.findViewById(R.id.custom_toast_layout);
		mContainer.setBackgroundColor(mBackgroundColor);
		// Starts hidden; only show makes it visible.
		mContainer.setVisibility(View.GONE);

		// PREPARE THE TEXT

		mDrawbleToast = (ImageView) v.findViewById(R.id.drawbleToast);
		// A zero or default drawable leaves the layout's own image; show() keeps it for 0 too.
		if (mDrawable != R.drawable.white_tick && mDrawable != 0) {
			mDrawbleToast.setImageResource(mDrawable);
		}

		mMessageText = (MagzterTextViewSemicondensedBook) v
				.findViewById(R.id.custom_toast_message);

		// PREPARE THE IN ANIMATION
		mTransLateInAnimation = new TranslateAnimation(

		Animation.RELATIVE_TO_SELF, 0.0f,

		Animation.RELATIVE_TO_SELF, 0.0f,

		Animation.RELATIVE_TO_SELF, -5f,

		Animation.RELATIVE_TO_SELF, 0.0f);
		// PREPARE THE OUT ANIMATION

		mTransLateOutAnimation = new TranslateAnimation(

		Animation.RELATIVE_TO_SELF, 0.0f,

		Animation.RELATIVE_TO_SELF, 0.0f,

		Animation.RELATIVE_TO_SELF, 0.0f,

		Animation.RELATIVE_TO_SELF, -5f);

		mTransLateOutAnimation.setDuration(ANIMATION_DURATION);
		mTransLateOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The bar is hidden only after the slide-out finishes, so it does not disappear
				// before it has moved away.
				mContainer.setVisibility(View.GONE);
			}
		});

		// new Handler() binds to the constructing thread's Looper and throws on a thread without
		// one; the hide runnable runs on that same thread.
		mHandler = new Handler();

	}

	/******
	 * function to show toast with message
	 *******/
	public void show(String messageText) {
		mContainer.setBackgroundColor(mBackgroundColor);
		if (mDrawable != 0)
			mDrawbleToast.setImageResource(mDrawable);

		mContainer.setVisibility(View.VISIBLE);

		((LinearLayout) mContainer).setGravity(gravity | Gravity.CENTER_VERTICAL);

		mMessageText.setText(messageText);

		mTransLateInAnimation.setDuration(ANIMATION_DURATION);
		mContainer.startAnimation(mTransLateInAnimation);

		// A pending hide from an earlier show is removed, so the toast stays its full duration.
		mHandler.removeCallbacks(mHideRunnable);
		// With DURATION_4000, the slide-in runs from 0 to 1500 ms, the slide-out starts at 4000 ms
		// and the bar is gone at 5500 ms.
		mHandler.postDelayed(mHideRunnable, mDuration);

	}

	/*****
	 * Runnable to hide the toast after show for some duration.
	 * 
	 * default DURATION_4000
	 *****/

	private final Runnable mHideRunnable = new Runnable() {

		public void run() {
			mContainer.startAnimation(mTransLateOutAnimation);
		}

	};

}
