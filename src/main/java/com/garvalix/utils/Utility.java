/*
 * Static helpers that ask the system through a Context for network state, Play Store presence,
 * display density, screen size, orientation and the app's version code. The nested
 * SharedPreferenceUtility wraps the default SharedPreferences for string and boolean values. Each
 * helper queries the system afresh on every call.
 */
package com.garvalix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.WindowManager;

public class Utility {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which reads as offline, and a network that is still
        // connecting also reads false.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Google billing needs the Play Store app; without it purchases go through the web checkout.
     */
    public static boolean checkPlayServices(Context context) {
        try {
            // Looking up a package that is not installed throws NameNotFoundException, which
            // becomes false.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi / 160 is the pixels-per-dp scale: 15 dp at 320 dpi gives 15 × 2 = 30 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        // getSize fills x with the display width and y with its height, in pixels.
        return size;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers need no catch.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static long getCurrentMilliSeconds() {
        return System.currentTimeMillis();
    }

    public static class SharedPreferenceUtility {

        private final SharedPreferences mPref;

        private SharedPreferenceUtility(Context context) {
            // The application context is used so the wrapper holds no Activity.
            mPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }

        /**
         * Each call builds a new wrapper, but all of them read and write the same default
         * preferences file.
         */
        public static SharedPreferenceUtility getInstance(Context context) {
            return new SharedPreferenceUtility(context);
        }

        public String getString(String key) {
            // A missing key reads as the empty string.
            return getString(key, "");
        }

        public String getString(String key, String defValue) {
            return mPref.getString(key, defValue);
        }

        public void putString(String key, String value) {
            // apply updates the in-memory values at once and writes to disk in the background.
            mPref.edit().putString(key, value).apply();
        }

        /** An unset flag reads true, so "install_first_time" holds until it is cleared. */
        public boolean getBoolean(String key) {
            return mPref.getBoolean(key, true);
        }

        public void setBoolean(String key, boolean value) {
            mPref.edit().putBoolean(key, value).apply();
        }
    }
}
