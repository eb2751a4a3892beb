/*
 * Runs the home screen for one fixed magazine: it opens the local database, loads price and
 * currency tables, syncs magazine records from DynamoDB, then chains banner, metadata and issue
 * requests that end in a tabbed ViewPager. Tab fragments are cached in fields so the download
 * receiver, onActivityResult and onRestart can push progress, purchase and login changes into
 * whichever tabs exist. Purchases use Google Play billing when it is set up, otherwise a web
 * payment screen; confirmed purchases are recorded on the server, then re-read from DynamoDB into
 * the database. Downloads go to DownloadService after an entitlement check.
 */
package com.gardevo.atlasandroid;

import adapters.PriceListAdapter;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.amazonaws.util.IOUtils;
import com.artifex.mupdf.MuPDFActivity;
import com.talvarex.magzter.amazon.DynamoDB;
import com.talvarex.magzter.amazon.Kinesis;
import com.talvarex.magzter.apis.ApiServices;
import com.talvarex.magzter.apis.MagzterService;
import com.talvarex.magzter.jncrypt.Security;
import com.example.fragment.ArticleListFragment;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Inventory;
import com.googleinappbilling.util.Purchase;
import com.garvalix.db.DbHelper;
import com.garvalix.model.Banners;
import com.garvalix.model.DownloadingList;
import com.garvalix.model.Forex;
import com.garvalix.model.Formats;
import com.garvalix.model.GetMagazineSeiSample;
import com.garvalix.model.GetSubscriptionDates;
import com.garvalix.model.IsIssuePurchased;
import com.garvalix.model.IssueVersion;
import com.garvalix.model.Issues;
import com.garvalix.model.MagazineMetaData;
import com.garvalix.model.Magazines;
import com.garvalix.model.PurchasedMagazine;
import com.garvalix.model.SubscribedMagazines;
import com.garvalix.model.User;
import com.garvalix.model.UserDetails;
import com.garvalix.model.getMagazineData;
import com.garvalix.utils.Constants;
import com.garvalix.utils.FlurryKey;
import com.garvalix.utils.FlurryLogEvent;
import com.garvalix.utils.MLog;
import com.garvalix.utils.MagzterApp;
import com.garvalix.utils.Utility;
import com.garvalix.utils.Values;
import com.garvalix.view.AdjustSizeScroll;
import com.garvalix.view.BannerViewNew;
import com.garvalix.view.CustomFillToast;
import com.garvalix.view.MHorizontalScroll;
import com.garvalix.view.MagzterTextViewFlamaSemicondensedBasic;
import com.garvalix.view.MagzterTextViewFlamaSemicondensedLight;
import com.garvalix.view.SingleLayeredIssueTabView;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives banner taps (forwarded to the issue tab) and subscription price taps (which start a
 * billing or web payment flow) from the views it hosts.
 */
public class MainActivity extends FragmentActivity implements BannerViewNew.OnItemBannerClickListener, PriceListAdapter.OnSubscribePriceClick {
    /**
     * Shared-preference key for the payment mode; the web payment paths write it and the
     * request-130 result branch reads it back when recording a subscription.
     */
    public static final String PAYMENT_MODE = "PAYMENT_MODE";
    /**
     * Shared-preference key read in the request-130 result branch and sent to the server with the
     * subscription record.
     */
    public static final String PAYPAL_PURCHASE_RESPONSE = "PAYPAL_PURCHASE_RESPONSE";
    /**
     * Fixed magazine id used by every database query, API call, analytics record and download
     * folder path in this class.
     */
    public static final String magazine_id = "2641";

    private LinearLayout mImg_Settings;
    private ProgressDialog mDialog, mProgressDialog;
    private SimpleDateFormat readSDF;
    /**
     * readDateTime is the formatted day stored with each on-device row; androidID is the device id
     * sent as the udid for guest login and for the entitlement check before a download.
     */
    private String dateTime, readDateTime = "", androidID = "";
    /**
     * Cached metadata rows; nearly all code reads only element 0, so code that runs after loading
     * assumes at least one row.
     */
    private ArrayList<getMagazineData> magMetaData = null;
    private ArrayList<Issues> issues = null, specialIssue = null;
    private ArrayList<Magazines> dynamoDbData = null;
    /**
     * downloadingArrayList and downloadingEditionId are parallel: index i of the id list names the
     * entry at index i of the full list, which deleteDownload relies on to find a download URL.
     */
    private ArrayList<DownloadingList> downloadingArrayList = new ArrayList<DownloadingList>();
    /**
     * This list object is handed to fragment constructors and is only ever cleared and refilled in
     * place, never reassigned, so every holder of the reference sees the same ids.
     */
    private ArrayList<String> downloadingEditionId = new ArrayList<String>();
    /**
     * Fragment instances stay null until the pager first asks for their tab; every notification
     * path checks for null before calling them.
     */
    private IssueDetails issueDetails = null;
    private SpecialIssueView specialIssueView = null;
    private PurchaseView purchaseView = null;
    private OtherMagazines otherMagazines = null;
    private BookmarksFragment bookmarksFragment = null;
    private OnMyDeviceFragment onMyDeviceFragment = null;
    int width, height;
    final Context context = this;
    private DbHelper db;
    private UserDetails userDetails;
    Dialog dialog, dialogSub;
    private ViewPager mPager;
    private SingleLayeredIssueTabView issueTabView;
    private ViewPagerAdapter pagerAdapter;
    private Values valuesObj;
    private DisplayMetrics displayMetrics;
    private Kinesis kinesis;
    private String uid, gender, age, device, os, country, screenType;
    private Utility.SharedPreferenceUtility sharePref;
    private Dialog paymentDialog;
    /**
     * Numeric copy of the price list, sorted ascending; the lists it came from keep resource
     * order.
     */
    private double[] arrDouble;
    /**
     * Raw resource arrays whose entries may each hold several comma-separated values; createDB
     * flattens them into the identifier, price, code and sign lists.
     */
    private String[] identifierArray, priceArray, currCodeArray, currSignArray;
    private String currencyCodes, currencySymbol, forexDcr, forexPrice;
    final private int GOOGLE_REQUEST_CODE = 10001;
    /**
     * Equals Activity.RESULT_OK, so the Google branch of onActivityResult runs only for a
     * completed billing flow.
     */
    final private int GOOGLE_RESULT_CODE = -1;
    public String editionPrice;
    private HorizontalScrollView mHorizontalSingleLayerScrollView;
    MHorizontalScroll mHScrollView;
    private MagzterTextViewFlamaSemicondensedBasic mMagzterTextView;

