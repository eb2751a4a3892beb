/*
 * Supplies the pages of a banner ViewPager. Each page is a vertical LinearLayout holding one
 * MImageView whose image Universal Image Loader fetches; when a bitmap arrives, the page
 * background becomes a left-to-right gradient sampled from it. The constructor copies the banner
 * list, configures the shared loader and derives a page height from screen size, orientation and a
 * tablet flag read from resources. With no banners one placeholder page is shown; with looping on,
 * getCount reports Integer.MAX_VALUE and positions wrap onto the list by modulo. Taps go to the
 * hosting Activity.
 */
package com.garvalix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevo.atlasandroid.R;
import com.garvalix.model.Banners;
import com.garvalix.utils.MLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {

	private ArrayList<Banners> mBanners = new ArrayList<Banners>();
	private int mOrientation;
	private ImageLoader mImageLoader;
	private float mScreenHeight, mScreenWidth;
	/**
	 * Holds the page layout whose bitmap finished loading most recently, which is not necessarily
	 * the page on screen; it is null until the first load completes.
	 */
	private View mCurrentView;
	public Context mContext;
	BannerViewNew.OnItemBannerClickListener onItemClickListener;
	private final String ANDROID_RESOURCE = "android.resource://";
	private final String FORESLASH = "/";
	private String screenType;
	private boolean isTablet;
	/**
	 * Off unless setInfiniteLoop(true) is called, which has to happen before the pager first asks
	 * for getCount.
	 */
	private boolean isInfiniteLoop;
	private DisplayImageOptions options;
	private int size;

	private static class ViewHolder {
		ImageView imageView;
	}

	public MyPagerAdapter(Context context, ArrayList<Banners> banners) {

		mContext = context;

		mBanners = banners;
		// clone gives the adapter its own ArrayList, so later additions to or removals from the
		// caller's list leave the pages unchanged; the Banners objects themselves are shared.
		mBanners = (ArrayList<Banners>) mBanners.clone();

		setImageLoader();

		init();
	}

	@Override
	public int getCount() {
		// an empty list still shows one default cover page
		int realCount = 1;
		// A single banner is never looped. Examples: 0 banners gives 1 page, 1 gives 1, and 3
		// gives 3, or Integer.MAX_VALUE when looping.
		if(mBanners.size() == 1){
			realCount = mBanners.size();
		} else if (mBanners.size() != 0) {
			realCount = isInfiniteLoop ? Integer.MAX_VALUE : mBanners.size();
		}
		return realCount;
	}

	public int getRealCount() {
		return mBanners.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself as the key, so identity is the match.
		return view == object;
	}

	private void setImageLoader() {

		// ImageLoader is a process-wide singleton, so this configuration affects each user of it:
		// three threads at normal priority and an unbounded disk cache in MagzterImages under the
		// app cache directory.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(new ImageLoaderConfiguration.Builder(
				this.mContext)

				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY)

				.diskCache(new UnlimitedDiskCache(new File(mContext.getCacheDir(), "MagzterImages")))
				.denyCacheImageMultipleSizesInMemory()


				.build());

		// Images are cached on disk only, decoded as ARGB_8888 and scaled exactly to the view;
		// coverholder is shown while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.coverholder) // resource or drawable
		.showImageForEmptyUri(R.drawable.coverholder) // resource or drawable
		.showImageOnFail(R.drawable.coverholder) // resource or drawable
		.cacheInMemory(false).cacheOnDisk(true)
		.considerExifParams(false)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();

	}

	@SuppressLint("NewApi")
	private void init() {

		// The context is cast to Activity here and to BannerViewNew.OnItemBannerClickListener
		// below, so it must be an Activity that implements that listener, or a ClassCastException
		// is thrown.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// getRealSize includes the system bars; where it does not exist (before SDK 17) the width
		// and height come from the metrics above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 11
			Point size = new Point();
			try {
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getRealSize(size);
				mScreenWidth = size.x;
				mScreenHeight = size.y;
			} catch (NoSuchMethodError e) {
				MLog.i("error", "it can't work");
				mScreenWidth = dm.widthPixels;
				mScreenHeight = dm.heightPixels;
			}
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;
		}

		/* Initialization of all the variables */
		onItemClickListener = (BannerViewNew.OnItemBannerClickListener) mContext;

		screenType = mContext.getString(R.string.screen_type);
		// Any screen_type value other than 1 marks a tablet.
		if (!screenType.equalsIgnoreCase("1")) {// case 1:-phones case 2:-tablets
			isTablet = true;
		}

		// Multiplying with specific dimension based on width and orientation
		mOrientation = mContext.getResources().getConfiguration().orientation;
		// The height is rescaled in float against a 1024 reference (portrait) or a 768 reference
		// (landscape). A phone 1920 px tall in portrait gets 1920/1024*210 = 393.75, which the int
		// casts truncate to 393 px. A tablet 2048 px tall gets 480.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isTablet) {
				mScreenHeight = (mScreenHeight / 1024)* 240;

			} else {
				mScreenHeight = (mScreenHeight / 1024)* 210;
			}

		} else {
			mScreenHeight = (mScreenHeight / 768) * 240;

		}

	}

	private int getPosition(int position) {
		return isInfiniteLoop ? position % size : position;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public MyPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can be chained onto the constructor.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		/*
		 * Getting Images from URL using Lazy Loader dynamically. And base on
		 * Screen orientation and size, it is dynamically scaling
		 * Linear-Gradient
		 */

		LinearLayout mLinearLayout = null;


// To support the Banner for the Default Cover when no Banners are available.
		if (mBanners.size() == 0) {

			// Placeholder page: coverholder is loaded through its android.resource URI, so it
			// passes through the same callbacks and gets a sampled gradient like a real banner.
			// Its image ID is position + 9000 and its page ID is position; it has no click
			// listener.
			final MImageView mImageView = new MImageView(this.mContext);
			mImageView.setId(position+ 9000);
			mImageView
					.setImageMode(1);
			mImageView.setTag("coverholder");
			android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (int) mScreenHeight);
			mParams.gravity = Gravity.CENTER_HORIZONTAL;
			mImageView.setLayoutParams(mParams);
// points to the default offline image.

			mImageLoader.displayImage(resIdToUri(mContext, R.drawable.coverholder).toString(),
					mImageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							// Colours the image's parent page with a gradient taken from the
							// bitmap.
							if (loadedImage != null) {
								((LinearLayout) view.getParent())
										.setBackgroundDrawable(getGradientColor(loadedImage));
								mCurrentView = (LinearLayout) view.getParent();
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri,
													   View view) {
						}

					}, null);

			mLinearLayout = new LinearLayout(this.mContext);
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			// This grey shows behind the placeholder until a gradient replaces it.
			mLinearLayout.setBackgroundColor(Color.parseColor("#666666"));
			mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) mScreenHeight));
			mLinearLayout.setId(position);
			mLinearLayout.addView(mImageView);
			container.addView(mLinearLayout);
		} else {

			// Wraps a pager position onto a banner index: with 3 banners and looping on, position
			// 7 gives 7 % 3 = 1.
			final int pos = position %getRealCount();
// Setup ImageView
			final MImageView mImageView = new MImageView(this.mContext);
			mImageView.setId(pos+ 9000);
			mImageView
					.setImageMode(1);
			mImageView.setTag(mBanners.get(pos).getImage());
			android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (int) mScreenHeight);
			mParams.gravity = Gravity.CENTER_HORIZONTAL;
			mImageView.setLayoutParams(mParams);

