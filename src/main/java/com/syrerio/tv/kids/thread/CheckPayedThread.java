/*
 * Asks the server at Globals.SyreRioApiUrl whether a payment is verified and posts the answer to
 * the handler. Status 1 stores the reply's user id in Globals.syreRioUserId and posts 7. A null
 * reply or any other status posts 8. An exception is printed and no message is sent.
 */
package com.syrerio.tv.kids.thread;

import android.os.Handler;
import android.os.Message;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.bean.getVerifyPayment;
import com.syrerio.tv.kids.net.Load;

public class CheckPayedThread implements Runnable {
    private Handler handler;
    private getVerifyPayment data = new getVerifyPayment();
    private Load load = new Load();

    public CheckPayedThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            data.setUrl(Globals.SyreRioApiUrl);
            data = (getVerifyPayment) load.LoadData(data);
            Message msg = handler.obtainMessage();
            if (data != null) {
                if (data.getStatus() == 1) {
                    Globals.syreRioUserId = data.getUserId();
                    msg.what = 7;
                } else {
                    msg.what = 8;
                }
            } else {
                msg.what = 8;
            }
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
