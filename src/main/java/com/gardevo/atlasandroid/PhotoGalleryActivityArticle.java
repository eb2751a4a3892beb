/*
 * Shows a swipeable, full-screen gallery of the article photos passed in the launching Intent as
 * the "images" list, opening at "tappedPosition". onCreate reads the extras, sets up the toolbar
 * and status bar colour, and prepares the shared image loader. It then attaches a PhotoViewAdapter
 * to the ViewPager and jumps to the tapped page; each page loads its image asynchronously behind a
 * spinner. The share item downloads the current page's image in a background task, saves it as a
 * JPEG on external storage and offers it through a chooser. Orientation changes resize the pager
 * and may set a stored flag.
 */
package com.gardevo.atlasandroid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.news.live.widgets.CirclePageIndicator;
import com.garvalix.model.PhotoGalleryValues;
import com.garvalix.utils.SystemBarTintManager;
import com.garvalix.utils.Utility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoGalleryActivityArticle extends AppCompatActivity{

	private ViewPager galleryViewPager;
	LayoutInflater inflater;
	/**
	 * The empty initial list is replaced in onCreate by the "images" extra, and both the adapter
	 * and the share action index into it by page position.
	 */
	private ArrayList<PhotoGalleryValues> mGetArticle=new ArrayList<PhotoGalleryValues>();
	/**
	 * Page shown first, taken from the "tappedPosition" extra and defaulting to 0.
	 */
	private int tappedPostion=0;
	private CirclePageIndicator titleIndicator;
	private DisplayImageOptions mOptions;
	private Bitmap mLoadedImage;
	private Toolbar mToolbar;
	private DisplayImageOptions photoGalleryOption;
	private ImageLoader photoGalleryLoader;
	//screen sizes
	private int thumbHeight;
	private int thumbWidth;
	private DisplayMetrics displayMetrics;
	private int screenWidth;
	private int screenHeight;
	float screenInches;
	private int screenOrientation;
	/**
	 * Orientation at creation time; onConfigurationChanged compares each new orientation against
	 * it.
	 */
	private int mStartOrientation;
	private SharedPreferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {



		// Window features have to be requested before setContentView, so this precedes the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When the screen_type resource is "1", the activity is locked to portrait before the
		// layout is created.
		if(getResources().getString(R.string.screen_type).equalsIgnoreCase("1")){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}



		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_layout_article);


		setStatusBarColor(R.color.articleStatusColor);



		galleryViewPager=(ViewPager)findViewById(R.id.galleryViewPager);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mGetArticle=getIntent().getParcelableArrayListExtra("images");
		tappedPostion=getIntent().getIntExtra("tappedPosition",0);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);



		screenOrientation = this.getResources().getConfiguration().orientation;

		displayMetrics = this.getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Pixels divided by dots per inch give the side lengths in inches. For example, 1080/480 =
		// 2.25 and 1920/480 = 4 give sqrt(5.0625 + 16) ≈ 4.59, which rounds to 5.
		double x = Math.pow(displayMetrics.widthPixels
				/ displayMetrics.xdpi, 2);
		double y = Math.pow(displayMetrics.heightPixels
				/ displayMetrics.ydpi, 2);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		screenInches = Math.round(Math.sqrt(x + y));


		// Landscape swaps width and height so the sizes match portrait: 1080x1920 portrait and
		// 1920x1080 landscape both give a height of 480 and a width of 360.
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT){
			thumbHeight = screenHeight / 4;
			thumbWidth = screenWidth / 3;
		} else {
			thumbHeight = screenWidth / 4;
			thumbWidth = screenHeight / 3;
		}

		mStartOrientation = getResources().getConfiguration().orientation;




		titleIndicator = (CirclePageIndicator) findViewById(R.id.circularIndicator);
		titleIndicator.setmExtraSpacing(10);

		// Must run before the adapter is set, because instantiateItem uses photoGalleryLoader.
		initImageLoader();

		galleryViewPager.setAdapter(new PhotoViewAdapter());
		titleIndicator.setViewPager(galleryViewPager);
		// Called after the adapter and indicator are attached, so the pager and its dots both
		// start on the tapped page.
		galleryViewPager.setCurrentItem(tappedPostion);

	}

	/**
	 * Builds the options and the loader only while they are null, so repeated calls reuse them.
	 * The disk cache lives in a folder under the app's cache directory.
	 */
	private void initImageLoader(){
		if(mOptions==null){
			mOptions=new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.cacheOnDisk(true)
					.build();
		}

		if(photoGalleryLoader==null){
			// The shared loader; its configuration takes effect only if nothing initialised it before.
			photoGalleryLoader=ImageLoader.getInstance();
			photoGalleryLoader.init(new ImageLoaderConfiguration.Builder(this)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY)
					.diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "MagzterImages")))
					.denyCacheImageMultipleSizesInMemory()
					.build());
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the superclass finishes the activity; the toolbar's home button also comes
		// through here.
		Utility.SharedPreferenceUtility.getInstance(this).setBoolean("photoGalleryActivity",false);
	}

	/**
	 * Provides one page per list entry. Each page is inflated fresh on creation and removed again
	 * in destroyItem.
	 */
	public class PhotoViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {

                return mGetArticle.size();

		}

		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {
			PhotoGalleryValues imageUrl=mGetArticle.get(position);
			// Inflated without a parent and added to the pager below.
			View layout = inflater.inflate(R.layout.photo_gallery_article, null);
			final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);

			PhotoView mPhotoView=(PhotoView)layout.findViewById(R.id.imageView);
			TextView mDescription=(TextView)layout.findViewById(R.id.imageDescription);

			// photoGalleryOption is never assigned in this class, so the loader's defaults apply,
			// not mOptions.
			photoGalleryLoader.displayImage(imageUrl.getmUrl(), mPhotoView,photoGalleryOption,new SimpleImageLoadingListener(){
				// The spinner is visible while the image loads and is hidden on either failure or
				// completion.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			((ViewPager) collection).addView(layout);

			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_photo_article, menu);
		return true;
	}

	private void setStatusBarColor(int statusColor) {
		// Lollipop and later colour the status bar through the window, KitKat uses a tint view,
		// and older versions keep the default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			// setStatusBarColor only takes effect while the window draws the system bar
			// backgrounds.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(statusColor));
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			SystemBarTintManager tintManager=new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(this.getResources().getColor(statusColor));
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		// Set when the new orientation differs from the one at creation. Nothing in this class
		// clears it.
		if (mStartOrientation != newConfig.orientation) {
			Utility.SharedPreferenceUtility.getInstance(this).setBoolean("resetArticleOrienation",true);
		}


		screenOrientation = this.getResources().getConfiguration().orientation;

		// Metrics are read again so the heights below use the post-rotation size.
		displayMetrics = this.getResources().getDisplayMetrics();

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// The cast requires the pager's parent to be a FrameLayout.
		FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) galleryViewPager.getLayoutParams();

		imageViewParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

		// The height fraction depends on screen_type and orientation. Without "1", 1920 px
		// portrait gives 1728 and 1080 px landscape gives 864; with "1", the fractions drop to 0.8
		// and 0.7.
		if (!getResources().getString(R.string.screen_type).equals("1")) {

			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				imageViewParams.height = (int) (screenHeight*.9);
			} else {
				imageViewParams.height = (int) (screenHeight*.8);
			}
		} else {

			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				imageViewParams.height = (int) (screenHeight*.8);
			} else {
				imageViewParams.height = (int) (screenHeight*.7);
			}
		}


		galleryViewPager.setLayoutParams(imageViewParams);



	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}else if(id==R.id.action_share){

			// The position is captured at tap time, so the file name stays tied to that page even
			// if the user swipes while the download runs.
			final int currentImageItem=galleryViewPager.getCurrentItem();
			String imageUrl=mGetArticle.get(galleryViewPager.getCurrentItem()).getmUrl();
			// The URL of the current page arrives as params[0]. The dialog is created with the
			// task and shown on the UI thread before the download starts.
			new AsyncTask<String, Void, File>(){
				ProgressDialog mProgressDialog=new ProgressDialog(PhotoGalleryActivityArticle.this);
@Override
protected void onPreExecute() {
	super.onPreExecute();
	mProgressDialog.setMessage(getResources().getString(R.string.com_facebook_loading));
	if(mProgressDialog!=null && !mProgressDialog.isShowing()){
		mProgressDialog.show();
	}

}

				@Override
protected File doInBackground(String... params) {


	Bitmap mLoadedImage=null;

					if (mLoadedImage == null) {
						try {
							// For an HTTP URL, getContent yields the response stream. Any
							// IOException leaves the bitmap null.
							URL url = new URL(params[0]);

							InputStream is = (InputStream) url.getContent();

							mLoadedImage = BitmapFactory.decodeStream(is);
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Nothing is shared when the image could not be downloaded or decoded.
					if (mLoadedImage == null)
						return null;

					// Saved in a hidden folder on external storage, one file per position. For
					// example, page 2 becomes photoGalleryShare2.jpg, and any earlier copy is
					// deleted first.
					String root = Environment.getExternalStorageDirectory().toString();
					File myDir = new File(root + "/.MagzterShare");
					myDir.mkdirs();
					String fname = "photoGalleryShare" + String.valueOf(currentImageItem) + ".jpg";
					File file = new File(myDir, fname);

					if (file.exists()) file.delete();

					// Write errors are only printed, and the file is still returned for sharing.
					try {
						FileOutputStream out = new FileOutputStream(file);
						// JPEG at quality 80.
						mLoadedImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

return file;

	}

	@Override
	protected void onPostExecute(File file) {
		super.onPostExecute(file);

		// UI work is skipped when the activity is already finishing.
		if(!PhotoGalleryActivityArticle.this.isFinishing()){

			if(mProgressDialog!=null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// A null file means the download or decode failed, so the user sees a connectivity
			// message instead of the chooser.
			if (file == null) {
				Toast.makeText(PhotoGalleryActivityArticle.this, R.string.please_check_your_internet, Toast.LENGTH_SHORT).show();
				return;
			}

			Uri uri=Uri.fromFile(file);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");

			// Subject and text always come from the first entry, whatever page is shared. The text
			// joins the title, short description and URL with blank lines.
			if(mGetArticle!=null && mGetArticle.size()>0){
				PhotoGalleryValues images=mGetArticle.get(0);
				intent.putExtra(Intent.EXTRA_SUBJECT, images.getShareTitle());
				intent.putExtra(Intent.EXTRA_TEXT, images.getShareTitle()+" \n\n   "+images.getShareShortDesc()+" \n\n\n "+ images.getShareUrl());
			}else{
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
			}
			// The saved JPEG is attached as a file Uri.
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, "Share Article Photo"));

		}


	}
}.execute(imageUrl);


		}
		// Every path, including home and share, returns the superclass result.
		return super.onOptionsItemSelected(item);
	}
}