    /**
     * Edition id of the single issue being bought through billing; set by inappSingleIssue and
     * sent to the server by checkGoogleInAppPurchase.
     */
    private String singleIssuePurcahseEditionId = "0";
    private LinearLayout failureLayout;
    private MagzterTextViewFlamaSemicondensedBasic mPowerByTextView;
    private int screenOrientation;
    private DynamoDB ddb = null;
    /**
     * Set by checkIssueVersion when the remote issue version is newer; the next successful
     * getMagIssue consumes it once to clear the issue table before inserting fresh rows.
     */
    private boolean hasToDeleteIssueTable = false;
    private boolean isLollipop = false;
    /**
     * Set when the user confirms deleting an issue that is still downloading; the receiver's
     * type-4 broadcast then deletes the files once and resets it.
     */
    private boolean hasToExecuteDeleteTask = false;
    /**
     * Consumed once by a successful getPublisherIssues to clear the publisher issue rows before
     * inserting.
     */
    private boolean hasToDeleteIssueTableForPublisher = false;
    protected List<Banners> mBannerList = new ArrayList<Banners>();
    public String subscrPrice = "";
    private int screenWidth = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, otherwise the window feature
        // request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenType = getString(R.string.screen_type);
        // Screen type "1" uses the compact layout locked to portrait; any other value uses the
        // full layout and follows the device orientation. The same value later makes writeKinesis
        // report "Mobile" instead of "Tablet".
        if (screenType.equals("1")) {
            setContentView(R.layout.url);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            setContentView(R.layout.activity_main);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isLollipop = true;
        }
        // Day, abbreviated month name and four-digit year; used only to stamp rows written to the
        // on-device table.
        readSDF = new SimpleDateFormat("dd-MMM-yyyy");
        mReceiver = new MyReceiver();
        filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver; handleIntent checks the action
        // again before reading extras.
        filter.addAction("com.talvarex.magzter");
        // Registered for the activity's whole life, so downloads are recorded while other screens are open.
        registerReceiver(mReceiver, filter);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        issueTabView = (SingleLayeredIssueTabView) findViewById(R.id.issue_tab_view);
        mHorizontalSingleLayerScrollView = (HorizontalScrollView) findViewById(R.id.hsv);
        mHorizontalSingleLayerScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        mHorizontalSingleLayerScrollView.setFadingEdgeLength(0);
        mImg_Settings = (LinearLayout) findViewById(R.id.img_Settings);
        failureLayout = (LinearLayout) findViewById(R.id.main_failure_layout);
        mImg_Live = (LinearLayout) findViewById(R.id.img_Live);
        mPowerByTextView = (MagzterTextViewFlamaSemicondensedBasic) findViewById(R.id.powered_by);
        mMagzterTextView = (MagzterTextViewFlamaSemicondensedBasic) findViewById(R.id.magzter_inc);
        // Main progress dialog shared by loading, download checks and deletion; showDialog and
        // dismissDialog make repeated calls harmless.
        mDialog = new ProgressDialog(this);
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        // Separate dialog for purchase verification, dismissed by the purchase refresh tasks or by
        // error callbacks.
        mProgressDialog = new ProgressDialog(this);
        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // One description dialog is built here and reused by every displayDescription call; its
        // views are looked up lazily there.
        mIssueDescriptionDialog = new Dialog(this);
        mIssueDescriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mIssueDescriptionDialog.setCanceledOnTouchOutside(true);
        mIssueDescriptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mIssueDescriptionDialog.setContentView(R.layout.issue_description);
        internetToast = new CustomFillToast(this, this.getResources().getColor(R.color.toast_internet), R.drawable.caution, CustomFillToast.DURATION_4000);
        valuesObj = Values.getInstance();
        sharePref = Utility.SharedPreferenceUtility.getInstance(this);
        kinesis = new Kinesis(context);
        // The progress dialog stays up until setViewPager, a failed purchase path or another
        // dismissal closes it.
        showDialog();
        // mHelper stays null when this is skipped, which makes onPriceClick fall back to the web
        // payment screen.
        if (FlurryKey.getStore().equals("Google") && Utility.checkPlayServices(this)) {
            googleInApp();
        }
        // createDB must run first: checkMag, fetchDB, getBanners and writeKinesis all read db and
        // userDetails that it sets.
        createDB();
        // Starts the asynchronous load chain; the UI is built only when that chain reaches
        // setViewPager.
        checkMag();
        writeKinesis();
    }

    /**
     * Wires click listeners on the header views and tab strip; setViewPager calls it once loading
     * is done, so handlers that read magMetaData.get(0) run only after metadata exists.
     */
    @SuppressLint("NewApi")
    private void onClick() {
        mImg_Settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityOptions and the Bundle-taking startActivityForResult exist from API 16,
                // so older devices start the screen without the scale-up animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    Bundle bd = options.toBundle();
                    Intent settings = new Intent(MainActivity.this, SettingsScreenNew.class);
                    startActivityForResult(settings, 111, bd);
                } else {
                    Intent settings = new Intent(MainActivity.this, SettingsScreenNew.class);
                    startActivityForResult(settings, 111);
                }
            }
        });

        mPowerByTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both credit labels do the same thing: open the other app if installed or its
                // store page; the boolean result is not used here.
                isPackageInstalled(MainActivity.this);
            }
        });

        mMagzterTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isPackageInstalled(MainActivity.this);
            }
        });

        issueTabView.setOnTabClickListener(new SingleLayeredIssueTabView.OnTabClickListener() {

            @Override
            public void onTabClicked(int mainTab) {
                mPager.setCurrentItem(mainTab);
                // Tabs 0 and 1 scroll the strip to the start, tabs 4 to 6 scroll to the far end
                // (smoothScrollTo clamps the requested x to the real scroll range), and tabs 2 and
                // 3 scroll by the width of that tab's own label view. For a tab 2 label 120 px
                // wide, the strip scrolls to x = 120.
                if (mainTab > 0) {
                    if (mainTab == 4 || mainTab == 5 || mainTab == 6) {
                        mHorizontalSingleLayerScrollView.smoothScrollTo(mHorizontalSingleLayerScrollView.getWidth(), 0);
                    } else {
                        if (mainTab == 1) {
                            mHorizontalSingleLayerScrollView.smoothScrollTo(0, 0);
                        } else {
                            SingleLayeredIssueTabView mTab = (SingleLayeredIssueTabView) mHorizontalSingleLayerScrollView.getChildAt(0);
                            // Relies on the layout nesting: the tab view is the first child of the
                            // outer scroll view, its first child is an inner HorizontalScrollView,
                            // and that holds the LinearLayout of tab labels.
                            LinearLayout mLayout = (LinearLayout) ((HorizontalScrollView) mTab.getChildAt(0)).getChildAt(0);
                            int temp = mLayout.getChildAt(mainTab).getWidth();
                            mHorizontalSingleLayerScrollView.smoothScrollTo(temp, 0);
                        }
                    }
                } else {
                    mHorizontalSingleLayerScrollView.smoothScrollTo(0, 0);
                }
            }
        });

        mImg_Live.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(MainActivity.this, LiveActivity.class);
                // The live screen gets the news feed id of the first metadata row; setViewPager
                // shows this button only when that id is non-empty.
                i.putExtra("FeedId", magMetaData.get(0).getNewsFeedId());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(arg0, 0, 0, arg0.getWidth(), arg0.getHeight());
                    Bundle bd = options.toBundle();
                    MainActivity.this.startActivity(i, bd);
                } else {
                    MainActivity.this.startActivity(i);
                }
                // Each analytics event is wrapped in its own start and end session call, a pattern
                // repeated throughout this class.
                FlurryAgent.onStartSession(MainActivity.this, FLURRY_API_KEY);
                new FlurryLogEvent(MainActivity.this).flurryLiveTapped();
                FlurryAgent.onEndSession(MainActivity.this);
            }
        });
    }

    /**
     * Push token registration runs in a service and is started only when Google Play services are
     * available.
     */
    private void getGcmToken() {
        if (Utility.checkPlayServices(this)) {
            Intent intent = new Intent(this, GcmTokenRegistrationService.class);
            startService(intent);
        }
    }

    /**
     * Opens the database, loads the user row, then builds four parallel lists from resources,
     * where identifier i, price i, currency code i and sign i must line up, and picks the currency
     * for the user's country from the forex table.
     */
    private void createDB() {
        db = new DbHelper(this);
        db.open();
        userDetails = db.getUserDetails();
        // Null becomes "0"; the rest of the class treats "0" and "" as not logged in.
        if (userDetails.getUserID() == null) {
            userDetails.setUserID("0");
        }
        identifierArray = getResources().getStringArray(R.array.identifier);
        priceArray = getResources().getStringArray(R.array.price);
        currCodeArray = getResources().getStringArray(R.array.currencycode);
        currSignArray = getResources().getStringArray(R.array.currencysign);
        // Each resource entry is split on commas and flattened in order; an entry "0.99,1.99" adds
        // two items, so all four arrays need the same shape for the indexes to match.
        for (String s : identifierArray) {
            String[] s2 = s.split(",");
            for (String results : s2) {
                identifier.add(results);
            }
        }

        for (String s : priceArray) {
            String[] s2 = s.split(",");
            for (String results : s2) {
                subPriceList.add(results);
            }
        }

        for (String s : currCodeArray) {
            String[] s2 = s.split(",");
            for (String results : s2) {
                currCode.add(results);
            }
        }

        for (String s : currSignArray) {
            String[] s2 = s.split(",");
            for (String results : s2) {
                currSign.add(results);
            }
        }
        // A non-numeric price entry would make parseDouble throw here during onCreate.
        arrDouble = new double[subPriceList.size()];
        for (int i = 0; i < subPriceList.size(); i++) {
            arrDouble[i] = Double.parseDouble(subPriceList.get(i));
        }
        Arrays.sort(arrDouble);
        forex = db.getForex(userDetails.getCountry_Code());

        // No forex row for the user's country means prices are shown in USD at a rate and dcr of
        // 1.
        if (forex.size() == 0) {

            currencyCodes = "USD";
            forexPrice = "1";
            forexDcr = "1";
            MLog.v("forexDcr", "####" + forexDcr);

        } else {
            try {
                if (forex.size() > 0) {
                    currencyCodes = forex.get(0).getCurrencyCode();
                    forexPrice = forex.get(0).getRate();
                    forexDcr = forex.get(0).getDcr();
                    MLog.v("forexDcr", "####" + forexDcr);
                }
            } catch (Exception e) {
                currencyCodes = "USD";
                forexPrice = "1";
                forexDcr = "1";
                MLog.v("forexDcr", "####" + forexDcr);
            }

        }
        // A currency code missing from the resource list also falls back to USD; the symbol lookup
        // then needs "USD" in that list, or indexOf gives -1 and get throws.
        int index = currCode.indexOf(currencyCodes);
        if (index < 0) {
            currencyCodes = "USD";
            forexPrice = "1";
            forexDcr = "1";
            index = currCode.indexOf(currencyCodes);
        }
        currencySymbol = currSign.get(index);
    }

    /**
     * Loads cached rows for this magazine. Non-publishers also get regular issues (third argument
     * "0") and special issues ("1"), each sorted by the Issues natural order, and the ids of
     * downloads still in progress; publishers get their issues later from getPublisherIssues.
     */
    private void fetchDB() {
        dynamoDbData = db.getDynamoDbData(magazine_id);
        magMetaData = db.getMagMeta(magazine_id);
        if (!userDetails.getIsPublisher().equals("1")) {
            issues = db.getMagazineIssue(magazine_id, "1", "0", "");
            specialIssue = db.getMagazineIssue(magazine_id, "1", "1", "");
            downloadingArrayList = db.getDownloadingList();
            if (issues != null && issues.size() > 0) {
                Collections.sort(issues);
            }
            if (specialIssue != null && specialIssue.size() > 0) {
                Collections.sort(specialIssue);
            }
            for (int i = 0; i < downloadingArrayList.size(); i++) {
                downloadingEditionId.add(downloadingArrayList.get(i).getEditionId());
            }
        }
    }

    /**
     * Creates the DynamoDB client once on a background thread; when online it also refreshes the
     * magazine records in the database, and offline it leaves the cached rows. The client is
     * created even offline, so the purchase refresh tasks can use it later.
     */
    private void checkMag() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {

            }

            protected Void doInBackground(Void... params) {
                if (ddb == null) {
                    ddb = new DynamoDB(MainActivity.this);
                    if (Utility.isOnline(MainActivity.this)) {
                        ArrayList<Magazines> mList = ddb.getMagazines(magazine_id);
                        db.insertMagazineData(magazine_id, mList);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                fetchDB();
                getBanners();
                getGcmToken();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decides what to fetch next. No cached metadata means fetch metadata; publishers load
     * publisher issues; others refetch metadata when the remote Mmv value is greater than the
     * local metadata version, for example 3.0 against 2.5, or when no installed version has been
     * stored yet, and otherwise move on to the issue check.
     */
    private void checkForUpdateAndSetUi() {
        if (magMetaData != null && magMetaData.size() > 0) {
            if (userDetails.getIsPublisher().equals("1")) {
                getPublisherIssues(userDetails.getUserID());
            } else {
                // Reads the first DynamoDB row, so the magazine records must already be cached
                // from checkMag or an earlier run.
                float dynamoDbmetaVersion = Float.parseFloat(dynamoDbData.get(0).getMmv());
                float localDbmetaVersion = Float.parseFloat(magMetaData.get(0).getMag_Meta_Version_No_LDB());
                boolean hasToLoadMeta = false;
                // "installedVersion" is written only after metadata loads in getMagazineMetaData,
                // so "0" means this install has never loaded metadata.
                if (sharePref.getString("installedVersion", "0").equals("0")) {
                    hasToLoadMeta = true;
                }
                if (dynamoDbmetaVersion > localDbmetaVersion || hasToLoadMeta) {
                    getMagazineMetaData();
                } else {
                    checkIssueVersion();
                }
            }
        } else {
            getMagazineMetaData();
        }
    }

    /**
     * Compares the remote latest-issue value An_lid with the published value of the first sorted
     * local issue. If the remote one is greater, issues are refetched from the start, and the
     * table is cleared first only if the remote Miv version is also higher. If not, a higher Miv
     * alone forces a full refetch; otherwise the cache is current and only special issues may
     * still need loading.
     */
    private void checkIssueVersion() {
        if (issues != null && issues.size() > 0) {
            float dynamoDbIssueVersion = Float.parseFloat(dynamoDbData.get(0).getMiv());
            float localDbIssueVersion = Float.parseFloat(db.getIssueVersion(magazine_id));
            Long metaLatestDate = Long.parseLong(dynamoDbData.get(0).getAn_lid());
            Long latestDateDb = Long.parseLong(issues.get(0).getEditionPublished());
            // Example: An_lid 1700 against a local 1600 gives a positive compareTo, so issues are
            // refetched; with equal Miv versions the old rows stay and new ones are added.
            if (metaLatestDate.compareTo(latestDateDb) > 0) {
                issues.clear();
                if (dynamoDbIssueVersion > localDbIssueVersion) {
                    hasToDeleteIssueTable = true;
                }
                getMagIssue("");
            } else {
                if (dynamoDbIssueVersion > localDbIssueVersion) {
                    issues.clear();
                    hasToDeleteIssueTable = true;
                    getMagIssue("");
                } else {
                    if (magMetaData.get(0).getIsSpecialIssueAvailable().equals("1")) {
                        if (specialIssue != null && specialIssue.size() > 0) {
                            setViewPager();
                        } else {
                            getMagSpecialIssue();
                        }
                    } else {
                        setViewPager();
                    }
                }
            }
        } else {
            getMagIssue("");
        }
    }

    /**
     * Builds tab titles in a fixed order: Issues, optional Special Issues, On My Device,
     * Bookmarks, optional Other Magazines, optional Articles, giving three to six tabs. Positions
     * shift with the flags, which is why the adapter maps titles to fragments by text rather than
     * by index.
     */
    private ArrayList<String> getTabs(ArrayList<getMagazineData> magMetaData) {
        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add(getResources().getString(R.string.issues));
        if ("1".equals(magMetaData.get(0).getIsSpecialIssueAvailable())) {
            tabs.add(getResources().getString(R.string.special_issues));
        }
        tabs.add(getResources().getString(R.string.on_my_device));
        tabs.add(getResources().getString(R.string.tab_bookmarks));
        if ("1".equals(magMetaData.get(0).getIsOtherMagazine())) {
            tabs.add(getResources().getString(R.string.other_magazines));
        }
        if ("1".equals(magMetaData.get(0).getIsArticleAvailable())) {
            tabs.add(getResources().getString(R.string.article_fragment));
        }
        return tabs;
    }

    /**
     * Builds the tab UI once issues are available: fills the edition id lookup lists, starts the
     * background purchase and free-issue scans, creates a new pager adapter, then dismisses the
     * progress dialog and wires the header listeners.
     */
    private void setViewPager() {
        getEditionIds();
        // Both of these run on the thread pool and fill their lists after this method returns, so
        // entitlement checks made right away may see partial lists.
        getPurchaseList();
        prepareFreeIssueList();
        ArrayList<String> tabs = getTabs(magMetaData);

        if (!magMetaData.get(0).getNewsFeedId().equals("")) {
            mImg_Live.setVisibility(View.VISIBLE);
        } else {
            mImg_Live.setVisibility(View.GONE);
        }
        // Selected and unselected tab fonts are loaded from assets each time the tabs are set.
        issueTabView.setTabs(tabs, false, Typeface.createFromAsset(getApplicationContext().getAssets(), "Hind-Semibold.ttf"), Typeface.createFromAsset(getApplicationContext().getAssets(), "Hind-Regular.ttf"));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabs);
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes use the same scroll rules as tab taps, so the strip lands in the same
                // place whether the user swipes or taps.
                issueTabView.highlightTab(position);
                if (position > 0) {
                    if (position == 4 || position == 5 || position == 6) {
                        mHorizontalSingleLayerScrollView.smoothScrollTo(mHorizontalSingleLayerScrollView.getWidth(), 0);
                    } else {
                        if (position == 1) {
                            mHorizontalSingleLayerScrollView.smoothScrollTo(0, 0);
                        } else {
                            SingleLayeredIssueTabView mTab = (SingleLayeredIssueTabView) mHorizontalSingleLayerScrollView.getChildAt(0);
                            LinearLayout mLayout = (LinearLayout) ((HorizontalScrollView) mTab.getChildAt(0)).getChildAt(0);
                            int temp = mLayout.getChildAt(position).getWidth();
                            mHorizontalSingleLayerScrollView.smoothScrollTo(temp, 0);
                        }
                    }
                } else {
                    mHorizontalSingleLayerScrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        dismissDialog();
        onClick();
    }

    /**
     * mIssueList index i names issues index i, and mSpecialIssueList mirrors specialIssue the same
     * way; onActivityResult uses indexOf on these lists to get back the Issues object for an
     * edition id.
     */
    private void getEditionIds() {
        for (int i = 0; i < issues.size(); i++) {
            mIssueList.add(issues.get(i).getEditionId());
        }

        if (specialIssue != null && specialIssue.size() > 0) {
            for (int i = 0; i < specialIssue.size(); i++) {
                mSpecialIssueList.add(specialIssue.get(i).getEditionId());
            }
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (specialIssueView != null) {
            specialIssueView.configChange(newConfig);
        }
        if (purchaseView != null) {
            purchaseView.configChange(newConfig);
        }
        if (onMyDeviceFragment != null) {
            onMyDeviceFragment.configChange(newConfig);
        }
        if (bookmarksFragment != null) {
            bookmarksFragment.configChange(newConfig);
        }
        if (issueDetails != null) {
            issueDetails.configChange(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Delegates to the issue tab, so it needs that fragment to have been created by the pager
     * first.
     */
    public void checkForLoadMore() {
        issueDetails.checkForLoadMore();
    }

    /**
     * Scans regular and special issues on a background thread and records an edition as free when
     * its price text contains "free" or "Free"; a price of "FREE" would not match. The contains
     * check keeps ids unique within the list.
     */
    private void prepareFreeIssueList() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < issues.size(); i++) {
                    if ((issues.get(i).getEditionPrice().contains("free") || issues.get(i).getEditionPrice().contains("Free")) && (!freeIssueList.contains(issues.get(i).getEditionId()))) {
                        freeIssueList.add(issues.get(i).getEditionId());
                    }
                }

                if (specialIssue != null && specialIssue.size() > 0) {
                    for (int j = 0; j < specialIssue.size(); j++) {
                        if ((specialIssue.get(j).getEditionPrice().contains("free") || specialIssue.get(j).getEditionPrice().contains("Free")) && (!freeIssueList.contains(specialIssue.get(j).getEditionId()))) {
                            freeIssueList.add(specialIssue.get(j).getEditionId());
                        }
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Offline or on failure, the cached UI is shown only when both metadata and issues exist; with
     * no cached metadata the failure layout replaces the tabs.
     */
    private void getMagazineMetaData() {
        if (Utility.isOnline(this)) {
            ApiServices ap = MagzterService.getCloudFrontServices(this);
            ap.getMagazineMetaData(magazine_id, "android", new Callback<List<MagazineMetaData>>() {

                @Override
                public void success(List<MagazineMetaData> metaData, Response arg1) {
                    // On success the cached list is emptied, the server rows are stored, and the
                    // list is re-read from the database so it holds exactly what was saved.
                    magMetaData.clear();
                    db.insertMagazineMetaData(magazine_id, metaData);
                    magMetaData = db.getMagMeta(magazine_id);
                    try {
                        // Storing the app versionCode under "installedVersion" stops
                        // checkForUpdateAndSetUi from forcing a metadata reload on later launches.
                        String currentVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                        // Data inserting into the sharedPreferences.
                        sharePref.putString("installedVersion", currentVersion);
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cached issues go through the version check; with none cached the full issue
                    // download starts.
                    if (issues != null && issues.size() > 0) {
                        checkIssueVersion();
                    } else {
                        getMagIssue("");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    if (magMetaData != null && magMetaData.size() > 0) {
                        if (issues != null && issues.size() > 0) {
                            setViewPager();
                        }
                    } else {
                        displayFailureMessage();
                    }
                }
            });
        } else {
            dismissDialog();
            if (magMetaData != null && magMetaData.size() > 0) {
                if (issues != null && issues.size() > 0) {
                    setViewPager();
                }
            } else {
                displayFailureMessage();
            }
        }
    }

    /**
     * Hides the tab strip and pager and shows the failure layout; nothing in this class hides it
     * again.
     */
    private void displayFailureMessage() {
        mHorizontalSingleLayerScrollView.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads regular issues page by page, going backwards in time: an empty cursor asks for the
     * newest page, and each later call passes the oldest published value seen so far. Every page
     * is added to the database and the whole list is re-read, so issues always holds everything
     * stored. Example: with An_fid 1200, a first page ending at 1500 leads to a call with cursor
     * 1500; a page ending at 1200 ends the loop.
     */
    private void getMagIssue(final String firstIssueDate) {

        ApiServices ap = MagzterService.getCloudFrontServices(this);
        ap.getIssues(magazine_id, firstIssueDate, "", dynamoDbData.get(0).getMcv(), "android", new Callback<IssueVersion>() {

            @Override
            public void failure(RetrofitError arg0) {
                arg0.printStackTrace();
                if (magMetaData != null && magMetaData.size() > 0) {
                    if (issues != null && issues.size() > 0) {
                        setViewPager();
                    }
                }
            }

            @Override
            public void success(IssueVersion arg0, Response arg1) {
                // The in-memory list is emptied before the database re-read, so the list is never
                // shown half-old and half-new.
                issues.clear();
                if (hasToDeleteIssueTable) {
                    hasToDeleteIssueTable = false;
                    db.delete_IssueTable_Updation();
                }
                // The stored issue version is what checkIssueVersion compares with Miv on the next
                // launch.
                db.insertissueVersion(magazine_id, arg0.getMag_iss_ver());
                db.insertIssueDetails(magazine_id, "1", "0", arg0.getEdt_details());
                issues = db.getMagazineIssue(magazine_id, "1", "0", "");
                if (issues != null && issues.size() > 0) {
                    Collections.sort(issues);
                    // After sorting, the last element is the oldest issue, and that is the one
                    // matched against the remote first-issue date; paging also ends when the page
                    // brought nothing older than the cursor.
                    if (issues.get(issues.size() - 1).getEditionPublished().equals(dynamoDbData.get(0).getAn_fid())
                            || issues.get(issues.size() - 1).getEditionPublished().equals(firstIssueDate)) {
                        // Special issues are fetched only when the metadata says they exist and
                        // none are cached; otherwise the UI is built at once.
                        if (magMetaData.get(0).getIsSpecialIssueAvailable().equalsIgnoreCase("1")) {
                            if (specialIssue != null && specialIssue.size() != 0) {
                                setViewPager();
                            } else {
                                getMagSpecialIssue();
                            }
                        } else {
                            setViewPager();
                        }
                    } else {
                        // Recurses with the oldest date as the next cursor.
                        getMagIssue(issues.get(issues.size() - 1).getEditionPublished());
                    }
                } else {
                    // An empty page still builds the UI, with whatever is cached.
                    dismissDialog();
                    setViewPager();
                }
            }
        });
    }

    /**
     * Special issues come in a single request without paging; they are stored with special flag
     * "1" and re-read before the UI is built. On failure the UI is built only if regular issues
     * are cached.
     */
    private void getMagSpecialIssue() {
        ApiServices ap = MagzterService.getCloudFrontServices(this);
        ap.getSpecialIssues(magazine_id, "", "", dynamoDbData.get(0).getMcv(), "android", new Callback<IssueVersion>() {

            @Override
            public void failure(RetrofitError arg0) {
                if (magMetaData != null && magMetaData.size() > 0) {
                    if (issues != null && issues.size() > 0) {
                        setViewPager();
                    }
                }
            }

            @Override
            public void success(IssueVersion arg0, Response arg1) {
                db.insertIssueDetails(magazine_id, "1", "1", arg0.getEdt_details());
                specialIssue = db.getMagazineIssue(magazine_id, "1", "1", "");
                setViewPager();
            }
        });
    }

    /**
     * Non-publishers who are online fetch banners with flag "0" from the CloudFront service;
     * publishers, and anyone offline, use the normal service with flag "1". Success and failure
     * both continue to checkForUpdateAndSetUi, so a banner problem never stops loading.
     */
    private void getBanners() {
        if (!userDetails.getIsPublisher().equals("1") && Utility.isOnline(this)) {

            ApiServices ap = MagzterService.getCloudFrontServices(this);
            ap.getBanners(magazine_id, "0", "android", new Callback<List<Banners>>() {

                @Override
                public void failure(RetrofitError arg0) {
                    arg0.printStackTrace();
                    checkForUpdateAndSetUi();
                }

                @Override
                public void success(List<Banners> arg0, Response arg1) {
                    mBannerList = arg0;
                    db.insert_Banners(arg0, magazine_id);
                    checkForUpdateAndSetUi();
                }
            });
        } else {
            ApiServices ap = MagzterService.getNormalServices(this);
            ap.getBanners(magazine_id, "1", "android", new Callback<List<Banners>>() {

                @Override
                public void failure(RetrofitError arg0) {
                    arg0.printStackTrace();
                    checkForUpdateAndSetUi();
                }

                @Override
                public void success(List<Banners> arg0, Response arg1) {
                    mBannerList = arg0;
                    db.insert_Banners(arg0, magazine_id);
                    checkForUpdateAndSetUi();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Request and result codes: the reader returns 250 with 150, and the web payment screen
     * returns 120 with 101.
     */
    static final private int REQUEST_CODE = 250;
    static final private int RESULT_CODE = 150;
    static final private int PAY_REQUEST_CODE = 120;
    final private int PAYPAL_RESULT_CODE = 101;
    /**
     * "0" means a single-issue purchase; 2, 4, 5 and 6 are the subscription length codes set in
     * onPriceClick. checkGoogleInAppPurchase and the cancel analytics use it to tell the two kinds
     * apart.
     */
    private String subscriprionDuration = "0";
    private String EDITION_PRICE = "", edition_name = "";
    private String mSubscriptionType = "";
    public String mPriceUSD = "";
    private String mPriceinUSD;
    private String FLURRY_API_KEY = FlurryKey.getFlurryKey();
    private ArrayList<String> purchasedIssue = new ArrayList<String>();
    private ArrayList<String> subscribedArrayList = new ArrayList<String>();
    /**
     * Edition ids that startDownload treats as readable without a purchase or subscription.
     */
    private ArrayList<String> freeIssueList = new ArrayList<String>();
    private ArrayList<String> mIssueList = new ArrayList<String>();
    private ArrayList<String> mSpecialIssueList = new ArrayList<String>();
    private ArrayList<GetSubscriptionDates> subscriptionDates = new ArrayList<GetSubscriptionDates>();
    /**
     * Connectivity and error toast built in onCreate.
     */
    private CustomFillToast internetToast;

    /**
     * Creates a guest account so billing can go ahead without a sign-in. The ids from the response
     * pass through Security.getD and are accepted only if not null, empty, "0", "-1", "-2" or
     * "-3"; they are then saved to preferences and the database, isNewUser is set to "1", and
     * onPriceClick runs again, now with a user id, to launch billing.
     */
    private void autoLogin(final String identifier, final String subDuration, final String usdPrice) {
        String udid = androidID;
        String token = sharePref.getString(Constants.registrationId, "");
        String language = "en";
        String country_code = userDetails.getCountry_Code();
        String dev = "android";
        String app_version = "" + Utility.getAppVersion(this);
        String mid = magazine_id;
        ApiServices ap = MagzterService.getNormalServices(MainActivity.this);
        ap.guestLogin(udid, token, language, country_code, dev, app_version, mid, new Callback<User>() {

            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_LONG).show();
                dismissDialog();
            }

            @Override
            public void success(User arg0, Response arg1) {
                String uid = Security.getD(arg0.getUserId(), "");
                String uuid = Security.getD(arg0.getUuid(), "");
                if (uid != null && (!uid.isEmpty()) && (!uid.equals("0")) && (!uid.equals("-1")) && (!uid.equals("-2")) && !uid.equals("-3")) {
                    sharePref.putString("uid", uid);
                    sharePref.putString("uuid", uuid);
                    sharePref.putString("email", "");
                    // isNewUser "1" later makes the subscription refresh show the registration
                    // prompt, and makes a cancelled billing flow wipe this guest account.
                    sharePref.putString(Constants.isNewUser, "1");
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("user_id", uid);
                    initialValues.put("uuid", uuid);
                    db.insert_UserDetails(initialValues);
                    userDetails = db.getUserDetails();
                    onPriceClick(identifier, subDuration, usdPrice);
                    dismissDialog();
                } else {
                    Toast.makeText(MainActivity.this, "Oops something went wrong.", Toast.LENGTH_LONG).show();
                    dismissDialog();
                }
            }
        });
    }

    @Override
    public void onPriceClick(final String identifier, final String subDuration, final String usdPrice) {
        issueDetails.dismissDialog();
        if (subDuration.equalsIgnoreCase(getResources().getString(R.string.one_year))) {
            subscriprionDuration = "6";
        } else if (subDuration.equalsIgnoreCase(getResources().getString(R.string.six_months))) {
            subscriprionDuration = "5";
        } else if (subDuration.equalsIgnoreCase(getResources().getString(R.string.three_months))) {
            subscriprionDuration = "4";
        } else if (subDuration.equalsIgnoreCase(getResources().getString(R.string.one_month))) {
            subscriprionDuration = "2";
        }

        if (mHelper != null) {
            if (userDetails.getUserID() != null && (!userDetails.getUserID().equals("")) && (!userDetails.getUserID().equals("0"))) {
                ITEM_SKU = identifier;
                try {
                    // Item type "subs" marks a subscription, and the user id is sent as the
                    // developer payload.
                    mHelper.launchPurchaseFlow(this, identifier, GOOGLE_REQUEST_CODE, "subs", mPurchaseFinishedListener, userDetails.getUserID());
                } catch (Exception e) {
                    e.printStackTrace();
                    // flagEndAsync clears the helper's busy flag left by an earlier operation, so
                    // the second launch attempt is not refused for the same reason.
                    mHelper.flagEndAsync();
                    try {
                        mHelper.launchPurchaseFlow(this, identifier, GOOGLE_REQUEST_CODE, "subs", mPurchaseFinishedListener, userDetails.getUserID());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        mHelper.flagEndAsync();
                        Toast.makeText(this, "Please try again after sometime", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                showDialog();
                autoLogin(identifier, subDuration, usdPrice);
            }
        } else {
            if ((!userDetails.getUserID().equals("")) && (userDetails.getUserID() != null) && (!userDetails.getUserID().equals("0"))) {
                sharePref.putString(PAYMENT_MODE, "Brain Tree");
                mPriceinUSD = usdPrice;
                EDITION_PRICE = "$ " + usdPrice;
                edition_name = magazine_id;
                String priceid = usdPrice;
                // The USD price is multiplied by the forex dcr and rounded to two places. Example:
                // "2" with dcr "1.25" gives 2.5, Math.round(250.0) / 100.0 = 2.5, and the extra
                // becomes "USD 2.5".
                float forexRate = Float.parseFloat(priceid) * Float.parseFloat(forexDcr);
                String subRate = String.valueOf(Math.round(forexRate * 100.0) / 100.0);
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("userId", userDetails.getUserID());
                intent.putExtra("magId", magazine_id);
                intent.putExtra("issueId", "");
                intent.putExtra("subscDuration", "" + subscriprionDuration);
                intent.putExtra("editionPrice", "USD " + subRate);
                intent.putExtra("subscription", "1");
                intent.putExtra("itemId", "1");
                intent.putExtra("isGarvalix", "1");
                intent.putExtra("priceIdentifier", "");
                intent.putExtra("countryCode", "");
                startActivityForResult(intent, PAY_REQUEST_CODE);
            } else {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null && Utility.checkPlayServices(this)) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Reader returned. Unless it was a preview or the user is a publisher, download progress
        // is pushed to the tabs, and an incomplete download is resumed through startDownload, with
        // insertDb true, for the edition found in the regular or special lookup list.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            // The Bookmarks tab's view may have stayed alive while the reader added pages to it.
            if (bookmarksFragment != null) {
                bookmarksFragment.checkLogin();
            }
            if (null != data) {
                boolean isPreview = data.getBooleanExtra("isPreview", true);
                if (!isPreview && !userDetails.getIsPublisher().equals("1")) {
                    String editionId = data.getStringExtra("editionId");
                    int downloadPercentage = 0;
                    try {
                        // A missing or non-numeric "download" extra leaves 0, which counts as
                        // incomplete and resumes the download.
                        downloadPercentage = Integer.parseInt(data.getStringExtra("download"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (onMyDeviceFragment != null) {
                        onMyDeviceFragment.notifyGrid();
                    }
                    if (issueDetails != null) {
                        issueDetails.updateProgress(editionId, downloadPercentage, true);
                    }

                    if (purchaseView != null) {
                        purchaseView.updateProgress(editionId, downloadPercentage, true);
                    }

                    if (specialIssueView != null) {
                        specialIssueView.updateProgress(editionId, downloadPercentage, true);
                    }

                    if (downloadPercentage != 100) {
                        if (mIssueList.contains(editionId)) {
                            int position = mIssueList.indexOf(editionId);
                            // Relies on mIssueList and issues sharing indexes, as getEditionIds
                            // builds them.
                            Issues issue = issues.get(position);
                            issue.setDownnloadPercentage("" + downloadPercentage);
                            startDownload(issue, true, false);
                        } else if (mSpecialIssueList.contains(editionId)) {
                            int position = mSpecialIssueList.indexOf(editionId);
                            Issues issue = specialIssue.get(position);
                            issue.setDownnloadPercentage("" + downloadPercentage);
                            startDownload(issue, true, false);
                        }
                    }
                }
            }
        } else if (requestCode == PAY_REQUEST_CODE && resultCode == PAYPAL_RESULT_CODE) {
            // Web payment returned. The "subscription" extra picks the refresh: "0" reloads
            // purchased issues, "1" reloads subscriptions; offline gets only a toast.
            String subscription = data.getExtras().getString("subscription");
            if (subscription.equals("0")) {
                try {
                    if (Utility.isOnline(MainActivity.this)) {
                        mProgressDialog.setMessage(getString(R.string.verfying_your_purchase));
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.show();
                        new GetPurchasedMagazines().execute();
                    } else {
                        internetToast.show(this.getResources().getString(R.string.please_check_your_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FlurryAgent.onStartSession(MainActivity.this, FLURRY_API_KEY);
                new FlurryLogEvent(MainActivity.this).flurrySingleIssuePurchase();
                FlurryAgent.onEndSession(MainActivity.this);
                paymentType();
            } else if (subscription.equals("1")) {
                try {
                    if (Utility.isOnline(MainActivity.this)) {
                        mProgressDialog.setMessage(getString(R.string.verfying_your_purchase));
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.show();
                        new GetSubscribedMagazines().execute();
                        paymentType();
                    } else {
                        internetToast.show(this.getResources().getString(R.string.please_check_your_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FlurryAgent.onStartSession(MainActivity.this, FLURRY_API_KEY);
                new FlurryLogEvent(MainActivity.this).flurrySubscription();
                FlurryAgent.onEndSession(MainActivity.this);
            }
        } else if (requestCode == 140 && resultCode == 140) {
            String id = data.getExtras().getString("editionId");
            if (Utility.isOnline(this)) {
                try {
                    mProgressDialog.setMessage(getString(R.string.verfying_your_purchase));
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.show();
                    ApiServices ap = MagzterService.getNormalServices(MainActivity.this);
                    ap.insertPurchase(id, userDetails.getUserID(), "Play Store", "live", new Callback<Response>() {

                        @Override
                        public void failure(RetrofitError arg0) {
                        }

                        @Override
                        public void success(Response paymentSuccess, Response resp) {
                            if (paymentSuccess != null) {
                                try {
                                    String respoenseData = IOUtils.toString(paymentSuccess.getBody().in());
                                    if (new JSONObject(respoenseData).getString("flag").equalsIgnoreCase("1")) {
                                        new GetPurchasedMagazines().execute();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FlurryAgent.onStartSession(MainActivity.this, FLURRY_API_KEY);
                new FlurryLogEvent(MainActivity.this).flurrySingleIssuePurchase();
                FlurryAgent.onEndSession(MainActivity.this);
            } else {
                internetToast.show(this.getResources().getString(R.string.please_check_your_internet));
            }
        } else if (requestCode == 130 && resultCode == 130) {
            if (Utility.isOnline(MainActivity.this)) {
                try {
                    mProgressDialog.setMessage(getString(R.string.verfying_your_purchase));
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.show();
                    ApiServices ap = MagzterService.getNormalServices(MainActivity.this);
                    ap.insertSubscription(magazine_id, subscriprionDuration, mPriceUSD, sharePref.getString(PAYMENT_MODE), sharePref.getString(PAYPAL_PURCHASE_RESPONSE), userDetails.getUserID(), "Play Store", "live", new Callback<Response>() {

                        @Override
                        public void failure(RetrofitError arg0) {
                        }

                        @Override
                        public void success(Response paymentSuccess, Response response) {
                            if (paymentSuccess != null) {
                                try {
                                    String respoenseData = IOUtils.toString(paymentSuccess.getBody().in());
                                    if (new JSONObject(respoenseData).getString("flag").equalsIgnoreCase("1")) {
                                        new GetSubscribedMagazines().execute();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FlurryAgent.onStartSession(MainActivity.this, FLURRY_API_KEY);
                new FlurryLogEvent(MainActivity.this).flurrySubscription();
                FlurryAgent.onEndSession(MainActivity.this);
            } else {
                internetToast.show(this.getResources().getString(R.string.please_check_your_internet));
            }
        } else if (requestCode == GOOGLE_REQUEST_CODE && resultCode == GOOGLE_RESULT_CODE) {
            checkGoogleInAppPurchase(data);
        } else if (resultCode == 104) {
            if (bookmarksFragment != null)
                bookmarksFragment.drawBookmarks();
        } else if (requestCode == GOOGLE_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            if (sharePref.getString(Constants.isNewUser, "0").equals("1")) {
                Utility.SharedPreferenceUtility.getInstance(context).putString("uid", "");
                Utility.SharedPreferenceUtility.getInstance(context).putString("uuid", "");
                Utility.SharedPreferenceUtility.getInstance(context).putString("email", "");
                Utility.SharedPreferenceUtility.getInstance(context).putString(Constants.isNewUser, "0");
                ContentValues initialValues = new ContentValues();
                initialValues.put("user_id", "");
                initialValues.put("uuid", "");
                db.insert_UserDetails(initialValues);
                userDetails = db.getUserDetails();
            }
            FlurryAgent.onStartSession(MainActivity.this, FLURRY_API_KEY);
            String cancelType = "";
            if (subscriprionDuration.equals("0")) {
                cancelType = "SingleIssue";
            } else {
                cancelType = "Subscription";
            }
            new FlurryLogEvent(MainActivity.this).googlePurchaseCancel(cancelType);
            FlurryAgent.onEndSession(MainActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When returning from another screen, a changed user id in the database means a login or
     * logout happened there. A blank id clears purchase state and tells the issue tab; a new
     * non-publisher id reloads purchases. The purchase, bookmark and special-issue tabs refresh
     * either way.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (db.getUserDetails().getUserID() != null && (!userDetails.getUserID().equals(db.getUserDetails().getUserID()))) {
            userDetails = db.getUserDetails();
            if (userDetails.getUserID().equals("")) {
                if (issueDetails != null) {
                    issueDetails.onLogout(userDetails);
                }
                purchasedIssue.clear();
                subscribedArrayList.clear();
                subscriptionDates.clear();
            } else {
                if (!userDetails.getIsPublisher().equals("1")) {
                    if (issueDetails != null) {
                        issueDetails.refreshUiForpurchase();
                    }
                    getPurchaseList();
                }
            }

            if (purchaseView != null) {
                purchaseView.updatePurchase();
            }

            if (bookmarksFragment != null) {
                bookmarksFragment.checkLogin();
            }

            if (specialIssueView != null) {
                specialIssueView.notifyGridForUpdate();
            }
        }
    }

    /**
     * Sends the billing result's INAPP_PURCHASE_DATA to the server: as a single-issue purchase for
     * the stored edition when the duration code is "0", otherwise as a subscription with that
     * code. Debug builds send mode "test". Response flag "1" starts the refresh task, whose
     * onPostExecute closes the verification dialog.
     */
    private void checkGoogleInAppPurchase(Intent data) {
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (Utility.isOnline(this)) {
            mProgressDialog.setMessage(getString(R.string.verfying_your_purchase));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
            String mode = "live";
            if (FlurryKey.DEBUG) {
                mode = "test";
            }
            ApiServices ap = MagzterService.getNormalServices(MainActivity.this);
            if (subscriprionDuration.equals("0")) {
                ap.insertSingleIssuePurchase(singleIssuePurcahseEditionId, userDetails.getUserID(), "GoogleNS", mode, purchaseData, new Callback<Response>() {

                    @Override
                    public void failure(RetrofitError arg0) {
                        arg0.printStackTrace();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        internetToast.show("Something went wrong");
                    }

                    @Override
                    public void success(Response paymentSuccess, Response response) {
                        if (paymentSuccess != null) {
                            try {
                                String respoenseData = IOUtils.toString(paymentSuccess.getBody().in());
                                if (new JSONObject(respoenseData).getString("flag").equalsIgnoreCase("1")) {
                                    new GetPurchasedMagazines().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    FlurryAgent.onStartSession(MainActivity.this, FLURRY_API_KEY);
                                    new FlurryLogEvent(MainActivity.this).googleInAppPurchase("SingleIssue");
                                    FlurryAgent.onEndSession(MainActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                internetToast.show("Something went wrong");
                            }
                        } else {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            internetToast.show("Something went wrong");
                        }
                    }
                });
            } else {
                ap.insertSubscriptionDev(magazine_id, subscriprionDuration, "GoogleNS", purchaseData, userDetails.getUserID(), "Play Store", mode, new Callback<Response>() {

                    @Override
                    public void failure(RetrofitError arg0) {
                        arg0.printStackTrace();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        internetToast.show(getResources().getString(R.string.please_check_your_internet));
                    }


                    @Override
                    public void success(Response paymentSuccess, Response response2) {
                        if (paymentSuccess != null) {
                            try {
                                String respoenseData = IOUtils.toString(paymentSuccess.getBody().in());
                                if (new JSONObject(respoenseData).getString("flag").equalsIgnoreCase("1")) {
                                    new GetSubscribedMagazines().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    FlurryAgent.onStartSession(MainActivity.this, FLURRY_API_KEY);
                                    new FlurryLogEvent(MainActivity.this).googleInAppPurchase("Subscription");
                                    FlurryAgent.onEndSession(MainActivity.this);
                                } else {
                                    // Flag "0" closes the dialog and shows an error.
                                    if (new JSONObject(respoenseData).getString("flag").equalsIgnoreCase("0")) {
                                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }
                                        internetToast.show("Something went wrong");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                internetToast.show("Something went wrong");
                            }
                        }
                    }
                });
            }
        } else {
            internetToast.show(this.getResources().getString(R.string.please_check_your_internet));
        }
    }

    /**
     * Recomputes entitlements. The lists are cleared at once; then, if logged in, a background
     * task loads purchased edition ids and subscription windows by uuid and marks an issue
     * subscribed when its published value lies strictly inside a window. Example: a window from
     * 100 to 200 includes 150 but not 100 or 200.
     */
    private void getPurchaseList() {
        purchasedIssue.clear();
        subscribedArrayList.clear();
        subscriptionDates.clear();
        if ((!userDetails.getUserID().equals("")) && (userDetails.getUserID() != null) && (!userDetails.getUserID().equals("0"))) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // These two fields are replaced by new lists from the database on the
                    // background thread, while subscribedArrayList is filled in place.
                    purchasedIssue = db.getPurchasedIssue(userDetails.getUuID(), magazine_id);
                    subscriptionDates = db.getSubscriptionDates(userDetails.getUuID(), magazine_id);
                    if (subscriptionDates.size() > 0) {
                        subscribedArrayList.clear();
                        for (int z = 0; z < subscriptionDates.size(); z++) {
                            // Only regular issues are checked against subscription windows;
                            // special issues never enter subscribedArrayList here.
                            for (int i = 0; i < issues.size(); i++) {
                                try {
                                    Long editionDate = Long.parseLong(issues.get(i).getEditionPublished());
                                    int sd_Status = editionDate.compareTo(subscriptionDates.get(z).getStartDate());
                                    int ed_Status = editionDate.compareTo(subscriptionDates.get(z).getEndDate());
                                    // Long.compareTo returns exactly -1, 0 or 1, so these equality
                                    // tests mean strictly after the start and strictly before the
                                    // end.
                                    if (sd_Status == 1 && ed_Status == -1) {
                                        subscribedArrayList.add(issues.get(i).getEditionId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Pulls the user's subscriptions from DynamoDB into the database and stamps sub_lst_ad_dt with
     * the current time in epoch seconds; uses the client created in checkMag, and any failure is
     * caught so onPostExecute still runs.
     */
    private class GetSubscribedMagazines extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<SubscribedMagazines> subscribedMagazinesList = ddb.getSubscribedMagazines("" + userDetails.getUuID(), "0");
                MLog.v("subscribedMagazinesList", "" + subscribedMagazinesList.size());
                db.insert_Subscribed_Magazines(subscribedMagazinesList);
                ContentValues initialValues = new ContentValues();
                initialValues.put("sub_lst_ad_dt", "" + (System.currentTimeMillis() / 1000));
                db.insert_UserDetails(initialValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {

            }

            if (issueDetails != null) {
                issueDetails.refreshUiForpurchase();
            }

            if (purchaseView != null) {
                purchaseView.updatePurchase();
            }

            getPurchaseList();

            if (sharePref.getString(Constants.isNewUser).equals("1")) {
                showSuccessDialog();
            }
        }
    }

    /**
     * Same flow as the subscription refresh for single purchases, stamping pur_lst_ad_dt instead;
     * its onPostExecute also refreshes the special-issue grid.
     */
    private class GetPurchasedMagazines extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<PurchasedMagazine> purchasedMagazinesList = ddb.getPurchasedMagazines("" + userDetails.getUuID(), "0");
                MLog.v("purchasedMagazinesList", "" + purchasedMagazinesList.size());
                db.insert_Purchase_Magazines(purchasedMagazinesList);
                ContentValues initialValues = new ContentValues();
                initialValues.put("pur_lst_ad_dt", "" + (System.currentTimeMillis() / 1000));
                db.insert_UserDetails(initialValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {

            }

            if (issueDetails != null) {
                issueDetails.refreshUiForpurchase();
            }

            if (specialIssueView != null) {
                specialIssueView.notifyGridForUpdate();
            }

            if (purchaseView != null) {
                purchaseView.updatePurchase();
            }

            getPurchaseList();
        }
    }

    /**
     * Shows the shared progress dialog only if it is not already up, and catches exceptions such
     * as those from a window that is no longer attached.
     */
    public void showDialog() {
        try {
            if (mDialog != null) {
                if (!mDialog.isShowing()) {
                    mDialog.setMessage(getString(R.string.please_wait));
                    mDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download broadcast receiver: the base class handles the intent first, then the tabs are
     * updated from the same intent.
     */
    private class MyReceiver extends DownloadReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            super.onReceive(mContext, intent);
            handleIntent(intent);
        }

        protected void handleIntent(Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.talvarex.magzter")) {
                    int type = intent.getIntExtra("type", -1);
                    String editionId = "";
                    try {
                        // zero_pdf_position has the form "editionId,magazineId,1,formatType", as
                        // startDownloadService builds it; only the first field is used, and a
                        // missing or empty extra leaves the edition id empty so the broadcast is
                        // ignored.
                        String tempStr = intent.getStringExtra("zero_pdf_position");
                        if (!tempStr.equalsIgnoreCase("")) {
                            editionId = tempStr.split(",")[0];
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!editionId.equals("")) {
                        // Type 0 carries progress only; types 1 (finished), 4 (removed) and 6
                        // (added) first reload the in-progress list from the database so the tabs
                        // get an up-to-date id list; any other type is ignored.
                        switch (type) {
                            case 0:
                                try {
                                    // A non-numeric progress string throws and is caught, so that
                                    // update is skipped for all tabs.
                                    int downloadingPercentage = Integer.parseInt(intent.getStringExtra("process_progress"));
                                    if (onMyDeviceFragment != null) {
                                        onMyDeviceFragment.updateProgress(editionId, downloadingPercentage);
                                    }

                                    if (issueDetails != null) {
                                        issueDetails.updateProgress(editionId, downloadingPercentage, false);
                                    }

                                    if (purchaseView != null) {
                                        purchaseView.updateProgress(editionId, downloadingPercentage, false);
                                    }

                                    if (specialIssueView != null) {
                                        specialIssueView.updateProgress(editionId, downloadingPercentage, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                downloadingArrayList.clear();
                                downloadingEditionId.clear();
                                downloadingArrayList = db.getDownloadingList();
                                for (int i = 0; i < downloadingArrayList.size(); i++) {
                                    downloadingEditionId.add(downloadingArrayList.get(i).getEditionId());
                                }
                                if (onMyDeviceFragment != null) {
                                    onMyDeviceFragment.completeDownload(editionId, downloadingEditionId);
                                }

                                if (issueDetails != null) {
                                    issueDetails.completeDownload(editionId, downloadingEditionId);
                                }

                                if (purchaseView != null) {
                                    purchaseView.completeDownload(editionId, downloadingEditionId);
                                }

                                if (specialIssueView != null) {
                                    specialIssueView.completeDownload(editionId, downloadingEditionId);
                                }
                                break;
                            case 4:
                                downloadingEditionId.clear();
                                downloadingArrayList.clear();
                                downloadingArrayList = db.getDownloadingList();
                                for (int i = 0; i < downloadingArrayList.size(); i++) {
                                    downloadingEditionId.add(downloadingArrayList.get(i).getEditionId());
                                }

                                if (onMyDeviceFragment != null) {
                                    onMyDeviceFragment.deleteDownload(editionId, downloadingEditionId, intent.getStringExtra("process_progress"));
                                }

                                if (issueDetails != null) {
                                    issueDetails.deleteDownload(editionId, downloadingEditionId, intent.getStringExtra("process_progress"));
                                }

                                if (purchaseView != null) {
                                    purchaseView.deleteDownload(editionId, downloadingEditionId, intent.getStringExtra("process_progress"));
                                }

                                if (specialIssueView != null) {
                                    specialIssueView.deleteDownload(editionId, downloadingEditionId, intent.getStringExtra("process_progress"));
                                }

                                // Finishes a deletion the user confirmed while the issue was still
                                // downloading; the files are deleted only now that the download
                                // has been removed.
                                if (hasToExecuteDeleteTask) {
                                    hasToExecuteDeleteTask = false;
                                    deleteFilesLocal(editionId, true);
                                }
                                break;
                            case 6:
                                downloadingEditionId.clear();
                                downloadingArrayList.clear();
                                downloadingArrayList = db.getDownloadingList();
                                for (int i = 0; i < downloadingArrayList.size(); i++) {
                                    downloadingEditionId.add(downloadingArrayList.get(i).getEditionId());
                                }
                                if (issueDetails != null) {
                                    issueDetails.addDownload(editionId, downloadingEditionId);
                                }

                                if (onMyDeviceFragment != null) {
                                    onMyDeviceFragment.addDownload(editionId, downloadingEditionId);
                                }

                                if (purchaseView != null) {
                                    purchaseView.addDownload(editionId, downloadingEditionId);
                                }

                                if (specialIssueView != null) {
                                    specialIssueView.addDownload(editionId, downloadingEditionId);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Pager adapter that keeps its own copy of the tab titles and returns a fragment for each
     * title.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        ArrayList<String> tabsList = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager fm, ArrayList<String> tabs) {
            super(fm);
            tabsList.addAll(tabs);
        }

        @Override
        public Fragment getItem(int position) {
            // Picks the fragment by comparing the tab title text with the resource strings,
            // case-insensitively, in this order; an unknown title falls back to the issue tab.
            return tabsList.get(position).equalsIgnoreCase(getResources().getString(R.string.issues)) ? getIssueFragment() : tabsList.get(position).equalsIgnoreCase(getResources().getString(R.string.special_issues)) ? getSpecialIssueFragment() : tabsList.get(position).equalsIgnoreCase(getResources().getString(R.string.on_my_device)) ? getOnMyDeviceFragment() : tabsList.get(position).equalsIgnoreCase(getResources().getString(R.string.other_magazines)) ? getOtherMagazineFragment() : tabsList.get(position).equalsIgnoreCase(getResources().getString(R.string.tab_bookmarks)) ? getBookMarkFragment() : tabsList.get(position).equalsIgnoreCase(getResources().getString(R.string.article_fragment)) ? getArticlesFragment() : getIssueFragment();

        }

        private Fragment getIssueFragment() {
            // Each tab fragment is created once and kept in an activity field, so later getItem
            // calls and all the notification code use the same instance.
            if (issueDetails == null) {
                issueDetails = new IssueDetails(magazine_id, MainActivity.this, db, magMetaData, screenType, issues, downloadingEditionId, currencySymbol, currencyCodes, forexPrice, forexDcr, isLollipop, mHelper);
            }
            return issueDetails;
        }

        private Fragment getSpecialIssueFragment() {
            if (specialIssueView == null) {
                specialIssueView = new SpecialIssueView(MainActivity.this, db, specialIssue, magazine_id, downloadingEditionId, currencySymbol, forexPrice, isLollipop);
            }
            return specialIssueView;
        }

        private Fragment getOtherMagazineFragment() {
            if (otherMagazines == null) {
                otherMagazines = new OtherMagazines(MainActivity.this, magazine_id, db, screenType, magMetaData.get(0).getMag_Name());
            }
            return otherMagazines;
        }

        private Fragment getBookMarkFragment() {
            if (bookmarksFragment == null) {
                bookmarksFragment = new BookmarksFragment(MainActivity.this, magazine_id, db, screenType);
            }
            return bookmarksFragment;
        }

        private Fragment getOnMyDeviceFragment() {
            if (onMyDeviceFragment == null) {
                onMyDeviceFragment = new OnMyDeviceFragment(MainActivity.this, db, screenType, downloadingEditionId, issues, specialIssue);
            }
            return onMyDeviceFragment;
        }

        private Fragment getArticlesFragment() {
            // The article tab is the only one not cached; a new instance is made on every call.
            return ArticleListFragment.initArticleListFragment(magazine_id);
        }

        @Override
        public int getCount() {
            return tabsList.size();
        }
    }

    private Dialog mIssueDescriptionDialog = null;
    private MagzterTextViewFlamaSemicondensedLight mMag = null;
    private AdjustSizeScroll mMagDescriptionScrollView = null;
    private LinearLayout mDummyBtnLayout = null, mImg_Live;
    private IntentFilter filter = null;
    private MyReceiver mReceiver = null;
    private ArrayList<Forex> forex = new ArrayList<Forex>();
    private boolean paymentDialogClicked = true;


    /**
     * Fills and shows the shared description dialog as HTML: the bold magazine title, two line
     * breaks and the magazine text, then a bold issue title and text only when the issue
     * description is non-empty. The scroll view's maximum height is set on the first call only, to
     * 75% of the given height, so 1000 px gives 750.
     */
    public void displayDescription(String magazinetitle, String magDescription, String issueTitle, String issueDescription, int height) {
        if (mMagDescriptionScrollView == null) {
            mMagDescriptionScrollView = (AdjustSizeScroll) mIssueDescriptionDialog.findViewById(R.id.mag_description_scroll_view);
            mMagDescriptionScrollView.setVerticalScrollBarEnabled(false);
            mMagDescriptionScrollView.setHorizontalScrollBarEnabled(false);
            mMagDescriptionScrollView.setMaxHeight((int) (height * 0.75));
        }

        if (mMag == null) {
            mMag = (MagzterTextViewFlamaSemicondensedLight) mIssueDescriptionDialog.findViewById(R.id.mag_description_value);
        }

        // Each showing starts at the top, not where the previous text was scrolled to.
        mMagDescriptionScrollView.scrollTo(0, 0);
        String toDisplay = "<b>" + magazinetitle + "</b> <br /> <br />";

        toDisplay += magDescription;

        if (!issueDescription.equalsIgnoreCase("")) {
            toDisplay += "<br /> <br /> <b>" + issueTitle + "</b> <br /> <br />" + issueDescription;
        }
        mMag.setText(Html.fromHtml(toDisplay));
        if (mDummyBtnLayout == null) {
            mDummyBtnLayout = (LinearLayout) mIssueDescriptionDialog.findViewById(R.id.dummyBtnLayout);
            mDummyBtnLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mIssueDescriptionDialog.dismiss();

                }
            });
        }
        mIssueDescriptionDialog.show();
    }

    @SuppressLint("NewApi")
    public void gotoReaderScreen(String issueId, View v) {
        boolean isFree = false;
        if (freeIssueList.contains(issueId)) {
            isFree = true;
        }

        if (isFree && (userDetails.getUserID() == null || userDetails.getUserID().equals("") || userDetails.getUserID().equals("0"))) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        } else {
            if (downloadingEditionId.contains(issueId)) {
                deleteDownload(issueId);
            }
            Intent readerintent = new Intent(MainActivity.this, MuPDFActivity.class);
            readerintent.putExtra("magazineName", magMetaData.get(0).getMag_Name());
            readerintent.putExtra("magazineId", magazine_id);
            readerintent.putExtra("editionId", issueId);
            readerintent.putExtra("FeedId", magMetaData.get(0).getNewsFeedId());
            readerintent.setAction(Intent.ACTION_VIEW);
            readerintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                Bundle bd = options.toBundle();
                startActivityForResult(readerintent, REQUEST_CODE, bd);
            } else {
                startActivityForResult(readerintent, REQUEST_CODE);
            }
        }
    }

    /**
     * Same as the view-based overload, but the caller says whether the issue is free and no
     * scale-up animation is used.
     */
    public void gotoReaderScreen(String issueId, boolean isFree) {

        if (isFree && (userDetails.getUserID() == null || userDetails.getUserID().equals("") || userDetails.getUserID().equals("0"))) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        } else {
            if (downloadingEditionId.contains(issueId)) {
                deleteDownload(issueId);
            }
            Intent readerintent = new Intent(MainActivity.this, MuPDFActivity.class);
            readerintent.putExtra("magazineName", magMetaData.get(0).getMag_Name());
            readerintent.putExtra("magazineId", magazine_id);
            readerintent.putExtra("editionId", issueId);
            readerintent.putExtra("FeedId", magMetaData.get(0).getNewsFeedId());
            readerintent.setAction(Intent.ACTION_VIEW);
            readerintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(readerintent, REQUEST_CODE);
        }
    }

    /**
     * Opens the reader at a bookmarked page, marked by the "bookmark" selection extra, with a
     * slide transition instead of the scale-up animation.
     */
    public void gotoReaderScreen(String issueId, boolean isFree, String pgNo) {

        if (isFree && (userDetails.getUserID() == null || userDetails.getUserID().equals("") || userDetails.getUserID().equals("0"))) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        } else {
            if (downloadingEditionId.contains(issueId)) {
                deleteDownload(issueId);
            }
            Intent readerintent = new Intent(MainActivity.this, MuPDFActivity.class);
            readerintent.putExtra("magazineName", magMetaData.get(0).getMag_Name());
            readerintent.putExtra("magazineId", magazine_id);
            readerintent.putExtra("editionId", issueId);
            readerintent.putExtra("FeedId", magMetaData.get(0).getNewsFeedId());
            readerintent.putExtra("user_selected", "bookmark");
            readerintent.putExtra("page", pgNo);
            readerintent.setAction(Intent.ACTION_VIEW);
            readerintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(readerintent, REQUEST_CODE);
            overridePendingTransition(R.anim.push_left_in, R.anim.abc_slide_out_bottom);
        }
    }

    /**
     * Starts or resumes a download only when the user is logged in, online, the issue is not at
     * "100" and it is purchased, subscribed or free. The download type is 4 for purchased, 3 for
     * subscribed and 5 for free, checked in that order. A fresh download always checks entitlement
     * with the server first; a partial one for an edition whose first format has Is_sei "1" does
     * so only when no stored row of data is found for it.
     */
    protected void startDownload(Issues issue, boolean insertDb, boolean fromSpecial) {
        if (userDetails.getUserID() != null && (!userDetails.getUserID().equals("")) && (!userDetails.getUserID().equals("0"))) {
            if (!Utility.isOnline(MainActivity.this)) {
                internetToast.show(this.getResources().getString(R.string.please_check_your_internet));
            } else {
                if (!issue.getDownloadPercentage().equals("100")) {
                    if (purchasedIssue.contains(issue.getEditionId()) || subscribedArrayList.contains(issue.getEditionId()) || freeIssueList.contains(issue.getEditionId())) {
                        String downloadType = "-1";
                        if (purchasedIssue.contains(issue.getEditionId())) {
                            downloadType = "4";
                        } else if (subscribedArrayList.contains(issue.getEditionId())) {
                            downloadType = "3";
                        } else if (freeIssueList.contains(issue.getEditionId())) {
                            downloadType = "5";
                        }
                        if (issue.getDownloadPercentage().equals("0")) {// not downloaded yet
                            showDialog();
                            soapParseDownloadStarted(userDetails.getUserID(), issue.getEditionId(), androidID, downloadType, "", issue.getFormats().get(0).getIs_sei(), insertDb, issue, fromSpecial);
                        } else {
                            if (issue.getFormats().get(0).getIs_sei().equalsIgnoreCase("1")) {
                                if (db.checkIfseiExist(issue.getEditionId())) {
                                    if (db.getMagazineSeiNew(magazine_id, issue.getEditionId()) != null && db.getMagazineSeiNew(magazine_id, issue.getEditionId()).size() != 0) {
                                        startDownloadService(issue, insertDb, fromSpecial);
                                    } else {
                                        showDialog();
                                        soapParseDownloadStarted(userDetails.getUserID(), issue.getEditionId(), androidID, downloadType, "", issue.getFormats().get(0).getIs_sei(), insertDb, issue, fromSpecial);
                                    }
                                } else {
                                    showDialog();
                                    soapParseDownloadStarted(userDetails.getUserID(), issue.getEditionId(), androidID, downloadType, "", issue.getFormats().get(0).getIs_sei(), insertDb, issue, fromSpecial);
                                }
                            } else {
                                startDownloadService(issue, insertDb, fromSpecial);
                            }
                        }
                    } else {
                        internetToast.show(getResources().getString(R.string.buy_to_read_full_page));
                    }
                }
            }
        } else {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        }
    }

    /**
     * Builds the download request for the first format: the URL is Security.getD of the stored
     * path, with the file path of a stored row appended when Is_sei is "1". If no such row exists
     * the method returns and nothing is downloaded.
     */
    private void startDownloadService(Issues issue, boolean insertDb, boolean fromSpecial) {
        String bucketname = "";
        String pdfPath = issue.getFormats().get(0).getPath();
        String editionId = issue.getEditionId();
        Intent downloadIntent = new Intent(MainActivity.this, DownloadService.class);
        downloadIntent.setAction("com.talvarex.magzter.IDownloadService");
        downloadIntent.putExtra("type", 6);
        String decryptedURL = Security.getD(pdfPath, editionId);
        if (issue.getFormats().get(0).getIs_sei().equalsIgnoreCase("1")) {
            String seiFilePath = "";
            if (db.checkIfseiExist(editionId)) {
                ArrayList<GetMagazineSeiSample> getMagazineSeiSample = db.getMagazineSei(editionId);
                seiFilePath = getMagazineSeiSample.get(0).getFp();
                decryptedURL = decryptedURL + "/" + seiFilePath;
            } else {
                if (db.getMagazineSeiNew(magazine_id, editionId).size() > 0) {
                    ArrayList<GetMagazineSeiSample> getMagazineSeiSampleArrayList = db.getMagazineSeiNew(magazine_id, editionId);
                    seiFilePath = Security.getE(getMagazineSeiSampleArrayList.get(0).getFp(), editionId, valuesObj.jGetKeyA());
                    decryptedURL = decryptedURL + "/" + seiFilePath;
                } else {
                    return;
                }
            }
        }
        // When Issthree is not "1", the URL is rebuilt with the multi-argument URI constructor,
        // which percent-encodes illegal characters such as spaces; when it is "1", a bucket name
        // is sent instead and the URL is left as is.
        if (!issue.getFormats().get(0).getIssthree().equalsIgnoreCase("1")) {
            try {
                URL url = new URL(decryptedURL);
                decryptedURL = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bucketname = Security.getD(issue.getFormats().get(0).getBucketname(), editionId);
        }
        try {
            downloadIntent.putExtra("url", decryptedURL);
            downloadIntent.putExtra("zero_pdf_position", editionId + "," + magazine_id + ",1," + issue.getFormats().get(0).getFormat_type());
            downloadIntent.putExtra("is_special_issue", false);
            downloadIntent.putExtra("bulk_download", true);
            downloadIntent.putExtra("edition_title", magMetaData.get(0).getMag_Name() + "_" + issue.getEditionName());
            // This folder is the one deleteFilesLocal removes, so the two paths must stay in step.
            downloadIntent.putExtra("fileRoot", MagzterApp.ROOT_DIRECTORY + "/Magzter/" + magazine_id + "/" + magazine_id + "/" + editionId);
            downloadIntent.putExtra("pageCount", issue.getFormats().get(0).getNumber_pages());
            downloadIntent.putExtra("bucket_name", bucketname);
            startService(downloadIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With insertDb, an on-device row is written with today's date and the current time in
        // milliseconds; only the special-issue path refreshes the on-device grid here.
        if (insertDb) {
            readDateTime = readSDF.format(new Date());
            db.insertOnMyDev(magazine_id, issue.getEditionId(), "1", readDateTime, issue.getEditionName(), magMetaData.get(0).getMag_Name(), issue.getFormats().get(0).getFormat_type(), "" + System.currentTimeMillis(), "", "1");
            if (fromSpecial) {
                if (onMyDeviceFragment != null) {
                    onMyDeviceFragment.notifyGrid();
                }
            }
        }
    }

    /**
     * Asks DownloadService to drop an in-progress download; the URL comes from the entry at the
     * same index in downloadingArrayList, and an empty URL sends nothing.
     */
    public void deleteDownload(String editionId) {
        if (downloadingEditionId.contains(editionId)) {
            int tempPosition = downloadingEditionId.indexOf(editionId);
            DownloadingList downloadingList = downloadingArrayList.get(tempPosition);
            String url = downloadingList.getUrl();
            if (!url.equals("")) {
                Intent downloadIntent = new Intent(this, DownloadService.class);
                downloadIntent.setAction("com.talvarex.magzter.IDownloadService");
                downloadIntent.putExtra("type", 4);
                downloadIntent.putExtra("url", url);
                downloadIntent.putExtra("bulk_download", true);
                startService(downloadIntent);
            }
        }
    }

    /**
     * Asks the server whether the user may download the issue. Result "0" or "-1" shows the buy
     * message; "1" stores the returned Fp and Pw values when Is_sei is "1", then starts the
     * download service.
     */
    private void soapParseDownloadStarted(String user_id, final String issue_id, String udid, String downloadType, String library_id, final String isSei, final boolean insertDB, final Issues issue, final boolean fromSpecial) {
        ApiServices ap = MagzterService.getNormalServices(this);
        String token = sharePref.getString(Constants.registrationId, "");
        ap.getIsUserPurchased("1", user_id, magazine_id, issue_id, library_id, "0", udid, "android", "android", downloadType, token, new Callback<List<IsIssuePurchased>>() {

            @Override
            public void failure(RetrofitError arg0) {
                dismissDialog();
                internetToast.show(MainActivity.this.getResources().getString(R.string.please_check_your_internet));
            }

            @Override
            public void success(List<IsIssuePurchased> arg0, Response arg1) {
                if (arg0.get(0).getResult().equals("0") || arg0.get(0).getResult().equals("-1")) {
                    dismissDialog();
                    internetToast.show(MainActivity.this.getResources().getString(R.string.buy_to_read_full_page));
                } else {
                    if (arg0.get(0).getResult().equals("1")) {//Purchased
                        if (isSei.equals("1")) {
                            db.insertMagazineSei(magazine_id, issue_id, arg0.get(0).getFp(), arg0.get(0).getPw());
                        }
                        startDownloadService(issue, insertDB, fromSpecial);
                        dismissDialog();
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation. An issue that is still downloading is cancelled first and its files
     * are deleted later, when the receiver gets the type-4 broadcast; the deferred call always
     * passes true for fromOnMyDevice. Other issues are deleted at once.
     */
    public void deleteFiles(final String editionId, final boolean fromOnMyDevice) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Warning!!");
        builder1.setMessage(R.string.confirmarchive);
        builder1.setCancelable(true);
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (downloadingEditionId.contains(editionId)) {
                    showDialog();
                    hasToExecuteDeleteTask = true;
                    deleteDownload(editionId);
                } else {
                    deleteFilesLocal(editionId, fromOnMyDevice);
                }
            }
        });
        builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }

    /**
     * Deletes the edition folder on a background thread; if fromOnMyDevice, it then removes the
     * on-device row, resets the stored percentage to "0" and tells every cached tab.
     */
    private void deleteFilesLocal(final String editionId, final boolean fromOnMyDevice) {
        final File f = new File(MagzterApp.ROOT_DIRECTORY + "/Magzter/" + magazine_id + "/" + magazine_id + "/" + editionId);
        new AsyncTask<Void, Void, Void>() {

            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            protected Void doInBackground(Void... params) {
                confirmdelete(f);
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dismissDialog();
                if (fromOnMyDevice) {
                    db.removeOnMyDevRow(editionId);
                    db.updateIsuuePercentage(magazine_id, editionId, "1", "0", "0");
                    if (purchaseView != null) {
                        purchaseView.fileDeletedNotification(editionId);
                    }
                    if (issueDetails != null) {
                        issueDetails.fileDeletedNotification(editionId);
                    }

                    if (specialIssueView != null) {
                        specialIssueView.fileDeletedNotification(editionId);
                    }

                    if (onMyDeviceFragment != null) {
                        onMyDeviceFragment.notifyGrid();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The folder is renamed with a timestamp suffix before deletion, so the original path is free
     * at once while the renamed copy is removed.
     */
    private void confirmdelete(File f) {
        File to = new File(f.getAbsolutePath() + System.currentTimeMillis());
        f.renameTo(to);
        deleteFolder(to);
    }

    /**
     * Deletes depth-first: files and subfolders first, then the folder itself. If listFiles
     * returns null the method returns without deleting that folder.
     */
    private void deleteFolder(File f) {
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files == null) {
                return;
            }
            final int count = files.length;
            for (int i = 0; i < count; i++) {
                if (files[i].isDirectory()) {
                    deleteFolder(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        f.delete();
    }

    IabHelper mHelper;
    public static String PURCHASE_ISSUEID = "";
    private static String PURCHASE_ISSUEPRICE = "";

    /**
     * Marks the flow as a single-issue purchase (duration code "0") and remembers the edition id
     * for checkGoogleInAppPurchase. The payload is the user id and edition id joined by "###"; the
     * launch is retried once after clearing the helper's busy flag.
     */
    private void inappSingleIssue(String identifier, String editionId) {
        subscriprionDuration = "0";
        singleIssuePurcahseEditionId = editionId;
        ITEM_SKU = identifier;
        try {
            mHelper.launchPurchaseFlow(this, identifier, GOOGLE_REQUEST_CODE, "", mPurchaseFinishedListener, userDetails.getUserID() + "###" + editionId);
        } catch (Exception e) {
            e.printStackTrace();
            mHelper.flagEndAsync();
            try {
                mHelper.launchPurchaseFlow(this, identifier, GOOGLE_REQUEST_CODE, "", mPurchaseFinishedListener, userDetails.getUserID() + "###" + editionId);
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(this, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                mHelper.flagEndAsync();
            }
        }
    }

    public static String ITEM_SKU = "";

    /**
     * When the inventory query succeeds and the first identifier is owned, that purchase is
     * consumed so it can be bought again.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {

            } else {
                String itemSku = identifier.get(0);
                Purchase gasPurchase = inventory.getPurchase(itemSku);
                if (gasPurchase != null) {
                    mHelper.consumeAsync(inventory.getPurchase(itemSku), null);
                }
            }
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
            }
            // Each finished purchase flow is consumed at once, so the same product identifier can
            // be bought again for another issue or term.
            mHelper.consumeAsync(purchase, null);
        }
    };
    /**
     * Parallel lists from createDB: product identifier, USD price, currency code and currency sign
     * share indexes.
     */
    private ArrayList<String> identifier = new ArrayList<String>();
    private ArrayList<String> subPriceList = new ArrayList<String>();
    private ArrayList<String> currCode = new ArrayList<String>();
    private ArrayList<String> currSign = new ArrayList<String>();


    /**
     * With Google Play services, a single-issue USD price is matched to a product identifier: an
     * exact text match first, then the first pair of neighbouring list prices that contains it,
     * which rounds up to the higher one, then the last identifier. Example with prices 0.99, 1.99,
     * 2.99: "1.49" falls between 0.99 and 1.99 and uses the 1.99 identifier, and "5.00" uses the
     * last one. Without Play services the web payment screen opens instead.
     */
    public void paymentDialog(final String USDPrice, final String subscription, final int issueID, final String issueTitle, final String issuePrice, final String tierPrice, final String subDuration, final String subPriceRident, String goldType) {
        if (Utility.checkPlayServices(this)) {
            boolean isIdentifierMatched = false;
            for (int i = 0; i < subPriceList.size(); i++) {
                String arrayUSd = subPriceList.get(i);
                if (USDPrice.equalsIgnoreCase(arrayUSd)) {
                    inappSingleIssue(identifier.get(i), "" + issueID);
                    isIdentifierMatched = true;
                    break;
                }
            }

            if (!isIdentifierMatched) {
                // The pair check walks the list in resource order, so the round-up is correct only
                // if the price resource is in ascending order.
                for (int i = 0; i < subPriceList.size() - 1; i++) {
                    float purcahseItem = Float.parseFloat(USDPrice);
                    float ithItem = Float.parseFloat(subPriceList.get(i));
                    float nextItem = Float.parseFloat(subPriceList.get(i + 1));
                    if (purcahseItem <= nextItem && purcahseItem >= ithItem) {
                        inappSingleIssue(identifier.get(i + 1), "" + issueID);
                        isIdentifierMatched = true;
                        break;
                    }
                }
                if (!isIdentifierMatched) {
                    inappSingleIssue(identifier.get(identifier.size() - 1), "" + issueID);
                }
            }
        } else {
            sharePref.putString(PAYMENT_MODE, "Brain Tree");
            mPriceinUSD = USDPrice;
            mSubscriptionType = subscription;
            EDITION_PRICE = issuePrice;
            edition_name = issueTitle;
            // issuePrice is expected as a symbol, a space, then the amount, for example "$ 2.99"
            // giving "2.99"; the amount is then converted and rounded like the subscription price
            // in onPriceClick.
            String priceid = issuePrice.split(" ")[1].trim();
            float forexRate = Float.parseFloat(priceid) * Float.parseFloat(forexDcr);
            String singleIssueRate = String.valueOf(Math.round(forexRate * 100.0) / 100.0);
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("userId", userDetails.getUserID());
            intent.putExtra("magId", magazine_id);
            intent.putExtra("issueId", "" + issueID);
            intent.putExtra("subscDuration", "");
            intent.putExtra("editionPrice", "USD " + singleIssueRate);
            intent.putExtra("subscription", "0");
            intent.putExtra("itemId", "1");
            intent.putExtra("isGarvalix", "1");
            intent.putExtra("priceIdentifier", "");
            intent.putExtra("countryCode", "");
            startActivityForResult(intent, PAY_REQUEST_CODE);

        }
    }

    /**
     * Creates the billing helper with the public key stored in a string resource and starts its
     * setup asynchronously; purchases made before setup finishes go through the helper's own
     * checks.
     */
    private void googleInApp() {
        String base64EncodedPublicKey = getResources().getString(R.string.edit_text_name);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the billing helper is then released and the field
        // cleared.
        unregisterReceiver(mReceiver);
        disposeBillingHelper();
        super.onDestroy();
    }

    private void disposeBillingHelper() {
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Opens the other app when its package is installed and returns true; otherwise getPackageInfo
     * throws NameNotFoundException, and its store page opens in a browser or store app and false
     * is returned.
     */
    public static boolean isPackageInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = "com.talvarex.magzter";
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            pm.getLaunchIntentForPackage(packageName);
            context.startActivity(pm.getLaunchIntentForPackage(packageName).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            String url = "https://play.google.com/store/apps/details?id=com.talvarex.magzter&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5kY2kubWFnenRlciJd";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return false;
        }
    }

    /**
     * Publisher flow: loads the publisher's issues from the server, clearing the old publisher
     * rows once when flagged, then stores, re-reads and sorts them before special issues or the
     * UI. On failure the cached publisher issues are shown if there are any.
     */
    private void getPublisherIssues(final String publisher_Id) {
        ApiServices ap = MagzterService.getNormalServices(this);
        ap.getPubIssues(magazine_id, publisher_Id, new Callback<IssueVersion>() {

            @Override
            public void failure(RetrofitError arg0) {
                arg0.printStackTrace();
                issues = db.getPubMagazineIssue(magazine_id, "1", "0", "");
                if (issues != null && issues.size() > 0) {
                    setViewPager();
                }
            }

            @Override
            public void success(IssueVersion arg0, Response arg1) {
                if (issues != null)
                    issues.clear();
                if (hasToDeleteIssueTableForPublisher) {
                    hasToDeleteIssueTableForPublisher = false;
                    db.deletePublisherIssueForUpdation(magazine_id);
                }
                db.insertPublishersIssues(magazine_id, "1", "0", arg0.getEdt_details());
                issues = db.getPubMagazineIssue(magazine_id, "1", "0", "");
                Collections.sort(issues);
                if (magMetaData.get(0).getIsSpecialIssueAvailable().equals("1")) {
                    getMagSpecialIssue();
                } else {
                    setViewPager();
                }
            }
        });
    }

    /**
     * Logs a successful payment as two analytics events with the price, edition name, magazine
     * name and USD price saved by the last payment flow.
     */
    private void paymentType() {
        String magazineName = magMetaData.get(0).getMag_Name();
        FlurryAgent.onStartSession(context, FLURRY_API_KEY);
        new FlurryLogEvent(context).flurryPaymentSuccessfull(EDITION_PRICE, edition_name, magazineName, mPriceinUSD);
        FlurryAgent.onEndSession(context);

        FlurryAgent.onStartSession(context, FLURRY_API_KEY);
        new FlurryLogEvent(context).flurryPaymentBrainTree(EDITION_PRICE, edition_name, magazineName, mPriceinUSD);
        FlurryAgent.onEndSession(context);
    }

    /**
     * Sends one magazine-open record with the user id ("0" if none), device kind from the screen
     * type, country, and the current time in epoch seconds; gender and age are sent as "0".
     * parseInt checks that the magazine id is numeric, and a non-numeric id or a send failure is
     * caught and skipped.
     */
    private void writeKinesis() {
        uid = userDetails.getUserID();
        if (uid == null || uid.isEmpty()) {
            uid = "0";
        }
        gender = "" + 0;
        age = "" + 0;
        country = userDetails.getCountry_Code();
        if (screenType.equals("1")) {
            device = "Mobile";
        } else {
            device = "Tablet";
        }
        os = "Android";
        dateTime = "" + System.currentTimeMillis() / 1000;
        try {
            Integer.parseInt(magazine_id);
            kinesis.putMagazine(magazine_id, uid, device, os, dateTime, country, gender, age);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the registration prompt after a guest subscription. Width is 85% of the screen for
     * portrait type "2", 60% for portrait type "3" and for any landscape screen, and 97%
     * otherwise; a 1080 px portrait phone of type "1" gets 1080 * 97 / 100 = 1047 px.
     */
    public void showSuccessDialog() {
        Point mScreenSize = Utility.getScreenSize(this);
        int width = 0;
        String mScreenType = getResources().getString(R.string.screen_type);
        if (Utility.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            if (mScreenType.equals("2")) {
                width = mScreenSize.x * 85 / 100;
            } else if (mScreenType.equals("3")) {
                width = mScreenSize.x * 60 / 100;
            } else {
                width = mScreenSize.x * 97 / 100;
            }
        } else {
            width = mScreenSize.x * 60 / 100;
        }

        final Dialog goldDialog = new Dialog(this);
        goldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goldDialog.setContentView(R.layout.auto_login);
        goldDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        goldDialog.setCancelable(true);
        goldDialog.setCanceledOnTouchOutside(true);
        goldDialog.show();
        goldDialog.findViewById(R.id.closeBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goldDialog.dismiss();
            }
        });
        LinearLayout successLayout = (LinearLayout) goldDialog.findViewById(R.id.successLayout);
        ScrollView scrollContainer = (ScrollView) goldDialog.findViewById(R.id.scrollContainer);
        ImageView label1 = (ImageView) goldDialog.findViewById(R.id.label1);
        AppCompatTextView label2 = (AppCompatTextView) goldDialog.findViewById(R.id.label2);
        AppCompatTextView label3 = (AppCompatTextView) goldDialog.findViewById(R.id.label3);
        Button btnRegister = (Button) goldDialog.findViewById(R.id.btnRegister);

        label1.setImageResource(R.drawable.thumbs_up_2x);
        label2.setText(getResources().getString(R.string.almost_done));
        label3.setText(getResources().getString(R.string.almost_done_complete));
        successLayout.setVisibility(View.VISIBLE);
        // The dialog layout also holds a scroll container; only the success panel is shown here.
        scrollContainer.setVisibility(View.GONE);

        btnRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (goldDialog != null && goldDialog.isShowing()) {
                    goldDialog.dismiss();
                }
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                // The extra tells the login screen it was opened from the issue screen.
                intent.putExtra("fromIssueActivity", "IssueScreen");
                MainActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onSingleTapListener(int pos) {
        issueDetails.onBannerTapped(pos);
    }
}
