/*
 * Builds a TV list item in code: a bordered box with a network image, a free badge at its top
 * right, an index badge at its bottom right, and a title line below the box. All sizes come from
 * 1920-wide design pixels scaled by Globals.WIDTH. The view sets its own AbsListView layout
 * params, so a list gives it a fixed height. setItemInfo binds a ListTVListInfo, and focus or
 * selection on the item is copied to the box so its selector background shows the state.
 */
package com.syrerio.tv.kids.lekanadv.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.utils.Utils;

public class CornerAdvLeftListItemView extends RelativeLayout {

    private static final String TAG = "CornerAdvLeftListItemView";

    private static final float DEFAULT_TITLE_SIZE = 34;
    private static final float DEFAULT_INDEX_SIZE = 40;
    private static final int DEFAULT_CONTAINER_WIDTH = 348;
    private static final int DEFAULT_CONTAINER_HEIGHT = 254;
    private static final int DEFAULT_IMAGE_WIDTH = 328;
    private static final int DEFAULT_IMAGE_HEIGHT = 234;
    private static final int DEFAULT_FREE_IMAGE_WIDTH_HEIGHT = 80;
    private static final int DEFAULT_INDEX_WIDTH_HEIGHT = 53;

    private static final int DEFAULT_LAYOUT_HEIGHT = 330;

	/**
	 * Fixed ids let RelativeLayout rules point at the box and the image: the badges align to the
	 * image id, and the title sits below the container id.
	 */
	private static final int CORNER_LEFT_LIST_ITEM_BASE_ID = 9450;

    private static final int CORNER_LEFT_LIST_ITEM_CONTAINER_ID = CORNER_LEFT_LIST_ITEM_BASE_ID + 1;

    private static final int CORNER_LEFT_LIST_ITEM_IMAGE_ID = CORNER_LEFT_LIST_ITEM_BASE_ID + 2;

	private RelativeLayout mContainer = null;

	private NetworkImageView mImageView = null;
	private ImageView mFreeImageView = null;
    private TextView mIndexTextView = null;
    private TextView mTitleTextView = null;

    private ListTVListInfo mItemInfo = null;

    /**
     * Box height plus title height, computed once in initItemView.
     */
    private int mMeasuredHeight = 0;

	public CornerAdvLeftListItemView(Context context) {
		super(context);
        initItemView();
    }

