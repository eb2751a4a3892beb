/*
 * Holds status, title and msg as strings, each readable through a getter and never set here.
 */
package com.garvalix.model;

public class RedeemCoupons {

    private String status, title, msg;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
