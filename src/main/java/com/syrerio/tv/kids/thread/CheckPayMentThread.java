/*
 * Reports a payment result to the server and relays the outcome to a Handler. run fills an
 * androidPayResultAjax with the API URL, order id, status, pay type and cmcc id, sends it through
 * Load.LoadData and replaces the bean with the reply. A reply with status 1 stores its user id in
 * Globals.syreRioUserId and posts singal. A null reply or any other status posts 9. An exception
 * is only printed, so in that case the handler receives nothing.
 */
package com.syrerio.tv.kids.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.bean.androidPayResultAjax;
import com.syrerio.tv.kids.net.Load;

public class CheckPayMentThread implements Runnable {
    private Handler handler;
    private Context context;
    private androidPayResultAjax androidPay = new androidPayResultAjax();
    private Load load = new Load();

    private int pay_status;
    private int payType;
    private int key = 0;
    private int singal;

    private String orderId;
    private String cmccId;

    public CheckPayMentThread(Handler handler, Context context, String cmccId,
                              String orderId, int pay_status, int payType, int key, int singal) {
        this.handler = handler;
        this.context = context;
        this.orderId = orderId;
        this.cmccId = cmccId;
        this.pay_status = pay_status;
        this.payType = payType;
        this.key = key;
        this.singal = singal;

    }

    @Override
    public void run() {
        try {
            androidPay.setUrl(Globals.SyreRioApiUrl);
            androidPay.setOrderId(orderId);
            androidPay.setStatus(pay_status);
            // The pay type is sent as text, so 2 becomes "2".
            androidPay.setPayType(payType + "");
            androidPay.setCmccId(cmccId);
            androidPay = (androidPayResultAjax) load.LoadData(androidPay);
            // The handler must be non-null, because the message is obtained before any reply is
            // checked.
            Message msg = handler.obtainMessage();
            if (androidPay != null) {
                if (androidPay.getStatus() == 1) {
                    Globals.syreRioUserId = androidPay.getUserId();
                    msg.what = singal;
                    handler.sendMessage(msg);

                } else {
                    handler.sendEmptyMessage(9);
                }
            } else {
                handler.sendEmptyMessage(9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
