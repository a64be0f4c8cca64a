/*
 * Shows the details page of one cartoon on a TV screen and drives the network calls that fill it.
 * onCreate reads the video id and partner code from the intent and sizes the views from 1920-wide
 * design values. It then either fetches the service URLs first (partner launch) or goes straight
 * to the details request. Every request reports to the single m_Handler, which dispatches by
 * message code to the matching handler method, and each of those starts the next step: service
 * URLs, optional auto-registration, details, then the episode and recommendation lists. Handler
 * messages that arrive while the activity is paused are copied into mHeldMessages and resent from
 * onResume.
 */
package com.syrerio.tv.kids.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.DetailsEpisodeListAdapter;
import com.syrerio.tv.kids.adapter.SyrerioColumnListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.AutoRegisterInfo;
import com.syrerio.tv.kids.net.bean.KidsCollection;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.bean.SyrerioInterface;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.getTVInfo;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.net.struct.SyrerioInterfaceUrls;
import com.syrerio.tv.kids.utils.DetailsRecorder;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.DetailsRecommendListView;
import com.syrerio.tv.kids.widget.FreeEpisodeView;
import com.syrerio.tv.kids.widget.SyrerioEpisodeLayout;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;

import java.util.ArrayList;
import java.util.List;

/**
 * Cartoon details activity.
 */
@SuppressLint("NewApi")
public class CartoonDetailsActivity extends SyrerioBaseActivity {

	private static final String TAG = "CartoonDetailsActivity";

	/**
	 * Design sizes in pixels; most are multiplied by m_fScale (Globals.WIDTH / 1920), while the
	 * background pair is scaled against a 1280-wide reference and the image height against 960.
	 */
	private static final int DEFAULT_BACKGROUND_WIDTH = 1280;
	private static final int DEFAULT_BACKGROUND_HEIGHT = 720;
	private static final int DEFAULT_POSTER_WIDTH = 344;
	private static final int DEFAULT_POSTER_HEIGHT = 450;
	private static final int DEFAULT_INFO_WIDTH = 1920;
	private static final int DEFAULT_INFO_HEIGHT = 610;
	private static final int DEFAULT_BUTTON_WIDTH = 255;
	private static final int DEFAULT_PLAY_BUTTON_WIDTH = 156;
	private static final int DEFAULT_PLAY_BUTTON_HEIGHT = 156;
	private static final int DEFAULT_BUTTON_HEIGHT = 86;
	private static final int DEFAULT_TITLE_WIDTH = 668;
	private static final int DEFAULT_TITLE_LEFT_MARGIN = 150;
	private static final int DEFAULT_TITLE_BOTTOM_MARGIN = 96;
	private static final int DEFAULT_TYPE_BOTTOM_MARGIN = 112;
	private static final int DEFAULT_IMAGE_WIDTH = 960;
	private static final int DEFAULT_IMAGE_HEIGHT = 330;
	private static final int DEFAULT_PLAY_BUTTON_BOTTOM_MARGIN = 22;

	private static final int INFO_LEFT_MARGIN = 22;
	private static final int INFO_TOP_MARGIN = 22;

	private static final float DEFAULT_TITLE_SIZE = 50;
	private static final float DEFAULT_TEXT_SIZE = 40;
	private static final float DEFAULT_RECOMMEND_TEXT_SIZE = 38;
	private static final int DEFAULT_RECOMMEND_HEIGHT = 446;

	private static final int DEFAULT_LABEL_LEFT_MARGIN = 70;

	private static final int DEFAULT_TYPE_HEIGHT = 39;
	private static final int DEFAULT_TYPE_RIGHT_MARGIN = 10;
	private static final int DEFAULT_TYPE_WIDHT = 76;

	private static final float DEFAULT_TYPE_TEXT_SIZE = 26;
	private static final int DEFAULT_TYPE_HORIZONTAL_MARGIN = 10;

	private static final int DEFAULT_EPISODE_BUTTON_WIDTH = 325;
	private static final int DEFAULT_EPISODE_BUTTON_HEIGHT = 181;
	private static final int DEFAULT_EPISODE_BUTTON_RIGHT_MARGIN = 20;

	private static final int DEFAULT_EPISODE_FRAME_WIDTH = 1600;
	private static final int DEFAULT_EPISODE_FRAME_HEIGHT = 346;

	private static final int DEFAULT_COLLECT_BUTTON_WIDTH = 111;
	private static final int DEFAULT_COLLECT_BUTTON_HEIGHT = 111;
	private static final int DEFAULT_COLLECT_BUTTON_RIGHT_MARGIN = 141;
	private static final int DEFAULT_COLLECT_BUTTON_BOTTOM_MARGIN = 86;

	private static final int DEFAULT_AGE_TAG_WIDTH = 108;
	private static final int DEFAULT_AGE_TAG_HEIGHT = 124;
	private static final int DEFAULT_AGE_TAG_RIGHT_MARGIN = 260;

	private static final int DEFAULT_TOAST_WIDTH = 131;
	private static final int DEFAULT_TOAST_HEIGHT = 58;
	private static final int DEFAULT_TOAST_RIGHT_MARGIN = 145;
	private static final int DEFAULT_TOAST_BOTTOM_MARGIN = 16;
	private static final int DEFAULT_TOAST_MESSAGE_HEIGHT = 45;
	private static final float DEFAULT_TOAST_TEXT_SIZE = 24;

	private static final int DEFAULT_FREE_EPISODE_VIEW_LEFT_MARGIN = 34;
	private static final int DEFAULT_TOAST_TOP_MARGIN = 22;
	
	/**
	 * These names serve both as URI query parameter names and as Bundle extra keys in
	 * getIntentParams.
	 */
	public final static String INTENT_DETAILS_PARTNER_EXTRA = "Partner";
	public final static String INTENT_DETAILS_VIDEOID_EXTRA = "CartoonId";
	
	private static final int DETAILS_RECOMMEND_LIST_ID = R.id.details_recommend_list_id;
	/**
	 * Handler code for hiding the favorite result toast; it differs from every other code the
	 * handler switches on (0, 1, 5, 11, 12, 14, 41, 101, 201, 202).
	 */
	private static final int HANDLER_TOAST_HIDE_MESSAGE = 112;
	/**
	 * Milliseconds the favorite result toast stays visible before HANDLER_TOAST_HIDE_MESSAGE hides
	 * it.
	 */
	private static final int TOAST_DISPLAY_TIME = 3000;
	
	/**
	 * Handler code for the auto-register response.
	 */
	private static final int MSG_AUTO_REGISTER = 1;
	
	/**
	 * Each in-flight request is kept so that a repeated call can cancel it before sending a new
	 * one; the response methods clear the field once data arrives.
	 */
	private VolleyGsonRequest m_GetRecommendListRequest = null;
	private VolleyGsonRequest m_GetInterfaceUrlRequest = null;
	private VolleyGsonRequest m_GetTvInfoRequest = null;
	private VolleyGsonRequest m_GetMovieListRequest = null;
	private VolleyGsonRequest m_GetCollectRequest = null;

	/**
	 * Last details response; its getCollect value (1 collected, 2 not) decides the favorite button
	 * image, the toast text and the collect request sent next.
	 */
	private getTVInfo m_TvInfo = null;
	private List<KidsMovieInfo> m_RecommendsList = null;
	/**
	 * Episode list from the movie-list request; the play button uses only its first entry.
	 */
	private List<ListTVListInfo> m_EpisodeList = null;
	private SyrerioColumnListAdapter m_RecommendsAdapter = null;
	private DetailsEpisodeListAdapter m_EpisodeAdapter = null;

