/*
 * Holds one private status string that nothing here reads or writes.
 */
package com.garvalix.model;

public class TrackAd {

    private String status;
}
