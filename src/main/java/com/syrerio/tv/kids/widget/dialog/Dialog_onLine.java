/*
 * Builds a large two-button dialog about a video, identified by an id and an index that are used
 * only in statistics, and keeps it hidden until show() is called. Confirm, or the back key while
 * either button has focus, records a "confirm" statistic, posts 2350 to the Handler and dismisses;
 * a click on cancel records "cancel" and posts 2351. Dismissal nulls the dialog field, so
 * afterwards show() does nothing and isShowing() reports false, and asking again needs a new
 * instance. Unlike the sibling prompts, the dialog reference here belongs to the instance rather
 * than being static.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.utils.Utils;

public class Dialog_onLine {

    /**
     * Null once dismissDialog has run; show, isShowing and dismissDialog all check for that.
     */
    private SyrerioDialog dialogBind;
    private View bindView;
    /**
     * Used only in the statistics calls, together with mVideoIdx.
     */
    private long mVideoId = 0;
    private int mVideoIdx = 0;

    private Context m_Context = null;
    private ImageView bt_ok;
    private ImageView bt_cancel;
    private TextView tv_intro;

    private ImageView online_rest_notice;
    private LinearLayout right_layout;
    private RelativeLayout rl_label;
    private Handler m_Handler;
    private final static int DEFAULT_DIALOG_WIDTH = 1278;
    private final static int DEFAULT_DIALOG_HEIGHT = 588;

    private float m_fScale = 0;

    public Dialog_onLine(Context context, long videoId, int videoIdx, Handler handler) {
        m_Handler = handler;
        m_Context = context;
        mVideoId = videoId;
        mVideoIdx = videoIdx;
        bindView = LayoutInflater.from(context).inflate(R.layout.dialog_online, null);
        dialogBind = new SyrerioDialog(context, R.style.dialog);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        // Globals.WIDTH 1280 gives 0.667, so the 1278x588 window becomes 852x392.
        m_fScale = Globals.WIDTH / 1920f;
        param.width = (int) (DEFAULT_DIALOG_WIDTH * m_fScale);
        param.height = (int) (DEFAULT_DIALOG_HEIGHT * m_fScale);
        // Content is attached only when a context was given, and show() checks the same condition.
        if (context != null)
            dialogBind.setContentView(bindView, param);

        online_rest_notice = (ImageView) bindView.findViewById(R.id.online_rest_notice);
        RelativeLayout.LayoutParams online_rest_params = (RelativeLayout.LayoutParams) online_rest_notice.getLayoutParams();
        online_rest_params.width = (int) (188 * m_fScale);
        online_rest_params.height = (int) (240 * m_fScale);
        online_rest_params.setMargins((int) (170 * m_fScale), (int) (127 * m_fScale), 0, (int) (220 * m_fScale));
        online_rest_notice.setLayoutParams(online_rest_params);

        right_layout = (LinearLayout) bindView.findViewById(R.id.right_layout);
        RelativeLayout.LayoutParams right_layoutParams = (RelativeLayout.LayoutParams) right_layout.getLayoutParams();
        // The 920 here plus the notice image's 170 left margin and 188 width add up to the
        // 1278-pixel design width.
        right_layoutParams.width = (int) (920 * m_fScale);
        right_layout.setLayoutParams(right_layoutParams);

        tv_intro = (TextView) bindView.findViewById(R.id.online_info_id);
        LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) tv_intro.getLayoutParams();
        textLp.setMargins((int) (78 * m_fScale), (int) (176 * m_fScale), (int) (170 * m_fScale), 0);
        tv_intro.setLayoutParams(textLp);
        // Pixel units, with the int cast truncating: 40 x 0.667 = 26.67 becomes 26 px.
        tv_intro.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (40 * m_fScale));

        rl_label = (RelativeLayout) bindView.findViewById(R.id.online_label_layout_id);
        LinearLayout.LayoutParams rl_label_Params = (LinearLayout.LayoutParams) rl_label.getLayoutParams();
        rl_label_Params.setMargins(0, (int) (104 * m_fScale), 0, (int) (154 * m_fScale));
        rl_label.setLayoutParams(rl_label_Params);

        bt_ok = (ImageView) bindView.findViewById(R.id.iv_onlinedialog_ok);
        RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams) bt_ok
                .getLayoutParams();
        buttonLp.setMargins(0, 0, (int) (66 * m_fScale), 0);
        buttonLp.width = (int) (260 * m_fScale);
        buttonLp.height = (int) (107 * m_fScale);
        bt_ok.setLayoutParams(buttonLp);
        // Initial focus goes to confirm, so D-pad navigation starts there.
        bt_ok.requestFocus();

        bt_cancel = (ImageView) bindView
                .findViewById(R.id.iv_onlinedialog_cancel);

        RelativeLayout.LayoutParams buttonRp = (RelativeLayout.LayoutParams) bt_cancel
                .getLayoutParams();
        buttonRp.width = (int) (260 * m_fScale);
        buttonRp.height = (int) (107 * m_fScale);
        buttonRp.setMargins(0, 0, (int) (212 * m_fScale), 0);
        bt_cancel.setLayoutParams(buttonRp);

        bt_ok.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Both the down and up of the back key are consumed so neither goes further, but
                // the action runs only on ACTION_DOWN, once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendClickStatistics(true);
                        m_Handler.sendEmptyMessage(2350);
                        dismissDialog();
                    }
                    return true;
                }
                return false;
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendClickStatistics(true);
                m_Handler.sendEmptyMessage(2350);
                dismissDialog();
            }
        });

        bt_cancel.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                // Back on the cancel button still counts as a confirm: it records "confirm" and
                // posts 2350, not 2351.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendClickStatistics(true);
                        m_Handler.sendEmptyMessage(2350);
                        dismissDialog();
                    }
                    return true;
                }
                return false;
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on cancel is the only path that records "cancel" and posts 2351.
                sendClickStatistics(false);
                m_Handler.sendEmptyMessage(2351);
                dismissDialog();
            }
        });
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // The null check makes repeated calls do nothing, for example a click arriving after a
        // back press already dismissed the dialog.
        if (dialogBind != null) {
            dialogBind.dismiss();
            // Dropping the reference makes each instance single-use.
            dialogBind = null;
        }
    }

    public void show() {
        // The page statistic is recorded on every call, even when nothing ends up shown.
        Utils.statistics("playtipspage", 2, 0, 0, 0, 0, 0, mVideoId, 0, mVideoIdx, 0, 0, 0);
        if (m_Context != null && dialogBind != null)
            dialogBind.show();
    }

    public boolean isShowing() {
        // Returns false both before show() and after dismissal.
        return dialogBind != null && dialogBind.isShowing();
    }
    /**
     * 发送对话框点击统计事件
     *
     * @param bValue true for confirm, false for cancel
     */
    private void sendClickStatistics(boolean bValue) {
        String strTag = "cancel";
        if (bValue) {
            strTag = "confirm";
        }
        Utils.getClickTime();
        // The tag is sent with this dialog's video id and index; the second argument is 1 here and
        // 2 for the page event in show().
        Utils.statistics(strTag, 1, 0, 0, 0, 0, 0, mVideoId, 0, mVideoIdx, 0, 0, 0);

    }
}
