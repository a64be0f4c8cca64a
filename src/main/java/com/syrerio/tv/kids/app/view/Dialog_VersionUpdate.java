/*
 * Shows a small centred dialog with three text lines and OK/Cancel image buttons, and forwards the
 * choice to the caller's Handler. OK sends 900, while Cancel and releasing Back both send 600, so
 * the handler cannot tell those two apart. The layout works the same way as the two-line update
 * dialog: the window, root and buttons take one of two fixed size sets chosen by Globals.HEIGHT,
 * and the smaller set is about two thirds of the larger. bindkey runs at the end of the
 * constructor and reads the static dialogBind field.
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

public class Dialog_VersionUpdate{
	/**
	 * Holds the dialog of the most recently built instance. bindkey uses it, while the click
	 * listeners use a per-instance local copy.
	 */
	public  static Dialog		dialogBind;
	
    /**
     * Set from the constructor argument. bindkey's Back handling reads this field, while the click
     * listeners capture the argument itself.
     */
    private  Handler            handler;
    

    private View            bindView;
    
    private ImageView       bt_ok;
    private ImageView       bt_cancel;
    
    private RelativeLayout  rl_versionupdatedialog_root;
    private TextView       info1;
    private TextView       info2;
    private TextView       info3;
    
    
    /**
     * mainActivity supplies the inflater and owns the dialog. With a null context, the dialog is
     * fully wired but never shown.
     */
    public Dialog_VersionUpdate (Context context, final Activity mainActivity, final Handler handler){
    	this.handler = handler;

            LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bindView = (View) inflater.inflate(R.layout.dialog_versionupdate, null);

            // The final local makes each click listener cancel the dialog built here, even if a
            // later instance overwrites dialogBind.
            final Dialog dialog = dialogBind = new Dialog(mainActivity, com.umpay.sdk.R.style.dialog);
            Window windowBind = dialogBind.getWindow();
			windowBind.getWindowManager();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// HEIGHT 1080 selects 598x412, and HEIGHT 720 selects 399x275. Both are centred
			// because x and y are zero.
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
                	// After show, setLayout repeats the same size that was set in params.
                	dialogBind.getWindow().setLayout(598, 412);
                }else{
                	dialogBind.getWindow().setLayout(399, 275);
                }
            }
            
            bt_ok = (ImageView) bindView.findViewById(R.id.iv_versionupdatedialog_ok);
            bt_cancel = (ImageView) bindView.findViewById(R.id.iv_versionupdatedialog_cancel);
            rl_versionupdatedialog_root = (RelativeLayout) bindView.findViewById(R.id.rl_versionupdatedialog_root);
            
            info1 = (TextView) bindView.findViewById(R.id.versionupdatedialog_btn_intro1);
            info2 = (TextView) bindView.findViewById(R.id.versionupdatedialog_btn_intro2);
            info3 = (TextView) bindView.findViewById(R.id.versionupdatedialog_btn_intro3);
            
            
            // The margins here are smaller than in the two-line update dialog, with a top margin
            // of 60 and a button bottom margin of 60, so the third line fits. In the small branch
            // they become 40 and 40.
            if(Globals.HEIGHT>820){
            	FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(598, 412);
            	rl_versionupdatedialog_root.setLayoutParams(fl_params_root);
            	RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, 
            			RelativeLayout.LayoutParams.WRAP_CONTENT); 
            	rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL); 
            	rl_params_intro.topMargin = 60;
            	info1.setLayoutParams(rl_params_intro);
            	info1.setTextSize(28);
            	
            	RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, 
            			RelativeLayout.LayoutParams.WRAP_CONTENT); 
            	rl_params_intro_next.addRule(RelativeLayout.BELOW,R.id.versionupdatedialog_btn_intro1);
            	rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL); 
            	rl_params_intro_next.topMargin = 9;
            	info2.setLayoutParams(rl_params_intro_next);
            	info2.setTextSize(28);
            	
            	RelativeLayout.LayoutParams rl_params_intro3 = new RelativeLayout.LayoutParams(
            			RelativeLayout.LayoutParams.WRAP_CONTENT, 
            			RelativeLayout.LayoutParams.WRAP_CONTENT); 
            	rl_params_intro3.addRule(RelativeLayout.BELOW,R.id.versionupdatedialog_btn_intro2);
            	rl_params_intro3.addRule(RelativeLayout.CENTER_HORIZONTAL); 
            	rl_params_intro3.topMargin = 9;
            	info3.setLayoutParams(rl_params_intro3);
            	// All three lines use 28 scaled pixels in both branches, so the text does not
            	// shrink with the window.
            	info3.setTextSize(28);
            	
            	RelativeLayout.LayoutParams rl_params_cancel = new RelativeLayout.LayoutParams(
            			252, 
            			98); 
            	rl_params_cancel.bottomMargin = 60;
            	rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	// Cancel sits flush against OK's right edge. OK's 45-pixel left margin, or 30 in
            	// the small branch, is the only horizontal offset, so the pair is not centred.
            	rl_params_cancel.addRule(RelativeLayout.RIGHT_OF,R.id.iv_versionupdatedialog_ok);
            	bt_cancel.setLayoutParams(rl_params_cancel);
            	
            	RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
            			252, 
            			98); 
            	rl_params_ok.bottomMargin = 60;
            	rl_params_ok.leftMargin = 45;
            	rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	bt_ok.setLayoutParams(rl_params_ok);
            }else{
            	FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(399, 275);
                rl_versionupdatedialog_root.setLayoutParams(fl_params_root);
                RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
                		RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		RelativeLayout.LayoutParams.WRAP_CONTENT); 
                rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL); 
                rl_params_intro.topMargin = 40;
                info1.setLayoutParams(rl_params_intro);
                info1.setTextSize(28);
                
                RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
                		RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		RelativeLayout.LayoutParams.WRAP_CONTENT); 
                rl_params_intro_next.addRule(RelativeLayout.BELOW,R.id.versionupdatedialog_btn_intro1);
                rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL); 
                rl_params_intro_next.topMargin = 6;
                info2.setLayoutParams(rl_params_intro_next);
                info2.setTextSize(28);
                
                RelativeLayout.LayoutParams rl_params_intro3 = new RelativeLayout.LayoutParams(
                		RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		RelativeLayout.LayoutParams.WRAP_CONTENT); 
                rl_params_intro3.addRule(RelativeLayout.BELOW,R.id.versionupdatedialog_btn_intro2);
                rl_params_intro3.addRule(RelativeLayout.CENTER_HORIZONTAL); 
                rl_params_intro3.topMargin = 6;
                info3.setLayoutParams(rl_params_intro3);
                info3.setTextSize(28);
                
                RelativeLayout.LayoutParams rl_params_cancel = new RelativeLayout.LayoutParams(
                		168, 
                		65); 
                rl_params_cancel.bottomMargin = 40;
                rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl_params_cancel.addRule(RelativeLayout.RIGHT_OF,R.id.iv_versionupdatedialog_ok);
                bt_cancel.setLayoutParams(rl_params_cancel);
                
                RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
                		168, 
                		65); 
                rl_params_ok.bottomMargin = 40;
                rl_params_ok.leftMargin = 30;
                rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bt_ok.setLayoutParams(rl_params_ok);
            }
            // OK sends 900, and Cancel sends 600 below. Each then cancels the dialog that this
            // instance built.
            bt_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(900);
					dialog.cancel();
				}
			});
            
            bt_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(600);
					dialog.cancel();
				}
			});
            
            // Must follow the dialogBind assignment above, because bindkey attaches its listener
            // to the dialog held in that field at call time.
            bindkey();
        }

    
    /**
     * The listener is set on the dialog itself and therefore sees keys whichever button has focus.
     */
    public void bindkey(){
    	dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
    		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    		    boolean keyConsumed = false;
    			// Key-down events return false and pass through. On release, Back sends 600, the
    			// same code as Cancel, cancels the dialog and is consumed. Every other key returns
    			// false.
    			if (event.getAction() == KeyEvent.ACTION_DOWN) {
        			
    				
        		} else if (event.getAction() == KeyEvent.ACTION_UP) {
        			if (keyCode == KeyEvent.KEYCODE_BACK) {
        				handler.sendEmptyMessage(600);
        				dialog.cancel();
        				keyConsumed = true;
        			}
        					
        		}
    			return keyConsumed;

    		}
    		
    		
    	});
    }

}
