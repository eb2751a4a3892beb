package com.garvalix.utils;

import android.os.Environment;

/**
 * ROOT_DIRECTORY is read once, when this class first loads, and is not refreshed on its own.
 */
public class MagzterApp {

    /** Storage root; downloaded issues go under ROOT_DIRECTORY + "/Magzter/". */
    public static String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
}
