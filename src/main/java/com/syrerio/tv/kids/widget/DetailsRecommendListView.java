/*
 * Builds a horizontal row of up to six overlapping movie cards from a DetailsRecommendListAdapter.
 * The row is first filled with non-focusable placeholder cards that have null images, and the
 * cards are later rebound to real data. The constructor computes sizes from Globals.WIDTH and then
 * creates the children. setRecommendInfoList pushes a list into the adapter, and updateChildView
 * rebinds, enables focus on, or trims the children. Focusing an item brings it to front and
 * reorders the children, so every lookup maps back through the child id, which is
 * RECOMMEND_ITEM_BASE_ID plus the adapter position. Focus changes on children drive a zoom
 * animation and the focus callback, and clicks deliver the matching KidsMovieInfo.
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
import com.syrerio.tv.kids.adapter.DetailsRecommendListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of recommended movie items shown on the details page.
 * */  
public class DetailsRecommendListView extends RelativeLayout {

    /**
     * Reference screen width in pixels. Every size constant below is in this design space and is
     * scaled at runtime by Globals.WIDTH / 1920.
     */
    public static final float DESIGNER_REQUIRED_WIDTH = 1920;

    // Default item frame size
    public static final int DEFAULT_ITEM_OUTTER_WIDTH = 326;
    public static final int DEFAULT_ITEM_OUTTER_HEIGHT = 420;
    
    public static final int DEFAULT_ITEM_INNER_WIDTH = 286;
    public static final int DEFAULT_ITEM_INNER_HEIGHT = 380;
    
    // Default item focused size
    public static final int DEFAULT_FOCUSED_ITEM_OUTTER_WIDTH = 349;
    /**
     * The focused outer height sets mHeight, so the layout is tall enough for an enlarged card.
     */
    public static final int DEFAULT_FOCUSED_ITEM_OUTTER_HEIGHT = 448;
    public static final int DEFAULT_FOCUSED_ITEM_INNER_WIDTH = 294;
    public static final int DEFAULT_FOCUSED_ITEM_INNER_HEIGHT = 394;
    
    private static final String TAG = "DetailsRecommendListView";
    
    /**
     * Children get ids 4000 to 4005, and an id minus this base is the adapter position of that
     * card.
     */
    private static final int RECOMMEND_ITEM_BASE_ID = 4000;
    private static final int MAX_CHILD_COUNT = 6;

    /**
     * Negative left margin for every card after the first, so neighbours overlap by 20 design
     * pixels. At Globals.WIDTH 1280 it becomes (int) -13.33 = -13.
     */
    private static final int DEFAULT_HORIZONTAL_MARGIN = -20;

    /**
     * Left margin of the first card only. It is 37 at width 1920 and (int) 24.67 = 24 at width
     * 1280.
     */
    private static final int DEFAULT_LEFT_EDGE_MARGIN = 37;

    private static final int DEFAULT_ITEM_HORIZONTAL_MARGIN = 20;

    
    /**
     * Last non-empty list passed to setRecommendInfoList, and null until then.
     */
    private List<KidsMovieInfo> mRecommendsList = null;
    private BaseAdapter mAdapter = null;

    /**
     * Zero means the sizes are not computed yet, and computeItemSize only does its work while this
     * is 0.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int mItemWidth = 0;
    private int mItemInnerWidth = 0;
    private int mItemHeight = 0;
    private int mItemHorizontalMargin = 0;
    private int mItemFrameWidth = 0;
    /**
     * Number of children initChildView builds. It is fixed in the constructor to min(6,
     * placeholder count), which is 6.
     */
    private int mChildCount = 0;
    private int mEdgeMargin = 0;
    
    private Animation mZoomInAnimation = null;
    private Animation mZoomOutAnimation = null;
    
    private OnRecommendsItemClick mOnRecommendsItemClick = null;
    private OnChildHasFocusedListener mOnChildHasFocusedListener = null;

    public DetailsRecommendListView(Context context) {
        this(context, null);
    }

    public DetailsRecommendListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailsRecommendListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Descendants get the first chance at focus. If the layout itself ends up focused,
        // onFocusChanged passes focus on to a child.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        
        // Create dummy items with null data bitmap
        List<KidsMovieInfo> lst = new ArrayList<KidsMovieInfo>();
        // Six placeholders let the row take its full size before real data arrives.
        for (int i = 0; i < MAX_CHILD_COUNT; i++){
            KidsMovieInfo info = new KidsMovieInfo();
            info.setImg(null);
            lst.add(info);
        }
        
