/*
 * Plays one episode of a kids' video in a full-screen player and coordinates the pre-roll advert,
 * the episode list, payment and exit dialogs around it. Video parameters come from the launching
 * intent. SyrerioKidsPlaybackMonitor fetches the movie data asynchronously and posts it back to
 * mHandler. onVideoParams then starts the shared SyrerioMediaPlayer singleton at a resume
 * position. Callbacks from the player, the player view, the adverts and the dialogs all funnel
 * into private methods that share a set of boolean flags, each set before a dialog opens and
 * consumed when its result arrives. A connectivity receiver, registered only between onResume and
 * onPause, defers initialisation while offline and re-queries or resumes playback when the network
 * returns.
 */
package com.syrerio.tv.kids.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.lekanadv.widgets.PreAdvLayout;
import com.syrerio.tv.kids.lekanadv.widgets.PreAdvView;
import com.syrerio.tv.kids.media.SyrerioKidsPlayerUtils;
import com.syrerio.tv.kids.media.SyrerioMediaPlayer;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.media.listener.ISyrerioMediaPlayer;
import com.syrerio.tv.kids.media.stat.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.media.widget.SyrerioKidsTVPlayerView;
import com.syrerio.tv.kids.media.widget.SyrerioPlayerEpisodeListView;
import com.syrerio.tv.kids.media.widget.SyrerioPlayerExitDialog;
import com.syrerio.tv.kids.net.SyrerioKidsPlaybackMonitor;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;

import java.util.List;

/**
 * Overrides the base activity's advert, web view, payment and pause hooks so that each one also
 * reaches mPlayerView, when that view exists.
 */
public class SyrerioKidsTVPlayerActivity extends SyrerioBaseActivity{

    private static final String TAG = "SyrerioKidsTVPlayerActivity";

    /**
     * Handler message codes for the movie-data and recommend-list replies; they must stay distinct
     * from 0 and 1001, which the same handler treats as payment results.
     */
    private static final int MSG_QUERY_VIDEO_FILE = 1;
    private static final int MSG_GET_RECOMMEND_LIST = 2;

    private SyrerioKidsTVPlayerView mPlayerView = null;
    private SyrerioPlayerExitDialog mExitDialog = null;

    private SyrerioVideoParams mVideoParams = null;
    private MovieData mMovieData = null;
    private List<KidsMovieInfo> mRecommendList = null;

    /**
     * queryFlag of the last accepted movie data, written only in onVideoParams.
     */
    private String mStatFlag = "";

    private long mVideoId = 0;
    private long mUserIdBackUp = 0;

    /**
     * Snapshot of Globals.syrerioUserType, refreshed in initSyrerioKidsTVPlayerActivity and
     * hasUserInfoChanged, so the initial 3 is replaced before any comparison.
     */
    private int mUserTypeBackUp = 3;
    private int mCurrentVideoIdx = 0;
    /**
     * Episode index waiting on a successful payment; 0 means no episode is pending, and
     * onUserPayResult resets it to 0 after every result.
     */
    private int mVidxAfterPaySuccess = 0;

    /**
     * Player position captured in onPause when the activity is not finishing; onUserPayResult
     * resets it to 0.
     */
    private int mPlayTimeBeforActivityPaused = 0;
    /**
     * Position in milliseconds saved by onPaymentExit before re-querying, and consumed once by
     * onVideoParams when mSeekToCurrentPositionAfterPayment is set.
     */
    private int mSeekToCurrentPosition = 0;

    /**
     * mSeekToLastPosition makes the next onVideoParams start at the server's saved progress. The
     * two ForExitJudging flags record whether the player or the pre-roll was paused by the back
     * key. The payment flags tell onUserPayResult what the payment dialog was opened for.
     */
    private boolean mSeekToLastPosition = false;
    private boolean mPausePlayerForExitJudging = false;
    private boolean mPausePreAdvForExitJudging = false;
    private boolean mPausePlayerForPaymentRequired = false;
    private boolean mAutoPlayNextAfterComplete = false;
    private boolean mRequestPaymentForSkipPreAdv = false;
    private boolean mSeekToCurrentPositionAfterPayment = false;
    private boolean mNetworkAvailable = false;
    private boolean mIsActivityInit = false;

