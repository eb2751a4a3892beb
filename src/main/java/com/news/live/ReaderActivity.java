/*
 * Shows the articles passed in the launching intent as pages of a ViewPager, with a sliding
 * gallery of thumbnails for jumping between them, and records how long each article stays on
 * screen. onCreate reads the intent extras, sizes the thumbnails from the screen, sets up the
 * image loader, database, preferences and reporting objects, then opens the pager at the tapped
 * page. Page swipes, gallery taps and the toggle buttons all work from currentDisplayPosition.
 * Each visit goes into three parallel lists; onPause sends one record per visit through the
 * kinesis object and empties them, and onResume starts a new visit.
 */
package com.news.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.talvarex.magzter.amazon.Kinesis;
import com.gardevo.atlasandroid.R;
import com.flurry.android.FlurryAgent;
import com.garvalix.db.DbHelper;
import com.garvalix.model.GetArticles;
import com.garvalix.utils.FlurryKey;
import com.garvalix.utils.FlurryLogEvent;
import com.garvalix.utils.Utility;
import com.garvalix.view.CustomFillToast;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class ReaderActivity extends Activity {

    public ViewPager myPager;
    private ReaderViewAdapter adapter;
    private ArrayList<GetArticles> articleArrayList;
    /**
     * noOfArticles is the size of the intent's list and is also the gallery's item count;
     * tappedPosition is the page the pager opens on.
     */
    private int noOfArticles = 0, tappedPosition = 0;
    private Gallery thumbnailGallery;
    private String baseFilePath = "", viewFormat = "", feedId = "";
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Set to its new value as soon as a toggle starts, before the slide animation ends, so a
     * second tap reverses the state just set.
     */
    private boolean thumbVisible = false;
    /**
     * currentDisplayPosition is the index of the page on screen; the gallery, onResume and
     * onDestroy read it.
     */
    private int currentDisplayPosition, currentPosition;
    private ImageView  backButton;
    private Button articleDisplayButton;
    private LinearLayout arctileViewSwitcher;
    private LinearLayout button_colour;
    /**
     * Thumbnail sizes are computed once in onCreate and applied only to newly inflated gallery
     * views.
     */
    private int screenOrientation,thumbHeight,thumbWidth;
    private CustomFillToast internetToast;
    private ImageAdapter thumbNailGalleryAdapter;
    private DbHelper db;

    /**
     * These three lists run in parallel: entry i of each describes the same visit (article URL,
     * seconds spent, start time in epoch seconds), so they must always be added to in step.
     */
    private ArrayList<String> articleIdForKinesis = new ArrayList<String>();
    private ArrayList<String> durationArrayForKinesis = new ArrayList<String>();
    private ArrayList<String> dateTimeArrayForKinesis = new ArrayList<String>();
    /**
     * startTime holds the formatted start of the current visit; getDuration parses it back.
     */
    private String startTime,userId,articleId= "",device,os,age,gender,country;
    private View tapView;
    private Kinesis kinesis;
    private Utility.SharedPreferenceUtility sharePref;
    /**
     * Whole-number screen diagonal in inches; it picks the device label and the thumbnail text
     * size.
     */
    private float screenInches ;
    private int screenHeight,screenWidth;
    private String isNewsstand = "1";
    private String FLURRY_API_KEY = FlurryKey.getFlurryKey();
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        setContentView(R.layout.reader_activity_xml);
        DisplayMetrics displayMetri = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetri);
        // Diagonal in inches by Pythagoras on pixels over dots per inch; e.g. 1080x1920 at 480 dpi
        // gives sqrt(2.25² + 4²) ≈ 4.59, rounded to 5, so the device counts as Mobile.
        double x = Math.pow(displayMetri.widthPixels / displayMetri.xdpi, 2);
        double y = Math.pow(displayMetri.heightPixels / displayMetri.ydpi, 2);
        screenHeight = displayMetri.heightPixels;
        screenWidth = displayMetri.widthPixels;
        double screen_InchingCalculation = Math.sqrt(x + y);
        screenInches = Math.round(screen_InchingCalculation);
        internetToast = new CustomFillToast(this, getResources().getColor(R.color.toast_internet), R.drawable.caution, CustomFillToast.DURATION_4000);
        screenOrientation = getResources().getConfiguration().orientation;
        // The landscape branch swaps the axes so sizes match portrait: 1080x1920 portrait gives
        // 480 high by 360 wide, and 1920x1080 landscape gives 1920/4 = 480 by 1080/3 = 360 as
        // well.
        if (screenOrientation  == Configuration.ORIENTATION_PORTRAIT){
            thumbHeight = screenHeight / 4;
            thumbWidth = screenWidth / 3;
        }
        else{
            thumbHeight = screenWidth / 4;
            thumbWidth = screenHeight / 3;
        }

        // The extra keys must match what the launching code puts; the list must be present and
        // non-empty, since its size and the tapped entry are read without checks.
        articleArrayList = (ArrayList<GetArticles>) getIntent().getSerializableExtra("Artilces");
        tappedPosition = getIntent().getIntExtra("tapPosition", 0);
        viewFormat = getIntent().getStringExtra("Format");
        feedId = getIntent().getStringExtra("feedId");
        baseFilePath = getIntent().getStringExtra("basePath");
        noOfArticles = articleArrayList.size();
        arctileViewSwitcher = (LinearLayout) findViewById(R.id.bottomLayout);
        thumbnailGallery = (Gallery) findViewById(R.id.gallery_thumbnails);
        // The gallery is exactly one thumbnail high, and its height is also the distance the
        // bottom panel slides.
        thumbnailGallery.getLayoutParams().height=thumbHeight;
        thumbNailGalleryAdapter = new ImageAdapter(ReaderActivity.this);
        thumbnailGallery.setAdapter(thumbNailGalleryAdapter);
        button_colour = (LinearLayout) findViewById(R.id.button_colour);
        articleDisplayButton = (Button) findViewById(R.id.displayArticleButton);
        mImageLoader =  ImageLoader.getInstance();
        // The shared loader takes this configuration only if nothing initialised it before.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY).diskCache(new UnlimitedDiskCache(new File(baseFilePath))).denyCacheImageMultipleSizesInMemory().build();
        mImageLoader.init(config);
        // One placeholder covers loading, a missing URL and a failed load; images are cached on
        // disk under baseFilePath only, not in memory.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.livedefaultnew).showImageForEmptyUri(R.drawable.livedefaultnew).showImageOnFail(R.drawable.livedefaultnew).cacheInMemory(false).cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        db = new DbHelper(this);
        db.open();
        sharePref = Utility.SharedPreferenceUtility.getInstance(this);
        kinesis = new Kinesis(ReaderActivity.this);
        // Missing or empty user IDs are reported as "0", as are gender and age.
        userId = db.getUserDetails().getUserID();
        if(userId== null || userId.isEmpty()){
            userId="0";
        }
        gender = "0";
        age="0";
        country = sharePref.getString("country_code");
        // Diagonals up to 6 inches report as Mobile, larger ones as Tablet.
        if(screenInches<=6){
            device = "Mobile";
        }else{
            device = "Tablet";
        }
        os = "Android";
        tapView = findViewById(R.id.semiTransparentView);
        backButton =(ImageView)findViewById(R.id.backbtn_reader);

        adapter = new ReaderViewAdapter(this, noOfArticles, articleArrayList, viewFormat, feedId);
        myPager = (ViewPager) findViewById(R.id.viewpager);
        myPager.setAdapter(adapter);
        // The first page is set before the listener exists, so it fires no onPageSelected; the
        // first visit is recorded by hand below.
        myPager.setCurrentItem(tappedPosition);
        // The same pattern is used here, in getDuration and in onResume, so times formatted in one
        // place parse in the others.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d  HH:mm:ss.SSS");
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // The duration is added before the new article ID, closing the previous visit so
                // that index i still lines up across all three lists.
                durationArrayForKinesis.add(getDuration());
                articleId =articleArrayList.get(position).getURL();
                articleIdForKinesis.add(articleId);
                dateTimeArrayForKinesis.add(""+System.currentTimeMillis() / 1000L);
                currentDisplayPosition = position;
                if (thumbVisible) {
                    // Keeps the visible gallery's selection on the page just swiped to.
                    thumbnailGallery.setSelection(currentDisplayPosition);
                }
                startTime = sdf.format(new Date());

            }

            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        currentDisplayPosition = tappedPosition;
        onClicks();
        // Opens the first visit at the tapped page, the one the page listener never reports.
        articleId = articleArrayList.get(tappedPosition).getURL();
        articleIdForKinesis.add(articleId);
        startTime = sdf.format(new Date());
        dateTimeArrayForKinesis.add(""+System.currentTimeMillis() / 1000L);
        // The session is opened only long enough to log one event naming the feed and the opening
        // article.
        FlurryAgent.onStartSession(this, FLURRY_API_KEY);
        FlurryLogEvent flurry = new FlurryLogEvent(ReaderActivity.this);
        flurry.flurryMagazineLive(feedId, articleId);

        FlurryAgent.onEndSession(this);
    }

    public void displayToast() {
        internetToast.show(getResources().getString(R.string.please_check_your_internet));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For the video format the page at the current position, if it exists, is switched to a
        // blank page before the list is cleared.
        if ((viewFormat.equalsIgnoreCase("video")) && adapter.detailArticleWebArray.get(currentDisplayPosition)!= null) {
            adapter.detailArticleWebArray.get(currentDisplayPosition).loadUrl("about:blank");
        }
        adapter.detailArticleWebArray.clear();
        db.close();

    }

    private void onClicks() {


        articleDisplayButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                showOrHideButtons();
            }
        });

        button_colour.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                showOrHideButtons();
            }
        });
        tapView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                showOrHideButtons();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        thumbnailGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Moving the pager fires onPageSelected, which records the visit and updates
                // currentDisplayPosition.
                myPager.setCurrentItem(position);
            }
        });
    }


    private void showOrHideButtons() {
        if (thumbVisible) {
            thumbVisible = false;
            // Hiding slides the panel down by the gallery height and hides the gallery and tap
            // overlay only when the slide ends.
            Animation anim = new TranslateAnimation(0, 0, 0,thumbnailGallery.getHeight());
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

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
            // Showing makes the gallery and overlay visible at the start, then slides the panel up
            // from one gallery height below.
            Animation anim = new TranslateAnimation(0, 0,thumbnailGallery.getHeight(), 0);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    thumbnailGallery.setSelection(currentDisplayPosition);
                    articleDisplayButton.setBackgroundResource(R.drawable.down);
                    thumbnailGallery.setVisibility(View.VISIBLE);
                    tapView.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
            arctileViewSwitcher.startAnimation(anim);

        }
    }

    class ImageAdapter extends BaseAdapter {
        ViewHolder holder;
        private Context mContext;
        public LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            // Reads the activity's count, so the gallery has one item per article.
            return noOfArticles;
        }

        public Object getItem(int arg0) {
            // The position itself serves as both item and ID; getView reads the article list
            // directly.
            return arg0;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                // Sizes are set only when a new view is inflated; a recycled view keeps its
                // holder in its tag.
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.readeractivity_thumbnail, null);
                view.setTag(holder);
                holder.thumb_layout = (LinearLayout) view.findViewById(R.id.layout_thumnail_gallery);
                holder.thumb_layout.setLayoutParams(new Gallery.LayoutParams(thumbWidth, thumbHeight));
                holder.thumb_image = (ImageView) view.findViewById(R.id.thumb_image);
                holder.thumb_image.getLayoutParams().width = thumbWidth;
                // The image takes 60% of the thumbnail height and the title the remaining 40%;
                // with a height of 480 that is 288 and 192.
                holder.thumb_image.getLayoutParams().height = (int) (thumbHeight * 0.6);

                holder.thumb_Description=(TextView)view.findViewById(R.id.thumb_description);
                holder.thumb_Description.setGravity(Gravity.CENTER);
                holder.thumb_Description.getLayoutParams().width=thumbWidth;
                holder.thumb_Description.getLayoutParams().height=(int)(thumbHeight*0.4);
                holder.thumb_Description.setEllipsize(TextUtils.TruncateAt.END);
                if(screenInches>6) {
                    // Larger text for screens over 6 inches, matching the Tablet label.
                    holder.thumb_Description.setTextSize(15);
                }
                else {
                    holder.thumb_Description.setTextSize(13);
                }
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Title and image are set on every call, in the holder of the view being returned.
            holder.thumb_Description.setText(Html.fromHtml(articleArrayList.get(position).getTitle()));
            // Loads asynchronously through the shared loader, showing the placeholder until the
            // thumbnail arrives.
            mImageLoader.displayImage(articleArrayList.get(position).getThumb(), holder.thumb_image, mOptions);

            return view;

        }

        public class ViewHolder {
            private ImageView thumb_image;
            private TextView thumb_Description;
            private LinearLayout thumb_layout;

        }

    }
    // Seconds elapsed since startTime, rounded to two decimals.
    public String getDuration() {
        Date d1 = null;
        Date d2 = null;
        // Formatting now and parsing both strings with one pattern keeps millisecond precision;
        // e.g. a start of 10:00:00.000 and a now of 10:00:12.345 differ by 12345 ms, or 12.345
        // seconds before rounding.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d  HH:mm:ss.SSS");
        final String currentDateandTime = sdf.format(new Date());
        try {
            d1 = sdf.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            d2 = sdf.parse(currentDateandTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(MuPDFActivity.DecimalUtils.round((float) (d2.getTime()-d1.getTime())/1000, 2));
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Closes the visit on screen so there are as many durations as article IDs before sending.
        durationArrayForKinesis.add(getDuration());
        for(int i=0;i<articleIdForKinesis.size();i++){
            // One record per visit, combining its entries from the parallel lists with the fixed
            // user, device and feed details.
            kinesis.putArticle(articleIdForKinesis.get(i),userId,feedId,durationArrayForKinesis.get(i),device,os,dateTimeArrayForKinesis.get(i),country,gender,age,isNewsstand);
        }
        // Sent visits are dropped; onResume starts a new one for the article on screen.
        articleIdForKinesis.clear();
        durationArrayForKinesis.clear();
        dateTimeArrayForKinesis.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are empty only after onPause has sent them; on first start onCreate has
        // already opened a visit, so none is added twice.
        if (articleIdForKinesis.isEmpty()) {
            articleIdForKinesis.add(articleArrayList.get(currentDisplayPosition).getURL());
            dateTimeArrayForKinesis.add(""+System.currentTimeMillis() / 1000L);
            startTime = new SimpleDateFormat("yyyy-MM-d  HH:mm:ss.SSS").format(new Date());
        }


    }
}
