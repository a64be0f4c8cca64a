package com.syrerio.tv.kids.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.app.view.Dialog_NetBug;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen with four directory buttons above a grid, plus back and switch-account buttons in the
 * title bar. D-pad focus is moved by hand between these buttons, by toggling focusability, rather
 * than left to Android's focus search.
 */
public class FullCartoonActivity extends SyreRioActivity {

	private ImageView iv_full_cartoons;  
	private ImageView iv_t2f_cartoons;
	private ImageView iv_f2e_cartoons;
	private ImageView iv_n2t_cartoons;

	private ImageView iv_title_switchaccount;
	private ImageView bt_back;
	private boolean  isGridViewGetFocus = false;
	/**
	 * While false, directory clicks do nothing and the back button does not leave for
	 * MainActivity.
	 */
	private boolean COMPLETEFLAG = false;
	private boolean firstLoad = true;

	/**
	 * Indexed by cartoonDirectoryIndex. The click handlers use 0 to 3 for iv_full, iv_t2f, iv_f2e
	 * and iv_n2t, in that order.
	 */
	private List<ImageView> cartoonDirectory = new ArrayList<ImageView>();
	private int cartoonDirectoryIndex = 0;
	
	
	private int mCurrentLayoutState = 0;
	/**
	 * Holds two entries per directory: slot i*2 is the normal background and slot i*2+1 the
	 * highlighted one. Directory 3 uses slots 6 and 7, so this list needs at least twice as many
	 * entries as cartoonDirectory.
	 */
	private List<Integer> cartoonDirectoryResourceList = new ArrayList<Integer>();
	/**
	 * Start page of each directory, indexed like cartoonDirectory. It becomes pageIndex on click.
	 */
	private List<Integer> cartoonDirectoryStartpageList = new ArrayList<Integer>();

	/**
	 * Keyed by directory index and handed to loadGrid. A missing key yields null.
	 */
	private HashMap<Integer, List<ListMovie>> cartoonPage = new HashMap<Integer, List<ListMovie>>();
	/**
	 * Set to -1 in key mode, meaning no grid cell is chosen yet. Set to 0 after a click in mouse
	 * mode, meaning the first cell.
	 */
	private int tableRowId = -1;
	private int tableColumnId = -1;
	/**
	 * When set, the next DPAD_UP key-down on iv_title_switchaccount is swallowed and clears the
	 * flag instead of moving to bt_back.
	 */
	private boolean BACK_LOCK = false;
	
	private int pageIndex;

	

