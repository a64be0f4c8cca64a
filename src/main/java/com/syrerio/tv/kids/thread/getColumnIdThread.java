/*
 * Runs one blocking request on its own thread and reports back only through the handler, so the
 * receiving screen learns the outcome from the message's what code and obj alone.
 */
package com.syrerio.tv.kids.thread;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrerio.tv.kids.app.bean.columnId;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsColumnId;
import com.syrerio.tv.kids.net.struct.KidsColumnIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the column ids of a page from the platform interface url (e.g. androidTv/androidTvHomePage)
 * and posts singal with the List<columnId> as obj, in page order; 101 when they could not be
 * loaded.
 */
public class getColumnIdThread extends Thread {
    private Handler handler;
    private int singal;
    private String url;

    public getColumnIdThread(Handler handler, int singal, String url) {
        this.handler = handler;
        this.singal = singal;
        this.url = url;
    }

    @Override
    public void run() {
        List<columnId> ids = null;
        NetResponse nr = new HttpManager().getResponse(SyrerioKidsUrls.getColumnID(url));
        if (nr != null && nr.status == NetResponse.STATUS_SUCCESS) {
            try {
                KidsColumnId page = new Gson().fromJson((String) nr.data, KidsColumnId.class);
                if (page != null && page.getList() != null) {
                    ids = new ArrayList<columnId>();
                    for (KidsColumnIdInfo info : page.getList()) {
                        columnId column = new columnId();
                        column.setId(info.getId());
                        // idx is the 1-based position in the server's order, read before the add:
                        // the first column gets 1, the third gets 3.
                        column.setIdx(ids.size() + 1);
                        ids.add(column);
                    }
                }
            } catch (JsonParseException e) {
                // A malformed reply reports the same 101 as a failed request, never a partly
                // filled list.
                ids = null;
            }
        }
        // Without a handler the result is dropped, though the request has already run.
        if (handler == null) {
            return;
        }
        if (ids != null) {
            handler.sendMessage(handler.obtainMessage(singal, ids));
        } else {
            handler.sendEmptyMessage(101);
        }
    }
}
