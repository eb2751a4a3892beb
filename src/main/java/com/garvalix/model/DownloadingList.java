/*
 * Holds five string fields; only url and editionId can be read, and none can be written.
 */
package com.garvalix.model;

public class DownloadingList {

    private String url, itemId, magazineId, formatType, editionId;

    public String getUrl() {
        return url;
    }

    public String getEditionId() {
        return editionId;
    }
}
