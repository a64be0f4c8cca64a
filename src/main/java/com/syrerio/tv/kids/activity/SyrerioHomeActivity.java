/*
 * Home screen of the TV app. On every resume it requests the home column id list, then requests
 * every column's content in parallel; for a column of type 13, when Globals.gSyrerioAdvMode is
 * set, it also requests that column's ad positions. All network replies come back through
 * m_Handler, keyed by message code, with arg1 as the status and arg2 as the request index. The
 * page is built only once m_iColumnCountDown reaches 0 and every entry of mAdPositionIds has been
 * set to -1. When the server returns the same update time as the last full load, only the type 5
 * column is reloaded. Item clicks and pay requests arrive as broadcasts, handled only between
 * onResume and onPause.
 */
package com.syrerio.tv.kids.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.SyrerioVerticalListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.AdColumnList;
import com.syrerio.tv.kids.lekanadv.AdInfo;
import com.syrerio.tv.kids.lekanadv.AdInfoList;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvRecorder;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvUrls;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsColumnId;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.struct.KidsColumnIdInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioVerticalScrollView;
import com.syrerio.tv.kids.widget.dialog.DialogFunction;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SyrerioHomeActivity extends SyrerioBaseActivity {
    
    private final static String TAG = "SyrerioHomeActivity";
    
    /**
     * Relative paths that SyrerioKidsUrls turns into the column id request URL and the per-column
     * content request URL.
     */
    private final static String HOME_PAGE_COLUMN_ID_URL = "androidTv/androidTvHomePageV3";
    private final static String HOME_PAGE_COLUMN_INFO_URL = "androidTv/getAndroidColumnV3";
    
    /**
     * Column ids from the last full reload. A position in this list is the arg2 of that column's
     * content reply and its key in m_ColumnInfoList.
     */
    private List<KidsColumnIdInfo> m_ColumnIdList = null;
    
    // advertisement
    private List<Integer> mAdPositionIds = null;
    /**
     * Parallel to mAdPositionIds: entry i holds the in-column idx of the ad position whose request
     * was sent with arg2 = i. An mAdPositionIds entry is overwritten with -1 once its reply has
     * arrived, successful or not.
     */
    private List<Integer> mAdColumnIndexes = null;

    /**
     * Keyed by position in m_ColumnIdList, so the adapter gets columns in the server's order
     * whatever order the replies arrive in.
     */
    private SparseArray<KidsColumnInfo> m_ColumnInfoList = null;
    /**
     * Keys are insert positions inside mColumnWithAdInfo's movie list, already converted from the
     * server's idx (idx - 1, clamped to 0).
     */
    private SparseArray<KidsMovieInfo> mAdColumnInfos = null; // <index, adv>
    /**
     * The column whose ad positions were requested; addAdvToColumn inserts the ads into its movie
     * list.
     */
    private KidsColumnInfo mColumnWithAdInfo = null;
    
    /**
     * Column content replies still awaited. It is decremented for empty replies too, so one
     * unparsable column does not stall the page.
     */
    private int m_iColumnCountDown = 0;
    private SyrerioVerticalScrollView m_HomeListView = null;
    private SyrerioVerticalListAdapter m_HomeListAdapter = null;
    private RelativeLayout m_LoadingLayout = null;
    
    /**
     * Set by handler cases 202 and 600 just before finish(); onDestroy then calls finishSyrerioApp
     * instead of only closing this screen.
     */
    private boolean m_bUserQuit = false;
    /**
     * True from onResume until the next focus gain. That first gain is treated as part of
     * resuming, so it does not restart the page timer. Later gains are treated as returning from a
     * dialog.
     */
    private boolean m_bResumed = false;
    /**
     * Once a content reply reports a failure, every later content reply is ignored. This stops a
     * second network error dialog from stacking on the first.
     */
    private boolean mNetworkErrorWithLoadingColumns = false;
    // prevents the home page from being built, and the adverts added to the column list, twice
    private boolean mHomePageAlreadyDisplay = false;
    
    /**
     * Server update time of the last full reload. It is 0 before the first load and after handler
     * case 701, and either way the next column id reply takes the full reload path.
     */
    private long mLastUpdateTime = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {       
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        pageTag = StatPageVistorTimer.StatType.SyrerioHomePage;
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.home_activity);
        
        // init home list view component
        m_HomeListView = (SyrerioVerticalScrollView)findViewById(R.id.home_list_view_id);
        
        // init loading page component
        m_LoadingLayout = (RelativeLayout)findViewById(R.id.home_loading_layout_id);
        // The loading animation is stored as the layout's tag, so setLoadingVisible can start and
        // stop it from the layout alone.
        ImageView image = (ImageView)findViewById(R.id.home_loading_image_id);  
        AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
        m_LoadingLayout.setTag(drawable);
        
        initTitleBarLayout();
        
        Globals.LAUNCH_FROM_PARTNER = false;
        
        setLoadingVisible(true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Utils.getClickTime();
        Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        
        // get home page items: column id array list and each column info
        if (Globals.COOKIE == null) {
            Log.e(TAG, "Error Start Home!!!");
            finish();
        }
        else {
            getHomePageItems();
        }
        
        // register receiver
        registerBroadcastReceiver(true);
        
        m_bResumed = true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // unregister receiver
        registerBroadcastReceiver(false);
    }
    
    @Override
    public void onBackPressed() {
        sendBackKeyStatistic();
        
        // open back function dialog
        new DialogFunction(this, m_Handler);
        
        stopPageStatic();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // References are dropped so the list, adapter and column data can be collected.
        m_ColumnIdList = null;
        
        m_ColumnInfoList = null;
        m_HomeListView = null;
        m_LoadingLayout = null;
        m_HomeListAdapter = null;
        
        System.gc();
        
        // A user-confirmed quit ends the whole app; an ordinary destroy ends only this activity.
        if (m_bUserQuit) {
            finishSyrerioApp();
        }
    }
    
    @Override
    protected void showWebView(int adId, String strUrl, boolean bFullScreen) {
        super.showWebView(adId, strUrl, bFullScreen);
        
        // The web page opens in its own activity; the display mode and URL travel as extras under
        // the base activity's key names.
        Intent intent = new Intent(SyrerioHomeActivity.this, SyrerioWebViewActivity.class);        
        intent.putExtra("com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_DISPLAY_MODE", bFullScreen);
        intent.putExtra("com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_URL", strUrl);        
        startActivity(intent);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain after onResume only clears the flag. Later gains come from closing
        // a dialog, so the page timer restarts and the shown ads are counted again.
        if (m_bResumed) {
            if (hasFocus) {
                m_bResumed = false;
            }
        }
        else {
            if (hasFocus) {
                Log.i(TAG, "onWindowFocusChanged: resume from dialog, start page timer.");
                startPageStatic();
                
                // 用于计算同一个广告的请求统计
                reportAdRequestStat(); 
            }
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////
    private void getHomePageItems() {
        // Without a network, message 201 opens the error dialog, and that dialog is given code
        // 202, which quits the app.
        if (Utils.isNetworkConnected(this)) {
            setLoadingVisible(true);
            
            try {
                // The reply arrives as handler message 3, with arg1 = 0 on success.
                new VolleyGsonRequest(this, SyrerioKidsUrls.getColumnIdsUrl(HOME_PAGE_COLUMN_ID_URL), 
                        KidsColumnId.class, m_Handler, 3);
            }
            catch (Exception e) {
                Log.e(TAG, "getHomePageItems: url=" + SyrerioKidsUrls.getColumnIdsUrl(HOME_PAGE_COLUMN_ID_URL) + ", " + e);
            }
        }
        else {
           m_Handler.sendEmptyMessage(201);
        }
    }
    
    private void onColumnIdsReceived(KidsColumnId columnList) {
        if (columnList != null) {
            // On the first load mLastUpdateTime is 0, so everything is reloaded. If a later resume
            // gets the same time, for example 5000 after 5000, only the history column is
            // refreshed.
            if (isUpdateHistoryListOnly(columnList.getUpdateTime())) {
                updateHistoryList(columnList);
            }
            else {
                updateAllColumns(columnList);
            }
        }
    }
    
    private boolean isUpdateHistoryListOnly(long updateTime) {
        boolean bRet = false;        
        
        // An update time of 0 from the server never counts as unchanged, so it always forces a
        // full reload.
        if (updateTime != 0 && mLastUpdateTime > 0 && updateTime == mLastUpdateTime) {
            bRet = true;
        }
        
        return bRet;
    }
    
    private void updateHistoryList(KidsColumnId columnList) {
        int columnId = 0;
        List<KidsColumnIdInfo> lst = columnList.getList();
        
        // Takes the first column of type 5. If none is found, columnId stays 0 and no request is
        // sent.
        for (KidsColumnIdInfo info : lst) {
            if (info.getType() == 5) {
                columnId = info.getId();
                break;
            }
        }
        
        Log.i(TAG, "updateHistoryList: columnId=" + columnId);
        
        if (columnId > 0) { // load the history column only
            // Page 1 of that column is requested; the reply comes back as handler message 22.
            new VolleyGsonRequest(this, SyrerioKidsUrls.getColumnInfoUrl(HOME_PAGE_COLUMN_INFO_URL, columnId, 1), 
                    KidsColumnInfo.class, m_Handler, 22);
        }
    }
    
    private void onUpdateHistoryList(Message msg) {
        int status = msg.arg1;
        
        // Hidden whatever the status, because getHomePageItems showed the loading layout before
        // the id request.
        setLoadingVisible(false);
        
        if (status == 0) {
            KidsColumnInfo info = (KidsColumnInfo) msg.obj;
            // The adapter exists only after showHomePage. Before then there is no history column
            // to patch, so the reply is dropped.
            if (info != null && m_HomeListAdapter != null) {
                m_HomeListAdapter.updateHistoryItem(info);
                m_HomeListView.updateHistoryColumn();
            }
        }
        else {
            Log.e(TAG, "onUpdateHistoryList: volley query json error.");
        }
    }
    
    private void updateAllColumns(KidsColumnId columnList) {
        // Cleared so the new set of replies can build the page again through showHomePage.
        mHomePageAlreadyDisplay = false;
        
        m_ColumnIdList = columnList.getList();
        if (m_ColumnIdList != null) {
            
            // The timestamp is recorded only when the list is present, so a reply without a list
            // leaves the next check comparing against the old time.
            mLastUpdateTime = columnList.getUpdateTime();
            
            Log.i(TAG, "updateAllColumns: reload all columns in home page, timestamps=" + mLastUpdateTime);
            
            // One reply is expected per column. For example, 6 columns send 6 requests, and the
            // page waits until all 6 replies have decremented this to 0. An empty list sends
            // nothing and starts at 0, so showHomePage is not reached from here.
            m_iColumnCountDown = m_ColumnIdList.size();
            
            if (m_ColumnInfoList != null) {
                m_ColumnInfoList.clear();
            }
            
            // Stale ad entries are cleared so they cannot keep isAdInfoAllReceived false for the
            // new load.
            if (mAdPositionIds != null) {
                mAdPositionIds.clear();
            }
            
            if (mAdColumnIndexes != null) {
                mAdColumnIndexes.clear();
            }
            
            m_ColumnInfoList = new SparseArray<KidsColumnInfo>(m_iColumnCountDown);
                
            for (int i = 0; i < m_iColumnCountDown; i++) {                    
                // Each request carries its list position i as arg2 and is answered as handler
                // message 4.
                new VolleyGsonRequest(this, SyrerioKidsUrls.getColumnInfoUrl(HOME_PAGE_COLUMN_INFO_URL, m_ColumnIdList.get(i).getId(), 1), 
                    KidsColumnInfo.class, m_Handler, 4, i);                
            }
        }
    }
    
    private void onColumnInfoReceived(Message msg) {
        int status = msg.arg1;
        int index = msg.arg2;
        
        // A reply with status 0 and index -1 does nothing. A reply with a non-zero status opens
        // the error dialog and sets the flag, so all later replies are ignored.
        if (!mNetworkErrorWithLoadingColumns) {
            if (status == 0 && index > -1) {                
                if (m_ColumnInfoList != null) {  
                    KidsColumnInfo info = (KidsColumnInfo) msg.obj;
                    if (info != null) {      
                        // The id, type and icon come from the id list at the reply's index,
                        // because the content reply is matched to its column only by that index.
                        int columnId = m_ColumnIdList.get(index).getId();
                        int type = m_ColumnIdList.get(index).getType();
                        
                        // copy the icon url to the column object
                        info.setTitleImg(m_ColumnIdList.get(index).getImg());
                        
                        m_ColumnInfoList.put(index, info);
                        
                        // The ad requests are sent before the countdown is decremented. If this is
                        // the last column, isAdInfoAllReceived is then false, and the page is
                        // built by the final 2001 reply instead.
                        if (type == 13 && Globals.gSyrerioAdvMode) {
                            getSyrerioAdInfo(columnId, info);
                        }
                        
                    }
                    else {
                        reportColumnWarning(index);
                    }
                    
                    // Happens for both filled and empty replies. A column whose content is null is
                    // simply absent from m_ColumnInfoList.
                    m_iColumnCountDown--;
                    
                    if (m_iColumnCountDown == 0 && isAdInfoAllReceived()) {
                        Log.d(TAG, "column list ready, start to display.");
                        showHomePage();
                    }
                }
                
            }
            else if (status != 0) {
                mNetworkErrorWithLoadingColumns = true;
                setLoadingVisible(false);
                new Dialog_NetBug(this, m_Handler, 202);
            } 
        }        
    }
    
    private void initTitleBarLayout() {
        // set logo image layout
        ImageView logoImg = (ImageView)findViewById(R.id.home_logo_id);
        RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams)logoImg.getLayoutParams();
        // Sizes scale from a 1920-wide design by screen width, and heights also use the width to
        // keep the aspect ratio. At WIDTH 1280 the logo is 1280*394/1920 = 262 by 1280*73/1920 =
        // 48, truncated by integer division.
        logoLp.width = Globals.WIDTH * 394 / 1920;
        logoLp.height = Globals.WIDTH * 73 / 1920;
        logoImg.setLayoutParams(logoLp);
        
        // set back image layout
        ImageView backImg = (ImageView)findViewById(R.id.home_back_id);
        RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams)backImg.getLayoutParams();
        backLp.width = Globals.WIDTH * 449 / 1920;
        backLp.height = Globals.WIDTH * 47 / 1920;
        backImg.setLayoutParams(backLp);        
    }
    
    private void reportColumnWarning(int index) {
        // Guards the index so a reply without a valid column position logs nothing.
        if (m_ColumnIdList != null && index > -1) {
            Log.w(TAG, "failed to get info, column id: " + m_ColumnIdList.get(index).getId());
        }
    }
    
    private void setLoadingVisible(boolean bVisible) {
        // Does nothing after onDestroy has cleared the layout, or if the tag holds no animation.
        if (m_LoadingLayout != null) {
            AnimationDrawable drawable = (AnimationDrawable) m_LoadingLayout.getTag();
            if (drawable != null) {
                if (bVisible) {
                    m_LoadingLayout.setVisibility(View.VISIBLE);
                    drawable.start();
                }
                else {
                    drawable.stop();
                    m_LoadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Single entry point for network replies and dialog callbacks. For network replies, arg1 is
     * the status (0 = success) and arg2 the request index.
     */
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           switch(msg.what) {              
               // No network: error dialog, whose code 202 quits the app.
               case 201:
                   new Dialog_NetBug(SyrerioHomeActivity.this, m_Handler, 202);
                   break;
                   
               case 101:
                   Toast.makeText(SyrerioHomeActivity.this, getResources().getString(R.string.get_data_error), Toast.LENGTH_LONG).show();
                   break;
                   
               case 4:
                   onColumnInfoReceived(msg);
                   break;
                   
               // Column id reply. A failure hides the loading layout and opens the same error
               // dialog as the no-network case.
               case 3:
                   if (msg.arg1 == 0) {
                       onColumnIdsReceived((KidsColumnId) msg.obj);
                   }
                   else {
                       setLoadingVisible(false);
                       new Dialog_NetBug(SyrerioHomeActivity.this, m_Handler, 202);
                   }
                   
                   break;
                   
               // History column reply, requested only by updateHistoryList.
               case 22:
                   onUpdateHistoryList(msg);
                   break;
               
               case 202:
                   m_bUserQuit = true;
                   
                   finish();
                   
                   break;
                   
               // Resetting the update time makes the next id reply take the full reload path even
               // if the server time is unchanged.
               case 701:   
                   mLastUpdateTime = 0;
                   getHomePageItems();
                   break;
               
               case 600:
                   m_bUserQuit = true;
                   
                   finish();
                   
                   break;
                   
               case 2001: 
                   // arg2 is the ad request index and is bounds-checked against the current list.
                   // The entry is marked -1 whether or not the request succeeded, so a failed ad
                   // never blocks the page.
                   if (mAdPositionIds != null && msg.arg2 < mAdPositionIds.size()) {
                       if (msg.arg1 == 0) {
                           onAdInfoReceived((AdInfoList)msg.obj, msg.arg2);
                       }
                       
                       mAdPositionIds.set(msg.arg2, -1);
                   }
                   
                   if (isAdInfoAllReceived()) {
                       // Builds the page only if all column content has also arrived; otherwise
                       // the last content reply does it.
                       if (m_iColumnCountDown == 0) {
                           showHomePage();
                       }
                   }
                               
                   break;
               
               default:
                   break;
           }
           
           // Passed on to Handler's own handling after the switch.
           super.handleMessage(msg);
        }
    };
    
    private BroadcastReceiver m_Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (strAction.equalsIgnoreCase("com.syrerio.tv.kids.INTENT_ITEM_CLICK_ACTION")) {
                onItemClick(intent);
            }
            else if (strAction.equalsIgnoreCase("com.syrerio.tv.kids.INTENT_SHOW_PAY_DIALOG")) {
                showPayDialog();
            }
        }
    };

    private void registerBroadcastReceiver(boolean bRegister) {
        if (bRegister) {
            IntentFilter filter = new IntentFilter("com.syrerio.tv.kids.INTENT_ITEM_CLICK_ACTION");
            filter.addAction("com.syrerio.tv.kids.INTENT_SHOW_PAY_DIALOG");
            // Only broadcasts from senders holding Globals.BROADCAST_PERMISSION are delivered to
            // this receiver.
            registerReceiver(m_Receiver, filter, Globals.BROADCAST_PERMISSION, null);
        }
        else {
            unregisterReceiver(m_Receiver);
        }
    }

    /**
     * Routes a click by its view switch type. 11 opens details by id. 2 and 3, which are also the
     * defaults, open details by vid, or by id when vid is 0. 8 shows pay, 10 opens a topic by id,
     * 12 opens an image topic by URL, and 5 opens a web view. Any other type with category type
     * 100 is an ad.
     */
    private void onItemClick(Intent intent) {
        int type = intent.getIntExtra("com.syrerio.tv.kids.EXTRA_CATEGORY_TYPE", 3);
        int itype = intent.getIntExtra("com.syrerio.tv.kids.EXTRA_VIEW_SWITCH_TYPE", 3);
        String strUrl = intent.getStringExtra("com.syrerio.tv.kids.EXTRA_ITEM_URL"); 
        
        long id = intent.getLongExtra("com.syrerio.tv.kids.EXTRA_ITEM_ID", 0);
        long vid = intent.getLongExtra("com.syrerio.tv.kids.EXTRA_ITEM_VID", 0);
        
        Log.d(TAG, "onItemClick: type=" + type + ", itype=" + itype + ", id=" +
                id + ", vid=" + vid + ", url=" + strUrl);
        
        // Reset on every click before any branch runs.
        Globals.PAGEINDEX = -1;
        
        long movieId = vid;
        if (itype == 11) {
            movieId = id;
            startDetailActivity(type, movieId);
        }
        else if (itype != 2 && itype != 3) {
            if (itype == 8) {
                showPayDialog();
            } else if (itype == 10) {
                startTopicActivity((int)id, null);
            } else if (itype == 12) {
                startTopicActivity(0, strUrl);
            } else if (itype == 5) {
                if (strUrl != null && strUrl.length() > 0) {
                    showWebView(0, getUrlWithCookies(strUrl), true);
                }
            } else if (type == 100) {
                String strInfo = intent.getStringExtra("com.syrerio.tv.kids.EXTRA_ITEM_INFO");
                if (strUrl != null && strUrl.length() > 0 && strInfo != null && strInfo.length() > 0) {
                    Log.i(TAG, "adv click, url=" + strUrl);
                    
                    Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
                    SyrerioAdvStat.AdvEventStat((int)id, 0, strUrl, strInfo);
                    
                    ADTools.goToSyreRio((int)id, strUrl, this);
                }
            }
        }
        else {
            // For example, itype 3 with vid 0 and id 42 opens details for 42.
            movieId = (vid == 0) ? id : vid;
            startDetailActivity(type, movieId);
        }
        
        // Sent for every branch. Outside the detail branches, movieId is still vid.
        startUmengEventStatistic(type, movieId, id);
    }
    
    /**
     * Adds the user id and then the raw cookie string to the URL. Example: a URL that already has
     * query a=1 gets "&userId=7" plus Globals.COOKIE, while one without a query gets "?userId=7".
     * A parse failure falls back to "?". A null URL returns "".
     */
    private String getUrlWithCookies(String strUrl) {
        String strUrlWithCookies = "";
        if (strUrl != null) {
            strUrlWithCookies = strUrl;
            try {
                Uri uri = Uri.parse(strUrl);
                Set<String> params = uri.getQueryParameterNames();
                if (params != null && params.size() > 0) {
                    strUrlWithCookies += ("&userId=" + Globals.syreRioUserId); 
                    strUrlWithCookies += Globals.COOKIE;
                }
                else {
                    strUrlWithCookies += ("?userId=" + Globals.syreRioUserId); 
                    strUrlWithCookies += Globals.COOKIE;
                }
            }
            catch(Exception e) {
                Log.w(TAG, "getUrlWithCookies error: " + e);
                strUrlWithCookies += ("?userId=" + Globals.syreRioUserId); 
                strUrlWithCookies += Globals.COOKIE;
            }
        }
        
        return strUrlWithCookies;
    }
    
    private void startDetailActivity(int type, long vid) {
        Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
        Intent intent = new Intent(SyrerioHomeActivity.this, CartoonDetailsActivity.class);
        Bundle bundle = new Bundle();
        // Partner -1 marks a launch from the home page rather than from a partner.
        bundle.putInt("Partner", -1);
        bundle.putLong("CartoonId", vid);
        intent.putExtras(bundle);
        
        startActivity(intent);
    }
    
    private void startUmengEventStatistic(int type, long vid, long focusId) {
        String strTag= "tv-recommend-column-movie";
        if (type == 4) {
            strTag = "tv-recommend-column-character";
        }
        else if (type == 13) {
            strTag = "tv-recommend-column-focus";
        }
        else if (type == 5) {
            strTag = "tv-recommend-column-record";
        }
        
        // Focus clicks carry a positive focusId, so vid is sent as 0. For example, focusId 0 and
        // vid 9 sends 9, while focusId 5 sends 0.
        Utils.sendUmengStatistics(SyrerioHomeActivity.this, "channel", strTag, -1, focusId, (focusId > 0) ? 0 : vid);
    }
    
    private void startTopicActivity(int topicId, String strUrl) {
        Log.d(TAG, "startTopicActivity: topicId=" + topicId + ", url=" + strUrl);
        Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
        Intent intent = new Intent(this, TopicActivity.class);
        // A non-null URL selects image-only mode, and the topic id is then not sent.
        if (strUrl != null) {
            intent.putExtra("ImageOnly", true);
            intent.putExtra("ImageUrl", strUrl);
        } 
        else {
            intent.putExtra("ImageOnly", false);
            intent.putExtra("TopicId", topicId);
        }
        
        startActivity(intent);
    }
    
    private void sendBackKeyStatistic() {
        Utils.getClickTime();
        Utils.statistics("return", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }
    
    private void showPayDialog() {
        Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
        
        // The pay dialog opens when a MAC address can be read or the user id is positive; only
        // when neither holds does the login dialog open instead.
        if (Utils.getMacAddress(this) != null) {
            mPayDialog = new DialogUserPay(SyrerioHomeActivity.this, m_Handler);
        }
        else if (Globals.syreRioUserId > 0) {
            mPayDialog = new DialogUserPay(SyrerioHomeActivity.this, m_Handler);
        }
        else {
            new DialogUserLogin(SyrerioHomeActivity.this, m_Handler, true);
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // advertisement
    
    private void getSyrerioAdInfo(int columnId, KidsColumnInfo info) {
        // Records this column as the ad column and starts one request per ad position, answered as
        // message 2001 with arg2 = i. updateAllColumns clears both lists before a reload, so for a
        // single ad column i is also the entry's position in them.
        if (info != null) {
            mColumnWithAdInfo = info;
            List<AdColumnList> adList = info.getAdPositionList();
            
            mAdColumnInfos = null;
            // Replaced on each call, so only the most recent type 13 column's ads are kept.
            mAdColumnInfos = new SparseArray<KidsMovieInfo>();
            if (adList != null) {
                int count = adList.size();
                for (int i  = 0; i < count; i++) {
                    int adid = adList.get(i).getId();
                    int idx = adList.get(i).getIdx();
                    
                    if (mAdPositionIds == null) {
                        mAdPositionIds = new ArrayList<Integer>();
                    }
                    
                    if (mAdColumnIndexes == null) {
                        mAdColumnIndexes = new ArrayList<Integer>();
                    }
                    
                    mAdPositionIds.add(Integer.valueOf(adid));
                    mAdColumnIndexes.add(Integer.valueOf(idx));
                    
                    // Also passes the ad ids SyrerioAdvRecorder reports from getTimeUpAdvIds.
                    new VolleyGsonRequest(this, SyrerioAdvUrls.getHomePageAdInfoUrl(adid, 
                            0,
                            SyrerioAdvRecorder.getInstance(this).getTimeUpAdvIds()), 
                            AdInfoList.class, m_Handler, 2001, i);
                }
            }
        }
    }
    
    private void onAdInfoReceived(AdInfoList adInfoList, int index) {                
        if (m_ColumnInfoList != null && adInfoList != null) {
            // The in-column position that was stored when this request was sent.
            int indexInColumn = mAdColumnIndexes.get(index).intValue();
            
            List<AdInfo> infos = adInfoList.getAdList();
            
            AdInfo adInfo = null;
            if (infos != null) {
                if (infos.size() > 0) {
                    adInfo = infos.get(0);     // only use the first ad
                }
            }
                
            if (mColumnWithAdInfo != null && adInfo != null) {
                // Converts the server idx to a list insert position. For example, idx 3 inserts at
                // 2, and idx 0 or 1 both insert at 0.
                int idx = indexInColumn - 1;
                if (idx < 0) {
                    idx = 0;
                }
                
                // find the advert info, copy it to movie info
                List<AdColumnList> list = mColumnWithAdInfo.getAdPositionList();
                if (list != null) {
                    for (AdColumnList adPosInfo : list) {
                        // The reply is matched to a position by ad position id. Every matching
                        // position writes the same slot, so a later match overwrites an earlier
                        // one.
                        if (adPosInfo != null && adPosInfo.getId() == adInfo.getAdPositionId()) {
                            KidsMovieInfo movieInfo = new KidsMovieInfo();
                            int adid = adInfo.getAdId();                        
                            int adPos = adInfo.getAdPositionId();
                            String strFlag = SyrerioAdvStat.getAdFlag(adid);
                            
                            movieInfo.setId(adid);
                            movieInfo.setInfo(strFlag);
                            
                            int showCount = adInfo.getPlayTimes();
                            
                            List<String> imgLst = adInfo.getImages();
                            if (imgLst != null && !imgLst.isEmpty()) {
                                String imgs = imgLst.get(0);
                                if (imgs != null) {
                                    movieInfo.setImg(imgs);
                                    
                                    // The show count is recorded only when the ad has an image to
                                    // display.
                                    SyrerioAdvRecorder.getInstance(this).updateAdvRecord(adid, showCount);
                                    
                                    Log.d(TAG, "ad info, adpositionId:" + adPos + ", idx:" + idx + ", adid:" + adid + ", image:" + imgs);
                                }
                            }
                            
                            String strEventUrl = adInfo.getActionUrl();
                            if (strEventUrl != null) {
                                movieInfo.setUrl(strEventUrl);
                            }
                            
                            // Type 100 with itype 100 sends a click on this item to the ad branch
                            // of onItemClick.
                            movieInfo.setItype(100);
                            movieInfo.setType(100);
                            
                            // 统计广告请求
                            SyrerioAdvStat.AdvRequestStat(adid, strFlag, 0, 0);
                            
                            mAdColumnInfos.put(idx, movieInfo);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns true when there are no ad requests, or when every entry has been replaced by -1. One
     * id still present keeps the page waiting.
     */
    private boolean isAdInfoAllReceived() {
        boolean bRet = true;
        if (mAdPositionIds != null) {
            for (Integer id : mAdPositionIds) {
                if (id != -1) {
                    bRet = false;
                    break;
                }
            }
        }
        else {
            bRet = true;
        }
        
        return bRet;
    }
    
    private void showHomePage() {
        // Both the last content reply and the last ad reply can reach here; the flag makes sure
        // the ads are inserted and the adapter is created only once per reload.
        if (!mHomePageAlreadyDisplay) {
            Log.d(TAG, "showHomePage: count=" + m_ColumnInfoList.size());
             
            // Ads go in before the adapter is created, so they appear in the first render.
            addAdvToColumn();
            
            // load loading page complete
            if (m_HomeListView != null) {
                m_HomeListAdapter = new SyrerioVerticalListAdapter(SyrerioHomeActivity.this, m_ColumnInfoList);
                m_HomeListView.setAdapter(m_HomeListAdapter);
                
                Log.i(TAG, "Syrerio Kids Home report: all columns load complete.");
                
                setLoadingVisible(false);
            }
            
            mHomePageAlreadyDisplay = true;
        }
    }
    
    /**
     * SparseArray keys ascend, so inserts run left to right, each at its final position. With
     * [A,B,C] and keys 0 and 2, the list becomes [ad0,A,B,C] and then [ad0,A,ad2,B,C]. A column
     * without a list instead gets the ads appended in key order.
     */
    private void addAdvToColumn() {
        if (mAdColumnInfos != null) {
            int count = mAdColumnInfos.size();
            // Non-null whenever mAdColumnInfos is, since both are set together in
            // getSyrerioAdInfo.
            List<KidsMovieInfo> movieList = mColumnWithAdInfo.getList();
            
            boolean bNotExist = false;
            if (movieList == null) {
                movieList = new ArrayList<KidsMovieInfo>();
                bNotExist = true;
            }
            
            for (int i = 0; i < count; i++) {
                int adPos = mAdColumnInfos.keyAt(i);                
                KidsMovieInfo info = mAdColumnInfos.get(adPos);
                
                if (info != null) {
                    if (bNotExist) {
                        movieList.add(info);
                    }
                    else {
                        movieList.add(adPos, info);
                    }
                }
            }
            
            if (bNotExist) {
                mColumnWithAdInfo.setList(movieList);
            }
        }
    }
    
    private void reportAdRequestStat() {
        if (mAdColumnInfos != null) {
            int size = mAdColumnInfos.size();
            for (int i = 0; i < size; i++) {
                // Counts every ad that was prepared for the column again, using the same flag as
                // the first request count.
                KidsMovieInfo info = mAdColumnInfos.valueAt(i);
                if (info != null) {
                    int adId = (int)info.getId();
                    SyrerioAdvStat.AdvRequestStat(adId, SyrerioAdvStat.getAdFlag(adId), 0, 0);
                }
            }
        }
    }
    
}