    /**
     * Created while the activity's fields are initialised, so it is bound to that thread's looper,
     * and movie data, recommend lists and payment results are all handled there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY_VIDEO_FILE:
                    // msg.obj may be null; onVideoParams ignores null data.
                    onVideoParams((MovieData)msg.obj);
                    break;

                case MSG_GET_RECOMMEND_LIST:
                    // arg1 of 0 marks a successful request; any other value only logs a warning.
                    if (msg.arg1 == 0) {
                        onRecommendList((KidsColumnInfo)msg.obj);
                    } else {
                        Log.w(TAG, "get recommend list error...");
                    }
                    break;

                // user has paid
                case 0:
                    onUserPayResult(true);
                    break;

                // user has not paid
                case 1001:
                    onUserPayResult(false);
                    break;

            }
        }

    };

    /**
     * Calls onNetworkChanged only on a transition. For example, two broadcasts that both report an
     * available network while mNetworkAvailable is already true cause no call.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                SyrerioKidsPlayerUtils.playerLogD("Network Connection Changed");
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    if (!mNetworkAvailable) {
                        mNetworkAvailable = true;
                        onNetworkChanged();
                    }
                } else {
                    if (mNetworkAvailable) {
                        mNetworkAvailable = false;
                        onNetworkChanged();
                    }
                }
            }
        }

    };

    private SyrerioPlayerEpisodeListView.OnEpisodeListItemClickListener mOnEpisodeListItemClickListener = new SyrerioPlayerEpisodeListView.OnEpisodeListItemClickListener() {

        @Override
        public void onItem(int vidx, boolean playable) {
            onEpisodeItemSelected(vidx, playable);
        }

    };

    private SyrerioKidsTVPlayerView.OnLanguageChangeListener mOnLanguageChangeListener = new SyrerioKidsTVPlayerView.OnLanguageChangeListener() {

        @Override
        public void onLanguageChanged() {
            onLanguageFlagChanged();
        }

    };

    /**
     * Undoes whichever pause onBackPressed made, or closes the player after the exit dialog.
     */
    private SyrerioPlayerExitDialog.OnPlayerExitDialogListener mOnPlayerExitDialogListener = new SyrerioPlayerExitDialog.OnPlayerExitDialogListener() {

        @Override
        public void onCanceled() {
            if (mPausePlayerForExitJudging) {
                mPausePlayerForExitJudging = false;
                if (mPlayerView != null) {
                    mPlayerView.setBarsViewVisible(true);
                    // Uses the same onPlayPause and resumeCornerAdv pair that onPaymentExit and
                    // onUserPayResult use to resume after a pause.
                    mPlayerView.onPlayPause();
                    SyrerioKidsPlayerUtils.playerLogD("OnPlayerExitDialogListener: onCanceled");
                    mPlayerView.resumeCornerAdv();
                }
            }
            if (mPausePreAdvForExitJudging) {
                mPausePreAdvForExitJudging = false;
                if (mPlayerView != null) {
                    mPlayerView.resumePreAdv();
                }
            }
            if (mExitDialog != null) {
                mExitDialog.dismiss();
                // Cleared so onRecommendList and later showExitDialog calls don't touch a
                // dismissed dialog.
                mExitDialog = null;
            }
        }

        @Override
        public void onExit(long vid) {
            if (mExitDialog != null) {
                mExitDialog.dismiss();
                mExitDialog = null;
            }
            // exitPlayer finishes the activity and may open a details page.
            exitPlayer(vid);
        }

    };

