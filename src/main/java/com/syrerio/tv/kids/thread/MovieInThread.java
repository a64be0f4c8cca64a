/*
 * Requests the episode list for the video in Globals.movieId and posts the result to the handler.
 * It sends what=1 with the getTVInfo when its list has entries, and 134 when the result is null or
 * empty or an exception is thrown. The request differs from HowSeason's by type "1" and by taking
 * its version from Globals.Version. LoadData retries a failed status the same way, with up to six
 * requests in all.
 */
package com.syrerio.tv.kids.thread;

import android.os.Handler;
import android.os.Message;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.GsonAjax;
import com.syrerio.tv.kids.app.been.getTVInfo;
import com.syrerio.tv.kids.net.HttpManager;
import com.syrerio.tv.kids.net.NetResponse;
import com.syrerio.tv.kids.utils.Logger;

public class MovieInThread extends Thread{
	NetResponse NR;
	 HttpManager HM = new HttpManager();
	private static final int TIMES = 5;
	private Handler m_handler;
	boolean isSuccessed = false;
	private getTVInfo tvInfo;
	public MovieInThread(Handler handler ) {
		 m_handler = handler;
		tvInfo= new getTVInfo();
	}

	@Override
	public void run() {	
		super.run();
		try {
			tvInfo.setUrl(Globals.LeKanplatformUrl);
			tvInfo.setUserId(Globals.SyreRioUserId);
			tvInfo.setVideoId(Globals.movieId);
			tvInfo.setSite("5");
			tvInfo.setVersion(Globals.Version);
			tvInfo.setType("1");
			Logger.e("tvinfourl", tvInfo.getUrl());
			tvInfo =(getTVInfo) LoadData(tvInfo);
			if(tvInfo==null){
				m_handler.sendEmptyMessage(134);
			}else{
				// A list that exists but is empty counts as failure. A null list throws here and
				// lands in the catch, which also posts 134.
				if (tvInfo.getList().size()==0) {
					m_handler.sendEmptyMessage(134);
				}else {
					Message msg = new Message();
	    			msg.what = 1;
	    			msg.obj = tvInfo;
					if (m_handler != null) {
                 	   m_handler.sendMessage(msg);  
                    }
				}
			}
		} catch (Exception e) {	
			 if (m_handler != null) {
				 m_handler.sendEmptyMessage(134);
    	}
		}
	}
	
	public Object LoadData(GsonAjax obj) {
        Object tempOb = null;
        int i = 0;
        NR = HM.getJsonResponse(obj);
        // retry until a successful response or TIMES attempts
        while(!isSuccessed&&i<TIMES){
    		if(NR.status==1)
    		{
    			// Setting i to TIMES ends the loop and keeps the data of the first response with
    			// status 1.
    			tempOb=NR.data;
    			i=TIMES;	
    		}
    	else{
    			if(i<TIMES){
    				i++;
    				NR =  HM.getJsonResponse(obj);
    			}
    			else{
    		        if (m_handler != null) {
    		        	 m_handler.sendEmptyMessage(134);
    		        }
    			}
    		}
    	}	
        return tempOb;
    }
}
