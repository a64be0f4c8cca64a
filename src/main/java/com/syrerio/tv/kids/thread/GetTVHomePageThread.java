/*
 * Makes one request for the home page list and turns it into a list of item ids, posted to the
 * handler as what=1. The ids form a List<Integer>, the type GetHomePageItemThread takes as its
 * input list. A null response, a status other than 1, an empty list or any thrown Exception posts
 * 500 instead. "stop" is logged on every path that ends normally or through an Exception.
 */
package com.syrerio.tv.kids.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.syrerio.tv.kids.app.been.GetTVHomePageList;
import com.syrerio.tv.kids.app.been.ListInterFace;
import com.syrerio.tv.kids.app.been.TVHomePageInfo;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class GetTVHomePageThread extends Thread{
	private static final String TAG="GetTVHomePageThread";
	ListInterFace urlList = new ListInterFace();
    HttpManager HM = new HttpManager();
    GetTVHomePageList GML = new GetTVHomePageList();
    List<Integer> itemIdList = new ArrayList<Integer>();
    Handler handler;
    Context context;
    ImageView progressBar ;
    public GetTVHomePageThread(Handler mhandler,Context context, ImageView progressBar) {
        this.handler=mhandler;
        this.context = context;
        this.progressBar = progressBar;
    }

	@Override
	public void run() {
		try {
            GML =(GetTVHomePageList) HM.getJsonResponse(GML).data;
            
            // A null response posts 500.
            if(GML != null){
            	// Only status 1 counts as success, and the status is then logged at debug level.
            	if(GML.getStatus() == 1){
            		int status = GML.getStatus();
            		String tmp = Integer.toString(status);
            		Log.d(TAG, tmp);
            		int sum = GML.getList().size();
            		if(sum > 0){
            			for(int i = 0;i < sum;i++)
            			{
            				try{
            					// Each entry is cast to TVHomePageInfo. A failed cast or read
            					// posts 500 for that entry and the loop goes on, so the what=1
            					// message still follows with the ids that succeeded.
            					itemIdList.add(((TVHomePageInfo) GML.getList().get(i)).getId());
            				}catch(Exception e){
            					if (handler != null) 
            		            	handler.sendEmptyMessage(500);
            				}
            			}
            			
            			Message msg = new Message();
		            	msg.what = 1;
		            	// The handler gets the thread's own list object, and nothing here changes
		            	// it after sending.
		            	msg.obj=itemIdList;
		            	if (handler != null) 
		            		handler.sendMessage(msg);			            	
            		}else{
            			if (handler != null) 
		            		handler.sendEmptyMessage(500);
            		}
            	}else{
            		if (handler != null) 
	            		handler.sendEmptyMessage(500);
            	}
            }else{
            	if (handler != null) 
            		handler.sendEmptyMessage(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG,"catch exception");
            if (handler != null) 
            	handler.sendEmptyMessage(500);
        }
        Logger.i(TAG,"stop");
	}
}
