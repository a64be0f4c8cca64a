/*
 * Loads the video recommendation list and posts it to the handler, with singal as what and the
 * list as obj. A null reply, a status other than 1, or a null or empty list posts 101 instead. run
 * has no exception handling, so any exception thrown during the load leaves run and no message is
 * posted.
 */
package com.syrerio.tv.kids.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syrerio.tv.kids.app.bean.GetRecommendList;
import com.syrerio.tv.kids.net.Load;

public class GetRecommendListThread extends Thread {

    private static final String TAG = "GetRecommendListThread";
    private Handler handler;
    private GetRecommendList data = new GetRecommendList();
    private int singal;

    public GetRecommendListThread(Handler handler, int msg) {
        this.handler = handler;
        this.singal = msg;
    }

    @Override
    public void run() {

        data.setInterfaceUrl("getVideoRecommend");
        Log.e(TAG, TAG + " url=" + data.getUrl());
        data = (GetRecommendList) new Load().LoadData(data);

        if (data != null) {
            if (data.getStatus() == 1) {
                if (data.getList() != null) {
                    if (data.getList().size() > 0) {
                        // The handler is used here before the null check below, so a null handler
                        // fails at this line rather than being skipped.
                        Message msg = handler.obtainMessage();
                        msg.what = singal;
                        msg.obj = data.getList();
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } else {
                    handler.sendEmptyMessage(101);
                }

            } else {
                handler.sendEmptyMessage(101);
            }
        } else {
            handler.sendEmptyMessage(101);
        }
    }
}
