/*
 * Runs a checkout web page for a purchase and reports how it ended to the activity that started
 * it. onCreate reads the purchase details from intent extras, chooses and builds a checkout URL
 * from the itemId extra, and loads it in a WebView with JavaScript enabled. A WebViewClient checks
 * each page that starts loading for "success", "failure" or "cancel" in its URL, then shows a
 * toast and sets result code 101, -101 or 102. A WebChromeClient copies load progress into a
 * percentage label and an overlay. The subscription field comes from the intent and may be reset
 * to "0" before loading; the success branch reads it later.
 */
package com.gardevo.atlasandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalix.utils.MLog;

/**
 * Stops lint from flagging the setJavaScriptEnabled call in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
    private LinearLayout mTitleHeader;
    private FrameLayout mProgressLay;
    private FrameLayout mMmenu_layout;
    private ImageView mMenuButton,backArrow;
    private LinearLayout searchLinear;
    private ImageButton mSearchButton;
    WebView webView;
    /**
     * These are fields rather than locals because the page-start callback reads subscription and
     * issueId after onCreate has returned.
     */
    String url, subscription, item_Id, issueId, magId, priceIdentifier;
    private ProgressBar mPayment_Progress;
    private TextView progresstxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview_activity);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Width and height in inches come from pixels divided by dots per inch. For example, 720
        // px at 320 xdpi is 2.25 in and 1280 px at 320 ydpi is 4 in.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // The diagonal is sqrt(5.0625 + 16), about 4.59, which rounds to 5. Because of the
        // rounding, a 7.4 inch screen still counts as 7.
        float screenInches = Math.round((float) Math.sqrt(x + y));

        // Screens of 7 inches or less are locked to portrait, and larger ones rotate with the
        // sensor.
        if (screenInches <= 7.0F) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Screen Orientation Potrait.
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); //Screen Orientation Auto rotate.
        }

        mMenuButton = (ImageView) findViewById(R.id.menuButton);
        mMmenu_layout = (FrameLayout) findViewById(R.id.menu_layout);
        searchLinear = (LinearLayout) findViewById(R.id.searchLinear);
        mTitleHeader = (LinearLayout) findViewById(R.id.titleHeader);
        mProgressLay = (FrameLayout) findViewById(R.id.progressLay);
        backArrow=(ImageView)findViewById(R.id.backArrow);
        backArrow.setVisibility(View.VISIBLE);

        searchLinear.setVisibility(View.GONE);
        mMenuButton.setVisibility(View.GONE);

        mPayment_Progress = (ProgressBar) findViewById(R.id.payment_progressed);
        progresstxt = (TextView) findViewById(R.id.progress_txt);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("1");
        webView.getSettings().setBuiltInZoomControls(true);
        String userId = getIntent().getStringExtra("userId");
        magId = getIntent().getStringExtra("magId");
        issueId = getIntent().getStringExtra("issueId");
        String subscDuraion = getIntent().getStringExtra("subscDuration");
        final String editionPrice = getIntent().getStringExtra("editionPrice");
        // Price arrives as "<currency> <amount>", thousands separators removed
        String clearEditionPrice = editionPrice.replace(",", "");
        // An input of "EUR 1,299.00" gives ["EUR", "1299.00"]. Index 0 is the currency and index 1
        // is the amount in the URLs below, so a price without a space would make the [1] lookup
        // throw ArrayIndexOutOfBoundsException.
        String[] getPriceValue = clearEditionPrice.split(" ");
        subscription = getIntent().getStringExtra("subscription");
        item_Id = getIntent().getStringExtra("itemId");
        String isGarvalix = getIntent().getStringExtra("isGarvalix");
        String priceidentifier = getIntent().getStringExtra("priceIdentifier");

        final String countryCode = getIntent().getStringExtra("countryCode");

        String reference = getIntent().getStringExtra("reference");
        String deviceName = getIntent().getStringExtra("deviceName");
        String deviceLanguage = getIntent().getStringExtra("deviceLanguage");
        mTitleHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes with whatever result was set last, or RESULT_CANCELED if none was set.
                finish();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                final CharSequence text_purchase = getString(R.string.purchase_completed_successfully);
                final CharSequence text_pfail = getString(R.string.purchase_failed);
                final CharSequence text_pcancel = getString(R.string.purchase_cancelled);

                super.onPageStarted(view, url, favicon);
                if (url.contains("success")) {
                    Toast.makeText(WebViewActivity.this, text_purchase, Toast.LENGTH_LONG).show();
                    // Values "0", "1" and "2" all return code 101 with the subscription extra, and
                    // "2" also adds issueId. Any other value sets no result but the activity still
                    // finishes.
                    if (subscription.equals("0")) {
                        Intent i = new Intent(WebViewActivity.this, IssueDetails.class);
                        i.putExtra("subscription", "" + subscription);
                        setResult(101, i);
                    } else if (subscription.equals("1")) {
                        Intent i = new Intent(WebViewActivity.this, IssueDetails.class);
                        i.putExtra("subscription", "" + subscription);
                        setResult(101, i);
                    } else if (subscription.equals("2")) {
                        Intent i = new Intent(WebViewActivity.this, IssueDetails.class);
                        i.putExtra("subscription", "" + subscription);
                        i.putExtra("issueId", "" + issueId);
                        setResult(101, i);
                    }
                    finish();
                } else if (url.contains("failure")) {
                    Toast.makeText(WebViewActivity.this, text_pfail, Toast.LENGTH_LONG).show();
                    // On failure the activity stays open, so the user remains on the page; -101 is
                    // returned only if the activity later closes.
                    setResult(-101);
                } else if (url.contains("cancel")) {
                    Toast.makeText(WebViewActivity.this, text_pcancel, Toast.LENGTH_LONG).show();
                    setResult(102);
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default lets the WebView load links itself instead of handing them
                // to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The label changes on every callback. For example, 35 shows "35%" and reveals the
                // overlay if it was hidden, and 100 hides it.
                progresstxt.setText(Integer.toString(newProgress) + "%");

                if (newProgress < 100 && mProgressLay.getVisibility() == ProgressBar.GONE) {
                    mProgressLay.setVisibility(ProgressBar.VISIBLE);
                }
                if (newProgress == 100) {
                    mProgressLay.setVisibility(View.GONE);
                }

            }
        });



        // itemId picks the URL. "1" is a magazine issue with duration, "2" sends magId as book_id,
        // and "3" opens a payment form with country, priceIdentifier as type and trail set to 1.
        // Any other value leaves url unassigned.
        if (item_Id.equals("1")) {
                    url = "https://www.newsstand-shop.example/android/android_new_checkout.php?user_id=" + userId + "&mag_id=" + magId + "" +
                            "&issue_id=" + issueId + "" +
                            "&duration=" + subscDuraion + "" +
                            "&price=" + getPriceValue[1] + "" +
                            "&is_garvalix=" + isGarvalix + "" +
                            "&currency=" + getPriceValue[0];
        }else if (item_Id.equals("2")) {
            // Setting subscription to "0" makes the success branch return only the subscription
            // extra for books.
            subscription = "0";
            url = "https://www.newsstand-shop.example/book_checkout_v4.php?user_id=" + userId + "&book_id=" + magId + "&is_garvalix=" + isGarvalix + "&currency=" + getPriceValue[0] + "&price=" + getPriceValue[1];
        }else if (item_Id.equals("3")) {
            url = "https://services.newsstand-shop.example/services/mobile/v4/nl/braintree/payment_form.php?user_id=" + userId + "&country=" + countryCode + "&type=" + priceidentifier + "&trail=" + 1;
        }

        // Writes the full checkout URL, including user_id, to the log.
        MLog.v("url", "@@@" + url);
        webView.loadUrl(url);
    }
}
