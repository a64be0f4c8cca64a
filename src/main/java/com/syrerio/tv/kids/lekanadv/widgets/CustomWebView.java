/*
 * A WebView that drops rapid repeat key-ups and tells an optional listener about each key event it
 * passes on.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebView extends WebView {

	private OnClickActionListener mClickActionListener;

	private long preTouchTime = 0;

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public CustomWebView(Context context) {
		this(context, null);
	}
	public CustomWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// swallows a key-up that follows the previous one within the double-tap timeout
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {

		// preTouchTime moves even on a swallowed event, so with a 300 ms timeout, key-ups at 0,
		// 200 and 450 ms keep only the first.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			long currentTouchTime = System.currentTimeMillis();
			if (currentTouchTime - preTouchTime <= ViewConfiguration.getDoubleTapTimeout()) {
				preTouchTime = currentTouchTime;
				return true;
			}
			preTouchTime = currentTouchTime;
		}

		// This also runs for key-downs, so one normal press calls onclick twice.
		if (null != mClickActionListener) {
			mClickActionListener.onclick();
		}

		return super.dispatchKeyEvent(event);
	};

	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}



	public interface OnClickActionListener {
		public void onclick();
	};

	/**
	 * Passing null turns the callback off.
	 */
	public void setClickActionListener(OnClickActionListener listener) {
		this.mClickActionListener = listener;
	}


}
