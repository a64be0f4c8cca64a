package com.syrerio.tv.kids.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.adapter.SyrerioColumnListAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

public class SyrerioColumnListView extends RelativeLayout {
    private static final int DEFAULT_LABEL_HEIGHT = 77;
    private static final int DEFAULT_LABEL_WIDTH = 268;
    private static final int DEFAULT_FIRST_LEFT_MARGIN = 18;
    private static final int DEFAULT_IMAGE_HORIZONTAL_MARGIN = 20;

    /**
     * Tag for log.
     */
    private static final  String TAG="SyrerioColumnListView";

    /**
     * Container of the item views.
     */
    private LinearLayout m_Container = null;
    /**
     * Horizontal scrolling layout.
     */
    private HorizontalScrollView m_HorizontalScrollView = null;
    /**
     * Category label.
     */
    private NetworkImageView m_LabelView = null;

    /**
     * Context of the view.
     */
    private Context m_Context = null;
    /**
     * The adapter for the scrolling list.
     */
    private SyrerioColumnListAdapter m_Adapter = null;

    /**
     * Maximum view height in px.
     */
    private int m_iMaxHeight = 0;
    /**
     * Maximum view width in px.
     */
    private int m_iMaxWidth = 0;
    /**
     * Current item view width in px.
     */
    private int m_iItemWidth = 0;
    /**
     * Current item view height in px.
     */
    private int m_iItemHeight = 0;
    /**
     * Horizontal margin between item views.
     */
    private int m_iHorizontalMargin = 0;
    /**
     * Maximum number of the visible item.
     */
    private int m_iMaxVisibleNum = 6;
    /**
     * Maximum number of the pre loaded item.
     */
    private int m_iPreLoadNum = 12;

    /**
     * Type of the current column.
     */
    private int m_iType = 0;

    /**
     * Index of the focused item.
     */
    private int m_iCurrentFocused = -1;

    /**
     * Backup index of the focused item.
     */
    private int m_iFocusedBack = -1;

    /**
     * Used to add a box to the right of current horizontal list, then the list can be scrolled to the more right.
     */
    private int m_iRightMarginForScroll = 0;

    /**
     * Height of category label view.
     */
    private int m_iLabelHeight = 0;
    /**
     * The first left margin of the list.
     */
    private int m_iLeftMargin = 0;
    /**
     * Horizontal margin between images.
     */
    private int m_iImageHorizontalMargin = 0;
    /**
     * Vertical padding between the item frame and its image.
     */
    private int m_iFrameHeightPadding = 0;
    /**
     * Last time's scrolling X position.
     */
    private int m_iLastScrollX = 0;

    /**
     * Gates setItemsVisible. It is set through setItemVisibleChange.
     */
    private boolean m_bChanged = true;
    /**
     * Whether the list is empty.
     */
    private boolean m_bEmpty = false;

    /**
     * Whether the item is overlapped.
     */
    private boolean m_bOverlapped = false;

    /**
     * Whether the layout init works.
     */
    private boolean m_bInitOk = false;

    /**
     * Whether the list is displayed in the movie details page
     */
    private boolean m_bDetailsRecommend = false;

    /**
     * Scale size of layout.
     */
    private float m_fScale = 0;

    // Listener for item clicks.
    public interface OnItemClickListener {
        void onItem(int position, KidsMovieInfo movie);
    }

    private OnItemClickListener m_OnItemClickListener = null;


