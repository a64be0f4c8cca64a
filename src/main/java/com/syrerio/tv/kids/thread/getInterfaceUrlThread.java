/*
 * A one-shot background fetch whose only output is a handler message; it writes no globals, so the
 * receiver has to store the hosts itself.
 */
package com.syrerio.tv.kids.thread;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.SyrerioInterface;
import com.syrerio.tv.kids.utils.Utils;

/**
 * Loads the interface list (the api, platform and statistics hosts) and posts singal with its
 * SyrerioInterfaceUrls as obj; 134 without a network connection or when it could not be loaded.
 */
public class getInterfaceUrlThread extends Thread {
    private Handler handler;
    private Activity activity;
    private int singal;

    public getInterfaceUrlThread(Handler handler, Activity activity, int singal) {
        this.handler = handler;
        this.activity = activity;
        this.singal = singal;
    }

    @Override
    public void run() {
        SyrerioInterface iface = null;
        // The connectivity check comes first, so an offline device gets 134 without making the
        // request.
        if (Utils.checkNetworkConnection(activity)) {
            NetResponse nr = new HttpManager().getResponse(SyrerioKidsUrls.getSyrerioInterfaceUrl());
            if (nr != null && nr.status == NetResponse.STATUS_SUCCESS) {
                try {
                    iface = new Gson().fromJson((String) nr.data, SyrerioInterface.class);
                } catch (JsonParseException e) {
                    iface = null;
                }
            }
        }
        if (handler == null) {
            return;
        }
        // A reply that parses but has no interface list counts as a failure, so the obj of the
        // singal message is never null.
        if (iface != null && iface.getInterFaceList() != null) {
            handler.sendMessage(handler.obtainMessage(singal, iface.getInterFaceList()));
        } else {
            handler.sendEmptyMessage(134);
        }
    }
}
