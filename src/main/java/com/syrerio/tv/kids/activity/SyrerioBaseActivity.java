/*
 * Base activity for the TV screens: it makes each window full-screen without a title bar, times
 * page visits for statistics, and turns navigation broadcasts into screen launches or into hooks
 * that subclasses override. A receiver for the GOTO_* actions is registered in onResume and
 * unregistered in onPause, so those two calls must stay paired. Payment results come back through
 * onActivityResult, and a success asks the current pay dialog to recheck the user's payment. The
 * pay dialog reports its exit through a handler that calls onPaymentExit.
 */
package com.syrerio.tv.kids.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioAppFinishRecevice;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

public class SyrerioBaseActivity  extends Activity implements View.OnClickListener { 

	/**
	 * Subclasses assign this queue; onStop cancels every request tagged with this activity.
	 */
	protected RequestQueue queue;
	/**
	 * Page name used for visit statistics; it also becomes the global last-page name.
	 */
	protected String pageTag;

	private boolean isOpen = false;

	protected SyrerioAppFinishRecevice recevice;
	protected IntentFilter intentFilter;
	/**
	 * Holds at most one live timer: it is replaced in onResume and ended and cleared in onPause.
	 */
	private StatPageVistorTimer statTimer;
	private static final String TAG = "SyrerioBaseActivity";
	/**
	 * Created by showPayment and kept so that a successful payment result can ask it to recheck
	 * the payment.
	 */
	protected DialogUserPay mPayDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so subclasses should call
		// super.onCreate before setContentView.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(isOpen)
			regClosedRecevice();
	}
	@Override
	public void onClick(View v) {	
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		stopPageStatic();
		// Undoes the registration made in onResume, so navigation broadcasts only act on the
		// screen in the foreground.
		unregisterReceiver(mReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		startPageStatic();
		registerBroadcastReceiver();
	}
	
	@Override 
	protected void onStop() { 
		if (queue != null) {
			queue.cancelAll(this); 
		}
		super.onStop(); 
	} 
	
	@Override
	protected void onDestroy() {
		if(recevice != null)
			unregisterReceiver(recevice);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", dataExtra=" + data);
		// Request code 2017 reads the int extra "state" (0 means failure, anything else success).
		// Request code 0 reads "back" (1 success, 2 failure, 3 failure to get order info). Other
		// codes, and results that are not OK, are ignored.
		if (requestCode == 2017){
			if (resultCode == Activity.RESULT_OK){
				int state = data.getIntExtra("state", 0);
				Log.d(TAG, "onActivityResult: state=" + state);
				if(state == 0){
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show(); 
					System.out.println("支付失败");
				}else{
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show(); 
					System.out.println("支付成功");
					if (mPayDialog != null) {
						mPayDialog.checkUserPay();
					}
				}
			}
		} else if (requestCode == 0) {  
			if (resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				final int back = bundle.getInt("back");
				final String Out_trade_no = bundle.getString("Out_trade_no");
				Log.d(TAG, "onActivityResult: DangbeiPay result=" + back + ", tradeNo.=" + Out_trade_no);
				if(back == 1){   
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show(); 
					System.out.println("支付成功");
					if (mPayDialog != null) {
						mPayDialog.checkUserPay();
					}
				}else if(back == 2){   
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show(); 
				}else if(back == 3){   
					Toast.makeText(this, "订单信息获取失败（PID为空或不正确）", Toast.LENGTH_SHORT).show(); 
				}
			}
		}
	}
	
	/**
	 * These hooks only log here; subclasses override them to act.
	 */
	protected void showAdPlayList(boolean bShown,long vid){
		Log.i(TAG, "showAdPlayList: " + bShown + ", vid="+vid);
	}
	
	protected void onPaymentExit(boolean bNeedUpdate){
		Log.i(TAG, "onPaymentExit: "+bNeedUpdate);
	}

	protected void showWebView(int adId,String strUrl,boolean bFullScreen){
		Log.i(TAG, "showWebView: url=" + strUrl +", fullScreen="+bFullScreen );
	}
	
	protected void finishSelfToStartDetails(){
		Log.i(TAG, "finishSelfToStartDetails.");
	}

	/**
	 * Passed to the pay dialog: what 0 calls onPaymentExit(true), what 1001 calls
	 * onPaymentExit(false), and other values are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onPaymentExit(true);
				break;
			case 1001:
				onPaymentExit(false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Pauses playback through the hook first, then keeps the new dialog so that onActivityResult
	 * can reach it.
	 */
	protected void showPayment(){
		Log.i(TAG, "showPayment...");
		pausePlayerIfPlaying(); 
		mPayDialog = new DialogUserPay(this, mHandler);
	}
	
	protected void launchBrowser(String strUrl){
		Log.i(TAG, "launchBrowser: url=" + strUrl );
		Intent intent = new Intent();
		intent.setData(Uri.parse(strUrl));
		startActivity(intent);
	}

	protected void pausePlayerIfPlaying(){
		Log.i(TAG, "pausePlayerIfPlaying..." );
	}
	
	/**
	 * Has an effect only while a timer exists, that is, between onResume and onPause.
	 */
	protected void setVid(long vid) {
		if (statTimer != null) {
			statTimer.setVid(vid);
		}
	}
	
	private void regClosedRecevice() {
		
		intentFilter = new IntentFilter();
		intentFilter.addAction(SyrerioAppFinishRecevice.CLOSEACT);
		
		recevice = new SyrerioAppFinishRecevice();
		registerReceiver(recevice, intentFilter);
	}
	
	private void registerBroadcastReceiver() {
		// Only senders holding Globals.BROADCAST_PERMISSION can reach this receiver.
		IntentFilter myIntentFilter = new IntentFilter("GOTO_TOPIC_PAGE"); 
		myIntentFilter.addAction("GOTO_DETAILS_PAGE");  
		myIntentFilter.addAction("GOTO_LEFT_PLAY_LIST_PAGE");  
		myIntentFilter.addAction("GOTO_PLAYER_PAGE");
		myIntentFilter.addAction("GOTO_PAY_PAGE"); 
		myIntentFilter.addAction("GOTO_WEBVIEW_PAGE"); 
		myIntentFilter.addAction("GOTO_BROWSER_PAGE");
		
        // 注册广播        
        registerReceiver(mReceiver, myIntentFilter, Globals.BROADCAST_PERMISSION, null); 
	}
	
	/**
	 * Ends any running timer first, so a repeated resume never leaves two timers counting. The new
	 * timer gets the previous page name before the global is set to this page, so the next page
	 * records this one as its predecessor.
	 */
	protected void startPageStatic() {
		
		if(statTimer!=null){
			statTimer.end();
			statTimer = null;
		}
		statTimer=new StatPageVistorTimer(this, pageTag,Globals.STATISTICS_LASTPAGENAME);
		Globals.STATISTICS_LASTPAGENAME=pageTag;
		statTimer.start();
	}
	
	protected void stopPageStatic(){
		if(statTimer!=null){
			statTimer.end();
			statTimer=null;
			// The global name is updated only when a timer was running.
			Globals.STATISTICS_LASTPAGENAME=pageTag;
		}
	}
	
	protected void finishSyrerioApp()
	{
		// Broadcasts the quit action to whatever receivers are registered for it.
		Intent intent = new Intent("com.syrerio.tv.kids.activity.ACTION_SYRERIO_APP_QUIT");  
		sendBroadcast(intent);  
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			// Actions are matched without regard to case. A broadcast with no extras is dropped
			// for every action except GOTO_PAY_PAGE, which needs none.
			if(action.equalsIgnoreCase("GOTO_TOPIC_PAGE")) {       
				if (bundle != null) {
					int nTopicId = bundle.getInt("TopicId");
					startTopicActivity(nTopicId);
				}
			}
			else if(action.equalsIgnoreCase("GOTO_DETAILS_PAGE")) {
				if (bundle != null) {
					String strVid = bundle.getString("DetailsId");
					
					if(strVid!=null){
						// DetailsId arrives as a string and is parsed into a long. A null value
						// skips the launch.
						long vid = Long.parseLong(strVid);
						startDetailsActivity(vid);
					}
				}
			} else if(action.equalsIgnoreCase("GOTO_LEFT_PLAY_LIST_PAGE")) {       				
				if (bundle != null) {
					// getLong returns 0 when PlayVid is missing, so the hook then gets vid 0.
					long vid = bundle.getLong("PlayVid");
					showAdPlayList(true,vid);
				}
			} else if(action.equalsIgnoreCase("GOTO_PLAYER_PAGE")) {       
				if (bundle != null) {
					long vid = bundle.getLong("PlayVid");
					int vidx = bundle.getInt("PlayVidx");
					startPlayerActivity(vid, vidx);
				}
			} else if (action.equalsIgnoreCase("GOTO_PAY_PAGE")) {
				showPayment();
			} else if (action.equalsIgnoreCase("GOTO_WEBVIEW_PAGE")) {
				if (bundle != null) {
					String strUrl = bundle.getString("URL");
					boolean bFullScreen = bundle.getBoolean("fullScreen");
					final int adId = bundle.getInt("AdId");
					showWebView(adId,getUrlWithCookies(strUrl), bFullScreen);
				}
			} else if (action.equalsIgnoreCase("GOTO_BROWSER_PAGE")) {
				if (bundle != null) {
					String strUrl = bundle.getString("URL");
					launchBrowser(getUrlWithCookies(strUrl));
				}
			}
		}    
	};
	
	private void startTopicActivity(int topicId)
	{
		Intent topic = new Intent(SyrerioBaseActivity.this, TopicActivity.class); 
		topic.putExtra("ImageOnly", false);
		topic.putExtra("TopicId", topicId);
		startActivity(topic);
	}
	
	private void startDetailsActivity(long vid)
	{
		// Ids of zero or less are ignored. The subclass hook runs before the details screen
		// starts.
		if(vid > 0)
		{
			Log.d(TAG, "startDetailsActivity, vid=" + vid);

			finishSelfToStartDetails();

			Intent intent = new Intent(this, CartoonDetailsActivity.class);
			Bundle detailsBundle = new Bundle();
			// Partner is always -1 for launches from a broadcast.
			detailsBundle.putInt("Partner", -1);
			detailsBundle.putLong("CartoonId", vid);
			intent.putExtras(detailsBundle);
			startActivity(intent);
		}
	}
	
	private void startPlayerActivity(long vid,int vidx) {
		// Only vid, the index and the user id vary here; the index and the user id are passed as
		// strings.
		Utils.leaveTo(this, 1, vid,"1", ""+vidx,"1",""+Globals.syreRioUserId,"1",1,"null",4);
	}
	
	private String getUrlWithCookies(String strUrl) {
		
		String strUrlWithCookies="";
		
		// A null URL gives back an empty string.
		if(strUrl!=null){
			strUrlWithCookies = strUrl;
			
			try {
				Uri uri = Uri.parse(strUrl);
				Set<String> params = uri.getQueryParameterNames();
				if (params!=null&&params.size()>0) {
					strUrlWithCookies += "&userId=" + Globals.syreRioUserId + Globals.COOKIE;
				} else {
					strUrlWithCookies += "?userId=" + Globals.syreRioUserId + Globals.COOKIE;
				}
			} catch (Exception e) {
				// If parsing fails, the code falls back to appending with "?".
				Log.w(TAG,"getUrlWithCookies error: " + e);
				strUrlWithCookies += "?userId=" + Globals.syreRioUserId + Globals.COOKIE;
			}
		}
		
		return strUrlWithCookies;
	}
}
