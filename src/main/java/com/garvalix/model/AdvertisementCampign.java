/*
 * An empty outer class wrapping an empty static nested class, Interactive.
 */
package com.garvalix.model;

public class AdvertisementCampign {

    public static class Interactive {
    }
}
