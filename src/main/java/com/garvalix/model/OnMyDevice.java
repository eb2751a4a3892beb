/*
 * Keeps seven strings per entry; only downloadPercentage can be changed after creation, and
 * lastReadMilliSec has no getter and is used only for ordering.
 */
package com.garvalix.model;

/**
 * A downloaded issue of OnMyDeviceTable with its download percentage; sorts last read first.
 */
public class OnMyDevice implements Comparable<OnMyDevice> {

    private String mid, eid, mn, en, lastreadissue, lastReadMilliSec, downloadPercentage;

    public String getMid() {
        return mid;
    }

    public String getEid() {
        return eid;
    }

    public String getMn() {
        return mn;
    }

    public String getEn() {
        return en;
    }

    public String getLastreadissue() {
        return lastreadissue;
    }

    public String getDownloadPercentage() {
        return downloadPercentage;
    }

    public void setDownloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    @Override
    public int compareTo(OnMyDevice another) {
        // Parses lastReadMilliSec of both entries as a long, so a null or non-numeric value throws
        // NumberFormatException; with 5000 against 3000, the 5000 entry comes first.
        return Long.valueOf(another.lastReadMilliSec).compareTo(Long.valueOf(lastReadMilliSec));
    }
}
