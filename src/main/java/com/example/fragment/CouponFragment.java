/*
 * Lets a signed-in user type a coupon code, redeem it through a remote service, and then resync
 * their data before confirming. onCreate opens the local database and caches the stored user
 * details. onCreateView inflates the layout, prefills the code from the host activity's
 * "couponCode" intent extra, sizes the card, and picks between the redeem card and a login prompt.
 * A redeem click shows progress and calls redeemCoupon; a successful status then runs callsync,
 * which waits on SyncUserData before showRedeemed shows an alert. The database stays open from
 * onCreate until onDestroy closes it.
 */
package com.example.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvarex.magzter.apis.ApiServices;
import com.talvarex.magzter.apis.MagzterService;
import com.gardevo.atlasandroid.LoginActivity;
import com.gardevo.atlasandroid.MainActivity;
import com.gardevo.atlasandroid.R;
import com.gardevo.atlasandroid.SyncUserData;
import com.garvalix.db.DbHelper;
import com.garvalix.model.RedeemCoupons;
import com.garvalix.model.UserDetails;
import com.garvalix.view.MagzterProgress;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CouponFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	private UserDetails userDetails;
	private MagzterProgress mProgressDialog;
	private DisplayMetrics mMetrics;
	private DbHelper db;
	private String uid;
	private String country;

	private EditText couponEditText;
	private Button btnRedeem;
	/**
	 * Holds the text read from the edit field on the latest redeem click.
	 */
	String CouponCode;
	private CardView cardView;
	private TextView couponLoginText;
	private Button btnLogin;
	/**
	 * Filled from a string resource in onCreate; the value "1" selects 14sp input text and a wider
	 * card.
	 */
	private String screenType="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		db = new DbHelper(mContext);
		db.open();
		userDetails = db.getUserDetails();
		uid = userDetails.getUserID();
		country = userDetails.getCountry_Code();

		mProgressDialog = new MagzterProgress(mContext);
		mMetrics = new DisplayMetrics();
		screenType = getActivity().getResources().getString(R.string.screen_type);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, container, false);
		couponEditText = (EditText) view.findViewById(R.id.edit_coupon);
		
		// Reads the extra from the host activity's intent, not from the fragment's arguments.
		if(getActivity().getIntent().hasExtra("couponCode")){
			couponEditText.setText(getActivity().getIntent().getStringExtra("couponCode"));
		}
		if(screenType.equals("1")){
			couponEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		}
		btnRedeem = (Button) view.findViewById(R.id.true_redeem);
		cardView = (CardView) view.findViewById(R.id.card_view);
		couponLoginText = (TextView) view.findViewById(R.id.coupon_login_text);
		btnLogin = (Button) view.findViewById(R.id.goto_login);
		
		// These calls must follow the findViewById lookups above, because each one touches the
		// card, login text or buttons.
		setcard();
		couponRefresh();
		onClickView();
		return view;
	}
	
	/**
	 * A null or empty stored user ID counts as signed out, which hides the card and shows the
	 * login text and button instead.
	 */
	public void couponRefresh() {
		userDetails = db.getUserDetails();
		if (userDetails.getUserID() == null || userDetails.getUserID().equals("")) {
			cardView.setVisibility(View.GONE);
			couponLoginText.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.VISIBLE);
		}else{
			couponLoginText.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
		}
	}
	
	public void onClickView(){
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),LoginActivity.class);
				// onActivityResult below switches only on the result code, so this request code
				// 100 is not checked there.
				startActivityForResult(i, 100);
			}
		});
		
	btnRedeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CouponCode=couponEditText.getText().toString();
				// Only a zero-length string is rejected; a code made of spaces is still sent.
				if (CouponCode.equalsIgnoreCase("")) {
					Toast.makeText(mContext, "Coupon code is empty", Toast.LENGTH_LONG).show();
				}else {
					// Shown before the request starts; every callback path later dismisses it,
					// either directly or through showRedeemed.
					if (mProgressDialog != null) {
						mProgressDialog.setCanceledOnTouchOutside(false);
						mProgressDialog.show();
					}
					// The user as last reloaded, so a sign-in from this page is used.
					redeemCoupon(userDetails.getUserID(), CouponCode, userDetails.getUuID());
					}	
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Configuration changes can arrive before onCreateView has found the card, so the card is
		// resized only once it exists.
		if (cardView != null) {
			setcard();
		}
		super.onConfigurationChanged(newConfig);
	}

	private void setcard() {
		LinearLayout.LayoutParams lp;
		// Metrics are refreshed on every call, so a rotation recomputes the width. For example,
		// 1080px gives 981px (1080/1.1) when screenType is "1" and 771px (1080/1.4) otherwise.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		if(screenType.equals("1")){
			 lp = new LinearLayout.LayoutParams((int)(mMetrics.widthPixels/1.1),LinearLayout.LayoutParams.WRAP_CONTENT);
		}else{
			lp = new LinearLayout.LayoutParams((int)(mMetrics.widthPixels/1.4),LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		// The 30 top margin is in raw pixels, not dp.
		lp.setMargins(0, 30, 0, 0);
		cardView.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {

	}

	private void redeemCoupon(String uid, String couponCode, String uuid) {

		ApiServices ap = MagzterService.getPurchaseCheckServices();
		// The "en" and "1" arguments are fixed, and the magazine id comes from a static field on
		// MainActivity.
		ap.redeemCoupon(uid, couponCode, uuid, "en", "1",
				MainActivity.magazine_id, new Callback<RedeemCoupons>() {

					@Override
					public void success(RedeemCoupons redeemCoupons,Response re) {
						String status = redeemCoupons.getStatus();
						String title = redeemCoupons.getTitle();
						String message = redeemCoupons.getMsg();

						// Only status "1" leads to the sync and confirmation dialog; any other
						// status shows the server's message as a toast and clears the field.
						if (status.equalsIgnoreCase("1")) {
							callsync(title, message);
						} else {
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
									.show();
							couponEditText.getText().clear();
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						// Any failure reported by Retrofit, whether network or conversion, gets
						// the same generic connectivity message.
						retrofitError.printStackTrace();
						Toast.makeText(mContext,
								getResources().getString(R.string.please_check_your_internet),
								Toast.LENGTH_SHORT).show();
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});

	}

	public void callsync(final String title, final String message) {
		// Re-reads the user from the database instead of the cached field, so a login that
		// finished meanwhile is seen.
		String uid = db.getUserDetails().getUserID();
		if (uid != null && !uid.equalsIgnoreCase("")) {
			SyncUserData sync = new SyncUserData(mContext);
			// The sync's three tasks report their count as they finish; the third ends it.
			sync.onCompleteListener(new SyncUserData.onCompleteListener() {
				@Override
				public void onMagPurchaseCompleted(int count) {
					// Either listener can open the dialog once the shared count reaches 3, and
					// SyncUserData supplies that count.
					if (count == 3) showRedeemed(title, message);
				}

				@Override
				public void onMagBookmarkCompleted(int count) {
					if (count == 3) showRedeemed(title, message);
				}
			});
			sync.startTask();
		} else {
			// Without a signed-in user there is nothing to sync, so the result is shown at once.
			showRedeemed(title, message);
		}
	}

	private void showRedeemed(String title, String message) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		couponEditText.getText().clear();
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).setPositiveButton("Ok", null).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 111 reloads the user and re-runs couponRefresh, which swaps the login
		// prompt for the redeem card.
		switch (resultCode) {
		case 111:
			userDetails = db.getUserDetails();
			this.couponRefresh();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		db.close();
	}



}
