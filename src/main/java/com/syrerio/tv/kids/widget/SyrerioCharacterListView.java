package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.animation.CharacterAnimation;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

/**
 * Wraps the CycledHorizontalScrollView with a focus star and a focus background. Child views are
 * found by id only in setAdapter, so changeFocus and setCurrentFocus must not be called before it.
 */
public class SyrerioCharacterListView extends RelativeLayout {

	// SyreRio Debug
	private static final String TAG = "SyrerioCharacterListView";
	
	// Constant values
	private static final int HANDLER_STOP_STAR_ANIMATION = 0x1;
	// The default values are based on the unit-length of 1920
	private static final int DEFAULT_BAR_HEIGHT = 134;
	/**
	 * Star and focus sizes are only used as ratios against the item size, so the star frame is
	 * always about 304/264 of an item wide.
	 */
	private static final int DEFAULT_STAR_WIDTH = 304;
	private static final int DEFAULT_STAR_HEIGHT = 295;
	private static final int DEFAULT_BACKGROUND_HEIGHT = 179;
	private static final int DEFAULT_FOCUS_WIDTH = 264;
	private static final int DEFAULT_FOCUS_HEIGHT = 281;
	
	// The internal list widget
	private CycledHorizontalScrollView m_CharacterListView = null;
	// The star image shown on the focused item
	private ImageView m_StarImageView = null;
	// The background image for the focused item
	private ImageView m_BackgroundImageView = null;
	// The internal matching width
	private int m_iWidth = 0;
	// The internal matching height
	private int m_iHeight = 0;
	// Whether the column is focused
	private boolean m_bColumnFocused = false;

	// The internal handler of this view
	private Handler m_Handler = new Handler() {
		// Created on the thread that builds the view, so the delayed stop runs on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_STOP_STAR_ANIMATION: {
				// Stop the star animation
				showStarAnimation(false);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Set on the list in setAdapter; the pop-up animation and star are shown only while the column
	 * is focused.
	 */
	private Animation.AnimationListener m_AnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			// Determine whether we need a star animation
			if ((null != m_BackgroundImageView) && m_bColumnFocused) {
				// Create the character animation
				m_BackgroundImageView.setSelected(true);
				int centerX = m_BackgroundImageView.getWidth();
				int centerY = m_BackgroundImageView.getHeight();
				CharacterAnimation animationT = new CharacterAnimation(centerX, centerY, 120, true, -20);
				animationT.setDuration(500);
				animationT.setFillAfter(true);
				animationT.setInterpolator(new AccelerateDecelerateInterpolator());
				m_BackgroundImageView.startAnimation(animationT);
				// Do not forget the star animation
				showStarAnimation(true);
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Clear the selection if the column is not focused
			if ((!m_bColumnFocused) && (null != m_BackgroundImageView)) {
				m_BackgroundImageView.setSelected(false);
			}
		}
	};

	public SyrerioCharacterListView(Context context) {
		super(context);
	}

	public SyrerioCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyrerioCharacterListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(BaseAdapter adapter, int visibleNum, float matchingRatio) {
		// Validate and correct the parameters
		if ((visibleNum > 0) && (matchingRatio > 0)) {
			// For example, 1920 wide, 6 visible and ratio 1.2 give items 320 wide and 266 high.
			// Invalid input keeps the previous sizes, which start at 0.
			m_iWidth = Globals.WIDTH / visibleNum;
			m_iHeight = (int) (Globals.WIDTH / (visibleNum * matchingRatio));
		}
		
		initLayoutParams();
		if (null != m_CharacterListView) {
			m_CharacterListView.setAdapter(adapter, visibleNum, matchingRatio);
			// We want to popup a star animation at the beginning
			m_CharacterListView.setAnimationListener(m_AnimationListener);
		}
	}

	public void changeFocus(boolean bRight) {
		// Clear the current selection, no selection will be painted, when it is
		// focused next time, we shall see the beautiful star again :)
		if (m_BackgroundImageView.isSelected()) {
			m_BackgroundImageView.setSelected(false);
		}
		// Focus even moves when the column is unfocused
		if (null != m_CharacterListView) {
			m_CharacterListView.changeFocus(bRight);
		}
	}

	public int setCurrentFocus(int id, boolean bFocus) {
		// Remember the current focus status
		m_bColumnFocused = bFocus;
		// Move the focus first
		int ret = id;
		if (null != m_CharacterListView) {
			ret = m_CharacterListView.setCurrentFocus(id, bFocus);
		}
		// Determine the star animation
		if (!bFocus) {
			// Stop the animations in priority when the column loses focus
			showStarAnimation(false);
			// The pop-up animation fills after, so it is cleared explicitly or the background
			// stays in its end state.
			m_BackgroundImageView.clearAnimation();
			// When the focus shifts from a column to another, we want the
			// animation start from the beginning again and again
			if (m_BackgroundImageView.isSelected()) {
				m_BackgroundImageView.setSelected(false);
			}
		}
		return ret;
	}

