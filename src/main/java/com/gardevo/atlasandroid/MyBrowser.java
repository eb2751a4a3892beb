/*
 * Keeps link navigation inside the WebView by loading each requested URL in that WebView.
 */
package com.gardevo.atlasandroid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyBrowser extends WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
