/*
 * Shows five recommendation tiles (one big, two medium, two small) from an inflated layout, sized
 * from 1920-wide design values and linked by explicit D-pad focus ids. initView runs from every
 * constructor, scales each tile and appends it to mItemViewList in a fixed order. setItemList then
 * fills the tiles, matching each item's 1-based index to that order and storing the item as the
 * tile's tag. Tiles zoom through shared focus listeners, clicks turn the tag into a row and column
 * for the registered listener, and presses that leave the grid at the left, right or top edge go
 * to that same listener instead of moving focus.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.listener.OnViewFocusChangedListener;
import com.syrerio.tv.kids.net.struct.SyrerioKidsAgedColumnItem;

import java.util.ArrayList;
import java.util.List;

public class SyrerioAgedRecommendView extends RelativeLayout {

	/**
	 * All sizes and margins are pixels on a 1920-wide screen; initView multiplies each by
	 * Globals.WIDTH / 1920 and truncates, e.g. at WIDTH 1280 the big tile becomes 566 by 368 and
	 * the -18 margin becomes -12. Heights are scaled by the width too, so tiles keep their
	 * proportions, and the negative margins make neighbouring tiles overlap slightly.
	 */
	private final static int DEFAULT_BIG_FRAME_WIDTH = 850;
	private final static int DEFAULT_BIG_FRAME_HEIGHT = 552;
	private final static int DEFAULT_SMALL_FRAME_WIDTH = 434;
	private final static int DEFAULT_SMALL_FRAME_HEIGHT = 310;
	private final static int DEFAULT_MEDIUM_FRAME_WIDTH = 660;
	private final static int DEFAULT_MEDIUM_FRAME_HEIGHT = 432;
	private final static int DEFAULT_ITEM_TOP_MARGIN = 30;
	private final static int DEFAULT_ITEM_MARGIN = -18;
	private final static int DEFAULT_ITEM_LEFT_MARGIN = 88;
	private final static int DEFAULT_ITEM_VERTICAL_MARGIN = -25;
	private final static int SYRERIO_KIDS_AGED_RECOMMEND_VIEW_BASE_ID = 0x1388;
	private static final String TAG = "SyrerioAgedRecommendView";

	/**
	 * Tiles in the fixed order big, medium top, left small, right small, medium bottom; an item
	 * with index n is shown in slot n - 1.
	 */
	private List<SyrerioKidsAgedItemView> mItemViewList = null;
	private List<SyrerioKidsAgedColumnItem> mItemInfoList = null;
	private OnViewFocusChangedListener mOnFocusLostListener = null;
	/**
	 * Down time saved from the last edge-key ACTION_DOWN consumed by mOnKeyListener; every event
	 * of one key press carries the same down time, so only the ACTION_UP of that same press fires
	 * a callback.
	 */
	private long mKeyEventDownTime = 0;
	/**
	 * Tile that setfocusToFirstItem refocuses; it starts at the big tile and changes when a right
	 * or up press leaves the grid from a tile.
	 */
	private int mLastFocusedId = R.id.aged_recommend_big_image_id;



	public SyrerioAgedRecommendView(Context context) {
		super(context);
		initView();
	}
	
	
	public SyrerioAgedRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public SyrerioAgedRecommendView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * This listener gets the item clicks and the edge notifications from mOnKeyListener; while it
	 * is null those events are still consumed but go nowhere.
	 */
	public void setOnFocusLostListener(OnViewFocusChangedListener l)
	{
		mOnFocusLostListener = l;
	}
	
	/**
	 * Tiles with no matching item in the new list keep their previous title, image and tag.
	 */
	public void setItemList(List<SyrerioKidsAgedColumnItem> list)
	{
		mItemInfoList = list;
		updateItemView();
	}
	
	/**
	 * Slot 0 always holds the big tile once initView has run, so this focuses the big tile unless
	 * it already has focus.
	 */
	public void initFocus()
	{
		if(mItemViewList != null)
		{
			View firstItemView = mItemViewList.get(0);
			if(firstItemView != null && !firstItemView.hasFocus())
			{
				firstItemView.requestFocus();
			}
		}
	}
	
	/**
	 * Refocuses the item whose id equals mLastFocusedId, at first the big image. If no item
	 * matches, nothing changes.
	 */
	public void setfocusToFirstItem(){
		if(mItemViewList != null){
			for(SyrerioKidsAgedItemView item : mItemViewList){
				if(item != null && !item.hasFocus() && item.getId() == mLastFocusedId){
					item.requestFocus();
					break;
				}
			}
		}
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		Log.d(TAG, "onFocusChanged: gainFocus=" + gainFocus
				+ ", direction=" + direction
				+ ", previouslyFocusedRect=" + previouslyFocusedRect);
		// Logs only; the focus change itself is left to RelativeLayout.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	

	private void initView()
	{
		Log.d(TAG, "initView...");
		// Keeps the tiles from being built twice, since every constructor calls initView.
		if(mItemViewList == null)
		{	
			Context context = getContext();
			mItemViewList = new ArrayList<SyrerioKidsAgedItemView>();
			
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the MATCH_PARENT params given to addView decide how
			// the root fills this view.
			RelativeLayout rootLayout = (RelativeLayout)layoutInflater.inflate(R.layout.layout_syrerio_aged_recommend, null);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(rootLayout, layoutParams);
			
			SyrerioKidsAgedItemView itemView = null;
			RelativeLayout.LayoutParams viewParams = null;
			
			int widgetWidth = 0;
			int widgetHeight = 0;
			int topMargin = 0;
			int leftMargin = 0;
			
			// Big tile: left stays on it, right goes to the medium top tile and down to the left
			// small tile; left and up presses are taken over by mOnKeyListener.
			itemView = (SyrerioKidsAgedItemView) rootLayout.findViewById(R.id.aged_recommend_big_image_id);
			itemView.setFocusable(true);
			itemView.setFocusableInTouchMode(true);
			itemView.setNextFocusLeftId(R.id.aged_recommend_big_image_id);
			itemView.setNextFocusRightId(R.id.aged_recommend_medium_top_image_id);
			itemView.setNextFocusDownId(R.id.aged_recommend_left_small_image_id);
			viewParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
			
			widgetWidth = (int)(DEFAULT_BIG_FRAME_WIDTH * Globals.WIDTH / 1920.0f);
			widgetHeight = (int)(DEFAULT_BIG_FRAME_HEIGHT *Globals.WIDTH / 1920.0f);
			topMargin = (int)(DEFAULT_ITEM_TOP_MARGIN * Globals.WIDTH / 1920.0f);
			leftMargin = (int)(DEFAULT_ITEM_LEFT_MARGIN * Globals.WIDTH / 1920.0f);
			viewParams.width = widgetWidth;
			viewParams.height = widgetHeight;
			viewParams.topMargin = topMargin;
			viewParams.leftMargin = leftMargin;
			itemView.setLayoutParams(viewParams);
			
			itemView.setOnFocusChangeListener(mOnFocusChangeListener);
			itemView.setOnClickListener(mOnClickListener);
			itemView.setOnKeyListener(mOnKeyListener);
			itemView.setTitleWidth(viewParams.width);
			
			mItemViewList.add(itemView);
			
			// Medium top tile, pulled left over the big tile by a negative margin; down goes to
			// the medium bottom tile, and right presses are taken over by mOnKeyListener.
			itemView = (SyrerioKidsAgedItemView) rootLayout.findViewById(R.id.aged_recommend_medium_top_image_id);
			itemView.setFocusable(true);
			itemView.setFocusableInTouchMode(true);
			itemView.setNextFocusLeftId(R.id.aged_recommend_big_image_id);
			itemView.setNextFocusRightId(R.id.aged_recommend_medium_top_image_id);
			itemView.setNextFocusDownId(R.id.aged_recommend_medium_bottom_image_id);
			viewParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
			
			widgetWidth = (int)(DEFAULT_MEDIUM_FRAME_WIDTH * Globals.WIDTH / 1920.0f);
			widgetHeight = (int)(DEFAULT_MEDIUM_FRAME_HEIGHT * Globals.WIDTH / 1920.0f);
			topMargin = (int)(DEFAULT_ITEM_TOP_MARGIN * Globals.WIDTH / 1920.0f);
			leftMargin = (int)(DEFAULT_ITEM_MARGIN * Globals.WIDTH / 1920.0f);
			viewParams.width = widgetWidth;
			viewParams.height = widgetHeight;
			viewParams.topMargin = topMargin;
			viewParams.leftMargin = leftMargin;
			itemView.setLayoutParams(viewParams);
			itemView.setOnFocusChangeListener(mOnFocusChangeListener);
			itemView.setOnClickListener(mOnClickListener);
			itemView.setOnKeyListener(mOnKeyListener);
			
			mItemViewList.add(itemView);
			itemView.setTitleWidth(viewParams.width); //设置title width
			
			// Left small tile, pulled up under the big tile by a negative top margin; left and
			// down keep focus on it, up returns to the big tile.
			itemView = (SyrerioKidsAgedItemView) rootLayout.findViewById(R.id.aged_recommend_left_small_image_id);
			itemView.setFocusable(true);
			itemView.setFocusableInTouchMode(true);
			itemView.setNextFocusUpId(R.id.aged_recommend_big_image_id);
			itemView.setNextFocusLeftId(R.id.aged_recommend_left_small_image_id);
			itemView.setNextFocusRightId(R.id.aged_recommend_right_small_image_id);
			itemView.setNextFocusDownId(R.id.aged_recommend_left_small_image_id);
			viewParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
			
			widgetWidth = (int)(DEFAULT_SMALL_FRAME_WIDTH * Globals.WIDTH / 1920.0f);
			widgetHeight = (int)(DEFAULT_SMALL_FRAME_HEIGHT * Globals.WIDTH / 1920.0f);
			topMargin = (int)(DEFAULT_ITEM_MARGIN * Globals.WIDTH / 1920.0f);
			leftMargin = (int)(DEFAULT_ITEM_LEFT_MARGIN * Globals.WIDTH / 1920.0f);
			viewParams.width = widgetWidth;
			viewParams.height = widgetHeight;
			viewParams.topMargin = topMargin;
			viewParams.leftMargin = leftMargin;
			itemView.setLayoutParams(viewParams);
			itemView.setOnFocusChangeListener(mOnFocusChangeListener);
			itemView.setOnClickListener(mOnClickListener);
			itemView.setOnKeyListener(mOnKeyListener);
			
			mItemViewList.add(itemView);
			itemView.setTitleWidth(viewParams.width);
			
			// Right small tile: it gets focus and click listeners but no key listener, so all its
			// keys follow the focus ids set here, and its left key is not set, leaving it to the
			// default focus search.
			itemView = (SyrerioKidsAgedItemView) rootLayout.findViewById(R.id.aged_recommend_right_small_image_id);
			itemView.setFocusable(true);
			itemView.setFocusableInTouchMode(true);
			itemView.setNextFocusUpId(R.id.aged_recommend_big_image_id);
			itemView.setNextFocusRightId(R.id.aged_recommend_medium_bottom_image_id);
			itemView.setNextFocusDownId(R.id.aged_recommend_right_small_image_id);
			viewParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
			
			widgetWidth = (int)(DEFAULT_SMALL_FRAME_WIDTH * Globals.WIDTH / 1920.0f);
			widgetHeight = (int)(DEFAULT_SMALL_FRAME_HEIGHT * Globals.WIDTH / 1920.0f);
			leftMargin = (int)(DEFAULT_ITEM_MARGIN * Globals.WIDTH / 1920.0f);
			viewParams.width = widgetWidth;
			viewParams.height = widgetHeight;
			viewParams.leftMargin = leftMargin;
			itemView.setLayoutParams(viewParams);
			itemView.setOnFocusChangeListener(mOnFocusChangeListener);
			itemView.setOnClickListener(mOnClickListener);
			mItemViewList.add(itemView);
			
			itemView.setTitleWidth(viewParams.width);
			// Medium bottom tile, pulled up under the medium top tile by a negative top margin
			// (-25 scales to -16 at WIDTH 1280); left goes to the right small tile and right
			// presses are taken over by mOnKeyListener.
			itemView = (SyrerioKidsAgedItemView) rootLayout.findViewById(R.id.aged_recommend_medium_bottom_image_id);
			itemView.setFocusable(true);
			itemView.setFocusableInTouchMode(true);
			itemView.setNextFocusLeftId(R.id.aged_recommend_right_small_image_id);
			itemView.setNextFocusUpId(R.id.aged_recommend_medium_top_image_id);
			itemView.setNextFocusDownId(R.id.aged_recommend_medium_bottom_image_id);
			itemView.setNextFocusRightId(R.id.aged_recommend_medium_bottom_image_id);
			viewParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
			
			widgetWidth = (int)(DEFAULT_MEDIUM_FRAME_WIDTH * Globals.WIDTH / 1920.0f);
			widgetHeight = (int)(DEFAULT_MEDIUM_FRAME_HEIGHT * Globals.WIDTH / 1920.0f);
			topMargin = (int)(DEFAULT_ITEM_VERTICAL_MARGIN * Globals.WIDTH / 1920.0f);
			viewParams.width = widgetWidth;
			viewParams.height = widgetHeight;
			viewParams.topMargin = topMargin;
			itemView.setLayoutParams(viewParams);
			itemView.setOnFocusChangeListener(mOnFocusChangeListener);
			itemView.setOnClickListener(mOnClickListener);
			itemView.setOnKeyListener(mOnKeyListener);
			mItemViewList.add(itemView);
			itemView.setTitleWidth(viewParams.width);
			
		}
		
	}
	
	private void updateItemView()
	{
		Log.d(TAG, "updateItemView...");
		
		if(mItemInfoList != null && mItemViewList != null)
		{
			String strName = null;
			String strImage = null;
			int index = 0;
			SyrerioKidsAgedItemView widgetView = null;
			for(SyrerioKidsAgedColumnItem item : mItemInfoList)
			{
				if(item != null)
				{
					strName = item.getName();
					strImage = item.getPhotoUrl();
					// Item indexes are 1-based, e.g. index 3 fills slot 2, the left small tile; an
					// index of 0 or above 5 is logged and skipped.
					index = item.getIndex() - 1;
					if(index < 0 || index >= mItemViewList.size())
					{
						Log.w(TAG, "updateItemView, item index error: name=" + strName + ", index=" + index);
						continue;
					}
					
					widgetView = mItemViewList.get(index);
					if(widgetView != null)
					{
						// An empty name or photo URL leaves the tile's current title or image as
						// it was.
						if(!TextUtils.isEmpty(strName))
						{
							widgetView.setTitle(strName);
						}
						
						if(!TextUtils.isEmpty(strImage))
						{
							widgetView.setImageUrl(strImage, VolleyManager.getInstance(getContext()).getImageLoader());
						}
						
						// mOnClickListener reads this tag back to report the click.
						widgetView.setTag(item);
						
						// Filling the big tile also moves focus to it, so a refresh that includes
						// index 1 puts focus back on the big tile.
						if(index == 0 && !widgetView.hasFocus())
						{
							widgetView.requestFocus();
							Log.d(TAG, "updateItemView requestFocus");
						}
					}
				}
			}
		}
	}
	
	private void startFocusChangeAnimation(View view, boolean hasFocus)
	{
		if(view != null)
		{
			// Stops any zoom still running on the tile before the next one starts.
			view.clearAnimation();
			
			Context context = getContext();
			Animation animation = null;

			if(hasFocus)
			{
				// Tiles overlap through their negative margins, so the focused tile is raised to
				// draw above its neighbours while zoomed in.
				view.bringToFront();
				animation = AnimationUtils.loadAnimation(context, R.anim.syrerio_kids_zoom_in);
			}
			else
			{
				animation = AnimationUtils.loadAnimation(context, R.anim.syrerio_kids_zoom_out);
			}
			
			animation.setFillEnabled(true);
			view.startAnimation(animation);
		}
	}
	
	/**
	 * Maps the 1-based index to the tile's row and column: 1 and 2 (big, medium top) are row 1,
	 * columns 1 and 2; 3, 4 and 5 (left small, right small, medium bottom) are row 2, columns 1 to
	 * 3. Any other index keeps row 1, column 1. The listener also gets the item's own id.
	 */
	private void onItemClick(int id, SyrerioKidsAgedColumnItem item)
	{
		if(item != null)
		{
			int index = 1;
			int rowIndex = 1;
			int columnIndex = 1;	
			
			index = item.getIndex();
			
			if(index == 1)
			{
				rowIndex = 1;
				columnIndex = 1;
			}
			else if(index == 2)
			{
				rowIndex = 1;
				columnIndex = 2;
			}
			else if(index == 3)
			{
				rowIndex = 2;
				columnIndex = 1;
			}
			else if(index == 4)
			{
				rowIndex = 2;
				columnIndex = 2;
			}
			else if(index == 5)
			{
				rowIndex = 2;
				columnIndex = 3;
			}
			
			int vid = item.getId();
			if(mOnFocusLostListener != null)
			{
				mOnFocusLostListener.onItemClick(rowIndex, columnIndex, vid);
			}
		}
	}
	
	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Log.d(TAG, "onFocusChange: view=" + v + ", hasFocus=" + hasFocus);
			startFocusChangeAnimation(v, hasFocus);
		}
		
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			// Only updateItemView sets the tag, so a tile clicked before any data arrives has a
			// null tag, which onItemClick ignores.
			SyrerioKidsAgedColumnItem item = (SyrerioKidsAgedColumnItem) v.getTag();
			onItemClick(id, item);
		}
	};
	
	/**
	 * Handles only the D-pad keys that leave the grid; every other key returns false so the focus
	 * ids from initView apply. Each such ACTION_DOWN is consumed, which keeps focus from moving,
	 * and the ACTION_UP of the same press fires the callback.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			int id = 0;
			int action = 0;
			long downTime = 0;
			
			id = v.getId();
			action = event.getAction();
			Log.d(TAG, "onKey: id=" + id + ", view=" + v + ", keyCode=" + keyCode + ", event=" + event);
			
			// Left from the big or left small tile leaves at the left edge: reported as
			// onFocusLost with 0, without changing mLastFocusedId.
			if(id == R.id.aged_recommend_big_image_id || id == R.id.aged_recommend_left_small_image_id)
			{
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				{
					if(action == KeyEvent.ACTION_DOWN)
					{
						mKeyEventDownTime = event.getDownTime();
						handled = true;
						return handled;
					}
					else if(action == KeyEvent.ACTION_UP)
					{
						downTime = event.getDownTime();
						// An ACTION_UP whose ACTION_DOWN went to another view has a different down
						// time from the saved one, so it falls through unhandled.
						if(mKeyEventDownTime == downTime)
						{
							if(mOnFocusLostListener != null)
							{
								mOnFocusLostListener.onFocusLost(SyrerioAgedRecommendView.this, 0);
							}
							
							handled = true;
							return handled;
						}
					}
				}
			}
			
			
			// Right from either medium tile leaves at the right edge: the tile is saved in
			// mLastFocusedId so setfocusToFirstItem can return to it, then onFocusLost is called
			// with 1.
			if(id == R.id.aged_recommend_medium_top_image_id || id == R.id.aged_recommend_medium_bottom_image_id)
			{
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				{
					if(action == KeyEvent.ACTION_DOWN)
					{
						mKeyEventDownTime = event.getDownTime();
						handled = true;
						return handled;
					}
					else if(action == KeyEvent.ACTION_UP)
					{
						downTime = event.getDownTime();
						if(mKeyEventDownTime == downTime)
						{
							mLastFocusedId = id;
							if(mOnFocusLostListener != null)
							{
								mOnFocusLostListener.onFocusLost(SyrerioAgedRecommendView.this, 1);
							}
							
							handled = true;
							return handled;
						}
					}
				}
			}
			
			//上键处理
			if(id == R.id.aged_recommend_big_image_id || id == R.id.aged_recommend_medium_top_image_id)
			{
				// Up from the big or medium top tile, the top row, saves the tile in
				// mLastFocusedId and calls onFocusUp.
				if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
				{
					if(action == KeyEvent.ACTION_DOWN)
					{
						mKeyEventDownTime = event.getDownTime();
						handled = true;
						return handled;
					}
					else if(action == KeyEvent.ACTION_UP)
					{
						downTime = event.getDownTime();
						if(mKeyEventDownTime == downTime)
						{
							mLastFocusedId = id;
							if(mOnFocusLostListener != null)
							{
								mOnFocusLostListener.onFocusUp();
							}
							
							handled = true;
							return handled;
						}
					}
				}
			}
		
			// Reached by keys not matched above and by an ACTION_UP whose down time does not
			// match; returning false leaves them to the framework.
			return handled;
		}
	};
}