    private ISyrerioMediaPlayer mSyrerioMediaPlayerListener = new ISyrerioMediaPlayer() {

        @Override
        public void onBuffering(boolean buffer) {
            if (mPlayerView != null) {
                mPlayerView.showBuffering(buffer);
            }
        }

        @Override
        public void onComplete() {
            if (mPlayerView != null) {
                // The flag marks the next episode choice as coming from completion rather than a
                // click, so onEpisodeItemSelected stops the player instead of pausing it, and
                // onUserPayResult shows the bars instead of resuming. queryVideoParmsWidthIndex
                // and onUserPayResult clear it.
                mAutoPlayNextAfterComplete = true;
                mPlayerView.getNextPlayableIndex();
            }
        }

        @Override
        public void onError(String errorInfo) {
            SyrerioKidsPlayerUtils.playerLogD(errorInfo);
        }

        @Override
        public void onPause() {
            if (mPlayerView != null) {
                mPlayerView.setBarsViewVisible(true);
                mPlayerView.pausePlayerWithAdv();
            }
            SyrerioMediaPlayer.getInstance(SyrerioKidsTVPlayerActivity.this).blockFocus();
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onSeek(int position) {
        }

        @Override
        public void onFullScreenSeek(boolean next) {
            if (mPlayerView != null) {
                mPlayerView.quickSeek(next);
            }
        }

        @Override
        public void onFullScreenSeekEnd(boolean next) {
            if (mPlayerView != null) {
                mPlayerView.hideQuickTimeView(next);
            }
        }

        @Override
        public void onStart() {
            if (mPlayerView != null) {
                mPlayerView.onPlayerStart();
                // media player started
                SyrerioKidsPlayerUtils.setPlayerStatusFlag(4);
                // hasUserInfoChanged also refreshes the user snapshots, so a change in user type
                // is reported on only one start.
                mPlayerView.updateEpisodeList(mVideoId, hasUserInfoChanged());
            }
        }

        @Override
        public void quitFullScreen() {
            if (mPlayerView != null) {
                mPlayerView.setBarsViewVisible(true);
            }
            SyrerioMediaPlayer.getInstance(SyrerioKidsTVPlayerActivity.this).blockFocus();
        }

        @Override
        public void onFocusChanged(int dir) {
            if (mPlayerView != null) {
                mPlayerView.requestFocusToChildView(dir);
            }
        }

        @Override
        public void onTimerOut() {
            // A start timeout only reports an error, and only when the loading view is still
            // visible.
            checkIfPlayerStartAlready();
        }

        @Override
        public boolean isCornerAdvShown() {
            return mPlayerView != null ? mPlayerView.isCornerAdvShown() : false;
        }

    };

    private PreAdvView.OnPreAdvListener mOnPreAdvListener = new PreAdvView.OnPreAdvListener() {

        @Override
        public void onStart() {
            SyrerioKidsPlayerUtils.playerLogD("PreAdv Start!!!");
            onPreAdvStart();
        }

        @Override
        public void onCompletion() {
            onPreAdvCompletion();
        }

    };
    private PreAdvLayout.OnPreAdvSkipListener mOnPreAdvSkipListener = new PreAdvLayout.OnPreAdvSkipListener() {

        @Override
        public void onSkip() {
            onSkipPreAdv();
        }

    };

    @Override
    public void finish() {
        super.finish();
        SyrerioKidsPlayerUtils.playerLogD("finish...");
    }

    /**
     * Records a statistic, then pauses either the running pre-roll or the playing video and flags
     * which one, so the exit dialog's cancel path resumes the same thing.
     */
    @Override
    public void onBackPressed() {
        Utils.getClickTime();
        Utils.statistics("return", 1, SyrerioMediaPlayer.getInstance(this).getCurrentPosition(), 0, 0, 0, 0,
                mVideoId, 0L, mCurrentVideoIdx, 0, 0, 0);
        // A true result from pausePreAdvForBreak is taken to mean a pre-roll was paused, and the
        // video player is then left alone.
        if (mPlayerView != null && mPlayerView.pausePreAdvForBreak()) {
            mPausePreAdvForExitJudging = true;
        } else {
            if (SyrerioMediaPlayer.getInstance(this).isPlaying()) {
                if (mPlayerView != null) {
                    mPlayerView.pausePlayer();
                }
                mPausePlayerForExitJudging = true;
            }
        }
        // Offline, the exit dialog and its recommend-list request are skipped and the default back
        // behaviour runs at once.
        if (mNetworkAvailable) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syrerio_kids_tv_player);
        mNetworkAvailable = Utils.isNetworkConnected(this);
        if (mNetworkAvailable) {
            // While offline, initialisation is deferred; onNetworkChanged runs it on the first
            // available-network broadcast, because mIsActivityInit is still false.
            initSyrerioKidsTVPlayerActivity();
        } else {
            showNetworkErrorToast();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so connectivity changes are handled only
        // while the activity is resumed.
        registerBrocastReceiver(true);
        SyrerioKidsPlayerUtils.playerLogD("onResume...");
        Utils.statistics("playpage", 2, 0, 0, 0, 0, 0, mVideoId, 0L, mCurrentVideoIdx, 0, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        registerBrocastReceiver(false);
        SyrerioKidsPlayerUtils.playerLogD("onPause...");
        // A pause that is not a finish keeps the player and remembers its position. A finishing
        // pause releases the shared player singleton and recycles the view, and nulls mPlayerView
        // so later callbacks skip it.
        if (!isFinishing()) {
            mPlayTimeBeforActivityPaused = SyrerioMediaPlayer.getInstance(this).getCurrentPosition();
            SyrerioKidsPlayerUtils.playerLogD("onPause: mPlayTimeBeforActivityPaused=" + mPlayTimeBeforActivityPaused);
        } else {
            SyrerioMediaPlayer.closeSyrerioMediaPlayer();
            if (mPlayerView != null) {
                mPlayerView.recycleView();
                mPlayerView = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SyrerioKidsPlayerUtils.playerLogD("onDestroy...");
    }

    @Override
    protected void showAdPlayList(boolean isShown, long vid) {
        super.showAdPlayList(isShown, vid);
        if (mPlayerView != null) {
            mPlayerView.showAdPlayList(isShown, vid);
        }
    }

    @Override
    protected void showWebView(int type, String url, boolean fullScreen) {
        super.showWebView(type, url, fullScreen);
        if (mPlayerView != null) {
            mPlayerView.showAdvWebView(type, url, fullScreen);
        }
    }

    @Override
    protected void finishSelfToStartDetails() {
        super.finishSelfToStartDetails();
        finish();
    }

    /**
     * Four cases. After a payment with the pre-roll paused by a redirect, the data is re-queried
     * under the new user and the pre-roll resumes. After a payment during the video, the position
     * is saved, the player is stopped and the data is re-queried. Without a payment, the pre-roll
     * or the video simply resumes.
     */
    @Override
    protected void onPaymentExit(boolean needUpdateData) {
        super.onPaymentExit(needUpdateData);
        if (mPlayerView != null) {
            if (needUpdateData) {
                if (mPlayerView.isPreAdvPausedByRedirected()) {
                    requeryVideoParamsAfterUserPaidFromPreAdvImage();
                    mPlayerView.playPreAdv();
                } else {
                    mSeekToCurrentPositionAfterPayment = true;
                    // For example, a player at 125000 ms stores 125000 here, and onVideoParams
                    // restarts the new URL there.
                    mSeekToCurrentPosition = SyrerioMediaPlayer.getInstance(this).getCurrentPosition();
                    SyrerioKidsPlayerUtils.playerLogD("onPaymentExit: mSeekToCurrentPosition=" + mSeekToCurrentPosition);
                    mPlayerView.stopPlayer();
                    requeryVideoParamsAfterUserPaidFromPreAdvImage();
                    // true forces the episode list to refresh, since paid status may change which
                    // episodes are playable.
                    mPlayerView.updateEpisodeList(mVideoId, true);
                }
            } else {
                if (mPlayerView.isPreAdvPausedByRedirected()) {
                    mPlayerView.playPreAdv();
                } else {
                    mPlayerView.onPlayPause();
                    mPlayerView.resumeCornerAdv();
                }
            }
        }
    }

    @Override
    protected void pausePlayerIfPlaying() {
        super.pausePlayerIfPlaying();
        if (mPlayerView != null) {
            mPlayerView.pausePlayer();
        }
    }

    /**
     * Reads parameters from the serializable "videoInfo" extra. If it is absent, the fields are
     * built from individual extras, which must then carry movieIdx and userId as decimal strings
     * because they are parsed. It then shows the pre-roll loading state and starts the movie-data
     * query.
     */
    private void queryVideoParamsFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Set so that the first playback starts from the progress returned with the movie
            // data.
            mSeekToLastPosition = true;
            mVideoParams = (SyrerioVideoParams)intent.getSerializableExtra("videoInfo");
            if (mVideoParams == null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    mVideoParams = new SyrerioVideoParams();
                    mVideoParams.movieId = bundle.getLong("movieId", 0L);
                    mVideoParams.movieType = bundle.getString("movieType");
                    mVideoParams.movieIdx = Integer.valueOf(bundle.getString("movieIdx"));
                    mVideoParams.movieAudio = bundle.getString("movieAudio");
                    mVideoParams.userId = Long.valueOf(bundle.getString("userId"));
                    mVideoParams.uuid = bundle.getString("uuid");
                    mVideoParams.fromHistroyPage = bundle.getInt("FromHistroyPage", 0);
                } else {
                    SyrerioKidsPlayerUtils.playerLogE("No params pass to player!");
                }
            }
            if (mVideoParams != null) {
                mVideoId = mVideoParams.movieId;
                // Publishes the current movie id in Globals for other code.
                Globals.movieId = mVideoId;
                mCurrentVideoIdx = mVideoParams.movieIdx;
                mPlayerView.setLoadingWithPreAdv(mVideoId, mCurrentVideoIdx);
                // start querying movie data
                SyrerioKidsPlayerUtils.setPlayerStatusFlag(0);
                SyrerioKidsPlaybackMonitor.getInstance().startGetMovieData(this, mVideoParams, mPlayerView.getLanguageFlag(), mHandler, MSG_QUERY_VIDEO_FILE);
            }
        }
    }

    /**
     * Same parameter parsing and query as queryVideoParamsFromIntent, but shows the plain loading
     * view instead of the pre-roll loading state; onNetworkChanged uses it when the view cannot
     * resume on its own.
     */
    private void reinitParamsForSomeReasons() {
        Intent intent = getIntent();
        if (intent != null) {
            mSeekToLastPosition = true;
            mVideoParams = (SyrerioVideoParams)intent.getSerializableExtra("videoInfo");
            if (mVideoParams == null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    mVideoParams = new SyrerioVideoParams();
                    mVideoParams.movieId = bundle.getLong("movieId", 0L);
                    mVideoParams.movieType = bundle.getString("movieType");
                    mVideoParams.movieIdx = Integer.valueOf(bundle.getString("movieIdx"));
                    mVideoParams.movieAudio = bundle.getString("movieAudio");
                    mVideoParams.userId = Long.valueOf(bundle.getString("userId"));
                    mVideoParams.uuid = bundle.getString("uuid");
                    mVideoParams.fromHistroyPage = bundle.getInt("FromHistroyPage", 0);
                } else {
                    SyrerioKidsPlayerUtils.playerLogE("No params pass to player!");
                }
            }
            if (mVideoParams != null) {
                mVideoId = mVideoParams.movieId;
                Globals.movieId = mVideoId;
                mCurrentVideoIdx = mVideoParams.movieIdx;
                mPlayerView.setLoadingViewVisible(true);
                SyrerioKidsPlayerUtils.setPlayerStatusFlag(0);
                SyrerioKidsPlaybackMonitor.getInstance().startGetMovieData(this, mVideoParams, mPlayerView.getLanguageFlag(), mHandler, MSG_QUERY_VIDEO_FILE);
            }
        }
    }