    public CornerAdvLeftListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItemView();
    }

    public CornerAdvLeftListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItemView();
    }

    public void setItemInfo(ListTVListInfo itemInfo) {
        this.mItemInfo = itemInfo;
        // A null info leaves every view as it was; an empty image URL or title also keeps the
        // previous image or text, which matters when the view is reused for another item.
        if (mItemInfo != null) {
            final String imgUrl = mItemInfo.getImg();
            final String title = mItemInfo.getName();
            final int idx = mItemInfo.getIdx();
            final int free = mItemInfo.getFree();

            if (!TextUtils.isEmpty(imgUrl) && (null != mImageView)) {
                mImageView.setImageUrl(imgUrl,
                        VolleyManager.getInstance(getContext())
                                .getImageLoader());
            }
            if (!TextUtils.isEmpty(title) && (null != mTitleTextView)) {
                mTitleTextView.setText(title);
            }
            if (null != mIndexTextView) {
                // The index is always written, so idx 0 shows "0".
                mIndexTextView.setText(String.valueOf(idx));
            }
            if (null != mFreeImageView) {
                // Only free == 1 shows the badge; any other value hides it.
                if (free == 1) {
                    mFreeImageView.setVisibility(VISIBLE);
                } else {
                    mFreeImageView.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "onFocusChanged: gainFocus=" + gainFocus);
        // Copies focus onto the box so its selector background can draw the focused look.
        if (null != mContainer) {
            mContainer.setSelected(gainFocus);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        Log.d(TAG, "setSelected: selected=" + selected);
        // Selection is passed down the same way, for lists that select rows instead of focusing
        // them.
        if (null != mContainer) {
            mContainer.setSelected(selected);
        }
    }

	/**
	 * Returns the height set in initItemView, which is available before any measure pass.
	 */
	public int getMyMeasuredHeight() {
	    return mMeasuredHeight;
    }

	private void initItemView() {
        // The null check makes the build run only once, even if the method is called again.
        if (null == mContainer) {

            RelativeLayout.LayoutParams lp = null;

            Context context = getContext();

            // E.g. Globals.WIDTH 1280 gives 0.667: box 232 by 169, image 218 by 156, free badge 53
            // and index badge 35 pixels.
            final float scale = Globals.WIDTH / 1920.f;

            // add bg
            final int width = (int) (DEFAULT_CONTAINER_WIDTH * scale);
            final int height = (int) (DEFAULT_CONTAINER_HEIGHT * scale);
            mContainer = new RelativeLayout(context);
            lp = new LayoutParams(width, height);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mContainer.setLayoutParams(lp);
            // The box is centered horizontally and gets an id so the title can be placed below it.
            addView(mContainer, lp);
            mContainer.setId(CORNER_LEFT_LIST_ITEM_CONTAINER_ID);
            mContainer.setBackgroundResource(R.drawable.selector_corner_adv_left_list_item);

            // add image
            final int imageWidth = (int) (DEFAULT_IMAGE_WIDTH * scale);
            final int imageHeight = (int) (DEFAULT_IMAGE_HEIGHT * scale);
            mImageView = new NetworkImageView(context);
            lp = new LayoutParams(imageWidth, imageHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mImageView.setId(CORNER_LEFT_LIST_ITEM_IMAGE_ID);
            mImageView.setLayoutParams(lp);
            mContainer.addView(mImageView, lp);
            // FIT_XY stretches the image to the view regardless of aspect; the default image shows
            // until a URL loads, or when none is set.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setDefaultImageResId(R.drawable.corner_adv_left_list_item_default);

            // add total free
            final int totalFreeImageWidthHeight = (int) (DEFAULT_FREE_IMAGE_WIDTH_HEIGHT * scale);
            mFreeImageView = new ImageView(context);
            lp = new LayoutParams(totalFreeImageWidthHeight, totalFreeImageWidthHeight);
            lp.addRule(RelativeLayout.ALIGN_TOP, CORNER_LEFT_LIST_ITEM_IMAGE_ID);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, CORNER_LEFT_LIST_ITEM_IMAGE_ID);
            mFreeImageView.setLayoutParams(lp);
            mContainer.addView(mFreeImageView, lp);
            mFreeImageView.setBackgroundResource(R.drawable.player_episode_free);
            // Hidden until setItemInfo sees free == 1.
            mFreeImageView.setVisibility(GONE);

            // add index
            final int indexWidthHeight = (int) (DEFAULT_INDEX_WIDTH_HEIGHT * scale);
            mIndexTextView = new TextView(context);
            lp = new LayoutParams(indexWidthHeight, indexWidthHeight);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, CORNER_LEFT_LIST_ITEM_IMAGE_ID);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, CORNER_LEFT_LIST_ITEM_IMAGE_ID);
            mIndexTextView.setLayoutParams(lp);
            mContainer.addView(mIndexTextView, lp);
            mIndexTextView.setBackgroundResource(R.drawable.ad_index_bc);
            mIndexTextView.setTextColor(Color.WHITE);
            // Sizes are in raw pixels, so text scales with the screen like the boxes; 40 becomes
            // 26.7 px at scale 0.667.
            mIndexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_INDEX_SIZE * scale);
            mIndexTextView.setGravity(Gravity.CENTER);
            mIndexTextView.setSingleLine();

            // add title
            mTitleTextView = new TextView(context);
            mTitleTextView.setGravity(Gravity.CENTER);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TITLE_SIZE * scale);
            mTitleTextView.setTextColor(Color.WHITE);
            mTitleTextView.setSingleLine();
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            // Text size and single-line mode are set first, since the height is taken from the
            // configured title view.
            final int textHeight = Utils.getTextHeight(mTitleTextView);
            // The title is as wide as the box, and the end ellipsis cuts long names to fit.
            lp = new LayoutParams(width, textHeight);
            lp.addRule(RelativeLayout.BELOW, CORNER_LEFT_LIST_ITEM_CONTAINER_ID);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mTitleTextView.setLayoutParams(lp);
            addView(mTitleTextView, lp);

            // E.g. 169 plus a title height of 30 gives 199; the width matches the list and the
            // height is fixed to this sum.
            mMeasuredHeight = height + textHeight;
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mMeasuredHeight);
            setLayoutParams(p);
        }
    }
}
