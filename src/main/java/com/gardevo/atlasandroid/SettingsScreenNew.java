/*
 * Hosts the app's settings screen, showing account, contact and redeem pages as fragments inside
 * one activity whose layout depends on the screen_type resource. onCreate runs commonInit,
 * inflates the phone or tablet layout, then calls setTitle and initFragment, which need the views
 * inflated by that step. On phones, three tappable rows route through onClick into clicked, which
 * hides the row panel and adds the chosen fragment; goBack removes it again. On tablets, a
 * vertical tab view calls onItemClick, which highlights the item and replaces the shown fragment.
 * tempFragment is shared between setFragment and goBack as the currently shown page.
 */
package com.gardevo.atlasandroid;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.talvarex.magzter.amazon.DynamoDB;
import com.example.fragment.AccFragment;
import com.example.fragment.ContactFragment;
import com.example.fragment.CouponFragment;
import com.flurry.android.FlurryAgent;
import com.garvalix.db.DbHelper;
import com.garvalix.utils.FlurryKey;
import com.garvalix.utils.FlurryLogEvent;
import com.garvalix.utils.Utility;
import com.garvalix.view.CustomFillToast;
import com.garvalix.view.MagzterProgress;
import com.garvalix.view.MagzterTextViewFlamaSemicondensedLight;
import com.garvalix.view.SingleLayeredVerticalTabView;

import java.util.ArrayList;