	public int getCurrentFocusedIndex() {
		// Get the index of focus
		int ret = 0;
		if (null != m_CharacterListView) {
			ret = m_CharacterListView.getCurrentFocusedIndex();
		}
		return ret;
	}

	public int getCurrentFocusedPosition() {
		// Get the position of focus
		int ret = 0;
		if (null != m_CharacterListView) {
			ret = m_CharacterListView.getCurrentPosition();
		}
		return ret;
	}
	
	public KidsMovieInfo getCurrentFocusedInfo() {
		// Get the info of focus
		KidsMovieInfo info = null;
		if (null != m_CharacterListView) {
			info = m_CharacterListView.getCurrentFocusedInfo();
		}
		return info;
	}

	public boolean isEmpty() {
		// Detect whether the column is empty
		boolean bRet = true;
		if (null != m_CharacterListView) {
			// FIXME: We can only check whether there is any child for this view
			// currently
			bRet = ((m_CharacterListView.getChildCount()) > 0) ? false : true;
		}
		return bRet;
	}
	
	/**
	 * For example, height 266 gives 266 * 3 * -0.0498 = -39.76, which the int cast truncates to
	 * -39. It is 0 before setAdapter.
	 */
	public int getTopMargin() {
		// The top margin scales with three item heights
		int top = (int) (m_iHeight * 3 * -0.049822092F);
		Log.d(TAG, "getTopMargin: top=" + top);
		return top;
	}

	private void initLayoutParams() {
		m_CharacterListView = (CycledHorizontalScrollView) findViewById(R.id.character_list_view_id);
		RelativeLayout.LayoutParams lp = null;
		lp = (LayoutParams) m_CharacterListView.getLayoutParams();
		lp.width = Globals.WIDTH;
		lp.height = m_iHeight;
		m_CharacterListView.setLayoutParams(lp);
		
		RelativeLayout characterFocusedLayout = (RelativeLayout) findViewById(R.id.character_focused_layout_id);
		lp = (LayoutParams) characterFocusedLayout.getLayoutParams();
		// Multiplying before dividing keeps precision: 320 * 304 / 264 = 368.
		lp.width = m_iWidth * DEFAULT_STAR_WIDTH / DEFAULT_FOCUS_WIDTH;
		lp.height = m_iHeight * DEFAULT_STAR_HEIGHT / DEFAULT_FOCUS_HEIGHT;
		characterFocusedLayout.setLayoutParams(lp);
		
		m_StarImageView = (ImageView) findViewById(R.id.character_list_focused_star_id);
		// Save the drawable for star flashing
		AnimationDrawable starDrawable = (AnimationDrawable) m_StarImageView.getDrawable();
		m_StarImageView.setTag(starDrawable);
		
		m_BackgroundImageView = (ImageView) findViewById(R.id.character_list_focused_bg_id);
		lp = (LayoutParams) m_BackgroundImageView.getLayoutParams();
		lp.width = m_iWidth;
		lp.height = m_iHeight;
		m_BackgroundImageView.setLayoutParams(lp);
		
		ImageView characterBottomBarImageView = (ImageView) findViewById(R.id.character_bottom_bar_id);
		lp = (LayoutParams) characterBottomBarImageView.getLayoutParams();
		// For example, 1280 wide gives 89.
		lp.height = (int) (Globals.WIDTH * DEFAULT_BAR_HEIGHT / 1920f);
		characterBottomBarImageView.setLayoutParams(lp);
	}
	
	/**
	 * true restarts the star and schedules it to stop after 500 ms. false stops and hides it at
	 * once.
	 */
	private void showStarAnimation(boolean bFromFocus) {
		// If we have one
		if (null != m_StarImageView) {
			AnimationDrawable drawable = (AnimationDrawable) m_StarImageView.getDrawable();
			if (null != drawable) {
				if (bFromFocus) {
					// Remove all messages
					m_Handler.removeMessages(HANDLER_STOP_STAR_ANIMATION);
					// Stop the animation first
					if (m_StarImageView.isShown()) {
						drawable.stop();
						m_StarImageView.setVisibility(View.INVISIBLE);
					}
					// And start a new message to stop it
					m_Handler.sendEmptyMessageDelayed(HANDLER_STOP_STAR_ANIMATION, 500);
					m_StarImageView.setVisibility(View.VISIBLE);
					drawable.start();
				} else {
					drawable.stop();
					m_StarImageView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
}
