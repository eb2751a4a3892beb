/*
 * Holds one advertisement's details, keyed to a page number, as ten strings that can pass between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must read and write
 * the same ten fields in the same order. CREATOR calls that constructor when the platform rebuilds
 * an instance. Getters and setters only read and replace fields, and nothing is validated or
 * parsed.
 */
package com.artifex.mupdf;

import android.os.Parcel;
import android.os.Parcelable;

//This Class is used to hold data of Ads only with pageNumber.
public class AdPages implements Parcelable {

    /**
     * Every field is a String defaulting to "", including the page number, the end date and the
     * flag-like values, so callers must parse them. An instance rebuilt from a Parcel holds null
     * wherever null was written.
     */
    private String adType = "";
    private String pageNumber = "";
    private String adpath = "";
    private String adURL = "";
    private String endDate = "";
    private String isLatestIssue = "";
    private String isPreview = "";
    private String issId = "";
    private String adid = "";
    private String adTitle = "";

    /**
     * Parcel data carries no field names, so a swapped line here would silently put, say, the URL
     * into adpath.
     */
    public AdPages(Parcel parcel) {
        adType = parcel.readString();
        pageNumber = parcel.readString();
        adpath = parcel.readString();
        adURL = parcel.readString();
        endDate = parcel.readString();
        isLatestIssue = parcel.readString();
        isPreview = parcel.readString();
        issId = parcel.readString();
        adid = parcel.readString();
        adTitle = parcel.readString();
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getAdpath() {
        return adpath;
    }

    public void setAdpath(String adpath) {
        this.adpath = adpath;
    }

    public String getAdURL() {
        return adURL;
    }

    public void setAdURL(String adURL) {
        this.adURL = adURL;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getIsLatestIssue() {
        return isLatestIssue;
    }

    public void setIsLatestIssue(String isLatestIssue) {
        this.isLatestIssue = isLatestIssue;
    }

    public String getIsPreview() {
        return isPreview;
    }

    public void setIsPreview(String isPreview) {
        this.isPreview = isPreview;
    }

    public String getIssId() {
        return issId;
    }

    public void setIssId(String issId) {
        this.issId = issId;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must match the Parcel constructor, so a new field has to be added at the same
        // position in both.
        parcel.writeString(adType);
        parcel.writeString(pageNumber);
        parcel.writeString(adpath);
        parcel.writeString(adURL);
        parcel.writeString(endDate);
        parcel.writeString(isLatestIssue);
        parcel.writeString(isPreview);
        parcel.writeString(issId);
        parcel.writeString(adid);
        parcel.writeString(adTitle);
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }


    /**
     * Static hook the platform looks up to recreate AdPages from a Parcel or to allocate arrays of
     * them.
     */
    public static final Parcelable.Creator<AdPages> CREATOR =
            new Parcelable.Creator<AdPages>() {
                public AdPages createFromParcel(Parcel in) {
                    return new AdPages(in);
                }

                public AdPages[] newArray(int size) {
                    return new AdPages[size];
                }
            };
}
