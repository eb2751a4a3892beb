/*
 * Carries four strings between Android components by writing itself to a Parcel as one Gson JSON
 * string and rebuilding itself in CREATOR; the fields have getters only.
 */
package com.garvalix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class PhotoGalleryValues implements Parcelable {

    private String mUrl, shareTitle, shareShortDesc, shareUrl;

    public String getmUrl() {
        return mUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareShortDesc() {
        return shareShortDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field as a single string; flags are unused.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PhotoGalleryValues> CREATOR = new Creator<PhotoGalleryValues>() {
        @Override
        public PhotoGalleryValues createFromParcel(Parcel source) {
            // Expects exactly the one string that writeToParcel wrote, so adding or reordering
            // writes on one side breaks the other.
            return new Gson().fromJson(source.readString(), PhotoGalleryValues.class);
        }

        @Override
        public PhotoGalleryValues[] newArray(int size) {
            return new PhotoGalleryValues[size];
        }
    };
}
