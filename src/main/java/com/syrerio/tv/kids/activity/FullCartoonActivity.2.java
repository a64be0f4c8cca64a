package com.syrerio.tv.kids.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.CartoonAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.app.been.getMovieList;
import com.syrerio.tv.kids.app.view.Dialog_NetBug;
import com.syrerio.tv.kids.tool.MyTool;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.MathUtis;
import com.syrerio.tv.kids.widget.syrerioGridView;
import com.syrerio.tv.kids.widget.lekancartoonViewFlipper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages of all four categories sit back to back in one flipper, ten cartoons per page; each
 * category's first page is kept in cartoonDirectoryStartpageList.
 */
public class FullCartoonActivity extends SyreRioActivity {

	/**
	 * Static, so the category lists outlive this activity and are shared by every instance;
	 * pageConfig reads this field, not the argument passed to loadCartoons.
	 */
	private static List<getMovieList> list = new ArrayList<getMovieList>();
	/** 全部动画标签 */
	private ImageView iv_full_cartoons;
	private ImageView iv_t2f_cartoons,iv_f2e_cartoons, iv_n2t_cartoons;
	private boolean isGridViewGetFocus = false;
	private boolean COMPLETEFLAG = false;
	private boolean firstLoad = true;
	private boolean B_Lock    = false;
	private TextView tv_title_user;

	/**分类的按钮**/
	private List<ImageView> cartoonDirectory = new ArrayList<ImageView>();
	/**
	 * Stays -1 until startPage restores a saved grid position; onResume re-presses that cell only
	 * when both ids are set.
	 */
	private int tableColumnId = -1;
	private int RowCount = 0;
	/** 全部动画放图片的那个页面 */
	private lekancartoonViewFlipper viewFlipper;
	private int pageIndex;
	private int mCurrentLayoutState = 0;
	/**判断当前界面的大类**/
	private int cartoonDirectoryIndex = 0;

	private int tableRowId = -1;
	private ListenThread listenThread;
	
	/**
	 * For button k, index 2k holds the default selector and 2k+1 the clicked one.
	 */
	private List<Integer> cartoonDirectoryResourceList =new ArrayList<Integer>();
	private List<Integer>    cartoonDirectoryStartpageList = new ArrayList<Integer>();

	private HashMap<Integer,List<ListMovie>> cartoonPage = new HashMap<Integer,List<ListMovie>>();

	
	private int totalpage;
	private List<ListMovie> mCartoonModel;
	private Bundle Rebundle;


