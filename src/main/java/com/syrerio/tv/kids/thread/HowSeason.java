/*
 * Fetches season info for a video and posts it to the handler as what=1, or 134 when no data comes
 * back or anything throws. run fills a getTVInfo request from Globals, and LoadData sends it and
 * retries while the status is not 1. The video id comes from Globals.movieId, read when the
 * constructor runs.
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

public class HowSeason extends Thread {
	private static final String TAG = "HowSeasonThread";
	private static final int TIMES=5;
	private Handler mhandler;
	private Message msg = new Message();
	private NetResponse NR;
	 private HttpManager HM = new HttpManager();
	boolean isSuccessed = false;
	private getTVInfo tvInfo = new getTVInfo() ;
	private long vid;
	private boolean isCollect;
	public HowSeason(Handler mhandler,long movieId,boolean isCollect) {
		
		this.mhandler=mhandler;
		this.vid=Globals.movieId;
		this.isCollect=isCollect;
	}
	@Override
	public void run() {
		super.run();
		
		try {
			tvInfo.setUrl(Globals.LeKanplatformUrl);
			tvInfo.setUserId(Globals.SyreRioUserId);
			tvInfo.setVideoId(vid);
			Logger.e(TAG, "season start");
			tvInfo.setSite("5");
			tvInfo.setVersion("1.0");	
			
			// LoadData returns null when no attempt had status 1, and that leads to the 134
			// branch.
			tvInfo=(getTVInfo) LoadData(tvInfo);
			if(tvInfo!=null){
				Logger.e(TAG, tvInfo.getVideoId()+"!!!!"+tvInfo.getSeasonId()+"@@@@"+tvInfo.getList().size());
				msg.what=1;
				msg.obj=tvInfo;
				if(mhandler!=null)
					mhandler.sendMessage(msg);
			}else{
				if(mhandler!=null)
					mhandler.sendEmptyMessage(134);
			}
			
		} catch (Exception e) {
			
			if(mhandler!=null)
				mhandler.sendEmptyMessage(134);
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

    			tempOb=NR.data;
    			i=TIMES;
    			
    		}
    		
    	else{
    			if(i<TIMES){
    				i++;
    				NR =  HM.getJsonResponse(obj);
    			}
    			else{
    				if(mhandler!=null)
    					mhandler.sendEmptyMessage(134);
    			}
    		}
    	}	
        return tempOb;
    }
}
