/*
 * Lays out adapter views in one horizontal row and scrolls it one item at a time with a Scroller.
 * The row looks endless because copies of the first few items are appended after the adapter's
 * items, so reaching either end can jump the scroll offset to a spot that looks the same.
 * setAdapter builds the children through initChildItemViews. After that, changeFocus, the
 * auto-scroll handler and setCurrentFocus all move or restore one focused child index that the
 * other methods read. Each focus change starts a Scroller animation that computeScroll applies
 * frame by frame, selects the new child with a delayed character animation and loads images only
 * for children near the focus. onDestroy nulls the handler, scroller, camera and context, so it
 * has to be the last call made on the view.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.syrerio.tv.kids.adapter.CharacterListAdapter;
import com.syrerio.tv.kids.animation.CharacterAnimation;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.APICompatibility;

public class CycledHorizontalScrollView extends ViewGroup {
	
	private static final String TAG = "CycledHorizontalScrollView";
    private Context m_Context = null;
    private BaseAdapter m_Adapter = null;
    private Scroller m_Scroller = null; //Scroller
    
    //transform view
    private Camera mCamera = new Camera();
    /**
     * Scratch matrix that getTransformationMatrix fills from mCamera.
     */
    private Matrix mMatrix = new Matrix();
    private Animation.AnimationListener m_AnimationListener = null;
    
    /**
     * Number of items across the view. V/2 is the focused child's distance from the leftmost
     * visible child; for example, 3 gives 1.
     */
    private int m_iVisibleCount = DEFAULT_VISIBLE_COUNT;
    /**
     * A child index, not an adapter position; getCurrentPosition maps it back to the adapter.
     */
    private int m_iCurrentFocusedIndex = 0;
    /**
     * Child index saved by clearAndBackupFocus and selected again by setCurrentFocus(true).
     */
    private int m_iFocusedBack = -1;
    /**
     * Item size in pixels. onMeasure sets it, or initChildItemViews derives it from Globals.WIDTH
     * when measurement has not run yet.
     */
    private int m_iItemWidth = 0;
    private int m_iItemHeight = 0;
    private float m_fAspectRadio = DEFAULT_ASPECT_RADIO;
    private boolean m_bAutoScroll = false;
    private boolean m_bFocusAnimationEnabled = false;
    private boolean m_bCarousel = false;
    /**
     * Marks that the full set of count + V children exists. setAdapter sets it before building the
     * children, and addAllLefts appends children only while it is false.
     */
    private boolean m_bReloadAll = false;
    /**
     * Latest state passed to characterAnimationFocused, shared by all children. The delayed
     * runnable reads it so that an item deselected in the meantime is not animated.
     */
    private boolean m_bSelected = false;
    
    //auto scroll delayed
    private static final int AUTO_SCROLL_TIMER = 8000;
    /**
     * setAutoScrollDelay removes this message before posting it again, so at most one tick is
     * pending.
     */
    private static final int HANDLER_AUTO_SCROLL_MSG = 1;
    
    // camera view
    private static final float DEFAULT_ASPECT_RADIO = 1.9454546f;
    private static final int DEFAULT_VISIBLE_COUNT = 3;
    private static final int DEFAULT_TRANSFORM_X = 25;
    private static final int DEFAULT_TRANSFORM_Z = 80;
    /**
     * Length of every one-item scroll. Through m_Scroller.getDuration it is also the delay before
     * a selected item's character animation starts.
     */
    public static final int DEFAULT_ANIMATION_DURATION = 400;
	/**
	 * Carousel item size on a 1920-pixel-wide layout; onMeasure scales it to Globals.WIDTH.
	 */
	private static final int DEFAULT_CARUSEL_IMAGE_WIDTH = 820;
	private static final int DEFAULT_CARUSEL_IMAGE_HEIGHT = 290;
	
    //handler for auto scroll
    private Handler m_Handler = new Handler() {
		// On each tick, moves focus one item with changeFocusedItem(false) and arms the timer
		// again, so ticks repeat every AUTO_SCROLL_TIMER ms. They stop when
		// setAutoScrollDelay(false) or a focus loss removes the message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
            	case HANDLER_AUTO_SCROLL_MSG:
            		changeFocusedItem(false);
	                setAutoScrollDelay(true);
            		break;
            }
			
			super.handleMessage(msg);
		}
    };
    
    public CycledHorizontalScrollView(Context context) {
		this(context, null);
	}

    public CycledHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CycledHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		m_Context = context;
		m_Scroller = new Scroller(context);
	}
    
    public void setAdapter(BaseAdapter adapter) {
    	setAdapter(adapter, DEFAULT_VISIBLE_COUNT, DEFAULT_ASPECT_RADIO);
    }
    
    /**
     * set adapter
     * @param adapter
     * @param visibleNum
     * @param aspectRadio
     */
    public void setAdapter(BaseAdapter adapter, int visibleNum, float aspectRadio) {
    		
    	// getView must return views whose tag is a CharacterListAdapter.CharacterViewHolder, and
    	// getItem must return KidsMovieInfo, because later methods cast to both.
    	m_Adapter = adapter;
    	//set child counts
    	final int count = (m_Adapter != null) ? m_Adapter.getCount() : 0;
    	
    	//get visible items
    	if (visibleNum != 0) {
    		// A value of 0 keeps the previous count; the same rule holds for the aspect value
    		// below.
    		m_iVisibleCount = visibleNum;
    	}
    	//set all reloaded
    	m_bReloadAll = true;
    	
    	//get aspect radio;
    	if (aspectRadio != 0) {
    		m_fAspectRadio = aspectRadio;
    	}
    	
    	//add child view
    		if (m_Adapter != null) {
    			 // Resets the view offset and the scroller's final X, then aborts. abortAnimation
    			 // moves the scroller's current X to its final X, so the first startScroll after
    			 // the rebuild begins at 0.
    			 APICompatibility.setScrollX(this, 0);
    			 m_Scroller.setFinalX(0);
    			 m_Scroller.abortAnimation();
    			 //remove all before adding new one
    	         removeAllViews();
    	         //init child view
    	         initChildItemViews();
    		}
    }
    
    /**
     * set enable or disable auto scroll
     * @param bEnabled
     */
    public void setAutoScrollEnabled(boolean bEnabled) {
    	// The flag is set first because setAutoScrollDelay posts only when m_bAutoScroll is true;
    	// passing false cancels a pending tick.
    	m_bAutoScroll = bEnabled;
    	setAutoScrollDelay(bEnabled);
    }
    
    /**
     * set whether need focused animation
     * @param bEnabled
     */
    public void setFocusAnimationEnabled(boolean bEnabled) {
    	m_bFocusAnimationEnabled = bEnabled;
    }
    
    /**
     * Carousel Effect
     * @param bEnabled
     */
    public void setCarouselEffect(boolean bEnabled) {
    	// Read in onMeasure and setItemSelected, so it takes effect at the next measure or
    	// selection.
    	m_bCarousel = bEnabled;
    }

    /**
     * set focused item by left or right
     * @param bRight
     */
    public void changeFocus(boolean bRight) {
    	// Cancels the pending tick. The timer stays off until something calls
    	// setAutoScrollDelay(true) again, such as regaining focus or setAdapter.
    	setAutoScrollDelay(false);
    	changeFocusedItem(bRight);
    }
    
    /**
     * get focused item index
     */
    public int getCurrentFocusedIndex() {
    	return m_iCurrentFocusedIndex;
    }
    
    /**
     * get real data of the current focused item
     * @return
     */
    public int getCurrentPosition() {
    	final int count = (m_Adapter != null) ? m_Adapter.getCount() : 0;
    	
    	int position = 0;
    	
    	if (count > 0)
    	{
    		// Inverse of the child-to-position formula in initChildItemViews. With count 5 and V
    		// 3, index 1 gives (0 + 5) % 5 = 0, and index 6 also gives 0, because child 6 is a
    		// copy of child 1.
    		position = (m_iCurrentFocusedIndex - m_iVisibleCount/2 + count) % count;
    	}
    	Log.d(TAG, "getCurrentPosition: position=" + position + ", index=" + m_iCurrentFocusedIndex);
    	return position;
    }
    
    public KidsMovieInfo getCurrentFocusedInfo() {
    	KidsMovieInfo info = null;
    	
    	int position = getCurrentPosition();
    	
    	if (m_Adapter != null) {
    		// Throws ClassCastException if the adapter's items are not KidsMovieInfo.
    		info = (KidsMovieInfo)m_Adapter.getItem(position);
    	}
    	
    	return info;
    }
    
    public KidsMovieInfo getCurrentFocusedChildItemInfo() {
    	KidsMovieInfo info = null;
    	
    	View view = getChildAt(m_iCurrentFocusedIndex);
    	if (view != null) {
    		// The child's tag is its CharacterViewHolder; the focused child shows the focused item.
    		info = getCurrentFocusedInfo();
    	}
    	
    	return info;
    }

    /**
     * set current focus item
     * @param center
     * @param bFocused
     * @return always 0
     */
    public int setCurrentFocus(int center, boolean bFocused) {
    	// Stays 0 on both branches.
    	int centerIndex = 0;
    	if (bFocused == true) {
    		// -1 means no focus index was saved by clearAndBackupFocus, and the current focused
    		// index is used instead.
    		if (m_iFocusedBack == -1) {
    			m_iFocusedBack = m_iCurrentFocusedIndex;
    		}
    		setItemSelected(m_iFocusedBack, bFocused);
    		
    		// Appends missing children only if the row was not fully built, after the restored
    		// item has been selected.
    		addAllLefts();
    	} else {
    		clearAndBackupFocus();
    	}
    	
    	return centerIndex;
    }
    
    /**
     * setAnimationListener
     * 
     * @param l
     */
    public void setAnimationListener(Animation.AnimationListener l) {
    	m_AnimationListener = l;
    }
    
    /**
     * release resource
     */
    public void onDestroy() {
    	//clear all children
    	removeAllViews();
    	
    	m_Adapter = null;
    	//release handler
    	m_Handler.removeMessages(HANDLER_AUTO_SCROLL_MSG);
    	// After these fields are nulled, methods such as setAutoScrollDelay or computeScroll would
    	// throw NullPointerException.
    	m_Handler = null;
    	
    	//release scroller
    	if (m_Scroller != null) {
    		m_Scroller.abortAnimation();
        	m_Scroller.forceFinished(true);
    		// The delayed runnable in characterAnimationFocused checks m_Scroller for null, so an
    		// animation still pending is skipped after destroy.
    		m_Scroller = null;
    	}
    	
    	//release camera and matrix
    	mCamera = null;
    	mMatrix = null;
    	
    	m_Context = null;
    }
    
	@Override
	public void computeScroll() {
		super.computeScroll();

		/*
		 * computeScrollOffset() returns true while the scroll is still in
		 * progress; false once the scroll is finished. While scroll is still in
		 * progress, the current scroll offset can be found in m_Scroller.getCurrX()
		 * and m_Scroller.getCurrY().
		 */
		if (m_Scroller.computeScrollOffset()) {
			// invalidate triggers another draw, which calls computeScroll again until
			// computeScrollOffset returns false at the end of the scroll.
			scrollTo(m_Scroller.getCurrX(), 0);

			invalidate();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown: event=" + event);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		final int count = getChildCount();
		
	    int itemLeft = 0;
	    final int offset = 0;
	    //layout item view
	    for(int i = 0; i < count; i ++) {
	    	final View child = getChildAt(i);
	    	int iItemWidth = child.getMeasuredWidth();
	        int iItemHeight = child.getMeasuredHeight();
	        
	        // Each child starts where the previous one ended, at top 0. With 640-pixel items,
	        // child 3 starts at 1920. The row is wider than the view, and scrollX picks the part
	        // that shows.
	        child.layout(itemLeft, 0, itemLeft + iItemWidth, iItemHeight);
	        itemLeft += (iItemWidth - offset);
	    }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
	    
	    if (m_bCarousel) {
	    	// Scales from the 1920-wide design. For Globals.WIDTH 1280, this gives 820 * 1280 /
	    	// 1920 = 546 by 193 after truncation.
	    	m_iItemWidth = (int)(DEFAULT_CARUSEL_IMAGE_WIDTH * Globals.WIDTH/1920.0f);
	        m_iItemHeight = (int)(DEFAULT_CARUSEL_IMAGE_HEIGHT * Globals.WIDTH/1920.0f);
	    } else {
	    	//get item width and item height
	        m_iItemWidth = widthSize / m_iVisibleCount;
	        // For example, widthSize 1920 and V 3 give items 640 wide, and the height is that
	        // width divided by the aspect value.
	        m_iItemHeight = (int)(m_iItemWidth / (float)m_fAspectRadio);
	    }
	    // AT_MOST lets a child come out smaller than the item size, but never larger.
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(m_iItemWidth, MeasureSpec.AT_MOST);
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(m_iItemHeight, MeasureSpec.AT_MOST);
	        
	    measureChildren(childWidthSpec, childHeightSpec);
	    
	    // The view's height gets the child height spec. ViewGroup's default measure returns the
	    // spec size for AT_MOST, so the view becomes one item tall, while its width follows the
	    // parent's spec.
	    super.onMeasure(widthMeasureSpec, childHeightSpec);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		// Gaining focus restarts the auto-scroll timer; losing focus cancels it.
		setAutoScrollDelay(gainFocus);
	}
	
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		return super.getChildStaticTransformation(child, t);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}
	
	protected int getCenterOfCoverflow() {
		// Half the content width, using >>1, plus the left padding.
		return ((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1) + getPaddingLeft();
	}
	
	protected int getCenterOfView(View view) {
		return view.getLeft() + (view.getWidth() >> 1);
	}
	
	protected float calculateOffsetOfCenter(View view) {
		int pCenter = getCenterOfCoverflow();
		int cCenter = getCenterOfView(view);
	
		// Distance of the child's on-screen center from the view's center, in units of half the
		// content width. With pCenter 960, a child at left 1280 and width 640, and scrollX 0, it
		// is (1600 - 960) / 960 = 0.667.
		final float offset = (cCenter - getScrollX() - pCenter) / (pCenter * 1.0f);
		//limit the offset to [-1.0, 1.0]
		return Math.max(Math.min(offset, 1.0f), -1.0f);
	}
	
	private void getTransformationMatrix(View child, float offset) {
		
		//the center of the view;
		int cX = child.getLeft() + (child.getMeasuredWidth() >> 1);
		int cY = child.getMeasuredHeight() >> 1;
		
		int TRANSFORM_X = DEFAULT_TRANSFORM_X;
		int TRANSFORM_Z = DEFAULT_TRANSFORM_Z;
		
		mCamera.save();
		//foreshortening the matrix
		mCamera.translate(-offset * TRANSFORM_X, 0, Math.abs(offset) * TRANSFORM_Z);
		mCamera.getMatrix(mMatrix);
		mCamera.restore();
		//ajust center y
		mMatrix.preTranslate(-cX, -cY);
		//unfold to origin size
		mMatrix.postTranslate(cX, cY);
	}
	
	/*
	 * @param                race xian chuxian zai  1 , dangqian weizhi cai 0, xian laokai wei -1;
	 */
	private void transformViewRoom(View child, Transformation t, float race) {
	    mCamera.save();  
	    final Matrix matrix = t.getMatrix(); // you can use other method to store your matrix
	    int cY = child.getMeasuredHeight() >> 1;  
	    int cX = child.getMeasuredWidth() >> 1;
	    
		//foreshortening the matrix
		mCamera.translate(-race * 25, 0, Math.abs(race) * 80);
		//get matrix;
		mCamera.getMatrix(matrix);
		//ajust center y
		matrix.preTranslate(-cX, -cY);
		//unfold to origin size
		matrix.postTranslate(cX, cY);
		
	    mCamera.restore();
	}
    
    /**
     * add all children
     */
    private void initChildItemViews() {
    	
    	//set child counts
    	final int count = m_Adapter.getCount();
    	// Builds count + V children. Child i shows adapter position (count - V/2 + i) % count, so
    	// the last V children repeat the first V.
    	final int countChild = count + m_iVisibleCount;
        
        //start index
        final int deltaIndex = count - m_iVisibleCount/2;
        m_iCurrentFocusedIndex = m_iVisibleCount/2;
        
        // if the item size has not been measured yet, derive it from the screen width
        if (m_iItemWidth <= 0) {
        	//get item width and item height
	        m_iItemWidth = Globals.WIDTH/m_iVisibleCount;
	        m_iItemHeight = (int)(m_iItemWidth / (float)(m_fAspectRadio));
        }
        
        Rect rect = new Rect(0, 0, m_iItemWidth, m_iItemHeight);
        // The view's own tag carries the item size as a Rect.
        setTag(rect);
        
        // setAdapter always sets m_bReloadAll just before calling this, so that path builds all
        // count + V children; otherwise only 2V would be added.
        final int countAll = (m_bReloadAll) ? countChild : m_iVisibleCount * 2;
        
        //add items to the view
        for(int i=0; count > 0 && i<countAll; i++) {
        
        	// With count 5 and V 3, children 0..7 show positions 4,0,1,2,3,4,0,1, and child 1 (the
        	// focus) shows position 0.
        	int position = (deltaIndex + i) % count;
            final View convertView = m_Adapter.getView(position, null, this);
            
            addView(convertView, i);
        }
        
        // Arms the auto-scroll timer and loads images around the initial focus.
        setAutoScrollDelay(true);
        setImageWhenChildIsVisible();
    }
    
    private void addAllLefts() {
    	
    	if (!m_bReloadAll) {
	    	//get child count
	        final int countChild = getChildCount();
	        
	        //get adapter item count
	    	final int count = m_Adapter.getCount();
	        
	        //start index
	        final int deltaIndex = count - m_iVisibleCount/2;
	        
	        final int totalChildCount = m_iVisibleCount + count;
	        
	        Log.d(TAG, "addAllLefts: countChild=" + countChild + ", count=" + count 
	        		+ ", deltaIndex=" + deltaIndex + ", totalChildCount=" + totalChildCount);
	        
	        // Starts at the current child count, so existing children stay and the new ones
	        // continue the same position sequence.
	        for(int i = countChild; i < totalChildCount; i++) {
	        	int position = (deltaIndex + i) % count;
	            final View convertView = m_Adapter.getView(position, null, this);
	            convertView.setLayoutParams(new RelativeLayout.LayoutParams(
	                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	            addView(convertView, i);
	        }
	        
	        m_bReloadAll = true;
    	}
    }
    
    private void setItemSelected(int index, boolean bSelected) {
    	Log.d(TAG, "setItemSelected: index=" + index + ", bSelected=" + bSelected);
    	
    	//if selected
    	if (index < getChildCount()) {
    		View view = getChildAt(index);
        	if (!m_bCarousel) {
        		characterAnimationFocused(view, bSelected);
        	}
    	}
    	
    	showFocusedAnimation(index, bSelected);
    }
   
    private void characterAnimationFocused(View view, boolean bSelected) {
    	
    	m_bSelected = bSelected;
    	
    	if (view != null)
		{
    		// The cast requires the adapter's CharacterViewHolder tag.
    		final CharacterListAdapter.CharacterViewHolder holder = (CharacterListAdapter.CharacterViewHolder)view.getTag();
    		holder.selector.setSelected(bSelected);
    		
    		if (bSelected)
    		{
    			// The image's full width and height, not half of them, are passed as the first two
    			// arguments.
    			int centerX = holder.image.getWidth();
            	int centerY = holder.image.getHeight();
            	
            	// The delay equals the last startScroll duration (400 ms from changeFocusedItem),
            	// so the animation begins as the scroll ends. The runnable still checks isFinished
            	// and m_bSelected before starting it.
            	final int duration = m_Scroller.getDuration();
            	
                final CharacterAnimation animation = new CharacterAnimation(centerX, centerY, 0, true, 0.0f);
                animation.setDuration(500);
                animation.setFillAfter(true);
	            animation.setInterpolator(new AccelerateDecelerateInterpolator());
	            if (m_AnimationListener != null)
	            {
	            	animation.setAnimationListener(m_AnimationListener);
	            }
	            // start the animation only once the scroll has finished and the item is still selected
	            holder.image.postDelayed(new Runnable()
	            {
	                @Override
	                public void run()
	                {
	                	if(m_Scroller != null && m_Scroller.isFinished() && m_bSelected) {
	                    	holder.image.startAnimation(animation);
	                    	
	                    	// The background stays hidden while the animated image is shown;
	                    	// deselecting clears the animation and shows it again.
	                    	holder.background.setVisibility(View.GONE);
	                	}
	                }
	            },
	            duration);
    		}
    		else
    		{
    			holder.image.clearAnimation();
    			
    			holder.background.setVisibility(View.VISIBLE);
    		}
		}
    }
    
    private void clearAndBackupFocus() {
    	setItemSelected(m_iCurrentFocusedIndex, false);
    	// Saved after deselection, so setCurrentFocus(true) can select the same child again.
    	m_iFocusedBack = m_iCurrentFocusedIndex;
    }
    
    private void changeFocusedItem(boolean bFocusRight) {
    	
    	// Child index of the leftmost visible item. It stays within 0..count because the ends
    	// wrap.
    	int leftIndex = m_iCurrentFocusedIndex - m_iVisibleCount/2;
    	
    	Log.d(TAG, "changeFocusedItem start: m_iCurrentFocusedIndex=" + m_iCurrentFocusedIndex);    	
    	//get real index
    	int newIndex = leftIndex;
    	
    	final int count = m_Adapter.getCount();
    	final int countChild = getChildCount();
    	
    	boolean bCycled = false;
    	
    	if (bFocusRight) {
    		//the last item
    		if (newIndex == count)
    		{
    			// At the right end (leftIndex == count), the leftmost child is a copy of child 0.
    			// Jumping to offset 0 looks the same, and the ++ below then scrolls to child 1.
    			// With count 5 and V 3, index 6 becomes 2.
    			newIndex = 0;
    			APICompatibility.setScrollX(this, 0);
    			//reset last position;
	        	m_Scroller.setFinalX(0);
	        	//stop scrolling
                m_Scroller.abortAnimation();
    		}
    		//move to next one
    		newIndex++;
    	} else {
    		
    		//the first one
    		if (newIndex == 0)
    		{
    			// At the left end, the offset jumps to child count, which looks like child 0; the
    			// -- below then scrolls one item left.
    			newIndex += count;
    			final int left = getItemLeft(newIndex);
    			APICompatibility.setScrollX(this, left);
    			//reset last position;
	        	m_Scroller.setFinalX(left);
	        	//stop scrolling
                m_Scroller.abortAnimation();
    		}
    		
			//move to previous one
			newIndex--;
    	}
    	
    	if (newIndex != leftIndex) {
    		//clear left current focused item;
        	setItemSelected(m_iCurrentFocusedIndex, false);
        	//add right new focused item;
        	m_iCurrentFocusedIndex = newIndex + m_iVisibleCount/2;
        	
        	//scroll
        	final int left = getItemLeft(newIndex);
            if (bCycled) {
            	scrollTo(left, 0);
                //scroll to final
            	m_Scroller.setFinalX(left);
            	m_Scroller.abortAnimation();
            } else {
            	// deltaX is measured from the scroller's current X. After a jump, setFinalX plus
            	// abortAnimation has already moved that X to the jump target, so the scroll starts
            	// from the new spot.
            	final int scrollX = m_Scroller.getCurrX();
            	final int deltaX = left - scrollX;
            	//start scroll
                m_Scroller.startScroll(m_Scroller.getCurrX(), 
                		m_Scroller.getCurrY(),
                		deltaX,
                		0,
                		DEFAULT_ANIMATION_DURATION);
                //reflesh
                invalidate();
            }
            
            setItemSelected(m_iCurrentFocusedIndex, true);
            // The image window moves with the new focus.
            setImageWhenChildIsVisible();
    	}
    	
    	Log.d(TAG, "changeFocusedItem end: m_iCurrentFocusedIndex=" + m_iCurrentFocusedIndex);
    }
    
    private void showFocusedAnimation(int index, boolean bFocused) {
    	//show animation
    	if (m_bFocusAnimationEnabled) {
    		View view = getChildAt(index);
        	if (view != null) {
        		if (bFocused) {
        			
        		} else {
        			// Only clears the animation when focus animations are enabled.
        			view.clearAnimation();
        		}
        	}
    	}
    }
    
    private int getItemLeft(int index) {
    	int left = 0;
    	
    	final int countChild = getChildCount();
    	
    	if (index < countChild) {
    		View view = getChildAt(index);
    		// An index with no child yields left 0, which scrolls to the row start.
    		left = view.getLeft();
    	}
    	
    	return left;
    }
    
    /**
     * set auto scroll delayed
     */
    private void setAutoScrollDelay(boolean bStart) {
    	// Every call clears the pending tick. Passing true restarts the full 8000 ms wait.
    	m_Handler.removeMessages(HANDLER_AUTO_SCROLL_MSG);
    	if (m_bAutoScroll && bStart) {
    		m_Handler.sendEmptyMessageDelayed(HANDLER_AUTO_SCROLL_MSG, AUTO_SCROLL_TIMER);
    	}
    }
    
    private void setImageWhenChildIsVisible() {
    	final int count = getChildCount();
    	
    	// Images load only for children in [focus - V, focus + V). With focus 1 and V 3, that is
    	// children 0 to 3.
    	final int leftIndex = m_iCurrentFocusedIndex - m_iVisibleCount;
        final int rightIndex = m_iCurrentFocusedIndex + m_iVisibleCount;
        
        for(int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if(child != null)
            {
            	final boolean bVisible = (i >= leftIndex && i < rightIndex) ? true : false;
                final CharacterListAdapter.CharacterViewHolder holder = (CharacterListAdapter.CharacterViewHolder) child.getTag();
                if (holder != null)
                {
                	if (bVisible)
                	{
                		// The URL comes from the image view's own tag and loads through Volley's
                		// shared image loader.
                		Object obj = holder.image.getTag();
                    	if (obj != null)
                    	{
                    		String strUrl = obj.toString();
                    		holder.image.setImageUrl(strUrl, VolleyManager.getInstance(getContext()).getImageLoader());
                    	}
                	}
                	else
                	{
                		// Children outside the window drop their bitmap, so only about 2V images
                		// stay loaded.
                		holder.image.setImageBitmap(null);
                	}
                }
            }
        }
    }
}
