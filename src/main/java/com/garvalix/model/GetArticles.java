/*
 * Holds eight string fields with setters for seven and getters for five; categoryid has neither,
 * and date and author can be set but not read back here.
 */
package com.garvalix.model;

import java.io.Serializable;

/**
 * Serializable lets whole instances travel by Java serialization; every field is a String, which
 * is itself serializable.
 */
public class GetArticles implements Serializable {

    private String categoryid, date, title, url, desc, format, author, thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * getURL and setURL use capitals but read and write the url field.
     */
    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
