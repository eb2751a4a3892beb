/*
 * Builds the account page once in onCreateView and redraws it in refresh, which reads the stored
 * user from the local database and switches between the two buttons. onResume calls refresh, so
 * coming back from the sign-in screen shows the new user. Sign-out runs only after the confirm
 * dialog's OK and ends by calling refresh. The database is opened in onCreate, before any view
 * code reads it.
 */
package com.example.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardevo.atlasandroid.LoginActivity;
import com.gardevo.atlasandroid.R;
import com.gardevo.atlasandroid.SettingsScreenNew;
import com.garvalix.db.DbHelper;
import com.garvalix.model.UserDetails;
import com.garvalix.utils.Utility;
import com.talvarex.magzter.amazon.DynamoDB;

/**
 * Settings "account" page: signed out it offers sign-in, signed in it shows the stored user and
 * signs out, which clears the user and sets SettingsScreenNew.PREF_LOGIN_LOGOUT.
 */
public class AccFragment extends Fragment {
    private float screenInches;
    private Point mScreenSize;
    private DynamoDB ddb;
    private DbHelper db;
    private TextView mName, mEmail;
    private Button mSignIn, mSignOut;
    private AlertDialog mDialog;

    public AccFragment() {
    }

    /**
     * These values live only in fields. The empty constructor, which the framework uses when it
     * recreates a fragment, leaves them at zero and null.
     */
    public AccFragment(float screenInches, Point screenSize, DynamoDB ddb) {
        this.screenInches = screenInches;
        this.mScreenSize = screenSize;
        this.ddb = ddb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DbHelper(getActivity());
        db.open();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        mName = (TextView) view.findViewById(R.id.acc_name);
        mEmail = (TextView) view.findViewById(R.id.acc_email);
        mSignIn = (Button) view.findViewById(R.id.acc_sign_in);
        mSignOut = (Button) view.findViewById(R.id.acc_sign_out);
        mSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        mSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.acc_sign_out_confirm)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                signOut();
                            }
                        }).setNegativeButton("Cancel", null).show();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        UserDetails userDetails = db.getUserDetails();
        // Signed in means a user id that is not null, not empty and not "0", the same test the
        // reader applies before bookmarking.
        boolean signedIn = !(userDetails.getUserID() == null || userDetails.getUserID().equals("") || userDetails.getUserID().equals("0"));
        if (signedIn) {
            // An empty or null first name shows the guest label instead.
            mName.setText(TextUtils.isEmpty(userDetails.getUsrFName()) ? getString(R.string.acc_guest) : userDetails.getUsrFName());
            mEmail.setText(userDetails.getUsrEmail());
        } else {
            mName.setText(R.string.acc_sign_in_text);
            mEmail.setText("");
        }
        // Only one of the two buttons is visible at a time, chosen by the same signedIn flag as
        // the texts.
        mSignIn.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        mSignOut.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    private void signOut() {
        // Sign-out clears the uid, uuid and email preferences, then writes a user row with an
        // empty id, uuid, name and email. The following refresh reads the user again from the
        // database.
        Utility.SharedPreferenceUtility sharePref = Utility.SharedPreferenceUtility.getInstance(getActivity());
        sharePref.putString("uid", "");
        sharePref.putString("uuid", "");
        sharePref.putString("email", "");
        ContentValues initialValues = new ContentValues();
        initialValues.put("user_id", "");
        initialValues.put("uuid", "");
        initialValues.put("usr_f_name", "");
        initialValues.put("usr_email", "");
        db.insert_UserDetails(initialValues);
        // The logout flag is set only after both the preferences and the database row have been
        // cleared.
        sharePref.setBoolean(SettingsScreenNew.PREF_LOGIN_LOGOUT, true);
        refresh();
    }

    /**
     * Closes the sign-out confirmation if it is showing; it does nothing if the dialog was never
     * built or is already closed.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
