/*
 * Holds eight read-only strings behind getters whose names differ from the fields; for example,
 * getMag_Meta_Version_No_LDB returns versionNumber and getIsSpecialIssueAvailable returns
 * isSpecialEditionAvailable.
 */
package com.garvalix.model;

/**
 * The stored metadata of a magazine (MetaData table), as read back for the screens.
 */
public class getMagazineData {

    /**
     * All eight of these names also appear among the fields of MagazineMetaData.
     */
    private String magazineName, versionNumber, isSpecialEditionAvailable, newsFeedId, magazineDescription,
            isSubscriptionAvailable, isOtherMagazine, isArticleAvailable;

    public String getMag_Name() {
        return magazineName;
    }

    public String getMag_Meta_Version_No_LDB() {
        return versionNumber;
    }

    /**
     * The "Is" getters return raw text rather than booleans, so callers decide what each value
     * means.
     */
    public String getIsSpecialIssueAvailable() {
        return isSpecialEditionAvailable;
    }

    public String getNewsFeedId() {
        return newsFeedId;
    }

    public String getMagazineDescription() {
        return magazineDescription;
    }

    public String getIsSubscriptionAvailable() {
        return isSubscriptionAvailable;
    }

    public String getIsOtherMagazine() {
        return isOtherMagazine;
    }

    public String getIsArticleAvailable() {
        return isArticleAvailable;
    }
}
