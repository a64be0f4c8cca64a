/*
 * Home screen of a TV app driven by remote keys. onCreate starts a background fetch of column ids,
 * which comes back as message 3. That result starts a fetch of each column's items, which comes
 * back as message 4. Message 4 builds one row per column in the vertical layout and puts the
 * selection frame on the first row. After that, left and right move a frame within a row,
 * scrolling the row at its edges; up and down switch rows and restore the frame slot each row last
 * used; Enter opens a screen chosen by the column type.
 */
package com.syrerio.tv.kids.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrerio.tv.kids.adapter.VerticalLinearLayoutAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.bean.columnId;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.widget.dialog.DialogFunction;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.syrerio.tv.kids.widget.dialog.Dialog_Exit;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;
import com.syrerio.tv.kids.thread.getColumnIdThread;
import com.syrerio.tv.kids.thread.getColumnListThread;
import com.syrerio.tv.kids.utils.ExitManager;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.MyToast;
import com.syrerio.tv.kids.utils.RecycleBitmapInLayout;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.syrerioHorizontalLinearLayout;
import com.syrerio.tv.kids.widget.syrerioVerticalLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {

	private static final String TAG = "com.syrerio.tv.kids.MainActivity";
	private syrerioVerticalLinearLayout vlinearlayout;
	private syrerioHorizontalLinearLayout hlinearlayout;
	private ImageView iv_select_frame, logo;
	private Context context;
	private Activity activity;
	/**
	 * COMPLETEFAG becomes true only once message 4 has built the rows, and until then only Back is
	 * handled. isMoveFinsh is set true by message 5 and must be true for navigation keys to act.
	 */
	private boolean isLinearGetFocus = true, COMPLETEFAG = false,
			isMoveFinsh = true, KEY_LOCK = false;
	/**
	 * verticalIndex is the focused row. horizontalIndex is the focused item's position in that
	 * row's list. framehorizontalIndex is the visible slot the frame sits in, from 0 to HVC - 1.
	 */
	private int verticalIndex = 0, horizontalIndex = 0, framehorizontalIndex = 0,
			frameverticalIndex = 0, firstlineIndex = 0, horclickIndex = 0,
			verclickIndex = 0, doverIndex = 0;
	private int verticalCount = 0, horizontalCount = 0;
	private List<columnId> columnTags;
	private RelativeLayout main_container, root;
	private List<KidsColumnInfo> columnList;
	private getColumnIdThread get_id_thread;
	private getColumnListThread get_list_thread;
	/**
	 * Maps each row index to the frame slot last chosen in it; it is written after every
	 * horizontal move.
	 */
	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	/**
	 * Pixel distance between adjacent slots, so slot k is drawn at k * STEP. The values set in
	 * onCreate are replaced by the row's getHorizontalStep once navigation starts.
	 */
	private static int STEP = 0;
	/**
	 * Number of items visible in a row; it is refreshed from the row before any edge decision.
	 */
	private int HVC = 6;
	private Interpolator mSlidingIntp = new AccelerateDecelerateInterpolator();
	private static final String URL1 = "androidTv/androidTvHomePage";
	private static final String URL2 = "androidTv/getAndroidColumn";

	private static final int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = this.getApplicationContext();
		activity = this;
		ExitManager.getInstance().addActivity(activity);
		init();
		// STEP is chosen only once Globals.WIDTH is known. A height above 820 selects the large
		// layout, matching the 1790x870 container set in init.
		if (Globals.WIDTH != 0) {
			if (Globals.HEIGHT > 820)
				STEP = 298;
			else
				STEP = 199;
		}
		// With a network, the id fetch reports back as message 3 with code 3. Without one, message
		// 201 opens the network dialog, which is given the handler and code 202; message 202
		// finishes the screen and exits through ExitManager.
		if (Utils.checkNetworkConnection(activity)) {
			get_id_thread = new getColumnIdThread(handler, 3, URL1);
			Utils.getPool().execute(get_id_thread);
		} else
			handler.sendEmptyMessage(201);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.getClickTime();
		Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		logo = (ImageView) findViewById(R.id.iv_main_logo);
		System.out.println("width=" + Globals.WIDTH + ", height=" + Globals.HEIGHT + ", density=" + Globals.density
				+ "!!!!!!!!!!!!!!!!!!!");
		main_container = (RelativeLayout) findViewById(R.id.main_container);
		vlinearlayout = (syrerioVerticalLinearLayout) findViewById(R.id.main_verticallinearlayout);
		// The content container gets a fixed size centred on screen, 1790x870 for tall screens and
		// 1200x580 otherwise.
		if (Globals.HEIGHT > 820) {
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(1790, 870);
			rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
			main_container.setLayoutParams(rl_params);
		} else {
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(1200, 580);
			rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
			main_container.setLayoutParams(rl_params);
		}
		root = (RelativeLayout) findViewById(R.id.rl_main_root);
		// The background bitmap is loaded here and detached again in onDestroy.
		root.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this, R.drawable.main_bg)));
		Logger.d("Main focus", "vlinearlayout.isFocusable()  :  " + vlinearlayout.isFocusable());
	}

	private void popFunction() {
		Utils.getClickTime();
		Utils.statistics("menupage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		DialogFunction df = new DialogFunction(this, handler);
	}

	private void doExixt() {
		Dialog_Exit de = new Dialog_Exit(this, handler);
	}

	/**
	 * 
	 * @note 获取得到分类栏目列表以后，初始化默认的焦点
	 * */
	Handler handler = new Handler() {
		// Message codes: 201 network error, 101 data error toast, 50 hide loading dialog, 202 and
		// 600 finish and exit, 3 column ids, 4 column contents, 5 end of a horizontal move.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 201:
				new Dialog_NetBug(MainActivity.this, handler, 202);
				break;
			case 101:
				MyToast.makeText(context, R.string.get_data_error, Toast.LENGTH_LONG);
				break;
			case 50:
				showProgressDialog(false);
				break;
			case 202:
				Finish();
				ExitManager.getInstance().exit();
				break;
			case 600:
				Finish();
				ExitManager.getInstance().exit();
				break;
			case 3:
				// The second fetch starts only for a non-empty id list, and its result arrives as
				// message 4. On an empty or null list nothing further happens.
				columnTags = (List<columnId>) msg.obj;
				if (columnTags != null && columnTags.size() > 0) {
					get_list_thread = new getColumnListThread(handler, columnTags, 4, URL2, 1);
					Utils.getPool().execute(get_list_thread);
					get_id_thread = null;
				}
				break;
			case 4:
				columnList = (List<KidsColumnInfo>) msg.obj;
				if (columnList != null) {
					try {
						// One slot entry per column. The value -1 means the row has never been
						// left, so updateCartoonListFocus falls back to the current slot.
						m_iFocusList = new int[columnList.size()];
						for (int i = 0; i < columnList.size(); i++) {
							map.put(i, 0);
							m_iFocusList[i] = -1;
						}
						get_list_thread = null;
						// Rows are rebuilt from the adapter. The row at verticalIndex, which is 0
						// on first load, then shows its item's intro unless it is a topic row.
						vlinearlayout.removeAllViews();
						vlinearlayout.setVerticalLinearLayoutAdapter(new VerticalLinearLayoutAdapter(columnList,
								activity, handler));
						hlinearlayout = (syrerioHorizontalLinearLayout) vlinearlayout.getChildAt(verticalIndex)
								.findViewById(R.id.main_list_item_horizontallinearlayout);
						if (!hlinearlayout.isTopicCartoonList())
							hlinearlayout.getChildAt(horizontalIndex).findViewById(R.id.cartoon_item_intro)
							.setVisibility(View.VISIBLE);
						
						iv_select_frame = (ImageView) vlinearlayout.getChildAt(0).findViewById(
								R.id.main_list_item_selectframe);
						iv_select_frame.setVisibility(View.VISIBLE);
						
						// verticalCount bounds up/down moves, and horizontalCount bounds the index
						// check in message 5.
						verticalCount = vlinearlayout.getChildCount();
						horizontalCount = columnList.get(verticalIndex).getList().size();
						vlinearlayout.setFocusable(true);
						vlinearlayout.requestFocus();
						isLinearGetFocus = true;
						// Setting this flag last enables key navigation only after every view
						// lookup above has succeeded.
						COMPLETEFAG = true;
					} catch (Exception e) {
						e.printStackTrace();
						showProgressDialog(false);
						MyToast.makeText(context, R.string.get_data_error, Toast.LENGTH_LONG);
					}
				}
				break;
			case 5:
				// Horizontal moves post this message 450 ms into the 500 ms frame animation,
				// without an object. A non-null Integer object instead selects which row's layout
				// becomes hlinearlayout.
				if(msg.obj != null){
					Integer vindex = (Integer) msg.obj;
					hlinearlayout = (syrerioHorizontalLinearLayout) vlinearlayout.getChildAt(vindex.intValue())
						.findViewById(R.id.main_list_item_horizontallinearlayout);
				}
				// The new item's intro is shown only if horizontalIndex is inside the row's list
				// and has a view.
				if (horizontalIndex >= 0 && horizontalIndex < horizontalCount
						&& hlinearlayout.getChildAt(horizontalIndex) != null) {
					if (!hlinearlayout.isTopicCartoonList()) {
						Logger.i(TAG, "新选中的介绍被打开");
						hlinearlayout.getChildAt(horizontalIndex).findViewById(R.id.cartoon_item_intro)
								.setVisibility(View.VISIBLE);
					}
				}
				isMoveFinsh = true;
				Globals.ScrollLock = true;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.d(TAG, "onKeyDown: verticalIndex=" + verticalIndex
				+ ", horizontalIndex=" + horizontalIndex
				+ ", horizontalCount=" + horizontalCount
				+ ", isLinearGetFocus="	+ isLinearGetFocus
				+ ", COMPLETEFAG=" + COMPLETEFAG
				+ ", UseMouse=" + Globals.UseMouse
				+ ", isMoveFinsh=" + isMoveFinsh
				+ ", event=" + event);

		boolean bRet = true;
		
		// Before loading completes or in mouse mode, Back opens the exit dialog. Every key,
		// handled or not, still returns true and is consumed.
		if (!COMPLETEFAG || Globals.UseMouse) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:				
				doExixt();
				break;
				
			default:
				break;
			}
			
		} else if (keyCode == KeyEvent.KEYCODE_PROG_BLUE) { // 蓝色遥控键处理
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Logger.i(TAG, "use blue program key to operate back function.");
				if (COMPLETEFAG) {
					Utils.getClickTime();
					Utils.statistics("return", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					popFunction();
	
				}
			}
			bRet = false;	// 不消耗事件，交给系统处理
			
		} else {
			// While a move is in progress or the rows lack focus, navigation keys do nothing, yet
			// they are still consumed.
			if (isMoveFinsh && isLinearGetFocus) {
				switch (keyCode) {
				// Once loaded, Back opens the function menu rather than the exit dialog.
				case KeyEvent.KEYCODE_BACK:					// 退出键的上送点
					Logger.i(TAG, "!!!!!!!!!!!doexist");
					if (COMPLETEFAG) {
						Utils.getClickTime();
						Utils.statistics("return", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
						popFunction();
					}
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					setCartoonItemFocus(event.getKeyCode());
					break;
				
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					switchCartoonListFocus(event.getKeyCode());
					break;

				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:					
					// Types 7 and 9 open a topic screen with the item's id, and type 8 opens the
					// pay dialog. Any other type opens the detail screen; type 10 uses getId
					// instead of getVid as the movie id, and type 4 uses the character tag.
					if (isLinearGetFocus) {
						Log.e(TAG, "start cartoon detail Activity!!!");
						Globals.PAGEINDEX = -1;
						Globals.movieId = ((KidsMovieInfo) columnList.get(verticalIndex).getList().get(horizontalIndex)).getVid();
						int type = columnList.get(verticalIndex).getType();					
						if (type == 7 || type == 9) {
							int topicId = (int) ((KidsMovieInfo) columnList.get(verticalIndex).getList().get(horizontalIndex)).getId();
							Intent intent = new Intent(this, TopicActivity.class);
							intent.putExtra("TopicId", topicId);
							startActivity(intent);
							
						} else if (type == 8) {
							DialogUserPay dlg = new DialogUserPay(this, handler);
						
						} else {
							String strTag;
							if (type == 4) {
								strTag = "tv-recommend-column-character";
							} else {
								if (type == 10) {
									Globals.movieId = ((KidsMovieInfo) columnList.get(verticalIndex).getList().get(horizontalIndex)).getId();
								}
								strTag = "tv-recommend-column-movie";
							}
							Utils.sendUmengStatistics(this, "channel", strTag, -1, true);
							Utils.goToCartoonDetail(activity, -1);
							Globals.id_list.add(Long.valueOf(Globals.movieId));
						}
						Utils.getClickTime();
						// Row and item positions are reported 1-based, so the third item of the
						// second row is sent as 2 and 3.
						Utils.statistics("column", 1, 0, 0, 0, verticalIndex + 1, horizontalIndex + 1,
								Globals.movieId, 0, 0, 0, columnTags.get(verticalIndex).getId(), 0);
					}
					break;

				default:
					break;
				}
			}
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 
	 * @param keyCode
	 *            上下方向键，向下时焦点移到下一个栏目，向上时移到上一个栏目
	 */
	private void switchCartoonListFocus(int keyCode) {
		// The vertical layout scrolls only when leaving an inner row. Going down from row 0 to row
		// 1 does not scroll, but row 1 to row 2 calls startUP. Going up from row 1 to row 0 does
		// not scroll, but row 2 to row 1 calls startDown.
		boolean bFocusDown = (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ? true : false;
		if (bFocusDown) {
			if (verticalIndex < verticalCount - 1) {
				int oldIndexV = verticalIndex;
				if (verticalIndex > 0) {
					vlinearlayout.startUP();
				}
				verticalIndex++;
				updateCartoonListFocus(oldIndexV, verticalIndex);
			}
		} else {
			if (verticalIndex > 0) {
				int oldIndexV = verticalIndex;
				if (verticalIndex > 1) {
					vlinearlayout.startDown();
				}
				verticalIndex--;
				updateCartoonListFocus(oldIndexV, verticalIndex);
			}
		}

	}

	/**
	 * Hides the old row's intro and frame and saves its slot. It then restores the target row's
	 * saved slot, or keeps the current slot if that row has none. The row adjusts the slot through
	 * getFocusableItem and converts it to a list index. The frame is placed by an animation that
	 * starts and ends at slot * STEP, for example slot 2 with STEP 199 gives 398 px.
	 */
	private void updateCartoonListFocus(int oldIndex, int index) {
		syrerioHorizontalLinearLayout oldLayout = (syrerioHorizontalLinearLayout) vlinearlayout.getChildAt(oldIndex)
				.findViewById(R.id.main_list_item_horizontallinearlayout);
		oldLayout.getChildAt(horizontalIndex).findViewById(R.id.cartoon_item_intro).setVisibility(View.GONE);
		ImageView oldFrame = (ImageView) vlinearlayout.getChildAt(oldIndex).findViewById(
				R.id.main_list_item_selectframe);
		oldFrame.setBackgroundColor(Color.TRANSPARENT);
		oldFrame.setVisibility(View.GONE);
		// The slot is saved before the target is read, so coming back to this row restores where
		// the frame was.
		m_iFocusList[oldIndex] = framehorizontalIndex;

		hlinearlayout = (syrerioHorizontalLinearLayout) vlinearlayout.getChildAt(index).findViewById(
				R.id.main_list_item_horizontallinearlayout);
		int i = (m_iFocusList[index] == -1) ? framehorizontalIndex : m_iFocusList[index];
		this.framehorizontalIndex = hlinearlayout.getFocusableItem(i);
		this.horizontalIndex = hlinearlayout.getIndexFromIndexInPage(framehorizontalIndex);
		if (!hlinearlayout.isTopicCartoonList())
			hlinearlayout.getChildAt(horizontalIndex).findViewById(R.id.cartoon_item_intro)
					.setVisibility(View.VISIBLE);

		horizontalCount = columnList.get(index).getList().size();
		this.STEP = hlinearlayout.getHorizontalStep();
		iv_select_frame = (ImageView) vlinearlayout.getChildAt(index).findViewById(R.id.main_list_item_selectframe);
		iv_select_frame.setVisibility(View.VISIBLE);
		iv_select_frame.setBackgroundResource(hlinearlayout.getSelectedFrameRes());	

		iv_select_frame.startAnimation(getTranAnimation(framehorizontalIndex * STEP, framehorizontalIndex * STEP, 0, 0));
		iv_select_frame.invalidate();
	}

	/**
	 * Left at slot k slides the frame from k * STEP to (k - 1) * STEP; with k = 3 and STEP 199
	 * that is 597 to 398 px. At slot 0, a row that can scroll calls startRight, and the frame
	 * jumps to slot HVC - 1 while horizontalIndex still steps back by one.
	 */
	private void setCartoonItemFocus(int keyCode) {
		boolean bFocusLeft = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ? true : false;
		if (bFocusLeft) {
			if (framehorizontalIndex > 0) {
				STEP = hlinearlayout.getHorizontalStep();
				// moveFocusFrame runs before the indices change, so it hides the intro of the item
				// being left.
				moveFocusFrame(framehorizontalIndex * STEP, (framehorizontalIndex - 1) * STEP);
				framehorizontalIndex--;
				horizontalIndex--;
				handler.sendEmptyMessageDelayed(5, 450);
				map.put(verticalIndex, framehorizontalIndex);

			} else {
				if (verticalIndex > -1) {
					hlinearlayout = (syrerioHorizontalLinearLayout) vlinearlayout.getChildAt(verticalIndex).findViewById(
							R.id.main_list_item_horizontallinearlayout);			
					if (hlinearlayout.canScrollRight()) {
						hlinearlayout.startRight();
						STEP = hlinearlayout.getHorizontalStep();
						HVC = hlinearlayout.getHorizontalVisibleCount();
						moveFocusFrame((HVC - 1) * STEP, (HVC - 1) * STEP);
						framehorizontalIndex = HVC - 1;
						horizontalIndex--;
						handler.sendEmptyMessageDelayed(5, 450);
						map.put(verticalIndex, framehorizontalIndex);
					}
				} 
			}

		} else {
			// Right acts only when the row allows focus past horizontalIndex. Below the last
			// visible slot, the frame slides one step. At slot HVC - 1, a row that can scroll
			// calls startLeft, and the frame jumps to slot 0.
			hlinearlayout = (syrerioHorizontalLinearLayout) vlinearlayout.getChildAt(verticalIndex).findViewById(
					R.id.main_list_item_horizontallinearlayout);
			if (hlinearlayout.canfocusMoveRight(horizontalIndex)) {
				HVC = hlinearlayout.getHorizontalVisibleCount();
				if (framehorizontalIndex < HVC - 1) {
					STEP = hlinearlayout.getHorizontalStep();
					moveFocusFrame(framehorizontalIndex * STEP, (framehorizontalIndex + 1) * STEP);
					framehorizontalIndex++;
					horizontalIndex++;
					handler.sendEmptyMessageDelayed(5, 450);
					map.put(verticalIndex, framehorizontalIndex);

				} else {
					if (hlinearlayout.canScrollLeft()) {
						hlinearlayout.startLeft();
						moveFocusFrame(0, 0);
						framehorizontalIndex = 0;
						horizontalIndex++;
						handler.sendEmptyMessageDelayed(5, 450);
						map.put(verticalIndex, framehorizontalIndex);
					}
				}
			}
		}
	}

	/**
	 * Looks up the frame of the current row each time, because row switches change which frame is
	 * live. It takes the frame image for that row from the vertical layout.
	 */
	private void moveFocusFrame(int xStart, int xEnd) {
		iv_select_frame = (ImageView) vlinearlayout.getChildAt(verticalIndex).findViewById(
				R.id.main_list_item_selectframe);
		iv_select_frame.setBackgroundResource(vlinearlayout.getSelectedFrameRes(verticalIndex));
		iv_select_frame.startAnimation(getTranAnimation(xStart, xEnd, 0, 0));
		iv_select_frame.invalidate();
		Logger.i(TAG, "原始的介绍被关闭");
		hlinearlayout.getChildAt(horizontalIndex).findViewById(R.id.cartoon_item_intro).setVisibility(View.GONE);
	}

	/**
	 * Offsets are relative to the frame's laid-out position. fillAfter keeps the frame at the end
	 * offset after the 500 ms animation.
	 */
	private Animation getTranAnimation(float fromX, float toX, float fromY, float toY) {
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		translateAnimation.setDuration(500);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.setInterpolator(mSlidingIntp);
		return translateAnimation;
	}

	/**
	 * Same translation as above, but with a caller-chosen duration.
	 */
	private Animation getTranAnimation(float fromX, float toX, float fromY, float toY, long duration) {
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		translateAnimation.setDuration(duration);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.setInterpolator(mSlidingIntp);
		return translateAnimation;
	}

	/**
	 * Recycles the logo bitmap and detaches the background before BaseActivity closes the shared
	 * loading dialog.
	 */
	@Override
	protected void onDestroy() {
		Log.e(TAG, "<---onDestroy--->");
		if(logo != null){
			RecycleBitmapInLayout logo_Recycle = new RecycleBitmapInLayout(false);
			logo_Recycle.recycleImageViewBitMap(logo);
		}
		root.setBackgroundDrawable(null);
		hlinearlayout = null;
		super.onDestroy();
	}

	/**
	 * Clears navigation flags, indices, data and the handler, then requests garbage collection and
	 * finishes the screen. With COMPLETEFAG false, any later key is treated only as Back.
	 */
	public void Finish() {
		COMPLETEFAG = false;
		isLinearGetFocus = false;
		mSlidingIntp = null;
		handler = null;
		columnList = null;
		STEP = 0;
		isLinearGetFocus = false;
		COMPLETEFAG = false;
		isMoveFinsh = false;
		KEY_LOCK = false;
		HVC = 0;
		verticalIndex = 0;
		horizontalIndex = 0;
		framehorizontalIndex = 0;
		frameverticalIndex = 0;
		firstlineIndex = 0;
		horclickIndex = 0;
		verclickIndex = 0;
		doverIndex = 0;
		if(iv_select_frame != null)
			iv_select_frame = null;
		verticalCount = 0;
		horizontalCount = 0;
		map = null;
		if(handler != null)
			handler = null;
		if(main_container != null)
			main_container = null;
		m_iFocusList = null;
		System.gc();
		finish();
	}

	/**
	 * Allocated by message 4 with one entry per column; -1 means no saved slot.
	 */
	private int[] m_iFocusList = null;
}