// ImageLoading the image for the Banner
			mImageLoader.displayImage(mBanners.get(pos).getImage(),
					mImageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
													  View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								((LinearLayout) view.getParent())
										.setBackgroundDrawable(getGradientColor(loadedImage));
								mCurrentView = (LinearLayout) view.getParent();
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri,
																					 View view) {
						}

					}, null);
			mLinearLayout = new LinearLayout(this.mContext);
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) mScreenHeight));
			// The page ID is the banner index, and the click listener passes paramView.getId(), so
			// onSingleTapListener receives 1 in the example above, not the pager position 7.
			mLinearLayout.setId(pos);
			mLinearLayout.addView(mImageView);
			mLinearLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					if (onItemClickListener != null) {
						onItemClickListener.onSingleTapListener(paramView.getId());

					}

				}
			});
			container.addView(mLinearLayout);
		}

		// This layout is the key object later given to isViewFromObject and destroyItem.
		return mLinearLayout;
	}


	/*
	 * Getting the colors from the Bitmap- loaded images And fixed the color
	 * positions, Based on the position, we are generating the 3-colors
	 * Gradient for Banner
	 * 
	 * Left, Center and Right are the Position for the Color
	 */
	public GradientDrawable getGradientColor(Bitmap bitmap) {
		// These fallback colours are used only when the bitmap is null.
		int color_left = 0xff7b6e5a;
		int color_center = 0xffe3d0b8;
		int color_right = 0xffa99787;

		if (bitmap != null) {
			// Samples three pixels on the middle row: for a 600x300 bitmap these are (0,150),
			// (300,150) and (598,150). A bitmap narrower than 2 px puts the right x out of range.
			color_left = bitmap.getPixel(0, bitmap.getHeight() / 2);
			color_center = bitmap.getPixel(bitmap.getWidth() / 2,
					bitmap.getHeight() / 2);
			color_right = bitmap.getPixel(bitmap.getWidth() - 2,
					bitmap.getHeight() / 2);
		}
		return drawGradient(color_left, color_center, color_right);

	}


	/*
	 * Helper Method to generate 3-colors Gradient-OverlayColor for Banner
	 */

	public GradientDrawable drawGradient(int color_left, int color_center,
			int color_right) {

		// The three colours run evenly left, centre and right across the width, with square
		// corners.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
						color_left, color_center, color_right });
		gd.setLevel(0);
		gd.setCornerRadius(0f);
		return gd;
	}

	/*
	 * destroyItem method is ovveriden, to clearup resource after on Banner
	 * change
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same layout that instantiateItem added.
		container.removeView((LinearLayout) object);
	}

	@Override
	public void finishUpdate(View container) {

		super.finishUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {

		super.finishUpdate(container);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		super.setPrimaryItem(container, position, object);
	}
	public View getCurrentView(){
		return mCurrentView;
	}

	public Uri resIdToUri(Context context, int resId) {
		return Uri.parse(ANDROID_RESOURCE + context.getPackageName()
				+ FORESLASH + resId);
	}
}