        mAdapter = new DetailsRecommendListAdapter(getContext(), lst);
        
        mChildCount = Math.min(MAX_CHILD_COUNT, lst.size());
        
        // Sizes must be computed before initChildView, which uses mItemWidth and mItemHeight for
        // each child's LayoutParams.
        computeItemSize();
 
        // Placeholders start non-focusable, so D-pad navigation skips the row until
        // updateChildView makes the cards focusable.
        initChildView(false);

    }

    
    public void setRecommendInfoList(List<KidsMovieInfo> lst) {
        // A null or empty list is ignored, and the current children and data stay as they are.
        if (lst != null && lst.size() > 0) {
            mRecommendsList = lst;
            
            if (mAdapter != null) {
                ((DetailsRecommendListAdapter) mAdapter).updateDetailsRecommendList(lst);
            }
            
            // Rebinds the existing children to the new adapter data, or builds focusable children
            // if none exist.
            updateChildView();
        }
    }
    
    public void setOnRecommendsItemClick(OnRecommendsItemClick l) {
        mOnRecommendsItemClick = l;
    }
    
    public void setOnChildHasFocusedListener(OnChildHasFocusedListener l) {
        mOnChildHasFocusedListener = l;
    }
    
    /**
     * Gets information of the movie have focused
     * @return movie info
     * */
    public KidsMovieInfo getCurrentFocusedInfo() {
        KidsMovieInfo info = null;
       
        // Gives the direct child that holds or contains focus, or null when focus is elsewhere.
        View child = getFocusedChild();
        
        if (child != null) {
            // Child order changes when an item is brought to front, so use its id
            int index = child.getId() - RECOMMEND_ITEM_BASE_ID;
            if (mAdapter != null) {
                // For example, a focused child with id 4003 yields adapter item 3.
                info = (KidsMovieInfo) mAdapter.getItem(index);
            }
        }
        
        return info;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        
        // findFocus() == this means the layout itself holds focus rather than one of its children.
        if (gainFocus && findFocus() == this) {
            Log.w(TAG, "No items of this view gain focus, set focus to the item at center persition.");
            
            // With six children the index is 3. It is a position in the current child order, which
            // bringToFront changes.
            int index = mChildCount / 2;
            View child = getChildAt(index);
            if (child != null) {
                child.requestFocus();
            }
        }
    }

    /**
     * init the views of the layout
     * */
    private void initChildView(boolean bFocusable) {
        // Clipping is off so a zoomed card can draw past its own bounds and the layout's padding.
        setClipChildren(false);
        setClipToPadding(false);

        RelativeLayout.LayoutParams lp = null;
        
        // Nothing is built when there are no children to make or when the adapter is empty.
        if (mChildCount > 0 && mAdapter != null && mAdapter.getCount() > 0) {
            setChildrenDrawingOrderEnabled(true);

            for (int i = 0; i < mChildCount; i++) {
                View child = mAdapter.getView(i, null, this);

                // Add margin for left most one
                lp = new RelativeLayout.LayoutParams(mItemWidth, mItemHeight);
                if (i == 0) {
                    // Only the first card is placed by a left margin, and every later card hangs
                    // off its left neighbour.
                    lp.leftMargin = (int) (Globals.WIDTH * DEFAULT_LEFT_EDGE_MARGIN / DESIGNER_REQUIRED_WIDTH);
                } else {
                    lp.leftMargin = (int) (Globals.WIDTH * DEFAULT_HORIZONTAL_MARGIN / DESIGNER_REQUIRED_WIDTH);
                    // Places card i to the right of card i-1 by id. For example, card 2 (id 4002)
                    // sits right of id 4001.
                    lp.addRule(RelativeLayout.RIGHT_OF, i + RECOMMEND_ITEM_BASE_ID - 1);
                }
                
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                
                if (child != null) {
                    
                    // Each item's id is RECOMMEND_ITEM_BASE_ID plus its position
                    child.setId(i + RECOMMEND_ITEM_BASE_ID);
                    child.setLayoutParams(lp);
                    // Focusability comes from the caller: false for the constructor placeholders,
                    // and true when built from updateChildView.
                    child.setFocusable(bFocusable);
                    child.setFocusableInTouchMode(bFocusable);
                    child.setClickable(true);
                    child.setOnFocusChangeListener(mOnFocusChangeListener);
                    child.setOnClickListener(mOnClickListener);
                    
                    // set focus directions
                    if (i == (mChildCount - 1)) {
                        // The rightmost card sends up-focus to the episode button and right-focus
                        // to itself, so pressing right keeps focus on it.
                        child.setNextFocusUpId(R.id.ib_details_episode);
                        child.setNextFocusRightId(i + RECOMMEND_ITEM_BASE_ID);                            
                    } else if (i == 0) {
                        // The leftmost card points left-focus at itself, so pressing left keeps
                        // focus on it.
                        child.setNextFocusLeftId(i + RECOMMEND_ITEM_BASE_ID);      
                    } else {
                        // Middle cards link left and right to neighbouring ids, and these links
                        // still hold after bringToFront reorders the children.
                        child.setNextFocusLeftId(i + RECOMMEND_ITEM_BASE_ID - 1);
                        child.setNextFocusRightId(i + RECOMMEND_ITEM_BASE_ID + 1);
                    }

                    
                    // add the child views
                    addView(child, lp);
                }
                
            }// for
            
        }// if
    }
    
