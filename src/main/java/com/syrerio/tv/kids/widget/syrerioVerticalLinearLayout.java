package com.syrerio.tv.kids.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.adapter.VerticalLinearLayoutAdapter;

/**
 * The old home page's column of rows: one child per row of its VerticalLinearLayoutAdapter, top
 * to bottom, so getChildAt(i) is row i. It shows its rows from a top row on: startUP moves the
 * rows up by one (the next row comes into view), startDown moves them back down by one.
 */
public class syrerioVerticalLinearLayout extends LinearLayout {
	private static final int SCROLL_DURATION = 500;

	private VerticalLinearLayoutAdapter m_Adapter;
	private int m_iTopRow = 0;

	public syrerioVerticalLinearLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public syrerioVerticalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Adds a child for every row of the adapter (after those already there) and shows the first row
	 * at the top.
	 */
	public void setVerticalLinearLayoutAdapter(VerticalLinearLayoutAdapter adapter) {
		m_Adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		m_iTopRow = 0;
		scrollTo(0, 0);
	}

	public void startUP() {
		scrollToRow(m_iTopRow + 1);
	}

	public void startDown() {
		scrollToRow(m_iTopRow - 1);
	}

	private void scrollToRow(int row) {
		if (row < 0 || row >= getChildCount()) {
			return;
		}
		m_iTopRow = row;
		ObjectAnimator.ofInt(this, "scrollY", getScrollY(), getChildAt(row).getTop())
				.setDuration(SCROLL_DURATION).start();
	}

	/**
	 * The focus frame of the row at index; one frame serves every row type, since the frame view
	 * is sized to its row.
	 */
	public int getSelectedFrameRes(int index) {
		return R.drawable.main_select_frame;
	}
}
