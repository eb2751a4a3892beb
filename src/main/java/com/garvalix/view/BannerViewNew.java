/*
 * Shows a looping, auto-scrolling strip of banner images. Construction reads the screen size and
 * derives the strip height from the screen height, the orientation and the screen_type resource.
 * It then starts auto scrolling and prepares the shared image loader. showBanner, given a new
 * list, or showExistBanner, using the list already held, re-measures, sizes the view and calls
 * setAdapter. setAdapter wraps the list in a looping MyPagerAdapter, passes on any click listener
 * set earlier and moves to a starting position. The context must be an Activity.
 */
package com.garvalix.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevo.atlasandroid.R;
import com.garvalix.model.Banners;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

/**
 * Auto-scrolling banner pager.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BannerViewNew extends AutoScrollViewPager {

	private int screenOrientation;
	int mMeasuredWidth, mMeasuredHeight;
	private Context context;
	/**
	 * Always this view; it is set in both constructors before initialInit, and setAdapter moves
	 * the pager through it.
	 */
	private AutoScrollViewPager mViewPagger;
	/**
	 * Pixel height of the strip, recomputed by every init call and truncated to int when the
	 * layout params are built.
	 */
	float layout_Height, layout_Width;
	private ArrayList<Banners> mBannerList = new ArrayList<Banners>();
	/**
	 * Starts false and is only ever set to true, in init, from the screen_type resource.
	 */
	private boolean isTablet;
	private String screenType;
	private OnItemBannerClickListener onItemClickListener;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	// ImageLoader Class Initialization.
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	// Have Changed Based on Screen Resolution of Devices.
	int mScreenWidth;
	int mScreenHeight;

	/**
	 * Only this constructor raises the offscreen page limit to 5. A view inflated from XML goes
	 * through the two-argument constructor and keeps the pager's default limit.
	 */
	public BannerViewNew(Context context) {
		super(context);
		this.context = context;
		mViewPagger = this;
		initialInit();
		setOffscreenPageLimit(5);
	}

	public BannerViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mViewPagger = this;
		initialInit();
	}

	/**
	 * Called by both constructors. init must run first to fill in the screen size and height.
	 * setImageLoader runs last, so mImageLoader and options stay null until construction ends, and
	 * showBanner or showExistBanner can only work after that. Auto scrolling is started here,
	 * before any adapter exists; setAdapter supplies the pages later.
	 */
	public void initialInit() {
		init();
		setAutoScroll();
		startAutoScroll(4000);
		setAutoScrollDurationFactor(10);
		setInterval(4000);
		setImageLoader();
	}

	@SuppressLint("NewApi")
	private void init() {
		// Requires an Activity context: any other Context throws ClassCastException at this cast.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// getRealSize reports the full display including system bars; where it does not exist
		// (before SDK 17) the size comes from the metrics above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.graphics.Point size = new android.graphics.Point();

			try {
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getRealSize(size);
				mScreenWidth = size.x;
				mScreenHeight = size.y;
			} catch (NoSuchMethodError e) {
				mScreenWidth = dm.widthPixels;
				mScreenHeight = dm.heightPixels;
			}

		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;

		}

		// Any screen_type value other than "1", compared ignoring case, marks the device as a
		// tablet.
		screenType = context.getString(R.string.screen_type);
		if (!screenType.equalsIgnoreCase("1")) {
			isTablet = true;
		}
		screenOrientation = getResources().getConfiguration().orientation;
		// Height scales the screen height against a 1024-pixel portrait or 768-pixel landscape
		// reference. A 1920-pixel portrait phone gets 1920/1024*210 = 393.75, a tablet
		// 1920/1024*240 = 450, and a landscape height of 1080 gets 1080/768*240 = 337.5. The
		// tablet flag matters only in portrait.
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isTablet) {
				layout_Height = ((((float) mScreenHeight / 1024) * 240));
			} else {
				layout_Height = ((((float) mScreenHeight / 1024) * 210));
			}
		} else {
			layout_Height = ((((float) mScreenHeight / 768) * 240));
		}
	}

	private void setAutoScroll() {
	}

	private Handler myHandler = new Handler();

	private int currentPageNumber = 0;
	private Runnable flipController = new Runnable() {

		public void run() {

			if (currentPageNumber != 0) {
				mViewPagger.setCurrentItem(currentPageNumber, true);
				myHandler.postDelayed(flipController, 5000);
				currentPageNumber++;
			} else {
				currentPageNumber = mViewPagger.getCurrentItem();
				myHandler.postDelayed(flipController, 1000);
			}
		}
	};

	/**
	 * This is the show fixed banner
	 */
	public void showExistBanner() {
		// Re-reads the screen size and orientation, so the height follows the orientation at the
		// time of this call. The list used is whatever is already held, which is empty until
		// showBanner has run.
		init();
		// RelativeLayout params at full parent width, so this method suits a view placed in a
		// RelativeLayout.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) layout_Height);
		this.setLayoutParams(params2);
		this.setClipToPadding(false);
		MImageView imageView = null;
		imageView = new MImageView(context);
		imageView.setImageMode(1);

		// With an empty list no image is requested, but the adapter is still built and set.
		if (mBannerList.size() > 0) {
			mImageLoader.displayImage((mBannerList.get(0).getImage()), imageView,
					options);
		}

		imageView.measure(0, (int) layout_Height);

		mMeasuredWidth = imageView.getMeasuredWidth();
		mMeasuredHeight = imageView.getMeasuredHeight();
		int mPadding;

		mPadding = mScreenWidth - mMeasuredWidth;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mPadding = (int) (mPadding / 2.65);
		} else {
			mPadding = (int) (mPadding / 2.5);
		}

		setAdapter();

	}

	/**
	 * This is the show the Banner.
	 * 
	 * @param bannersArrayList
	 */
	public void showBanner(ArrayList<Banners> bannersArrayList) {
		// The field now refers to the caller's list itself. A null argument throws
		// NullPointerException at the size check below.
		this.mBannerList = bannersArrayList;
		init();
		// LinearLayout params with wrapped width, unlike showExistBanner's, so this method suits a
		// view placed in a LinearLayout.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) layout_Height);
		this.setLayoutParams(params2);
		this.setClipToPadding(false);
		MImageView imageView = null;
		imageView = new MImageView(context);
		imageView.setImageMode(1);

		if (mBannerList.size() > 0) {
			mImageLoader.displayImage((mBannerList.get(0).getImage()), imageView,
					options);
		}

		imageView.measure(0, (int) layout_Height);

		mMeasuredWidth = imageView.getMeasuredWidth();
		mMeasuredHeight = imageView.getMeasuredHeight();
		int mPadding;

		mPadding = mScreenWidth - mMeasuredWidth;
		
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mPadding = (int) (mPadding / 2.65);
		} else {
			mPadding = (int) (mPadding / 2.5);
		}

		setAdapter();
	}

	public void setAdapter() {
		// A new adapter is built on every call, and the click listener is copied into it only
		// here. A listener set later reaches the pages only at the next setAdapter call.
		MyPagerAdapter mynPageAdapter = new MyPagerAdapter(context,
				mBannerList);
		if (onItemClickListener != null)
			mynPageAdapter.onItemClickListener = onItemClickListener;
		mynPageAdapter.setInfiniteLoop(true);
		this.setAdapter(mynPageAdapter);
		// Starts at a position equal to the list size instead of 0, for example 3 for three
		// banners. This leaves positions before the start for the looping adapter, and
		// MyPagerAdapter decides which banner each position shows.
		mViewPagger.setCurrentItem(mBannerList.size());
	}

	private void setImageLoader() {
		// ImageLoader.getInstance returns one loader shared across the process, and each new
		// banner view calls init on it. The configuration uses three loading threads at normal
		// priority and an unlimited disk cache in a folder under the app cache directory, and
		// keeps only one size of each image in memory.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY)
				.diskCache(new UnlimitedDiskCache(new File(context.getCacheDir(), "MagzterImages")))
				.denyCacheImageMultipleSizesInMemory().build());

		// The coverholder drawable is shown while loading, for an empty URI and on failure. Images
		// are cached on disk but not in memory, decoded as ARGB_8888 and scaled to the exact
		// target size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.coverholder)
				.showImageForEmptyUri(R.drawable.coverholder)
				.showImageOnFail(R.drawable.coverholder).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}

	public void setOnItemClickListener(OnItemBannerClickListener listener) {
		this.onItemClickListener = listener;

	}

	/**
	 * Callback type handed to MyPagerAdapter in setAdapter; the position value comes from that
	 * adapter.
	 */
	public interface OnItemBannerClickListener {
		public void onSingleTapListener(int position);
	}
}
