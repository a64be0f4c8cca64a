package com.syrerio.tv.kids.activity;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.app.statistics.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.extension.mediaplayer.SyrerioVideoView;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.lekanadv.widgets.AdPauseDialog;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioPlayerEpisodeScrollView;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.syrerio.tv.kids.widget.dialog.SyrerioDialog;
import java.io.Serializable;

public class SyrerioPlayerActivity extends SyrerioBaseActivity {
    
    public static class VideoParams implements Serializable{

        private static final long serialVersionUID = 1L;
        public long movieId;
        public int movieIdx;
        public String movieType;
        public String movieAudio;
        public long userId;
        public String uuid;
        public int fromHistroyPage;
        public VideoParams(long movieId, int movieIdx, String movieType, String movieAudio, long userId, String uuid, int fromHistroyPage) {
            super();
            this.movieId = movieId;
            this.movieIdx = movieIdx;
            this.movieType = movieType;
            this.movieAudio = movieAudio;
            this.userId = userId;
            this.uuid = uuid;
            this.fromHistroyPage = fromHistroyPage;
        }
        public VideoParams() {
        }
        @Override
        public String toString() {
            return "VideoParams [movieId=" + movieId + ", movieIdx=" + movieIdx + ", movieType=" + movieType + ", movieAudio=" + movieAudio + ", userId=" + userId
                    + ", uuid=" + uuid + ", fromHistroyPage=" + fromHistroyPage + "]";
        }

    }
    
    class BindKeyListenerThread extends Thread implements View.OnFocusChangeListener, View.OnKeyListener{
        