	private RelativeLayout m_RootLayout = null;
	private RelativeLayout mToastLayout = null;

	private LinearLayout mTypeLayout = null;
	private NetworkImageView m_BackgroundImageView = null;
	private ImageView m_AgeTagImageView = null;

	private ImageButton m_PlayButton = null;
	private ImageButton m_EpisodeButton = null;
	private ImageButton m_CollectButton = null;

	private DetailsRecommendListView m_RelativeListView = null;
	private SyrerioEpisodeLayout m_EpisodeLayout = null;

	private TextView m_Left_TextView = null;
	private TextView m_Right_TextView = null;
	private TextView m_RelativeLabelTextView = null;
	private TextView m_TitleTextView = null;
	private TextView mToastTextView = null;
	private Toast mToast = null;

	private ScrollView mScrollView = null;
	
	FreeEpisodeView mFreeEpisodeView = null;

	private boolean m_bFromPartners = false;

	/**
	 * Recommendation list height worked out in initDetailsLayout and read by computeBottomMargin.
	 */
	private int m_iRecommendListHeight = 0;

	/**
	 * Set in initDetailsLayout; setCartoonType and the other sizing code read it, so it stays 0
	 * until initDetailsLayout has run.
	 */
	private float m_fScale = 0;

	private long m_lVideoId = 0;
	/**
	 * Episode index chosen before paying; 0 means none, and onEpisodeInfoReceived plays it and
	 * resets it when the refreshed episode list arrives.
	 */
	private int mVideoIdxAfterPay = 0;

	private static final String EPISODE_STAT_TAG = StatPageVistorTimer.StatType.DetailsEpisodePage;
	
	/**
	 * Visit timer for the episode overlay; non-null only while the overlay is being timed.
	 */
	private StatPageVistorTimer m_StatPageVistorTimer = null;
	
	/**
	 * True between onPause and onResume; the handler holds every message while it is set.
	 */
	private boolean m_bPause = false;
	
	/**
	 * Messages that arrived while paused; they are handled again on resume.
	 */
	private final List<Message> mHeldMessages = new ArrayList<Message>();
	
	/**
	 * Set while paused; the handler holds every message while it is true.
	 */
	private boolean m_Flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pageTag is set before super.onCreate so it is already in place when the base class's
		// onCreate runs.
		pageTag = StatPageVistorTimer.StatType.CartoonDetailsPage;
		super.onCreate(savedInstanceState);

		// initialize the activity with top layout first.
		setContentView(R.layout.cartoon_details2_activity);
		// Must run before the id check below; the m_bFromPartners flag it sets picks the startup
		// path.
		int iPartner = getIntentParams();
		
		// Only on a partner launch: the partner code goes into Globals and device and user info
		// are gathered through Utils before the first request.
		if (m_bFromPartners) {
			Globals.PREFECTURE_TO_DETAIL = iPartner;
			Utils.getUserInfo(this);
			Utils.getScreenResolution(this);
			Utils.getScreenDensity(this);
			Utils.getVersion(this);
			Utils.getAppOpenTime();
			Utils.getDevicesIp(this);
		}
		
		// Views are looked up before initDetailsLayout sizes them; both run even when the id is
		// invalid and the page is about to close.
		initWeigets();
		initDetailsLayout();
		
