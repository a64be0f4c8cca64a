/*
 * Shows a TV screen with two tabs, watch history and favorites, as a row of grid pages that the
 * user pages through with the D-pad or the arrow images. Each resume with a network connection
 * builds a fresh history grid and requests the watch records. The handler fills the history grid
 * from that response and then requests the favorites. The favorites response builds mViews, with
 * the history grid at index 0 and one page per ten favorites after it. Paging animates between
 * pages with wrap-around, and it moves the tab highlight when a move crosses between history and
 * favorites. mCurrentIndex, mTabIndex and two key-blocking flags are shared by the key listeners,
 * the click handler and the animation callbacks.
 */
package com.syrerio.tv.kids.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.SyrerioMyStatusItemAdapter;
import com.syrerio.tv.kids.adapter.MyFavouritesAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioHandler;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.MyFavoriteList;
import com.syrerio.tv.kids.net.bean.MyFavoriteListItem;
import com.syrerio.tv.kids.net.bean.WatchRecordItem;
import com.syrerio.tv.kids.net.bean.WatchRecordList;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioMarqueeTextView;
import com.syrerio.tv.kids.widget.TenGridView;

import java.util.List;

public class SyrerioMyStatusActivity extends SyrerioBaseActivity {

	// 屏幕宽度相对1920的缩放比例
	public static float mscale;
	public boolean testmode = false;

	// 1920为开发机器设计
	private static final float DEFAULT_SCREEN_WIDTH = 1920;

	// 与图片资源相关的尺寸
	private static final int SIZE_IMG_TOPLABEL_WIDTH = 984;
	private static final int SIZE_IMG_TOPLABEL_HEIGHT = 102;
	private static final int SIZE_IMG_TOPLABEL_TOPMARGIN = 46;
	// button文字大小
	private static final int SIZE_TEXT = 36;
	/**
	 * Tab button size in design pixels for a 1920-wide screen; initView multiplies it by mscale.
	 */
	private static final int SIZE_TAB_WIDTH = 236;
	private static final int SIZE_TAB_HEIGHT = 94;

	/**
	 * Arrow image size and margins, also in 1920-wide design pixels and scaled by mscale.
	 */
	private static final int SIZE_IMG_ARROWS_WIDTH = 90;
	private static final int SIZE_IMG_ARROWS_HEIGHT = 90;
	private static final int SIZE_IMG_ARROWS_MARGIN_LR = 30;
	private static final int SIZE_IMG_ARROWS_MARGIN_BOTTOM = 470;

	public static final int SIZE_TENGRID_GROUP_ITEM_HEIGHT = 436;
	public static final int SIZE_TENGRID_GROUP_ITEM_WIDTH = 340;
	public static final int SIZE_TENGRID_GROUP_ITEM_MARGIN = 22;

	/**
	 * what codes for mHandler; doSomeThingInHandler dispatches on them. MSG_SUCCESS expects a
	 * Bitmap in obj and a child index in arg1.
	 */
	private static final int MSG_SUCCESS = 333;
	private static final int MSG_GET_MYFAVORITE_MOVELIST_SUCCESS = 334;
	private static final int MSG_GET_PLAYER_WATCHRECORD_SUCCESS = 335;

	private Button mWatchRecordTabBtn, mFavoriteTabBtn;

	// 存放影片剧照
	private LinearLayout imgsContainer;

	/**
	 * 观看历史的tenGridView，对应mViews下标0，其后为我的收藏各页
	 */
	private TenGridView mWatchrecordTenGridView;

	// 需要切换的tengridview
	private TenGridView[] mViews;

	/**
	 * Index into mViews of the page on screen: 0 is the history grid, and 1 up to mViews.length -
	 * 1 are the favorites pages.
	 */
	private int mCurrentIndex;

	// 当前tab的坐标,默认为观看历史
	private int mTabIndex;

	// 启动时传入的tab页面
	private int intExtra;

	// tab被选中到的时候选中的页面
	public static final String TAB_INDEX_PAGE_KEY = "tab_index_page_key";

	/**
	 * Accepted values of the TAB_INDEX_PAGE_KEY extra; a missing extra (0) is treated as watch
	 * record.
	 */
	public static final int TAB_INDEX_PAGE_WATCHRECORD = 22;

	public static final int TAB_INDEX_PAGE_MYFAVORITE = 33;