	/** 计算总页数以及每个分类的起始页 */
	private void pageConfig()
	{
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "full_list is"+list.get(0).getList().size()+"------t2f_list is"+list.get(1).getList().size()+"------f2e_list is"+list.get(2).getList().size()+"------n2t_list is"+list.get(3).getList().size());
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "full_list is"+list.get(0).getList().size()+"------t2f_list is"+list.get(1).getList().size()+"------f2e_list is"+list.get(2).getList().size()+"------n2t_list is"+list.get(3).getList().size());
		
		// Every category needs at least one cartoon; otherwise the error dialog is shown and
		// totalpage and the start pages stay unset.
		if((list.get(0).getList().size()!=0)&&(list.get(1).getList().size()!=0)&&(list.get(2).getList().size()!=0)&&(list.get(3).getList().size()!=0))
		{
			// Start pages add up: each category begins after all pages of the categories before
			// it.
			int t2f_start = MathUtis.getPagesize(list.get(0).getList().size(),5,2);
		    int f2e_start = t2f_start + MathUtis.getPagesize(list.get(1).getList().size(),5,2);
		    int n2t_start = f2e_start + MathUtis.getPagesize(list.get(2).getList().size(),5,2);
		            totalpage = n2t_start + MathUtis.getPagesize(list.get(3).getList().size(),5,2);
		    
		    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "totalpage："+totalpage+"t2f_start"+t2f_start+"f2e_start"+f2e_start+"n2t_start"+n2t_start);
		            
		            // Stored at positions 0 to 3 so the list index matches cartoonDirectoryIndex.
		            cartoonDirectoryStartpageList.add(0, 0);
		            cartoonDirectoryStartpageList.add(1, t2f_start);
		            cartoonDirectoryStartpageList.add(2, f2e_start);
		            cartoonDirectoryStartpageList.add(3, n2t_start);

		 }
		else
		{ 
			new Dialog_NetBug(getApplicationContext(), this, handler);
		}
		
	}
	

	
			/**这个是进行计算里面得到的ImageMOdel*/
	private void loadCartoons(List<getMovieList> list)
	{   
	    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","---"+list.size()+"---");
	    if(null == list || list.size()<4)
	    {
	    	  new Dialog_NetBug(getApplicationContext(), this, handler);
	    }
	    else{
		cartoonPage.put(0 ,list.get(0).getList());
		cartoonPage.put(1 ,list.get(1).getList());
		cartoonPage.put(2 ,list.get(2).getList());
		cartoonPage.put(3 ,list.get(3).getList());

        pageConfig();
       
 		//每次都建议一个新的
		mCartoonModel = new ArrayList<ListMovie>();
 		
		// mCartoonModel was just replaced, so loadPage appends to an empty page.
		loadPage(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex) ,  cartoonPage.get(cartoonDirectoryIndex));
	
	   }
	}


	/** 把当前页要显示的动画放进 mCartoonModel **/
	private void loadPage(int pageIndex,int pagestart,List<ListMovie> imagesrclist){
		Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", Globals.CARTOON_DRICTORY_INDEX+"||"+Globals.FULL_TAB_CLU_ID+"||"+Globals.FULL_TAB_ROW_ID);
	    
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex"+pageIndex+"totalpage"+totalpage);
		

			// The last category has no next start page, so its final page is found through
			// totalpage instead.
			if(cartoonDirectoryIndex  == cartoonDirectoryStartpageList.size()-1 ){
				
			if(pageIndex >= cartoonDirectoryStartpageList.get(cartoonDirectoryStartpageList.size()-1 ) && pageIndex < totalpage-1  )
			{
			 for(int j=0;j<10;j++)
			 {
				 Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", cartoonDirectoryIndex+"最后一个栏目"+j);
				 // Item index is the page offset inside the category times ten; e.g. start page 3,
				 // page 5 and j 4 give item 24.
				 mCartoonModel.add(imagesrclist.get((pageIndex - pagestart)*10+j) );
			 }
			}
			else if (pageIndex == totalpage-1)
			{
				// Items on a category's final page: size % 10, or a full 10 when the size is an
				// exact multiple; 23 items leave 3, 20 leave 10.
				int totalPageOfLastShubool3f = 0;
				if(imagesrclist.size() % 10 !=0){
				 totalPageOfLastShubool3f = imagesrclist.size() % 10;
				}
				else{
					totalPageOfLastShubool3f = 10;
				}

			 for (int j = 0; j <totalPageOfLastShubool3f; j++) {
				 Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", cartoonDirectoryIndex+"分类的最后一页"+j);
				  mCartoonModel.add(imagesrclist.get((pageIndex - pagestart)*10+j)); 
				  }
			}
			else{
				
				 Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", cartoonDirectoryIndex+"这个是只有一页的分类页");
				 for(int j=0 ; j < imagesrclist.size(); j++){
					 	mCartoonModel.add(imagesrclist.get(j));
				} 
			}
			
			}
			else if(pageIndex >= cartoonDirectoryStartpageList.get(cartoonDirectoryIndex+1) -1 ){
				Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex"+pageIndex);
					
					// A page equal to pagestart means the category has a single page, so its whole
					// list is copied.
					if(pageIndex > pagestart ){
						int totalPageOfLastShubool3f = 0;
						if(imagesrclist.size() % 10 !=0){
						 totalPageOfLastShubool3f = imagesrclist.size() % 10;
						}
						else{
							totalPageOfLastShubool3f = 10;
						}
		
					 for (int j = 0; j <totalPageOfLastShubool3f; j++) {
						 Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页"+j);
						  mCartoonModel.add(imagesrclist.get((pageIndex - pagestart)*10+j)); 
						  }
					}else{
						Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "这个是只有一页的分类页");
						 for(int j=0 ; j < imagesrclist.size(); j++){
							 	mCartoonModel.add(imagesrclist.get(j));
						}
					}
			
			}
			else
			{
				for(int j=0;j<10;j++ ) 
	         
				   {    
					     mCartoonModel.add(imagesrclist.get((pageIndex - pagestart) * 10 + j));
					     Rebundle=null;
					} 

			}

		
	}

	/**
	 * loadPage only appends, so the model is cleared first; a page's grid is the flipper child at
	 * the same index.
	 */
	private void loadGrid(int pageIndex,int pagestart,List sourceList){
		mCartoonModel.clear();
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex+++" + pageIndex+"pagestart----"+pagestart+"sourceList===="+ sourceList.size());
		 
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "********" +cartoonDirectoryStartpageList.size());

		loadPage(pageIndex,pagestart,sourceList);
		
		 syrerioGridView itemgrid = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
		itemgrid.setColumnCount(5);
		itemgrid.setAdapter(new CartoonAdapter(FullCartoonActivity.this, mCartoonModel,handler)); 
		
	}


	public void switchLayoutStateTo(int switchTo) {
		// Steps one child at a time, keeping mCurrentLayoutState equal to the shown child;
		// pageIndex and Globals.PAGEINDEX then follow the new position.
		while (mCurrentLayoutState != switchTo) {
			if (mCurrentLayoutState > switchTo) {
				mCurrentLayoutState--;
				viewFlipper.showPrevious();
			} else {
				mCurrentLayoutState++;
				viewFlipper.showNext();
			}
		}
		pageIndex = mCurrentLayoutState;
		Globals.PAGEINDEX = pageIndex;
	}

	/** 初始化操作，包括顶端状态显示、分类按钮初始化 */
	private void init() {
		initUserInfo();
		initcartoonDirectory();
	}


	/** 初始化顶端用户名、全部动画标签的焦点，并启动监听线程 */
	private void initUserInfo() {

		if (Globals.syrerioUserName!= null) {
			tv_title_user.setText(Html.fromHtml("您好！ "
					+ "<font><b>"+Globals.syrerioUserName + "<b></font>"));
			
		} else {
			tv_title_user.setText(R.string.welcome);
		}
		
		
		//判断第一次加载时判断有没有栏目表
		if(Globals.FULL_TAB_CLU_ID == -1 && Globals.FULL_TAB_ROW_ID == -1 )
		{   
			if(!Globals.UseMouse){
			iv_full_cartoons.setFocusable(true);
			iv_full_cartoons.requestFocus();
			iv_full_cartoons.setSelected(true);
			
			}
		}else{
	
			// With a position to restore, the All tab gives up focus so the grid can take it.
			iv_full_cartoons.setPressed(false);
			iv_full_cartoons.setSelected(false);
			iv_full_cartoons.setFocusable(false);
			
			isGridViewGetFocus = true;
		}

		listenThread = new ListenThread();
		MyTool.getPool().execute(listenThread);
		
	}

	private void startPage(){
		
		try{ 

		
		// One empty grid per page; only the shown one gets an adapter here, the others are filled
		// later through loadGrid.
		for(int i = 0 ; i < totalpage; i ++ )
		{
			viewFlipper.addView(new syrerioGridView(getApplicationContext()));
		}
		
			if(Globals.FULL_TAB_CLU_ID == -1 && Globals.FULL_TAB_ROW_ID == -1 )
			{
			mCurrentLayoutState = 0;
			syrerioGridView grid = (syrerioGridView) viewFlipper.getChildAt(mCurrentLayoutState);
			grid.setColumnCount(5);
			grid.setAdapter(new CartoonAdapter(FullCartoonActivity.this, mCartoonModel, handler));
			}
			else{
				
				
				// cartoonDirectoryIndex * 2 + 1 picks the clicked selector of the restored
				// category while tab 0 goes back to its default; e.g. index 2 uses entry 5.
				if((cartoonDirectoryIndex) !=0){
					cartoonDirectory.get(0).setBackgroundResource(cartoonDirectoryResourceList.get(0)); 
					cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex *2 + 1)); 
					
				}
				mCurrentLayoutState =   pageIndex;
				viewFlipper.setDisplayedChild(mCurrentLayoutState);
				syrerioGridView grid = (syrerioGridView) viewFlipper.getChildAt(mCurrentLayoutState);
				grid.setColumnCount(5);
				Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", mCartoonModel.size()+"");
				grid.setAdapter(new CartoonAdapter(FullCartoonActivity.this, mCartoonModel, handler));
				tableColumnId    =   Globals.FULL_TAB_CLU_ID;
				tableRowId	     =	 Globals.FULL_TAB_ROW_ID;
				grid.checkPressed(tableRowId,tableColumnId, false);
				RowCount  = grid.tableRowsList.size();
				firstLoad = false;
				B_Lock  = true;
				Globals.PAGEINDEX         =    pageIndex;
			}
			// Set only after every page view is built; a NullPointerException instead shows the
			// error dialog.
			COMPLETEFLAG = true;
			}catch(NullPointerException e)
		    {
				new Dialog_NetBug(getApplicationContext(), this, handler);
		    	return ;	
		    }
	}
	
	private void initcartoonDirectory()
	{
		/**初始化按钮**/
		cartoonDirectory.add(0, this.iv_full_cartoons);
		cartoonDirectory.add(1, this.iv_t2f_cartoons);
		cartoonDirectory.add(2, this.iv_f2e_cartoons);
		cartoonDirectory.add(3, this.iv_n2t_cartoons);
	
		/**初始化按钮对应的图片**/
		cartoonDirectoryResourceList.add(0, R.drawable.bt_fullcartoon_full_selector);//默认条目
		cartoonDirectoryResourceList.add(1, R.drawable.bt_fullcartoon_full_clicked_selector); //点中条目
		cartoonDirectoryResourceList.add(2, R.drawable.bt_fullcartoon_t2f_selector);
		cartoonDirectoryResourceList.add(3, R.drawable.bt_fullcartoon_t2f_clicked_selector);
		cartoonDirectoryResourceList.add(4, R.drawable.bt_fullcartoon_f2e_selector);
		cartoonDirectoryResourceList.add(5, R.drawable.bt_fullcartoon_f2e_clicked_selector);
		cartoonDirectoryResourceList.add(6, R.drawable.bt_fullcartoon_n2t_selector);
		cartoonDirectoryResourceList.add(7, R.drawable.bt_fullcartoon_n2t_clicked_selector);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		

		Logger.d("com.syrerio.tv.kids.FULL_CARTOONS",Globals.UseMouse+"@@@@@@@@"+"FULLCARTOON ONRESUME");
		if(Globals.UseMouse == false )
		{
		
			
			// In key mode, re-presses the restored cell; without one the All tab takes focus
			// again.
			if(tableRowId != -1 && tableColumnId !=  -1 )
			{   
				if(viewFlipper!=null){
				
				syrerioGridView gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
				gv.checkPressed(tableRowId, tableColumnId, false);}
				
			}
			else
			{
				/** 首先让下面的分类标签失去焦点，然后默认设置全部动画标签获取焦点*/
				this.UnfocusWidget();
				// 判断第一次加载时判断有没有栏目表
				if (Globals.FULL_TAB_CLU_ID == -1
						&& Globals.FULL_TAB_ROW_ID == -1) {
					if (iv_full_cartoons != null) {
						iv_full_cartoons.setFocusable(true);
						iv_full_cartoons.requestFocus();
						iv_full_cartoons.setSelected(true);
					}

				} else {

					iv_full_cartoons.setPressed(false);
					iv_full_cartoons.setSelected(false);
					iv_full_cartoons.setFocusable(false);
					isGridViewGetFocus = true;
				}

			}  	
			

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back is consumed and handled by goBack; other keys go to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "onKeyDown");
			Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "iv_full_cartoons BACK");
			goBack("onKeyDown");
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);

		}
		return b;
	}
}
