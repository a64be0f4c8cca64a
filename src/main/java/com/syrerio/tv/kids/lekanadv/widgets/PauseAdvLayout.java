/*
 * Shows a pause-screen overlay that is either a static hint image or a web advertisement fetched
 * from the network, with sizes scaled from a 1920-pixel-wide design. Making the layout VISIBLE
 * drives it. With ad mode off, the hint image appears. With ad mode on, a request is sent, and its
 * reply arrives through mPauseAdvHandler; if the reply holds an ad, the web container is tagged
 * with that AdInfo, its page is loaded and the container takes focus. Clicks, isAdIdMine and
 * hideAdvActionView later read that tagged AdInfo. showWebView and hideAdvActionView swap the web
 * view between the ad page, another page and full-screen, and onDestroy cancels pending work and
 * frees the web view and audio player.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.utils.Utils;

public class PauseAdvLayout extends RelativeLayout {

    private static final String TAG = "PauseAdvLayout";

    /**
     * Pixel sizes in a 1920-wide design; initPauseAdvLayout and setAdvFullScreen scale them by
     * Globals.WIDTH / 1920.
     */
    private static final int DEFAULT_WEB_CONTAINER_WIDTH = 744;
    private static final int DEFAULT_WEB_CONTAINER_HEIGHT = 624;

    private static final int DEFAULT_WEBVIEW_WIDTH = 690;
    private static final int DEFAULT_WEBVIEW_HEIGHT = 570;

    private static final int DEFAULT_HINTS_WIDTH = 1406;
    private static final int DEFAULT_HINTS_HEIGHT = 716;

    /**
     * Message code handed to the request and matched again in handleMessage to route the reply to
     * onPauseAdvInfo.
     */
    private static final int MSG_GET_AD_PAUSE_SUCCESS = 0x01;

    /**
     * Fixed id so the shared click listener can recognise the container through v.getId().
     */
    private static final int PAUSE_ADV_CONTAINER_ID = 9300;

    private ImageView mDefaultImageView = null;

    private RelativeLayout mWebContainer = null;

    private WebView mWebView = null;

    private MediaPlayerWebInterface mInterface = null;

    /**
     * Kept so that a new fetch or onDestroy can cancel the request still in flight.
     */
    private VolleyGsonRequest mPauseAdInfoRequest = null;

    private OnPauseAdvDisplayListener mOnPauseAdvDisplayListener = null;
    /**
     * The id goes into the ad request URL, and both id and index go into the request statistics.
     */
    private long mVideoId = 0l;
    private int mVideoIdx = 0;
    //default is false
    private boolean mIsInAdvMode = false;
    //default is false
    private boolean mIsPauseAdvAction = false;
    //default is false
    private boolean mIsActionFullScreen = false;

    /**
     * Told true only when an ad reply is displayed, and false each time the layout is hidden.
     */
    public interface OnPauseAdvDisplayListener {
        void onDisplay(boolean isShown);
    }

    public PauseAdvLayout(Context context) {
        super(context);
        initPauseAdvLayout();
    }

    public PauseAdvLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPauseAdvLayout();
    }

    public PauseAdvLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPauseAdvLayout();
    }

    /**
     * Hiding always collapses both children and reports false, but showing never reports true
     * here. Showing in ad mode leaves the hint image as it was and starts a fetch; the image
     * appears later only if the fetch fails or returns no ad.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (!mIsInAdvMode) {
                if (mDefaultImageView != null) {
                    mDefaultImageView.setVisibility(visibility);
                }
            } else {
                getPauseAdvInfo();
            }
        } else {
            if (mDefaultImageView != null) {
                mDefaultImageView.setVisibility(visibility);
            }
            if (mWebContainer != null)
                mWebContainer.setVisibility(visibility);

            if (mOnPauseAdvDisplayListener != null) {
                mOnPauseAdvDisplayListener.onDisplay(false);
            }
        }
    }

    /**
     * Judged by the web container alone, so the layout counts as not shown while only the hint
     * image is on screen.
     */
    @Override
    public boolean isShown() {
        if (mWebContainer == null) {
            return false;
        }
        return mWebContainer.isShown();
    }

    /**
     * The request is cancelled and pending messages are removed first, so no reply reaches
     * onPauseAdvInfo after the views below are nulled. Only then are the backgrounds, audio
     * player, WebView and children released.
     */
    public void onDestroy() {
        if (mPauseAdInfoRequest != null) {
            mPauseAdInfoRequest.cancelRequest();
            mPauseAdInfoRequest = null;
        }

        if (mPauseAdvHandler != null) {
            mPauseAdvHandler.removeMessages(MSG_GET_AD_PAUSE_SUCCESS);
            mPauseAdvHandler = null;
        }

        if (mDefaultImageView != null) {
            mDefaultImageView.setBackgroundResource(0);
            mDefaultImageView = null;
        }

        if (mWebContainer != null) {
            mWebContainer.setBackgroundResource(0);
            mWebContainer = null;
        }

        if (mInterface != null) {
            mInterface.release();
            mInterface = null;
        }

        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        removeAllViews();
    }

    public void setOnPauseAdvDisplayListener(OnPauseAdvDisplayListener l) {
        mOnPauseAdvDisplayListener = l;
    }

    public void setVideoInfo(long vid, int idx) {
        mVideoId = vid;
        mVideoIdx = idx;
    }

    public void setAdvModeEnable(boolean isEnable) {
        mIsInAdvMode = isEnable;
    }

    /**
     * True only when the ad currently tagged on the container has this id; false before any ad has
     * arrived and after onDestroy.
     */
    public boolean isAdIdMine(int adId) {
        if (mWebContainer != null) {
            AdInfo info = (AdInfo) mWebContainer.getTag();
            if (info != null) {
                if (info.getAdId() == adId)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    /**
     * The full-screen branch only resizes the container and web view and ignores strUrl, so the
     * current page stays. The other branch replaces the ad with strUrl and sets the action flag so
     * hideAdvActionView reloads the ad.
     */
    public void showWebView(String strUrl, boolean isFullScreenShown) {
        if (isFullScreenShown) {
            mIsActionFullScreen = isFullScreenShown;
            setAdvFullScreen(true);
        } else {
            if (mWebView != null) {
                mWebView.loadUrl(strUrl);
                mIsPauseAdvAction = true;
            }
        }
    }

    /**
     * Undoes showWebView: it restores the scaled size if full-screen was set, and reloads the
     * tagged ad's page if another page was loaded. An empty ad URL leaves the other page showing,
     * yet the flag is still cleared.
     */
    public void hideAdvActionView() {
        if (mIsActionFullScreen) {
            setAdvFullScreen(false);
            mIsActionFullScreen = false;
        }

        if (mIsPauseAdvAction) {
            if (mWebContainer != null) {
                AdInfo info = (AdInfo) mWebContainer.getTag();
                if (info != null) {
                    String strUrl = info.getWebViewUrl();
                    if (!TextUtils.isEmpty(strUrl))
                        mWebView.loadUrl(strUrl);
                }
            }
            mIsPauseAdvAction = false;
        }
    }

    /**
     * Covers only the non-full-screen case; full-screen is tracked separately in
     * mIsActionFullScreen.
     */
    public boolean isAdvActionShown() {
        return mIsPauseAdvAction;
    }

    /**
     * Focus counts only while the web container is VISIBLE; the hint image never reports focus.
     */
    @Override
    public boolean hasFocus() {
        if (mWebContainer != null && mWebContainer.getVisibility() == View.VISIBLE) {
            return mWebContainer.hasFocus();
        } else {
            return false;
        }
    }

    private void initPauseAdvLayout() {
        // Guard so the children are built once, although every constructor calls this method.
        if (mDefaultImageView == null) {
            Context context = getContext();
            // For example, a Globals.WIDTH of 1280 gives a SCALE of 0.667. After truncation the
            // hint becomes 937x477, the container 496x416 and the web view 460x380, leaving an 18
            // px margin on each side where the container background is visible.
            final float SCALE = (float) Globals.WIDTH / 1920f;

            mDefaultImageView = new ImageView(context);
            RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams((int) (DEFAULT_HINTS_WIDTH * SCALE),
                    (int) (DEFAULT_HINTS_HEIGHT * SCALE));
            imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mDefaultImageView.setLayoutParams(imageLp);
            mDefaultImageView.setBackgroundResource(R.drawable.play_tip);
            mDefaultImageView.setVisibility(View.GONE);
            addView(mDefaultImageView, imageLp);

            mWebContainer = new RelativeLayout(context);
            mWebContainer.setId(PAUSE_ADV_CONTAINER_ID);
            LayoutParams containerLp = new LayoutParams((int) (DEFAULT_WEB_CONTAINER_WIDTH * SCALE), (int) (DEFAULT_WEB_CONTAINER_HEIGHT * SCALE));
            containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mWebContainer.setLayoutParams(containerLp);
            mWebContainer.setBackgroundResource(R.drawable.selector_pause_adv_web);
            // Blocking descendant focus keeps D-pad focus on the container instead of the WebView,
            // so keys reach mOnKeyListener and clicks reach mOnClickListener rather than the page.
            mWebContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mWebContainer.setFocusable(true);
            mWebContainer.setFocusableInTouchMode(true);
            mWebContainer.setClickable(true);
            mWebContainer.setOnClickListener(mOnClickListener);
            mWebContainer.setOnKeyListener(mOnKeyListener);
            // Stays hidden until an ad reply arrives.
            mWebContainer.setVisibility(View.GONE);
            addView(mWebContainer, containerLp);

            mWebView = new WebView(context);
            LayoutParams webLp = new LayoutParams((int) (DEFAULT_WEBVIEW_WIDTH * SCALE), (int) (DEFAULT_WEBVIEW_HEIGHT * SCALE));
            webLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mWebView.setLayoutParams(webLp);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // With no cache, plus cache and history cleared, every load fetches the page fresh.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.setInitialScale(25);

            mInterface = new MediaPlayerWebInterface(context);
            mWebContainer.addView(mWebView, webLp);
        }
    }

    /**
     * Mutates the existing layout params and sets them back so the change triggers a new layout.
     * The restore uses the same sizes as initPauseAdvLayout: with WIDTH 1280, the int product
     * 1280*744 divided by 1920f gives 496.
     */
    private void setAdvFullScreen(boolean isFullScreen) {
        if (mWebContainer != null && mWebView != null) {
            RelativeLayout.LayoutParams containLp = (LayoutParams) mWebContainer.getLayoutParams();
            RelativeLayout.LayoutParams webLp = (LayoutParams) mWebView.getLayoutParams();
            if (isFullScreen) {
                containLp.width = LayoutParams.MATCH_PARENT;
                containLp.height = LayoutParams.MATCH_PARENT;
                webLp.width = LayoutParams.MATCH_PARENT;
                webLp.height = LayoutParams.MATCH_PARENT;
            } else {
                containLp.width = (int)(Globals.WIDTH * DEFAULT_WEB_CONTAINER_WIDTH / 1920f);
                containLp.height = (int) (Globals.WIDTH * DEFAULT_WEB_CONTAINER_HEIGHT / 1920f);
                webLp.width = (int)(Globals.WIDTH * DEFAULT_WEBVIEW_WIDTH / 1920f);
                webLp.height = (int) (Globals.WIDTH * DEFAULT_WEBVIEW_HEIGHT / 1920f);
            }
            mWebContainer.setLayoutParams(containLp);
            mWebView.setLayoutParams(webLp);
        }
    }

    /**
     * Elapsed time runs from the stat start time set when the ad was displayed. A click 5000 ms
     * after display therefore reports 5000 with the action URL and stat flag, and then the action
     * URL is opened.
     */
    private void onWebContainerClick() {
        if (mWebContainer != null) {
            AdInfo info = (AdInfo) mWebContainer.getTag();
            if (info != null) {
                int adId = info.getAdId();
                String url = info.getActionUrl();
                long timer = System.currentTimeMillis() - info.getStatStartTime();
                SyrerioAdvStat.AdvEventStat(adId, timer, url, info.getStatFlag());
                ADTools.goToSyreRio(adId, url, getContext());
            }
        }
    }

    /**
     * Wraps one MediaPlayer behind playAudio, a method marked callable from page JavaScript.
     */
    class MediaPlayerWebInterface {

        private Context mContext = null;

        private MediaPlayer mMediaPlayer = null;

        public MediaPlayerWebInterface(Context context) {
            mContext = context;
            mMediaPlayer = new MediaPlayer();
        }

        /**
         * stop throws if the player is in a state that cannot stop, such as just after reset. The
         * catch logs this so that release still runs. The field is nulled afterwards, so later
         * playAudio calls do nothing.
         */
        public void release() {
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
            } catch (Exception e) {
                Log.w(TAG, "release error:" + e);
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        /**
         * Reset clears any earlier source so the player can take a new URL. prepareAsync returns
         * at once, and the prepared listener starts playback. Completion or error releases the
         * player, so once one clip ends, later calls are ignored. A bad URL that throws from
         * setDataSource is caught and logged.
         */
        @JavascriptInterface
        public void playAudio(String url) {
            Log.e(TAG, "playAudio: url=" + url);
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                        }
                    });
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.e(TAG, "playAudio: onCompletion");
                            release();
                        }
                    });
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e(TAG, "playAudio onError, what=" + what + ", extra=" + extra);
                            release();
                            // Returning true marks the error handled, so MediaPlayer does not also
                            // call the completion listener.
                            return true;
                        }
                    });
                }
            } catch (Exception e) {
                Log.w(TAG, "playAudio error:" + e);
            }
        }
    }

    // Message
    private Handler mPauseAdvHandler = new Handler() {

        // Built with the no-argument Handler constructor, so replies run on the looper of the
        // thread that constructed the view. Unknown message codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_AD_PAUSE_SUCCESS:
                    onPauseAdvInfo(msg);
                    break;
            }
        }
    };

    /**
     * An earlier request is cancelled first, so at most one is held. When offline, the hint image
     * is shown at once and no request is sent. The URL combines the video id, 0 and the ad ids
     * returned by the recorder's getTimeUpAdvIds.
     */
    private void getPauseAdvInfo() {
        if (mPauseAdInfoRequest != null) {
            mPauseAdInfoRequest.cancelRequest();
            mPauseAdInfoRequest = null;
        }

        Context context = getContext();
        if (Utils.isNetworkConnected(context)) {
            Log.d(TAG, "getPauseAdvInfo...");
            mPauseAdInfoRequest = new VolleyGsonRequest(context, SyrerioAdvUrls.getPauseAdInfoUrl(mVideoId, 0,
                    SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds()), AdInfoList.class, mPauseAdvHandler, MSG_GET_AD_PAUSE_SUCCESS);
        } else {
            //advs not valid
            if (mDefaultImageView != null)
                mDefaultImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A nonzero arg1, a null or empty list, or a null first entry each fall back to the hint
     * image. Only the first ad of the list is ever used.
     */
    private void onPauseAdvInfo(Message msg) {
        // arg1 == 0 means the request succeeded
        if (msg.arg1 != 0) {
            if (mDefaultImageView != null)
                mDefaultImageView.setVisibility(View.VISIBLE);
        } else {
            AdInfoList infolist = (AdInfoList) msg.obj;
            if (infolist != null && infolist.getAdList().size() > 0) {
                AdInfo adInfo = infolist.getAdList().get(0);
                if (adInfo != null) {
                    // The stat flag and start time are stored on the AdInfo so that a later click
                    // reports the same flag and the time since display.
                    int adId = adInfo.getAdId();
                    String strFlag = SyrerioAdvStat.getAdFlag(adId);
                    adInfo.setStatFlag(strFlag);
                    long pauseStartTime = System.currentTimeMillis();
                    adInfo.setStatStartTime(pauseStartTime);
                    //report req event
                    int playTime = adInfo.getPlayTimes();
                    SyrerioAdvStat.AdvRequestStat(adId, strFlag, mVideoId, mVideoIdx);
                    //begin to play adv
                    String actionUrl = adInfo.getWebViewUrl();
                    //report demo event
                    SyrerioAdvStat.reportAdvComplete(adId);
                    //update adv's record
                    SyrerioAdvRecorder.getInstance(getContext()).updateAdvRecord(adId, playTime);
                    // The container is null only after onDestroy. In that case the statistics and
                    // record update above still happen, but nothing is shown.
                    if (mWebContainer != null) {
                        //record adinfo
                        mWebContainer.setTag(adInfo);
                        if (mWebView != null)
                            mWebView.loadUrl(actionUrl);
                        mWebContainer.setVisibility(View.VISIBLE);
                        // Focus moves to the container so remote keys act on the ad, and listeners
                        // hear true only at this point.
                        mWebContainer.requestFocus();
                        if (mOnPauseAdvDisplayListener != null) {
                            mOnPauseAdvDisplayListener.onDisplay(true);
                        }
                    }
                } else {
                    if (mDefaultImageView != null)
                        mDefaultImageView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mDefaultImageView != null)
                    mDefaultImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the web container is registered with this listener, matched by its fixed id.
            switch (v.getId()) {
                case PAUSE_ADV_CONTAINER_ID:
                    onWebContainerClick();
                    break;
            }
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false never consumes a key, which leaves the event to the container's
            // default key handling.
            return false;
        }
    };
}
