/*
 * Shows an account-center dialog on top of the given Activity, filled from the logged-in user
 * fields in Globals, and lets the user go to the pay dialog, log out, or go to the login dialog.
 * The constructor inflates the layout, looks up views and fills text in init, sizes and shows the
 * dialog, then installs the focus and key handling. Focus between the two account buttons is moved
 * by hand: unFocus makes both unfocusable and getFocus re-enables one. exitAccount clears the
 * Globals user fields and the stored preferences, and every exit path goes through dimissDialog
 * first.
 */
package com.syrerio.tv.kids.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.utils.Utils;

public class DialogUserInfo {
    private Activity mActivity = null;
    private Dialog dialogBind;

    private TextView user_name;
    private TextView user_rank;// 用户权限
    private TextView user_id;
    private TextView user_valid;

    private ImageView upgraded_member;
    private ImageView exit_account;
    private ImageView complete_user_info;
    private LinearLayout complete_info_notify;
    private LinearLayout account_function_layout;
    /**
     * True until the dialog sees its first key event, which is used to place the initial focus;
     * dimissDialog sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Only passed on to DialogUserPay or DialogUserLogin when this dialog hands over to one of
     * them.
     */
    private Handler mHandler = null;

    public DialogUserInfo(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        LayoutInflater bind_inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bindView = (View) bind_inflater.inflate(
                R.layout.dialog_account_center, null);
        init(bindView);

        dialogBind = new Dialog(activity, R.style.dialog);
        dialogBind.setCancelable(true);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        // Pixel size is picked by screen density: 1.5 or more gives 1155 by 610, anything lower
        // gives 870 by 450.
        if (Globals.density >= 1.5) {
            param.width = 1155;
            param.height = 610;
        } else {
            param.width = 870;
            param.height = 450;
        }
        
        Utils.getClickTime();
        Utils.statistics("mylekanpage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        
        dialogBind.setContentView(bindView, param);
        dialogBind.show();

        // Keeps the root view from taking focus or selection, so the buttons receive it instead.
        bindView.setSelected(false);
        bindView.setFocusable(false);

        // Runs after init has found the buttons. It only adds focus listeners; a button's key
        // listener is attached later, when that button first gains focus.
        bindkey();
        
        this.dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {

                // On the first key of any action, focus moves to upgraded_member unless the
                // complete-info prompt is showing. If requestFocus fails, both buttons are made
                // unfocusable and getFocus turns upgraded_member back on, then focuses and selects
                // it.
                if (isFirst) {
                    isFirst = false;// 取消第一次焦点获取到最上边
                    if (!complete_user_info.isShown() && upgraded_member != null) {
                        if (!upgraded_member.requestFocus()) {
                            unFocus();
                            getFocus(upgraded_member);
                        }
                    }
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.e("syrerio", "按了返回键，用户信息Dialog弹出框消失");
                    dimissDialog();
                }
                // Returning false for every key, back included, leaves the event to the dialog's
                // normal handling after dimissDialog has run.
                return false;
            }
        });
        
