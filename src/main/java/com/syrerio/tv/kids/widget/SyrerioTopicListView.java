/*
 * Shows a horizontal row of topic posters that scrolls. setTopicListAdapter rebuilds one
 * LinearLayout of adapter views sized from the screen width, then sizes and bottom-spaces this
 * view inside its RelativeLayout parent. Left and right keys move a selection index, show or hide
 * each poster's frame and title through the adapter's view holder, then smooth-scroll so the
 * chosen poster fits. Center and enter open the selected movie through Utils, choosing a details
 * screen or playback by its vidx. initItemFocus highlights index 0, matching the index reset in
 * setTopicListAdapter.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.adapter.SyrerioColumnListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.Utils;

public class SyrerioTopicListView extends HorizontalScrollView {

	private static final String TAG = "SyrerioTopicListView";
	/**
	 * These are raw pixels and are not scaled by screen width.
	 */
	private static final int DEFAULT_VISIBLE_NUMBER = 6;
	private static final int DEFAULT_HORIZONTAL_MARGIN = 18;
	private static final int DEFAULT_BOTTOM_MARGIN = 22;
	private SyrerioColumnListAdapter m_Adapter = null;
	private LinearLayout m_Container = null;
	private Context m_Context = null;
	/**
	 * m_iWidth is the visible row width used as the scroll window, and m_iCurrentIndex is the
	 * selected poster.
	 */
	private int m_iCount = 0, m_iItemWidth = 0, m_iItemHeight = 0, m_iWidth = 0,
			m_iCurrentIndex = 0;

	public SyrerioTopicListView(Context context) {
		this(context, null);
	}

	public SyrerioTopicListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SyrerioTopicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_Context = context;
	}

	/**
	 * A null adapter is ignored and the old row stays. Otherwise the container is cleared and the
	 * selection restarts at 0.
	 */
	public void setTopicListAdapter(SyrerioColumnListAdapter adapter) {
		if (adapter != null) {
			removeItems();
			m_iCurrentIndex = 0;
			m_Adapter = adapter;
			initView();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			moveFocus(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {
			onItemSelected();
			break;
		}
		default:
			bResult = super.onKeyDown(keyCode, event);
			break;
		}
		return bResult;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bResult = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			break;
		default:
			bResult = super.onKeyUp(keyCode, event);
			break;
		}
		return bResult;
	}

	public void initItemFocus() {
		setItemSelected(0, true);
	}

	private void onItemSelected() {
		if (m_iCurrentIndex < m_iCount) {
			KidsMovieInfo info = (KidsMovieInfo) m_Adapter
					.getItem(m_iCurrentIndex);
			if (info != null) {
				long vid = info.getVid();
				info.getItype();
				long vidx = info.getVidx();
				// A vidx of 0 opens the cartoon details by vid. Any other value starts playback,
				// passing vidx and the user id as strings.
				if (vidx == 0) {
					Utils.goToCartoonDetails(m_Context, vid);
				} else {
					Utils.leaveTo(m_Context, 1, vid, "1", vidx + "", "1",
							"" + Globals.syreRioUserId, "1", 1, "null", 2, 1);
				}
			}
		}

	}

	/**
	 * The index is clamped to 0 through count - 1. At an end nothing changes and no scroll is
	 * posted.
	 */
	private void moveFocus(boolean bMoveRight) {
		int focus = m_iCurrentIndex;
		if (bMoveRight) {
			if (focus < m_iCount - 1) {
				focus++;
			}
		} else {
			if (focus > 0) {
				focus--;
			}
		}
		if (focus != m_iCurrentIndex) {
			setItemSelected(m_iCurrentIndex, false);
			setItemSelected(focus, true);
			m_iCurrentIndex = focus;
			scrollIfNeed();
		}

	}

	/**
	 * Real child edges inside the container are used, so this only works after layout. At item
	 * width 314 with a 1884 window, index 6 spans 1884 to 2198, so from scrollX 0 it scrolls to
	 * 314.
	 */
	private void scrollIfNeed() {
		int count = m_Container.getChildCount();
		if (m_iCurrentIndex < count) {
			View view = m_Container.getChildAt(m_iCurrentIndex);
			if (view != null) {
				int left = view.getLeft();
				int right = view.getRight();
				int scrollX = getScrollX();
				Log.d(TAG, "scrollIfNeed: width=" + m_iWidth + ", left=" + left
						+ ", right=" + right + ", scrollX=" + scrollX);
				if (left < scrollX) {
					final int destX = left;
					post(new Runnable() {

						@Override
						public void run() {
							smoothScrollTo(destX, 0);
						}
					});
				} else if (right > scrollX + m_iWidth) {
					final int destX = right - m_iWidth;
					post(new Runnable() {

						@Override
						public void run() {
							smoothScrollTo(destX, 0);
						}
					});
				}
			}
		}
	}

	private void setItemSelected(int index, boolean bSelected) {
		int count = m_Container.getChildCount();
		if (index < count) {
			View view = m_Container.getChildAt(index);
			if (view != null) {
				// A child whose tag is null is skipped.
				SyrerioColumnListAdapter.ViewHolder holder = (SyrerioColumnListAdapter.ViewHolder) view.getTag();
				if (holder != null) {
					if (bSelected) {
						holder.frame.setVisibility(View.VISIBLE);
						holder.title.setVisibility(View.VISIBLE);
					} else {
						holder.frame.setVisibility(View.GONE);
						holder.title.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void removeItems() {
		if (m_Container != null) {
			m_Container.removeAllViews();
		}
		if (m_Adapter != null) {
			m_Adapter = null;
		}
	}

	/**
	 * The container is made once and reused for later adapters, and each poster is forced to the
	 * computed item size.
	 */
	private void initView() {
		if (m_Adapter != null) {
			m_iCount = m_Adapter.getCount();
		}
		initLayoutParams();
		if (m_Container == null) {
			m_Container = new LinearLayout(m_Context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(m_Container, lp);
		}
		Rect rect = new Rect(0, 0, m_iItemWidth, m_iItemHeight);
		m_Container.setTag(rect);
		for (int i = 0; i < m_iCount; i++) {
			View view = m_Adapter.getView(i, null, m_Container);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					m_iItemWidth, m_iItemHeight);
			m_Container.addView(view, lp);
		}
	}

	private void initLayoutParams() {
		// Worked example at 1920 by 1080: the item is 1884 / 6, which is 314, and its height is
		// 314 * 450 / 344, which is 410. The window is 1884, or item width times count below 6
		// items, so 4 items give 1256. The bottom margin is (540 - 410) / 2, which is 65.
		m_iItemWidth = (Globals.WIDTH - DEFAULT_HORIZONTAL_MARGIN * 2)
				/ DEFAULT_VISIBLE_NUMBER;
		m_iItemHeight = (int) (m_iItemWidth * 450f / 344f);
		m_iWidth = Globals.WIDTH - DEFAULT_HORIZONTAL_MARGIN * 2;
		if (m_iCount < DEFAULT_VISIBLE_NUMBER) {
			m_iWidth = m_iItemWidth * m_iCount;
		}
		int height = Globals.HEIGHT / 2;
		int bottonMargin = DEFAULT_BOTTOM_MARGIN;
		// center the list vertically in the lower half of the screen
		if (m_iItemHeight < height) {
			bottonMargin = (height - m_iItemHeight) / 2;
		}
		// This cast requires a RelativeLayout parent.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.width = m_iWidth;
		lp.height = m_iItemHeight;
		lp.bottomMargin = bottonMargin;
		setLayoutParams(lp);
	}

}
