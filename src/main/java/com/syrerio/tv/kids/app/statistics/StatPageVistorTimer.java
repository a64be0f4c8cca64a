/*
 * Measures how long a page or dialog stays visible and reports it as one HTTP GET when the page
 * ends. A caller creates the timer with the current and previous page names, calls start, brackets
 * hidden periods with pasuse and resume, and finally calls end. The milliseconds summed across
 * running intervals become the pl parameter. The inner StatPageInfo builds the query from global
 * settings, and the request goes onto a shared Volley queue whose response is ignored.
 */
package com.syrerio.tv.kids.app.statistics;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;

public class StatPageVistorTimer
{
    private static final String TAG = "StatPageVistorTimer";

    /**
     * Page names sent as the pname and lpname values; appendVidIfNeed compares against two of them
     * ignoring case.
     */
    public static class StatType
    {
	public static String SplashPage = "SplashPage";
	public static String SyrerioHomePage = "homepage";  //乐看首页
	public static String SyrerioAgePage = "agepage"; //年龄分类页
	public static String TopicPage = "TopicPage";
	public static String AllCartoonPage = "allpage"; //全部动画页
	public static String CartoonDetailsPage = "detailspage"; //动画详情页
	public static String DetailsEpisodePage = "moviepage"; //动画剧集或播放页
	public static String SyrerioPlayerPage = "playpage"; //乐看播放页
	public static String RecentPlayPage = "historypage"; //历史播放页
	public static String ExitDialog = "quitpage"; // 退出应用对话框
	public static String NetBugDialog = "NetBugDialog"; // 网络连接错误对话框
	public static String UpdateDialog = "UpdateDialog"; // 更新提示对话框
	public static String VersionUpdateDialog = "VersionUpdateDialog"; //版本更新对话框
	public static String FunctionDialog = "menupage"; //功能菜单对话框
	public static String PaySuccessDialog = "PaySuccessDialog"; //支付成功对话框
	public static String UserInfoDialog = "mylekanpage"; //用户信息对话框
	public static String UserCompleteInfoDialog = "registpage"; //完善用户信息对话框
	public static String UserChangeAccountDialog = "loginpage"; //切换用户对话框 
	public static String UserPayDialog = "paymentpage"; //用户支付对话框
	public static String PayModeDialog = "PayModeDialog"; //支付模式对话框
	public static String PlayerMayBeLikeDialog = "PlayerMayBeLikeDialog"; //播放页你可能喜欢对话框
	
    }
    private long vid;
    private long startTime;
    /**
     * Total of all finished running intervals in milliseconds; nothing here resets it, so a timer
     * reports the sum since construction.
     */
    private long currentTime;
    private boolean running = false;
    public  boolean isBackgroud = false;
    private String tag;
    private String lastTag;
    private Context m_Activity;

    public StatPageVistorTimer(Context activity, String tag, String lastTag)
    {
	m_Activity = activity;
	this.tag = tag;
	this.lastTag = lastTag;
    }

    public void start()
    {
	startTime = System.currentTimeMillis();
	running = true;
    }

    public void setVid(long vid)
    {
	this.vid = vid;
    }

    /**
     * Pausing first folds the still-open interval into currentTime; when no statistics base URL is
     * configured, nothing is sent.
     */
    public void end()
    {

	this.pasuse();
	if (Globals.URL_ANY == null || Globals.URL_ANY.equalsIgnoreCase(""))
	    return;
	sendStatResult();

    }

    /**
     * Adds only while running, so a second pause in a row adds nothing; e.g. start at 1000 ms and
     * pause at 4000 ms adds 3000, then resume at 5000 and end at 7000 bring the total to 5000.
     */
    public void pasuse()
    {
	if (running)
	    currentTime += System.currentTimeMillis() - startTime;
	running = false;
    }
    public void pasuse(boolean isDialog)
    {
	if (running)
	    currentTime += System.currentTimeMillis() - startTime;
	running = false;
    }

    public void resume()
    {
	this.start();
    }

    /**
     * Field initializers read the globals and the outer lastTag when the object is created, so
     * later changes to them are not picked up.
     */
    public class StatPageInfo
    {
	private String ck_platform = "14";
	private String site = "5";
	private String ck_did = Globals.MAC_ADDRESS;
	private long uid = Globals.syreRioUserId;
	public String pname;
	private String lpname = lastTag;
	private String eid = Globals.ENTRANCEID;
	private String version = Globals.version;
	public long pl;
	private String flag = Globals.STATISTICS_FLAG;
	public long vid;

	/**
	 * For the details and episode pages the video id is appended so each video is reported
	 * separately, e.g. pname detailspage with vid 42 becomes detailspage-42.
	 */
	public void appendVidIfNeed()
	{
	    if (null != pname
		    && (pname.equalsIgnoreCase(StatType.CartoonDetailsPage) || pname
			    .equalsIgnoreCase(StatType.DetailsEpisodePage)))
	    {
		pname += "-" + String.valueOf(vid);
	    }

	}

	@Override
	public String toString()
	{
	    // Builds an unencoded query string in a fixed parameter order; vid is not sent as its own
	    // parameter, only inside pname.
	    StringBuffer strbf = new StringBuffer();
	    strbf.append("ck_platform=")
		    .append(ck_platform)
		    .append("&site=")
		    .append(site)
		    .append("&ck_did=")
		    .append(ck_did)
		    .append("&uid=")
		    .append(uid)
		    .append("&pname=")
		    .append(pname)
		    .append("&lpname=")
		    .append(lpname)
		    .append("&eid=")
		    .append(eid)
		    .append("&version=")
		    .append(version)
		    .append("&pl=")
		    .append(pl)
		    .append("&flag=").append(flag);

	    return strbf.toString();
	}
    }

    private void sendStatResult()
    {
	StatPageInfo pageInfo = new StatPageInfo();
	pageInfo.pl = this.currentTime;
	pageInfo.pname = tag;
	pageInfo.vid = vid;
	pageInfo.appendVidIfNeed();
	RequestQueue requestQueue = VolleyManager.getInstance(m_Activity)
		.getRequestQueue();

	// The endpoint is the base URL followed by 21 and the query, e.g. ending in
	// 21?ck_platform=14&site=5&...&pl=5000.
	String strUrl = Globals.URL_ANY + "21?" + pageInfo.toString();
	Log.i(TAG, "syrerio page stat:" + strUrl);
	// The success listener discards the body and no error listener is passed, so the result of the
	// request is not used.
	StringRequest request = new StringRequest(strUrl,
		new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		    }
		}, null);
		
	requestQueue.add(request);
	requestQueue.start();
    }
}
