/*
 * Fills the caller's list with one PhotoGalleryValues per element of a JSON array string, with
 * missing fields read as "".
 */
package com.news.live.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A gallery is a JSON array of photos: [{"largeimage": url, "caption": text}, ...].
 */
public class PhotoGalleryParser {

    public void parser(String json, ArrayList<PhotoGalleryValues> photos) {
        // Cleared first, so an unparsable string leaves the list empty.
        photos.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                photos.add(new PhotoGalleryValues(item.optString("largeimage"), item.optString("caption")));
            }
        } catch (JSONException e) {
            // Photos read before a bad element stay in the list.
            e.printStackTrace();
        }
    }
}
