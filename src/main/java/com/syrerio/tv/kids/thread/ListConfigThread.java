/*
 * Turns a list of columns into one horizontal layout view per column, each driven by an adapter
 * over that column's items, and posts the views to the handler as what=4. The same handler is also
 * passed to every adapter. An empty list still posts what=4 with an empty view list, and a null
 * handler means no message is sent.
 */
package com.syrerio.tv.kids.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.syrerio.tv.kids.adapter.HorizontalLinearLayoutAdapter;
import com.syrerio.tv.kids.app.been.getAndroidColumn;
import com.syrerio.tv.kids.widget.syrerioHorizontalLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ListConfigThread implements Runnable {

   
    List<getAndroidColumn> list = new ArrayList<getAndroidColumn>();
    List<syrerioHorizontalLinearLayout> hlist = new ArrayList<syrerioHorizontalLinearLayout>();
    Handler handler;
    Context context;
    ImageView progressBar ;
    
    public ListConfigThread(Handler hand, Context context, ImageView progressBar,List<getAndroidColumn> list) {
		super();
		this.handler = hand;
		this.context=context;
		this.progressBar=progressBar;
		this.list=list;
		
	}
    

	@Override
	public void run() {

		Log.e("ListConfigThread", ""+list.size());
		for(int i=0;i<list.size();i++){
			syrerioHorizontalLinearLayout hl=new syrerioHorizontalLinearLayout(context);
			hl.setHorizontalLinearLayoutAdapter(new HorizontalLinearLayoutAdapter(list.get(i).getList(),context,0,handler));
			// Views are added in the same order as the columns in list, so index i of hlist
			// matches column i.
			hlist.add(hl);
		}
				Log.e("GetHomePageItemThread", ""+hlist.size());
                Message msg=new Message();
				msg.what=4;
				msg.obj=hlist;
				if(handler!=null)
					handler.sendMessage(msg);			            	

		
	}
	
}
