/*
 * Wraps a CarouselScrollView with a mask layer and a focus frame, all found by id among this
 * layout's children, and sizes them from 1920-wide design values. setAdapter has to come first: it
 * sizes those children, keeps the scroll view and frame, and hands the adapter on, while until
 * then the query methods return defaults. Left and right keys are consumed here. onLayout centres
 * the first child vertically and stretches the second over the whole area.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.adapter.CarouselListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

public class SyrerioCarouselLayout extends RelativeLayout {
	
	private static final String TAG = "SyrerioCarouselLayout";	
	private static final int DEFAULT_ITEM_WIDTH = 820;     //元素宽
	private static final int DEFAULT_ITEM_HEIGHT = 290;    //元素高	
	private static final int DEFAULT_MASK_WIDTH = 774;    //遮罩宽
	private static final int DEFAULT_MASK_HEIGHT = 274;    //遮罩高
	private static final int DEFAULT_BUTTON_WIDTH = 70;    //按钮宽
	private static final int DEFAULT_BUTTON_HEIGHT = 70;   //按钮高
	private static final int DEFAULT_FOCUS_FRAME_WIDTH = 877;    //焦点框宽
	private static final int DEFAULT_FOCUS_FRAME_HEIGHT = 348;    //焦点框高	
	private static final float DEFAULT_LAYOUT_WIDTH = 2370.0f;
	private static final int DEFAULT_VISIBLE_COUNT = 3;   //可见元素个数
	
	
	private static final float DEFAULT_ASPECT_RADIO = 2.8235295f;
	
	/**
	 * Ratio of the screen width to the 1920 design width, e.g. 0.667 at WIDTH 1280, which gives a
	 * focus frame of 584 by 232 and a carousel row 193 high after truncation.
	 */
	private float m_fScale = 0.0f;
	private Context m_Context = null;
	private CarouselScrollView m_CarouselView = null;
	private ImageView m_FocusedView = null;
	
	private int m_iIndicatorCount = 0; //元素数目
	private int m_iCarouselHeight = 0;
	private int m_iPosition = 0;
	private boolean m_bIndicatorDisabled = true;
	
	public SyrerioCarouselLayout(Context context) {
		this(context, null);
	}
	
	public SyrerioCarouselLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SyrerioCarouselLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_Context = context;
		m_fScale = Globals.WIDTH / 1920.0f;
	}
	
	/**
	 * A null adapter is ignored. Each call runs initView again, so the children are re-sized and
	 * setIndicator runs once more before the adapter is handed on.
	 */
	public void setAdapter(CarouselListAdapter adapter)
	{
		if(adapter == null)
		{
			return;
		}
		
		m_iIndicatorCount = adapter.getCount();
		initView();
		
		if(m_CarouselView != null)
		{
			m_CarouselView.setAdapter(adapter);
		}
	}
			

	public void changeFocus(boolean isGoRight)
	{
		if(m_CarouselView != null)
		{
			m_CarouselView.changeFocus(isGoRight);
		}
		
		setIndicator();
	}
	
	/**
	 * When focused, shows the focus frame and returns center unchanged; otherwise hides the frame
	 * and returns half this layout's width, e.g. 640 at 1280 wide. m_FocusedView is only assigned
	 * in setAdapter, so that call has to come first.
	 */
	public int setCurrentFocus(int center, boolean isFocused)
	{
		if(isFocused)
		{
			m_FocusedView.setVisibility(View.VISIBLE);
		}
		else
		{
			center = getWidth() / 2;
			m_FocusedView.setVisibility(View.GONE);
		}
		return center;
	}
	
	/**
	 * True before setAdapter and whenever the scroll view has no child views.
	 */
	public boolean isEmpty()
	{
		boolean isEmpty = true;
		
		if(m_CarouselView != null)
		{
			isEmpty = m_CarouselView.getChildCount() <= 0;
		}
		
		return isEmpty;
	}
	
	/**
	 * Left and right return true on both key down and key up, so the framework never moves focus
	 * out of the carousel with them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			setButtonSelection(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT, true);
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			setButtonSelection(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT, false);
		}
		else
		{
			handled = super.onKeyUp(keyCode, event);
		}
		
		return handled;
	}

	/**
	 * Child 0 is taken as the carousel row and child 1 as the mask RelativeLayout. The row is
	 * centred: with this view 348 high and the row 193, childTop is 77, so the row spans 77 to
	 * 271, while the mask covers the full area.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		View child = getChildAt(0);
		int myHeight = getMeasuredHeight();
		int height = child.getMeasuredHeight();
		
		// Center the carousel vertically
		int childTop = (myHeight - height) / 2;
		child.layout(0, childTop, r - l, myHeight - childTop);
		
		Log.d(TAG, "onLayout: l=" + l + ", r=" + r + ", height=" + myHeight + ", childHeight=" + height);
		
		RelativeLayout maskView = (RelativeLayout)getChildAt(1);
		maskView.layout(0, 0, r - l, myHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setButtonSelection(boolean isRight, boolean isSelected)
	{
	}
	
	/**
	 * The mask spans the full screen width at the focus frame's height, and the scroll view spans
	 * it at one item's height, both scaled by m_fScale.
	 */
	private void initView()
	{
		RelativeLayout maskLayout = (RelativeLayout) this.findViewById(R.id.carousel_mask_layout_id);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) maskLayout.getLayoutParams();	
		layoutParams.width = Globals.WIDTH;
		layoutParams.height = (int)(DEFAULT_FOCUS_FRAME_HEIGHT * m_fScale);
		maskLayout.setLayoutParams(layoutParams);
		
		m_FocusedView = (ImageView) this.findViewById(R.id.carousel_layout_focused_id);
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) m_FocusedView.getLayoutParams();
		viewParams.width = (int)(DEFAULT_FOCUS_FRAME_WIDTH * m_fScale);
		viewParams.height = (int)(DEFAULT_FOCUS_FRAME_HEIGHT * m_fScale);
		m_FocusedView.setLayoutParams(viewParams);

		m_CarouselView = (CarouselScrollView) this.findViewById(R.id.carousel_list_id);
		layoutParams = (RelativeLayout.LayoutParams) m_CarouselView.getLayoutParams();
		layoutParams.width = Globals.WIDTH;
		layoutParams.height = (int)(DEFAULT_ITEM_HEIGHT * m_fScale);
		
		Log.d(TAG, "CarouselScrollView height=" + layoutParams.height);
		
		m_CarouselView.setLayoutParams(layoutParams);
		
		setIndicator();
	}
	
	/**
	 * Returns 0 until setAdapter has found the scroll view.
	 */
	public int getCurrentPosition() {
		int index = 0;
		if (m_CarouselView != null) {
			index = m_CarouselView.getCurrentPosition();
		}
		return index;
	}

	/**
	 * Returns null until setAdapter has found the scroll view.
	 */
	public KidsMovieInfo getCurrentItemInfo(){
		if(m_CarouselView != null){
			return m_CarouselView.getCurrentFocusedInfo();
		}
		return null;
	}	
		
	private void setIndicator()
	{
		if(m_CarouselView == null)
		{
			return;
		}
		
		int indicatorIndex = m_CarouselView.getCurrentPosition();
		
		
		Log.d(TAG, "setIndicator: old=" + m_iPosition + ", index=" + indicatorIndex);
	}
}
