/*
 * Carries issue fields as strings plus a Formats list, and moves between Android components by
 * turning itself into a single JSON string. writeToParcel and CREATOR must stay paired: one writes
 * exactly one string with Gson, the other reads exactly one string back into a new object.
 */
package com.garvalix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One issue as the issue list answers it and as IssuesTable stores it; downloadPercentage comes
 * from IssueDownloadPercentage. Sorts newest published first.
 */
public class Issues implements Parcelable, Comparable<Issues> {

    private String editionId, editionName, editionDescription, editionPriceIdentifier, editionPrice, diffPrice,
            isPreviewAvailable, isSpecialIssue, editionImage, highRes, editionPublished, advPages, magazineId,
            numberofSupplements, itemId, is_portrait, is_lndscape, ismagfly, is_sharing;
    private ArrayList<Formats> formats = new ArrayList<Formats>();
    /**
     * Defaults to "0"; default Gson skips null fields when writing and runs this initializer when
     * reading, so a null set here comes back as "0" after a parcel round trip.
     */
    private String downloadPercentage = "0";

    public String getEditionId() {
        return editionId;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getEditionDescription() {
        return editionDescription;
    }

    public String getEditionImage() {
        return editionImage;
    }

    public String getEditionPrice() {
        return editionPrice;
    }

    public String getEditionPublished() {
        return editionPublished;
    }

    public ArrayList<Formats> getFormats() {
        return formats;
    }

    public String getDownloadPercentage() {
        return downloadPercentage;
    }

    /**
     * Stores the text as given, with no check that it is a number or within range.
     */
    public void setDownnloadPercentage(String downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    @Override
    public int compareTo(Issues another) {
        // Parses both editionPublished strings with Long.valueOf, so a null or non-numeric value
        // throws NumberFormatException during sorting; with 200 against 100, comparing another to
        // this puts the 200 issue first.
        return Long.valueOf(another.editionPublished).compareTo(Long.valueOf(editionPublished));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, formats list included, as one JSON string; flags are ignored.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Issues> CREATOR = new Creator<Issues>() {
        @Override
        public Issues createFromParcel(Parcel source) {
            // Reads back the one string written above and rebuilds a new Issues with Gson, so a
            // change to the write side needs the same change here.
            return new Gson().fromJson(source.readString(), Issues.class);
        }

        @Override
        public Issues[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays require.
            return new Issues[size];
        }
    };
}
