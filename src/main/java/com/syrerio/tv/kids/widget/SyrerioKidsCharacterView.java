/*
 * Builds a character card from three child views: a frame image that fills the whole view, a
 * network-loaded picture centred near the top, and a single-line title below the picture. Every
 * constructor ends by calling initCharacterView, which creates and adds these views. The two
 * constructors that take attributes first read the frame drawable id, so it is set before the
 * frame view is built. After that, callers only supply content through setImageUrl and setTitle.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;

public class SyrerioKidsCharacterView extends RelativeLayout {

    private static final String TAG = "SyrerioKidsCharacterView";
    
    /**
     * Sizes are in pixels of a 1920-wide layout and are scaled by Globals.WIDTH / 1920 when the
     * views are built; for example, with WIDTH 1280 the width becomes (int)(206 * 1280 / 1920) =
     * 137.
     */
    private static final int DEFAULT_CHARACTER_WIDTH = 206;
    private static final int DEFAULT_CHARACTER_HEIGHT = 162;
    private static final int DEFAULT_CHARACTER_TOP_MARGIN = 4;
    private static final int DEFAULT_FRAME_PADDING = 20;
    
    private static final int DEFAULT_FOREGROUND_WIDTH_HEIGHT = 206;
    private static final int DEFAULT_CHARACTER_IMAGE_WIDTH = 330;
    private static final int DEFAULT_CHARACTER_IMAGE_HEIGHT = 350;
    
    /**
     * Define the title's width.
     */
    private static final int DEFAULT_TITLE_WIDTH = 156;
    
    /**
     * The title's margin.
     */
    private static final int DEFAULT_TITLE_HORIZONTAL_MARGIN = 25;
    
    /**
     * The title's text size.
     */
    private static final float DEFAULT_TITLE_SIZE = 30.0f;
    
    private NetworkImageView mCharacterImageView = null;
    private TextView mTitleView = null;
    /**
     * Id of the frame drawable, taken from the view's attributes; 0 means no image is set, which
     * is always the case with the context-only constructor.
     */
    private int mForgroundResId = 0;
    
    public SyrerioKidsCharacterView(Context context) {
        super(context);
        
        initCharacterView();
    }
    
    public SyrerioKidsCharacterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = this.getContext().obtainStyledAttributes(attrs, R.styleable.SyrerioKidsCharacterView);
        // Index 0 is the first attribute of the SyrerioKidsCharacterView styleable. When it is
        // absent the id stays 0 and the frame shows no image.
        mForgroundResId = arr.getResourceId(0, 0);
        arr.recycle();
        
        initCharacterView();
    }

    public SyrerioKidsCharacterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = this.getContext().obtainStyledAttributes(attrs, R.styleable.SyrerioKidsCharacterView);
        mForgroundResId = arr.getResourceId(0, 0);
        arr.recycle();
        
        initCharacterView();
    }
    
    /**
     * Hands the URL and loader to the NetworkImageView, which fetches the picture; before
     * initCharacterView has run, the call does nothing.
     */
    public void setImageUrl(String strUrl, ImageLoader loader) {
        if (mCharacterImageView != null) {
            mCharacterImageView.setImageUrl(strUrl, loader);
        }
    }

    public void setTitle(String strTitle) {
        if (mTitleView != null) {
            mTitleView.setText(strTitle);
        }
    }
    
    private void initCharacterView() {
        // The null check keeps a second call from adding a second set of child views.
        if (mCharacterImageView == null) {
            Context context = this.getContext();
            // The same value pads the frame on all sides and is added to the picture's top margin,
            // so the picture sits inside the frame; at WIDTH 1920 the padding is 20 and the top
            // margin is 4 + 20 = 24.
            int margin = (int) (Globals.WIDTH * DEFAULT_FRAME_PADDING / 1920.0F);
            ImageView foreground = new ImageView(context);
            foreground.setScaleType(ImageView.ScaleType.FIT_XY);
            if (mForgroundResId > 0) {
                foreground.setImageResource(mForgroundResId);
            }
            LayoutParams foregroundLp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            foreground.setPadding(margin, margin, margin, margin);
            foreground.setLayoutParams(foregroundLp);
            // The frame is added first, so the picture and title added after it are drawn over it.
            addView(foreground, foregroundLp);

            mCharacterImageView = new NetworkImageView(context);
            mCharacterImageView.setBackgroundResource(R.drawable.home_character_bg);
            // The title's BELOW rule refers to this id, so changing one means changing both.
            mCharacterImageView.setId(1001);
            mCharacterImageView.setScaleType(ImageView.ScaleType.FIT_XY);
          
            // Add the network image view to this layout.
            int width = (int) (Globals.WIDTH * DEFAULT_CHARACTER_WIDTH / 1920.0F);
            int height = (int) (Globals.WIDTH * DEFAULT_CHARACTER_HEIGHT / 1920.0F);
            int topMargin = (int) (Globals.WIDTH * DEFAULT_CHARACTER_TOP_MARGIN / 1920.0F);
            // Unlike the other sizes, this one is scaled against 3840; at WIDTH 1920 it gives
            // (int)(53.25714 * 0.5) = 26 pixels.
            int heroPadding = (int) (53.25714F * Globals.WIDTH / 3840.0F);

            LayoutParams characterLp = new LayoutParams(width, height);
            characterLp.topMargin = topMargin + margin;
            characterLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCharacterImageView.setLayoutParams(characterLp);
            mCharacterImageView.setPadding(heroPadding, 0, heroPadding, 0);
            addView(mCharacterImageView, characterLp);

            // Create text view.
            mTitleView = new TextView(context);
            width = (int) (Globals.WIDTH * DEFAULT_TITLE_WIDTH / 1920.0F);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TITLE_SIZE * Globals.WIDTH
                    / 1920.0F);
            mTitleView.setTextColor(Color.WHITE);
            
            LayoutParams titleLp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            titleLp.addRule(RelativeLayout.BELOW, 1001);
            titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mTitleView.setLayoutParams(titleLp);
            // With a fixed width, a single line and an end ellipsis, long titles are cut off with
            // an ellipsis instead of wrapping.
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setGravity(Gravity.CENTER);
            addView(mTitleView);
        }

    }
}
