/*
 * Keeps one shared instance, created on the first getInstance call, whose two getters return fixed
 * key strings.
 */
package com.garvalix.utils;

public class Values {

	/**
	 * Placeholder values.
	 */
	private static String KEY_A = "YOUR_CIPHER_KEY";
	private static String PURCHASE_KEY = "YOUR_PURCHASE_KEY";
	private static Values instance;

	public static Values getInstance() {
		if (instance == null)
			instance = new Values();
		return instance;
	}

	public String jGetKeyA() {
		return KEY_A;
	}

	public String jGetPurchaseKey() {
		return PURCHASE_KEY;
	}
}
