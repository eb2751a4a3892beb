/*
 * Shows the photos of one article in a swipeable pager, with a slide-up strip of article
 * thumbnails for jumping between articles. The article list, starting index and disk-cache folder
 * come from the launching intent. onCreate sizes the pager and indicator from the display, sets up
 * the image options, then asks getPhotoGalleryDetails for the chosen article's photo list. That
 * method caches each parsed list in photosByArticle by article URL, copies it into
 * photoGalleryArrayList and installs a fresh PhotoViewAdapter on it. Dragging past either end of
 * the pager, or tapping a thumbnail, calls getPhotoGalleryDetails again for a neighbouring or
 * chosen article, with tappedPostion tracking which one is shown.
 */
package com.news.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevo.atlasandroid.R;
import com.news.live.parser.PhotoGalleryParser;
import com.news.live.parser.PhotoGalleryValues;
import com.news.live.widgets.CirclePageIndicator;
import com.garvalix.model.GetArticles;
import com.garvalix.view.MagzterTextViewFlamaSemicondensedLight;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PhotoGalleryActivity extends Activity {
	private ViewPager galleryViewPager;
	private CirclePageIndicator titleIndicator;

	private LinearLayout arctileViewSwitcher;
	private int screenOrientation;
	private DisplayMetrics displayMetrics;
	private int screenWidth, screenHeight;
	private int thumbWidth, thumbHeight;
	private TextView feedMagazineName;
	private Button articleDisplayButton;
	private Gallery thumbnailGallery;
	private View tapView;
	LayoutInflater inflater;
	/**
	 * String.format fills this with an article's getURL() value to form the photo-list address;
	 * that same value is the cache key in photosByArticle.
	 */
	private String mURL = "http://newsfeeds.example/magazine/5/%s.json";

	/**
	 * Backing list of every PhotoViewAdapter: getPhotoGalleryDetails clears and refills this one
	 * object instead of replacing it, so the adapter in place sees the change.
	 */
	private ArrayList<PhotoGalleryValues> photoGalleryArrayList = new ArrayList<PhotoGalleryValues>();
	private DisplayImageOptions photoGalleryOption;
	private ImageLoader photoGalleryLoader;
	/**
	 * True only while a finger drags the pager. The edge check in onPageScrolled needs it, and
	 * clears it after loading a neighbour, so one drag loads at most one article.
	 */
	private boolean isPageChanged;
	/**
	 * initialTapPosition holds the last nonzero pixel offset seen while scrolling, or 1 after a
	 * forward load, or the screen width after a backward one. tappedPostion indexes mGetArticle
	 * for the article on screen. mCurrentItem is the last selected pager page.
	 */
	private int initialTapPosition, tappedPostion, mCurrentItem;

	private LinearLayout button_colour;
	private ArrayList<GetArticles> mGetArticle;

	/**
	 * True while the thumbnail strip is shown; showOrHideButtons flips it before starting its
	 * animation.
	 */
	private boolean thumbVisible = false;
	private SharedPreferences pref;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private String baseFilePath;

	/**
	 * Screen diagonal in whole inches, worked out once in onCreate. Above 6, the pager takes a
	 * larger share of the height and thumbnail captions use a larger font.
	 */
	float screenInches;

	/**
	 * Parsed photo lists keyed by article URL. The background thread writes them and the main
	 * thread reads them, hence the synchronized wrapper.
	 */
	private Map<String, ArrayList<PhotoGalleryValues>> photosByArticle = Collections.synchronizedMap(new HashMap<String, ArrayList<PhotoGalleryValues>>());

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_layout);

		galleryViewPager = (ViewPager) findViewById(R.id.galleryViewPager);

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This cast is why unchecked warnings are suppressed. tapPosition defaults to 0; basePath
		// names the folder used for the thumbnail disk cache.
		mGetArticle = (ArrayList<GetArticles>) getIntent()
				.getSerializableExtra("Artilces");
		tappedPostion = getIntent().getIntExtra("tapPosition", 0);
		baseFilePath = getIntent().getStringExtra("basePath");
		GetArticles getArticle = mGetArticle.get(tappedPostion);

		screenOrientation = getResources().getConfiguration().orientation;
		displayMetrics = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Diagonal in inches by Pythagoras: for 1080x1920 pixels at 480 dpi, 2.25 squared plus 4
		// squared is about 21.06, whose root 4.59 rounds to 5.
		double x = Math
				.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
		double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi,
				2);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		double screenInch = Math.sqrt(x + y);

		screenInches = Math.round(screenInch);

		// Thumbnail size comes from the portrait dimensions in either orientation, because the
		// landscape branch swaps width and height back. A 1080x1920 screen gives a 480-pixel
		// height and a 360-pixel width both ways.
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			thumbHeight = screenHeight / 4;
			thumbWidth = screenWidth / 3;
		} else {
			thumbHeight = screenWidth / 4;
			thumbWidth = screenHeight / 3;
		}

		RelativeLayout topBarLayout = (RelativeLayout) findViewById(R.id.readerTopBar);
		// The height left below the top bar drives every later size; with a 150-pixel bar, 1920
		// leaves 1770.
		screenHeight -= topBarLayout.getLayoutParams().height;

		RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) galleryViewPager
				.getLayoutParams();

		imageViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

		// The pager gets 70 to 90 percent of that remaining height, more on large screens and in
		// portrait; 1770 on a 5-inch portrait screen gives 1416.
		if (screenInches > 6) {
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				imageViewParams.height = (int) (screenHeight * 0.9);
			} else {
				imageViewParams.height = (int) (screenHeight * 0.8);
			}
		} else {
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				imageViewParams.height = (int) (screenHeight * 0.8);
			} else {
				imageViewParams.height = (int) (screenHeight * 0.7);
			}
		}

		imageViewParams.addRule(RelativeLayout.BELOW, R.id.blackDummyViewPhoto);
		galleryViewPager.setLayoutParams(imageViewParams);

		titleIndicator = (CirclePageIndicator) findViewById(R.id.circularIndicator);
		RelativeLayout.LayoutParams indicatorLayout = (RelativeLayout.LayoutParams) titleIndicator
				.getLayoutParams();
		indicatorLayout.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		// The indicator takes a further tenth, 177 in the example above, and sits directly under
		// the pager.
		indicatorLayout.height = (int) (screenHeight * 0.1);
		indicatorLayout.addRule(RelativeLayout.BELOW, R.id.galleryViewPager);
		titleIndicator.setLayoutParams(indicatorLayout);
		titleIndicator.setPadding(0, 10, 0, 0);
		arctileViewSwitcher = (LinearLayout) findViewById(R.id.bottomLayout);

		button_colour = (LinearLayout) findViewById(R.id.button_colour);
		articleDisplayButton = (Button) findViewById(R.id.displayArticleButton);
		feedMagazineName = (TextView) findViewById(R.id.feedMagazineName);
		tapView = findViewById(R.id.semiTransparentView);
		thumbnailGallery = (Gallery) findViewById(R.id.gallery_thumbnails);

		// The strip's height matches the cell height that ImageAdapter gives each thumbnail.
		thumbnailGallery.getLayoutParams().height = thumbHeight;

		thumbnailGallery.setAdapter(new ImageAdapter(this));

		// Both fields hold the shared loader; only the first configuration it is given takes
		// effect.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader
				.init(new ImageLoaderConfiguration.Builder(
						PhotoGalleryActivity.this)
						.threadPoolSize(3)
						.threadPriority(Thread.NORM_PRIORITY)
						.diskCache(
								new UnlimitedDiskCache(new File(baseFilePath)))
						.denyCacheImageMultipleSizesInMemory().build());

		// Thumbnails show the default drawable while loading, for an empty address and on failure,
		// and are kept on disk but not in memory.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.livedefaultnew)
				.showImageForEmptyUri(R.drawable.livedefaultnew)
				.showImageOnFail(R.drawable.livedefaultnew).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		photoGalleryLoader = ImageLoader.getInstance();
		photoGalleryLoader
				.init(new ImageLoaderConfiguration.Builder(
						PhotoGalleryActivity.this)
						.threadPoolSize(3)
						.threadPriority(Thread.NORM_PRIORITY)
						.denyCacheImageMultipleSizesInMemory().build());

		// Same display settings as mOptions, used for the large photos in the pager.
		photoGalleryOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.livedefaultnew)
				.showImageForEmptyUri(R.drawable.livedefaultnew)
				.showImageOnFail(R.drawable.livedefaultnew).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// First load is not a backward move, so the pager opens on its first photo.
		getPhotoGalleryDetails(String.format(mURL, getArticle.getURL()),
				getArticle.getURL(), false);

		onClicks();
	}

	private void onClicks() {
		articleDisplayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrHideButtons();
			}
		});

		button_colour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrHideButtons();

			}
		});

		tapView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showOrHideButtons();
			}
		});

		feedMagazineName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		thumbnailGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Loads the tapped article from its first photo; an article seen before comes
				// straight from photosByArticle without a network call.
				mCurrentItem = 0;
				tappedPostion = position;
				getPhotoGalleryDetails(
						String.format(mURL, mGetArticle.get(position).getURL()),
						mGetArticle.get(position).getURL(), false);
			}
		});
	}

	/**
	 * Runs when the activity handles a configuration change itself, and repeats onCreate's pager
	 * and indicator sizing for the new orientation. screenInches and the thumbnail size keep their
	 * onCreate values.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		screenOrientation = getResources().getConfiguration().orientation;
		displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		RelativeLayout topBarLayout = (RelativeLayout) findViewById(R.id.readerTopBar);
		screenHeight -= topBarLayout.getLayoutParams().height;

		RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) galleryViewPager
				.getLayoutParams();

		imageViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

		if (screenInches > 6) {
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				imageViewParams.height = (int) (screenHeight * 0.9);
			} else {
				imageViewParams.height = (int) (screenHeight * 0.8);
			}
		} else {
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				imageViewParams.height = (int) (screenHeight * 0.8);
			} else {
				imageViewParams.height = (int) (screenHeight * 0.7);
			}
		}

		imageViewParams.addRule(RelativeLayout.BELOW, R.id.blackDummyViewPhoto);
		galleryViewPager.setLayoutParams(imageViewParams);
		titleIndicator.getLayoutParams().height = (int) (screenHeight * 0.1);
	}

	/**
	 * Fetches the photo list for one article, or takes it from the cache, then rebuilds the pager.
	 * key is the cache key. isBackIssue true means the user moved backward, so the pager opens on
	 * the last photo instead of the first.
	 */
	private void getPhotoGalleryDetails(final String url, final String key,
			final boolean isBackIssue) {
		AsyncTask<String, Void, Void> getGalleryJson = new AsyncTask<String, Void, Void>() {
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				try {
					progressDialog = ProgressDialog.show(
							PhotoGalleryActivity.this, "", "Please wait ...",
							true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Void doInBackground(String... params) {
				// Only the first request for a key goes to the network; the parsed list, even an
				// empty one, is stored so later visits reuse it.
				if (photosByArticle.get(key) == null) {
					GetJSONString jobject = new GetJSONString();
					String jResponse = jobject.makeServiceCall(params[0]);
					PhotoGalleryParser gelleryparser = new PhotoGalleryParser();
					ArrayList<PhotoGalleryValues> photoParsedAraylist = new ArrayList<PhotoGalleryValues>();
					gelleryparser.parser(jResponse, photoParsedAraylist);
					photosByArticle.put(key, photoParsedAraylist);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Copies into the shared backing list instead of handing over the cached one, so a
				// later clear never empties the cache.
				photoGalleryArrayList.clear();
				final ArrayList<PhotoGalleryValues> photoParsedAraylist = photosByArticle
						.get(key);
				for (int i = 0; i < photoParsedAraylist.size(); i++) {
					photoGalleryArrayList.add(photoParsedAraylist.get(i));
				}
				// The previous adapter still reads photoGalleryArrayList, whose size has just
				// changed. ViewPager expects notifyDataSetChanged before it next reads a changed
				// count, so the old adapter is told first.
				if (galleryViewPager.getAdapter() != null) {
					galleryViewPager.getAdapter().notifyDataSetChanged();
					if (!isBackIssue) {
						galleryViewPager.setCurrentItem(0, false);
						titleIndicator.setViewPager(galleryViewPager);
						titleIndicator.setCurrentItem(1);
						titleIndicator.setCurrentItem(0);
					}
				}
				galleryViewPager.setAdapter(new PhotoViewAdapter(
						photoGalleryArrayList, key));
				galleryViewPager.getAdapter().notifyDataSetChanged();
				// Positioning is posted to the main thread's queue so that it runs after the new
				// adapter has been attached.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (isBackIssue) {
							// Moving backward lands on the previous article's last photo, and
							// initialTapPosition gets a positive value so the edge checks below
							// are not held back.
							mCurrentItem = photoGalleryArrayList.size() - 1;
							galleryViewPager.setCurrentItem(mCurrentItem,
									false);
							titleIndicator.setViewPager(galleryViewPager,
									mCurrentItem);
							initialTapPosition = getResources()
									.getDisplayMetrics().widthPixels;
						} else {
							mCurrentItem = 0;
							galleryViewPager.setCurrentItem(0, false);
							titleIndicator.setViewPager(galleryViewPager, 0);
							titleIndicator.setCurrentItem(0);
							// 1 is the value the forward check in onPageScrolled refuses, so right
							// after a forward load the last-page branch waits until scrolling
							// records another offset.
							initialTapPosition = 1;
						}

						titleIndicator
								.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
									@Override
									public void onPageSelected(int arg0) {
										mCurrentItem = arg0;
									}

									// Dragging past the last or first photo loads the next or previous article's gallery
									@Override
									public void onPageScrolled(int arg0,
											float arg1, int arg2) {
										// arg2 is the scroll's pixel offset. A nonzero offset
										// means the pager sits between pages and is only recorded.
										// A drag that still reports zero while resting on
										// mCurrentItem is pushing against an end of the pager.
										if (arg2 != 0) {
											initialTapPosition = arg2;
										} else if (arg2 == 0) {
											if (mCurrentItem <= arg0
													&& mCurrentItem >= arg0
													&& mCurrentItem == arg0) {
												if (isPageChanged) {
													// Last photo: load the next article, if there is
													// one. For example, at index 3 of 5 articles, index
													// 4 is loaded and tappedPostion becomes 4.
													if ((photoGalleryArrayList
															.size()) == (arg0 + 1)
															&& initialTapPosition != 1) {
														if ((tappedPostion + 1) < mGetArticle
																.size()) {
															getPhotoGalleryDetails(
																	String.format(
																			mURL,
																			mGetArticle
																					.get(tappedPostion + 1)
																					.getURL()),
																	mGetArticle
																			.get(tappedPostion + 1)
																			.getURL(),
																	false);
															tappedPostion = tappedPostion + 1;
															isPageChanged = false;
														}
													} else if ((galleryViewPager
															.getCurrentItem() == 0)
															&& initialTapPosition > 0
															&& arg2 == 0
															&& tappedPostion > 0) {
														getPhotoGalleryDetails(
																String.format(
																		mURL,
																		mGetArticle
																				.get(tappedPostion - 1)
																				.getURL()),
																mGetArticle
																		.get(tappedPostion - 1)
																		.getURL(),
																true);
														tappedPostion = tappedPostion - 1;
														isPageChanged = false;
													}
												}
											}
										}
									}

									@Override
									public void onPageScrollStateChanged(
											int state) {
										// Idle and settling both clear the flag.
										if (state == ViewPager.SCROLL_STATE_DRAGGING) {
											isPageChanged = true;
										} else {
											isPageChanged = false;
										}
									}
								});
						// Dismissed only after the pager is positioned; any exception here is
						// printed and ignored.
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		};
		getGalleryJson.execute(url);
	}

	/**
	 * Toggles the thumbnail strip by sliding arctileViewSwitcher by the strip's height over 500
	 * ms. Hiding changes visibility only when the slide ends, since the animation does not keep
	 * its offset afterward. Showing makes the strip visible as the slide starts, so it moves into
	 * view. tapView is visible only while the strip is open, so a tap on it closes the strip.
	 */
	private void showOrHideButtons() {
		if (thumbVisible == true) {
			thumbVisible = false;

			TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
					thumbnailGallery.getHeight());

			anim.setDuration(500);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					thumbnailGallery.setVisibility(View.GONE);
					articleDisplayButton.setVisibility(View.VISIBLE);
					tapView.setVisibility(View.GONE);
					articleDisplayButton.setBackgroundResource(R.drawable.up);
				}
			});

			arctileViewSwitcher.startAnimation(anim);
		} else {
			thumbVisible = true;

			TranslateAnimation anim = new TranslateAnimation(0, 0,
					thumbnailGallery.getHeight(), 0);

			anim.setDuration(500);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					articleDisplayButton
							.setBackgroundResource(R.drawable.down);
					thumbnailGallery.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tapView.setVisibility(View.VISIBLE);
				}
			});

			arctileViewSwitcher.startAnimation(anim);
		}
	}

	/**
	 * Feeds the thumbnail strip one cell per article in mGetArticle, showing the article's title
	 * and thumb image through mImageLoader.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {

			mContext = c;
			mInflater = LayoutInflater.from(mContext);

		}

		public LayoutInflater mInflater;

		@Override
		public int getCount() {
			return mGetArticle.size();
		}

		@Override
		public Object getItem(int position) {
			// Item and id are both the position; the click handler reads the article from
			// mGetArticle by that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ViewHolder holder;

		@Override
		public View getView(int position, View convertedView, ViewGroup parent) {
			// Gravity and size are applied only when a row is first inflated; a recycled row
			// keeps its holder in its tag. Title and image are set on every call.
			if (convertedView == null) {
				holder = new ViewHolder();
				convertedView = mInflater.inflate(
						R.layout.readeractivity_thumbnail, null);
				convertedView.setTag(holder);

				holder.thumb_layout = (LinearLayout) convertedView
						.findViewById(R.id.layout_thumnail_gallery);
				holder.thumb_layout
						.setLayoutParams(new Gallery.LayoutParams(
								thumbWidth, thumbHeight));

				holder.thumb_image = (AspectRatioImageView) convertedView
						.findViewById(R.id.thumb_image);

				holder.thumb_Description = (TextView) convertedView
						.findViewById(R.id.thumb_description);

				holder.thumb_Description.setGravity(Gravity.CENTER);
				holder.thumb_Description.setEllipsize(TextUtils.TruncateAt.END);

				if (screenInches > 6) {
					holder.thumb_Description.setTextSize(15);
				} else {
					holder.thumb_Description.setTextSize(13);
				}

			} else {
				holder = (ViewHolder) convertedView.getTag();
			}
			holder.thumb_Description.setText(mGetArticle.get(position)
					.getTitle());
			mImageLoader.displayImage(mGetArticle.get(position).getThumb(),
					holder.thumb_image,
					mOptions);
			return convertedView;
		}

		public class ViewHolder {
			private AspectRatioImageView thumb_image;
			private TextView thumb_Description;
			private LinearLayout thumb_layout;
		}
	}

	/**
	 * Pages through the photos of one article. Each page is inflated on demand with the large
	 * image and its caption, and removed when the pager discards it.
	 */
	public class PhotoViewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPhotoGalleryArrayList.size();
		}

		private ArrayList<PhotoGalleryValues> mPhotoGalleryArrayList = new ArrayList<PhotoGalleryValues>();
		private String key = "";

		public PhotoViewAdapter(
				ArrayList<PhotoGalleryValues> photoGalleryArrayList,
				String key) {
			// Keeps the list it is given, which is photoGalleryArrayList, so refills by
			// getPhotoGalleryDetails show up here.
			mPhotoGalleryArrayList = photoGalleryArrayList;
			this.key = key;
		}

		@Override
		public Object instantiateItem(View collection, final int position) {
			PhotoGalleryValues photo = mPhotoGalleryArrayList
					.get(position);
			View layout = inflater.inflate(R.layout.photogallery, null);

			AspectRatioImageView imageView = (AspectRatioImageView) layout
					.findViewById(R.id.imageView);

			MagzterTextViewFlamaSemicondensedLight captionView = (MagzterTextViewFlamaSemicondensedLight) layout
					.findViewById(R.id.imageDescription);

			photoGalleryLoader.displayImage(photo.getLargeimage(),
					imageView, photoGalleryOption);

			captionView.setText(photo.getCaption());
			((ViewPager) collection).addView(layout);

			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is itself the key object that instantiateItem returns.
			return view == object;
		}
	}
}
