/*
 * Shows a payment success dialog with the paid amount filled into a string resource, and closes it
 * on the first key press.
 */
package com.syrerio.tv.kids.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;

public class DialogPaySuccess {
    private static final String TAG = "DialogPaySuccess";
    private Context			m_Context = null;
    private Dialog				m_Dialog = null;

	public DialogPaySuccess(Context context, int amounts) {
		m_Context = context;

		LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layout.inflate(R.layout.dialog_pay_success,null);
		
		TextView tvContent = (TextView) view.findViewById(R.id.pay_success_money_id);
		
		String strFormat = m_Context.getResources().getString(R.string.pay_success_message_right_label);
		// The amount is passed as text, so it fills a %s-style placeholder; an amount of 30
		// inserts the text "30".
		String strAmounts = String.format(strFormat, String.valueOf(amounts));
		tvContent.setText(strAmounts);
		
		m_Dialog = new Dialog(context, R.style.dialog);
		m_Dialog.setCancelable(true);

        new WindowManager.LayoutParams();
		m_Dialog.setContentView(view);
		m_Dialog.show();
		
		
		view.setSelected(false);
		view.setFocusable(false);

        // A down event on any key dismisses the dialog. Returning true consumes every key event,
        // up events included, so none reaches the views or the dialog's own key handling.
        m_Dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    dimissDialog();
                }
                return true;
            }
        } );
	}

	/**
	 * Dismisses only a dialog that is showing and then drops the reference, so a second call does
	 * nothing.
	 */
	private void dimissDialog() {
		if (m_Dialog != null && m_Dialog.isShowing()) {//如果对话框存在并且显示

            m_Dialog.dismiss();//关闭对话框
            m_Dialog = null;//设为null

		}
	}
}
