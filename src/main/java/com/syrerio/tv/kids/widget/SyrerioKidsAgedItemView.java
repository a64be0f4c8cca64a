/*
 * Builds a focusable poster tile for a TV list: a network-loaded image, a single-line marquee
 * title and a mask overlay, all stacked inside a RelativeLayout. Every constructor stores its
 * style values first and then calls initAgedItemView, which creates the three children once, so
 * style values must be set before that call to take effect at creation. The public setters store
 * the new value and, if the children already exist, apply it at once. Focus changes drive the
 * visible state: gaining focus shows the mask and starts the title marquee, and losing focus
 * reverses both. Sizes and text are scaled from a 1920-pixel reference width using Globals.WIDTH.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.syrerio.tv.kids.extension.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;

public class SyrerioKidsAgedItemView extends RelativeLayout {
	
	private static final String TAG = "SyrerioKidsAgedItemView";
	
	private static final float DEFAULT_TITLE_SIZE = 38.0f;	
	private static final int DEFAULT_TITLE_WIDTH = 300;
	private static final int DEFAULT_TITLE_HEIGHT = 72;
	
	/* Default: 20px at 1920px screen width */
	private static final int DEFAULT_PADDING = 20;
	
	/* Image resource id */
	private int mForgroundResId  = R.drawable.aged_poster_focused;
	/**
	 * Drawable shown by the image view while no remote bitmap is present; setDefaultImage only
	 * applies it when the id is above zero.
	 */
	private int mDefaultImageResId = R.drawable.aged_poster_default;
	private int mTitleBackgroundResId = R.drawable.aged_poster_title_bg;
	
	/* Style */
	private float mTitleSize = DEFAULT_TITLE_SIZE;	
	/**
	 * When true the title stays visible whether or not the tile has focus; when false it is shown
	 * only while focused. Code-built tiles default to false, but the XML constructors default the
	 * attribute to true.
	 */
	private boolean mTitleVisible = false;
	private boolean mIsTitleBold = false;	
	
	/* Cache Image/Mask/Title object */
	private NetworkImageView mImageView = null;
	private ImageView mMaskImageView = null;
	private SyrerioMarqueeTextView mTitleView = null;
	
	/**
	 * Stays 0 unless the sized constructor sets it; the image keeps MATCH_PARENT unless both width
	 * and height are nonzero.
	 */
	private int mItemWidth = 0;
	private int mItemHeight = 0;
	
	public void setMaskImageId(int id) {	
		mForgroundResId = id;
		if ( mMaskImageView != null ) {
			mMaskImageView.setBackgroundResource(mForgroundResId);
		}
	}
	
	public void setDefaultImageId(int id) {
		mDefaultImageResId = id;
		if ( mImageView != null ) {
			mImageView.setDefaultImageResId(mDefaultImageResId);
		}
	}
	
	public void setTitleBackgroundId(int id) {
		mTitleBackgroundResId = id;
		if ( mTitleView != null ) {
			mTitleView.setBackgroundResource(mTitleBackgroundResId);
		}
	}
	
	/**
	 * Sets the unfocused visibility right away, even if the tile is focused at the time;
	 * onFocusChanged only toggles the title when this flag is false.
	 */
	public void setTitleVisibleWhileDisselect(boolean bVisible) {
		mTitleVisible = bVisible;
		if ( mTitleView != null ) {
			if ( mTitleVisible == true )
				mTitleView.setVisibility(View.VISIBLE);
			else	
				mTitleView.setVisibility(View.GONE);
		}
	}
	
	public void setTitleBold(boolean bBold) {
		mIsTitleBold = bBold;
		if ( mTitleView != null ) {
			mTitleView.setTypeface(Typeface.defaultFromStyle(mIsTitleBold ? Typeface.BOLD : Typeface.NORMAL));
		}
	}
	
	public void setTitleSize(float dp) {
		mTitleSize = dp;
		if ( mTitleView != null ) {
			// Converts the reference-size value to pixels, e.g. 38 at Globals.WIDTH 1280 gives 38
			// * 1280 / 1920 = 25.3 px.
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize * Globals.WIDTH / 1920.0f);
		}
	}
	
	/*
	 * Set Image margin
	 * @param: margin of image
	 * @return: None
	 */
	public void setImageMargin(int iLeftMaring, int iTopMargin, int iRightMargin, int iBottomMargin) {
		
		if ( mImageView != null ) {
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
			
			rlParams.setMargins(iLeftMaring, iTopMargin, iRightMargin, iBottomMargin);		
			mImageView.setLayoutParams(rlParams);
		}
		
		// The title gets only the horizontal margins; it still follows the image's bottom margin
		// through the ALIGN_BOTTOM rule set in initAgedItemView.
		if ( mTitleView != null ) {
			
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
			
			/* Update title width and height */
			Drawable background = mTitleView.getBackground();
			if ( null != background ) {
				int iBgWidth = background.getIntrinsicWidth();
				int iBgHeight = background.getIntrinsicHeight();		
				
				// getWidth() is only nonzero once this view has been laid out, so the title width
				// derived here depends on calling after layout.
				int iTmpFrameWidth = this.getWidth();
				int iTmpTitleWidth = iTmpFrameWidth - iLeftMaring - iRightMargin;
				// Keeps the title's height in the background drawable's aspect ratio, e.g. frame
				// 300, margins 20 and 20 give width 260, and a 300x72 background gives 260 * 72 /
				// 300 = 62.
				int iTmpTitleHeight =  (int) ( iTmpTitleWidth  * iBgHeight /  (iBgWidth  *  1.0f));
			  	
				rlParams.height = iTmpTitleHeight;
			} 
			
			rlParams.leftMargin = iLeftMaring;
			rlParams.rightMargin = iRightMargin;
			mTitleView.setLayoutParams(rlParams);
			
		}
		
	}

	public void setDefaultImage() {		
		
		if ( mDefaultImageResId > 0) {
			if ( mImageView != null ) {
				mImageView.setImageResource(mDefaultImageResId);
			}
		}
		
	}
	public void setImageUrl(String strUrl, ImageLoader imageLoader) {		
		
		if ( mImageView != null ) {		
			mImageView.setImageUrl(strUrl, imageLoader);
		}
		
	}
	
	/*
	 * Set title width from the frame width
	 * @param: width of the frame
	 * @return: None
	 */
	public void setTitleWidth(int iWidth) {
		
		if ( mTitleView != null ) {
		
			if ( mImageView != null ) {
				
				RelativeLayout.LayoutParams rlImageParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
				
				// Uses the caller's frame width instead of getWidth(), and the image's current
				// margins, so this should follow any setImageMargin call that changed them.
				int iTitleWidth = iWidth - rlImageParams.leftMargin - rlImageParams.rightMargin;
				
				RelativeLayout.LayoutParams rlTitleParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
				
				/* Update title width and height */
				Drawable background = mTitleView.getBackground();
				if ( null != background ) {
					int iBgWidth = background.getIntrinsicWidth();
					int iBgHeight = background.getIntrinsicHeight();		
					int iTitleHeight = (int) ( iTitleWidth  * iBgHeight /  (iBgWidth  *  1.0f));
					rlTitleParams.height = iTitleHeight;
				} 	
				
				rlTitleParams.leftMargin = rlImageParams.leftMargin;
				rlTitleParams.rightMargin = rlImageParams.rightMargin;
				mTitleView.setLayoutParams(rlTitleParams);
			}			
		}

	}	
	
	public void setTitle(String title) {		
		
		if ( mTitleView != null ) {
			mTitleView.setText(title);
		}
		
	}	
	
	public void setTitleColor(int colorId) {		
			
		if ( mTitleView != null ) {
			// The argument is a color resource id, resolved here to a color value; passing a raw
			// ARGB color would be looked up as a resource id.
			int color = getContext().getResources().getColor(colorId);
			mTitleView.setTextColor(color);
		}
			
	}
	
	/* Restart the title marquee */
	public void setTitleMarquee() {
				
		if ( mTitleView != null ) {
			// Switching the marquee off before on makes the text scroll from its start again.
			mTitleView.setTextMarquee(false);
			mTitleView.setTextMarquee(true);
		}
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {		
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		if (gainFocus) {			
			if ( mTitleView != null ) {
				mTitleView.setTextMarquee(true);		
				// Only titles that are hidden while unfocused need to be shown here;
				// always-visible titles are already VISIBLE.
				if ( mTitleVisible == false ) {
					mTitleView.setVisibility(View.VISIBLE);
				}
			}						
			if ( mMaskImageView != null ) {
				mMaskImageView.setVisibility(View.VISIBLE);
			}		
		} else {	
			if ( mTitleView != null ) {
				mTitleView.setTextMarquee(false);
				if ( mTitleVisible == false ) {
					mTitleView.setVisibility(View.GONE);
				}
			}		
			if ( mMaskImageView != null ) {
				mMaskImageView.setVisibility(View.GONE);
			}		
		}				
		
	}	

	private void initAgedItemView() {
		
		// The null check on the image view makes the child construction run at most once per
		// instance.
		if ( mImageView == null ) {
			
			Context context = getContext();	
			// Scales the 20-pixel reference padding, e.g. Globals.WIDTH 1280 gives (int) 13.3 =
			// 13.
			int padding = (int)(Globals.WIDTH * DEFAULT_PADDING / 1920.0f);
			// The id exists so the title can be anchored to the image with ALIGN_BOTTOM below.
			int imageId = getFakeIdFromSystemTime();
			
			mImageView = new NetworkImageView(context);		
			mImageView.setId(imageId);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			RelativeLayout.LayoutParams rlImageParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			if(mItemWidth != 0 && mItemHeight != 0){
				rlImageParams.width = mItemWidth;
				rlImageParams.height = mItemHeight;
			}
			rlImageParams.setMargins(padding, padding, padding, padding);					
			mImageView.setLayoutParams(rlImageParams);
			this.addView(mImageView, rlImageParams);
			mImageView.setDefaultImageResId(mDefaultImageResId);
			
			/* Refresh and restart the marquee once the remote image is loaded while focused */
			mImageView.setOnRemoteImageCompleteListener(new NetworkImageView.OnRemoteImageCompleteListener() {
				
				@Override
				public void onComplete() {
					// Work is done only while focused, since the marquee runs only then;
					// mTitleView is created later in this same method, so it exists before any
					// load can complete.
					if ( SyrerioKidsAgedItemView.this.isFocused() ) {
						SyrerioKidsAgedItemView.this.invalidate();
						mTitleView.setTextMarquee( true );
						mTitleView.invalidate();
					}
				}
			});		
			
			mTitleView = new SyrerioMarqueeTextView(context);								
			mTitleView.setBackgroundResource(mTitleBackgroundResId);
			mTitleView.setTextColor(Color.WHITE);			
			mTitleView.setGravity(Gravity.CENTER);	
			mTitleView.setSingleLine();					
			
			/* Toggle the marquee once to reset its state */
			mTitleView.setTextMarquee(true);	
			mTitleView.setTextMarquee(false);
			mTitleView.setSelected(false);
			
			float fTitleSize = mTitleSize * Globals.WIDTH / 1920.0f;
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTitleSize);
			if ( mIsTitleBold ) {
				mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}			
			
			RelativeLayout.LayoutParams rlTitlePanrams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);		
			rlTitlePanrams.leftMargin = padding;
			rlTitlePanrams.rightMargin = padding;					
			
			// Places the title over the lower edge of the image, so it moves with the image's
			// bottom margin.
			rlTitlePanrams.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);			
			this.addView(mTitleView, rlTitlePanrams);				
			mTitleView.setPadding(padding, 0, padding, 0);								
			
			if ( mTitleVisible == true )
				mTitleView.setVisibility(View.VISIBLE);
			else	
				mTitleView.setVisibility(View.GONE);
			
			// Added last among the three children, so it is drawn above the image and the title;
			// it stays hidden until focus arrives.
			mMaskImageView = new ImageView(context);
			mMaskImageView.setBackgroundResource(mForgroundResId);
			mMaskImageView.setVisibility(View.GONE);
			
			// The mask has no margins, so it covers the whole tile including the padding around
			// the image.
			RelativeLayout.LayoutParams rlMaskImagePanrams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);								
			this.addView(mMaskImageView, rlMaskImagePanrams);				
			
		}
		
	}
	
	public SyrerioKidsAgedItemView(Context context) {
		super(context);
		initAgedItemView();
	}

	/**
	 * Both sizes must be nonzero for initAgedItemView to use them instead of MATCH_PARENT.
	 */
	public SyrerioKidsAgedItemView(Context context, int itemWidth, int itemHeight) {
		super(context);
		mItemWidth = itemWidth;
		mItemHeight = itemHeight;
		initAgedItemView();
	}
	
	public SyrerioKidsAgedItemView(Context context, AttributeSet attriSet) {
		super(context, attriSet);					
		
		// Attributes are read before initAgedItemView so the children are created with the XML
		// values; missing attributes fall back to the built-in drawables and title size.
		TypedArray a = getContext().obtainStyledAttributes(attriSet, R.styleable.SyrerioKidsAgedItemView);
		
		mForgroundResId = a.getResourceId(R.styleable.SyrerioKidsAgedItemView_maskImage, R.drawable.aged_poster_focused );
		mDefaultImageResId = a.getResourceId(R.styleable.SyrerioKidsAgedItemView_defaultImage, R.drawable.aged_poster_default );
		mTitleBackgroundResId = a.getResourceId(R.styleable.SyrerioKidsAgedItemView_titleBackground, R.drawable.aged_poster_title_bg );				
		
		// Unlike the field default, an XML tile shows its title when unfocused unless the
		// attribute says otherwise.
		mTitleVisible = a.getBoolean(R.styleable.SyrerioKidsAgedItemView_titleVisible, true);
		mIsTitleBold = a.getBoolean(R.styleable.SyrerioKidsAgedItemView_boldTitle, false);
		mTitleSize = a.getFloat (R.styleable.SyrerioKidsAgedItemView_titleSize,DEFAULT_TITLE_SIZE);
		
		a.recycle();	

		initAgedItemView();		
	}
	
	public SyrerioKidsAgedItemView(Context context, AttributeSet attriSet, int defStyle) {
		super(context, attriSet, defStyle);
		
		TypedArray a = getContext().obtainStyledAttributes(attriSet, R.styleable.SyrerioKidsAgedItemView);
		
		// Same attribute reading as the two-argument constructor, with the given default style
		// passed to the superclass.
		mForgroundResId = a.getResourceId(R.styleable.SyrerioKidsAgedItemView_maskImage, R.drawable.aged_poster_focused );
		mDefaultImageResId = a.getResourceId(R.styleable.SyrerioKidsAgedItemView_defaultImage, R.drawable.aged_poster_default );
		mTitleBackgroundResId = a.getResourceId(R.styleable.SyrerioKidsAgedItemView_titleBackground, R.drawable.aged_poster_title_bg );				
		
		mTitleVisible = a.getBoolean(R.styleable.SyrerioKidsAgedItemView_titleVisible, true);
		mIsTitleBold = a.getBoolean(R.styleable.SyrerioKidsAgedItemView_boldTitle, false);
		mTitleSize = a.getFloat (R.styleable.SyrerioKidsAgedItemView_titleSize,DEFAULT_TITLE_SIZE);
		
		a.recycle();	

		initAgedItemView();		
		
	}		
	
	//生成视图ID：当天已过的秒数
	private int getFakeIdFromSystemTime() {
		   final long currentTimeSecond = System.currentTimeMillis() / 1000;
		   // The result lies between 0 and 86399, based on UTC time since the epoch.
		   return (int) (currentTimeSecond % (24 * 60 * 60));
	}
	
}
