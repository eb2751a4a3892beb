/*
 * Holds one photo's large-image URL and caption. Both are set in the constructor and have getters
 * only.
 */
package com.news.live.parser;

public class PhotoGalleryValues {

    private String largeimage, caption;

    public PhotoGalleryValues(String largeimage, String caption) {
        this.largeimage = largeimage;
        this.caption = caption;
    }

    public String getLargeimage() {
        return largeimage;
    }

    public String getCaption() {
        return caption;
    }
}
