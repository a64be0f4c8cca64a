package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.adapter.HorizontalLinearLayoutAdapter;
import com.syrerio.tv.kids.app.Globals;

/**
 * One row of the old home page: the items of its HorizontalLinearLayoutAdapter side by side, item
 * i at i steps from the left (getChildAt(i) is item i). The row shows one page of
 * getHorizontalVisibleCount() items at a time, its frame slots 0 to count-1; startLeft shows the
 * next page (the items move left), startRight the previous one.
 *
 * The step and the page size follow the row's type as its adapter sizes the items: posters
 * (199 px, 298 px on screens taller than 820), type 7 topic pictures (384 px, 568 px on screens
 * wider than 1280) and types 8 to 10 strips (a whole row each).
 */
public class syrerioHorizontalLinearLayout extends ViewGroup {
	private HorizontalLinearLayoutAdapter m_Adapter;
	private int m_iFirstVisible = 0;

	public syrerioHorizontalLinearLayout(Context context) {
		super(context);
	}

	public syrerioHorizontalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalLinearLayoutAdapter(HorizontalLinearLayoutAdapter adapter) {
		removeAllViews();
		m_Adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		m_iFirstVisible = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int step = getHorizontalStep();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * step, 0, i * step + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	private int getType() {
		return m_Adapter == null ? 0 : m_Adapter.getCartoonListType();
	}

	/** The distance between two items, which is also the width of a frame slot. */
	public int getHorizontalStep() {
		int type = getType();
		if (type == 7) {
			return Globals.WIDTH > 1280 ? 568 : 384;
		} else if (type == 8 || type == 9 || type == 10) {
			return Globals.WIDTH > 1280 ? 1790 : 1195;
		}
		return Globals.HEIGHT > 820 ? 298 : 199;
	}

	/** How many items one page shows: the row's width in steps. */
	public int getHorizontalVisibleCount() {
		int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
		return Math.max(1, width / getHorizontalStep());
	}

	/** Topic rows (types 7 and 9) open a topic page and show no item intro. */
	public boolean isTopicCartoonList() {
		int type = getType();
		return type == 7 || type == 9;
	}

	public int getSelectedFrameRes() {
		return R.drawable.main_select_frame;
	}

	/** The item at a frame slot of the page shown. */
	public int getIndexFromIndexInPage(int indexInPage) {
		return m_iFirstVisible + indexInPage;
	}

	/** The frame slot nearest to indexInPage that holds an item on the page shown. */
	public int getFocusableItem(int indexInPage) {
		int onPage = Math.min(getHorizontalVisibleCount(), getChildCount() - m_iFirstVisible);
		return Math.max(0, Math.min(indexInPage, onPage - 1));
	}

	public boolean canfocusMoveRight(int index) {
		return index < getChildCount() - 1;
	}

	/** Whether there is a next page (its items would move in from the right). */
	public boolean canScrollLeft() {
		return m_iFirstVisible + getHorizontalVisibleCount() < getChildCount();
	}

	/** Whether there is a previous page. */
	public boolean canScrollRight() {
		return m_iFirstVisible > 0;
	}

	public void startLeft() {
		showPageFrom(m_iFirstVisible + getHorizontalVisibleCount());
	}

	public void startRight() {
		showPageFrom(Math.max(0, m_iFirstVisible - getHorizontalVisibleCount()));
	}

	private void showPageFrom(int first) {
		m_iFirstVisible = first;
		scrollTo(first * getHorizontalStep(), 0);
	}
}
