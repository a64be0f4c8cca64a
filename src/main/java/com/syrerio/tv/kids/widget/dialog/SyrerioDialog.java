/*
 * Extends Dialog to time its visible periods through startPageStat(). show() starts a
 * StatPageVistorTimer and dismiss() ends it. Unlike the alert variant, the global last-page name
 * is also updated at show time.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;

public class SyrerioDialog extends Dialog {
	private String m_strTag = "";
	private StatPageVistorTimer statTimer;
	
	public SyrerioDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public SyrerioDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SyrerioDialog(Context context) {
		super(context);
	}
	
	public void setTag(String strTag){
		m_strTag = strTag;
	}
	
	@Override
	public void show() {
		super.show();
		
		startPageStat(true);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		
		startPageStat(false);
	}
	
	/**
	 * A timer is created on show and cleared on dismiss, so each show starts a new timer.
	 */
	protected void startPageStat(boolean bStart){
		if(bStart){
			// Because of the null check, calling show() again before dismiss() keeps the original
			// timer and start time.
			if(statTimer==null){
				statTimer = new StatPageVistorTimer(getContext(), m_strTag, Globals.STATISTICS_LASTPAGENAME);
			   	// The global is changed only after the timer is built, so the timer receives the
			   	// page that was visible before this dialog.
			   	Globals.STATISTICS_LASTPAGENAME = m_strTag;
	            statTimer.start();
			}
		}else{
			// A dismiss without a running timer leaves the global untouched.
			if(statTimer!=null){
				statTimer.end();
				statTimer = null;
				Globals.STATISTICS_LASTPAGENAME = m_strTag;
			}
		}
	}

}