    /**
     * Re-queries movie data for episode idx under the current Globals.syreRioUserId, so a fresh
     * payment is seen by the server. If mVideoParams is null it is still passed on as null.
     */
    private void queryVideoParmsWidthIndex(int idx) {
        mAutoPlayNextAfterComplete = false;
        if (mVideoParams != null) {
            mVideoParams.movieIdx = idx;
            mCurrentVideoIdx = mVideoParams.movieIdx;
            mVideoParams.userId = Globals.syreRioUserId;
        }
        SyrerioKidsPlayerUtils.setPlayerStatusFlag(0);
        SyrerioKidsPlaybackMonitor.getInstance().startGetMovieData(this, mVideoParams, mPlayerView.getLanguageFlag(), mHandler, MSG_QUERY_VIDEO_FILE);
    }

    /**
     * Re-queries the current episode with the refreshed user id and without changing the index.
     */
    private void requeryVideoParamsAfterUserPaidFromPreAdvImage() {
        if (mVideoParams != null) {
            mVideoParams.userId = Globals.syreRioUserId;
        }
        SyrerioKidsPlayerUtils.setPlayerStatusFlag(0);
        SyrerioKidsPlaybackMonitor.getInstance().startGetMovieData(this, mVideoParams, mPlayerView.getLanguageFlag(), mHandler, MSG_QUERY_VIDEO_FILE);
    }

