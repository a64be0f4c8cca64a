/*
 * Shows a paged vertical episode list that a remote control drives, with labels for the episode
 * ranges of the previous and next pages. The first setAdapter call builds the layout through
 * initView, scaling sizes from the screen width and height; later calls only swap the adapter and
 * reset the position. Key presses in onKeyDown move one item (up/down) or one page (left/right),
 * and each move updates four things together: the adapter's selected position, the list scroll,
 * the indicator labels and m_iCurrent. Enter or center hands the selected ListTVListInfo to the
 * registered OnEpisodeItemClick.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.adapter.DetailsEpisodeListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.utils.APICompatibility;
import com.syrerio.tv.kids.utils.Utils;

public class SyrerioEpisodeLayout extends RelativeLayout {

	private static final String TAG = "SyrerioEpisodeLayout";
	
	private static final int DEFAULT_LIST_WIDTH = 716;
	private static final int DEFAULT_LIST_DIVIDER_HEIGHT = 4;
	private static final int DEFAULT_LIST_VERTICAL_MARGIN = 6;
	private static final int DEFAULT_BAR_HEIGHT = 123;
	private static final int DEFAULT_FRAME_WIDTH = 244;
	private static final int DEFAULT_FRAME_HEIGHT = 182;
	private static final int DEFAULT_THUMB_WIDTH = 314;
	private static final int DEFAULT_THUMB_HEIGHT = 224;
	private static final int DEFAULT_FRAME_INNER_WIDTH = 210;
	private static final int DEFAULT_FRAME_INNER_HEIGHT = 144;
	private static final int DEFAULT_INDICATORS_HORIZONTAL_MARGIN = 120;
	private static final int DEFAULT_THUMB_LEFT_MARGIN = 12;
	private static final float DEFAULT_EPISODE_SIZE = 32f;
	
	/**
	 * Minimum page size; with more than 75 episodes the page grows so there are at most about five
	 * pages.
	 */
	private static final int LIST_MAX_NUMBER_IN_PAGE = 15;
	private static final int LIST_MAX_PAGE_COUNT = 5;
	
	private DetailsEpisodeListAdapter m_Adapter = null;
	private ListView m_EpisodeListView = null;
	private TextView m_LeftIndicatorTextView = null;
	private TextView m_RightIndicatorTextView = null;
	
	private OnEpisodeItemClick m_OnEpisodeItemClick = null;
	
	private float m_fScale = 0;
	/**
	 * Pixel sizes computed once in initView and reused by every later scroll and page jump.
	 */
	private int m_iItemHeight = 0;
	private int m_iItemThumbWidth = 0;
	private int m_iHeaderHeight = 0;
	private int m_iTotalCount = 0;
	private int m_iTotalPage = 0;
	/**
	 * Adapter index of the selected episode; the ListView position is always this plus one because
	 * of the header row.
	 */
	private int m_iCurrent = 0;
	private int m_iNumberInPage = LIST_MAX_NUMBER_IN_PAGE;
	/**
	 * Set to false at the end of initView, so header and footer views are only added once.
	 */
	private boolean m_bFirstInit = true;
	
	/**
	 * Touch or click on a list row only logs and records a statistics event with a one-based
	 * position; opening an episode goes through the key path in onItemClick.
	 */
	private AdapterView.OnItemClickListener m_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d(TAG, "onItemClickListener: view=" + view + ", position=" + position);
			Utils.getClickTime();
			Utils.statistics("episodechoice", 1, 0, 0, 0, 0, 0, Globals.movieId, 0L, position + 1, 0, 0, 0);
		}
	};
	
	private AdapterView.OnItemSelectedListener m_onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Log.d(TAG, "onItemSelected: view=" + view + ", position=" + position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};

	public SyrerioEpisodeLayout(Context context) {
		super(context);
	}

	public SyrerioEpisodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyrerioEpisodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setAdapter(DetailsEpisodeListAdapter adapter) {
		m_Adapter = adapter;
		// Page size is max(15, total / 5): 100 episodes give 20 per page, while 40 episodes give
		// 8, which is raised to 15. A null adapter leaves the old count and page size in place.
		if (null != m_Adapter) {
			m_iTotalCount = m_Adapter.getCount();
			int numberInPage = m_iTotalCount / LIST_MAX_PAGE_COUNT;
			if (numberInPage >= LIST_MAX_NUMBER_IN_PAGE) {
				m_iNumberInPage = numberInPage;
			} else {
				m_iNumberInPage = LIST_MAX_NUMBER_IN_PAGE;
			}
		}
		if (m_bFirstInit) {
			initView();
		} else {
			// Later calls reuse the existing header, footer and sizes and restart at the first
			// episode.
			m_EpisodeListView.setAdapter(m_Adapter);
			setIndicatorText(0);
			m_iCurrent = 0;
		}
	}
	
	/**
	 * Requires setAdapter to have run first, since it uses the adapter and list view without null
	 * checks.
	 */
	public void setfocusToList() {
		m_Adapter.setSelectedPosition(0);
    	// Position 1 is the first episode, after the header; offsetting it by the header height
    	// puts it on the fourth of the seven visible rows.
    	m_EpisodeListView.setSelectionFromTop(1, m_iHeaderHeight);
    	setIndicatorText(0);
    	m_iCurrent = 0;
	}
	
	public void setOnEpisodeItemClick(OnEpisodeItemClick l) {
		m_OnEpisodeItemClick = l;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Requesting focus for the list when the layout becomes visible lets it receive the
		// remote's key events without another step.
		if ((View.VISIBLE == visibility) && (null != m_EpisodeListView)) {
			m_EpisodeListView.requestFocus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown: " + event);
		boolean bProcessed = true;
		int action = event.getAction();
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			if (KeyEvent.ACTION_DOWN == action) {
				onItemClick();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP: {
			if (KeyEvent.ACTION_DOWN == action) {
				// Only ACTION_DOWN moves the selection; ACTION_UP is swallowed so the event is
				// still reported as handled, and any other action goes to the base class.
				onListScroll((KeyEvent.KEYCODE_DPAD_DOWN == keyCode) ? true : false);
			} else if (KeyEvent.ACTION_UP == action) {
				
			} else {
				bProcessed = super.onKeyDown(keyCode, event);
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if (KeyEvent.ACTION_DOWN == action) {
				onPageChange((KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) ? true : false);
			} else if (KeyEvent.ACTION_UP == action) {
				
			} else {
				bProcessed = super.onKeyDown(keyCode, event);
			}
			break;
		}
		default: {
			bProcessed = super.onKeyDown(keyCode, event);
			break;
		}
		}
		
		return bProcessed;
	}
	
	private void onPageChange(boolean bRight) {
		int index = getNextAvailablePageIndex(bRight);
		// When the page jump is refused or clamped back to the current index, nothing is redrawn.
		if (index != m_iCurrent) {
			m_Adapter.setSelectedPosition(index);
			// Same header offset as setfocusToList, so the new selection stays on the middle row.
			m_EpisodeListView.setSelectionFromTop(index + 1, m_iHeaderHeight);
			setIndicatorText(index);
			m_iCurrent = index;
		}
	}
	
	private void onListScroll(boolean bDown) {
		int index = getNextAvailableIndex(bDown);
		if (index != m_iCurrent) {
			m_Adapter.setSelectedPosition(index);
			m_EpisodeListView.setSelectionFromTop(index + 1, m_iHeaderHeight);
			setIndicatorText(index);
			m_iCurrent = index;
		}
	}
	
	/**
	 * Steps one item and clamps to the range 0 to total minus one; at either end the current index
	 * comes back unchanged.
	 */
	private int getNextAvailableIndex(boolean bDown) {
		int next = m_iCurrent; 
		if (bDown) {
			next += 1;
			if (next >= m_iTotalCount) {
				next = m_iTotalCount - 1;
			}
		} else {
			next -= 1;
			if (next < 0) {
				next = 0;
			}
		}
		return next;
	}
	
	/**
	 * Jumps a whole page from the current index rather than to a page start. With 40 episodes and
	 * 15 per page, from 20 a left jump gives 5, and from 10 it is refused because 10 is still on
	 * the first page.
	 */
	private int getNextAvailablePageIndex(boolean bRight) {
		int next = m_iCurrent; 
		if (bRight) {
			boolean bLastPage = isInLastPage();
			if (!bLastPage) {
				next = m_iCurrent + m_iNumberInPage;
				if (next >= m_iTotalCount) {
					next = m_iTotalCount - 1;
				}
			}
		} else {
			boolean bFirstPage = isInFirstPage();
			if (!bFirstPage) {
				// The clamp to 0 matters only when the page size does not divide the current
				// index; from 10 with 8 per page the result is 2, not below zero.
				next = m_iCurrent - m_iNumberInPage;
				if (next < 0) {
					next = 0;
				}
			}
		}
		return next;
	}
	
	private boolean isInLastPage() {
		boolean res = false;
		// For example, with 40 episodes and 15 per page, last is 30. From 29 a right jump is
		// clamped to 39, and from 30 on it is refused.
		int last = ((m_iTotalCount - 1) / m_iNumberInPage) * m_iNumberInPage;
		if (m_iCurrent >= last) {
			res = true;
		}
		return res;
	}
	
	private boolean isInFirstPage() {
		boolean res = false;
		if (m_iCurrent < m_iNumberInPage) {
			res = true;
		}
		return res;
	}
	
	private void setIndicatorText(int index) {
		// Indexes outside the adapter range leave both labels as they were.
		if ((index < m_iTotalCount) && (index > -1)) {
			int page = index / m_iNumberInPage;
			int leftStart = page * m_iNumberInPage;
			// The left label covers the previous page as one-based numbers: on page 1 with 15 per
			// page, leftStart is 15 and leftEnd is 1. On page 0, leftEnd is negative, so the label
			// is hidden.
			int leftEnd = leftStart - m_iNumberInPage + 1;
			// The right label covers the next page one-based: on page 0 it runs 16 to 30. With 40
			// episodes on page 1 it becomes 31 to 45, clamped to 40; on page 2, rightStart 46
			// exceeds the total, so the label is hidden.
			int rightStart = (page + 1) * m_iNumberInPage + 1;
			int rightEnd = rightStart + m_iNumberInPage - 1;

			if (leftEnd >= 0) {
				String strLeft = "第" + leftEnd + "-" + leftStart + "集";
				RelativeLayout.LayoutParams m_Left_TextView_LP = (RelativeLayout.LayoutParams) m_LeftIndicatorTextView.getLayoutParams();
				// Text size is 32 px at a width of 1920, scaled by width, so at 1280 it is about
				// 21.3 px.
				m_LeftIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_EPISODE_SIZE * m_fScale);
				m_LeftIndicatorTextView.setLayoutParams(m_Left_TextView_LP);
				m_LeftIndicatorTextView.setText(strLeft);
				m_LeftIndicatorTextView.setVisibility(View.VISIBLE);
			} else {
				m_LeftIndicatorTextView.setVisibility(View.GONE);
			}
			if (rightStart <= m_iTotalCount) {
				if (rightEnd >= m_iTotalCount) {
					rightEnd = m_iTotalCount;
				}
				String strRight = "第" + rightStart + "-" + rightEnd + "集";
				RelativeLayout.LayoutParams m_Right_TextView_LP = (RelativeLayout.LayoutParams) m_RightIndicatorTextView.getLayoutParams();
				m_RightIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_EPISODE_SIZE * m_fScale);
				m_RightIndicatorTextView.setLayoutParams(m_Right_TextView_LP);
				m_RightIndicatorTextView.setText(strRight);
				m_RightIndicatorTextView.setVisibility(View.VISIBLE);
			} else {
				m_RightIndicatorTextView.setVisibility(View.GONE);
			}
		}
	}
	
	private void initView() {
		// Design sizes assume a 1920-wide screen; m_fScale converts them, and initView must run
		// before setIndicatorText uses it.
		m_fScale = Globals.WIDTH / 1920f;
		m_EpisodeListView = (ListView) findViewById(R.id.episode_layout_list_id);
		m_LeftIndicatorTextView = (TextView) findViewById(R.id.episode_left_indicator_id);
		m_RightIndicatorTextView = (TextView) findViewById(R.id.episode_right_indicator_id);
		// Scale the default values to the screen width
		int barHeight = (int) (DEFAULT_BAR_HEIGHT * m_fScale);
		int listWidth = (int) (DEFAULT_LIST_WIDTH * m_fScale);
		int indicatorMarin = (int) (DEFAULT_INDICATORS_HORIZONTAL_MARGIN * m_fScale);
		
		// Seven items fit in the screen height, minus the margins and six dividers
		m_iItemHeight = (int) ((Globals.HEIGHT - (2 * DEFAULT_LIST_VERTICAL_MARGIN) - (6 * DEFAULT_LIST_DIVIDER_HEIGHT)) / 7f);
		m_iItemThumbWidth = (int) (m_iItemHeight * DEFAULT_THUMB_WIDTH / (float) DEFAULT_THUMB_HEIGHT);
		m_iHeaderHeight = 3 * m_iItemHeight + (3 * DEFAULT_LIST_DIVIDER_HEIGHT);
		// The frame is larger than the thumb by the ratio of the frame's outer size to its inner
		// size: 208 * 244 / 210 gives 241 and 149 * 182 / 144 gives 188.
		int frameWidth = m_iItemThumbWidth * DEFAULT_FRAME_WIDTH / DEFAULT_FRAME_INNER_WIDTH;
		int frameHeight = m_iItemHeight * DEFAULT_FRAME_HEIGHT / DEFAULT_FRAME_INNER_HEIGHT;
		
		Log.d(TAG, "m_iItemThumbWidth=" + m_iItemThumbWidth + ", m_iItemHeight="
				+ m_iItemHeight + ", frameWidth=" + frameWidth + ", frameHeight=" + frameHeight);
		
		// Setup the top bar of episode section
		RelativeLayout barLayout = null;
		LayoutParams lp = null;
		{
			barLayout = (RelativeLayout) findViewById(R.id.episode_bar_id);
			lp = (LayoutParams) barLayout.getLayoutParams();
			lp.height = barHeight;
			barLayout.setLayoutParams(lp);
			ImageView focusImage = (ImageView) findViewById(R.id.episode_bar_focused_id);
			lp = (LayoutParams) focusImage.getLayoutParams();
			lp.width = listWidth;
			lp.height = barHeight;
			focusImage.setLayoutParams(lp);
		}
		// Setup the list
		{
			lp = (LayoutParams) m_EpisodeListView.getLayoutParams();
			lp.width = listWidth;
			lp.topMargin = DEFAULT_LIST_VERTICAL_MARGIN;
			lp.bottomMargin = DEFAULT_LIST_VERTICAL_MARGIN;
			m_EpisodeListView.setLayoutParams(lp);
			// Make sure the divider is in position
			m_EpisodeListView.setDividerHeight(DEFAULT_LIST_DIVIDER_HEIGHT);
			// Make sure one item is in the center
			m_EpisodeListView.setHeaderDividersEnabled(true);
			m_EpisodeListView.setFooterDividersEnabled(true);
			// Create a header for the list view
			RelativeLayout header = new RelativeLayout(getContext());
			AbsListView.LayoutParams hlp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, m_iHeaderHeight);
			header.setLayoutParams(hlp);
			APICompatibility.setImageBackground(header, null);
			// Add header and footer
			m_EpisodeListView.addHeaderView(header);
			RelativeLayout footer = new RelativeLayout(getContext());
			footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, m_iHeaderHeight));
			APICompatibility.setImageBackground(footer, null);
			m_EpisodeListView.addFooterView(footer);
		}
		// Setup the left and right indicator
		{
			lp = (LayoutParams) m_LeftIndicatorTextView.getLayoutParams();
			lp.rightMargin = indicatorMarin;
			m_LeftIndicatorTextView.setLayoutParams(lp);
			
			lp = (LayoutParams) m_RightIndicatorTextView.getLayoutParams();
			lp.leftMargin = indicatorMarin;
			m_RightIndicatorTextView.setLayoutParams(lp);
		}
		// Setup the image frame
		{
			ImageView frame = (ImageView) findViewById(R.id.episode_image_frame_selected);
			lp = (LayoutParams) frame.getLayoutParams();
			lp.width = frameWidth;
			lp.height = frameHeight;
			// Keep the space between the frame and the layout
			lp.leftMargin = (int) (((Globals.WIDTH - listWidth) / 2f) + DEFAULT_THUMB_LEFT_MARGIN);
			frame.setLayoutParams(lp);
		}
		
		if (null != m_EpisodeListView) {
			// Save the tag for selection painting later
			int left = ((frameWidth - m_iItemThumbWidth) / 2) + DEFAULT_THUMB_LEFT_MARGIN;
			m_EpisodeListView.setTag(new Rect(left, barHeight, (left + m_iItemThumbWidth), (barHeight + m_iItemHeight)));
			m_EpisodeListView.setAdapter(m_Adapter);
			m_EpisodeListView.setOnItemClickListener(m_OnItemClickListener);
			m_EpisodeListView.setOnItemSelectedListener(m_onItemSelectedListener);
			setIndicatorText(0);
		}
		
		m_bFirstInit = false;
	}
	
	private void onItemClick() {
		if (null != m_EpisodeListView)
		{
			// The header and footer rows have no data, so when one is selected the result is null
			// and nothing is dispatched.
			ListTVListInfo info = (ListTVListInfo) m_EpisodeListView.getSelectedItem();
			if (null != info) {
				Log.i(TAG, "onItemClick: info=" + info.toString());
				if (null != m_OnEpisodeItemClick) {
					m_OnEpisodeItemClick.onClick(info);
				}
				
			}
		}
	}
	
	/**
	 * Receives the episode chosen with Enter or center, set through setOnEpisodeItemClick.
	 */
	public interface OnEpisodeItemClick {
		public void onClick(ListTVListInfo info);
	}
}
