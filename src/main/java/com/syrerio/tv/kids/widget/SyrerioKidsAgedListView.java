/*
 * Shows a paged grid of up to ten poster items, five per row on two rows, for a list of column
 * items, and is driven by remote-control keys. setInfoList resets paging and calls showListView,
 * which rebuilds the item views, lays them out with sizes scaled from Globals.WIDTH, sets focus
 * neighbours, fills in the data and refocuses mFocusedId. The item key listener catches left/right
 * at the page edges and on the last item, debounces presses and calls scrollLeft/scrollRight,
 * which move mFirstIndexOfPage by ten and choose the slot to focus before redrawing. Page ends, Up
 * on the top row and clicks are reported to the OnViewFocusChangedListener.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.listener.OnViewFocusChangedListener;
import com.syrerio.tv.kids.net.struct.SyrerioKidsAgedColumnItem;

import java.util.List;

/**
 * Every item view is a child of mContainer, and its id is BASE plus its slot on the page (0–9),
 * not its index in the list; list index = mFirstIndexOfPage + slot.
 */
public class SyrerioKidsAgedListView 
	extends RelativeLayout
{
	private static final String TAG = "SyrerioKidsAgedListView";
	/**
	 * Holds only the current page's item views; cleared and refilled on every redraw.
	 */
	private RelativeLayout mContainer = null;
	private List<SyrerioKidsAgedColumnItem> mItemInfoList = null;
	/**
	 * Receives onFocusLost(this, 0) at the left end of the list, onFocusLost(this, 1) at the right
	 * end, onFocusUp when Up leaves the top row, and onItemClick.
	 */
	private OnViewFocusChangedListener mOnFocusLostListener = null;
	
	/**
	 * Only ever set to 0 or moved by ±10, so it stays a multiple of ten.
	 */
	private int mFirstIndexOfPage = 0;//记录每一页的第一个Item的index
	/**
	 * Slot id from which Up last left the top row; setfocusToFirstItem returns focus here.
	 */
	private int mLastFocusedId = SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
	/**
	 * Slot id, from BASE to BASE+9, to focus after the next redraw.
	 */
	private int mFocusedId = SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
	/**
	 * Down time of the press in progress; an ACTION_UP is acted on only if its down time matches,
	 * so it belongs to the same press.
	 */
	private long mKeyEventDownTime = 0;//记录按键按下的时间
	/**
	 * Down time of the last handled press; a new edge press less than 500 ms after it is consumed
	 * without scrolling.
	 */
	private long mLastKeyEventDownTime = 0;
	/**
	 * Made visible and given focus before the items are removed, then hidden once the new item has
	 * focus, so focus has somewhere to stay during the rebuild.
	 */
	private RelativeLayout mFocusedLayout = null;//用于处理Item失去焦点时焦点的停留情况
	
	//for layout
	private static final int SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID = 5000;
	//默认区域参数
	private static final int DEFAULT_ITEM_WIDTH = 340;
	/**
	 * Design sizes in pixels for a 1920-wide screen, scaled to Globals.WIDTH in showListView; the
	 * negative spacing makes neighbouring items overlap.
	 */
	private static final int DEFAULT_ITEM_HEIGHT = 436;
	private static final int DEFAULT_TOP_MARGIN = 30;
	private static final int DEFAULT_SPACING = -18;
	private static final int DEFAULT_EDGE_MARGIN = 21;
	
	/**
	 * Every constructor ends in initView, which builds ten blank item slots before any list is
	 * set.
	 */
	public SyrerioKidsAgedListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SyrerioKidsAgedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SyrerioKidsAgedListView(Context context) {
		super(context);
		initView();
	}

	public void setOnFocusLostListener(OnViewFocusChangedListener l){
		mOnFocusLostListener = l;
	}
	
	/**
	 * A null list is ignored and the previous list and page stay; otherwise paging returns to the
	 * first page with focus on slot 0.
	 */
	public void setInfoList(List<SyrerioKidsAgedColumnItem> list){
		if (list != null){
			mItemInfoList = list;
			mFirstIndexOfPage = 0;
			mFocusedId = SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
			showListView(false);
		}
	}
	
	/**
	 * Focuses the slot stored in mLastFocusedId, which is slot 0 until Up has left the grid from
	 * another top-row slot.
	 */
	public void setfocusToFirstItem(){
		if (mContainer != null){
			View view = mContainer.findViewById(mLastFocusedId);
			if (view != null && !view.hasFocus()){
				view.requestFocus();
			}
		}
	}
	
	/**
	 * The guard makes sure the container and the focus holder are created only once; the holder is
	 * added second, so it sits above the container but starts GONE.
	 */
	private void initView(){
		if (mContainer == null){
			mContainer = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams lp = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
			mContainer.setFocusable(true);
			addView(mContainer, lp);
			mFocusedLayout = new RelativeLayout(getContext());
			mFocusedLayout.setFocusable(true);
			mFocusedLayout.setFocusableInTouchMode(true);
			mFocusedLayout.setVisibility(View.GONE);
			addView(mFocusedLayout, lp);
		}
		showListView(true);
	}
	
	/**
	 * With bInit set, count stays 10 and ten empty slots are built. Otherwise count is the items
	 * left from mFirstIndexOfPage, capped at 10: total 23 with first 20 gives count 3, and an
	 * empty list gives 0 slots.
	 */
	private void showListView(boolean bInit){
		int total = 0;
		int count = 10, i = 0;
		if (!bInit && mItemInfoList != null){
			total = mItemInfoList.size();
			if (total > (mFirstIndexOfPage + 10)){
			}else{
				count = total - mFirstIndexOfPage;
			}
		}
		Log.d(TAG, "showListView: bInit=" + bInit + ", total=" + total + ", mFirstIndexOfPage=" + mFirstIndexOfPage
				+ ", count=" + count + ", mFocusedIndex=" + mFocusedId);
		Context context = getContext();
		if (mContainer != null){
			if (mFocusedLayout != null){
				mFocusedLayout.setVisibility(View.VISIBLE);
				mFocusedLayout.requestFocus();
			}
			mContainer.removeAllViews();
		}
		RelativeLayout.LayoutParams lp = null;
		int id = SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
		//获取相对于当前屏幕的尺寸
		int item_width = (int) ((Globals.WIDTH * DEFAULT_ITEM_WIDTH)/1920.0f);
		// Each size is the design value times Globals.WIDTH/1920, truncated; at width 1280, 340
		// gives 226, 436 gives 290 and the spacing -18 gives -12.
		int item_height = (int) ((Globals.WIDTH * DEFAULT_ITEM_HEIGHT)/1920.0f);
		int top_margin = (int)((Globals.WIDTH * DEFAULT_TOP_MARGIN)/1920.0f);
		int edge_margin = (int)((Globals.WIDTH * DEFAULT_EDGE_MARGIN)/1920.0f);
		int spacing_margin = (int)((Globals.WIDTH * DEFAULT_SPACING)/1920.0f);
		for (i = 0; i < count; i++){
			id = i + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
			SyrerioKidsAgedItemView item = new SyrerioKidsAgedItemView(context);
			item.setFocusable(true);
			item.setFocusableInTouchMode(true);
			item.setTitleBackgroundId(R.drawable.aged_poster_title_bg);
			item.setMaskImageId(R.drawable.aged_poster_focused);
			item.setBackgroundResource(R.drawable.selector_aged_poster_bg);
			item.setDefaultImageId(R.drawable.aged_poster_default);
			item.setTitleBold(false);
			item.setTitleSize(38);
			item.setTitleVisibleWhileDisselect(true);
			item.setId(id);
			initViewFocusNextId(item, i, count);
			lp = new RelativeLayout.LayoutParams(item_width, item_height);
			// Slots 0–4 form the top row, each RIGHT_OF the one before it; slots 5–9 sit BELOW the
			// slot five ids back. Slots 0 and 5 start their rows at the left edge margin.
			if (i < 5){
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.topMargin = top_margin;
				if (i > 0){
					lp.addRule(RelativeLayout.RIGHT_OF, id - 1);
					lp.leftMargin = spacing_margin;
				}else{
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.leftMargin = edge_margin;
				}
			}else{
				lp.addRule(RelativeLayout.BELOW, id - 5);
				lp.topMargin = spacing_margin;
				if (i > 5){
					lp.addRule(RelativeLayout.RIGHT_OF, id - 1);
					lp.leftMargin = spacing_margin;
				}else{
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.leftMargin = edge_margin;
				}
			}
			item.setLayoutParams(lp);
			
			item.setOnFocusChangeListener(mOnFocusChangeListener);
			item.setOnKeyListener(mOnKeyListener);
			item.setOnClickListener(mOnClickListener);
			mContainer.addView(item);
			item.setTitleWidth(item_width);
			// During init the list is still null, so setItemInfo leaves the item blank.
			setItemInfo(item, (mFirstIndexOfPage + i));
		}
		// Only after a real data load is focus moved to mFocusedId and the holder hidden; the
		// title marquee starts 500 ms later.
		if (!bInit){
			View child = mContainer.findViewById(mFocusedId);
			final SyrerioKidsAgedItemView item = (SyrerioKidsAgedItemView) child;
			if (child != null && !child.hasFocus()){
				Log.d(TAG, "showListView: child request focus!!!");
			}
			if (child != null){
				child.requestFocus();
			}
			if (mFocusedLayout != null){
				mFocusedLayout.setVisibility(View.GONE);
			}
			if (child != null){
				child.postDelayed(new Runnable(){
					public void run() {
						item.setTitleMarquee();
					}
				}, 500);
			}
		}
	}
	
	/**
	 * Skips indexes outside the list and null entries; the data is stored as the view's tag so the
	 * click listener can read it back.
	 */
	private void setItemInfo(SyrerioKidsAgedItemView item, int index){
		if (item != null && mItemInfoList != null &&
				index >= 0 && mItemInfoList.size() > index){
			SyrerioKidsAgedColumnItem data = mItemInfoList.get(index);
			if (data != null){
				item.setTitle(data.getName());
				item.setImageUrl(data.getPhotoUrl(), 
						VolleyManager.getInstance(getContext()).getImageLoader());
				item.setTag(data);
			}
		}
	}
	
	/**
	 * Top-row slot i moves down to i+5 when that slot exists, else to the last item: with count 7,
	 * slot 1 goes to 6 and slot 3 also goes to 6. Slots 0 and 5 point left to themselves, slots 4
	 * and 9 point right to themselves, and the last item points right to itself, so focus stays
	 * put at the edges while the key listener handles paging.
	 */
	private void initViewFocusNextId(View view, int index, int count){
		int temp_index = 0, temp_index2 = 0;
		if (view != null){
			temp_index = index;
			if (index < 5){
				if (index < (count - 5)){
					temp_index = index + 5;
				}else{
					temp_index = count - 1;
				}
				view.setNextFocusDownId(temp_index + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				if ((index < 4) && (index < (count - 1))){
					view.setNextFocusRightId(index + 1 + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				}
				if (index > 0){
					view.setNextFocusLeftId(index - 1 + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				}
				if (index == 0){
					view.setNextFocusLeftId(SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);//防止获取焦点卡到边缘
				}
				if (index == 4){
					view.setNextFocusRightId(SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID + 4);
				}
				if (index == (count - 1)){
					view.setNextFocusRightId(index + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				}
			}else{
				temp_index2 = index - 5;
				// temp_index still equals index here, so Down on the bottom row points at the slot
				// itself.
				view.setNextFocusDownId(temp_index + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				if (index < (count - 1)){
					view.setNextFocusRightId(index + 1 + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				}
				if (index > 5){
					view.setNextFocusLeftId(index - 1 + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				}
				view.setNextFocusUpId(temp_index2 + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				if (index == 5){
					view.setNextFocusLeftId(SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID + 5);
				}
				if (index == 9){
					view.setNextFocusRightId(SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID + 9);
				}
				if (index == (count - 1)){
					view.setNextFocusRightId(index + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID);
				}
			}
		}
	}
	
	/**
	 * bringToFront lets the zoomed focused item draw above its overlapping neighbours; fill is
	 * enabled so the end scale of the animation is kept.
	 */
	private void startFocusChangeAnimation(View view, boolean bFocused){
		if (view != null){
			//停止所有动画
			view.clearAnimation();
			Context context = getContext();
			Animation anim = null;
			if (bFocused){
				view.bringToFront();
				anim = AnimationUtils.loadAnimation(context, R.anim.syrerio_kids_zoom_in);
			}else{
				anim = AnimationUtils.loadAnimation(context, R.anim.syrerio_kids_zoom_out);
			}
			anim.setFillEnabled(true);
			view.startAnimation(anim);
		}
	}
	
	/**
	 * Moves back one page. From the top row it focuses slot 4, and from the bottom row slot 9:
	 * with first 20 going to 10, (10+4)%10 gives BASE+4. On the first page it notifies the
	 * listener instead. Always returns true, so the key is consumed.
	 */
	private boolean scrollLeft(boolean bLeftUpItem){
		if (mFirstIndexOfPage > 0){//向left滚动
			Log.d(TAG, "scrollLeft:leftUp=" + bLeftUpItem + ", mFirstIndexOfPage=" + mFirstIndexOfPage 
					+ ", mFocusedIndex=" + mFocusedId);
			mFirstIndexOfPage = mFirstIndexOfPage - 10;
			int focus_index = mFocusedId;
			if (bLeftUpItem){
				focus_index = ((mFirstIndexOfPage + 4) % 10) + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
			}else{
				focus_index = ((mFirstIndexOfPage + 9) % 10) + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
			}
			mFocusedId = focus_index;
			showListView(false);
		}else{
			if (mOnFocusLostListener != null){
				mOnFocusLostListener.onFocusLost(this, 0);
			}
		}
		return true;
	}
	
	/**
	 * Moves forward only when items remain beyond this page. From the top row it lands on slot 0;
	 * from the bottom row it lands on slot 5 if the new page reaches it, else slot 0. With count
	 * 23 and first 10, first becomes 20, and 23 > 25 fails, so focus goes to BASE+0. Returns false
	 * only when no list is set.
	 */
	private boolean scrollRight(boolean bRightUpItem){
		if (mItemInfoList != null){
			int count = mItemInfoList.size();
			Log.d(TAG, "scrollRight:rightUp=" + bRightUpItem + ", count=" + count 
					+ ", mFirstIndexOfPage=" + mFirstIndexOfPage + ", mFocusedIndex=" + mFocusedId);
			if (count > (mFirstIndexOfPage + 10)){
				int test = mFocusedId;
				mFirstIndexOfPage = mFirstIndexOfPage + 10;
				if (bRightUpItem){//焦点定位到第一排第一个item
					test = (mFirstIndexOfPage % 10) + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
				}else{
					if (count > (mFirstIndexOfPage + 5)){//第二排第一个有item
						test = ((mFirstIndexOfPage + 5) % 10) + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
					}else{//第二排为空
						test = (mFirstIndexOfPage % 10) + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
					}
				}
				mFocusedId = test;
				showListView(false);
			}else{
				if (mOnFocusLostListener != null){
					mOnFocusLostListener.onFocusLost(this, 1);
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Focuses the slot with this id and records it in mFocusedId, but only if that slot exists.
	 */
	private void setFocusToChildIndex(int vId){
		View newView = mContainer.findViewById(vId);
		if (newView != null){
			Log.d(TAG, "setFocusToChildIndex: id=" + vId + ", mFocusedIndex=" + mFocusedId);
			newView.requestFocus();
			mFocusedId = vId;
		}
	}
	
	//调用者为Item的OnFocusChangedListener
	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
		public void onFocusChange(View view, boolean bFocused) {
			startFocusChangeAnimation(view, bFocused);
		}
	};
	
	//调用者为Item的OnClickListener
	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View view) {
			onItemClick(view.getId(), (SyrerioKidsAgedColumnItem)view.getTag());
		}
	};
	
	//调用者为Item的OnKeyListener
	private OnKeyListener mOnKeyListener = new OnKeyListener() {
		// Each edge branch consumes ACTION_DOWN and stores its down time. Key repeats while the
		// key is held keep the same down time, so one hold gives one action on ACTION_UP. Presses
		// with down times 1000 and 1300 scroll once, because 300 < 500.
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			int vId = view.getId();
			int event_action = event.getAction();
			int count = 0;
			if (mContainer != null){
				count = mContainer.getChildCount();
			}
			// Left from slot 0 goes back a page to the top row; left from slot 5, in the branch
			// below, goes back to the bottom row.
			if (vId == SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID){
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					//左键移动：前10个Item达到边界
					if (event_action == KeyEvent.ACTION_DOWN){
						mKeyEventDownTime = event.getDownTime();
						return true;
					}else if (event_action == KeyEvent.ACTION_UP){
						long down_time = event.getDownTime();
						if (mKeyEventDownTime == down_time){
							if ((down_time - mLastKeyEventDownTime) >= 500){
								mLastKeyEventDownTime= down_time;
								return scrollLeft(true);
							}else{
								mLastKeyEventDownTime= down_time;
								return true;
							}
						}
					}
				}
			}else if (vId == (SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID + 5)){
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					//左键移动：前10个Item达到边界
					if (event_action == KeyEvent.ACTION_DOWN){
						mKeyEventDownTime = event.getDownTime();
						return true;
					}else if (event_action == KeyEvent.ACTION_UP){
						long down_time = event.getDownTime();
						if (mKeyEventDownTime == down_time){
							if ((down_time - mLastKeyEventDownTime) >= 500){
								mLastKeyEventDownTime= down_time;
								return scrollLeft(false);
							}else{
								mLastKeyEventDownTime= down_time;
								return true;
							}
						}
					}
				}
			}else if (vId == (SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID + 4)){
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					//右键移动：前10个Item达到边界
					if (event_action == KeyEvent.ACTION_DOWN){
						mKeyEventDownTime = event.getDownTime();
						return true;
					}else if (event_action == KeyEvent.ACTION_UP){
						long down_time = event.getDownTime();
						if (mKeyEventDownTime == down_time){
							if ((down_time - mLastKeyEventDownTime) >= 500){
								mLastKeyEventDownTime= down_time;
								return scrollRight(true);
							}else{
								mLastKeyEventDownTime= down_time;
								return true;
							}
						}
					}
				}
			}else if (vId == (SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID + 9)){
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					//右键移动：前10个Item达到边界
					if (event_action == KeyEvent.ACTION_DOWN){
						mKeyEventDownTime = event.getDownTime();
						return true;
					}else if (event_action == KeyEvent.ACTION_UP){
						long down_time = event.getDownTime();
						if (mKeyEventDownTime == down_time){
							if ((down_time - mLastKeyEventDownTime) >= 500){
								mLastKeyEventDownTime= down_time;
								return scrollRight(false);
							}else{
								mLastKeyEventDownTime= down_time;
								return true;
							}
						}
					}
				}
			}
			
			// count here is the number of items on the page; the last item is on the top row when
			// there are fewer than five, which picks whether scrollRight targets the top or the
			// bottom row.
			if (vId == (count + SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID - 1)){
				if (count < 5){
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
						if (event_action == KeyEvent.ACTION_DOWN){
							mKeyEventDownTime = event.getDownTime();
							return true;
						}else if (event_action == KeyEvent.ACTION_UP){
							long down_time = event.getDownTime();
							if (mKeyEventDownTime == down_time){
								if ((down_time - mLastKeyEventDownTime) >= 500){
									mLastKeyEventDownTime= down_time;
									return scrollRight(true);
								}else{
									mLastKeyEventDownTime= down_time;
									return true;
								}
							}
						}
					}
				}else{
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
						if (event_action == KeyEvent.ACTION_DOWN){
							mKeyEventDownTime = event.getDownTime();
							return true;
						}else if (event_action == KeyEvent.ACTION_UP){
							long down_time = event.getDownTime();
							if (mKeyEventDownTime == down_time){
								if ((down_time - mLastKeyEventDownTime) >= 500){
									mLastKeyEventDownTime= down_time;
									return scrollRight(false);
								}else{
									mLastKeyEventDownTime= down_time;
									return true;
								}
							}
						}
					}
				}
			}
			// Up from a top-row slot leaves the grid: the slot is remembered for
			// setfocusToFirstItem and the listener is told.
			if (vId < (SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID + 5) && keyCode == KeyEvent.KEYCODE_DPAD_UP){
				if (event_action == KeyEvent.ACTION_DOWN){
					mKeyEventDownTime = event.getDownTime();
					return true;
				}else if (event_action == KeyEvent.ACTION_UP){
					long down_time = event.getDownTime();
					if (mKeyEventDownTime == down_time){
						mLastFocusedId = vId;
						if (mOnFocusLostListener != null){
							mOnFocusLostListener.onFocusUp();
						}
						return true;
					}
				}
			}
			// Keys not handled above fall through to the next-focus ids set in
			// initViewFocusNextId.
			return false;
		}
	
	};
	
	/**
	 * Row and column come from the slot id, not the list index: id BASE+7 gives col 3, row 2.
	 * Items without data report nothing.
	 */
	private void onItemClick(int viewId, SyrerioKidsAgedColumnItem data){
		if (data != null){
			int col = 1, row = 1;
			int count = viewId - SYRERIO_KIDS_AGED_LIST_VIEW_BASE_ID;
			col = (count % 5) + 1;
			if (count > 4){//Max Rows = 2, Max Cols = 5
				row = 2;
			}
			
			int v_id = data.getId();
			if (mOnFocusLostListener != null){
				mOnFocusLostListener.onItemClick(row, col, v_id);
			}
		}
	}
}