    /**
     * Data without a video URL is ignored, and nothing starts.
     */
    private void onVideoParams(MovieData data) {
        // finished querying movie data
        SyrerioKidsPlayerUtils.setPlayerStatusFlag(1);
        if (data != null && !TextUtils.isEmpty(data.videoUrl)) {
            mMovieData = data;
            mStatFlag = data.queryFlag;
            SyrerioPlayerStatistics.getInstance(this).setUpdatedVideoInfo(data.videoId, data.videoIdx, data.videoUrl, data.queryFlag);
            if (mPlayerView != null) {
                mPlayerView.setVideoInfo(data.videoName, data.videoId, data.videoIdx, data.mutiaudio);
            }
            if (SyrerioMediaPlayer.getInstance(this).isPlayerViewReady()) {
                int time = 0;
                // The saved progress arrives in seconds and the player takes milliseconds; for
                // example, spent 95 starts playback at 95000. Each flag is consumed once, so later
                // episodes start at 0.
                if (mSeekToLastPosition) {
                    time = data.spent * 1000;
                    mSeekToLastPosition = false;
                } else if (mSeekToCurrentPositionAfterPayment) {
                    time = mSeekToCurrentPosition;
                    mSeekToCurrentPositionAfterPayment = false;
                }
                SyrerioMediaPlayer.getInstance(this).startToPlayVideo(data.videoUrl, time);
            } else {
                Log.e(TAG, "onVideoParams: invalid url, vid=" + data.videoId + ", idx=" + data.videoIdx);
            }
        }
    }