	/**
	 * Created on the first history response and reused on later resumes, with only its list
	 * replaced.
	 */
	private SyrerioMyStatusItemAdapter mWatchRecordAdapter;

	// loading动画控件
	private RelativeLayout mLoadingDialogContainerLL;
	private SyrerioHandler mHandler;
	private Context mContext;
	private RelativeLayout mTopNavLableRl; // 导航条
	private RelativeLayout mGroupRl;// 用于展示影片列表

	private ImageView mTrunLeftIv;// 左按钮
	private ImageView mTrunRightIv;// 右按钮

	/**
	 * True from the start to the end of a page animation; while set, dialogKeyEventListener
	 * consumes every key so the grids cannot move focus.
	 */
	private boolean isTrunOffKeyEvent = false; // 翻页动画结束前不允许滑动
	/**
	 * Gates onKeyDown paging; it becomes true when the loading overlay is hidden and false when a
	 * page animation starts.
	 */
	private boolean isLoadingDataComplute = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers doSomeThingInHandler as the receiver for all network results.
		super.setContentView(R.layout.activity_syrerio_watchrecord);
		mContext = this;
		mHandler = new SyrerioHandler((Activity) mContext) {
			@Override
			public void doAnyThingAfterHandler(Message msg) {
				doSomeThingInHandler(msg);
			}
		};
		// 设置默认handler错误监听
		mHandler.setOnHandlerErrorListener(new SyrerioHandler.OnHandlerErrorListener() {

			// On a request error it logs, shows a toast and hides the loading overlay, which also
			// sets isLoadingDataComplute so keys work again.
			@Override
			public void onError(String errorMsg) {
				SyrerioLog.e(errorMsg);
				Toast.makeText(
						SyrerioMyStatusActivity.this,
						getResources().getString(
								R.string.network_error), Toast.LENGTH_LONG)
						.show();
				setLoadingVisible(false);
			}
		});

		// Computed before initView because every size there uses it; float division, e.g.
		// Globals.WIDTH 1280 gives about 0.667, so a 236 tab becomes 157 px.
		mscale = Globals.WIDTH
				/ DEFAULT_SCREEN_WIDTH;

