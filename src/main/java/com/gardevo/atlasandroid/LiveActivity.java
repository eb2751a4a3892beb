/*
 * Shows a pull-to-refresh grid of article thumbnails for one feed, grouped under two levels of
 * category tabs. onCreate builds the feed URLs from the FeedId extra, sizes the grid and starts a
 * category download. When that download finishes, the tabs are filled, their listener is installed
 * and the first category's articles are loaded. Tab taps and pull-to-refresh call getArticles
 * again with the selected category ID; categories already fetched in this session are read from
 * the local database unless a refresh asks for the network. Tapping a thumbnail opens a reader or
 * photo gallery screen with the whole current article list and the tapped position.
 */
package com.gardevo.atlasandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.news.live.GetJSONString;
import com.news.live.PhotoGalleryActivity;
import com.news.live.ReaderActivity;
import com.news.live.parser.ArticlesParser;
import com.news.live.parser.CategoriesParser;
import com.news.live.widgets.OnTabClickListener;
import com.news.live.widgets.PullRefreshContainerView;
import com.news.live.widgets.TwoLayeredTabView;
import com.garvalix.db.DbHelper;
import com.garvalix.model.GetArticles;
import com.garvalix.model.GetCategoriesFeed;
import com.garvalix.model.GetSubCategories;
import com.garvalix.utils.FlurryKey;
import com.garvalix.utils.FlurryLogEvent;
import com.garvalix.view.CustomFillToast;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

public class LiveActivity extends Activity{

