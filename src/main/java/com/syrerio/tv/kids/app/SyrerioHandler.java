/*
 * Base Handler for activity-bound callbacks that screens each message before subclass code sees
 * it: doAnyThingAfterHandler runs only when the activity is still live, arg1 is not 1 and obj is
 * non-null. Any other message is passed as an error string to the optional listener, or dropped if
 * none is set.
 */
package com.syrerio.tv.kids.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public abstract class SyrerioHandler extends Handler {
	
	private Activity mAct;
	
	/**
	 * 捕获这些异常之后，应该可以进行相应的提示或者处理
	 *
	 */
	public interface OnHandlerErrorListener{
		/**
		 * 捕获 1. 到http错误  2. 异常都会调用到这里
		 * 
		 * @param error 错误信息
		 */
		void onError(String error);
	}
	
	private OnHandlerErrorListener mOnHandlerErrorListener;
	
	public SyrerioHandler(Activity act) {
		mAct = act;
	}
	
	public abstract void doAnyThingAfterHandler(Message msg);
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);		
		
		boolean isError = false;
		String errorMsg = null;
		
		if(null == mAct || mAct.isFinishing()) {
			isError = true;
			errorMsg = "error : In Handler,activity = null";
		} else {
			// arg1 == 1 表示http请求出错
			if(msg.arg1 == 1) {
				isError = true;
				errorMsg = "error : In Handler,msg.arg1 = VolleyGsonRequest.STATE_HTTP_ERROR";
			} else if(null == msg.obj) {
				isError = true;
				errorMsg = "error : In Handler,msg.arg1 = null";
			}
		}
		
		if(isError) {
			if(mOnHandlerErrorListener != null) {
				mOnHandlerErrorListener.onError(errorMsg);
			}
		} else {
			doAnyThingAfterHandler(msg);
		}
	}
	
	/**
	 * 使用完之后清空
	 */
	public void clear(){
		// After this, every later message fails the activity check, so doAnyThingAfterHandler is
		// never called again.
		mAct = null;
		mOnHandlerErrorListener = null;
	}
	
	/**
	 * 设置错误回调
	 */
	public void setOnHandlerErrorListener(OnHandlerErrorListener l){
		mOnHandlerErrorListener = l;
	}
}
