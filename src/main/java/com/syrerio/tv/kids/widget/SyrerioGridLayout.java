package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.extension.volley.VolleyManager;

/**
 * Ten-cell poster grid, two rows of five, built once from the constructor. The cells at both ends
 * of each row hand left or right focus to R.id.aged_container_id.
 */
public class SyrerioGridLayout extends RelativeLayout {
	
	private static final String TAG = "SyrerioGridLayout";
	
	private static final int SYRERIO_GRID_LAYOUT_BASE_ID = 1000;
	private static final int DEFAULT_ITEM_WIDTH = 344;
	private static final int DEFAULT_ITEM_HEIGHT = 450;
	private static final int DEFAULT_ITEM_LEFT_TOP_MARGIN = 30;
	private static final int DEFAULT_ITEM_HORIZONTAL_MARGIN = 15;
	private static final int DEFAULT_ITEM_VERTICAL_MARGIN = 10;
	private static final int DEFAULT_ITEM_HORIZONTAL_PADDING = 29;
	private static final int DEFAULT_ITEM_VERTICAL_PADDING = 35;
	
	private int mItemWidth = 0;
	private int mItemHeight = 0;
	
	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View view, boolean hasFocused) {
			Log.d(TAG, "onFocusChange: id=" + view.getId() + ", hasFocus=" + hasFocused);
			animationFocusChanged(view, hasFocused);
		}
	};
	
	public SyrerioGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSyrerioGridLayout();
	}
	
	public SyrerioGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSyrerioGridLayout();
	}
	
	public SyrerioGridLayout(Context context) {
		super(context);
		initSyrerioGridLayout();
	}
	
	/**
	 * Initializing all the images.
	 * 
	 * @param imgs
	 *            The images url address.
	 */
	public void setChildImage(String[] imgs) {
		// Null leaves the grid untouched. Urls go to cells by id, as bringToFront reorders the
		// children. This only works while all ten cells exist: once cells have been removed,
		// later calls change nothing.
		if (imgs != null) {
			if (getChildCount() == 10) {
				int i;
				for (i = 0; i < imgs.length; i++) {
					// only need display the 10 images into grid view.
					if (i >= 10) {
						break;
					}
					NetworkImageView networkImageView = (NetworkImageView) findViewById(SYRERIO_GRID_LAYOUT_BASE_ID + i);
					if (networkImageView != null) {
						networkImageView.setImageUrl(imgs[i], VolleyManager.getInstance(getContext()).getImageLoader());
					}
				}
				
				// if there are no 10 image urls, need remove the extra
				// imageViews.
				if (imgs.length < 10) {
					for (int j = i; j < 10; j++) {
						// By id, as bringToFront reorders the children. An empty array removes all
						// ten cells.
						removeView(findViewById(SYRERIO_GRID_LAYOUT_BASE_ID + j));
					}
					if (imgs.length > 0) {
						// The last remaining cell takes over the jump to the container that cell 4
						// or 9 had.
						findViewById(SYRERIO_GRID_LAYOUT_BASE_ID + imgs.length - 1).setNextFocusRightId(R.id.aged_container_id);
					}
				}
			}
		}
		
	}
	
	private void initSyrerioGridLayout() {
		if (getChildCount() <= 0) {
			// set children has drawing order.
			setChildrenDrawingOrderEnabled(true);
			// it should not clip child, so focus change it's layout can expand
			// out the bound.
			setClipChildren(false);
			// if there are has drawing padding, it will not draw outside the
			// padding area. so the focus changed item can't display.
			setClipToPadding(false);
			
			// get origin size, and resize it by screen scale.
			float widthScale = getScreenScale();
			// Sizes scale with screen width. At 1280 px wide the scale is 0.667, so a cell is 229
			// x 300.
			int itemWidth = (int) (widthScale * DEFAULT_ITEM_WIDTH);
			int itemHeight = (int) (widthScale * DEFAULT_ITEM_HEIGHT);
			int itemLeftTopMargin = (int) (widthScale * DEFAULT_ITEM_LEFT_TOP_MARGIN);
			int itemHorizontalMargin = (int) (widthScale * DEFAULT_ITEM_HORIZONTAL_MARGIN);
			int itemVerticalMargin = (int) (widthScale * DEFAULT_ITEM_VERTICAL_MARGIN);
			int itemHorizontalPadding = (int) (widthScale * DEFAULT_ITEM_HORIZONTAL_PADDING);
			int itemVerticalPadding = (int) (widthScale * DEFAULT_ITEM_VERTICAL_PADDING);
			
			// initializing all the imageViews in the grid, set properties for
			// them.
			for (int i = 0; i < 10; i++) {
				NetworkImageView networkImageView = new NetworkImageView(getContext());
				networkImageView.setFocusable(true);
				networkImageView.setFocusableInTouchMode(true);
				networkImageView.setOnFocusChangeListener(mOnFocusChangeListener);
				networkImageView.setDefaultImageResId(R.drawable.main_cartoon_item_bg);
				networkImageView.setBackgroundResource(R.drawable.aged_poster_focused);
				networkImageView.setPadding(itemHorizontalPadding, itemVerticalPadding, itemHorizontalPadding,
						itemVerticalPadding);
				networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// The RIGHT_OF and BELOW rules reference these ids, so placement depends on ids,
				// not child order. Reordering children with bringToFront does not move cells.
				networkImageView.setId(SYRERIO_GRID_LAYOUT_BASE_ID + i);
				LayoutParams lp = new LayoutParams(itemWidth, itemHeight);
				if (i == 0) {
					// Margins subtract the padding, where the focus background draws, so image
					// content follows the default spacing. At scale 1.0 this is 30 - 29 = 1 and
					// the top is 30 - 35 = -5, which puts the image 30 px from the top-left.
					lp.leftMargin = itemLeftTopMargin - itemHorizontalPadding;
					lp.topMargin = itemLeftTopMargin - itemVerticalPadding;
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					networkImageView.setNextFocusLeftId(R.id.aged_container_id);
				} else if (i < 5) {
					if (i == 4) {
						networkImageView.setNextFocusRightId(R.id.aged_container_id);
					}
					// Neighbours overlap by both paddings. At scale 1.0 this is -43, which leaves
					// a 15 px gap between the images.
					lp.leftMargin = itemHorizontalMargin - 2 * itemHorizontalPadding;
					lp.topMargin = itemLeftTopMargin - itemVerticalPadding;
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp.addRule(RelativeLayout.RIGHT_OF, i + SYRERIO_GRID_LAYOUT_BASE_ID - 1);
				} else {
					if (i == 5) {
						lp.leftMargin = itemLeftTopMargin - itemHorizontalPadding;
						// At scale 1.0 this is -60, which leaves a 10 px gap between the two rows'
						// images.
						lp.topMargin = itemVerticalMargin - 2 * itemVerticalPadding;
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp.addRule(RelativeLayout.BELOW, SYRERIO_GRID_LAYOUT_BASE_ID);
						networkImageView.setNextFocusLeftId(R.id.aged_container_id);
					} else {
						if (i == 9) {
							networkImageView.setNextFocusRightId(R.id.aged_container_id);
						}
						lp.leftMargin = itemHorizontalMargin - 2 * itemHorizontalPadding;
						lp.topMargin = itemVerticalMargin - 2 * itemVerticalPadding;
						// BELOW the cell five positions back, the one directly above it in the
						// first row.
						lp.addRule(RelativeLayout.BELOW, i + SYRERIO_GRID_LAYOUT_BASE_ID - 5);
						lp.addRule(RelativeLayout.RIGHT_OF, i + SYRERIO_GRID_LAYOUT_BASE_ID - 1);
					}
				}
				networkImageView.setLayoutParams(lp);
				
				addView(networkImageView);
			}
		}
	}
	
	private float getScreenScale() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The float cast matters: integer division would give 0 for any width under 1920.
		return (float)dm.widthPixels / 1920;
	}
	
	private void animationFocusChanged(View view, boolean hasFocused) {
		Animation animation = null;
		if (view != null) {
			if (hasFocused) {
				// Moving the focused cell last makes it draw over its neighbours while zoomed.
				view.bringToFront();
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.syrerio_kids_zoom_in);
			} else {
				animation = AnimationUtils.loadAnimation(getContext(), R.anim.syrerio_kids_zoom_out);
			}
			view.startAnimation(animation);
		}
	}
}
