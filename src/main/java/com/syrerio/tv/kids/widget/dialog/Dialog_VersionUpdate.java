/*
 * Shows a version-update prompt as soon as it is constructed and fills its third text line from
 * the ver_info of the supplied VersionData. The left button posts 33 to the caller's Handler,
 * while the right button and a released back key both post 32; each then cancels the dialog. Text
 * sizes are in raw pixels, and every size and margin follows a 1920-pixel design width scaled by
 * Globals.WIDTH. The dialog is published in the static dialogBind, which bindkey reads when the
 * constructor calls it.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.net.bean.VersionData;

public class Dialog_VersionUpdate {
	/**
	 * Shared by all instances and overwritten by each new one; this class never clears it.
	 */
	public static SyrerioDialog dialogBind;
	private Handler handler;
	private View bindView;
	private ImageView bt_ok;
	private ImageView bt_cancel;
	private RelativeLayout rl_versionupdatedialog_root;
	private TextView info1, info2, info3;
	private static int DEFAULT_DIALOG_WIDTH = 589;
	private static int DEFAULT_DIALOG_HEIGHT = 412;

	/**
	 * Size in design pixels; with COMPLEX_UNIT_PX and Globals.WIDTH 1280 it becomes 38 x 0.667 =
	 * 25.3 px, unaffected by the user's font scale.
	 */
	private static final float DEFAULT_VERSION_TEXT_SIZE = 38.0f;
	private static int DEFAULT_BUTTON_WIDTH = 215;
	private static int DEFAULT_BUTTON_HEIGHT = 78;

	private float m_fScale = 0;

	/**
	 * versionInfo must be non-null, because its ver_info is read after the dialog is already on
	 * screen.
	 */
	public Dialog_VersionUpdate(Context context, Handler handler,
			VersionData versionInfo) {
		this.handler = handler;
		// This is computed first because every dimension below depends on it.
		m_fScale = Globals.WIDTH / 1920f;
		bindView = LayoutInflater.from(context).inflate(
				R.layout.dialog_versionupdate, null);
		final SyrerioDialog dialog = new SyrerioDialog(context, R.style.dialog);
		dialogBind = dialog;
		dialogBind.setTag(StatPageVistorTimer.StatType.VersionUpdateDialog);
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.width = (int) (DEFAULT_DIALOG_WIDTH * m_fScale);
		param.height = (int) (DEFAULT_DIALOG_HEIGHT * m_fScale);
		dialogBind.setContentView(bindView, param);
		dialogBind.show();

		bt_ok = (ImageView) bindView
				.findViewById(R.id.iv_versionupdatedialog_ok);
		bt_cancel = (ImageView) bindView
				.findViewById(R.id.iv_versionupdatedialog_cancel);

		rl_versionupdatedialog_root = (RelativeLayout) bindView
				.findViewById(R.id.rl_versionupdatedialog_root);

		info1 = (TextView) bindView
				.findViewById(R.id.versionupdatedialog_btn_intro1);
		// Pixel units mean that only m_fScale sets the size, unlike the sp sizes in the sibling
		// dialogs.
		info1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_VERSION_TEXT_SIZE
				* m_fScale);
		// These params come from the inflated layout, so the cast needs the text views' parent to
		// be a RelativeLayout.
		RelativeLayout.LayoutParams info1_parms = (RelativeLayout.LayoutParams) info1
				.getLayoutParams();
		info1_parms.bottomMargin = (int) (8 * m_fScale);
		info1_parms.topMargin = (int) (60 * m_fScale);
		// All three lines share an 80-design-pixel left inset, while their top and bottom margins
		// differ: 60/8, 8/8 and 14/14.
		info1_parms.leftMargin = (int) (80 * m_fScale);
		info1_parms.rightMargin = (int) (8 * m_fScale);
		info1.setLayoutParams(info1_parms);

		info2 = (TextView) bindView
				.findViewById(R.id.versionupdatedialog_btn_intro2);
		info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_VERSION_TEXT_SIZE
				* m_fScale);
		RelativeLayout.LayoutParams info2_parms = (RelativeLayout.LayoutParams) info2
				.getLayoutParams();
		info2_parms.bottomMargin = (int) (8 * m_fScale);
		info2_parms.topMargin = (int) (8 * m_fScale);
		info2_parms.leftMargin = (int) (80 * m_fScale);
		info2_parms.rightMargin = (int) (8 * m_fScale);
		info2.setLayoutParams(info2_parms);

		info3 = (TextView) bindView
				.findViewById(R.id.versionupdatedialog_btn_intro3);
		info3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_VERSION_TEXT_SIZE
				* m_fScale);
		RelativeLayout.LayoutParams info3_parms = (RelativeLayout.LayoutParams) info3
				.getLayoutParams();
		info3_parms.bottomMargin = (int) (14 * m_fScale);
		info3_parms.topMargin = (int) (14 * m_fScale);
		info3_parms.leftMargin = (int) (80 * m_fScale);
		info3_parms.rightMargin = (int) (8 * m_fScale);
		info3.setLayoutParams(info3_parms);
		info3.setText(versionInfo.ver_info);

		// The 252x98 passed here is replaced by the scaled 215x78 width and height set a few lines
		// below, so those later values decide the button's size.
		RelativeLayout.LayoutParams rl_params_cancel = new RelativeLayout.LayoutParams(
				(int) (252 * m_fScale), (int) (98 * m_fScale));// 取消按钮
		rl_params_cancel.bottomMargin = (int) (30 * m_fScale);
		rl_params_cancel.rightMargin = (int) (45 * m_fScale);
		rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_params_cancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl_params_cancel.width = (int) (DEFAULT_BUTTON_WIDTH * m_fScale);
		rl_params_cancel.height = (int) (DEFAULT_BUTTON_HEIGHT * m_fScale);
		bt_cancel.setLayoutParams(rl_params_cancel);

		// As with cancel, the unscaled 252x98 is overwritten below by the scaled button size.
		RelativeLayout.LayoutParams rl_params_ok = new RelativeLayout.LayoutParams(
				252, 98);
		rl_params_ok.bottomMargin = (int) (30 * m_fScale);
		rl_params_ok.leftMargin = (int) (45 * m_fScale);
		rl_params_ok.width = (int) (DEFAULT_BUTTON_WIDTH * m_fScale);
		rl_params_ok.height = (int) (DEFAULT_BUTTON_HEIGHT * m_fScale);
		rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bt_ok.setLayoutParams(rl_params_ok);

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button sends code 33, whereas the plain update dialog sends 36.
				handler.sendEmptyMessage(33);
				// Cancels the dialog this instance created, whichever dialog was created last.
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
		bindkey();
		// Focus starts on the left button for D-pad navigation; requestFocusFromTouch also leaves
		// touch mode if needed.
		bt_ok.requestFocusFromTouch();
		bt_ok.requestFocus();

	}

	/**
	 * Binds to whatever dialogBind holds at call time.
	 */
	public void bindkey() {
		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				// only the release of the back key is consumed
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					handler.sendEmptyMessage(32);
					// arg0 is the dialog that owns this listener, so this cancels the right dialog
					// even after the static field changes.
					arg0.cancel();
					return true;
				}

				return false;
			}
		});
	}
}