    /**
     * The key listener.
     */
    private OnKeyListener m_OnKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (view.getId() == R.id.category_list_scroll_id) {
                int iAction = event.getAction();
                if(iAction == KeyEvent.ACTION_DOWN) {
                    // Both ACTION_DOWN and ACTION_UP of left/right are consumed, so the default
                    // key handling never moves focus for them. Focus inside the row is driven only
                    // by changeFocusedItem.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        changeFocusedItem(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                        return true;
                    }
                } else if (iAction == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    private OnClickListener m_OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the adapter position set in addSubItems. Views without it are ignored.
            Object tag = view.getTag(R.id.category_item_layout_root_id);
            if (tag != null) {
                int iIndex = (Integer)tag;
                KidsMovieInfo movie = (KidsMovieInfo)m_Adapter.getItem(iIndex);

                if (movie != null) {
                    Intent intent = new Intent("com.syrerio.tv.kids.INTENT_ITEM_CLICK_ACTION");
                    intent.putExtra("com.syrerio.tv.kids.EXTRA_CATEGORY_TYPE",m_iType);
                    intent.putExtra("com.syrerio.tv.kids.EXTRA_VIEW_SWITCH_TYPE", movie.getItype());
                    intent.putExtra("com.syrerio.tv.kids.EXTRA_ITEM_ID", movie.getId());
                    intent.putExtra("com.syrerio.tv.kids.EXTRA_ITEM_VID", movie.getVid());
                    m_Context.sendBroadcast(intent);
                    if (m_OnItemClickListener != null) {
                        m_OnItemClickListener.onItem(iIndex, movie);
                    }
                }


            }
        }
    };

    /**
     * Construction function.
     * @param context link to APP.
     */
    public SyrerioColumnListView(Context context) {
        super(context);
        m_Context = context;
    }

    /**
     * Construction function.
     * @param context Link to APP.
     * @param attrs Attr set.
     */
    public SyrerioColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Context = context;
    }

    /**
     * Construction function.
     * @param context Link to APP.
     * @param attrs Attr set.
     * @param defStyle Default style.
     */
    public SyrerioColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_Context = context;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Set the adapter for scrolling list.
     * @param adapter The adapter.
     * @param iMaxHeight Maximum height of the view.
     */
    public void setAdapter(SyrerioColumnListAdapter adapter, int iMaxHeight) {
        //remove all sub child items if it has been added yet
        removeAllItem();

        m_Adapter = adapter;
        m_iMaxHeight = iMaxHeight;
        // m_bEmpty must be set before initView, since initView and adjustViewParams branch on it.
        m_bEmpty = (m_Adapter == null || m_Adapter.getCount() <= 0);
        if (m_Adapter != null) {
            m_iType = m_Adapter.getType();
        }
        initView();
    }

    /**
     * Whether the layout work well.
     * @return Result.
     */
    public boolean isLayoutAvailable() {
        return m_bInitOk;
    }

    /**
     * Set if the item will be displayed in details page.
     */
    public void setDetailsRecommend() {
        m_bDetailsRecommend = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        m_OnItemClickListener = listener;
    }

    /**
     * Set the focus on the item nearest to the given center, or clear and back up the current focus.
     * @param iCurrentCenter Current center position info.
     * @param bFocused True to focus the nearest item, false to clear and back up the focus.
     * @return The origin item center position after do the backup.
     */
    public int setCurrentFocus(int iCurrentCenter, boolean bFocused) {
        int iItemCenter = iCurrentCenter;
        if(m_Container != null) {
            if (bFocused) {
                int iIndex = getCurrentIndexFromPosition(iCurrentCenter);
                setItemFocus(iIndex, bFocused);
            } else {
                // The visible center is read before the focus is cleared. A neighbouring row can
                // then pass it back into setCurrentFocus(center, true) to pick the item nearest to
                // it.
                iItemCenter = getCurrentItemCenter();
                clearAndBackupFocus();
            }

        }
        return iItemCenter;
    }

    /**
     * Scroll the list so that the focused item is visible.
     */
    public void scrollForReInint() {
        scrollIfNeed();
    }

    /**
     * Set whether the layout is overlapping.
     * @param bOverlapped Flag of overlapping.
     */
    public void setLayoutOverlapped(boolean bOverlapped) {
        m_bOverlapped = bOverlapped;
        adjustViewParams();
    }

    /**
     * Whether the adapter is empty.
     * @return True if the adapter is empty.
     */
    public boolean isEmpty() {
        return m_bEmpty;
    }

    /**
     * Get index of the current focused.
     * @return The index.
     */
    public int getCurrentFocusedIndex() {
        return m_iCurrentFocused;
    }

    /**
     * Get structure of the current focused item.
     * @return The item.
     */
    public KidsMovieInfo getCurrentFocusedInfo() {
        return (KidsMovieInfo)m_Adapter.getItem(m_iCurrentFocused);
    }

    /**
     * Get type of the current column.
     * @return The type.
     */
    public int getCategoryType() {
        return m_iType;
    }

    /**
     * Adjust the focus item.
     * @param bFocusRight True for focus item on right.  
     */
    public void changeFocusedItem(boolean bFocusRight) {
        
        if (m_Adapter != null && m_Adapter.getCount() > 0) {

            int current = m_iCurrentFocused;
            Log.d(TAG,"changeFocusedItem current="+current);
            if (bFocusRight) {
                // Focus stops at both ends rather than wrapping around. scrollIfNeed still runs
                // when the index does not change.
                if (current < m_Adapter.getCount() - 1) {
                    current++;
                }
            } else {
                if (current > 0) {
                    current--;
                }
            }
            if (m_iCurrentFocused != current) {
                Log.d(TAG,"changeFocusedItem current="+current);
                setItemFocus(m_iCurrentFocused, false);
                setItemFocus(current, true);
            }
            scrollIfNeed();
        }

    }

    /**
     * Hide the label view of current column.
     */
    public void hideLabelView() {
        if (m_LabelView != null) {
            m_LabelView.setVisibility(GONE);
            // With the label gone, the list no longer needs room above it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_HorizontalScrollView.getLayoutParams();
            lp.topMargin = 0;
            m_HorizontalScrollView.setLayoutParams(lp);
        }
    }

    public void setItemVisibleChange(boolean bChanged){
        m_bChanged = bChanged;

    }
  
    /**
     * Helper function, get index of the current focused item from item position.
     * @param iCenterX Position info.
     * @return The index.
     */
    private int getCurrentIndexFromPosition(int iCenterX) {
        Log.d(TAG,"getCurrentIndexFromPosition: centerPosition="+iCenterX);
        int iIndex = 0;

        int iChildCount = m_Container.getChildCount();

        int iScrollX = m_HorizontalScrollView.getScrollX();
        int iStart = 0;
        // Once the list has scrolled and a focus was backed up, the search starts at the first
        // index of that backed-up item's page. Items scrolled off to the left are then not
        // matched.
        if (iScrollX > 0 && m_iFocusedBack > 0) {
            iStart = m_iFocusedBack / m_iMaxVisibleNum * m_iMaxVisibleNum;
        }
        Log.d(TAG,"getCurrentIndexFromPosition: start="+iStart);

        int iConstCenter = Globals.WIDTH / 2;
        // A child must be nearer than half the screen width to be picked. If none is, and on ties,
        // the earlier index wins and the result defaults to 0.
        int iMinCenter = iConstCenter;
        
        for (int i = iStart; i < iChildCount; i++)
        {
            View view = m_Container.getChildAt(i);
            int iCenter = getCenterOfChild(view, iCenterX);
            int iMin = Math.min(iMinCenter, iCenter);
            if (iMin < iMinCenter) {
                iMinCenter = iMin;
                iIndex = i;
            }
        }
        Log.d(TAG,"getCurrentIndexFromPosition: index="+iIndex);
        return iIndex;
    }

    /**
     * Helper function, get position info of current focused item.
     * @return The position info.
     */
    private int getCurrentItemCenter() {
        int iCenterX = 0;
        int iScrollX = m_HorizontalScrollView.getScrollX();
        if (m_Container != null) {
            View view = m_Container.getChildAt(m_iCurrentFocused);
            if (view != null) {
                // Visible center in on-screen coordinates. The result is 0 when no child exists at
                // the focused index.
                iCenterX = view.getLeft() + view.getWidth() / 2 - iScrollX;
            }
        }
        Log.d(TAG,"getCurrentItemCenter: center="+iCenterX);
        return iCenterX;
    }

    /**
     * Helper function, get the distance between the visible center of a child and a reference position.
     * @param view Current view.
     * @param iCurrentCenter Reference position.
     * @return Distance in px.
     */
    private int getCenterOfChild(View view, int iCurrentCenter) {
        // Returns a distance rather than a center. The child's center is converted to on-screen
        // coordinates by subtracting the scroll offset, then compared with the reference position.
        int iScrollX = m_HorizontalScrollView.getScrollX();
        int iCenter = view.getLeft() + view.getWidth() / 2;
        int iInterval = Math.abs(iCenter - iScrollX - iCurrentCenter);
        return iInterval;
    }

    /**
     * Helper function, set frame visibility according to the focused info.
     * @param iIndex Current focused item index.
     * @param bFocused Whether is focused.
     */
    private void setItemFocus(int iIndex, boolean bFocused) {
        // The bounds check uses the adapter count, but the child may not be added yet. getChildAt
        // then returns null and nothing happens.
        if (iIndex <= -1 || iIndex >= m_Adapter.getCount()) {
            return;
        }
        RelativeLayout view = (RelativeLayout)m_Container.getChildAt(iIndex);
        if (view != null) {
            SyrerioColumnListAdapter.ViewHolder holder = (SyrerioColumnListAdapter.ViewHolder)view.getTag();
            if (holder != null) {
                Log.d(TAG,"setItemFocus index="+iIndex+", focus="+bFocused);
                if (bFocused) {
                    holder.frame.setVisibility(VISIBLE);
                    // Only types below 7 show the title on focus. The title is hidden on unfocus
                    // for every type.
                    if (m_iType < 7) {
                        holder.title.setVisibility(VISIBLE);
                        holder.title.setSelected(true);
                    }
                    // m_iCurrentFocused is updated only when focusing, never when unfocusing.
                    // clearAndBackupFocus relies on this to keep the index.
                    m_iCurrentFocused = iIndex;
                } else {
                    holder.frame.setVisibility(GONE);
                    holder.title.setSelected(false);
                    holder.title.setVisibility(GONE);
                }

                if (m_iType == 5) {
                    holder.play.setSelected(bFocused);
                }
            }
        }
    }

    /**
     * Helper function, scroll the list if needed.
     */
    private void scrollIfNeed() {
        if (m_iCurrentFocused < 0 || m_iCurrentFocused >= m_Adapter.getCount()) {
            return ;
        }
        int iScroll = m_HorizontalScrollView.getScrollX();
        View view = m_Container.getChildAt(m_iCurrentFocused);
        if (view != null) {
            int iLeft = view.getLeft();
            int iRight = view.getRight();
            int iScrollX = iScroll;
            // Scrolls forward once the focused item's right edge passes the visible width. The
            // focused item then becomes the first one on the new page.
            if (iRight - iScroll >= m_iMaxWidth + m_iLeftMargin) {
                // focused item is beyond the right edge: scroll it to the start of the page
                iScrollX = m_bDetailsRecommend ? iLeft : iLeft - m_iLeftMargin;
            } else if (iLeft < iScroll) {
                // focused item is beyond the left edge: scroll back a page
                int iIndex = m_iCurrentFocused - m_iMaxVisibleNum + 1;
                if (iIndex < 0) {
                    iIndex = 0;
                }
                View viewPre = m_Container.getChildAt(iIndex);
                int iLeftPre = viewPre.getLeft();
                iScrollX = m_bDetailsRecommend ? iLeftPre : iLeftPre - m_iLeftMargin;
            }

            if (iScrollX != iScroll) {
                if (iScrollX > iScroll) {
                    // Only m_iPreLoadNum children exist at first, so the remaining items are added
                    // before any forward scroll to make sure the target children exist.
                    checkLoadAllItems();
                }
                Log.d(TAG,"scrollIfNeed: scroll="+iScrollX+", scrollX="+iScroll);
                // The target is kept in the tag and read when the posted runnable runs. If several
                // scrolls are posted before the first one runs, each ends at the latest target.
                m_HorizontalScrollView.setTag(Integer.valueOf(iScrollX));
                m_HorizontalScrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        Object tag = m_HorizontalScrollView.getTag();
                        if (tag != null) {
                            int iX = (Integer)tag;
                            m_HorizontalScrollView.smoothScrollTo(iX, 0);
                        }
                    }
                });
            }

        }
    }

    /**
     * Helper function, check if the last scrolling finished.
     * @return Whether the last scrolling finished.
     */
    private boolean isLastScrollFinished() {
        return (m_iLastScrollX == m_HorizontalScrollView.getScrollX());
    }

    /**
     * Helper function, set visible of items.
     * @param iFirst Index of the first.
     */
    private void setItemsVisible(int iFirst) {
        if (m_bChanged) {
            Log.d(TAG,"setItemsVisible: iFirst="+iFirst);
            int iTotalCount = m_Container.getChildCount();
            if (iFirst > 0 && iFirst < iTotalCount - 1) {
                View viewPre = m_Container.getChildAt(iFirst - 1);
                if (viewPre != null) {
                    viewPre.setVisibility(INVISIBLE);
                }
            }

            int iLast = iFirst + m_iMaxVisibleNum;
            int iCount = m_Container.getChildCount();
            if (iLast >= iCount) {
                iLast = iCount - 1;
            }
            for (int i=iFirst; i<iLast; i++) {
                View view = m_Container.getChildAt(i);
                if (view != null) {
                    view.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Helper function, load all items if need.
     */
    private void checkLoadAllItems() {
        int iChildCount = m_Container.getChildCount();
        int iCount = m_Adapter.getCount();
        // Adds every remaining adapter item at once, not just the next page.
        if (iCount > iChildCount) {
            addSubItems(iCount - iChildCount);
        }
    }

    /**
     * Helper function, clear the current focused item, and backup the index of the item.
     */
    private void clearAndBackupFocus() {
        setItemFocus(m_iCurrentFocused, false);
        // The index is still valid here because unfocusing does not reset m_iCurrentFocused.
        m_iFocusedBack = m_iCurrentFocused;
    }

    /**
     * Helper function, remove all sub items.
     */
    @SuppressLint("NewApi")
	private void removeAllItem(){

        if(m_Container!=null){
            m_HorizontalScrollView.scrollTo(0, 0);
            m_Container.removeAllViews();
            m_iFocusedBack = -1;
        }
    }

    /**
     * Helper function, init the view.
     */
    private void initView() {
        // This must run first: it finds the child views and computes all item sizes used below.
        adjustViewParams();
        Log.i(TAG, "initView, type="+m_iType+", width="+m_iMaxWidth + ", itemWidth="+m_iItemWidth+", itemHeight="+m_iItemHeight
                +", horizontalMargin="+m_iHorizontalMargin);
        // The container is created once and reused across setAdapter calls. Only its children are
        // removed.
        if (m_Container == null) {
            m_Container = new LinearLayout(m_Context);
            m_Container.setOrientation(LinearLayout.HORIZONTAL);
            if (m_HorizontalScrollView != null) {
                m_HorizontalScrollView.addView(m_Container);
            }
        }
        int iScrollViewWidth = Globals.WIDTH;
        RelativeLayout.LayoutParams lpScroll = (RelativeLayout.LayoutParams)m_HorizontalScrollView.getLayoutParams();
        int iContainerWidth = LayoutParams.WRAP_CONTENT;
        int iMargin = 0;
        int iHeight = 0;
        if (m_bEmpty) {
            iContainerWidth = Globals.WIDTH;
            // The empty row height is 298/1920 of the screen width. For example, 298 at 1920 and
            // 198 at 1280.
            m_iItemHeight = (int)(Globals.WIDTH * 298 / 1920f);
            iScrollViewWidth = Globals.WIDTH;
            iHeight = m_iItemHeight;
            if (m_iType == 12) {
                m_LabelView.setVisibility(GONE);
            }
        } else {
            int iCount = m_Adapter.getCount();
            // When every item fits, the container is fixed to the usable width instead of wrapping
            // its content.
            if (iCount <= m_iMaxVisibleNum) {
                iContainerWidth = m_iMaxWidth;
            }
            m_LabelView.setVisibility(GONE);
            if (m_bDetailsRecommend) {
                iScrollViewWidth = Globals.WIDTH - m_iLeftMargin;
                iMargin = m_iLeftMargin;
            }
            m_HorizontalScrollView.setBackgroundResource(0);
            // The row height adds part of the label height above the items: half normally, a third
            // when overlapped.
            int iTop = m_iLabelHeight / 2;
            if (m_bOverlapped) {
                iTop = m_iLabelHeight / 3;
            }
            iHeight = m_iItemHeight + iTop;
        }

        lpScroll.width = iScrollViewWidth;
        lpScroll.height = m_iItemHeight;
        lpScroll.leftMargin = iMargin;
        m_HorizontalScrollView.setLayoutParams(lpScroll);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)m_Container.getLayoutParams();
        lp.width = iContainerWidth;
        lp.height = iHeight;
        lp.rightMargin = 0;
        m_Container.setLayoutParams(lp);

        RelativeLayout view = (RelativeLayout)findViewById(R.id.category_list_root_id);
        RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        rootLp.height = iHeight;
        view.setLayoutParams(rootLp);

        if (m_iType == 3 || m_iType == 7 || m_iType == 5 || m_iType == 1) {
            if (m_Adapter != null) {
                String strUrl = m_Adapter.getLabelImage();
                if(strUrl != null) {
                    m_LabelView.setImageUrl(strUrl, VolleyManager.getInstance(m_Context).getImageLoader());
                    m_LabelView.setVisibility(VISIBLE);
                }else{
                    m_LabelView.setVisibility(GONE);
                }

            }
        } else if (m_iType == 8 || m_iType == 9 || m_iType == 10) {
            if (m_Adapter != null) {
                m_LabelView.setVisibility(GONE);
            }
        }
        if (!m_bEmpty) {
            int iCount = m_Adapter.getCount();
            // At most m_iPreLoadNum items are created up front. The rest are added by
            // checkLoadAllItems on the first forward scroll.
            if (iCount > m_iPreLoadNum) {
                iCount = m_iPreLoadNum;
            }

            m_Container.setTag(new Rect(0,0,m_iItemWidth,m_iItemHeight));
            addSubItems(iCount);
        }
        m_bInitOk = true;
    }

    /**
     * Helper funciton, add sub items.
     * @param iAdd Number of items to be add.
     */
    private void addSubItems(int iAdd) {
        if (m_Container != null) {
            int iChildCount = m_Container.getChildCount();
            int iCount = m_Adapter.getCount();
            for (int i=0; i<iAdd; i++) {
                // Adapter positions continue from the current child count. This index is also
                // stored as the click tag, so children must be added in order from position 0.
                RelativeLayout view = (RelativeLayout)m_Adapter.getView(iChildCount + i, null, m_Container);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(m_iItemWidth, m_iItemHeight);

                // The first child gets the list's left margin, which is 0 in details-recommend
                // mode. Later children get the gap margin, which may be negative. The last adapter
                // item also gets the scroll padding.
                if ((iChildCount + i) > 0) {
                    lp.leftMargin = m_iHorizontalMargin;
                    if (iChildCount + i == iCount - 1){
                        lp.rightMargin = m_iRightMarginForScroll;
                    }
                } else {
                    if (m_bDetailsRecommend) {
                        lp.leftMargin = 0;
                    } else {
                        lp.leftMargin = m_iLeftMargin;
                    }
                }
                view.setTag(R.id.category_item_layout_root_id, Integer.valueOf(iChildCount + i));
                view.setOnClickListener(m_OnClickListener);

                m_Container.addView(view, lp);
            }
        }
    }


    /**
     * Helper function,adjust layout's parameters.
     */
    private void adjustViewParams() {
        // The views are looked up on every call, so this also works when called from
        // setLayoutOverlapped before initView.
        m_HorizontalScrollView = (HorizontalScrollView)this.findViewById(R.id.category_list_scroll_id);
        m_LabelView = (NetworkImageView)findViewById(R.id.category_label_image_id);

        if (m_LabelView != null && m_HorizontalScrollView != null) {
            computeLayoutRect(m_HorizontalScrollView);
            if (m_bEmpty && m_iType == 12) {
                Log.d(TAG, "adjustViewParams type = 12, empty = true.");
            } else {
                // m_fScale stays 0 until a type with a non-zero big width has been measured. Until
                // then the label keeps its layout size and m_iLabelHeight keeps its previous
                // value.
                if (m_fScale > 0) {
                    // The label is sized at 77x268 per 1920 of screen width. For example, 51x178
                    // at 1280.
                    m_iLabelHeight = (int)(Globals.WIDTH * DEFAULT_LABEL_HEIGHT / 1920f);
                    RelativeLayout.LayoutParams lpLabel = (RelativeLayout.LayoutParams)m_LabelView.getLayoutParams();
                    lpLabel.width = (int)(Globals.WIDTH * DEFAULT_LABEL_WIDTH / 1920f);
                    lpLabel.height = m_iLabelHeight;
                    m_LabelView.setLayoutParams(lpLabel);
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_HorizontalScrollView.getLayoutParams();
                // The list is moved up by the frame padding. When overlapped, only a third of the
                // label height is kept instead.
                int iTop = m_iLabelHeight - m_iFrameHeightPadding;
                if (m_bOverlapped) {
                    iTop = m_iLabelHeight / 3;
                }

                lp.topMargin = iTop;
                m_HorizontalScrollView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Helper function, compute some useful info.
     * @param scroll link to list.
     */
    private void computeLayoutRect(HorizontalScrollView scroll) {
        if (m_Adapter == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)scroll.getLayoutParams();
        // The left margin is scaled both by density and by screen width relative to 1920. For
        // example, 18 at density 1.5 on a 1920 screen gives 27.
        m_iLeftMargin = (int)(DEFAULT_FIRST_LEFT_MARGIN * Globals.density * Globals.WIDTH / 1920f);
        m_iMaxWidth = Globals.WIDTH - m_iLeftMargin - lp.rightMargin;
        m_iImageHorizontalMargin = (int)(Globals.WIDTH * DEFAULT_IMAGE_HORIZONTAL_MARGIN / 1920f);
        int iCount = m_Adapter.getCount();
        int iWidth = 0;
        int iHeight = 0;
        int iBigWidth = 0;
        int iBigHeight = 0;

        float iViewCount = 0;
        int iMarginCount = 0;


        // m_iMaxVisibleNum and the reference small/big sizes per type replace the field defaults.
        // Unknown types fall back to the type 3 poster values.
        if (m_iType == 3 || m_iType == 1) {
            m_iMaxVisibleNum = 6;
            iWidth = 286;
            iHeight = 380;
            iBigWidth = 344;
            iBigHeight = 450;
        } else if (m_iType == 4) {
            m_iMaxVisibleNum = 6;
            iWidth = 330;
            iHeight = 350;
            iBigWidth = 330;
            iBigHeight = 350;
        } else if (m_iType == 5) {
            m_iMaxVisibleNum = 5;
            iWidth = 374;
            iHeight = 211;
            iBigWidth = 432;
            iBigHeight = 270;
        }else if (m_iType == 7){
            m_iMaxVisibleNum = 3;
            iWidth = 642;
            iHeight = 330;
            iBigWidth = 642;
            iBigHeight = 330;
        } else if (m_iType == 8 ||
                m_iType == 9 || m_iType == 10) {
            m_iMaxVisibleNum = 1;
            iWidth = 1992;
            iHeight = 260;
            iBigWidth = 1992;
            iBigHeight = 260;
        }  else if (m_iType == 13) {
            m_iMaxVisibleNum = 3;
            iWidth = 960;
            iHeight = 340;
            iBigWidth = 960;
            iBigHeight= 340;
        } else {
            Log.w(TAG, "unknown type "+m_iType+" of column "+m_Adapter.getColumnId()+", just use poster configuration.");
            m_iMaxVisibleNum = 6;
            iWidth = 286;
            iHeight = 380;
            iBigWidth = 344;
            iBigHeight = 450;
        }

        iViewCount = m_iMaxVisibleNum;
        iMarginCount = m_iMaxVisibleNum - 1;
        // with more items than fit, a quarter of the next item is left visible at the right edge
        int iSmallWidth = 0;
        if (iCount > m_iMaxVisibleNum) {
            iViewCount = m_iMaxVisibleNum + 0.25f;
            iMarginCount = m_iMaxVisibleNum;
            // With more items than fit, a page shows m_iMaxVisibleNum small images plus a quarter
            // of the next one, and the focused item is allowed to grow to iBigWidth. For example,
            // with m_iMaxWidth 1900, image margin 20, type 3 (286/344) and 6 visible, the result
            // is 1780 / (6.25 - 58/572) ≈ 289.
            iSmallWidth = (int)((m_iMaxWidth - m_iImageHorizontalMargin * iMarginCount) / (iViewCount - (iBigWidth - iWidth) / (iWidth * 2.0f)));
        } else {
            if (m_iType == 8 ||
                    m_iType == 9 || m_iType == 10) {
                iSmallWidth = m_iMaxWidth;
            } else {

                iSmallWidth = (int)((m_iMaxWidth - m_iImageHorizontalMargin * iMarginCount) / (iMarginCount + iBigWidth / (iWidth * 1.0f)));
            }
        }
        // Item boxes are sized at the enlarged (big) size scaled by iSmallWidth/iWidth. For
        // example, iSmallWidth 289 for type 3 gives 289*344/286 = 347 wide and 289*450/286 = 454
        // high.
        m_iItemWidth = (int)(iSmallWidth * iBigWidth / (iWidth * 1.0f));
        m_iItemHeight = (int)(iSmallWidth * iBigHeight / (iWidth * 1.0f));
        // When the scaled height exceeds the caller's limit, the height is pinned to m_iMaxHeight.
        // The width is then rederived from the big aspect ratio, and the image margin is
        // recomputed so the row still spans m_iMaxWidth.
        if (m_iItemHeight > m_iMaxHeight) {
            m_iItemHeight = m_iMaxHeight;
            m_iItemWidth = m_iItemHeight * iBigWidth / iBigHeight;
            iSmallWidth = (int)(m_iItemWidth * iWidth / (iBigWidth * 1.0f));
            if (iCount > m_iMaxVisibleNum) {
                m_iImageHorizontalMargin = (int)((m_iMaxWidth - iSmallWidth * iViewCount -
                        (iBigWidth-iWidth)*iSmallWidth/(iWidth*2.0f))/(m_iMaxVisibleNum*1.0f));
            } else {
                if (m_iType == 8 ||
                        m_iType == 9 || m_iType == 10) {
                    m_iImageHorizontalMargin = 0;
                } else {
                    m_iImageHorizontalMargin = (int)((m_iMaxWidth - m_iMaxVisibleNum * iSmallWidth -
                            (iBigWidth-iWidth)*iSmallWidth/(iWidth*1.0f))/((m_iMaxVisibleNum - 1)*1.0f));
                }
            }
        }
        // Boxes are wider than the small images, so this margin is usually negative and
        // neighbouring boxes overlap. The step between item lefts is m_iItemWidth +
        // m_iHorizontalMargin = image margin + iSmallWidth. For example, 20 - 347 + 289 = -38
        // gives a step of 309.
        m_iHorizontalMargin = m_iImageHorizontalMargin - m_iItemWidth + iSmallWidth;
        if (iBigWidth != 0) {
            m_fScale = m_iItemWidth / (iBigWidth * 1.0f);
        }

        if (m_iMaxVisibleNum > 0) {
            // Pads the last item so the final partial page can still be scrolled to start at the
            // left edge. For example, 14 items with 6 visible leave a remainder of 2, so the
            // padding is m_iMaxWidth - 2 * itemWidth - 1 * margin. An exact multiple of the page
            // size gets no padding.
            int iRemainder = iCount % m_iMaxVisibleNum;
            if (iRemainder > 0) {
                m_iRightMarginForScroll = m_iMaxWidth - iRemainder * m_iItemWidth - (iRemainder - 1) * m_iHorizontalMargin;
            } else {
                m_iRightMarginForScroll = 0;
            }
        }

        // Half the height difference between an item box and its small image. adjustViewParams
        // subtracts it from the label height to set the list's top margin.
        m_iFrameHeightPadding = (int)((m_iItemHeight - iSmallWidth * iHeight / (iWidth * 1.0f)) / 2.0f);
        Log.i(TAG, "computeLayoutRect, width="+m_iMaxWidth+", itemWidth="+m_iItemWidth+", itemHeight="+m_iItemHeight
                +", m_iMaxHeight="+m_iMaxHeight+", horizontalMargin="+m_iHorizontalMargin+", m_iFrameHeightPadding="+m_iFrameHeightPadding);
    }
}