public class SettingsScreenNew extends FragmentActivity implements View.OnClickListener,
		SingleLayeredVerticalTabView.ISettingClick {
	/**
	 * Physical screen diagonal rounded to whole inches, computed in onCreate and passed to the
	 * account and contact fragments.
	 */
	float screenInches;
	int screenWidth;
	int screenHeight;
	private Utility.SharedPreferenceUtility sharePref;
	private SettingsScreenNew myActivity;
	private MagzterProgress mProgressDialog;
	private LayoutInflater mInflater;
	private DbHelper db;
	private LinearLayout mainLayout;
	private Fragment accFragment;
	private Fragment contactFragment;
	private Fragment couponFragment;
	private LinearLayout mFragmentContainer;
	private LinearLayout mTitleHeader;
	private LinearLayout mLinearAcc;
	private LinearLayout mLinearContact;
	private LinearLayout mLinearRedeem;
	private MagzterTextViewFlamaSemicondensedLight mTxtAcceptCondition;
	private MagzterTextViewFlamaSemicondensedLight mTxtTitle;
	private View contentView;
	private DynamoDB ddb;

	private LinearLayout mPanelContainer;

	/**
	 * Shared-preference keys; the five change flags among them are reset to false in commonInit
	 * each time the screen is created.
	 */
	public static final String PREF_LANGUAGE = "store_language";
	public static final String PREF_LANGUAGE_FIRST_TIME = "store_language_first_time";
	public static final String PREF_STORE_ID = "store_id";
	public static final String PREF_LANGUAGE_CHANGED = "language_changed";
	public static final String PREF_LOCATION_CHANGED = "location_changed";
	public static final String PREF_MYINTEREST_CHANGED = "myinterest_changed";
	public static final String PREF_PARENTAL_AGE = "parental_age";
	public static final String PREF_TEMP_PARENTAL_AGE = "temp_parental_control";
	public static final String PREF_PARENTAL_CONTROL_CHANGED = "parental_control_changed";
	public static final String PREF_LOGIN_LOGOUT = "login_logout";

	public static final String PREF_COUNTRY_NAME = "country_name";
	public static final String PREF_COUNTRY_CODE = "country_code";
	public static final String PREF_YOUR_PASS = "your_password";
	public static final String PREF_LANG_SELECTED_POS = "lang_selected_pos";

	private CustomFillToast customToast;
	private CustomFillToast internetToast;

	private String FLURRY_API_KEY = FlurryKey.getFlurryKey();

	private boolean isSaveBtnClicked = false;
	private String TEMP_INTREST_ORDER;

	private ArrayList<String> currentAddInterest = new ArrayList<String>();
	private ArrayList<String> currentDeleteInterest = new ArrayList<String>();
	private String mScreenType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, which is why this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mScreenType = getResources().getString(R.string.screen_type);

		if (mScreenType.equals("1"))// for Phones
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Pixels divided by dots per inch give inches per side. For example 1080 px at 420 dpi is
		// about 2.57 in, and 1920 px is about 4.57 in. Squared, these sum to about 27.5, whose
		// square root is about 5.24, which rounds to 5.
		double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
		double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
		screenInches = Math.round((float) Math.sqrt(x + y));
		Point mScreenSize = Utility.getScreenSize(this);
		screenWidth = mScreenSize.x;
		screenHeight = mScreenSize.y;

		mInflater = LayoutInflater.from(this);

		mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundColor(Color.WHITE);
		setContentView(mainLayout);

		// Must run before the layout branch, because it opens the database and creates the
		// DynamoDB object that initFragment later hands to AccFragment.
		commonInit();
		if (getResources().getString(R.string.screen_type).equals("1"))// for
																		// Phones
		{
			contentView = mInflater.inflate(
					R.layout.setting_mobile_activity, null);
			mainLayout.addView(contentView);
			initMobile();
		} else {
			contentView = mInflater.inflate(R.layout.setting_activity,
					null);
			mainLayout.addView(contentView);
			initTab();
		}

		setTitle();
		initFragment();

		// open the redeem page only once the title and fragments exist
		if (mScreenType.equals("1") && getIntent().hasExtra("couponCode"))
			mLinearRedeem.performClick();
	}

	/**
	 * Reconfigures the shared title bar: search and menu are hidden and a back arrow is shown. On
	 * phones the logo is hidden as well. Tapping the header behaves like the back key.
	 */
	private void setTitle() {
		findViewById(R.id.searchLinear).setVisibility(View.GONE);
		findViewById(R.id.menuButton).setVisibility(View.GONE);
		findViewById(R.id.backArrow).setVisibility(View.VISIBLE);
		if (getResources().getString(R.string.screen_type).equals("1"))// for
																		// Phones
			findViewById(R.id.MagzterLogo).setVisibility(View.GONE);
		mTxtTitle = (MagzterTextViewFlamaSemicondensedLight) findViewById(R.id.mTxtTitle);
		mTxtTitle.setVisibility(View.VISIBLE);

		mTitleHeader = (LinearLayout) findViewById(R.id.titleHeader);
		mTitleHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * Fragments are created once here and reused on every click, so their state survives switching
	 * pages. Only tablets show a page immediately, either the coupon page when a couponCode extra
	 * is present or the account page. Phones wait for a row tap.
	 */
	private void initFragment() {
		accFragment = new AccFragment(screenInches, new Point(screenWidth,
				screenHeight), ddb);
		contactFragment = new ContactFragment(screenInches);
		couponFragment = new CouponFragment();

		if (!getResources().getString(R.string.screen_type).equals("1"))// for
																		// tablets
		{
			if (getIntent().hasExtra("couponCode"))
				setFragment(true, couponFragment);
			else
				setFragment(true, accFragment);
		}
		// Closes the progress dialog opened in commonInit once setup is finished.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Shows a progress dialog and opens the database that onDestroy closes. It also builds two
	 * toasts and resets the change flags to false, so any true value seen later was set while this
	 * screen was open.
	 */
	private void commonInit() {
		myActivity = this;
		mProgressDialog = new MagzterProgress(myActivity);
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();
		db = new DbHelper(this);
		db.open();
		ddb = new DynamoDB(this);

		sharePref = Utility.SharedPreferenceUtility.getInstance(this);

		Resources res = getApplicationContext().getResources();
		customToast = new CustomFillToast(this, Color.parseColor("#8AD57C"), 0,
				CustomFillToast.DURATION_4000);
		internetToast = new CustomFillToast(this, res
				.getColor(R.color.toast_internet), R.drawable.caution, CustomFillToast.DURATION_4000);

		sharePref.setBoolean(PREF_LOCATION_CHANGED, false);
		sharePref.setBoolean(PREF_LANGUAGE_CHANGED, false);
		sharePref.setBoolean(PREF_MYINTEREST_CHANGED, false);
		sharePref.setBoolean(PREF_PARENTAL_CONTROL_CHANGED, false);
		sharePref.setBoolean(PREF_LOGIN_LOGOUT, false);
	}

	/**
	 * Tablet layout: the tab view receives this activity as its click callback, so item taps
	 * arrive in onItemClick.
	 */
	private void initTab() {
		mPanelContainer = (LinearLayout) findViewById(R.id.tabPanel);
		// call to show settings options in single layer
		SingleLayeredVerticalTabView mSingleLayerTabView = new SingleLayeredVerticalTabView(
				this, this);
		mPanelContainer.addView(mSingleLayerTabView);
		mFragmentContainer = (LinearLayout) findViewById(R.id.fragmentContainer);
	}

	private void initMobile() {
		mLinearAcc = (LinearLayout) findViewById(R.id.mLinearAcc);
		mLinearContact = (LinearLayout) findViewById(R.id.mLinearContact);
		mLinearRedeem = (LinearLayout) findViewById(R.id.mLinearRedeem);
		mPanelContainer = (LinearLayout) findViewById(R.id.tabPanel);
		mFragmentContainer = (LinearLayout) findViewById(R.id.fragmentContainer);
		setParams();
	}

	/**
	 * isAdd is used only for the first tablet page. Later tablet switches replace the shown
	 * fragment only when its class differs from tempFragment, so tapping the current item does not
	 * reload it. Phones always add, because goBack has already removed the previous fragment.
	 */
	private void setFragment(boolean isAdd, Fragment newFragment) {
		if (isAdd)
			getSupportFragmentManager()
					.beginTransaction()
					.add(mFragmentContainer.getId(), newFragment, "").commit();
		else {
			if (!getResources().getString(R.string.screen_type).equals("1")) {
				if (!tempFragment.getClass().getSimpleName()
						.equals(newFragment.getClass().getSimpleName())) {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(mFragmentContainer.getId(), newFragment,
									"").commit();
				}
			} else
				getSupportFragmentManager()
						.beginTransaction()
						.add(mFragmentContainer.getId(), newFragment, "")
						.commit();
		}
		// Recorded so the next call can compare against it and goBack can remove it.
		tempFragment = newFragment;
	}

	/**
	 * Each row gets a height of one third of the screen width, e.g. 360 px on a 1080 px wide
	 * screen, plus weight 1 so the three share any spare space equally.
	 */
	private void setParams() {
		android.widget.LinearLayout.LayoutParams lpacc = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenWidth / 3);

		android.widget.LinearLayout.LayoutParams lpredeem = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenWidth / 3);

		android.widget.LinearLayout.LayoutParams lpcontact = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, screenWidth / 3);

		lpacc.weight = 1;
		lpredeem.weight = 1;
		lpcontact.weight = 1;

		lpacc.setMargins(1, 1, 0, 1);
		lpredeem.setMargins(1, 1, 1, 1);
		lpcontact.setMargins(1, 0, 1, 1);

		mLinearAcc.setLayoutParams(lpacc);
		mLinearRedeem.setLayoutParams(lpredeem);
		mLinearContact.setLayoutParams(lpcontact);
		mLinearAcc.setGravity(Gravity.CENTER);
		mLinearRedeem.setGravity(Gravity.CENTER);
		mLinearContact.setGravity(Gravity.CENTER);

		mLinearAcc.setOnClickListener(this);
		mLinearRedeem.setOnClickListener(this);
		mLinearContact.setOnClickListener(this);

		// These ids replace the layout ids and are the values that the switch in clicked matches:
		// 1 account, 2 contact, 3 redeem.
		mLinearAcc.setId(1);
		mLinearContact.setId(2);
		mLinearRedeem.setId(3);

	}

	/**
	 * Tablets rebuild the tab view after a configuration change. When an item was clicked before,
	 * its id is passed to the new view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		((AccFragment) accFragment).dismissDialog();
		if (!getResources().getString(R.string.screen_type).equals("1")) {
			mPanelContainer.removeAllViews();
			SingleLayeredVerticalTabView mSingleLayerTabView;
			if (mLastClickedMenuView != null)
				mSingleLayerTabView = new SingleLayeredVerticalTabView(this,
						this, mLastClickedMenuView.getId());
			else
				mSingleLayerTabView = new SingleLayeredVerticalTabView(this,
						this);

			mPanelContainer.addView(mSingleLayerTabView);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		db.close();
	}

	/**
	 * A couponCode launch has no screen to return to, so it restarts SplashActivity. On phones,
	 * back first leaves an open page and returns to the row panel, and only exits when the panel
	 * is already visible. Exits report result code 111.
	 */
	private void goBack() {
		if (getIntent().hasExtra("couponCode")) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		} else if (getResources().getString(R.string.screen_type).equals("1")) {
			if (mPanelContainer.getVisibility() == View.VISIBLE) {
				setResult(111, new Intent());
				finish();
			} else {
				mTxtTitle.setText(R.string.settings);
				getSupportFragmentManager().beginTransaction()
						.remove(tempFragment).commit();
				mPanelContainer.setVisibility(View.VISIBLE);
				mFragmentContainer.setVisibility(View.GONE);
			}
		} else {
			setResult(111, new Intent());
			finish();
		}
	}

	/**
	 * Last tab-view item clicked, kept so onConfigurationChanged can pass its id to the rebuilt
	 * tab view.
	 */
	private View mLastClickedMenuView;

	/**
	 * Gives the clicked view a light grey background and makes every sibling with a different id
	 * transparent.
	 */
	private void setTransprentView(View view) {
		int viewID = view.getId();
		LinearLayout childLayout = (LinearLayout) view.getParent();

		int childCount = childLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (childLayout.getChildAt(i).getId() != viewID) {
				childLayout.getChildAt(i).setBackgroundColor(
						Color.TRANSPARENT);
			} else
				childLayout.getChildAt(i).setBackgroundColor(
						Color.parseColor("#F6F6F6"));
		}
	}

	/**
	 * isTab is 0 for phone rows and 1 for tablet tab items. Only phones hide the panel and retitle
	 * the screen. An id outside 1 to 3 changes no fragment and logs a null position. Each click
	 * opens and closes its own Flurry session around a single event.
	 */
	private void clicked(int id, int isTab) {
		String clickedPosition = null;

		if (isTab == 0)
			mPanelContainer.setVisibility(View.GONE);
		mFragmentContainer.setVisibility(View.VISIBLE);

		switch (id) {
		case 1:
			if (isTab == 0)
				mTxtTitle.setText(R.string.settings_account);
			setFragment(false, accFragment);
			clickedPosition = "Account";
			break;
		case 2:
			if (isTab == 0)
				mTxtTitle.setText(R.string.contact_us);
			setFragment(false, contactFragment);
			clickedPosition = "Help";
			break;
		case 3:
			if (isTab == 0)
				mTxtTitle.setText(R.string.redeem);
			setFragment(false, couponFragment);
			clickedPosition = "Redeem";
			break;
		}
		FlurryAgent.onStartSession(this, FLURRY_API_KEY);
		new FlurryLogEvent(this).flurrySettingsClicked(clickedPosition);
		FlurryAgent.onEndSession(this);

	}

	/**
	 * The fragment currently in the container; null until setFragment first runs.
	 */
	Fragment tempFragment = null;

	@Override
	public void onClick(View v) {
		clicked(v.getId(), 0);
	}

	/**
	 * Tablet tab-view callback: remembers the item, highlights it, then shows its page through the
	 * same path as phone rows.
	 */
	@Override
	public void onItemClick(View v) {
		mLastClickedMenuView = v;
		setTransprentView(v);
		clicked(v.getId(), 1);
	}
}
