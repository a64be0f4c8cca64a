package com.syrerio.tv.kids.thread;

import android.os.Handler;
import android.os.Message;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.bean.collect;
import com.syrerio.tv.kids.net.Load;

/**
 * Sends the collect request for Globals.movieId. It posts 5 with the reply bean as obj, or 134 if
 * the request throws or returns no reply.
 */
public class CollectThread extends Thread {
    private String method;
    private long collectMovieId;
    private collect coll = new collect();
    private Handler handler;

    public CollectThread(String method, long collectMovieId, Handler handler) {
        this.method = method;
        this.collectMovieId = collectMovieId;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            coll.setUrl(Globals.LeKanplatformUrl);
            coll.setMethod(method);
            coll.setVideoId(Globals.movieId);
            coll = (com.syrerio.tv.kids.app.bean.collect) new Load().LoadData(coll);

            // A null reply is reported as 134.
            if (coll != null) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = coll;
                if (handler != null) {
                    handler.sendMessage(msg);
                }

            } else if (handler != null) {
                handler.sendEmptyMessage(134);
            }
        } catch (Exception e) {
            if (handler != null) {
                handler.sendEmptyMessage(134);
            }
        }
    }
}
