/*
 * Opens a URL from the intent in a WebView, either filling the screen or scaled to a window 90% of
 * the screen in each direction. onCreate reads the display mode and URL first, inflates the
 * layout, sizes the WebView, enables JavaScript and zoom controls, turns caching off for loads,
 * and then loads the URL if one was given. The WebViewClient only logs finished pages and
 * otherwise keeps the default behaviour, so followed links load inside this WebView.
 */
package com.syrerio.tv.kids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.app.Globals;

public class SyrerioWebViewActivity extends SyrerioBaseActivity {

	private static final String TAG = "SyrerioWebViewActivity";
	private static final float DEFAULT_RES_REFERENCE = 1920f;

	private static final int DEFAULT_WINDOW_WIDTH = 1728;
	private static final int DEFAULT_WINDOW_HEIGHT = 972;

	/**
	 * Intent extra keys: the display mode defaults to true (full screen), and a missing URL means
	 * nothing is loaded.
	 */
	public static final String EXTRA_DISPLAY_MODE = "com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_DISPLAY_MODE";
	public static final String EXTRA_URL = "com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_URL";

	private WebView mWebView = null;

	private String mUrl = "";

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e(TAG, "onPageFinished: url=" + url);
			super.onPageFinished(view, url);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean fullScreen = getDisplayMode();
		setContentView(R.layout.activity_webview);
		mWebView = (WebView) findViewById(R.id.web_view_id);
		initWebViewParams(fullScreen);
		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setAppCacheEnabled(true);
		settings.setDisplayZoomControls(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(mWebViewClient);
		// getStringExtra yields null when EXTRA_URL is absent, and the page then stays blank.
		if (mUrl != null) {
			mWebView.loadUrl(mUrl);
		}
	}

	private boolean getDisplayMode() {
		boolean bFullScreen = true;
		Intent intent = getIntent();
		if (intent != null) {
			bFullScreen = intent.getBooleanExtra(EXTRA_DISPLAY_MODE, true);
			mUrl = intent.getStringExtra(EXTRA_URL);
		}
		return bFullScreen;
	}

	/**
	 * Window mode scales the width against 1920 and the height against 1080; on a 1280 x 720
	 * screen that gives 1152 x 648.
	 */
	private void initWebViewParams(boolean bFullScreen) {
		if (mWebView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
			if (bFullScreen) {
				lp.width = Globals.WIDTH;
				lp.height = Globals.HEIGHT;
			} else {
				lp.width = (int) (Globals.WIDTH * DEFAULT_WINDOW_WIDTH / DEFAULT_RES_REFERENCE);
				lp.height = (int) (Globals.HEIGHT * DEFAULT_WINDOW_HEIGHT / 1080f);
			}
			mWebView.setLayoutParams(lp);
		}
	}

}
