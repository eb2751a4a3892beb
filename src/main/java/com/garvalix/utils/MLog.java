/*
 * Static pass-throughs to android.util.Log at verbose and info level.
 */
package com.garvalix.utils;

import android.util.Log;

public class MLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
