/*
 * Shows the content page for one age group on a TV screen: a title bar of column tags across the
 * top and a frame of video items below it, both sized from a 1920-wide reference. onCreate reads
 * the age tag from the intent, lays out the views, then requests the tag list; that reply fills
 * the title bar and starts a request for the selected column's items. Tag clicks and sideways
 * focus moves past the frame change the selected column and start a new item request. Replies and
 * errors come back as messages to one handler, and each view or click also sends a statistics
 * event.
 */
package com.syrerio.tv.kids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.listener.OnViewFocusChangedListener;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsTVAgedTagJson;
import com.syrerio.tv.kids.net.bean.SyrerioKidsAgedColumnInfo;
import com.syrerio.tv.kids.net.struct.SyrerioKidsAgeTagInfo;
import com.syrerio.tv.kids.net.struct.SyrerioKidsAgedColumnItem;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioKidsAgedFrameLayout;
import com.syrerio.tv.kids.widget.SyrerioKidsAgedTitleBar;

import java.util.List;

public class SyrerioKidsAgedActivity extends SyrerioBaseActivity {
	private static final String TAG = "SyrerioKidsAgedActivity";

	public static final String INTENT_AGE_TAG_EXTRA = "ageTag";

	/***默认分辨率下的标题栏width**/
	private static final int DEFAULT_AGED_TITLEBAR_WIDTH = 1050;
	/***默认分辨率下的标题栏height**/
	private static final int DEFAULT_AGED_TITLEBAR_HEIGHT = 102;
	/***默认分辨率下的标题栏离顶部的高度**/
	private static final int DEFAULT_AGED_TITLEBAR_TOP_MARGIN = 46;

	/***默认分辨率下indicator width和height**/
	private static final int DEFAULT_INDICATOR_WIDTH_HEIGHT = 90;
	/***默认分辨率下indicator 左右离屏幕边缘的距离**/
	private static final int DEFAULT_INDICATOR_EDGE_MARGIN = 30;
	/***默认分辨率下indicator离top的距离**/
	private static final int DEFAULT_INDICATOR_TOP_MARGIN = 372;

	/***默认分辨率下FrameLayout width**/
	private static final int DEFAULT_FRAME_WIDTH = 1670;
	/***默认分辨率下FrameLayout 左边的距离**/
	private static final int DEFAULT_FRAME_LEFT_MARGIN = 125;

	/****默认分辨率下FrameLayout 左右两边的距离**/
	private static final int DEFAULT_FRAME_HORIZONTAL_MARGIN = 126;

	/**
	 * Message codes passed to VolleyGsonRequest; the handler treats arg1 of 0 as success with the
	 * parsed bean in obj, and any other value as a failure.
	 */
	private static final int MSG_GET_KIDS_AGED_TAG_LIST = 1;

	private static final int MSG_GET_KIDS_AGED_CONTENT_LIST = 2;

	private SyrerioKidsAgedTitleBar mAgedTitleBar = null;

	// Set while paused, so that the page view statistics are sent again on resume
	private boolean mRunInBackground = false;

	private SyrerioKidsAgedFrameLayout mAgedItemContainer = null;

	/**
	 * Age tag of this page, overwritten from the intent in getAgeTag; it is passed to the title
	 * bar and to every statistics call.
	 */
	private int mAgeTag = Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG;
	/**
	 * Drawables for the current age tag, chosen together with it in getAgeTag.
	 */
	private int mTitleBarResId = R.drawable.aged_two_title_bar;
	private int mTagItemResId = R.drawable.selector_aged_two_tag;

