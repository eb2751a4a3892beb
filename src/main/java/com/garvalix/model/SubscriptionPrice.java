/*
 * Holds six read-only strings and serves as one element of the list in SubscriptionPriceNew;
 * price, duration and savePercentage stay text, so callers must parse them before any arithmetic.
 */
package com.garvalix.model;

public class SubscriptionPrice {

    private String subscriptionDuration, subscriptionNoOfIssue, subscriptionPrice, usdSubPrice, savePercentage,
            priceRident;

    public String getSubscriptionDuration() {
        return subscriptionDuration;
    }

    public String getSubscriptionNoOfIssue() {
        return subscriptionNoOfIssue;
    }

    public String getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getUsdSubPrice() {
        return usdSubPrice;
    }

    public String getSavePercentage() {
        return savePercentage;
    }

    public String getPriceRident() {
        return priceRident;
    }
}
