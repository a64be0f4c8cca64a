/*
 * Holds application-wide settings and constants as static fields that any class reads or assigns
 * directly. The mutable fields carry session state: the signed-in user, server addresses filled in
 * at run time, screen size, network kind, navigation indexes and statistics values. The final
 * fields name Handler message codes, intent actions and extras, layout item types and statistics
 * labels. No field is synchronized or volatile, so a write on one thread has no visibility
 * guarantee on another. Initializers run once, top to bottom, when the class is first used, and no
 * method here resets a field afterwards.
 */
package com.syrerio.tv.kids.app;

public class Globals {

	/**
	 * Mutable despite its constant-style name, and an int starting at 0, unlike the String log tag
	 * used in CharacterAnimationListener.
	 */
	public static int TAG = 0;

	public static long movieId = 0L;
	public static String SyreRioUserCode = null;
	public static boolean NeedGuide = false;
	/**
	 * ScrollLock starts locked (true) while KEYBOARD_LOCK starts unlocked (false); code reading
	 * them before any assignment sees these values.
	 */
	public static boolean ScrollLock = true;
	public static boolean KEYBOARD_LOCK = false;
	/**
	 * -1 lies outside every list index, so these three read as "nothing chosen" until a real
	 * position is stored.
	 */
	public static int PAGEINDEX = -1;
	public static int FULL_TAB_CLU_ID = -1;
	public static int FULL_TAB_ROW_ID = -1;
	/**
	 * Player source codes run 1 to 5; USER_PERMISSION_DENIED stands apart at 209, so a range check
	 * over 1 to 5 excludes it.
	 */
	public static final int DETAIL_TO_PLAYER = 1;
	public static final int RECENT_TO_PLAYER = 2;
	public static final int TOPIC_TO_PLAYER = 3;
	public static final int ADVERTISEMENT_TO_PLAYER = 4;
	public static final int FOCUSE_LISTENER = 5;
    public static final int USER_PERMISSION_DENIED = 209;

	/**
	 * Message codes are not unique across this class: 101 is shared by
	 * MSG_FAILD_TO_GET_APP_INTERFACE, MSG_USER_LOGIN_FAILED and GET_MOVIE_DATA_FAIL, and 5 by
	 * MSG_SET_COLLECTION, FOCUSE_LISTENER and GET_PAY_LIST_SUCESS. A Handler can only tell apart
	 * codes whose values differ, and a switch with two equal case labels will not compile.
	 */
	public static final int MSG_UPDATE_ERROR = 0;
	public static final int MSG_SET_COLLECTION = 5;
	public static final int MSG_DETAIL_CHECK_COLLECTION_STATUS = 13;
	public static final int MSG_GET_APP_INTERFACE_SUCCESS = 41;
    public static final int MSG_FAILD_TO_GET_APP_INTERFACE = 101;
	public static final int MSG_GET_DETAILS_INFO = 11;
	public static final int MSG_GET_DETAILS_EPISODE_LIST = 12;
	public static final int MSG_GET_DETAILS_RECOMMENDS = 14;
	public static final int MSG_GET_RELATIVE_CARTOON_SUCCESS = 51;
	public static final int LOADING_DIMISS = 50;
	public static final int MSG_GET_RECENT_LIST_OVER = 21;
	public static final int MSG_UPDATE_RECENT_LIST = 22;

	public static final int MSG_APP_FORCE_QUIT = 600;
	public static final int MSG_DIALOG_CANCEL_QUIT = 601;
	public static final int MSG_ACCOUNT_CHANGED = 701;
	public static final int NET_ERROR = 201;
	public static final int NET_ERROR_DIALONG_BTN_OK = 202;
	public static final int MSG_NO_NETWORK_CONNECTION = 134;
	public static final int MSG_THREAD_GET_DATA_ERROR = 500;
	public static final int MSG_USER_START_TO_BIND = 900;
    public static final int MSG_TOPAY_USER_START_TO_BIND = 901;
    /**
     * Same value as MSG_FAILD_TO_GET_APP_INTERFACE, so a handler receiving both cannot tell a
     * login failure from an interface failure by the what field alone.
     */
    public static final int MSG_USER_LOGIN_FAILED = 101;
	public static final int MSG_USER_CANCEL_BIND = 505;
	/**
	 * 3 is also TOPIC_TO_PLAYER, LOGIN_REGISTER_FAIL, GET_FIRST_DATA_SUCESS, STATUS_NOTLOGIN and
	 * PAY_TYPE_HUAN, so this code only has meaning inside the handler that expects it.
	 */
	public static final int MSG_DIALOG_LOGIN_REBIND = 3;
	public static final String SYRERIO_PLAYBACK_REPORT_URL = "http://pdc.kidsvideo.example/checkReport";

