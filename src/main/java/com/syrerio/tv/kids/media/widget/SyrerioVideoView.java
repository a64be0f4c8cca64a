/*
 * Two MediaPlayer instances share this view's surface: mMediaPlayer plays the main video and
 * mAdvPlayer the pre-roll ads. Each gets the holder when one exists and is re-attached in the
 * surface callbacks. Main playback keeps a current state and a target state; the target records
 * what the caller asked for, so onPrepared can apply it late. The pre-roll flag decides whether
 * setVideoURI opens at once or waits through mOpenAfterPreAdv. onDetachedFromWindow releases both
 * players.
 */
package com.syrerio.tv.kids.media.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.widgets.PreAdvView;

import java.util.List;

/**
 * Video view on android.media.MediaPlayer, drawn on this view's surface.
 *
 * The video: setVideoPath opens the player at once (prepareAsync); start, pause and seekTo act on
 * it when it is prepared, otherwise they are kept and applied in onPrepared. mCurrentState and
 * isInPlaybackState() are read by reflection (SyrerioMediaPlayer, the player statistics), so they
 * are declared here, with 4 meaning paused; mMediaPlayer is read the same way.
 *
 * The pre-roll ads: after setPreAdvMode a video path is only kept; the ads given by
 * setAdvVideoUrlList play one after another on a second player, and when the last one ends (or
 * reportCompletion is called) the listener hears onCompletion and the kept video is opened.
 * stopAdvPlayback ends the ads without opening the kept video.
 */
public class SyrerioVideoView extends SurfaceView {

	/**
	 * Lets a caller get the holder whether the surface came before or after it registered.
	 */
	public interface OnSurfaceHolderReadyListener {
		void onSurfaceHolderReady(SurfaceHolder holder);
	}

	private static final String TAG = "SyrerioVideoView";

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private Uri mUri = null;
	private int mCurrentState = STATE_IDLE;
	/**
	 * What the caller last asked for (playing or paused); onPrepared applies it when the player
	 * was not ready yet.
	 */
	private int mTargetState = STATE_IDLE;
	/**
	 * A seek kept while not in a playback state; 0 means none.
	 */
	private int mSeekWhenPrepared = 0;
	/**
	 * Set when a video arrived during the pre-roll; reportCompletion opens it, and openVideo and
	 * stopPlayback clear it.
	 */
	private boolean mOpenAfterPreAdv = false;
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;

	private MediaPlayer.OnPreparedListener mOnPreparedListener = null;
	private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
	private MediaPlayer.OnErrorListener mOnErrorListener = null;
	private MediaPlayer.OnInfoListener mOnInfoListener = null;
	private OnSurfaceHolderReadyListener mOnSurfaceHolderReadyListener = null;

	// pre-roll ads
	private boolean mInPreAdvMode = false;
	private List<String> mAdvUrls = null;
	/**
	 * Index into mAdvUrls of the ad now loading or playing.
	 */
	private int mCurrentAdPosition = 0;
	private MediaPlayer mAdvPlayer = null;
	/**
	 * True between the ad player's onPrepared and its release; start, pause and position calls
	 * check it because MediaPlayer does not accept them before it is prepared.
	 */
	private boolean mAdvPrepared = false;
	/**
	 * Stays set across ads, so a paused pre-roll does not start the next ad on its own.
	 */
	private boolean mAdvPaused = false;
	private AdInfo mPreAdvInfo = null;
	private PreAdvView.OnPreAdvListener mOnPreAdvListener = null;

	public SyrerioVideoView(Context context) {
		super(context);
		initVideoView();
	}

