/*
 * Shows a contact screen whose feedback, rating, help, about and FAQ entries each get a click
 * handler in FeedbackFunction after onCreateView inflates a phone or tablet layout. onCreate must
 * run first. It opens the database, reads the package info and user record, and works out the
 * screen diagonal and the popup size, which onCreateView and settingsAbout later read from fields.
 * Feedback and help taps send a mailto intent through initShareItent, and help first rebuilds the
 * shared details string in getMobileData. Rating taps open the store page for this package. About
 * opens a sized popup whose web view reports load progress through aboutLoading, while FAQ opens a
 * full-screen dialog after a delay, and each tap logs an analytics event in its own short Flurry
 * session.
 */
package com.example.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.atlasandroid.R;
import com.flurry.android.FlurryAgent;
import com.garvalix.db.DbHelper;
import com.garvalix.model.UserDetails;
import com.garvalix.utils.FlurryKey;
import com.garvalix.utils.FlurryLogEvent;
import com.garvalix.utils.MLog;
import com.garvalix.utils.Utility;
import com.garvalix.view.CustomFillToast;
import com.garvalix.view.MagzterProgress;
import com.garvalix.view.MagzterTextViewFlamaSemicondensedLight;

import java.net.MalformedURLException;
import java.net.URL;

public class ContactFragment extends Fragment {

	/**
	 * Screen size in pixels from Utility.getScreenSize. Together with width and height, onCreate
	 * uses it to derive the about popup size in pixels.
	 */
	private Point mScreenSize;
	private int width, height;
	/**
	 * Rounded screen diagonal in inches. onCreate always recomputes it, so a value passed to the
	 * float constructor is replaced before onCreateView reads it.
	 */
	private float screenInches;
	private IFragmentListener mListner;

	/**
	 * Callbacks for a host. The constructor taking a listener is the only place one is stored.
	 */
	public interface IFragmentListener {
		void isFinished(String value);

		void selectedCount(int count);
	}

	public ContactFragment() {

	}

	public ContactFragment(float inch) {
		screenInches = inch;
	}

	@SuppressWarnings("unused")
	public ContactFragment(IFragmentListener listner) {
		mListner = listner;
	}

	CustomFillToast customToast;
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mBtnLoginTitle;
	private LinearLayout mBtnSearchButton;
	private LinearLayout mTitleHeader;
	private ImageView mBack;
	private ImageView mBackArrow;
	Dialog dialogFaq;
	private ImageView mMenuButton;
	private LinearLayout mSettings_Aboutpop;
	private LinearLayout mLayout_About;
	private TextView mTerms;
	private TextView mPrivacy;
	private TextView mVersion;
	private MagzterTextViewFlamaSemicondensedLight mfeedbackButton;
	private MagzterTextViewFlamaSemicondensedLight mratingButton;
	private MagzterTextViewFlamaSemicondensedLight mhelpButton;
	private MagzterTextViewFlamaSemicondensedLight mBtnAbout;
	private MagzterTextViewFlamaSemicondensedLight mBtnFaqs;
	private TextView progresstxt;
	private ImageView mfeedbackImage, mratingsImage, mhelpImage;
	URL image_value;
	private FrameLayout mProgressLay;
	private MagzterProgress mProgressDialog;
	private WebView about;
	/**
	 * Store page prefix. The rating handlers append this app's package name to it.
	 */
	public String RATING_URL = "https://play.google.com/store/apps/details?id=";
	private UserDetails userDetails;
	private Utility.SharedPreferenceUtility sharePref;
	private DisplayMetrics displayMetrics;
	/**
	 * Filled in onCreate and stays null if the package lookup throws. getMobileData reads its
	 * versionName.
	 */
	PackageInfo pInfo = null;
	private DbHelper db;
	String versionName;
	UserDetails userDetail;
	/**
	 * details is the mail body that initShareItent sends: feedback taps set it to a short tag, and
	 * help taps rebuild it in getMobileData.
	 */
	String userInfo = "", USER_NAME = "", details = "";
	private String FLURRY_API_KEY = FlurryKey.getFlurryKey();

