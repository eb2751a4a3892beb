/*
 * Runs on the IntentService worker thread for each start intent. It fetches the push token and
 * stores it in shared preferences. It then registers the token with the stored user's country code
 * and uuid, using the device's ANDROID_ID as udid. Any exception, from the token call or the
 * registration, is printed and dropped, so a token can be stored without being registered.
 */
package com.gardevo.atlasandroid;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;

import com.garvalix.db.DbHelper;
import com.garvalix.model.UserDetails;
import com.garvalix.utils.Constants;
import com.garvalix.utils.Utility;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.talvarex.magzter.amazon.DynamoDB;

/**
 * Gets this device's push token, keeps it under Constants.registrationId and registers it with the
 * token table.
 */
public class GcmTokenRegistrationService extends IntentService {
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GcmTokenRegistrationService() {
        super("GcmTokenRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Utility.SharedPreferenceUtility.getInstance(this).putString(Constants.registrationId, token);
            DbHelper db = new DbHelper(this);
            db.open();
            UserDetails userDetails = db.getUserDetails();
            String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            DynamoDB ddb = new DynamoDB(this);
            ddb.insertToken(udid, token, ddb.getRandamKey(), userDetails.getCountry_Code(), "android", userDetails.getUuID(), udid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
