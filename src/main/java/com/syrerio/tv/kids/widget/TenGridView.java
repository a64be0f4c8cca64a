/*
 * Lays out adapter-supplied item views as a two-row grid inside a centred RelativeLayout scaled
 * from a 1920-pixel-wide design. The constructor derives the scale and sizes the group; setAdapter
 * then rebuilds all children, giving each item a sequential id and chaining it to the previous
 * item's id. Indices 0 to 4 form the first row, and index 5 onward form the second. The ids of
 * each row's first and last item are kept in two public lists. Listeners must be set before
 * setAdapter, because they are attached only while the views are built.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioLog;

import java.util.ArrayList;
import java.util.List;

public class TenGridView extends RelativeLayout{

    private BaseAdapter mAdapter;
    
    /**
     * Number of items in the first row; index 5 starts the second row.
     */
    public static final int ITEM_NUMBER = 5;
    /**
     * Item i gets id 20+i, and the layout rules refer to siblings by these ids.
     */
    public static final int ID_START_NUMBER = 20;
    
    private static final int SIZE_IMG_WIDTH = 300;
    private static final int SIZE_IMG_HEIGHT = 396;
    
    private static final int SIZE_BORDER_MARGIN=20;//放大的时候边际留出来的宽度
    private static final int SIZE_ZOOM_OUT_MARGIN=10;
    private static final int SIZE_ITEM_LEFT_RIGHT_MARGIN=22;//左右间隔
    private static final int SIZE_GROUP_TOP_MARGIN=50;//第二行上面间隔
  
    private int groupWidth;
    private int groupHeight;
    private int itemwidthMargin;
    private int itemheightMargin;
    
    /**
     * Ids of the first item in each row (indices 0 and 5).
     */
    public List<Integer> lefOneItemIds=new ArrayList<Integer>();
    /**
     * Ids of the last item in each row (index 4 and the final item).
     */
    public List<Integer> rightOneItemIds=new ArrayList<Integer>();

    
    private static final float DEFAULT_SCREEN_WIDTH=1920;
    private float mscale;
    public TenGridView(Context context) {
        this(context, null);
      
    }
    

    public TenGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
    }
    public TenGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // For example, Globals.WIDTH 1280 gives a scale of about 0.667.
        mscale=(float)Globals.WIDTH/(float)DEFAULT_SCREEN_WIDTH;
        initView();
        initData();
    }
    
    
    private void initView(){
        // A negative gap makes neighbouring items overlap; at scale 1 it is -18.
        this.itemwidthMargin=(int)(-18*mscale);
        this.itemheightMargin=this.itemwidthMargin;
        
        this.groupWidth=1720;

        this.groupHeight=892;
        
        this.groupWidth=(int)(this.groupWidth*mscale);
        this.groupHeight=(int)(this.groupHeight*mscale);
        
        // Five items per row leave four gaps, and two rows leave one. At scale 1 this gives
        // 1720-72=1648 wide and 892-18=874 high.
        this.groupWidth+=this.itemwidthMargin*4;
        this.groupHeight+=this.itemheightMargin;
        
        // The 1x1 size is overwritten just below; the top margin of 20 is not scaled.
        LayoutParams layoutParams=new LayoutParams(1,1);
        layoutParams.width=this.groupWidth;
        layoutParams.height=this.groupHeight;
        layoutParams.topMargin=20;
        layoutParams.addRule(CENTER_HORIZONTAL,-1);
        setLayoutParams(layoutParams);
      
    }
    
    
    private void initData(){
        
    }
    
    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            return;
        }
       
        // Clearing the ids and children lets repeated calls rebuild from scratch.
        lefOneItemIds.clear();
        rightOneItemIds.clear();
        if (this.getChildCount()>0) {
            this.removeAllViews();
        }
        SyrerioLog.e("count = "+adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = adapter.getView(i, null, null);
            if (view == null) {
                continue;
            }
            // Each view must already carry RelativeLayout params, because they are cast and then
            // edited in place.
            final RelativeLayout.LayoutParams lp =(LayoutParams) view.getLayoutParams();
            if (mKeylistener!=null) {
                view.setOnKeyListener(mKeylistener);
            }
            if (mFocusChangelistener!=null) {
                view.setOnFocusChangeListener(mFocusChangelistener);
            }
            view.setId(ID_START_NUMBER+i);
            // The tag holds the adapter position.
            view.setTag(i);
            if (i == 0) {
                lefOneItemIds.add(view.getId());
                // Item 0 anchors the grid at the top-left.
                lp.leftMargin=(int)(10*mscale);
                lp.topMargin=(int)(10*mscale);
                lp.rightMargin=itemwidthMargin;
                lp.bottomMargin=lp.rightMargin;
            }
            else if (i>0&&i<ITEM_NUMBER) {
               
                if (i==ITEM_NUMBER-1) {
                    rightOneItemIds.add(view.getId());
                }
                lp.rightMargin=itemwidthMargin;
                lp.bottomMargin=lp.rightMargin;
                  // Each later first-row item aligns with item 0's top and sits right of the
                  // previous id.
                  lp.addRule(ALIGN_TOP,ID_START_NUMBER);
                lp.addRule(RIGHT_OF,ID_START_NUMBER+i-1);
                
            }else if (i==ITEM_NUMBER) {
                lefOneItemIds.add(view.getId());
                lp.rightMargin=itemwidthMargin;
                // Index 5 goes under item 0 and starts the second row.
                lp.addRule(BELOW,ID_START_NUMBER);
                lp.addRule(ALIGN_LEFT,ID_START_NUMBER);
            }
            else {
                // Only the final item skips the overlap margin and becomes the row's right edge.
                if(i<adapter.getCount()-1){
                    lp.rightMargin=itemwidthMargin;
                }else if (i==adapter.getCount()-1) {
                    rightOneItemIds.add(view.getId());
                }
                lp.addRule(ALIGN_TOP,ID_START_NUMBER+ITEM_NUMBER);
                lp.addRule(RIGHT_OF,ID_START_NUMBER+i-1);
            }
                

            addView(view, lp);

        }

        
    }
    public interface TenGridViewOnFocusChangeListener extends OnFocusChangeListener{
        void onFocusChange(View v, boolean hasFocus);
    }
    public interface TenGridViewOnKeyListener extends OnKeyListener{
        boolean onKey(View v, int keyCode, KeyEvent event);
    }
    private TenGridViewOnFocusChangeListener mFocusChangelistener;
    public void setItemOnFoucuslistener(TenGridViewOnFocusChangeListener mFoucuslistener) {
        mFocusChangelistener=mFoucuslistener;
    }
    private TenGridViewOnKeyListener mKeylistener;
    public void setItemKeylistener(TenGridViewOnKeyListener keylistener) {
        mKeylistener=keylistener;
    }
    private Context mContext;
    
    /**
     * Only the id lists are cleared; children and listeners stay in place.
     */
    public void destory(){
        
        lefOneItemIds.clear();
        rightOneItemIds.clear();
    }
}