////////////////////////////////////////////////////////////////////////////////////////////////
// Private Methods
////////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Updates view list at the first line
     * */
    private void updateChildView() {
        if (mAdapter != null) {
            int itemCount = mAdapter.getCount();
            
            int childCount = getChildCount();
            if (childCount > 0) {
                
                // Only as many children as there are items get rebound. For example, 6 children
                // and 4 items bind positions 0 to 3.
                int count = Math.min(itemCount, childCount);
                
                for (int i = 0; i < count; i++) {
                    // By id, as bringToFront reorders the children
                    View child = findViewById(i + RECOMMEND_ITEM_BASE_ID);
                    // The existing child is passed as convertView and the returned view is
                    // ignored, so only changes the adapter makes to that child appear.
                    mAdapter.getView(i, child, null);
                    // With real data bound, the rebound cards become reachable by D-pad.
                    child.setFocusable(true);
                    child.setFocusableInTouchMode(true);
                }
                
                // delete extra views
                if (childCount > count)  {
                    for (int i = 0; i < childCount - count; i++) {
                        // The tail goes by id, as bringToFront reorders the children. For example,
                        // 6 children and 4 items remove the items at positions 4 and 5.
                        removeView(findViewById(count + i + RECOMMEND_ITEM_BASE_ID));
                    }
                }
                
            } else {
                Math.min(MAX_CHILD_COUNT, childCount);
                // With no children yet, builds a fresh focusable set from the adapter.
                initChildView(true);
            }
        }
    }
    
    /**
     * Computes item size and parent size
     * */
    private void computeItemSize() {
         
        // Runs once, because mWidth is non-zero after the first pass.
        if (mWidth == 0) {
            
            // fixed : 1920 * 1080
            float rate = Globals.WIDTH / DESIGNER_REQUIRED_WIDTH;
            
            // At Globals.WIDTH 1280 the rate is 0.667, so the item width is (int) 217.3 = 217.
            mItemWidth = (int) (DEFAULT_ITEM_OUTTER_WIDTH * rate);
            mItemInnerWidth = (int) (DEFAULT_ITEM_INNER_WIDTH * rate);
            
            mItemHeight = (int) (DEFAULT_ITEM_OUTTER_HEIGHT * rate);
            // The frame width is 40 design pixels scaled, for example (int) 26.67 = 26 at width
            // 1280.
            mItemFrameWidth = (int) (40 * rate);
            
            mItemHorizontalMargin = (int) ((DEFAULT_ITEM_HORIZONTAL_MARGIN)* rate);
            
            // Height uses the focused size so a zoomed card fits, giving 448 at width 1920.
            mHeight = (int) (DEFAULT_FOCUSED_ITEM_OUTTER_HEIGHT * rate);

            // Increase both sides
            // NOTE : view width must equals all item widths calculated as below
            int width = (int) (DEFAULT_ITEM_OUTTER_WIDTH * MAX_CHILD_COUNT + DEFAULT_HORIZONTAL_MARGIN * (MAX_CHILD_COUNT - 1));
            // Edge margin is 3% of the scaled item width plus 1. For example, 326 * 0.03 + 1 =
            // 10.78, truncated to 10 at width 1920.
            mEdgeMargin = (int) (mItemWidth * 0.06 / 2 + 1);
            // Adds one edge margin per side and scales the sum. The unscaled row is 6 * 326 - 5 *
            // 20 = 1856, so width 1920 gives 1876 and width 1280 gives (1856 + 14) * 0.667 = 1246.
            mWidth = (int)  ((width + mEdgeMargin * 2) * rate);
            
            String s = "computeItemSize: " +
                    "width=" + mWidth +
                    ", height=" + mHeight +
                    ", childW=" + mItemWidth +
                    ", childH=" + mItemHeight +
                    ", mItemFrameWidth=" + mItemFrameWidth;
            
            Log.i(TAG, s);

        }
        
    }
    
    /**
     * zoom in or out when the item have focused
     * */
    private void startZoomAnimation(View view, boolean bZoomIn) {
        
        if (view != null) {
            
            // Cancels any running zoom before the next one is set.
            view.clearAnimation();
            
            Animation anim = null;
            
            if (bZoomIn)  {
                // Draws the focused card above its overlapping neighbours. This changes the child
                // order, which is why lookups use ids.
                view.bringToFront();
                
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.syrerio_kids_zoom_in);
                // The tag is expected to be the adapter's item holder. A view without one still
                // animates, but its frame and title are left as they are.
                DetailsRecommendListAdapter.DetalsRecommendItemHolder holder = (DetailsRecommendListAdapter.DetalsRecommendItemHolder) view.getTag();
                if (holder != null) {
                    holder.frame.setSelected(bZoomIn);
                    // The title shows only on the focused card and is hidden again on zoom-out.
                    holder.title.setVisibility(View.VISIBLE);
                }
            } else {
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.syrerio_kids_zoom_out);
                DetailsRecommendListAdapter.DetalsRecommendItemHolder holder = (DetailsRecommendListAdapter.DetalsRecommendItemHolder) view.getTag();
                if (holder != null) {
                    holder.frame.setSelected(bZoomIn);
                    holder.title.setVisibility(View.GONE);
                }
            }
 
            anim.setFillEnabled(true);
            view.setAnimation(anim);
        }
 
    }
    
    private KidsMovieInfo getMovieInfo(View view) {
        KidsMovieInfo info = null;
        
        if (view != null) {
            // Converts the view id back to an adapter position, so id 4005 gives item 5.
            int index = view.getId() - RECOMMEND_ITEM_BASE_ID;
            
            if (mAdapter != null) {
                info = (KidsMovieInfo) mAdapter.getItem(index);
            }
        }
        
        return info;
    }
    
    
    /**
     * 
     * @param child the child view
     * @param gainFocus whether the child view has focus
     * @return gainFocus if the child is the last child view, otherwise false
     * */
    private boolean isLastChildViewFocused(View child, boolean gainFocus) {
        
        boolean bFocusDirectionChanged = false;
        
        if (child != null) {
            int indexOfChild = indexOfChild(child);
            int lastIndex = getChildCount() - 1;
            
            // Returns gainFocus only for the view at the last index of the child order, which
            // after bringToFront is the card brought to front most recently. Any other child, or a
            // view not in this layout, gives false.
            if (indexOfChild > -1 && lastIndex == indexOfChild) {
                bFocusDirectionChanged = gainFocus;
             }
        }
        
        return bFocusDirectionChanged;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Listeners
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * This event will be invoked if an item in recommendation list has focused
     * 
     * */
    public interface OnChildHasFocusedListener {
        /**
         * Called each time any card gains focus, after its zoom-in is set.
         */
        public void hasFocused();
    }
    
    /**
     * This event will be invoked if an item in recommendation list is clicked
     * 
     * */
    public interface OnRecommendsItemClick {
        /**
         * Receives the KidsMovieInfo at the clicked card's adapter position.
         */
        public void onClick(KidsMovieInfo info);
    }
    
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            
            // The zoom runs on every focus gain and loss, while the callback fires only on gain.
            startZoomAnimation(v, hasFocus);
            
            if (hasFocus && mOnChildHasFocusedListener != null) {
                mOnChildHasFocusedListener.hasFocused();
            }
            
        }
    };
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            
            if (mOnRecommendsItemClick != null) {
                // Passes the item found from the clicked view's id. With no callback set, a click
                // does nothing.
                mOnRecommendsItemClick.onClick(getMovieInfo(v));
            }
        }
        
    };
    
}
