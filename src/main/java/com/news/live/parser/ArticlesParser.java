/*
 * Fills the caller's list with GetArticles built from a JSON array string, reading each field by
 * its Article_Table key.
 */
package com.news.live.parser;

import com.garvalix.db.DbStructure.Article_Table;
import com.garvalix.model.GetArticles;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A category's feed is a JSON array of articles with the keys of Article_Table:
 * [{"date", "title", "url", "desc", "format" (news, photo or video), "author", "thumb"}, ...].
 */
public class ArticlesParser {

    public void parser(String json, ArrayList<GetArticles> articles) {
        // The list is cleared first, so it is emptied even when the JSON cannot be parsed.
        articles.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                GetArticles article = new GetArticles();
                // optString returns "" for a missing key, so an absent field becomes an empty
                // string instead of stopping the parse.
                article.setDate(item.optString(Article_Table.DATE));
                article.setTitle(item.optString(Article_Table.TITLE));
                article.setURL(item.optString(Article_Table.URL));
                article.setDesc(item.optString(Article_Table.DESC));
                article.setFormat(item.optString(Article_Table.FORMAT));
                article.setAuthor(item.optString(Article_Table.AUTHOR));
                article.setThumb(item.optString(Article_Table.THUMB));
                articles.add(article);
            }
        } catch (JSONException e) {
            // Malformed JSON, or an element that is not an object, ends parsing. Articles added
            // before that point stay in the list.
            e.printStackTrace();
        }
    }
}
