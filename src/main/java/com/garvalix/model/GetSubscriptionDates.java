/*
 * Holds start and end values as longs in sd and ed; both default to zero.
 */
package com.garvalix.model;

public class GetSubscriptionDates {

    private long sd, ed;

    public long getStartDate() {
        return sd;
    }

    public long getEndDate() {
        return ed;
    }
}
