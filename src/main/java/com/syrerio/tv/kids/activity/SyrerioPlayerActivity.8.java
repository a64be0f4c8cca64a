package com.syrerio.tv.kids.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.extension.mediaplayer.SyrerioVideoView;
import com.syrerio.tv.kids.lekanadv.widgets.SyrerioCornerAdvView;
import com.syrerio.tv.kids.utils.Utils;

public class SyrerioPlayerActivity extends SyrerioBaseActivity
{
    /** 视频播放控件 */
    private SyrerioVideoView vv_player;
    
    /** 播放或暂停按钮 */
    private ImageButton ib_play_pause;
    
    private ImageButton ib_play_next;
    
    
    private ImageButton ib_play_more;
    
    private ImageView iv_play_language;
    
    private ImageView iv_progressbar;
    
    private SeekBar sb_player;
    
    /** 是否是暂停状态 */
    private boolean isPause;
    /** 是否是进度条短按 */
    public boolean isClickPressed;
    /** 是否是进度条长按 */
    private boolean longPressed;
    /** 是否是快退 */
    public boolean isLeft;
    /** 是否是快进 */
    private boolean isRight;
    
    private AnimationDrawable anim_progresssBar;
    /** 上下快进还是快退 true 快进false快退 */
    private boolean backOrforwad;
    /** 延迟工作:隐藏控制器 */
    private CustomHandler handler;
    public int seekTime;
    
   
    /**
     * Playback position in milliseconds, read from vv_player when a seek key is released.
     */
    private long curPosition;
    
    private boolean isSeekBarGetFocus;
    
    SyrerioCornerAdvView mCornerAdvView = null;
    
    /**
     * Repeat count of the last seek-bar DOWN. It stays -1 until the first one arrives.
     */
    private int keyRepeat = -1;
    /** 每次点击seekBar 前进或后退10s */
    private int seekArray = 10 * 1000;
       
    private int mv_idx;
    
    private long m_lVideoId = 0;
    
    private long seek;
    
    private boolean languagechange = false;
    
    private long sTime = 0;
   
    
    int pro=0;
   
    /**
     * Set true when a long press ends, so seek_thread stops seeking.
     */
    private boolean isSeekThreadEnd = false;
    
   
   /**
    * Key and focus handlers for the player controller widgets. Each handler returns true to
    * consume the event and false to let default handling run.
    */
   class BindKeyListenerThread extends Thread implements View.OnFocusChangeListener, View.OnKeyListener
    {
        
