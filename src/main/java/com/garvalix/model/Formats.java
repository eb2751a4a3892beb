/*
 * Holds fifteen string fields of one entry in the list returned by Issues.getFormats; six have
 * getters and none has a setter, so values such as number_pages arrive as text that callers must
 * parse.
 */
package com.garvalix.model;

public class Formats {

    private String format_type, version, path, bucketname, issthree, number_pages, is_rht_lft, magazineId, edition_id,
            is_sei, enc_pwd, strPreviewPath, minversion, itemid, preview;

    public String getFormat_type() {
        return format_type;
    }

    public String getPath() {
        return path;
    }

    public String getBucketname() {
        return bucketname;
    }

    public String getIssthree() {
        return issthree;
    }

    public String getNumber_pages() {
        return number_pages;
    }

    public String getIs_sei() {
        return is_sei;
    }
}
