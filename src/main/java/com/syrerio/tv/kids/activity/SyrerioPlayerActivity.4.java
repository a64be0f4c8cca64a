package com.syrerio.tv.kids.activity;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.SyrerioPlayerEpisodeListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.app.statistics.SyrerioPlayerStatistics;
import com.syrerio.tv.kids.extension.mediaplayer.SyrerioVideoView;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.lekanadv.widgets.ADContainerView;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.MovieData;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.SyrerioUtils;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioPlayerEpisodeScrollView;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.syrerio.tv.kids.widget.dialog.SyrerioDialog;
import java.util.List;

public class SyrerioPlayerActivity extends SyrerioBaseActivity {

    private int MUTE_VOLUME;
    private Activity activity;
    private SyrerioPlayerEpisodeListAdapter adapter;
    private AnimationDrawable anim_progresssBar;
    private AudioManager audioManager;
    private RelativeLayout bufferLayout;
    private long curPosition;
    private int currentIndex;
    private SyrerioDialog exitDialog;
    private CustomHandler handler;
    private ImageButton ib_play_more;
    private ImageButton ib_play_next;
    private ImageButton ib_play_pause;
    private int index;
    private boolean isControllerShow;
    protected boolean isHasStarted;
    private boolean isPause;
    private boolean isRight;
    private boolean isSeekBarGetFocus;
    private boolean isShowListShow;
    private ImageView iv_play_language;
    private ImageView iv_play_tip_image;
    private ImageView iv_progressbar;
    private boolean listclick;
    private LinearLayout ll_player_bottom;
    private boolean longPressed;
    private ADContainerView mAdContainer;
    private int mPosition;
    private int m_iRecommendSize;
    private MediaPlayer mediaPlayer;
    private int[] movieIdxLists;
    private MovieData moviedata;
    private List<KidsMovieInfo> movielist;
    private int mv_idx;
    private VolleyGsonRequest myFavouriteVideoInfoRequest;
    private int[] playable;
    private SyrerioPlayerEpisodeScrollView player_filmlist;
    private RelativeLayout rl_bottom_container;
    private RelativeLayout rl_loading;
    private RelativeLayout rl_play_tip_layout;
    private SeekBar sb_player;
    private long seek;
    public int seekTime;
    private int showListIndex;
    private List<ListTVListInfo> tvMovieList;
    private TextView tv_buffer_text;
    private TextView tv_top_title;
    private TextView tv_video_timer;
    private SyrerioVideoParams videoparams;
    private SyrerioVideoView vv_player;
    private boolean Flag = false;
    private int play_post = 0;
    private boolean MUTELOCK = true;
    private long m_lVideoId = 0L;
    SyrerioPlayerStatistics m_PlayerStat = null;
    private int mNextIndexAfterPaid = -1;
    private boolean isShowAd = true;
    private int mPlayerProgress = 0;
    private int mBufferingCount = 0;
    int pro = 0;

    private void getRecommendList() {
        // Only one recommendation request is in flight at a time. The reply reaches the handler as
        // message 7114.
        if (myFavouriteVideoInfoRequest != null) {
            myFavouriteVideoInfoRequest.cancelRequest();
            myFavouriteVideoInfoRequest = null;
        }
        myFavouriteVideoInfoRequest = new VolleyGsonRequest(
                SyrerioPlayerActivity.this,
                SyrerioKidsUrls.getPlayerFavoritiesInfoUrl(2837),
                KidsColumnInfo.class,
                handler,
                7114);
    }
    
    private void myFavourite(KidsColumnInfo columns) {
        
        // The exit dialog is built only after the recommendation list has arrived. A null list
        // here would throw.
        movielist = columns.getList();
        m_iRecommendSize = movielist.size();
        initExitDialog();
    }
    
    //隐藏暂停状态的逻辑
    public void hidePauseInfo() {
        rl_play_tip_layout.setVisibility(View.GONE);
    }

