/*
 * Builds a D-pad driven vertical home screen: one vertical LinearLayout inside this ScrollView
 * holds one row per adapter item, and this class routes every arrow and select key itself rather
 * than using Android focus. Each row's kind comes from its column's type: a character list for
 * type 4, a carousel for type 13 (added only when its column has movies), and an adapter-built
 * column list for any other type except -1. m_iCurrentFocusedCategory holds the focused row's
 * child index. Up and down move it to the next non-empty row and scroll that row into view, left
 * and right are passed to the row, and center or enter reads the focused movie and then starts
 * playback, asks for payment or broadcasts a click intent. Until setAdapter has run, the container
 * is null and both key handlers return false.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.adapter.CarouselListAdapter;
import com.syrerio.tv.kids.adapter.CharacterListAdapter;
import com.syrerio.tv.kids.adapter.SyrerioVerticalListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.APICompatibility;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

public class SyrerioVerticalScrollView extends ScrollView {

	private static final String TAG = "SyrerioVerticalScrollView";
	
	/**
	 * The single vertical row container. It is created lazily in initView and kept across later
	 * setAdapter calls, and it stays null until the first adapter is set.
	 */
	private LinearLayout m_Container = null;
    /**
     * Source of the rows. Each item is cast to KidsColumnInfo, and that item's type picks which
     * kind of row is built.
     */
    private BaseAdapter  m_Adapter = null;
    private Context      m_Context = null;
    /**
     * Child index in m_Container of the row that owns focus. It is -1 until setAdapter sets it to
     * 0.
     */
    private int          m_iCurrentFocusedCategory = -1;
    /**
     * Set true at the start of every left or right press, and set false when that press was handed
     * to a carousel row.
     */
    private boolean      m_bIsNotCarouselFocused = true;
    /**
     * Read from the first styled attribute (default false) and passed to every column list row
     * through setLayoutOverlapped.
     */
    private boolean      m_bOverlapped = false;
    /**
     * First argument to Utils.statistics for clicks on rows whose type is not 5. It holds "column"
     * until setStatisticTag replaces it.
     */
    private String       m_strStatisticTag = "column"; 
    
    public SyrerioVerticalScrollView(Context context) {
        this(context, null);
    }
    
    public SyrerioVerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyrerioVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SyrerioVerticalScrollView);
        
        // Index 0 of the SyrerioVerticalScrollView styleable. It falls back to false when the
        // attribute is absent.
        m_bOverlapped = ta.getBoolean(0, false);
        
        // TypedArray instances are pooled by the framework, so the array is recycled as soon as
        // the one value has been read.
        ta.recycle();
        
        m_Context = context;
        
        setVerticalScrollBarEnabled(false);
    }
    
    public void setStatisticTag(String strTag){
    	m_strStatisticTag = strTag;
    }
    
    /**
     * The order matters here: old rows are removed first, rows for the new adapter are built next,
     * and only then is focus given to position 0 of row 0. With an empty adapter, setFocus2Item
     * does nothing, yet the focused index is still set to 0.
     */
    public void setAdapter(BaseAdapter adapter){
         // clear all views...
        removeAllItems();
        m_Adapter = adapter;
        initView();
        // setFocus2Item works only from its arguments, so it does not matter that
        // m_iCurrentFocusedCategory is assigned after this call.
        setFocus2Item(0, 0, true); // default set focus;
        m_iCurrentFocusedCategory = 0;
    }
    
    /**
     * Returns a child index in the container, which is not always the same as an adapter position.
     */
    public int getCategoryIndex(){
        return m_iCurrentFocusedCategory;
    }
    
    /**
     * Returns the position inside the focused row as that row reports it, or -1 when no row is
     * focused.
     */
    public int getIndexOfCategory(){
    	return getCurrentFocusedIndex();
    }

    /**
     * Rebinds the one history row in place. It finds the row tagged 5, or else the row tagged 12,
     * passes that row back to the adapter's getView as the convertView for its id, and then
     * reapplies its layout. The tags are the boxed Integer types set in initView, and
     * findViewWithTag compares them with equals.
     */
    public void updateHistoryColumn(){
    	
        Log.d(TAG, "updateHistoryColumn");
        
        if(m_Container != null){
        	int iType = -1;
        	
        	SyrerioColumnListView item = (SyrerioColumnListView)m_Container.findViewWithTag(5);
        	
        	if(item == null){
        		item = (SyrerioColumnListView)m_Container.findViewWithTag(12);
        	}
        	
        	if(item != null){
        		int index = m_Container.indexOfChild(item);
        		// The type is looked up through the row's id, which initView set to the row's
        		// adapter position.
        		iType = getColumnType(item.getId());
        		
        		// The cast requires the adapter's getView to return a column list row.
        		item = (SyrerioColumnListView)m_Adapter.getView(item.getId(), item, m_Container);

		        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)item.getLayoutParams();

		        item.setLayoutOverlapped(m_bOverlapped);
		        // Sets the type tag again, because findViewWithTag here and setIndicatorIfNeed
		        // both depend on it.
		        item.setTag(iType);
		        
		        if(iType == 12){
		        	 // The height scales 298 px on a 1920-wide screen: with Globals.WIDTH 1920 it
		        	 // is 298, and with 1280 it is 1280*298/1920 = 198.67, which is truncated to
		        	 // 198.
		        	 lp.height = (int)(Globals.WIDTH * 298 / 1920.0f);
		        }else if(iType == 5){
		        	lp.height = lp.WRAP_CONTENT;
		        	
		        	// Runs only when the refreshed row is the focused one. The old focus position
		        	// is cleared, focus moves to item 0, and the row scrolls back, so the rebound
		        	// content is shown from its first entry.
		        	if(index == m_iCurrentFocusedCategory ){
		        		int iCurrentIndex = item.getCurrentFocusedIndex();
			    		
			    		if(iCurrentIndex >= 0){
			    			item.setCurrentFocus(iCurrentIndex, false);
			    			item.setCurrentFocus(0, true);
			    			item.scrollForReInint();
			    		}
		        	}
		        }
        		
        		// Hands the adjusted params back to the row, so the new height is applied in the
        		// next layout.
        		item.setLayoutParams(lp);
        	}
        
        }
        
    }
    
    /**
     * Reapplies focus to the focused row at the position that row already reports. When the index
     * is -1, setFocus2Item skips the call.
     */
    public void setCurrentSelection(){
    	setFocus2Item(m_iCurrentFocusedCategory, getIndexOfCategory(), true);
    }
    
    /**
     * Empties the container but keeps it, so initView reuses the same LinearLayout.
     */
    private void removeAllItems(){
        if(m_Container != null){
        	// Resets this view's horizontal scroll offset to 0 before the rows are removed.
        	APICompatibility.setScrollX(this, 0);
        	m_Container.removeAllViews();
        }
    }
    
    /**
     * The container is created once and reused across adapters. Each adapter item becomes one
     * child row, in adapter order, and the row's id is its adapter position, since skipped items
     * leave no row.
     */
    private void initView(){
    	LinearLayout.LayoutParams layoutParams = null;
    	LinearLayout.LayoutParams itemParams = null;
    	
    	if(m_Container == null){
	    	m_Container = new LinearLayout(m_Context);
	    	m_Container.setOrientation(LinearLayout.VERTICAL);
	    	
	    	layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	m_Container.setLayoutParams(layoutParams);
	    	
	        addView(m_Container);
    	}
    	
    	// getHeight() is 0 before the first layout pass, so if setAdapter runs that early the tag
    	// stored below is 0.
    	int iVisibleHeight = getHeight();
    	int iAlignParent = iVisibleHeight  >> 1;
    	
    	// Stores half of the visible height as the container's tag. For example, a height of 720
    	// stores 360.
    	m_Container.setTag(iAlignParent);
    	
    	if(m_Adapter != null){
            int iCount = m_Adapter.getCount();
            
            for(int i = 0; i < iCount; i ++){
            	itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            	
            	// The type of adapter item i decides which kind of row is built. Items of type -1
            	// get no row.
            	int iCategoryType = getColumnType(i);
            	
            	if(iCategoryType == 4){
            		
            		// create character list view...
            		LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);         
                    SyrerioCharacterListView item  = (SyrerioCharacterListView)inflater.inflate(R.layout.home_character_layout, null);
                    
                    CharacterListAdapter adapter = new CharacterListAdapter(m_Context, (KidsColumnInfo)m_Adapter.getItem(i));
                    
					item.setAdapter(adapter,        7, 0.93950176f);
                    
                    item.setTag(iCategoryType);
                    // The id records the adapter position, which getColumnType and getColumnId
                    // later use to map a row back to its adapter item.
                    item.setId(i);
                    
                    // The character row supplies its own top margin for its place in the
                    // container.
                    itemParams.topMargin = item.getTopMargin();
                    
                    m_Container.addView(item, itemParams);
                    
            	}else if(iCategoryType == 13){
					// create carousel layout view ...
		            LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            SyrerioCarouselLayout item = (SyrerioCarouselLayout)inflater.inflate(R.layout.home_carousel_layout, null);
		            
		            // A carousel whose column is null or has no movies is not added. All later
		            // rows then sit one child index lower than their adapter position. For
		            // example, if item 0 is an empty carousel and item 1 is a column, the column
		            // becomes child 0 with id 1.
		            if(isColumnListAvailable((KidsColumnInfo)m_Adapter.getItem(i)))
		            {
	                    CarouselListAdapter adapter = new CarouselListAdapter(m_Context, (KidsColumnInfo)m_Adapter.getItem(i));
	                    
	                    item.setAdapter(adapter);
	                    
	                    item.setTag(iCategoryType);
	                    item.setId(i);
	                    
	                    m_Container.addView(item, itemParams);
		            }
            	}else if(iCategoryType != -1){
	                // getView is called with no convertView, and the cast requires the adapter to
	                // return a column list row.
	                SyrerioColumnListView item = (SyrerioColumnListView)m_Adapter.getView(i, null, m_Container);
	                
	                item.setLayoutOverlapped(m_bOverlapped);
	
	                item.setTag(iCategoryType);
	                item.setId(i);
	
	                if(iCategoryType == 12)
	                {
	                	// Same scaled height as in updateHistoryColumn, e.g. 298 px on a 1920-wide
	                	// screen.
	                	itemParams.height = (int)(Globals.WIDTH * 298 / 1920.0f);
	                }
	                else if(iCategoryType == 5)
	                {
	                	itemParams.height = itemParams.WRAP_CONTENT;
	                }
	                
	                m_Container.addView(item, itemParams);
            	}
            }
        }
    }
    
    /**
     * Left and right first set the carousel arrow's pressed state and then move focus within the
     * row. Up and down change rows, and center or enter triggers a click. Each handled key returns
     * true, so ScrollView's own key scrolling never sees the D-pad. All other keys go to
     * ScrollView.
     */
    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent event) {
     
        boolean bResult = true;
        
        if(m_Container == null){
            bResult = false;
        }else {
            switch(iKeyCode){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Runs before the focus move so the carousel arrow shows as pressed during the
                    // same key-down.
                    setIndicatorIfNeed(iKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT, true);
                    changeItemFocus(iKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? true : false);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    changeFocus(iKeyCode == KeyEvent.KEYCODE_DPAD_UP ? true : false);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    onItemClick();
                    break;
                default:
                    bResult = super.onKeyDown(iKeyCode, event);
                    break;
            }
        }
        
        return bResult;
    }
    
    /**
     * Key-up releases the carousel arrow on left and right. Other D-pad and select keys are
     * consumed with no action so that ScrollView does not act on their release.
     */
    @Override
    public boolean onKeyUp(int iKeyCode, KeyEvent event) {
        
        boolean bResult = true;
        
        if(m_Container == null){
            bResult = false;
        }else {
            switch(iKeyCode){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    setIndicatorIfNeed(iKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT, false);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    break;
                default:
                    bResult = super.onKeyUp(iKeyCode, event);
                    break;
            }
        }
        
        return bResult;
    }
    
    /**
     * The row switch happens first so that scrollIfNeed measures against the newly focused row.
     */
    private void changeFocus(boolean bUp){
        changeFocus2Category(bUp);
        scrollIfNeed();
    }
    
    /**
     * A negative focused index is clamped to 0, and the press is then passed to the row, whose
     * class decides which focus method is called.
     */
    private void changeItemFocus(boolean bRight){
        
        m_bIsNotCarouselFocused = true;
        
        if(m_iCurrentFocusedCategory < 0){
            m_iCurrentFocusedCategory = 0;
        }
        
        if(m_iCurrentFocusedCategory > -1 && m_iCurrentFocusedCategory < m_Container.getChildCount()){
            ViewGroup vg = (ViewGroup)m_Container.getChildAt(m_iCurrentFocusedCategory);
            
            Object objType = vg.getTag();
            
            int iType = 3;
            
            if(objType != null){
                iType = (int)objType;
            }
            
            if(vg instanceof SyrerioCharacterListView){
                SyrerioCharacterListView item = (SyrerioCharacterListView)vg;
                
                item.changeFocus(bRight);
                    
            }else if(vg instanceof SyrerioCarouselLayout){
				SyrerioCarouselLayout item = (SyrerioCarouselLayout) vg;
                
                item.changeFocus(bRight);
                
                m_bIsNotCarouselFocused = false;
            }else if(vg instanceof SyrerioColumnListView){
                SyrerioColumnListView item = (SyrerioColumnListView)vg;
                
                item.changeFocusedItem(bRight);
            }
            
        }
    }
    
    /**
     * Does nothing when no other non-empty row exists in that direction. Otherwise it clears focus
     * on the old row and gives the new row focus at the index the old row's setCurrentFocus
     * returned, so the horizontal position can carry across rows.
     */
    private void changeFocus2Category(boolean bUp){
        
        int nextCategory = findNextAvailableColumn(m_iCurrentFocusedCategory, bUp);
        
        if(nextCategory != m_iCurrentFocusedCategory){
            int indexOfCategory = setFocus2Item(m_iCurrentFocusedCategory, 0, false);
              
            setFocus2Item(nextCategory, indexOfCategory, true);
              
            m_iCurrentFocusedCategory = nextCategory;
        }
        
    }
    
    /**
     * Steps one row at a time in the given direction and stops at the first row whose isEmpty() is
     * false. A row of any other class leaves bIsEmpty true and is skipped. If the search runs past
     * either end, the current index is returned. Example: from row 1, moving down with row 2 empty
     * and row 3 not empty returns 3, while moving up from row 0 returns 0.
     */
    private int findNextAvailableColumn(int iCurrentCategory, boolean bUp){
        
        int iNextIndex     = iCurrentCategory;
        int iChildren      = m_Container.getChildCount();
        boolean bIsEmpty   = true;
        
        // find the next available column...
        while(bIsEmpty){
            
            if(bUp){
                iNextIndex --;
            }else{
                iNextIndex ++;
            }
            
            if(iNextIndex < 0 || iNextIndex >= iChildren){
                break;
            }else{
                
                int iType = getColumnType(iNextIndex);
                ViewGroup vg = (ViewGroup)m_Container.getChildAt(iNextIndex);
                
                if(vg != null){
                
                    if(vg instanceof SyrerioCharacterListView){
                        
                        SyrerioCharacterListView item = (SyrerioCharacterListView)m_Container.getChildAt(iNextIndex);
                        
                        bIsEmpty     = item.isEmpty();
                        
                    }else if(vg instanceof SyrerioCarouselLayout){
                        
						SyrerioCarouselLayout item = (SyrerioCarouselLayout) m_Container.getChildAt(iNextIndex);
                        
                        bIsEmpty     = item.isEmpty();
                        
                    }else if(vg instanceof SyrerioColumnListView){
                        
                        SyrerioColumnListView item = (SyrerioColumnListView)m_Container.getChildAt(iNextIndex);
                        
                        bIsEmpty     =item.isEmpty();
                        
                    }
                }
            }
        }
        
        if(bIsEmpty){
            iNextIndex = iCurrentCategory;
        }
        
        return iNextIndex;
    }
    
    /**
     * Each row class names its position getter differently, so the row is matched by class. The
     * result is -1 when nothing is focused or the row class is not recognized.
     */
    private int getCurrentFocusedIndex(){
        
        int iIndexOfCategory = -1;
        
        if(m_iCurrentFocusedCategory > -1){
            
            int iType = getColumnType(m_iCurrentFocusedCategory);
            ViewGroup vg = (ViewGroup)m_Container.getChildAt(m_iCurrentFocusedCategory);
            if(vg != null){
            
                if(vg instanceof SyrerioCharacterListView){
                    
                    SyrerioCharacterListView item = (SyrerioCharacterListView)m_Container.getChildAt(m_iCurrentFocusedCategory);
                    
                    iIndexOfCategory = item.getCurrentFocusedPosition();
                    
                }else if(vg instanceof SyrerioCarouselLayout){
                    
					SyrerioCarouselLayout item = (SyrerioCarouselLayout) m_Container.getChildAt(m_iCurrentFocusedCategory);
                    
                    iIndexOfCategory = item.getCurrentPosition();
                    
                }else if(vg instanceof SyrerioColumnListView){
                    
                    SyrerioColumnListView item = (SyrerioColumnListView)m_Container.getChildAt(m_iCurrentFocusedCategory);
                    
                    iIndexOfCategory = item.getCurrentFocusedIndex();
                    
                }
            
            }
        }
    
        return iIndexOfCategory;
        
    }
	
	/**
	 * Returns the movie under focus in the focused row, found through that row class's own getter,
	 * or null when there is none.
	 */
	private KidsMovieInfo getCurrentFocusedItem(){
		Log.d(TAG, "getCurrentFocusedItem: currentIndex=" + m_iCurrentFocusedCategory);
		
		KidsMovieInfo info = null;
		
		if(m_iCurrentFocusedCategory > -1){
			
			int iType = getColumnType(m_iCurrentFocusedCategory);
			ViewGroup vg = (ViewGroup)m_Container.getChildAt(m_iCurrentFocusedCategory);
			if(vg != null){
			
				if(vg instanceof SyrerioCharacterListView){
					
					SyrerioCharacterListView item = (SyrerioCharacterListView)m_Container.getChildAt(m_iCurrentFocusedCategory);
					
					info = item.getCurrentFocusedInfo();
					
				}else if(vg instanceof SyrerioCarouselLayout){
					
					SyrerioCarouselLayout item = (SyrerioCarouselLayout) m_Container.getChildAt(m_iCurrentFocusedCategory);
					
					info = item.getCurrentItemInfo();
					
				}else if(vg instanceof SyrerioColumnListView){
					
					SyrerioColumnListView item = (SyrerioColumnListView)m_Container.getChildAt(m_iCurrentFocusedCategory);
					
					info = item.getCurrentFocusedInfo();
					
				}
			
			}
		}
	
		return info;
		
	}
    
    /**
     * Bounds are checked against the adapter count, but the row is fetched by child index.
     * getChildAt returns null past the last child, and the null check covers that case. The result
     * is whatever the row's setCurrentFocus returns, or 0 when no row was touched.
     */
    private int setFocus2Item(int iCategory, int iFocusedPosition, boolean bFocused){
       
        int iIndexOfItemFocused = 0;
        
        if(iCategory > -1 && iCategory < m_Adapter.getCount()){
            
            int iType = getColumnType(iCategory);
            ViewGroup vg = (ViewGroup)m_Container.getChildAt(iCategory);
            if(vg != null){
            
                if(vg instanceof SyrerioCharacterListView){
                    
                    SyrerioCharacterListView item = (SyrerioCharacterListView)m_Container.getChildAt(iCategory);
                    
                    iIndexOfItemFocused = item.setCurrentFocus(iFocusedPosition, bFocused);
                    
                }else if(vg instanceof SyrerioCarouselLayout){
                    
					SyrerioCarouselLayout item = (SyrerioCarouselLayout) m_Container.getChildAt(iCategory);
                    
                    iIndexOfItemFocused = item.setCurrentFocus(iFocusedPosition, bFocused);
                    
                }else if(vg instanceof SyrerioColumnListView){
                    
                    SyrerioColumnListView item = (SyrerioColumnListView)m_Container.getChildAt(iCategory);
                    
                    iIndexOfItemFocused = item.setCurrentFocus(iFocusedPosition, bFocused);
                    
                }
            }
        }
        return iIndexOfItemFocused;
    }
    
    /**
     * Casts the focused row to a column list row and asks it for its type. It returns 3 when
     * nothing is focused.
     */
    private int getCurrentCategoryType(){
        
        int iType = 3;
        
        if(m_iCurrentFocusedCategory > -1){
            SyrerioColumnListView item = (SyrerioColumnListView)m_Container.getChildAt(m_iCurrentFocusedCategory);
            iType = item.getCategoryType();
        }
        
        return iType;
        
    }
    
    /**
     * Takes an adapter position and returns 3 when there is no adapter or the item at that
     * position is null.
     */
    private int getColumnType(int iPosition){
        
        int iType = 3;
        
        if(m_Adapter != null){
            KidsColumnInfo info = (KidsColumnInfo)m_Adapter.getItem(iPosition);
            
            if(info != null){
            	iType = info.getType();
            }
        }
        
        return iType;
    }
    
    /**
     * Compares the focused row's top and bottom with the visible window. A row that starts above
     * the window is scrolled to its top, and a row that ends below it is scrolled until its bottom
     * meets the window's bottom. The smooth scroll is posted, so it runs after the current key
     * event has finished.
     */
    private void scrollIfNeed(){
        
        // current category   
        if(m_iCurrentFocusedCategory > -1 && m_iCurrentFocusedCategory < m_Adapter.getCount()){
            
            int bottom = 0, top = 0;
            
            int iType = getColumnType(m_iCurrentFocusedCategory);
            ViewGroup vg = (ViewGroup)m_Container.getChildAt(m_iCurrentFocusedCategory);
            
            if(vg != null){
            
                if(vg instanceof SyrerioCharacterListView){
                    
                    SyrerioCharacterListView item = (SyrerioCharacterListView)m_Container.getChildAt(m_iCurrentFocusedCategory);
                    top = item.getTop();
                    bottom = item.getBottom();
                }else if(vg instanceof SyrerioCarouselLayout){
                    
                    // carousel keeps top and bottom at 0, so the view scrolls back to the top
                    
                }else if(vg instanceof SyrerioColumnListView){
                    
                    SyrerioColumnListView item = (SyrerioColumnListView)m_Container.getChildAt(m_iCurrentFocusedCategory);
                    top = item.getTop();
                    bottom = item.getBottom();
                    
                }
            }
                
            final int currentTop = this.getScrollY();
            final int bottomEdge = currentTop + this.getHeight();
            
            // A row above the visible area takes priority, and the window's top is aligned with
            // the row's top.
            if( currentTop > top ){
                
                final int scrollToEdge = top;
                
                post(new Runnable(){
                
                    @Override
                    public void run(){
                        SyrerioVerticalScrollView.this.smoothScrollTo(0, scrollToEdge);
                    }
                });
                
            }else if( bottomEdge < bottom ){
                
                // Example: with scrollY 0, height 720 and a row from 600 to 900, bottomEdge is
                // 720, which is less than 900, so the view scrolls to 900 - 720 = 180.
                final int scrollToEdge = bottom - SyrerioVerticalScrollView.this.getHeight();
                
                post(new Runnable(){
                
                    @Override
                    public void run(){
                        
                        SyrerioVerticalScrollView.this.smoothScrollTo(0, scrollToEdge);
                        
                    }
                });
            }
        }
        
    }
    
    /**
     * Requires the adapter to be a SyrerioVerticalListAdapter. It returns 0 when no adapter is set.
     */
    private int getColumnId(){
        
        int columnID = 0;
        
        if(m_Adapter != null && m_iCurrentFocusedCategory < m_Adapter.getCount()){
            SyrerioVerticalListAdapter adpter = (SyrerioVerticalListAdapter)m_Adapter;
            
            // Passes the row's id, its adapter position, rather than its child index.
            columnID = adpter.getColumnID(m_Container.getChildAt(m_iCurrentFocusedCategory).getId());
        }
        
        return columnID;
    }
    
    /**
     * Acts on the focused movie. History rows (type 5) either request payment or start playback;
     * every other row broadcasts an item-click intent. Clicks of both kinds are reported to
     * statistics. It does nothing when no movie is focused.
     */
    private void onItemClick(){
        
        KidsMovieInfo info = getCurrentFocusedItem();
        
        if(info != null){
            Log.i(TAG, "onItemClick: item=" + info.toString());
            
            // The column type comes from the row's id, so the adapter item's type is used even
            // when skipped rows have shifted the child indices.
            int columnType = getColumnType(m_Container.getChildAt(m_iCurrentFocusedCategory).getId());
            int columnID   = getColumnId();
            
            long movieID   = info.getId();
            long vid       = info.getVid();
            long videoIndex = info.getVidx();
        	
            // A vid of 0 falls back to the movie id, and a video index of 0 becomes 1. For
            // example, id 42 with vid 0 and vidx 0 plays video 42 from index 1.
            long iVideoId = vid == 0 ? movieID : vid;
            long mVideoIndex = videoIndex == 0 ? 1 : videoIndex;
        	
            if(columnType == 5){
        	    Utils.sendUmengStatistics(getContext(), "channel", "tv-recommend-column-record", -1, iVideoId);
        	    
                int iPayState = info.getPlayable();
                
                // A playable state of 2 broadcasts the pay-dialog intent and 1 leaves the screen
                // for playback. Any other state does neither, but the statistics below are still
                // sent.
                if(iPayState == 2)
                {
                	m_Context.sendBroadcast(new Intent("com.syrerio.tv.kids.INTENT_SHOW_PAY_DIALOG"));
                }
                else if(iPayState == 1)
                {	
                	Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
                	Utils.leaveTo(m_Context, 1, Long.valueOf(iVideoId), "1", ""+mVideoIndex, "1", ""+Globals.syreRioUserId, "1", 1, "null", 2, 1);
                }
        	
        		Utils.getClickTime();
        		// The row number is sent 1-based, while the item index is sent as the row reports
        		// it.
        		Utils.statistics("column", 1, 0, 0, 0, m_iCurrentFocusedCategory + 1, getCurrentFocusedIndex(), vid, 0L, (int)videoIndex, 0, columnID,0);
            }else{
                int     iType = info.getType();
                String  str   = info.getInfo();
                
                sendItemClickStatistic(m_iCurrentFocusedCategory, getCurrentFocusedIndex(), columnID, iVideoId);

                Intent intent = new Intent("com.syrerio.tv.kids.INTENT_ITEM_CLICK_ACTION");
                
                // An item of type 100 sends its own type as the category; every other item sends
                // its column's type.
                if(iType == 100){
                    intent.putExtra("com.syrerio.tv.kids.EXTRA_CATEGORY_TYPE", iType);
                }else{
                    intent.putExtra("com.syrerio.tv.kids.EXTRA_CATEGORY_TYPE", columnType);
                }
                
                if(str != null){
                    intent.putExtra("com.syrerio.tv.kids.EXTRA_ITEM_INFO", str);
                }
                
                intent.putExtra("com.syrerio.tv.kids.EXTRA_VIEW_SWITCH_TYPE", info.getItype());
                intent.putExtra("com.syrerio.tv.kids.EXTRA_ITEM_URL", info.getUrl());
                intent.putExtra("com.syrerio.tv.kids.EXTRA_ITEM_ID", movieID);
				intent.putExtra("com.syrerio.tv.kids.EXTRA_ITEM_VID", vid);
                m_Context.sendBroadcast(intent);
                Log.i(TAG, "onItemClick: intent=" + intent);
                
            }
        }
        
    }
    
    /**
     * Only rows tagged 13 are affected: they are cast to a carousel and their left or right arrow
     * is set pressed or released. A row with no tag counts as type 3 and is left alone.
     */
    private void setIndicatorIfNeed(boolean bRight, boolean bPressed){
        // current category   
        if(m_iCurrentFocusedCategory > -1 && m_iCurrentFocusedCategory < m_Container.getChildCount()){

            
            ViewGroup vg = (ViewGroup)m_Container.getChildAt(m_iCurrentFocusedCategory);
            
            Object objType = vg.getTag();
            
            int iType = 3;
            
            if(objType != null){
                iType = (int)objType;
            }
            
            // carousel column
            if(iType == 13){
				SyrerioCarouselLayout item = (SyrerioCarouselLayout) vg;
                
                item.setButtonSelection(bRight, bPressed);
            }
            
        }
        
    }
    
    private void sendItemClickStatistic(int iXpg, int iDepth, int iColId, long movieID){
    	Utils.getClickTime();
    	// Both indices are sent 1-based. For example, row 0 and item 2 are sent as 1 and 3.
    	Utils.statistics(m_strStatisticTag, 1, 0, 0, 0, iXpg + 1, iDepth + 1, movieID, 0L, 0, 0, iColId, 0);
    }
    
    /**
     * Returns false for a null column, a null movie list or an empty movie list, and true only
     * when the list has at least one movie.
     */
    private boolean isColumnListAvailable(KidsColumnInfo kci)
    {
    	boolean bHasData = false;
    	List<KidsMovieInfo> lkmi = null;
    	
    	if (kci != null)
    	{
    		lkmi = kci.getList();
    		if (lkmi != null && lkmi.size() > 0)
    		{
    			bHasData = true;
    		}else{
    			bHasData = false;
    		}
    	}
    	
    	return bHasData;
    }
    
}
