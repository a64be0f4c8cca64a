/*
 * Shows a screen-scaled dialog that runs a network playback diagnosis when its button is pressed,
 * then reports the gathered result. A background thread first resolves each configured DNS server.
 * The remaining stages run on mHandler: each completion message records its result into mResult,
 * appends a status line, and starts the next download test. The order is the playback test URL,
 * then the m3u8 playlist, then the first .ts segment the playlist lists. mDiagnosisCanceled and a
 * cleared mDialog stop the chain between stages.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.SyrerioKidsPlaybackMonitor;
import com.syrerio.tv.kids.net.struct.DownloadMovieFileInfo;
import com.syrerio.tv.kids.net.struct.DownloadTestInfo;
import com.syrerio.tv.kids.net.struct.SyrerioPlaybackQualityResult;
import com.syrerio.tv.kids.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DialogPlayerDiagnosis {
	private static final String TAG = "DialogPlayerDiagnosis";
	private static final String STRING_DIAGNOSIS_DNS_SERVER = "检测DNS Server...";
	
	private static final String STRING_DIAGNOSIS_DOWNLOAD_SPEED = "CDN测速...";
	private static final String STRING_DIAGNOSIS_ITEM_COMPLETE = "   完成\n";
	private static final String STRING_DIAGNOSIS_PLAYBACK_QUALITY = "检测视频播放质量...";
	private static final String STRING_DIAGNOSIS_COMPLETE = "诊断完成！";
	
	private static final int DEFAULT_DIALOG_WIGHT = 1278;
	private static final int DEFAULT_DIALOG_HEIGHT = 588;
	private static final int DEFAULT_ICON_WIDTH = 188;
	private static final int DEFAULT_ICON_HEIGHT = 240;
	private static final int DEFAULT_ICON_LEFT_MARGIN = 64;
	private static final int DEFAULT_BUTTON_WIDTH = 260;
	private static final int DEFAULT_BUTTON_HEIGHT = 107;
	private static final int DEFAULT_BUTTON_BOTTOM_MARGIN = 32;
	private static final int DEFAULT_TEXT_LEFT_MARGIN = 32;
	private static final int DEFAULT_TEXT_RIGHT_MARGIN = 64;
	private static final int DEFAULT_TEXT_BOTTOM_MARGIN = 28;
	private static final int DEFAULT_TEXT_TOP_MARGIN = 64;
	private static final float DEFAULT_TEXT_SIZE = 36.0f;
	
	/**
	 * Codes that handleMessage routes to the stage methods; the three test codes are passed to
	 * startDownloadTest together with mHandler, and the other two are sent from this class itself.
	 */
	public static final int MSG_DOWNLOAD_TEST = 0x1;
	private static final int MSG_M3U8_TEST = 0x2;
	private static final int MSG_TS_TEST = 0x3;
	private static final int MSG_DISMISS_DIALOG = 0x4;
	private static final int MSG_GET_DNS_SERVERS = 0x5;
	
	private SyrerioDialog mDialog = null;
	ImageButton mButton = null;
	TextView mTextView = null;
	SyrerioPlaybackQualityResult mResult = null;
	private String mM3u8Url = null;
	/**
	 * False until the first click; after that the same button acts as cancel.
	 */
	private boolean mIsCancelButton = false;
	/**
	 * Set only by the cancel click; each stage checks it before starting the next download, so a
	 * stage already in flight still records its result.
	 */
	private boolean mDiagnosisCanceled = false;
	private String mM3U8LocalPath = null;
	private String mTsUrl = null;
	
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this object, and every stage method runs there, including the DNS step posted from the
	 * worker thread.
	 */
	private Handler mHandler = new Handler() {	
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_GET_DNS_SERVERS:
					onGetDnsServers();
					break;
				case MSG_DOWNLOAD_TEST:
					onDownloadTest((DownloadTestInfo)msg.obj);
					break;
					
				case MSG_M3U8_TEST:
					onM3u8Test((DownloadMovieFileInfo)msg.obj);
					break;
					
				case MSG_TS_TEST:
					onTsTest((DownloadMovieFileInfo)msg.obj);
					break;
					
				case MSG_DISMISS_DIALOG:
					onTimeDismiss();
					break;
				default:
					break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	public DialogPlayerDiagnosis(Context context, String strM3u8Url) {
		mM3u8Url = strM3u8Url;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_player_diagnosis, null);
		
		// sizes are designed for a 1920 pixel wide screen
		float fHeightRatio = Globals.WIDTH / 1920f;
		// With Globals.WIDTH of 1280 the ratio is about 0.667, giving a dialog of 852 by 392
		// pixels; initDialog scales the icon, button and text by the same ratio.
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		wlp.width = (int) (1278 * fHeightRatio);
		wlp.height = (int)(DEFAULT_DIALOG_HEIGHT * fHeightRatio);
		initDialog(view, fHeightRatio);
		
		mDialog = new SyrerioDialog(context, R.style.dialog);
		// The back key can close the dialog, and that path also runs the dismiss listener, just
		// like the cancel button.
		mDialog.setCancelable(true);
		mDialog.setContentView(view, wlp);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Clears mDialog, which onGetDnsServers and getLocalPath check before doing any
				// work.
				onDiagnosisDismiss();
			}
		});
		mDialog.show();
	}
	
	private void initDialog(View view, float fRatio) {
		ImageView imageView = (ImageView)view.findViewById(R.id.diagnosis_icon_id);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) (imageView.getLayoutParams());
		lp.width = (int) (DEFAULT_ICON_WIDTH * fRatio);
		lp.height = (int) (DEFAULT_ICON_HEIGHT * fRatio);
		lp.leftMargin = (int) (DEFAULT_ICON_LEFT_MARGIN * fRatio);
		imageView.setLayoutParams(lp);
	
		mButton = (ImageButton)view.findViewById(R.id.diagonsis_button_id);
		lp = (RelativeLayout.LayoutParams) (mButton.getLayoutParams());
		lp.width = (int)(DEFAULT_BUTTON_WIDTH * fRatio);
		lp.height = (int)(DEFAULT_BUTTON_HEIGHT * fRatio);
		lp.bottomMargin = (int)(DEFAULT_BUTTON_BOTTOM_MARGIN * fRatio);
		mButton.setLayoutParams(lp);
		mButton.setOnClickListener(mOnClickListener);
		
		mTextView = (TextView)view.findViewById(R.id.diagnosis_text_id);
		lp = (RelativeLayout.LayoutParams) (mTextView.getLayoutParams());
		lp.leftMargin = (int) (DEFAULT_TEXT_LEFT_MARGIN * fRatio);
		lp.rightMargin = (int)(DEFAULT_TEXT_RIGHT_MARGIN * fRatio);
		lp.topMargin = (int)(DEFAULT_TEXT_TOP_MARGIN * fRatio);
		lp.bottomMargin = (int)(DEFAULT_TEXT_BOTTOM_MARGIN * fRatio);
		mTextView.setLayoutParams(lp);
	 	// The size is in raw pixels and scales like the margins.
	 	mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * fRatio);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
			onDiagnosisClick();
		}
	};
	
	private void onDiagnosisDismiss() {
		if(mDialog != null) {
			mDialog = null;
		}
	}

	
	/**
	 * The first click swaps the button to its cancel look and starts the diagnosis; any later
	 * click marks the run canceled and dismisses the dialog.
	 */
	private void onDiagnosisClick() {
		if(mIsCancelButton) {
			mDiagnosisCanceled = true;
			if(mDialog != null) {
				mDialog.dismiss();
			}
		} else {
			mIsCancelButton = true;
			mButton.setBackgroundResource(R.drawable.selector_bt_commondialog_cancel);
			// Focus is requested both normally and from touch, so the cancel button holds focus in
			// either mode.
			mButton.requestFocus();
			mButton.requestFocusFromTouch();
			startDiagnosis();
		}
	}
	
	private void startDiagnosis() {
		// A fresh result for each run; the stage methods fill it in as their messages arrive.
		mResult = new SyrerioPlaybackQualityResult();
		// If no DNS servers are configured, nothing starts and the dialog is left showing only the
		// cancel button.
		if(Globals.SYRERIO_DNS_SERVERS != null) {
			mTextView.setText(STRING_DIAGNOSIS_DNS_SERVER);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Resolving may block, so this runs off the handler thread; mResult is only
					// read again after the message below is handled.
					for(String dns : Globals.SYRERIO_DNS_SERVERS) {
						String[] strIpAddrs = Utils.getDnsServerIpAddr(dns);
						mResult.addDnsInfo(dns, strIpAddrs);
					}
					mHandler.sendEmptyMessage(MSG_GET_DNS_SERVERS);
				}
			}).start();
		}
	}

	/**
	 * Records the CDN speed test result. Unless the run was canceled or no playlist URL was given,
	 * it then downloads the playlist into the cache, and that result reaches onM3u8Test.
	 */
	private void onDownloadTest(DownloadTestInfo info) {
		if(info != null && mResult != null) {
			mResult.setFileResult(info);
		}
		
		appendText(STRING_DIAGNOSIS_ITEM_COMPLETE);
		// When mM3u8Url is empty the chain ends here: no stat is posted and the dialog stays open.
		if(!mDiagnosisCanceled && !TextUtils.isEmpty(mM3u8Url)) {
			appendText(STRING_DIAGNOSIS_PLAYBACK_QUALITY);
			mM3U8LocalPath  = getLocalPath(mM3u8Url);
			SyrerioKidsPlaybackMonitor.getInstance().startDownloadTest(mM3u8Url, mM3U8LocalPath, mHandler, MSG_M3U8_TEST);
		}
	}
	
	/**
	 * Scans the downloaded playlist and starts a download test for the first line containing .ts;
	 * that result reaches onTsTest.
	 */
	private void onM3u8Test(DownloadMovieFileInfo info) {
		if(info != null && mResult != null) {
			mResult.setM3u8Result(info);
		}
		
		// If the playlist has no such line, no further message comes and the chain stops after
		// this stage.
		if(!mDiagnosisCanceled && !TextUtils.isEmpty(mM3U8LocalPath)) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new 
		              FileInputStream(mM3U8LocalPath)));
		      
		      if(br != null) {
		    	  String line = br.readLine();
		    	  while(line != null) {
		    		  // test the first segment listed in the playlist
		    		  if(line.contains(".ts")) {
		    			  Log.d(TAG, "getTsList: line=" + line);
		    			  // The whole line is taken as the segment name and resolved against the
		    			  // playlist URL's directory.
		    			  mTsUrl = getTsUrl(line);
		    			  SyrerioKidsPlaybackMonitor.getInstance().startDownloadTest(mTsUrl, getLocalPath(mTsUrl), 
		    					  mHandler, MSG_TS_TEST);
		    			  break;
		    		  }
		    		  
		    		  line = br.readLine();
		    	  }
		      }
		      
		      br.close();
			} catch (Exception e) {
				Log.e(TAG, "onM3u8Test error: " + e);
			}	    	
		}
	}
	
	private String getTsUrl(String tsName) {
		String strUrl = null;
		if(!TextUtils.isEmpty(mM3u8Url) && !TextUtils.isEmpty(tsName)) {
			int index = mM3u8Url.lastIndexOf('/');
			if(index > 0) {
				strUrl = mM3u8Url.substring(0, index + 1) + tsName;
			}
		}
		
		Log.d(TAG, "getTsUrl: url=" + strUrl);
		
		return strUrl;
	}
	
	/**
	 * Final stage: the result is posted even when the segment info is null. It then shows the
	 * completion text and sends MSG_DISMISS_DIALOG to close the dialog one second later.
	 */
	private void onTsTest(DownloadMovieFileInfo info) {
		if(mResult != null) {
			if(info != null) {
				mResult.setTsResult(info);
			}
			Utils.postPlaybackErrorStat(mResult.getJsonString());
		}
		
		appendText(STRING_DIAGNOSIS_ITEM_COMPLETE + STRING_DIAGNOSIS_COMPLETE);
		if(mHandler != null) {
			mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
		}
	}
	
	private void onTimeDismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Appends to whatever the view already shows, so status lines build up in call order.
	 */
	private void appendText(String strText) {
		if(mTextView != null) {
			String strOldText = mTextView.getText().toString();
			mTextView.setText(strOldText + strText);
		}
	}
	
	private String getLocalPath(String url) {
		String strPath = null;
		if(mDialog != null && !TextUtils.isEmpty(url)) {
			try {
				int index = url.lastIndexOf('/');
				String strName = "temp-" + System.currentTimeMillis();
				if(index > 0) {
					strName = url.substring(index + 1);
				}
				Context context = mDialog.getContext();
				File cacheDir = context.getCacheDir();
				if(cacheDir != null) {
					File localFile = new File(cacheDir.getAbsolutePath(), "/" + strName);
					if(localFile != null) {
						// createNewFile leaves an existing file of that name in place, so a
						// repeated run reuses the same path.
						localFile.createNewFile();
						strPath = localFile.getAbsolutePath();
						Log.d(TAG, "getLocalPath: " + strPath);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "getLocalPath error: " + e);
			}
		}
		
		return strPath;
	}

	/**
	 * Runs on the handler after every DNS server has been resolved. It starts the CDN speed test
	 * on Globals.SYRERIO_PLAYBACK_TEST_URL unless the run is canceled, the dialog is dismissed, or
	 * no test URL is set; in those cases the chain ends after this status line.
	 */
	private void onGetDnsServers() {
		Log.d(TAG, "onGetDnsServers...");
		appendText(STRING_DIAGNOSIS_ITEM_COMPLETE);
		if(!mDiagnosisCanceled && mDialog != null && !TextUtils.isEmpty(Globals.SYRERIO_PLAYBACK_TEST_URL)) {
			appendText(STRING_DIAGNOSIS_DOWNLOAD_SPEED);
			SyrerioKidsPlaybackMonitor.getInstance().startDownloadTest(Globals.SYRERIO_PLAYBACK_TEST_URL, 
					getLocalPath(Globals.SYRERIO_PLAYBACK_TEST_URL), mHandler, MSG_DOWNLOAD_TEST);
		}
	}
	
}
