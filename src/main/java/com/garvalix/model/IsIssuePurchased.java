/*
 * Holds three read-only strings, result, fp and pw, each with a getter.
 */
package com.garvalix.model;

public class IsIssuePurchased {

    private String result, fp, pw;

    public String getResult() {
        return result;
    }

    public String getFp() {
        return fp;
    }

    public String getPw() {
        return pw;
    }
}
