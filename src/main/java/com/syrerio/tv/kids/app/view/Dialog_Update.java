/*
 * Shows a small centred dialog with two text lines and OK/Cancel image buttons, and reports the
 * choice to the caller's Handler. Clicking OK sends 800 and clicking Cancel sends 802, while
 * releasing Back sends 801; each of these then cancels the dialog. Window and child sizes come
 * from one of two fixed sets chosen by Globals.HEIGHT. The constructor builds and shows the dialog
 * and then calls bindkey, which reads the static dialogBind field.
 */
package com.syrerio.tv.kids.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;

public class Dialog_Update{
	/**
	 * Reassigned by every new instance. bindkey attaches its listener to whatever dialog this
	 * field holds at the moment bindkey is called.
	 */
	public  static Dialog		dialogBind;
	
    private  Handler            handler;
    

    private View            bindView;
    
    private ImageView       bt_ok;
    private ImageView       bt_cancel;
    
    private RelativeLayout  rl_updatedialog_root;
    private TextView       intro1;
    private TextView       intro2;
    
    /**
     * If context is null, the dialog is built and wired but never shown.
     */
    public Dialog_Update (Context context, final Activity mainActivity, final Handler handler){
    	this.handler = handler;

            LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bindView = (View) inflater.inflate(R.layout.dialog_update, null);

            // The local final copy lets the click listeners cancel this instance's dialog even
            // after another instance replaces the static field. The style comes from
            // com.umpay.sdk's R, not the app's own R.
            final Dialog dialog = dialogBind = new Dialog(mainActivity, com.umpay.sdk.R.style.dialog);
            Window windowBind = dialogBind.getWindow();
			windowBind.getWindowManager();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// Large screens, with HEIGHT above 820, get 598x412, and others get 399x275, which is
			// about two thirds of the large size. A zero offset keeps the window centred.
			if(Globals.HEIGHT>820){			
				params.width = 598;
				params.height = 412;
				params.x = 0;
				params.y = 0;
			}else{
				params.width = 399;
				params.height = 275;
				params.x = 0;
				params.y = 0;
			}
			windowBind.setAttributes(params);
			dialogBind.setContentView(bindView, params);
				
            //显示对话框
            if (context != null) {
                dialogBind.show();
                if(Globals.HEIGHT>820){
                	// After show, the window is resized to the same size that was put in params.
                	dialogBind.getWindow().setLayout(598, 412);
                }else{
                	dialogBind.getWindow().setLayout(399, 275);
                }
            }
            
            bt_ok = (ImageView) bindView.findViewById(R.id.iv_updatedialog_ok);
            bt_cancel = (ImageView) bindView.findViewById(R.id.iv_updatedialog_cancel);
            rl_updatedialog_root = (RelativeLayout) bindView.findViewById(R.id.rl_updatedialog_root);
            
            intro1 = (TextView) bindView.findViewById(R.id.updatedialog_btn_intro1);
            intro2 = (TextView) bindView.findViewById(R.id.updatedialog_btn_intro2);
            
            
            if(Globals.HEIGHT>820){
            	// The root is sized to match the window exactly, so the bottom-aligned buttons sit
            	// at the window's bottom edge.
            	FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(598, 412);
            	rl_updatedialog_root.setLayoutParams(fl_params_root);
            	RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, 
            			RelativeLayout.LayoutParams.WRAP_CONTENT); 
            	rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL); 
            	rl_params_intro.topMargin = 90;
            	intro1.setLayoutParams(rl_params_intro);
            	// Both branches use the same text size of 32 scaled pixels. Only the margins and
            	// button sizes shrink on small screens.
            	intro1.setTextSize(32);
            	
            	RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, 
            			RelativeLayout.LayoutParams.WRAP_CONTENT); 
            	rl_params_intro_next.addRule(RelativeLayout.BELOW,R.id.updatedialog_btn_intro1);
            	rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL); 
            	rl_params_intro_next.topMargin = 9;
            	intro2.setLayoutParams(rl_params_intro_next);
            	intro2.setTextSize(32);
            	
            	RelativeLayout.LayoutParams rl_params_cancel = new RelativeLayout.LayoutParams(
            			252, 
            			98); 
            	rl_params_cancel.bottomMargin = 75;
            	rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	// Cancel sits directly right of OK with no gap. Across the row, 45 + 252 + 252 =
            	// 549 of the 598 pixels are used, and in the small branch 30 + 168 + 168 = 366 of
            	// 399.
            	rl_params_cancel.addRule(RelativeLayout.RIGHT_OF,R.id.iv_updatedialog_ok);
            	bt_cancel.setLayoutParams(rl_params_cancel);
            	
            	RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
            			252, 
            			98); 
            	rl_params_ok.bottomMargin = 75;
            	rl_params_ok.leftMargin = 45;
            	rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	bt_ok.setLayoutParams(rl_params_ok);
            }else{
            	FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(399, 275);
                rl_updatedialog_root.setLayoutParams(fl_params_root);
                RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
                		RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		RelativeLayout.LayoutParams.WRAP_CONTENT); 
                rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL); 
                rl_params_intro.topMargin = 60;
                intro1.setLayoutParams(rl_params_intro);
                intro1.setTextSize(32);
                
                RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
                		RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		RelativeLayout.LayoutParams.WRAP_CONTENT); 
                rl_params_intro_next.addRule(RelativeLayout.BELOW,R.id.updatedialog_btn_intro1);
                rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL); 
                rl_params_intro_next.topMargin = 6;
                intro2.setLayoutParams(rl_params_intro_next);
                intro2.setTextSize(32);
                
                RelativeLayout.LayoutParams rl_params_cancel = new RelativeLayout.LayoutParams(
                		168, 
                		65); 
                rl_params_cancel.bottomMargin = 50;
                rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl_params_cancel.addRule(RelativeLayout.RIGHT_OF,R.id.iv_updatedialog_ok);
                bt_cancel.setLayoutParams(rl_params_cancel);
                
                RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
                		168, 
                		65); 
                rl_params_ok.bottomMargin = 50;
                rl_params_ok.leftMargin = 30;
                rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bt_ok.setLayoutParams(rl_params_ok);
            }
            // Each button sends its own code before cancelling: 800 for OK and 802 for Cancel.
            bt_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(800);
					dialog.cancel();
				}
			});
            
            bt_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(802);
					dialog.cancel();
				}
			});
            
            // Called right after dialogBind was assigned above, so the key listener goes on this
            // instance's dialog.
            bindkey();
        }

    
    /**
     * Key handling is set on the whole dialog, not on a button, so it applies whichever view has
     * focus.
     */
    public void bindkey(){
    	dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
    		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    		    boolean keyConsumed = false;
    			// Key-down events are not consumed, so only the release of Back acts: it sends 801
    			// and cancels. All other keys return false.
    			if (event.getAction() == KeyEvent.ACTION_DOWN) {
        			
    				
        		} else if (event.getAction() == KeyEvent.ACTION_UP) {
        			if (keyCode == KeyEvent.KEYCODE_BACK) {
        				handler.sendEmptyMessage(801);
        				dialog.cancel();
        				keyConsumed = true;
        			}
        					
        		}
    			return keyConsumed;

    		}
    		
    		
    	});
    }

}
