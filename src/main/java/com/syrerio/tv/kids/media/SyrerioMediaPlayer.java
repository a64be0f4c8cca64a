/*
 * Wraps one SyrerioVideoView behind a process-wide instance, forwarding playback, pre-roll ad and
 * focus calls to it and turning its callbacks and remote-control keys into ISyrerioMediaPlayer
 * events. initPlayerView must run first: until a non-null view is set, nearly every method is a
 * no-op or returns false or 0. startToPlayVideo stores the URL and start offset, then a Handler
 * polls every half second until the position passes the offset or keeps rising, which reports
 * onStart, and reports onTimerOut once if a minute goes by first. pause and play suspend and
 * resume that poll, while stopMediaPlayer and closeSyrerioMediaPlayer end it and report the
 * watched time to SyrerioPlayerStatistics.
 */
package com.syrerio.tv.kids.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.widgets.PreAdvView;
import com.syrerio.tv.kids.media.listener.ISyrerioMediaPlayer;
import com.syrerio.tv.kids.media.stat.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.media.widget.SyrerioVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 风控Media Player
 */
public final class SyrerioMediaPlayer {
    private static final String TAG = "SyrerioMediaPlayer";
    /**
     * Message id for the start-up poll, handled by countPlayerStartTime.
     */
    private static final int PLAYER_MESSAGE_START_TIMER_COUNT = 11;
    /**
     * Interval in ms between start-up polls, also used as the delay before the first one.
     */
    private static final long DELAY_HALF_SECOND = 500;
    /**
     * Start-up timeout in ms: 60 * 1000 = 60000. After it, onTimerOut fires once per
     * startToPlayVideo.
     */
    private static final long THREHOLD_TIME = 60 * 1000;

    /**
     * Created lazily without synchronization. The first Context passed is kept until
     * closeSyrerioMediaPlayer clears the instance.
     */
    private static SyrerioMediaPlayer mInstance = null;

