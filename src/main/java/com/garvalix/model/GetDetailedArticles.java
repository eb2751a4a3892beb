/*
 * Wraps an uninitialized list of GetArticle, so getArticles returns null unless it is set
 * reflectively.
 */
package com.garvalix.model;

import java.util.ArrayList;

public class GetDetailedArticles {

    private ArrayList<GetArticle> articles;

    public ArrayList<GetArticle> getArticles() {
        return articles;
    }
}
