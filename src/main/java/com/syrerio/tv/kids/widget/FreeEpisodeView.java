/*
 * Shows a horizontal row of five overlapping episode cards backed by a FreeEpisodeListAdapter. The
 * cards start as non-focusable placeholders built from ListTVListInfo entries with null images.
 * The constructor fixes the child count, then computes sizes from Globals.WIDTH, then builds the
 * children, each step using fields set by the one before. setEpisodeInfoList pushes data into the
 * adapter, and updateChildView rebinds the children by id (BASE_EPISODE_ITEM_ID plus position) and
 * makes them focusable. The layout takes focus before its children and hands it to a card chosen
 * by the direction focus came from. Card focus drives the zoom animation and focus callback, and
 * clicks deliver the matching ListTVListInfo.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.adapter.FreeEpisodeListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;

import java.util.ArrayList;
import java.util.List;

public class FreeEpisodeView extends RelativeLayout {
    
    /**
     * Reference width in pixels. Sizes below are in this design space and are scaled by
     * Globals.WIDTH / 1920.
     */
    public static final float DESIGNER_REQUIRED_WIDTH = 1920;

    // Default item frame size
    public static final int DEFAULT_ITEM_OUTTER_WIDTH = 326;
    /**
     * Cards are square, 326 by 326 design pixels.
     */
    public static final int DEFAULT_ITEM_OUTTER_HEIGHT = 326;
    
    public static final int DEFAULT_ITEM_INNER_WIDTH = 286;
    public static final int DEFAULT_ITEM_INNER_HEIGHT = 286;
    
    // Default item focused size
    public static final int DEFAULT_FOCUSED_ITEM_OUTTER_WIDTH = 348;
    /**
     * mHeight comes from this focused size, so a zoomed card fits vertically.
     */
    public static final int DEFAULT_FOCUSED_ITEM_OUTTER_HEIGHT = 348;
    public static final int DEFAULT_FOCUSED_ITEM_INNER_WIDTH = 294;
    public static final int DEFAULT_FOCUSED_ITEM_INNER_HEIGHT = 294;

    private static final String TAG = "FreeEpisodeView";
    
    /**
     * Cards get ids 3000 to 3004, and an id minus this base is the adapter position of that card.
     */
    private static final int BASE_EPISODE_ITEM_ID = 3000;

    /**
     * Negative gap for cards after the first, so neighbours overlap by 20 design pixels.
     */
    private static final int DEFAULT_HORIZONTAL_MARGIN = -20;

    /**
     * Left margin of the first card, which is 30 at width 1920 and 20 at width 1280.
     */
    private static final int DEFAULT_LEFT_EDGE_MARGIN = 30;

    private static final int DEFAULT_ITEM_HORIZONTAL_MARGIN = 20;

    private static final int MAX_CHILD_COUNT = 5;

    private BaseAdapter mAdapter = null;
    
    /**
     * Last non-null list passed to setEpisodeInfoList.
     */
    private List<ListTVListInfo> mInfoList = null;
    
    /**
     * Zero until computeItemSize runs, which makes it the run-once flag.
     */
    private int mWidth = 0;
    private int mHeight = 0;
 
    private int mItemWidth = 0;
    private int mItemInnerWidth = 0;
    private int mItemHeight = 0;
    private int mItemHorizontalMargin = 0;
    private int mItemFrameWidth = 0;
    /**
     * Set to MAX_CHILD_COUNT by getFreeCount before the children are built.
     */
    private int mChildCount = 0;
    
    private int mEdgeMargin = 0;
    
    private Animation mZoomInAnimation = null;
    private Animation mZoomOutAnimation = null;
    
    private OnFreeEpisodeItemClick m_OnFreeEpisodeItemClick = null;
    private OnEpisodeItemHasFocusedListener mOnEpisodeItemHasFocusedListener = null;
    
    public FreeEpisodeView(Context context) {
        this(context, null);
    }

    public FreeEpisodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeEpisodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // The layout takes focus before its children, so focus arriving from outside lands on it.
        // onFocusChanged then forwards focus according to direction.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        
        
        // Must run first, because computeItemSize and initChildViews read mChildCount.
        getFreeCount();
        
        computeItemSize();
        
        // Placeholders start non-focusable until real data arrives.
        initChildViews(false);
        
    }
    
    public void setEpisodeInfoList(List<ListTVListInfo> episodeList) {
        
        // Only null is ignored. An empty list still reaches the adapter, and updateChildView then
        // leaves the children as they are.
        if (episodeList != null) {
            mInfoList = episodeList;

            ((FreeEpisodeListAdapter) mAdapter).updateList(episodeList);        
 
            updateChildView();
        }
    }
    
    public void setOnFreeEpisodeItemClick(OnFreeEpisodeItemClick l) {   
        m_OnFreeEpisodeItemClick = l;
    }
    
    public void setOnEpisodeItemHasFocusedListener(OnEpisodeItemHasFocusedListener l) {
        mOnEpisodeItemHasFocusedListener = l;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        
        // Redirects only when the layout itself holds focus. Any direction other than down, left
        // or up leaves focus on the layout.
        if (gainFocus && findFocus() == this) {
            
            if (direction == View.FOCUS_DOWN) {
                Log.w(TAG, "focus down from play button, set focus to first item.");
                
                // Coming down from the play button, focus goes to the child at index 0.
                View child = getChildAt(0);
                
                if (child != null) {
                    child.requestFocus();
                }
            } else if (direction == View.FOCUS_LEFT) {
                Log.w(TAG, "focus left from episode button, set focus to last item.");
                
                int count = getChildCount();
                // Coming left from the episode button, focus goes to the child at the last index,
                // which is 4 with five children.
                View child = getChildAt(count - 1);
                
                if (child != null) {
                    child.requestFocus();
                }
            } else if (direction == View.FOCUS_UP) {
                Log.w(TAG, "focus up from center item of recommends list, set focus to center item.");
                
                // Coming up, focus goes to index 5 / 2 = 2 in the current child order, which
                // bringToFront changes.
                int index = mChildCount / 2;
                View child = getChildAt(index);
                
                if (child != null) {
                    child.requestFocus();
                }
                
            }
        }
    }
    
    /**
     * init all the views
     * */
    private void initChildViews(boolean focusable) {
        setClipChildren(false);
        setClipToPadding(false);

        if (mChildCount > 0) {
            // The first call builds five placeholder entries with null images. Later calls reuse
            // the adapter, which then holds real data.
            if (mAdapter == null) {
                List<ListTVListInfo> episodeList = new ArrayList<ListTVListInfo>();

                for (int i = 0; i < mChildCount; i++) {
                    ListTVListInfo info = new ListTVListInfo();

                    info.setImg(null);

                    episodeList.add(info);
                }

                mAdapter = new FreeEpisodeListAdapter(getContext(), episodeList);
            }

            // Stores one card's scaled size as this layout's tag, for example 326 by 326 at width
            // 1920.
            setTag(new Rect(0, 0, mItemWidth, mItemHeight));

            RelativeLayout.LayoutParams lp = null;

            setChildrenDrawingOrderEnabled(true);

            for (int i = 0; i < mChildCount; i++) {
                
                View child = mAdapter.getView(i, null, this);
                
                child.setId(i + BASE_EPISODE_ITEM_ID);
                // Every card sends up-focus to the play button.
                child.setNextFocusUpId(R.id.ib_details_play);
                
                // Set next focus id
                if (i > 0) {
                    // The leftmost card gets no left link and the rightmost no right link, so
                    // those keys fall back to the default focus search.
                    child.setNextFocusLeftId(BASE_EPISODE_ITEM_ID + i - 1);
                }
                if (i < mChildCount - 1) {
                    child.setNextFocusRightId(BASE_EPISODE_ITEM_ID + i + 1);
                }
                
                lp = new RelativeLayout.LayoutParams(mItemWidth, mItemHeight);
                if (i == 0) {
                    lp.leftMargin = (int) (Globals.WIDTH * DEFAULT_LEFT_EDGE_MARGIN / DESIGNER_REQUIRED_WIDTH);
                } else {
                    lp.leftMargin = (int) (Globals.WIDTH * DEFAULT_HORIZONTAL_MARGIN / DESIGNER_REQUIRED_WIDTH);
                    // Places card i to the right of card i-1 by id, for example id 3002 right of
                    // 3001.
                    lp.addRule(RelativeLayout.RIGHT_OF, i + BASE_EPISODE_ITEM_ID - 1);
                }
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                
                if (child != null) {
                    child.setLayoutParams(lp);
                    // Focusability is false from the constructor and true when built from
                    // updateChildView.
                    child.setFocusable(focusable);
                    child.setFocusableInTouchMode(focusable);
                    child.setClickable(true);
                    child.setOnFocusChangeListener(mOnFocusChangeListener);
                    child.setOnClickListener(mOnClickListener);
                    addView(child, lp);
                }
            }
        }
    }
    
     /**
      * Update contents of all child views in this layout
      * */
     private void updateChildView() {
         // An empty adapter leaves everything as it is. Existing children are rebound by id, as
         // bringToFront reorders them, and none are removed.
         if (mAdapter != null && mAdapter.getCount() > 0) {
             int count = getChildCount();
             
             if (count > 0) {
                 for (int i = 0; i < count; i++) {
                     View child = findViewById(i + BASE_EPISODE_ITEM_ID);
                     // The child is passed as convertView and the returned view is ignored, so
                     // only changes the adapter makes to that child appear.
                     mAdapter.getView(i, child, null);
                     child.setFocusable(true);
                     child.setFocusableInTouchMode(true);
                 }
                 
             } else {
                 
                 // With no children yet, builds a focusable set from the adapter.
                 initChildViews(true);
                 
             }
         }

    }
    
    private void computeItemSize() {
        
        // Runs once, because mWidth is non-zero afterwards.
        if (mWidth == 0) {
            
            // fixed : 1920 * 1080
            float rate = Globals.WIDTH / DESIGNER_REQUIRED_WIDTH;
            
            // At Globals.WIDTH 1280 the rate is 0.667, giving an item width of (int) 217.3 = 217.
            mItemWidth = (int) (DEFAULT_ITEM_OUTTER_WIDTH * rate);
            mItemInnerWidth = (int) (DEFAULT_ITEM_INNER_WIDTH * rate);
            
            mItemHeight = (int) (DEFAULT_ITEM_OUTTER_HEIGHT * rate);
            mItemFrameWidth = (int) (40 * rate);
            
            mItemHorizontalMargin = (int) ((DEFAULT_ITEM_HORIZONTAL_MARGIN)* rate);
            
            // Height is the focused size scaled, so 348 at width 1920.
            mHeight = (int) (DEFAULT_FOCUSED_ITEM_OUTTER_HEIGHT * rate);

            // Increase both sides
            // NOTE : view width must equals all item widths calculated as below
            int width = 1550;
            // Edge margin is 3% of the scaled item width plus 1, so 10 at width 1920 and 7 at
            // width 1280.
            mEdgeMargin = (int) (0.06 * mItemWidth / 2 + 1);
            // At width 1920 this gives 1550 + 20 = 1570, and at width 1280 it gives (1550 + 14) *
            // 0.667 = 1042.
            mWidth = (int) ((width + mEdgeMargin * 2) * rate); 
            
            String s = "computeItemSize: " +
                    "width=" + mWidth +
                    ", height=" + mHeight +
                    ", childW=" + mItemWidth +
                    ", childH=" + mItemHeight +
                    ", mItemFrameWidth=" + mItemFrameWidth;
            
            Log.i(TAG, s);

        }
        
    }
    
    private void getFreeCount() {
        mChildCount = MAX_CHILD_COUNT;
    }
    
    
    
    private void startZoomAnimation(View view, boolean bZoomIn) {
        if (view != null) {
            
            view.clearAnimation();
            
            Animation anim = null;
            
            if (bZoomIn)  {
                // Draws the focused card above its overlapping neighbours. This changes the child
                // order, which is why lookups go by id.
                view.bringToFront();
                
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.syrerio_kids_zoom_in);
                // The tag is expected to be the adapter's holder. Without one, only the animation
                // runs, and frameImg's selected state marks the focused card.
                FreeEpisodeListAdapter.FreeEpisodeItemHolder holder = (FreeEpisodeListAdapter.FreeEpisodeItemHolder) view.getTag();
                if (holder != null) {
                    holder.frameImg.setSelected(bZoomIn);
                }
            } else {
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.syrerio_kids_zoom_out);
                FreeEpisodeListAdapter.FreeEpisodeItemHolder holder = (FreeEpisodeListAdapter.FreeEpisodeItemHolder) view.getTag();
                if (holder != null) {
                    holder.frameImg.setSelected(bZoomIn);
                }
            }
 
            anim.setFillEnabled(true);
            // startAnimation begins the zoom at once.
            view.startAnimation(anim);
 
        }
 
    }

    private int createChildId() {
        // Current time in milliseconds modulo 10000, so the result is a value from 0 to 9999.
        int id = (int) (System.currentTimeMillis() % 10000);
        return id;
    }
    