    /**
     * 初始化Mediaplayer
     */
    public void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = getMediaPlayer();
        }

        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 缓冲开始
                            onBuffering(true);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 缓冲结束
                            onBuffering(false);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }
    
    /**
     * 更新时间进度条
     */
    public void updateProgressTime() {
        int curLength;
        int totalLength;
        // During a long-press seek the bar and timer keep the preview value from progressSeeking
        // and are not overwritten by the real position.
        if (!longPressed) {
            curLength = vv_player.getCurrentPosition();
            totalLength = vv_player.getDuration();
            if (sb_player != null) {
                sb_player.setProgress(curLength);
            }
            checkPlayerBufferingState(curLength);
            // The timer text is refreshed only while playing, so a paused video keeps its last
            // time.
            if (tv_video_timer != null && vv_player.isPlaying()) {
                tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(curLength, totalLength));
            }

        }
        
        // The tick reschedules itself on every call, even during a long press. The only way to
        // stop the loop is to remove message 7103.
        if (handler != null) {
            // 500毫秒后再次刷新进度
            handler.sendEmptyMessageDelayed(7103, 500L);
            
        }

    }
    /**
     * Runs on every 500 ms progress tick. The spinner appears only after the position has stayed
     * the same for 7 ticks in a row (the counter must pass 5 first), which is about 3.5 s. Any
     * movement hides it and resets the count.
     */
    private void checkPlayerBufferingState(int current) {
        if(mPlayerProgress == current) {
            // The spinner is shown once, and statistics are told once, not on every stalled tick.
            if (mBufferingCount > 5) {
                if (iv_progressbar.getVisibility() != View.VISIBLE) {
                    iv_progressbar.setVisibility(View.VISIBLE);
                    Utils.setAnimation(anim_progresssBar);
                    m_PlayerStat.setBufferingState(true);

                }
                
            } else {
                mBufferingCount++;
            }
        } else {
            if (iv_progressbar.getVisibility() == View.VISIBLE) {
                iv_progressbar.setVisibility(View.GONE);
                Utils.cancleAnimation(anim_progresssBar);
                m_PlayerStat.setBufferingState(false);

            }
            mBufferingCount = 0;
            mPlayerProgress = current;
        }
    }

    /**
     * 初始化影片,正常模式下逻辑
     */
    public void initMovie(getTVListInfo movieInfoList) {
        if (movieInfoList != null) {

            tvMovieList = movieInfoList.getList();
            SyrerioLog.i("动画集数 =" + tvMovieList.size() + "当前索引" + index);
            // Both arrays run parallel to tvMovieList, so position j in each describes the same
            // episode.
            movieIdxLists = new int[tvMovieList.size()];
            playable = new int[tvMovieList.size()];
            for (int j = 0; j < tvMovieList.size(); j++) {
                movieIdxLists[j] = tvMovieList.get(j).getIdx();
                playable[j] = tvMovieList.get(j).getPlayable();
            }

            if (tvMovieList != null && player_filmlist != null) {
                adapter = new SyrerioPlayerEpisodeListAdapter(this,tvMovieList);
                player_filmlist.setAdapter(adapter);
            }
            // A play request that was made before the list arrived is carried out now, and only
            // once.
            if (Flag) {
                playIndexMovie(index);
                Flag = false;
            }
        }
    }

    /**
     * 获取电影视频文件地址加载至播放器
     * 
     * @param showListIndex
     */
    private void playIndexMovie(int showListIndex) {
        // index, movieIdxLists and playable must already be filled by initMovie, and showListIndex
        // must be inside the episode list.
        currentIndex = showListIndex;

        SyrerioLog.i("当前currentIndex = " + currentIndex);

        if (isShowListShow) {
            ll_player_bottom.setVisibility(View.GONE);
        }

        index = currentIndex;
        SyrerioLog.i("playIndexMovie: currentIndex=" + currentIndex
            + ", playable=" + tvMovieList.get(currentIndex).getPlayable());
        // A value of 1 marks an episode that can be played now. Any other value stops playback and
        // asks for payment or login instead.
        if (playable[currentIndex] == 1) {

            //停掉buffering并清除动画
            handler.sendEmptyMessage(7101);
            ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
            isPause = false;
            vv_player.pause();
            m_PlayerStat.setStatistics(false);
            mv_idx = movieIdxLists[showListIndex];
            videoparams.movieIdx = mv_idx;
            // Reset before the new file is queried, so the next file starts from its own
            // beginning.
            play_post = -1;
            startQueryVideoFile(videoparams);
        } else {
            if (handler != null) {
                // Stops the 500 ms progress loop while the pay or login dialog is up.
                handler.removeMessages(7103);
            }
            ib_play_pause.setImageResource(R.drawable.selector_btn_play);
            isPause = true;
            vv_player.pause();
            
            // Remembers which episode to start once payment succeeds.
            mNextIndexAfterPaid = currentIndex;
            setCornerTimer(false, false);
            setCornerAdvVisible(false);
            pausedCornerAd(true);
            m_PlayerStat.setStatistics(false);
            
            // The pay dialog opens when a MAC address can be read or the user is logged in (id >
            // 0). Otherwise the login dialog comes first.
            if (Utils.getMacAddress(this) != null) {
                mPayDialog = new DialogUserPay(activity, handler, "playpage");
            } else {
                if ( Globals.syreRioUserId > 0) {
                    mPayDialog = new DialogUserPay(activity, handler, "playpage");
                } else {
                    new DialogUserLogin(activity,handler, true);
                }
            }
        }
    }

    /**
     * 显示播放器控制条
     */
    public void showController() {
        if (tv_top_title != null && tv_top_title.getVisibility() != View.VISIBLE) {
            tv_top_title.setVisibility(View.VISIBLE);
        }
        if (rl_bottom_container != null) {
            rl_bottom_container.setVisibility(View.VISIBLE);
        }

        unFocusWidget();
        ib_play_pause.setSelected(true);
        ib_play_pause.requestFocus();

        SyrerioLog.i("showController");

        // 标记控制条已显示
        isControllerShow = true;
        // 5秒钟之后隐藏
        listclick = false;
        hideControllerDelay();
    }

    /*
     * 隐藏播放器控制条
     */

    public void hideController() {
        // 如果暂停则不隐藏
        if (!isPause) {
            if (tv_top_title != null) {
                tv_top_title.setVisibility(View.GONE);
            }

            if (rl_bottom_container != null
                && rl_bottom_container.getVisibility() != View.GONE) {

                rl_bottom_container.setVisibility(View.GONE);
            }

            isSeekBarGetFocus = false;
            isControllerShow = false;

            unFocusWidget();
        }
    }

    /*
     * 所有UI控件失去焦点
     */
    private void unFocusWidget() {
        if (vv_player != null) {
        }

        if (rl_loading != null) {
            rl_loading.setSelected(false);
        }

        if (iv_play_tip_image != null) {
            iv_play_tip_image.setSelected(false);
        }

        if (sb_player != null) {
            sb_player.setSelected(false);
        }

        if (ib_play_next != null) {
            ib_play_next.setSelected(false);
            ib_play_next.clearFocus();
        }

        if (iv_play_language != null) {
            iv_play_language.setSelected(false);
        }

        if (ib_play_more != null) {
            ib_play_more.setSelected(false);
        }
        
        if (player_filmlist != null) {
        }
    }
    
    private void hideControllerDelay() {
        // Removing the pending message first makes each call restart the 5 s countdown instead of
        // stacking several hides.
        if (handler != null && handler.hasMessages(7108)) {
            handler
                .removeMessages(7108);
        }

        handler.sendEmptyMessageDelayed(
            7108,
            5000L);
    }


    public void seek(long sTime , boolean flag) {
        long duration = vv_player.getDuration();

        SyrerioLog.d("seek to " + sTime + ", and duration =" + duration);

        // Clamps the target to the range the player accepts. A past-the-end target lands 5 s
        // before the end. For example, duration 600000 and sTime 700000 give 595000. A target
        // exactly equal to the duration is passed through unchanged.
        int time = 0;
        if (sTime <= 0)
            time = 0;
        else if (sTime > duration)
            time = (int) (duration - 5000);// 跳至某时间播放
        else
            time = (int) sTime;

        mPosition = time;
        seekTo(mPosition);

        SyrerioLog.e("给SEEKBAR播放节点是:sTime =" + sTime + ",当前值duration=" + duration + ",最长值duration="
            + duration);
        SyrerioLog.e("快进快退结束后,视频是否在播放:" + vv_player.isPlaying());
        // A seek always leaves the video playing, even if it was paused before.
        if (!vv_player.isPlaying()) {
            handler.sendEmptyMessage(7104);
            vv_player.start();
            ib_play_pause.setImageResource(R.drawable.selector_btn_playpause);
            isPause = false;
        }
        // flag true records a fast-forward, false a rewind. The clamped time is reported, not the
        // requested one.
        if (flag){
            Utils.getClickTime();
            Utils.statistics("fastforward", 1, 0, 0, time, 0, 0, m_lVideoId,
                 0,mv_idx,(int)curPosition,0,0);
        }else{
            Utils.getClickTime();
            Utils.statistics("fastback", 1, 0, 0, time, 0, 0, m_lVideoId,
                 0,mv_idx,(int)curPosition,0,0);
        }
    }

    /**
     * 刷新进度条
     */
    public void progressSeeking() {
        if (seekTime > 0) {
            SyrerioLog.v("刷新seektime:" + seekTime);
        }
        pro = 0;
        int progress = vv_player.getCurrentPosition();
        int duration = vv_player.getDuration();
        // pro holds the unclamped target (current ± seekTime). Only the preview shown during a
        // long press is clamped, to the same bounds seek() uses: duration - 5000 at the end and 0
        // at the start.
        if (isRight) {
            pro = progress + seekTime;
            if (longPressed) {
                bufferLayout.setVisibility(View.VISIBLE);
                if (pro >= duration) {

                    tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime(duration - 5000, duration));
                    tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(
                        duration - 5000, duration));
                    sb_player.setProgress(duration - 5000);

                } else {
                    tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime(pro, duration));
                    tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(pro, duration));
                    sb_player.setProgress(pro);
                }

            }
            SyrerioLog.e("给SEEKBAR播放节点是:pro =" + pro + ",当前值progress=" + progress + ",最长值duration="
                + duration);
        } else {
            pro = progress - seekTime;
            if (longPressed) {
                bufferLayout.setVisibility(View.VISIBLE);
                if (pro <= 0) {

                    tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime(0, duration));
                    tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(0, duration));
                    sb_player.setProgress(0);
                } else {
                    tv_buffer_text.setText(SyrerioUtils.getSpannedProcessTime(pro, duration));
                    tv_video_timer.setText(SyrerioUtils.makeCurrentTimeStr(pro, duration));
                    sb_player.setProgress(pro);
                }

            }
            SyrerioLog.e("给SEEKBAR播放节点是:pro =" + pro + ",当前值progress=" + progress + ",最长值duration="
                + duration);

        }

        // 1秒后统一处理快进/快退
        handler.removeMessages(7110);
        handler.sendEmptyMessageDelayed(7110, 1000L);

    }

    public void hideBufferText() {
        bufferLayout.setVisibility(View.GONE);
    }
    
    public void showMovieList() {
        if (ll_player_bottom != null) {
            ll_player_bottom.setVisibility(View.VISIBLE);
        }

        unFocusWidget();
        isShowListShow = true;
        listclick = true;
        ll_player_bottom.requestFocus();
        int showListIndex = this.showListIndex;
        mv_idx = videoparams.movieIdx;
        
        int tempIndex = 0;
        // mv_idx is a 1-based episode number and the list is 0-based, so episode 3 maps to row 2.
        // Values of 0 or below fall back to row 0.
        if (mv_idx > 0) {
            tempIndex = mv_idx - 1;
        } else {
            tempIndex = 0;
        }
        // If the index is out of range for the list, nothing is focused.
        if (tempIndex < tvMovieList.size()) {
            if (tempIndex == this.showListIndex) {
                SyrerioLog.d("showMovieList, maybe playback after pay, just unfocus the first item.");
                this.showListIndex = 0;
            }
            this.showListIndex = tempIndex;
            SyrerioLog.d("当前的索引是:" + this.showListIndex);

            handler.sendEmptyMessage(7111);

        }
    }
    
    public void hideMovieList() {
        if (ll_player_bottom != null) {
            ll_player_bottom.setVisibility(View.GONE);
        }

        unFocusWidget();
        SyrerioLog.d("ll_player_bottom清空了焦点");
        ib_play_pause.setSelected(true);
        ib_play_pause.requestFocus();

        handler.sendEmptyMessage(7107);

        isShowListShow = false;
        listclick = false;
       
        // Converts the 1-based episode number back to a list row before posting 7111 to the
        // handler.
        showListIndex = moviedata.videoIdx - 1;

        SyrerioLog.d("当前的索引是:" + showListIndex);

        // Posted 500 ms later, after the list is already hidden.
        handler.sendEmptyMessageDelayed(7111, 500L);
        handler.sendEmptyMessage(7124);
        
    }
    public void doVOLUMEMUTE() {
        // MUTELOCK true means "not muted". The current volume is saved before muting and restored
        // on the next call. Calling this twice in a row gives back the original level.
        if (MUTELOCK) {
            MUTE_VOLUME = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                AudioManager.FLAG_VIBRATE);
            MUTELOCK = false;
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                MUTE_VOLUME, AudioManager.FLAG_VIBRATE);
            MUTELOCK = true;
        }
    }
    
    /*
     * 显示暂停状态
     */

    public void showPauseInfo() {
        SyrerioLog.d("isShowAd =" + isShowAd);
        if (isShowAd) {
            getAdPauseInfo();
        }
        else {
            rl_play_tip_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SyrerioLog.d("onKeyDown event:" + event);
        
        // Before playback has started, or while the loading view takes the key, default handling
        // applies.
        if (!isHasStarted) {
            return super.onKeyDown(keyCode, event);
        } else {

            if (isInLoadingView(keyCode)) {
                return super.onKeyDown(keyCode, event);
            }

        }

        // While the ad container is showing, BACK (or key 186) opens the exit dialog and pauses
        // the ad video. Every other key gets default handling.
        if (mAdContainer != null && mAdContainer.isShown()) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == 186)) {
                
                if (exitDialog != null && !exitDialog.isShowing()) {
                    showExitDialog();
                    mAdContainer.playVideo(false);
                }
                
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        // 静音键不处理
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }

        // 返回键
        else if (keyCode == KeyEvent.KEYCODE_BACK
            || keyCode == 186) {
            if (isHasStarted) {
                if (isPause) {
                    // When paused with the pause tip visible, BACK resumes playback through 7104
                    // instead of leaving.
                    if (rl_play_tip_layout.getVisibility() == View.VISIBLE) {
                        Utils.getClickTime();
                        Utils.statistics("return", 1, vv_player.getCurrentPosition(), 0, 0, 0, 0, m_lVideoId,
                            0,mv_idx,0,0,0);
                        
                        handler.sendEmptyMessage(7104);
                        dismissExitDialog();
                    } else if (isShowListShow) {
                        // 隐藏播放列表
                        hideMovieList();
                    } else {

                        if (exitDialog != null && !exitDialog.isShowing()) {
                            showController();
                            unFocusWidget();
                            Utils.getClickTime();
                            Utils.statistics("return", 1, vv_player.getCurrentPosition(), 0, 0, 0, 0, m_lVideoId,
                                0,mv_idx,0,0,0);
                            showExitDialog();
                        }
                    }
                }
                else {
                    if (isShowListShow) {
                        // 隐藏播放列表
                        hideMovieList();
                    }
                    else {
                        showController();
                        unFocusWidget();
                        Utils.getClickTime();
                        Utils.statistics("return", 1, vv_player.getCurrentPosition(), 0, 0, 0, 0, m_lVideoId,
                            0,mv_idx,0,0,0);
                        showExitDialog();
                    }
                }
                
            } else {
                finish();
            }
            return false;
        }

        // 如果点击的是up方向建
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            if (!isControllerShow && !isShowListShow) {
                handler.sendEmptyMessage(7107);
                ib_play_pause.requestFocus();
            }
            return false;

        }

        // OK键
        else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || keyCode == KeyEvent.KEYCODE_ENTER) {
            // OK only acts while neither the controller nor the list is showing. Otherwise focus
            // is already on a widget that handles it.
            if (!isControllerShow && !isShowListShow) {

                handler.sendEmptyMessage(7107);
                if (!isPause) {
                    pausedCornerAdButNotClear(true);
                    setCornerTimer(false, false);
                    setCornerAdvVisible(false);
                    
                    Utils.sendUmengStatistics(this, "player", "tv-player-stop", mv_idx, m_lVideoId);
                    // With no episode chosen (movieIdx <= 0), the video is not paused, although
                    // the corner ad already has been.
                    if (videoparams.movieIdx <= 0) {
                        return false;
                    }
                    handler.sendEmptyMessage(7102);
                    ib_play_pause.setImageResource(R.drawable.selector_btn_play);
                    vv_player.pause();
                    isPause = true;

                    // Dropping 7105 and 7103 stops the queued work and the 500 ms progress loop
                    // for as long as the video is paused.
                    if (handler.hasMessages(7105)) {
                        handler
                            .removeMessages(7105);
                    }

                    handler.sendEmptyMessage(7121);

                    if (handler.hasMessages(7103)) {
                        handler
                            .removeMessages(7103);
                    }

                }
                
                unFocusWidget();
                ib_play_pause.requestFocus();
                isControllerShow = true;

            }
            return false;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            
            if (!isShowListShow) {
                // listclick is set by showMovieList and cleared by showController. It decides
                // whether DOWN opens the list or falls back to the controller.
                if (listclick) {
                    if (handler.hasMessages(7108)) {
                        handler
                            .removeMessages(7108);
                    }

                    System.out.println("焦点在更多键时出发了确定 这时视频已暂停 所以打开playlist的时候无需再调用pause方法");
                    handler
                        .sendEmptyMessage(7108);
                    
                    showMovieList();
                    isShowListShow = true;
                    isControllerShow = false;
                    unFocusWidget();
                    hideShowListDelay();
                    listclick = false;
                } else {

                    unFocusWidget();
                    hideMovieList();
                    isControllerShow = true;
                    handler.sendEmptyMessage(7107);
                }
            }
            return false;

        }

        return super.onKeyDown(keyCode, event);
    }
    
    
}
