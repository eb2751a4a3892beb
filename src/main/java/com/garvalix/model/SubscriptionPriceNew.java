/*
 * Wraps a list of SubscriptionPrice with no initializer, so getSubscription returns null unless it
 * is set reflectively.
 */
package com.garvalix.model;

import java.util.ArrayList;

public class SubscriptionPriceNew {

    private ArrayList<SubscriptionPrice> subscription;

    public ArrayList<SubscriptionPrice> getSubscription() {
        return subscription;
    }
}
