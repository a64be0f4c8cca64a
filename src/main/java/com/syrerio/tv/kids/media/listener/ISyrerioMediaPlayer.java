/*
 * Callback contract for a media player: playback start, pause, buffering, completion, timer
 * expiry, seeks, errors, focus moves, full-screen seeking and exit, plus one state query.
 */
package com.syrerio.tv.kids.media.listener;

public interface ISyrerioMediaPlayer {
	void onPlay();
	void onStart();
	void onPause();
	void onBuffering(boolean start);
	void onComplete();
	void onTimerOut();
	void onSeek(int percent);
	void onError(String errorMessage);
	void onFocusChanged(int nDirection);
	void onFullScreenSeek(boolean bNext);
	void onFullScreenSeekEnd(boolean bNext);
	void quitFullScreen();
	boolean isCornerAdvShown();
}
