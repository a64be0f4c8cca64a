package com.syrerio.tv.kids.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.app.been.getMovieList;
import com.syrerio.tv.kids.thread.ageThread;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.RecycleBitmapInLayout;
import com.syrerio.tv.kids.widget.lekancartoonViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Full-cartoon screen. It keeps the directory buttons, the paging state and the loaded movie
 * lists, and hands the shared position state in Globals back to MainActivity when leaving.
 */
public class FullCartoonActivity extends SyreRioActivity {

    private SharedPreferences sp;
    private View root;
    private RelativeLayout rl_fullcartoon_bottom_direction_controller;
    private ImageView havingline;
    private ImageView iv_t2f_cartoons;
    private ImageView iv_f2e_cartoons;
    private ImageView iv_n2t_cartoons;
    private ImageView iv_full_cartoons;
    private ImageView progressBar;
    private ImageView logo;
    private List<ImageView> cartoonDirectory=new ArrayList<ImageView>();
    private List<Integer> cartoonDirectoryResourceList=new ArrayList<Integer>();
    private List<Integer> cartoonDirectoryStartpageList=new ArrayList<Integer>();
    private lekancartoonViewFlipper viewFlipper;
    private RelativeLayout rl_userintro;
    private LinearLayout cartoonselectbar;
    private ListenThread listenThread;
    private ageThread ageThread;
    private LinearLayout cartooncontainer;
    private ImageView iv_title_switchaccount;
    private ImageView iv_title_mousein;
    private ImageView iv_down;
    private ImageView iv_up;
    private int pageIndex;
    private int totalpage;
    private TextView tv_title_user;
    private  ImageView bt_back;
    /**
     * Static, so every instance of this activity shares this list, and it lives on after the
     * activity ends.
     */
    private static List<getMovieList> list = new ArrayList<getMovieList>();
    private List<ListMovie> mCartoonModel;
    private int tableRowId=-1;
    private int tableColumnId=-1;
    /**
     * Movie lists keyed by an Integer. Finish() empties this map and then drops it.
     */
    private HashMap<Integer, List<ListMovie>> cartoonPage=new HashMap<Integer, List<ListMovie>>();
    private int RowCount=0;

    /**
     * Leaves for MainActivity. str only goes to the log.
     */
    private void goBack(String str) {
        Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "FULLCARTOON goBack start"+str);
        Intent intent=new Intent();
        intent.setClass(this,MainActivity.class);
        // Resets the shared Globals position so the next visit starts with no table row or column
        // chosen (-1) and at directory and page 0.
        Globals.FULL_TAB_CLU_ID=-1;
        Globals.FULL_TAB_ROW_ID=-1;
        Globals.CARTOON_DRICTORY_INDEX=0;
        Globals.PAGEINDEX=0;
        // Finish() calls finish() itself, so this activity is already finishing when MainActivity
        // starts.
        Finish();
        startActivity(intent);
    }

    /**
     * Clears both the selected and the focusable state of the title, paging and directory widgets,
     * so none of them can take focus afterwards. Any view that is still null is skipped.
     */
    public void UnfocusWidget(){
        if(iv_up!=null){
            iv_up.setSelected(false);
            iv_up.setFocusable(false);
        }
        if(iv_down!=null){
            iv_down.setSelected(false);
            iv_down.setFocusable(false);
        }
        if(iv_title_mousein!=null){
            iv_title_mousein.setSelected(false);
            iv_title_mousein.setFocusable(false);
        }
        if(iv_full_cartoons!=null){
            iv_full_cartoons.setSelected(false);
            iv_full_cartoons.setFocusable(false);
        }
        if(iv_t2f_cartoons!=null){
            iv_t2f_cartoons.setSelected(false);
            iv_t2f_cartoons.setFocusable(false);
        }
        if(iv_f2e_cartoons!=null){
            iv_f2e_cartoons.setSelected(false);
            iv_f2e_cartoons.setFocusable(false);
        }
        if(iv_n2t_cartoons!=null){
            iv_n2t_cartoons.setSelected(false);
            iv_n2t_cartoons.setFocusable(false);
        }
        if(iv_title_switchaccount!=null){
            iv_title_switchaccount.setSelected(false);
            iv_title_switchaccount.setFocusable(false);
        }
        if(bt_back!=null){
            bt_back.setSelected(false);
            bt_back.setFocusable(false);
        }
    }
    /**
     * Recycles the bitmaps of the bound image views before the base class tears down. logo and
     * havingline are checked for null first.
     */
    @Override
    protected void onDestroy() {
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_up);
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_down);
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_title_mousein);
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_full_cartoons);
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_t2f_cartoons);
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_f2e_cartoons);
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_n2t_cartoons);
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(iv_title_switchaccount);
        new RecycleBitmapInLayout(false).recycleImageViewBitMap(bt_back);
        if(logo!=null){
            new RecycleBitmapInLayout(false).recycleImageViewBitMap(logo);
        }
        if(havingline!=null){
            new RecycleBitmapInLayout(false).recycleImageViewBitMap(havingline);
        }
        // Only the references are dropped here; this method itself does not call anything on these
        // threads.
        if(ageThread!=null){
            ageThread=null;
        }
        if(listenThread!=null){
            listenThread=null;
        }
        handler=null;
        root.setBackgroundDrawable(null);
        super.onDestroy();
    }
    /**
     * Drops the lists, views and paging state held by this activity and then finishes it. Page,
     * row, column and row-count values are reset to 0 here, not -1.
     */
    private void Finish(){
        rl_fullcartoon_bottom_direction_controller=null;
        tv_title_user=null;
        progressBar=null;
        if(cartoonDirectory!=null){
            for(int i=0;i<cartoonDirectory.size();i++){
                cartoonDirectory.remove(i);
            }
        }
        cartoonDirectory=null;
        if(cartoonDirectoryResourceList!=null){
            for(int i=0;i<cartoonDirectoryResourceList.size();i++){
                cartoonDirectoryResourceList.remove(i);
            }
        }
        cartoonDirectoryResourceList=null;
        if(cartoonDirectoryStartpageList!=null){
            for(int i=0;i<cartoonDirectoryStartpageList.size();i++){
                cartoonDirectoryStartpageList.remove(i);
            }
        }
        cartoonDirectoryStartpageList=null;
        pageIndex=0;
        if(mCartoonModel!=null){
            for(int i=0;i<mCartoonModel.size();i++){
                mCartoonModel.remove(i);
            }
        }
        mCartoonModel=null;
        if(cartoonPage!=null){
            for(int i=0;i<cartoonPage.size();i++){
                cartoonPage.remove(i);
            }
        }
        cartoonPage=null;
        if(list!=null){
            for(int i=0;i<list.size();i++){
                list.remove(i);
            }
        }
        list=null;
        totalpage=0;
        tableRowId=0;
        tableColumnId=0;
        RowCount=0;
        sp=null;
        cartoonPage= null;
        if(rl_userintro!=null)
            rl_userintro=null;
        if(cartoonselectbar!=null)
            cartoonselectbar=null;
        if(cartooncontainer!=null)
            cartooncontainer=null;
        try{
            if(viewFlipper!=null)
            for(int i=viewFlipper.getChildCount();i==0;i--){
                viewFlipper.removeViewAt(i);
            }
        }catch (NullPointerException e){}
        viewFlipper=null;
        // This is only a request; the VM decides whether a collection actually runs.
        System.gc();
        this.finish();
    }
}
