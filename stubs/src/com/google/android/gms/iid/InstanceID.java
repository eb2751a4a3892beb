// Stand-in for Google Play services' InstanceID (GCM push tokens; no served package), a push stand-in:
// it hands out a generated token, the same one per app, sender and scope until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * Never throws or goes online, unlike Play services.
     */
    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        String key = authorizedEntity + "|" + scope;
        String token = mPrefs.getString(key, null);
        if (token == null) {
            token = "standin-" + UUID.randomUUID();
            mPrefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
