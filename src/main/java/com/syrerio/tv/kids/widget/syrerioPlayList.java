package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syrerio.tv.kids.adapter.ShowListAdapter;
import com.syrerio.tv.kids.app.Globals;

/**
 * The old player's episode strip: the items of its ShowListAdapter side by side, item i at i steps
 * from the left (getChildAt(i) is item i). The strip takes the focus itself and its owner marks the
 * chosen item (setSelected, background), so its items never take the focus. It shows
 * Globals.PLAYLISTVISIABLENUM items at a time: startLeft moves the items one step left (the next one
 * comes in from the right), startRight one step back, scrollToChildView brings an item into view.
 */
public class syrerioPlayList extends ViewGroup {
	private int m_iFirstVisible = 0;

	public syrerioPlayList(Context context) {
		super(context);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public syrerioPlayList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setShowListAdapter(ShowListAdapter<?> adapter) {
		removeAllViews();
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
		int step = getStep();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * step, 0, i * step + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		scrollTo(m_iFirstVisible * step, 0);
	}

	/** The distance between two items: the strip's width shared by the items it shows. */
	private int getStep() {
		int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
		return width / Math.max(1, Globals.PLAYLISTVISIABLENUM);
	}

	public void startLeft() {
		if (m_iFirstVisible + Globals.PLAYLISTVISIABLENUM < getChildCount()) {
			showFrom(m_iFirstVisible + 1);
		}
	}

	public void startRight() {
		if (m_iFirstVisible > 0) {
			showFrom(m_iFirstVisible - 1);
		}
	}

	public void scrollToChildView(int index) {
		if (index < m_iFirstVisible) {
			showFrom(Math.max(0, index));
		} else if (index >= m_iFirstVisible + Globals.PLAYLISTVISIABLENUM) {
			showFrom(Math.min(index, getChildCount() - 1) - Globals.PLAYLISTVISIABLENUM + 1);
		}
	}

	private void showFrom(int first) {
		m_iFirstVisible = first;
		scrollTo(first * getStep(), 0);
	}
}
