/*
 * Shows the splash layout and, after 2000 ms, opens UrlActivity and finishes. A separate init path
 * opens the local database, reads the stored user, logs a first-install event to Flurry and, when
 * online, starts several background jobs: a forex-rate fetch, a purchase/subscription sync for a
 * known uuid, and a store-id lookup when no country code is stored. Each job ends by starting
 * MainActivity or UrlActivity and finishing. The fields db, ddb, userDetails, uuid and uid are
 * filled by init and read by getForex, syncData and googleInAPP, so init's database setup must run
 * before any of them.
 */
package com.gardevo.atlasandroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvarex.magzter.amazon.DynamoDB;
import com.talvarex.magzter.apis.ApiServices;
import com.talvarex.magzter.apis.MagzterService;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.garvalix.db.DbHelper;
import com.garvalix.model.Flag;
import com.garvalix.model.Forex;
import com.garvalix.model.PurchasedMagazine;
import com.garvalix.model.Status;
import com.garvalix.model.StoreID;
import com.garvalix.model.SubscribedMagazines;
import com.garvalix.model.UserDetails;
import com.garvalix.utils.Constants;
import com.garvalix.utils.FlurryKey;
import com.garvalix.utils.FlurryLogEvent;
import com.garvalix.utils.MLog;
import com.garvalix.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends Activity {
	
	private ImageView mImgSplash;
	private Utility.SharedPreferenceUtility mSharedPref;
	private String mScreenType;
	private LinearLayout mLinearImageView;
	IabHelper mHelper;
    private DynamoDB ddb;
    /**
     * Filled by getForex's success callback and never cleared, so a second successful fetch
     * appends a second copy of every rate before the insert.
     */
    private ArrayList<Forex> forexPrice = new ArrayList<Forex>();

	private DbHelper db;
	private UserDetails userDetails;
	private String FLURRY_API_KEY = FlurryKey.getFlurryKey();
	/**
	 * Start empty, and init turns null ids into "", so the later equals calls on uuid never run on
	 * null.
	 */
	private String uuid = "", uid = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		
		
		// Waits 2000 ms, opens UrlActivity, then finishes so Back does not return to the splash.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
 
				Intent intent = new Intent(SplashActivity.this, UrlActivity.class);
				startActivity(intent);

          
				finish();
			}
		}, 2000);
	}
	
	private void init() {
		// The database must be opened before getUserDetails is read on the next lines.
		db = new DbHelper(this);
		db.open();
		ddb = new DynamoDB(this);
		userDetails = db.getUserDetails();
		uuid = userDetails.getUuID();
		uid = userDetails.getUserID();
		if (uuid == null)
			uuid = "";
		if (uid == null)
			uid = "";
		
		mImgSplash = (ImageView) findViewById(R.id.mImgSplash);
		mSharedPref = Utility.SharedPreferenceUtility.getInstance(this);
		// The flag is set to false right after it reads true, so the install event is logged in
		// one short Flurry session only on that launch.
		if (mSharedPref.getBoolean("install_first_time")) {
			mSharedPref.setBoolean("install_first_time", false);
			FlurryAgent.onStartSession(SplashActivity.this, FLURRY_API_KEY);
			new FlurryLogEvent(SplashActivity.this).flurryInstallation();
			FlurryAgent.onEndSession(SplashActivity.this);
		}
		mScreenType = getString(R.string.screen_type);
		if(Utility.isOnline(this)) {
			getForex();
			
			// A new user drops the stored ids, so syncData is skipped and the getForex callbacks
			// see an empty uuid.
			if(mSharedPref.getString(Constants.isNewUser).equals("1")) {
				uuid = ""; uid = "";
			}
			// Purchase sync runs only when a non-empty uuid is known.
			if (!uuid.equals(null) && !uuid.equals("")) {
				syncData();
			}
			// With no stored country code, the store id and country are fetched on a pool thread
			// so the network call stays off the UI thread.
			if (userDetails.getCountry_Code() == null || userDetails.getCountry_Code().equals("")) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						ApiServices ap = MagzterService.getNormalServices(SplashActivity.this);
						ContentValues initialValues = new ContentValues();
						try {
							List<StoreID> storeId = ap.getStoreId();
							// Only the first entry is stored; an empty or null list writes nothing
							// but still leads to MainActivity.
							if (storeId != null && storeId.size() > 0 ) {
								initialValues.put("store_id", storeId.get(0).getStore_id());
								initialValues.put("country_code", storeId.get(0).getCountry_code());
								
								MLog.v("Splash", "@@@ store id = "+storeId.get(0).getStore_id()+", country code = "+storeId.get(0).getCountry_code());
								db.insert_UserDetails(initialValues);
							}
						} catch (Exception e) {
							// Any failure falls back to store "1" and country "US", so later code
							// finds a country code.
							e.printStackTrace();
							initialValues.put("store_id", "1");
							initialValues.put("country_code", "US");
							db.insert_UserDetails(initialValues);
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// Runs on the UI thread once the lookup is done, whatever its outcome, and
						// opens MainActivity after another 2000 ms.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(SplashActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						}, 2000);
					}
				}.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
			}
		} else {
			// Offline: no network work; MainActivity opens after 2000 ms.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 2000);
		}
	}
	
	
	/**
	 * Fetches rates asynchronously through Retrofit. Each callback leaves the splash only when
	 * uuid is empty and a country code is already stored, which is the case where neither syncData
	 * nor the store-id task was started. Failure goes to MainActivity, while success goes to
	 * UrlActivity.
	 */
	private void getForex() {
		if(Utility.isOnline(this)) {
			ApiServices ap = MagzterService.getNormalServices(SplashActivity.this);
			ap.getForexRates(new Callback<List<Forex>>() {
				@Override
				public void failure(RetrofitError e) {
					e.printStackTrace();
					if ((uuid.equals(null) || uuid.equals("")) && (userDetails.getCountry_Code() != null && !userDetails.getCountry_Code().equals(""))) {
	                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
	                    startActivity(intent);
	                    finish();
					}
				}

				@Override
				public void success(List<Forex> forexRates, Response response) {
					for (int i = 0; i < forexRates.size(); i++) {
						// Each rate is copied field by field into a new Forex before it is stored.
						Forex forex = new Forex();
						forex.setCountryCode(forexRates.get(i).getCountryCode());
						forex.setCurrencyCode(forexRates.get(i).getCurrencyCode());
						forex.setRate(forexRates.get(i).getRate());
						forex.setDcr(forexRates.get(i).getDcr());
						forexPrice.add(forex);
					}
					// The rates are stored together with the fetch time in milliseconds.
					long time = Utility.getCurrentMilliSeconds();
					db.insert_Forex(forexPrice, time);
					MLog.v("forexPrice","$$$$$"+forexPrice.size());
					if ((uuid.equals(null) || uuid.equals("")) && (userDetails.getCountry_Code() != null && !userDetails.getCountry_Code().equals(""))) {
	                    Intent intent = new Intent(SplashActivity.this, UrlActivity.class);
	                    startActivity(intent);
	                    finish();
					}
				}
			});
		}
	}

	/**
	 * Shows the progress views on the UI thread, then on a pool thread fetches purchased magazines
	 * and then subscribed ones from DynamoDB. Each set is followed by storing the current time in
	 * whole seconds as a string, for example 12345678 ms giving "12345". Back on the UI thread it
	 * hides the progress views and leaves for MainActivity.
	 */
	public void syncData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				findViewById(R.id.text).setVisibility(View.VISIBLE);
				findViewById(R.id.progress).setVisibility(View.VISIBLE);
			}
			@Override
			protected Void doInBackground(Void... params) {
				// The billing check starts here, on the background thread, only when Play Services
				// are available. Its setup finishes asynchronously, so it may still be running
				// when the sync ends.
				if(Utility.checkPlayServices(SplashActivity.this)){
					googleInAPP();
				}
				/*Magazine purchased data*/

				ArrayList<PurchasedMagazine>  purchasedMagazinesList = ddb.getPurchasedMagazines((uuid+""),"0");

				db.insert_Purchase_Magazines(purchasedMagazinesList);

				ContentValues initialValues = new ContentValues();
				initialValues.put("pur_lst_ad_dt", System.currentTimeMillis() / 1000  + "");
				db.insert_UserDetails(initialValues);

				/*Magazine subscribed data*/

				ArrayList<SubscribedMagazines>  subscribedMagazinesList = ddb.getSubscribedMagazines((uuid+""),"0");


				db.insert_Subscribed_Magazines(subscribedMagazinesList);

				initialValues = new ContentValues();
				initialValues.put("sub_lst_ad_dt", System.currentTimeMillis() / 1000  + "");
				db.insert_UserDetails(initialValues);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				findViewById(R.id.text).setVisibility(View.INVISIBLE);
				findViewById(R.id.progress).setVisibility(View.INVISIBLE);

				// The MainActivity launch is posted with a 1 ms delay, so the last-login call
				// below is issued before navigation runs. Both callbacks of that call are empty,
				// so its result is ignored.
				ApiServices ap = MagzterService.getNormalServices();
				Handler mHandler = new Handler();
                mHandler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        Intent callMainActivity = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(callMainActivity);
                        finish();
                    }
                }, 1);

				/*Call update last login*/
				ap.updateLastLogin( uid, "and-ns",
										userDetails.getCountry_Code(), "en", uuid,
										Utility.SharedPreferenceUtility.getInstance(SplashActivity.this).getString(Constants.registrationId), MainActivity.magazine_id,
										new Callback<com.garvalix.model.Status>() {
											@Override
											public void success(com.garvalix.model.Status status, Response response) {

											}

											@Override
											public void failure(RetrofitError retrofitError) {

											}
								});

			}
		}.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	/**
	 * Builds the billing helper from a key held in the string resources. Once setup succeeds, it
	 * queries the owned subscriptions. Only when the first id differs from the one saved under
	 * "subs" does it save the new first id and send the whole list to the purchase-check service.
	 */
	private void googleInAPP() {
        String base64EncodedPublicKey = getResources().getString(R.string.edit_text_name);
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    try {
                        ArrayList<String> nums = mHelper.querySubscriptions();
                        if (nums.size() > 0 && !(Utility.SharedPreferenceUtility.getInstance(SplashActivity.this).getString("subs")
                                .equalsIgnoreCase(nums.get(0)))) {
                        	Utility.SharedPreferenceUtility.getInstance(SplashActivity.this).putString("subs", nums.get(0));
	                        // Builds a bracketed list: ["a","b"] gives "[a,", then "[a,b,", then
	                        // the trailing comma is removed and "]" is added, giving "[a,b]";
	                        // ["a"] gives "[a]".
	                        StringBuilder sb = new StringBuilder();
	                        for (int i = 0; i < nums.size(); i++) {
	                            String s = nums.get(i);
	                            if (i == 0)
	                                sb.append("[");
	                            sb.append(s + ",");
	                            if (i == nums.size() - 1) {
	                                sb.deleteCharAt(sb.length() - 1);
	                                sb.append("]");
	                            }
	                        }

	                        ApiServices ap = MagzterService.getPurchaseCheckServices();
	                        // The check sends uid, the device's ANDROID_ID and the stored country
	                        // code; its callbacks are empty.
	                        if (db.getUserDetails() != null) {
	                        	ap.checkPurchases(uid, sb.toString(), Settings.Secure.getString(getContentResolver(),
	                        			Settings.Secure.ANDROID_ID), db.getUserDetails().getCountry_Code(),
	                                    new Callback<Flag>() {
	                                @Override
	                                public void success(Flag flag, Response response) {

	                                }

	                                @Override
	                                public void failure(RetrofitError retrofitError) {

	                                }
	                            });
	                        }
                        }
                        // The helper is released after a successful query whether or not the list
                        // changed; if either exception is thrown, this step is skipped.
                        if (mHelper != null)
                            mHelper.dispose();
                        mHelper = null;
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (RemoteException e) {e.printStackTrace();}
                }
            }
        });
    }
	
}
