/*
 * Shows one cartoon title's detail page on a remote-driven TV screen and loads its data through a
 * chain of background threads, each of which reports back to a single Handler by message code.
 * When launched with a title id in the intent's URI or extras (the partner path), it first fetches
 * the interface addresses (41), which fill the global API URLs, and then requests the title info
 * (11); otherwise it starts at 11 directly. The info result starts the recommendation fetch (4),
 * which starts the episode-list fetch (12), and that last message fills every view, sets
 * COMPLETEFLAG and focuses the play button. Key handling moves focus by hand among the three
 * buttons, the episode panel and the recommendation row, and back navigation walks the shared
 * Globals.id_list history of visited titles.
 */
package com.syrerio.tv.kids.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.DetailEpisodeListAdapter;
import com.syrerio.tv.kids.adapter.RelativeListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.app.bean.collect;
import com.syrerio.tv.kids.net.bean.getTVInfo;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.net.struct.SyrerioInterfaceUrls;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.app.service.image.WebImage;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;
import com.syrerio.tv.kids.thread.CollectThread;
import com.syrerio.tv.kids.thread.GetRecommendListThread;
import com.syrerio.tv.kids.thread.getInterfaceUrlThread;
import com.syrerio.tv.kids.thread.getTvInfoThread;
import com.syrerio.tv.kids.thread.getTvListThread;
import com.syrerio.tv.kids.utils.ExitManager;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.RecycleBitmapInLayout;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.layout.syrerioHistroyPlayListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CartoonDetailActivity extends BaseActivity {
	private static final String TAG = "CartoonDetail";

	private Context context;

	private RelativeLayout rl_cartoondescription;
	private TextView tv_type;
	private LinearLayout ll_cartoon_classify;
	private LinearLayout ll_cartoon_adards;

	private SmartImageView cartoon_image;
	private TextView tv_adard;
	private Thread getInterfaceUrlThread;

	/**
	 * Set when D-pad DOWN moves focus from a button into the recommendation row; the key listener
	 * only handles keys for that row while this is true, and UP clears it.
	 */
	private boolean m_bFocusOnRelativeList = false;
	/**
	 * Index of the highlighted recommendation item, kept within 0 to m_iRelativeListSize - 1 by
	 * LEFT and RIGHT and read by showRelativeItemDetail.
	 */
	private int m_iRelativeListCurrentIndex = 0;
	/**
	 * Count of recommendation items, taken from recommendList when message 12 arrives; it stays 0
	 * before that, so LEFT and RIGHT in the row do nothing until loading is done.
	 */
	private int m_iRelativeListSize = 0;

	private View rl_detail_root;
	private TextView tv_detail_cartoonTitle;
	private TextView tv_detail_cartoonName;
	private LinearLayout ll_button_container;
	private TextView tv_detail_cartoonType;
	private TextView tv_detail_cartoonAwards;
	private TextView tv_detail_cartoonIntro;
	private ImageButton iv_detail_play;
	private ImageButton iv_detail_episode;
	private ImageButton iv_detail_collect;

	private ListView m_EpisodeListView = null;
	private TextView m_EpisodeLeftLabel;
	private TextView m_EpisodeRightLabel;
	private DetailEpisodeListAdapter m_DetailEpisodeListAdapter;
	/**
	 * Pixel height of the blank header and footer rows added to the episode list, read from a
	 * dimension resource in initEpisodeListView.
	 */
	private int m_iEpisodeHeaderHeight;
	/**
	 * Selected episode position in listmovie, 0-based; the matching ListView row is one higher
	 * because the list has a header row.
	 */
	private int m_iCurrentEpisodeIndex = 0;
	/**
	 * -1 means not computed yet; getEpisodeListScrollOffset fills it on the first key the episode
	 * list receives.
	 */
	private int m_iEpisodeListTopOffset = -1;
	/**
	 * Exclusive upper bound for episode navigation, set to listmovie.size() when message 12
	 * arrives.
	 */
	private int m_iEpospdeListBottomIndex;
	private ImageView m_AgeImageView;
	/**
	 * Badge drawable chosen from tagID in message 12; it keeps its earlier value (0 on first load)
	 * when tagID matches none of the three ids.
	 */
	private int rid;
	/**
	 * Set once message 12 has filled the page; onKeyDown uses it to choose plain back handling
	 * over stopping pending threads first, and Finish resets it.
	 */
	private boolean COMPLETEFLAG = false;
	private syrerioHistroyPlayListView relativelist;
	private List<KidsMovieInfo> recommendList;
	private GetRecommendListThread mGetRecommendListThread;
	private int playlistIndex = 0;
	/**
	 * True when the title id came from the launching intent's URI or extras; it selects the
	 * interface-URL fetch at start and the branch taken in doBackClick.
	 */
	boolean m_bFromPartners = false;
	private int tagID;
	private CollectThread collectThread;
	private collect coll = new collect();
	private Activity activity;
	/**
	 * Collection state from the title info: 1 shows the favourited drawable and makes a click send
	 * "cancel"; 2 shows the selector drawable, and any value other than 1 makes a click send
	 * "add".
	 */
	private int iscollected;

	private getTvInfoThread movieInThread;
	private getTvListThread tmovieListThread;

	private RelativeLayout m_EpisodeLayout;
	private boolean m_bEpisodeLayout = false;
	private boolean m_bNetErrorDialog = false;

	/**
	 * Episodes of the current title, replaced by the list from message 12; the episode adapter is
	 * built on whatever list this field holds when initEpisodeListView first runs.
	 */
	private List<ListTVListInfo> listmovie = new ArrayList<ListTVListInfo>();
	private getTVInfo tvInfo = new getTVInfo();

	/**
	 * Per-episode flags copied from listmovie at the same indexes in getMovieListOver; a playable
	 * value of 2 sends checkPlayable to the pay or login dialog instead of playing.
	 */
	private int[] playable;
	private int[] free;
	/**
	 * Set by message 0 so that, once the info and episode list have been fetched again, message 12
	 * retries checkPlayable for the current episode one time and then clears it.
	 */
	private boolean Flag = false;

	/**
	 * Runs on the main thread and receives every background result by its what code; it returns at
	 * once when the activity is finishing, so a late result never touches the views that Finish
	 * has released.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			Log.d(TAG, "handleMessage: " + msg);
			switch (msg.what) {
			case 4:
				// Message 4 holds the recommendations; clearing the thread reference and then
				// requesting the episode list keeps the fetches in the order 11, 4, 12.
				recommendList = (List<KidsMovieInfo>) msg.obj;
				mGetRecommendListThread = null;
				getTVListInfos();
				break;

			case 41:
				SyrerioInterfaceUrls urlList = (SyrerioInterfaceUrls) msg.obj;
				Globals.SyreRioApiUrl = "http://" + urlList.getApi();
				Globals.LeKanplatformUrl = "http://" + urlList.getPlatform();
				Globals.URL_ANY = urlList.getStatistics() + "/";

				// These two globals become absolute URLs only after this runs.
				Globals.URL_QUERYVIDEO = Globals.SyreRioApiUrl + Globals.URL_VIDEO_QUERYVIDEO;
				Globals.URL_INSERTUSERWATCH = Globals.SyreRioApiUrl + Globals.URL_VIDEO_INSERTUSERWATCH;

				// The title info is requested with result code 11 only after the URLs are set, or
				// the network dialog is raised through 201 when there is no connection.
				if (Utils.checkNetworkConnection(activity)) {
					movieInThread = new getTvInfoThread(handler, 11);
					Utils.getPool().execute(movieInThread);
				} else {
					handler.sendEmptyMessage(201);
				}

				break;

			// Message 5 is the reply to add or cancel: status 1 fetches the title info again with
			// code 13 to read the new collection state, any other status shows a retry toast, and
			// a null reply raises the network dialog.
			case 5:
				coll = (collect) msg.obj;
				if (coll != null) {

					if (coll.getStatus() == 1) {
						coll = (collect) msg.obj;
						movieInThread = new getTvInfoThread(handler, 13);
						Utils.getPool().execute(movieInThread);
					} else {
						Toast.makeText(CartoonDetailActivity.this, "失败，请重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					handler.sendEmptyMessage(201);
				}
				if (collectThread != null) {
					collectThread = null;
				}
				break;

			case 11:
				// Stores the collection state and tag id for message 12, then starts the
				// recommendation fetch; a null result only logs, which stops the chain and leaves
				// the page unfilled.
				tvInfo = (getTVInfo) msg.obj;
				if (tvInfo != null) {
					if (movieInThread != null) {
						movieInThread = null;
					}
					iscollected = tvInfo.getCollect();
					tagID = tvInfo.getTagID();
					System.out.println("tagID1=" + tagID);
					if (!Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
						handler.sendEmptyMessage(201);
						return;
					}
					try {
						mGetRecommendListThread = new GetRecommendListThread(handler, 4);
						Utils.getPool().execute(mGetRecommendListThread);
					} catch (NullPointerException e) {
						Logger.v(TAG, "get_list_thread error:" + e);
					}
				} else {
					Logger.v(TAG, "seasonname.length<1");
				}

				break;

			// Last loading step: the episode list is turned into the playable and free arrays
			// first, since checkPlayable further down reads them, and then the views are filled
			// from the tvInfo and recommendList kept by earlier messages.
			case 12:
				Logger.v(TAG, "收藏初始化 : iscollected=" + iscollected + ", tagID2=" + tagID);

				getMovieListOver((getTVListInfo) msg.obj);

				if (iscollected == 1) {
					iv_detail_collect.setBackgroundResource(R.drawable.details_favor);
				} else if (iscollected == 2) {
					iv_detail_collect.setBackgroundResource(R.drawable.detail_collect_selector);
				}

				// age badge by tag
				if (tagID == 5826) {
					rid = R.drawable.two;
				} else if (tagID == 5827) {
					rid = R.drawable.five;
				} else if (tagID == 5828) {
					rid = R.drawable.nine;
				}

				// When no tag matched, rid still holds whatever it held before this message.
				m_AgeImageView.setImageResource(rid);

				Logger.v(TAG, "开始配置文字");
				// The background image is requested at 960 by 330 and drawn at 70% alpha behind
				// the text.
				cartoon_image.setImage(new WebImage(tvInfo.getImg(), 960, 330));

				cartoon_image.setAlpha(0.7f);
				tv_detail_cartoonTitle.setText(tvInfo.getName());
				// The type and award rows are hidden when their value is null or empty, while a
				// missing English name only clears its text.
				if (tvInfo.getCartoonType() != null && !"".equals(tvInfo.getCartoonType())) {
					tv_type.setVisibility(View.VISIBLE);
					ll_cartoon_classify.setVisibility(View.VISIBLE);
					tv_detail_cartoonType.setText(tvInfo.getCartoonType());
				} else {
					ll_cartoon_classify.setVisibility(View.GONE);
				}
				if (tvInfo.getAward() != null && !"".equals(tvInfo.getAward())) {
					ll_cartoon_adards.setVisibility(View.VISIBLE);
					ll_cartoon_adards.setVisibility(View.VISIBLE);
					tv_detail_cartoonAwards.setText(tvInfo.getAward());
				} else {
					ll_cartoon_adards.setVisibility(View.GONE);
				}
				if (tvInfo.getEname() != null && !"".equals(tvInfo.getEname())) {
					tv_detail_cartoonName.setText(tvInfo.getEname());
				} else {
					tv_detail_cartoonName.setText("");
				}
				tv_detail_cartoonIntro.setText(tvInfo.getInfo());

				relativelist = (syrerioHistroyPlayListView) findViewById(R.id.detail_playlist);
				try {
					m_iRelativeListSize = recommendList.size();

					// With no recommendations the row is made INVISIBLE, so it keeps its space,
					// and it gets the shared key listener only when it has items.
					if (m_iRelativeListSize > 0) {
						relativelist.setHistroyPlayListAdapter(new RelativeListAdapter(CartoonDetailActivity.this, recommendList, handler));
						relativelist.setOnKeyListener(m_OnKeyListener);
					} else {
						relativelist.setVisibility(View.INVISIBLE);
					}
				} catch (NullPointerException e) {
					Log.e(TAG, "playlist error:" + e);
					relativelist = (syrerioHistroyPlayListView) findViewById(R.id.detail_playlist);
					relativelist.setHistroyPlayListAdapter(new RelativeListAdapter(CartoonDetailActivity.this, recommendList, handler));
					relativelist.setOnKeyListener(m_OnKeyListener);
				}
				// Marks loading done and sets the episode bound; focus then goes to the play
				// button, since unFocusWidgets in onCreate left no button focusable.
				COMPLETEFLAG = true;
				m_iEpospdeListBottomIndex = listmovie.size();

				iv_detail_play.setFocusable(true);
				iv_detail_play.requestFocus();

				showProgressDialog(false);

				// A Flag set by message 0 replays the episode choice after the reload, and an open
				// episode panel is closed with its selection reset to 0.
				if (Flag) {
					checkPlayable(m_iCurrentEpisodeIndex);
					Flag = false;
				}
				if (m_bEpisodeLayout) {
					showEpisodeLayout(false);
				}
				break;

			// Message 13 answers an add or cancel: a collection state of 1 reports success and
			// shows the favourited drawable, and anything else reports a cancel.
			case 13:
				tvInfo = (getTVInfo) msg.obj;
				if (tvInfo != null) {
					iscollected = tvInfo.getCollect();
					if (iscollected == 1) {
						Toast.makeText(CartoonDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						iv_detail_collect.setBackgroundResource(R.drawable.details_favor);
						iv_detail_collect.invalidate();
					} else {
						Toast.makeText(CartoonDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
						iv_detail_collect.setBackgroundResource(R.drawable.detail_collect_selector);
					}
				} else {
					Log.e(TAG, "error, MovieInThread return null, could not check collection status.");
				}
				break;

			// The flag stops a second network dialog from opening; the dialog is given code 202,
			// which exits every activity registered with ExitManager.
			case 201:
				if (!m_bNetErrorDialog) {
					m_bNetErrorDialog = true;
					Log.e(TAG, "handleMessage show net bug dialog!!!");
					showProgressDialog(false);
					new Dialog_NetBug(CartoonDetailActivity.this, handler, 202);
				}
				break;

			case 202:
				ExitManager.getInstance().exit();
				break;
			// Codes 101 and 134 both go to the same network dialog as 201.
			case 101:
				handler.sendEmptyMessage(201);
				break;
			case 500:
				doBackClick();
				break;
			// Code 600 releases this page's references, finishes the activity and then ends the
			// whole process.
			case 600:
				Finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case 134:
				handler.sendEmptyMessage(201);

				break;
			// Message 0 fetches the title info again and sets Flag, so the chain ending in message
			// 12 retries playback of the current episode.
			case 0:
				Log.v(TAG, "PAY_PLAY-------------------------------------------");
				if (Utils.checkNetworkConnection(activity)) {
					movieInThread = new getTvInfoThread(handler, 11);
					Utils.getPool().execute(movieInThread);
				} else {
					handler.sendEmptyMessage(201);
				}
				Flag = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared by the three buttons, the episode list and the recommendation row, it moves focus by
	 * hand with setFocusable and requestFocus instead of default focus search. Returning false
	 * lets the view handle the key itself, which is how center or enter reaches the click
	 * listeners in bindClick; returning true consumes the key.
	 */
	private View.OnKeyListener m_OnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			Log.d(TAG, "onKey view:" + view + ", keyCode:" + keyCode + ", event:" + event);

			// Back and key 186 are never consumed here, so they reach onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 186) {
				return false;
			} else {
				boolean bRet = false;
				int viewID = view.getId();
				switch (viewID) {
				case R.id.iv_detail_play:

					// Each button turns off its own focusability and calls unFocusWidgets before
					// focusing another view, so only the target stays focusable; UP leaves the
					// page through doBackClick.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						Logger.v(TAG, "play_ACTION_DOWN");
						if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							iv_detail_play.setSelected(false);
							iv_detail_play.setFocusable(false);
							unFocusWidgets();
							doBackClick();
							Logger.v(TAG, "play_onKeyUp");
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							iv_detail_play.setSelected(false);
							iv_detail_play.setFocusable(false);
							unFocusWidgets();
							iv_detail_episode.setFocusable(true);
							iv_detail_episode.requestFocus();
							Logger.v(TAG, "play_onKeyRight");
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							// DOWN focuses the recommendation row at the last highlighted index
							// and returns true at once, so bRet below is skipped.
							Logger.v(TAG, "play_key_down");
							iv_detail_play.setSelected(false);
							iv_detail_play.setFocusable(false);

							unFocusWidgets();
							relativelist.requestFocus();
							relativelist.setItemFocus(m_iRelativeListCurrentIndex);
							m_bFocusOnRelativeList = true;
							Logger.v(TAG, "play_onKeyDown");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
							// With a network, center or enter returns false so the click listener
							// runs; without one the dialog is shown and the key is consumed.
							if (Utils.checkNetworkConnection(CartoonDetailActivity.this)) {

								return false;
							} else {
								handler.sendEmptyMessage(201);
								return true;
							}

						}

					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						Logger.v(TAG, "play_ACTION_UP" + keyCode + ":::66");
						if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
							return false;
						}
					}
					// Every other key on the play button is consumed, so LEFT on it does nothing.
					bRet = true;
					break;

				case R.id.iv_detail_episode:

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						Logger.v(TAG, "episode_KeyEvent.ACTION_DOWN  " + keyCode);
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_UP:
							iv_detail_episode.setSelected(false);
							unFocusWidgets();
							doBackClick();
							Logger.v(TAG, "episode_onKeyUp");
							break;
						case KeyEvent.KEYCODE_DPAD_DOWN:
							iv_detail_episode.setSelected(false);
							unFocusWidgets();
							relativelist.requestFocus();
							relativelist.setItemFocus(m_iRelativeListCurrentIndex);
							m_bFocusOnRelativeList = true;
							Logger.v(TAG, "episode_onKeyDown");
							return true;
						case KeyEvent.KEYCODE_DPAD_LEFT:
							iv_detail_episode.setSelected(false);
							iv_detail_episode.setFocusable(false);
							unFocusWidgets();
							iv_detail_play.setFocusable(true);
							iv_detail_play.requestFocus();
							Logger.v(TAG, "episode_onKeyRight");
							break;
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							iv_detail_episode.setSelected(false);
							iv_detail_episode.setFocusable(false);
							unFocusWidgets();
							iv_detail_collect.setFocusable(true);
							iv_detail_collect.requestFocus();
							Logger.v(TAG, "episode_onKeyRight");
							break;
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:

							// Same rule as the play button: the click runs only when there is a
							// network.
							if (Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
								return false;
							} else {
								handler.sendEmptyMessage(201);
								return true;
							}
						default:
							break;
						}

					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						Logger.v(TAG, "episode_ACTION_UP");
						if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
							return false;

						}
					}
					bRet = true;
					break;

				case R.id.iv_detail_collect:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						Logger.v(TAG, "collect_ACTION_DOWN");
						if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							iv_detail_collect.setSelected(false);
							iv_detail_collect.setFocusable(false);
							unFocusWidgets();
							doBackClick();
							Logger.v(TAG, "collect_onKeyUp");
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							// Collect is the rightmost button, so RIGHT is consumed and focus
							// stays.
							Logger.v(TAG, "collect_onKeyRight");
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							iv_detail_collect.setSelected(false);
							iv_detail_collect.setFocusable(false);
							unFocusWidgets();
							relativelist.requestFocus();
							relativelist.setItemFocus(m_iRelativeListCurrentIndex);
							m_bFocusOnRelativeList = true;
							Logger.v(TAG, "collect_onKeyDown");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

							iv_detail_collect.setSelected(false);
							iv_detail_collect.setFocusable(false);
							unFocusWidgets();
							iv_detail_episode.setFocusable(true);
							iv_detail_episode.requestFocus();
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

							return false;
						}
					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						Logger.v(TAG, "collect_ACTION_UP");
						if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

							return false;
						}
					}
					bRet = true;
					break;

				case R.id.episode_layout_list_id:

					// LEFT and RIGHT jump to the previous or next column through the adapter's
					// getColumnItemPosition, where a negative result means there is none. The row
					// passed to setSelectionFromTop is index + 1 because of the header row.
					getEpisodeListScrollOffset();
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						int currentItemIndex;

						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							currentItemIndex = m_DetailEpisodeListAdapter.getColumnItemPosition(m_iCurrentEpisodeIndex, false);
							if (currentItemIndex >= 0) {
								m_iCurrentEpisodeIndex = currentItemIndex;
								m_DetailEpisodeListAdapter.setCurrentSelection(m_iCurrentEpisodeIndex);
								m_EpisodeListView.setSelectionFromTop(m_iCurrentEpisodeIndex + 1, m_iEpisodeListTopOffset);

								updateEpisodeLabel();
							}

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							currentItemIndex = m_DetailEpisodeListAdapter.getColumnItemPosition(m_iCurrentEpisodeIndex, true);
							if (currentItemIndex < m_iEpospdeListBottomIndex && currentItemIndex > -1) {
								m_iCurrentEpisodeIndex = currentItemIndex;
								m_DetailEpisodeListAdapter.setCurrentSelection(m_iCurrentEpisodeIndex);
								m_EpisodeListView.setSelectionFromTop(m_iCurrentEpisodeIndex + 1, m_iEpisodeListTopOffset);

								updateEpisodeLabel();
							}

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							Log.d(TAG, "episode list scroll up!!! m_iCurrentEpisodeIndex=" + m_iCurrentEpisodeIndex);
							if (m_iCurrentEpisodeIndex > 0) {
								m_DetailEpisodeListAdapter.setCurrentSelection(m_iCurrentEpisodeIndex - 1);
								// The selection is set to index - 1 while setSelectionFromTop gets
								// the old index, which is the row of index - 1 because of the
								// header; the post-decrement then stores index - 1. Example: index
								// 3 selects episode 2, scrolls to row 3 and leaves index 2.
								m_EpisodeListView.setSelectionFromTop(m_iCurrentEpisodeIndex--, m_iEpisodeListTopOffset);
								updateEpisodeLabel();
							}

						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							Log.d(TAG, "episode list scroll down!!! m_iCurrentEpisodeIndex=" + m_iCurrentEpisodeIndex);
							// DOWN stops at the last episode: with 10 episodes the bound is 10, so
							// the index grows only while it is below 9.
							if (m_iCurrentEpisodeIndex < (m_iEpospdeListBottomIndex - 1)) {
								m_iCurrentEpisodeIndex++;
								m_DetailEpisodeListAdapter.setCurrentSelection(m_iCurrentEpisodeIndex);
								m_EpisodeListView.setSelectionFromTop(m_iCurrentEpisodeIndex + 1, m_iEpisodeListTopOffset);
								updateEpisodeLabel();
							}
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
							Log.d(TAG, "episode list item " + m_iCurrentEpisodeIndex + " selected, call player!!!");
							// Plays or gates the chosen episode after a bounds check; statistics
							// report the episode 1-based, so index 0 is sent as 1.
							if (m_iCurrentEpisodeIndex >= 0 && m_iCurrentEpisodeIndex < listmovie.size()) {
								checkPlayable(m_iCurrentEpisodeIndex);
							}
							Utils.getClickTime();
							Utils.statistics("episodechoice", 1, 0, 0, 0, 0, 0, Globals.movieId, 0, (m_iCurrentEpisodeIndex + 1), 0, 0, 0);
						}
					}
					bRet = true;
					break;

				case R.id.detail_playlist:
					// Keys for the row are handled only while the flag is set; otherwise bRet
					// stays false and the row handles them itself. While the row is animating a
					// scroll, every key is swallowed.
					if (m_bFocusOnRelativeList) {
						if (relativelist != null && relativelist.isScrollAnimation()) {
							return true;

						}
						if (event.getAction() == KeyEvent.ACTION_DOWN) {

							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
								if (m_iRelativeListCurrentIndex > 0) {
									m_iRelativeListCurrentIndex--;
									relativelist.setItemFocus(m_iRelativeListCurrentIndex);
								}
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								if (m_iRelativeListCurrentIndex < m_iRelativeListSize - 1) {
									m_iRelativeListCurrentIndex++;
									relativelist.setItemFocus(m_iRelativeListCurrentIndex);
								}
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
								// UP clears the row's highlight and flag and gives focus back to
								// the play button.
								relativelist.clearCurrentItemFocus();
								relativelist.clearFocus();
								m_bFocusOnRelativeList = false;
								unFocusWidgets();
								iv_detail_play.setFocusable(true);
								iv_detail_play.requestFocus();

							} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

							} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
								showRelativeItemDetail();
							}
						} else if (event.getAction() == KeyEvent.ACTION_UP) {

						}

						bRet = true;
					}
					break;
				}

				return bRet;
			}
		}

	};

	/**
	 * Makes the text views and the three buttons non-focusable; callers then make one view
	 * focusable and request focus on it. The null checks cover calls made after Finish has cleared
	 * the text views.
	 */
	private void unFocusWidgets() {
		if (tv_detail_cartoonTitle != null)
			tv_detail_cartoonTitle.setFocusable(false);
		if (tv_detail_cartoonName != null)
			tv_detail_cartoonName.setFocusable(false);
		if (tv_detail_cartoonType != null)
			tv_detail_cartoonType.setFocusable(false);
		if (tv_detail_cartoonAwards != null)
			tv_detail_cartoonAwards.setFocusable(false);
		if (tv_detail_cartoonIntro != null)
			tv_detail_cartoonIntro.setFocusable(false);
		if (iv_detail_play != null)
			iv_detail_play.setFocusable(false);
		if (iv_detail_episode != null)
			iv_detail_episode.setFocusable(false);
		if (iv_detail_collect != null)
			iv_detail_collect.setFocusable(false);
	}

	/**
	 * The title id comes from the URI query parameters CartoonId and Partner, then from the extras
	 * if present, with extras overriding. A non-numeric URI value resets the id to 0 and leaves
	 * the partner path off; either accepted source adds the id to Globals.id_list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoondetail);
		context = getApplicationContext();
		activity = this;

		ExitManager.getInstance().addActivity(activity);

		Uri data = getIntent().getData();
		int flagFromPartner = 0;
		m_bFromPartners = false;
		if (data != null) {
			Log.e(TAG, "onCreate, data=" + data);
			String strCId = data.getQueryParameter("CartoonId");
			String strPartner = data.getQueryParameter("Partner");
			if (strCId != null && strPartner != null) {
				try {
					flagFromPartner = Integer.valueOf(strPartner);
					Globals.movieId = Long.valueOf(strCId);
					Globals.id_list.add(Globals.movieId);
					m_bFromPartners = true;
				} catch (Exception e) {
					Log.e(TAG, "maybe bad value:" + e);
					flagFromPartner = 0;
					Globals.movieId = 0;
				}
			}
		}

		Bundle bundle = activity.getIntent().getExtras();

		if (bundle != null) {
			flagFromPartner = Integer.valueOf(bundle.getString("Partner"));
			Globals.movieId = Long.valueOf(bundle.getString("CartoonId"));
			Globals.id_list.add(Globals.movieId);
			m_bFromPartners = true;
			Log.e(TAG, "onCreate, bundle=" + bundle);
		}

		// On the partner path the device globals and the COOKIE query suffix are set before the
		// interface-URL fetch with code 41; otherwise the title info is requested directly.
		if (m_bFromPartners) {
			Globals.PREFECTURE_TO_DETAIL = flagFromPartner;

			Utils.getUserInfo(context);
			Utils.getScreenResolution(activity);
			Utils.getScreenDensity(context);
			Utils.getVersion(activity);
			Utils.getAppOpenTime();
			Utils.getDevicesIp(context);

			Globals.COOKIE = "&ck_version=" + Globals.version + "&ck_width=" + Globals.WIDTH + "&ck_height=" + Globals.HEIGHT
					+ "&ck_platform=14&ck_sysVer=" + android.os.Build.VERSION.RELEASE + "&ck_ua=" + android.os.Build.MODEL
					+ "&version=" + Globals.version + "&site=5&entranceID=9626&ck_did=" + Utils.getMacAddress(activity) + "&ip="
					+ Globals.DEVICESIP;

			getInterfaceUrlThread = new getInterfaceUrlThread(handler, activity, 41);
			Utils.getPool().execute(getInterfaceUrlThread);
		} else {
			if (Utils.checkNetworkConnection(activity)) {
				movieInThread = new getTvInfoThread(handler, 11);
				Utils.getPool().execute(movieInThread);
			} else {
				handler.sendEmptyMessage(201);
			}
		}
		// Views are found after the threads start; results are posted to this main-thread Handler,
		// which cannot run them before onCreate returns, so the views exist before any message is
		// handled.
		initWeigets();

		bindClick();
		// Leaves nothing focusable until message 12 focuses the play button.
		unFocusWidgets();

	}

	/**
	 * Finds the views, sets fixed orientations and one-line limits, sets the root background from
	 * a bitmap resource, and attaches the shared key listener to the three buttons; the episode
	 * list is left for initEpisodeListView.
	 */
	private void initWeigets() {
		cartoon_image = (SmartImageView) this.findViewById(R.id.cartoon_image_bg);
		m_AgeImageView = (ImageView) this.findViewById(R.id.tag_age);
		rl_detail_root = this.findViewById(R.id.rl_detail_root);
		rl_detail_root.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this, R.drawable.fullcartoon_bg)));
		tv_detail_cartoonTitle = (TextView) this.findViewById(R.id.tv_detail_cartoonTitle);
		rl_cartoondescription = (RelativeLayout) this.findViewById(R.id.rl_cartoondescription);
		ll_cartoon_classify = (LinearLayout) this.findViewById(R.id.ll_cartoon_classify);
		ll_cartoon_classify.setOrientation(LinearLayout.HORIZONTAL);
		tv_type = (TextView) this.findViewById(R.id.tv_type);
		tv_detail_cartoonType = (TextView) this.findViewById(R.id.tv_detail_cartoonType);
		tv_detail_cartoonType.setMaxLines(1);
		ll_cartoon_adards = (LinearLayout) this.findViewById(R.id.ll_cartoon_adards);
		tv_adard = (TextView) this.findViewById(R.id.tv_adard);

		tv_detail_cartoonAwards = (TextView) this.findViewById(R.id.tv_detail_cartoonAwards);
		tv_detail_cartoonAwards.setMaxLines(1);
		tv_detail_cartoonName = (TextView) this.findViewById(R.id.tv_detail_cartoonName);
		tv_detail_cartoonName.setMaxLines(1);
		ll_button_container = (LinearLayout) this.findViewById(R.id.ll_button_container);
		ll_button_container.setOrientation(LinearLayout.HORIZONTAL);
		tv_detail_cartoonIntro = (TextView) this.findViewById(R.id.tv_detail_cartoonIntro);
		iv_detail_play = (ImageButton) this.findViewById(R.id.iv_detail_play);
		iv_detail_play.setOnKeyListener(m_OnKeyListener);
		iv_detail_episode = (ImageButton) this.findViewById(R.id.iv_detail_episode);
		iv_detail_episode.setOnKeyListener(m_OnKeyListener);

		iv_detail_collect = (ImageButton) this.findViewById(R.id.iv_detail_collect);
		iv_detail_collect.setOnKeyListener(m_OnKeyListener);

		m_EpisodeLayout = (RelativeLayout) this.findViewById(R.id.episode_layout_id);
	}

	/**
	 * Showing builds the list on first use and places the selection at m_iCurrentEpisodeIndex;
	 * hiding resets the index to 0, scrolls back, clears both labels and returns focus to the
	 * episode button. The m_bEpisodeLayout check makes a repeated call with the same argument do
	 * nothing.
	 */
	private void showEpisodeLayout(boolean bShown) {

		if (bShown) {
			if (!m_bEpisodeLayout) {
				initEpisodeListView();
				m_EpisodeLayout.setVisibility(View.VISIBLE);
				m_EpisodeLayout.requestFocus();
				m_EpisodeListView.requestFocus();
				m_EpisodeListView.setSelection(m_iCurrentEpisodeIndex);
				m_DetailEpisodeListAdapter.setCurrentSelection(m_iCurrentEpisodeIndex);
				m_EpisodeRightLabel.setText(m_DetailEpisodeListAdapter.getNextColumnLabel(m_iCurrentEpisodeIndex));

				m_bEpisodeLayout = true;
				Utils.getClickTime();
				Utils.statistics("moviepage", 2, 0, 0, 0, 0, 0, Globals.movieId, 0, 0, 0, 0, 0);
			}

		} else {
			if (m_bEpisodeLayout) {
				m_iCurrentEpisodeIndex = 0;
				if (m_EpisodeListView != null) {
					m_EpisodeListView.smoothScrollToPosition(0);
				}

				if (m_DetailEpisodeListAdapter != null) {
					m_DetailEpisodeListAdapter.setCurrentSelection(m_iCurrentEpisodeIndex);
				}

				if (m_EpisodeLeftLabel != null) {
					m_EpisodeLeftLabel.setText("");
				}

				if (m_EpisodeRightLabel != null) {
					m_EpisodeRightLabel.setText("");
				}

				if (m_EpisodeLayout != null) {
					m_EpisodeLayout.setVisibility(View.GONE);
				}

				iv_detail_episode.requestFocus();
				iv_detail_episode.requestFocusFromTouch();
				iv_detail_episode.setSelected(true);
				iv_detail_episode.setFocusable(true);

				m_bEpisodeLayout = false;
			}
		}
	}

	/**
	 * The body runs only while m_EpisodeListView is null, so the header, footer and adapter are
	 * added once per page; Finish sets the field back to null. Blank header and footer rows of the
	 * header height pad the top and bottom of the list.
	 */
	private void initEpisodeListView() {
		if (m_EpisodeListView == null) {
			m_EpisodeListView = (ListView) this.findViewById(R.id.episode_layout_list_id);
			m_EpisodeLeftLabel = (TextView) this.findViewById(R.id.episode_left_label_id);
			m_EpisodeRightLabel = (TextView) this.findViewById(R.id.episode_right_label_id);
			m_iEpisodeHeaderHeight = (int) getResources().getDimension(R.dimen.episode_list_header_height);

			RelativeLayout listHeader = new RelativeLayout(this);
			listHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, m_iEpisodeHeaderHeight));
			listHeader.setBackgroundDrawable(null);
			m_EpisodeListView.addHeaderView(listHeader);
			RelativeLayout listFooter = new RelativeLayout(this);
			listFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, m_iEpisodeHeaderHeight));
			listFooter.setBackgroundDrawable(null);
			m_EpisodeListView.addFooterView(listFooter);

			m_DetailEpisodeListAdapter = new DetailEpisodeListAdapter(this, listmovie);
			m_EpisodeListView.setAdapter(m_DetailEpisodeListAdapter);
			m_EpisodeListView.setOnKeyListener(m_OnKeyListener);
			Log.d(TAG, "init episode list, total items " + listmovie.size());
		}
	}

	/**
	 * Computed once and cached: for example, a 60 px header and a 2 px divider give 62, the
	 * distance from the list top at which setSelectionFromTop places the selected row.
	 */
	private void getEpisodeListScrollOffset() {
		// top offset of the selected row: header height + divider height
		if (m_iEpisodeListTopOffset == -1) {
			m_iEpisodeListTopOffset = m_iEpisodeHeaderHeight + m_EpisodeListView.getDividerHeight();
		}
	}

	/**
	 * Shows the adapter's labels for the columns before and after the current episode.
	 */
	private void updateEpisodeLabel() {
		Log.d(TAG, "updateEpisodeLabel:" + m_iCurrentEpisodeIndex);
		m_EpisodeLeftLabel.setText(m_DetailEpisodeListAdapter.getPreColumnLabel(m_iCurrentEpisodeIndex));
		m_EpisodeRightLabel.setText(m_DetailEpisodeListAdapter.getNextColumnLabel(m_iCurrentEpisodeIndex));
	}

	/**
	 * Closes the episode panel if it is open; otherwise it pops the title history in
	 * Globals.id_list, where DETAIL_TO_DETAIL indexes the current entry. With more than one entry
	 * it removes the current one, steps back and opens the previous title's page; with one entry
	 * it clears it, and partner launches then open MainActivity while others just finish.
	 */
	public void doBackClick() {
		if (m_bEpisodeLayout) {
			showEpisodeLayout(false);
		} else {
			if (m_bFromPartners) {
				if (Globals.id_list != null) {
					if (Globals.id_list.size() > 1) {
						// Removes by position: history [A, B] with index 1 removes B, sets the
						// index to 0 and reopens A's detail page.
						Globals.id_list.remove(Globals.DETAIL_TO_DETAIL);
						Globals.DETAIL_TO_DETAIL = Globals.DETAIL_TO_DETAIL - 1;
						Globals.SYRERIO_TV_LASTVIDEOID = Globals.movieId;
						Globals.movieId = Globals.id_list.get(Globals.DETAIL_TO_DETAIL);
						Utils.goToCartoonDetail(activity, -1);
						activity.finish();

						Utils.getClickTime();
						Utils.statistics("return", 1, 0, 0, 0, 0, 0, Globals.movieId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);

					} else {
						Globals.DETAIL_TO_DETAIL = 0;
						// The last remaining id is kept as the last video id for statistics before
						// it is removed.
						Globals.SYRERIO_TV_LASTVIDEOID = Globals.id_list.get(Globals.DETAIL_TO_DETAIL);
						if (Globals.id_list.size() > 0 && Globals.id_list != null) {
							Globals.id_list.remove(Globals.DETAIL_TO_DETAIL);
						}

						Utils.getClickTime();
						Utils.statistics("return", 1, 0, 0, 0, 0, 0, 0, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						Finish();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					Utils.getClickTime();
					Utils.statistics("return", 1, 0, 0, 0, 0, 0, 0, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);
					Finish();
				}

			} else {
				if (Globals.id_list != null) {
					System.out.println("id_list.size()================" + Globals.id_list.size());
					if (Globals.id_list.size() > 1) {
						Globals.id_list.remove(Globals.DETAIL_TO_DETAIL);
						Globals.DETAIL_TO_DETAIL = Globals.DETAIL_TO_DETAIL - 1;
						Globals.SYRERIO_TV_LASTVIDEOID = Globals.movieId;
						Globals.movieId = Globals.id_list.get(Globals.DETAIL_TO_DETAIL);
						Utils.goToCartoonDetail(activity, -1);
						activity.finish();

						Utils.getClickTime();
						Utils.statistics("return", 1, 0, 0, 0, 0, 0, Globals.movieId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);
					} else {
						Globals.DETAIL_TO_DETAIL = 0;
						// The last remaining id is kept for the statistics call below before the
						// history is emptied.
						Globals.SYRERIO_TV_LASTVIDEOID = Globals.id_list.get(Globals.DETAIL_TO_DETAIL);
						if (Globals.id_list.size() > 0 && Globals.id_list != null) {
							Globals.id_list.remove(Globals.DETAIL_TO_DETAIL);
						}

						Finish();

						Utils.getClickTime();
						Utils.statistics("return", 1, 0, 0, 0, 0, 0, 0, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);
					}
				} else {

					Utils.statistics("return", 1, 0, 0, 0, 0, 0, 0, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);

					Finish();
				}
			}
		}
	}

	/**
	 * Opens the highlighted recommendation as a new detail page: it falls back to vid when id is
	 * 0, pushes the id onto the history and advances DETAIL_TO_DETAIL so doBackClick can come
	 * back, then finishes this page.
	 */
	private void showRelativeItemDetail() {
		if (m_iRelativeListCurrentIndex >= 0 && m_iRelativeListCurrentIndex < m_iRelativeListSize) {
			KidsMovieInfo item = recommendList.get(m_iRelativeListCurrentIndex);
			Globals.SYRERIO_TV_LASTVIDEOID = Globals.movieId;
			Globals.PAGEINDEX = -1;
			long id = item.getId();
			if (id == 0) {
				id = item.getVid();
			}

			Globals.SYRERIO_TV_LASTVIDEOID = Globals.movieId;
			Globals.movieId = id;

			Utils.sendUmengStatistics(this, "channel", "tv-detailpage-contentrecommend", -1, true);

			Utils.getClickTime();
			Utils.statistics("detailspage", 1, 0, 0, 0, 0, 0, Globals.movieId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);

			Globals.DETAIL_TO_DETAIL = Globals.DETAIL_TO_DETAIL + 1;
			Globals.id_list.add(Globals.movieId);
			Utils.goToCartoonDetail(activity, Globals.CARTOON_DRICTORY_INDEX);
			Finish();

		}
	}

	/**
	 * Requests the episode list with result code 12, or raises the network dialog when there is no
	 * connection.
	 */
	private void getTVListInfos() {
		if (Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
			tmovieListThread = new getTvListThread(handler, 12);
			try{
			Utils.getPool().execute(tmovieListThread);
			} catch (NullPointerException e){}
		} else {
			handler.sendEmptyMessage(201);
		}
	}

	/**
	 * Replaces listmovie and builds playable and free arrays of the same length in list order; for
	 * example, playable flags [1, 1, 2] send the third episode to the pay or login dialog.
	 */
	private void getMovieListOver(getTVListInfo tvListInfo) {
		listmovie = tvListInfo.getList();

		int listSize = listmovie.size();
		Logger.i(TAG, "ListSize is " + listSize);
		playable = new int[listSize];
		free = new int[listSize];
		Logger.v(TAG, "tvListInfo config complete");

		int seasonindex = 0;
		for (ListTVListInfo p : listmovie) {
			free[seasonindex] = p.getFree();
			playable[seasonindex] = p.getPlayable();
			seasonindex++;
		}
		Logger.v(TAG, "iscollected=" + iscollected);

	}

	@Override
	protected void onDestroy() {
		Logger.i(TAG, "-- onDestroy --");
		super.onDestroy();
		// Recycles the bitmaps of the two buttons and the background image; the isFinishing check
		// in handleMessage covers results that arrive afterward.
		new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_detail_play);
		new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_detail_collect);
		new RecycleBitmapInLayout(false).recycleImageViewBitMap(cartoon_image);
		if (relativelist != null) {
			relativelist = null;
		}
		if (handler != null) {
			handler = null;
		}
		rl_detail_root.setBackgroundDrawable(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.v(TAG, "onPause exesit");

		MobclickAgent.onPause(this);

	}

	/**
	 * Reports a detail-page view to both statistics paths each time the page comes to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		Utils.getClickTime();
		Utils.statistics("detailspage", 2, 0, 0, 0, 0, 0, Globals.movieId, 0, 0, 0, 0, 0);
		Logger.v(TAG, "CartoonDetailActivity is onResume");

	}

	/**
	 * Leaves for the player with the current title id and the chosen episode's idx, then finishes
	 * this page; index must be valid in listmovie.
	 */
	private void play(int index) {
		Utils.leaveTo(activity, 1, Globals.movieId, "1", listmovie.get(index).getIdx() + "", "1", Globals.syreRioUserId + "", "1", 1, "null", 1);

		Finish();
	}

	/**
	 * A playable value of 2 opens the pay dialog when a MAC address is available or the user is
	 * logged in, and the login dialog otherwise; any other value plays when there is a network.
	 */
	private void checkPlayable(int index) {

		if (playable[index] != 2) {
			if (!Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
				handler.sendEmptyMessage(201);
			} else {
				play(index);
			}
		} else {
			if (Utils.getMacAddress(activity) != null) {
				new DialogUserPay(activity, handler);
			} else if (Globals.syreRioUserId > 0) {
				new DialogUserPay(activity, handler);
			} else {
				new DialogUserLogin(activity, handler, true);
			}
		}
	}

	/**
	 * Every key-up is reported handled at activity level; the switch has only a default case.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (COMPLETEFLAG) {
			switch (keyCode) {
			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Only Back and key 186 are acted on. Once loading is done and mouse mode is off, they go
	 * straight to doBackClick; before that, the pending info and collect threads are stopped
	 * first. Every key is reported handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Logger.d(TAG, "onKeyDown------------" + COMPLETEFLAG + "@@@@@@@@@@@@" + Globals.UseMouse);
		Logger.d(TAG, "COMPLETEFLAG:" + COMPLETEFLAG);

		if ((COMPLETEFLAG && !Globals.UseMouse)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

			case 186:
				if (COMPLETEFLAG) {
					doBackClick();
				}
				break;
			default:
				break;
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

			case 186:

				Logger.v(TAG, "KEYCODE_BACK:" + COMPLETEFLAG + "*********");
				try {
					if (movieInThread != null) {
						movieInThread.stop();
					}
					if (collectThread != null) {
						collectThread.stop();
					}
				} catch (Exception e) {
				}
				doBackClick();
				break;

			default:
				break;
			}
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Click listeners run for touch or mouse and for the center or enter keys that the key
	 * listener lets through. Play starts the first episode only when its playable flag is 1,
	 * episode opens the panel, and collect sends add or cancel for logged-in users, with the reply
	 * coming back as message 5, and shows the login dialog to everyone else.
	 */
	public void bindClick() {
		if (iv_detail_play != null)
			iv_detail_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.sendUmengStatistics(CartoonDetailActivity.this, "channel", "tv-detailpage-play", -1, true);
					if (!Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
						handler.sendEmptyMessage(201);
					} else {

						if (Utils.checkNetworkConnection(CartoonDetailActivity.this) && playable != null && playable.length > 0) {

							// Any other flag on the first episode plays nothing, but the play
							// statistic below is still sent.
							if (playable[0] == 1) {
								play(0);
							} else {

							}

							Utils.getClickTime();
							Utils.statistics("play", 1, 0, 0, 0, 0, 0, Globals.movieId, 0, 1, 0, 0, 0);
						}
					}
				}
			});

		if (iv_detail_episode != null)
			iv_detail_episode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.sendUmengStatistics(CartoonDetailActivity.this, "channel", "tv-detailpage-episode", -1, true);
					if (!Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
						handler.sendEmptyMessage(201);
					} else {
						Logger.v(TAG, "加载列表-----------------前期吧数据都加载好，这里只需要让对应的控件可见就行");
						showEpisodeLayout(true);

						Utils.getClickTime();
						Utils.statistics("episode", 1, 0, 0, 0, 0, 0, Globals.movieId, 0, 0, 0, 0, 0);
					}
				}
			});

		if (iv_detail_collect != null)
			iv_detail_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.sendUmengStatistics(CartoonDetailActivity.this, "channel", "tv-detailpage-favorite", -1, true);
					if (!Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
						handler.sendEmptyMessage(201);
					} else {

						Utils.getClickTime();

						if (iscollected == 1) {
							Utils.statistics("discollection", 1, 0, 0, 0, 0, 0, Globals.movieId, 0, 0, 0, 0, 0);
						} else {
							Utils.statistics("collection", 1, 0, 0, 0, 0, 0, Globals.movieId, 0, 0, 0, 0, 0);
						}

						Logger.v("iv_detail_collect", "clicked\\" + iscollected + "\\");

						if (Globals.syreRioUserId > 0) {
							if (iscollected == 1) {
								if (Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
									collectThread = new CollectThread("cancel", Globals.movieId, handler);
									try {
										Utils.getPool().execute(collectThread);
									} catch (NullPointerException e) {
									}
								} else {
									handler.sendEmptyMessage(201);
								}

							} else {
								if (Utils.checkNetworkConnection(CartoonDetailActivity.this)) {
									Logger.v(TAG, "iscollected == 2CollectThread execute");
									collectThread = new CollectThread("add", Globals.movieId, handler);
									try {
										Utils.getPool().execute(collectThread);
									} catch (NullPointerException e) {
									}
								} else {
									handler.sendEmptyMessage(201);
								}
							}
						} else {
							new DialogUserLogin(CartoonDetailActivity.this, handler, true);
						}

					}
				}
			});
	}

	/**
	 * Clears the references to views, data and threads, resets COMPLETEFLAG and the collection
	 * state, then finishes the activity; later callers such as unFocusWidgets and
	 * showEpisodeLayout null-check these fields for that reason.
	 */
	private void Finish() {
		pd = null;

		tv_detail_cartoonTitle = null;
		tv_detail_cartoonName = null;
		tv_detail_cartoonType = null;
		tv_detail_cartoonAwards = null;
		tv_detail_cartoonIntro = null;

		m_EpisodeListView = null;
		m_EpisodeLeftLabel = null;
		m_EpisodeRightLabel = null;
		m_DetailEpisodeListAdapter = null;

		if (relativelist != null) {
			relativelist = null;
		}
		if (recommendList != null) {
			recommendList = null;
		}
		if (m_AgeImageView != null) {
			m_AgeImageView.setBackgroundDrawable(null);
		}
		m_AgeImageView = null;
		playlistIndex = 0;
		COMPLETEFLAG = false;
		iscollected = 0;
		free = null;
		playable = null;
		listmovie = null;
		coll = null;
		tvInfo = null;

		if (rl_cartoondescription != null) {
			rl_cartoondescription = null;
		}
		if (tv_type != null) {
			tv_type = null;
		}
		if (ll_cartoon_classify != null) {
			ll_cartoon_classify = null;
		}
		if (ll_cartoon_adards != null) {
			ll_cartoon_adards = null;
		}
		if (tv_adard != null) {
			tv_adard = null;
		}
		if (movieInThread != null) {
			movieInThread = null;
		}
		if (collectThread != null) {
			collectThread = null;
		}
		if (tmovieListThread != null) {
			tmovieListThread = null;
		}
		activity.finish();
		System.gc();
	}

}