	// Installs focus, key and click handling for the title bar and directory buttons.
	class ListenThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (iv_full_cartoons != null) {
				iv_full_cartoons
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {

								if (hasFocus) {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons got focus");
									iv_full_cartoons.setPressed(true);
									// The key listener is attached on every focus gain, replacing
									// the previous one. Before this view first gains focus it has
									// no key listener.
									iv_full_cartoons
											.setOnKeyListener(new View.OnKeyListener() {

												@Override
												public boolean onKey(View v,
														int keyCode,
														KeyEvent event) {

													// This button handles UP and BACK on key-down. The
													// other directory buttons navigate on key-up.
													if (event.getAction() == KeyEvent.ACTION_DOWN) {
														Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons_ACTION_DOWN");
														if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
															Logger.i("com.syrerio.tv.kids.FULL_CARTOONS",
                                                                    "焦点给到切换账户按钮 ");
															
															// Every focus move follows the same order: make the
															// current view unfocusable so focus searches skip
															// it, then make the target focusable before
															// requestFocus, which does nothing on a view that is
															// not focusable.
															iv_full_cartoons.setSelected(false);
															iv_full_cartoons.setFocusable(false);
															iv_title_switchaccount.setFocusable(true);
															iv_title_switchaccount.requestFocus();
															iv_title_switchaccount.setSelected(true);
															
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons_onKeyUp");
															return true;

														} else if (keyCode == KeyEvent.KEYCODE_BACK) {
															goBack("iv_full_cartoons");
															return true;
														}
													}

													else if (event.getAction() == KeyEvent.ACTION_UP) {

														if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
															
															
															
															iv_full_cartoons.setSelected(false);
															iv_full_cartoons.setFocusable(false);
															
															
															iv_t2f_cartoons.setFocusable(true);
															iv_t2f_cartoons.requestFocus();
															iv_t2f_cartoons.setSelected(true);
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons_onKeyRight");
															return true;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
															iv_full_cartoons.setSelected(false);
															iv_full_cartoons.setFocusable(false);
															isGridViewGetFocus = true;
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons_onKeyDown");
															// Returning false lets the default focus search move
															// focus down into the grid. isGridViewGetFocus
															// records that the grid is taking focus.
															return false;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
															// Consumed so that focus stays put, since this is
															// the leftmost button.
															return true;
														} else if (keyCode == KeyEvent.KEYCODE_ENTER
																|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
															firstLoad = true;
															// Returning false lets the view's default key-up
															// handling turn ENTER into a click, which reaches
															// the OnClickListener below. That handling clicks
															// only a pressed view, and key-down of ENTER is
															// consumed, so the setPressed(true) on focus gain is
															// what makes the click happen.
															return false;
														}
													}
													// All other keys and actions are consumed, so
													// default handling only runs for the DOWN and ENTER
													// paths that return false.
													return true;
												}
											});
								}
								else {
									iv_full_cartoons.setPressed(false);
									iv_full_cartoons.setSelected(false);
									iv_full_cartoons.setFocusable(false);

									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons miss focus");
								}

							}

						});

			}

			if (iv_t2f_cartoons != null) {
				iv_t2f_cartoons
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_t2f_cartoons got focus");
									iv_t2f_cartoons.setPressed(true);
									iv_t2f_cartoons
											.setOnKeyListener(new View.OnKeyListener() {

												@Override
												public boolean onKey(View v,
														int keyCode,
														KeyEvent event) {

													// Key-down is only logged and then consumed by the
													// final return; navigation happens on key-up.
													if (event.getAction() == KeyEvent.ACTION_DOWN) {
														Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_t2f_cartoons_ACTION_DOWN");
														
													}

													else if (event.getAction() == KeyEvent.ACTION_UP) {

													

														if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
															iv_t2f_cartoons
																	.setSelected(false);			
															iv_t2f_cartoons
																	.setFocusable(false);

															iv_title_switchaccount
																	.setFocusable(true);
															iv_title_switchaccount
																	.requestFocus();
															iv_title_switchaccount
																	.setSelected(true);
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_t2f_cartoons_onKeyUp");
															return true;
														} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
															
															iv_t2f_cartoons.setSelected(false);
															iv_t2f_cartoons.setFocusable(false);
															iv_f2e_cartoons.setFocusable(true);
															iv_f2e_cartoons.requestFocus();
															iv_f2e_cartoons.setSelected(true);
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_t2f_cartoons_onKeyRight");
															return true;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
															iv_t2f_cartoons.setSelected(false);
															iv_t2f_cartoons.setFocusable(false);
															
															isGridViewGetFocus = true;
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_t2f_cartoons_onKeyDown");
															return false;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
															// LEFT falls through to the final return true, so
															// the key is consumed after focus moves.
															iv_t2f_cartoons.setSelected(false);
															iv_t2f_cartoons.setFocusable(false);

															iv_full_cartoons
																	.setFocusable(true);
															iv_full_cartoons
																	.requestFocus();
															iv_full_cartoons
																	.setSelected(true);
														} else if (keyCode == KeyEvent.KEYCODE_ENTER
																|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
															// firstLoad is true only after ENTER on
															// iv_full_cartoons; every other directory clears it.
															firstLoad = false;
															
															return false;
														} else if(keyCode == KeyEvent.KEYCODE_BACK){
		                                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_t2f_cartoons BACK");
		                                                        goBack("iv_t2f");
		                                                        return true;
		                                                    }
													}

													return true;
												}
											});

								}
								else {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_t2f_cartoons miss focus");
								}

							}

						});
			}

			if (iv_f2e_cartoons != null) {
				iv_f2e_cartoons
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_f2e_cartoons got focus");
									iv_f2e_cartoons.setPressed(true);
									iv_f2e_cartoons
											.setOnKeyListener(new View.OnKeyListener() {

												@Override
												public boolean onKey(View v,
														int keyCode,
														KeyEvent event) {

													// Same pattern as iv_t2f: key-down is consumed, and
													// navigation happens on key-up.
													if (event.getAction() == KeyEvent.ACTION_DOWN) {
														Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_f2e_cartoons_ACTION_DOWN");
													}

													else if (event.getAction() == KeyEvent.ACTION_UP) {

														if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
															iv_f2e_cartoons
																	.setSelected(false);
															iv_f2e_cartoons
																	.setFocusable(false);
															iv_title_switchaccount
																	.setFocusable(true);
															iv_title_switchaccount
																	.requestFocus();
															iv_title_switchaccount
																	.setSelected(true);
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_f2e_cartoons_onKeyUp");
															return true;
														} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
															iv_f2e_cartoons
																	.setSelected(false);
															iv_f2e_cartoons
																	.setFocusable(false);
															iv_n2t_cartoons
																	.setFocusable(true);
															iv_n2t_cartoons
																	.requestFocus();
															iv_n2t_cartoons
																	.setSelected(true);
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_f2e_cartoons_onKeyRight");
															return true;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
															iv_f2e_cartoons
																	.setSelected(false);
															iv_f2e_cartoons
																	.setFocusable(false);
															isGridViewGetFocus = true;
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_f2e_cartoons_onKeyDown");
															return false;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
															iv_f2e_cartoons
																	.setSelected(false);
															iv_f2e_cartoons
																	.setFocusable(false);


															iv_t2f_cartoons
																	.setFocusable(true);
															iv_t2f_cartoons
																	.requestFocus();
															iv_t2f_cartoons
																	.setSelected(true);

														} else if (keyCode == KeyEvent.KEYCODE_ENTER
																|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
															firstLoad = false;
															
															return false;
														} else if(keyCode == KeyEvent.KEYCODE_BACK){
		                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_f2e_cartoons BACK");
		                                                    goBack("iv_f2e");
		                                                    return true;
		                                                }
													}

													return true;
												}
											});

								}
								else {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_f2e_cartoons miss focus");

								}

							}

						});
			}
			if (iv_n2t_cartoons != null) {
				iv_n2t_cartoons
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_n2t_cartoons got focus");
									iv_n2t_cartoons.setPressed(true);
									iv_n2t_cartoons
											.setOnKeyListener(new View.OnKeyListener() {

												@Override
												public boolean onKey(View v,
														int keyCode,
														KeyEvent event) {
													if (event.getAction() == KeyEvent.ACTION_DOWN) {
														Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_n2t_cartoons_ACTION_DOWN");
													}

													else if (event.getAction() == KeyEvent.ACTION_UP) {
														if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
															iv_n2t_cartoons
																	.setSelected(false);
															iv_n2t_cartoons
																	.setFocusable(false);

															iv_title_switchaccount
																	.setFocusable(true);
															iv_title_switchaccount
																	.requestFocus();
															iv_title_switchaccount
																	.setSelected(true);
															// UP from this button also clears firstLoad, which
															// the other buttons do not.
															firstLoad = false;
															return true;
														} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
															// Only logged, then consumed by the final return, so
															// focus stays on the rightmost button.
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_n2t_cartoons_onKeyRight");
														} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_n2t_cartoons_onKeyDown");
															iv_n2t_cartoons
																	.setSelected(false);
															iv_n2t_cartoons
																	.setFocusable(false);
															isGridViewGetFocus = true;
															return false;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
															iv_n2t_cartoons
																	.setSelected(false);
															iv_n2t_cartoons
																	.setFocusable(false);

															iv_f2e_cartoons
																	.setFocusable(true);
															iv_f2e_cartoons
																	.requestFocus();
															iv_f2e_cartoons
																	.setSelected(true);
														} else if (keyCode == KeyEvent.KEYCODE_ENTER
																|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
															firstLoad = false;
															
															return false;
														} else if(keyCode == KeyEvent.KEYCODE_BACK){
	                                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_n2t_cartoons BACK");
	                                                        // No return here, so the final return true consumes
	                                                        // BACK.
	                                                        goBack("iv_n2t");
	                                                    }
													}

													return true;
												}
											});

								}
								else {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_n2t_cartoons miss focus");
									// Unlike iv_t2f and iv_f2e, this button drops selection and
									// focusability on focus loss. After that, only a key handler
									// that re-enables it can reach it.
									iv_n2t_cartoons.setSelected(false);
									iv_n2t_cartoons.setFocusable(false);

								}

							}

						});
			}

			
			if (iv_full_cartoons != null) {

				iv_full_cartoons.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clicks are ignored until COMPLETEFLAG is set. With no network,
						// Dialog_NetBug is shown and nothing is loaded.
						if (COMPLETEFLAG) {
							if (Utils.checkNetworkConnection(FullCartoonActivity.this)) {
								// isGridViewGetFocus stays true, and Globals.VIEWFLIPPER_FLAG
								// stays false, only while the grid is reloaded. Both are restored
								// after the directory backgrounds are reset.
								isGridViewGetFocus = true;
								cartoonDirectoryIndex = 0;
								try{
									pageIndex =cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
								}catch(NullPointerException e){
									if(cartoonDirectoryIndex>cartoonDirectoryStartpageList.size()){
										cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
									}else if(cartoonDirectoryIndex<0){
										cartoonDirectoryIndex = 0;
									}
									pageIndex =cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
								}
								Globals.PAGEINDEX=pageIndex;
								Globals.VIEWFLIPPER_FLAG=false;
								
								loadGrid(pageIndex,cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
								switchLayoutStateTo(pageIndex);
								mCurrentLayoutState = pageIndex;
								// Every directory is first reset to its normal (even) background,
								// then the chosen one gets its highlighted (odd) background. For
								// directory 0 that is slot 1; for directory 2 it is slot 5.
								for(int i = 0 ; i< cartoonDirectory.size();i++){
									cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(i*2));
									if(Globals.UseMouse){
										cartoonDirectory.get(i).setSelected(false);
									}
								}
								cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex*2+1));
								// In mouse mode the grid starts on its first cell. In key mode no
								// cell is chosen until focus enters the grid.
								if(Globals.UseMouse){
									tableRowId = 0;
									tableColumnId = 0;
								}else{
									tableRowId = -1;
									tableColumnId = -1;
								}
								isGridViewGetFocus = false;
								Globals.VIEWFLIPPER_FLAG=true;
								// Each directory reports a usage event under its own channel
								// label, together with the user and device ids.
								Map<String, String> statistics = new HashMap<String, String>();
								statistics.put("userID",
										new StringBuilder(
												String.valueOf(Globals.SyreRioUserId))
												.toString());
								statistics.put("deviceID", Globals.deviceID);
								statistics.put("Channel", "XiaoMiTV-cartoon-all");
								Utils.addStatistics(FullCartoonActivity.this.getApplicationContext(),
										"channel", "XiaoMiTV-cartoon-all", statistics);
							}else {
								new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
							}
						}
					}

				});
			}
			if (iv_t2f_cartoons != null) {

				iv_t2f_cartoons.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (COMPLETEFLAG) {
							if (Utils.checkNetworkConnection(FullCartoonActivity.this)) {
								isGridViewGetFocus = true;
								// Index 1 is read directly, without the fallback used by the other
								// directory buttons.
								pageIndex =cartoonDirectoryStartpageList.get(1);
								cartoonDirectoryIndex = 1;
								Globals.PAGEINDEX=pageIndex;
								Globals.VIEWFLIPPER_FLAG=false;
								loadGrid( pageIndex,cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
								switchLayoutStateTo(pageIndex);
								mCurrentLayoutState = pageIndex;
								for(int i = 0 ; i< cartoonDirectory.size();i++){
									cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(i*2));
									if(Globals.UseMouse){
										cartoonDirectory.get(i).setSelected(false);
									}
								}
								cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex*2+1));
								if(Globals.UseMouse){
									tableRowId = 0;
									tableColumnId = 0;
								}else{
									tableRowId = -1;
									tableColumnId = -1;
								}
								isGridViewGetFocus = false;
								Globals.VIEWFLIPPER_FLAG=true;
								Map<String, String> statistics = new HashMap<String, String>();
								statistics.put("userID",
										new StringBuilder(
												String.valueOf(Globals.SyreRioUserId))
												.toString());
								statistics.put("deviceID", Globals.deviceID);
								statistics.put("Channel", "XiaoMiTV-cartoon-2");
								Utils.addStatistics(FullCartoonActivity.this.getApplicationContext(),
										"channel", "XiaoMiTV-cartoon-2", statistics);
							}else {
								new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
							}
						}
					}

				});
			}
			if (iv_f2e_cartoons != null) {

				iv_f2e_cartoons.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (COMPLETEFLAG) {
							if (Utils.checkNetworkConnection(FullCartoonActivity.this)) {
								isGridViewGetFocus = true;
								cartoonDirectoryIndex = 2;
								try{
									pageIndex =cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
								}catch(NullPointerException e){
									if(cartoonDirectoryIndex>cartoonDirectoryStartpageList.size()){
										cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
									}else if(cartoonDirectoryIndex<0){
										cartoonDirectoryIndex = 0;
									}
									pageIndex =cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
								}
								Globals.PAGEINDEX=pageIndex;
								Globals.VIEWFLIPPER_FLAG=false;
								loadGrid(pageIndex,cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
								switchLayoutStateTo(pageIndex);
								mCurrentLayoutState = pageIndex;
								for(int i = 0 ; i< cartoonDirectory.size();i++){
									cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(i*2));
									if(Globals.UseMouse){
										cartoonDirectory.get(i).setSelected(false);
									}
								}
								cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex*2+1));
								if(Globals.UseMouse){
									tableRowId = 0;
									tableColumnId = 0;
								}else{
									tableRowId = -1;
									tableColumnId = -1;
								}
								isGridViewGetFocus = false;
								Globals.VIEWFLIPPER_FLAG=false;
								Map<String, String> statistics = new HashMap<String, String>();
								statistics.put("userID",
										new StringBuilder(
												String.valueOf(Globals.SyreRioUserId))
												.toString());
								statistics.put("deviceID", Globals.deviceID);
								statistics.put("Channel", "XiaoMiTV-cartoon-5");
								Utils.addStatistics(FullCartoonActivity.this.getApplicationContext(),
										"channel", "XiaoMiTV-cartoon-5", statistics);
							}else {
								new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
							}
						}
					}

				});
			}
			if (iv_n2t_cartoons != null) {

				iv_n2t_cartoons.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (COMPLETEFLAG) {
							if (Utils.checkNetworkConnection(FullCartoonActivity.this)) {
								isGridViewGetFocus = true;
								cartoonDirectoryIndex = 3;
								try{
									pageIndex =cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
								}catch(NullPointerException e){
									if(cartoonDirectoryIndex>cartoonDirectoryStartpageList.size()){
										cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
									}else if(cartoonDirectoryIndex<0){
										cartoonDirectoryIndex = 0;
									}
									pageIndex =cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
								}
								Globals.VIEWFLIPPER_FLAG=false;
								loadGrid( pageIndex,cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
								switchLayoutStateTo(pageIndex);
								mCurrentLayoutState = pageIndex;
								for(int i = 0 ; i< cartoonDirectory.size();i++){
									cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(i*2));
									if(Globals.UseMouse){
										cartoonDirectory.get(i).setSelected(false);
									}
								}
								cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex*2+1));
								if(Globals.UseMouse){
									tableRowId = 0;
									tableColumnId = 0;
								}else{
									tableRowId = -1;
									tableColumnId = -1;
								}
								isGridViewGetFocus = false;
								Globals.VIEWFLIPPER_FLAG=true;
								Map<String, String> statistics = new HashMap<String, String>();
								statistics.put("userID",
										new StringBuilder(
												String.valueOf(Globals.SyreRioUserId))
												.toString());
								statistics.put("deviceID", Globals.deviceID);
								statistics.put("Channel", "XiaoMiTV-cartoon-5");
								Utils.addStatistics(FullCartoonActivity.this.getApplicationContext(),
										"channel", "XiaoMiTV-cartoon-9", statistics);
							}else {
								new Dialog_NetBug(getApplicationContext(), FullCartoonActivity.this, handler);
							}
						}
					}

				});
			}
			if(bt_back !=null)
			{
				bt_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "返回键获得焦点的");
							bt_back.setOnKeyListener(new View.OnKeyListener() {
										@Override
										public boolean onKey(View v,
												int keyCode, KeyEvent event) {
											// On this button, UP and BACK act on key-down. UP with
											// COMPLETEFLAG set opens MainActivity and finishes
											// this screen.
											if (event.getAction() == KeyEvent.ACTION_DOWN) {
												if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
												    if(COMPLETEFLAG){
														Intent intent = new Intent(FullCartoonActivity.this,MainActivity.class);
                                                        startActivity(intent);
														Finish();
												    }
												} else if(keyCode == KeyEvent.KEYCODE_BACK){
			                                                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","bt_back BACK");
			                                                            goBack("bt_back");
			                                                        }
												// Every key-down is consumed, so for ENTER only the
												// key-up branch below acts.
												return true;
											} else if (event.getAction() == KeyEvent.ACTION_UP) {
												if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

												} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
													bt_back.setSelected(false);
													bt_back.setFocusable(false);
													iv_title_switchaccount.setFocusable(true);
													iv_title_switchaccount.requestFocus();
													iv_title_switchaccount.setSelected(true);
												} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
													// LEFT only keeps the selection, since bt_back is
													// the leftmost title control.
													bt_back.setSelected(true);
												} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
													bt_back.setSelected(false);
													bt_back.setFocusable(false);
													iv_full_cartoons.setFocusable(true);
													iv_full_cartoons.requestFocus();
													iv_full_cartoons.setSelected(true);
													// Moving down lands on iv_full_cartoons, not the
													// grid, so the grid flag is cleared.
													isGridViewGetFocus = false;
												} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
												    // ENTER goes to MainActivity directly instead of
												    // through a click listener.
												    if(COMPLETEFLAG){
														Intent intent = new Intent(FullCartoonActivity.this,MainActivity.class);
                                                        startActivity(intent);
														Finish();
												    }
												}
												return true;
											}
											return true;
										}
									});
						} else {
							System.out.println("返回键失去焦点的");
						}

					}

				});
			
			}
			if (iv_title_switchaccount != null) {
				
				iv_title_switchaccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "切换账户键得到焦点");
							iv_title_switchaccount.setOnKeyListener(new View.OnKeyListener() {

								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									
									if (event.getAction() == KeyEvent.ACTION_DOWN) {

										if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
											// One UP press is swallowed while BACK_LOCK is set.
											// Only the next press moves to bt_back.
											if(BACK_LOCK){
												BACK_LOCK = false;
											}else{
											iv_title_switchaccount.setSelected(false);
											iv_title_switchaccount.setFocusable(false);
											bt_back.setFocusable(true);
											bt_back.requestFocus();
											bt_back.setSelected(true);
											}
											return true;
										}

									} else if (event.getAction() == KeyEvent.ACTION_UP) {
										if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

										} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
											// Dropping and retaking focus on itself keeps focus
											// here, since this is the rightmost title control.
											iv_title_switchaccount.setSelected(false);
											iv_title_switchaccount.setFocusable(false);
											iv_title_switchaccount.setFocusable(true);
											iv_title_switchaccount.requestFocus();
											iv_title_switchaccount.setSelected(true);
											return true;
										} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
											iv_title_switchaccount.setSelected(false);
											iv_title_switchaccount.setFocusable(false);
											bt_back.setFocusable(true);
											bt_back.requestFocus();
											bt_back.setSelected(true);
											return true;
										} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
											// DOWN always lands on the first directory button and
											// clears the grid flag.
											iv_title_switchaccount.setSelected(false);
											iv_title_switchaccount.setFocusable(false);
											isGridViewGetFocus = false;
											iv_full_cartoons.setFocusable(true);
											iv_full_cartoons.requestFocus();
											iv_full_cartoons.setSelected(true);
											
											return true;
											

										}
										// Unlike the directory buttons, unhandled keys return
										// false here and get default handling.
										return false;
									}
									return false;
								}
							});
						}
						else {
							Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "切换账户键失去焦点");
						}

					}

				});
			}
			


			if (handler != null) {

				// Sent only after every listener above is attached, so whatever handles message
				// 710 runs with the buttons already wired.
				handler.sendEmptyMessage(710);

			}
		}

	}

}