		// An id of 0 results from a missing or unparsable id; the page backs out through
		// onBackPressed, which also pops the details history.
		if (m_lVideoId <= 0) {
			Log.e(TAG, "invalidate cartoon video id: " + m_lVideoId + ", try to back to last page.");
			onBackPressed();
			return;
		}
		// With no service URLs known and no partner launch the app is closed; without network a
		// 201 message shows the error toast; a partner launch fetches the service URLs first (code
		// 41); otherwise details are requested directly.
		if (!m_bFromPartners && Globals.LeKanplatformUrl == null && Globals.SyreRioApiUrl == null) {
			finishSyrerioApp();
		} else if (!Utils.checkNetworkConnection(this)) {
			m_Handler.sendEmptyMessage(201);
		} else if (m_bFromPartners) {
			getInterfaceUrl(iPartner);
		} else {
			getDetailsInfo(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Utils.getClickTime();
		// Logs a page view for this video each time the page comes to the front.
		Utils.statistics("detailspage", 2, 0, 0, 0, 0, 0, this.m_lVideoId, 0, 0, 0, 0, 0);
		
		setVid(m_lVideoId);
		
		// m_bPause is cleared before the held messages are resent, so the handler processes them
		// in arrival order instead of holding them again; the list is cleared afterwards so
		// nothing is replayed twice.
		if (m_bPause)
		{
			m_bPause = false;
			for (Message held : mHeldMessages) {
				m_Handler.sendMessage(held);
			}
			mHeldMessages.clear();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here on the handler copies each incoming message into mHeldMessages instead of
		// acting on it.
		m_bPause = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_GetRecommendListRequest = null;
		m_GetInterfaceUrlRequest = null;
		m_GetTvInfoRequest = null;
		m_GetMovieListRequest = null;
		m_GetCollectRequest = null;
		
		// Ends the episode-overlay visit timer if it is still running.
		statEpisodePage(false);
		
		m_TvInfo = null;
		
		if (m_RecommendsList != null) {
			m_RecommendsList.clear();
		}
		m_RecommendsList = null;
		
		if (m_EpisodeList != null) {
			m_EpisodeList.clear();
		}
		m_EpisodeList = null;
		
		m_RecommendsAdapter = null;
		m_EpisodeAdapter = null;
		m_RootLayout = null;
		
		if (m_BackgroundImageView != null)
			m_BackgroundImageView.setImageDrawable(null);
		m_BackgroundImageView = null;
		
		if (m_AgeTagImageView != null)
			m_AgeTagImageView.setImageDrawable(null);
		m_AgeTagImageView = null;
		
		m_PlayButton = null;
		m_EpisodeButton = null;
		
		if (m_CollectButton != null)
			m_CollectButton.setBackgroundResource(0);		
		m_CollectButton = null;
		
		m_RelativeListView = null;
		m_EpisodeLayout = null;
		m_RelativeLabelTextView = null;
		m_TitleTextView = null;
		mScrollView = null;
		mTypeLayout = null;
		
		// Pending toast-hide messages are removed while m_Handler is still set; it is nulled just
		// below.
		if (mToastLayout != null) {
			m_Handler.removeMessages(HANDLER_TOAST_HIDE_MESSAGE);
			mToast = null;
		}
		
		mToastTextView = null;
		
		m_Handler = null;
		
		System.gc();
	}

	@Override
	public void onBackPressed() {


		// Back first closes the episode overlay when it is shown; only otherwise does it leave the
		// page.
		if (!isEpisodeBack()) {
			// The returned id, when greater than 0, is reopened as a details page after this one
			// finishes.
			long vid = DetailsRecorder.getInstance().removeCurrentRecord();
			Utils.getClickTime();
			Utils.statistics("return", 1, 0, 0, 0, 0, 0, m_lVideoId, vid, 0, 0, 0, 0);
			super.onBackPressed();
			if (vid > 0) {
				Utils.goToCartoonDetails(this, vid);
			} else {
				// With no earlier details page, a partner launch resets the history and opens the
				// home screen instead of just closing.
				if(Globals.LAUNCH_FROM_PARTNER){
					DetailsRecorder.onDestroy();
					Intent intent=new Intent();
					intent.setClass(this, SyrerioHomeActivity.class);
					startActivity(intent);
				}
			}
		}

	}
	
	/**
	 * Caches view references, wires listeners and sizes the fixed frames; at Globals.WIDTH 1280
	 * the info area becomes 1280 x 406, the free-episode frame 230 high and the background 1280 x
	 * 720. Down focus from play goes to the view with id 3002.
	 */
	private void initWeigets() {
		m_RootLayout = (RelativeLayout) findViewById(R.id.details_root_layout_id);
		
		RelativeLayout infoLayout = (RelativeLayout)findViewById(R.id.details_infos_id);
		RelativeLayout.LayoutParams infoLp = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
		infoLp.width = (int) (Globals.WIDTH * DEFAULT_INFO_WIDTH / (float) DEFAULT_INFO_WIDTH);
		infoLp.height = (int) (Globals.WIDTH * DEFAULT_INFO_HEIGHT / (float) DEFAULT_INFO_WIDTH);
		infoLayout.setLayoutParams(infoLp);
		
		RelativeLayout episodeLayout = (RelativeLayout) findViewById(R.id.details_free_episode_layout_id);
		RelativeLayout.LayoutParams episodeLp = (RelativeLayout.LayoutParams) episodeLayout.getLayoutParams();
		episodeLp.height = (int)(Globals.WIDTH * DEFAULT_EPISODE_FRAME_HEIGHT / (float) DEFAULT_INFO_WIDTH);
		episodeLayout.setLayoutParams(episodeLp);
		
		ImageView background = (ImageView) findViewById(R.id.details_bg_id);
		RelativeLayout.LayoutParams backgroundLp = (RelativeLayout.LayoutParams) background.getLayoutParams();
		backgroundLp.width = (int)(Globals.WIDTH * DEFAULT_BACKGROUND_WIDTH / (float) DEFAULT_BACKGROUND_WIDTH);
		backgroundLp.height = (int)(Globals.WIDTH * DEFAULT_BACKGROUND_HEIGHT / (float) DEFAULT_BACKGROUND_WIDTH);
		background.setLayoutParams(backgroundLp);
		
		m_BackgroundImageView = (NetworkImageView) findViewById(R.id.cartoon_image_bg);
		m_AgeTagImageView = (ImageView) findViewById(R.id.tag_age);
		
		m_TitleTextView = (TextView) findViewById(R.id.tv_detail_cartoonTitle);
		
		m_PlayButton = (ImageButton) findViewById(R.id.ib_details_play);
		m_PlayButton.setOnClickListener(m_OnClickListener);
		m_PlayButton.setOnFocusChangeListener(m_OnFocusChangeListener);
		m_PlayButton.setNextFocusDownId(3002);
		
		m_EpisodeButton = (ImageButton) findViewById(R.id.ib_details_episode);
		m_EpisodeButton.setOnClickListener(m_OnClickListener);
		m_EpisodeButton.setOnFocusChangeListener(m_OnFocusChangeListener);
		
		m_CollectButton = (ImageButton) findViewById(R.id.ib_details_collect);
		m_CollectButton.setOnClickListener(m_OnClickListener);
		m_CollectButton.setOnFocusChangeListener(m_OnFocusChangeListener);
		
		m_RelativeListView = (DetailsRecommendListView) findViewById(DETAILS_RECOMMEND_LIST_ID);
		m_RelativeListView.setOnRecommendsItemClick(mOnRecommendsItemClick);
		m_RelativeListView.setOnChildHasFocusedListener(mOnChildHasFocusedListener);
		
		m_RelativeLabelTextView = (TextView) findViewById(R.id.tv_cartoondetail_movielist);
		
		mFreeEpisodeView = (FreeEpisodeView) findViewById(R.id.details_free_episode_view_id);
		mFreeEpisodeView.setOnFreeEpisodeItemClick(mOnFreeEpisodeItemClick);
		mFreeEpisodeView.setOnEpisodeItemHasFocusedListener(mOnEpisodeItemHasFocusedListener);
		
		mScrollView = (ScrollView) findViewById(R.id.details_scroller_id);
		mTypeLayout = (LinearLayout) findViewById(R.id.details_type_id);
		
		mToastLayout = (RelativeLayout) findViewById(R.id.toast_container_id);
		mToastTextView = (TextView) findViewById(R.id.toast_message_id);
	}
	
	/**
	 * Returns the partner code and sets m_lVideoId; the data URI is read first and the extras
	 * Bundle second, so extras override URI values when both exist.
	 */
	private int getIntentParams() {
		int iPartner = 0;
		Uri data = getIntent().getData();
		if (data != null) {
			Log.e(TAG, "onCreate, data=" + data);
			String strCId = data.getQueryParameter(INTENT_DETAILS_VIDEOID_EXTRA);
			String strPartner = data.getQueryParameter(INTENT_DETAILS_PARTNER_EXTRA);

			// Both query parameters must be present; a non-numeric value zeroes id and partner and
			// leaves the launch non-partner.
			if (strCId != null && strPartner != null) {
				try {
					iPartner = Integer.valueOf(strPartner);
					m_lVideoId = Long.valueOf(strCId);
					Globals.movieId = m_lVideoId;
					DetailsRecorder.getInstance().addToDetailRecord(m_lVideoId);
					m_bFromPartners = true;
					Globals.LAUNCH_FROM_PARTNER = true;
				} catch (Exception e) {
					iPartner = 0;
					m_lVideoId = 0;
					Globals.movieId = m_lVideoId;
					Log.e(TAG, "maybe bad value:" + e);
				}
			}
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				// Bundle.getInt yields 0 for a missing key, so any extras Bundle passes the
				// iPartner > -1 test and marks a partner launch unless the partner is -1 or less;
				// a missing id yields 0 and makes onCreate back out.
				iPartner = bundle.getInt(INTENT_DETAILS_PARTNER_EXTRA);
				m_lVideoId = bundle.getLong(INTENT_DETAILS_VIDEOID_EXTRA);
				DetailsRecorder.getInstance().addToDetailRecord(m_lVideoId);
				Globals.movieId = m_lVideoId;
				if (iPartner > -1) {
					m_bFromPartners = true;
					Globals.LAUNCH_FROM_PARTNER = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "bundle parse error:" + e);
			}
		}
		
		return iPartner;
	}
	
	/**
	 * Builds the shared Globals.COOKIE parameter string from device data, then requests the
	 * service URLs; the reply arrives as handler code 41.
	 */
	private void getInterfaceUrl(int iPartner) {
		Globals.COOKIE = "&ck_version=" + Globals.version + "&ck_width=" + Globals.WIDTH + "&ck_height=" + Globals.HEIGHT
				+ "&ck_platform=14" + "&ck_sysVer=" + Build.VERSION.RELEASE + "&ck_ua=" + Uri.encode(Build.MODEL)
				+ "&version=" + Globals.version + "&site=5" + "&entranceID=" + Globals.ENTRANCEID
				+ "&ck_did=" + Utils.getMacAddress(this) + "&ip=" + Globals.DEVICESIP;
		
		if (m_GetInterfaceUrlRequest != null) {
			m_GetInterfaceUrlRequest.cancelRequest();
			m_GetInterfaceUrlRequest = null;
		}

		if (!Utils.isNetworkConnected(this)) {
			m_Handler.sendEmptyMessage(201);
		} else {
			m_GetInterfaceUrlRequest = new VolleyGsonRequest(this, SyrerioKidsUrls.getSyrerioInterfaceUrl(),
					SyrerioInterface.class, m_Handler, 41);
		}
	}

	private void onInterfaceReceived(SyrerioInterface interfaceInfo) {
		if (interfaceInfo != null && interfaceInfo.getInterFaceList() != null) {
			SyrerioInterfaceUrls urlList = interfaceInfo.getInterFaceList();
			Globals.SyreRioApiUrl = "http://" + urlList.getApi();
			Globals.LeKanplatformUrl = "http://" + urlList.getPlatform();
			Globals.URL_ANY = urlList.getStatistics() + "/";
			Globals.URL_QUERYVIDEO = Globals.SyreRioApiUrl + "/queryVideoFiles.action";
			Globals.URL_INSERTUSERWATCH = Globals.SyreRioApiUrl + Globals.URL_VIDEO_INSERTUSERWATCH;
			Globals.gLakanAdvStatUrl = Utils.formatUrlFromString(urlList.getAdStatistics());
			Globals.gLakanAdvReportUrl = Utils.formatUrlFromString(urlList.getAd());
			Globals.gSyrerioAdvMode = interfaceInfo.getAdMode();
			Globals.SYRERIO_PLAYBACK_TEST_FILE = interfaceInfo.getTestFile();
			Globals.SYRERIO_DNS_SERVERS = interfaceInfo.getDNSServers();
			setAdvDebugMode();
			enableAccountAdv();

			initDetailsLayout();
			if (Globals.syreRioUserId > 0) {
				getDetailsInfo(0);
			} else {
				autoRegistBeforeGetDetails();
			}
		} else {
			m_Handler.sendEmptyMessage(201);
		}
	}

	/**
	 * Requests a new user id; the response comes back as MSG_AUTO_REGISTER.
	 */
	private void autoRegistBeforeGetDetails() {
		if (!Utils.isNetworkConnected(this)) {
			m_Handler.sendEmptyMessage(201);
		} else {
			new VolleyGsonRequest(
					this, SyrerioKidsUrls.getAutoRegisterUrl(), AutoRegisterInfo.class, m_Handler, MSG_AUTO_REGISTER);
		}

	}
	
	/**
	 * Details are requested even when registration returned null, so the page still loads without
	 * a user id.
	 */
	private void onAutoRegister(AutoRegisterInfo regInfo) {
		if (regInfo != null) {
			Globals.syreRioUserId = regInfo.getUserId();
		}
		getDetailsInfo(0);
	}

	/**
	 * update travels with the request and returns in msg.arg2: 0 for the first load and after
	 * payment, 1 after a favorite change.
	 */
	private void getDetailsInfo(int update) {
		if (m_GetTvInfoRequest != null) {
			m_GetTvInfoRequest.cancelRequest();
			m_GetTvInfoRequest = null;
		}
		Log.d(TAG, "getDetailsInfo: " + SyrerioKidsUrls.getTvInfo(m_lVideoId));
		m_GetTvInfoRequest = new VolleyGsonRequest(this,
				SyrerioKidsUrls.getTvInfo(m_lVideoId), getTVInfo.class, m_Handler, 11, update);	
	}
	
	/**
	 * A null response is only logged and leaves the page empty. With update 0 the episode and
	 * recommendation lists are fetched too; with update 1 only the shown infos and the favorite
	 * toast change.
	 */
	private void onDetailsInfoReceived(getTVInfo info, int update) {
		m_TvInfo = info;
		if (m_TvInfo != null) {
			if (m_GetTvInfoRequest != null) {
				m_GetTvInfoRequest = null;
			}
			if (update == 0) {
				if(!Utils.checkNetworkConnection(this))
					m_Handler.sendEmptyMessage(201);
				else{
					getRecommendList();
					getMovieList();
				}
			}

			setCartoonInfos(update);
		} else {
			Log.v(TAG, "seasonname.length<1");
		}
	}
	
	private void getRecommendList() {
		if (m_GetRecommendListRequest != null) {
			m_GetRecommendListRequest.cancelRequest();
			m_GetRecommendListRequest = null;
		}
		m_GetRecommendListRequest = new VolleyGsonRequest(
				this, SyrerioKidsUrls.getDetailRecommentsUrl(m_lVideoId), KidsColumnInfo.class, 
				m_Handler, 14);
	}

	/**
	 * Label and list are shown together only for a non-empty list; a null response or empty list
	 * hides both.
	 */
	private void onRecommendsReceived(KidsColumnInfo recInfo) {
		boolean bRecommends = false;
		if (m_GetRecommendListRequest != null) {
			m_GetRecommendListRequest = null;
		}
		if (recInfo != null) {
			List<KidsMovieInfo> recommendList = recInfo.getList();
			if (recommendList != null && recommendList.size() > 0) {
				bRecommends = true;
			} else {
				bRecommends = false;
			}

			if (recommendList != null && recommendList.size() > 0) {
				m_RelativeListView.setRecommendInfoList(recommendList);
			}
		}

		if (m_RelativeLabelTextView != null && m_RelativeListView != null) {
			if (bRecommends) {
				m_RelativeLabelTextView.setVisibility(View.VISIBLE);
				m_RelativeListView.setVisibility(View.VISIBLE);
			} else {
				m_RelativeLabelTextView.setVisibility(View.GONE);
				m_RelativeListView.setVisibility(View.GONE);
			}
		}
	}

	private void getMovieList() {
		if (m_GetMovieListRequest != null) {
			m_GetMovieListRequest.cancelRequest();
			m_GetMovieListRequest = null;
		}
		m_GetMovieListRequest = new VolleyGsonRequest(this,
				SyrerioKidsUrls.getMovieList(m_lVideoId), getTVListInfo.class, m_Handler, 12);
	}

	/**
	 * The list feeds both the inline free-episode view and the full overlay; a pending paid index
	 * is played once the refreshed list is in, which finishes this page.
	 */
	private void onEpisodeInfoReceived(getTVListInfo episodeInfo) {
		if (episodeInfo != null) {
			m_EpisodeList = episodeInfo.getList();
			if (mFreeEpisodeView != null)
				mFreeEpisodeView.setEpisodeInfoList(m_EpisodeList);
			initEpisodeLayout();
			if (mVideoIdxAfterPay != 0) {
				Log.d(TAG, "onEpisodeInfoReceived: mVideoIdxAfterPay=" + mVideoIdxAfterPay);
				startToPlay(mVideoIdxAfterPay);
				mVideoIdxAfterPay = 0;
			}
		}
	}
	
	private void setCartoonInfos(int update) {
		if (m_TvInfo != null) {

			String strImageUrl = m_TvInfo.getImg();
			if (strImageUrl != null) {
				m_BackgroundImageView.setImageUrl(strImageUrl, VolleyManager.getInstance(this).getImageLoader());
			}
			int tagID = m_TvInfo.getTagID();
			// The tag id is used directly as the drawable level of the age tag image.
			m_AgeTagImageView.setImageLevel(tagID);
			if (!m_AgeTagImageView.isShown())
				m_AgeTagImageView.setVisibility(View.VISIBLE);
			Log.d(TAG, "setCartoonInfos: tagID=" + tagID);
			
			String strTitle = m_TvInfo.getName();
			String strTitleEn = m_TvInfo.getEname();
			
			// Example: name "AB" and ename "Cd" give "AB Cd"; chineseEnd is 2, so "AB" gets 50 px
			// and " Cd" with its space gets 42 px. With a null name the whole string gets 42 px.
			String strName = "";
			int start = 0;
			int chineseEnd = 0;
			if (strTitle != null) {
				strName = strTitle;
				chineseEnd = strTitle.length();
			} 
			
			if (strTitleEn != null) {
				strName += " " + strTitleEn;
			}
			
			Spannable spanTitle = new SpannableString(strName);
			int nameEnd = strName.length();
			
			if (chineseEnd > 0) {
				spanTitle.setSpan(new AbsoluteSizeSpan((int)DEFAULT_TITLE_SIZE), start, chineseEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			
			if (nameEnd > chineseEnd) {
				spanTitle.setSpan(new AbsoluteSizeSpan(42), chineseEnd, nameEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			m_TitleTextView.setText(spanTitle);

			String strType = m_TvInfo.getCartoonType();

			setCartoonType(strType);
			
			int iscollected = m_TvInfo.getCollect();
			// A value other than 1 or 2 leaves the button background as it was.
			if(iscollected == 1) {// 1 is collected
				m_CollectButton.setBackgroundResource(R.drawable.details_favor);
			} else if(iscollected == 2) { // 2 is not collect
				m_CollectButton.setBackgroundResource(R.drawable.detail_collect_selector);
			}
			
			// update 1 comes only from a successful favorite change, so the result toast shows
			// only then.
			if (update == 1) {
				showCollectActionResultToast();
			}
		}
	}

	/**
	 * The overlay is inflated once and added hidden over the whole root layout, and its adapter is
	 * created on the first call; later calls only hand the new list to the adapter.
	 */
	private void initEpisodeLayout() {
		if (m_EpisodeLayout == null) {
			m_EpisodeLayout = (SyrerioEpisodeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.details_episode_layout, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			m_EpisodeLayout.setVisibility(View.GONE);
			m_RootLayout.addView(m_EpisodeLayout, lp);
		}
		if (m_EpisodeAdapter == null) {
			m_EpisodeAdapter = new DetailsEpisodeListAdapter(this, m_EpisodeList);
			m_EpisodeLayout.setAdapter(m_EpisodeAdapter);
			m_EpisodeLayout.setOnEpisodeItemClick(m_OnEpisodeItemClick);
		} else {
			m_EpisodeAdapter.updateAdapter(m_EpisodeList);
		}
	}

	/**
	 * Sizes the views from 1920-wide design values. Example at Globals.WIDTH 1280: m_fScale is
	 * 0.667, the play button becomes 104 x 104 and the episode button 216 x 120. It runs in
	 * onCreate and again after the service URLs arrive.
	 */
	private void initDetailsLayout() {
		
		m_fScale = (float) Globals.WIDTH / DEFAULT_INFO_WIDTH;

		// Background
		RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) m_BackgroundImageView.getLayoutParams();
		// Integer arithmetic: at width 1280 this is 1280 * 330 / 960 = 440.
		imgLp.height = Globals.WIDTH * DEFAULT_IMAGE_HEIGHT / DEFAULT_IMAGE_WIDTH;
		m_BackgroundImageView.setLayoutParams(imgLp);

		// Buttons
		int buttonWidth = (int) (DEFAULT_PLAY_BUTTON_WIDTH * m_fScale);
		int buttonHeight = (int) (DEFAULT_PLAY_BUTTON_HEIGHT * m_fScale);
		int halfWidth = Globals.WIDTH / 2;
		int buttonTop = Globals.HEIGHT / 2 - buttonHeight - DEFAULT_PLAY_BUTTON_BOTTOM_MARGIN;
			
		RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams) m_PlayButton.getLayoutParams();
		buttonLp.width = buttonWidth;
		buttonLp.height = buttonHeight;
		buttonLp.bottomMargin = (int)(DEFAULT_PLAY_BUTTON_BOTTOM_MARGIN * m_fScale);
		m_PlayButton.setLayoutParams(buttonLp);
		
		buttonWidth = (int)(DEFAULT_EPISODE_BUTTON_WIDTH * m_fScale);
		buttonHeight = (int)(DEFAULT_EPISODE_BUTTON_HEIGHT * m_fScale);
		RelativeLayout.LayoutParams buttonLp1 = (RelativeLayout.LayoutParams) m_EpisodeButton.getLayoutParams();
		buttonLp1.width = buttonWidth;
		buttonLp1.height = buttonHeight;
		buttonLp1.rightMargin = (int)(DEFAULT_EPISODE_BUTTON_RIGHT_MARGIN * m_fScale);
		m_EpisodeButton.setLayoutParams(buttonLp1);
		
		buttonWidth = (int)(DEFAULT_COLLECT_BUTTON_WIDTH * m_fScale);
		buttonHeight = (int)(DEFAULT_COLLECT_BUTTON_HEIGHT * m_fScale);
		RelativeLayout.LayoutParams buttonLp2 = (RelativeLayout.LayoutParams) m_CollectButton.getLayoutParams();
		buttonLp2.width = buttonWidth;
		buttonLp2.height = buttonHeight;
		buttonLp2.rightMargin = (int)(DEFAULT_COLLECT_BUTTON_RIGHT_MARGIN * m_fScale);
		buttonLp2.bottomMargin = (int)(DEFAULT_COLLECT_BUTTON_BOTTOM_MARGIN * m_fScale);
		m_CollectButton.setLayoutParams(buttonLp2);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFreeEpisodeView.getLayoutParams();
		lp.width = (int) (Globals.WIDTH * DEFAULT_EPISODE_FRAME_WIDTH / (float) DEFAULT_INFO_WIDTH);
		lp.height = (int) (Globals.WIDTH * DEFAULT_EPISODE_FRAME_HEIGHT / (float) DEFAULT_INFO_WIDTH);
		mFreeEpisodeView.setLayoutParams(lp);
		
		// Example at width 1280: (1280 - 16) * 450 / 2150 = 264.
		m_iRecommendListHeight = (int) ((Globals.WIDTH - 16) * DEFAULT_POSTER_HEIGHT / 2150.0F);
		
		RelativeLayout.LayoutParams ageLp = (RelativeLayout.LayoutParams) m_AgeTagImageView.getLayoutParams();
		ageLp.width = (int)(DEFAULT_AGE_TAG_WIDTH * m_fScale);
		ageLp.height = (int)(DEFAULT_AGE_TAG_HEIGHT * m_fScale);
		ageLp.rightMargin = (int)(DEFAULT_AGE_TAG_RIGHT_MARGIN * m_fScale);
		m_AgeTagImageView.setLayoutParams(ageLp);
		
		TextView freeLabel = (TextView) findViewById(R.id.details_free_episode_label_id);
		RelativeLayout.LayoutParams freeLp = (RelativeLayout.LayoutParams)freeLabel.getLayoutParams();
		freeLp.leftMargin = (int)(DEFAULT_LABEL_LEFT_MARGIN * m_fScale);
		freeLabel.setLayoutParams(freeLp);
		freeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * m_fScale);
		
		RelativeLayout.LayoutParams recommendlp = (RelativeLayout.LayoutParams)m_RelativeLabelTextView.getLayoutParams();
		recommendlp.leftMargin = (int)(DEFAULT_LABEL_LEFT_MARGIN * m_fScale);
		m_RelativeLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE * m_fScale);
		m_RelativeLabelTextView.setLayoutParams(recommendlp);
		
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)m_TitleTextView.getLayoutParams();
		titleLp.width =(int)(DEFAULT_TITLE_WIDTH * m_fScale);
		titleLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		titleLp.leftMargin = (int)(DEFAULT_TITLE_LEFT_MARGIN * m_fScale);
		titleLp.bottomMargin = (int)(DEFAULT_TITLE_BOTTOM_MARGIN * m_fScale);
		m_TitleTextView.setLayoutParams(titleLp);
		m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TITLE_SIZE * m_fScale);
		
		RelativeLayout.LayoutParams relLp = (RelativeLayout.LayoutParams)m_RelativeListView.getLayoutParams();
		// At width 1280: 1280 * 446 / 1920 = 297.
		relLp.height = (int)(Globals.WIDTH * DEFAULT_RECOMMEND_HEIGHT / (float) DEFAULT_INFO_WIDTH);
		m_RelativeListView.setLayoutParams(relLp);
		
		RelativeLayout.LayoutParams typeLp = (RelativeLayout.LayoutParams)mTypeLayout.getLayoutParams();
		typeLp.bottomMargin = (int)(DEFAULT_TYPE_BOTTOM_MARGIN * m_fScale);
		typeLp.rightMargin = (int)(DEFAULT_TYPE_RIGHT_MARGIN * m_fScale);
		mTypeLayout.setLayoutParams(typeLp);
		
		RelativeLayout.LayoutParams toastLp = (RelativeLayout.LayoutParams)mToastLayout.getLayoutParams();
		toastLp.width = (int)(DEFAULT_TOAST_WIDTH * m_fScale);
		toastLp.height = (int)(DEFAULT_TOAST_HEIGHT * m_fScale);
		toastLp.rightMargin = (int)(DEFAULT_TOAST_RIGHT_MARGIN * m_fScale);
		toastLp.bottomMargin = (int)(DEFAULT_TOAST_BOTTOM_MARGIN * m_fScale);
		mToastLayout.setLayoutParams(toastLp);
		
		mToastTextView = (TextView) findViewById(R.id.toast_message_id);
		RelativeLayout.LayoutParams toastLp1 = (RelativeLayout.LayoutParams)mToastTextView.getLayoutParams();
		toastLp1.height = (int)(DEFAULT_TOAST_MESSAGE_HEIGHT * m_fScale);
		mToastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TOAST_TEXT_SIZE * m_fScale);
	}

	private void initRecommendLayout() {
	}

	/**
	 * Used to control recommend list label view location.
	 * 
	 * @return The bottom margin value to bottom of list box.
	 */
	private int computeBottomMargin() {
		// Spreads the space left in the lower half of the screen: with Globals.HEIGHT 720, list
		// height 264 and text height 40, (360 - 264 - 40) / 6 = 9; when list and text do not fit
		// in half the height the margin is 0. It also fixes the label's top margin at 20 px and
		// sets its text size.
		int margin = 0;
		int height = Utils.getTextHeight(m_RelativeLabelTextView);
		int layoutHeight = Globals.HEIGHT / 2;
		if (m_iRecommendListHeight + height <= layoutHeight) {
			margin = (layoutHeight - m_iRecommendListHeight - height) / 6;
		}
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_RelativeLabelTextView.getLayoutParams();
		lp.topMargin = 20;
		m_RelativeLabelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_RECOMMEND_TEXT_SIZE * m_fScale);
		m_RelativeLabelTextView.setLayoutParams(lp);
		
		return margin;
	}
	
	/**
	 * scrollUp scrolls to the top; otherwise to the bottom, where y is content height minus screen
	 * height (1500 - 1080 = 420). The scroll is posted to run on a later UI pass and skipped when
	 * the view is already there.
	 */
	private void scrollViewIfNeed(boolean scrollUp) {
		if (mScrollView != null) {
			final int current = mScrollView.getScrollY();
			if (scrollUp) {
				if (current != 0) 
					mScrollView.post(new Runnable() {
						public void run() {
							mScrollView.smoothScrollTo(0, 0);
						}});
			} else {
				final View child = (View)mScrollView.getChildAt(0);
				int height = child.getHeight();
				final int y = height - Globals.HEIGHT;
				if (current != y) {
					mScrollView.post(new Runnable() {
						public void run() {
							mScrollView.smoothScrollTo(0, y);
						}});
				}
			}
		}
	}

	/**
	 * Play and favorite jump to the top at once; the episode button uses the posted scroll, which
	 * does nothing when already at the top.
	 */
	private View.OnFocusChangeListener m_OnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int viewId = v.getId();
			if (hasFocus) {
				if (viewId == R.id.ib_details_play || viewId == R.id.ib_details_collect) {
					mScrollView.smoothScrollTo(0, 0);
				} else if (viewId == R.id.ib_details_episode) {
					scrollViewIfNeed(true);
				}
			}
		}
	};

	/**
	 * On the recommendation list, left and right keys are consumed; center or enter opens the
	 * focused item on key down and both down and up are consumed. Other keys and views fall
	 * through.
	 */
	private View.OnKeyListener m_OnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			int viewId = v.getId();
			int action = event.getAction();

			if (viewId == DETAILS_RECOMMEND_LIST_ID) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				}else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
					if (action == KeyEvent.ACTION_DOWN) {
						onRecommendItemClick();
					}
					return true;
				}
			}
			return false;
		}
	};

	private View.OnClickListener m_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.ib_details_play) {
				onDetailsPlay();
			} else if (viewId == R.id.ib_details_episode) {
				onDetailsEpisode();
			} else if (viewId == R.id.ib_details_collect) {
				onDetailsCollect();
			}
		}
	};

	private SyrerioEpisodeLayout.OnEpisodeItemClick m_OnEpisodeItemClick = new SyrerioEpisodeLayout.OnEpisodeItemClick() {
		@Override
		public void onClick(ListTVListInfo info) {
			onEpisodeItem(info);
		}
	};
	
	private DetailsRecommendListView.OnRecommendsItemClick mOnRecommendsItemClick = 
			new DetailsRecommendListView.OnRecommendsItemClick() {

		@Override
		public void onClick(KidsMovieInfo info) {
			onRecommendItemClick(info);
		}};
	
	/**
	 * Focus in the recommendations scrolls the page to its bottom.
	 */
	private DetailsRecommendListView.OnChildHasFocusedListener mOnChildHasFocusedListener =
			new DetailsRecommendListView.OnChildHasFocusedListener() {

		@Override
		public void hasFocused() {
			scrollViewIfNeed(false);
		}};
	
	/**
	 * Focus on a free episode scrolls the page back to the top.
	 */
	private FreeEpisodeView.OnEpisodeItemHasFocusedListener mOnEpisodeItemHasFocusedListener =
				new FreeEpisodeView.OnEpisodeItemHasFocusedListener() {

			@Override
			public void hasFocused() {
				scrollViewIfNeed(true);
			}	
		};
		
	private FreeEpisodeView.OnFreeEpisodeItemClick mOnFreeEpisodeItemClick = 
			new FreeEpisodeView.OnFreeEpisodeItemClick() {

		@Override
		public void onClick(ListTVListInfo info) {
			onEpisodeItem(info);
		}};

	/**
	 * Plays only the first episode: playable 1 starts playback, 2 is only logged, other values do
	 * nothing. The play statistic is sent only when the list is non-empty.
	 */
	private void onDetailsPlay() {
		Utils.sendUmengStatistics(this, "channel", "tv-detailpage-play", -1, m_lVideoId);
		if (!Utils.checkNetworkConnection(this)) {
			m_Handler.sendEmptyMessage(201);
		} else if (m_EpisodeList != null && m_EpisodeList.size() > 0) {
			ListTVListInfo info = m_EpisodeList.get(0);
			if (info != null) {
				int playable = info.getPlayable();
				if (playable == 1) {
					int idx = info.getIdx();
					startToPlay(idx);
				} else if (playable == 2) {
					Log.w(TAG, "unplayable, movie info: " + info.getName() + ", index:" + info.getIdx() + ", playable=" + playable);
				}
			}
			Utils.getClickTime();
			Utils.statistics("play", 1, 0, 0, 0, 0, 0, m_lVideoId, 0, 1, 0, 0, 0);
		}
	}
	
	/**
	 * Returns the index of the first playable entry, or 1 when the list is null or holds none.
	 */
	private int getPlayableIdx() {
		int idx = 1;
		if (m_EpisodeList != null) {
			for (ListTVListInfo info : m_EpisodeList) {
				if (info.getPlayable() == 1) {
					idx = info.getIdx();
					break;
				}
			}
		}
		return idx;
	}
	
	/**
	 * Hands the video id, episode index and user id to Utils.leaveTo, then finishes this page.
	 */
	private void startToPlay(int idx) {
		Utils.leaveTo(this, 1, Long.valueOf(m_lVideoId), "1", String.valueOf(idx), "1", String.valueOf(Globals.syreRioUserId), "1", 1, "null", 1);
		finish();
	}
	
	/**
	 * Shows the overlay, moves focus into its list and starts the visit timer; nothing happens
	 * before the episode list has arrived, because the overlay is created in initEpisodeLayout.
	 */
	private void onDetailsEpisode() {
		if (!Utils.checkNetworkConnection(this)) {
			m_Handler.sendEmptyMessage(201);
		} else {
			Utils.statistics("moreepisode", 1, 0, 0, 0, 0, 0, m_lVideoId, 0, 0, 0, 0, 0);
			if (m_EpisodeLayout != null) {
				m_EpisodeLayout.setVisibility(View.VISIBLE);
				m_EpisodeLayout.requestFocus();
				m_EpisodeLayout.setfocusToList();
				
				statEpisodePage(true);
				
				Utils.sendUmengStatistics(this, "channel", "tv-detailpage-episode", -1, m_lVideoId);
				Utils.getClickTime();
				Utils.statistics("moviepage", 2, 0, 0, 0, 0, 0, this.m_lVideoId, 0, 0, 0, 0, 0);
			}
		}
	}
	
	/**
	 * Returns true after hiding a shown overlay, giving focus back to the episode button and
	 * ending its timer; returns false otherwise.
	 */
	private boolean isEpisodeBack() {
		boolean bEpisodeViewBack = false;
		if (m_EpisodeLayout != null && m_EpisodeLayout.isShown()) {
			m_EpisodeLayout.setVisibility(View.GONE);
			m_EpisodeButton.requestFocus();
			statEpisodePage(false);
			bEpisodeViewBack = true;
		}
		return bEpisodeViewBack;
	}
	
	/**
	 * The current collect value goes to the server unchanged (1 when details are missing); the
	 * statistics event is discollection for 1 and collection otherwise. No request is sent without
	 * a user id.
	 */
	private void onDetailsCollect() {		
		if (!Utils.checkNetworkConnection(this)) {
			m_Handler.sendEmptyMessage(201);
		} else {
			
			int collection = 1;

			if (m_TvInfo != null) {
				collection = m_TvInfo.getCollect();
			}
			
			Utils.sendUmengStatistics(this, "channel", "tv-detailpage-favorite", -1, m_lVideoId);
			Utils.getClickTime();
			if(collection == 1)
				Utils.statistics("discollection", 1, 0, 0, 0, 0, 0, m_lVideoId, 0, 0, 0, 0, 0);
			else
				Utils.statistics("collection", 1, 0, 0, 0, 0, 0, m_lVideoId, 0, 0, 0, 0, 0);
			
			if (Globals.syreRioUserId > 0) {
				sendCollectRequest(collection);
			} else {
				Log.w(TAG, "we should not get here, cause auto login.");
			}
		}
	}

	/**
	 * Replaces any pending favorite request; the reply arrives as handler code 5.
	 */
	private void sendCollectRequest(int collection) {
		if (m_GetCollectRequest != null) {
			m_GetCollectRequest.cancelRequest();
			m_GetCollectRequest = null;
		}
		m_GetCollectRequest = new VolleyGsonRequest(this,
				SyrerioKidsUrls.getCollectUrl(collection, m_lVideoId), KidsCollection.class, m_Handler, 5);
	}

	/**
	 * Status 1 triggers a details refresh with update 1, which redraws the button and shows the
	 * toast; other statuses change nothing.
	 */
	private void onCollectStatusChanged(KidsCollection colInfo) {
		if (colInfo != null && colInfo.getStatus() == 1) {
			getDetailsInfo(1);
		}
	}
	
	/**
	 * Same statistics as in onDetailsCollect, but the collect event is sent only when details are
	 * present.
	 */
	private void sendCollectStatistics() {
		Utils.sendUmengStatistics(this, "channel", "tv-detailpage-favorite", -1, m_lVideoId);
		Utils.getClickTime();
		
		if (m_TvInfo != null) {
			int collection = m_TvInfo.getCollect();
			if(collection == 1)
				Utils.statistics("discollection", 1, 0, 0, 0, 0, 0, m_lVideoId, 0, 0, 0, 0, 0);
			else
				Utils.statistics("collection", 1, 0, 0, 0, 0, 0, m_lVideoId, 0, 0, 0, 0, 0);
		}
	}

	/**
	 * Opens details for the item the list has focused, then finishes this page.
	 */
	private void onRecommendItemClick() {
		if (m_RelativeListView != null) {
			KidsMovieInfo info = m_RelativeListView.getCurrentFocusedInfo();
			if (info != null) {
				long vid = info.getId();
				Log.i(TAG, "onRecommendItemClick: info=" + info.toString());
				Utils.sendUmengStatistics(this, "channel", "tv-detailpage-contentrecommend", -1, vid);
				
				Utils.getClickTime();
				Utils.statistics("detailspage", 1, 0, 0, 0, 0, 0, vid, this.m_lVideoId, 0, 0, 0, 0);
				
				Utils.goToCartoonDetails(this, vid);
				finish();
			}
		}
	}
	
	/**
	 * Same as the key-driven variant, but for the item the list reports as clicked.
	 */
	private void onRecommendItemClick(KidsMovieInfo info) {
		if (m_RelativeListView != null) {
			if (info != null) {
				long vid = info.getId();
				Log.i(TAG, "onRecommendItemClick: info=" + info.toString());
				Utils.sendUmengStatistics(this, "channel", "tv-detailpage-contentrecommend", -1, vid);
				
				Utils.getClickTime();
				Utils.statistics("detailspage", 1, 0, 0, 0, 0, 0, vid, this.m_lVideoId, 0, 0, 0, 0);
				
				Utils.goToCartoonDetails(this, vid);
				finish();
			}
		}
	}
	
	/**
	 * A pay dialog is shown when a MAC address is available or a user id exists, otherwise a login
	 * dialog; both receive m_Handler.
	 */
	private void showPayDialog() {
		if (Utils.getMacAddress(this) != null) {
			mPayDialog = new DialogUserPay(this, m_Handler, "detailspage");
		} else if (Globals.syreRioUserId > 0) {
			mPayDialog = new DialogUserPay(this, m_Handler, "detailspage");
		} else {
			new DialogUserLogin(this, m_Handler, true);
		}
	}

	/**
	 * playable 1 starts playback; 2 stores the index in mVideoIdxAfterPay and opens the pay
	 * dialog, so the episode plays once the list reloads after payment. The episode statistic is
	 * sent even for null info.
	 */
	private void onEpisodeItem(ListTVListInfo info) {
		if (info != null) {			
			int playable = info.getPlayable();
			if (playable == 1) {
				startToPlay(info.getIdx());
			} else if (playable == 2) {
				mVideoIdxAfterPay = info.getIdx();
				showPayDialog();
			}
		}
		Utils.getClickTime();
		Utils.statistics("episode", 1, 0, 0, 0, 0, 0, m_lVideoId, 0, 0, 0, 0, 0);
	}
	
	/**
	 * Starting is ignored while a timer runs, so repeated opens keep the first start; ending stops
	 * and drops the timer, and does nothing without one.
	 */
	private void statEpisodePage(boolean bStart) {
		if (bStart) {
			if (m_StatPageVistorTimer == null) {
				m_StatPageVistorTimer = new StatPageVistorTimer(this, EPISODE_STAT_TAG, StatPageVistorTimer.StatType.CartoonDetailsPage);
				Globals.STATISTICS_LASTPAGENAME = EPISODE_STAT_TAG;

				m_StatPageVistorTimer.start();
				m_StatPageVistorTimer.setVid(m_lVideoId);
			}
		} else {
			if (m_StatPageVistorTimer != null) {
				m_StatPageVistorTimer.end();
				m_StatPageVistorTimer = null;
			}
		}
	}
	
	/**
	 * Builds up to six labels from space-separated types; only tokens followed by a space are
	 * taken, so "Fun Song Pet " gives three labels and "Fun Song" gives one. Empty tokens from
	 * double spaces are skipped without counting, and the first label has no left margin.
	 */
	private void setCartoonType(String strTypes) {
		if (mTypeLayout != null) {
			mTypeLayout.removeAllViews();
			
			if (strTypes != null) {
				Log.d(TAG, "setCartoonType:" + strTypes);
				String strTemp = strTypes;
				int index = strTemp.indexOf(" ");
				int count = 0;
				while (index >= 0) {
					String strType = strTemp.substring(0, index);
					if (strType != null && strType.length() > 0) {
						TextView text = new TextView(this);
						android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								(int)(DEFAULT_TYPE_WIDHT * m_fScale), (int)(DEFAULT_TYPE_HEIGHT * m_fScale));
						if (count > 0) {
							lp.leftMargin = (int)(DEFAULT_TYPE_HORIZONTAL_MARGIN * m_fScale);
						}
						text.setBackgroundResource(R.drawable.details_type_bg);
						text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						text.setTextColor(0xffffffff);
						text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TYPE_TEXT_SIZE * m_fScale);
						
						text.setText(strType);
						mTypeLayout.addView(text, lp);
						// Breaks after adding the sixth label, when count has reached 5.
						if (count >= 5)
							break;
						++count;
					}
					
					strTemp = strTemp.substring(index + 1);
					index = strTemp.indexOf(" ");
					Log.d(TAG, "setCartoonType:strTemp=" + strTemp + ", index=" + index);
				}
			}			
		}
	}
	
	/**
	 * Removes any pending hide before posting a new one, so the toast stays 3000 ms after the
	 * latest change; collect 1 shows the added text, and 2 or any other value shows the removal
	 * text.
	 */
	private void showCollectActionResultToast() {
		
		if (m_TvInfo != null) {
			m_Handler.removeMessages(HANDLER_TOAST_HIDE_MESSAGE);
			int collect = m_TvInfo.getCollect();
			int res = R.string.details_toast_collection_removal;
			if (collect == 2) {
				res = R.string.details_toast_collection_removal;
			} else if (collect == 1) {
				res = R.string.details_toast_collection_add;
			}
			m_Handler.sendEmptyMessageDelayed(HANDLER_TOAST_HIDE_MESSAGE, TOAST_DISPLAY_TIME);
			mToastTextView.setText(res);
			mToastLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Acts only while the toast is shown.
	 */
	private void hideCollectActionResultToast() {
		if (mToastLayout != null && mToastLayout.isShown()) {
			m_Handler.removeMessages(HANDLER_TOAST_HIDE_MESSAGE);
			mToastLayout.setVisibility(View.GONE);
		}
			
	}

	/**
	 * Single callback target for every request and dialog on this page, dispatching on msg.what;
	 * msg.arg1 of 0 means success and msg.arg2 carries the details update flag.
	 */
	@SuppressLint("HandlerLeak")
	private Handler m_Handler = new Handler() {
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {

			// messages are held while the activity is paused and handled on resume
			if(m_bPause)
			{
				// A copy is kept because the Looper recycles the original message after
				// handleMessage returns.
				mHeldMessages.add(Message.obtain(msg));
				return;
			}
			
			int code = msg.arg1;
			switch (msg.what) {
			// Code 0 refetches details with update 0, which reloads the episode list and plays any
			// index kept in mVideoIdxAfterPay.
			case 0:
				Toast.makeText(CartoonDetailsActivity.this, "更新支付成功", Toast.LENGTH_SHORT).show();
				Log.d(TAG, "CartoonDetailActivity :剧集付费后剧集刷新成功");
				getDetailsInfo(0);
				break;
			case MSG_AUTO_REGISTER:
				if (code == 0) {
					AutoRegisterInfo regInfo = (AutoRegisterInfo)msg.obj;
					onAutoRegister(regInfo);
				} else {
					// A failed registration counts as a network error and no details are
					// requested.
					m_Handler.sendEmptyMessage(201);
				}
				break;
			case 5:
				if (code == 0) {
					KidsCollection colInfo = (KidsCollection) msg.obj;
					onCollectStatusChanged(colInfo);
				} else {
					Log.e(TAG, "set collection state error!!!");
				}
				break;
			case 11:
				if (code == 0) {
					getTVInfo tvInfo = (getTVInfo) msg.obj;
					onDetailsInfoReceived(tvInfo, msg.arg2);
				} else {
					m_Handler.sendEmptyMessage(201);
				}
				break;
			case 12:
				if (code == 0) {
					getTVListInfo episodeInfo = (getTVListInfo) msg.obj;
					onEpisodeInfoReceived(episodeInfo);
				} else {
					Log.e(TAG, "get episode list error!!!");
				}
				break;
			case 14:
				if (code == 0) {
					KidsColumnInfo recInfo = (KidsColumnInfo) msg.obj;
					onRecommendsReceived(recInfo);
				} else {
					// A failed recommendation request hides label and list, as an empty reply
					// does.
					if (m_RelativeLabelTextView != null && m_RelativeListView != null) {
						m_RelativeLabelTextView.setVisibility(View.GONE);
						m_RelativeListView.setVisibility(View.GONE);
					}
					Log.e(TAG, "get recommend list error!!!");
				}
				break;
			case 41:
				if (code == 0) {
					SyrerioInterface info = (SyrerioInterface) msg.obj;
					onInterfaceReceived(info);
				} else {
					m_Handler.sendEmptyMessage(201);
				}
				break;
			// Network errors show a toast only while the activity is not finishing.
			case 101:
			case 201:
				if (!isFinishing()){
					Toast.makeText(CartoonDetailsActivity.this, getResources().getString(R.string.network_error),
							Toast.LENGTH_LONG).show();
				}

				break;
			case HANDLER_TOAST_HIDE_MESSAGE:
				hideCollectActionResultToast();
				break;
			case 202:
				finishSyrerioApp();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void setAdvDebugMode() {
	}
	
	private void enableAccountAdv() {
	}
}
