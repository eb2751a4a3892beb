/*
 * Holds six private strings with no accessors, reachable only by reflection.
 */
package com.garvalix.model;

public class SubscribedMagazines {

    private String id, uid, mid, ad, sd, ed;
}
