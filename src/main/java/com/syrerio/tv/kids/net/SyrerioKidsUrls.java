/*
 * Builds the server request URLs by plain string concatenation, with parameter values appended
 * exactly as given. Most paths start from Globals.LeKanplatformUrl or Globals.SyreRioApiUrl. Many
 * of them add the current Globals.syreRioUserId and end with Globals.COOKIE, so each result
 * reflects global state at the moment of the call. All methods are static and only read these
 * globals.
 */
package com.syrerio.tv.kids.net;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.media.SyrerioVideoParams;
import com.syrerio.tv.kids.utils.Utils;

public final class SyrerioKidsUrls 
{	
	/**
	 * 获取首页的数据
	 */
	public static String getSyrerioKidsTVHomeJson()
	{
		return Globals.LeKanplatformUrl+"/androidTv/getIndexJsonData.action?userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}
	
	/**
	 * 获取相应年龄段Tag的数据
	 * @param pageTag
	 */
	public static final String getSyrerioKidsAgedTagJson(int pageTag)
	{
		return Globals.LeKanplatformUrl + "/androidTv/getColumnJsonData.action?pageId="+pageTag+"&userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}
	
	/**
	 * 获取相应年龄段ColumnItemInfo的数据
	 * @param pageId
	 */
	public static final String getSyrerioKidsAgedColumnItemInfo(int pageId)
	{
		return Globals.LeKanplatformUrl + "/androidTv/getVideoJsonData.action?columnId="+pageId+"&userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}
	
	public static String getTvInfo(long vid) {
		return Globals.LeKanplatformUrl + "/getTVInfo?userId=" + Globals.syreRioUserId + "&videoId=" + vid + "&type=1" + Globals.COOKIE;
	}
	
	public static String getMovieList(long vid) {

		return Globals.LeKanplatformUrl + "/getTVListInfo?userId=" + Globals.syreRioUserId + "&videoId=" + vid + "&start=1&end=-1" + Globals.COOKIE;
	}
	
	/**
	 * The path comes from the caller, and columnId is sent under the videoId parameter name.
	 */
	public static String getRecommendList(String interFaceUrl, long columnId){
		return Globals.LeKanplatformUrl + "/" +interFaceUrl + "?videoId="+ columnId;
	}
	
	/**
	 * Takes the method text as given, whereas getCollectUrl maps a flag to cancel or add.
	 */
	public static String getCollectState(String method, long vid) {
		return Globals.LeKanplatformUrl + "/collect?userId=" + Globals.syreRioUserId + "&videoId=" + vid + "&method=" + method + Globals.COOKIE;
	}
	
	public static String getRecentPlays() {
		return Globals.LeKanplatformUrl + "/getHistoryListAjax?userId=" + Globals.syreRioUserId + "&start=1&end=-1" + Globals.COOKIE;
	}
	
	/**
	 * Flag 3 uses p1=1, and end=0 instead of -1 when the user id is 0 or below. Any other flag
	 * keeps p1=0 and end=-1. For example, Flag 3 with user id 0 yields ...&p1=1&p2=0&start=1&end=0
	 * followed by the cookie suffix.
	 */
	public static String getMovieList_history(int Flag) {
		String p1 ="0";
		String end = "-1";
		if(Flag == 3){
			p1 = "1";
			if (Globals.syreRioUserId > 0) {
				end = "-1";
			} else {
				end = "0";
			}
		}
		return Globals.LeKanplatformUrl + "/getMovieList?userId=" + Globals.syreRioUserId + "&type=1&t1=0" + "&p1="+p1+ "&p2=0&start=1&end="+end + Globals.COOKIE;
	}
	
	public static String getColumnID(String interfaceUrl){
		return Globals.LeKanplatformUrl + "/"+interfaceUrl + "?userId=" + Globals.syreRioUserId + Globals.COOKIE ;
	}
	
	/**
	 * 获取接口的地址
	 */
	public static final String getSyrerioInterfaceUrl()
	{
		// Uses a fixed host instead of the platform globals, so it works before those are known.
		return "http://account.vendor.example/getInterfaceUrl?env=2" + Globals.COOKIE;
	}
	
	/**
	 * 获取columnIds主界面的地址
	 * @param strUrlTag
	 */
	public static final String getColumnIdsUrl(String strUrlTag)
	{
		return Globals.LeKanplatformUrl + "/" + strUrlTag + "?userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}
	
	/**
	 * 获取栏目具体信息json
	 * @param type 为2时按columnId查询，否则按id查询
	 */
	public static final String getColumnInfoUrl(String strTag, int id, int type)
	{
		// Type 2 sends the id as columnId, and any other type sends it as id. For example, tag t,
		// id 5 and type 2 give .../t?userId=<user>&columnId=5 followed by the cookie suffix.
		String strIdTag = "&id=";
		if (type == 2) {
			strIdTag = "&columnId=";
		}
		return Globals.LeKanplatformUrl + "/" + strTag + "?userId=" + Globals.syreRioUserId + strIdTag + id + Globals.COOKIE;
	}
	
	/**
	 * 获取收藏的请求，collect为1时取消收藏，否则添加收藏
	 */
	public static final String getCollectUrl(int collect, long id) 
	{
		// collect 1 maps to cancel and every other value to add, so 0 and 2 both add.
		String method = collect == 1 ? "cancel" : "add";
		return Globals.LeKanplatformUrl + "/collect?userId=" + Globals.syreRioUserId + "&videoId=" + id + "&method=" + method + Globals.COOKIE;
	}
	
	/**
	 * 获取版本更新的地址
	 */
	public static final String getUpdateUrl() 
	{
		// read carries the current time in milliseconds, so calls made in different milliseconds
		// give different URLs; the file name includes Globals.ENTRANCEID.
		String url = "http://res.vendor.example/android/kids/tv/version_tv_common_kids_" + Globals.ENTRANCEID + ".xml?read=" + System.currentTimeMillis();
		return url;
	}
	
	public static final String getRejestInfoUrl(String username, String password)
	{
		// The username is sent twice, as username and as uname.
		return Globals.SyreRioApiUrl + "/androidRegisterAjax?userId=" + Globals.syreRioUserId + "&username=" + username + "&password=" + password + "&uname=" + username + Globals.COOKIE;
	}
	
	public static String getPayListInfo() {
		return Globals.SyreRioApiUrl + "/queryPayPlanListAjax?userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}
	
	public static String getPayOrderInfo(int planId) {
		return Globals.SyreRioApiUrl + "/queryPayPlanInfoAjax?userId=" + Globals.syreRioUserId + "&planId=" + planId + Globals.COOKIE;
	}
	
	public static String getUserPayCheckInfo() {
		return Globals.SyreRioApiUrl + "/payment/androidVerifyPayment?userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}
	
	public static String getUserInfo() {
		return Globals.SyreRioApiUrl + "/getUserInfoAjax?userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}
	
	/**
	 * No user id is sent; the second argument fills the password parameter as given.
	 */
	public static String getLoginInfo(String name, String md5) {
		return Globals.SyreRioApiUrl + "/loginAjax?loginname=" + name + "&password=" + md5 + Globals.COOKIE;
	}
	
	/**
	 * result fills status and tag fills payType.
	 */
	public static String getYunPayInfo(String productId, int result, int tag) {
		return Globals.SyreRioApiUrl + "/androidPayResultAjax?productId=" + productId + "&payType=" + tag + "&status=" + result + "&userId=" + Globals.syreRioUserId + Globals.COOKIE;
	}
	
	public static String getPlayerFavoritiesInfoUrl(int columnId) {
		return Globals.LeKanplatformUrl + "/getPromotionInfo?userId=" + Globals.syreRioUserId + "&id=" + columnId + Globals.COOKIE;
	}
	
	/**
	 * did, s and kick are fixed. isHistory carries fromHistroyPage, which startGetMovieData resets
	 * to 0 when it is positive.
	 */
	public static String getMovieData(SyrerioVideoParams videoparams) {
		String url = Globals.URL_QUERYVIDEO + "?videoId=" + videoparams.movieId + "&videoType="
				+ videoparams.movieType + "&idx=" + videoparams.movieIdx + "&mutiaudio=" + videoparams.movieAudio 
				+ "&did=14" + Globals.COOKIE + "&userId=" + videoparams.userId + "&s=2&kick=true&isHistory="+videoparams.fromHistroyPage
				+"&uuid="+videoparams.uuid;
		return url;
	}
	
	/**
	 * Same query as getMovieData, except the base goes through Utils.formatUrlWithHttps and
	 * from=player is added. SyrerioKidsPlaybackMonitor uses it for its single retry.
	 */
	public static String getMovieDataWithHttps(SyrerioVideoParams videoparams) {
		String url = Utils.formatUrlWithHttps(Globals.URL_QUERYVIDEO) + "?videoId=" + videoparams.movieId + "&videoType="
				+ videoparams.movieType + "&idx=" + videoparams.movieIdx + "&mutiaudio=" + videoparams.movieAudio 
				+ "&did=14" + Globals.COOKIE + "&userId=" + videoparams.userId + "&s=2&kick=true&isHistory="+videoparams.fromHistroyPage
				+"&uuid="+videoparams.uuid + "&from=player";
		return url;
	}
	
	public static final String getAutoRegisterUrl() {
		// The cookie suffix follows the question mark directly.
		return Globals.SyreRioApiUrl + "/appAutoRegister?" + Globals.COOKIE;
	}
	
	public static final String getDetailRecommentsUrl(long id) {
		return Globals.LeKanplatformUrl + "/getVideoRecommend?videoId=" + id;
	}
	
	public static final String getTDCPayResultUrl(String orderId) {
		// _ carries the current time in milliseconds, and no user id or cookie is added.
		return Globals.SyreRioApiUrl + "/payment/queryOnlinePayment?orderId="+orderId+"&_="+System.currentTimeMillis();
	}
	
	public static String getAllChannelsInfos(){
		return Globals.LeKanplatformUrl + "/getAllChannels.action";
	}
	
	public static String getChannelIdProgram(int channelId){
		return Globals.LeKanplatformUrl +"/getProgramList.action?channelId=" + channelId;
	}
	
	public static String getAllNoAdProgram(int channelId){
		return Globals.LeKanplatformUrl + "/getProgramNames.action?channelId=" + channelId +"&userId="+Globals.syreRioUserId;
	}
	
	public static String getPlayerWatchRecord(){
		return Globals.LeKanplatformUrl + "/getHistoryList.action?userId="+Globals.syreRioUserId;
	}
	
	/**
	 * collectStr goes into videoIds as given, so the caller must format any list of ids itself.
	 */
	public static String getCollectListStatle(String collectStr){
		return Globals.LeKanplatformUrl + "/getCollectStatus.action?videoIds="+collectStr+"&userId="+Globals.syreRioUserId;
	}
	
}
