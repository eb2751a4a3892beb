/*
 * getFlurryKey returns the debug or production key according to the public DEBUG flag, which it
 * reads on each call. getStore returns a fixed store name.
 */
package com.garvalix.utils;

public class FlurryKey {

	private static String FLURRY_DEBUG_KEY = "YOUR_FLURRY_DEBUG_KEY";
	private static String FLURRY_PRODUCTION_KEY = "YOUR_FLURRY_PRODUCTION_KEY";
	private static String store = "Google";
	public static boolean DEBUG = false;

	public static String getFlurryKey(){
		return DEBUG ? FLURRY_DEBUG_KEY : FLURRY_PRODUCTION_KEY;
	}

	public static String getStore() {
		return store;
	}
	
}
