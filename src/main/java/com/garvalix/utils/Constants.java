/*
 * Two shared string keys, held in public static fields that are not final.
 */
package com.garvalix.utils;

public class Constants {

	public static String registrationId = "regId";
	public static String isNewUser = "isNewUser";
}
