/*
 * Shows the signed-in user's bookmarks for one magazine as a grid of two-page thumbnails, and lets
 * the user delete a bookmark or open it in the reader. The fragment opens a DbHelper in onCreate
 * and closes it in onDestroy. onCreateView runs init for the layout and checkLogin for the data,
 * and checkLogin calls drawBookmarks to reload getBookmarksList from the database. The inner
 * adapter renders rows from that shared list. The delete path and the reader path both read rows
 * from that list by position.
 */
package com.gardevo.atlasandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalix.db.DbHelper;
import com.garvalix.model.Bookmarks;
import com.garvalix.model.Issues;
import com.garvalix.model.UserDetails;
import com.garvalix.utils.MagzterApp;
import com.garvalix.utils.Utility;
import com.garvalix.view.MagzterTextView;
import com.garvalix.view.MagzterTextViewFlamaSemicondensedLight;
import com.garvalix.view.MagzterTextViewSemicondensedBook;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class BookmarksFragment extends Fragment {
	public ArrayList<Bookmarks> getBookmarksList = new ArrayList<Bookmarks>();
	public BookmarkAdapter bookmarkAdapter;
	private UserDetails userDetails;
	private DbHelper db;
	private Button bBtnLogin;
	private GridView bookmarkListView;
	private String magazine_Id = "";
	private int bookmark_pageno, bookmark_pageno1,screenOrientation ;
	private float screenInches;
	private String screenType;
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static int mColumns;
	public static int onmyDevColumn;
	public static boolean isTablet;
	public static int magazineWidth, magazineHeight, onMyDevHeight,
			onMyDevWidth;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader = null;
	private ArrayList<Bookmarks> bookmarksList = new ArrayList<Bookmarks>();
	private ArrayList<Issues> getMagIssueList_DB = new ArrayList<Issues>();
	private MagzterTextView noBookmarks;
	private MagzterTextView mLogin_Txt;
	private DisplayMetrics metrics;
	private Context ct;

	public BookmarksFragment() {

	}

	/**
	 * The framework recreates fragments with the no-argument constructor, so magazine_Id and
	 * screenType set here survive only through onSaveInstanceState and onCreate; the db argument
	 * is not stored.
	 */
	public BookmarksFragment(Context c, String magazineId, DbHelper db,
			String screenType) {
		this.ct = c;
		this.magazine_Id = magazineId;
		this.screenType = screenType;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads back these two keys, so the names must match there.
		outState.putString("magazine_id", magazine_Id);
		outState.putString("screenType", screenType);
	}

	public void initDB() {
		db = new DbHelper(ct);
		db.open();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = getActivity();
		// Opened before any other step that reads db; onDestroy closes it.
		initDB();
		if (savedInstanceState != null) {
			magazine_Id = savedInstanceState.getString("magazine_id");
			screenType = savedInstanceState.getString("screenType");
		}
		// Sets up the shared ImageLoader with three threads and an unlimited disk cache under the
		// app cache directory. Every thumbnail uses the placeholder drawable while loading, for an
		// empty URI and on failure, and bitmaps are cached on disk but not in memory.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(new ImageLoaderConfiguration.Builder(ct)
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY)
				.diskCache(new UnlimitedDiskCache(new File(ct.getCacheDir(), "MagzterImages")))
				.denyCacheImageMultipleSizesInMemory().build());
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.thumb_image)
				.showImageForEmptyUri(R.drawable.thumb_image)
				.showImageOnFail(R.drawable.thumb_image).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bookmarks, container, false);
		bookmarkAdapter = new BookmarkAdapter(ct);
		bBtnLogin = (Button) v.findViewById(R.id.bBtnLogin);
		mLogin_Txt = (MagzterTextView) v.findViewById(R.id.mLogin_Txt);
		bookmarkListView = (GridView) v.findViewById(R.id.bookmarkList);
		noBookmarks = (MagzterTextView) v.findViewById(R.id.no_bookmarks);
		init();
		checkLogin();
		return v;
	}

	private void init() {
		// Also called from configChange, so the column counts and grid setup follow the current
		// orientation.
		screenOrientation = getResources().getConfiguration().orientation ;
		metrics = new DisplayMetrics();
		((Activity) ct).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		// Diagonal in inches from pixel counts and dpi. Example: 1080x1920 at 440 dpi gives about
		// 2.45 and 4.36 inches, sqrt(6.0+19.0) = 5, so portrait yields 3 columns and isTablet
		// false. The diagonal is rounded to a whole number first, so a 6.4-inch screen counts as 6
		// and falls in the phone branch.
		double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
		double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);

		screenInches = Math.round((float) Math.sqrt(x + y));
		// These static values are for other code to read; this grid's own column count is set
		// below from screenType alone.
		if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
		    // code for portrait mode 
			if (screenInches > 6) {
				mColumns = 4;
				onmyDevColumn = 2;
				isTablet = true;
			} else {
				mColumns = 3;
				onmyDevColumn = 1;
				isTablet = false;
			}
		} else {
		    // code for landscape mode
			if (screenInches >= 9) {
				isTablet = true;
				mColumns = 6;
				onmyDevColumn = 3;
			} else if (screenInches > 6) {
				isTablet = true;
				mColumns = 6;
				onmyDevColumn = 3;
			} else {
				mColumns = 4;
				onmyDevColumn = 1;
				isTablet = false;
			}
		}
		
		// screenType must not be null here. "1" gives 1 column in portrait and 2 in landscape; any
		// other value gives 2 and 3.
		if(!screenType.equalsIgnoreCase("1")){
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				bookmarkListView.setNumColumns(2);
			} else {
				bookmarkListView.setNumColumns(3);
			}
		} else {
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				bookmarkListView.setNumColumns(1);
			} else {
				bookmarkListView.setNumColumns(2);		
			}	
		}
		
		bookmarkListView.setAdapter(bookmarkAdapter);
		
		// Passes screenRedirection 4 to LoginActivity.
		bBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, LoginActivity.class).putExtra("screenRedirection",4);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * A null or empty user id counts as logged out. The list is then cleared, and the login button
	 * and text are shown in place of the empty message. Otherwise the bookmarks are reloaded
	 * before the empty message is decided, so it reflects the fresh list size.
	 */
	public void checkLogin() {
		userDetails = db.getUserDetails();
		if (userDetails.getUserID() == null
				|| userDetails.getUserID().equalsIgnoreCase("")) {
			getBookmarksList.clear();
			bookmarkAdapter.notifyDataSetChanged();
			noBookmarks.setVisibility(View.GONE);
			bBtnLogin.setVisibility(View.VISIBLE);
			mLogin_Txt.setVisibility(View.VISIBLE); 
		} else {
			drawBookmarks();
			bBtnLogin.setVisibility(View.GONE);
			mLogin_Txt.setVisibility(View.GONE); 
			if (getBookmarksList.size() == 0) {
				noBookmarks.setVisibility(View.VISIBLE);
			} else {
				noBookmarks.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Assigns a new list object from the database; the adapter reads the getBookmarksList field on
	 * every call, so it sees the new list after notifyDataSetChanged. The third query argument is
	 * an empty string.
	 */
	public void drawBookmarks() {
		getBookmarksList.clear();
		getBookmarksList = db.getBookmarks(userDetails.getUuID(),
				magazine_Id, "");
		bookmarkAdapter.notifyDataSetChanged();
	}

	/**
	 * newConfig is not read; init re-reads the orientation from the resources.
	 */
	public void configChange(Configuration newConfig){
		init();
	}
		
	/**
	 * Holds no data of its own; count and rows come straight from the outer getBookmarksList.
	 */
	class BookmarkAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		private class ViewHolder {
			private MagzterTextViewFlamaSemicondensedLight bBookmarkedDate;
			private MagzterTextViewSemicondensedBook bPageNo;
			private MagzterTextViewFlamaSemicondensedLight bMagazineName;
			private MagzterTextViewFlamaSemicondensedLight bdelete;
			private ImageView bMagazineImage;
			private ImageView bMagazineImage1;
		}

		private BookmarkAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return getBookmarksList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself rather than a Bookmarks object.
			return pos;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Recycles row views through a ViewHolder kept in the view tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bookmarkrow, null);

				holder = new ViewHolder();
				holder.bBookmarkedDate = (MagzterTextViewFlamaSemicondensedLight) convertView
						.findViewById(R.id.bookmark_issuename);
				holder.bMagazineName = (MagzterTextViewFlamaSemicondensedLight) convertView
						.findViewById(R.id.bookmark_magazinename);
				holder.bMagazineImage = (ImageView) convertView
						.findViewById(R.id.bookmark_image);
				holder.bMagazineImage1 = (ImageView) convertView
						.findViewById(R.id.bookmark_image1);
				holder.bPageNo = (MagzterTextViewSemicondensedBook) convertView.findViewById(R.id.pageno);
				holder.bdelete = (MagzterTextViewFlamaSemicondensedLight) convertView
						.findViewById(R.id.bookmark_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams params;
			
			// Thumbnail size by screenType: "1" is 80x120 dp, "2" is 70x120 dp, anything else is
			// 100x140 dp; both images of the pair get the same size.
			if (screenType.equalsIgnoreCase("1")) {
				params = new LinearLayout.LayoutParams(
						(int) Utility.convertDpToPixel(80, mContext),
						(int) Utility.convertDpToPixel(120, mContext));
			}else if (screenType.equalsIgnoreCase("2")) {
				params = new LinearLayout.LayoutParams(
						(int) Utility.convertDpToPixel(70, mContext),
						(int) Utility.convertDpToPixel(120, mContext));
			 } else {
				 params = new LinearLayout.LayoutParams(
						(int) Utility.convertDpToPixel(100, mContext),
						(int) Utility.convertDpToPixel(140, mContext));
			}
			
			holder.bMagazineImage.setLayoutParams(params);
			holder.bMagazineImage1.setLayoutParams(params);
			
			// Only the number before the first dash is used, and it must parse as an integer. Even
			// n shows files n-1 and n; odd n shows n-2 and n-1. Example: Pi "8-9" loads 7_1 and
			// 8_1 and labels them "8-9"; Pi "7" loads 5_1 and 6_1 and labels them "6-7".
			String[] pg=getBookmarksList.get(position).getPi().split("-");
			pg[0]=pg[0].trim();
			bookmark_pageno = Integer.parseInt(pg[0]);
			if(bookmark_pageno%2 ==0){
				bookmark_pageno = Integer.parseInt(pg[0]) -1;
				bookmark_pageno1 = Integer.parseInt(pg[0]) ;
			} else {
				bookmark_pageno = Integer.parseInt(pg[0]) -2;
				bookmark_pageno1 = Integer.parseInt(pg[0]) -1 ;
			}
			
			// Local file URI built from the magazine id (twice), the issue id and the page number
			// with a "_1" suffix.
			String imagepath = "file://" +MagzterApp.ROOT_DIRECTORY+"/Magzter/"+getBookmarksList.get(position).getMid()+"/"+getBookmarksList.get(position).getMid()+"/"+getBookmarksList.get(position).getIss_id()+"/"+Integer.toString(bookmark_pageno)+"_1";
			String imagepath1 = "file://" +MagzterApp.ROOT_DIRECTORY+"/Magzter/"+getBookmarksList.get(position).getMid()+"/"+getBookmarksList.get(position).getMid()+"/"+getBookmarksList.get(position).getIss_id()+"/"+Integer.toString(bookmark_pageno1)+"_1";
			mImageLoader.displayImage(imagepath
					,holder.bMagazineImage, options);
			mImageLoader.displayImage(imagepath1
					,holder.bMagazineImage1, options);
			holder.bPageNo.setText((bookmark_pageno+1) +"-"+(bookmark_pageno1+1));
			// The row position is kept on the delete view as well; the click listener below
			// captures position directly.
			holder.bdelete.setTag(position);
			holder.bMagazineName.setText(getBookmarksList.get(position).getTit());
			// Bd is split at the first dot and the integer part is formatted. More than 10 digits
			// is read as milliseconds and otherwise as seconds times 1000; "1500000000.5" is 10
			// digits, so it becomes 1500000000000 ms. A non-numeric value is shown as the raw
			// text. A null Bd leaves the date view unchanged.
			String[] getdate = null;
			try {
				if (getBookmarksList.get(position).getBd() != null)
					getdate = getBookmarksList.get(position).getBd().split("\\.");
				if (getdate != null) {
					SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
					String dateString = "";
					if (getdate[0].length() > 10){
						dateString = formatter.format(Long.valueOf(getdate[0]));
					} else{
						dateString = formatter.format(Long.valueOf(Long.valueOf(getdate[0]) * 1000));
					}

					holder.bBookmarkedDate.setText(dateString);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				holder.bBookmarkedDate.setText(getBookmarksList
						.get(position).getBd());
			}

			// Shows a confirmation dialog; only the yes button deletes, and the close and no
			// buttons just dismiss it.
			holder.bdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Context context = ct;
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					dialog.setContentView(R.layout.bookmark_delete);

					LinearLayout dialogclsbtn = (LinearLayout) dialog
							.findViewById(R.id.delete_closebtn);
					dialogclsbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					TextView dialogyesbtn = (TextView) dialog
							.findViewById(R.id.delete_yes);
					dialogyesbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The database work runs off the UI thread. The list is changed only
							// in onPostExecute, so position still points at the same row during
							// doInBackground.
							new AsyncTask<Void, Void, Void>() {
								protected void onPreExecute() {
									super.onPreExecute();
									dialog.dismiss();
								};

								@Override
								protected Void doInBackground(Void... params) {
									// Deletes the row's entry in the sub-table, then inserts that
									// bookmark again into the sub-table with flag "2", then
									// deletes it from the main bookmark table. bookmarksList is
									// reused as a one-item list for the insert.
									String rowId = getBookmarksList
											.get(position).getId();
									bookmarksList.clear();
									Bookmarks bookmarks = getBookmarksList.get(position);
									bookmarksList.add(bookmarks);
									db.deleterow_BookmarkSubTable(rowId);
									db.insert_BookmarkSub(bookmarksList, "2");
									db.deleterow_BookmarkTable(rowId);
									return null;
								}

								// Runs on the UI thread. Removing the item and refreshing keeps
								// the grid in step with the database, and the empty message
								// appears once the last bookmark is gone.
								protected void onPostExecute(Void result) {
									getBookmarksList.remove(position);
									if (getBookmarksList.size() == 0) {
										noBookmarks.setVisibility(View.VISIBLE);
									}
									bookmarkAdapter.notifyDataSetChanged();
								}
							}.execute();
						}
					});
					TextView dialognobtn = (TextView) dialog
							.findViewById(R.id.delete_no);
					dialognobtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});

			holder.bMagazineImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(position);
				}
			});

			holder.bMagazineImage1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(position);
				}
			});
			return convertView;
		}

		/**
		 * Looks up the bookmarked issue and opens the reader at the bookmark's Pi. The flag is
		 * true when the edition price contains "free", "Free" or "FREE", and false otherwise. If
		 * no issue row matches, nothing happens. ct must be a MainActivity.
		 */
		protected void onItemClick(int position) {
			getMagIssueList_DB.clear();
			getMagIssueList_DB = db.getMagazineIssue(getBookmarksList.get(position).getMid(), "1", "0", getBookmarksList.get(position).getIss_id());
			if(getMagIssueList_DB.size()!=0){
				if (getMagIssueList_DB.get(0).getEditionPrice().contains("free") || getMagIssueList_DB.get(0).getEditionPrice().contains("Free") || getMagIssueList_DB.get(0).getEditionPrice().contains("FREE")) {
					((MainActivity) ct).gotoReaderScreen(getBookmarksList.get(position).getIss_id(), true, getBookmarksList.get(position).getPi());
				} else {
					((MainActivity) ct).gotoReaderScreen(getBookmarksList.get(position).getIss_id(), false, getBookmarksList.get(position).getPi());
				}
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with initDB in onCreate.
		db.close();
	}
}
