/*
 * Shows adapter items as a horizontal strip of fixed-size children and scrolls so the focused
 * child sits centered, wrapping around at both ends. initChildItemViews builds count + 3 children
 * whose content is shifted by one, so the last item appears before the first and the first items
 * repeat after the end; changeFocusedItem moves focus by one and starts a Scroller animation, and
 * computeScroll applies each step. At a wrap, the view first jumps without animation to the
 * identical copy at the other end, then animates one step.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.APICompatibility;

public class CarouselScrollView extends ViewGroup {
    private static final String TAG = CarouselScrollView.class.getSimpleName();

    private static final int DEFAULT_CAROUSEL_IMAGE_WIDTH = 820;
    private static final int DEFAULT_CAROUSEL_IMAGE_HEIGHT = 290;
    private static final int DEFAULT_VISIBLE_COUNT = 3;

    private static final int DEFAULT_CAROUSEL_HORIZONTAL_MARGIN = 20;

    private BaseAdapter m_Adapter = null;
    private Scroller m_Scroller = null;
    private int m_iItemWidth = 0;
    private int m_iItemHeight = 0;

    private int m_iCurrentFocusedIndex = 0;
    private int m_iDeltaScrollX = 0;

    private int m_iFocusedBack = -1;

    public CarouselScrollView(Context context) {
        this(context, null);
    }

    public CarouselScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_Scroller = new Scroller(context);

        // Item size scales the 820x290 design size by the screen width relative to 1920, e.g.
        // 410x145 at width 960.
        m_iItemWidth = (int) (DEFAULT_CAROUSEL_IMAGE_WIDTH * Globals.WIDTH / 1920.f);
        m_iItemHeight = (int) (DEFAULT_CAROUSEL_IMAGE_HEIGHT * Globals.WIDTH / 1920.f);
    }

    public void setAdapter(BaseAdapter adapter) {
        m_Adapter = adapter;

        int count = 0;
        if (m_Adapter != null)
            count = m_Adapter.getCount();

        // A null or empty adapter leaves the existing children and scroll position unchanged.
        if (m_Adapter != null && count > 0) {
            APICompatibility.setScrollX(this, 0);
            removeAllViews();
            initChildItemViews();
        }
    }

    public void changeFocus(boolean bPlus) {
        changeFocusedItem(bPlus);
    }

    public int getCurrentFocusedIndex() {
        return m_iCurrentFocusedIndex;
    }

    public int getCurrentPosition() {
        int pos = 0;
        if (m_Adapter != null) {
            int count = m_Adapter.getCount();
            if (count > 0) {
                // Child index i shows adapter item (i - 1) mod count, so with 5 items child 1 is
                // item 0 and child 6 is also item 0.
                pos = (m_iCurrentFocusedIndex - 1 + count) % count;
            }
        }

        Log.d(TAG, "getCurrentPosition: position=" + pos + ", index=" + m_iCurrentFocusedIndex);
        return pos;
    }

    public KidsMovieInfo getCurrentFocusedInfo() {
        KidsMovieInfo info = null;

        int pos = getCurrentPosition();
        if (m_Adapter != null)
            info = (KidsMovieInfo) m_Adapter.getItem(pos);

        return info;
    }

    public KidsMovieInfo getCurrentFocusedChildItemInfo() {
        KidsMovieInfo info = null;
        View childView = getChildAt(m_iCurrentFocusedIndex);
        if (childView != null)
            info = (KidsMovieInfo) childView.getTag();

        return info;
    }

    /**
     * Returns 0 in both branches; a front call sets m_iFocusedBack to 3 only while it is still -1,
     * and any other call stores the current focused index there.
     */
    public int setCurrentFocus(int iPos, boolean bFront) {
        int iNewPos = 0;

        if (bFront == true) {
            if (m_iFocusedBack == -1) {
                m_iFocusedBack = DEFAULT_VISIBLE_COUNT;
            }
        } else {
            m_iFocusedBack = m_iCurrentFocusedIndex;
            iNewPos = 0;
        }
        return iNewPos;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller animation runs, each draw pass moves to its current x and invalidates
        // again until it finishes.
        if (m_Scroller.computeScrollOffset()) {
            scrollTo(m_Scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int iLeft = 0, iRight = 0;

        int marginHori = (int) (DEFAULT_CAROUSEL_HORIZONTAL_MARGIN * Globals.WIDTH / 1920.f);
        // Scroll offset that centers the child after the one whose left edge is added to it; with
        // a 1920 width it is 820 + 20 - (1920 - 820) / 2 = 290.
        m_iDeltaScrollX = (int) (m_iItemWidth + marginHori - (Globals.WIDTH - m_iItemWidth) / 2.f);

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int iWidth = childView.getMeasuredWidth();
            int iHeight = childView.getMeasuredHeight();

            iLeft = iRight;
            iRight = iLeft + iWidth;
            childView.layout(iLeft, 0, iRight, iHeight);
            // Children sit left to right from x = 0, separated by the scaled margin.
            iRight += marginHori;
        }
    }

    @Override
    protected void onMeasure(int wiMeasureSpec, int heMeasureSpec) {
        // Each child is measured with at most the item size.
        int widthSpec = MeasureSpec.makeMeasureSpec(m_iItemWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(m_iItemHeight, MeasureSpec.AT_MOST);

        measureChildren(widthSpec, heightSpec);
        super.onMeasure(wiMeasureSpec, heightSpec);
    }

    private void initChildItemViews() {
        int count = m_Adapter.getCount();
        // Three extra children: with 5 items the children show items 4, 0, 1, 2, 3, 4, 0, 1, and
        // focus starts on child 1 (item 0).
        int childCount = count + DEFAULT_VISIBLE_COUNT;
        int iDeltaIndex = count - 1;
        m_iCurrentFocusedIndex = 1;

        Rect rc = new Rect(0, 0, m_iItemWidth, m_iItemHeight);
        setTag(rc);

        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(m_iItemWidth, m_iItemHeight);

        for (int i = 0; i < childCount; ++i) {
            int index = (iDeltaIndex + i) % count;

            View childView = m_Adapter.getView(index, null, this);
            addView(childView, i);
        }

        // m_iDeltaScrollX is set in onLayout, so the initial centering on child 1 is posted rather
        // than run before the views are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                computeScrollX(0);
            }
        });
    }

    private void changeFocusedItem(boolean bPlus) {
        // iPos is the zero-based child whose left edge, plus m_iDeltaScrollX, centers the focused
        // child iPos + 1.
        int iPos = m_iCurrentFocusedIndex - 1; // start at zero
        Log.d(TAG, "changeFocusedItem: m_iCurrentFocusedIndex=" + m_iCurrentFocusedIndex);

        // zero based
        int count = m_Adapter.getCount();
        int childCount = getChildCount();
        int iNewPos = iPos;
        int iScrollX = 0;
        boolean bOverflow = false;

        // With 5 items, moving right from child 6 (item 0) first jumps to child 1, which shows the
        // same item, then steps to child 2; moving left from child 1 jumps to child 6, then steps
        // to child 5 (item 4).
        if (bPlus) {
            // Right
            if (iNewPos == count) {
                iNewPos = 0;
                computeScrollX(iScrollX);
            }
            iNewPos++;
        } else {
            // Left
            if (iNewPos == 0) {
                iNewPos += count;
                iScrollX = getItemLeft(iNewPos);
                computeScrollX(iScrollX);
            }
            iNewPos--;
        }

        if (iNewPos != iPos) {
            m_iCurrentFocusedIndex = iNewPos + 1;
            iScrollX = getItemLeft(iNewPos);

            if (bOverflow) {
                scrollTo(iScrollX + m_iDeltaScrollX, 0);
                m_Scroller.setFinalX(iScrollX + m_iDeltaScrollX);
                m_Scroller.abortAnimation();
            } else {
                // Animates over 500 ms from the current scroller x to the new centering offset.
                int delta = iScrollX + m_iDeltaScrollX - m_Scroller.getCurrX();
                m_Scroller.startScroll(m_Scroller.getCurrX(), m_Scroller.getCurrY(), delta, 0, 500);
                invalidate();
            }
        }

        Log.d(TAG, "changeFocusedItem: m_iCurrentFocusedIndex=" + m_iCurrentFocusedIndex);
    }

    private void computeScrollX(int newPos) {
        int scrollX = newPos + m_iDeltaScrollX;
        APICompatibility.setScrollX(this, scrollX);
        m_Scroller.setFinalX(scrollX);
        m_Scroller.abortAnimation();
    }

    /**
     * Returns 0 for an index past the last child.
     */
    private int getItemLeft(int index) {
        int i = 0;
        int count = this.getChildCount();
        if (index < count) {
            View view = this.getChildAt(index);
            i = view.getLeft();
        }

        return i;
    }
}
