/*
 * Shows a two-button prompt as soon as it is constructed. The left button posts message 36 to the
 * caller's Handler, while the right button and a released back key both post 32; each then cancels
 * the dialog. Every window and child dimension follows a 1920-pixel design width scaled by
 * Globals.WIDTH. The dialog is also stored in the static dialogBind, which bindkey reads, so
 * bindkey binds to the most recently created dialog; this class never clears that field.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;

public class Dialog_Update {
	/**
	 * Shared by all instances, overwritten by each new one, and left set after the dialog closes.
	 */
	public static SyrerioDialog dialogBind;
	private Handler handler;
	private View bindView;
	private ImageView bt_ok;
	private ImageView bt_cancel;
	private RelativeLayout rl_updatedialog_root;
	private TextView intro1, intro2;
	public final static int DEFAUL_DIALOG_WIDTH = 598;
	public final static int DEFAUL_DIALOG_HEIGHT = 412;

	private float m_fScale = 0;

	public Dialog_Update(Context context, Handler handler) {
		this.handler = handler;
		bindView = LayoutInflater.from(context).inflate(
				R.layout.dialog_update, null);
		final SyrerioDialog dialog = new SyrerioDialog(context, R.style.dialog);
		dialogBind = dialog;
		dialogBind.setTag(StatPageVistorTimer.StatType.UpdateDialog);
		// With Globals.WIDTH 1280 the scale is 0.667, so the 215x78 buttons become 143x52 and
		// their 45-pixel side margins become 30.
		m_fScale = Globals.WIDTH / 1920f;
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		 param.width = (int) (DEFAUL_DIALOG_WIDTH * m_fScale);
		 param.height = (int) (DEFAUL_DIALOG_HEIGHT * m_fScale);
		dialogBind.setContentView(bindView, param);
		// The dialog is shown first, and the sizing below applies on the next layout pass.
		dialogBind.show();

		bt_ok = (ImageView) bindView.findViewById(R.id.iv_updatedialog_ok);
		// These params come from the inflated layout, so the cast needs each button's parent to be
		// a RelativeLayout.
		RelativeLayout.LayoutParams bt_ok_params = (RelativeLayout.LayoutParams) bt_ok
				.getLayoutParams();
		bt_ok_params.width = (int)(215 * m_fScale);
		bt_ok_params.height = (int)(78 * m_fScale);
		bt_ok_params.bottomMargin = (int)(30 * m_fScale);
		// The left margin here and the right margin on the right-aligned cancel button keep both
		// buttons 45 design pixels in from their edges.
		bt_ok_params.leftMargin = (int)(45 * m_fScale);
		bt_ok_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bt_ok_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bt_ok.setLayoutParams(bt_ok_params);

		bt_cancel = (ImageView) bindView
				.findViewById(R.id.iv_updatedialog_cancel);
		RelativeLayout.LayoutParams bt_cancel_params = (RelativeLayout.LayoutParams) bt_cancel
				.getLayoutParams();
		bt_cancel_params.width = (int)(215 * m_fScale);
		bt_cancel_params.height = (int)(78 * m_fScale);
		bt_cancel_params.bottomMargin = (int)(30 * m_fScale);
		bt_cancel_params.rightMargin = (int)(45 * m_fScale);
		bt_cancel_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bt_cancel_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bt_cancel.setLayoutParams(bt_cancel_params);

		rl_updatedialog_root = (RelativeLayout) bindView
				.findViewById(R.id.rl_updatedialog_root);
		intro1 = (TextView) bindView.findViewById(R.id.updatedialog_btn_intro1);
		intro2 = (TextView) bindView.findViewById(R.id.updatedialog_btn_intro2);

		FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams(
				(int) (DEFAUL_DIALOG_WIDTH * m_fScale),
				(int) (DEFAUL_DIALOG_HEIGHT * m_fScale));
		rl_updatedialog_root.setLayoutParams(fl_params_root);

		RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_params_intro.topMargin = (int)(40 * m_fScale);
		intro1.setLayoutParams(rl_params_intro);
		// The unitless setTextSize uses sp, so 22 x m_fScale is scaled again by the display's
		// scaled density.
		intro1.setTextSize(22 * m_fScale);

		RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchoring BELOW the first line keeps the second line stacked under it, 9 design pixels
		// lower.
		rl_params_intro_next
				.addRule(RelativeLayout.BELOW, R.id.updatedialog_btn_intro1);
		rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_params_intro_next.topMargin = (int)(9 * m_fScale);
		intro2.setLayoutParams(rl_params_intro_next);
		intro2.setTextSize(22 * m_fScale);

		RelativeLayout.LayoutParams rl_params_cancel = new RelativeLayout.LayoutParams(
				(int)(252 * m_fScale), (int)(98 * m_fScale));
		rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_params_cancel.addRule(RelativeLayout.RIGHT_OF, R.id.iv_updatedialog_ok);

		RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
				252, 98);
		rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 36 belongs to the left button only; the handler receives it after this
				// click returns.
				handler.sendEmptyMessage(36);
				// Cancels the dialog this instance created, whichever dialog was created last.
				dialog.cancel();

			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the same code 32 that bindkey sends for the back key.
				handler.sendEmptyMessage(32);
				dialog.cancel();

			}
		});
		bindkey();
		// Focus starts on the left button so D-pad navigation begins there; requestFocusFromTouch
		// also leaves touch mode if the device is in it.
		bt_ok.requestFocusFromTouch();
		bt_ok.requestFocus();

	}

	/**
	 * Binds to whatever dialogBind holds when it is called; the constructor calls it right after
	 * creating this instance's dialog.
	 */
	public void bindkey() {
		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				// only the release of the back key is consumed
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					handler.sendEmptyMessage(32);
					// arg0 is the dialog that owns this listener, so the cancel reaches it even if
					// dialogBind was replaced later.
					arg0.cancel();
					return true;
				}

				return false;
			}
		});
	}
}
