package com.syrerio.tv.kids.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.app.been.getMovieList;
import com.syrerio.tv.kids.app.view.DialogLogin_Bind;
import com.syrerio.tv.kids.app.view.Dialog_NetBug;
import com.syrerio.tv.kids.app.view.Dialog_PayUser_Bind;
import com.syrerio.tv.kids.app.view.Dialog_ToPayUser_Bind;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.syrerioGridView;
import com.syrerio.tv.kids.widget.lekancartoonViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full cartoon list screen. Its pages sit in one view flipper, grouped into four categories (index
 * 0 is "all"), each shown as a grid. Focus can be driven by the on-screen direction arrows or
 * moved directly, and the choice is kept in shared preferences.
 */
public class FullCartoonActivity extends SyreRioActivity {
	private ImageView iv_title_switchaccount;
	private ImageView iv_title_mousein;
	private ImageView iv_full_cartoons;
	

	private boolean isGridViewGetFocus = false;
	private boolean COMPLETEFLAG = false;

	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them. The
	 * click handlers read entries 0 to 3, so it must hold at least four lists before any button is
	 * pressed.
	 */
	private static List<getMovieList> list = new ArrayList<getMovieList>();

	private int pageIndex;
	/**
	 * One icon per category, in category index order; the index matches
	 * cartoonDirectoryResourceList and cartoonDirectoryStartpageList.
	 */
	private List<ImageView> cartoonDirectory = new ArrayList<ImageView>(); // 动画分类图标
	private int cartoonDirectoryIndex = 0;
	private ImageView iv_f2e_cartoons;
	private ImageView iv_t2f_cartoons;
	private ImageView iv_n2t_cartoons;
	private ImageView iv_up;
	/**
	 * Flipper page currently shown; kept equal to pageIndex after every switchLayoutStateTo.
	 */
	private int mCurrentLayoutState = 0; // 当前状态
	private lekancartoonViewFlipper viewFlipper;

	// 动画分类资源 与 页在viewFlipper中的起始位置
	private List<Integer> cartoonDirectoryResourceList = new ArrayList<Integer>();
	/**
	 * Category i occupies flipper pages from start(i) to start(i + 1) - 1; the last category (3)
	 * runs up to totalpage - 1. Example: starts [0, 3, 5, 8] with totalpage 10 give category 1
	 * pages 3 to 4 and category 3 pages 8 to 9.
	 */
	private List<Integer> cartoonDirectoryStartpageList = new ArrayList<Integer>();

	/**
	 * Movies per category, keyed by category index, passed to loadGrid together with that
	 * category's start page.
	 */
	private HashMap<Integer, List<ListMovie>> cartoonPage = new HashMap<Integer, List<ListMovie>>();
	private int totalpage;

	// View 取焦点数
	private int tableRowId = -1;
	/**
	 * Focused cell inside the current grid. Every page change resets it to row 0, column 0.
	 */
	private int tableColumnId = -1;
	private int RowCount = 0;
	private ImageView iv_down;
	private RelativeLayout rl_fullcartoon_bottom_direction_controller;
	private ImageView bt_back;
	private SharedPreferences sp;