        // With no user name, the name and account buttons are hidden and only the complete-info
        // prompt is shown and focused. The rest of the dialog's handling then applies to that
        // prompt.
        if (Globals.syrerioUserName == null
                || "".equals(Globals.syrerioUserName)) {
            user_name.setVisibility(View.GONE);
            account_function_layout.setVisibility(View.GONE);
            complete_user_info.setVisibility(View.VISIBLE);
            complete_info_notify.setVisibility(View.VISIBLE);
            getFocus(complete_user_info);
        }
    }

    /**
     * Text views whose Globals value is null, empty or not positive keep their layout default. The
     * rank is the paid label only when syrerioUserType is exactly 1; any other value shows the
     * regular label.
     */
    private void setText() {

        if (Globals.syrerioUserName != null
                && !"".equals(Globals.syrerioUserName)) {
            user_name.setText(Globals.syrerioUserName);
        }

        if (Globals.syrerioUserType == 1) {
            user_rank.setText("付费会员");
        } else {
            user_rank.setText("普通会员");
        }

        if (Globals.syreRioUserId > 0) {
            user_id.setText(String.valueOf(Globals.syreRioUserId));
        }

        if (Globals.syrerioEndTime != null
                && !"".equals(Globals.syrerioEndTime)) {
            user_valid.setText(Globals.syrerioEndTime);
        }
    }

    /**
     * The same ClickListener class serves all three image buttons and tells them apart by view id.
     * setText runs last, after every view it writes to has been looked up.
     */
    private void init(View view) {
        user_name = (TextView) view.findViewById(R.id.user_name);
        user_rank = (TextView) view.findViewById(R.id.user_rank);
        user_id = (TextView) view.findViewById(R.id.user_id);
        user_valid = (TextView) view.findViewById(R.id.user_valid);

        upgraded_member = (ImageView) view.findViewById(R.id.upgraded_member);
        exit_account = (ImageView) view.findViewById(R.id.exit_account);
        upgraded_member.setOnClickListener(new ClickListener());
        exit_account.setOnClickListener(new ClickListener());

        complete_user_info = (ImageView) view
                .findViewById(R.id.complete_user_info_id);
        complete_user_info.setOnClickListener(new ClickListener());
        // All four arrow keys are consumed on both down and up, and focus is put back on the
        // prompt, so focus cannot leave it. Other keys return false.
        complete_user_info.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    getFocus(complete_user_info);
                    result = true;
                    break;
                }
                return result;
            }
        });
        complete_info_notify = (LinearLayout) view
                .findViewById(R.id.account_complete_info_notify_id);
        account_function_layout = (LinearLayout) view
                .findViewById(R.id.account_function_layout_id);
        setText();
    }

    /**
     * setFocusable comes first because unFocus may have turned focus off for this view;
     * setSelected gives the visible highlight.
     */
    private void getFocus(View v) {
        if (v != null) {
            v.setFocusable(true);
            v.requestFocus();
            v.setSelected(true);
        }
    }

    /**
     * Turning off focus for both buttons keeps the system's arrow navigation from moving focus.
     * Only the explicit getFocus calls in the key handlers move it.
     */
    private void unFocus() {
        if (upgraded_member != null) {
            upgraded_member.setSelected(false);
            upgraded_member.setFocusable(false);
        }
        if (exit_account != null) {
            exit_account.setSelected(false);
            exit_account.setFocusable(false);
        }
    }

    /**
     * A new key listener replaces the old one on each focus gain. Each listener consumes every
     * ACTION_DOWN, including keys with no case, such as left and right. Up events return false.
     */
    public void bindkey() {

        upgraded_member.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    upgraded_member.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode,
                                KeyEvent event) {

                            int action = event.getAction();
                            boolean result = false;

                            if (action == KeyEvent.ACTION_DOWN) {
                                result = true;
                                switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    dimissDialog();
                                    // The dialog is dismissed before the pay dialog is created, so
                                    // only one of them is open.
                                    new DialogUserPay(mActivity, mHandler);
                                    break;
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    break;
                                // Moves focus down to exit_account; there is nothing above
                                // upgraded_member, so up is consumed and ignored.
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    unFocus();
                                    getFocus(exit_account);
                                    break;
                                }
                            }
                            return result;
                        }
                    });
                }
            }
        });

        exit_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    exit_account.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode,
                                KeyEvent event) {

                            int action = event.getAction();
                            boolean result = false;

                            if (action == KeyEvent.ACTION_DOWN) {
                                result = true;
                                switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    // Logging out records the event first, then closes the dialog,
                                    // then clears the account. This matches the click path in
                                    // ClickListener.
                                    Utils.sendUmengStatistics(mActivity,
                                            "registion", "tv-login-logout", -1,
                                            false);
                                    dimissDialog();
                                    exitAccount();
                                    break;
                                // Moves focus back up to the upgrade button; down is consumed with
                                // no effect because exit_account is the lowest button.
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    unFocus();
                                    getFocus(upgraded_member);
                                    break;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    break;
                                case KeyEvent.KEYCODE_BACK:
                                    dimissDialog();
                                    break;
                                }
                            }
                            return result;
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets the user fields in Globals; syrerioEndTime is left as it is. The preferences file
     * "lekandata" is then emptied.
     */
    private void exitAccount() {
        Globals.syreRioUserId = 0;
        Globals.syrerioUserName = null;
        Globals.syrerioUserType = 0;// 记录该用户的权限
        Globals.syrerioPayStatus = 0;

        SharedPreferences myPhonePreferences = mActivity.getSharedPreferences(
                "lekandata", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPhonePreferences.edit();
        editor.remove("syreRioUserId");
        editor.remove("syrerioUserType");
        editor.remove("syrerioStartTime");
        editor.remove("lekanendTime");
        editor.remove("SyreRioUserCode");
        editor.remove("syreRioUserName");
        editor.remove("lekanendPassword");
        // On commit, clear() empties every key in "lekandata", including keys not removed above.
        // Under SharedPreferences.Editor rules the clear is applied before the other edits,
        // whatever order they were made in.
        editor.clear();
        // commit writes synchronously, so the preferences are empty by the time this method
        // returns.
        editor.commit();
        Log.e("syrerio", "editor=== " + editor.toString());
    }

    /**
     * The dismiss step runs only once, because the field is set to null afterwards. The "homepage"
     * statistics are still recorded on every call.
     */
    public void dimissDialog() {
        if (dialogBind != null && dialogBind.isShowing()) {
            dialogBind.dismiss();
            dialogBind = null;
            isFirst = true;// 取消第一次焦点获取到最上边
        }
        
        Utils.getClickTime();
        Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
    }

    /**
     * Click path for the three image buttons. Clicking upgraded_member only closes the dialog,
     * while the enter key on it also opens the pay dialog.
     */
    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.complete_user_info_id://完善个人信息
                Utils.sendUmengStatistics(mActivity, "registion", "tv-login-userinfo", -1,
                        false);
                dimissDialog();
                new DialogUserLogin(mActivity, mHandler);
                break;
            case R.id.upgraded_member:
                dimissDialog();
                break;
            case R.id.exit_account:
                Utils.sendUmengStatistics(mActivity, "registion", "tv-login-logout", -1,
                        false);
                dimissDialog();
                exitAccount();
                break;
            }
        }

    }
}