        /**
         * Handles keys while the play/pause button has focus. Action 0 is ACTION_DOWN and action 1
         * is ACTION_UP. The return value tells the caller whether the key was consumed.
         */
        private boolean keyEvent_playPause(int keyCode, KeyEvent event){
            boolean flat = false;
            if (event.getAction() == 0) {
                SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:" + "ib_play_pause");
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:  //按向上  焦点进入seekbar
                	if(handler!=null){
                		// Drops the queued 7108 (hideController) so the controller stays up while
                		// focus moves. hideControllerDelay is then called in each branch to set
                		// the hide timing again.
                		if(handler.hasMessages(7108)){
                    		handler.removeMessages(7108);
                    	}
                	}
                	hideControllerDelay();
                	unFocusWidget();
                	ib_play_pause.setSelected(false);  //image
                	sb_player.setSelected(true);    //image
                	sb_player.requestFocus();       //请求焦点
                	SyrerioLog.i("点击了ib_play_pause,按了向上的键位,此时焦点进入seekbar");
                	// This records that focus is now on the seek bar. It is set only here, on UP
                	// from play/pause.
                	isSeekBarGetFocus = true;
                	flat = true;
                	break;
                case KeyEvent.KEYCODE_DPAD_DOWN:  //按向下键
                    if (handler != null) {
                        if (handler.hasMessages(7108)) {
                            handler.removeMessages(7108);
                        }
                        // DOWN cancels any pending hide and posts 7107 to show the controller.
                        // flat stays false, so the key is not consumed and also reaches normal
                        // handling.
                        handler.sendEmptyMessage(7107);
                    }
                	hideControllerDelay();
                	break;
                case KeyEvent.KEYCODE_DPAD_LEFT:   //按向左
                	if(handler!=null){
                		if(handler.hasMessages(7108)){
                			handler.removeMessages(7108);
                		}
                	}
                	// unFocusWidget runs before the new selection is set, so only ib_play_more
                	// ends up selected.
                	unFocusWidget();
                	ib_play_pause.setSelected(false);
                    ib_play_more.setSelected(true);
                    ib_play_more.requestFocus();   //获取焦点
                    hideControllerDelay();
                    flat = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:  //按向右
                	if(handler!=null){
                		if(handler.hasMessages(7108)){
                			handler.removeMessages(7108);
                		}
                	}
                	
                    System.out.println("回收播放键位焦点特性");
                	ib_play_pause.setSelected(false);
                	hideControllerDelay();
                	unFocusWidget();
                	
                	System.out.println("打开下一集[键]焦点特性");
                	ib_play_next.requestFocus();
                	flat = true;
                	break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:  //按确定
                    // Returns false after doPause, so ENTER and CENTER are not reported as
                    // consumed.
                    doPause();
                    break;
                }
            } else if (event.getAction() == 1) {
                switch (keyCode) {
                // Consumes the UP release as well as the press, so the release does not reach
                // whatever view gained focus on the press.
                case KeyEvent.KEYCODE_DPAD_UP:
                    SyrerioLog.i("ib_play_pause 按了向上键");
                    flat = true;
                    break;
                default:
                    break;
                }
            }
            return flat;
        }

    }
    //增加前贴+暂停退出 -添加控件----------------------------------
    private ADContainerView mAdContainer;
    //暂停退出广告展示
    private AdPauseDialog mAdPauseDialog;
    //---------------------------------------------------------------------------------------------
    private boolean Flag = false;
    
    //影片播放相关
    private long m_lVideoId = 0;
    private long sTime = 0;
    private boolean isPause;
    private String m_strUuid = null;

    private boolean isSeekBarGetFocus;
    
    private SeekBar sb_player;
    private RelativeLayout rl_play_tip_layout;
    private SyrerioVideoView vv_player;
    
    private MovieData moviedata;
    private SyrerioDialog exitDialog;
    private int mv_idx;
    private boolean backOrforwad;

    private SyrerioPlayerEpisodeScrollView player_filmlist;
    private int showListIndex;
    private ImageButton ib_play_pause;
    private ImageButton ib_play_next;
    private ImageButton ib_play_more;

    private SyrerioVideoParams videoparams;

    private Activity activity;
    private int index;
    private CustomHandler handler;
    private RelativeLayout rl_loading;
    private TextView tv_player_stop;
    private RelativeLayout bufferLayout;
    private ImageView iv_progressbar;
    private AnimationDrawable anim_progresssBar;
    /**
     * 付费后需要播放的下一集 index
     */
    private int mNextIndexAfterPaid = -1;

    private boolean mPlayerStopped = false;
    private boolean mIsFreeCompleted = false;
    private boolean mUserPermissionDenied = false; // 用户权限检查未通过

    private long seek;
    
    SyrerioPlayerStatistics m_PlayerStat = null;
    
    public class CustomHandler extends Handler {
        public SyrerioPlayerActivity getActivity() {
            return SyrerioPlayerActivity.this;
        }

        /**
         * Clears only the codes in messageCodes, through the outer handler field. It does nothing
         * while that field is null. Codes not listed (for example 7111, 7119, 7122, 7123, 7125,
         * 7126, 1001, 0, 9, 209) stay queued.
         */
        public void removeHandlerMsg(){
        	if(handler!=null){
        		for(int i=0;i<messageCodes.length;i++){  //移除队列中的消息
        			handler.removeMessages(messageCodes[i]);
        		}
        	}
        }
        
        int[] messageCodes = new int[] {
                7103,
                7109,
                7112,
                7121,
                7104,
                7106,
                7101,
                7102,
                7105,
                7107,
                7108,
                7110,
                202,
                201,
                7115,
                7116
        };
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is finishing, every message is dropped, including payment and ad
            // results.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // This runs after payment. The episode index becomes the one saved by 209, and
                // userId is refreshed from Globals before the list reload. Without the refresh the
                // reload would go out under the old user.
                case 0:
                    Flag = true;
                    index = mNextIndexAfterPaid;
                    Log.e("SyrerioPlayerActivity", "PAY_PLAY: mNextIndexAfterPaid=" + mNextIndexAfterPaid + ", userId=" + Globals.syreRioUserId);
                    if (videoparams != null) {
                        videoparams.userId = Globals.syreRioUserId;
                    }
                    getTvListInfo(1);
                    break;
                case 9:
                    Flag = true;
                    index = mNextIndexAfterPaid;
                    Log.e("SyrerioPlayerActivity", "PAY_PLAY_SKIP_ADV: mNextIndexAfterPaid=" + mNextIndexAfterPaid + ", userId=" + Globals.syreRioUserId);
                    if (videoparams != null) {
                        videoparams.userId = Globals.syreRioUserId;
                    }
                    // Any exception from stopPlayback is logged and ignored, so the list reload
                    // below still runs.
                    try {
                        if (vv_player != null) {
                            vv_player.stopPlayback();
                        }
                    } catch (Exception e) {
                        Log.w("SyrerioPlayerActivity", "PAY_PLAY_SKIP_ADV error:" + e);
                    }
                    getTvListInfo(1);
                    break;
                case 209:
                    // movieIdx is 1-based (see the mv_idx + 1 fallback in 7123), so it is turned
                    // into a 0-based index here. For example, movieIdx 3 saves index 2. If
                    // videoparams is null, the previous value is kept (initially -1).
                    mUserPermissionDenied = true;
                    if (videoparams != null) {
                        mNextIndexAfterPaid = videoparams.movieIdx - 1;
                    }
                    mPayDialog = new DialogUserPay(activity, handler, "playpage");
                    break;

                case 7103:
                    updateProgressTime();
                    break;
                    
                case 7115:
                    // 7115 starts the looping spinner and 7116 stops it and hides it. The two
                    // messages are meant to come as a pair.
                    iv_progressbar.setVisibility(View.VISIBLE);
                    anim_progresssBar.setOneShot(false);
                    Utils.setAnimation(anim_progresssBar);
                    break;
                    
                case 7116:
                    iv_progressbar.setVisibility(View.GONE);
                    Utils.cancleAnimation(anim_progresssBar);
                    break;

                case 7105:
                    initMediaPlayer();
                    break;

                case 7107:
                    showController();
                    break;

                case 7108:
                    hideController();
                    break;
                case 7106:
                    // arg1 0 means the list loaded. A non-zero arg2 only refreshes movie info.
                    // arg2 0 also creates the statistics object and starts the video file query.
                    if (msg.arg1 == 0) {
                        initMovie((getTVListInfo) msg.obj);
                        if (msg.arg2 == 0) {
                            m_PlayerStat = SyrerioPlayerStatistics.getInstance(SyrerioPlayerActivity.this,
                                vv_player, m_lVideoId, m_strUuid, jumpHandler);
                            startQueryVideoFile(videoparams);
                        }
                    } else {
                        Log.w("SyrerioPlayerActivity", "get tv list error, player not ready...");
                    }

                    break;
                case 7119:
                    bufferLayout.setVisibility(View.VISIBLE);
                    break;

                case 7122:
                    seek(sTime, backOrforwad);
                    break;

                case 7121:
                    showPauseInfo();
                    break;

                case 7104:
                    hidePauseInfo();
                    break;

                case 7109:
                    progressSeeking();
                    break;

                case 7110:
                    hideBufferText();
                    break;

                case 7111:
                    // 7111 is not in messageCodes, so removeHandlerMsg never cancels it.
                    player_filmlist.setCurrentPosition(showListIndex);
                    break;

                case 7112:
                    hideMovieList();
                    break;

                case 7114:
                    if (msg.arg1 == 0) {
                        // The favourite result is applied only when arg1 is 0. Any other value is
                        // silently ignored.
                        myFavourite((KidsColumnInfo) msg.obj);

                    }
                    break;

                case 202:
                    finishSyrerioApp();
                    break;

                case 20:
                    if (msg.arg1 == 0) {
                        onAdvPlayList((getTVListInfo) msg.obj);
                    }
                    break;

                // 服务器连不上
                case 201:
                    if (!isFinishing()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 7125:
                    MovieData movieData = (MovieData) msg.obj;
                    onQueryVideoFile(movieData);
                    break;
                case 7126:
                    onPlaybackStartTimeout();
                    break;
                case 7123:
                    if (msg.arg1 == 0) {
                        // The pause ad is used only if the player is still paused when the result
                        // arrives. If playback resumed in the meantime, the result is dropped.
                        if (isPause) {
                            AdInfoList adInfoList = (AdInfoList) msg.obj;
                            // With no ad, the plain pause tip is shown instead. return leaves
                            // handleMessage early, which has the same effect as break here.
                            if (adInfoList == null || adInfoList.getAdList().size() == 0) {
                                rl_play_tip_layout.setVisibility(View.VISIBLE);
                                return;
                            }
                            // Only the first ad in the list is used.
                            AdInfo adInfo = (AdInfo) adInfoList.getAdList().get(0);
                            if (adInfo != null) {
                                final int adId = adInfo.getAdId();
                                final String strFlag = SyrerioAdvStat
                                        .getAdFlag(adId);
                                final long pauseStartTime = System
                                        .currentTimeMillis();
                                final int playTime = adInfo.getPlayTimes();
                                // The statistics index is 1-based. When videoparams is null, the
                                // 0-based mv_idx is shifted, so mv_idx 0 reports 1.
                                int idx = videoparams != null ? videoparams.movieIdx : mv_idx + 1;
                                SyrerioAdvStat.AdvRequestStat(adId, strFlag, m_lVideoId, idx);
                                String actionUrl = adInfo.getWebViewUrl();
                                mAdPauseDialog.setAdInfo(adId, strFlag,
                                        pauseStartTime);
                                mAdPauseDialog.setUrlAndScreenSize(adId,
                                        actionUrl, false);
                                // Completion and the play-count record are written as soon as the
                                // ad is set up, before the dialog is shown.
                                SyrerioAdvStat.reportAdvComplete(adId);
                                SyrerioAdvRecorder.getInstance(
                                        SyrerioPlayerActivity.this)
                                        .updateAdvRecord(adId, playTime);
                                mAdPauseDialog
                                        .setPauseDialogListener(new AdPauseDialog.PauseDialogListener() {

                                            // 获取焦点的时候才暂停播放
                                            @Override
                                            public void onFocused() {
                                                // Focus on the ad can arrive before the player has
                                                // paused. In that case it pauses here. If already
                                                // paused and the exit dialog is up, the ad is closed
                                                // so that dialog is not covered.
                                                if (!isPause) {
                                                    Log.e("SyrerioPlayerActivity",
                                                            "player not paused yet!!!!!");
                                                    playerPause();
                                                } else {
                                                    if (exitDialog.isShowing()) {
                                                        mAdPauseDialog
                                                                .dismiss();
                                                    }
                                                }
                                            }

                                        });

                                mAdPauseDialog
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(
                                                    DialogInterface dialog) {
                                                int lastAdId = mAdPauseDialog
                                                        .getAdId();
                                                long elapsedTime = System
                                                        .currentTimeMillis()
                                                        - pauseStartTime;
                                                if (lastAdId == adId) {
                                                }
                                                // 回到观看模式，重新播放广告
                                                if (mAdContainer != null) {
                                                    mAdContainer.playVideo(true);
                                                }
                                                // Resume only if the exit dialog is not up, the
                                                // player exists and it is not already playing.
                                                // Otherwise closing the ad would restart playback
                                                // behind the exit dialog, or start it twice.
                                                if (!exitDialog.isShowing()
                                                        && vv_player != null
                                                        && !vv_player
                                                                .isPlaying()) {
                                                    handler.sendEmptyMessage(7104);
                                                    ib_play_pause
                                                            .setImageResource(R.drawable.selector_btn_playpause);
                                                    vv_player.start();
                                                    isPause = false;
                                                    Utils.getClickTime();
                                                    Utils.statistics(
                                                            "play",
                                                            1,
                                                            vv_player
                                                                    .getCurrentPosition(),
                                                            0, 0, 0, 0,
                                                            moviedata.videoId,
                                                            0, mv_idx, 0, 0, 0);
                                                    // The check keeps a second 7103 progress update from
                                                    // being queued while one is already pending.
                                                    if (!handler
                                                            .hasMessages(7103)) {
                                                        handler.sendEmptyMessage(7103);
                                                    }
                                                    setCornerTimer(true, false);
                                                    setCornerAdvVisible(false);
                                                    pausedCornerAd(false);
                                                }
                                            }
                                        });

                                // This is checked again because the exit dialog may have opened
                                // while the dialog was being set up.
                                if (isPause && !exitDialog.isShowing()) {
                                    mAdPauseDialog.show();
                                }

                            }
                        }
                    } else {
                        rl_play_tip_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 7124:
                    ib_play_pause.setSelected(false);
                    ib_play_more.setSelected(true);
                    ib_play_more.requestFocus();
                    break;
                case 7101:
                    rl_loading.setVisibility(View.VISIBLE);
                    break;
                case 1001:
                    // When the free portion has ended, the loading layer with the stop text stays
                    // up and holds focus. mPlayerStopped records this state. The pending 7101 is
                    // removed because it would only show the same layer again.
                    if (mIsFreeCompleted) {
                        if (!rl_loading.isShown()) {

                            if(handler.hasMessages(7101)){
                            	handler.removeMessages(7101);
                            }
                            rl_loading.setVisibility(View.VISIBLE);
                        }
                        mPlayerStopped = true;
                        rl_loading.requestFocus();
                        tv_player_stop.setVisibility(View.VISIBLE);
                    } else if (mUserPermissionDenied) {
                        finish();
                    }
                    break;
                case 7102:
                    // 7102 hides both the stop text and the loading layer together, undoing what
                    // 1001 shows.
                    tv_player_stop.setVisibility(View.GONE);
                    rl_loading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

}