	/**
	 * LeKanplatformUrl and SyreRioApiUrl start null; concatenating one into a URL before it is set
	 * puts the text "null" where the host should be.
	 */
	public static String LeKanplatformUrl = null;
	public static String SyreRioApiUrl = null;
	public static String gLakanAdvStatUrl = "";
	public static String gLakanAdvReportUrl = "";
	public static String URL_ANY = "http://statistic.kidsvideo.example/";
	/**
	 * No initializer, so it is null until assigned; unlike URL_INSERTUSERWATCH it gets no default
	 * path.
	 */
	public static String URL_QUERYVIDEO;
	/**
	 * Relative paths beginning with '/'. URL_INSERTUSERWATCH starts equal to the second one and,
	 * not being final, can be reassigned to another address.
	 */
	public static final String URL_VIDEO_QUERYVIDEO = "/queryVideoFiles.action";
	public static final String URL_VIDEO_INSERTUSERWATCH = "/insertUserWatchedVideo.action";
	public static String URL_INSERTUSERWATCH = URL_VIDEO_INSERTUSERWATCH;
	public static String COOKIE = "";

	/**
	 * Null until filled; reading its length or an element before then throws NullPointerException.
	 */
	public static String[] SYRERIO_DNS_SERVERS = null;
	public static String SYRERIO_PLAYBACK_TEST_URL = "";
	public static String SYRERIO_PLAYBACK_TEST_FILE = "";
	public static final String URL_VERSION = null;
	/**
	 * The prefix ends with an underscore, so the variable part of the version file name is
	 * appended directly after it.
	 */
	public static final String URL_VERSION_PROFIX = "http://res.kidsvideo.example/android/kids/tv/version_tv_common_kids_";
	/**
	 * A boxed Boolean fixed at true: it is final and non-null, so unboxing it in a condition
	 * always gives true.
	 */
	public static final Boolean isUpdate = true;
	public static final String INTENT_ITEM_CLICK_ACTION = "com.syrerio.tv.kids.INTENT_ITEM_CLICK_ACTION";
	/** The manifest's signature permission: only this app (or one signed alike) may send the broadcasts that open pages. */
	public static final String BROADCAST_PERMISSION = "com.syrerio.tv.kids.permission.BROADCAST";
	public static String version = "4.004";
	/**
	 * Mutable, starting equal to ENTRANCE_ID_HUAN_TV. ENTRANCE_ID_ALI and ENTRANCE_ID_ALIPAY hold
	 * the same string, so comparing ENTRANCEID against them cannot tell the two apart.
	 */
	public static String ENTRANCEID = "9618";
	public static final String ENTRANCE_ID_HUAN_TV = "9618";
	public static final String ENTRANCE_ID_ALI = "9623";
	public static final String ENTRANCE_ID_ALIPAY = "9623";
	public static final String ENTRANCE_ID_HUAN_KIDS = "9635";
	public static final String ENTRANCE_ID_DANGBEI = "9637";
	public static final String CK_PLATFORM = "14";
	public static final String ENV = "2";
	public static final String SITE = "5";
	/**
	 * A boxed Boolean, like canTongJi below: if either is ever set to null, using it in an if or
	 * with ! throws NullPointerException on unboxing.
	 */
	public static Boolean LAUNCH_FROM_PARTNER = false;
	public static boolean gSyrerioAdvMode = false;
	/**
	 * Compile-time false, so any block inside an if on one of these flags is dead code and is
	 * never run.
	 */
	public static final boolean DEBUG_ADV = false;
	public static final boolean DEBUG_ADV_FOR_ACCOUNT = false;
	public static final boolean DEBUG_GETINTERFACE = false;

