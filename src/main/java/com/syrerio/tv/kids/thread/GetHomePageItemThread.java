/*
 * Fetches one column for each id in the given list, one request at a time, and sends the gathered
 * columns to the handler. Each request reuses the object returned for the previous id, changing
 * only its send id, so a null response is swapped for a fresh request object before the next id. A
 * failed status posts 500 but does not stop the loop, so the handler can get several 500s and then
 * still a what=2 message. An empty id list posts only 500.
 */
package com.syrerio.tv.kids.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.syrerio.tv.kids.app.been.ListInterFace;
import com.syrerio.tv.kids.app.been.getAndroidColumn;
import com.syrerio.tv.kids.net.HttpManager;

import java.util.ArrayList;
import java.util.List;

public class GetHomePageItemThread extends Thread{
	Handler handler;
	Context context;
	ImageView progressBar ;
	ListInterFace urlList = new ListInterFace();
    HttpManager HM = new HttpManager();
    getAndroidColumn GML = new getAndroidColumn();
    /**
     * The constructor replaces this list with its argument, and the thread only reads it.
     */
    List<Integer> list = new ArrayList<Integer>();
    List<getAndroidColumn> columnList = new ArrayList<getAndroidColumn>();
    
	public GetHomePageItemThread(Handler hand, Context context, ImageView progressBar,List<Integer> list) {
		super();
		this.handler = hand;
		this.context=context;
		this.progressBar=progressBar;
		this.list=list;
		
	}
	@Override
	public void run() {
		 Log.e("GetHomePageItemThread", ""+list.size());
		 try {
	            if (GML != null) {
	            	if(list.size()>0){
	            		for(int i=0;i<list.size();i++){
	            			 GML.setSendId(list.get(i));
	            			 GML =(getAndroidColumn) HM.getJsonResponse(GML).data;
	            			 	if (GML != null) {
					                if (GML.getStatus() == 1) {
					                	// Columns with an empty item list are logged and left out,
					                	// so columnList can be shorter than the id list: for ids
					                	// 3, 7 and 9 with 7 empty, two columns are sent.
					                	if (GML.getList().size()!=0) {
					                		System.out.println("i@@@@"+i);
											columnList.add(GML);
										}else {
											Log.e("GetHomePageItemThread", "id:"+GML.getId()+"'s list == null");
										}
					                } else {
					                	handler.sendEmptyMessage(500);
					                }
	            			 	}else{
	            			 		GML = new getAndroidColumn();
	            			 		handler.sendEmptyMessage(500);
	            			 	}
	            		}
	            		Log.e("GetHomePageItemThread", ""+columnList.size());
	            		try {
	            			Message msg=new Message();
            				// The what=2 message carries the collected columns, and the list is
            				// empty when no request gave a usable column.
            				msg.what=2;
            				msg.obj=columnList;
            				if(handler!=null)
            					handler.sendMessage(msg);
	            		} catch (NullPointerException e) {
	            			if(handler!=null)
	            				handler.sendEmptyMessage(500);	
	            		}
	            		
	            	}else{
	            		if(handler!=null)
	            			handler.sendEmptyMessage(500);
	            	}
	            }else{
	            	if(handler!=null)
            			handler.sendEmptyMessage(500);
	            }
            } catch (Exception e) {
                System.out.println("net bug warning...1");
                if(handler!=null)
        			handler.sendEmptyMessage(500);
            }
	}
}