	/**
	 * Wires all click handlers. Every category button follows the same order: pick the category,
	 * resolve its first page, reload and show that page, repaint the icons, reset focus to the
	 * first cell, then send a channel statistic.
	 */
	public void bindClick() {

		iv_title_mousein.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing this button toggles the input mode. When UseMouse is set, this branch
				// hides the direction arrows and hands focus to the "all" button; the else branch
				// shows the arrows. Both branches then jump to the first page of "all".
				if (Globals.UseMouse) {// 使用鼠标
					rl_fullcartoon_bottom_direction_controller.setVisibility(View.INVISIBLE);
					iv_title_mousein.setBackgroundResource(R.drawable.bt_mouseinput_nouse_selector);
					isGridViewGetFocus = true;
					cartoonDirectoryIndex = 0;// 全部为当前分类
				
					// 根据当前分类索引与分类首页索引设置当前子页
					try {
						pageIndex = cartoonDirectoryStartpageList
								.get(cartoonDirectoryIndex);
					} catch (NullPointerException e) {
						if (cartoonDirectoryIndex > cartoonDirectoryStartpageList
								.size()) {
							cartoonDirectoryIndex = cartoonDirectoryStartpageList
									.size();
						} else if (cartoonDirectoryIndex < 0) {
							cartoonDirectoryIndex = 0;
						}
						pageIndex = cartoonDirectoryStartpageList
								.get(cartoonDirectoryIndex);

					}

					// 在进行布局切换，加载新的界面时table置空
					Globals.VIEWFLIPPER_FLAG = false;
					loadGrid(pageIndex,
							cartoonDirectoryStartpageList
									.get(cartoonDirectoryIndex),
							cartoonPage.get(cartoonDirectoryIndex));

					// 开售切换至第一页
					switchLayoutStateTo(pageIndex);
					mCurrentLayoutState = pageIndex;

					// Each category owns two drawables: index 2*i is the normal icon and 2*i + 1
					// the selected one. Example: category 2 uses 4 normally and 5 when selected.
					// All icons are reset first, so only one ends up highlighted.
					for (int i = 0; i < cartoonDirectory.size(); i++) {
						cartoonDirectory.get(i).setBackgroundResource(
								cartoonDirectoryResourceList.get(2 * i));
					}
					cartoonDirectory.get(cartoonDirectoryIndex)
							.setBackgroundResource(
									cartoonDirectoryResourceList
											.get(2 * cartoonDirectoryIndex + 1));
					Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;

					
					syrerioGridView grid = (syrerioGridView) viewFlipper
							.getChildAt(pageIndex);
					tableRowId = 0;
					tableColumnId = 0;// 首次进入时从第一行起始列开始获取焦点
					iv_full_cartoons.setFocusable(true);
					iv_full_cartoons.requestFocus();
					iv_full_cartoons.setSelected(true);
					Globals.VIEWFLIPPER_FLAG = true;
					Map<String, String> param = new HashMap<String, String>();
					param.put("userID", new StringBuilder(String.valueOf(Globals.SyreRioUserId)).toString());
					param.put("deviceID", Globals.deviceID);
					param.put("Channel", "XiaoMiTV-cartoon-all");
					Utils.addStatistics(getApplicationContext(),
							"channel", "XiaoMiTV-cartoon-all", param);
					// The flag is flipped after the layout work, so the next press takes the other
					// branch. commit writes it synchronously, so the stored mode matches the one
					// on screen.
					Globals.UseMouse = false;
					
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("UseMouse", Globals.UseMouse);
					editor.commit();
				}
				else{
					iv_title_mousein.setBackgroundResource(R.drawable.bt_mouseinput_confirm_selector);
					rl_fullcartoon_bottom_direction_controller.setVisibility(View.VISIBLE);
					iv_full_cartoons.setFocusable(false);

					iv_full_cartoons.setSelected(false);

					isGridViewGetFocus = true;
					cartoonDirectoryIndex = 0;// 全部为当前分类

					// 根据当前分类索引与分类首页索引设置当前子页
					try {
						pageIndex = cartoonDirectoryStartpageList
								.get(cartoonDirectoryIndex);
					} catch (NullPointerException e) {
						if (cartoonDirectoryIndex > cartoonDirectoryStartpageList
								.size()) {
							cartoonDirectoryIndex = cartoonDirectoryStartpageList
									.size();
						} else if (cartoonDirectoryIndex < 0) {
							cartoonDirectoryIndex = 0;
						}
						pageIndex = cartoonDirectoryStartpageList
								.get(cartoonDirectoryIndex);

					}

					// 在进行布局切换，加载新的界面时table置空
					Globals.VIEWFLIPPER_FLAG = false;
					loadGrid(pageIndex,
							cartoonDirectoryStartpageList
									.get(cartoonDirectoryIndex),
							cartoonPage.get(cartoonDirectoryIndex));

					// 开售切换至第一页
					switchLayoutStateTo(pageIndex);
					mCurrentLayoutState = pageIndex;

					for (int i = 0; i < cartoonDirectory.size(); i++) {
						cartoonDirectory.get(i).setBackgroundResource(
								cartoonDirectoryResourceList.get(2 * i));
					}
					cartoonDirectory.get(cartoonDirectoryIndex)
							.setBackgroundResource(
									cartoonDirectoryResourceList
											.get(2 * cartoonDirectoryIndex + 1));
					Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;

					
					syrerioGridView grid = (syrerioGridView) viewFlipper
							.getChildAt(pageIndex);
					tableRowId = 0;
					tableColumnId = 0;// 首次进入时从第一行起始列开始获取焦点
					
					// Each entry of tableRowsList is a map holding its row under the key
					// "tableRow". get(0) needs the grid to have at least one row.
					syrerioGridView.TableRow tr = (syrerioGridView.TableRow) grid.tableRowsList.get(tableRowId).get("tableRow");

					Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", String.valueOf(tr.getLastCellCount()));

					Globals.VIEWFLIPPER_FLAG = true;

					Map<String, String> param = new HashMap<String, String>();
					param.put("userID", new StringBuilder(String.valueOf(Globals.SyreRioUserId)).toString());
					param.put("deviceID", Globals.deviceID);
					param.put("Channel", "XiaoMiTV-cartoon-all");
					Utils.addStatistics(getApplicationContext(),
							"channel", "XiaoMiTV-cartoon-all", param);
					
					Globals.UseMouse = true;
					
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("UseMouse", Globals.UseMouse);
					editor.commit();
					
				}
			}
		});

		iv_full_cartoons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog appears if any of the four category lists is empty. The rest of the
				// handler still runs afterwards.
				if(list.get(0).getList().size()==0||list.get(1).getList().size()==0||list.get(2).getList().size()==0||
						list.get(3).getList().size()==0){
					new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
				}
				isGridViewGetFocus = true;
				cartoonDirectoryIndex = 0;// 全部为当前分类
				Globals.CARTOON_DRICTORY_INDEX=cartoonDirectoryIndex;
				
				try { //根据当前分类索引与分类首页索引设置当前子页
					 pageIndex=cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
				} catch (NullPointerException e) { 
					if(cartoonDirectoryIndex >cartoonDirectoryStartpageList.size()) {
						cartoonDirectoryIndex=cartoonDirectoryStartpageList.size(); 
					}else if(cartoonDirectoryIndex <0){
						cartoonDirectoryIndex =0; }
					pageIndex=cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
							}
				
							//在进行布局切换，加载新的界面时table置空
				 Globals.VIEWFLIPPER_FLAG=false;
				 loadGrid(pageIndex,cartoonDirectoryStartpageList.get(cartoonDirectoryIndex),cartoonPage.get(cartoonDirectoryIndex));
										
				 switchLayoutStateTo(pageIndex);//开售切换至第一页
				 mCurrentLayoutState =pageIndex;

				 for (int i=0; i < cartoonDirectory.size(); i++) {
					 cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(2*i));
				 }
				 cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(2*cartoonDirectoryIndex+1));
				 
				 		syrerioGridView grid=(syrerioGridView) viewFlipper.getChildAt( pageIndex);
				 		tableRowId =0;
				 		tableColumnId =0;//首次进入时从第一行起始列开始获取焦点

						syrerioGridView.TableRow tr = (syrerioGridView.TableRow) grid.tableRowsList.get(tableRowId).get("tableRow");

					
						Logger.i("com.syrerio.tv.kids.FULL_CARTOONS",String.valueOf(tr.getLastCellCount()));
				 		
						// Marks the first cell of the new page as the current one, matching the
						// row and column just reset to 0.
						grid.checkPressed(tableRowId, tableColumnId, false);
				 		Globals.VIEWFLIPPER_FLAG = true;
				 		
						Map<String, String> param = new HashMap<String, String>();
						param.put("userID", new StringBuilder(String.valueOf(Globals.SyreRioUserId)).toString());
						param.put("deviceID", Globals.deviceID);
						param.put("Channel", "XiaoMiTV-cartoon-all");
						Utils.addStatistics(getApplicationContext(),
								"channel", "XiaoMiTV-cartoon-all", param);

			}
		});

		iv_t2f_cartoons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(list.get(0).getList().size()==0||list.get(1).getList().size()==0||list.get(2).getList().size()==0||
						list.get(3).getList().size()==0){
					new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
				}
				
				isGridViewGetFocus = true;
				// The start page is read straight from index 1, so the start list needs at least
				// two entries here.
				pageIndex=cartoonDirectoryStartpageList.get(1);
				cartoonDirectoryIndex = 1;
				Globals.CARTOON_DRICTORY_INDEX=cartoonDirectoryIndex;
				
							//在进行布局切换，加载新的界面时table置空
				 Globals.VIEWFLIPPER_FLAG=false;
				 loadGrid(pageIndex,cartoonDirectoryStartpageList.get(cartoonDirectoryIndex),cartoonPage.get(cartoonDirectoryIndex));
										
				 switchLayoutStateTo(pageIndex);//开售切换至第一页
				 mCurrentLayoutState =pageIndex;

				 for (int i=0; i < cartoonDirectory.size(); i++) {
					 cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(2*i));
				 }
				 cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(2*cartoonDirectoryIndex+1));
				 
				 		syrerioGridView grid=(syrerioGridView) viewFlipper.getChildAt( pageIndex);
				 		tableRowId =0;
				 		tableColumnId =0;//首次进入时从第一行起始列开始获取焦点

						syrerioGridView.TableRow tr =(syrerioGridView.TableRow) grid.tableRowsList.get(tableRowId).get("tableRow");

					
					    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS",String.valueOf(tr.getLastCellCount()));
				 		
						grid.checkPressed(tableRowId, tableColumnId, false);
	
						Globals.VIEWFLIPPER_FLAG = true;
						
						Map<String, String> param = new HashMap<String, String>();
						param.put("userID", new StringBuilder(String.valueOf(Globals.SyreRioUserId)).toString());
						param.put("deviceID", Globals.deviceID);
						param.put("Channel", "XiaoMiTV-cartoon-2");
						Utils.addStatistics(getApplicationContext(),
								"channel", "XiaoMiTV-cartoon-2", param);

			}
		});

		iv_f2e_cartoons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(list.get(0).getList().size()==0||list.get(1).getList().size()==0||list.get(2).getList().size()==0||
						list.get(3).getList().size()==0){
					new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
				}
				isGridViewGetFocus = true;
				cartoonDirectoryIndex = 2;
				Globals.CARTOON_DRICTORY_INDEX=cartoonDirectoryIndex;
				
				try { //根据当前分类索引与分类首页索引设置当前子页
					 pageIndex=cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
				} catch (NullPointerException e) { 
					if(cartoonDirectoryIndex >cartoonDirectoryStartpageList.size()) {
						cartoonDirectoryIndex=cartoonDirectoryStartpageList.size(); 
					}else if(cartoonDirectoryIndex <0){
						cartoonDirectoryIndex =0; }
					pageIndex=cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
							}
				
							//在进行布局切换，加载新的界面时table置空
				 Globals.VIEWFLIPPER_FLAG=false;
				 loadGrid(pageIndex,cartoonDirectoryStartpageList.get(cartoonDirectoryIndex),cartoonPage.get(cartoonDirectoryIndex));
										
				 switchLayoutStateTo(pageIndex);//开售切换至第一页
				 mCurrentLayoutState =pageIndex;

				 for (int i=0; i < cartoonDirectory.size(); i++) {
					 cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(2*i));
				 }
				 cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(2*cartoonDirectoryIndex+1));
				 
				 		syrerioGridView grid=(syrerioGridView) viewFlipper.getChildAt( pageIndex);
				 		tableRowId =0;
				 		tableColumnId =0;//首次进入时从第一行起始列开始获取焦点

						syrerioGridView.TableRow tr =(syrerioGridView.TableRow) grid.tableRowsList.get(tableRowId).get("tableRow");

					
					
						Logger.e("com.syrerio.tv.kids.FULL_CARTOONS",String.valueOf(tr.getLastCellCount()));
				 		
						grid.checkPressed(tableRowId, tableColumnId, false);
						Globals.VIEWFLIPPER_FLAG = false;
						Map<String, String> param = new HashMap<String, String>();
						param.put("userID", new StringBuilder(String.valueOf(Globals.SyreRioUserId)).toString());
						param.put("deviceID", Globals.deviceID);
						param.put("Channel", "XiaoMiTV-cartoon-5");
						Utils.addStatistics(getApplicationContext(),
								"channel", "XiaoMiTV-cartoon-5", param);

			}
		});

		iv_n2t_cartoons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(list.get(0).getList().size()==0||list.get(1).getList().size()==0||list.get(2).getList().size()==0||
						list.get(3).getList().size()==0){
					new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
				}
				
				isGridViewGetFocus = true;
				cartoonDirectoryIndex = 3;
				Globals.CARTOON_DRICTORY_INDEX=cartoonDirectoryIndex;
				
				try { //根据当前分类索引与分类首页索引设置当前子页
					 pageIndex=cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
				} catch (NullPointerException e) { 
					if(cartoonDirectoryIndex >cartoonDirectoryStartpageList.size()) {
						cartoonDirectoryIndex=cartoonDirectoryStartpageList.size(); 
					}else if(cartoonDirectoryIndex <0){
						cartoonDirectoryIndex =0; }
					pageIndex=cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
							}
				
							//在进行布局切换，加载新的界面时table置空
				 Globals.VIEWFLIPPER_FLAG=false;
				 loadGrid(pageIndex,cartoonDirectoryStartpageList.get(cartoonDirectoryIndex),cartoonPage.get(cartoonDirectoryIndex));
										
				 switchLayoutStateTo(pageIndex);//开售切换至第一页
				 mCurrentLayoutState =pageIndex;

				 for (int i=0; i < cartoonDirectory.size(); i++) {
					 cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(2*i));
				 }
				 cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(2*cartoonDirectoryIndex+1));
				 
				 		syrerioGridView grid=(syrerioGridView) viewFlipper.getChildAt( pageIndex);
				 		tableRowId =0;
				 		tableColumnId =0;//首次进入时从第一行起始列开始获取焦点

						syrerioGridView.TableRow tr =(syrerioGridView.TableRow) grid.tableRowsList.get(tableRowId).get("tableRow");

					
					
						Logger.e("com.syrerio.tv.kids.FULL_CARTOONS",String.valueOf(tr.getLastCellCount()));
				 		
						grid.checkPressed(tableRowId, tableColumnId, false);
						Globals.VIEWFLIPPER_FLAG = true;
						
						Map<String, String> param = new HashMap<String, String>();
						param.put("userID", new StringBuilder(String.valueOf(Globals.SyreRioUserId)).toString());
						param.put("deviceID", Globals.deviceID);
						param.put("Channel", "XiaoMiTV-cartoon-5");
						Utils.addStatistics(getApplicationContext(),
								"channel", "XiaoMiTV-cartoon-9", param);

			}
		});

		// 向上
		iv_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(list.get(0).getList().size()==0||list.get(1).getList().size()==0||list.get(2).getList().size()==0||
						list.get(3).getList().size()==0){
					new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
				}
				tableColumnId = 0;
				tableRowId = 0;
				syrerioGridView grid = (syrerioGridView) viewFlipper
						.getChildAt(pageIndex);

				RowCount = grid.tableRowsList.size();
				Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "btdown---RowCount" + RowCount);
				// Paging happens only when the current grid has rows.
				if (RowCount > 0) {

					// Going up never leaves the current category: on its first page pageIndex is
					// only clamped to that start page, and nothing is reloaded.
					if (pageIndex <= cartoonDirectoryStartpageList
							.get(cartoonDirectoryIndex)) {
						pageIndex = cartoonDirectoryStartpageList
								.get(cartoonDirectoryIndex);
					} else {
						if (pageIndex < 0) {
							pageIndex = 0;
						} else {
							pageIndex--;
						}
						Globals.VIEWFLIPPER_FLAG = true;
						// 加载新的布局重新给viewFlipper填充
						loadGrid(pageIndex,
								cartoonDirectoryStartpageList
										.get(cartoonDirectoryIndex),
								cartoonPage.get(cartoonDirectoryIndex));

						switchLayoutStateTo(pageIndex);

						mCurrentLayoutState = pageIndex;

						grid = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
						tableRowId = 0;
						tableColumnId = 0;
					
						Globals.VIEWFLIPPER_FLAG=false;
					}
				}
			}
		});
		// 向下
		iv_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(list.get(0).getList().size()==0||list.get(1).getList().size()==0||list.get(2).getList().size()==0||
						list.get(3).getList().size()==0){
					new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
				}
				tableColumnId = 0;
				tableRowId = 0;
				// Category 3 is the last one, so its upper bound is totalpage - 1 instead of the
				// next category's start page.
				if (cartoonDirectoryIndex == 3) {
					if (pageIndex >= cartoonDirectoryStartpageList.get(3)&&
							pageIndex<=totalpage-1) {
						syrerioGridView grid = (syrerioGridView) viewFlipper
								.getChildAt(pageIndex);
						RowCount = grid.tableRowsList.size();
						if (RowCount > 0) {
							syrerioGridView.TableRow row = (syrerioGridView.TableRow) grid.tableRowsList.get(tableRowId).get(
									"tableRow");
							// On the final page of all content, down does nothing.
							if (pageIndex != (totalpage - 1)) {
								pageIndex++;
								Globals.VIEWFLIPPER_FLAG = true;
								loadGrid(
										pageIndex,
										cartoonDirectoryStartpageList
												.get(cartoonDirectoryIndex),
										cartoonPage.get(cartoonDirectoryIndex));
								// 加载要切换的界面
								switchLayoutStateTo(pageIndex);

								mCurrentLayoutState = pageIndex;

								grid = (syrerioGridView) viewFlipper
										.getChildAt(pageIndex);
								tableRowId = 0;
								tableColumnId = 0;
								Globals.VIEWFLIPPER_FLAG = false;
							}
						}
					}
				}

				else {
					// For category 0 the lower bound is page 0. For the others it is their start
					// page, and the upper bound is the next category's start page minus one.
					int pageStart 
							= cartoonDirectoryIndex == 0 ? 0 : cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);

					if (pageIndex <= (cartoonDirectoryStartpageList
							.get(cartoonDirectoryIndex + 1) - 1)&&
							pageIndex >=pageStart) {
						syrerioGridView grid = (syrerioGridView) viewFlipper
								.getChildAt(pageIndex);
						RowCount = grid.tableRowsList.size();
						if (RowCount > 0) {
							Logger.e("@@@@@@","焦点在第二排时下键按下");
								
							// Stops at the last page of categories 0 to 2, so down never crosses
							// into the next category. Example: with starts [0, 3, 5, 8], down on
							// page 4 stays there.
							if(!(pageIndex==cartoonDirectoryStartpageList.get(1)-1||
									pageIndex==cartoonDirectoryStartpageList.get(2)-1)&&
									pageIndex!=cartoonDirectoryStartpageList.get(3)-1){
							pageIndex++;
							Globals.VIEWFLIPPER_FLAG = true;
							loadGrid(
									pageIndex,
									cartoonDirectoryStartpageList
											.get(cartoonDirectoryIndex),
									cartoonPage.get(cartoonDirectoryIndex));
							// 加载要切换的界面
							switchLayoutStateTo(pageIndex);

							mCurrentLayoutState = pageIndex;

							grid = (syrerioGridView) viewFlipper
									.getChildAt(pageIndex);
							tableRowId = 0;
							tableColumnId = 0;
							
							Globals.VIEWFLIPPER_FLAG =false;
						}
					}
				}
			}
			}
		});

		iv_title_switchaccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.e("com.syrerio.tv.kids.FULL_CARTOONS",
						"iv_title_switchaccount clickGlobals.syrerioUserName"
								+ Globals.syrerioUserName
								+ "Globals.syrerioUserType"
								+ Globals.syrerioUserType);
				// With no user name a login dialog opens. Otherwise type 1 opens the to-pay dialog
				// and type 2 opens the paid-user dialog; any other type does nothing.
				if (Globals.syrerioUserName == null) {
					new DialogLogin_Bind(getApplicationContext(), FullCartoonActivity.this,sp,handler);
					
				} else {
					Logger.e("com.syrerio.tv.kids.FULL_CARTOONS",
							Globals.syrerioUserType + "~~~~~~~~~~");
					if (Globals.syrerioUserType == 1) {
						new Dialog_ToPayUser_Bind(getApplicationContext(),
								FullCartoonActivity.this,handler);
				
					} else if (Globals.syrerioUserType == 2) {
						new Dialog_PayUser_Bind(getApplicationContext(),
								FullCartoonActivity.this,handler);
			
					}
				}
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back is ignored until COMPLETEFLAG is set.
				if (COMPLETEFLAG)
					goBack("bt_back");
			}
		});
	}


}