		// An empty array keeps scrollViewPage a no-op until the favorites response builds the real
		// pages.
		mViews = new TenGridView[0];
		initView();

	}

	/**
	 * Sizes the loading overlay to the full screen, scales the nav bar, arrows and tabs, wires
	 * listeners, and reads the starting tab from the intent.
	 */
	private void initView() {

		mLoadingDialogContainerLL = (RelativeLayout) findViewById(R.id.home_loading_layout_id);

		RelativeLayout.LayoutParams loadingDialogLp = (RelativeLayout.LayoutParams) mLoadingDialogContainerLL
				.getLayoutParams();
		loadingDialogLp.width = Globals.WIDTH;
		loadingDialogLp.height = Globals.HEIGHT;
		mLoadingDialogContainerLL.setLayoutParams(loadingDialogLp);
		// 获取动画
		ImageView image = (ImageView) findViewById(R.id.home_loading_image_id);
		AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
		// The frame animation is kept in the tag so setLoadingVisible can start and stop it
		// without a separate field.
		mLoadingDialogContainerLL.setTag(drawable);

		// 导航条
		mTopNavLableRl = (RelativeLayout) findViewById(R.id.rl_top_my_status);
		RelativeLayout.LayoutParams toplabelLp = (RelativeLayout.LayoutParams) mTopNavLableRl
				.getLayoutParams();
		toplabelLp.width = (int) (SIZE_IMG_TOPLABEL_WIDTH * mscale);
		toplabelLp.height = (int) (SIZE_IMG_TOPLABEL_HEIGHT * mscale);
		toplabelLp.topMargin = (int) (SIZE_IMG_TOPLABEL_TOPMARGIN * mscale);
		mTopNavLableRl.setLayoutParams(toplabelLp);

		// 容器
		mGroupRl = (RelativeLayout) findViewById(R.id.rl_group);
		RelativeLayout.LayoutParams groupLp = (RelativeLayout.LayoutParams) mGroupRl
				.getLayoutParams();
		mGroupRl.setLayoutParams(groupLp);

		// 箭头左
		mTrunLeftIv = (ImageView) findViewById(R.id.iv_trun_left);
		RelativeLayout.LayoutParams trunleftLp = (RelativeLayout.LayoutParams) mTrunLeftIv
				.getLayoutParams();
		trunleftLp.width = (int) (SIZE_IMG_ARROWS_WIDTH * mscale);
		trunleftLp.height = (int) (SIZE_IMG_ARROWS_HEIGHT * mscale);

		trunleftLp.leftMargin = (int) (SIZE_IMG_ARROWS_MARGIN_LR * mscale);
		trunleftLp.bottomMargin = (int) (SIZE_IMG_ARROWS_MARGIN_BOTTOM * mscale);
		mTrunLeftIv.setLayoutParams(trunleftLp);
		// Arrows cannot take focus, so D-pad focus stays on the tabs and grid items; they still
		// respond to clicks.
		mTrunLeftIv.setFocusable(false);
		
		mTrunLeftIv.setOnClickListener(this);

		// 箭头右
		mTrunRightIv = (ImageView) findViewById(R.id.iv_trun_right);
		RelativeLayout.LayoutParams trunRightLp = (RelativeLayout.LayoutParams) mTrunRightIv
				.getLayoutParams();
		trunRightLp.width = (int) (SIZE_IMG_ARROWS_WIDTH * mscale);
		trunRightLp.height = (int) (SIZE_IMG_ARROWS_HEIGHT * mscale);

		trunRightLp.rightMargin = (int) (SIZE_IMG_ARROWS_MARGIN_LR * mscale);
		trunRightLp.bottomMargin = (int) (SIZE_IMG_ARROWS_MARGIN_BOTTOM * mscale);
		mTrunRightIv.setLayoutParams(trunRightLp);
		
		mTrunRightIv.setOnClickListener(this);
		mTrunRightIv.setFocusable(false);

		// tab按钮
		mWatchRecordTabBtn = (Button) findViewById(R.id.btn_watchrecord);
		RelativeLayout.LayoutParams watchTabLp = (RelativeLayout.LayoutParams) mWatchRecordTabBtn
				.getLayoutParams();
		watchTabLp.width = (int) (SIZE_TAB_WIDTH * mscale);
		watchTabLp.height = (int) (SIZE_TAB_HEIGHT * mscale);

		// 425 design pixels of left margin, e.g. about 283 px on a 1280-wide screen.
		watchTabLp.leftMargin = (int) (425 * mscale);
		mWatchRecordTabBtn.setLayoutParams(watchTabLp);
		mWatchRecordTabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE_TEXT
				* mscale);

		mWatchRecordTabBtn.setFocusable(true);
		mWatchRecordTabBtn.setOnClickListener(this);
		mWatchRecordTabBtn.setOnKeyListener(titleLabelChangeFocuslistener);

		mFavoriteTabBtn = (Button) findViewById(R.id.btn_minefavorite);
		RelativeLayout.LayoutParams favoriteTabLp = (RelativeLayout.LayoutParams) mFavoriteTabBtn
				.getLayoutParams();

		favoriteTabLp.rightMargin = (int) (40 * mscale);
		favoriteTabLp.width = (int) (SIZE_TAB_WIDTH * mscale);
		favoriteTabLp.height = (int) (SIZE_TAB_HEIGHT * mscale);

		mFavoriteTabBtn.setLayoutParams(favoriteTabLp);
		mFavoriteTabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE_TEXT
				* mscale);
		mFavoriteTabBtn.setFocusable(true);
		mFavoriteTabBtn.setOnClickListener(this);
		mFavoriteTabBtn.setOnKeyListener(titleLabelChangeFocuslistener);

		// 选项卡
		intExtra = getIntent().getIntExtra(TAB_INDEX_PAGE_KEY, 0);
		// An extra matching neither constant leaves mTabIndex at 0, so initData then calls neither
		// switchTab branch.
		if (intExtra == TAB_INDEX_PAGE_WATCHRECORD || intExtra == 0) {
			mTabIndex = TAB_INDEX_PAGE_WATCHRECORD;

		} else if (intExtra == TAB_INDEX_PAGE_MYFAVORITE) {
			mTabIndex = TAB_INDEX_PAGE_MYFAVORITE;
		}

	}

	/**
	 * Runs on every resume. It issues the history request, shows the loading overlay, replaces
	 * every child of mGroupRl with a new history grid, resets paging state and selects the
	 * starting tab. The response handler then fills the grid created here.
	 */
	private void initData() {

		testmode = false;
		getPlayerWatchRecord();
		setLoadingVisible(true);

		// 添加观看历史的grid
		mWatchrecordTenGridView = new TenGridView(mContext);

		// Removing all children also drops the favorites pages of an earlier load; mViews keeps
		// the old array until the favorites response rebuilds it.
		if (mGroupRl != null && mGroupRl.getChildCount() > 0) {
			mGroupRl.removeAllViews();
		}
		mGroupRl.addView(mWatchrecordTenGridView);
		initAllValues();

		// switchTab sets the tab highlight and sends the page-open statistic.
		if (mTabIndex == TAB_INDEX_PAGE_WATCHRECORD) {
			switchTab(TAB_INDEX_PAGE_WATCHRECORD);
		} else if (mTabIndex == TAB_INDEX_PAGE_MYFAVORITE) {
			switchTab(TAB_INDEX_PAGE_MYFAVORITE);
		}

	}

	private void initAllValues() {
		mCurrentIndex = 0;

		isTrunOffKeyEvent = false; // 初始化为无动画

		isLoadingDataComplute = false;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Data reloads on every resume, but only while a connection is reported; otherwise the
		// screen keeps whatever it had.
		if (Utils.checkNetworkConnection(mContext)) {
			initData();
		} else {
			SyrerioLog.e("已断开网络");
			Toast.makeText(
					this,
					getResources().getString(
							R.string.network_error), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 获取观看记录
	 */
	private void getPlayerWatchRecord() {
		
		if (testmode) {
			Globals.syreRioUserId = (long) 99463;
			Globals.syreRioUserId = (long) 104884;	
			Globals.syreRioUserId = (long) 99415;
			new VolleyGsonRequest(
					this,
					"http://api.example/kids_new/getHistoryList.action?userId=99463",
					WatchRecordList.class, mHandler,
					MSG_GET_PLAYER_WATCHRECORD_SUCCESS);
		} else {
			// The result arrives as MSG_GET_PLAYER_WATCHRECORD_SUCCESS, and that handler case
			// issues the favorites request, so the two loads always run in this order.
			new VolleyGsonRequest(this,
					SyrerioKidsUrls.getPlayerWatchRecord(), WatchRecordList.class,
					mHandler, MSG_GET_PLAYER_WATCHRECORD_SUCCESS);
		}
	}

	/**
	 * The result arrives as MSG_GET_MYFAVORITE_MOVELIST_SUCCESS, which builds the favorites pages.
	 */
	private void getMyFavoriteList() {
		// 使用新接口
		new VolleyGsonRequest(this,
				SyrerioKidsUrls.getMovieList_history(3),
				MyFavoriteList.class, mHandler,
				MSG_GET_MYFAVORITE_MOVELIST_SUCCESS);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_trun_left :
			// 向左
			scrollViewPage(false);
			break;
		case R.id.btn_watchrecord:// 点击watchrecord
		
			if (Utils.checkNetworkConnection(mContext)) {
				
				// Acts only when away from history. excuteMission animates straight to page 0 but
				// steps the index by one, so the assignment below fixes it, e.g. from page 3 it
				// would leave 2. If mViews has one page or fewer, nothing animates but the index
				// is still reset.
				if (mCurrentIndex != 0 && mCurrentIndex > 0) {
					excuteMission(false, 0);
					mCurrentIndex = 0;
					sendButtonClickStatistic(R.id.btn_watchrecord);
				}
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.network_error), Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.btn_minefavorite:
			// 点击myfavorite
			if (Utils.checkNetworkConnection(mContext)) {
				// From history or any favorites page past the first, it animates right to page 1;
				// the click statistic is sent only when the favorites tab was not already
				// selected. From page 3 excuteMission leaves the index at 4, and the assignment
				// below sets 1.
				if (mCurrentIndex != 1 && mCurrentIndex >= 0) {
					if (mTabIndex != TAB_INDEX_PAGE_MYFAVORITE) {
						sendButtonClickStatistic(R.id.btn_minefavorite);
					}
					excuteMission(true, 1);
					mCurrentIndex = 1;
				}
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.network_error), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_trun_right :
			// 向右
			scrollViewPage(true);
			
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Activity-level paging is used only when the current page has no children, since an empty
		// grid never receives item key events; all keys still pass on to the superclass.
		if (isLoadingDataComplute) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (checkNeedToScrollPage()) {
					// 向左滑
					scrollViewPage(false);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (checkNeedToScrollPage()) {
					// 向右滑
					scrollViewPage(true);
				}
				break;

			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Returns true only when the page at mCurrentIndex exists and has no child views.
	 */
	private boolean checkNeedToScrollPage() {

		boolean isNothingChild = false;

		if (mViews != null && mCurrentIndex <= mViews.length - 1) {
			if (mViews[mCurrentIndex].getChildCount() == 0) {
				// 空内容item
				isNothingChild = true;
			}
		}
		return isNothingChild;
	}

	/**
	 * 设置loading是显示还是隐藏
	 * 
	 * @param bVisible
	 *            loading 是否显示
	 */
	private void setLoadingVisible(boolean bVisible) {
		if (mLoadingDialogContainerLL != null) {
			AnimationDrawable drawable = (AnimationDrawable) mLoadingDialogContainerLL
					.getTag();
			if (drawable != null) {
				if (bVisible) {
					mLoadingDialogContainerLL.setVisibility(View.VISIBLE);
					drawable.start();
				} else {
					drawable.stop();
					mLoadingDialogContainerLL.setVisibility(View.GONE);
					isLoadingDataComplute = true;
				}
			}
		}
	}

	/**
	 * 翻页的动画
	 * 
	 * @param trunRight
	 */
	private void scrollViewPage(boolean trunRight) {

		// 分页尚未建立时不翻页
		if (mViews.length == 0) {
			return;
		}

		int nextIndex;

		if (trunRight) {
			nextIndex = (mCurrentIndex + 1);

			if (nextIndex == mViews.length) {
				nextIndex = 0;
			}
		} else {
			// 向左滑
			nextIndex = (mCurrentIndex - 1);
			if (nextIndex < 0) {
				nextIndex = (mViews.length) - 1;
			}
		}

		// 一个布局从中间往左走 一个布局从右边往中间动
		// 一个布局从中间往右走 一个布局从左边往中间动

		mViews[mCurrentIndex].setVisibility(View.VISIBLE);
		mViews[nextIndex].setVisibility(View.VISIBLE);

		startViewChangeAnimation(mViews[mCurrentIndex], mViews[nextIndex],
				trunRight);

		if (mCurrentIndex == 0 && mTabIndex == TAB_INDEX_PAGE_WATCHRECORD) {
			switchTab(TAB_INDEX_PAGE_MYFAVORITE);
		} else {
			// myFavoite

			boolean myfavoriteCondition = (trunRight && mCurrentIndex == mViews.length - 1)
					|| (!trunRight && mCurrentIndex == 1);
			if (mTabIndex == TAB_INDEX_PAGE_MYFAVORITE && myfavoriteCondition) {

				switchTab(TAB_INDEX_PAGE_WATCHRECORD);
			}
		}

		// Recomputes the same index as nextIndex with the same wrap rule.
		if (trunRight) {
			mCurrentIndex = mCurrentIndex + 1;
		} else {
			mCurrentIndex = mCurrentIndex - 1;
		}

		if (mCurrentIndex == mViews.length) {
			mCurrentIndex = 0;

		} else if (mCurrentIndex < 0) {
			mCurrentIndex = mViews.length - 1;

		}

	}

	/**
	 * 执行背景的切换并处理翻页动画
	 * 
	 */
	private void excuteMission(boolean trunRight, int nextIndex) {

		if (mViews != null && mViews.length > 1) {

			mViews[mCurrentIndex].setVisibility(View.VISIBLE);
			mViews[nextIndex].setVisibility(View.VISIBLE);

			startViewChangeAnimation(mViews[mCurrentIndex], mViews[nextIndex],
					trunRight);

			if (mCurrentIndex == 0 && mTabIndex == TAB_INDEX_PAGE_WATCHRECORD) {

				switchTab(TAB_INDEX_PAGE_MYFAVORITE);
			} else {
				// On the favorites tab, any target other than page 1 is history.
				if (mTabIndex == TAB_INDEX_PAGE_MYFAVORITE && nextIndex != 1) {
					switchTab(TAB_INDEX_PAGE_WATCHRECORD);
				}
			}

			if (trunRight) {
				mCurrentIndex = mCurrentIndex + 1;
			} else {
				mCurrentIndex = mCurrentIndex - 1;
			}

			if (mCurrentIndex == mViews.length) {
				mCurrentIndex = 0;

			} else if (mCurrentIndex < 0) {
				mCurrentIndex = mViews.length - 1;

			}

		}
	}

	/**
	 * 切换tab页面
	 * 
	 */
	private void switchTab(int pageIndex) {
		// Only the two tab constants change the button states; openStatistic runs for any value.
		mTabIndex = pageIndex;
		if (pageIndex == TAB_INDEX_PAGE_MYFAVORITE) {
			// 点击的myfavorite
			mWatchRecordTabBtn.setSelected(false);
			mFavoriteTabBtn.setSelected(true);
		} else if (pageIndex == TAB_INDEX_PAGE_WATCHRECORD) {
			// 点击的watchrecord
			mWatchRecordTabBtn.setSelected(true);
			mFavoriteTabBtn.setSelected(false);
		}
		openStatistic();
	}

	/**
	 * Given to every grid so each item zooms when focus enters or leaves it.
	 */
	TenGridView.TenGridViewOnFocusChangeListener mFocusChanageListener = new TenGridView.TenGridViewOnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			startFocusChangeAnimation(v, hasFocus);
		}
	};

	/**
	 * 渐变动画
	 * 
	 * @param view
	 * @param hasFocus
	 */
	private void startFocusChangeAnimation(View view, boolean hasFocus) {
		// The item layout must contain R.id.tv_film_name. Bringing the focused item to the front
		// lets its zoom draw over neighbours, and the name scrolls only while focused.
		if (view != null) {
			SyrerioMarqueeTextView t = (SyrerioMarqueeTextView) view
					.findViewById(R.id.tv_film_name);

			view.clearAnimation();

			Animation animation = null;
			if (hasFocus) {
				view.bringToFront();

				animation = AnimationUtils.loadAnimation(this,
						R.anim.syrerio_kids_zoom_in);
				t.setTextMarquee(true);
			} else {
				animation = AnimationUtils.loadAnimation(this,
						R.anim.syrerio_kids_zoom_out);
				t.setTextMarquee(false);
			}

			// Fill keeps the item at its final zoom scale after the animation ends.
			animation.setFillEnabled(true);
			view.startAnimation(animation);
		}
	}

	/**
	 * Returning true consumes the key; false lets the grid move focus itself.
	 */
	private TenGridView.TenGridViewOnKeyListener dialogKeyEventListener = new TenGridView.TenGridViewOnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// 当动画未结束前，屏蔽gridview的移动事件
			boolean bReturnBehaviorCustoming = true;
			if (isTrunOffKeyEvent) { // 翻页动画中，不做处理
				return bReturnBehaviorCustoming;
			}

			int action = event.getAction();

			if (action == KeyEvent.ACTION_DOWN) {
				int tagValue = 0;
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:

					break;
				// 上
				case KeyEvent.KEYCODE_DPAD_UP:
					// id小于该值的条目位于第一行
					int fristRowIds = 25;

					// Up from an item with an id below 25 moves focus to the selected tab's button
					// instead of letting the grid handle it.
					if (v.getId() < fristRowIds) {
						if (mTabIndex == TAB_INDEX_PAGE_MYFAVORITE) {
							mFavoriteTabBtn.requestFocus();
						} else if (mTabIndex == TAB_INDEX_PAGE_WATCHRECORD) {
							mWatchRecordTabBtn.requestFocus();
						}
						bReturnBehaviorCustoming = true;
						return bReturnBehaviorCustoming;
					}

					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:

					// Left from an item in the page's lefOneItemIds set turns the page left
					// instead of moving within the grid.
					if (mCurrentIndex < mViews.length
							&& mViews[mCurrentIndex] != null
							&& mViews[mCurrentIndex].lefOneItemIds
									.contains(v.getId())) {

						scrollViewPage(false);
						bReturnBehaviorCustoming = true;
						return bReturnBehaviorCustoming;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:

					// The tag holds the item's position. Right from the last item also turns the
					// page, e.g. on a page of 7 items tag 6 equals 7 - 1, even if that item is not
					// in rightOneItemIds.
					if (v.getTag() != null) {
						tagValue = (Integer) v.getTag();
					}

					// 是不是最后一条记录
					boolean isLastElement = false;

					if (tagValue == mViews[mCurrentIndex].getChildCount() - 1) {

						isLastElement = true;

					}
					if ((mCurrentIndex < mViews.length
							&& mViews[mCurrentIndex] != null && mViews[mCurrentIndex].rightOneItemIds
								.contains(v.getId())) || isLastElement) {
						scrollViewPage(true);
						bReturnBehaviorCustoming = true;
						return bReturnBehaviorCustoming;
					}

					break;

				}
			}
			// 其余情况交给gridview自身处理
			bReturnBehaviorCustoming = false;
			return bReturnBehaviorCustoming;

		}
	};

	private long downTime = 0;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Clearing the container makes later setLoadingVisible calls do nothing.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mLoadingDialogContainerLL = null;
		int size = mViews.length;
		for (int i = 0; i < size; i++) {
			mViews[i] = null;
		}
		mViews = null;
	}

	/**
	 * 级联动画，主要控制view的移动
	 * 
	 * @param currentView
	 * @param nextView
	 * @param trunRight
	 *            是否向右翻页
	 */
	private void startViewChangeAnimation(final View currentView,
			final View nextView, boolean trunRight) {
		currentView.clearAnimation();
		nextView.clearAnimation();
		Animation currentAnimation;
		Animation nextAnimation;

		if (trunRight) {
			currentAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.push_left_out);

			nextAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.push_left_in);
		} else {

			currentAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.push_right_out);
			nextAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.push_right_in);
		}
		currentAnimation.setFillEnabled(true);
		nextAnimation.setFillEnabled(true);

		currentAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				disableOrEnableFocus(nextView, true);
				isTrunOffKeyEvent = true;

				isLoadingDataComplute = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				nextView.setVisibility(View.VISIBLE);
				// Every page except the incoming one ends GONE, so only one grid stays laid out
				// after a turn.
				int len = mViews.length;
				for (int i = 0; i < len; i++) {
					// 翻页结束则隐藏其他GridView
					if (mViews[i] != nextView) {
						mViews[i].setVisibility(View.GONE);
					}
				}

				disableOrEnableFocus(currentView, false);

				setLoadingVisible(false);
				isTrunOffKeyEvent = false;

				isLoadingDataComplute = true;
			}
		});

		currentView.startAnimation(currentAnimation);

		nextView.startAnimation(nextAnimation);

		setLoadingVisible(true);

	}

	/**
	 * 开启 禁止对应组的TenGrid条目的焦点获得
	 * 
	 * @param gridView
	 * @param able
	 */
	private void disableOrEnableFocus(View gridView, boolean able) {
		// Sets focusability on every direct child of the grid. When enabling, it focuses the child
		// with id 20 if one exists. On an empty page it focuses the selected tab's button instead.
		TenGridView container = (TenGridView) gridView;
		if (container != null && container.getChildCount() > 0) {
			int childSize = container.getChildCount();
			for (int i = 0; i < childSize; i++) {
				View view = container.getChildAt(i);
				if (view != null) {
					view.setFocusable(able);
				}
			}
			if (able) {

				View firstView = container.findViewById(20);
				if (firstView != null) {
					firstView.requestFocus();
				}
			}

		}
		// 没有tengrid组件的页面 因为button disable后不能获取焦点
		if (able && container.getChildCount() == 0) {
			if (mTabIndex == TAB_INDEX_PAGE_WATCHRECORD) {
				mWatchRecordTabBtn.requestFocus();
			} else if (mTabIndex == TAB_INDEX_PAGE_MYFAVORITE) {
				mFavoriteTabBtn.requestFocus();
			}
		}

	}

	/**
	 * Maps the clicked tab to its statistic tag, defaulting to the history tag, records the click
	 * time, and sends it with type 1; openStatistic uses 2.
	 */
	private void sendButtonClickStatistic(int viewId) {

		String strTag = "history-bar";
		switch (viewId) {
		case R.id.btn_watchrecord:
			strTag = "history-bar";
			break;
		case R.id.btn_minefavorite:
			strTag = "collection-bar";
			break;
		default:
			break;
		}

		Utils.getClickTime();
		Utils.statistics(strTag, 1, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0);
	}

	/**
	 * Reports which page is open, based on mTabIndex at the time of the call.
	 */
	private void openStatistic() {

		String strTag = "historypage";

		if (mTabIndex == TAB_INDEX_PAGE_MYFAVORITE) {
			strTag = "collectionpage";
		}

		Utils.statistics(strTag, 2, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0);

	}

	private View.OnKeyListener titleLabelChangeFocuslistener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			event.getAction();
			// Returning false leaves all key handling on the tab buttons to the default behaviour.
			return false;
		}
	};
	
	private void doSomeThingInHandler(Message msg){
		switch (msg.what) {
		case MSG_SUCCESS:
			if (msg.obj != null && msg.obj instanceof Bitmap) {
				int index = msg.arg1;
				// arg1 is bounds-checked against the container's child count before the bitmap is
				// set.
				if (index < imgsContainer.getChildCount()) {
					Bitmap bitmap = (Bitmap) msg.obj;

					((ImageView) imgsContainer.getChildAt(index))
							.setImageBitmap(bitmap);

				}
			}
			break;
			
		case MSG_GET_MYFAVORITE_MOVELIST_SUCCESS:
			MyFavoriteList session = (MyFavoriteList) msg.obj;
			if (session != null) {
				List<MyFavoriteListItem> myfavoritelist = session.getList();
				// 每页10个条目，计算分页数
				int count = myfavoritelist.size();
				if (myfavoritelist.size() == 0) {
					count = 1;
				} else {
					if (myfavoritelist.size() % 10 == 0) {
						count = count / 10;
					} else {
						count = count / 10 + 1;
					}
				}
				// 加上第一页
				int pagecount = count + 1;

				SyrerioLog.w("当前我的收藏共有" + count + "个元素,分为" + pagecount
						+ "页");

				// 添加我的收藏的TengidViews
				mViews = new TenGridView[pagecount];
				for (int i = 0; i < pagecount; i++) {
					if (i == 0) {
						mViews[0] = mWatchrecordTenGridView;
					} else {
						mViews[i] = new TenGridView(mContext);
						MyFavouritesAdapter tempadapter = new MyFavouritesAdapter(
								mContext, i - 1);
						tempadapter.setList(myfavoritelist);
						mViews[i].setItemKeylistener(dialogKeyEventListener);
						mViews[i].setItemOnFoucuslistener(mFocusChanageListener);
						mViews[i].setAdapter(tempadapter);
						mViews[i].setVisibility(View.GONE);
						mGroupRl.addView(mViews[i]);

					}
				}

				// 首次加载完毕储值观看历史的tenGridView
				if (mTabIndex == TAB_INDEX_PAGE_WATCHRECORD) {
					// 当前为观看历史界面
					mCurrentIndex = 0;
					mWatchrecordTenGridView.setVisibility(View.VISIBLE); // getAdapter对应的gridView强制显示

					final View view = mWatchrecordTenGridView.getChildAt(0);
					if (view != null) {
						// Posting the focus request lets the grid lay out its children before
						// focus is set.
						view.post(new Runnable() {

							@Override
							public void run() {
								view.requestFocus(0);

							}
						});

					}

				} else if (mTabIndex == TAB_INDEX_PAGE_MYFAVORITE) {
					// 当前为我的收藏界面
					mCurrentIndex = 1;
					mViews[0].setVisibility(View.GONE);
					mViews[1].setVisibility(View.VISIBLE);

					View view = mViews[mCurrentIndex].getChildAt(0);
					if (view != null) {
						view.post(new Runnable() {
							@Override
							public void run() {
								view.requestFocus(0);
							}
						});

					} else {
						mFavoriteTabBtn.requestFocus();
					}
				}
			}
			// Runs even when the response is null, so the overlay is always hidden and paging keys
			// are re-enabled.
			setLoadingVisible(false);
			isLoadingDataComplute = true;
			break;

		case MSG_GET_PLAYER_WATCHRECORD_SUCCESS:
			WatchRecordList ses = (WatchRecordList) msg.obj;
			if (ses != null) {
				List<WatchRecordItem> watchRecordList = ses.getList();
				// The grid is hidden here and made visible only after the favorites response has
				// chosen the starting page.
				if (mWatchRecordAdapter == null) {
					mWatchRecordAdapter = new SyrerioMyStatusItemAdapter(mContext);
					mWatchRecordAdapter.setList(watchRecordList);
				} else {
					mWatchRecordAdapter.setList(watchRecordList);
				}
				mWatchrecordTenGridView.setItemKeylistener(dialogKeyEventListener);
				mWatchrecordTenGridView.setItemOnFoucuslistener(mFocusChanageListener);
				mWatchrecordTenGridView.setAdapter(mWatchRecordAdapter);
				mWatchrecordTenGridView.setVisibility(View.GONE);

			}
			// Called even when the history response is null, so favorites always load after it.
			getMyFavoriteList(); // 接着调用我的收藏
			break;

		default:
			break;
		}
	}
}
