/*
 * Shows a dialog reporting a successful payment, with the amount filled into a string resource.
 * The window is sized from the default display, and the first key press dismisses the dialog.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;

public class DialogPaySuccess {
	
	private static final String TAG = "DialogPaySuccess";

	private Context m_Context = null; 
	private SyrerioDialog m_Dialog = null;

	public DialogPaySuccess(Context context, int amounts) {
		m_Context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(R.layout.dialog_pay_success, null);
		TextView moneyText = (TextView) view.findViewById(R.id.pay_success_money_id);
		String strFormat = m_Context.getResources().getString(R.string.pay_success_message_right_label);
		// The integer amount is turned into a string and substituted into the format from the
		// resource.
		String strAmounts = String.format(strFormat, String.valueOf(amounts));
		moneyText.setText(strAmounts);
		
		m_Dialog = new SyrerioDialog(context, R.style.dialog);
		m_Dialog.setTag(StatPageVistorTimer.StatType.PaySuccessDialog);
		m_Dialog.setCancelable(true);

		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		WindowManager wm = (WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1920 by 1080 display gives a dialog 1152 pixels wide and 360 pixels high.
		param.width = (int) (wm.getDefaultDisplay().getWidth() * 0.6f);
		param.height = wm.getDefaultDisplay().getHeight() / 3;

		m_Dialog.setContentView(view);
		m_Dialog.setContentView(view, param);
		m_Dialog.show();
		view.setSelected(false);
		view.setFocusable(false);

		// Returning true for every event consumes all keys, including back, so only this listener
		// closes the dialog; the key-down event triggers it.
		m_Dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_DOWN)
					dimissDialog();
				return true;
			}
		});
	}

	/**
	 * Nulling m_Dialog makes repeated key presses no-ops after the first dismissal.
	 */
	private void dimissDialog() {
		if (m_Dialog != null && m_Dialog.isShowing())
			m_Dialog.dismiss();
		m_Dialog = null;
	}

}
