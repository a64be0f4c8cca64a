/*
 * Lays adapter items side by side in one horizontal row inside a scroll view and moves a single
 * highlighted item along it. setHistroyPlayListAdapter rebuilds the row, and setItemFocus and
 * clearCurrentItemFocus then work on the row by child index, so the adapter must be set first.
 * Each item must be a RelativeLayout whose child 1 is a RelativeLayout selection frame; that
 * frame's first child is cast to a TextView label. m_iFocusedIndex holds the highlighted position,
 * with -1 meaning none. When focus moves, the view scrolls just far enough to show the new item in
 * full.
 */
package com.syrerio.tv.kids.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.adapter.SyrerioBaseAdapter;

public class syrerioHistroyPlayListView extends HorizontalScrollView {
    private static final int HORIZONTAL_MARGIN = 0;
    private static final String TAG = "syrerioHistroyPlayListView";
    private Context m_Context = null;
    private int m_iFocusedIndex = -1;
    private SyrerioBaseAdapter m_ListAdapter;
    private boolean m_bIsScrollAnimation = false;
    private LinearLayout m_subLayout;

    public syrerioHistroyPlayListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.m_Context = context;
    }

    public syrerioHistroyPlayListView(Context context, AttributeSet attr) {
        super(context, attr);
        this.m_Context = context;
    }

    public syrerioHistroyPlayListView(Context context) {
        super(context);
        this.m_Context = context;
    }

    public void setHistroyPlayListAdapter(SyrerioBaseAdapter adp) {
        this.m_ListAdapter = adp;
        // The old children are about to be discarded, so a kept index would refer to an item in
        // the new row.
        this.m_iFocusedIndex = -1;
        initHistroyListView();
    }

    private void initHistroyListView() {
        removeAllViews();
        this.m_subLayout = new LinearLayout(this.m_Context);
        this.m_subLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Every item gets the adapter's fixed item size, and the row takes the item height.
        int width = this.m_ListAdapter.getItemWidth();
        int height = this.m_ListAdapter.getItemHeight();
        // The row wraps its content, so it grows with the item count and the scroll view scrolls
        // across it.
        this.m_subLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        for (int i = 0; i < this.m_ListAdapter.getCount(); i++) {
            // getView gets no recycled view or parent, so each item is built fresh; the cast
            // requires the adapter to return a RelativeLayout.
            RelativeLayout itemView = (RelativeLayout) this.m_ListAdapter.getView(i, null, null);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, height);
            // Both branches set a zero margin, so items sit edge to edge.
            if (i == 0) {
                itemParams.leftMargin = 0;
            } else {
                itemParams.leftMargin = 0;
            }
            this.m_subLayout.addView(itemView, itemParams);
        }
        addView(this.m_subLayout);
    }

    public void setItemFocus(int index) {
        // Focusing the item that already has focus does nothing.
        if (this.m_iFocusedIndex != index) {
            // The previous index is saved first because clearCurrentItemFocus resets
            // m_iFocusedIndex to -1 and hides the old frame.
            int tempFocus = this.m_iFocusedIndex;
            clearCurrentItemFocus();
            RelativeLayout newItem = (RelativeLayout) this.m_subLayout.getChildAt(index);
            boolean bAnimation = false;
            // Scrolling is only computed when an item had focus before. The direction is true when
            // the new index is to the right of the old one.
            if (tempFocus > -1) {
                computScoll(newItem, index - tempFocus > 0);
                this.m_bIsScrollAnimation = true;
            }
            newItem.requestFocus();
            // Child 1 of each item is its selection frame, and the frame's first child is its
            // label.
            final RelativeLayout newFrame = (RelativeLayout) newItem.getChildAt(1);
            final TextView nextLabel = (TextView) newFrame.getChildAt(0);
            if (nextLabel != null) {
                // The new label stays hidden until the frame is shown further down.
                nextLabel.setVisibility(View.GONE);
            }
            if (bAnimation) {
                newFrame.setVisibility(View.VISIBLE);
                if (nextLabel != null) {
                    nextLabel.setVisibility(View.VISIBLE);
                }
                this.m_bIsScrollAnimation = false;
            } else if (tempFocus > -1) {
                RelativeLayout oldItem = (RelativeLayout) this.m_subLayout.getChildAt(tempFocus);
                final RelativeLayout oldSelectFrame = (RelativeLayout) oldItem.getChildAt(1);
                final TextView currentLabel = (TextView) oldSelectFrame.getChildAt(0);
                TranslateAnimation oldAnimation;
                TranslateAnimation newAnimation;
                // Moving left (new index smaller) slides the old item's content out to the left
                // and the new one in from the right. Moving right mirrors this, and each offset is
                // one item width.
                if (tempFocus > index) {
                    oldAnimation = new TranslateAnimation(0.0f, -((float) oldItem.getWidth()), 0.0f, 0.0f);
                    newAnimation = new TranslateAnimation((float) newItem.getWidth(), 0.0f, 0.0f, 0.0f);
                } else {
                    oldAnimation = new TranslateAnimation(0.0f, (float) oldItem.getWidth(), 0.0f, 0.0f);
                    newAnimation = new TranslateAnimation(-((float) newItem.getWidth()), 0.0f, 0.0f, 0.0f);
                }
                oldAnimation.setDuration(500);
                oldAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        if (currentLabel != null) {
                            currentLabel.setVisibility(View.GONE);
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        oldSelectFrame.setVisibility(View.GONE);
                    }
                });
                newAnimation.setDuration(500);
                newAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        newFrame.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (nextLabel != null) {
                            nextLabel.setVisibility(View.VISIBLE);
                        }
                        syrerioHistroyPlayListView.this.m_bIsScrollAnimation = false;
                    }
                });
                // The old label and frame are hidden and the new frame and label are shown
                // directly.
                if (currentLabel != null) {
                    currentLabel.setVisibility(View.GONE);
                }
                oldSelectFrame.setVisibility(View.GONE);
                newFrame.setVisibility(View.VISIBLE);
                if (nextLabel != null) {
                    nextLabel.setVisibility(View.VISIBLE);
                }
                this.m_bIsScrollAnimation = false;
            } else {
                newFrame.setVisibility(View.VISIBLE);
                if (nextLabel != null) {
                    nextLabel.setVisibility(View.VISIBLE);
                }
                this.m_bIsScrollAnimation = false;
            }
            // The index is stored last, so the next call compares against this item.
            this.m_iFocusedIndex = index;
        }
    }

    public boolean isScrollAnimation() {
        return this.m_bIsScrollAnimation;
    }

    /**
     * The frame is made INVISIBLE, not GONE, and the stored index is reset. A later setItemFocus
     * then treats the next item as a first focus.
     */
    public void clearCurrentItemFocus() {
        if (this.m_iFocusedIndex != -1) {
            RelativeLayout oldItem = (RelativeLayout) this.m_subLayout.getChildAt(this.m_iFocusedIndex);
            oldItem.clearFocus();
            ((RelativeLayout) oldItem.getChildAt(1)).setVisibility(View.INVISIBLE);
            this.m_iFocusedIndex = -1;
        }
    }

    // Scrolls just enough to bring the item fully into view; returns whether a scroll was started
    private boolean computScoll(RelativeLayout ritem, boolean direction) {
        // Example moving right: item left 1000, width 300, view width 1280, scrollX 0 gives 1300 -
        // 1280 = 20, so the view scrolls 20 pixels right.
        boolean bRes = false;
        int itemStart = ritem.getLeft();
        int itemLen = ritem.getWidth();
        int frameLen = getWidth();
        int scrollStart = getScrollX();
        if (direction) {
            // This is how far the item's right edge lies past the visible right edge. It is zero
            // or less when the item is already fully visible, and then there is no scroll.
            int jumpXPos = ((itemStart + itemLen) - (scrollStart + frameLen)) + 0;
            if (jumpXPos > 0) {
                smoothScrollBy(jumpXPos, 0);
                bRes = true;
            }
        } else {
            // Moving left, a negative distance means the item's left edge is hidden off the left
            // side. Example: left 200 with scrollX 400 scrolls by -200.
            int jumpXPos = (itemStart - scrollStart) + 0;
            if (jumpXPos < 0) {
                smoothScrollBy(jumpXPos, 0);
                bRes = true;
            }
        }
        return bRes;
    }
}
