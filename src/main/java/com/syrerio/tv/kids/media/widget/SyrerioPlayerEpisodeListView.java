/*
 * Horizontally scrolling strip of episode tiles for a TV player. getTvListInfo starts a Volley
 * request whose reply reaches mEpisodeListHandler; onQueryEpisodeListInfo stores the list and
 * updateEpisodeListView reuses, creates or removes tiles in mContainer so there is one per
 * episode, wiring left/right focus ids between neighbours. D-pad moves go through arrowScroll,
 * which moves focus, scrolls the target into view and remembers it in mSavedFocused. Clicks and
 * getNextPlayableIndex report an episode index and a playable flag to the registered listener.
 * Public methods take 1-based indices, while mSelectedPosition and container children are 0-based.
 */
package com.syrerio.tv.kids.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.media.SyrerioKidsPlayerUtils;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.net.bean.getTVListInfo;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

public class SyrerioPlayerEpisodeListView extends HorizontalScrollView {
    private static final int MSG_QUERY_EPISODE_LIST_INFO = 0x01;
    /**
     * Tile ids are this base plus the 0-based position, and the click listener subtracts the base
     * to recover the position.
     */
    private static final int EPISODE_LIST_ITEM_BASE_ID = 8000;
    
    /* Default value of container, for a 1920-pixel-wide UI scaled by the screen width */
    private static final int DEFAULT_CONTAINER_HORIZONTAL_EDGE = 80;
    private static final int DEFAULT_CONTAINER_HEIGHT = 240;
    private static final int DEFAULT_LIST_WIDTH = 1760;
    private static final int DEFAULT_CONTAINER_TOP_MARGIN = 8;
    /**
     * Gap between neighbouring tiles, applied as the left margin of every tile but the first.
     */
    private static final int DEFAULT_CONTAINER_HORIZONTAIL_PADDING = 24;
    
    /* Default value of episode item, for a 1920-pixel-wide UI scaled by the screen width */
    private static final int DEFAULT_ITEM_WIDTH = 242;
    private static final int DEFAULT_ITEM_HEIGHT = 240;
    
    private LinearLayout mContainer = null;     /* Container for episode items */
    private View mSavedFocused = null;          /* Saved focused view in mContainer */
    
    VolleyGsonRequest mEpisodeListInfoRequest = null;   /* Request to query episode list information */
    private List<ListTVListInfo> mEpisodeList = null;   /* Collection of episode list information */
    
    private int mSelectedPosition = -1;         /* Current selected episode item */
    /**
     * Width of the visible window used by scrollIfNeed; at 1920 wide it is 1760, the screen minus
     * the two 80-pixel side paddings.
     */
    private int mListWidth = 0;             /* Visible width of episode list view */
    /**
     * Only sent with the click statistics in onItemClick.
     */
    private long mVideoId = 0;					/* Statistics item */
    
    //
    //  Listener features
    //
    private OnEpisodeListItemClickListener mOnEpisodeListItemClickListener = null;
    
	public SyrerioPlayerEpisodeListView(Context context) {
		super(context);
		initSyrerioPlayerEpisodeListView();
	}
	
	public SyrerioPlayerEpisodeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSyrerioPlayerEpisodeListView();
	}
	
	public SyrerioPlayerEpisodeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSyrerioPlayerEpisodeListView();
	}
	

    @Override
    public boolean arrowScroll(int direction) {
        boolean handled = false;
        
        View currentFocused = this.findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        }
        
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null) {
            nextFocused.requestFocus(direction);
            
            scrollIfNeed(nextFocused);
            
            mSavedFocused = nextFocused;
            
            handled = true;
        }
        
        return handled;
    }
    
    /* Detect whether current episode item has been focus  */
    @Override
    public boolean hasFocus() {
        return ((mContainer != null) && mContainer.hasFocus());
    }
    
    /***************************************************************************
     * Listener features
     ***************************************************************************/
    /* Callback interface for episode list item click event */
    public static interface OnEpisodeListItemClickListener {
        /**
         * index is the episode's getIdx value, not its position in the strip, and playable is true
         * when its getPlayable() is 1.
         */
        public void onItem(int index, boolean playable);
    }
    /* Set callback interface for episode list item click event */
    public void setOnEpisodeListItemClickListener(OnEpisodeListItemClickListener l) {
        mOnEpisodeListItemClickListener = l;
    }
    
    /* Calculate the index of next playable episode item */
    public void getNextPlayableIndex() {
        int index = -1;
        boolean playable = false;
        
        if ((mContainer != null) && (mEpisodeList != null)) {
            int total = mEpisodeList.size();
            // With no selection (-1) the scan starts at position 0.
            if (mSelectedPosition != (total - 1)) {
                for (int i = mSelectedPosition + 1; i < total; i++) {
                    ListTVListInfo info = mEpisodeList.get(i);
                    if (info.getPlayable() == 1) {
                        index = info.getIdx();
                        playable = true;
                        break;
                    }
                }
                if (index == -1) {
                    index = mSelectedPosition + 2;
                }
            } else {
                index = 0;
            }
        }
        
        SyrerioKidsPlayerUtils.playerLogD("getNextPlayableIndex: index=" + index + ", playable=" + playable);
        if (mOnEpisodeListItemClickListener != null) {
            mOnEpisodeListItemClickListener.onItem(index, playable);
        }
    }
    
    /* Reset focus to current saved focused episode item */
    public void restoreFocusToSavedChild() {
        // The remembered tile wins; otherwise it falls back to the tile at mSelectedPosition, and
        // getChildAt gives null for -1 or out-of-range positions, so nothing is focused then.
        if (mSavedFocused != null) {
            mSavedFocused.requestFocus();
        } else {
            SyrerioKidsPlayerUtils.playerLogD("restoreFocusToSavedChild: mSelectedPosition=" + mSelectedPosition);
            View view = mContainer.getChildAt(mSelectedPosition);
            if (view != null) {
                view.requestFocus();
            }
        }
    }
    
    /* Save current focused episode item */
    public void saveFocusedChild() {
        if (mContainer != null) {
            // getFocusedChild is null when no tile has focus, which makes the next restore fall
            // back to the selected position.
            mSavedFocused = mContainer.getFocusedChild();
        }
    }
    
    /* Detect whether current selected episode item is at the end of episode list */
    public boolean isInEndOfList() {
        boolean result = false;
        
        // An empty list with no selection also counts as the end, because size() - 1 and
        // mSelectedPosition are then both -1.
        if ((mEpisodeList != null) && (mSelectedPosition == (mEpisodeList.size() - 1))) {
            result = true;
        }
        
        return result;
    }
    
    /* Save video id for statistics and request its episode list */
    public void getTvListInfo(long videoId) {
    	mVideoId = videoId;
        // Any in-flight request is cancelled and dropped before the new one is built, and its
        // reply arrives in mEpisodeListHandler under MSG_QUERY_EPISODE_LIST_INFO.
        if (mEpisodeListInfoRequest != null) {
            mEpisodeListInfoRequest.cancelRequest();
            mEpisodeListInfoRequest = null;
        }
        String url = SyrerioKidsUrls.getMovieList(videoId);
        mEpisodeListInfoRequest = new VolleyGsonRequest(getContext(), url, getTVListInfo.class, mEpisodeListHandler, MSG_QUERY_EPISODE_LIST_INFO);
    }
    
    /* Data set of episode list is empty or not */
    public boolean isEmpty() {
        boolean isEmpty = false;
        
        if ((mEpisodeList == null) || (mEpisodeList != null && mEpisodeList.size() == 0)) {
            isEmpty = true;
        }
        
        return isEmpty;
    }
    
    /* Set selected item */
    public void setSelectItem(int index) {
    	// For a valid 1-based index, the selected look moves from the old tile to the new one only
    	// when the position changes. Otherwise only index - 1 is stored. For example,
    	// setSelectItem(3) before data arrives stores 2, and updateEpisodeListView later replays
    	// it as setSelectItem(3) once the tiles exist.
    	if ((mEpisodeList != null) && (index > 0) && (index <= mEpisodeList.size())) {
	    	int position = index - 1;
    		if (mSelectedPosition != position) {
		        setItemSelected(mSelectedPosition, false);
		        setItemSelected(position, true);
	    		mSelectedPosition = position;
	    	}
    	} else {
    		mSelectedPosition = index - 1;
    	}
    }
    
    /* Set focus to a specific episode item and make this episode item as current selected one */
    public void showListAtIndex(int index) {
    	// The steps run in order: select, then focus, then show. Focusing here does not scroll the
    	// strip; only arrowScroll calls scrollIfNeed.
    	setSelectItem(index);
        setItemFocus(index);
        setVisibility(View.VISIBLE);
    }
	
	private void initSyrerioPlayerEpisodeListView() {
		if (mContainer == null) {
			// At 1280 wide these give a side padding of 53, top/bottom 5, container height 160 and
			// list width 1173, because of the float-to-int truncation.
			int sideSize = (int)(Globals.WIDTH * DEFAULT_CONTAINER_HORIZONTAL_EDGE / 1920.0f);
			int topBottomSize = (int)(Globals.WIDTH * DEFAULT_CONTAINER_TOP_MARGIN / 1920.0f);
			int containerHeight = (int)(Globals.WIDTH * DEFAULT_CONTAINER_HEIGHT / 1920.0f);
			mListWidth = (int)(Globals.WIDTH * DEFAULT_LIST_WIDTH / 1920.0f);
			
			setPadding(sideSize, topBottomSize, sideSize, topBottomSize);
			setHorizontalScrollBarEnabled(false);
			
			Context context = getContext();
			mContainer = new LinearLayout(context);
	    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, containerHeight);
			mContainer.setLayoutParams(layoutParams);
			this.addView(mContainer, layoutParams);
			
			// Seven placeholder tiles are built before any data; with mEpisodeList still null they
			// get no content, focus links or click listener.
			updateEpisodeListView(7);
		}
	}
	
	private void setItemSelected(int position, boolean selected) {
		// Bounds are checked against the list size rather than the child count, so -1 (nothing
		// selected) is quietly ignored.
		if (mEpisodeList != null && position >= 0 && position < mEpisodeList.size() && mContainer != null) {
		    SyrerioPlayerEpisodeItemView child = (SyrerioPlayerEpisodeItemView)mContainer.getChildAt(position);
		    if (child != null) {
		    	child.setSelected(selected);
		    }
		}
    }
    
	/* Set focus to a specific episode item. Note index which start form 1 not position which start form 0 */
    private void setItemFocus(int index) {
    	// Focus is requested only if the tile does not already hold it, and the tile is remembered
    	// for restoreFocusToSavedChild.
    	if ((mEpisodeList != null) && (index > 0) && (index <= mEpisodeList.size())) {
	    	int position = index - 1;
	        if (mContainer != null) {
			    View child = mContainer.getChildAt(position);
			    if ((child != null) && (child.hasFocus() == false)) {
					child.requestFocus();						
					mSavedFocused = child;
	            	SyrerioKidsPlayerUtils.playerLogD("setItemFocus: position=" + position);
				}
			}
		}
	}
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Recovers the 0-based position from the id set in updateEpisodeListView.
            int position = viewId - EPISODE_LIST_ITEM_BASE_ID;
            
            onItemClick(position);
        }
        
    };
    
    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the view. arg1
     * == 0 is treated as success, and any other value leaves the current list and tiles unchanged.
     */
    private Handler mEpisodeListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_QUERY_EPISODE_LIST_INFO:
                if (msg.arg1 == 0) {
                    onQueryEpisodeListInfo((getTVListInfo)msg.obj);
                }
                break;
                
            default:
                break;
            }
        }
    };
    
    private void onQueryEpisodeListInfo(getTVListInfo tvListInfo) {
        if (tvListInfo != null) {
            // A reply whose list is null still overwrites mEpisodeList with null, but the tiles
            // are not rebuilt.
            mEpisodeList = tvListInfo.getList();
            if (mEpisodeList != null) {
                int total = mEpisodeList.size();
                SyrerioKidsPlayerUtils.playerLogD("onQueryEpisodeListInfo: total=" + total);
                
                updateEpisodeListView(total);
            }
        }
    }
    
    /* Update list view according to the specific total  */
    private void updateEpisodeListView(int total) {
    	// Once data exists the argument is ignored and the list size wins, so the parameter only
    	// matters for the placeholder call.
    	if (mEpisodeList != null) {
    		total = mEpisodeList.size();
    	}
    	
    	int childNum = 0;
    	
        if (mContainer != null) {
        	childNum = mContainer.getChildCount();
        }
        
        Context context = getContext();
        int itemWidth = (int)(Globals.WIDTH * DEFAULT_ITEM_WIDTH / 1920.0f);
        int itemHeight = (int)(Globals.WIDTH * DEFAULT_ITEM_HEIGHT / 1920.0f);
        int padding = (int)(Globals.WIDTH * DEFAULT_CONTAINER_HORIZONTAIL_PADDING / 1920.0f);
        
        for (int i = 0; i < total; i++) {
            SyrerioPlayerEpisodeItemView child = null;
        	// Existing tiles at the same position are reused, so only missing ones are created,
        	// each with id base + i.
        	if (i < childNum) {
                child = (SyrerioPlayerEpisodeItemView)mContainer.getChildAt(i);
 	    	}
	    	
	        if (child == null) {
	            child = new SyrerioPlayerEpisodeItemView(context);
	            child.setId(i + EPISODE_LIST_ITEM_BASE_ID);
	            child.setFocusable(true);
	            child.setFocusableInTouchMode(true);
	            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
	            int leftMargin = 0;
	            if (i > 0) {
	            	leftMargin = padding;
	            }
	            layoutParams.leftMargin = leftMargin;
	            child.setLayoutParams(layoutParams);
	            mContainer.addView(child, layoutParams);
	        }
	        
	        if (mEpisodeList != null) {
	        	// Down points back at the tile itself, the first tile's left and the last tile's
	        	// right also point at themselves, so sideways focus stops at the ends. Example
	        	// with three tiles 8000-8002: 8000 goes left to 8000 and right to 8001, and 8002
	        	// goes left to 8001 and right to 8002.
	        	child.setNextFocusDownId(i + EPISODE_LIST_ITEM_BASE_ID);
	            if (i == 0) {
	        		child.setNextFocusLeftId(i + EPISODE_LIST_ITEM_BASE_ID);
	        		child.setNextFocusRightId(i + EPISODE_LIST_ITEM_BASE_ID + 1);
	        	} else if (i == total - 1) {
	        		child.setNextFocusLeftId(i + EPISODE_LIST_ITEM_BASE_ID - 1);
	        		child.setNextFocusRightId(i + EPISODE_LIST_ITEM_BASE_ID);
	        	} else {
	        		child.setNextFocusLeftId(i + EPISODE_LIST_ITEM_BASE_ID - 1);
	        		child.setNextFocusRightId(i + EPISODE_LIST_ITEM_BASE_ID + 1);
	        	}
	            child.setEpisodeItemInfo(mEpisodeList.get(i));
	            child.setOnClickListener(mOnClickListener);
	        }
        }
        
        // It removes at index total each time because every removal shifts later children down.
        // For example, with 7 children and 4 episodes, index 4 is removed three times.
        if (total < childNum) {
        	for (int i = total; i < childNum; i++) {
        		mContainer.removeViewAt(total);
        	}
        }
        
        // The selection is reset to -1 first so setSelectItem sees a change and marks the possibly
        // new tile. The setItemSelected(-1, false) call it makes does nothing.
        if (mSelectedPosition > -1) {
        	int selected = mSelectedPosition + 1;
        	mSelectedPosition = -1;
        	setSelectItem(selected);
        }
        
        SyrerioKidsPlayerUtils.playerLogD("updateEpisodeListView: size=" + mContainer.getChildCount());
    }
    
    /* Invoke click callback for episode item with given position */
    private void onItemClick(int position) {
        // The listener gets the episode's getIdx, while the statistics record the 1-based position
        // (position + 1).
        if ((mEpisodeList != null) && (position >= 0) && (position < mEpisodeList.size())) {
            ListTVListInfo info = mEpisodeList.get(position);
            if (info != null) {
                int index = info.getIdx();
                int playable = info.getPlayable();
                SyrerioKidsPlayerUtils.playerLogD("onItemClick: index=" + index + ", playable=" + playable);
                if (mOnEpisodeListItemClickListener != null) {
                	mOnEpisodeListItemClickListener.onItem(index, playable == 1);
                }
                
                Utils.getClickTime();
                Utils.statistics("episodechoice", 1, 0, 0, 0, 0, 0, mVideoId, 0L, position + 1, 0, 0, 0);
            }
        }
    }
    
    /* Scroll the horizontal list if needed */
    private void scrollIfNeed(View view) {
        // Compares the tile's edges, in container coordinates, with the visible window from
        // scrollX to scrollX + mListWidth. Example at 1920 wide: tile 7 spans 1862 to 2104, past 0
        // + 1760, so newScrollX = 2104 - 1760 = 344.
        if ((view != null) && (mContainer != null)) {
            int left = view.getLeft();
            int right = view.getRight();
            int scrollX = getScrollX();
            
            int newScrollX = scrollX;
            
            // Scroll left
            if (left < scrollX) {
                newScrollX = left;
            }
            
            // Scroll right
            else if (right > scrollX + mListWidth) {
                newScrollX = right - mListWidth; 
            }
            
            SyrerioKidsPlayerUtils.playerLogD("scrollIfNeed: frameWidth=" + mListWidth + ", left=" + left + ", right=" 
            + right + ", scrollX=" + scrollX + ", newScrollX=" + newScrollX);
            
            if (scrollX != newScrollX) {
            	
            	final int scrollToX = newScrollX;
            	// The smooth scroll is posted to the view's message queue instead of running
            	// inside the key handling that triggered it.
            	post(new Runnable() {

					@Override
					public void run() {
						smoothScrollTo(scrollToX, 0);
					}
				});
            }
        }
    }    
}
