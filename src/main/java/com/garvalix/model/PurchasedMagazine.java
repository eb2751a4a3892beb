/*
 * Holds four private strings with no accessors, reachable only by reflection.
 */
package com.garvalix.model;

public class PurchasedMagazine {

    private String ad, mid, uid, iss_id;
}
