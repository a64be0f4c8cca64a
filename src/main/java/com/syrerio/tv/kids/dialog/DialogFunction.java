/*
 * Builds and shows a five-button popup menu over the given activity, then drives it with D-pad
 * keys and clicks. The constructor inflates the layout, wires the buttons in init, shows the
 * dialog, installs focus listeners through bindkey and highlights the first button. Each button,
 * on gaining focus, highlights itself and installs its own key listener that either moves focus
 * left or right round a ring of the buttons or activates the button. Clicks go to a separate
 * ClickListener whose actions differ slightly. All these listeners share the buttons, the info
 * text and the isFirst flag, and dimissDialog closes the menu by dropping the dialog reference.
 */
package com.syrerio.tv.kids.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.AllCartoonActivity;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.activity.RecentPlayActivity;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.utils.Utils;

public class DialogFunction {
	/**
	 * Handler supplied by the caller; it receives message 201 when a network check fails and is
	 * passed on to every dialog this menu opens.
	 */
	private Handler mHandler;
	private Activity activity;
	/**
	 * Set to null once dimissDialog has run, after which further dismiss calls do nothing.
	 */
	private Dialog dialogBind;
	private ImageView all_cartoon, play_record, upgrade_member,
			my_syrerio, exit;
	/**
	 * Parallel to imageView and indexed 0 to 4 in the order all_cartoon, play_record,
	 * upgrade_member, my_syrerio, exit; changeBg relies on textId[i] describing imageView[i].
	 */
	private int[] textId;
	private ImageView[] imageView;
	private TextView info_txt;
	/**
	 * True until the first key reaches the dialog after it is shown; the dialog key listener uses
	 * it to reset focus once, and dimissDialog sets it back to true.
	 */
	private boolean isFirst = true;

