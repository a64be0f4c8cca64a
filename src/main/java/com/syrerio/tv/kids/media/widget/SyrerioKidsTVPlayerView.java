/*
 * Builds and drives the on-screen player overlay for a TV remote. It inflates one layout and
 * scales every measured child by screen width over 1920. It hands the video view to the shared
 * SyrerioMediaPlayer, then keeps the buttons, seek bar, time text, loading and buffering
 * animations, and the pre, pause and corner ad layouts in step with that player. Remote keys enter
 * through dispatchKeyEvent, which routes focus between the ads, the seek bar and the episode list,
 * and otherwise restarts the bars timer. One Handler carries two messages over shared state: a
 * bars timer that hides the bars while playing, and a one-second loop that refreshes the time and
 * seek bar while the control bar is visible. recycleView must come last, since it clears pending
 * messages and nulls the views that later calls check.
 */
package com.syrerio.tv.kids.media.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.lekanadv.widgets.CornerAdvLayout;
import com.syrerio.tv.kids.lekanadv.widgets.PauseAdvLayout;
import com.syrerio.tv.kids.lekanadv.widgets.PreAdvLayout;
import com.syrerio.tv.kids.lekanadv.widgets.PreAdvView;
import com.syrerio.tv.kids.media.SyrerioKidsPlayerUtils;
import com.syrerio.tv.kids.media.SyrerioMediaPlayer;
import com.syrerio.tv.kids.media.stat.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.utils.SyrerioUtils;
import com.syrerio.tv.kids.utils.Utils;

/****************************************************************************************
 * This class draws the player layout.
 * The player layout contains a title bar and a controlbar, the loading view, the buffering
 * view and the advertise views (pre, pause and corner advertise);
 *
 * The controlbar contains the play/pause button, the episode list button, the next button,
 * the language button, the seek bar, the current time and the episode list view;
 * the pause advertise view is only visible when the video is paused;
 *
 * The bars are only shown when the user operates the player view, if the user does not
 * operate anything in 10 seconds while playing, they will disappear;
 *
 * The language button switches between cn and en.
 *
 ****************************************************************************************/

public class SyrerioKidsTVPlayerView extends RelativeLayout {
    private static final String TAG = "SyrerioKidsTVPlayerView";

    /**
     * Message codes for mViewHandler: the first makes the expired bars timer call
     * hideBarsIfPlaying, and the second drives the one-second refresh loop in updatePlayTime.
     */
    private static final int VIEW_MESSAGE_BARS_TIMER = 0x01;
    private static final int VIEW_MESSAGE_UPDATE_TIME = 0x02;

    /**
     * Delays in milliseconds passed to sendEmptyMessageDelayed; DELAY_TIME_UPDATE sets the period
     * of the time refresh loop.
     */
    private static final long DELAY_TIME_BARS = 10 * 1000;
    private static final long DELAY_TIME_UPDATE = 1 * 1000;
    /**
     * Step of one quickSeek press in milliseconds, 15 s forward or back; forward steps are clamped
     * at the end of the video.
     */
    private static final int SEEK_INTERVAL = 15 * 1000;

    /**
     * How long, in milliseconds, the big time text stays up after hideQuickTimeView(true).
     */
    private static final int QUICK_SEEK_DISPLAY_TIME = 2000;

    /**
     * Notified after onLanguage has flipped mLanguageFlag and cleared both ads; the receiver can
     * read the new value through getLanguageFlag.
     */
    public interface OnLanguageChangeListener {
        void onLanguageChanged();
    }

    /**
     * Pixel sizes laid out for a 1920-wide screen; initPlayerLayout multiplies each by
     * Globals.WIDTH / 1920, so on a 1280-wide screen the 150 x 149 play button becomes 100 x 99.
     */
    private static final int DEFAULT_BUTTON_HORIZONTAL_MARGIN = 40;
    private static final int DEFAULT_TIME_LEFT_MARGIN = 30;
    private static final int DEFAULT_LANGUAGE_BUTTON_RIGHT_MARGIN = 60;
    private static final int DEFAULT_PLAY_BUTTON_WIDTH = 150;
    private static final int DEFAULT_PLAY_BUTTON_HEIGHT = 149;
    private static final int DEFAULT_OTHER_BUTTON_WIDTH = 122;
    private static final int DEFAULT_OTHER_BUTTON_HEIGHT = 122;
    private static final int DEFAULT_LANGUAGE_BUTTON_WIDTH = 266;
    private static final int DEFAULT_LANGUAGE_BUTTON_HEIGHT = 74;
    private static final int DEFAULT_PAUSE_LAYOUT_HEIGHT = 746;
    private static final int DEFAULT_CONTROLBAR_HEIGHT = 242;
    private static final int DEFAULT_CONTROLBAR_BACKGROUND_HEIGHT = 196;
    private static final int DEFAULT_TITLE_BAR_HEIGHT = 78;
    private static final int DEFAULT_SEEKBAR_THUMB_WIDTH = 66;
    private static final int DEFAULT_LOADING_IMAGE_WIDTH = 173;
    private static final int DEFAULT_LOADING_IMAGE_HEIGHT = 183;
    private static final int DEFAULT_LOADING_PROGRESS_WIDTH = 230;
    private static final int DEFAULT_LOADING_PROGRESS_HEIGHT = 38;
    private static final int DEFAULT_LOADING_PROGRESS_TOP_MARGIN = 60;
    private static final int DEFAULT_LOADING_INFO_TOP_MARGIN = 20;
    private static final int DEFAULT_BUFFERING_IMAGE_WIDTH = 98;
    private static final int DEFAULT_BUFFERING_IMAGE_HEIGHT = 99;
    private static final float DEFAULT_TITLE_SIZE = 34.0f;
    private static final float DEFAULT_TIME_SIZE = 36.0f;
    private static final float DEFAULT_LOADING_INFO_SIZE = 41.0f;
    private static final float DEFAULT_BIG_TIME_SIZE = 96;


    private RelativeLayout mLoadingLayout = null;
    private RelativeLayout mControlbar = null;
    /**
     * Holds the buttons; onEpisode hides it while the episode list is open, and BACK on the list
     * shows it again.
     */
    private RelativeLayout mControlContainer = null;
    private RelativeLayout mLoadingContainer = null;
    /**
     * Holds the corner ad layout created by setPreAdvListener; setAdvFullScreen switches it
     * between the whole screen and the area below the title bar.
     */
    private RelativeLayout mAdvContainer = null;
    /**
     * Parent of the pre-ad layout, which setPreAdvListener creates on its first call.
     */
    private RelativeLayout mPreAdvContainer = null;
    /**
     * Both image views keep their AnimationDrawable as the view tag; showBuffering,
     * setLoadingViewVisible and recycleView read it from there.
     */
    private ImageView mBufferingView = null;
    private ImageView mLoadingProgress = null;
    private ImageButton mPlayButton = null;
    private ImageButton mNextButton = null;
    private ImageButton mEpisodeButton = null;
    private ImageButton mLanguageButton = null;
    private SeekBar mSeekBar = null;
    private TextView mTitleView = null;
    private TextView mTimeView = null;
    private TextView mLoadingInfoView = null;
    private TextView mBigTimeView = null;
    private PauseAdvLayout mPauseAdvLayout = null;
    private CornerAdvLayout mCornerAdvLayout = null;
    private PreAdvLayout mPreAdvLayout = null;
    private SyrerioPlayerEpisodeListView mEpisodeListView = null;

    /**
     * Pending task that hides mBigTimeView; kept so that a new quick seek or recycleView can
     * cancel it before it runs.
     */
    private Runnable mQuickSeekTimeDisplayRunnable = null;

    /**
     * Held so that recycleView knows the statistics singleton was obtained and destroys it.
     */
    private SyrerioPlayerStatistics mStat = null;
    private int mLanguageFlag = 1; // language: 1-cn, 2-en
    /**
     * Baseline for the seek direction. Zero means unset, and the first user change of the seek bar
     * fills it from the player position. setVideoInfo and stopPlayer reset it to zero, and
     * releasing a left or right key moves it to the reached progress.
     */
    private int mSeekBarProgress = 0; // the time of this seek to
    /**
     * mCurrentVideoIdx selects the episode list item and goes with each statistics event;
     * mAdvVideoIdx keeps the same index for the corner ad.
     */
    private int mCurrentVideoIdx = 0;
    private int mAdvVideoIdx = 0;
    private long mKeyEventTime = 0; // the time of the last DOWN key event, used to check if the UP event is coincided with the DOWN event
    private long mVideoId = 0;

    /**
     * True from the first user change of the seek bar until resetSeekBarThumb ends that seek;
     * while it is true the statistics play timer stays paused.
     */
    private boolean mIsSeekBarProgressFromUser = false;
    /**
     * Whether the statistics play timer was already paused when a seek began; the end of the seek
     * resumes the timer only when this is false, then clears it.
     */
    private boolean mCornerAlreadyPaused = false;
    private boolean mCornerAdvWebFullScreen = false;
    /**
     * Set by pausePlayerWithoutNetworkConnection to whether playback was running, so that
     * resumeAfterNetworkConnection restarts play only in that case.
     */
    private boolean mPlayAfterNetworkAvailable = false;
    /**
     * True during a run of quickSeek calls, so only the first call of the run samples and pauses
     * the statistics timer; hideQuickTimeView clears it.
     */
    private boolean mIsQuickSeekTime = false;

