/*
 * Shows a horizontal strip of episode tiles for the player. setAdapter creates every adapter view
 * up front and places the views side by side with a fixed gap. One tile at a time is marked
 * selected through its adapter view holder. Tile size and margins are design values scaled to the
 * screen width held in Globals. focusChanged, setCurrentPosition and setCurrentVideoIndex all end
 * in setCurrentFocused, which moves the selection and then scrolls so the chosen tile fits the
 * visible width. setAdapter should run first, because it sets the item count and tile sizes that
 * selection and scrolling use.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.syrerio.tv.kids.adapter.SyrerioPlayerEpisodeListAdapter;
import com.syrerio.tv.kids.app.Globals;

public class SyrerioPlayerEpisodeScrollView extends ViewGroup {

	private static final String TAG = "SyrerioPlayerEpisodeScrollView";

	/**
	 * Above this many items the strip shows six and a half tiles with six gaps, so part of the
	 * next tile peeks in; at or below it, six tiles with five gaps.
	 */
	private static final int DEFAULT_VISIBLE_COUNT = 6;

	/**
	 * These are design pixels for a 1920-wide screen, and computeLayoutParams multiplies them by
	 * m_fScale.
	 */
	private static final int DEFAULT_HORIZONTAL_MARGIN = 82;
	private static final int DEFAULT_HORIZONTAL_PADDING = 25;	
	private static final int DEFAULT_TOP_MARGIN = 29;
	private static final int DEFAULT_BOTTOM_MARGIN = 13;

	/**
	 * Only the ratio of these two is used, to derive tile height from the computed tile width.
	 */
	private static final int DEFAULT_ITEM_WIDTH = 242;
	private static final int DEFAULT_ITEM_HEIGHT = 240;
	private Scroller m_Scroller = null;

	private BaseAdapter m_Adapter = null;
	private int m_iItemWidth = 0, m_iItemHeight = 0, m_iItemMargin = 0,
			m_iLayoutHeight = 0, m_iTopMargin = 0, m_iBottonMargin = 0,
			m_iWidth = 0, m_iTotalCount = 0, m_iCurrentPosition = 0;
	private float m_fScale = 0f;
	/**
	 * This is the scroll target last computed by scrollIfNeed. The posted runnable reads it when
	 * it runs, so several posts in a row all land on the latest target.
	 */
	private int scrollX;

	public SyrerioPlayerEpisodeScrollView(Context context) {
		this(context, null);
	}

	public SyrerioPlayerEpisodeScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SyrerioPlayerEpisodeScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		m_Scroller = new Scroller(context);
	}

	/**
	 * A null adapter keeps the previous adapter and count but still rebuilds the children. The
	 * current position is not reset.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (adapter != null) {
			m_Adapter = adapter;
			m_iTotalCount = m_Adapter.getCount();
		}
		removeAllViews();
		initViews();
	}

	public void setCurrentVideoIndex(int index) {
		int position = getPositionFromVideoIndex(index);
		setCurrentFocused(position);
	}

	public void setCurrentPosition(int position) {
		Log.d(TAG, "setCurrentFocused: position" + position);
		setCurrentFocused(position);
	}

	/**
	 * The new position is clamped to the first or last index. Nothing happens when the position is
	 * already at that end.
	 */
	public void focusChanged(boolean bRight) {
		Log.d(TAG, "focusChanged: bRight=" + bRight + ", m_iCurrentPosition="
				+ m_iCurrentPosition);
		int position = m_iCurrentPosition;
		if (bRight) {
			position++;
			if (position >= m_iTotalCount) {
				position = m_iTotalCount - 1;
			}
		} else {
			position--;
			if (position < 0) {
				position = 0;
			}
		}
		if (m_iCurrentPosition != position) {
			setCurrentFocused(position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int left = 0;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.layout(left, m_iTopMargin, left + m_iItemWidth, m_iTopMargin
					+ m_iItemHeight);
			left += m_iItemWidth + m_iItemMargin;
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (m_Scroller.computeScrollOffset()) {
			scrollTo(m_Scroller.getCurrX(), 0);
		}
	}

	/**
	 * Every tile gets this listener, and it only logs the click.
	 */
	private OnClickListener m_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "onClick...");
		}

	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				m_iLayoutHeight, MeasureSpec.AT_MOST);
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(m_iItemWidth,
				MeasureSpec.AT_MOST);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				m_iItemHeight, MeasureSpec.AT_MOST);
		measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
		super.onMeasure(widthMeasureSpec, parentHeightMeasureSpec);
	}

	private void initViews() {
		computeLayoutParams();
		if (m_iTotalCount > 0) {
			for (int i = 0; i < m_iTotalCount; i++) {
				// A null convertView is passed, so one new view is made per item with no
				// recycling.
				View view = m_Adapter.getView(i, null, this);
				addView(view);
				view.setOnClickListener(m_OnClickListener);
			}
		}
	}

	private void computeLayoutParams() {
		// Worked example at WIDTH 1920, scale 1, more than 6 items: width is (1920 - 164 - 150) /
		// 6.5, which is 247. Height is 247 * 240 / 242, which is 244, the layout height is 286,
		// the gap is 25 and the visible width is 1756. With 6 or fewer items the width is (1920 -
		// 164 - 125) / 6, which is 271.
		m_fScale = Globals.WIDTH / 1920f;
		// show half of the next item when the list does not fit
		float visible_count = 6f;
		if (m_iTotalCount > DEFAULT_VISIBLE_COUNT) {
			visible_count = 6.5f;
		} else {
			visible_count = 6f;
		}
		int margin_count = 6;
		if (m_iTotalCount <= DEFAULT_VISIBLE_COUNT) {
			margin_count = 5;
		}

		m_iItemWidth = (int) ((Globals.WIDTH - DEFAULT_HORIZONTAL_MARGIN
				* m_fScale * 2 - DEFAULT_HORIZONTAL_PADDING * m_fScale
				* margin_count) / visible_count);
		m_iItemHeight = (int) (m_iItemWidth * DEFAULT_ITEM_HEIGHT / (float) DEFAULT_ITEM_WIDTH);
		m_iTopMargin = (int) (DEFAULT_TOP_MARGIN * m_fScale);
		m_iBottonMargin = (int) (DEFAULT_BOTTOM_MARGIN * m_fScale);
		m_iLayoutHeight = m_iItemHeight + m_iTopMargin + m_iBottonMargin;
		m_iItemMargin = (int) (DEFAULT_HORIZONTAL_PADDING * m_fScale);
		m_iWidth = (int) (Globals.WIDTH - DEFAULT_HORIZONTAL_MARGIN * m_fScale
				* 2);
		// The tile size is stored as this view's tag.
		Rect rect = new Rect(0, 0, m_iItemWidth, m_iItemHeight);
		setTag(rect);

	}

	/**
	 * Turns a 1-based video index into a 0-based position, so index 3 gives 2. An index of 0 or
	 * below, an index past the count, or no adapter gives 0.
	 */
	private int getPositionFromVideoIndex(int index) {
		int position = 0;
		if (m_Adapter != null && index <= m_Adapter.getCount() && index > 0) {
			position = index - 1;
		}
		return position;
	}

	private void setCurrentFocused(int position) {
		// The old tile is deselected before the index changes. The new one is selected and
		// scrolled to even when the position is unchanged.
		if (position != m_iCurrentPosition) {
			setItemFocused(m_iCurrentPosition, false);
			m_iCurrentPosition = position;
		}
		setItemFocused(position, true);
		scrollIfNeed();
	}

	private void setItemFocused(int position, boolean bFocused) {
		if (position < m_iTotalCount) {
			View child = getChildAt(position);
			if (child != null) {
				// Every child must carry a SyrerioPlayerEpisodeListAdapter.ViewHolder as its tag.
				SyrerioPlayerEpisodeListAdapter.ViewHolder holder = (SyrerioPlayerEpisodeListAdapter.ViewHolder) child.getTag();
				holder.setSelected(bFocused);
			}
		}
	}

	/**
	 * Tile edges are computed with the same formula onLayout uses, not read from the child. At 247
	 * wide plus a 25 gap with a 1756 view, position 7 spans 1904 to 2151, so from scrollX 0 the
	 * target becomes 395. Stepping back to position 1 gives left 272, which is at most 395, so the
	 * target becomes 272.
	 */
	private void scrollIfNeed() {
		if (m_iCurrentPosition < m_iTotalCount) {
			View child = getChildAt(m_iCurrentPosition);
			if (child != null) {
				int childLeft = m_iCurrentPosition * (m_iItemWidth + m_iItemMargin);
				int childRight = childLeft + m_iItemWidth;
				int scrollX = getScrollX();
				int width = getTotalWidth();
				Log.d(TAG, "scrollIfNeed: m_iCurrentPosition="
						+ m_iCurrentPosition + ", scrollX=" + scrollX
						+ ", width=" + width + ", m_iWidth=" + m_iWidth
						+ ", childLeft=" + childLeft + ", childRight="
						+ childRight);
				this.scrollX = scrollX;
				if (childLeft <= scrollX) {
					this.scrollX = childLeft;
				} else if (childRight > scrollX + m_iWidth) {
					this.scrollX = childRight - m_iWidth;
				}
				post(new Runnable() {

					@Override
					public void run() {
						scrollTo(SyrerioPlayerEpisodeScrollView.this.scrollX, 0);
					}

				});
			}
		}
	}

	/**
	 * Returns the right edge of the last child, which is 0 with no children or before layout.
	 */
	private int getTotalWidth() {
		int width = 0;
		int count = getChildCount();
		if (count > 0) {
			View child = getChildAt(count - 1);
			if (child != null) {
				width = child.getRight();
			}
		}
		return width;
	}
}
