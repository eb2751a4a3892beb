/*
 * Shows a web page in a WebView with back, forward and refresh controls and a header title taken
 * from the loaded page. onCreate reads the "url" extra, configures the view and loads it.
 * HtmlViewWebClient keeps navigation inside the view, except that after a page has finished it
 * hands PDF, market and YouTube links to other apps. MyWebChromeClient uses reflection to take the
 * media URI and position from the platform's fullscreen video view and moves playback to
 * VideoPlayer. isFullScreen and mCustomViewCallback record that handoff so that hideCustomView can
 * end it.
 */
package com.artifex.mupdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevo.atlasandroid.R;
import com.gardevo.atlasandroid.VideoPlayer;

import java.lang.reflect.Field;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WebPageActivity extends Activity {
	private static final String DESKTOP_USERAGENT = "Mozilla/5.0 (Android; Tablet; rv:20.0) Gecko/20.0 Firefox/20.0";
	WebView mwebPage;
	ImageButton back, forward;
	ImageView refresh;
	String url;
	TextView title;
	// Set false in onCreate and true on the first onPageFinished; nothing resets it, so from then
	// on matching links leave the view.
	private boolean loadingFinished;
	private Context mContext;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	boolean isFullScreen;
	private MyWebChromeClient mChromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		mContext = this;
		mwebPage = (WebView) findViewById(R.id.webview);
		back = (ImageButton) findViewById(R.id.backButton);
		forward = (ImageButton) findViewById(R.id.forwardButton);
		refresh = (ImageView) findViewById(R.id.refresh);
		title = (TextView) findViewById(R.id.magfly_txtview);

		url = getIntent().getStringExtra("url");
		mwebPage.setWebViewClient(new HtmlViewWebClient());
		mChromeClient = new MyWebChromeClient();
		mwebPage.setWebChromeClient(mChromeClient);
		mwebPage.getSettings().setJavaScriptEnabled(true);
		mwebPage.getSettings().setBuiltInZoomControls(true);
		mwebPage.getSettings().setDatabaseEnabled(true);
		mwebPage.getSettings().setAllowFileAccess(true);
		// File URLs may be opened, but scripts in them cannot read other files or other origins.
		mwebPage.getSettings().setAllowFileAccessFromFileURLs(false);
		mwebPage.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mwebPage.getSettings().setLoadsImagesAutomatically(true);
		mwebPage.getSettings().setPluginState(WebSettings.PluginState.ON);
		mwebPage.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mwebPage.getSettings().setAllowContentAccess(true);
		mwebPage.setScrollbarFadingEnabled(false);
		mwebPage.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		loadingFinished = false;
		mwebPage.loadUrl(url);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At the start of history, back closes the activity.
				if (mwebPage.canGoBack()) {
					mwebPage.goBack();
				} else {
					finish();
				}
			}
		});

		forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mwebPage.canGoForward()){
					mwebPage.goForward();
				}
			}
		});

		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mwebPage.reload();
			}
		});
	}

	// Clears the flag before notifying, so calling this twice reaches the callback only once.
	public void hideCustomView() {
		if (isFullScreen) {
			isFullScreen = false;
			mChromeClient.onHideCustomView();
		}
	}

	class HtmlViewWebClient extends WebViewClient {

		/**
		 * Returning true means this client handled the URL with an ACTION_VIEW intent and the
		 * WebView does not navigate. Before any page has finished, matching URLs, such as a
		 * redirect ending in .pdf, still load inside the view.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.endsWith(".pdf") || url.startsWith("market")
					|| url.contains("youtube.com")) {
				if (loadingFinished) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
					return true;
				} else {
					view.loadUrl(url);
					return false;
				}
			}
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingFinished = true;
			// Runs on every finished load, including back and forward, so the header tracks the
			// current page.
			title.setText(view.getTitle());
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@SuppressWarnings("unchecked")
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// Reads the private this$0, mPlayer and mUri fields of the platform's fullscreen video
			// classes. If a lookup fails, the catch below prints the error, and isFullScreen and
			// the callback stay unset.
			try {
				final Class<?> contextClazz = Class
						.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
				final Field fullScreenField = contextClazz.getDeclaredField("this$0");
				fullScreenField.setAccessible(true);
				final Field playerField = fullScreenField.getType().getSuperclass()
						.getDeclaredField("mPlayer");
				playerField.setAccessible(true);

				final Field uriField = fullScreenField.getType().getSuperclass()
						.getDeclaredField("mUri");
				uriField.setAccessible(true);
				final Object fullScreen = fullScreenField
						.get(((FrameLayout) view).getChildAt(0));
				final Object player = playerField.get(fullScreen);

				// Resume point in milliseconds. A clip playing at 12000 gives 12000 after
				// stopping. A clip whose position equals its duration restarts at 0. A paused clip
				// at 5000 resumes at 5000.
				int playerPosition = 0;
				if (((MediaPlayer) player).isPlaying()) {
					// Stop the currently playing media
					((MediaPlayer) player).stop();

					// Get the current media position
					playerPosition = ((MediaPlayer) player)
							.getCurrentPosition();
				} else if (((MediaPlayer) player)
						.getCurrentPosition() == ((MediaPlayer) player)
						.getDuration()) {
					playerPosition = 0;
				} else if (((MediaPlayer) player).getCurrentPosition() > 0) {
					playerPosition = ((MediaPlayer) player)
							.getCurrentPosition();
				}

				final Uri videoUri = (Uri) uriField
						.get(fullScreen);

				// Set only after reflection succeeds, so hideCustomView acts only on a handoff
				// that really happened.
				mCustomViewCallback = callback;
				isFullScreen = true;
				Intent videointent = new Intent(mContext, VideoPlayer.class);
				videointent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				videointent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				// VideoPlayer gets the URI path, the resume position under "duration" and source
				// 1. Request code 1 tags the result.
				videointent.putExtra("path", videoUri.getPath());
				videointent.putExtra("duration", playerPosition);
				videointent.putExtra("source", 1);
				((Activity) mContext).startActivityForResult(videointent, 1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Through the CustomViewCallback, we should notify the plug-in to close
		// the full-screen.
		@Override
		public void onHideCustomView() {
			try {
				// If no fullscreen handoff was ever recorded, the callback is null, and the
				// exception is caught and printed.
				mCustomViewCallback.onCustomViewHidden();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
