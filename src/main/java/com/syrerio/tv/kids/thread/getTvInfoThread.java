/*
 * A one-shot background fetch that answers only by message; Globals.movieId must be set before
 * start() for the right title to be loaded.
 */
package com.syrerio.tv.kids.thread;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.getTVInfo;

/**
 * Loads the title info of Globals.movieId (read when it runs) and posts singal with the getTVInfo
 * as obj; 134 when it could not be loaded.
 */
public class getTvInfoThread extends Thread {
    private Handler handler;
    private int singal;

    public getTvInfoThread(Handler handler, int singal) {
        this.handler = handler;
        this.singal = singal;
    }

    @Override
    public void run() {
        getTVInfo info = null;
        NetResponse nr = new HttpManager().getResponse(SyrerioKidsUrls.getTvInfo(Globals.movieId));
        if (nr != null && nr.status == NetResponse.STATUS_SUCCESS) {
            try {
                info = new Gson().fromJson((String) nr.data, getTVInfo.class);
            } catch (JsonParseException e) {
                info = null;
            }
        }
        if (handler == null) {
            return;
        }
        // Any parsed object counts as success, even one with empty fields, so the receiver still
        // checks what it reads.
        if (info != null) {
            handler.sendMessage(handler.obtainMessage(singal, info));
        } else {
            handler.sendEmptyMessage(134);
        }
    }
}
