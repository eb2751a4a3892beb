/*
 * Describes one page of a document view: its title, a type string, its device and online
 * locations, thumbnail, position and ad page number, a download flag and an interactive campaign
 * object. Everything is set through the constructor and can be replaced with plain setters. No
 * method derives or checks a value.
 */
package com.artifex.mupdf;

import com.garvalix.model.AdvertisementCampign;

public class Page {

	/**
	 * Type tags kept as string constants; this class never compares type against them, so any
	 * string can be stored.
	 */
	public static final String URL = "url";
	public static final String ZIP = "zip";
	public static final String HTML = "html";
    public static final String SCRIPT = "script";
	public static final String PDF = "pdf";

    private String title = "";
	private String type = "";
	private String devicePath = "";
    private String thumbNailURL = "";
    private String filePosition = "";
    private String url = "";
    private String adPageNo = "";
    private boolean isDirectDownload;
    /**
     * Stored by reference as passed, so later changes to that object show through getInteractive.
     */
    private AdvertisementCampign.Interactive interactive;

    /**
     * The argument order is title, type, devicePath, url, thumbNailURL, filePos, adPageNo, which
     * differs from the field order, so the compiler cannot catch swapped URL strings. Sending the
     * last four through setters has the same effect as direct assignment, because the setters only
     * assign.
     */
    public Page(String title,String type,String devicePath,String url,String thumbNailURL,String filePos,String adPageNo,boolean isDirectDownload,AdvertisementCampign.Interactive interactive){
        this.title = title;
        this.type = type;
        this.devicePath = devicePath;
        this.isDirectDownload = isDirectDownload;
        this.interactive = interactive;
        this.setFilePosition(filePos);
        this.setThumbNailURL(thumbNailURL);
        this.setUrl(url);
        this.setAdPageNo(adPageNo);
    }

    public boolean isDirectDownload() {
        return isDirectDownload;
    }

    public void setDirectDownload(boolean isDirectDownload) {
        this.isDirectDownload = isDirectDownload;
    }

    public AdvertisementCampign.Interactive getInteractive() {
        return interactive;
    }

    public void setInteractive(AdvertisementCampign.Interactive interactive) {
        this.interactive = interactive;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getDevicePath() {
        return devicePath;
    }
    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getThumbNailURL() {
        return thumbNailURL;
    }
    public void setThumbNailURL(String thumbNailURL) {
        this.thumbNailURL = thumbNailURL;
    }
    public String getFilePosition() {
        return filePosition;
    }
    public void setFilePosition(String filePosition) {
        this.filePosition = filePosition;
    }

    public String getAdPageNo() {
        return adPageNo;
    }

    public void setAdPageNo(String adPageNo) {
        this.adPageNo = adPageNo;
    }

}
