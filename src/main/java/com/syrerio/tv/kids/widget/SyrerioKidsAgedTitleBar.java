package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.listener.OnViewFocusChangedListener;
import com.syrerio.tv.kids.net.struct.SyrerioKidsAgeTagInfo;

import java.util.List;

/**
 * This class is for displaying tags as a horizontal tab. The tags are depends on
 * which aged its belongs:<br>
 * 1. two to four years old<br>
 * 2. five to eight years old<br>
 * 3. nine to twelve years old<br>
 */
public class SyrerioKidsAgedTitleBar extends RelativeLayout {

    /**
     * Down time of the last DPAD_DOWN press seen on a tag. It is used to pair that press with its
     * release.
     */
    private String TAG = "SyrerioKidsAgedTitleBar";

    /**
     * Define aged tag's height.
     */
    private static final int DEFAULT_AGED_TAG_HEIGHT = 94;

    /**
     * Define aged tag's width.
     */
    private static final int DEFAULT_AGED_TAG_WIDTH = 150;

    /**
     * Define aged tag's horizontal margin, negative value means overlapping
     * with the reference. The reference is the pre-tag.
     */
    private static final int DEFAULT_AGED_TAG_HORIZONTAL_MARGIN = -1;

    /**
     * Define the aged tag text's size.
     */
    private static final float DEFAULT_TAG_TEXT_SIZE = 36.0f;

    /**
     * Define the left margin of the scrollable tag container's horizontal
     * scroller.
     */
    private static final int DEFAULT_AGED_TITLEBAR_SCROLL_LEFT_MARGIN = 374;

    /**
     * Define the width of the scrollable tag container's horizontal scroller.
     */
    private static final int DEFAULT_AGED_TITLEBAR_SCROLL_WIDTH = 600;

    /**
     * Define the start id of the list item.
     */
    private static final int SYRERIO_KIDS_AGE_TAG_ITEM_BASE_ID = 4000;

    /**
     * Define the id of the view's container.
     */
    private static final int SYRERIO_KIDS_AGE_TAG_CONTAINER_ID = SYRERIO_KIDS_AGE_TAG_ITEM_BASE_ID + 100;
  
    /**
     * The scrollable tag container.
     */
    private HorizontalScrollView mScroller = null;
    
    /**
     * The view's container.
     */
    private RelativeLayout mTagContainer = null;
    
    /**
     * The current selected child view.
     */
    private View mSelectedChild = null;
    
    /**
     * This indicates the aged tag.
     */
    private int mAgedTag = Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG;
    
    /**
     * The background resource id of title bar, for example, different aged ticle
     * bar might have different background resource id.
     */
    private int mTitleBarBackgroundResId = R.drawable.aged_two_title_bar;

    /**
     * The background resource id of the tag item.
     */
    private int mTagItemBackgroundResId = R.drawable.selector_aged_two_tag;
    
    /**
     * Tag list.
     */
    private List<SyrerioKidsAgeTagInfo> mTagInfoList = null;
    
    /**
     * The key's direction, 1 indicates to right, and 0 to left.
     */
    private int mDirection = 0;
    
    /**
     * The scrolled distance of x axis.
     */
    private int mScrollX = 0;
    
    private long mKeyEventTime = 0;
    
    /**
     * The callback interface if user clicks one of tag items.
     */
    public interface OnTagItemClickListener {
        void onTagItemClick();
    }
    
    /**
     * Callback if user clicks one of the tag item.
     */
    private OnTagItemClickListener mOnTagItemClickListener = null;

    /**
     * Notified when the user moves the focus down from a tag.
     */
    private OnViewFocusChangedListener mOnViewFocusChangedListener = null;
    
    /**
     * When the container gets focus, passes it on to the selected tag.
     */
    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int viewId = v.getId();
            // The same listener is attached to every tag; only the container's own focus is
            // redirected.
            if (SYRERIO_KIDS_AGE_TAG_CONTAINER_ID == viewId) {
                if (mSelectedChild != null) {
                    mSelectedChild.requestFocus();
                }
            }

