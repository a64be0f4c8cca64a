/*
 * Extends AlertDialog to time how long it stays visible. show() creates and starts a
 * StatPageVistorTimer built from the setTag() value and the previous page name in Globals.
 * dismiss() ends the timer and then records this tag as the last page name. setTag() must
 * therefore be called before show() for the timer to carry the tag.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;

public class SyrerioAlertDialog extends AlertDialog{
	private String m_strTag="";
	private StatPageVistorTimer statTimer;
	
	public SyrerioAlertDialog(Context context) {
		super(context);
	}

	public SyrerioAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public SyrerioAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public void setTag(String strTag){
		m_strTag = strTag;
	}
	
	@Override
	public void show() {
		super.show();
		
		statTimer = new StatPageVistorTimer(getContext(), m_strTag, Globals.STATISTICS_LASTPAGENAME);
        statTimer.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		
		if (statTimer != null) {
			statTimer.end();
		}
	   	// Runs on every dismiss, even if no timer was started.
	   	Globals.STATISTICS_LASTPAGENAME = m_strTag;
	}
	
}