////////////////////////////////////////////////////////////////////////////////////////////////////////
//Listeners
///////////////////////////////////////////////////////////////////////////////////////////////////////
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            
            // The zoom runs on focus gain and loss, while the callback fires only on gain.
            startZoomAnimation(v, hasFocus);
            
            if (hasFocus && mOnEpisodeItemHasFocusedListener != null) {
                mOnEpisodeItemHasFocusedListener.hasFocused();
            }
        }
    };
    
    private ListTVListInfo getListInfo(View view) {
        ListTVListInfo info = null;
        
        if (view != null) {
            // For example, id 3004 gives adapter item 4.
            int index = view.getId() - BASE_EPISODE_ITEM_ID;
            
            if (mAdapter != null) {
                info = (ListTVListInfo) mAdapter.getItem(index);
            }
        }
        
        return info;
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            if (m_OnFreeEpisodeItemClick != null) {
                // With no callback set, a click does nothing.
                m_OnFreeEpisodeItemClick.onClick(getListInfo(v));
            }
        }
    };
    
/////////////////////////////////////////////////////////////////////////////////////////////////
//    Interfaces
/////////////////////////////////////////////////////////////////////////////////////////////////
    public interface OnFreeEpisodeItemClick {
        /**
         * Receives the ListTVListInfo at the clicked card's adapter position.
         */
        public void onClick(ListTVListInfo info);
    }
    
    public interface OnEpisodeItemHasFocusedListener {
        /**
         * Called each time any card gains focus.
         */
        public void hasFocused();
    }
    
}
