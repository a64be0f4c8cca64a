/*
 * Shows a fixed-size network-error dialog with one OK image; that image and the remote's Back key
 * both post the caller's message code to the caller's Handler and close the dialog. The
 * constructor does all the work: it inflates the layout, creates and shows the dialog, picks one
 * of two size sets from Globals.HEIGHT, wires the click listener and finally calls bindkey. The
 * small set is about two thirds of the large one, so the 598x412 window becomes 399x275 and the
 * 252x98 button becomes 168x65.
 */
package com.syrerio.tv.kids.dialog;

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

public class Dialog_NetBug {

	private View bindView;
	private ImageView bt_ok;
	/**
	 * Static and shared by every instance. Each new Dialog_NetBug replaces it, and the listeners
	 * below close the dialog they were built with.
	 */
	public static Dialog dialogBind;
	private Handler handler;
	/**
	 * The caller supplies this code, and both the OK click and the Back key send it unchanged, so
	 * the Handler cannot tell which of the two closed the dialog.
	 */
	private int singal;
	private Context context;
	private RelativeLayout rl_netbug_root;
	private TextView intro1, intro2;

	/**
	 * The inflater and the Dialog both come from context. The handler must be non-null, because
	 * both listeners call sendEmptyMessage on it.
	 */
	public Dialog_NetBug(Context context, Handler handler, int singal) {
		this.handler = handler;
		this.context = context;
		this.singal = singal;

		// 加载布局
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bindView = layoutInflater.inflate(R.layout.dialog_netbug, null);
		final Dialog dialog = dialogBind = new Dialog(context, R.style.dialog);

		Window win = dialogBind.getWindow();
		win.getWindowManager();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		// Heights above 820 get the large window and 820 or below get the small one. The child
		// layout repeats the same test further down, so both places must change together.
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

		// wl also serves as the content view's layout params, so the inflated view asks for the
		// window's own size.
		dialogBind.setContentView(bindView, wl);
		if (context != null) {
			dialogBind.show();
			if (Globals.HEIGHT > 820)
				dialogBind.getWindow().setLayout(598, 412);
			else
				dialogBind.getWindow().setLayout(399, 275);
		}

		bt_ok = (ImageView) bindView.findViewById(R.id.iv_netdialog_ok);
		rl_netbug_root = (RelativeLayout) bindView
				.findViewById(R.id.rl_netdialog_root);
		intro1 = (TextView) bindView.findViewById(R.id.netdialog_btn_intro1);
		intro2 = (TextView) bindView.findViewById(R.id.netdialog_btn_intro2);

		if (Globals.HEIGHT > 820) {

			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
					598, 412);
			rl_netbug_root.setLayoutParams(fl_params_root);

			RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.topMargin = 90;
			intro1.setLayoutParams(rl_params_intro);

			RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The second line is placed below the first by its id, so both lines stay centred and
			// stack with a 9-pixel gap (6 in the small set).
			rl_params_intro_next.addRule(RelativeLayout.BELOW,
					R.id.netdialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = 9;
			intro2.setLayoutParams(rl_params_intro_next);

			// These params come from the inflated layout and are extended rather than replaced.
			// The cast requires the button's parent in dialog_netbug to be a RelativeLayout, or it
			// throws ClassCastException.
			RelativeLayout.LayoutParams rl_params_ok = (RelativeLayout.LayoutParams) bt_ok
					.getLayoutParams();
			rl_params_ok.width = 252;
			rl_params_ok.height = 98;
			rl_params_ok.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bt_ok.setLayoutParams(rl_params_ok);

		} else {

			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
					399, 275);
			rl_netbug_root.setLayoutParams(fl_params_root);

			RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.topMargin = 60;
			intro1.setLayoutParams(rl_params_intro);

			RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro_next.addRule(RelativeLayout.BELOW,
					R.id.netdialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = 6;
			intro2.setLayoutParams(rl_params_intro_next);

			RelativeLayout.LayoutParams rl_params_ok = (RelativeLayout.LayoutParams) bt_ok
					.getLayoutParams();
			rl_params_ok.width = 168;
			rl_params_ok.height = 65;
			rl_params_ok.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bt_ok.setLayoutParams(rl_params_ok);
		}

		// The caller's code is queued first, and then the dialog this instance created is closed.
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确定按钮的响应事件处理
				handler.sendEmptyMessage(Dialog_NetBug.this.singal);
				if (dialog != null) {
					dialog.cancel();
					dialog.dismiss();
				}
			}
		});

		// 响应遥控器返回键
		bindkey();

	}

	/**
	 * Binds to whatever dialog the static dialogBind holds at call time. The constructor calls it
	 * right after creating its own dialog, so that is the dialog that gets the listener.
	 */
	public void bindkey() {
		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = false;
				// Key-down returns false and falls through to the dialog's normal handling. Only
				// the key-up of Back is acted on, so one press sends exactly one message.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						handler.sendEmptyMessage(Dialog_NetBug.this.singal);
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
						// Consuming the Back key-up keeps the dialog's default Back handling from
						// also acting on it.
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