	/**
	 * All start null, meaning no account is known until sign-in data is stored in them.
	 */
	public static String syrerioUserName = null;
	public static String syrerioUserPassword = null;
	public static String syrerioNickName = null;
	public static String syrerioUserEmail = null;
	public static String syrerioRegisterData = null;
	public static String syrerioLoginData = null;
	/**
	 * These fields start at -1 rather than 0. SYRERIO_TV_USEER_STR below reads the first two of them
	 * once, when the class initializes.
	 */
	public static long syreRioUserId = -1;
	/**
	 * Starts at 2, the same value as PAY_TYPE_TDC. syrerioUserType and syrerioPayStatus start at
	 * -1, a value no status or pay constant here uses.
	 */
	public static int syrerioPayType = 2;
	public static int syrerioUserType = -1;
	public static int syrerioPayStatus = -1;

	// 微信支付
	public static final int GET_WEIXIN_PAY_FLAG = 1;

	/**
	 * Two sets share the values 1 to 3. HAD_PAY, PAST_PAY and NO_PAY form one set;
	 * GET_WEIXIN_PAY_FLAG, GET_OTHER_PAY_FLAG and GET_ALI_PAY_SUCESS take the same numbers. The
	 * field or message holding the number decides which set applies.
	 */
	public static final int HAD_PAY = 1;
	// 其他没有支付信息的常数
	public static final int GET_OTHER_PAY_FLAG = 2;
	// 没有支付信息的常数
	public static final int PAST_PAY = 2;
	public static final int NO_PAY = 3;
	public static final int GET_ALI_PAY_SUCESS = 3;
	public static final int GET_USER_PAY_INFO = 4;

	// 用户月费等类型状态；
	// 会员正常；
	public static final int STATUS_SUC = 1;
	// 帐号秘密错误
	public static final int STATUC_ERROR = 2;
	// 未登录
	public static final int STATUS_NOTLOGIN = 3;
	// 其他终端登陆
	public static final int STATUS_KICKOTHERS = 4;
	// 人被踢了
	public static final int STATUS_BEKICKED = 5;
	// 会员过期
	public static final int STATUS_ACCOUNTTIMEEND = 6;
	public static final int STATUS_DENYTIME = 7;
	public static final int STATUS_TOBUY = 8;
	public static final int STATUS_MUSTBUY = 9;

	// 登录或注册或获得用户信息用到
	public static final int LOGIN_REGISTER_SUCESS = 1;
	public static final int GET_USERINFO_SUCESS = 2;
	public static final int LOGIN_REGISTER_FAIL = 3;
	public static final int GET_MOVIE_DATA_LIST_NULL = 6;

	/**
	 * Update-flow codes 31 to 37 form a block no other constant here uses, so they cannot collide
	 * with the other MSG_ codes in one Handler.
	 */
	public static final int MSG_UPDATE_AVAILABLE = 31;
	public static final int MSG_CANCEL_UPDATE = 32;
	public static final int MSG_DOWNLOAD_UPDATE_CONFIRM = 33;
	public static final int MSG_UPDATE_DOWNLOAD_OVER = 34;
	public static final int MSG_UPDATE_DOWNLOAD_ERROR = 35;
	public static final int MSG_INSTALL_UPDATE_CONFIRM = 36;
	public static final int MSG_CHECK_UPDATE = 37;

	// ////首页数据
	public static final int GET_FIRST_DATA_SUCESS = 3;
	public static final int GET_SECOND_DATA_SUCESS = 4;
	public static final int GET_PAY_LIST_SUCESS = 5;
	/**
	 * These two take 1 and 2, below GET_FIRST_DATA_SUCESS at 3, so the five home-data codes fill 1
	 * to 5 without a gap, overlapping the login codes 1 to 3.
	 */
	public static final int GET_MOVIE_INFO_SUCESS = 1;
	public static final int GET_MOVIE_LIST_SUCESS = 2;
	// 检查是否支付成功,如果可以播放发送这个常量
	public static final int PAYED_CHECK_SUCESS = 7;
	public static final int PAYED_CHECK_FAIL = 8;