	/**
	 * Tag list from the last successful tag reply; null until that reply arrives.
	 */
	private List<SyrerioKidsAgeTagInfo> mAgeTagInfoList = null;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity. Messages that arrive after finish() are ignored, including the base
	 * class handling.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch(msg.what) {
				case MSG_GET_KIDS_AGED_TAG_LIST: {
					if (msg.arg1 == 0) {
						onAgeTagList((KidsTVAgedTagJson)msg.obj);
					} else {
						showNetworkErrorToast();
					}
					break;
				}
				case MSG_GET_KIDS_AGED_CONTENT_LIST: {
					if (msg.arg1 == 0) {
						onAgedColumnItemList((SyrerioKidsAgedColumnInfo)msg.obj);
					} else {
						showNetworkErrorToast();
					}
					break;
				}
				// Sent by getTagList and getColumnItem when there is no network connection, so the
				// user sees the same toast as for a failed request.
				case 201: {
					showNetworkErrorToast();
					break;
				}
				// Handled by closing the app through finishSyrerioApp.
				case 202: {
					finishSyrerioApp();
					break;
				}
				default:
					break;
				}

				super.handleMessage(msg);
			}
		}
	};

	/**
	 * A tag click sends its statistic first, while the title bar still reports the clicked tag,
	 * then lays out and loads that column.
	 */
	private SyrerioKidsAgedTitleBar.OnTagItemClickListener mOnTagItemClickListener = new SyrerioKidsAgedTitleBar.OnTagItemClickListener() {

		@Override
		public void onTagItemClick() {
			tagItemClickStat();
			getColumnInfo();
		}
	};

	private OnViewFocusChangedListener mOnFocusLostListener = new OnViewFocusChangedListener() {

		// Called when focus leaves the item frame sideways; direction 0 moves the title bar
		// selection left, any other value moves it right, and the column it lands on is then
		// loaded.
		@Override
		public void onFocusLost(View view, int direction) {
			if (mAgedItemContainer != null) {
				int lastColumnId = mAgedItemContainer.getColumnId();
				getColumnInfo(lastColumnId, direction);
			}
		}

		@Override
		public void onGainFocus() {
			if (mAgedTitleBar != null) {
				mAgedTitleBar.enableContainerFocus();
			}
		}

		// The column is read from the title bar at click time, falling back to 0 when it is
		// absent, so the statistic names the column the item was shown under.
		@Override
		public void onItemClick(int position, int category, long vid) {
			int currentColumnId = 0;
			if (mAgedTitleBar != null) {
				currentColumnId = mAgedTitleBar.getSelectedColumnId();
			}
			itemClickStat(position, category, currentColumnId, vid);
			startDetailActivity(vid);
		}

		// Up and down pass focus between the title bar's selected tag and the first item of the
		// frame.
		@Override
		public void onFocusUp() {
			if (mAgedTitleBar != null) {
				mAgedTitleBar.setFocusToSelected();
			}
		}

		@Override
		public void onFocusDown() {
			if (mAgedItemContainer != null) {
				mAgedItemContainer.setfocusToFirstItem();
			}
		}

	};

	/**
	 * Order matters: getAgeTag must run before initView, which passes mAgeTag to the title bar,
	 * and getTagList runs last because its reply needs the views found in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syrerio_kids_aged);
		getAgeTag();
		initView();
		getTagList();
	}

	/**
	 * The first resume after onCreate sends nothing here because the flag is still false; the
	 * first page-view statistic comes from onAgeTagList once the tag list arrives.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mRunInBackground) {
			showTagListViewStat();
			mRunInBackground = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mRunInBackground = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRunInBackground = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * A missing extra falls back to the two-to-four tag. An unknown value is kept in mAgeTag while
	 * the drawables stay at their two-to-four defaults.
	 */
	private void getAgeTag() {
		Intent intent = getIntent();
		if (intent != null) {
			mAgeTag = intent.getIntExtra(INTENT_AGE_TAG_EXTRA, Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG);
			if (mAgeTag == Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG) {
				mTitleBarResId = R.drawable.aged_two_title_bar;
				mTagItemResId = R.drawable.selector_aged_two_tag;
			} else if (mAgeTag == Globals.SYRERIO_KIDS_AGE_FIVE_TO_EIGHT_TAG) {
				mTitleBarResId = R.drawable.aged_five_title_bar;
				mTagItemResId = R.drawable.selector_aged_five_tag;
			} else if (mAgeTag == Globals.SYRERIO_KIDS_AGE_NINE_TO_TWELVE_TAG) {
				mTitleBarResId = R.drawable.aged_nine_title_bar;
				mTagItemResId = R.drawable.selector_aged_nine_tag;
			}
		}
	}

	/**
	 * Each size is the reference value scaled by Globals.WIDTH / 1920 and truncated to int; on a
	 * 1280-wide screen the title bar becomes 1280 * 1050 / 1920 = 700 by 68 px, with a 30 px top
	 * margin (30.67 truncated).
	 */
	private void initView() {
		mAgedTitleBar = (SyrerioKidsAgedTitleBar) findViewById(R.id.aged_title_bar_id);
		RelativeLayout.LayoutParams titlebarLp = (RelativeLayout.LayoutParams) mAgedTitleBar.getLayoutParams();
		titlebarLp.width = (int) (Globals.WIDTH * DEFAULT_AGED_TITLEBAR_WIDTH / 1920.0F);
		titlebarLp.height = (int) (Globals.WIDTH * DEFAULT_AGED_TITLEBAR_HEIGHT / 1920.0F);
		titlebarLp.topMargin = (int) (Globals.WIDTH * DEFAULT_AGED_TITLEBAR_TOP_MARGIN / 1920.0F);
		mAgedTitleBar.setLayoutParams(titlebarLp);
		mAgedTitleBar.setAgedTag(mAgeTag);
		mAgedTitleBar.setOnTagItemClickListener(mOnTagItemClickListener);
		mAgedTitleBar.setOnViewFocusChangedListener(mOnFocusLostListener);

		// Both indicators share one size and one top margin; at a width of 1280 they are 60 px
		// square, 248 px from the top and 20 px from their screen edges.
		int indicatorWidthAndHeight = (int) (Globals.WIDTH * DEFAULT_INDICATOR_WIDTH_HEIGHT / 1920.0F);
		int indicatorMargin = (int) (Globals.WIDTH * DEFAULT_INDICATOR_EDGE_MARGIN / 1920.0F);
		int indicatorTopMargin = (int) (Globals.WIDTH * DEFAULT_INDICATOR_TOP_MARGIN / 1920.0F);
		ImageView leftIndicator = (ImageView) findViewById(R.id.aged_left_indicator_id);
		RelativeLayout.LayoutParams leftIndicatorLp = (RelativeLayout.LayoutParams) leftIndicator.getLayoutParams();
		leftIndicatorLp.width = indicatorWidthAndHeight;
		leftIndicatorLp.height = indicatorWidthAndHeight;
		leftIndicatorLp.topMargin = indicatorTopMargin;
		leftIndicatorLp.leftMargin = indicatorMargin;
		leftIndicator.setLayoutParams(leftIndicatorLp);
		ImageView rightIndicator = (ImageView) findViewById(R.id.aged_right_indicator_id);
		RelativeLayout.LayoutParams rightIndicatorLp = (RelativeLayout.LayoutParams) rightIndicator.getLayoutParams();
		rightIndicatorLp.width = indicatorWidthAndHeight;
		rightIndicatorLp.height = indicatorWidthAndHeight;
		rightIndicatorLp.topMargin = indicatorTopMargin;
		rightIndicatorLp.rightMargin = indicatorMargin;
		rightIndicator.setLayoutParams(rightIndicatorLp);

		// Only the frame's width and left margin are scaled, to 1113 and 83 px at a width of 1280;
		// its height is left as the layout gives it.
		mAgedItemContainer = (SyrerioKidsAgedFrameLayout) findViewById(R.id.aged_container_id);
		RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) mAgedItemContainer.getLayoutParams();
		containerLp.width = (int) (Globals.WIDTH * DEFAULT_FRAME_WIDTH / 1920.0F);
		containerLp.leftMargin = (int) (Globals.WIDTH * DEFAULT_FRAME_LEFT_MARGIN / 1920.0F);
		mAgedItemContainer.setLayoutParams(containerLp);
		// The frame and the title bar share one listener object, so focus events from either reach
		// the same handlers.
		mAgedItemContainer.setOnViewFocusChangedListener(mOnFocusLostListener);
	}

	/**
	 * Picks the title-bar drawable for mAgeTag, defaulting to the two-to-four image, and sets it
	 * as the given view's background; a null view is ignored.
	 */
	private void setTitleBarBackground(View view) {
		if (view != null) {
			int res = R.drawable.aged_two_title_bar;
			if (mAgeTag == Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG) {
				res = R.drawable.aged_two_title_bar;
			} else if (mAgeTag == Globals.SYRERIO_KIDS_AGE_FIVE_TO_EIGHT_TAG) {
				res = R.drawable.aged_five_title_bar;
			} else if (mAgeTag == Globals.SYRERIO_KIDS_AGE_NINE_TO_TWELVE_TAG) {
				res = R.drawable.aged_nine_title_bar;
			}

			view.setBackgroundResource(res);
		}
	}

	/**
	 * The reply arrives on mHandler as MSG_GET_KIDS_AGED_TAG_LIST; without a connection no request
	 * is made, and message 201 shows the error toast instead.
	 */
	private void getTagList() {
		if (Utils.isNetworkConnected(this)) {
			new VolleyGsonRequest(
					this,
					SyrerioKidsUrls.getSyrerioKidsAgedTagJson(mAgeTag),
					KidsTVAgedTagJson.class,
					mHandler,
					MSG_GET_KIDS_AGED_TAG_LIST);
		} else {
			mHandler.sendEmptyMessage(201);
		}
	}

	/**
	 * A null reply is ignored without a toast. The frame is laid out for the selected column
	 * before its items are requested, so the page changes shape before the data arrives.
	 */
	private void onAgeTagList(KidsTVAgedTagJson tagList) {
		if ((tagList != null) && (mAgedTitleBar != null)) {
			mAgeTagInfoList = tagList.getList();
			mAgedTitleBar.updateTagListView(mAgeTagInfoList);
			int columnId = mAgedTitleBar.getSelectedColumnId();
			if (mAgedItemContainer != null) {
				mAgedItemContainer.showLayoutView(columnId, mAgedTitleBar.isSelectedRecommend(), 
						mAgedTitleBar.getDirection());
			}
			showTagListViewStat();
			getColumnItem(columnId);
		}
	}

	/**
	 * Used after a tag click: the title bar already holds the new selection, so its column,
	 * recommend flag and direction drive the frame layout, the statistic and the item request.
	 */
	private void getColumnInfo() {
		if ((mAgedTitleBar != null) && (mAgedItemContainer != null)) {
			int columnId = mAgedTitleBar.getSelectedColumnId();
			int direction = mAgedTitleBar.getDirection();
			Log.d(TAG, "getColumnInfo: columnId=" + columnId + ", direction=" + direction);
			mAgedItemContainer.showLayoutView(columnId, mAgedTitleBar.isSelectedRecommend(),
					mAgedTitleBar.getDirection());
			showTagListViewStat();
			getColumnItem(columnId);
		}
	}

	/**
	 * Moves the title bar selection one step, then loads whichever column it lands on;
	 * lastColumnId only goes to the log.
	 */
	private void getColumnInfo(int lastColumnId, int direction) {
		Log.d(TAG, "getColumnInfo: lastColumnId=" + lastColumnId + ", direction=" + direction);
		if (direction == 0) {
			if (mAgedTitleBar != null) {
				mAgedTitleBar.scrollLeft();
			}
		} else {
			if (mAgedTitleBar != null) {
				mAgedTitleBar.scrollRight();
			}
		}
		int currentId = mAgedTitleBar.getSelectedColumnId();
		Log.d(TAG, "getColumnInfo: direction=" + direction + ", lastColumnId=" + lastColumnId + ", currentId=" + currentId);
		if (mAgedItemContainer != null) {
			mAgedItemContainer.showLayoutView(currentId, mAgedTitleBar.isSelectedRecommend(),
					mAgedTitleBar.getDirection());
			showTagListViewStat();
			getColumnItem(currentId);
		}
	}

	/**
	 * Each request gets its own reply handler that captures the requested column id. Forwarding
	 * calls mHandler.handleMessage directly on the same thread, so the isFinishing check there
	 * still applies.
	 */
	private void getColumnItem(int columnId) {
		if (Utils.isNetworkConnected(this)) {
			final int requestedColumnId = columnId;
			Handler replyHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Replies for a column that is no longer selected are dropped.
					if ((mAgedTitleBar == null) || (mAgedTitleBar.getSelectedColumnId() == requestedColumnId)) {
						mHandler.handleMessage(msg);
					}
				}
			};
			new VolleyGsonRequest(
					this,
					SyrerioKidsUrls.getSyrerioKidsAgedColumnItemInfo(columnId),
					SyrerioKidsAgedColumnInfo.class,
					replyHandler,
					MSG_GET_KIDS_AGED_CONTENT_LIST);
		} else {
			mHandler.sendEmptyMessage(201);
		}
	}

	/**
	 * Hands the reply's video list to the frame, which was already laid out for this column.
	 */
	private void onAgedColumnItemList(SyrerioKidsAgedColumnInfo columnInfo) {
		if (columnInfo != null) {
			columnInfo.getRecommend();
			List<SyrerioKidsAgedColumnItem> columnItemList = columnInfo.getVideoList();
			mAgedItemContainer.updateLayoutItem(columnItemList);
		}
	}

	/**
	 * Records this page as the last page name for statistics before opening the details page,
	 * passing Partner -1 and the video id under CartoonId.
	 */
	private void startDetailActivity(long vid) {
		Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioAgePage;
		Intent intent = new Intent(this, CartoonDetailsActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putInt("Partner", -1);
    	bundle.putLong("CartoonId", vid);
    	intent.putExtras(bundle);
    	startActivity(intent);
	}

	private void showNetworkErrorToast() {
		if (!isFinishing()) {
			Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * column is the 1-based position of the selected tag, so index 0 is reported as 1; both values
	 * stay 0 when there is no title bar.
	 */
	private void tagItemClickStat() {
		int column = 0;
		int columnId = 0;
		if (mAgedTitleBar != null) {
			columnId = mAgedTitleBar.getSelectedColumnId();
			column = mAgedTitleBar.getSelectedItemIndex() + 1;
		}
		Utils.getClickTime();
		Utils.statistics("age-tag-button", 1, 0, 0, 0,
				1, column, 0L, 0L, 0, 0, columnId, 0, mAgeTag);
	}

	/**
	 * Maps the age tag to low, mid or high; the two-to-four tag and any unknown tag both give low.
	 */
	private void showAgePageStat() {
		String strTag = "low";
		if (mAgeTag == Globals.SYRERIO_KIDS_AGE_FIVE_TO_EIGHT_TAG) {
			strTag = "mid";
		} else if (mAgeTag == Globals.SYRERIO_KIDS_AGE_NINE_TO_TWELVE_TAG) {
			strTag = "high";
		}
		Utils.statistics(strTag, 2, 0, 0, 0, 0,
				0, 0L, 0L, 0, 0, 0, 0, mAgeTag);
	}

	/**
	 * Reports recommendpage when the recommend tag is selected and listpage otherwise, along with
	 * the selected column id, or 0 when there is no title bar.
	 */
	private void showTagListViewStat() {
		int columnId = 0;
		String strTag = "listpage";
		if (mAgedTitleBar != null) {
			columnId = mAgedTitleBar.getSelectedColumnId();
			if (mAgedTitleBar.isSelectedRecommend()) {
				strTag = "recommendpage";
			}
		}

		Utils.statistics(strTag, 2, 0, 0, 0, 0,
				0, 0L, 0L, 0, 0, columnId, 0, mAgeTag);
	}

	/**
	 * Sends the item's position, category and video id together with the column it was clicked in.
	 */
	private void itemClickStat(int position, int category, int columnId, long vid) {
		Utils.getClickTime();
		Utils.statistics("age-item-button", 1, 0, 0, 0,
				position, category, vid, 0L, 0, 0, columnId, 0, mAgeTag);
	}

}
