/*
 * Shows a fixed-size two-button prompt. The OK image, the cancel image and the remote's Back key
 * each post a different fixed code (36, 32 and 0) to the caller's Handler and then cancel the
 * dialog. The constructor inflates from the activity, creates and shows the dialog, and sizes the
 * window and its children from one of two sets chosen by Globals.HEIGHT. It then wires both
 * buttons and calls bindkey last. The small set is about two thirds of the large one, for example
 * 598x412 becomes 399x275.
 */
package com.syrerio.tv.kids.dialog;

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

public class Dialog_Update {

	private View bindView;
	private ImageView bt_ok;
	private ImageView bt_cancel;
	/**
	 * Static and shared by every instance. A new Dialog_Update replaces it, and each instance's
	 * listeners cancel the dialog that instance created.
	 */
	public static Dialog dialogBind;
	private Handler handler;
	private RelativeLayout rl_updatedialog_root;
	private TextView intro1, intro2;


	/**
	 * context is only tested for null to decide whether the dialog is shown; the inflater and the
	 * Dialog come from activity. With a null context the dialog is still built and wired but never
	 * shown.
	 */
	public Dialog_Update(Context context, Activity activity, Handler handler) {
		this.handler = handler;
		// 加载布局
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bindView = layoutInflater.inflate(R.layout.dialog_update, null);
		
		final Dialog dialog = dialogBind = new Dialog(activity, R.style.dialog);

		Window win = dialogBind.getWindow();
		win.getWindowManager();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		// Values above 820 pick the large set, and 820 itself falls to the small set. The child
		// layout repeats this test, so the two must agree.
		if (Globals.HEIGHT > 820) {
			wl.width = 598;
			wl.height = 412;
			wl.x = 0;
			wl.y = 0;
		} else {
			wl.width = 399;
			wl.height = 275;
			wl.x = 0;
			wl.y = 0;
		}
		win.setAttributes(wl);

		// The window params double as the content view's params, so the inflated view requests the
		// window's size.
		dialogBind.setContentView(bindView, wl);
		if (context != null) {
			dialogBind.show();
			if (Globals.HEIGHT > 820)
				dialogBind.getWindow().setLayout(598, 412);
			else
				dialogBind.getWindow().setLayout(399, 275);
		}

		bt_ok = (ImageView) bindView.findViewById(R.id.iv_updatedialog_ok);
		bt_cancel = (ImageView) bindView
				.findViewById(R.id.iv_updatedialog_cancel);
		rl_updatedialog_root = (RelativeLayout) bindView
				.findViewById(R.id.rl_updatedialog_root);
		intro1 = (TextView) bindView.findViewById(R.id.updatedialog_btn_intro1);
		intro2 = (TextView) bindView.findViewById(R.id.updatedialog_btn_intro2);
		
		
		
		if (Globals.HEIGHT > 820) {

			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
					598, 412);
			rl_updatedialog_root.setLayoutParams(fl_params_root);

			RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.topMargin = 90;
			intro1.setLayoutParams(rl_params_intro);
			// setTextSize(float) takes scaled pixels, so both lines are 32sp in either size set;
			// only their margins differ.
			intro1.setTextSize(32);

			RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro_next.addRule(RelativeLayout.BELOW,
					R.id.updatedialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = 9;
			intro2.setLayoutParams(rl_params_intro_next);
			intro2.setTextSize(32);

			
			// New params replace whatever the layout file gave the buttons, so only the rules set
			// here apply. Cancel sits directly right of OK, and both share the same bottom margin
			// so they line up in one row.
			RelativeLayout.LayoutParams rl_params_cancel = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_cancel.width = 252;
			rl_params_cancel.height = 98;
			rl_params_cancel.bottomMargin = 75;
			rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl_params_cancel.addRule(RelativeLayout.RIGHT_OF,
					R.id.iv_updatedialog_ok);
			bt_cancel.setLayoutParams(rl_params_cancel);
			
			RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_ok.width = 252;
			rl_params_ok.height = 98;
			rl_params_ok.bottomMargin = 75;
			// The left margin is the only horizontal offset for the pair: OK starts 45 pixels in
			// (30 in the small set) and cancel follows with no gap.
			rl_params_ok.leftMargin = 45;
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bt_ok.setLayoutParams(rl_params_ok);

		} else {

			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
					399, 275);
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
			rl_params_intro_next.addRule(RelativeLayout.BELOW,
					R.id.updatedialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = 6;
			intro2.setLayoutParams(rl_params_intro_next);
			intro2.setTextSize(32);

			
			RelativeLayout.LayoutParams rl_params_cancel = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_cancel.width = 168;
			rl_params_cancel.height = 65;
			rl_params_cancel.bottomMargin = 50;
			rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl_params_cancel.addRule(RelativeLayout.RIGHT_OF,
					R.id.iv_updatedialog_ok);
			bt_cancel.setLayoutParams(rl_params_cancel);
			
			RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_ok.width = 168;
			rl_params_ok.height = 65;
			rl_params_ok.bottomMargin = 50;
			rl_params_ok.leftMargin = 30;
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bt_ok.setLayoutParams(rl_params_ok);
		}

		
		// Each button posts its own fixed code, so the Handler tells OK (36) from cancel (32) by
		// the message's what value.
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确定按钮的响应事件处理
				handler.sendEmptyMessage(36);
				// cancel() also dismisses the dialog and fires any cancel listener.
				dialog.cancel();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(32);
				dialog.cancel();
			}
		});

		// 响应遥控器返回键
		bindkey();

	}

	/**
	 * Attaches to the dialog held by the static dialogBind when called. The constructor calls it
	 * right after creating its dialog, so that is the dialog that gets the listener.
	 */
	public void bindkey() {
		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				// Only Back's key-up is handled: it posts 0 and cancels. Key-down and every other
				// key return false and keep the dialog's normal handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						handler.sendEmptyMessage(0);
						dialog.cancel();
						// Consuming the key-up stops the dialog's default Back behaviour from
						// acting on it as well.
						result = true;
						break;
					default:
						result = false;
						break;
					}
				}
				return result;
			}
		});
	}
}