	// 支付跳过广告
	public static final int PAY_PLAY = 0;
	/**
	 * Payment kinds run 1 to 4. PAY_PLAY at 0 and PAY_PLAY_SKIP_ADV at 9 sit outside that range,
	 * so a check for 1 to 4 separates a payment kind from these two play values.
	 */
	public static final int PAY_TYPE_ALI = 1;
	public static final int PAY_TYPE_TDC = 2;
	public static final int PAY_TYPE_HUAN = 3;
	public static final int PAY_TYPE_DANGBEI = 4;
	public static final int PAY_PLAY_SKIP_ADV = 9;
	public static final int GO_TO_PAY = 6;
	/**
	 * No initializer: null until assigned, like MAC_ADDRESS and deviceID below.
	 */
	public static String DEVICESIP;
	public static final int GET_MOVIE_DATA_SUCESS = 100;
	public static final int GET_MOVIE_DATA_FAIL = 101;
	public static final int GET_AD_INFO_SUCESS = 2001;
	public static String MAC_ADDRESS;

	public static String LEKANDATA = "lekandata";

	public static int PLAYLISTVISIABLENUM = 6;
	/**
	 * Both start at 0 while id_list starts empty, so reading id_list at index 0 throws
	 * IndexOutOfBoundsException until an id is added. id_list is a plain ArrayList with no
	 * locking, and since it is not final it can also be replaced outright.
	 */
	public static int PREFECTURE_TO_DETAIL = 0;
	public static int DETAIL_TO_DETAIL = 0;
	/**
	 * The old details screen's history: the ids of the titles opened one from another, the current
	 * one last (DETAIL_TO_DETAIL is its index).
	 */
	public static java.util.List<Long> id_list = new java.util.ArrayList<Long>();
	public static boolean UseMouse = false;
	/**
	 * Zero until screen metrics are stored. Integer division by WIDTH or HEIGHT before then throws
	 * ArithmeticException, and dividing by density gives Infinity or NaN.
	 */
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static float density = 0.0f;
	public static Boolean canTongJi = true;

	public static int LOG_LEVEL = 10;

	/**
	 * No initializer, so it reads 0, the value of NETWORK_ETH, until the network state is stored;
	 * a check made earlier cannot tell Ethernet from "not yet known".
	 */
	public static int NETWORKNAME;// the name of the network equipment
									// connection
	public static final int NETWORK_ETH = 0;// Ethernet connected
	public static final int NETWORK_WLAN = 1;// wireless network connection
	public static final int NETWORK_NONE = -1;// no network connection

	/**
	 * 30 * 1000 = 30000 milliseconds, that is 30 seconds.
	 */
	public static final int DEFAULT_REQUEST_TIMEOUT_MS = 30 * 1000;
	public static final int DEFAULT_REQUEST_RETRY_COUNT = 3;
	public static final int DEFAULT_ANIMATION_DURATION = 500;

    /**
     * The same numbers as KeyEvent.KEYCODE_PROG_RED, GREEN, YELLOW and BLUE in the Android SDK
     * (183 to 186), the colored keys on a remote.
     */
    public static final int KEYCODE_PROG_RED = 183;
    public static final int KEYCODE_PROG_GREEN = 184;
    public static final int KEYCODE_PROG_YELLOW = 185;
    public static final int KEYCODE_PROG_BLUE = 186;


	public static int CARTOON_DRICTORY_INDEX = 0;

	public static final String PATH_FILE_BUFFER_INDEX = "lk_img_index";

	public static boolean VIEWFLIPPER_FLAG = false;

	/**
	 * No initializers: the two times are null and planId is 0 until assigned.
	 */
	public static String syrerioStartTime;
	public static String syrerioEndTime;
	public static int planId;
	public static String deviceID;