    /**
     * Switches the audio track by rebuilding the URL from videoPath, a language segment and
     * mv_high, then restarting at the position captured before the stop.
     */
    private void onLanguageFlagChanged() {
        if (mPlayerView != null) {
            int languageFlag = mPlayerView.getLanguageFlag();
            int currentPosition = SyrerioMediaPlayer.getInstance(this).getCurrentPosition();
            SyrerioMediaPlayer.getInstance(this).stopMediaPlayer();
            mPlayerView.setLoadingViewVisible(true);
            if (mMovieData != null) {
                String audioFlag = "cn/video.ssm/";
                // English audio
                if (languageFlag == 2) {
                    audioFlag = "en/video.ssm/";
                }
                mMovieData.videoUrl = mMovieData.videoPath + audioFlag + mMovieData.mv_high;
                SyrerioMediaPlayer.getInstance(this).startToPlayVideo(mMovieData.videoUrl, currentPosition);
            }
        }
    }

    /**
     * Index 0 is treated as no further episode: every advert and the player are stopped and the
     * all-complete state is shown. A playable index is queried directly. Any other index is
     * remembered for after payment while the payment dialog opens.
     */
    private void onEpisodeItemSelected(int vidx, boolean playable) {
        if (vidx == 0) {
            mPlayerView.stopCornerAdv();
            mPlayerView.stopPauseAdv();
            SyrerioMediaPlayer.getInstance(this).stopMediaPlayer();
            mPlayerView.setLoadingAllComplete();
        } else {
            if (playable) {
                mPlayerView.stopCornerAdv();
                mPlayerView.stopPauseAdv();
                SyrerioMediaPlayer.getInstance(this).stopMediaPlayer();
                mPlayerView.setLoadingWithPreAdv(mVideoId, vidx);
                queryVideoParmsWidthIndex(vidx);
            } else {
                mVidxAfterPaySuccess = vidx;
                // After completion, the player is stopped; during a user click, it is paused only
                // if playing, and mPausePlayerForPaymentRequired lets onUserPayResult resume it if
                // the user does not pay.
                if (mAutoPlayNextAfterComplete) {
                    if (mPlayerView != null) {
                        mPlayerView.stopPlayer();
                    }
                } else {
                    if (SyrerioMediaPlayer.getInstance(this).isPlaying()) {
                        mPausePlayerForPaymentRequired = true;
                        if (mPlayerView != null) {
                            mPlayerView.pausePlayer();
                        }
                    }
                }
                showPaymentDialog();
            }
        }
    }

    /**
     * Replaces any open exit dialog. The recommend list is fetched once and cached in
     * mRecommendList; if it arrives later, onRecommendList pushes it into the dialog that is still
     * showing.
     */
    private void showExitDialog() {
        if (mExitDialog != null) {
            mExitDialog.dismiss();
        }
        mExitDialog = new SyrerioPlayerExitDialog(SyrerioKidsTVPlayerActivity.this);
        mExitDialog.setVideoInfo(mVideoId, mCurrentVideoIdx, SyrerioMediaPlayer.getInstance(this).getCurrentPosition());
        mExitDialog.setOnPlayerExitDialogListener(mOnPlayerExitDialogListener);
        mExitDialog.show();
        if (mRecommendList != null) {
            mExitDialog.setRecommendList(mRecommendList);
        } else {
            getRecommendList();
        }
    }

