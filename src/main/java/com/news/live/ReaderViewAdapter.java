/*
 * PagerAdapter that makes one JavaScript-enabled WebView per page. With the video format it loads
 * the article URL directly; otherwise it fetches the article JSON on an AsyncTask and renders the
 * title plus body as HTML. The adapter's single format applies to every page.
 * detailArticleWebArray holds a page's WebView from instantiateItem until destroyItem, so other
 * code can reach the pages that are currently alive.
 */
package com.news.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvalix.model.GetArticles;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One WebView per article: a news article's page from the feed (<feed>/<article url>.json, its
 * "body"), a video article's own url. The shown WebViews are kept by position in
 * detailArticleWebArray.
 */
public class ReaderViewAdapter extends PagerAdapter {
    private static final String FEED_URL = "http://newsfeeds.example/magazine/";
    private Context mContext;
    /**
     * The page count is kept apart from the list, so it must not exceed articles.size(), or
     * articles.get fails in instantiateItem.
     */
    private int count;
    private ArrayList<GetArticles> articles;
    private String format, feedId;
    public SparseArray<WebView> detailArticleWebArray = new SparseArray<WebView>();

    public ReaderViewAdapter(Context context, int count, ArrayList<GetArticles> articles, String format, String feedId) {
        this.mContext = context;
        this.count = count;
        this.articles = articles;
        this.format = format;
        this.feedId = feedId;
    }

    @Override
    public int getCount() {
        return count;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebView webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Compared ignoring case, so "Video" and "VIDEO" also load directly.
        if (format.equalsIgnoreCase("video")) {
            webView.loadUrl(articles.get(position).getURL());
        } else {
            loadArticle(webView, articles.get(position));
        }
        container.addView(webView);
        detailArticleWebArray.put(position, webView);
        return webView;
    }

    /**
     * Without the feed (offline) the stored title and description are shown.
     */
    private void loadArticle(final WebView webView, final GetArticles article) {
        // The request URL is FEED_URL + feedId + "/" + article URL + ".json": feedId 12 and URL
        // abc give …/magazine/12/abc.json.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return new GetJSONString().makeServiceCall(params[0]);
            }

            @Override
            protected void onPostExecute(String json) {
                // The fallback body is the stored description, so something is still shown when
                // the fetch fails.
                String body = "<p>" + article.getDesc() + "</p>";
                try {
                    // An empty string from a failed fetch, or JSON without "body", throws here.
                    // The page then keeps the description fallback and the toast is shown, which
                    // requires mContext to be a ReaderActivity.
                    body = new JSONObject(json).getString("body");
                } catch (Exception e) {
                    ((ReaderActivity) mContext).displayToast();
                }
                // The page is the title in an h2 followed by the body, loaded with a null base
                // URL.
                webView.loadDataWithBaseURL(null, "<h2>" + article.getTitle() + "</h2>" + body, "text/html", "UTF-8", null);
            }
        }.execute(FEED_URL + feedId + "/" + article.getURL() + ".json");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropped here so the array holds only pages that still exist.
        detailArticleWebArray.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the WebView itself.
        return view == object;
    }
}
