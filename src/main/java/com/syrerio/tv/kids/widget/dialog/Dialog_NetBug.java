/*
 * Builds and immediately shows a fixed-size notice dialog whose single confirm button posts the
 * caller's message code to the caller's Handler and then closes the dialog. The constructor
 * inflates the layout, creates the dialog and publishes it in the static dialogBind, then sizes
 * the window and every child against a 1920-pixel design width scaled by Globals.WIDTH. It wires
 * the button last and then calls bindkey. Because bindkey reads the static field, it attaches to
 * whichever dialog was created most recently.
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

public class Dialog_NetBug {
	/**
	 * Static, so every instance shares it and each new instance overwrites it. The listeners act on
	 * the dialog they were attached to, and the field is cleared when that dialog is dismissed.
	 */
	public static SyrerioDialog dialogBind;
	/**
	 * Target and message code for the confirm button; the back key sends nothing.
	 */
	private Handler handler;
	private Context context;
	private int singal;
	private View bindView;
	private ImageView bt_ok;
	private RelativeLayout rl_netbug_root;
	private TextView intro1,intro2;
	public final static int DEFAUL_DIALOG_WIDTH = 598;
	public final static int DEFAUL_DIALOG_HEIGHT = 412;

	/**
	 * Ratio of the screen width to the 1920-pixel design width, applied to every size below;
	 * Globals.WIDTH 1280 gives 0.667, so the 598x412 window becomes 398x274 after int truncation.
	 */
	private float m_fScale = 0;

	public Dialog_NetBug(Context context,Handler handler,int singal,boolean cancelable){
			this.handler=handler;
			this.context=context;
			this.singal=singal;
			bindView=LayoutInflater.from(context).inflate(R.layout.dialog_netbug, null);
			dialogBind=new SyrerioDialog(context, R.style.dialog);
			// The click listener captures this local, so it keeps acting on this dialog even after
			// a later instance replaces the static field.
			final SyrerioDialog dialog = dialogBind;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// This comparison keeps an older dialog's dismissal from clearing a newer
					// instance's reference.
					if (dialogBind == d) {
						dialogBind = null;
					}
				}
			});
			dialogBind.setTag(StatPageVistorTimer.StatType.NetBugDialog);
			dialogBind.setCancelable(cancelable);
			m_fScale = Globals.WIDTH / 1920f;
			WindowManager.LayoutParams param = new WindowManager.LayoutParams();
			param.width = (int) (DEFAUL_DIALOG_WIDTH * m_fScale);
			param.height = (int) (DEFAUL_DIALOG_HEIGHT * m_fScale);
			dialogBind.setContentView(bindView,param);
			// The dialog is shown before its children are sized, so the layout-param changes below
			// take effect on the next layout pass.
			dialogBind.show();

			bt_ok = (ImageView) bindView.findViewById(R.id.iv_netdialog_ok);
			rl_netbug_root = (RelativeLayout) bindView.findViewById(R.id.rl_netdialog_root);

			intro1 = (TextView) bindView.findViewById(R.id.netdialog_btn_intro1);
			intro2 = (TextView) bindView.findViewById(R.id.netdialog_btn_intro2);

			//根布局值设定
			FrameLayout.LayoutParams fl_params_root = new FrameLayout.LayoutParams((int) (DEFAUL_DIALOG_WIDTH * m_fScale), (int) (DEFAUL_DIALOG_HEIGHT * m_fScale));
			rl_netbug_root.setLayoutParams(fl_params_root);

			//第一行文字
			RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro.topMargin = (int) (90 * m_fScale);
			intro1.setLayoutParams(rl_params_intro);
			// The one-argument setTextSize uses sp, so 32 x m_fScale is further multiplied by the
			// display's scaled density.
			intro1.setTextSize(32 * m_fScale);
			//第二行文字
			RelativeLayout.LayoutParams rl_params_intro_next = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl_params_intro_next.addRule(RelativeLayout.BELOW,R.id.netdialog_btn_intro1);
			rl_params_intro_next.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_intro_next.topMargin = (int) (9 * m_fScale);
			intro2.setLayoutParams(rl_params_intro_next);
			intro2.setTextSize(32 * m_fScale);

			// 确定按钮
			RelativeLayout.LayoutParams rl_params_ok = (RelativeLayout.LayoutParams) bt_ok.getLayoutParams();
			rl_params_ok.width = (int)(215 * m_fScale);
			rl_params_ok.height = (int)(78 * m_fScale);
			rl_params_ok.bottomMargin = (int)(30 * m_fScale);
			rl_params_ok.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bt_ok.setLayoutParams(rl_params_ok);

			bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller's message is queued before the dialog closes; the handler runs it
					// after this click returns.
					handler.sendEmptyMessage(singal);
					if (dialog != null) {
						dialog.cancel();
						dialog.dismiss();
					}
				}
			});
			bindkey();
	}

	public Dialog_NetBug(Context context,Handler handler,int singal){
		// This overload makes the dialog non-cancelable.
		this(context, handler, singal, false);
	}

	/**
	 * dialogBind must be set before this is called; the constructor calls it as its last step.
	 */
	public void bindkey(){
		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(
					DialogInterface arg0, int keyCode,
					KeyEvent event) {
				// only the release of the back key is consumed
				if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
					if (arg0 != null) {
						arg0.cancel();
						arg0.dismiss();
					}
					return true;
				}

				return false;
			}
		});
	}
}
