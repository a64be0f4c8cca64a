package com.syrerio.tv.kids.thread;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrerio.tv.kids.app.bean.columnId;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads each column of the list from the platform interface url (e.g. androidTv/getAndroidColumn;
 * flag 2 asks by columnId, any other by id) and posts singal with the List<KidsColumnInfo> as obj,
 * in the order of the ids. A column that could not be loaded is left out; 101 when none could.
 */
public class getColumnListThread extends Thread {
    private Handler handler;
    private List<columnId> columns;
    private int singal;
    private String url;
    private int flag;

    public getColumnListThread(Handler handler, List<columnId> columns, int singal, String url, int flag) {
        this.handler = handler;
        this.columns = columns;
        this.singal = singal;
        this.url = url;
        this.flag = flag;
    }

    @Override
    public void run() {
        HttpManager hm = new HttpManager();
        List<KidsColumnInfo> list = new ArrayList<KidsColumnInfo>();
        for (columnId column : columns) {
            NetResponse nr = hm.getResponse(SyrerioKidsUrls.getColumnInfoUrl(url, column.getId(), flag));
            if (nr == null || nr.status != NetResponse.STATUS_SUCCESS) {
                continue;
            }
            try {
                KidsColumnInfo info = new Gson().fromJson((String) nr.data, KidsColumnInfo.class);
                if (info != null && info.getList() != null) {
                    list.add(info);
                }
            } catch (JsonParseException e) {
                // left out
            }
        }
        if (handler == null) {
            return;
        }
        if (list.size() > 0) {
            handler.sendMessage(handler.obtainMessage(singal, list));
        } else {
            handler.sendEmptyMessage(101);
        }
    }
}