            Log.d(TAG, "onFocusChange: id=" + viewId + ", view=" + v
                    + ", hasFocus=" + hasFocus);            
        }
    };
    
    private OnKeyListener mOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean shouldConsume = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                int nAction = event.getAction();
                if (nAction == KeyEvent.ACTION_UP) {
                    // The release only counts when its down time matches the recorded press. So a
                    // key-up whose press began on another view does not trigger onFocusDown.
                    // Auto-repeated downs share one down time, so the listener fires once, on
                    // release.
                    if (mKeyEventTime == event.getDownTime()) {
                        if (mOnViewFocusChangedListener != null) {
                            mOnViewFocusChangedListener.onFocusDown();
                        }
                    }
                } else if (nAction == KeyEvent.ACTION_DOWN) {
                    mKeyEventTime = event.getDownTime();
                }
                // Every DPAD_DOWN event is consumed, down and up alike. The default focus search
                // therefore never moves focus below a tag; leaving the bar happens only through
                // the listener.
                shouldConsume = true;
            }
            
            return shouldConsume;
        }
    };
    
    /**
     * When user clicks the tag item, change the background of last selected
     * current tag.
     */
    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selection is updated before the callback so the listener can read the new column id,
            // index and direction.
            changeSelection(v);
            if (mOnTagItemClickListener != null) {
                mOnTagItemClickListener.onTagItemClick();
            }
        }
    };
    
    /**
     * Set the on view focus change listener.
     * 
     * @param l The on view focus change listener.
     */
    public void setOnViewFocusChangedListener(OnViewFocusChangedListener l) {
        mOnViewFocusChangedListener = l;
    }

    /**
     * Set the on tag item click listener.
     * 
     * @param l The on tag item click listener.
     */
    public void setOnTagItemClickListener(OnTagItemClickListener l) {
        mOnTagItemClickListener = l;
    }

    public void enableContainerFocus() {
    }
    
    /**
     * Set focus to the selected child.
     */
    public void setFocusToSelected() {
        if (mSelectedChild != null) {
            mSelectedChild.requestFocus();
        }
    }
    
    /**
     * Set the aged tag and set the title bar background, different tags hold
     * different back resource id.
     * 
     * @param agedTag The aged tag, it must be one of three aged tags: two to 
     * four, five to eight or nine to twelve.
     */
    public void setAgedTag(int agedTag) {
        mAgedTag = agedTag;
        // An unknown aged tag is stored but leaves the previous background resources in place; the
        // title bar background is set either way.
        if (mAgedTag == Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG) {
            mTitleBarBackgroundResId = R.drawable.aged_two_title_bar;
            mTagItemBackgroundResId = R.drawable.selector_aged_two_tag;
        } else if (mAgedTag == Globals.SYRERIO_KIDS_AGE_FIVE_TO_EIGHT_TAG) {
            mTitleBarBackgroundResId = R.drawable.aged_five_title_bar;
            mTagItemBackgroundResId = R.drawable.selector_aged_five_tag;
        } else if (mAgedTag == Globals.SYRERIO_KIDS_AGE_NINE_TO_TWELVE_TAG){
            mTitleBarBackgroundResId = R.drawable.aged_nine_title_bar;
            mTagItemBackgroundResId = R.drawable.selector_aged_nine_tag;
        }
        
        setBackgroundResource(mTitleBarBackgroundResId);
    }
    
    /**
     * Moves the selection to the next tag, wrapping past the end, and scrolls it into view. Unlike
     * a click, it does not call the tag item click listener.
     */
    public void scrollRight() {
        scrollTagList(true);
    }
    
    public void scrollLeft() {
        scrollTagList(false);
    }
    
    /**
     * Update the tag list.
     * 
     * @param infoList The tag list.
     */
    public void updateTagListView(List<SyrerioKidsAgeTagInfo> infoList) {
        final Context context = this.getContext();
        // Must make sure mTagContainer & mScroller created at first time.
        if (mScroller == null) {
            mScroller = new HorizontalScrollView(context);
            mScroller.setHorizontalScrollBarEnabled(false);
            // set aged tag list's layout parameters
            LayoutParams scrollLp = new LayoutParams(
                    (int) (Globals.WIDTH * DEFAULT_AGED_TITLEBAR_SCROLL_WIDTH / 1920.0F),
                    LayoutParams.WRAP_CONTENT);
            scrollLp.leftMargin =
                    (int) (Globals.WIDTH * DEFAULT_AGED_TITLEBAR_SCROLL_LEFT_MARGIN / 1920.0F);
            scrollLp.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(mScroller, scrollLp);
        }
        
        if (mTagContainer == null) {
            mTagContainer = new RelativeLayout(context);
            mTagContainer.setId(SYRERIO_KIDS_AGE_TAG_CONTAINER_ID);
            LinearLayout.LayoutParams containerlp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Whenever the container itself receives focus, this listener hands it on to the
            // selected tag.
            mTagContainer.setOnFocusChangeListener(mOnFocusChangeListener);
            mScroller.addView(mTagContainer, containerlp);
        }

        if (infoList != null) {
            mTagInfoList = infoList;
            int childCount = mTagContainer.getChildCount();

            // Remove the un-necessary views.
            int listSize = mTagInfoList.size();
            if (listSize < childCount) {
                for (int i = listSize; i < childCount; i++) {
                    // Always removes at index listSize, because each removal shifts the later
                    // children down by one. Example: 5 children and a list of 3 removes index 3
                    // twice.
                    mTagContainer.removeViewAt(listSize);
                }
            }
            
            // Init the layout paramaeters.
            int width = (int) (Globals.WIDTH * DEFAULT_AGED_TAG_WIDTH / 1920.0F);
            // Height is scaled by screen width too, keeping the aspect ratio: at WIDTH 1280 a tag
            // is 100 x 62.
            int height = (int) (Globals.WIDTH * DEFAULT_AGED_TAG_HEIGHT / 1920.0F);
            // Scaled from a 1920-wide design. At WIDTH 3840 this is -2, so neighbours overlap by
            // two pixels. Below 1920 the cast truncates -0.67 to 0 and they only touch.
            int leftMargin = (int) (Globals.WIDTH * DEFAULT_AGED_TAG_HORIZONTAL_MARGIN / 1920.0F);
            RelativeLayout.LayoutParams lp = null;
            
            for (int i = 0; i < listSize; i++) {
                SyrerioKidsAgeTagInfo info = mTagInfoList.get(i);
                if (info != null) {
                    int id = info.getId();
                    String strName = info.getName();
                    // Entries with a non-positive id or an empty name get no view and no focus
                    // setup.
                    if ((id > 0) && !TextUtils.isEmpty(strName)) {
                        TextView child;
                        // If there are existing views, getChild(i).
                        if (i < childCount) {
                            // A reused view keeps the id, listeners, layout parameters and
                            // background it was created with. Only its text, selection, focus
                            // neighbours and tag are refreshed below.
                            child = (TextView) mTagContainer.getChildAt(i);
                        } else {
                            child = new TextView(context);
                            // At this time, the id of tag item is very very
                            // important, it will be used to check
                            // the last focus which was gained by current view,
                            // and also be used to deploy the
                            // movement of focus.
                            child.setId(SYRERIO_KIDS_AGE_TAG_ITEM_BASE_ID + i);
                            // The background comes from the aged tag current at creation time, so
                            // setAgedTag only affects tag views created after it.
                            child.setBackgroundResource(mTagItemBackgroundResId);
                            child.setGravity(Gravity.CENTER);
                            child.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            child.setTextColor(Color.WHITE);
                            child.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    DEFAULT_TAG_TEXT_SIZE * Globals.WIDTH / 1920.0F);
                            child.setFocusable(true);
                            child.setFocusableInTouchMode(true);
                            child.setOnClickListener(mOnClickListener);
                            child.setOnFocusChangeListener(mOnFocusChangeListener);
                            child.setOnKeyListener(mOnKeyListener);
                            
                            // The first item will be layout with this params.
                            lp = new RelativeLayout.LayoutParams(width, height);
                            lp.leftMargin = 0;
                            lp.addRule(RelativeLayout.CENTER_VERTICAL);
                            if (i == 0) {
                                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            } else {
                                // Each tag is placed right of the view whose id is one less, so
                                // ids must stay base id plus list index for this chain to resolve.
                                lp.addRule(RelativeLayout.RIGHT_OF, SYRERIO_KIDS_AGE_TAG_ITEM_BASE_ID + i - 1);
                                lp.leftMargin = leftMargin;
                            }
                            mTagContainer.addView(child, lp);
                        }

                        child.setText(strName);
                        // Every update reselects the first tag and moves focus to it, dropping any
                        // earlier selection.
                        if (i == 0) {
                            child.setSelected(true);
                            child.requestFocus();
                            child.requestFocusFromTouch();
                            mSelectedChild = child;
                        } else {
                            child.setSelected(false);
                        }

                        // Focus wraps around the ends. With listSize 4, tag 0 gets left neighbour
                        // (0 + 3) % 4 = 3 and tag 3 gets right neighbour (3 + 1) % 4 = 0, both
                        // offset by the base id. listSize is at least 1 inside the loop, so the
                        // modulo never divides by zero.
                        child.setNextFocusLeftId((i + listSize - 1) % listSize
                                + SYRERIO_KIDS_AGE_TAG_ITEM_BASE_ID);
                        child.setNextFocusRightId((i + 1) % listSize
                                + SYRERIO_KIDS_AGE_TAG_ITEM_BASE_ID);

                        child.setTag(info);
                    }
                }
            }
        }

    }
    
    public int getSelectedColumnId() {
        int columnId = 0;
        
        if (mSelectedChild != null) {
            // Returns 0 when nothing is selected or the selected view has no tag info.
            SyrerioKidsAgeTagInfo info = (SyrerioKidsAgeTagInfo) mSelectedChild.getTag();
            if (info != null) {
                columnId = info.getId();
            }
        }
        
        return columnId;
    }
    
    public int getSelectedItemIndex() {
        int index = 0;
        
        if (mSelectedChild != null) {
            SyrerioKidsAgeTagInfo info = (SyrerioKidsAgeTagInfo) mSelectedChild.getTag();
            if ((info != null) && (mTagInfoList != null)) {
                // indexOf compares with equals on the current list and gives -1 if the selected
                // info is not in it. Indexes also count entries that were skipped for having no
                // view.
                index = mTagInfoList.indexOf(info);
            }
        }
        
        
        return index;
    }
    
    public boolean isSelectedRecommend() {
        boolean isRecommend = false;
        
        if (mSelectedChild != null) {
            SyrerioKidsAgeTagInfo info = (SyrerioKidsAgeTagInfo) mSelectedChild.getTag();
            if (info != null) {
                // Only a recommend value of exactly 1 counts as recommended.
                if (info.getRecommend() == 1) {
                    isRecommend = true;
                } else {
                    isRecommend = false;
                }
            }
        }

        return isRecommend;
    }
    
    /**
     * Get the key's direction.
     * 
     * @return The direction, 1 to right and 0 to left.
     */
    public int getDirection() {
        return mDirection;
    }
    
    public SyrerioKidsAgedTitleBar(Context context) {
        super(context);
    }
    
    public SyrerioKidsAgedTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyrerioKidsAgedTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        Log.d(TAG, "onFocusChanged: gainFocus=" + gainFocus + ", direction=" + direction 
                + ", previouslyFocusedRect=" + previouslyFocusedRect);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        
        // Focus arriving from below goes back to the last selected tag rather than to whichever
        // tag lies nearest.
        if (direction == View.FOCUS_UP) {
            if (mSelectedChild != null) {
                mSelectedChild.requestFocus();
            }
        }
    }
    
    private void changeSelection(View v) {
        int count = 0;
        if (mTagContainer != null) {
            count = mTagContainer.getChildCount();
        }
        int lastId = 0;
        if (mSelectedChild != null) {
            mSelectedChild.setSelected(false);
            lastId = mSelectedChild.getId();
        }
        
        if (v != null) {
            int id = v.getId();
            // Ids one apart mean an adjacent step. With only two tags every move lands here, so a
            // wrap between them is reported as an ordinary step.
            if (Math.abs(id - lastId) == 1) {
                mDirection = (id - lastId) > 0 ? 1 : 0;
            } else if (Math.abs(id - lastId) == (count - 1)) {
                // Wrapped around between the first and the last tag.
                if (id > lastId) {
                    // Going from the first tag to the last counts as a step left, and from last to
                    // first as a step right. With 5 tags, moving from base id + 4 to base id gives
                    // a difference of 4 = count - 1, and direction 1.
                    mDirection = 0;
                } else {
                    mDirection = 1;
                }
            } else {
                // Any other jump takes its direction from the sign of the difference. This
                // includes the first selection, when lastId is still 0, which always reports 1.
                if (id > lastId) {
                    mDirection = 1;
                } else {
                    mDirection = 0;                    
                }
            }
            
            v.setSelected(true);
            mSelectedChild = v;
        }
    }
    
    /**
     * Scroll the tag list, moving the selection to the next or previous tag.
     * @param bScrollRight true to move right, false to move left.
     */
    private void scrollTagList(boolean bScrollRight) {
        if ((mSelectedChild != null) && (mTagContainer != null)) {
            int current = mTagContainer.indexOfChild(mSelectedChild);
            int count = mTagContainer.getChildCount();
            if ((current >= 0) && (current < count)) {
                // Wraps in both directions; count is at least 1 here because current lies in [0,
                // count).
                int next = bScrollRight ? (current + 1) % count : ((current + count - 1) % count);
                Log.d(TAG, "scrollTagList: bScrollRight=" + bScrollRight
                        + ", current=" + current + ", next=" + next);
                changeSelection(mTagContainer.getChildAt(next));
                // Passed as (last, current); scrollIfNeeded treats any difference other than 1 as
                // a wrap-around.
                scrollIfNeeded(current, next);
            }
        }
    }
    
    private void scrollIfNeeded(int last, int current) {
        if (mScroller != null) {
            // mTagContainer is not null here because the only caller checked it.
            View child = mTagContainer.getChildAt(current);
            int left = child.getLeft();
            int right = child.getRight();
            int containerWidth = mScroller.getWidth();
            
            // For a one-step move, scroll only as far as needed. If the tag starts left of the
            // viewport, align its left edge with the viewport's left. If its right edge is past
            // the viewport's right edge, align its right edge with the viewport's right.
            // Example: viewport 400 wide at scrollX 0, tag spanning 400 to 500, new scroll 100.
            if (Math.abs(last - current) == 1) {
                int scrollX = mScroller.getScrollX();
                int newScrollX = scrollX;
                if (scrollX > left) {
                    newScrollX = left;
                } else if (right > (scrollX + containerWidth)) {
                    newScrollX = right - containerWidth;
                }

                Log.d(TAG,
                        "scrollIfNeeded: containerWidth=" + containerWidth
                                + ", left=" + left + ", right=" + right
                                + ", scrollX=" + scrollX + ", newScrollX="
                                + newScrollX);

                if (newScrollX != scrollX) {
                    mScrollX = newScrollX;
                    // Posted so the scroll runs after pending layout. The runnable reads mScrollX
                    // when it runs, so queued runnables all use the latest target.
                    mScroller.post(new Runnable() {
                        @Override
                        public void run() {
                            mScroller.smoothScrollTo(mScrollX, 0);
                        }
                    });
                }
            } else {
                // Wrapped around: jump to the start or the end of the list.
                if (current == 0) {
                    mScrollX = 0;
                    mScroller.post(new Runnable() {
                        @Override
                        public void run() {
                            mScroller.smoothScrollTo(mScrollX, 0);
                        }
                    });                    
                } else {
                    // Aligns the last tag's right edge with the viewport's right edge.
                    // HorizontalScrollView clamps the target into its scrollable range, so a
                    // negative value becomes 0.
                    mScrollX = right - containerWidth;
                    mScroller.post(new Runnable() {
                        @Override
                        public void run() {
                            mScroller.smoothScrollTo(mScrollX, 0);
                        }
                    });                                        
                }
            }
        }
    }
}