	/**
	 * No initializer, so it reads 0, which none of the STATUS_ codes (1 to 9) uses; support stays
	 * null until set.
	 */
	public static int USER_STATUS;
	public static String support;

	public static final String SYRERIO_KIDS_TV_BROADCAST_RESULT_INTENT_ACTION =
			"com.syrerio.tv.kids.SYRERIO_KIDS_TV_BROADCAST_RESULT_INTENT_ACTION";
	public static final int SYRERIO_KIDS_TV_BROADCAST_REQUEST_CODE = 1;
	public static final String SYRERIO_KIDS_TV_BROADCAST_COLLECTION_LIST = "SyrerioKidsTVBroadcastCollectionList";

	/**
	 * Consecutive tag ids for the three age groups. They are not final, so code may reassign them,
	 * and a switch cannot use them as case labels.
	 */
	public static int SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG = 361;
	public static int SYRERIO_KIDS_AGE_FIVE_TO_EIGHT_TAG = 362;
	public static int SYRERIO_KIDS_AGE_NINE_TO_TWELVE_TAG = 363;

    /**
     * The extra keys carry the package prefix, which keeps them distinct from keys that other code
     * puts into the same Intent.
     */
    public static final String EXTRA_ITEM_INFO = "com.syrerio.tv.kids.EXTRA_ITEM_INFO";
	public static final String EXTRA_ITEM_ID = "com.syrerio.tv.kids.EXTRA_ITEM_ID";
	public static final String EXTRA_ITEM_VID = "com.syrerio.tv.kids.EXTRA_ITEM_VID";
	public static final String EXTRA_POSITION_IN_COLUMN = "com.syrerio.tv.kids.EXTRA_POSITION_IN_COLUMN";
	public static final String EXTRA_ITEM_URL = "com.syrerio.tv.kids.EXTRA_ITEM_URL";
	public static final String EXTRA_COLUMN_INDEX = "com.syrerio.tv.kids.EXTRA_COLUMN_INDEX";
	public static final String EXTRA_VIEW_SWITCH_TYPE = "com.syrerio.tv.kids.EXTRA_VIEW_SWITCH_TYPE";
	public static final String INTENT_SHOW_PAY_DIALOG = "com.syrerio.tv.kids.INTENT_SHOW_PAY_DIALOG";
	public static final int MSG_PAY_DIALOG_CANCELED = 1001;
	public static final String EXTRA_CATEGORY_TYPE = "com.syrerio.tv.kids.EXTRA_CATEGORY_TYPE";
	/**
	 * These codes are not contiguous (2, 3, 5, 8, 10, 11, 12, 15). VIEW_SWITCH_TO_PAYMENT equals
	 * TYPE_GO_TO_PAYMENT (8), and VIEW_SWITCH_TO_TOPIC equals TYPE_TOPIC_GO_TO_DETAILS (10).
	 */
	public static final int VIEW_SWITCH_CHARACTER_TO_DETAILS = 2;
	public static final int VIEW_SWITCH_POSTER_TO_DETAILS = 3;
	public static final int VIEW_SWITCH_TO_WEBVIEW = 5;
	public static final int VIEW_SWITCH_TO_PAYMENT = 8;
	public static final int VIEW_SWITCH_TO_TOPIC = 10;
	public static final int VIEW_SWITCH_CAROUSEL_TO_DETAILS = 11;
	public static final int VIEW_SWITCH_TO_TOPIC_IMAGE_ONLY = 12;
	public static final int VIEW_SWITCH_TO_TV_BROADCAST = 15;

