package com.syrerio.tv.kids.thread;

import android.app.Activity;
import android.os.Handler;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.obj.getUserPaymentAjax;
import com.syrerio.tv.kids.net.Load;
import com.syrerio.tv.kids.utils.Utils;

/**
 * Loads the payment state of Globals.syreRioUserId (the api's getUserPaymentAjax) into
 * Globals.syrerioUserType (1 not paid, 2 paid), syrerioStartTime and syrerioEndTime, then posts
 * 140; 134 without a connection or when it could not be loaded; nothing for a user the api
 * doesn't know.
 */
public class getUserTypeThread extends Thread {
    private Handler handler;
    private Activity activity;

    public getUserTypeThread(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        getUserPaymentAjax payment = null;
        if (Utils.checkNetworkConnection(activity)) {
            payment = new getUserPaymentAjax();
            payment.setUrl(Globals.SyreRioApiUrl + "/getUserPaymentAjax?userId=" + Globals.syreRioUserId + Globals.COOKIE);
            payment = (getUserPaymentAjax) new Load().LoadData(payment);
        }
        if (handler == null) {
            return;
        }
        if (payment == null) {
            handler.sendEmptyMessage(134);
        } else if (payment.getStatus() == 1) {
            Globals.syrerioUserType = payment.getUserType();
            Globals.syrerioStartTime = payment.getStartTime();
            Globals.syrerioEndTime = payment.getEndTime();
            handler.sendEmptyMessage(140);
        }
    }
}
