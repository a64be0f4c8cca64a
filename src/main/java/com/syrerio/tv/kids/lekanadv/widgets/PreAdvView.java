/*
 * Plays a run of pre-roll video clips on this SurfaceView, building one MediaPlayer per clip. A
 * PreAdvFileObserver supplies the clip paths and notifies this view through update, which starts
 * the clip at mNextAdPosition only when no player exists. A clip needs a surface: if none exists
 * yet, the start is deferred by a flag until surfaceCreated. Each completion releases the player
 * and opens the next clip. Running out of clips, an empty path or an error resets both indices and
 * calls the listener's onCompletion, while onStart fires only when clip zero is prepared.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.lekanadv.PreAdvFileObserver;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PreAdvView extends SurfaceView implements Observer {

	private static final String TAG = "PreAdvView";
	/**
	 * Index of the clip now playing; copied from mNextAdPosition in onPrepared.
	 */
	private int mCurrentAdPosition = 0;
	/**
	 * Index of the clip to open next; it advances only after a clip is prepared.
	 */
	private int mNextAdPosition = 0;
	/**
	 * update and surfaceDestroyed treat non-null as a clip in progress.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; no player is built while it is null.
	 */
	private SurfaceHolder mSurfaceHolder = null;
	private PreAdvFileObserver mFileObserver = null;
	private PreAdvView.OnPreAdvListener mOnPreAdvListener = null;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Records a start that was wanted while no surface existed; surfaceCreated consumes it.
	 */
	private boolean mStartToPlayAfterSurfaceReady = false;
	
	public PreAdvView(Context context) {
		super(context);
		initFileObserver(context);
	}
	
	public PreAdvView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFileObserver(context);
	}

	public PreAdvView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFileObserver(context);
	}
	
	/**
	 * Dropping the observer makes setVideoUrlList ignore later lists and makes startToPlayNextAdv
	 * report completion at once.
	 */
	public void onDestroy() {
		stopPlayback();
		mFileObserver = null;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE) {
			getHolder().addCallback(mSurfaceCallback);
		} else {
			removeSurfaceCallback();
		}
	}
	
	public void setSurfaceCallback(boolean add) {
		if(add) {
			getHolder().addCallback(mSurfaceCallback);
		} else {
			getHolder().removeCallback(mSurfaceCallback);
		}
	}
	
	public void setOnPreAdvListener(PreAdvView.OnPreAdvListener l) {
		mOnPreAdvListener = l;
	}
	
	public void setVideoUrlList(List<String> urls) {
		// Null lists and calls after onDestroy are ignored.
		if(urls != null && mFileObserver != null) {
			mFileObserver.setUrls(urls);
		}
	}
	
	public void setSurfaceHolder(SurfaceHolder holder) {
	}
	
	/**
	 * Resetting both indices makes the next run start at clip zero, so its onPrepared fires
	 * onStart again.
	 */
	public void reportCompletion() {
		mCurrentAdPosition = 0;
		mNextAdPosition = 0;
		if(mOnPreAdvListener != null) {
			mOnPreAdvListener.onCompletion();
		}
	}
	
	public void pause() {
		// MediaPlayer throws if paused in the wrong state; that is logged, not rethrown.
		try {
			if(mPlayer != null) mPlayer.pause();
		} catch (Exception e) {
			Log.w(TAG, "pause error: " + e);
		}
	}
	
	public void play() {
		try {
			if(mPlayer != null) mPlayer.start();
		} catch (Exception e) {
			Log.w(TAG, "play error: " + e);
		}
	}
	
	public void stopPlayback() {
		if(mPlayer != null) {
			// Releasing and nulling marks the view idle, so the next update can start a clip.
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	public int getCurrentAdPosition() {
		return mCurrentAdPosition;
	}
	
	/**
	 * Milliseconds into the current clip, or 0 with no player or on any exception.
	 */
	public int getCurrentPosition() {
		int currentPosition = 0;
		try {
			if(mPlayer != null) {
				currentPosition = mPlayer.getCurrentPosition();
			}
		} catch (Exception e) {}
		return currentPosition;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Starting only when idle keeps repeated notifications from interrupting a clip.
		if(mPlayer == null) {
			startToPlayNextAdv();
		}
	}

	private void initPreAdvView() {
		Log.d(TAG, "initPreAdvView...");
		getHolder().addCallback(mSurfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().setFixedSize(Globals.WIDTH, Globals.HEIGHT);
		getHolder().setFormat(PixelFormat.OPAQUE);
		requestLayout();
	}

	private void removeSurfaceCallback() {
		getHolder().removeCallback(mSurfaceCallback);
	}
	
	/**
	 * The guard keeps a second call from creating another observer or registering the callback
	 * twice.
	 */
	private void initFileObserver(Context context) {
		if(mFileObserver == null) {
			mFileObserver = new PreAdvFileObserver(context);
			mFileObserver.addObserver(this);
			initPreAdvView();
		}
	}
	
	private void startToPlayNextAdv() {
		// With three paths, after the third clip mNextAdPosition is 3 and 3 < 3 fails, so the run
		// ends here.
		if(mFileObserver != null && mNextAdPosition < mFileObserver.getCount()) {
			String path = mFileObserver.getPathAtPosition(mNextAdPosition);
			Log.d(TAG, "startToPlayNextAdv: " + path + ", mSurfaceHolder=" + mSurfaceHolder);
			if (mSurfaceHolder != null) {
				if(!TextUtils.isEmpty(path)) {
					try {
						mPlayer = new MediaPlayer();
						// Listeners are attached before prepareAsync so onPrepared is in place to
						// start the clip.
						mPlayer.setOnPreparedListener(mOnPreparedListener);
						mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
						mPlayer.setOnCompletionListener(mOnCompletionListener);
						mPlayer.setOnErrorListener(mOnErrorListener);
						mPlayer.setOnInfoListener(mOnInfoListener);
						mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
						mPlayer.setDataSource(getContext(), Uri.parse(path), null);
						mPlayer.setDisplay(mSurfaceHolder);
						mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mPlayer.setScreenOnWhilePlaying(true);
						mPlayer.prepareAsync();
						requestLayout();
						invalidate();
					} catch (Exception e) {
						Log.e(TAG, "startToPlayNextAdv error: " + e);
						if(mPlayer != null) {
							mPlayer.release();
							mPlayer = null;
						}
						reportCompletion();
					}
				} else {
					reportCompletion();
				}
			} else {
				// surface not ready yet; playback starts from surfaceCreated
				mStartToPlayAfterSurfaceReady = true;
			}
		} else {
			reportCompletion();
		}
	}
	
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG, "surfaceDestroyed: holder="+holder);
			mSurfaceHolder = null;
			// If the clip was already prepared, mNextAdPosition has advanced, so when the surface
			// returns the following clip plays; a clip still preparing is retried.
			if(mPlayer != null) {
				mStartToPlayAfterSurfaceReady = true;
			}
			stopPlayback();
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d(TAG, "surfaceCreated: holder=" + holder);
			mSurfaceHolder = holder;
			// A null holder ends the run rather than leaving the start pending.
			if(mStartToPlayAfterSurfaceReady) {
				if(holder != null) {
					startToPlayNextAdv();
					mStartToPlayAfterSurfaceReady = false;
				} else {
					reportCompletion();
				}
			}
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.d(TAG, "surfaceChanged...");
			// Saved for onVideoSizeChanged, which sizes the buffer to these values.
			mWidth = width;
			mHeight = height;
		}
	};
	
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};
	
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d(TAG, "onCompletion...");
			// This clip's player is released before the next one is built.
			stopPlayback();
			startToPlayNextAdv();
		}
	};
	
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if(mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			reportCompletion();
			// Returning true marks the error handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	};
	
	private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			return false;
		}
	};
	
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			if(mPlayer != null) {
				mPlayer.start();
			}
			// Example: when clip 0 is prepared, mCurrentAdPosition becomes 0, onStart fires and
			// mNextAdPosition becomes 1.
			mCurrentAdPosition = mNextAdPosition;
			if(mCurrentAdPosition == 0 && mOnPreAdvListener != null) {
				mOnPreAdvListener.onStart();
			}
			mNextAdPosition++;
		}
	};
	
	private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// The buffer is sized to the surface from surfaceChanged, not to the width and height
			// the video reports.
			getHolder().setFixedSize(mWidth, mHeight);
			requestLayout();
		}
	};

	/**
	 * onStart comes when clip zero is prepared; onCompletion comes when the run ends through
	 * exhaustion, an empty path or an error.
	 */
	public static interface OnPreAdvListener {
		void onCompletion();
		void onStart();
	}

}