	/**
	 * TYPE_INVALIDATE is -1, the other item types run 0 to 13 with 11 unused, and
	 * TYPE_ADVERTISEMENT stands apart at 100.
	 */
	public static final int TYPE_INVALIDATE = -1;
	public static final int TYPE_MIXED_IMAGE_AND_TEXT = 0;
	public static final int TYPE_BANNER = 1;
	public static final int TYPE_SPECIAL_AND_TOPIC = 2;
	public static final int TYPE_POSTER = 3;
	public static final int TYPE_CHARACTER = 4;
	public static final int TYPE_PLAY_HISTORY = 5;
	public static final int TYPE_HEADER = 6;
	public static final int TYPE_SPECIAL_AND_MY_FAVORITE = 7;
	public static final int TYPE_GO_TO_PAYMENT = 8;
	public static final int TYPE_BANNER_TV_ONLY = 9;
	public static final int TYPE_TOPIC_GO_TO_DETAILS = 10;
	public static final int TYPE_PLAY_HISTORY_NO_ITEM = 12;
	public static final int TYPE_TV_CAROUSEL = 13;
	public static final int TYPE_ADVERTISEMENT = 100;

	public static final String CATEGORY_CHANNEL = "channel";
	public static final String CATEGORY_PAYMENT = "payment";
	public static final String CATEGORY_PLAYER = "player";
	public static final String CATEGORY_REGISTION = "registion";

	public static final String TV_RECOMMEND_COLUMN_CHARACTER = "tv-recommend-column-character";
	public static final String TV_RECOMMEND_COLUMN_MOVIE = "tv-recommend-column-movie";
	public static final String TV_RECOMMEND_COLUMN_RECORD = "tv-recommend-column-record";
	public static final String TV_RECOMMEND_COLUMN_CAROUSEL = "tv-recommend-column-topic";
	public static final String TV_HOME_CAROUSEL = "tv-recommend-column-focus";
	public static final String TV_CARTOON = "tv-cartoon";
	public static final String TV_MYLEKAN = "tv-mylekan";
	public static final String TV_CARTOON_POSTER = "tv-cartoon-poster";
	public static final String TV_DETAILPAGE_EPISODE = "tv-detailpage-episode";
	public static final String TV_DETAILPAGE_PLAY = "tv-detailpage-play";
	public static final String TV_DETAILPAGE_FAVORITE = "tv-detailpage-favorite";
	public static final String TV_DETAILPAGE_CONTENTRECOMMEND = "tv-detailpage-contentrecommend";
	public static final String TV_PLAYER_CANCEL = "tv-player-cancel";
	public static final String TV_PLAYER_ENGLISH = "tv-player-english";
	public static final String TV_PLAYER_CHINESE = "tv-player-chinese";
	public static final String TV_PLAYER_NEXT = "tv-player-next";
	public static final String TV_PLAYER_EPISODE = "tv-player-episode";
	public static final String TV_PLAYER_STOP = "tv-player-stop";
	public static final String TV_PLAYER_EXIT = "tv-player-exit";
	public static final String TV_PLAYER_EXIT_CONTENTRECOMMEND = "tv-player-exit-contentrecommend";
	public static final String TV_SYRERIO_CANCEL = "tv-syrerio-cancel";
	public static final String TV_SYRERIO_EXIT = "tv-syrerio-exit";
	public static final String TV_LOGIN_LOGIN = "tv-login-login";
	public static final String TV_LOGIN_REGISTER = "tv-login-register";
	public static final String TV_LOGIN_USERINFO = "tv-login-userinfo";
	public static final String TV_LOGIN_LOGOUT = "tv-login-logout";
	public static final String TV_LOGIN_CHANGEUSER = "tv-login-changeuser";
	public static final String TV_REGISTER_LOGIN = "tv-register-login";
	public static final String TV_REGISTER_REGISTER = "tv-register-register";
	public static final String TV_PAYMENT = "tv-payment";
	public static final String TV_PAYMENT_PLANID = "tv-payment-planid";

	public static final int SYRERIO_TV_TYPE_CLICK = 1;
	public static final int SYRERIO_TV_TYPE_OPEN = 2;
	public static final int SYRERIO_TV_TYPE_CLOSE = 3;
	public static final int SYRERIO_TV_TYPE_QUIT = 4;
	public static final int SYRERIO_TV_TYPE_WATCH = 5;

