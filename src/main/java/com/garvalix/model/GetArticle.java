/*
 * Holds title, body, thumb and url strings, each readable but not settable; GetDetailedArticles
 * keeps a list of them.
 */
package com.garvalix.model;

public class GetArticle {

    private String title, body, thumb, url;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
