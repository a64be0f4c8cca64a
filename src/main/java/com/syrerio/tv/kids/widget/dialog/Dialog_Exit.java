/*
 * Shows a confirm-or-cancel exit dialog as soon as it is constructed, scaled from a 1920-pixel
 * design to the current screen width. The constructor inflates and shows the dialog and sizes the
 * label, both buttons and the message text. It then shrinks the text if it is too tall for the
 * label and gives focus to the cancel button. Either button records statistics, sets
 * Globals.SYRERIO_TV_CONNENT_LASTCONTENT to "quitpage", sends an empty message to the caller's
 * handler (600 for confirm, 601 for cancel) and closes the dialog. What happens next is left to
 * that handler.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.utils.Utils;

public class Dialog_Exit {
	private Context m_Context = null;
	private Handler m_Handler;

	private static final int DEFAULT_DIALOG_HEIGHT = 200;
	private static final int DEFAULT_DIALOG_WIDTH = 1150;
	private static final int DEFAULT_TEXT_TOP_MARGIN = 82;
	private static final int DEFAULT_TEXT_LEFT_MARGIN = 70;
	private static final int DEFAULT_BUTTON_WIDTH = 260;
	private static final int DEFAULT_BUTTON_HEIGHT = 107;
	private static final int DEFAULT_BUTTON_RIGHT_MARGIN = 22;
	private static final int DEFAULT_BUTTON_MARGIN = 14;
	private static final float DEFAULT_TEXT_SIZE = 36;

	private float m_fScale = 0;

	private SyrerioDialog dialogBind;

	private ImageView bt_ok;
	private ImageView bt_cancel;
	private TextView tv_intro;
	private View bindView;

	/**
	 * The handler must be non-null, since both button clicks send to it without a check.
	 */
	public Dialog_Exit(Context mContext,Handler h) {
		m_Handler = h;
		this.m_Context = mContext;
		LayoutInflater bind_inflater = (LayoutInflater) m_Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bindView = bind_inflater.inflate(R.layout.dialog_exit, null);
		dialogBind = new SyrerioDialog(m_Context, R.style.dialog);
		dialogBind.setTag(StatPageVistorTimer.StatType.ExitDialog);
		Utils.getClickTime();
		Utils.statistics("quitpage", 2, 0, 0, 0, 0, 0, 0L, 0L, 0,
				0, 0, 0);
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		m_fScale = Globals.WIDTH / 1920.0F;
		param.width = (int)(DEFAULT_DIALOG_WIDTH*m_fScale);
		param.height = (int)(DEFAULT_DIALOG_HEIGHT*m_fScale);
		// Only setContentView and show depend on this check. The view sizing below runs either way
		// on the inflated bindView.
		if (mContext != null) {

			dialogBind.setContentView(bindView, param);
			dialogBind.show();
		}

		// Example: at Globals.WIDTH 1280 (scale 0.6667), the dialog is 766 by 133 pixels and each
		// button is 173 by 71.
		int width = (int)(DEFAULT_BUTTON_WIDTH*m_fScale);
		int height = (int)(DEFAULT_BUTTON_HEIGHT*m_fScale) ;
		int halfHRest = (param.width - width*2) / 6;

		RelativeLayout rl_label = (RelativeLayout)bindView.findViewById(R.id.exit_label_layout_id);
		RelativeLayout.LayoutParams labelLp = (RelativeLayout.LayoutParams)rl_label.getLayoutParams();
		// The label layout is stretched to the full dialog size. Its height is what
		// adjustExitInfoTextView fits the text to.
		labelLp.width = param.width;
		labelLp.height = param.height;
		rl_label.setLayoutParams(labelLp);

		bt_ok = (ImageView) bindView.findViewById(R.id.iv_exitdialog_ok);
		RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams) bt_ok.getLayoutParams();
		buttonLp.width = width;
		buttonLp.height = height;
		buttonLp.rightMargin = (int)(DEFAULT_BUTTON_MARGIN*m_fScale);
		bt_ok.setLayoutParams(buttonLp);

		bt_cancel = (ImageView) bindView.findViewById(R.id.iv_exitdialog_cancel);
		RelativeLayout.LayoutParams buttonLp1 = (RelativeLayout.LayoutParams) bt_cancel.getLayoutParams();
		buttonLp1.width = width;
		buttonLp1.height = height;
		buttonLp1.rightMargin = (int)(DEFAULT_BUTTON_RIGHT_MARGIN*m_fScale);
		bt_cancel.setLayoutParams(buttonLp1);
		// Default focus is on cancel rather than confirm.
		bt_cancel.requestFocus();


		tv_intro = (TextView) bindView.findViewById(R.id.exit_info_id);
		RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) tv_intro.getLayoutParams();
		textLp.leftMargin = (int)(DEFAULT_TEXT_LEFT_MARGIN*m_fScale);
		tv_intro.setLayoutParams(textLp);
		float textSize = DEFAULT_TEXT_SIZE*m_fScale;
		tv_intro.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		adjustExitInfoTextView( labelLp.height );

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.sendUmengStatistics(m_Context, "channel",	"tv-syrerio-exit", -1, 0L);
				Globals.SYRERIO_TV_CONNENT_LASTCONTENT = "quitpage";
				Utils.getClickTime();
				Utils.statistics("confirm", 1, 0, 0, 0, 0, 0, 0L, 0L, 0,
						0, 0, 0);
				m_Handler.sendEmptyMessage(600);
				dismissDialog();
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.sendUmengStatistics(m_Context, "channel",	"tv-syrerio-cancel", -1, 0L);
				Globals.SYRERIO_TV_CONNENT_LASTCONTENT = "quitpage";
				Utils.getClickTime();
				Utils.statistics("cancel", 1, 0, 0, 0, 0, 0, 0L, 0L, 0,
						0, 0, 0);
				m_Handler.sendEmptyMessage(601);
				dismissDialog();
			}
		});

	}

	/**
	 *	根据label框的高度调整文本框字体大小
	 */
	private void adjustExitInfoTextView( int labelHeight )
	{
		tv_intro = (TextView) bindView.findViewById(R.id.exit_info_id);
		TextPaint paint = tv_intro.getPaint();
		Paint.FontMetrics fm = paint.getFontMetrics();
		int upDownWidth = 24;
		// The text is allowed half of the label height after a 24-pixel allowance; for a 133-pixel
		// label that is (133-24)/2 = 54.5. The font's ascent-to-descent height, rounded up, is
		// compared against this limit, and the size is only ever reduced, never raised.
		float fReqHeight = (float)(labelHeight - upDownWidth) / 2.0f;
		float fFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
		if( fFontHeight > fReqHeight ) {
			float size = fReqHeight;
			if( Globals.density > 0 ) {
				// setTextSize(float) takes scaled pixels rather than the px unit used in the
				// constructor. So the pixel target is divided by Globals.density whenever that
				// value is positive.
				size = fReqHeight / Globals.density;
			}
			tv_intro.setTextSize(size);
		}
	}

	/**
	 * Called from whichever button is clicked, and clears dialogBind after dismissing.
	 */
	private void dismissDialog() {
		dialogBind.dismiss();
		dialogBind = null;
	}
}
