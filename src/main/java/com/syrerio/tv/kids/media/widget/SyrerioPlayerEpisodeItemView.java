/*
 * Builds a focusable TV tile for one episode: a network-loaded thumbnail centred at the top, a
 * square badge pinned to the top-right corner, index and duration labels under the thumbnail's
 * left and right edges, and a title line below the index. Every size comes from a constant for a
 * 1920-pixel-wide layout multiplied by Globals.WIDTH/1920, inside the init method that each
 * constructor calls. setEpisodeItemInfo then fills these children from a ListTVListInfo, and
 * setSelected passes the selected state on to the title as well.
 */
package com.syrerio.tv.kids.media.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;

public class SyrerioPlayerEpisodeItemView extends RelativeLayout {
    /**
     * Fixed ids let the RelativeLayout rules below (BELOW, ALIGN_LEFT, ALIGN_RIGHT) refer to the
     * thumbnail and the index label, so they must stay distinct inside this tile.
     */
    private static final int EPISODE_ITEM_IMAGE_ID = 9001;
    private static final int EPISODE_ITEM_INDEX_ID = 9002;
    
    /* The following are default values for a 1920-pixel-wide UI, scaled by the screen width */
    private static final int DEFAULT_IMAGE_WIDTH = 226;
    private static final int DEFAULT_IMAGE_HEIGHT = 160;
    private static final int DEFAULT_IMAGE_TOP_MARGIN = 8;
    
    private static final float DEFAULT_TITLE_TEXT_SIZE = 22.0f;
    private static final int DEFAULT_INDEX_TEXT_WIDTH = 46;
    private static final int DEFAULT_INDEX_TEXT_HEIGHT = 38;
    private static final float DEFAULT_INDEX_TEXT_SIZE = 20.0f;
    
    /**
     * The badge is square, so this one value is used for both its width and its height before
     * scaling.
     */
    private static final int DEFAULT_FREE_IMAGE_WIDTH_AND_HEIGHT = 80;
    
    private NetworkImageView mImageView = null;     /* Episode item image view */
    private ImageView mFreeImageView = null;
    private TextView mIndexTextView = null;         /* Episode item index text view */
    private TextView mDurationTextView = null;      /* Episode item duration text view */
    private TextView mTitleTextView = null;         /* Episode item title text view */
    
    private ListTVListInfo mEpisodeItemInfo = null; /* Episode item data model */
    
    private boolean mIsSelected = false;            /* Episode item selected status */
    
	public SyrerioPlayerEpisodeItemView(Context context) {
		super(context);
		initSyrerioPlayerEpisodeItemView();
	}
	
	public SyrerioPlayerEpisodeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSyrerioPlayerEpisodeItemView();
	}
	
	public SyrerioPlayerEpisodeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSyrerioPlayerEpisodeItemView();
	}
	
	/**
	 * Children are filled only when itemInfo is non-null; a null argument clears the stored model
	 * but leaves the text, image and badge from the previous item on screen. The index label uses
	 * a format string with getIdx(), and the badge shows only when getFree() is exactly 1, while
	 * any other value hides it.
	 */
	public void setEpisodeItemInfo(ListTVListInfo itemInfo) {
		mEpisodeItemInfo = itemInfo;
		if (mEpisodeItemInfo != null) {
			if (mTitleTextView != null) {
				mTitleTextView.setText(mEpisodeItemInfo.getName());
			}
			if (mIndexTextView != null) {
			    mIndexTextView.setText(getResources().getString(R.string.episode_index_label, mEpisodeItemInfo.getIdx()));
			}
			if (mDurationTextView != null) {
			    mDurationTextView.setText(mEpisodeItemInfo.getDuration());
			}
			if (mImageView != null) {
			    // The thumbnail URL is loaded through the image loader of the shared VolleyManager
			    // instance.
			    mImageView.setImageUrl(mEpisodeItemInfo.getImg(), VolleyManager.getInstance(getContext()).getImageLoader());
			}
			if (mFreeImageView != null) {
			    if (mEpisodeItemInfo.getFree() == 1) {
			        mFreeImageView.setVisibility(View.VISIBLE);
			    } else {
			        mFreeImageView.setVisibility(View.GONE);
			    }
			}
		}
	}
	
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mTitleTextView != null) {
            mTitleTextView.setSelected(selected);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    /* Init the EpisodeItemView UI */
	private void initSyrerioPlayerEpisodeItemView() {
		// mImageView doubles as the "already built" marker, so building happens at most once. The
		// int casts truncate; on a 1280-wide screen the scale is 0.667, so the 226x160 thumbnail
		// becomes 150x106.
		if (mImageView == null) {
		    Context context = getContext();
		    float scale = ((float)Globals.WIDTH)/1920.0f;
		    
		    int imageWidth = (int)(DEFAULT_IMAGE_WIDTH * scale);
		    int imageHeight = (int)(DEFAULT_IMAGE_HEIGHT * scale);    
		    int indexWidth = (int)(DEFAULT_INDEX_TEXT_WIDTH * scale);
		    int indexHeight = (int)(DEFAULT_INDEX_TEXT_HEIGHT * scale);
		    int imageTopMargin = (int)(DEFAULT_IMAGE_TOP_MARGIN * scale);
		    
		    int freeImageWidthHeight = (int)(DEFAULT_FREE_IMAGE_WIDTH_AND_HEIGHT * scale);
		    
		    // Blocking descendant focus makes the whole tile the focus target, so the focus
		    // selector set as background applies to the entire tile rather than to one child.
		    setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		    setFocusable(true);
		    setFocusableInTouchMode(true);
		    
		    setBackgroundResource(R.drawable.selector_player_episode_item_bg);
		    // Create ImageView
		    mImageView = new NetworkImageView(context);
		    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		    mImageView.setId(EPISODE_ITEM_IMAGE_ID);
			// One layoutParams variable is reassigned for each child; each child gets a fresh
			// object, so rules never leak between children.
			LayoutParams layoutParams = new LayoutParams(imageWidth, imageHeight);
			layoutParams.topMargin = imageTopMargin;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    mImageView.setLayoutParams(layoutParams);
		    this.addView(mImageView, layoutParams);
		    
		    // Create free ImageView
		    mFreeImageView = new ImageView(context);
		    mFreeImageView.setBackgroundResource(R.drawable.player_episode_free);
		    mFreeImageView.setVisibility(View.GONE);
		    layoutParams = new LayoutParams(freeImageWidthHeight, freeImageWidthHeight);
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    mFreeImageView.setLayoutParams(layoutParams);
		    this.addView(mFreeImageView, layoutParams);
		    
		    // Load color
		    ColorStateList colorStateList = context.getResources().getColorStateList(R.color.selector_player_episode_title_color);
		    
		    // Create Episode item Index TextView
		    mIndexTextView = new TextView(context);
		    mIndexTextView.setId(EPISODE_ITEM_INDEX_ID);
		    if (colorStateList != null) {
		    	mIndexTextView.setTextColor(colorStateList);
		    }
		    // Sizes are in raw pixels, not sp, so they track the scaled layout: 20 px at 1920 wide
		    // becomes about 13.3 px at 1280 wide.
		    mIndexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * DEFAULT_INDEX_TEXT_SIZE);
		    mIndexTextView.setSingleLine();
		    mIndexTextView.setEllipsize(TextUtils.TruncateAt.END);
		    mIndexTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    // Index and duration both sit directly below the thumbnail, one flush with its left
		    // edge and the other with its right edge, so they share one row.
		    layoutParams.addRule(RelativeLayout.BELOW, EPISODE_ITEM_IMAGE_ID);
		    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, EPISODE_ITEM_IMAGE_ID);
		    mIndexTextView.setLayoutParams(layoutParams);
		    this.addView(mIndexTextView, layoutParams);

		    // Create Episode item Duration TextView
		    mDurationTextView = new TextView(context);
		    if (colorStateList != null) {
		    	mDurationTextView.setTextColor(colorStateList);
		    }
		    mDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * DEFAULT_INDEX_TEXT_SIZE);
		    mDurationTextView.setSingleLine();
		    mDurationTextView.setEllipsize(TextUtils.TruncateAt.END);
		    mDurationTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    layoutParams.addRule(RelativeLayout.BELOW, EPISODE_ITEM_IMAGE_ID);
		    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, EPISODE_ITEM_IMAGE_ID);
		    mDurationTextView.setLayoutParams(layoutParams);
		    this.addView(mDurationTextView, layoutParams); 
		    
		    // Create Episode item title TextView
		    mTitleTextView = new TextView(context);
		    if (colorStateList != null) {
		    	mTitleTextView.setTextColor(colorStateList);
		    }
		    mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * DEFAULT_TITLE_TEXT_SIZE);
		    mTitleTextView.setSingleLine();
		    mTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		    mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
		    // The title is as wide as the thumbnail, so the end ellipsis cuts long names at that
		    // width, and it sits below the index label, which is why the index needs a fixed id.
		    layoutParams = new LayoutParams(imageWidth, LayoutParams.WRAP_CONTENT);
		    layoutParams.addRule(RelativeLayout.BELOW, EPISODE_ITEM_INDEX_ID);
		    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    mTitleTextView.setLayoutParams(layoutParams);
		    this.addView(mTitleTextView, layoutParams);
		}
	}
}