	/**
	 * The open time is kept twice: as a long that starts at 0 and as a String that starts null,
	 * like the click time; each must be set on its own.
	 */
	public static long SYRERIO_TV_OPEN_APP_TIME_LONG = 0L;
	public static String SYRERIO_TV_OPEN_APP_TIME = null;
	public static String SYRERIO_TV_CLICK_TIME = null;
	/**
	 * A fixed query fragment that begins with '&', so it can only follow an existing parameter.
	 * Each of its four parameters carries the literal text null.
	 */
	public static String SYRERIO_TV_NO_USE_STR = "&ck_idfvdid=null&ck_odid=null&ck_idfadid=null&cookieid=null";
	/**
	 * This string is built once, at class initialization, from the values of syreRioUserId and
	 * syrerioUserType at that moment. With the initial values it is "&userid=-1&pay=-1". Later
	 * changes to either field are not reflected unless this string is reassigned. It depends on
	 * being declared after both fields: if moved above them, the qualified forward reference would
	 * read their default of 0 and give "&userid=0&pay=0".
	 */
	public static String SYRERIO_TV_USEER_STR = "&userid=" + Globals.syreRioUserId + "&pay="
			+ Globals.syrerioUserType;
	public static String SYRERIO_TV_CONNENT_LASTCONTENT = null;
	public static int SYRERIO_TV_COLUMNID = 0;
	public static long SYRERIO_TV_LASTVIDEOID = 0L;
	public static final String SYRERIO_TV_AGE_TAG_BUTTON = "age-tag-button";
	public static final String SYRERIO_TV_AGE_SUB_LIST = "age-sub-list";
	public static final String SYRERIO_TV_AGE_ITEM_BUTTON = "age-item-button";
	public static final String SYRERIO_TV_AGE_LOW_BUTTON = "low";
	public static final String SYRERIO_TV_AGE_MID_BUTTON = "mid";
	public static final String SYRERIO_TV_AGE_HIGH_BUTTON = "high";
	public static final String SYRERIO_TV_CONFIRM_BUTTON = "confirm";
	public static final String SYRERIO_TV_CANCEL_BUTTON = "cancel";
	public static final String SYRERIO_TV_HOME_AGED_BUTTON = "home-age-button";
	public static final String SYRERIO_TV_HOME_CHARACTER = "home-character";
	public static final String SYRERIO_TV_HOME_POSTER = "home-poster";
	/**
	 * Holds the same text as SYRERIO_TV_CONNENT_MYLEKAN ("mylekan"), so a label comparison cannot
	 * tell the two apart.
	 */
	public static final String SYRERIO_TV_HOME_FAVORITIES_BUTTON = "mylekan";
	public static final String SYRERIO_TV_CONNENT_HOMEPAGE = "homepage";
	public static final String SYRERIO_TV_CONNENT_QUITPAGE = "quitpage";
	public static final String SYRERIO_TV_CONNENT_REGISTPAGE = "registpage";
	public static final String SYRERIO_TV_CONNENT_RECOMMENDPAGE = "recommendpage";
	public static final String SYRERIO_TV_CONNENT_MENUPAGE = "menupage";
	public static final String SYRERIO_TV_CONNENT_AGEPAGE = "agepage";
	/**
	 * Holds "listpage"; matches must use that text, not one formed from the constant's name.
	 */
	public static final String SYRERIO_TV_CONNENT_SPECIALPAGE = "listpage";
	public static final String SYRERIO_TV_CONNENT_MOVIEPAGE = "moviepage";
	public static final String SYRERIO_TV_CONNENT_MYLEKANPAGE = "mylekanpage";
	public static final String SYRERIO_TV_CONNENT_MOVIE = "movie";
	public static final String SYRERIO_TV_CONNENT_RETURN = "return";
	public static final String SYRERIO_TV_CONNENT_COLLECTION = "collection";
	public static final String SYRERIO_TV_CONNENT_LISTCOLLECTION = "listcollection";
	public static final String SYRERIO_TV_CONNENT_DISCOLLECTION = "discollection";
	public static final String SYRERIO_TV_CONNENT_ALL = "all";
	public static final String SYRERIO_TV_CONNENT_ALLPAGE = "allpage";
	public static final String SYRERIO_TV_CONNENT_COLUMN = "column";
	public static final String SYRERIO_TV_CONNENT_PLAYPAGE = "playpage";
	public static final String SYRERIO_TV_CONNENT_PLAY = "play";
	public static final String SYRERIO_TV_CONNENT_COLLECTIONPAGE = "collectionpage";
	public static final String SYRERIO_TV_CONNENT_LISTCOLLECTIONPAGE = "listcollectionpage";
	public static final String SYRERIO_TV_CONNENT_HISTORYPAGE = "historypage";
	public static final String SYRERIO_TV_CONNENT_DETAILSPAGE = "detailspage";
	public static final String SYRERIO_TV_CONNENT_QUIT = "quit";
	public static final String SYRERIO_TV_CONNENT_CHINESE = "chinese";
	public static final String SYRERIO_TV_CONNENT_ENGLISH = "english";
	public static final String SYRERIO_TV_CONNENT_EPISODECHOICE = "episodechoice";
	public static final String SYRERIO_TV_CONNENT_PLAYEPISODECHOICE = "play-episodechoice";
	public static final String SYRERIO_TV_CONNENT_HISTORY = "history";
	public static final String SYRERIO_TV_CONNENT_MYLEKAN = "mylekan";
	public static final String SYRERIO_TV_CONNENT_COLLECT_ITEM = "collect-item";
	public static final String SYRERIO_TV_CONNENT_COLLECTIONBAR = "collection-bar";
	public static final String SYRERIO_TV_CONNENT_HISTORYBAR = "history-bar";
	public static final String SYRERIO_TV_CONNENT_LIVEPAGE = "livepage";
	public static final String SYRERIO_TV_CONNENT_PAYMENTPAGE = "paymentpage";
	public static final String SYRERIO_TV_CONNENT_LOGINPAGE = "loginpage";
	public static final String SYRERIO_TV_CONNENT_HISTORY_ITEM = "history-item";
	/**
	 * This holds "episode", while SYRERIO_TV_CONNENT_EPISODE holds "episodepage"; here the names
	 * do not follow the values.
	 */
	public static final String SYRERIO_TV_CONNENT_EPISODE_ITEM = "episode";
	public static final String SYRERIO_TV_CONNENT_VIDEOPLAYTIPSPAGE = "videoplaytipspage";
	public static final String SYRERIO_TV_CONNENT_PAUSE = "pause";
	public static final String SYRERIO_TV_CONNENT_FASTFORWARD = "fastforward";
	public static final String SYRERIO_TV_CONNENT_FASTBACK = "fastback";
	public static final String SYRERIO_TV_CONNENT_PLAYNEXT = "playnext";
	public static final String SYRERIO_TV_CONNENT_PLAYMORE = "playmore";
	public static final String SYRERIO_TV_CONNENT_EPISODE = "episodepage";
	public static final String SYRERIO_TV_CONNENT_MORE_EPISODE = "moreepisode";
	public static final String SYRERIO_TV_CONNENT_PLAYTIPSPAGE = "playtipspage";
	public static final String SYRERIO_TV_CONNENT_PAYCHECK = "paycheck";
	public static final String SYRERIO_TV_CONNENT_PAYMENTPLAN = "payment-plan";
	public static final String SYRERIO_TV_CONNENT_PLANID = "planid";
	/**
	 * Unlike the other labels these two are capitalized, so an exact, case-sensitive comparison
	 * must use this spelling.
	 */
	public static final String SYRERIO_TV_CONNENT_TOPICPAGE = "TopicPage";
	public static final String SYRERIO_TV_CONNENT_MEMBERSHIP = "Membership";
    public static boolean APPQUIT = false;
    public static boolean FRIST_SHOW_POOWIND = true;

	/**
	 * CK_DID and STATISTICS_LASTPAGENAME start null while STATISTICS_FLAG starts as a string, so a
	 * null check alone treats them differently.
	 */
	public static String CK_DID = null;
	public static String STATISTICS_FLAG = "";
	public static String STATISTICS_LASTPAGENAME;

    public static final String ACTION_SYRERIO_APP_QUIT= "com.syrerio.tv.kids.activity.ACTION_SYRERIO_APP_QUIT";
}
