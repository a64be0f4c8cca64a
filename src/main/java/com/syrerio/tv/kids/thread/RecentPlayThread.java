package com.syrerio.tv.kids.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.bean.getRecentPlay;
import com.syrerio.tv.kids.net.Load;

/**
 * Fetches the play history for Globals.syreRioUserId. It posts singal with the whole reply bean as
 * obj, or 101 when the status is not 1, the reply is null or the load fails.
 */
public class RecentPlayThread implements Runnable {

    Load load = new Load();
    private getRecentPlay data = new getRecentPlay();
    Handler handler = null;

    Context context;
    private int singal;

    public RecentPlayThread(Handler handler, Context context, int singal) {
        this.handler = handler;
        this.context = context;
        this.singal = singal;
    }

    @Override
    public void run() {
        try {
            // The user id is read when run() starts, not when this object is built.
            data.setUserId(Globals.syreRioUserId);
            data.setUrl(Globals.SyreRioApiUrl);
            data.setRequest("getHistoryListAjax");
            data.setStart("1");
            data.setEnd("-1");
            Log.e("syrerio", "RecentPlayThread -- getUrl " + data.getUrl());
            data = (getRecentPlay) load.LoadData(data);

            Message msg = handler.obtainMessage();
            // A null reply posts 101, and so does an exception.
            if (data != null) {
                if (data.getStatus() == 1) {
                    msg.what = singal;
                    msg.obj = data;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(101);
                }
            } else {
                handler.sendEmptyMessage(101);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                handler.sendEmptyMessage(101);
            }
        }
    }

}
