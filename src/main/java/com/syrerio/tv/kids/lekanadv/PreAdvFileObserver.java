package com.syrerio.tv.kids.lekanadv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The files of the pre-roll ads. setUrls hands the ad urls to PreAdvManager, which gives each
 * one back as a cached file or, for the first one not cached yet, as the local proxy url that
 * plays it while it downloads. Each ad plays from its path: the cached file once it is ready,
 * else its url. The observers hear once per url list, on the main thread, when the first ad can
 * play.
 */
public class PreAdvFileObserver extends Observable {
	private static final String TAG = "PreAdvFileObserver";

	private Context mContext = null;
	private List<String> mUrls = new ArrayList<String>();
	private List<String> mPaths = new ArrayList<String>();
	private boolean mNotified = false;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	public PreAdvFileObserver(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setUrls(List<String> urls) {
		synchronized (this) {
			mUrls = new ArrayList<String>(urls);
			mPaths = new ArrayList<String>(urls);
			mNotified = false;
		}
		PreAdvManager manager = PreAdvManager.getInstance(mContext);
		manager.initAdvProxy();
		manager.setOnPreAdvEventListener(mOnPreAdvEventListener);
		manager.setVideoUrls(urls);
	}

	public synchronized int getCount() {
		return mPaths.size();
	}

	public synchronized String getPathAtPosition(int position) {
		if (position >= 0 && position < mPaths.size()) {
			return mPaths.get(position);
		}
		return null;
	}

	private void onUrlReady(String strUrl, String strPath) {
		boolean bFound = false;
		boolean bNotify = false;
		synchronized (this) {
			for (int i = 0; i < mUrls.size(); i++) {
				if (mUrls.get(i).equals(strUrl)) {
					mPaths.set(i, strPath);
					bFound = true;
				}
			}
			if (bFound && !mNotified) {
				mNotified = true;
				bNotify = true;
			}
		}
		if (!bFound) {
			// left from an earlier list
			return;
		}
		// cache the next ad while this one plays
		PreAdvManager.getInstance(mContext).downloadNextAdv();
		if (bNotify) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					setChanged();
					notifyObservers();
				}
			});
		}
	}

	private PreAdvManager.OnPreAdvEventListener mOnPreAdvEventListener = new PreAdvManager.OnPreAdvEventListener() {
		@Override
		public void onError(String strUrl) {
			Log.w(TAG, "onError: " + strUrl);
			// played from its url
			onUrlReady(strUrl, strUrl);
		}

		@Override
		public void onPrepared(String strUrl, String strLocalPath) {
			Log.d(TAG, "onPrepared: " + strUrl + " -> " + strLocalPath);
			onUrlReady(strUrl, strLocalPath);
		}
	};
}
