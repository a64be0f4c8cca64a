package com.syrerio.tv.kids.thread;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.app.been.getMovieList;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.Load;
import com.syrerio.tv.kids.net.NetResponse;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.SyrerioInterface;
import com.syrerio.tv.kids.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cartoon list of the old all-cartoons screen (getMovieList_history(flag)) and posts 1
 * with a List of four getMovieList as obj: all titles, then those of the age tags 1, 2 and 3
 * (ages 2, 5 and 9 and up), in the list's order; 134 without a connection or when it could not be
 * loaded. Shows the given progress bar while it loads. Without the platform host yet (a screen
 * started before the start-up screen ran) it loads the interface list first, as the old details
 * screen does for a partner start.
 */
public class ageThread extends Thread {
    private Handler handler;
    private Context context;
    private ImageView progressBar;
    private int flag;

    public ageThread(Handler handler, Context context, ImageView progressBar, int flag) {
        this.handler = handler;
        this.context = context;
        this.progressBar = progressBar;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (progressBar != null && handler != null) {
            // through the screen's handler, so that it runs before the list's message
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
        List<getMovieList> lists = null;
        if (Utils.checkNetworkConnection(context)) {
            if (Globals.LeKanplatformUrl == null) {
                loadHosts();
            }
            getMovieList all = new getMovieList();
            all.setUrl(SyrerioKidsUrls.getMovieList_history(flag));
            all = (getMovieList) new Load().LoadData(all);
            if (all != null && all.getList() != null) {
                lists = new ArrayList<getMovieList>();
                lists.add(all);
                for (int tag = 1; tag <= 3; tag++) {
                    List<ListMovie> aged = new ArrayList<ListMovie>();
                    for (ListMovie movie : all.getList()) {
                        if (movie.getTagID() == tag) {
                            aged.add(movie);
                        }
                    }
                    getMovieList age = new getMovieList();
                    age.setList(aged);
                    lists.add(age);
                }
            }
        }
        if (handler == null) {
            return;
        }
        if (lists != null) {
            handler.sendMessage(handler.obtainMessage(1, lists));
        } else {
            handler.sendEmptyMessage(134);
        }
    }

    private void loadHosts() {
        NetResponse nr = new HttpManager().getResponse(SyrerioKidsUrls.getSyrerioInterfaceUrl());
        if (nr != null && nr.status == NetResponse.STATUS_SUCCESS) {
            try {
                SyrerioInterface iface = new Gson().fromJson((String) nr.data, SyrerioInterface.class);
                if (iface != null && iface.getInterFaceList() != null) {
                    Globals.SyreRioApiUrl = "http://" + iface.getInterFaceList().getApi();
                    Globals.LeKanplatformUrl = "http://" + iface.getInterFaceList().getPlatform();
                }
            } catch (JsonParseException e) {
                // the list stays unloaded: the cartoon list then fails as well
            }
        }
    }
}