    private void showPaymentDialog() {
        // The dialog reports through mHandler with 0 for paid and 1001 for not paid.
        mPayDialog = new DialogUserPay(SyrerioKidsTVPlayerActivity.this, mHandler, "playpage");
    }

    /**
     * The outcome depends on why the dialog opened. A skip-advert payment stops the pre-roll and
     * re-queries the current episode, or replays the pre-roll if unpaid. An episode payment stops
     * the player and loads the pending episode when its index is above 0; if unpaid, a paused
     * video resumes or the bars are shown after completion.
     */
    private void onUserPayResult(boolean hasPaid) {
        SyrerioKidsPlayerUtils.playerLogD("onUserPayResult: hasPay=" + hasPaid + ", mAutoPlayNextAfterComplete=" + mAutoPlayNextAfterComplete +
                ", mPausePlayerForPaymentRequired=" + mPausePlayerForPaymentRequired);
        if (hasPaid) {
            if (mRequestPaymentForSkipPreAdv) {
                if (mPlayerView != null) {
                    mPlayerView.stopPreAdvPlayback();
                    mPlayerView.setLoadingViewVisible(true);
                }
                queryVideoParmsWidthIndex(mCurrentVideoIdx);
            } else {
                SyrerioMediaPlayer.getInstance(this).stopMediaPlayer();
                if (mVidxAfterPaySuccess > 0) {
                    mPlayerView.setLoadingWithPreAdv(mVideoId, mVidxAfterPaySuccess);
                    mPlayerView.updateEpisodeList(mVideoId, true);
                    queryVideoParmsWidthIndex(mVidxAfterPaySuccess);
                }
            }
        } else {
            if (mRequestPaymentForSkipPreAdv) {
                if (mPlayerView != null) {
                    mPlayerView.playPreAdv();
                }
            } else {
                if (!mAutoPlayNextAfterComplete) {
                    if (mPausePlayerForPaymentRequired && mPlayerView != null) {
                        mPlayerView.onPlayPause();
                        mPlayerView.resumeCornerAdv();
                    }
                } else {
                    if (mPlayerView != null) {
                        mPlayerView.setBarsViewVisible(true);
                    }
                }
            }
        }
        // Every per-payment flag and index is reset whatever the result, so a later dialog starts
        // from a clean state.
        if (mAutoPlayNextAfterComplete) {
            mAutoPlayNextAfterComplete = false;
        }
        if (mPausePlayerForPaymentRequired) {
            mPausePlayerForPaymentRequired = false;
        }
        mRequestPaymentForSkipPreAdv = false;
        mPlayTimeBeforActivityPaused = 0;
        mVidxAfterPaySuccess = 0;
    }

    private void getRecommendList() {
        // The response is posted to mHandler as MSG_GET_RECOMMEND_LIST with arg1 0 on success.
        new VolleyGsonRequest(this, SyrerioKidsUrls.getPlayerFavoritiesInfoUrl(2837), KidsColumnInfo.class, mHandler, MSG_GET_RECOMMEND_LIST);
    }

    private void onRecommendList(KidsColumnInfo columnInfo) {
        if (columnInfo != null) {
            mRecommendList = columnInfo.getList();
            if (mExitDialog != null) {
                mExitDialog.setRecommendList(mRecommendList);
            }
        }
    }

    /**
     * Finishes first, then stops a pre-roll paused by the back key and the corner advert. A vid of
     * 0 opens the current video's details only when Globals.TAG is 1; any other vid opens that
     * video's details.
     */
    private void exitPlayer(long vid) {
        SyrerioKidsTVPlayerActivity.this.finish();
        if (mPlayerView != null) {
            if (mPausePreAdvForExitJudging) {
                mPausePreAdvForExitJudging = false;
                mPlayerView.stopPreAdvPlayback();
            }
            mPlayerView.stopCornerAdv();
        }
        if (vid == 0) {
            if (Globals.TAG == 1) {
                Utils.goToCartoonDetails(this, mVideoId);
            }
        } else {
            Utils.goToCartoonDetails(this, vid);
        }
    }

