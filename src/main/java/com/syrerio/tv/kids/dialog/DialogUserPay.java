/*
 * Shows a payment dialog driven by remote-control keys, lets the user pick one of up to four plan
 * tiles, and shows a code image for the chosen plan inside that tile. The constructor inflates and
 * shows the dialog, then init wires the views; because pay_button holds just wxButton, init moves
 * straight to the plan list, which fetches plans on the pool and receives them in payHandler as
 * message 5. Pressing a tile calls requestAliOrder, whose reply arrives as message 6 and is turned
 * into an image URL shown by showPayPlanTDC. Key listeners and payHandler share pids, list,
 * weixin_pay, m_bShowTDC and the static Globals.planId and Globals.support. Closing the dialog
 * while a code is shown posts message 3, which starts a payment check for the stored orderId.
 */
package com.syrerio.tv.kids.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.bean.ListPlan;
import com.syrerio.tv.kids.app.bean.queryPayPlanInfoAjax;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.app.service.image.WebImage;
import com.syrerio.tv.kids.thread.CheckPayMentThread;
import com.syrerio.tv.kids.thread.CheckPayedThread;
import com.syrerio.tv.kids.thread.doPayThread;
import com.syrerio.tv.kids.thread.getPayPlanThread;
import com.syrerio.tv.kids.thread.getUserInfoThread;
import com.syrerio.tv.kids.utils.MyToast;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

/**
 * Key listeners and payHandler read and write the same fields; payHandler uses the looper of the
 * thread that constructs this object, so they run on one thread when that thread is the UI thread.
 */
public class DialogUserPay {
	
	/**
	 * Indexes into pay_button. init fills that array with wxButton alone, so index 1 matches no
	 * element and the loops that receive it change nothing.
	 */
	private static final int DIALOG_PAY_TYPE_WEIXIN = 0;
	private static final int DIALOG_PAY_TYPE_ZHIFUBAO = 1;
	private static final String TAG = "DialogUserPay";
	private int payType_index = -1;
	private Dialog dialogBind;
	private ImageButton[] pay_button;
	private SmartImageView[] month_button;
	private ImageButton wxButton,zfbButton;