    private OnLanguageChangeListener mOnLanguageChangeListener = null;

    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Each constructor builds the layout at once; initPlayerLayout skips the work if children
     * already exist.
     */
    public SyrerioKidsTVPlayerView(Context context) {
        super(context);
        initPlayerLayout();
    }

    public SyrerioKidsTVPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayerLayout();
    }

    public SyrerioKidsTVPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayerLayout();
    }

    /**
     * Handles BACK, DPAD_UP and DPAD_DOWN first for the focused ad, seek bar or episode list,
     * consuming both halves of the press. Anything not consumed goes to the children, and keys the
     * children ignore restart the bars timer or move focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        SyrerioKidsPlayerUtils.playerLogD("dispatchKeyEvent: event=" + event);

        // BACK closes the innermost layer, in this order: the pause ad's action view or the pause
        // ad itself, then the corner ad's action view, then the episode list. Only the UP half
        // acts, but the DOWN half is consumed too. When none of these applies, BACK falls through
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPauseAdvLayout != null && mPauseAdvLayout.hasFocus()) {
                if (action != KeyEvent.ACTION_DOWN && action == KeyEvent.ACTION_UP) {
                    if (mPauseAdvLayout.isAdvActionShown()) {
                        setAdvFullScreen(false);
                        mPauseAdvLayout.hideAdvActionView();
                    } else {
                        onPlayPause();
                        if (mPlayButton != null) {
                            mPlayButton.requestFocus();
                        }
                        setBarsViewVisible(true);
                    }
                }
                return true;
            } else if (mCornerAdvLayout != null && mCornerAdvLayout.isActionViewFocused()) {
                if (action != KeyEvent.ACTION_DOWN && action == KeyEvent.ACTION_UP) {
                    setAdvFullScreen(false);
                    mCornerAdvLayout.hideActionView();
                    // Closing the corner ad's action view restarts the playback that
                    // showAdvWebView paused; updatePlayPauseButton(false) switches to the pause
                    // image and restarts the time loop.
                    SyrerioMediaPlayer.getInstance(getContext()).play();
                    updatePlayPauseButton(false);
                    showBuffering(false);
                }
                return true;
            } else if (mEpisodeListView != null && mEpisodeListView.getVisibility() == View.VISIBLE) {
                if (action != KeyEvent.ACTION_DOWN && action == KeyEvent.ACTION_UP) {
                    SyrerioKidsPlayerUtils.playerLogD("dispatchKeyEvent: show controller");
                    // Swaps back from the episode list to the buttons; updatePlayTime refreshes
                    // the time and seek bar at once, because hideBarsIfPlaying may have stopped
                    // the loop while the list was up.
                    mEpisodeListView.setVisibility(View.GONE);
                    mControlContainer.setVisibility(View.VISIBLE);
                    mEpisodeButton.requestFocus();
                    updatePlayTime();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // The DOWN event's down time is saved and compared on UP, so an UP whose press began
            // somewhere else falls through instead of moving focus.
            if (mSeekBar != null && mSeekBar.hasFocus()) {
                if (action == KeyEvent.ACTION_DOWN) {
                    mKeyEventTime = event.getDownTime();
                    return true;
                } else if (action == KeyEvent.ACTION_UP) {
                    if (mKeyEventTime == event.getDownTime()) {
                        // Both checks run, so when both ads are shown the pause ad requests focus
                        // last.
                        if (mCornerAdvLayout != null && mCornerAdvLayout.isShown()) {
                            mCornerAdvLayout.requestFocusToChildView();
                        }
                        if (mPauseAdvLayout != null && mPauseAdvLayout.isShown()) {
                            mPauseAdvLayout.requestFocus();
                        }
                        return true;
                    }
                }
            } else if (mEpisodeListView != null && mEpisodeListView.hasFocus()) {
                if (action == KeyEvent.ACTION_DOWN) {
                    mKeyEventTime = event.getDownTime();
                    // The focused episode item is saved on DOWN, so a later DOWN from an ad can
                    // return to it through restoreFocusToSavedChild.
                    mEpisodeListView.saveFocusedChild();
                    return true;
                } else if (action == KeyEvent.ACTION_UP) {
                    if (mKeyEventTime == event.getDownTime()) {
                        // Here the pause ad is preferred over the corner ad, the reverse of the
                        // seek bar case above.
                        if (mPauseAdvLayout != null && mPauseAdvLayout.isShown()) {
                            mPauseAdvLayout.requestFocus();
                        } else if (mCornerAdvLayout != null && mCornerAdvLayout.isShown()) {
                            mCornerAdvLayout.requestFocusToChildView();
                        }
                        return true;
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (mPauseAdvLayout != null && mPauseAdvLayout.hasFocus()) {
                if (action == KeyEvent.ACTION_DOWN) {
                    mKeyEventTime = event.getDownTime();
                    return true;
                } else if (action == KeyEvent.ACTION_UP) {
                    if (mKeyEventTime == event.getDownTime()) {
                        if (isBarsShown()) {
                            // process down event only when the controlbar is visible;
                            // don't do anything when it is invisible.
                            showBarsDelay();
                            // Focus returns to the episode item saved when focus last went up out
                            // of the list, or else to the seek bar.
                            if (mEpisodeListView != null && mEpisodeListView.getVisibility() == View.VISIBLE) {
                                mEpisodeListView.restoreFocusToSavedChild();
                            } else if (mSeekBar != null) {
                                mSeekBar.requestFocus();
                            }
                        }
                        return true;
                    }
                }
            }
        }

        // Children get the key first. Only keys they leave unhandled, outside pre-ad mode and
        // other than the volume keys, reach the code below.
        boolean dispatch = super.dispatchKeyEvent(event);
        if (!dispatch && !SyrerioMediaPlayer.getInstance(getContext()).isPlayerInPreAdvMode() &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_MUTE) {
            if (action == KeyEvent.ACTION_DOWN) {
                // UP or DOWN with the corner ad focused only records the down time, and the UP
                // half then decides focus. Any other unhandled press shows the bars and restarts
                // their timer.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        && mCornerAdvLayout != null && mCornerAdvLayout.hasFocus()) {
                    mKeyEventTime = event.getDownTime();
                } else {
                    showBarsDelay();
                }
            } else if (action == KeyEvent.ACTION_UP) {
                // Acts only when this UP pairs with a recorded DOWN: with the bars up, focus goes
                // to the play button; with the bars hidden, it goes to the player.
                if (mKeyEventTime == event.getDownTime()) {
                    if (isBarsShown()) {
                        showBarsDelay();
                        if (mPlayButton != null) {
                            mPlayButton.requestFocus();
                        }
                    } else {
                        SyrerioMediaPlayer.getInstance(getContext()).requestFocus();
                    }
                }
            }
        }

        return dispatch;
    }

    /**
     * Tears the view down. Pending bar and time messages are removed first, so the handler cannot
     * reach views nulled below. Each ad layout gets onDestroy, both animations are stopped, and
     * the statistics singleton is destroyed. Afterwards the null checks in many other methods turn
     * their calls into no-ops, so this must be the last call on the view.
     */
    public void recycleView() {
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_BARS_TIMER);
            mViewHandler.removeMessages(VIEW_MESSAGE_UPDATE_TIME);
        }
        if (mEpisodeListView != null) {
            mEpisodeListView.removeAllViews();
            mEpisodeListView = null;
        }
        if (mPreAdvLayout != null) {
            mPreAdvLayout.onDestroy();
            mPreAdvLayout = null;
        }
        if (mPauseAdvLayout != null) {
            mPauseAdvLayout.onDestroy();
            mPauseAdvLayout = null;
        }
        if (mCornerAdvLayout != null) {
            mCornerAdvLayout.onDestroy();
            mCornerAdvLayout = null;
        }
        if (mLoadingProgress != null) {
            AnimationDrawable drawable = (AnimationDrawable) mLoadingProgress.getTag();
            drawable.stop();
            mLoadingProgress.setImageDrawable(null);
        }
        if (mLoadingInfoView != null) {
            mLoadingInfoView = null;
        }
        if (mLoadingContainer != null) {
            mLoadingContainer.removeAllViews();
            mLoadingContainer = null;
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.removeAllViews();
            mLoadingLayout = null;
        }
        if (mAdvContainer != null) {
            mAdvContainer.removeAllViews();;
            mAdvContainer = null;
        }
        if (mPlayButton != null) {
            mPlayButton.setBackgroundResource(0);
            mPlayButton = null;
        }
        if (mNextButton != null) {
            mNextButton.setBackgroundResource(0);
            mNextButton = null;
        }
        if (mEpisodeButton != null) {
            mEpisodeButton.setBackgroundResource(0);
            mEpisodeButton = null;
        }
        if (mLanguageButton != null) {
            mLanguageButton.setBackgroundResource(0);
            mLanguageButton = null;
        }
        if (mSeekBar != null) {
            mSeekBar = null;
        }
        if (mControlbar != null) {
            mControlbar.removeAllViews();
            mControlbar = null;
        }
        if (mControlContainer != null) {
            mControlContainer.removeAllViews();
            mControlContainer = null;
        }
        if (mBufferingView != null) {
            AnimationDrawable drawable = (AnimationDrawable) mBufferingView.getTag();
            drawable.stop();
            mBufferingView.setImageDrawable(null);
        }
        if (mTitleView != null) {
            mTitleView = null;
        }
        if (mTimeView != null) {
            mTimeView = null;
        }
        if (mBigTimeView != null) {
            if (mQuickSeekTimeDisplayRunnable != null) {
                mBigTimeView.removeCallbacks(mQuickSeekTimeDisplayRunnable);
                mQuickSeekTimeDisplayRunnable = null;
            }
            mBigTimeView = null;
        }
        // destroy is called on the class, not on mStat, so it ends the shared statistics instance.
        if (mStat != null) {
            SyrerioPlayerStatistics.destroy();
            mStat = null;
        }
    }

    public void setOnLanguageChangeListener(OnLanguageChangeListener l) {
        mOnLanguageChangeListener = l;
    }

    /**
     * Creates the pre-ad and corner ad layouts only once. On later calls the existing layouts keep
     * the listeners from the first call, and only the pause ad's ad mode is set again. The corner
     * layout becomes the pause ad's display listener only when it is created, and only if the
     * pause layout exists by then.
     */
    public void setPreAdvListener(PreAdvLayout.OnPreAdvSkipListener skipListener,
                                  PreAdvView.OnPreAdvListener preAdvListener) {
        if (mPreAdvLayout == null) {
            mPreAdvLayout = new PreAdvLayout(getContext());
            mPreAdvLayout.setVisibility(View.GONE);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mPreAdvLayout.setLayoutParams(lp);
            if (mPreAdvContainer != null) {
                mPreAdvContainer.addView(mPreAdvLayout, lp);
            }
            mPreAdvLayout.setOnPreAdvSkipListener(skipListener);
            mPreAdvLayout.setOnPreAdvListener(preAdvListener);
        }

        if (mPauseAdvLayout != null) {
            mPauseAdvLayout.setAdvModeEnable(true);
        }

        if (mCornerAdvLayout == null) {
            mCornerAdvLayout = new CornerAdvLayout(getContext());
            mCornerAdvLayout.setVisibility(View.GONE);
            mCornerAdvLayout.setOnCornerAdvFocusChangeListener(mOnCornerAdvFocusChangeListener);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (mAdvContainer != null) {
                mAdvContainer.addView(mCornerAdvLayout, lp);
            }
            if (mPauseAdvLayout != null) {
                mPauseAdvLayout.setOnPauseAdvDisplayListener(mCornerAdvLayout);
            }
        }
    }

    /**
     * Pass-through to the corner ad layout; does nothing until setPreAdvListener has created it.
     */
    public void showAdPlayList(boolean shown, long vid) {
        if (mCornerAdvLayout != null) {
            mCornerAdvLayout.showAdPlayList(shown, vid);
        }
    }

    /**
     * Routes a web page request to whichever ad layout owns adId. The ad container is enlarged
     * whenever bFullScreen is set, before the owner is checked. For a corner ad, main playback is
     * paused and the play image shown; BACK on the action view later restores the size and resumes
     * playback.
     */
    public void showAdvWebView(int adId, String strUrl, boolean bFullScreen) {
        if (bFullScreen) {
            setAdvFullScreen(true);
        }

        if (mCornerAdvLayout != null && mCornerAdvLayout.isAdIdMine(adId)) {
            mCornerAdvLayout.showWebView(strUrl, bFullScreen);
            mCornerAdvWebFullScreen = bFullScreen;
            updatePlayPauseButton(true);
            showBuffering(false);
            SyrerioMediaPlayer.getInstance(getContext()).pause();
        } else if (mPauseAdvLayout != null && mPauseAdvLayout.isAdIdMine(adId)) {
            mPauseAdvLayout.showWebView(strUrl, bFullScreen);
        }
    }

    /**
     * Shows the pre-adv for the video if the pre-adv layout exists, otherwise shows the loading view.
     *
     * @param videoId
     * @param videoIdx
     * @return - true, if the loading view is shown; false, if the pre-adv is shown;
     */
    public boolean setLoadingWithPreAdv(long videoId, int videoIdx) {
        boolean loadingShown = false;
        // With a pre-ad layout, the loading layout is made visible directly rather than through
        // setLoadingViewVisible, because that call would hide the pre-ad layout and start the
        // loading animation. The player then enters pre-ad mode, which also stops dispatchKeyEvent
        // from acting on unhandled keys.
        if (mPreAdvLayout != null) {
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
            mPreAdvLayout.setVideoInfo(videoId, videoIdx);
            mPreAdvLayout.showPreAdv(true);
            SyrerioMediaPlayer.getInstance(getContext()).setPreAdvMode();
        } else {
            setLoadingViewVisible(true);
            loadingShown = true;
        }

        return loadingShown;
    }

    /**
     * Called when the pre-ad starts playing: loading is hidden and both bars go away with the time
     * loop stopped. A queued bars timer is left in place and only calls hideBarsIfPlaying when it
     * fires.
     */
    public void startToPlayPreAdv() {
        setLoadingViewVisible(false);
        hideBarsWhilePreAdv();
    }

    /**
     * Leaves only the title bar up and cancels the bars timer, so the control bar stays hidden
     * until the next key press or setBarsViewVisible(true).
     */
    public void onPreAdvComplete() {
        if (mPreAdvLayout != null) {
            mPreAdvLayout.showPreAdv(false);
        }
        showTitleBarOnly();
    }

    /**
     * Undoes pausePlayerWithoutNetworkConnection. If playback had been running, onPlayPause finds
     * the player paused and starts it. Returns true only in that case and when the player has no
     * URL, which tells the caller to start playback itself. The loading view is hidden and the
     * corner ad resumed in every case.
     */
    public boolean resumeAfterNetworkConnection() {
        boolean playerNotStart = false;
        if (mPlayAfterNetworkAvailable) {
            onPlayPause();
            playerNotStart = !SyrerioMediaPlayer.getInstance(getContext()).hasUrlToPlay();
        }

        setLoadingViewVisible(false);
        if (mCornerAdvLayout != null) {
            mCornerAdvLayout.resume();
        }

        return playerNotStart;
    }

    /**
     * Order matters: the pre-ad is stopped first, and the playing state is captured before
     * pausePlayer. After pausing, isPlaying would read false and resumeAfterNetworkConnection
     * would not restart playback.
     */
    public void pausePlayerWithoutNetworkConnection() {
        if (mPreAdvLayout != null && mPreAdvLayout.getVisibility() == View.VISIBLE) {
            SyrerioMediaPlayer.getInstance(getContext()).stopPreAdv();
            mPreAdvLayout.showPreAdv(false);
        }
        mPlayAfterNetworkAvailable = SyrerioMediaPlayer.getInstance(getContext()).isPlaying();
        if (mPlayAfterNetworkAvailable) {
            pausePlayer();
        }
        if (mCornerAdvLayout != null && mCornerAdvLayout.isShown()) {
            mCornerAdvLayout.cancel();
        }
        setLoadingViewVisible(true);
    }

    /**
     * Shows or hides the loading view with the standard prompt; setLoadingAllComplete shows it
     * with the all-complete prompt instead.
     */
    public void setLoadingViewVisible(boolean visible) {
        setLoadingViewVisible(visible, R.string.player_loading_prompt);
    }

    public void setLoadingAllComplete() {
        setLoadingViewVisible(true, R.string.player_loading_all_complete_prompt);
    }

    public boolean isLoadingVisible() {
        return mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE;
    }

    public void getNextPlayableIndex() {
        if (mEpisodeListView != null) {
            mEpisodeListView.getNextPlayableIndex();
        }
    }

    /**
     * Only direction 0 is acted on, and only while the corner ad is shown; any other value does
     * nothing.
     */
    public void requestFocusToChildView(int direction) {
        if (direction == 0 && mCornerAdvLayout != null && mCornerAdvLayout.isShown()) {
            mCornerAdvLayout.requestFocusToChildView();
        }
    }

    /**
     * The bars timer is cancelled before the null check, so a recycled view gets no further hide
     * message. Showing restarts the timer, moves focus to the play button unless the episode list
     * is open, and ends any user seek through resetSeekBarThumb. Hiding defers to
     * hideBarsIfPlaying, which leaves the bars up while paused or while the list is open.
     */
    public void setBarsViewVisible(boolean visible) {
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_BARS_TIMER);
        }
        if (mTitleView == null || mControlbar == null) {
            return;
        }
        if (visible) {
            showBarsDelay();
            if (mEpisodeListView != null && mEpisodeListView.getVisibility() == View.VISIBLE) {
                SyrerioKidsPlayerUtils.playerLogD("setBarsViewVisible: episode list visible, focus to item.");
            } else if (mPlayButton != null && !mPlayButton.hasFocus()) {
                mPlayButton.requestFocus();
            }
            resetSeekBarThumb();
        } else {
            hideBarsIfPlaying();
        }
    }

    public void resetToLoadingView() {
    }

    /**
     * isShown is true only when the layout and all of its ancestors are visible.
     */
    public boolean isCornerAdvShown() {
        return mCornerAdvLayout != null && mCornerAdvLayout.isShown();
    }

    public int getLanguageFlag() {
        return mLanguageFlag;
    }

    /**
     * Loads a new episode into the overlay. The title line is the formatted episode label, two
     * spaces, then the title, and it stays unchanged when title is empty. The seek baseline is
     * cleared so the next user seek samples the new position.
     */
    public void setVideoInfo(String title, long vid, int idx, int language) {
        if (mTitleView != null && !TextUtils.isEmpty(title)) {
            mTitleView.setText(getContext().getString(R.string.episode_index_label, idx) + "  " + title);
        }
        mVideoId = vid;
        mAdvVideoIdx = idx;
        if (mPauseAdvLayout != null) {
            mPauseAdvLayout.setVideoInfo(vid, idx);
        }

        mSeekBarProgress = 0;
        mCurrentVideoIdx = idx;
        if (mEpisodeListView != null) {
            mEpisodeListView.setSelectItem(mCurrentVideoIdx);
        }

        // A language of 1 or 2 forces mLanguageFlag to that value and disables the button with a
        // fixed image. Any other value enables the toggle and draws the selector for the flag
        // already held, so the user's choice carries over between episodes.
        if (mLanguageButton != null) {
            if (language == 1) {
                mLanguageButton.setBackgroundResource(R.drawable.player_co);
                mLanguageButton.setFocusable(false);
                mLanguageButton.setFocusableInTouchMode(false);
                mLanguageButton.setEnabled(false);
                mLanguageFlag = 1;
            } else if (language == 2) {
                mLanguageButton.setBackgroundResource(R.drawable.palyer_eo);
                mLanguageButton.setFocusable(false);
                mLanguageButton.setFocusableInTouchMode(false);
                mLanguageButton.setEnabled(false);
                mLanguageFlag = 2;
            } else {
                if (mLanguageFlag == 1) {
                    mLanguageButton.setBackgroundResource(R.drawable.selector_syrerio_kids_player_language_cn);
                } else if (mLanguageFlag == 2) {
                    mLanguageButton.setBackgroundResource(R.drawable.selector_syrerio_kids_player_language_en);
                }
                mLanguageButton.setFocusable(true);
                mLanguageButton.setFocusableInTouchMode(true);
                mLanguageButton.setEnabled(true);
            }
        }

        SyrerioKidsPlayerUtils.playerLogD("setVideoInfo: 第" + idx + "集 " + title + ", language=" + language);
    }

    /**
     * Runs when playback starts. Loading is hidden, and a corner ad cancelled earlier, by network
     * loss or a language switch, is resumed; otherwise the corner ad is given the current video.
     * The bars appear with a fresh timer, and the pause image is shown, which also starts the
     * one-second time loop.
     */
    public void onPlayerStart() {
        SyrerioKidsPlayerUtils.playerLogD("onPlayerStart...");
        setLoadingViewVisible(false);
        if (mCornerAdvLayout != null) {
            if (mCornerAdvLayout.isCanceled()) {
                mCornerAdvLayout.resume();
            } else {
                mCornerAdvLayout.setVideoInfo(mVideoId, mAdvVideoIdx);
            }
        }

        setBarsViewVisible(true);
        if (mEpisodeListView != null && mEpisodeListView.getVisibility() == View.VISIBLE) {
            mEpisodeListView.showListAtIndex(mCurrentVideoIdx);
        }
        updatePlayPauseButton(false);
    }

    /**
     * Moves the position by SEEK_INTERVAL and shows the target in the big time text. Forward
     * clamps at the end: at 100000 of 110000 ms only 10000 ms remain, less than 15000, so seekTo
     * is 110000. Backward does not clamp: at 10000 ms the position is below 15000, so seekTo stays
     * 10000, the current position.
     */
    public void quickSeek(boolean forward){
        int current = SyrerioMediaPlayer.getInstance(getContext()).getCurrentPosition();
        int duration = SyrerioMediaPlayer.getInstance(getContext()).getDuration();
        int seekTo = current;
        if (forward) {
            if (duration - current >= SEEK_INTERVAL) {
                seekTo = current + SEEK_INTERVAL;
            } else {
                seekTo = duration;
            }
            Utils.getClickTime();
            Utils.statistics("fastforward", 1, 0, 0, seekTo,
                    0, 0, mVideoId, 0L, mCurrentVideoIdx, current, 0,0);
        } else {
            if(current >= SEEK_INTERVAL){
                seekTo = current - SEEK_INTERVAL;
            }
            Utils.getClickTime();
            Utils.statistics("fastback", 1, 0, 0, seekTo,
                    0, 0, mVideoId, 0L, mCurrentVideoIdx, current, 0,0);
        }

        SyrerioMediaPlayer.getInstance(getContext()).seekToPosition(seekTo);

        // Any pending hide of the big time text is cancelled, so repeated presses keep it visible.
        if (mBigTimeView != null) {
            if (mQuickSeekTimeDisplayRunnable != null) {
                mBigTimeView.removeCallbacks(mQuickSeekTimeDisplayRunnable);
                mQuickSeekTimeDisplayRunnable = null;
            }

            mBigTimeView.setVisibility(View.VISIBLE);
            Spanned strTime = SyrerioUtils.getSpannedProcessTime(seekTo, duration);
            mBigTimeView.setText(strTime);
        }

        // Only the first press of a run samples whether the statistics timer was already paused; a
        // later press would read the pause made here and lose the earlier state.
        if (mCornerAdvLayout != null && !mIsQuickSeekTime) {
            mCornerAlreadyPaused = SyrerioPlayerStatistics.getInstance(getContext()).isPlayTimerPaused();
            SyrerioPlayerStatistics.getInstance(getContext()).pausePlayTimer(true);
            mIsQuickSeekTime = true;
        }

        SyrerioKidsPlayerUtils.playerLogD("quickSeek: seekTo=" + seekTo + ", mCornerAlreadyPaused=" + mCornerAlreadyPaused +
                ", mIsQuickSeekTime=" + mIsQuickSeekTime);
    }

    /**
     * Ends a quick-seek run. The big text hides at once, or after QUICK_SEEK_DISPLAY_TIME ms, and
     * the statistics timer resumes unless it had been paused before the run began.
     */
    public void hideQuickTimeView(boolean delayed) {
        if (mIsQuickSeekTime) {
            mIsQuickSeekTime = false;
        }

        // The stored runnable lets quickSeek or recycleView cancel the delayed hide; mBigTimeView
        // must still exist when this method is called.
        if (delayed) {
            mQuickSeekTimeDisplayRunnable = new Runnable() {
                @Override
                public void run() {
                    mBigTimeView.setVisibility(View.GONE);
                    mQuickSeekTimeDisplayRunnable = null;
                }
            };
            mBigTimeView.postDelayed(mQuickSeekTimeDisplayRunnable, QUICK_SEEK_DISPLAY_TIME);
        } else {
            mBigTimeView.setVisibility(View.GONE);
        }

        SyrerioKidsPlayerUtils.playerLogD("hideQuickTimeView: mCornerAlreadyPaused=" + mCornerAlreadyPaused +
                ", mIsQuickSeekTime=" + mIsQuickSeekTime);
        if (mCornerAdvLayout != null) {
            if (mCornerAlreadyPaused) {
                mCornerAlreadyPaused = false;
            } else {
                SyrerioPlayerStatistics.getInstance(getContext()).pausePlayTimer(false);
            }
        }
    }

    /**
     * Plays only while the pre-ad layout is visible, whereas resumePreAdv below plays without that
     * check.
     */
    public void playPreAdv() {
        if (mPreAdvLayout != null && mPreAdvLayout.getVisibility() == View.VISIBLE) {
            mPreAdvLayout.playPreAdv();
        }
    }

    /**
     * Returns whether the pre-ad was playing and has been paused, so the caller knows to call
     * resumePreAdv later.
     */
    public boolean pausePreAdvForBreak() {
        boolean pausePreAdv = isPreAdvPlaying();
        if (pausePreAdv) {
            mPreAdvLayout.pausePreAdv();
        }
        return pausePreAdv;
    }

    public boolean isPreAdvPlaying() {
        return (mPreAdvLayout != null && mPreAdvLayout.getVisibility() == View.VISIBLE &&
                SyrerioMediaPlayer.getInstance(getContext()).isPreAdvPlaying());
    }

    /**
     * True when the pre-ad layout is visible and the player reports the pre-ad as paused.
     */
    public boolean isPreAdvPausedByRedirected() {
        return (mPreAdvLayout != null && mPreAdvLayout.getVisibility() == View.VISIBLE &&
                SyrerioMediaPlayer.getInstance(getContext()).isPreAdvPaused());
    }

    public void resumePreAdv() {
        if (mPreAdvLayout != null) {
            mPreAdvLayout.playPreAdv();
        }
    }

    public void stopPreAdvPlayback() {
        SyrerioMediaPlayer.getInstance(getContext()).stopPreAdv();
    }

    /**
     * Toggles playback, reading the state before acting. While playing,
     * updatePlayPauseButton(true) shows the play image for the coming pause and stops the time
     * loop; when paused, it shows the pause image and restarts the loop. Pausing shows the pause
     * ad and playing hides it. The current statistics are reset only if play() reports success.
     */
    public void onPlayPause() {
        boolean playing = SyrerioMediaPlayer.getInstance(getContext()).isPlaying();
        updatePlayPauseButton(playing);

        showBuffering(false);

        if (playing) {
            if (mPauseAdvLayout != null) {
                mPauseAdvLayout.setVisibility(View.VISIBLE);
            }
            // pausePlayer reads isPlaying again, which is still true here, so it pauses both the
            // player and the corner ad.
            pausePlayer();
        } else {
            if (mPauseAdvLayout != null) {
                mPauseAdvLayout.setVisibility(View.GONE);
            }
            if (SyrerioMediaPlayer.getInstance(getContext()).play()) {
                SyrerioPlayerStatistics.getInstance(getContext()).resetCurrentStat();
            }
        }
    }

    public void setFocusToPlayButtonIfPossible() {
        if (isBarsShown() && mPlayButton != null) {
            mPlayButton.requestFocus();
        }
    }

    /**
     * The corner ad is paused even when the player was not playing, and the button and buffering
     * updates also happen in both cases.
     */
    public void pausePlayer() {
        boolean playing = SyrerioMediaPlayer.getInstance(getContext()).isPlaying();
        updatePlayPauseButton(playing);

        showBuffering(false);

        if (playing) {
            SyrerioMediaPlayer.getInstance(getContext()).pause();
        }
        if (mCornerAdvLayout != null) {
            mCornerAdvLayout.pause();
        }
    }

    /**
     * Unlike onPlayPause, shows the pause ad whether or not anything was playing.
     */
    public void pausePlayerWithAdv() {
        pausePlayer();
        if (mPauseAdvLayout != null) {
            mPauseAdvLayout.setVisibility(View.VISIBLE);
        }
    }

    public void resumeCornerAdv() {
        if (mCornerAdvLayout != null) {
            mCornerAdvLayout.resume();
        }
    }

    public void stopCornerAdv() {
        if (mCornerAdvLayout != null) {
            mCornerAdvLayout.stop();
        }
    }

    public void stopPauseAdv() {
        if (mPauseAdvLayout != null) {
            mPauseAdvLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pause image, which restarts the time loop, before asking the player to start at
     * seekTo.
     */
    public void playAfterPaused(int seekTo) {
        updatePlayPauseButton(false);
        SyrerioMediaPlayer.getInstance(getContext()).play(seekTo);
    }

    /**
     * Puts the overlay into a stopped state before stopping the media player. The play image is
     * shown, the elapsed time is reset to zero while the duration is kept, and the bars come up
     * with a new timer. The corner ad is stopped and the seek baseline cleared.
     */
    public void stopPlayer() {
        updatePlayPauseButton(true);

        showBuffering(false);

        resetTimeAndSeekbar();

        showBarsDelay();

        if (mCornerAdvLayout != null) {
            mCornerAdvLayout.stop();
        }

        mSeekBarProgress = 0;

        SyrerioMediaPlayer.getInstance(getContext()).stopMediaPlayer();
    }

    /**
     * Update the episode list data if it is forced or the list is empty.
     *
     * @param videoId
     * @param forced
     */
    public void updateEpisodeList(long videoId, boolean forced) {
        if (mEpisodeListView != null) {
            if (forced || mEpisodeListView.isEmpty()) {
                mEpisodeListView.getTvListInfo(videoId);
            }
        }
    }

    /**
     * Set the listener which is called when an item of the episode list is clicked.
     *
     * @param l
     */
    public void setOnEpisodeListListener(SyrerioPlayerEpisodeListView.OnEpisodeListItemClickListener l) {
        if (mEpisodeListView != null) {
            mEpisodeListView.setOnEpisodeListItemClickListener(l);
        }
    }

    /**
     * This callback happens when the surface holder of the video view is ready; the holder is passed to the pre-adv
     * layout.
     */
    private SyrerioVideoView.OnSurfaceHolderReadyListener mOnSurfaceHolderReadyListener = new SyrerioVideoView.OnSurfaceHolderReadyListener() {
        @Override
        public void onSurfaceHolderReady(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            if (mPreAdvLayout != null) {
                mPreAdvLayout.setSurfaceHolder(holder);
            }
        }
    };

    /**
     * Shows or hides the buffering view
     *
     * @param shown
     */
    public void showBuffering(boolean shown) {
        if (mBufferingView != null) {
            boolean bVisible = (mBufferingView.getVisibility() == View.VISIBLE);
            final AnimationDrawable bufferingDrawable = (AnimationDrawable) mBufferingView.getTag();
            if (bufferingDrawable != null) {
                // Starting the animation is posted to the view's queue, so it runs after the
                // visibility change below has taken effect; stopping happens at once. Visibility
                // is written only when it differs from the current state.
                if (shown) {
                    mBufferingView.post(new Runnable() {
                        @Override
                        public void run() {
                            bufferingDrawable.start();
                        }
                    });
                } else {
                    bufferingDrawable.stop();
                }
            }
            if (shown != bVisible) {
                int visiblity = shown ? View.VISIBLE : View.GONE;
                mBufferingView.setVisibility(visiblity);
            }
        }
    }

    private void initPlayerLayout() {
        // Inflates only when the view has no children yet, so a second call adds no duplicate
        // layout.
        if (getChildCount() <= 0) {
            // All DEFAULT_ sizes assume a 1920-pixel-wide screen. With Globals.WIDTH at 1280 the
            // scale is 0.6667, so the 78 px title bar becomes 52 px, and text sizes shrink by the
            // same factor.
            float scale = Globals.WIDTH / 1920.0F;
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.layout_syrerio_kids_player_view, null);
            LayoutParams rootLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(rootView, rootLp);

            mBigTimeView = (TextView) rootView.findViewById(R.id.syrerio_player_big_time_text);
            // COMPLEX_UNIT_PX makes the scaled value an exact pixel size, independent of screen
            // density.
            mBigTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_BIG_TIME_SIZE * scale);

            mTitleView = (TextView) rootView.findViewById(R.id.syrerio_kids_player_title_id);
            LayoutParams titleLp = (LayoutParams) mTitleView.getLayoutParams();
            titleLp.height = (int) (DEFAULT_TITLE_BAR_HEIGHT * scale);
            mTitleView.setLayoutParams(titleLp);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TITLE_SIZE * scale);

            mControlbar = (RelativeLayout) rootView.findViewById(R.id.syrerio_kids_player_control_bar_id);
            LayoutParams controlbarLp = (LayoutParams) mControlbar.getLayoutParams();
            controlbarLp.height = (int) (DEFAULT_CONTROLBAR_HEIGHT * scale);
            mControlbar.setLayoutParams(controlbarLp);

            mControlContainer = (RelativeLayout) rootView.findViewById(R.id.control_container_id);

            mEpisodeListView = (SyrerioPlayerEpisodeListView) rootView.findViewById(R.id.control_episode_list_id);

            RelativeLayout controlItemsBar = (RelativeLayout) rootView.findViewById(R.id.control_items_bar_id);
            LayoutParams controlItemsBarLp = (LayoutParams) controlItemsBar.getLayoutParams();
            controlItemsBarLp.height = (int) (DEFAULT_CONTROLBAR_BACKGROUND_HEIGHT * scale);
            controlItemsBar.setLayoutParams(controlItemsBarLp);

            mSeekBar = (SeekBar) rootView.findViewById(R.id.syrerio_kids_player_seekbar_id);
            LayoutParams seekbarLp = (LayoutParams) mSeekBar.getLayoutParams();
            // The seek bar spans the full screen width, and its background bounds are stretched to
            // match.
            seekbarLp.width = Globals.WIDTH;
            mSeekBar.setLayoutParams(seekbarLp);
            mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
            mSeekBar.setOnKeyListener(mOnKeyListener);

            Drawable seekbg = mSeekBar.getBackground();
            if (seekbg != null) {
                Rect rect = seekbg.getBounds();
                rect.left = 0;
                rect.right = Globals.WIDTH;
                seekbg.setBounds(rect);
            }
            // The thumb offset is half the scaled thumb width: 66 * 0.6667 / 2 gives 22 px on a
            // 1280-wide screen. setSeekBarThumb keeps this value when it swaps thumbs.
            mSeekBar.setThumbOffset((int) (DEFAULT_SEEKBAR_THUMB_WIDTH * scale / 2));

            mPlayButton = (ImageButton) rootView.findViewById(R.id.syrerio_kids_player_play_pause_id);
            LayoutParams buttonLp = (LayoutParams) mPlayButton.getLayoutParams();
            buttonLp.width = (int) (DEFAULT_PLAY_BUTTON_WIDTH * scale);
            buttonLp.height = (int) (DEFAULT_PLAY_BUTTON_HEIGHT * scale);
            mPlayButton.setLayoutParams(buttonLp);
            // All four buttons share mOnClickListener, which dispatches on the view id.
            mPlayButton.setOnClickListener(mOnClickListener);

            mEpisodeButton = (ImageButton) rootView.findViewById(R.id.syrerio_kids_player_episode_id);
            LayoutParams buttonLp1 = (LayoutParams) mEpisodeButton.getLayoutParams();
            buttonLp1.width = (int) (DEFAULT_OTHER_BUTTON_WIDTH * scale);
            buttonLp1.height = (int) (DEFAULT_OTHER_BUTTON_HEIGHT * scale);
            buttonLp1.rightMargin = (int) (DEFAULT_BUTTON_HORIZONTAL_MARGIN * scale);
            mEpisodeButton.setLayoutParams(buttonLp1);
            mEpisodeButton.setOnClickListener(mOnClickListener);

            mNextButton = (ImageButton) rootView.findViewById(R.id.syrerio_kids_player_next_id);
            LayoutParams buttonLp2 = (LayoutParams) mNextButton.getLayoutParams();
            buttonLp2.width = (int) (DEFAULT_OTHER_BUTTON_WIDTH * scale);
            buttonLp2.height = (int) (DEFAULT_OTHER_BUTTON_HEIGHT * scale);
            buttonLp2.leftMargin = (int) (DEFAULT_BUTTON_HORIZONTAL_MARGIN * scale);
            mNextButton.setLayoutParams(buttonLp2);
            mNextButton.setOnClickListener(mOnClickListener);

            mLanguageButton = (ImageButton) rootView.findViewById(R.id.syrerio_kids_player_language_id);
            LayoutParams buttonLp3 = (LayoutParams) mLanguageButton.getLayoutParams();
            buttonLp3.width = (int) (DEFAULT_LANGUAGE_BUTTON_WIDTH * scale);
            buttonLp3.height = (int) (DEFAULT_LANGUAGE_BUTTON_HEIGHT * scale);
            buttonLp3.rightMargin = (int) (DEFAULT_LANGUAGE_BUTTON_RIGHT_MARGIN * scale);
            mLanguageButton.setLayoutParams(buttonLp3);
            mLanguageButton.setOnClickListener(mOnClickListener);

            mTimeView = (TextView) rootView.findViewById(R.id.syrerio_kids_player_time_id);
            LayoutParams timeLp = (LayoutParams) mTimeView.getLayoutParams();
            timeLp.leftMargin = (int) (DEFAULT_TIME_LEFT_MARGIN * scale);
            mTimeView.setLayoutParams(timeLp);
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TIME_SIZE * scale);

            mBufferingView = (ImageView) rootView.findViewById(R.id.syrerio_kids_player_buffering_id);
            LayoutParams bufferingLp = (LayoutParams) mBufferingView.getLayoutParams();
            bufferingLp.width = (int) (DEFAULT_BUFFERING_IMAGE_WIDTH * scale);
            bufferingLp.height = (int) (DEFAULT_BUFFERING_IMAGE_HEIGHT * scale);
            mBufferingView.setLayoutParams(bufferingLp);
            // save AnimationDrawable as mBufferingView's tag, and get it when needed
            AnimationDrawable bufferingAnim = (AnimationDrawable) mBufferingView.getDrawable();
            mBufferingView.setTag(bufferingAnim);

            mAdvContainer = (RelativeLayout) rootView.findViewById(R.id.syrerio_kids_player_adv_id);
            LayoutParams advContainerLp = (LayoutParams) mAdvContainer.getLayoutParams();
            advContainerLp.height = (int) (DEFAULT_PAUSE_LAYOUT_HEIGHT * scale);
            // The ad area starts just below the title bar and is 746 scaled pixels tall;
            // setAdvFullScreen(false) recomputes these same two values.
            advContainerLp.topMargin = (int) (DEFAULT_TITLE_BAR_HEIGHT * scale);
            mAdvContainer.setLayoutParams(advContainerLp);

            mPauseAdvLayout = (PauseAdvLayout) rootView.findViewById(R.id.player_pause_layout_id);

            mLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.syrerio_kids_player_loading_id);
            mLoadingLayout.requestFocus();

            mLoadingContainer = (RelativeLayout) rootView.findViewById(R.id.player_loading_container_id);

            ImageView loadingImage = (ImageView) rootView.findViewById(R.id.loading_image_id);
            LayoutParams loadingImgLp = (LayoutParams) loadingImage.getLayoutParams();
            loadingImgLp.width = (int) (DEFAULT_LOADING_IMAGE_WIDTH * scale);
            loadingImgLp.height = (int) (DEFAULT_LOADING_IMAGE_HEIGHT * scale);
            loadingImage.setLayoutParams(loadingImgLp);

            mLoadingProgress = (ImageView) rootView.findViewById(R.id.loading_progress_id);
            LayoutParams loadingProgressLp = (LayoutParams) mLoadingProgress.getLayoutParams();
            loadingProgressLp.width = (int) (DEFAULT_LOADING_PROGRESS_WIDTH * scale);
            loadingProgressLp.height = (int) (DEFAULT_LOADING_PROGRESS_HEIGHT * scale);
            loadingProgressLp.topMargin = (int) (DEFAULT_LOADING_PROGRESS_TOP_MARGIN * scale);
            mLoadingProgress.setLayoutParams(loadingProgressLp);
            // save AnimationDrawable as mLoadingProgress's tag, and get it when needed
            AnimationDrawable loadingProgressAnim = (AnimationDrawable) mLoadingProgress.getDrawable();
            mLoadingProgress.setTag(loadingProgressAnim);

            mLoadingInfoView = (TextView) rootView.findViewById(R.id.loading_info_id);
            LayoutParams loadingInfoLp = (LayoutParams) mLoadingInfoView.getLayoutParams();
            loadingInfoLp.topMargin = (int) (DEFAULT_LOADING_INFO_TOP_MARGIN * scale);
            mLoadingInfoView.setLayoutParams(loadingInfoLp);
            mLoadingInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_LOADING_INFO_SIZE * scale);

            mPreAdvContainer = (RelativeLayout) rootView.findViewById(R.id.syrerio_kids_player_preadv_frame_id);

            View view = rootView.findViewById(R.id.syrerio_kids_video_view_id);
            // The video view is handed to the shared SyrerioMediaPlayer instance.
            SyrerioMediaPlayer.getInstance(context).initPlayerView(view);

            // Obtaining the statistics singleton here is what makes recycleView destroy it later.
            mStat = SyrerioPlayerStatistics.getInstance(context);
        }
    }

    /**
     * Full screen fills the parent with no top margin. Otherwise the container returns to its
     * scaled size from initPlayerLayout: height 746 and margin 78 px on a 1920-wide screen, or 497
     * and 52 px on a 1280-wide one.
     */
    private void setAdvFullScreen(boolean fullScreen) {
        if (mAdvContainer != null) {
            LayoutParams lp = (LayoutParams) mAdvContainer.getLayoutParams();
            if (fullScreen) {
                lp.height = LayoutParams.MATCH_PARENT;
                lp.topMargin = 0;
            } else {
                lp.height = (int) (Globals.WIDTH * DEFAULT_PAUSE_LAYOUT_HEIGHT / 1920.0F);
                lp.topMargin = (int) (Globals.WIDTH * DEFAULT_TITLE_BAR_HEIGHT / 1920.0F);
            }
            mAdvContainer.setLayoutParams(lp);
        }
    }

    /**
     * Moves focus when the corner ad gives it up. Direction 1 only restarts the bars timer when
     * the bars are up, without moving focus. Directions 2 and 3 send focus to the saved episode
     * item or the seek bar when the bars are up. With the bars hidden, each of these three sends
     * focus to the player; other values do nothing.
     */
    private void onCornerAdvFocusChanged(int direction) {
        if (direction == 1) {
            if (isBarsShown()) {
                showBarsDelay();
            } else {
                SyrerioMediaPlayer.getInstance(getContext()).requestFocus();
            }
        } else if (direction == 2) {
            if (isBarsShown()) {
                SyrerioKidsPlayerUtils.playerLogD("controlbar is visible, setfocus to controlbar");
                if (mEpisodeListView != null && mEpisodeListView.getVisibility() == View.VISIBLE) {
                    mEpisodeListView.restoreFocusToSavedChild();
                } else if (mSeekBar != null) {
                    mSeekBar.requestFocus();
                }
            } else {
                SyrerioKidsPlayerUtils.playerLogD("controlbar is not visible, setfocus to videoview");
                SyrerioMediaPlayer.getInstance(getContext()).requestFocus();
            }
        } else if (direction == 3) {
            if (isBarsShown()) {
                if (mEpisodeListView != null && mEpisodeListView.getVisibility() == View.VISIBLE) {
                    mEpisodeListView.restoreFocusToSavedChild();
                } else if (mSeekBar != null) {
                    mSeekBar.requestFocus();
                }
            } else {
                SyrerioMediaPlayer.getInstance(getContext()).requestFocus();
            }
        }
    }

    /**
     * Opens the episode list in place of the buttons, at the current episode, and logs the action;
     * does nothing if the list is already visible.
     */
    private void onEpisode() {
        if (mEpisodeListView != null && mEpisodeListView.getVisibility() != VISIBLE) {
            mControlContainer.setVisibility(View.GONE);
            SyrerioKidsPlayerUtils.playerLogD("onEpisode: mCurrentVideoIdx=" + mCurrentVideoIdx);
            mEpisodeListView.showListAtIndex(mCurrentVideoIdx);
            //statistics
            Utils.getClickTime();
            Utils.statistics("playmore", 1, 0, 0, 0,0, 0,mVideoId, 0L, mCurrentVideoIdx, 0, 0, 0);
        }
    }

    /**
     * Hands the choice of the next episode to the episode list and logs the click.
     */
    private void onNext() {
        if (mEpisodeListView != null) {
            mEpisodeListView.getNextPlayableIndex();
        }
        Utils.getClickTime();
        Utils.statistics("playnext", 1, 0, 0, 0,0, 0,mVideoId, 0L, mCurrentVideoIdx, 0, 0, 0);
    }

    /**
     * The statistics read the state after the toggle, so "play" is logged when playback is now
     * running and "pause" otherwise, with the position at the click.
     */
    private void onPlayPauseClick() {
        onPlayPause();
        boolean playing = SyrerioMediaPlayer.getInstance(getContext()).isPlaying();
        int current = SyrerioMediaPlayer.getInstance(getContext()).getCurrentPosition();
        if(playing){
            Utils.getClickTime();
            Utils.statistics("play", 1, current, 0, 0,0, 0,mVideoId, 0L, mCurrentVideoIdx, 0, 0, 0);
        } else {
            Utils.getClickTime();
            Utils.statistics("pause", 1, current, 0, 0,0, 0,mVideoId, 0L, mCurrentVideoIdx, 0, 0, 0);
        }
    }

    /**
     * Disables the next button at the end of the episode list and enables it otherwise, changing
     * it only when its state differs. If the next button holds focus, focus first moves to the
     * play button, so it never sits on a view that has just become unfocusable.
     */
    private void checkNextButtonEnabled() {
        if ((mEpisodeListView != null) && mEpisodeListView.isInEndOfList()) {
            if (mNextButton != null && mNextButton.isEnabled()) {
                if (mNextButton.hasFocus() && mPlayButton != null) {
                    mPlayButton.requestFocus();
                }
                mNextButton.setEnabled(false);
                mNextButton.setFocusable(false);
                mNextButton.setFocusableInTouchMode(false);
            }
        } else if (mNextButton != null && !mNextButton.isEnabled()) {
            mNextButton.setEnabled(true);
            mNextButton.setFocusable(true);
            mNextButton.setFocusableInTouchMode(true);
        }
    }

    /**
     * Flips mLanguageFlag between 1 and 2 with the matching button image and statistic. It then
     * clears both ads, cancelling the corner ad so that onPlayerStart resumes it, and notifies the
     * listener. A flag of neither value flips nothing but still clears the ads and notifies.
     */
    private void onLanguage() {
        int current = SyrerioMediaPlayer.getInstance(getContext()).getCurrentPosition();
        if (mLanguageFlag == 1) {
            mLanguageButton.setBackgroundResource(R.drawable.selector_syrerio_kids_player_language_en);
            mLanguageFlag = 2;
            Utils.getClickTime();
            Utils.statistics("english", 1, current, 0, 0,0, 0,mVideoId, 0L, mCurrentVideoIdx, 0, 0, 0);
        } else if (mLanguageFlag == 2) {
            mLanguageButton.setBackgroundResource(R.drawable.selector_syrerio_kids_player_language_cn);
            mLanguageFlag = 1;
            Utils.statistics("chinese", 1, current, 0, 0,0, 0,mVideoId, 0L, mCurrentVideoIdx, 0, 0, 0);
        }

        if (mPauseAdvLayout != null) {
            mPauseAdvLayout.setVisibility(View.GONE);
        }
        if (mCornerAdvLayout != null) {
            mCornerAdvLayout.cancel();
        }

        if (mOnLanguageChangeListener != null) {
            mOnLanguageChangeListener.onLanguageChanged();
        }
    }

    /**
     * playing means the player is running now: the button shows the play image and the time loop
     * stops. Otherwise it shows the pause image and the time is refreshed, which restarts the loop
     * while the control bar is visible.
     */
    private void updatePlayPauseButton(boolean playing) {
        int resId = R.drawable.selector_syrerio_kids_player_play;
        if (playing) {
            if (mViewHandler != null) {
                mViewHandler.removeMessages(VIEW_MESSAGE_UPDATE_TIME);
            }
        } else {
            resId = R.drawable.selector_syrerio_kids_player_pause;
            updatePlayTime();
        }
        if (mPlayButton != null) {
            mPlayButton.setBackgroundResource(resId);
        }
    }

    /**
     * Acts only when the loading layout, its progress image and its info text all exist. A resId
     * of zero or less hides the prompt. Showing also hides the pre-ad layout, starts the progress
     * animation after the layout becomes visible, and moves focus onto the loading layout; hiding
     * stops the animation.
     */
    private void setLoadingViewVisible(boolean visible, int resId) {
        if (mLoadingLayout != null && mLoadingProgress != null && mLoadingInfoView != null) {
            final AnimationDrawable drawable = (AnimationDrawable) mLoadingProgress.getTag();
            if (visible) {
                if (resId > 0) {
                    mLoadingInfoView.setText(resId);
                    mLoadingInfoView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingInfoView.setVisibility(View.GONE);
                }

                mLoadingLayout.setVisibility(View.VISIBLE);

                if (mPreAdvLayout != null) {
                    mPreAdvLayout.showPreAdv(false);
                }

                mLoadingContainer.setVisibility(View.VISIBLE);
                if (drawable != null) {
                    mLoadingProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            drawable.start();
                        }
                    });
                }
                mLoadingLayout.requestFocus();
            } else {
                if (drawable != null) {
                    drawable.stop();
                }

                mLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used after a pre-ad; unlike showBarsDelay, it arms no timer and does not start the time
     * loop.
     */
    private void showTitleBarOnly() {
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_BARS_TIMER);
        }
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
        }
        if (mControlbar != null) {
            mControlbar.setVisibility(View.GONE);
        }
    }

    /**
     * Central response to user activity. It shows both bars and refreshes the next button. While
     * playing, it starts the time loop unless one is already queued, so no second loop runs beside
     * it. It then re-arms the bars timer from zero.
     */
    private void showBarsDelay() {
        SyrerioKidsPlayerUtils.playerLogD("showBarsDelay...");
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_BARS_TIMER);
        }
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
        }
        if (mControlbar != null) {
            mControlbar.setVisibility(View.VISIBLE);
        }

        checkNextButtonEnabled();

        if (SyrerioMediaPlayer.getInstance(getContext()).isPlaying() &&
                mViewHandler != null && !mViewHandler.hasMessages(VIEW_MESSAGE_UPDATE_TIME)) {
            updatePlayTime();
        }

        if (mViewHandler != null) {
            mViewHandler.sendEmptyMessageDelayed(VIEW_MESSAGE_BARS_TIMER, DELAY_TIME_BARS);
        }
    }

    /**
     * Restarts the bars timer without touching visibility; the seek bar listener calls it on every
     * user change, so a long drag keeps the bars up.
     */
    private void delayBarsHidenTime() {
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_BARS_TIMER);
        }
        if (mViewHandler != null) {
            mViewHandler.sendEmptyMessageDelayed(VIEW_MESSAGE_BARS_TIMER, DELAY_TIME_BARS);
        }
    }

    /**
     * The bars count as shown only when both the title and the control bar are visible, which is
     * false after showTitleBarOnly.
     */
    private boolean isBarsShown() {
        return ((mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) &&
                (mControlbar != null && mControlbar.getVisibility() == View.VISIBLE));
    }

    private void hideBarsWhilePreAdv() {
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_UPDATE_TIME);
        }
        if (mTitleView != null) {
            mTitleView.setVisibility(View.GONE);
        }
        if (mControlbar != null) {
            mControlbar.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the bars timer fires and from setBarsViewVisible(false); the time loop always
     * stops. The bars hide only while playing with the episode list closed, and focus then moves
     * to the corner ad or the player, off the hidden buttons. Otherwise the bars stay, and since
     * the timer is not re-armed, they remain until the next key press.
     */
    private void hideBarsIfPlaying() {
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_UPDATE_TIME);
        }
        if (SyrerioMediaPlayer.getInstance(getContext()).isPlaying() &&
                mEpisodeListView != null && mEpisodeListView.getVisibility() != View.VISIBLE) {
            if (mTitleView != null) {
                mTitleView.setVisibility(View.GONE);
            }
            if (mControlbar != null) {
                mControlbar.setVisibility(View.GONE);
            }
            if (mCornerAdvLayout != null && mCornerAdvLayout.isShown()) {
                mCornerAdvLayout.requestFocusToChildView();
            } else {
                SyrerioMediaPlayer.getInstance(getContext()).requestFocus();
            }

        } else {
            checkNextButtonEnabled();
        }
    }

    /**
     * Replaces the elapsed part of the time text with zeros in the same format, keeping the
     * duration. "01:02:03 / 01:30:00" has " / " at index 8, more than 5, so it becomes "00:00:00 /
     * 01:30:00"; "12:34 / 45:00" has it at 5 and becomes "00:00 / 45:00". The seek bar goes back
     * to 0.
     */
    private void resetTimeAndSeekbar() {
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_UPDATE_TIME);
        }
        if (mTimeView != null) {
            String strTime = mTimeView.getText().toString();
            if (!TextUtils.isEmpty(strTime)) {
                int index = strTime.indexOf(" / ");
                String strReplace = index > 5 ? "00:00:00" : "00:00";
                String strText = strReplace + strTime.substring(index);
                if (!TextUtils.isEmpty(strText)) {
                    mTimeView.setText(strText);
                }
            }
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
    }

    /**
     * Applies one user seek step. The direction picks the forward or backward thumb and the
     * statistic, and the player seeks to the seek bar value. seekPlayTime then shows that target
     * and stops the loop, so the old position does not overwrite it.
     */
    private void onSeekBar(boolean forward, int seekTo) {
        int resId = R.drawable.selector_player_forword;
        if (forward) {
            Utils.getClickTime();
            Utils.statistics("fastforward", 1, 0, 0, seekTo,0, 0,mVideoId, 0L, mCurrentVideoIdx, mSeekBarProgress, 0, 0);
        } else {
            resId = R.drawable.selector_player_backward;
            Utils.getClickTime();
            Utils.statistics("fastback", 1, 0, 0, seekTo,0, 0,mVideoId, 0L, mCurrentVideoIdx, mSeekBarProgress, 0, 0);
        }
        setSeekBarThumb(resId);
        SyrerioKidsPlayerUtils.playerLogD("onSeekBar: seekTo=" + seekTo);

        SyrerioMediaPlayer.getInstance(getContext()).seekToPosition(seekTo);

        seekPlayTime(seekTo);
    }

    /**
     * Finishes a user seek, and does nothing when none is active. The normal thumb returns, and if
     * playing, the time loop restarts one second later unless one is queued. The statistics timer
     * resumes unless it was already paused when the seek began.
     */
    private void resetSeekBarThumb() {
        if (mIsSeekBarProgressFromUser) {
            mIsSeekBarProgressFromUser = false;

            setSeekBarThumb(R.drawable.selector_thumb_voice);

            if (SyrerioMediaPlayer.getInstance(getContext()).isPlaying()) {
                SyrerioKidsPlayerUtils.playerLogD("resetSeekBarThumb: playing!!!");
                if (mViewHandler != null && !mViewHandler.hasMessages(VIEW_MESSAGE_UPDATE_TIME)) {
                    mViewHandler.sendEmptyMessageDelayed(VIEW_MESSAGE_UPDATE_TIME, DELAY_TIME_UPDATE);
                }
            }
            if (mCornerAdvLayout != null) {
                if (mCornerAlreadyPaused) {
                    mCornerAlreadyPaused = false;
                } else {
                    SyrerioPlayerStatistics.getInstance(getContext()).pausePlayTimer(false);
                }
            }
        }
    }

    /**
     * setThumb recomputes the thumb offset from the new drawable, so the scaled offset from
     * initPlayerLayout is read first and put back.
     */
    private void setSeekBarThumb(int resId) {
        if (mSeekBar != null) {
            Drawable thumb = getContext().getResources().getDrawable(resId);
            if (thumb != null) {
                int thumbOffset = mSeekBar.getThumbOffset();
                mSeekBar.setThumb(thumb);
                mSeekBar.setThumbOffset(thumbOffset);
            }
        }
    }

    /**
     * Shows the seek target instead of the player position. The hour field appears when the
     * duration is at least 3600000 ms, so both halves of the text share one format.
     */
    private void seekPlayTime(int progress) {
        if (mViewHandler != null) {
            mViewHandler.removeMessages(VIEW_MESSAGE_UPDATE_TIME);
        }

        int duration = SyrerioMediaPlayer.getInstance(getContext()).getDuration();
        String strDuration = formatTime(duration);
        String strCurrent = formatTime(progress, (duration >= 60 * 60 * 1000));
        String strTime = strCurrent + " / " + strDuration;
        if (mTimeView != null) {
            mTimeView.setText(strTime);
        }
    }

    /**
     * Refreshes the time and seek bar, then queues itself again after one second, forming the loop
     * that runs while the control bar stays visible. Once the bar is hidden, the next message does
     * nothing and the loop ends until something calls this again.
     */
    private void updatePlayTime() {
        if (mControlbar != null && mControlbar.getVisibility() == View.VISIBLE) {
            String strTime = getFormattedTime();
            SyrerioKidsPlayerUtils.playerLogD("updatePlayTime: " + strTime);
            if (mTimeView != null) {
                mTimeView.setText(strTime);
            }
            if (mViewHandler != null) {
                mViewHandler.sendEmptyMessageDelayed(VIEW_MESSAGE_UPDATE_TIME, DELAY_TIME_UPDATE);
            }
        }
    }

    /**
     * Also syncs the seek bar to the player: its max becomes the duration in milliseconds and its
     * progress the position. These programmatic changes reach onProgressChanged with fromUser
     * false and are ignored there.
     */
    private String getFormattedTime() {
        int duration = SyrerioMediaPlayer.getInstance(getContext()).getDuration();
        String strDuration = formatTime(duration);

        int current = SyrerioMediaPlayer.getInstance(getContext()).getCurrentPosition();

        if (mSeekBar != null) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(current);
        }

        String strCurrent = formatTime(current, (duration >= 60 * 60 * 1000));

        return (strCurrent + " / " + strDuration);
    }

    private String formatTime(int milisecond) {
        return formatTime(milisecond, false);
    }

    /**
     * Splits milliseconds into fields: 3725000 gives 3725 s, 62 min and 1 h, so the minutes wrap
     * to 2 and the result is "01:02:05". 125000 gives "02:05", or "00:02:05" when hasHour is set.
     */
    private String formatTime(int milisecond, boolean hasHour) {
        int second = milisecond / 1000;
        int minute = second / 60;
        int hour = minute / 60;
        if (hour > 0) {
            minute = minute % 60;
        }
        second = second % 60;
        String strTime;
        // to ensure the displayed time as the same format in one player.
        if (hasHour) {
            strTime = String.format("%02d:%02d:%02d", hour, minute, second);
        } else if (hour > 0) {
            strTime = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            strTime = String.format("%02d:%02d", minute, second);
        }

        return strTime;
    }

    /**
     * Forwards the corner ad's focus events to onCornerAdvFocusChanged; registered when
     * setPreAdvListener creates the corner layout.
     */
    private CornerAdvLayout.OnCornerAdvFocusChangeListener mOnCornerAdvFocusChangeListener =
            new CornerAdvLayout.OnCornerAdvFocusChangeListener() {
                @Override
                public void onFocusChange(int direction) {
                    onCornerAdvFocusChanged(direction);
                }
            };

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view, and both messages run there. Removing a message code cancels the matching
     * timer or loop.
     */
    private Handler mViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VIEW_MESSAGE_BARS_TIMER:
                    hideBarsIfPlaying();
                    break;
                case VIEW_MESSAGE_UPDATE_TIME:
                    updatePlayTime();
                    break;
            }
        }
    };

    /**
     * Dispatches on the view id; ids other than the four buttons are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.syrerio_kids_player_play_pause_id:
                    onPlayPauseClick();
                    break;
                case R.id.syrerio_kids_player_episode_id:
                    onEpisode();
                    break;
                case R.id.syrerio_kids_player_next_id:
                    onNext();
                    break;
                case R.id.syrerio_kids_player_language_id:
                    onLanguage();
                    break;
            }
        }
    };

    /**
     * Returns false so the seek bar still moves on the key. When a left or right key is released
     * during a user seek, the reached progress becomes the new direction baseline and the seek
     * ends, restoring the thumb and the timers.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int viewId = v.getId();
            int action = event.getAction();

            if (viewId == R.id.syrerio_kids_player_seekbar_id) {
                if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) &&
                        (action == KeyEvent.ACTION_UP) && mIsSeekBarProgressFromUser) {
                    mSeekBarProgress = mSeekBar.getProgress();
                    resetSeekBarThumb();
                }
            }
            return false;
        }
    };

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SyrerioKidsPlayerUtils.playerLogD("onProgressChanged: progress=" + progress + ", mSeekBarProgress=" + mSeekBarProgress + ", fromUser=" + fromUser);
            if (fromUser) {
                delayBarsHidenTime();

                if (mSeekBarProgress == 0) {
                    mSeekBarProgress = SyrerioMediaPlayer.getInstance(getContext()).getCurrentPosition();
                    SyrerioKidsPlayerUtils.playerLogD("onProgressChanged: set mSeekBarProgress to current position, mSeekBarProgress=" + mSeekBarProgress);
                }

                if (!mIsSeekBarProgressFromUser) {
                    mIsSeekBarProgressFromUser = true;
                    if (mCornerAdvLayout != null) {
                        SyrerioKidsPlayerUtils.playerLogD("onProgressChanged: mCornerAlreadyPaused=" + mCornerAlreadyPaused);
                        mCornerAlreadyPaused =
                                SyrerioPlayerStatistics.getInstance(getContext()).isPlayTimerPaused();
                        SyrerioPlayerStatistics.getInstance(getContext()).pausePlayTimer(true);
                    }
                }

                onSeekBar(progress > mSeekBarProgress, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            SyrerioKidsPlayerUtils.playerLogD("onStartTrackingTouch...");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SyrerioKidsPlayerUtils.playerLogD("onStopTrackingTouch...");
        }
    };
}
