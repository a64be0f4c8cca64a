/*
 * Shows every cartoon column in a vertical scrolling list and opens a details page when an item is
 * clicked. Loading runs in two stages through m_Handler: getAllCartoonInfo requests the column id
 * list (what 3), then onColumnIdsReceived sends one info request per column (what 4, list position
 * in arg2). onColumnInfoReceived stores each reply by position and counts successful replies down,
 * building the adapter when the count reaches zero. No network or a failed request shows
 * Dialog_NetBug, whose exit (what 202) ends the app. Item clicks arrive as a broadcast that is
 * registered only between onResume and onPause.
 */
package com.syrerio.tv.kids.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrerio.tv.kids.adapter.SyrerioVerticalListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsColumnId;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.struct.KidsColumnIdInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioVerticalScrollView;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;

import java.util.List;

/**
 *	所有卡通
 */
public class AllCartoonActivity extends SyrerioBaseActivity {

	private final static String TAG = "AllCartoonActivity";
	private final static String URL1 = "getMovieColumnList";
	private final static String URL2 = "getMovieListByAge";
	private final static int FLAG = 2;
	private SyrerioVerticalScrollView m_ListView = null;
	private SyrerioVerticalListAdapter m_ListAdapter = null;
	/**
	 * m_ColumnIdList and m_ColumnInfoList share positions: the info stored under key i belongs to
	 * the id at index i, so the single index in arg2 is used for both.
	 */
	private List<KidsColumnIdInfo> m_ColumnIdList = null;
	private SparseArray<KidsColumnInfo> m_ColumnInfoList = null;
	/**
	 * Counts the column replies still awaited; it is set to the id count when the requests go out
	 * and drops by one per successful reply. For example, 5 ids mean the adapter appears on the
	 * fifth successful reply, and an empty id list sends no requests, so the adapter is never set.
	 */
	private int m_iColumnCountDown = 0; 
	/**
	 * Set by the first failed column reply, so that all later replies are ignored and this path
	 * opens only one exit dialog.
	 */
	private boolean mNetworkErrorWhileLoadingColumns = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pageTag is assigned before super.onCreate, so it is already set when the base class's
		// onCreate runs.
		pageTag = StatPageVistorTimer.StatType.AllCartoonPage;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_cartoon_activity);
		m_ListView = (SyrerioVerticalScrollView) findViewById(R.id.all_cartoon_list_view_id);
		m_ListView.setStatisticTag("allpage");
		initLogoLayoutParam();
		getAllCartoonInfo();
	}

	@Override
    protected void onResume() {
        super.onResume();
        //===== stats
        Utils.getClickTime();
		Utils.statistics("allpage", FLAG, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		//===== broadcast
		registerBroadcastReceiver(true);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        //===== broadcast
        registerBroadcastReceiver(false);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != m_ListView) {
			m_ListView.removeAllViews();
			m_ListView = null;
		}
		m_ListAdapter = null;
		if(null != m_ColumnIdList) {
			m_ColumnIdList.clear();
		}
		m_ColumnIdList = null;
		if(null != m_ColumnInfoList) {
			m_ColumnInfoList.clear();
		}
		m_ColumnInfoList = null;
		System.gc();
	}

	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 101: // data error
					Toast.makeText(AllCartoonActivity.this, getResources().getString(R.string.get_data_error), Toast.LENGTH_LONG).show();
					break;
				case 201: // network not connected
					new Dialog_NetBug(AllCartoonActivity.this, m_Handler, 202);
					break;
				case 202: // net bug dialog exit
					finishSyrerioApp();
					break;
				case 3: // column ids
					// An arg1 of 0 means success; any other value shows the exit dialog instead of
					// the list.
					if (0 == msg.arg1) { // error==0
						onColumnIdsReceived((KidsColumnId)msg.obj);
					} 
					else { //failed, prompt to exit
						new Dialog_NetBug(AllCartoonActivity.this, m_Handler, 202);
					}
					break;
				case 4: // column info
					onColumnInfoReceived(msg);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	//####################################################
	private void getAllCartoonInfo() {		
		// Without a network no request is made, and message 201 opens the net-bug dialog instead.
		if(Utils.isNetworkConnected(this)){	//_network
        	new VolleyGsonRequest(this, SyrerioKidsUrls.getColumnIdsUrl(URL1), 
        			KidsColumnId.class, m_Handler, 3);
        }
		else {	//_warn
			m_Handler.sendEmptyMessage(201);
		}
	}
	
	private void onColumnIdsReceived(KidsColumnId columnList) {
		if(null != columnList) {
			m_ColumnIdList = columnList.getList();
			if(null != m_ColumnIdList) {
				m_iColumnCountDown = m_ColumnIdList.size();
				if(null != m_ColumnInfoList) {
					m_ColumnInfoList.clear();
				}
				// Keys are list positions, and a SparseArray keeps its keys sorted, so the adapter
				// gets columns in request order whatever order the replies arrive in.
				m_ColumnInfoList = new SparseArray<KidsColumnInfo>(m_iColumnCountDown);
				for(int i = 0; i < m_iColumnCountDown; i++) {
					// Each request carries its position i as the last argument, and that position
					// comes back in arg2 of the what-4 message.
					new VolleyGsonRequest(this, SyrerioKidsUrls.getColumnInfoUrl(
							URL2, m_ColumnIdList.get(i).getId(), FLAG), 
		                	KidsColumnInfo.class, m_Handler, 4, i);
				}
			}
		}
	}
	
	private void onColumnInfoReceived(Message msg) {
		int res = msg.arg1; // error: 0 --- success
		int index = msg.arg2; // column info index of list
		if(mNetworkErrorWhileLoadingColumns) {
			return ; //网络出错，自动退出app
		}
		// A null info still counts as a reply: a warning is logged and the countdown drops, so the
		// list is built without that column. A success with index -1, or one arriving after
		// onDestroy has nulled the array, is ignored and not counted.
		if(0 == res && index > -1 && null != m_ColumnInfoList) {	// SUCCESS
			KidsColumnInfo info = (KidsColumnInfo)msg.obj;
			if(null != info) {
				info.setTitleImg(m_ColumnIdList.get(index).getImg());
				info.setType(m_ColumnIdList.get(index).getType());
				m_ColumnInfoList.put(index, info);
			} else {
				reportColumnWarning(index);
			}
			m_iColumnCountDown--;
			// m_ListView is checked because onDestroy nulls it, and a late last reply must not
			// build the adapter on a destroyed screen.
			if(0 == m_iColumnCountDown && null != m_ListView) {
				m_ListAdapter = new SyrerioVerticalListAdapter(this, m_ColumnInfoList);	//_adapter
				m_ListView.setAdapter(m_ListAdapter);
			}
		}
		else if (res != 0) { //error: 网络出错 --- 提示对话框，需要退出
			mNetworkErrorWhileLoadingColumns = true;
			new Dialog_NetBug(this, m_Handler, 202);
		}
	}
	
	private void reportColumnWarning(int index) {
		if(null != m_ColumnIdList && index > -1) {
			Log.w(TAG, "failed to get info, column id: " + m_ColumnIdList.get(index).getId());
		}
	}
	
	//#############################################################
	private void registerBroadcastReceiver(boolean bRegister) {
		// Registration in onResume and unregistration in onPause must stay paired, because
		// unregisterReceiver throws for a receiver that is not registered.
		if(bRegister) {
	        IntentFilter filter = new IntentFilter("com.syrerio.tv.kids.INTENT_ITEM_CLICK_ACTION");
	        registerReceiver(m_Receiver, filter);
		} else {
			unregisterReceiver(m_Receiver);
		}
	}
	
	private BroadcastReceiver m_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("com.syrerio.tv.kids.INTENT_ITEM_CLICK_ACTION")) {	// item click
				onItemClick(intent);
			}
		}
	};

	private void onItemClick(Intent intent) {
		// When the extras are missing, both types default to 3 and both ids default to 0.
		int type = intent.getIntExtra("com.syrerio.tv.kids.EXTRA_CATEGORY_TYPE", 3);
		int itype = intent.getIntExtra("com.syrerio.tv.kids.EXTRA_VIEW_SWITCH_TYPE", 3);
		String strUrl = intent.getStringExtra("com.syrerio.tv.kids.EXTRA_ITEM_URL");
		long id = intent.getLongExtra("com.syrerio.tv.kids.EXTRA_ITEM_ID", 0);
		long vid = intent.getLongExtra("com.syrerio.tv.kids.EXTRA_ITEM_VID", 0);
		Log.d(TAG, "onItemClick: type=" + type + ", itype=" + itype + ", id=" + id + ", vid=" + vid + ", url=" + strUrl);

		Globals.PAGEINDEX = -1;
		// A video id of 0 falls back to the item id; for example, id=87 and vid=0 open the details
		// for cartoon 87.
		if(0 == vid) {
			vid = id;
		}
		startDetailActivity(type, vid);
	}
	
	private void startDetailActivity(int type, long vid) {
		startDetailsStatistic(type, vid);
		Intent intent = new Intent(this, CartoonDetailsActivity.class);

		intent.putExtra("Partner", -1);
		intent.putExtra("CartoonId", vid);
		startActivity(intent);
	}
	
	private void startDetailsStatistic(int type, long vid) {
		Utils.sendUmengStatistics(this,
				"channel", 
                "tv-cartoon-poster",
                -1,
                vid);
	}
	
	//##################################################
	private void initLogoLayoutParam() {
		ImageView logo = (ImageView) findViewById(R.id.all_cartoon_logo_id);
		RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		// The logo is scaled from a 1920-wide design with integer division: on a 1280-wide screen
		// it becomes 1280*394/1920 = 262 wide and 1280*73/1920 = 48 high.
		logoLp.width = Globals.WIDTH * 394 / 1920;
		logoLp.height = Globals.WIDTH * 73 / 1920;
		logo.setLayoutParams(logoLp);
	}
}