    private void onPreAdvCompletion() {
        SyrerioKidsPlayerUtils.playerLogD("onPreAdvCompletion");
        if (mPlayerView != null) {
            mPlayerView.onPreAdvComplete();
        }
    }

    private void onPreAdvStart() {
        if (mPlayerView != null) {
            mPlayerView.startToPlayPreAdv();
        }
    }

    /**
     * User type 1 skips the pre-roll and re-queries the current episode at its saved progress; any
     * other type gets the payment dialog, with mRequestPaymentForSkipPreAdv routing the result.
     */
    private void onSkipPreAdv() {
        if (Globals.syrerioUserType == 1) {
            if (mPlayerView != null) {
                mPlayerView.stopPreAdvPlayback();
                mPlayerView.setLoadingViewVisible(true);
            }
            mSeekToLastPosition = true;
            queryVideoParmsWidthIndex(mCurrentVideoIdx);
        } else {
            mRequestPaymentForSkipPreAdv = true;
            showPaymentDialog();
        }
    }

    /**
     * Compares only the user type; the id snapshot is refreshed but not compared. For example, a
     * type change from 3 to 1 returns true once, then false until the type changes again.
     */
    private boolean hasUserInfoChanged() {
        boolean changed = false;
        if (Globals.syrerioUserType != mUserTypeBackUp) {
            changed = true;
        } else {
            changed = false;
        }
        mUserTypeBackUp = Globals.syrerioUserType;
        mUserIdBackUp = Globals.syreRioUserId;
        return changed;
    }

    private void checkIfPlayerStartAlready() {
        if (mPlayerView != null) {
            boolean stillLoading = mPlayerView.isLoadingVisible();
            if (stillLoading) {
                // The status flag shows how far startup got: 0 querying, 1 data received, 4
                // started.
                int flag = SyrerioKidsPlayerUtils.getPlayerStatusFlag();
                Utils.sendErrorStatics(18, "SyrerioPlayerStartTimeOut", flag);
            }
        }
    }

    /**
     * Register and unregister must stay paired with onResume and onPause.
     */
    private void registerBrocastReceiver(boolean register) {
        if (register) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mReceiver, filter);
        } else {
            unregisterReceiver(mReceiver);
        }
    }

    private void showNetworkErrorToast() {
        if (!isFinishing()) {
            String text = getResources().getString(R.string.network_error);
            Toast.makeText(SyrerioKidsTVPlayerActivity.this, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Snapshots the user, looks up the player view and wires its listeners, then starts the first
     * query. Pre-roll listeners are attached only in advert mode, and mIsActivityInit stops
     * onNetworkChanged from repeating this setup.
     */
    private void initSyrerioKidsTVPlayerActivity() {
        mUserTypeBackUp = Globals.syrerioUserType;
        mUserIdBackUp = Globals.syreRioUserId;
        mPlayerView = (SyrerioKidsTVPlayerView)findViewById(R.id.player_container_id);
        if (Globals.gSyrerioAdvMode) {
            mPlayerView.setPreAdvListener(mOnPreAdvSkipListener, mOnPreAdvListener);
        }
        mPlayerView.setOnEpisodeListListener(mOnEpisodeListItemClickListener);
        mPlayerView.setOnLanguageChangeListener(mOnLanguageChangeListener);
        SyrerioMediaPlayer.getInstance(this).setOnMediaPlayerListener(mSyrerioMediaPlayerListener);
        queryVideoParamsFromIntent();
        mIsActivityInit = true;
    }

    /**
     * On reconnect, either runs the deferred initialisation or lets the view resume, re-querying
     * when it cannot. On loss, pauses the view and shows the network error toast.
     */
    private void onNetworkChanged() {
        if (mNetworkAvailable) {
            if (mIsActivityInit) {
                if (mPlayerView != null && !mPlayerView.resumeAfterNetworkConnection()) {
                    reinitParamsForSomeReasons();
                }
            } else {
                initSyrerioKidsTVPlayerActivity();
            }
        } else {
            if (mPlayerView != null) {
                mPlayerView.pausePlayerWithoutNetworkConnection();
            }
            showNetworkErrorToast();
        }
    }

}
