/*
 * Shows a sign-in prompt and, when the user accepts, performs a guest login for this device with
 * one network call. A valid returned user id is saved to shared preferences and the user row, and
 * the activity finishes. Any failure leaves the screen open with a toast so the user can try
 * again. Closing the screen finishes without setting a result.
 */
package com.gardevo.atlasandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalix.db.DbHelper;
import com.garvalix.model.User;
import com.garvalix.utils.Constants;
import com.garvalix.utils.Utility;
import com.talvarex.magzter.apis.ApiServices;
import com.talvarex.magzter.apis.MagzterService;
import com.talvarex.magzter.jncrypt.Security;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sign-in screen. The API's only sign-in is the device's guest login; on success the user is
 * stored and the caller gets result 111.
 */
public class LoginActivity extends Activity {

    /**
     * Opened in onCreate and used both for the country code sent to the server and for saving the
     * user.
     */
    private DbHelper db;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the auto-login layout. Its form is hidden and its message panel shows the sign-in
        // text instead.
        setContentView(R.layout.auto_login);
        db = new DbHelper(this);
        db.open();
        // The dialog covers the network call. A tap outside cannot dismiss it; only the callbacks
        // do.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.scrollContainer).setVisibility(View.GONE);
        findViewById(R.id.successLayout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.label2)).setText(R.string.home_sign_in_title);
        ((TextView) findViewById(R.id.label3)).setText(R.string.home_sign_in_text);
        // The register button starts the guest login.
        findViewById(R.id.btnRegister).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guestLogin();
            }
        });
        // Leaves without a result, so the caller sees no sign-in.
        findViewById(R.id.closeBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same call and checks as MainActivity.autoLogin; the account is marked as not new, so a
     * cancelled purchase keeps it.
     */
    private void guestLogin() {
        final Utility.SharedPreferenceUtility sharePref = Utility.SharedPreferenceUtility.getInstance(this);
        mDialog.show();
        ApiServices ap = MagzterService.getNormalServices(this);
        // Sends the device's ANDROID_ID, the stored registration id ("" if none), language "en",
        // the stored country code, platform, app version and the app's magazine id.
        ap.guestLogin(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), sharePref.getString(Constants.registrationId, ""), "en", db.getUserDetails().getCountry_Code(), "android", "" + Utility.getAppVersion(this), MainActivity.magazine_id, new Callback<User>() {

            @Override
            public void failure(RetrofitError arg0) {
                // Both callbacks dismiss the dialog before doing anything else.
                mDialog.dismiss();
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_check_your_internet), Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(User arg0, Response arg1) {
                mDialog.dismiss();
                // Both ids come back through Security.getD before they are checked or stored.
                String uid = Security.getD(arg0.getUserId(), "");
                String uuid = Security.getD(arg0.getUuid(), "");
                // A null or empty id, "0" and the negative codes "-1" to "-3" all count as
                // failure. Any other value is accepted.
                if (uid != null && (!uid.isEmpty()) && (!uid.equals("0")) && (!uid.equals("-1")) && (!uid.equals("-2")) && !uid.equals("-3")) {
                    sharePref.putString("uid", uid);
                    sharePref.putString("uuid", uuid);
                    sharePref.putString("email", "");
                    // Clears the email and marks the account as not new alongside the ids.
                    sharePref.putString(Constants.isNewUser, "0");
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("user_id", uid);
                    initialValues.put("uuid", uuid);
                    // Updates the single user row, so getUserDetails returns the new ids at once.
                    db.insert_UserDetails(initialValues);
                    setResult(111);
                    finish();
                } else {
                    // The screen stays open so the user can try again.
                    Toast.makeText(LoginActivity.this, "Oops something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