	private DisplayMetrics displayMetrics;
	/**
	 * Grid geometry shared by onCreate, configChange and the adapter; rowWidth and rowHeight size
	 * each cell and the views inside it.
	 */
	private int screenWidth,screenHeight,rowWidth,rowHeight,screenOrientation,noOfColumns;
	private AbsListView.LayoutParams mGridRowParams;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private TextView mRefreshHeader,btnMagazine;
	private ArticleGridAdapter mArticleAdapter;
	private GridView articlesGrid;
	private PullRefreshContainerView mContainerView;
	private TwoLayeredTabView categoriesTab;
	/**
	 * Both start as the same feed root, and onCreate appends the feed ID: baseURL becomes the
	 * folder for per-category article files, and categoryURL becomes that folder's category.json.
	 */
	private String baseURL = "http://newsfeeds.example/magazine/",
			categoryURL="http://newsfeeds.example/magazine/",screenType;
	private ArrayList<GetArticles> articlesArrayList = new ArrayList<GetArticles>();
	private ArrayList<GetCategoriesFeed> categoryArrayList = new ArrayList<GetCategoriesFeed>();
	private DbHelper db;
	private CustomFillToast internetToast;
	/**
	 * Category IDs whose articles were downloaded and stored in the database during this
	 * activity's life; getArticles reads these from the database unless a refresh is requested.
	 */
	private ArrayList<String> fecthedArray=new ArrayList<String>();
	private String feedId="";
	private LinearLayout mBtnLiveBack;
	private boolean isMobile = false;
	private String baseFilePath="";
	/**
	 * ID of the category or subcategory being shown; it is set by tab taps and by the first
	 * category, and pull-to-refresh reuses it.
	 */
	private String categoryID="1";
	/**
	 * Set when a pull-to-refresh starts a load, and cleared by that load's onPreExecute.
	 */
	private boolean mLoadingProgressBar=false;
	private String FLURRY_API_KEY = FlurryKey.getFlurryKey();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.india_today_live);
		screenType=getResources().getString(R.string.screen_type);
		db = new DbHelper(this);
		db.open();

		feedId = getIntent().getStringExtra("FeedId");
		// Per-category article files are later fetched as baseURL + categoryID + ".json".
		baseURL=baseURL+feedId+"/";
		categoryURL=categoryURL+feedId+"/category.json";
		// A screen_type resource of "1" marks a phone layout; any other value uses the tablet
		// column counts.
		if(screenType.equals("1")){
			isMobile = true;
		}

		mImageLoader = ImageLoader.getInstance();
		// Three loader threads and an unbounded disk cache; the display options below turn memory
		// caching off, so repeated images are read back from disk.
		mImageLoader.init(
				new ImageLoaderConfiguration.Builder(this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY)
						.diskCache(new UnlimitedDiskCache(new File(baseFilePath)))
						.denyCacheImageMultipleSizesInMemory().build());

		// The same placeholder drawable is shown while loading, for an empty URI and on failure.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.livedefaultnew/*loading*/)
				.showImageForEmptyUri(R.drawable.livedefaultnew/*default*/)
				.showImageOnFail(R.drawable.livedefaultnew/*error*/)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		// Removes a 1% margin on each side; on a 1080 px wide screen each 1% is (int)10.8 = 10,
		// which leaves 1060.
		screenWidth = screenWidth - (int)(screenWidth * 0.01) - (int)(screenWidth * 0.01); //left and right padding
		screenHeight = displayMetrics.heightPixels;

		screenOrientation = getResources().getConfiguration().orientation ;
		// Tablets get 3 columns in portrait and 4 in landscape, phones get 2 and 3; configChange
		// repeats this choice.
		if(!isMobile){
			if(screenOrientation==Configuration.ORIENTATION_PORTRAIT){
				noOfColumns=3;
			}else {
				noOfColumns=4;
			}
		}else {
			if(screenOrientation==Configuration.ORIENTATION_PORTRAIT){
				noOfColumns=2;
			}else {
				noOfColumns=3;
			}
		}

		mArticleAdapter=new ArticleGridAdapter();
		rowWidth = screenWidth/noOfColumns;
		// Cells are one sixth taller than wide: a 1060 px width over 2 columns gives rowWidth 530
		// and rowHeight 530 + 88 = 618.
		rowHeight = rowWidth+(rowWidth/6);

		mRefreshHeader=new TextView(LiveActivity.this);
		mRefreshHeader.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setText("Pull to refresh...");

		mContainerView=(PullRefreshContainerView) findViewById(R.id.pullView);
		mContainerView.setRefreshHeader(mRefreshHeader);
		pullRefreshFunctionality();

		btnMagazine = (TextView)findViewById(R.id.btnMagazine);
		mBtnLiveBack=(LinearLayout)findViewById(R.id.mBtnLiveBack);
		categoriesTab=(TwoLayeredTabView)findViewById(R.id.categories_tabView);

		articlesGrid=mContainerView.getList();
		articlesGrid.setAdapter(mArticleAdapter);
		// Spacing is taken from the padded width, so 1060 gives 10 px between columns and
		// (int)15.9 = 15 px between rows.
		articlesGrid.setHorizontalSpacing((int)(screenWidth*0.01)); // outer spacing between Grid Columns
		articlesGrid.setVerticalSpacing((int)(screenWidth*0.015)); // outer spacing between Grid Rows
		articlesGrid.setNumColumns(noOfColumns);
		// Each cell is 20 px narrower than its column share, so 530 becomes 510 wide by 618 high;
		// getView applies this only when it inflates a new cell.
		mGridRowParams = new AbsListView.LayoutParams(rowWidth-20, rowHeight);
		
		internetToast = new CustomFillToast(this,getResources().getColor(R.color.toast_internet),R.drawable.caution,CustomFillToast.DURATION_4000);

		// The list is created empty with the activity, so categories are downloaded on every
		// create.
		if(categoryArrayList.size()==0)
			getCatagories();

		onClick();
	}

	@SuppressLint("NewApi")
	public void configChange(Configuration newConfig){
		// Reads the current orientation and size from the resources rather than from newConfig,
		// then redoes the column and cell sizing.
		screenOrientation = getResources().getConfiguration().orientation ;
		displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		if(!isMobile){
			if(screenOrientation==Configuration.ORIENTATION_PORTRAIT){
				noOfColumns=3;
			}else {
				noOfColumns=4;
			}
		}else {
			if(screenOrientation==Configuration.ORIENTATION_PORTRAIT){
				noOfColumns=2;
			}else {
				noOfColumns=3;
			}
		}
		rowWidth = screenWidth/noOfColumns;
		rowHeight = rowWidth+(rowWidth/6);
		mGridRowParams = new AbsListView.LayoutParams(rowWidth-20, rowHeight);
		articlesGrid.setNumColumns(noOfColumns);
		// Setting the adapter again makes the grid rebuild its cells; this is needed because
		// getView sizes a cell only when it first inflates it.
		articlesGrid.setAdapter(mArticleAdapter);
	}

	/**
	 *  To download and parse Articles Json as an Async task
	 */
	private void getArticles(final String articleURL,final String pullRefresh) {
		// params[0] is the article URL, and params[1] is "1" for a pull-to-refresh or "0"
		// otherwise.
		new AsyncTask<String, Void, Void>() {
			ProgressDialog progressDialog;
			// Each load fills its own list; the grid's list is replaced on the UI thread.
			ArrayList<GetArticles> loaded = new ArrayList<GetArticles>();
			@Override
			protected void onPreExecute() {
				try {
					progressDialog = ProgressDialog.show(LiveActivity.this, "",getString(R.string.please_wait), false);
					progressDialog.setIndeterminate(true);
					// After a pull-to-refresh the dialog is shown again, and the flag is cleared
					// so that later loads do not repeat this.
					if(mLoadingProgressBar) {
						mLoadingProgressBar=false;
						progressDialog.show();
					}
				} catch (Exception e) { e.printStackTrace(); }
			};
			protected Void doInBackground(String... params) {
				// A category already fetched in this session is read from the database, unless
				// this is a refresh, which always downloads.
				if(fecthedArray.contains(categoryID) && params[1].equalsIgnoreCase("0")) {
					loaded = db.getArticles(categoryID); // get db if we alredy have data.
				}else {
					GetJSONString jString = new GetJSONString();
					String jResponse = jString.makeServiceCall(params[0]);
					ArticlesParser aParser = new ArticlesParser();
					aParser.parser(jResponse,loaded);
					/*
					 * Cache freshly downloaded articles in the db,
					 * otherwise fall back to the cached ones
					 */
					if(loaded.size() > 0){
						// The ID is recorded only after a non-empty download, so a failed first
						// fetch goes back to the network on later taps.
						fecthedArray.add(categoryID);
						// Replaces rather than appends, because insertArticlesDB first deletes
						// this category's stored rows.
						insertArticlesDB(categoryID, loaded);
					} else {
						loaded = db.getArticles(categoryID);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The adapter reads articlesArrayList directly, so the new list becomes visible
				// only after this swap and notifyDataSetChanged.
				articlesArrayList = loaded;
				mArticleAdapter.notifyDataSetChanged();
				// Scrolls back to the first thumbnail so a new category starts from the top.
				articlesGrid.smoothScrollToPosition(0);
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute(articleURL,pullRefresh);
	}

	/**
	 *  To download and parse Category Json as an Async task
	 */
	private void getCatagories(){
		// The parser fills categoryArrayList in place; if nothing parses, a toast is raised and
		// the stored categories are loaded instead.
		new AsyncTask<String, Void, Void>() {
			ProgressDialog progressDialog;
			@Override
			protected void onPreExecute() {
				try {
					progressDialog= ProgressDialog.show(LiveActivity.this, "", "Please wait ...", false);
					progressDialog.setIndeterminate(true);
				} catch (Exception e) { e.printStackTrace(); }
			};
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
				internetToast.show(getResources().getString(R.string.please_check_your_internet));
			}
			@Override
			protected Void doInBackground(String... params) {
				GetJSONString jString = new GetJSONString();
				String jResponse = jString.makeServiceCall(params[0]);
				CategoriesParser mCategoryParser = new CategoriesParser();
				mCategoryParser.parser(jResponse,categoryArrayList);
				if(categoryArrayList.size()>0){
					// A non-empty download replaces every stored category, so the database keeps
					// the last good list.
					insertCategoryDB();
				} else {
					publishProgress();
					categoryArrayList = db.getCategories();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) { e.printStackTrace(); }
				// With no categories from either the network or the database, no tabs are built
				// and no articles are requested.
				if(categoryArrayList.size()>0){
					String[] mainTabs = new String[categoryArrayList.size()];
					String[] childTabsName;
					// Holds child tab names keyed by main tab index, and a category without
					// subcategories gets an empty array. For example, categories A (no subs) and B
					// (subs x, y) give mainTabs [A, B] and childTabs {0: [], 1: [x, y]}.
					SparseArray<String[]> childTabs = new SparseArray<String[]>();
					for (int i = 0; i < categoryArrayList.size(); i++){
						mainTabs[i] = categoryArrayList.get(i).getCategoryName();
						if(categoryArrayList.get(i).getSubCategoryArray().size() >0){
							childTabsName = new String[categoryArrayList.get(i).getSubCategoryArray().size()];
							for (int z = 0; z < categoryArrayList.get(i).getSubCategoryArray().size(); z++) {
								childTabsName[z] = categoryArrayList.get(i).getSubCategoryArray().get(z).getName();
							}
						} else{
							childTabsName = new String[0];
						}
						childTabs.put(i, childTabsName);
					}
					categoriesTab.setTabs(mainTabs, childTabs);
					// The tap listener is installed only once the tabs exist, because it indexes
					// categoryArrayList by the tapped main tab.
					onClicks();
					/**
					 * Get First Article Json for First Category by default
					 */
					categoryID = categoryArrayList.get(0).getCategoryId(); // setting default category ID
					// Starts with the first category's own ID, even when that category has
					// subcategories.
					getArticles(baseURL+categoryID+".json","0");
				}
			}
		}.execute(categoryURL);
	}

	/**
	 *  To insert Categories into the Database
	 */
	private void insertCategoryDB(){
		// Clears all stored categories first, so the table matches the freshly parsed list.
		db.deleteCategory();
		for(int z=0;z<categoryArrayList.size();z++){
			db.insertCategory(categoryArrayList.get(z));
		}
	}
	
	/**
	 *  To insert Articles into the Database
	 */
	private void insertArticlesDB(String category_ID, ArrayList<GetArticles> articles){
		// Only this category's rows are deleted, so the cached articles of other categories stay.
		db.deleteArticles(category_ID);
		for(int i=0;i<articles.size();i++){
			db.insertArticles(category_ID,articles.get(i));
		}
	}
	
	/**
	 *  To determine what should happen when tapped which tab or subtab
	 */
	private void onClicks(){
		categoriesTab.setOnTabClickListener(new OnTabClickListener() {
			@Override

			public void onTabClicked(int mainTab, int childTab) {
				/**
				 * Check the SubCategories is there or not ? go for subCategory 
				 * else categoryFeed call
				 **/
				if(childTab == -1 && categoryArrayList.get(mainTab).getSubCategoryArray().size() == 0){
					articlesArrayList.clear(); 
					categoryID = categoryArrayList.get(mainTab).getCategoryId(); //setting new Category ID 
					getArticles(baseURL+categoryID+".json","0");
				} else {
					articlesArrayList.clear();
					categoryID = categoryArrayList.get(mainTab).getSubCategoryArray().get(childTab).getId(); // setting new SubCategory  ID
					getArticles(baseURL+categoryID+".json","0");
				}

				//Flurry event
				FlurryAgent.onStartSession(LiveActivity.this, FLURRY_API_KEY);
				FlurryLogEvent flurryLogEvent=new FlurryLogEvent(LiveActivity.this);
				flurryLogEvent.flurryCategoryTapped(categoryID, categoryArrayList.get(mainTab).getCategoryName());
				FlurryAgent.onEndSession(LiveActivity.this);
			}
		});
	}
	
	/**
	 *  To goto Detailed page when tap on news thumbnail
	 */
	private void gotoDetailedArticlePage(int position){
		
		// The article's format, matched ignoring case, picks the screen: "news" and "video" open
		// ReaderActivity with that Format and the feed ID, "photo" opens PhotoGalleryActivity, and
		// any other format does nothing.
		if(articlesArrayList.get(position).getFormat().equalsIgnoreCase("news")) {
			Intent readerIntent=new Intent(LiveActivity.this,ReaderActivity.class);
			// The whole current list travels with the tap position; the key "Artilces" must be
			// read with exactly this spelling.
			readerIntent.putExtra("Artilces",articlesArrayList);
			readerIntent.putExtra("tapPosition",position);
			readerIntent.putExtra("Format","news");
			readerIntent.putExtra("feedId",feedId);
			readerIntent.putExtra("basePath",baseFilePath);
			// If the target activity already runs in this task, CLEAR_TOP finishes the activities
			// above it and reuses it.
			readerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(readerIntent);
		} else if(articlesArrayList.get(position).getFormat().equalsIgnoreCase("photo")){
			Intent readerIntent=new Intent(LiveActivity.this,PhotoGalleryActivity.class);
			readerIntent.putExtra("Artilces",articlesArrayList);
			readerIntent.putExtra("tapPosition",position);
			readerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			readerIntent.putExtra("basePath",baseFilePath);
			startActivity(readerIntent);
		}else if(articlesArrayList.get(position).getFormat().equalsIgnoreCase("video")){
			Intent readerIntent=new Intent(LiveActivity.this,ReaderActivity.class);
			readerIntent.putExtra("Artilces",articlesArrayList);
			readerIntent.putExtra("tapPosition",position);
			readerIntent.putExtra("feedId",feedId);
			readerIntent.putExtra("basePath",baseFilePath);
			readerIntent.putExtra("Format","video");
			readerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(readerIntent);
		}
	}

	/**
	 *  Pull to refresh features  implementation
	 */
	private void pullRefreshFunctionality() {
		mContainerView.setOnChangeStateListener(new PullRefreshContainerView.OnChangeStateListener() {
			@Override
			public void onChangeState(PullRefreshContainerView pulltoRefreshBing, int state) {
				// States 1 to 3 come from PullRefreshContainerView: idle, pulled far enough to
				// refresh, and released.
				switch (state) {
				case 1: // normal
					mRefreshHeader.setText("Pull to refresh...");
					break;
				case 2: // will refresh
					mRefreshHeader.setText("Release to refresh...");
					break;
				case 3: // refreshing
					mRefreshHeader.setText("Loading...");

					mLoadingProgressBar=true;
					// The pull header is retracted at once, and the progress dialog opened by
					// getArticles shows the load from then on.
					mContainerView.completeRefresh();
					// "1" marks a refresh, so getArticles skips the database copy and downloads
					// again.
					getArticles(baseURL+categoryID+".json","1");
					break;
				default:
					break;
				}

			}
		});

	}

	/**
	 * Both the magazine button and the back layout simply close this screen.
	 */
	private void onClick() {
		btnMagazine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mBtnLiveBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	//Orientation Change
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the columns and cell sizes for the new orientation before handing the change
		// to Activity.
		configChange(newConfig);
		super.onConfigurationChanged(newConfig);
	}
	/**
	 *  Grid Adapter
	 */
	class ArticleGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ArticleGridAdapter() {
			mInflater = LayoutInflater.from(LiveActivity.this);
		}

		@Override
		public int getCount() {
			return articlesArrayList.size() > 0 ? articlesArrayList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getView reads articles from articlesArrayList by position and does not go through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			ViewHolder holder;
			// Sizes are applied only to a newly inflated cell; recycled cells keep their sizes,
			// which is why configChange resets the adapter.
			if(convertView== null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.article_thumb, null);
				holder.thumbLayout=(LinearLayout) convertView.findViewById(R.id.article_thumb_layout);
				holder.thumbLayout.setLayoutParams(mGridRowParams);
				holder.thumbInnerLayout=(LinearLayout) convertView.findViewById(R.id.article_thumb_innerLayout);
				// Inner padding is 10% of the width and 5% of the height on each side, so a
				// 530x618 cell gets 53 px and (int)30.9 = 30 px.
				holder.thumbInnerLayout.setPadding((int)(rowWidth*0.10), (int)(rowHeight*0.05), (int)(rowWidth*0.10), (int)(rowHeight*0.05));
				holder.thumbImageView=(ImageView) convertView.findViewById(R.id.article_thumb_imageview);
				// Image width is 80% of rowWidth, 424 for 530; its height is 60% of 80% of
				// rowHeight, so 618 gives (int)296.64 = 296.
				holder.thumbImageView.getLayoutParams().width=(int) ((rowWidth)-(rowWidth*0.20));
				holder.thumbImageView.getLayoutParams().height=(int) (((rowHeight)-(rowHeight*0.20))*0.6);
				holder.thumbArticleDescription=(TextView) convertView.findViewById(R.id.article_description);
				holder.thumbArticleTitle=(TextView) convertView.findViewById(R.id.article_title);
				holder.thumbArticleTitle.setWidth((int) ((rowWidth)-(rowWidth*0.20)));
				holder.thumbArticleTitle.setGravity(Gravity.TOP);
				holder.thumbArticleTitle.setPadding(3,5,3,5);
				holder.thumbArticleDescription.setWidth((int) ((rowWidth)-(rowWidth*0.20)));
				// The description takes 30% of the 80% height, which is (int)148.32 = 148 for a
				// row 618 px high.
				holder.thumbArticleDescription.setHeight((int) (((rowHeight)-(rowHeight*0.20))*0.3));
				holder.thumbArticleDescription.setGravity(Gravity.TOP);
				// Screen types "1" and "2" show two description lines, and any other type shows
				// three.
				if(screenType.equals("1") || screenType.equals("2")) {
					holder.thumbArticleDescription.setLines(2);
				} else {
					holder.thumbArticleDescription.setLines(3);
				}
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			//setting values and inflater
			try {
				// Title and description are rendered as HTML; if any of these calls throws, the
				// exception is logged and the cell is still returned.
				mImageLoader.displayImage(articlesArrayList.get(position).getThumb(), holder.thumbImageView, mOptions);
				holder.thumbArticleTitle.setText(Html.fromHtml(articlesArrayList.get(position).getTitle()));
				holder.thumbArticleDescription.setText(Html.fromHtml(articlesArrayList.get(position).getDesc()));
			} catch (Exception e) {e.printStackTrace();}

			// The listener is set again on every bind, so a recycled cell opens the article at its
			// current position.
			holder.thumbLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoDetailedArticlePage(position);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			LinearLayout thumbLayout,thumbInnerLayout;
			ImageView thumbImageView;
			TextView thumbArticleTitle,thumbArticleDescription,thumbArticleDate;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		db.close();
	}
}
