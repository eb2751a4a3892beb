/*
 * Pairs a version string with a list of Issues; the list starts empty and neither field has a
 * setter.
 */
package com.garvalix.model;

import java.util.ArrayList;

public class IssueVersion {

    private String mag_iss_ver;
    private ArrayList<Issues> edt_details = new ArrayList<Issues>();

    public String getMag_iss_ver() {
        return mag_iss_ver;
    }

    public ArrayList<Issues> getEdt_details() {
        return edt_details;
    }
}
