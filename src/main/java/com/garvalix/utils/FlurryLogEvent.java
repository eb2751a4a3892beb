/*
 * Reports analytics events through FlurryAgent, with each public method sending one fixed event
 * name. The private log helper folds that method's arguments into the string map that goes with
 * the event. Methods that take no arguments send an empty map. The stored Context is not read by
 * any of the shown methods.
 */
package com.garvalix.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method logs one named analytics event; the arguments go in as alternating name, value pairs.
 */
public class FlurryLogEvent {

    private Context mContext;

    public FlurryLogEvent(Context context) {
        mContext = context;
    }

    private void log(String event, String... params) {
        Map<String, String> map = new HashMap<String, String>();
        // Parameters are read as key, value pairs. A trailing odd entry is dropped because the
        // loop needs i + 1 < length: with 3 params, only params[0] → params[1] is stored. A
        // repeated key keeps its last value.
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // A map is passed on every call, even an empty one from a no-argument event.
        FlurryAgent.logEvent(event, map);
    }

    public void flurryInstallation() {
        log("Installation");
    }

    public void flurryLiveTapped() {
        log("Live Tapped");
    }

    public void flurrySingleIssuePurchase() {
        log("Single Issue Purchase");
    }

    public void flurrySubscription() {
        log("Subscription");
    }

    public void googlePurchaseCancel(String type) {
        log("Google Purchase Cancel", "Type", type);
    }

    public void googleInAppPurchase(String type) {
        log("Google InApp Purchase", "Type", type);
    }

    public void flurryPaymentSuccessfull(String price, String issueName, String magazineName, String usdPrice) {
        // Four pairs give a map with four entries: Price, Issue Name, Magazine Name and USD Price.
        log("Payment Successful", "Price", price, "Issue Name", issueName, "Magazine Name", magazineName, "USD Price", usdPrice);
    }

    public void flurryPaymentBrainTree(String price, String issueName, String magazineName, String usdPrice) {
        log("Payment Brain Tree", "Price", price, "Issue Name", issueName, "Magazine Name", magazineName, "USD Price", usdPrice);
    }

    public void flurryCategoryTapped(String categoryId, String categoryName) {
        log("Category Tapped", "Category ID", categoryId, "Category Name", categoryName);
    }

    public void flurrySettingsClicked(String item) {
        log("Settings Clicked", "Item", item);
    }

    public void flurryFeedbackPage() {
        log("Feedback Page");
    }

    public void flurryFeedbackTapped() {
        log("Feedback Tapped");
    }

    public void flurryRatingsTapped() {
        log("Ratings Tapped");
    }

    public void flurryContactUsTapped() {
        log("Contact Us Tapped");
    }

    public void flurryMagazineLive(String feedId, String articleId) {
        log("Magazine Live", "Feed ID", feedId, "Article ID", articleId);
    }
}