    private Context mContext = null;
    private SyrerioVideoView mVideoView = null;
    private ISyrerioMediaPlayer mSyrerioMediaPlayerListener = null;
    /**
     * Requested start offset in ms. onPrepared seeks to it when it is positive, and the start-up
     * poll treats playback as begun once the position exceeds it.
     */
    private int mVideoStartTime = 0;
    /**
     * Position seen by the previous poll. A value of 0 means there is no earlier sample to compare
     * with.
     */
    private int mPlayerLastTime = 0;
    /**
     * Count of polls where the position rose without passing mVideoStartTime. Once it is above 2,
     * the video counts as started.
     */
    private int mStartPlayCounter = 0;
    /**
     * Elapsed ms from the start request to detected playback. It is only logged here.
     */
    private long mVideoStartTimeConsumed = 0;
    /**
     * Wall-clock ms when the current start-up measurement began. resumeStartTimer moves it forward
     * so paused time is skipped.
     */
    private long mVideoStartTimeStamp = 0;
    /**
     * Wall-clock ms at which pause cut off the start-up poll, or 0 when the poll is not suspended.
     */
    private long mStartTimerPausedAt = 0;
    /**
     * Down time of the last DOWN handled. An UP acts only when its down time matches, so an UP
     * whose DOWN was not seen here is ignored.
     */
    private long mKeyDownEventTime = 0;
    private boolean mIsPlayerBuffering = false;
    /**
     * Set once LEFT auto-repeats, so that the UP ends a held seek instead of doing a single step.
     */
    private boolean mLeftKeyRepeat = false;
    /**
     * Makes onTimerOut fire at most once per startToPlayVideo.
     */
    private boolean mHasReportTimeOut = false;
    /**
     * Last path started. play and play(int) fall back to reloading it once the view is out of the
     * playback state.
     */
    private String mVideoUrl = null;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so polls run on that
     * thread.
     */
    private Handler mPlayerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAYER_MESSAGE_START_TIMER_COUNT:
                    countPlayerStartTime();
                    break;
            }
        }
    };

    /**
     * 播放器控制事件
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false while a pre-roll ad owns the view leaves the key to the view's
            // default handling.
            if (isPlayerInPreAdvMode()) {
                SyrerioKidsPlayerUtils.playerLogD("onKey, PlayerInPreAdvMode: event=" + event);
                return false;
            }

            int action = event.getAction();

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (action == KeyEvent.ACTION_DOWN) {
                        mKeyDownEventTime = event.getDownTime();
                    } else if (action == KeyEvent.ACTION_UP) {
                        // Only moves from playing to pause through the listener. Resuming is not
                        // handled by this key.
                        if (mKeyDownEventTime == event.getDownTime()) {
                            if (isPlaying()) {
                                if (mSyrerioMediaPlayerListener != null) {
                                    mSyrerioMediaPlayerListener.onPause();
                                }
                            } else {
                                SyrerioKidsPlayerUtils.playerLogE("Player shouldn't response key event while paused.");
                            }
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (action == KeyEvent.ACTION_DOWN) {
                        mKeyDownEventTime = event.getDownTime();
                        // The first DOWN only records the time. Only auto-repeat events
                        // (repeatCount > 0) seek, so a single tap is handled on UP instead.
                        int repeatCount = event.getRepeatCount();
                        if (repeatCount > 0) {
                            mLeftKeyRepeat = true;
                            if (mSyrerioMediaPlayerListener != null) {
                                // keyCode is LEFT in this branch, so this always passes false.
                                mSyrerioMediaPlayerListener.onFullScreenSeek(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                            }
                        }
                    } else if (action == KeyEvent.ACTION_UP) {
                        if (mKeyDownEventTime == event.getDownTime()) {
                            long currentTime = event.getEventTime();
                            if (mLeftKeyRepeat) {
                                if (mSyrerioMediaPlayerListener != null) {
                                    // True when the press lasted under 2000 ms. For example, a
                                    // hold of 1500 ms gives true and a hold of 3000 ms gives
                                    // false.
                                    mSyrerioMediaPlayerListener.onFullScreenSeekEnd((currentTime - mKeyDownEventTime) < 2000);
                                }
                                mLeftKeyRepeat = false;
                            } else {
                                // Handles a single tap. With a corner ad visible it only moves
                                // focus; otherwise it does one seek step and ends it at once.
                                if (mSyrerioMediaPlayerListener != null) {
                                    // XXX: 角标广告显示时只切换焦点
                                    if (mSyrerioMediaPlayerListener.isCornerAdvShown()) {
                                        mSyrerioMediaPlayerListener.onFocusChanged(0);
                                    } else {
                                        mSyrerioMediaPlayerListener.onFullScreenSeek(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                                        mSyrerioMediaPlayerListener.onFullScreenSeekEnd((currentTime - mKeyDownEventTime) < 2000);
                                    }
                                }
                            }
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (action == KeyEvent.ACTION_DOWN) {
                        // Unlike LEFT, every DOWN seeks here, auto-repeats included, and passes
                        // true.
                        mKeyDownEventTime = event.getDownTime();
                        if (mSyrerioMediaPlayerListener != null) {
                            mSyrerioMediaPlayerListener.onFullScreenSeek(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                        }
                    } else if (action == KeyEvent.ACTION_UP) {
                        if (mKeyDownEventTime == event.getDownTime()) {
                            long currentTime = event.getEventTime();
                            if (mSyrerioMediaPlayerListener != null) {
                                mSyrerioMediaPlayerListener.onFullScreenSeekEnd((currentTime - mKeyDownEventTime) < 2000);
                            }
                        }
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN is always consumed. UP is consumed only when it matches the stored
                    // DOWN; otherwise it falls through and returns false.
                    if (action == KeyEvent.ACTION_DOWN) {
                        mKeyDownEventTime = event.getDownTime();
                        return true;
                    } else if (action == KeyEvent.ACTION_UP) {
                        if (mKeyDownEventTime == event.getDownTime()) {
                            if (mSyrerioMediaPlayerListener != null) {
                                mSyrerioMediaPlayerListener.quitFullScreen();
                            }
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    /**
     * 接收视频准备完成事件
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            SyrerioKidsPlayerUtils.playerLogD("onPrepared...");
            // XXX: 开始计数有效播放时间
            SyrerioPlayerStatistics.getInstance(mContext).setStatistics(true);

            // With 0, the default from startToPlayVideo(path), playback starts from the beginning
            // without a seek.
            if (mVideoStartTime > 0) {
                seekToPosition(mVideoStartTime);
            }
        }
    };

    /**
     * 接收播放结束事件
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mSyrerioMediaPlayerListener != null) {
                mSyrerioMediaPlayerListener.onComplete();
            }
        }
    };

    /**
     * 接收播放错误事件
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The what and extra codes reach the listener only as this text.
            String strMsg = "Player error with Code=" + what + ", Extra=" + extra;

            if (mSyrerioMediaPlayerListener != null) {
                mSyrerioMediaPlayerListener.onError(strMsg);
            }

            return true;
        }
    };

    /**
     * 接收播放器信息提示事件
     */
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            SyrerioKidsPlayerUtils.playerLogD("onInfo: what=" + what + ", extra=" + extra);
            // XXX: 判断当前是否处于缓冲状态
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Tracked so that stopMediaPlayer can defer stopPlayback while buffering.
                mIsPlayerBuffering = true;
                SyrerioPlayerStatistics.getInstance(mContext).setBufferingState(true);
                if (mSyrerioMediaPlayerListener != null) {
                    mSyrerioMediaPlayerListener.onBuffering(true);
                }

            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mIsPlayerBuffering = false;
                SyrerioPlayerStatistics.getInstance(mContext).setBufferingState(false);
                if (mSyrerioMediaPlayerListener != null) {
                    mSyrerioMediaPlayerListener.onBuffering(false);
                }
            }
            return false;
        }
    };

    /**
     * Package-private: outside the package, the instance comes from getInstance.
     */
    SyrerioMediaPlayer(Context context) {
        mContext = context;
    }

    //创建风控播放器单例
    public static SyrerioMediaPlayer getInstance(Context context) {
        // Later calls ignore their context argument and return the existing instance.
        if (mInstance == null) {
            mInstance = new SyrerioMediaPlayer(context);
        }

        return mInstance;
    }

    //销毁风控播放器单例
    public static void closeSyrerioMediaPlayer() {
        if (mInstance != null) {
            // recycle stops playback and drops the handler and context. The next getInstance
            // builds a fresh object that needs initPlayerView again.
            mInstance.recycle();
            mInstance = null;
        }
    }

    /**
     * 初始化播放器VideoView View
     */
    public void initPlayerView(View view) {
        // A view that is not a SyrerioVideoView throws ClassCastException. Null leaves every method
        // below a no-op.
        mVideoView = (SyrerioVideoView) view;
        if (mVideoView != null) {
            mVideoView.setOnPreparedListener(mOnPreparedListener);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
            mVideoView.setOnErrorListener(mOnErrorListener);
            mVideoView.setOnKeyListener(mOnKeyListener);
            mVideoView.setOnInfoListener(mOnInfoListener);
        }
    }

    /**
     * 显示或隐藏播放器
     */
    public void setVisibility(int visibilityType) {
        if (mVideoView != null) {
            mVideoView.setVisibility(visibilityType);
        }
    }

    public void setPreAdvMode() {
        if (mVideoView != null) {
            mVideoView.setPreAdvMode();
        }
    }

    public void setOnSurfaceHolderReadyListener(SyrerioVideoView.OnSurfaceHolderReadyListener listener) {
        if (mVideoView != null) {
            mVideoView.setOnSurfaceHolderReadyListener(listener);
        }
    }

    public boolean isPlayerInPreAdvMode() {
        return ((mVideoView != null) && mVideoView.isInPreAdvMode());
    }

    public void reportAdvComplete() {
        if (mVideoView != null) {
            mVideoView.reportCompletion();
        }
    }

    public void advPlay() {
        if (mVideoView != null) {
            mVideoView.advPlay();
        }
    }

    public void stopPreAdv() {
        if (mVideoView != null) {
            // Reports the ad display as not completed before stopping the ad.
            mVideoView.reportPreAdvDisplayStat(false);
            mVideoView.stopAdvPlayback();
        }
    }

    public void setOnPreAdvListener(PreAdvView.OnPreAdvListener listener) {
        if (mVideoView != null) {
            mVideoView.setOnPreAdvListener(listener);
        }
    }

    public int getCurrentAdPosition() {
        int currentPosition = 0;
        if (mVideoView != null) {
            currentPosition = mVideoView.getCurrentAdPosition();
        }

        return currentPosition;
    }

    public int getAdvCurrentPosition() {
        int currentPosition = 0;
        if (mVideoView != null) {
            currentPosition = mVideoView.getAdvCurrentPosition();
        }

        return currentPosition;
    }

    public void setVideoUrlList(List<String> urlList) {
        if (mVideoView != null) {
            mVideoView.setAdvVideoUrlList(urlList);
        }
    }

    public void setPreAdvInfo(AdInfo adInfo) {
        if (mVideoView != null) {
            mVideoView.setPreAdvInfo(adInfo);
        }
    }

    /**
     * 上报前贴广告展示统计
     */
    public void reportPreAdvDisplayStat(boolean completed) {
        if (mVideoView != null) {
            mVideoView.reportPreAdvDisplayStat(completed);
        }
    }

    /**
     * 暂停预播广告
     */
    public void advPause() {
        if (mVideoView != null) {
            mVideoView.advPause();
        }
    }

    /**
     * True once initPlayerView has received a non-null view.
     */
    public boolean isPlayerViewReady() {
        return (mVideoView != null);
    }

    /**
     * 检验风控当前是否在播放中
     */
    public boolean isPlaying() {
        return ((mVideoView != null && (mVideoView.isPlaying())));
    }

    public boolean isPreAdvPlaying() {
        return ((mVideoView != null && (mVideoView.isPreAdvPlaying())));
    }

    public boolean isPreAdvPaused() {
        return ((mVideoView != null && (mVideoView.isPreAdvPaused())));
    }

    /**
     * 检验风控当前是否是暂停状态
     */
    public boolean isPaused() {
        boolean isPaused = false;
        if (mVideoView != null) {
            try {
                Field field = mVideoView.getClass().getDeclaredField("mCurrentState");
                field.setAccessible(true);
                Integer currentStatus = (Integer) field.get(mVideoView);
                // Only the value 4 counts as paused. getDeclaredField searches only the view's own
                // runtime class, and a null field value fails on unboxing; the catch turns both
                // cases into false.
                if (currentStatus == 4) {
                    isPaused = true;
                } else {
                    isPaused = false;
                }
                Log.i(TAG, "isMediaPlayerPaused " + currentStatus);
            } catch (Exception e) {
                Log.e(TAG, "isMediaPlayerPaused error:" + e.toString());
            }
        }

        return isPaused;
    }

    /**
     * 播放器剩余时间
     */
    public int getVideoTimeLeft() {
        int duration = getDuration();
        int current = getCurrentPosition();

        // getCurrentPosition returns 0 outside the playback state, so the result is then the full
        // duration, e.g. 600000 - 0 = 600000.
        return (duration - current);
    }

    /**
     * 请求焦点给风控播放器
     */
    public void requestFocus() {
        if (mVideoView != null) {
            // A view that is already focusable is asked for focus only if it lacks it. Otherwise
            // it is first made focusable in both modes, which undoes blockFocus.
            if (mVideoView.isFocusable()) {
                if (!mVideoView.hasFocus()) {
                    mVideoView.requestFocus();
                }
            } else {
                mVideoView.setFocusable(true);
                mVideoView.setFocusableInTouchMode(true);
                mVideoView.requestFocus();
            }
        }
    }

    /**
     * 阻止风控播放器获取焦点
     */
    public void blockFocus() {
        // XXX: 关闭播放器焦点
        if ((mVideoView != null) && mVideoView.isFocusable()) {
            mVideoView.setFocusable(false);
            mVideoView.setFocusableInTouchMode(false);
        }
    }

    public void setOnMediaPlayerListener(ISyrerioMediaPlayer listener) {
        mSyrerioMediaPlayerListener = listener;
    }

    public void startToPlayVideo(String path) {
        startToPlayVideo(path, 0);
    }

    public void startToPlayVideo(String path, int seek) {
        if (mVideoView != null) {
            SyrerioKidsPlayerUtils.playerLogD("startToPlayVideo: path=" + path + ", seek=" + seek);
            // Stops any previous source before the new path is set.
            if (isInPlaybackState()) {
                mVideoView.stopPlayback();
            }
            // XXX: 重置超时上报标记
            mHasReportTimeOut = false;
            // Drops any poll that pause suspended for a previous video; the new measurement starts
            // now.
            mStartTimerPausedAt = 0;
            // XXX: 启动计时器，检测视频开始播放的耗时
            mVideoStartTimeStamp = System.currentTimeMillis();
            // A pending poll is not cleared here, but countPlayerStartTime removes all pending
            // poll messages on entry, so only one poll chain survives.
            mPlayerHandler.sendEmptyMessageDelayed(PLAYER_MESSAGE_START_TIMER_COUNT, DELAY_HALF_SECOND);

            // XXX: 起播位置在onPrepared中seek
            mVideoStartTime = seek;
            mVideoView.setVideoPath(path);
            mVideoView.start();
            mVideoUrl = path;
        }
    }

    /**
     * 暂停风控播放器播放
     */
    public void pause() {
        if (mVideoView != null) {
            SyrerioPlayerStatistics.getInstance(mContext).setStatistics(false);
            if (mIsPlayerBuffering) {
                mIsPlayerBuffering = false;
            }
            // A pending poll means start-up was not yet detected. The suspension time is kept so
            // that resumeStartTimer can exclude it from the timeout.
            if (mPlayerHandler != null && mPlayerHandler.hasMessages(PLAYER_MESSAGE_START_TIMER_COUNT)) {
                mPlayerHandler.removeMessages(PLAYER_MESSAGE_START_TIMER_COUNT);
                mStartTimerPausedAt = System.currentTimeMillis();
            }
            mVideoView.pause();
        }
    }

    /**
     * 继续风控播放器播放
     *
     * @return boolean
     */
    public boolean play() {
        boolean isPlayFromStart = false;
        if (mVideoView != null) {
            if (isInPlaybackState()) {
                mVideoView.start();
                // XXX: 恢复计数有效播放时间
                SyrerioPlayerStatistics.getInstance(mContext).setStatistics(true);
                // Restarts the start-up poll only if pause suspended it.
                resumeStartTimer();
            } else if (!TextUtils.isEmpty(mVideoUrl)) {
                // XXX: 播放器资源已被stop时重新播放视频
                startToPlayVideo(mVideoUrl);
                // True tells the caller that the video reloaded from its beginning rather than
                // resumed.
                isPlayFromStart = true;
            }
        }

        return isPlayFromStart;
    }

    /**
     * 设置seek
     */
    public void play(int seekPosition) {
        if (mVideoView != null) {
            // Any positive offset reloads the whole video through startToPlayVideo, and the seek
            // is applied in onPrepared. An offset of 0 or less resumes as play() does, minus the
            // setStatistics call.
            if (seekPosition > 0) {
                // Without a stored URL, a positive offset does nothing.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    startToPlayVideo(mVideoUrl, seekPosition);
                }
            } else {
                if (isInPlaybackState()) {
                    mVideoView.start();
                    resumeStartTimer();
                } else if (!TextUtils.isEmpty(mVideoUrl)) {
                    // XXX: 播放器资源已被stop时重新播放视频
                    startToPlayVideo(mVideoUrl);
                }
            }
        }
    }

    /**
     * 请求播放器Seek到指定位置
     */
    public void seekToPosition(int seekPosition) {
        if (mVideoView != null) {
            mVideoView.seekTo(seekPosition);
        }
    }

    /**
     * 获取风控播放器当前播放位置，必须在正式播放状态下调用才有用。
     */
    public int getCurrentPosition() {
        int currentPosition = 0;
        if (mVideoView != null && (isInPlaybackState())) {
            currentPosition = mVideoView.getCurrentPosition();
        }

        return currentPosition;
    }

    /**
     * 获取当前视频长度
     */
    public int getDuration() {
        int duration = 0;
        if (mVideoView != null) {
            // Unlike getCurrentPosition, this is not gated on the playback state.
            duration = mVideoView.getDuration();
        }
        return duration;
    }

    /**
     * 当前风控是否有URL
     */
    public boolean hasUrlToPlay() {
        return (!TextUtils.isEmpty(mVideoUrl));
    }

    /**
     * 停止播放器播放
     */
    public void stopMediaPlayer() {
        if (mVideoView != null) {
            if (mPlayerHandler != null) {
                // Removing the poll here means neither onStart nor onTimerOut follows a stop.
                mPlayerHandler.removeMessages(PLAYER_MESSAGE_START_TIMER_COUNT);
            }
            mStartTimerPausedAt = 0;
            // Nothing is reported unless the view is in the playback state.
            if (isInPlaybackState()) {
                // XXX: 停止计数有效播放时间
                float currentPosition = (float) getCurrentPosition() / 1000;
                float duration = (float) getDuration() / 1000;
                SyrerioPlayerStatistics.getInstance(mContext).reportUserWatchVideo(currentPosition, duration);

                SyrerioPlayerStatistics.getInstance(mContext).setStatistics(false);
                if (mIsPlayerBuffering) {
                    // While buffering, stopPlayback is posted to the view's message queue to run
                    // later on the UI thread, and any exception is logged instead of thrown.
                    mVideoView.post(new Runnable() {
                        public void run() {
                            try {
                                mVideoView.stopPlayback();
                            } catch (Exception e) {
                                SyrerioKidsPlayerUtils.playerLogE("stopMediaPlayer error: " + e);
                            }
                        }
                    });
                } else {
                    mVideoView.stopPlayback();
                }
            } else {
                // Still preparing or idle: release the source so it does not start once prepared.
                mVideoView.stopPlayback();
            }
        }
    }

    /**
     * Restarts the start-up poll if pause interrupted it, excluding the paused time from the timeout.
     */
    private void resumeStartTimer() {
        // Example: the poll started at T, was paused at T+10 s and resumed at T+25 s. The
        // timestamp moves to T+15 s, so only 10 s of the 60 s budget are used.
        if (mStartTimerPausedAt > 0 && mPlayerHandler != null) {
            mVideoStartTimeStamp += System.currentTimeMillis() - mStartTimerPausedAt;
            mStartTimerPausedAt = 0;
            mPlayerHandler.sendEmptyMessageDelayed(PLAYER_MESSAGE_START_TIMER_COUNT, DELAY_HALF_SECOND);
        }
    }

    private void recycle() {
        // XXX: 停止Media播放
        stopMediaPlayer();

        // Stays null afterwards. recycle runs only from closeSyrerioMediaPlayer, which also drops
        // the instance.
        if (mPlayerHandler != null) {
            mPlayerHandler.removeMessages(PLAYER_MESSAGE_START_TIMER_COUNT);
            mPlayerHandler = null;
        }

        mContext = null;
    }

    private boolean isInPlaybackState() {
        boolean isInPlaybackState = false;
        if (mVideoView != null) {
            Class[] c = null;
            try {
                // Null parameter types select the no-argument method. getDeclaredMethod sees only
                // the runtime class's own declarations, and any lookup or invoke failure yields
                // false.
                Method method = mVideoView.getClass().getDeclaredMethod("isInPlaybackState", c);
                method.setAccessible(true);
                isInPlaybackState = (Boolean) method.invoke(mVideoView, (Object[]) null);
            } catch (Exception e) {
                SyrerioKidsPlayerUtils.playerLogE("isInPlaybackState error:" + e.toString());
            }
        }

        return isInPlaybackState;
    }

    /**
     * Each poll reads the position and clears pending polls first. It then either reports onStart
     * and stops, or counts progress, reschedules itself and checks the timeout.
     */
    private void countPlayerStartTime() {
        int currentTime = getCurrentPosition();
        if (mPlayerHandler != null) {
            mPlayerHandler.removeMessages(PLAYER_MESSAGE_START_TIMER_COUNT);
        }

        // Example: with offset 0, a position of 0 keeps polling, while a position of 400 > 0 ends
        // the poll with onStart.
        if (currentTime > mVideoStartTime) {
            mVideoStartTimeConsumed = System.currentTimeMillis() - mVideoStartTimeStamp;
            SyrerioKidsPlayerUtils.playerLogD("Player spend " + mVideoStartTimeConsumed + "ms before start to play video");

            if (mSyrerioMediaPlayerListener != null) {
                mSyrerioMediaPlayerListener.onStart();
            }
        } else {
            // Rising positions that stay at or below the offset also count. With offset 30000 and
            // positions 29500, 29700, 29900, 29950, the counter reaches 3 and the next poll fires
            // onStart.
            if (mStartPlayCounter > 2) {
                mVideoStartTimeConsumed = System.currentTimeMillis() - mVideoStartTimeStamp;
                SyrerioKidsPlayerUtils.playerLogD("Player spend " + mVideoStartTimeConsumed + "ms before start to play video");

                if (mSyrerioMediaPlayerListener != null) {
                    mSyrerioMediaPlayerListener.onStart();
                }

                mStartPlayCounter = 0;
            } else {
                // The first sample after a zero last position only seeds mPlayerLastTime. An
                // unchanged position leaves the counter as it is, and a backward jump resets it.
                if (mPlayerLastTime > 0) {
                    if (currentTime > mPlayerLastTime) {
                        mStartPlayCounter++;
                    } else if (currentTime < mPlayerLastTime) {
                        mStartPlayCounter = 0;
                    }
                }

                mPlayerLastTime = currentTime;
                SyrerioKidsPlayerUtils.playerLogD("countPlayerStartTime: current=" + currentTime);
                if (mPlayerHandler != null) {
                    mPlayerHandler.sendEmptyMessageDelayed(PLAYER_MESSAGE_START_TIMER_COUNT, DELAY_HALF_SECOND);
                }

                // Polling continues after the timeout report; only the report itself is one-shot.
                if (((System.currentTimeMillis() - mVideoStartTimeStamp) > THREHOLD_TIME) && !mHasReportTimeOut) {
                    if (mSyrerioMediaPlayerListener != null) {
                        mSyrerioMediaPlayerListener.onTimerOut();
                    }
                    SyrerioKidsPlayerUtils.playerLogE("countPlayerStartTime report timeout...");
                    mHasReportTimeOut = true;
                }
            }
        }
    }

}