        /**
         * Handles keys while iv_play_language has focus. Up moves focus to the seek bar, left
         * moves it to ib_play_next, and right keeps it here. Down is not consumed, so default
         * focus handling still runs.
         */
        private boolean keyEvent_playLanguage(int keyCode, KeyEvent event)
        {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN)
            {
                SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:iv_play_language");
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                {
                    SyrerioLog.i("iv_playLanguage event : 上");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    unFocusWidget();
                    iv_play_language.setSelected(false);
                    sb_player.setSelected(true);
                    sb_player.requestFocus();
                    isSeekBarGetFocus = true;
                    hideControllerDelay();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    SyrerioLog.i("iv_playLanguage event : 下");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    hideControllerDelay();
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                {
                    SyrerioLog.i("iv_playLanguage event : 左");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    unFocusWidget();
                    iv_play_language.setSelected(false);
                    ib_play_next.setSelected(true);
                    ib_play_next.requestFocus();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    SyrerioLog.i("iv_playLanguage event : 右");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    unFocusWidget();
                    
                    iv_play_language.setSelected(true);
                    
                    iv_play_language.requestFocus();
                    
                    hideControllerDelay();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    SyrerioLog.i("iv_playLanguage event : KEYCODE_ENTER");
                      // In mouse mode the Enter press is passed on, so the click path handles it
                      // instead of this listener.
                      if (Globals.UseMouse)
                        {
                            return false;
                        }
                    handler.sendEmptyMessage(7101);
                    // 7108 is removed and then sent again, so exactly one copy is queued after the
                    // language change starts.
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    handler.sendEmptyMessage(7108);
                    handler.sendEmptyMessage(7112);
                    languagechange();
                    return true;
                }
            }
            
            else
            {
                // UP events for up, left and right are consumed to match their DOWN handling. Down
                // and Enter UP events pass through.
                if (action == KeyEvent.ACTION_UP)
                {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        
        /**
         * Handles keys while ib_play_more has focus. Up goes to the seek bar and right goes to
         * ib_play_pause.
         */
        private boolean keyEvent_playMore(int keyCode, KeyEvent event)
        {
        	
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN)
            {
                SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:ib_play_more");
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = up = 上");            
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
              
                    /**
                     * 上处理
                     */
                    
                    unFocusWidget();
                    ib_play_more.setSelected(false);
                    sb_player.setSelected(true);
                    sb_player.requestFocus();
                    
                    isSeekBarGetFocus = true;
                    hideControllerDelay();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = up = 下");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }                  
                    
                    hideControllerDelay();
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = up = 左");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    
                    hideControllerDelay();
                    
                    // During a seek-bar long press, focus is not pulled back onto this button.
                    if (!longPressed)
                    {
                        unFocusWidget();
                        ib_play_more.setSelected(true);
                        
                        ib_play_more.requestFocus();
                    }
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = up = 右");
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    unFocusWidget();
                    ib_play_more.setSelected(false);
                    ib_play_pause.setSelected(true);
                    ib_play_pause.requestFocus();
                    
                    hideControllerDelay();
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                {
                    SyrerioLog.i("ib_playMore 播放更多 keycode = KEYCODE_ENTER");
                    //记录点击播放更多
                	 Utils.sendUmengStatistics(SyrerioPlayerActivity.this, "player", "tv-player-episode",mv_idx,m_lVideoId);
                    if (Globals.UseMouse)
                    {
                        return false;
                    }
                    
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    SyrerioLog.i("焦点在更多键时触发了确定,这时视频已经暂停,所以打开剧集列表playlist时无需再调用pause方法");
                    // No pause call is made here before the episode list opens.
                    showMovieList();
                    
                    return true;
                }
            }
            else if (action == KeyEvent.ACTION_UP)
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Handles keys while the seek bar has focus. A single press seeks 10 s on key release. A
         * held key starts longPress() once and seeks to pro on release.
         */
        private boolean keyEvent_sb_player(int keyCode, KeyEvent event)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                SyrerioLog.d("现在是控制器相关控件的焦点处理,获得了焦点的view是:sb_player");
                // The repeat count is 0 for the first DOWN and grows while the key is held. The
                // ACTION_UP branch reads this stored value to tell a click from a hold.
                keyRepeat = event.getRepeatCount();
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP)/** 上 */
                {
                    
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    hideControllerDelay();
                    // When the corner ad is showing, the seek bar is deselected instead of keeping
                    // the focus flag. Up is not consumed in either case.
                    if (null != mCornerAdvView && mCornerAdvView.isCornerAdvShown())
                    {
                        //撤销对焦
                        sb_player.setSelected(false);
                    }
                    else
                    {
                        isSeekBarGetFocus = true;
                    }
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)/** 下 */
                {
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }
                    
                    /**
                     * unfocusWidget.
                     */
                    unFocusWidget();
                    sb_player.setSelected(false);
                    ib_play_pause.setSelected(true);
                    ib_play_pause.requestFocus();
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)/** 左或右 */
                {
                    if (handler.hasMessages(7108))
                    {
                        handler.removeMessages(7108);
                    }      
                    handler.sendEmptyMessage(7102);
                    
                    Drawable myImage = null;
                    // isLeft and isRight are always set as opposite values, so later branches can
                    // test just one of them.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    {
                        isLeft = true;
                        isRight = false;
                        SyrerioLog.i("play_seekbar按下左键");
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    {
                        isRight = true;
                        isLeft = false;
                          SyrerioLog.i("play_seekbar按下右键");
                    }
                  //给定CornerAdv的消失和出现时间点
                    seekPauseCornerAd(true);         
                    
                    
                    // The longPressed check makes the hold set-up run only once per hold, not on
                    // every repeated DOWN.
                    if (keyRepeat != 0 && !longPressed)
                    {
                        
                        if (isRight)
                        {
                            myImage = getResources().getDrawable(R.drawable.selector_player_forword);
                        }
                        else if (isLeft)
                        {
                            myImage = getResources().getDrawable(R.drawable.selector_player_backward);
                        }
                        else
                        {
                            myImage = getResources().getDrawable(R.drawable.selector_thumb_voice);
                        }
                        // setThumb recomputes the thumb offset from the new drawable, so the old
                        // offset is read first and restored after the swap.
                        int offSet = sb_player.getThumbOffset();
                        sb_player.setThumb(myImage);
                        sb_player.setThumbOffset(offSet);
                        
                        if (vv_player != null)
                        {
                            
                            // Playback is paused for the length of the hold, and the button
                            // switches to the play icon to match isPause.
                            if (vv_player.isPlaying())
                            {
                                
                                vv_player.pause();
                                ib_play_pause.setImageResource(R.drawable.selector_btn_play);
                                isPause = true;
                            }
                            
                        }
                        SyrerioLog.d("seekbar 长按开始");
                        longPressed = true;
                        
                        // Pending 7106 and 7105 are dropped before the long-press seeking begins.
                        handler.removeMessages(7106);
                        handler.removeMessages(7105);
                        longPress();
                    }
                    else if (keyRepeat == 0 && !longPressed)
                    {
                        isClickPressed = true;
                    }
                    
                    isSeekBarGetFocus = true;
                    return true;
                }
            }
            else if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    SyrerioLog.d("sb_player 左右键抬起");
                    // An UP with no click or hold recorded, for example one whose DOWN went to
                    // another widget, is swallowed without seeking.
                    if (longPressed || isClickPressed)
                    {
                    	// The new target is taken from the live position, not from the seek bar.
                    	// For example, 65000 ms plus seekArray gives 75000 on right, and minus it
                    	// gives 55000 on left.
                    	curPosition = vv_player.getCurrentPosition();
                        Drawable myImage;
                        
                        myImage = getResources().getDrawable(R.drawable.selector_thumb_voice);
                        int offSet = sb_player.getThumbOffset();
                        sb_player.setThumb(myImage);
                        sb_player.setThumbOffset(offSet);

                        
                        if (keyRepeat == 0)
                        {
                        	 SyrerioLog.d("sb_player 是单点");
                            long value;
                            if (isRight)
                            {
                                SyrerioLog.i("seekbar按一下,快进10s");
                                backOrforwad = true;
                                
                                value = curPosition + seekArray;
                                seek(value, backOrforwad);
                            }
                            else    
                            {
                                SyrerioLog.i("seekbar按一下,快退10s,longPressed = " + longPressed);
                                backOrforwad = false;
                                value = curPosition - seekArray;
                                seek(value, backOrforwad);
                                
                            }
                            // Both press flags are cleared so the next DOWN starts fresh.
                            handler.sendEmptyMessage(7105);
                            longPressed = false;
                            isClickPressed = false;
                            updateBufferTextAndDelayedHide(value);
                            
                            // Any queued 7103 is removed before sending, so only one is pending.
                            if (handler.hasMessages(7103))
							{
								handler.removeMessages(7103);
							}
                            handler.sendEmptyMessage(7103);
                            
                        }
                        else
                        {
                        	 SyrerioLog.d("sb_player 是长按");
                            sTime = 0;
                            
                            if (isRight)
                            {
                                backOrforwad = true;
                                // sTime records where the hold reached. For example, curPosition
                                // 65000 and seekTime 30000 give 95000. The seek itself goes to
                                // pro.
                                sTime = curPosition + seekTime;
                                seek(pro, backOrforwad);
                                SyrerioLog.i("play_seekbar快进结束      longPressed " + longPressed);
                            }
                            else
                            {
                                backOrforwad = false;
                                sTime = curPosition - seekTime;
                                seek(pro, backOrforwad);
                                SyrerioLog.i("play_seekbar快进结束      longPressed " + longPressed);
                            }
                            
                            curPosition = vv_player.getCurrentPosition();
                            Log.e("AleakTag","sb_player 结束后,curPosition ="+ curPosition);
                            // The flag is set before removing seek_thread, so a run that has
                            // already started sees it and does not seek again after this release.
                            isSeekThreadEnd = true;//将线程结束标志置为true,以防长按线程异步调用seek
                            handler.removeCallbacks(seek_thread);
                            longPressed = false;
                            // The buffering animation is started only if playback is not paused
                            // and it is not already visible, so it is not restarted.
                            if(!isPause&&iv_progressbar!=null && iv_progressbar.getVisibility()!=View.VISIBLE)
                            {
                                iv_progressbar.setVisibility(View.VISIBLE);
                                anim_progresssBar.setOneShot(false);
                                
                                Utils.setAnimation(anim_progresssBar);
                                
                            }
                         
                            
                        }
                        
                        //给定CornerAdv的消失和出现时间点
                        seekPauseCornerAd(false);
                    }
                    else
                    {
                        return true;
                    }
                    
                    hideControllerDelay();
                    // Returning false lets default key handling still see this UP after it has
                    // been handled.
                    return false;
                    
                }
            }   
            return false;
        }
    }
}