	@Override
	public void onStart() {
		super.onStart();
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mInflater = LayoutInflater.from(mContext);
		db = new DbHelper(mContext);
		sharePref = Utility.SharedPreferenceUtility.getInstance(mContext);
		customToast = new CustomFillToast(mContext);
		mProgressDialog = new MagzterProgress(mContext, false);
		mProgressDialog.show();
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This record is kept for the country code in getMobileData, which otherwise reads a fresh
		// copy from the database.
		userDetails = db.getUserDetails();

		/* screen size check */
		mScreenSize = Utility.getScreenSize(mContext);
		displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		// Diagonal in inches by Pythagoras, dividing pixels by dots per inch on each axis.
		// Example: 1080 by 1920 pixels at 440 dpi gives 2.45 and 4.36 inches, squares 6.03 and
		// 19.04, and a root of about 5.01.
		double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
		double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi,
				2);
		screenInches = (float) Math.sqrt(x + y);
		// Math.round yields a whole number, so 5.01 becomes 5. A 6.4-inch screen rounds to 6 and
		// counts as a phone, while 6.5 rounds to 7 and counts as a tablet.
		screenInches = Math.round(screenInches);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Large portrait screens give the about popup a smaller share of the screen.
			// Multiplying before the integer division keeps precision: a 1080 by 1920 portrait
			// phone gets 864 by 1344.
			if (screenInches > 6) {

				width = mScreenSize.x * 70 / 100;
				height = mScreenSize.y * 60 / 100;

			} else {

				width = mScreenSize.x * 80 / 100;
				height = mScreenSize.y * 70 / 100;

			}
		} else {

			// Landscape uses 40 and 50 percent whatever the diagonal.
			width = mScreenSize.x * 40 / 100;
			height = mScreenSize.y * 50 / 100;
		}

		// The page view is logged inside a session opened and closed around that single event, and
		// the click handlers repeat the same pattern.
		FlurryAgent.onStartSession(mContext, FLURRY_API_KEY);
		FlurryLogEvent logEvent = new FlurryLogEvent(mContext);
		logEvent.flurryFeedbackPage();
		FlurryAgent.onEndSession(mContext);

	};

	/*
	 * onCreate() Ends
	 */

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View MainView = null;
		// Same threshold as the popup sizing: a rounded diagonal up to 6 picks the phone layout,
		// and anything above picks the tablet one.
		if (screenInches <= 6) {
			MainView = inflater.inflate(R.layout.settingsscreen_contactus_mob,
					null);
		}

		else {
			MainView = inflater.inflate(R.layout.settingsscreen_contactus_tab,
					null);
		}

		mBtnAbout = (MagzterTextViewFlamaSemicondensedLight) MainView
				.findViewById(R.id.mBtnAbout);
		mBtnFaqs = (MagzterTextViewFlamaSemicondensedLight) MainView
				.findViewById(R.id.mBtnFaqs);
		mfeedbackButton = (MagzterTextViewFlamaSemicondensedLight) MainView
				.findViewById(R.id.feedbackButton);
		mratingButton = (MagzterTextViewFlamaSemicondensedLight) MainView
				.findViewById(R.id.rateButton);
		mhelpButton = (MagzterTextViewFlamaSemicondensedLight) MainView
				.findViewById(R.id.helpButton);
		mfeedbackImage = (ImageView) MainView.findViewById(R.id.feedbackImage);
		mratingsImage = (ImageView) MainView.findViewById(R.id.ratingImage);
		mhelpImage = (ImageView) MainView.findViewById(R.id.helpImage);

		// The listeners need the views found above, so this call must follow the lookups.
		FeedbackFunction();
		return MainView;

		/*
		 * onCreateview() Ends
		 */

	}

	/**
	 * Pairs each text button with its image so both trigger the same action: feedback, rating,
	 * help, about and FAQ.
	 */
	private void FeedbackFunction() {

		mfeedbackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback sends only this short tag as the body, while help sends the account and
				// device block from getMobileData.
				details = " Newsstand";
				initShareItent("mail", "feedback@contact.example");
				FlurryAgent.onStartSession(mContext, FLURRY_API_KEY);
				FlurryLogEvent logEvent = new FlurryLogEvent(mContext);
				logEvent.flurryFeedbackTapped();
				FlurryAgent.onEndSession(mContext);
			}
		});
		mfeedbackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				details = " Newsstand";
				initShareItent("mail", "feedback@contact.example");
				FlurryAgent.onStartSession(mContext, FLURRY_API_KEY);
				FlurryLogEvent logEvent = new FlurryLogEvent(mContext);
				logEvent.flurryFeedbackTapped();
				FlurryAgent.onEndSession(mContext);
			}
		});
		mratingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Views the store page for this app's package name through any app that handles
				// the link.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RATING_URL
						+ mContext.getPackageName()));
				startActivity(intent);
				FlurryAgent.onStartSession(mContext, FLURRY_API_KEY);
				FlurryLogEvent logEvent = new FlurryLogEvent(mContext);
				logEvent.flurryRatingsTapped();
				FlurryAgent.onEndSession(mContext);
			}
		});
		mratingsImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RATING_URL
						+ mContext.getPackageName()));
				startActivity(intent);
				FlurryAgent.onStartSession(mContext, FLURRY_API_KEY);
				FlurryLogEvent logEvent = new FlurryLogEvent(mContext);
				logEvent.flurryRatingsTapped();
				FlurryAgent.onEndSession(mContext);
			}
		});

		mhelpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getMobileData must run first because it rewrites details, which initShareItent
				// puts into the mail body.
				getMobileData();
				initShareItent("mail", "help@contact.example");
				FlurryAgent.onStartSession(mContext, FLURRY_API_KEY);
				FlurryLogEvent logEvent = new FlurryLogEvent(mContext);
				logEvent.flurryContactUsTapped();
				FlurryAgent.onEndSession(mContext);
			}
		});
		mhelpImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMobileData();
				initShareItent("mail", "help@contact.example");
				FlurryAgent.onStartSession(mContext, FLURRY_API_KEY);
				FlurryLogEvent logEvent = new FlurryLogEvent(mContext);
				logEvent.flurryContactUsTapped();
				FlurryAgent.onEndSession(mContext);
			}
		});
		mBtnAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingsAbout();
			}
		});
		mBtnFaqs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				settingsFaqs();
			}
		});

	}

	/**
	 * Reads the user record fresh, picks a display name by login type, and writes a labelled block
	 * of account and device facts into details. Types "0" and "1" use the email and "2" uses the
	 * first name. A null, "null" or other value matches none of them, so USER_NAME keeps whatever
	 * it held before, which is empty at first.
	 */
	protected void getMobileData() {
		userDetail = db.getUserDetails();
		String usr;
		usr = userDetail.getIsFBUser();
		// Turning null and the literal text null into empty lets the equals checks below run
		// without a null check.
		if (usr == null || usr.equalsIgnoreCase("null")) {
			usr = "";
		}
		if (usr.equals("0")) {
			// Html.fromHtml returns styled text, and concatenating it with an empty string turns
			// it into a plain string that keeps the text without the tags.
			userInfo = ""
					+ Html.fromHtml("<b>" + "<br />&nbsp;&nbsp;&nbsp;"
							+ "<big><pre> " + userDetail.getUsrEmail()
							+ "</pre>" + "</big>" + "</br>" + "</b>");
			USER_NAME = userDetail.getUsrEmail();
		} else if (usr.equals("1")) {
			userInfo = ""
					+ Html.fromHtml("<b>" + "<br />&nbsp;&nbsp;&nbsp;"
							+ "<big><pre> " + userDetail.getUsrEmail()
							+ "</pre>" + "</big>" + "<br />" + "</b>");
			// A malformed address is only logged and leaves image_value at its prior value. The
			// same holds for type "2" below.
			try {
				image_value = new URL("http://graph.facebook.com/"
						+ userDetail.getFb_graphid()
						+ "/picture?width=45&height=45");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			USER_NAME = userDetail.getUsrEmail();
			MLog.i("FB LOGIN", "@@@ grah id = " + userDetail.getFb_graphid());

		} else if (usr.equals("2")) {
			userInfo = ""
					+ Html.fromHtml("<b>" + "&nbsp;&nbsp;&nbsp;"
							+ "<big>" + "<br />" + "<pre> "
							+ userDetail.getUsrFName() + "</pre>" + "</big>"
							+ "<br />" + "</b>");
			try {
				image_value = new URL("" + userDetail.getUsrImg());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			USER_NAME = userDetail.getUsrFName();
		}

		// Each part starts with a newline so the body lists one fact per line, such as User : name
		// followed by Device Name: the build's device code.
		String user_name = "\n User"
				+ " : "
				+ USER_NAME;
		String device_name = "\n Device Name" + ": " + Build.DEVICE;
		String device_model = "\n Device Model" + ": " + Build.MODEL;
		String os_version = "\n Os Version" + ": " + Build.VERSION.RELEASE;
		// Language is a fixed text, not read from the device locale.
		String language = "\n Language" + ": " + "English";
		// Uses the package info read in onCreate and the country code from the user record loaded
		// there.
		String app_version = "\n App Version" + ": " + pInfo.versionName;
		String country = "\n Country" + ": " + userDetails.getCountry_Code();

		// Replaces any previous details, including the feedback tag.
		details = "\n\nPlease do not delete the account details below \n"
				+ user_name + device_name
				+ device_model + os_version + language + app_version + country;

	}// getMobileData() function ends here

	/**
	 * Builds a mailto URI with a fixed subject, the encoded details as body and mailTo as
	 * recipient, then starts an activity to view it. Any exception on the way, such as no app
	 * handling mailto, shows a toast instead.
	 */
	private void initShareItent(String type, String mailTo) {
		try {
			Intent mailIntent = new Intent(Intent.ACTION_VIEW);
			// details is encoded, so its newlines and any '&' or '=' in user data stay in the body.
			Uri data = Uri.parse("mailto:?subject="
					+ "Newsstand Android Application" + "&body=" + Uri.encode(details)
					+ "&to=" + mailTo);
			mailIntent.setData(data);
			startActivity(mailIntent);
		} catch (Exception e) {
			Toast.makeText(mContext, R.string.no_email_clients_found,
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void settingsAbout() {
		// A fresh dialog is built on each tap. Views found in it are stored in fields that its
		// listeners and aboutLoading read.
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A transparent window background leaves the popup's look to the layout.
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.settings_popup_about);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		/*
		 * getting id from the View
		 */
		mSettings_Aboutpop = (LinearLayout) dialog
				.findViewById(R.id.settings_aboutpop);
		// width and height come from onCreate, so the popup keeps the share of the screen chosen
		// by orientation and diagonal.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		mSettings_Aboutpop.setLayoutParams(lp);

		ImageView mImgClose = (ImageView) dialog.findViewById(R.id.close);
		mTerms = (TextView) dialog.findViewById(R.id.txt_terms);
		mPrivacy = (TextView) dialog.findViewById(R.id.txt_privacy);
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			// If the lookup fails, versionName keeps its earlier value, which is null before the
			// first success.
			versionName = getResources().getString(R.string.version)+ packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		mVersion = (TextView) dialog.findViewById(R.id.txt_version);
		mVersion.setText(versionName);
		mBack = (ImageView) dialog.findViewById(R.id.back);
		mLayout_About = (LinearLayout) dialog.findViewById(R.id.layout_about);

		mProgressLay = (FrameLayout) dialog.findViewById(R.id.progressLay);
		ProgressBar bar = (ProgressBar) dialog
				.findViewById(R.id.payment_progressed);
		progresstxt = (TextView) dialog.findViewById(R.id.progress_txt);

		/*
		 * close Button
		 */
		mImgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		/*
		 * back Button Function
		 */
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns from a web page to the about list by hiding the progress overlay, web
				// view and back button and showing the list again.
				mProgressLay.setVisibility(View.GONE);
				about = (WebView) dialog.findViewById(R.id.webview);
				about.getSettings().setAllowFileAccess(false);
				about.getSettings().setLoadsImagesAutomatically(true);
				about.getSettings().setSupportMultipleWindows(true);
				about.getSettings().setJavaScriptEnabled(true);
				about.setVisibility(View.GONE);
				mBack.setVisibility(View.GONE);
				mLayout_About.setVisibility(View.VISIBLE);
			}
		});

		/*
		 * Loading the terms url
		 */
		mTerms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The web view is stored in about before aboutLoading runs, because aboutLoading
				// attaches its clients to that field.
				about = (WebView) dialog.findViewById(R.id.webview);
				about.getSettings().setAllowFileAccess(false);
				about.getSettings().setLoadsImagesAutomatically(true);
				about.getSettings().setSupportMultipleWindows(true);
				about.getSettings().setJavaScriptEnabled(true);
				String url = "http://www.publisher.example/terms-and-conditions";
				about.setVisibility(View.VISIBLE);
				mBack.setVisibility(View.VISIBLE);
				mLayout_About.setVisibility(View.GONE);
				// The overlay is shown before loading starts, and aboutLoading hides it when
				// progress reaches 100.
				mProgressLay.setVisibility(View.VISIBLE);
				about.loadUrl(url);
				aboutLoading();

			}
		});
		/*
		 * Loading the privacy url
		 */
		mPrivacy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				about = (WebView) dialog.findViewById(R.id.webview);
				about.getSettings().setAllowFileAccess(false);
				about.getSettings().setLoadsImagesAutomatically(true);
				about.getSettings().setSupportMultipleWindows(true);
				about.getSettings().setJavaScriptEnabled(true);
				String url = "http://www.publisher.example/privacy-policy";
				about.setVisibility(View.VISIBLE);
				mBack.setVisibility(View.VISIBLE);
				mLayout_About.setVisibility(View.GONE);
				mProgressLay.setVisibility(View.VISIBLE);
				about.loadUrl(url);
				aboutLoading();
			}
		});

	}

	/*
	 * settingsFaqs() screen
	 */
	private void settingsFaqs() {
		// A full-screen dialog that reuses the forgot_password layout. The lookups below hide its
		// menu, login and search controls and show the back arrow.
		dialogFaq = new Dialog(mContext,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialogFaq.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFaq.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialogFaq.setContentView(R.layout.forgot_password);
		dialogFaq.setCanceledOnTouchOutside(true);

		/*
		 * Get Id from the View
		 */
		mMenuButton = (ImageView) dialogFaq.findViewById(R.id.menuButton);
		mMenuButton.setVisibility(View.GONE);
		mBackArrow = (ImageView) dialogFaq.findViewById(R.id.backArrow);
		mBackArrow.setVisibility(View.VISIBLE);
		mBtnLoginTitle = (LinearLayout) dialogFaq.findViewById(R.id.btnLogin);
		mBtnLoginTitle.setVisibility(View.GONE);
		mBtnSearchButton = (LinearLayout) dialogFaq
				.findViewById(R.id.btnSearchButton);
		mBtnSearchButton.setVisibility(View.GONE);
		mTitleHeader = (LinearLayout) dialogFaq.findViewById(R.id.titleHeader);
		final WebView webView = (WebView) dialogFaq
				.findViewById(R.id.webView);

		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Both overrides defer to the default client. With a client set, links load inside this
		// web view instead of another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		});
		String url = "http://www.publisher.example/help/faq";
		webView.loadUrl(url);
		// The progress popup covers the wait before the FAQ dialog appears, and the delayed task
		// dismisses it.
		if (mProgressDialog != null) {
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		}
		// show the FAQ dialog after a short delay while the page loads
		Handler handler = new Handler();
		// If the fragment goes away within those 2 seconds, the FAQ dialog is not shown.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isAdded())
					dialogFaq.show();
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
			}
		}, 2000);
		// Tapping the title header closes the FAQ dialog.
		mTitleHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogFaq != null) {
					if (dialogFaq.isShowing())
						dialogFaq.dismiss();
				}

			}
		});
	}

	/**
	 * Attaches clients to the web view held in about, so about must be assigned before this is
	 * called. The chrome client shows load progress as percent text, such as 42%, and drives the
	 * overlay.
	 */
	private void aboutLoading() {

		about.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);

			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}
		});
		about.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				super.onProgressChanged(view, progress);
				progresstxt.setText(Integer.toString(progress) + "%");
				// ProgressBar.GONE is the inherited View constant, so this checks the overlay's
				// visibility: a new load below 100 shows the overlay again if it was hidden.
				if (progress < 100
						&& mProgressLay.getVisibility() == ProgressBar.GONE) {
					mProgressLay.setVisibility(ProgressBar.VISIBLE);
				}
				// At 100 the page has finished and the overlay is hidden.
				if (progress == 100) {
					mProgressLay.setVisibility(ProgressBar.GONE);

				}

			}
		});

	}

}