	public SyrerioVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	public SyrerioVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView();
	}

	private void initVideoView() {
		getHolder().addCallback(mSurfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	/**
	 * Told at once when the surface already exists.
	 */
	public void setOnSurfaceHolderReadyListener(OnSurfaceHolderReadyListener l) {
		mOnSurfaceHolderReadyListener = l;
		// Registered after surfaceCreated, the listener is called right away here; registered
		// before, surfaceCreated calls it.
		if (l != null && mSurfaceHolder != null) {
			l.onSurfaceHolderReady(mSurfaceHolder);
		}
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		// A new source drops any seek kept for the previous one.
		mSeekWhenPrepared = 0;
		if (mInPreAdvMode) {
			// Opened when the ads are over.
			releasePlayer();
			mOpenAfterPreAdv = true;
		} else {
			openVideo();
		}
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		// Cleared first, so a video opened here is not opened again by reportCompletion.
		mOpenAfterPreAdv = false;
		if (mUri == null) {
			return;
		}
		// Only one main player exists: the old one is reset and released before the new one is
		// made.
		releasePlayer();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setDataSource(getContext(), mUri);
			// Without a surface the player is still prepared; surfaceCreated attaches the display
			// later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (Exception e) {
			Log.w(TAG, "Unable to open content: " + mUri + ", " + e);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			// Setup errors reach the caller's error listener the same way playback errors do.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Unlike stopPlayback, this keeps the target state, so a start asked for before a deferred
	 * open still applies when the video opens.
	 */
	private void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
		}
	}

	public void stopPlayback() {
		mOpenAfterPreAdv = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;
		// Both states are reset, so a video opened later waits for an explicit start.
		mTargetState = STATE_IDLE;
	}

	private boolean isInPlaybackState() {
		return (mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		// The wish is kept even when the player is not ready; onPrepared calls start again.
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		// The target is set either way, so a video still preparing does not start.
		mTargetState = STATE_PAUSED;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			// Kept and replayed in onPrepared; a later seek before prepare replaces an earlier
			// one.
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * -1 until the video is prepared.
	 */
	public int getDuration() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getDuration();
		}
		return -1;
	}

	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}
		// 0 while not ready, unlike getDuration's -1.
		return 0;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Prepared before the caller's listener runs, so that listener can already query
			// duration and position.
			mCurrentState = STATE_PREPARED;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// Example: seekTo(30000) while preparing keeps 30000; here the state is prepared, so
			// seekTo passes it to the player and clears it.
			int seekToPosition = mSeekWhenPrepared;
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			}
			if (mTargetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Completion still counts as a playback state, so start plays again on the same
			// player.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	/**
	 * When the caller's listener does not handle the error, MediaPlayer goes on to the completion
	 * listener.
	 */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "Error: " + what + "," + extra);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			return (mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra));
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			return (mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra));
		}
	};

	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
			// The ad player gets the same holder, as both players draw on this one surface.
			if (mAdvPlayer != null) {
				mAdvPlayer.setDisplay(holder);
			}
			if (mOnSurfaceHolderReadyListener != null) {
				mOnSurfaceHolderReadyListener.onSurfaceHolderReady(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The players go on without a picture until a new surface comes.
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
			if (mAdvPlayer != null) {
				mAdvPlayer.setDisplay(null);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		// Ad player first, then the main one; stopPlayback also drops a video kept for after the
		// pre-roll.
		releaseAdvPlayer();
		stopPlayback();
		super.onDetachedFromWindow();
	}

	// ---------------------------------------------------------------- pre-roll ads

	public void setOnPreAdvListener(PreAdvView.OnPreAdvListener l) {
		mOnPreAdvListener = l;
	}

	public void setPreAdvMode() {
		// Only sets the flag; it takes effect in the next setVideoURI and setAdvVideoUrlList, and
		// reportCompletion or stopAdvPlayback clear it.
		mInPreAdvMode = true;
	}

	public boolean isInPreAdvMode() {
		return mInPreAdvMode;
	}

	/**
	 * The ad whose display is reported by reportPreAdvDisplayStat.
	 */
	public void setPreAdvInfo(AdInfo adInfo) {
		mPreAdvInfo = adInfo;
	}

	/**
	 * Starts the ads from the first one; ignored outside the pre-roll mode.
	 */
	public void setAdvVideoUrlList(List<String> urls) {
		if (!mInPreAdvMode) {
			return;
		}
		// A running pre-roll is dropped and its pause cleared, so the new list starts playing from
		// its first ad.
		releaseAdvPlayer();
		mAdvUrls = urls;
		mAdvPaused = false;
		playAdvAt(0);
	}

	private void playAdvAt(int position) {
		// Past the last ad, or with no list, the ad set by setPreAdvInfo is reported as completed
		// and the pre-roll ends. Example: with three urls, the end of index 2 calls this with 3;
		// an empty list ends at once.
		if (mAdvUrls == null || position >= mAdvUrls.size()) {
			reportPreAdvDisplayStat(true);
			reportCompletion();
			return;
		}
		mCurrentAdPosition = position;
		try {
			mAdvPlayer = new MediaPlayer();
			mAdvPrepared = false;
			mAdvPlayer.setOnPreparedListener(mAdvPreparedListener);
			mAdvPlayer.setOnCompletionListener(mAdvCompletionListener);
			mAdvPlayer.setOnErrorListener(mAdvErrorListener);
			mAdvPlayer.setDataSource(getContext(), Uri.parse(mAdvUrls.get(position)));
			if (mSurfaceHolder != null) {
				mAdvPlayer.setDisplay(mSurfaceHolder);
			}
			mAdvPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mAdvPlayer.setScreenOnWhilePlaying(true);
			mAdvPlayer.prepareAsync();
		} catch (Exception e) {
			Log.w(TAG, "playAdvAt " + position + " error: " + e);
			// A url that cannot be set ends the whole pre-roll instead of skipping to the next ad,
			// and reports no display.
			reportCompletion();
		}
	}

	private void releaseAdvPlayer() {
		if (mAdvPlayer != null) {
			mAdvPlayer.reset();
			mAdvPlayer.release();
			mAdvPlayer = null;
		}
		mAdvPrepared = false;
	}

	private MediaPlayer.OnPreparedListener mAdvPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mAdvPrepared = true;
			// A pause asked for while this ad loaded keeps it from starting; advPlay starts it
			// later.
			if (!mAdvPaused) {
				mp.start();
			}
			// onStart is heard once per pre-roll, when the first ad is prepared, even if it stays
			// paused.
			if (mCurrentAdPosition == 0 && mOnPreAdvListener != null) {
				mOnPreAdvListener.onStart();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mAdvCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Each ad gets a fresh player; the old one is released first, so at most one ad player
			// exists.
			releaseAdvPlayer();
			playAdvAt(mCurrentAdPosition + 1);
		}
	};

	private MediaPlayer.OnErrorListener mAdvErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.w(TAG, "pre-adv error: " + what + "," + extra);
			reportCompletion();
			// Returning true keeps MediaPlayer from also calling the completion listener, which
			// would move on to the next ad.
			return true;
		}
	};

	/**
	 * Ends the pre-roll: the listener hears onCompletion and a video kept meanwhile is opened.
	 */
	public void reportCompletion() {
		releaseAdvPlayer();
		mAdvUrls = null;
		mCurrentAdPosition = 0;
		mAdvPaused = false;
		mInPreAdvMode = false;
		if (mOnPreAdvListener != null) {
			// The listener runs before the kept video opens and already sees the pre-roll mode
			// off.
			mOnPreAdvListener.onCompletion();
		}
		if (mOpenAfterPreAdv) {
			openVideo();
		}
	}

	/**
	 * Ends the pre-roll without opening the video kept meanwhile.
	 */
	public void stopAdvPlayback() {
		releaseAdvPlayer();
		mAdvUrls = null;
		mCurrentAdPosition = 0;
		mAdvPaused = false;
		// Same reset as reportCompletion, but the listener is not told and mOpenAfterPreAdv is
		// left as it is.
		mInPreAdvMode = false;
	}

	/**
	 * Reports how long the ad set by setPreAdvInfo was shown (and, if completed, that it was
	 * watched to the end); once per ad.
	 */
	public void reportPreAdvDisplayStat(boolean completed) {
		if (mPreAdvInfo != null) {
			int adId = mPreAdvInfo.getAdId();
			if (completed) {
				SyrerioAdvStat.reportAdvComplete(adId);
			}
			// Measured from the start time stored on the AdInfo, so statStartTime and statFlag
			// must be set when the ad starts. Example: start 1000 ms, report at 16000 ms gives
			// 15000.
			long displayTime = System.currentTimeMillis() - mPreAdvInfo.getStatStartTime();
			SyrerioAdvStat.AdvDisplayStat(adId, displayTime, mPreAdvInfo.getStatFlag());
			// Cleared, so the next call reports nothing until setPreAdvInfo sets an ad again.
			mPreAdvInfo = null;
		}
	}

	public void advPlay() {
		// Cleared even before prepare, so onPrepared then starts the ad.
		mAdvPaused = false;
		if (mAdvPlayer != null && mAdvPrepared) {
			mAdvPlayer.start();
		}
	}

	public void advPause() {
		mAdvPaused = true;
		if (mAdvPlayer != null && mAdvPrepared && mAdvPlayer.isPlaying()) {
			mAdvPlayer.pause();
		}
	}

	public boolean isPreAdvPlaying() {
		return (mAdvPlayer != null && mAdvPrepared && mAdvPlayer.isPlaying());
	}

	public boolean isPreAdvPaused() {
		// True while paused by the caller, even before the ad is prepared.
		return (mAdvPlayer != null && mAdvPaused);
	}

	public int getCurrentAdPosition() {
		return mCurrentAdPosition;
	}

	/**
	 * Milliseconds into the ad now playing; 0 before it is prepared.
	 */
	public int getAdvCurrentPosition() {
		if (mAdvPlayer != null && mAdvPrepared) {
			return mAdvPlayer.getCurrentPosition();
		}
		return 0;
	}
}
