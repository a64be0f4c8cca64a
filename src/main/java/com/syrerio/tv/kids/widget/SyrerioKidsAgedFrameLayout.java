/*
 * Hosts one page of aged-column content and swaps pages with a slide animation. showLayoutView
 * adds a new recommend page or list page as mNextLayout. If a page is already shown, it also
 * slides the old page out. updateLayoutItem then fills mNextLayout with items, and for the first
 * page it makes that page current directly. When the incoming slide ends, the animation listener
 * removes the old page and makes the new one current. From showLayoutView until the slide ends, or
 * until the first page is filled, dispatchKeyEvent swallows every key, so focus cannot move while
 * pages change.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.listener.OnViewFocusChangedListener;
import com.syrerio.tv.kids.net.struct.SyrerioKidsAgedColumnItem;

import java.util.List;

public class SyrerioKidsAgedFrameLayout extends FrameLayout {
	private static final String TAG = SyrerioKidsAgedFrameLayout.class.getSimpleName();
	
	
	private List<SyrerioKidsAgedColumnItem> mList = null;
	private int mColumnId = 0;
	private int mDirection = 0;
	private boolean mIsRecommend = false;
	/**
	 * Set by showLayoutView. It is cleared only in onAnimationEnd or, for the first page, in
	 * updateLayoutItem.
	 */
	private boolean mBlockKeyEventDispatch = false;
	
	/**
	 * mCurrentLayout is the page on screen, mNextLayout is the page most recently added by
	 * showLayoutView, and mLastLayout is the page being slid out.
	 */
	private RelativeLayout mCurrentLayout = null;
	private RelativeLayout mLastLayout = null;
	private RelativeLayout mNextLayout = null;
	
	private OnViewFocusChangedListener mOnViewFocusChangedListener = null;//for dispatch view focus than the children item
	
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// At this point mCurrentLayout still refers to the outgoing page, so that page is
			// emptied and detached before the field switches to the new one.
			if (mCurrentLayout != null) {
				mCurrentLayout.removeAllViews();
				removeView(mCurrentLayout);
			}
			if ( mNextLayout != null ) {
				mCurrentLayout = mNextLayout;
				//make sure the next layout on the top
				bringChildToFront(mCurrentLayout);
			}
			mBlockKeyEventDispatch = false;
		}
	};

	public SyrerioKidsAgedFrameLayout(Context context) {
		super(context);
		initView();
	}
	
	
	public SyrerioKidsAgedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}


	public SyrerioKidsAgedFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	

	/**
	 * The cast follows the kind of the page currently on screen.
	 */
	public void setfocusToFirstItem() {
		if (mCurrentLayout != null) {
			if (mCurrentLayout instanceof SyrerioAgedRecommendView) {
				((SyrerioAgedRecommendView)mCurrentLayout).setfocusToFirstItem();
			} else if (mCurrentLayout instanceof SyrerioKidsAgedListView) {
				((SyrerioKidsAgedListView)mCurrentLayout).setfocusToFirstItem();
			}
		}
	}
	
	public int getColumnId() {
		return mColumnId;
	}

	public void setOnViewFocusChangedListener(
			OnViewFocusChangedListener onViewFocusChangedListener) {
		this.mOnViewFocusChangedListener = onViewFocusChangedListener;
	}


	public void showLayoutView(int columnId, boolean isRecommendUi, int direction) {
		Log.d(TAG, "showLayoutView: columnId=" + columnId
				+ ", isRecommend=" + isRecommendUi + ", direction=" + direction
				+ ", childCount=" + getChildCount());
		// Keys stay blocked until the new page slides in, or until updateLayoutItem fills it when
		// it is the first page.
		mBlockKeyEventDispatch = true;
		if (isRecommendUi) {
			SyrerioAgedRecommendView recommendView = new SyrerioAgedRecommendView(getContext());
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			recommendView.setLayoutParams(layoutParams);
			recommendView.setOnFocusLostListener(mOnViewFocusChangedListener);
			addView(recommendView);

			if (mCurrentLayout != null) {//exist the widget yet.
				//start Animation
				mLastLayout = mCurrentLayout;
				mNextLayout = recommendView;
				showLayoutAnimation(direction);
			} else {
				mNextLayout = recommendView;
			}
		} else {
			SyrerioKidsAgedListView recommendView = new SyrerioKidsAgedListView(getContext());
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			recommendView.setLayoutParams(layoutParams);
			recommendView.setOnFocusLostListener(mOnViewFocusChangedListener);
			addView(recommendView);

			if (mCurrentLayout != null) {//exist the widget yet.
				//start Animation
				mLastLayout = mCurrentLayout;
				mNextLayout = recommendView;
				showLayoutAnimation(direction);
			} else {
				mNextLayout = recommendView;
			}
		}
		
		// updateLayoutItem reads mIsRecommend to choose which type to cast mNextLayout to. Each
		// list must therefore follow the showLayoutView call it belongs to.
		mColumnId = columnId;
		mIsRecommend = isRecommendUi;
		mDirection = direction;
	}
	
	
	public void resetFocus() {
		if (mCurrentLayout != null) {
			//get aged cell list view
			ViewGroup ageCellParent = (ViewGroup)mCurrentLayout.getChildAt(0);
			if (ageCellParent != null) {
				View itemView = ageCellParent.getChildAt(0);
				if (itemView != null && itemView.isFocusable()) {
					itemView.requestFocus();
				}
			}
		}
	}
	
	public void updateLayoutItem(List<SyrerioKidsAgedColumnItem> list) {
		mList = list;
		// The items always go to the newest page, even while the old page is still sliding out.
		if (mNextLayout != null) {
			if (mIsRecommend) {
				SyrerioAgedRecommendView recommendView = (SyrerioAgedRecommendView)mNextLayout;
				if (mOnViewFocusChangedListener != null) {//may be cause problem, may be need to remove the listener
					recommendView.setOnFocusLostListener(mOnViewFocusChangedListener);
				}
				recommendView.setItemList(list);
			} else {
				SyrerioKidsAgedListView listView = (SyrerioKidsAgedListView)mNextLayout;
				if (mOnViewFocusChangedListener != null) {//may be cause problem, may be need to remove the listener
					listView.setOnFocusLostListener(mOnViewFocusChangedListener);
				}
				listView.setInfoList(list);
			}
			if (mCurrentLayout == null) {//first time, no animation to wait for
				mCurrentLayout = mNextLayout;
				//allow pass key event through to next layout
				mBlockKeyEventDispatch = false;
			}
		}
	}
	
	/**
	 * The empty body overrides FrameLayout's focus-change handling for this frame itself, and
	 * super is not called.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
	}

	

	private void initView() {
	}


	/**
	 * Animates the switch from the last layout to the next layout.
	 * 
	 * @param direction 0 for one slide direction, any other value for the opposite one
	 */
	private void showLayoutAnimation(int direction) {
		// Only the incoming animation carries the listener. The page swap in onAnimationEnd
		// therefore follows the end of the new page's slide-in.
		if (mNextLayout != null && mLastLayout != null) {
			Context context = getContext();
			Animation nextAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
			// Direction 0 pairs slide_left_in with slide_right_out, and any other value pairs
			// slide_right_in with slide_left_out. The nextAnimation loaded above is used only in
			// the first case.
			if (direction == 0) {
				final Animation lastAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
				mLastLayout.startAnimation(lastAnimation);
				nextAnimation.setAnimationListener(mAnimationListener);
				mNextLayout.startAnimation(nextAnimation);
			} else {
				final Animation rightInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
				rightInAnimation.setAnimationListener(mAnimationListener);
				final Animation lastAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
				mLastLayout.startAnimation(lastAnimation);
				mNextLayout.startAnimation(rightInAnimation);
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true marks the event as handled, so neither the children nor the default focus
		// search receive it.
		if (mBlockKeyEventDispatch) {
			//when do animation, just block all key event
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