	public DialogFunction(Activity activity, final Handler mHandler) {
		this.mHandler = mHandler;
		this.activity = activity;
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bindView = layoutInflater.inflate(R.layout.dialog_pop_function,
				null);
		init(bindView);
		dialogBind = new Dialog(activity, R.style.dialog);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// One of two fixed window sizes is chosen by screen density: a density of 2.0 gives 1455
		// by 560 pixels, while 1.0 gives 1100 by 400.
		if (Globals.density >= 1.5) {
			params.width = 1455;
			params.height = 560;
		} else {
			params.width = 1100;
			params.height = 400;
		}
		dialogBind.setContentView(bindView, params);
		dialogBind.show();
		bindView.setSelected(false);
		bindView.setFocusable(false);
		bindkey();
		// Highlights the first button and shows its description text before any key arrives.
		changeBg(0);
		dialogBind.setCancelable(true);
		// A Dialog's own key listener sees each key event, down and up alike, before the focused
		// view does.
		dialogBind.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// On the very first key, clears every button and gives focus to all_cartoon, so
				// navigation starts from index 0 whatever the layout focused at first.
				if (isFirst) {
					isFirst = false;
					unFocus();
					changeFocus(0);
				}
				// Enter or center dismisses the menu here; returning false leaves the event
				// unconsumed, so the dialog still hands it on to the window's views.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					dimissDialog();
				}
				return false;
			}
		});
	}

	/**
	 * Looks up the five buttons and the info text in the inflated view, gives each button its own
	 * ClickListener, and fills the parallel arrays that changeBg and changeFocus index.
	 */
	private void init(View bindView) {
		info_txt = (TextView) bindView.findViewById(R.id.info);
		all_cartoon = (ImageView) bindView.findViewById(R.id.all_cartoon);
		play_record = (ImageView) bindView.findViewById(R.id.play_record);
		upgrade_member = (ImageView) bindView.findViewById(R.id.upgrade_member);
		my_syrerio = (ImageView) bindView.findViewById(R.id.my_syrerio);
		exit = (ImageView) bindView.findViewById(R.id.exit);
		all_cartoon.setOnClickListener(new ClickListener());
		play_record.setOnClickListener(new ClickListener());
		upgrade_member.setOnClickListener(new ClickListener());
		my_syrerio.setOnClickListener(new ClickListener());
		exit.setOnClickListener(new ClickListener());
		imageView = new ImageView[] { all_cartoon, play_record, upgrade_member,
				my_syrerio, exit };
		textId = new int[] { R.string.suitable_for_different_age,
				R.string.bind_text_login, R.string.upgraded_members,
				R.string.my_syrerio, R.string.exit_finish };
	}

	/**
	 * 改变背景颜色
	 * 
	 */
	private void changeBg(int i) {
		// Walks every button: the one at index i gets the highlight background and sets the info
		// text to textId[i], and all the others lose their background. An i outside 0 to 4 clears
		// every highlight and leaves the text unchanged.
		if (imageView != null) {
			int len = imageView.length;
			for (int j = 0; j < len; j++) {
				if (imageView[j] != null) {
					if (j == i) {
						info_txt.setText(textId[j]);
						imageView[j]
								.setBackgroundResource(R.drawable.pop_function_bg);
					} else {
						imageView[j].setBackgroundDrawable(null);
					}
				}
			}
		}
	}

	/**
	 * 改变button 得到焦点
	 * 
	 */
	private void changeFocus(int i) {
		// Makes button i the only focusable and selected one. Focusable must be set before
		// requestFocus because Android refuses focus to a view that is not focusable.
		if (imageView != null) {
			int len = imageView.length;
			for (int j = 0; j < len; j++) {
				if (imageView[j] != null) {
					if (j == i) {
						imageView[j].setFocusable(true);
						imageView[j].requestFocus();
						imageView[j].setSelected(true);
					} else {
						imageView[j].setSelected(false);
						imageView[j].setFocusable(false);
					}
				}
			}
		}
	}

	/**
	 * Clears selection and focusability on all five buttons, leaving none focusable until
	 * changeFocus picks one.
	 */
	private void unFocus() {
		if (imageView != null) {
			int len = imageView.length;
			for (int j = 0; j < len; j++) {
				imageView[j].setSelected(false);
				imageView[j].setFocusable(false);
			}
		}
	}

	/**
	 * Gives each button a focus listener; when a button gains focus, the listener highlights its
	 * index and installs a fresh key listener on it. Each key listener handles only ACTION_DOWN
	 * and returns true for every down event, even for keys it has no case for, while up events
	 * pass through unconsumed.
	 */
	public void bindkey() {
		all_cartoon.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					changeBg(0);
					all_cartoon
							.setOnKeyListener(new View.OnKeyListener() {

								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									boolean flag = false;
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										flag = true;
										// Center, Enter, Up and the two play keys all activate the
										// button; Right and Left move focus round the ring of five
										// buttons.
										switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_CENTER:
										case KeyEvent.KEYCODE_ENTER:
										case KeyEvent.KEYCODE_DPAD_UP:
										case KeyEvent.KEYCODE_MEDIA_PLAY:
										case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
											// Without a network connection, posts message 201 to
											// the handler and opens nothing.
											if (!Utils
													.checkNetworkConnection(activity)) {
												mHandler.sendEmptyMessage(201);
												break;
											}
											// Sets these shared Globals fields to -1, -1, 0 and 0
											// before starting the activity; the click path does
											// the same.
											Globals.FULL_TAB_CLU_ID = -1;
											Globals.FULL_TAB_ROW_ID = -1;
											Globals.CARTOON_DRICTORY_INDEX = 0;
											Globals.PAGEINDEX = 0;
											Intent intent = new Intent(
													activity,
													AllCartoonActivity.class);// 跳转到动画页面
											activity.startActivity(intent);
											Utils.getClickTime();
											Utils.statistics("all",
													1, 0, 0, 0, 0, 0,
													0L, 0L, 0, 0, 0, 0);
											break;
										// Right from index 0 goes to play_record. The current
										// button is made non-focusable before the target is made
										// focusable and asked for focus, so only one button is
										// focusable at a time.
										case KeyEvent.KEYCODE_DPAD_RIGHT:
											all_cartoon.setSelected(false);
											all_cartoon.setFocusable(false);
											play_record.setFocusable(true);
											play_record.requestFocus();
											play_record.setSelected(true);
											break;
										// Left from index 0 wraps round to exit, the last button.
										case KeyEvent.KEYCODE_DPAD_LEFT:
											all_cartoon.setSelected(false);
											all_cartoon.setFocusable(false);
											exit.setFocusable(true);
											exit.requestFocus();
											exit.setSelected(true);
											break;
										// Back closes the menu through dimissDialog.
										case KeyEvent.KEYCODE_BACK:
											dimissDialog();
											break;
										}
									}
									return flag;
								}
							});
				}
			}
		});
		play_record.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					changeBg(1);
					play_record
							.setOnKeyListener(new View.OnKeyListener() {

								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									boolean flag = false;
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										flag = true;
										switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_CENTER:
										case KeyEvent.KEYCODE_ENTER:
										case KeyEvent.KEYCODE_DPAD_UP:
										case KeyEvent.KEYCODE_MEDIA_PLAY:
										case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
											// Opens the recent-play screen only when a network
											// connection exists, as the all_cartoon case does.
											if (!Utils
													.checkNetworkConnection(activity)) {
												mHandler.sendEmptyMessage(201);
												break;
											}
											Intent intent = new Intent(
													activity,
													RecentPlayActivity.class);// 跳转到历史记录
											activity.startActivity(intent);
											Utils.getClickTime();
											Utils.statistics("history",
													1, 0, 0, 0, 0, 0,
													0L, 0L, 0, 0, 0, 0);
											break;
										case KeyEvent.KEYCODE_DPAD_RIGHT:
											play_record.setSelected(false);
											play_record.setFocusable(false);
											upgrade_member.setFocusable(true);
											upgrade_member.requestFocus();
											upgrade_member.setSelected(true);
											break;
										case KeyEvent.KEYCODE_DPAD_LEFT:
											play_record.setSelected(false);
											play_record.setFocusable(false);
											all_cartoon.setFocusable(true);
											all_cartoon.requestFocus();
											all_cartoon.setSelected(true);
											break;
										case KeyEvent.KEYCODE_BACK:
											dimissDialog();
											break;
										}
									}
									return flag;
								}
							});
				}
			}
		});
		upgrade_member.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					changeBg(2);
					upgrade_member
							.setOnKeyListener(new View.OnKeyListener() {

								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									boolean flag = false;
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										flag = true;
										switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_CENTER:
										case KeyEvent.KEYCODE_ENTER:
										case KeyEvent.KEYCODE_DPAD_UP:
										case KeyEvent.KEYCODE_MEDIA_PLAY:
										case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
											// A non-null MAC address opens the payment dialog
											// directly. Otherwise the payment dialog needs a user
											// id above 0, and without one the login dialog opens
											// instead. This menu stays open under the new dialog.
											System.out.println("mac=="
													+ Utils.getMacAddress(activity));
											if (Utils
													.getMacAddress(activity) != null) {
												new DialogUserPay(activity,
														mHandler);// 支付会员充值界面
											} else if (Globals.syreRioUserId > 0L) {
												new DialogUserPay(activity,
														mHandler);// 支付会员充值
											} else {
												new DialogUserLogin(
														activity, mHandler);// 注册登陆界面
											}
											Utils.getClickTime();
											Utils.statistics(
													"Membership",
													1, 0, 0, 0, 0, 0,
													0L, 0L, 0, 0, 0, 0);
											break;
										case KeyEvent.KEYCODE_DPAD_RIGHT:
											upgrade_member.setSelected(false);
											upgrade_member.setFocusable(false);
											my_syrerio.setFocusable(true);
											my_syrerio.requestFocus();
											my_syrerio.setSelected(true);
											break;
										case KeyEvent.KEYCODE_DPAD_LEFT:
											upgrade_member.setSelected(false);
											upgrade_member.setFocusable(false);
											play_record.setFocusable(true);
											play_record.requestFocus();
											play_record.setSelected(true);
											break;
										case KeyEvent.KEYCODE_BACK:
											dimissDialog();
											break;
										}
									}
									return flag;
								}
							});
				}
			}
		});
		my_syrerio.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					changeBg(3);
					my_syrerio
							.setOnKeyListener(new View.OnKeyListener() {

								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									boolean flag = false;
									if (event.getAction() == KeyEvent.ACTION_DOWN) {
										flag = true;
										switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_CENTER:
										case KeyEvent.KEYCODE_ENTER:
										case KeyEvent.KEYCODE_DPAD_UP:
										case KeyEvent.KEYCODE_MEDIA_PLAY:
										case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
											// The menu closes first. Then the user info dialog
											// opens when syreRioUserId is above 0, or the login
											// dialog opens otherwise.
											dimissDialog();

											// 用户已经登录,跳转到个人用户中心界面
											if (Globals.syreRioUserId > 0L) {
												Log.e("syrerio",
														"userid存在，跳转到用户信息界面----");
												new DialogUserInfo(activity,
														mHandler);
											} else {
												// 跳转到登录界面
												Log.e("syrerio",
														"userid不存在，跳转到注册登陆界面----");
												new DialogUserLogin(activity,
														mHandler);//注册登陆界面
											}
											Utils.getClickTime();
											Utils.statistics("mylekan", 1, 0, 0,
													0, 0, 0, 0L, 0L, 0, 0, 0, 0);
											break;
										case KeyEvent.KEYCODE_DPAD_RIGHT:
											my_syrerio.setSelected(false);
											my_syrerio.setFocusable(false);
											exit.setFocusable(true);
											exit.requestFocus();
											exit.setSelected(true);
											break;
										case KeyEvent.KEYCODE_DPAD_LEFT:
											my_syrerio.setSelected(false);
											my_syrerio.setFocusable(false);
											upgrade_member.setFocusable(true);
											upgrade_member.requestFocus();
											upgrade_member.setSelected(true);
											break;
										case KeyEvent.KEYCODE_BACK:
											dimissDialog();
											break;
										}
									}
									return flag;
								}
							});
				}
			}
		});
		exit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					changeBg(4);
					exit.setOnKeyListener(new View.OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {
							boolean flag = false;
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								flag = true;
								switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_CENTER:
								case KeyEvent.KEYCODE_ENTER:
								case KeyEvent.KEYCODE_DPAD_UP:
								case KeyEvent.KEYCODE_MEDIA_PLAY:
								case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
									// Opens the exit dialog while this menu stays open; the click
									// path dismisses the menu first.
									new Dialog_Exit(activity, activity, mHandler);
									Utils.getClickTime();
									Utils.statistics("quit", 1, 0, 0,
											0, 0, 0, 0L, 0L, 0, 0, 0, 0);
									break;
								// Right from exit, index 4, wraps round to all_cartoon.
								case KeyEvent.KEYCODE_DPAD_RIGHT:
									exit.setSelected(false);
									exit.setFocusable(false);
									all_cartoon.setFocusable(true);
									all_cartoon.requestFocus();
									all_cartoon.setSelected(true);
									break;
								case KeyEvent.KEYCODE_DPAD_LEFT:
									exit.setSelected(false);
									exit.setFocusable(false);
									my_syrerio.setFocusable(true);
									my_syrerio.requestFocus();
									my_syrerio.setSelected(true);
									break;
								case KeyEvent.KEYCODE_BACK:
									dimissDialog();
									break;
								}
							}
							return flag;
						}
					});
				}
			}
		});
	}

	/**
	 * Handles clicks by view id. Unlike the key path, it reports through sendUmengStatistics
	 * rather than Utils.statistics, and its payment case opens DialogUserPay with no MAC or user
	 * id check.
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upgrade_member:
				Utils.sendUmengStatistics(activity,"channel", "tv-payment", -1, false);
				new DialogUserPay(activity, mHandler);// 支付会员充值
				break;
			// No statistics are sent for the history screen on this path.
			case R.id.play_record:
				if (!Utils.checkNetworkConnection(activity)) {
					mHandler.sendEmptyMessage(201);
					break;
				}
				Intent intent1 = new Intent(activity, RecentPlayActivity.class);// 跳转到历史记录
				activity.startActivity(intent1);
				break;
			case R.id.all_cartoon:
				if (!Utils.checkNetworkConnection(activity)) {
					mHandler.sendEmptyMessage(201);
					break;
				}
				Utils.sendUmengStatistics(activity,"channel", "tv-cartoon", -1, false);
				Globals.FULL_TAB_CLU_ID = -1;
				Globals.FULL_TAB_ROW_ID = -1;
				Globals.CARTOON_DRICTORY_INDEX = 0;
				Globals.PAGEINDEX = 0;
				Intent intent = new Intent(activity, AllCartoonActivity.class);// 跳转到动画页面
				activity.startActivity(intent);
				break;
			case R.id.my_syrerio:
				Utils.sendUmengStatistics(activity,"channel", "tv-mylekan", -1, false);
				dimissDialog();
				// 用户已经登录,跳转到个人用户中心界面
				if (Globals.syreRioUserId > 0L) {
					Log.e("syrerio", "userid存在，跳转到用户信息界面----");
					new DialogUserInfo(activity,
							mHandler);
				} else {
					// 跳转到登录界面
					Log.e("syrerio", "userid不存在，跳转到注册登陆界面----");
					new DialogUserLogin(activity,
							mHandler);//注册登陆界面

				}
				break;
			// Closes the menu before the exit dialog opens.
			case R.id.exit:
				dimissDialog();
				new Dialog_Exit(activity, activity, mHandler);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Closes the dialog only when it exists and is showing, so repeat calls do nothing. Dropping
	 * the reference means this instance cannot show the menu again, and isFirst is reset for the
	 * next first key.
	 */
	public void dimissDialog() {
		if (dialogBind != null && dialogBind.isShowing()) {// 如果对话框存在并且显示  
			dialogBind.dismiss();// 关闭对话框  
			dialogBind = null;// 设为 null
			isFirst = true;
		}
	}
}
