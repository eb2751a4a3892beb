/*
 * Holds twelve private string fields read through six getters; uid, process, ft, it, bp and bt
 * have no accessor, and no field has a setter.
 */
package com.garvalix.model;

public class Bookmarks {

    private String uid, id, mid, tit, process, ft, it, bp, bd, pi, bt, iss_id;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getTit() {
        return tit;
    }

    public String getBd() {
        return bd;
    }

    public String getPi() {
        return pi;
    }

    public String getIss_id() {
        return iss_id;
    }
}
