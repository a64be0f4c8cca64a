/*
 * Shows a web page ad inside a dialog, sized either to the full screen or to a fixed box scaled
 * from a 1920-wide layout. The caller sets ad data with setAdInfo and then calls
 * setUrlAndScreenSize, which resizes the views and starts loading the page. show and dismiss then
 * manage the page and an audio player held by the inner interface class. Page navigation never
 * happens inside the WebView: each link is reported for statistics with the ad id, flag and time
 * elapsed since the start time, then passed to ADTools.goToSyreRio. A finished page other than
 * about:blank notifies the PauseDialogListener. Two helpers can fetch a page's HTML over HTTP and
 * pull mp3 source links out of it.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdPauseDialog extends Dialog {

    private static final String TAG = "AdPauseDialog";

    /**
     * Box sizes in pixels of a 1920-wide layout; changeWinSize multiplies them by mScale.
     */
    protected static final int DEFUALT_DIALOG_CONTAINER_WIDTH_PAD = 806;
    protected static final int DEFUALT_DIALOG_CONTAINER_HEIGHT_PAD = 665;
    protected static final int DEFUALT_DIALOG_CONTAINER_WIDTH_TV = 690;
    protected static final int DEFUALT_DIALOG_CONTAINER_HEIGHT_TV = 570;
    /**
     * Message what value for which doSomeThing reads msg.obj as a list of link strings.
     */
    protected static final int MSG_WEBVIEW_GET_SOUND_URL = 784;


    /**
     * Base handler with an empty handleMessage; the constructor subclasses it to forward every
     * message to doSomeThing.
     */
    protected static  class CustomerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

        }

    };

    private Context mContext;
    private CustomWebView mWebContent;

    private RelativeLayout mDialogContainer;

    private boolean isFullScreen; //是否为全屏界面

    /**
     * Ratio of the real screen width to 1920, e.g. 0.667 on a 1280-wide screen; set in the
     * constructor before any sizing.
     */
    private float mScale;

    private String mUrl; //网页地址

    private RelativeLayout mWebContainer;

    private int mAdId = 0;
    /**
     * Time base for the elapsed time reported with each link click; stays 0 until setAdInfo runs.
     */
    private long mStartTime = 0;
    private String mAdFlag = "";

    /**
     * Holds the audio player; created in init, and created again by show after dismiss has
     * released and cleared it.
     */
    private MediaPlayerWebInterface mInterface = null;
    private PauseDialogListener mPauseDialogListener = null;

    private CustomerHandler mHandler;

    public AdPauseDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        // The layout must be set before init, which looks up its views by id.
        setContentView(R.layout.dialog_ad_paused);

        mScale = Globals.WIDTH / 1920.f;

        mHandler = new CustomerHandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                doSomeThing(msg);
            }
        };

        init();
        initData();
    }

    public void setPauseDialogListener(PauseDialogListener l) {
        mPauseDialogListener = l;
    }

    /**
     * Loads the page at once, so mScale and the views must already exist; the ad id here and the
     * one in setAdInfo overwrite each other, and the later call wins.
     */
    public void setUrlAndScreenSize(int adId, String url, boolean isFullScreen) {
        mAdId = adId;
        mUrl = url;
        this.isFullScreen = isFullScreen;
        changeWinSize();
    }

    /**
     * Sets the values sent with each click statistic; elapsed time is System.currentTimeMillis
     * minus startTime, so startTime must come from the same clock.
     */
    public void setAdInfo(int adId, String adFlag, long startTime) {
        mAdId = adId;
        mAdFlag = adFlag;
        mStartTime = startTime;
    }

    public int getAdId() {
        return mAdId;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mWebContent) {
            mWebContent.loadUrl("about:blank");
        }
        if (null != mInterface) {
            mInterface.release();
            mInterface = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void show() {
        // After dismiss the interface is null, so showing the dialog again gets a fresh
        // MediaPlayer.
        if (null == mInterface) {
            mInterface = new MediaPlayerWebInterface(mContext);
        }
        super.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        mDialogContainer = (RelativeLayout) findViewById(R.id.rl_dialog);
        mWebContent = (CustomWebView) findViewById(R.id.web_content);
        mWebContainer = (RelativeLayout) findViewById(R.id.rl_container);
        final WebSettings webSettings = mWebContent.getSettings();
        // Zoom is fixed, and overview mode with a wide viewport fits the page to the view width;
        // JavaScript is on for the ad page.
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With no-cache mode each load fetches the ad page from the network instead of reusing
        // stored copies.
        mWebContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //清除webview缓存
        mWebContent.clearCache(true);
        mWebContent.clearHistory();

        // setInitialScale takes a percent, so the page starts at a quarter of its size.
        mWebContent.setInitialScale(25);

        // This client routes every link the page opens through the app's own handling rather than
        // the WebView.
        mWebContent.setWebViewClient(new CustomerWebViewClient());

        mInterface = new MediaPlayerWebInterface(mContext);
    }

    // 根据是否全屏调整窗口大小
    private void changeWinSize() {
        // 设置web弹窗的宽度
        if (isFullScreen) {
            // 设置服务弹窗的宽度
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    Globals.WIDTH, Globals.HEIGHT);
            // Full screen: the container takes Globals.WIDTH by Globals.HEIGHT, and the WebView
            // keeps the size from the layout.
            mDialogContainer.setLayoutParams(containerParams);
        } else {
            // 设置服务弹窗的宽度
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    (int) ((DEFUALT_DIALOG_CONTAINER_WIDTH_TV + 50) * mScale),
                    (int) ((DEFUALT_DIALOG_CONTAINER_HEIGHT_TV + 50) * mScale));
            // Windowed: the container is the TV box plus 50 on each axis and the WebView is the
            // box itself; at mScale 0.667 that is 493 by 413 and 460 by 380 pixels.
            mDialogContainer.setLayoutParams(containerParams);

            // 设置webview的宽度
            RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) mWebContent.getLayoutParams();
            webviewParams.width = (int) (DEFUALT_DIALOG_CONTAINER_WIDTH_TV * mScale);
            webviewParams.height = (int) (DEFUALT_DIALOG_CONTAINER_HEIGHT_TV * mScale);
            mWebContent.setLayoutParams(webviewParams);
        }
        mWebContent.setFocusable(true);
        mWebContent.requestFocus();
        mWebContent.loadUrl(mUrl);
    }

    private void initData() {

    }

    // 记录取到的第一个mp3链接
    protected void doSomeThing(Message msg) {
        // A null list is skipped; otherwise element 0 is read, and it is logged only when it is
        // non-empty.
        switch (msg.what) {
            case MSG_WEBVIEW_GET_SOUND_URL:
                List<String> imgSrcLists = (List<String>) msg.obj;

                if (imgSrcLists != null && (!TextUtils.isEmpty((imgSrcLists.get(0))))) {
                    Log.d("ADContainerView",imgSrcLists.get(0));
                }
                break;
        }
    }

    /**
     * 获取html中mp3的src列表
     */
    public static List<String> getImgSrcList(String htmlStr) {
        // Null or empty input returns null, while HTML with no match returns an empty list.
        if (TextUtils.isEmpty(htmlStr)) {
            return null;
        }
        List<String> pics = new ArrayList<String>();

        String regEx_img = "<source.*?src=\"http://(.*?).mp3\"";

        Pattern p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        Matcher m_image = p_image.matcher(htmlStr);

        while (m_image.find()) {
                String src = m_image.group(1);
                if(src.length() < 100) {
                    src = "http://" + src + ".mp3";
                    pics.add(src);
                }
        }
        return pics;
    }

    /**
     * Fetches the body of a GET with 3-second connect and read timeouts; returns null for an empty
     * url or on any exception, after printing the exception's message.
     */
    public String loadHtml(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String html = null;
        HttpURLConnection http = null;
        InputStream inputStream = null;
        InputStreamReader reader = null;
        try {
            http = (HttpURLConnection) new URL(url).openConnection();
            http.setDoInput(true);
            http.setRequestMethod("GET");
            http.setConnectTimeout(3 * 1000);
            http.setReadTimeout(3 * 1000);
            http.connect();

            // 获取服务器的回执,创建文件流对象
            inputStream = http.getInputStream();
            reader = new InputStreamReader(inputStream);
            // 定义数组读取服务器回执的内容
            char[] buffer = new char[1024];
            // 存放内容的字符串变量
            StringBuffer sb = new StringBuffer();
            // 读取文本内容
            while (true) {
                // Reads up to 1024 chars at a time until read returns -1 at the end of the stream.
                int c = reader.read(buffer);
                if (c == -1) {
                    break;
                }
                String s = new String(buffer, 0, c);
                sb.append(s);
            }
            html = sb.toString();

        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            // 关闭网络连接，关闭流
            if (http != null)
                http.disconnect();
            // Each close is tried even if an earlier step failed, and close errors are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return html;
    }

    private class CustomerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation the page starts is reported with the time since mStartTime, then
            // handed to ADTools.goToSyreRio. The catch also covers the Activity casts below.
            if (url != null) {
                try {
                    // Milliseconds since setAdInfo's start time, e.g. 12000 if the link is clicked
                    // 12 s later.
                    long timer = System.currentTimeMillis() - mStartTime;
                    SyrerioAdvStat.AdvEventStat(mAdId, timer, url, mAdFlag);
                    ADTools.goToSyreRio(mAdId, url, mContext);
                    Uri uri = Uri.parse(url);
                    String gotoType = uri.getPath();
                    SyrerioLog.d("url=" + url + ",gotoType=" + gotoType);
                    if (!TextUtils.isEmpty(gotoType)) {
                        if (gotoType.equals("/details")) {
                            ((Activity)mContext).finish();
                        } else if (gotoType.equals("/topic")) {
                            ((Activity)mContext).finish();
                        }
                    }
                } catch (Exception e) {}
            }
            // Returning true keeps the WebView from loading the URL itself, even when the handling
            // above threw.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The about:blank load that dismiss starts is ignored here; any other finished page
            // fires onFocused once per load.
            if (url.equalsIgnoreCase("about:blank")) {
                // blank page, nothing to do
            }
            else {
                if (mPauseDialogListener != null) {
                    mPauseDialogListener.onFocused();
                }
            }
        }
    }

    private class CustomerWebChromeClient extends WebChromeClient {
    }

    class MediaPlayerWebInterface {

        private Context mContext = null;
        private MediaPlayer mMediaPlayer = null;


        /* Instantiate the interface and set the context */
        public MediaPlayerWebInterface(Context context) {
            mContext = context;
            mMediaPlayer = new MediaPlayer();
        }

        /**
         * Stops, frees and nulls the player, so any later playAudio on this instance does nothing;
         * errors are logged, not thrown.
         */
        public void release() {
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            } catch (Exception e) {
                Log.w(TAG, "release error:" + e);
            }
        }

        @JavascriptInterface
        public void playAudio(String url) {
            Log.e(TAG, "playAudio: url=" + url);
            try {
                if (mMediaPlayer != null) {
                    // reset clears the previous source so the player can take a new url;
                    // prepareAsync returns at once, and onPrepared starts playback.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(url);
                    mMediaPlayer.prepareAsync();

                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                        }
                    });

                    // Finishing also releases the player, so this instance plays only until its
                    // first clip ends or fails.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.e(TAG, "playAudio: onCompletion");
                            release();

                            return;
                        }
                    });

                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError (MediaPlayer mp, int what, int extra) {
                            Log.e(TAG,
                                    "playAudio onError, what=" + what + ", extra=" + extra);

                            release();
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call onCompletion.
                            return true;
                        }
                    });
                }

            } catch (Exception e) {
                Log.w(TAG, "playAudio error:" + e);
            }
        }

    }

    /**
     * Told when a page other than about:blank finishes loading.
     */
    public interface PauseDialogListener {
        void onFocused();
    }
}