	private Handler m_MainHandler = null;
	/**
	 * Set once an order is requested; while set, requestAliOrder starts no new order and
	 * m_OnKeyListener hands keys back to default handling. restore2CurrentPayPlanImage and
	 * restorePayPlanImage clear it.
	 */
	private boolean m_bShowTDC = false;
	private Activity mActivity;
	private ImageView progressBar;
	private AnimationDrawable hprogressBar;
	private RelativeLayout m_PayPlanListLayout = null;
	private RelativeLayout m_PayTypeListLayout = null;
	/**
	 * Plans from the last message 5; element i backs tile i, which restore2CurrentPayPlanImage
	 * relies on when putting a tile's image back.
	 */
	private List<ListPlan> list = null;
	/**
	 * Starts at 1; message 6 builds and shows the code image only when this is 1. Right on
	 * wxButton sets 2 and left on zfbButton sets 1 again.
	 */
	private int payType = 1;
	private SmartImageView pay_18,pay_50,pay_88,pay_178;
	private ImageView payed_check;
	/**
	 * pid1 to pid4 mirror pids[0] to pids[3]; both stay 0 until message 5 fills them.
	 */
	int pid1 ;		
	int pid2 ;	
	int pid3 ;	
	int pid4;	
	/**
	 * True while a tile shows a code image; unFocus and monthButton_BgChange skip the tile whose
	 * pid equals Globals.planId so its code background stays.
	 */
	private boolean weixin_pay = false;
	private String url;
	private String  orderId;
	int [] pids;
	/**
	 * Per-tile values from ListPlan.getSupport, copied into Globals.support when that tile is
	 * ordered.
	 */
	String support1;
	String support2;
	String support3;
	String support4;
			
	
	/**
	 * Statistics are logged before anything is built. The dialog is shown before init, so the
	 * focus calls in init act on views already attached to a window.
	 */
	public DialogUserPay(Activity context, Handler handler){
		mActivity =context;
		m_MainHandler = handler;
		LayoutInflater bind_inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bindView = bind_inflater.inflate(R.layout.dialog_pay, null);
		bindView.setSelected(false);
		bindView.setFocusable(false);	
		
		//statics collect 
		Utils.getClickTime();
		Utils.statistics("paymentpage", 2, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, 0);	
		
		dialogBind = new Dialog(context, R.style.dialog);
		dialogBind.setCancelable(true);
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		// The threshold is inclusive: density 1.5 or 2.0 gives 1155 by 610, density 1.0 gives 870
		// by 450.
		if(Globals.density>=1.5){
			param.width = 1155;
			param.height = 610;
		}else{
			param.width = 870;
			param.height = 450;
		}
		dialogBind.setContentView(bindView, param);
		dialogBind.show();

		init(bindView);
		
		// The dialog's listener sees each key before the focused view; it returns false, so after
		// moving focus to tile 0 the view still gets the key. It runs on both press and release of
		// down.
		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
					unFocus();
					month_changeFocus(0);
					monthButton_BgChange(0);
				}
				return false;
			}
		});
	}

	/**
	 * Finds the views and builds the button arrays. With a single pay button the type screen is
	 * skipped and the plan list is requested at once; the other branch would focus the first type
	 * button. bindkey is called last so listeners exist before the user can press anything.
	 */
	private void init(View view) {
		m_PayPlanListLayout = (RelativeLayout)view.findViewById(R.id.dialog_pay_layout_id);
		m_PayTypeListLayout =  (RelativeLayout)view.findViewById(R.id.dialog_pay_select_layout_id);
		
		wxButton = (ImageButton) view.findViewById(R.id.dialog_pay_weixin_id);
		wxButton.setOnKeyListener(m_OnKeyListener);
		
		zfbButton = (ImageButton) view.findViewById(R.id.dialog_pay_zhifubao_id);
		zfbButton.setOnKeyListener(m_OnKeyListener);
		
		pay_button = new ImageButton[]{wxButton};
		progressBar = (ImageView) view.findViewById(R.id.dialog_pay_progress_id);	
		payed_check = (ImageView) view.findViewById(R.id.payed_check);
		
		pay_18 = (SmartImageView) view.findViewById(R.id.pay_18);		
		pay_50 = (SmartImageView) view.findViewById(R.id.pay_50);
		pay_88 = (SmartImageView) view.findViewById(R.id.pay_88);
		pay_178 = (SmartImageView) view.findViewById(R.id.pay_178);
		
		month_button = new SmartImageView[]{pay_18,pay_50,pay_88,pay_178};

		// Sized to the four tiles, so message 5 can write pids[0] to pids[3].
		pids=new int[month_button.length];
		
		m_PayTypeListLayout.setVisibility(View.VISIBLE);
		m_PayPlanListLayout.setVisibility(View.GONE);
		m_PayPlanListLayout.setFocusable(false);
		// unFocus runs after the focus request so no tile, button or payed_check looks selected
		// until plans arrive.
		m_PayTypeListLayout.requestFocus();				
		unFocus();
		
		if(pay_button.length == 1){
			payType_index = DIALOG_PAY_TYPE_WEIXIN;
			showPayPlanlist();
		}else{
			pay_changeFocus(DIALOG_PAY_TYPE_WEIXIN);
			payButton_BgChange(DIALOG_PAY_TYPE_WEIXIN);
		}	
		bindkey();

	}
	
	/**
	 * Each focus listener installs a key listener when its view gains focus, and that listener
	 * stays on the view afterwards. Tiles form a ring: left from tile 0 goes to 3 and right from
	 * tile 3 goes to 0. Up from any tile goes to payed_check, down from payed_check goes to tile
	 * 0, and back or key 186 closes the dialog.
	 */
	public void bindkey(){
		payed_check.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean bView) {
				if(bView){
					payed_check.setOnKeyListener(new View.OnKeyListener() {						
						@Override
						public boolean onKey(View arg0, int keyCode, KeyEvent event) {
							switch (event.getAction()) {
					        case KeyEvent.ACTION_DOWN:
					            switch (keyCode) {
					            case 186:
					            case KeyEvent.KEYCODE_BACK:
					            	dimissDialog();
					                break;
					            case KeyEvent.KEYCODE_ENTER:
									// CheckPayedThread reports back to payHandler; ENTER and
									// DPAD_CENTER below do the same work and log the same
									// statistic.
									Utils.getPool().submit(new CheckPayedThread(payHandler));
									
									//statics collect 
									Utils.getClickTime();
									Utils.statistics("paycheck", 1, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, 0);
									break;
					            case KeyEvent.KEYCODE_DPAD_CENTER:
					            	Utils.getPool().submit(new CheckPayedThread(payHandler));
					            
									//statics collect 
									Utils.getClickTime();
									Utils.statistics("paycheck", 1, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, 0);
					            	break;
					            case KeyEvent.KEYCODE_DPAD_UP:
					                break;
					            case KeyEvent.KEYCODE_DPAD_DOWN:
					            	unFocus();
									month_changeFocus(0);
									monthButton_BgChange(0);	
					                break;
					            default:
					                break;
					            }
					            // Every key press is consumed, including unhandled ones, so the
					            // framework never moves focus on its own; key release returns
					            // false.
					            return true;
					        }
							return false;
						}
					});
				}
			}
		});		
		pay_18.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
			
			@Override
			public void onFocusChange(View v, boolean bView) {				
				if(bView){
					// Repaints this tile with the checked background each time it gains focus,
					// whether by key or by month_changeFocus.
					monthButton_BgChange(0);
					pay_18.setOnKeyListener(new View.OnKeyListener() {						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							switch (event.getAction()) {
					        case KeyEvent.ACTION_DOWN:
					            switch (keyCode) {
					            case 186:
					            case KeyEvent.KEYCODE_BACK:
					            	dimissDialog();
					                break;
					            case KeyEvent.KEYCODE_DPAD_LEFT:
									month_changeFocus(3);	
					                break;
					            case KeyEvent.KEYCODE_DPAD_RIGHT:
					            	month_changeFocus(1);		
					                break;
					            case KeyEvent.KEYCODE_DPAD_UP:
					            	unFocus();
									payed_check.requestFocus();
									payed_check.setSelected(true);
									payed_check.setFocusable(true);
					                break;
					            case KeyEvent.KEYCODE_ENTER:
					            case KeyEvent.KEYCODE_DPAD_CENTER:
									// If another tile currently shows a code image, it gets its
									// plan image back and m_bShowTDC is cleared first, so
									// requestAliOrder below can start a new order.
									restore2CurrentPayPlanImage(0);
					            	requestAliOrder(pid1,support1);
				            	
					                break;
					            case KeyEvent.KEYCODE_DPAD_DOWN:			
					                break;
					            default:
					                break;
					            }
					            return true;
					        }
							return false;
						}
					});
				}
			}
		});
		pay_50.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean bView) {
				if(bView){
					monthButton_BgChange(1);
					pay_50.setOnKeyListener(new View.OnKeyListener() {						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							switch (event.getAction()) {
					        case KeyEvent.ACTION_DOWN:
					            switch (keyCode) {
					            case 186:
					            case KeyEvent.KEYCODE_BACK:
					            	dimissDialog();
					                break;
					            case KeyEvent.KEYCODE_DPAD_LEFT:
					            	month_changeFocus(0);		
					                break;
					            case KeyEvent.KEYCODE_DPAD_RIGHT:
									month_changeFocus(2);
					                break;
					            case KeyEvent.KEYCODE_DPAD_UP:
					            	unFocus();
									payed_check.requestFocus();
									payed_check.setSelected(true);
									payed_check.setFocusable(true);
					                break;
					            case KeyEvent.KEYCODE_ENTER:
					            case KeyEvent.KEYCODE_DPAD_CENTER:
									restore2CurrentPayPlanImage(1);
					            	requestAliOrder(pid2,support2);
			            		
					                break;
					            case KeyEvent.KEYCODE_DPAD_DOWN:			
					                break;
					            default:
					                break;
					            }
					            return true;
					        }
							return false;
						}
					});
				}
			}
		});
		pay_88.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean bView) {
				if(bView){
					monthButton_BgChange(2);
					pay_88.setOnKeyListener(new View.OnKeyListener() {						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							switch (event.getAction()) {
					        case KeyEvent.ACTION_DOWN:
					            switch (keyCode) {
					            case 186:
					            case KeyEvent.KEYCODE_BACK:
					            	dimissDialog();
					                break;
					            case KeyEvent.KEYCODE_DPAD_LEFT:
					            	month_changeFocus(1);			
					                break;
					            case KeyEvent.KEYCODE_DPAD_RIGHT:
									month_changeFocus(3);		
					                break;
					            case KeyEvent.KEYCODE_DPAD_UP:
					            	unFocus();
									payed_check.requestFocus();
									payed_check.setSelected(true);
									payed_check.setFocusable(true);
					                break;
					            case KeyEvent.KEYCODE_ENTER:
					            case KeyEvent.KEYCODE_DPAD_CENTER:
									restore2CurrentPayPlanImage(2);
					            	requestAliOrder(pid3,support3);
					            				                
					                break;
					            case KeyEvent.KEYCODE_DPAD_DOWN:			
					                break;
					            default:
					                break;
					            }
					            return true;
					        }
							return false;
						}
					});
				}
			}
		});
		pay_178.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean bView) {
				if(bView){
					monthButton_BgChange(3);
					pay_178.setOnKeyListener(new View.OnKeyListener() {						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							
							switch (event.getAction()) {
					        case KeyEvent.ACTION_DOWN:
					            switch (keyCode) {
					            case 186:
					            case KeyEvent.KEYCODE_BACK:
					            	dimissDialog();
					                break;
					            case KeyEvent.KEYCODE_DPAD_LEFT:
									month_changeFocus(2);	
					                break;
					            case KeyEvent.KEYCODE_DPAD_RIGHT:
									month_changeFocus(0);			
					                break;
					                
					            case KeyEvent.KEYCODE_DPAD_UP:
				            		unFocus();
									payed_check.requestFocus();
									payed_check.setSelected(true);
									payed_check.setFocusable(true);
					                break;
					            case KeyEvent.KEYCODE_ENTER:
					            case KeyEvent.KEYCODE_DPAD_CENTER:
									
					            	restore2CurrentPayPlanImage(3);
					            	requestAliOrder(pid4,support4);
					            					                
					                break;
					            case KeyEvent.KEYCODE_DPAD_DOWN:			
					                break;
					            default:
					                break;
					            }
					            return true;
					        }
							return false;
						}
					});
				}
			}
		});
		
	}
	/**
	 * Serves the two pay-type buttons. Back, or any key while an order is pending, returns false
	 * for default handling. Alpha is updated on every event for the button, press or release,
	 * before the action is checked.
	 */
	private View.OnKeyListener m_OnKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode != KeyEvent.KEYCODE_BACK  && !m_bShowTDC){
				boolean retValue = false;
				int keyAction = event.getAction();
				int viewId = v.getId();
				
				if (viewId == R.id.dialog_pay_weixin_id){
					payButton_BgChange(DIALOG_PAY_TYPE_WEIXIN);
					if (keyAction == KeyEvent.ACTION_DOWN ){
						if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
						}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
							payType = 2;
							pay_changeFocus(DIALOG_PAY_TYPE_ZHIFUBAO);
						}else if(keyCode == KeyEvent.KEYCODE_ENTER || 
								keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
							// syreRioUserId above 0 is treated as logged in. Otherwise the login
							// dialog opens and the plan list stays hidden.
							if(Globals.syreRioUserId>0){
								showPayPlanlist();

							}else{
								new DialogUserLogin(mActivity, m_MainHandler);
							}
						}
					}
					retValue = true;
				}else if (viewId == R.id.dialog_pay_zhifubao_id){
					
					payButton_BgChange(DIALOG_PAY_TYPE_ZHIFUBAO);
					if (keyAction == KeyEvent.ACTION_DOWN ){
						if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
							payType = 1;
							pay_changeFocus(DIALOG_PAY_TYPE_WEIXIN);
						}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){							
						}else if(keyCode == KeyEvent.KEYCODE_ENTER || 
								keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
							showPayPlanlist();
						}
					}
					retValue = true;
				}
			
				return retValue ;
			}else{
				return false;
			}
		}
	};
	
	/**
	 * Swaps the type layout for the plan layout. Without a network it sends 201 to the main
	 * handler and shows no progress; otherwise it starts the progress animation, which message 5
	 * stops, and asks getPayPlanThread to reply with what 5.
	 */
	private void showPayPlanlist(){
		m_PayTypeListLayout.setVisibility(View.GONE);
		m_PayTypeListLayout.setFocusable(false);
		m_PayPlanListLayout.setVisibility(View.VISIBLE);
		m_PayPlanListLayout.requestFocus();

		if(!Utils.checkNetworkConnection(mActivity)){
			m_MainHandler.sendEmptyMessage(201);
		}else{
			progressBar.setVisibility(View.VISIBLE);
			hprogressBar = (AnimationDrawable) progressBar.getDrawable();
			Utils.setAnimation(hprogressBar);			
			Utils.getPool().submit(new getPayPlanThread(payHandler, 5));				
		}
	}

	/**
	 * @param index
	 * 切换支付方式焦点
	 */
	private void  pay_changeFocus(int index){
		if(pay_button == null){
			return ;
		}
		unFocus();		
		for(int i = 0; i < pay_button.length; i++){
			if(pay_button[i] != null){
				if (i == index){
					pay_button[i].setFocusable(true);
					pay_button[i].requestFocus();
					pay_button[i].setSelected(true);
				}else{
					pay_button[i].setSelected(false);
					pay_button[i].clearFocus();
					pay_button[i].setFocusable(false);
				}
			}
		}
	}
	
	/**
	 * @param index
	 * 修改支付方式按钮的透明度
	 */
	private void payButton_BgChange(int index){
		if(pay_button == null){
			return ;
		}
		for(int i = 0; i < pay_button.length; i++){
			if(pay_button[i] != null){
				if (i == index)	{
					pay_button[i].setAlpha(0.1f);
				}else{
					pay_button[i].setAlpha(1);
				}
			}
		}
	}
	
	    
    /**
     * 套餐焦点
     * @param index
     */   
	private void  month_changeFocus(int index){
		if(month_button == null){
			return ;
		}
		unFocus();		
		for(int i = 0; i < month_button.length; i++){
			if(month_button[i] != null){
				if (i == index){
					month_button[i].setFocusable(true);
					month_button[i].requestFocus();
					month_button[i].setSelected(true);
				}else{
					month_button[i].setSelected(false);
					month_button[i].clearFocus();
					month_button[i].setFocusable(false);
				}
			}
		}
	}
	
	 /**套餐背景变化
     * @param index
     */
    private void monthButton_BgChange(int index) {
        if (month_button == null) {
            return;
        }
        for (int i = 0; i < month_button.length; i++) {
            if (month_button[i] != null && !(weixin_pay && pids[i]==Globals.planId)) {
                if (i == index) {                	
                	setImageViewBackground(month_button[i],R.drawable.payplan_bg_checked);
                } else {
                	setImageViewBackground(month_button[i],R.drawable.payplan_bg_default);                	
                }
            }
        }
    }
    
	/**
	 * 焦点未获取时的背景
	 */
	private void unFocus() {	
		if(month_button != null){
			for(int i = 0, s = month_button.length; i < s; i++){
				if(month_button[i] != null){
					month_button[i].setSelected(false);
					month_button[i].clearFocus();
					month_button[i].setFocusable(false);
					if (!(weixin_pay && pids[i]==Globals.planId)) {
						setImageViewBackground(month_button[i],R.drawable.payplan_bg_default);
					}
				}
			}
		}
		
		if(pay_button != null){
			for(int i = 0, s = pay_button.length; i < s; i++){
				if(pay_button[i] != null){
					pay_button[i].setSelected(false);
					pay_button[i].clearFocus();
					pay_button[i].setFocusable(false);
				}
			}
		}
		payed_check.setSelected(false);
		payed_check.clearFocus();
		payed_check.setFocusable(false);
	}
	
    /**
     * A resource id above -1 is used as given; -1 or lower falls back to pay_plan_bg. Each call
     * decodes the bitmap again through Utils.readBitMap.
     */
    private void setImageViewBackground(View imageView,int bgResId){
    	BitmapDrawable bitmap;
    	if(bgResId>-1){
    		bitmap = new BitmapDrawable((Utils.readBitMap(mActivity.getApplicationContext(), bgResId)));
    	}else{
    		bitmap = new BitmapDrawable(Utils.readBitMap(mActivity.getApplicationContext(), R.drawable.pay_plan_bg));
    	} 
		imageView.setBackgroundDrawable(bitmap);
    }
    
	/**
	 * Statistics are logged on every call. Without a network it sends 201 and changes no state.
	 * With an order pending it does nothing more. Otherwise it opens the login dialog when no MAC
	 * address is found, or submits doPayThread replying with what 6; in both cases Globals.planId,
	 * Globals.support and m_bShowTDC are set.
	 */
	private void requestAliOrder(int planId,String support){
    	Utils.sendUmengStatistics( mActivity,"payment",   "tv-payment-planid",  planId, false);	
    	//统计收集：支付/包月选中次数
    	Utils.getClickTime();
    	Utils.statistics("payment-plan", 1, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, planId);
    	if(!Utils.checkNetworkConnection(mActivity)){
			m_MainHandler.sendEmptyMessage(201);
		}else if(!m_bShowTDC){             		
    		if(Utils.getMacAddress(mActivity)==null){
        		new DialogUserLogin(mActivity, m_MainHandler);
        	}else{
        		Utils.getPool().submit(new doPayThread(payHandler,planId ,6));
        	}
    		Globals.support=support;
    		Globals.planId=planId;
    		m_bShowTDC = true;
    	}
    }

	/**
	 * Chooses the tile by comparing Globals.planId with pid1 to pid4 in order, loads strUrl into
	 * it as a 200 by 200 web image with padding and the code background, and sets weixin_pay so
	 * later repaints leave it alone.
	 */
	private void showPayPlanTDC(String strUrl) {
		SmartImageView view = null  ;
		
		if(Globals.planId==pid1){
			view=pay_18;
		}else if(Globals.planId==pid2){
			view=pay_50;
		}
		else if(Globals.planId==pid3){
			view=pay_88;
		}
		
		else if(Globals.planId==pid4){
			view=pay_178;
		}

		view.setImage(new WebImage(strUrl, 200, 200));
		view.setPadding(10, 15, 15, 10);
		view.setBackgroundResource(R.drawable.tdc_payment_bg);
		weixin_pay = true;
	}

	/**
	 * Example: a code shows on tile 1 and center is pressed on tile 3; tile 1 gets list.get(1)'s
	 * image and the default background, and the flags clear. Pressing center on tile 1 again
	 * changes nothing, so m_bShowTDC stays set and the code stays.
	 */
	private void restore2CurrentPayPlanImage(int index){
		if(pids[index]!=Globals.planId){
			for (int i = 0; i < pids.length; i++) {
				
			
				if (pids[i] == Globals.planId) {
					
					ListPlan planList = list.get(i);
					month_button[i].setImage(planList.getImage());
					setImageViewBackground(month_button[i],R.drawable.payplan_bg_default);
					weixin_pay = false;
					m_bShowTDC = false;	
					
					break;					
				} 
			}
		}		
	}
	
	
	/**
	 * Restores tile index only when it is the one showing a code image and plans are loaded, then
	 * repaints with that tile checked; returns whether it restored anything.
	 */
	private boolean restorePayPlanImage(int index) {
		boolean bRes = false;
		if(weixin_pay && pids[index]==Globals.planId && list!=null && list.size()>0){
			ListPlan planList = list.get(index);
			month_button[index].setImage(planList.getImage());
			weixin_pay = false;
			m_bShowTDC = false;
			monthButton_BgChange(index);
			bRes = true;
		}
		return bRes;
	}
	/**
	 * dimiss dialog
	 */
	public void dimissDialog(){	
		if(dialogBind != null && dialogBind.isShowing()){
			pids=null;
			dialogBind.dismiss();
			dialogBind=null;
			if(weixin_pay) {
				payHandler.sendEmptyMessage(3);
			}
			//统计收集
			Utils.getClickTime();
			Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, 0);
			
		}
	}
	
	/**
	 * Each what value matches the number passed to the thread that produced the message, for
	 * example 5 for getPayPlanThread and 6 for doPayThread.
	 */
	private Handler payHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:			
				// Tiles are filled by position and plans after the fourth are ignored. Focus moves
				// to tile 0 only in case 3, so a list of three fills tiles 0 to 2 and leaves focus
				// unset. The progress animation stops even for a null or empty list.
				list = (List<ListPlan>) msg.obj;
				if(list!=null &&list.size()>0){
					
					int size = list.size();
					for (int i=0;i<size;i++){
						ListPlan planList = list.get(i);
						switch (i) {
						case 0:
							pay_18.setImage(planList.getImage());
												
							pid1 = planList.getPlanId();
							pids[0]=pid1;
							support1=planList.getSupport();
							
							break;
						case 1:
				
							pay_50.setImage(planList.getImage());
							pid2 = planList.getPlanId();  
							pids[1]=pid2;
							support2=planList.getSupport();
							
							break;
						case 2:
							pay_88.setImage(planList.getImage());
							pid3 = planList.getPlanId();
							pids[2]=pid3;support3=planList.getSupport();
							
							break;
						case 3:
							pay_178.setImage(planList.getImage());
							pid4 = planList.getPlanId();
							pids[3]=pid4;
							support4=planList.getSupport();
							
							unFocus();
							month_changeFocus(0);
							monthButton_BgChange(0);
							break;
						default:
							break;
						}
					
						
					}
				}

				progressBar.setVisibility(View.GONE);
				Utils.cancleAnimation(hprogressBar);
				break;
			case 6:			
				queryPayPlanInfoAjax payInfo = (queryPayPlanInfoAjax) msg.obj;
				// orderId is stored for every reply so message 3 can check it later; with payType
				// 2 nothing is shown.
				orderId = payInfo.getOrderId();
				if(payType == 1){
					// Example: orderId "A1", userId 42 gives SyreRioApiUrl +
					// "/payment/codeImg/?orderId=A1&userId=42", with Globals.COOKIE appended
					// directly after it.
					url = (new StringBuilder(String.valueOf(Globals.SyreRioApiUrl))).append("/payment/codeImg/?").append("orderId=").append(orderId).append("&userId=").append(Globals.syreRioUserId).append(Globals.COOKIE).toString();
							
					Log.d(TAG,"showPayPlanTDC:"+url);
					showPayPlanTDC(url);
				}
				break;
			case 3:
				Utils.payCheckDialog(mActivity);
			
				// The check dialog is shown before the check thread starts, and the check reports
				// back to this handler.
				Utils.getPool().submit(new CheckPayMentThread(payHandler,mActivity.getApplicationContext(),"", orderId+"", 1, 8, 2, 4));
				
				break;
			case 9:
				// Closes the dialog first, then stops the check animation started by message 3.
				dimissDialog();		
			
				Utils.canclepayCheckAnimation(mActivity);
				break;
			case 0:
				// The main handler is told before the dialog closes; the toast passes 2 as a raw
				// duration value.
				m_MainHandler.sendEmptyMessage(0);
				dimissDialog();
			
				Utils.canclepayCheckAnimation(mActivity);
				
				Toast.makeText(mActivity, "付费成功!", 2).show();
				break;
			
			case 7:	
				
				// Message 4 submits getUserInfoThread with this handler, so the user info refresh
				// runs after the toast appears.
				payHandler.sendEmptyMessage(4);
				MyToast.makeText(mActivity, "验证成功!", 1);
			break;
			case 8:
				MyToast.makeText(mActivity, "暂未在此设备上查到付费信息!", 1);
				
				break;
			case 4:
				Utils.getPool().submit(	new getUserInfoThread(payHandler, mActivity,0));
				
				break;
			case 101:			
				// Shown when the code image request fails; the dialog stays open.
				Toast.makeText(mActivity, "请求二维码失败，请稍后再试...", Toast.LENGTH_LONG).show();
				break;
			}	
		}
	};
}
