/*
 * Holds five strings, mid, magname, magdesc, img and news_url, each with a plain getter and setter
 * that store values unchecked.
 */
package com.garvalix.model;

public class PublisherOtherMagazine {

    private String mid, magname, magdesc, img, news_url;

    public String getMid() {
        return mid;
    }

    /**
     * Setters accept null and empty text alike; nothing here validates them.
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMagname() {
        return magname;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }

    public String getMagdesc() {
        return magdesc;
    }

    public void setMagdesc(String magdesc) {
        this.magdesc = magdesc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }
}
