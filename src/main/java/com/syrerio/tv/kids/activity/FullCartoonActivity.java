/*
 * Shows a paged grid of cartoons split into four categories and lets a remote's D-pad, or a mouse
 * with on-screen page buttons, move through them. onCreate lays out the screen and starts
 * ageThread on the shared pool. Its result arrives as message 1 on the main-thread handler:
 * loadCartoons builds the per-category lists and start pages, loadPage fills mCartoonModel for one
 * page, and startPage adds one syrerioGridView per page to the flipper. Key-ups in onKeyUp and the
 * listeners from bindClick and ListenThread then move a highlighted cell (tableRowId,
 * tableColumnId) and pageIndex, calling loadGrid and then switchLayoutStateTo to show another
 * page. Page, category and cell are shared with other screens through Globals: startPage and
 * message 1 read them to restore a position, and goBack resets them.
 */
package com.syrerio.tv.kids.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.CartoonAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.app.been.getMovieList;
import com.syrerio.tv.kids.app.obj.getUserPaymentAjax;
import com.syrerio.tv.kids.app.view.DialogLogin_Bind;
import com.syrerio.tv.kids.app.view.DialogLogin_ReBind;
import com.syrerio.tv.kids.app.view.Dialog_PayUser_Bind;
import com.syrerio.tv.kids.app.view.Dialog_ToPayUser_Bind;
import com.syrerio.tv.kids.net.Load;
import com.syrerio.tv.kids.thread.ageThread;
import com.syrerio.tv.kids.thread.getUserTypeThread;
import com.syrerio.tv.kids.tool.MyTool;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.MathUtis;
import com.syrerio.tv.kids.utils.RecycleBitmapInLayout;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.lekancartoonViewFlipper;
import com.syrerio.tv.kids.widget.syrerioGridView;
import com.syrerio.tv.kids.widget.syrerioGridView.TableRow;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullCartoonActivity extends SyrerioBaseActivity{
	/**
	 * Log tag; most log calls below repeat the same text as a literal instead of reading this
	 * field.
	 */
	private static final String TAG = "com.syrerio.tv.kids.FULL_CARTOONS";
	/**
	 * The four category buttons. cartoonDirectory holds them in this order, and the key listeners
	 * move right from the first to the last, so index 0 is the "full" list and indexes 1 to 3
	 * follow left to right.
	 */
	private ImageView iv_full_cartoons, iv_t2f_cartoons, iv_f2e_cartoons, iv_n2t_cartoons;
	private ImageView bt_back;
	private TextView tv_title_user;		
	private ImageView logo, havingline;
	private RelativeLayout rl_userintro;
	private ImageView iv_title_switchaccount, iv_title_mousein;
	/**
	 * An image view whose drawable onCreate casts to AnimationDrawable. The layout must therefore
	 * give it an animation-list drawable, or the cast fails.
	 */
	private ImageView progressBar;
	/**
	 * Only assigned in the network branch of onCreate. Message 1 stops it once the first page is
	 * on screen.
	 */
	private AnimationDrawable hprogressBar;
	private RelativeLayout rl_top_totalcartoon;
	/**
	 * Holds one syrerioGridView per page, added in startPage. Child N is absolute page N, so
	 * pageIndex doubles as the child index everywhere below.
	 */
	private lekancartoonViewFlipper viewFlipper;
	
	/**
	 * Passed unchanged to ageThread in onCreate; nothing in this class changes it.
	 */
	int Flag = 1;			//标记年龄范围
	/**
	 * Its background is a bitmap decoded in initWeiget and removed again in onDestroy.
	 */
	private View root;
	/**
	 * Absolute page number across all four categories, from 0 to totalpage - 1. With start pages
	 * 0, 3, 5, 7, page 4 is the second page of category 1 and also flipper child 4.
	 */
	private int pageIndex;
	/**
	 * Static, so it is shared by every instance of this screen. It holds the four category groups
	 * delivered by message 1, and group i feeds cartoonPage key i. Finish sets it to null, so only
	 * a new message 1 fills it again.
	 */
	private static List<getMovieList> list = new ArrayList<getMovieList>();
	/**
	 * Held only while loading; message 1 and onDestroy drop the reference.
	 */
	private ageThread ageThread;
	/**
	 * When true, arrow key-ups in onKeyUp move the grid cell. When false, they act on the top
	 * buttons through the one-shot isFullcartoongetFocus branches or through the buttons' own key
	 * listeners.
	 */
	private boolean isGridViewGetFocus = false;
	/**
	 * One-shot flag. Each onKeyUp branch that finds it true moves focus once and clears it, and
	 * nothing in this class sets it back to true.
	 */
	private boolean isFullcartoongetFocus = true;
	/**
	 * Set to true only at the end of a successful startPage. Until then onKeyUp ignores keys, and
	 * the back button and ListenThread's click listeners do nothing.
	 */
	private boolean COMPLETEFLAG = false;
	/**
	 * While true, in keyboard mode and on page 0, onKeyUp uses its first-load branch, where focus
	 * starts on the "full" button. Most keys there clear it, and ENTER on that button's key
	 * listener sets it again.
	 */
	private boolean firstLoad = true;
	/**
	 * Set by startPage when it restores a saved cell, so the next onKeyUp keeps the RowCount
	 * computed there instead of recounting. onKeyUp clears it on first use.
	 */
	private boolean B_Lock = false;
	private LinearLayout cartoonselectbar;
	private LinearLayout cartooncontainer;
	private RelativeLayout rl_fullcartoon_bottom_direction_controller;
	/**
	 * Category buttons at indexes 0 to 3, filled by initcartoonDirectory. The same index is used
	 * by cartoonDirectoryIndex (declared below), by the cartoonPage keys and by
	 * cartoonDirectoryStartpageList, so all four must stay in one order.
	 */
	private List<ImageView> cartoonDirectory = new ArrayList<ImageView>();
	//动画选择初始化
	private int cartoonDirectoryIndex = 0;
	/**
	 * Index of the flipper child currently shown. switchLayoutStateTo steps the flipper from this
	 * value to the target one child at a time, so it must match the child the flipper really
	 * displays.
	 */
	private int mCurrentLayoutState = 0;
	/**
	 * Background drawables in pairs: entry 2i is button i's normal look and entry 2i+1 its chosen
	 * look. For example, category 2 uses entries 4 and 5.
	 */
	private List<Integer> cartoonDirectoryResourceList = new ArrayList<Integer>();
	/**
	 * First absolute page of each category, built by pageConfig as running sums. With 3, 2, 2 and
	 * 4 pages per category it holds 0, 3, 5, 7 and totalpage is 11. For categories 0 to 2 the last
	 * page is the next entry minus 1, a test used throughout onKeyUp and the page buttons.
	 */
	private List<Integer> cartoonDirectoryStartpageList = new ArrayList<Integer>();
	/**
	 * Items of the page being shown. loadGrid clears and refills this same list object each time
	 * and hands it to a new CartoonAdapter.
	 */
	private List<ListMovie> mCartoonModel;
	private ImageView iv_up, iv_down;
	//排序分页管理
	private HashMap<Integer,List<ListMovie>> cartoonPage = new HashMap<Integer, List<ListMovie>>();
	/**
	 * Pages across all four categories, which is also the number of grids startPage adds to the
	 * flipper.
	 */
	private int totalpage;
	private SharedPreferences sp;
	/**
	 * Highlighted cell on the current page: row 0 or 1, column 0 to 4, since a page holds 10 items
	 * in a 5-column grid. Both at -1 means nothing is highlighted, and each arrow branch in
	 * onKeyUp turns that into cell (0, 0).
	 */
	private int tableRowId = -1, tableColumnId = -1;
	/**
	 * Row count of the current page's grid. It is refreshed from tableRowsList in onKeyUp and in
	 * the on-screen up/down handlers.
	 */
	private int RowCount = 0;
	/**
	 * Saved instance state from onCreate. loadPage sets it to null when it loads a full middle
	 * page.
	 */
	private Bundle Rebundle;
	/**
	 * Set by message 505. The account button's key listener then absorbs the next UP key-down
	 * once, instead of moving focus to the back button.
	 */
	private boolean BACK_LOCK = false;
	
	/**
	 * Created in a field initializer, so the no-argument constructor binds it to the looper of the
	 * thread that builds the activity, the main thread. Worker threads and dialogs that receive it
	 * therefore have their messages handled on the main thread.
	 */
	Handler handler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Finish nulls many fields before calling finish(), so messages that arrive late from
			// worker threads are dropped here rather than touching those fields.
			if (FullCartoonActivity.this.isFinishing()) {	//页面关闭中
				return;
			}
			switch (msg.what) {
			// Message 3 greets the user in bold, swaps the account button to its change-account
			// look and starts getUserTypeThread on the pool, passing it this handler.
			case 3:	
				tv_title_user.setText(Html.fromHtml("您好！ <font><b>"
						+ Globals.syrerioUserName
						+ "<b></font>"));
				iv_title_switchaccount.setBackgroundResource(R.drawable.button_changeaccount_selector);
				guserThread = new getUserTypeThread(handler, FullCartoonActivity.this);
				MyTool.getPool().execute(guserThread);
				break;

			// Message 140 persists the global user id, type and dates through saveUserInfo and
			// releases the getUserTypeThread reference.
			case 140:
				saveUserInfo(Globals.syreRioUserId, Globals.syrerioUserType, Globals.syrerioStartTime, Globals.syrerioEndTime);
				if (guserThread!=null) {
					guserThread = null;
				}
				break;
			// Message 505 takes focus from every control, gives it to the account button and arms
			// BACK_LOCK, so the first UP key-down there is absorbed instead of jumping to the back
			// button.
			case 505:
				BACK_LOCK = true;
				UnfocusWidget();
				iv_title_switchaccount.setFocusable(true);
				iv_title_switchaccount.requestFocus();
				iv_title_switchaccount.setSelected(true);
				break;
			// Message 710 is the last thing ListenThread does once its listeners are installed;
			// only the reference is released.
			case 710:
				if(listenThread!=null){
					listenThread = null;
				}
				break;
				
			// Message 134 means no connection. Dialog_NetBug is given this handler and the code
			// 600, the code that the case below handles by finishing and ending the process.
			case 134:		//网络未连接
				new Dialog_NetBug(FullCartoonActivity.this,handler,600);
				break;
			// Message 1 carries the category data from ageThread in msg.obj, which replaces the
			// static list. An empty result is treated like a network failure and opens the same
			// dialog.
			case 1:
				list = (List<getMovieList>) msg.obj;
				if (list.size()==0) {
					new Dialog_NetBug(FullCartoonActivity.this,handler,600);
				} else {
					Logger.e(TAG, "StartloadCartoons"+list.size());
					// A non-zero global category index was stored before leaving a category other
					// than 0 (for example by Enter on a cell or by a category jump), so the screen
					// reopens on that category. A value of 0 keeps the field's default.
					if (Globals.CARTOON_DRICTORY_INDEX!=0) {
						cartoonDirectoryIndex = Globals.CARTOON_DRICTORY_INDEX;
					}
					// loadCartoons must run before startPage, because it sets totalpage and fills
					// mCartoonModel. startPage uses the first to create one grid per page and the
					// second to fill the page shown.
					loadCartoons(list);
					startPage();
					progressBar.setVisibility(View.GONE);
					hprogressBar.stop();

					// The loader has delivered its result, so its reference is released.
					ageThread = null;
				}
				break;
			// Messages 900 and 901 both open the rebind login dialog with the stored user code and
			// the preferences.
			case 900:
				new DialogLogin_ReBind(getApplicationContext(),
						FullCartoonActivity.this, sp, handler, Globals.SyreRioUserCode);
				break;
			case 901:
				new DialogLogin_ReBind(getApplicationContext(),
						FullCartoonActivity.this, sp, handler, Globals.SyreRioUserCode);
				break;
			// Message 600 tears the screen down through Finish and then kills the whole process,
			// not just this activity.
			case 600:
				Finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
		};
	};
	getUserPaymentAjax userPayment = new getUserPaymentAjax();
	Load load1 = new Load();
	private getUserTypeThread guserThread;
	private ListenThread listenThread;
	/**
	 * Sets up the window, reads the starting page from the intent, builds the widgets and starts
	 * loading. The grid is filled later, when message 1 arrives on the main thread after this
	 * method has returned.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature is only accepted before content is set; setContentView below comes
		// after it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Stored for later; loadPage sets it to null on full-page loads.
		Rebundle = savedInstanceState;
		setContentView(R.layout.fullcartoon);
		
		//获取启动包中的参数
		Intent intent = this.getIntent();
		Bundle extras =intent.getExtras();
		// getExtras() returns null when the intent carries no extras, and the catch then falls
		// back to page 0. A missing key also yields the default 0.
		try {
			pageIndex = extras.getInt("PageIndex",0);
		} catch (Exception e) {
			pageIndex = 0;
		}
		// Globals.PAGEINDEX is the cross-screen copy of the page; switchLayoutStateTo keeps it in
		// step afterwards.
		Globals.PAGEINDEX = pageIndex;
		initWeiget();	
		
		// Mode 0 is private mode. The same "lekandata" file also receives the user values from
		// saveUserInfo and the UseMouse choice from the mouse toggle.
		sp = this.getSharedPreferences("lekandata", 0);
		//若网络未连接，弹出断网提示页面；否则启动加载线程
		if(!Utils.checkNetworkConnection(this)){
			new Dialog_NetBug(this,handler,600);
		}else{
			// Runs on MyTool's shared pool with this handler. Handler case 1 is where its list is
			// consumed and the progress animation is stopped.
			ageThread = new ageThread(handler, getApplicationContext(),
					progressBar,Flag);
			MyTool.getPool().execute(ageThread);
			Logger.e(TAG, "ageThread Start");
			progressBar.setVisibility(View.VISIBLE);
			// Valid only if the progress view's drawable is an AnimationDrawable. stop() before
			// start() restarts the frame animation, and the one-second delay moves that restart
			// past onCreate.
			hprogressBar = (AnimationDrawable) progressBar.getDrawable();
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					if (hprogressBar!=null) {
						hprogressBar.stop();
						hprogressBar.start();
					}
				}
			}, 1000);
		}
		Logger.i(TAG, "startinit()");
		try {
			// init fills cartoonDirectory and its drawables. Message 1 can only be handled after
			// onCreate returns, because it runs on the same main thread, so these lists exist
			// before startPage and loadCartoons use them.
			init();
			// Every button gets its normal look from an even entry, then the chosen category gets
			// its chosen look from the odd entry. For example, index 2 uses entry 5. At this point
			// cartoonDirectoryIndex is still 0; message 1 may change it later.
			for (int i = 0; i < cartoonDirectory.size(); i++) {
				cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(i*2));
			}
			cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(
										cartoonDirectoryResourceList.get(cartoonDirectoryIndex*2+1));
			// User id -1 means no bound account, so the account button shows its bind image
			// instead of the change-account one that message 3 sets.
			if (Globals.syreRioUserId == -1) {
				iv_title_switchaccount.setBackgroundResource(R.drawable.button_bindaccount_selector);
			}
			Logger.e(TAG, iv_full_cartoons.isFocused()+"III"+iv_full_cartoons.isSelected());
			isGridViewGetFocus=false;
		} catch (Exception e) {
			new Dialog_NetBug(this,handler,600);
		}
	}

	
	/**
	 * 初始化控件
	 */
	private void initWeiget() {
			//标题布局
			rl_top_totalcartoon = (RelativeLayout)findViewById(R.id.rl_top_totalcartoon);
			// Screens taller than 820 pixels get fixed sizes about 1.5 times those of the other
			// branch: 1758 versus 1172 wide here, 97x93 versus 65x62 for the page buttons. New
			// LayoutParams replace the XML ones, so each positioning rule such as ALIGN_LEFT or
			// RIGHT_OF is added again.
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(1758,LayoutParams.WRAP_CONTENT);
				rl_params.addRule(RelativeLayout.ALIGN_LEFT,R.id.ll_cartoonselectbar);
				rl_top_totalcartoon.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(1172,LayoutParams.WRAP_CONTENT);
				rl_params.addRule(RelativeLayout.ALIGN_LEFT,R.id.ll_cartoonselectbar);
				rl_top_totalcartoon.setLayoutParams(rl_params);
			}
			// The back button sits right of the logo with a left margin of 490 or 360, depending
			// on screen height.
			bt_back = (ImageView) findViewById(R.id.iv_fullcartoon_back);
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(183,104);
				rl_params.leftMargin=490;
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.iv_fullcartoon_lekanlogo);
				bt_back.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin=360;
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.iv_fullcartoon_lekanlogo);
				bt_back.setLayoutParams(rl_params);
			}
			
			iv_title_switchaccount = (ImageView) findViewById(R.id.tv_title_switchaccount);
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(238,84);
				iv_title_switchaccount.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				iv_title_switchaccount.setLayoutParams(rl_params);
			}
			
			// The mouse-input toggle sits right of the account button, 6 or 4 pixels away.
			iv_title_mousein = (ImageView) findViewById(R.id.iv_title_mousein);
			if (Globals.HEIGHT>820){
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(238,
					84);
			rl_params.leftMargin = 6;
			rl_params.addRule(RelativeLayout.RIGHT_OF,  R.id.tv_title_switchaccount);
			iv_title_mousein.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin = 4;
				rl_params.addRule(RelativeLayout.RIGHT_OF,  R.id.tv_title_switchaccount);
				iv_title_mousein.setLayoutParams(rl_params);
			}
			logo = (ImageView) findViewById(R.id.iv_fullcartoon_lekanlogo);
			if (Globals.HEIGHT>820){
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(257, 80);
			rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
			logo.setLayoutParams(rl_params);
		}else{
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
			logo.setLayoutParams(rl_params);
		}
			// The user block is vertically centred right of the logo; the greeting text is placed
			// after the thin divider line below it.
			rl_userintro = (RelativeLayout)findViewById(R.id.rl_fullcartoon_userintro);		
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin=15;
				rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.iv_fullcartoon_lekanlogo);
				rl_userintro.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin=10;
				rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.iv_fullcartoon_lekanlogo);
				rl_userintro.setLayoutParams(rl_params);
			}		
			
			havingline = (ImageView)findViewById(R.id.iv_fullcartoon_userintro_havingline);		
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						4,49);
				havingline.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						2,32);
				havingline.setLayoutParams(rl_params);
			}
			
			tv_title_user = (TextView)findViewById(R.id.tv_title_user);
			// Both branches use text size 20; only the left margin differs, 15 versus 10.
			if (Globals.HEIGHT>820){
				tv_title_user.setTextSize(20);
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin=15;
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.iv_fullcartoon_userintro_havingline);
				tv_title_user.setLayoutParams(rl_params);
			}else{
				tv_title_user.setTextSize(20);
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin=10;
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.iv_fullcartoon_userintro_havingline);
				tv_title_user.setLayoutParams(rl_params);
			}		
			
			
			//部分动画选择栏布局
			
			cartoonselectbar = (LinearLayout)findViewById(R.id.ll_cartoonselectbar);
			cartoonselectbar.setOrientation(LinearLayout.HORIZONTAL);	
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin=80;
				rl_params.topMargin=30;
				rl_params.addRule(RelativeLayout.BELOW,R.id.rl_top_totalcartoon);
				cartoonselectbar.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin=54;
				rl_params.topMargin=20;
				rl_params.addRule(RelativeLayout.BELOW,R.id.rl_top_totalcartoon);
				cartoonselectbar.setLayoutParams(rl_params);
			}
			
			cartooncontainer = (LinearLayout)findViewById(R.id.ll_fullcartoon_container);
			cartooncontainer.setOrientation(LinearLayout.HORIZONTAL);
			cartooncontainer.setGravity(Gravity.CENTER);
			
			// The grid container gets a fixed height of 727 or 485, with its children centred
			// horizontally in it.
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,727);
				rl_params.topMargin=50;
				rl_params.addRule(RelativeLayout.BELOW,R.id.ll_cartoonselectbar);
				cartooncontainer.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,485);
				rl_params.topMargin=34;
				rl_params.addRule(RelativeLayout.BELOW,R.id.ll_cartoonselectbar);
				cartooncontainer.setLayoutParams(rl_params);
			}
			
			// The on-screen up/down controller is anchored to the bottom. This method makes it
			// visible only in mouse mode, and the mouse toggle shows or hides it later.
			rl_fullcartoon_bottom_direction_controller = (RelativeLayout) findViewById(R.id.rl_fullcartoon_bottom_direction_controller);
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,93);
				rl_params.topMargin=15;
				rl_params.bottomMargin=30;
				rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rl_params.addRule(RelativeLayout.BELOW,R.id.ll_cartoonselectbar);
				rl_fullcartoon_bottom_direction_controller.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,62);
				rl_params.topMargin=10;
				rl_params.bottomMargin=20;
				rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rl_params.addRule(RelativeLayout.BELOW,R.id.ll_cartoonselectbar);
				rl_fullcartoon_bottom_direction_controller.setLayoutParams(rl_params);
			}
			
			
			iv_up = (ImageView)findViewById(R.id.bt_fullcartoon_bottom_direction_up);
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						97,93);
				iv_up.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						65,62);
				iv_up.setLayoutParams(rl_params);
			}		
			
			// The down button is placed right of the up button with a 45 or 30 pixel gap.
			iv_down = (ImageView)findViewById(R.id.bt_fullcartoon_bottom_direction_down);
			if (Globals.HEIGHT>820){
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						97,93);
				rl_params.leftMargin=45;
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.bt_fullcartoon_bottom_direction_up);
				iv_down.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						65,62);
				rl_params.leftMargin=30;
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.bt_fullcartoon_bottom_direction_up);
				iv_down.setLayoutParams(rl_params);
			}				
		Logger.i(TAG, "#######"+Globals.UseMouse);
		// In mouse mode the toggle shows its confirm look and the on-screen page buttons appear,
		// because there are no D-pad key-ups to page with.
		if (Globals.UseMouse) {	
			iv_title_mousein.setBackgroundResource(R.drawable.bt_mouseinput_confirm_selector);
			rl_fullcartoon_bottom_direction_controller.setVisibility(View.VISIBLE);
		} else {
			iv_title_mousein.setBackgroundResource(R.drawable.bt_mouseinput_nouse_selector);
		}
		iv_full_cartoons = (ImageView) findViewById(R.id.iv_full_cartoons);
		iv_t2f_cartoons = (ImageView) findViewById(R.id.iv_t2f_cartoons);
		iv_f2e_cartoons = (ImageView) findViewById(R.id.iv_f2e_cartoons);
		iv_n2t_cartoons = (ImageView) findViewById(R.id.iv_n2t_cartoons);
		progressBar = (ImageView) findViewById(R.id.fullcartoon_progressBar);
		viewFlipper = (lekancartoonViewFlipper) findViewById(R.id.syrerioViewFlipper);
		root = findViewById(R.id.rl_fulcartoon_root);
		// Utils.readBitMap decodes main_bg into a bitmap that becomes the root background;
		// onDestroy clears it.
		root.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this, R.drawable.main_bg)));
		// bindClick installs click listeners on every control. ListenThread, started later in
		// onCreate, calls setOnClickListener again on the four category buttons, and a view keeps
		// only its latest listener, so those four end up with ListenThread's versions.
		bindClick();
		
	}


	/** 计算总页数以及每个分类的起始页 */
	private void pageConfig()
	{
		// Logs the size of each of the four category lists; it assumes list has at least four
		// groups, which loadCartoons checks before calling.
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "full_list is"+list.get(0).getList().size()+"------t2f_list is"+list.get(1).getList().size()+"------f2e_list is"+list.get(2).getList().size()+"------n2t_list is"+list.get(3).getList().size());
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "full_list is"+list.get(0).getList().size()+"------t2f_list is"+list.get(1).getList().size()+"------f2e_list is"+list.get(2).getList().size()+"------n2t_list is"+list.get(3).getList().size());
		
		// All four categories must be non-empty. Otherwise the start-page list is left untouched
		// and the dialog opens, and loadCartoons then returns early when that list is empty.
		if((list.get(0).getList().size()!=0)&&(list.get(1).getList().size()!=0)&&(list.get(2).getList().size()!=0)&&(list.get(3).getList().size()!=0))
		{
			// getPagesize is given each category's size together with 5 and 2, the column and row
			// counts of the 10-item page that loadPage slices. The starts are running sums: page
			// counts 3, 2, 2 and 4 give starts 3, 5 and 7 and a totalpage of 11.
			int t2f_start = MathUtis.getPagesize(list.get(0).getList().size(),5,2);
		    int f2e_start = t2f_start + MathUtis.getPagesize(list.get(1).getList().size(),5,2);
		    int n2t_start = f2e_start + MathUtis.getPagesize(list.get(2).getList().size(),5,2);
		            totalpage = n2t_start + MathUtis.getPagesize(list.get(3).getList().size(),5,2);
		    
		    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "totalpage："+totalpage+"t2f_start"+t2f_start+"f2e_start"+f2e_start+"n2t_start"+n2t_start);
		            
		            // Position 0 is the first category, which starts at page 0. Positions 1 to 3
		            // receive the later starts, keeping the list aligned with
		            // cartoonDirectoryIndex.
		            cartoonDirectoryStartpageList.add(0, 0);
		            cartoonDirectoryStartpageList.add(1, t2f_start);
		            cartoonDirectoryStartpageList.add(2, f2e_start);
		            cartoonDirectoryStartpageList.add(3, n2t_start);

		 }
		else
		{ 
			new Dialog_NetBug(this, handler, 600);
		}
		
	}
	

	
			/**这个是进行计算里面得到的ImageMOdel*/
	private void loadCartoons(List<getMovieList> list)
	{   
	    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","---"+list.size()+"---");
	    // At least four groups are needed, one per category; fewer opens the dialog instead of
	    // building pages.
	    if(null == list || list.size()<4)
	    {
	    	  new Dialog_NetBug(this, handler, 600);
	    }
	    else{
		// Category i's whole list is stored under key i. onKeyUp and the click listeners read it
		// back with cartoonDirectoryIndex to find the page and the item opened by Enter.
		cartoonPage.put(0 ,list.get(0).getList());
		cartoonPage.put(1 ,list.get(1).getList());
		cartoonPage.put(2 ,list.get(2).getList());
		cartoonPage.put(3 ,list.get(3).getList());

        pageConfig();
        // An empty start list means pageConfig found an empty category and has already opened the
        // dialog.
        if (cartoonDirectoryStartpageList.isEmpty()) {
        	return;
        }
       
 		//每次都建议一个新的
		mCartoonModel = new ArrayList<ListMovie>();
 		
		// Loads the page given by the intent or restore, using the chosen category's start and
		// list. pageIndex is expected to lie within that category's pages, because loadPage slices
		// the list by the offset from that start.
		loadPage(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex) ,  cartoonPage.get(cartoonDirectoryIndex));
	
	   }
	}


	/** 把当前页要显示的动画放进 mCartoonModel **/
	private void loadPage(int pageIndex,int pagestart,List<ListMovie> imagesrclist){
		Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", Globals.CARTOON_DRICTORY_INDEX+"||"+Globals.FULL_TAB_CLU_ID+"||"+Globals.FULL_TAB_ROW_ID);
	    
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex"+pageIndex+"totalpage"+totalpage);
		

			// The last category has no later start page to bound it, so its last page is found
			// through totalpage - 1 instead.
			if(cartoonDirectoryIndex  == cartoonDirectoryStartpageList.size()-1 ){
				
			// A page before the final one is always full. With a start of 7 and a totalpage of 11,
			// page 8 takes items 10 to 19.
			if(pageIndex >= cartoonDirectoryStartpageList.get(cartoonDirectoryStartpageList.size()-1 ) && pageIndex < totalpage-1  )
			{
			 for(int j=0;j<10;j++)
			 {
				 Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", cartoonDirectoryIndex+"最后一个栏目"+j);
				 mCartoonModel.add(imagesrclist.get((pageIndex - pagestart)*10+j) );
			 }
			}
			else if (pageIndex == totalpage-1)
			{
				// The final page holds size % 10 items, or 10 when the size is an exact multiple.
				// With 35 items starting at page 7, page 10 takes 5 items from offset 30, items 30
				// to 34.
				int lastPageItemCount = 0;
				if(imagesrclist.size() % 10 !=0){
				 lastPageItemCount = imagesrclist.size() % 10;
				}
				else{
					lastPageItemCount = 10;
				}

			 for (int j = 0; j <lastPageItemCount; j++) {
				 Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", cartoonDirectoryIndex+"分类的最后一页"+j);
				  mCartoonModel.add(imagesrclist.get((pageIndex - pagestart)*10+j)); 
				  }
			}
			else{
				
				 // Any other page index adds the whole list, the path the log calls a one-page
				 // category.
				 Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", cartoonDirectoryIndex+"这个是只有一页的分类页");
				 for(int j=0 ; j < imagesrclist.size(); j++){
					 	mCartoonModel.add(imagesrclist.get(j));
				} 
			}
			
			}
			else if(pageIndex >= cartoonDirectoryStartpageList.get(cartoonDirectoryIndex+1) -1 ){
				// For categories 0 to 2, the category's last page is the next start minus 1. With
				// starts 0, 3, 5, 7, category 1 ends on page 4. From that page on, the partial
				// count is used when the page is past the start: 17 items starting at page 3 give
				// page 4 the 7 items from offset 10.
				Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex"+pageIndex);
					
					if(pageIndex > pagestart ){
						int lastPageItemCount = 0;
						if(imagesrclist.size() % 10 !=0){
						 lastPageItemCount = imagesrclist.size() % 10;
						}
						else{
							lastPageItemCount = 10;
						}
		
					 for (int j = 0; j <lastPageItemCount; j++) {
						 Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页"+j);
						  mCartoonModel.add(imagesrclist.get((pageIndex - pagestart)*10+j)); 
						  }
					}else{
						// pageIndex equal to pagestart here means the category's last page is also
						// its first, so the whole list is taken.
						Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "这个是只有一页的分类页");
						 for(int j=0 ; j < imagesrclist.size(); j++){
							 	mCartoonModel.add(imagesrclist.get(j));
						}
					}
			
			}
			else
			{
				// Any earlier page of a category is full: 10 items from the offset, so category
				// 0's page 1 takes items 10 to 19.
				for(int j=0;j<10;j++ ) 
	         
				   {    
					     mCartoonModel.add(imagesrclist.get((pageIndex - pagestart) * 10 + j));
					     Rebundle=null;
					} 

			}

		
	}

	/**
	 * Rebuilds absolute page pageIndex: it clears the shared item list, refills it through
	 * loadPage, and gives flipper child pageIndex five columns and a new CartoonAdapter over that
	 * list. It does not change which child is displayed, so every caller follows it with
	 * switchLayoutStateTo.
	 */
	private void loadGrid(int pageIndex,int pagestart,List sourceList){
		mCartoonModel.clear();
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex+++" + pageIndex+"pagestart----"+pagestart+"sourceList===="+ sourceList.size());
		 
		Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "********" +cartoonDirectoryStartpageList.size());

		loadPage(pageIndex,pagestart,sourceList);
		
		 // The grid for this page was created empty by startPage; pageIndex must be below
		 // totalpage for the child to exist.
		 syrerioGridView itemgrid = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
		itemgrid.setColumnCount(5);
		itemgrid.setAdapter(new CartoonAdapter(FullCartoonActivity.this, mCartoonModel,handler)); 
		
	}


	/**
	 * Moves the flipper one child per step with showNext or showPrevious until mCurrentLayoutState
	 * equals switchTo. Going from 2 to 5 calls showNext three times. The target is then stored as
	 * pageIndex and in Globals. This assumes mCurrentLayoutState matches the child actually shown,
	 * which startPage establishes.
	 */
	public void switchLayoutStateTo(int switchTo) {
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
		// initUserInfo starts ListenThread, which reads the category button fields; those are
		// bound earlier in onCreate by initWeiget.
		initUserInfo();
		initcartoonDirectory();
	}


	/** 初始化顶端用户名、全部动画标签的焦点，并启动监听线程 */
	private void initUserInfo() {

		// A null name shows the welcome string resource instead of the bold greeting.
		if (Globals.syrerioUserName!= null) {
			tv_title_user.setText(Html.fromHtml("您好！ "
					+ "<font><b>"+Globals.syrerioUserName + "<b></font>"));
			
		} else {
			tv_title_user.setText(R.string.welcome);
		}
		
		
		//判断第一次加载时判断有没有栏目表
		if(Globals.FULL_TAB_CLU_ID == -1 && Globals.FULL_TAB_ROW_ID == -1 )
		{   
			// Both saved ids at -1 means no cell is being restored, so in keyboard mode focus
			// starts on the "full" button.
			if(!Globals.UseMouse){
			iv_full_cartoons.setFocusable(true);
			iv_full_cartoons.requestFocus();
			iv_full_cartoons.setSelected(true);
			
			}
		}else{
	
			// A saved cell exists, stored by Enter in onKeyUp. The "full" button gives up focus,
			// arrow keys go straight to the grid, and startPage redraws that cell once the data
			// arrives.
			iv_full_cartoons.setPressed(false);
			iv_full_cartoons.setSelected(false);
			iv_full_cartoons.setFocusable(false);
			
			isGridViewGetFocus = true;
		}

		// ListenThread runs once on the shared pool, installs the top-bar listeners and then posts
		// message 710.
		listenThread = new ListenThread();
		MyTool.getPool().execute(listenThread);
		
	}

	/**
	 * Adds totalpage empty grids, so child N stands for page N, then fills only the page to show.
	 * The other grids get content when loadGrid visits them. COMPLETEFLAG is set last, which
	 * unlocks key handling, the back button and ListenThread's click listeners.
	 */
	private void startPage(){
		
		try{ 

		
		for(int i = 0 ; i < totalpage; i ++ )
		{
			viewFlipper.addView(new syrerioGridView(getApplicationContext()));
		}
		
			// With no saved cell, child 0 gets mCartoonModel. A flipper starts on its first child,
			// so mCurrentLayoutState 0 matches what is displayed.
			if(Globals.FULL_TAB_CLU_ID == -1 && Globals.FULL_TAB_ROW_ID == -1 )
			{
			mCurrentLayoutState = 0;
			syrerioGridView grid = (syrerioGridView) viewFlipper.getChildAt(mCurrentLayoutState);
			grid.setColumnCount(5);
			grid.setAdapter(new CartoonAdapter(FullCartoonActivity.this, mCartoonModel, handler));
			}
			else{
				
				
				// onCreate ran with index 0 and marked button 0. Message 1 has since restored the
				// category, so button 0 is set back to normal and the restored button is marked.
				if((cartoonDirectoryIndex) !=0){
					cartoonDirectory.get(0).setBackgroundResource(cartoonDirectoryResourceList.get(0)); 
					cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex *2 + 1)); 
					
				}
				mCurrentLayoutState =   pageIndex;
				// Jumps directly to the saved page. mCurrentLayoutState is set first so later
				// step-wise switches count from the right child.
				viewFlipper.setDisplayedChild(mCurrentLayoutState);
				syrerioGridView grid = (syrerioGridView) viewFlipper.getChildAt(mCurrentLayoutState);
				grid.setColumnCount(5);
				Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", mCartoonModel.size()+"");
				grid.setAdapter(new CartoonAdapter(FullCartoonActivity.this, mCartoonModel, handler));
				tableColumnId    =   Globals.FULL_TAB_CLU_ID;
				tableRowId	     =	 Globals.FULL_TAB_ROW_ID;
				// Redraws the cell saved by Enter. RowCount is read now and B_Lock keeps it for
				// the next key, and firstLoad false makes onKeyUp skip its first-load branch.
				grid.checkPressed(tableRowId,tableColumnId, false);
				RowCount  = grid.tableRowsList.size();
				firstLoad = false;
				B_Lock  = true;
				Globals.PAGEINDEX         =    pageIndex;
			}
			// Reached only if nothing above threw.
			COMPLETEFLAG = true;
			}catch(NullPointerException e)
		    {
				// A null view here, for example a missing grid child, ends in the dialog with
				// COMPLETEFLAG still false, so keys stay ignored.
				new Dialog_NetBug(this, handler, 600);
		    	return ;	
		    }
	}
	
	/**
	 * Fills the button list and the paired drawables. Index i of cartoonDirectory pairs with
	 * drawables 2i (normal) and 2i + 1 (chosen). The lists start empty, so each add at an index
	 * appends in order.
	 */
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

	/**
	 * Restores keyboard focus when the screen returns. A cell still held by this instance is
	 * redrawn on the current page; otherwise all controls lose focus, and either the "full" button
	 * or the grid takes over depending on the saved global cell. Mouse mode only reports to
	 * analytics.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics session that onPause closes with MobclickAgent.onPause.
		MobclickAgent.onResume(this);
		

		Logger.d("com.syrerio.tv.kids.FULL_CARTOONS",Globals.UseMouse+"@@@@@@@@"+"FULLCARTOON ONRESUME");
		if(Globals.UseMouse == false )
		{
		
			
			// Both ids set means a cell was highlighted before the pause. viewFlipper is null
			// after Finish, hence the test.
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
					// The null test covers a resume before the button has been bound.
					if (iv_full_cartoons != null) {
						iv_full_cartoons.setFocusable(true);
						iv_full_cartoons.requestFocus();
						iv_full_cartoons.setSelected(true);
					}

				} else {

					// A saved global cell exists, so the button stays unfocusable and the grid
					// takes arrow keys, as in initUserInfo.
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


	/**
	 * BACK is handled on key-down and returns to the main screen; other key-downs go to the
	 * default handling, and navigation happens in onKeyUp. When a category button has focus, its
	 * key listener returns true for key-downs, so those never reach here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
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

    /**
     * Handles all D-pad navigation on key-up. Before COMPLETEFLAG is set, or in mouse mode, keys
     * are swallowed. A first-load branch handles the first key on page 0. Otherwise the current
     * grid and the cell decide between moving within the page, paging inside the category, jumping
     * to another category, or leaving the grid for the top buttons. Every path returns true except
     * the first-load fallthrough.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Long time = event.getEventTime();
        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "COMPLETEFLAG" + COMPLETEFLAG + "Globals.UseMouse" + Globals.UseMouse + "firstLoad" + firstLoad + time);
        // First-load branch: keyboard mode, after startPage, before any key has cleared firstLoad.
        if (COMPLETEFLAG && !Globals.UseMouse && firstLoad)
        {
            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "onkeyup_firstload");
            // A restored start on any page other than 0 skips this branch and swallows the key.
            if (pageIndex != 0)
            {
                firstLoad = false;
                return true;
            }
            switch (keyCode)
            {
                // Confirm keys are swallowed so the first Enter cannot open a cartoon before a
                // cell is highlighted.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_START:
                    return true;
                // UP only refocuses the button and breaks out, so this key-up returns false,
                // unconsumed.
                case KeyEvent.KEYCODE_DPAD_UP:
                    iv_full_cartoons.requestFocus();
                    firstLoad = false;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT toggles focusable off and on and requests focus again, leaving the same
                    // button focused and selected.
                    iv_full_cartoons.setSelected(false);
                    iv_full_cartoons.setFocusable(false);
                    iv_full_cartoons.setFocusable(true);
                    iv_full_cartoons.requestFocus();
                    iv_full_cartoons.setSelected(true);
                    firstLoad = false;
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    iv_full_cartoons.setSelected(false);
                    iv_full_cartoons.setFocusable(false);
                    iv_t2f_cartoons.setFocusable(true);
                    iv_t2f_cartoons.requestFocus();
                    iv_t2f_cartoons.setSelected(true);
                    firstLoad = false;
                    return true;

                // DOWN enters the grid at cell (0, 0) of page 0 and records an analytics event
                // under the all-cartoons channel name.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    iv_full_cartoons.setSelected(false);
                    iv_full_cartoons.setFocusable(false);
                    isGridViewGetFocus = true;
                    syrerioGridView gv = (syrerioGridView) viewFlipper.getChildAt(0);
                    tableColumnId = 0;
                    tableRowId = 0;
                    gv.checkPressed(tableRowId, tableColumnId, false);
                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "DOWN EXECUTE" + iv_full_cartoons.isFocused());
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userID", "" + Globals.syreRioUserId);
                    map.put("deviceID", Globals.deviceID);
                    map.put("Channel", "XiaoMiTV-cartoon-all");
                    Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);
                    firstLoad = false;
                    return true;

            }
            return false;
        } else if (COMPLETEFLAG && !Globals.UseMouse)
        {
            // Normal keyboard branch. viewFlipper is null after Finish, and keys are then only
            // logged.
            if (viewFlipper == null)
            {
                Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "viewFlipper == null");
            } else
            {
                // The grid for the current page; this relies on pageIndex equalling the displayed
                // child.
                syrerioGridView gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                // B_Lock skips a single recount right after startPage restored a cell.
                if (B_Lock)
                {
                    B_Lock = false;
                } else
                {
                    RowCount = gv.tableRowsList.size();
                }
                Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "onkeydown---RowCount" + RowCount);
                switch (keyCode)
                {
                    // UP inside the grid moves up one row. From row 0 it pages back within the
                    // category, or, on a category's first page, leaves the grid for the "full"
                    // button.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (isGridViewGetFocus)
                        {
                            if (RowCount > 0)
                            {
                                // -1/-1 means nothing is highlighted, for example after a category
                                // click in keyboard mode. The first arrow key then picks (0, 0)
                                // and records the channel event.
                                if (tableColumnId == -1 && tableRowId == -1)
                                {
                                    tableColumnId = 0;
                                    tableRowId = 0;
                                    isGridViewGetFocus = true;
                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("userID", "" + Globals.syreRioUserId);
                                    map.put("deviceID", Globals.deviceID);
                                    map.put("Channel", "XiaoMiTV-cartoon-all");
                                    Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);

                                } else
                                {
                                    if (tableRowId > 0)
                                    {
                                        --tableRowId;
                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "|||tableColumnId" + tableColumnId);
                                        gv.checkPressed(tableRowId, tableColumnId, false);

                                    } else
                                    {

                                        Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "当焦点就在第一排的时候");
                                        Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "记录现在的 RowId 和 columnId");
                                        if (tableRowId == 0 && tableColumnId >= 0)
                                        {
                                            // The only checkPressed call with true as its last
                                            // argument; it is made on the old cell before leaving
                                            // it.
                                            gv.checkPressed(tableRowId, tableColumnId, true);

                                            // 不是某个分类的第一页时向上翻页，否则焦点回到顶部按钮
                                            if (pageIndex != 0 && pageIndex != cartoonDirectoryStartpageList.get(1) && pageIndex != cartoonDirectoryStartpageList.get(2) && pageIndex != cartoonDirectoryStartpageList.get(3))
                                            {
                                                // With starts 0, 3, 5, 7, UP from row 0 of page 4
                                                // goes to page 3. On pages 0, 3, 5 and 7 focus
                                                // leaves for the button instead.
                                                --pageIndex;
                                                if (pageIndex < 0)
                                                {
                                                    pageIndex = 0;
                                                }
                                                Globals.VIEWFLIPPER_FLAG = true;
                                                // These checks keep cartoonDirectoryIndex within 0
                                                // to 3 and within the start list before it indexes
                                                // them.
                                                if (cartoonDirectoryIndex < 0)
                                                {
                                                    cartoonDirectoryIndex = 0;
                                                }
                                                if (cartoonDirectoryIndex > 3)
                                                {
                                                    cartoonDirectoryIndex = 3;
                                                }
                                                if (cartoonDirectoryIndex < 0)
                                                {
                                                    cartoonDirectoryIndex = 0;
                                                }
                                                if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size() - 1)
                                                {
                                                    cartoonDirectoryIndex = cartoonDirectoryStartpageList.size() - 1;
                                                }
                                                loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                switchLayoutStateTo(pageIndex);
                                                mCurrentLayoutState = pageIndex;
                                                gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                // Lands on row 1 in the same column. The previous
                                                // page lies in the same category and is not its last
                                                // page, so it is full and that cell exists.
                                                tableRowId = 1;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                                Globals.VIEWFLIPPER_FLAG = false;
                                            } else
                                            {
                                                // Leaving the grid clears the cell to -1/-1, so the
                                                // next entry starts again at (0, 0).
                                                isGridViewGetFocus = false;
                                                tableColumnId = -1;
                                                tableRowId = -1;
                                                Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "焦点给到切换账户按钮 ");
                                                iv_full_cartoons.setFocusable(true);
                                                iv_full_cartoons.requestFocus();
                                                iv_full_cartoons.setSelected(true);
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Grid not focused: the first UP moves focus from the "full" button to the
                        // account button. The flag is one-shot.
                        if (isFullcartoongetFocus)
                        {
                            iv_full_cartoons.setPressed(false);
                            iv_full_cartoons.setFocusable(false);
                            iv_title_switchaccount.setFocusable(true);
                            iv_title_switchaccount.requestFocus();
                            iv_title_switchaccount.setSelected(true);
                            isFullcartoongetFocus = false;

                        }
                        break;
                    // DOWN inside the grid moves from row 0 to row 1, or from row 1 pages forward
                    // within the category. On a category's last page it stops at the row's last
                    // item.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isGridViewGetFocus)
                        {
                            if (RowCount > 0)
                            {
                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableColumnId is" + tableColumnId + "tableRowId is" + tableRowId + "pageIndex is" + pageIndex);
                                if (tableColumnId == -1 && tableRowId == -1)
                                {
                                    tableColumnId = 0;
                                    tableRowId = 0;
                                    isGridViewGetFocus = true;
                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "DOWN EXECUTE" + iv_full_cartoons.isFocused());
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("userID", "" + Globals.syreRioUserId);
                                    map.put("deviceID", Globals.deviceID);
                                    map.put("Channel", "XiaoMiTV-cartoon-all");
                                    Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);
                                } else
                                {
                                    if (tableRowId == 0)
                                    {
                                        // From row 0 with a single row, the cell moves to that
                                        // row's last item. Otherwise it moves to row 1, with the
                                        // column capped at getLastCellCount() - 1 of row 0.
                                        TableRow tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                        if (RowCount == 1)
                                        {
                                            // 只有一排时焦点移到这一排的最后一个
                                            tableColumnId = tr.getLastCellCount() - 1;
                                            gv.checkPressed(tableRowId, tableColumnId, false);
                                        } else
                                        {
                                            ++tableRowId;
                                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId + "tr.getLastCellCount() - 1" + (tr.getLastCellCount() - 1));
                                            if (tableColumnId > tr.getLastCellCount() - 1)
                                            {
                                                tableColumnId = tr.getLastCellCount() - 1;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            }
                                        }
                                    } else
                                    {// 焦点在第二排的时候下键按下
                                        Logger.e("@@@@@@", "焦点在第二排时下键按下");
                                        // From row 1, DOWN pages forward, unless this is the
                                        // category's last page.
                                        TableRow tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryIndex" + cartoonDirectoryIndex + "|||||" + (cartoonDirectoryStartpageList.size() - 1));
                                        // 是否处于最后一个分类
                                        if (cartoonDirectoryIndex == cartoonDirectoryStartpageList.size() - 1)
                                        {
                                            Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", cartoonDirectoryIndex + "===3" + "这个是最后一个分类");
                                            Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "^^^^^^^^^" + pageIndex + "@@@@@@" + totalpage);
                                            // In the last category the final page is totalpage -
                                            // 1; there the cell only moves to the last item of the
                                            // row.
                                            if (pageIndex == totalpage - 1) // 如果是最后一页了
                                            {
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "最后一页最后一条目");
                                                // 不翻页，焦点移到最后一个item
                                                tableColumnId = tr.getLastCellCount() - 1;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else if (pageIndex > cartoonDirectoryStartpageList.get(cartoonDirectoryIndex) - 1)
                                            {// 不是最后一页
                                                // pageIndex > start - 1 means the page is at or
                                                // after the category's start, so the next page is
                                                // loaded with row 0 and the same column.
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "不是最后一页");
                                                ++pageIndex;
                                                Globals.VIEWFLIPPER_FLAG = true;
                                                loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                switchLayoutStateTo(pageIndex);
                                                mCurrentLayoutState = pageIndex;
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", pageIndex + "pageindex____");
                                                gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                tableRowId = 0;
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId is:" + tableRowId + "tableColumnId is :" + tableColumnId);
                                                TableRow tr1 = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                // RowCount still holds the count of the page just
                                                // left. When it is 2 the column is kept; otherwise
                                                // it is capped at the new first row's last index.
                                                if (tableColumnId >= tr1.getLastCellCount() - 1)
                                                {
                                                    System.out.println("22222222222" + String.valueOf(cartoonPage.get(cartoonDirectoryIndex)));
                                                    if (RowCount == 2)
                                                    {
                                                        Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId == 0 RowCount == 2");
                                                    } else
                                                    {
                                                        tableColumnId = tr1.getLastCellCount() - 1;
                                                    }
                                                }
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "修改之后的tableColumnId是" + tableColumnId);
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                                Globals.VIEWFLIPPER_FLAG = false;
                                            }
                                        } else
                                        {

                                            // Categories 0 to 2: the category's last page is the
                                            // next start minus 1, for example page 4 with starts
                                            // 0, 3, 5, 7. There DOWN only moves to the row's last
                                            // item.
                                            if (pageIndex == cartoonDirectoryStartpageList.get(cartoonDirectoryIndex + 1) - 1)
                                            {
                                                // 当前分类的最后一页：不翻页，焦点移到最后一个item
                                                tableColumnId = tr.getLastCellCount() - 1;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                ++pageIndex;
                                                Globals.VIEWFLIPPER_FLAG = true;
                                                // Only logs when the new page is some category's
                                                // last page or the final page.
                                                if (pageIndex == cartoonDirectoryStartpageList.get(1) - 1 || pageIndex == cartoonDirectoryStartpageList.get(2) - 1 || pageIndex == cartoonDirectoryStartpageList.get(3) - 1 || pageIndex == totalpage - 1)
                                                {
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "已经处于当前标签的倒数第二页了");
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "当前的横向索引是:" + tableColumnId + "tablerowId" + tableRowId);
                                                    Log.e("com.syrerio.tv.kids.FULL_CARTOONS", "已经处于当前标签的倒数第二页了" + RowCount + ":::::");
                                                }
                                                loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                switchLayoutStateTo(pageIndex);
                                                mCurrentLayoutState = pageIndex;

                                                Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId);
                                                gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                tableRowId = 0;
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tableRowId + "::::::::::::::::" + tableColumnId + "$$$$$$" + cartoonDirectoryIndex);
                                                Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId + "RowCount" + RowCount);
                                                // Recounted for the new page, since the checks below
                                                // need its own row count.
                                                RowCount = gv.tableRowsList.size();
                                                Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount" + RowCount);
                                                TableRow tr2 = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                // Because the second operand requires the category's
                                                // last page, the first test inside the parentheses
                                                // is always false here. In effect the column is
                                                // capped only when that last page has a single row
                                                // and the column lies past its end: a last page of 3
                                                // items reached from column 4 ends on column 2.
                                                if ((pageIndex != cartoonDirectoryStartpageList.get(cartoonDirectoryIndex + 1) - 1 || RowCount != 1 || tableColumnId > tr2.getLastCellCount() - 1) && pageIndex == cartoonDirectoryStartpageList.get(cartoonDirectoryIndex + 1) - 1)
                                                {
                                                    RowCount = gv.tableRowsList.size();
                                                    TableRow tr1 = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount~~" + RowCount + "tableRowId" + tableRowId + "tableRowId" + tr1.getLastCellCount());
                                                    if (RowCount == 1)
                                                    {
                                                        tableColumnId = tr1.getLastCellCount() - 1;
                                                    }
                                                }
                                                Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId);
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                                Globals.VIEWFLIPPER_FLAG = false;
                                            }
                                        }

                                    }
                                }
                            }
                            break;
                        }
                        if (isFullcartoongetFocus)
                        {
                            // Grid not focused: the first DOWN with the one-shot flag still set
                            // enters cell (0, 0) of the current page.
                            tableColumnId = 0;
                            tableRowId = 0;
                            isGridViewGetFocus = true;
                            gv.checkPressed(tableRowId, tableColumnId, false);
                            isFullcartoongetFocus = false;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (isGridViewGetFocus)
                        {
                            // LEFT with no highlighted cell enters at (0, 0). This path does not
                            // check RowCount, unlike UP, DOWN and RIGHT.
                            if (tableColumnId == -1 && tableRowId == -1)
                            {
                                tableColumnId = 0;
                                tableRowId = 0;
                                isGridViewGetFocus = true;
                                gv.checkPressed(tableRowId, tableColumnId, false);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("userID", "" + Globals.syreRioUserId);
                                map.put("deviceID", Globals.deviceID);
                                map.put("Channel", "XiaoMiTV-cartoon-all");
                                Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);
                            } else
                            {
                                gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                TableRow tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                // At column 0, LEFT moves to the previous category (clamped at 0)
                                // and shows its first page, not the previous page. With starts 0,
                                // 3, 5, 7 and category 2 on page 6, it goes to category 1, page 3,
                                // cell (0, 0).
                                if (tableColumnId == 0)
                                {
                                    /** 先取消选中 **/
                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2));
                                    if (cartoonDirectoryIndex <= 0)
                                    {
                                        cartoonDirectoryIndex = 0;
                                    } else
                                    {
                                        --cartoonDirectoryIndex;
                                    }
                                    /** 再选中 **/
                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2 + 1));
                                    // In category 0, whose pages lie below the second start, only
                                    // the button looks are redrawn and the page stays.
                                    if (pageIndex >= cartoonDirectoryStartpageList.get(1))
                                    {
                                        try
                                        {
                                            // If the lookup throws NullPointerException, the index
                                            // is clamped and the lookup tried once more.
                                            pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                        } catch (NullPointerException e)
                                        {
                                            if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size())
                                            {
                                                cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
                                            } else if (cartoonDirectoryIndex < 0)
                                            {
                                                cartoonDirectoryIndex = 0;
                                            }
                                            pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                        }
                                        // Records the channel for the category reached. Moving
                                        // left can reach only 0 to 2.
                                        if (cartoonDirectoryIndex == 2)
                                        {// 2为5岁
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("userID", "" + Globals.syreRioUserId);
                                            map.put("deviceID", Globals.deviceID);
                                            map.put("Channel", "XiaoMiTV-cartoon-5");
                                            Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-5", map);
                                        } else if (cartoonDirectoryIndex == 1)
                                        {// 1为2岁
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("userID", "" + Globals.syreRioUserId);
                                            map.put("deviceID", Globals.deviceID);
                                            map.put("Channel", "XiaoMiTV-cartoon-2");
                                            Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-2", map);
                                        } else if (cartoonDirectoryIndex == 0)// 全部卡通
                                        {
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("userID", "" + Globals.syreRioUserId);
                                            map.put("deviceID", Globals.deviceID);
                                            map.put("Channel", "XiaoMiTV-cartoon-all");
                                            Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);
                                        }
                                        Globals.VIEWFLIPPER_FLAG = false;
                                        loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                        switchLayoutStateTo(pageIndex);
                                        mCurrentLayoutState = pageIndex;
                                        gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                        tableRowId = 0;
                                        tableColumnId = 0;
                                        gv.checkPressed(tableRowId, tableColumnId, false);
                                        Globals.VIEWFLIPPER_FLAG = true;
                                    }

                                } else
                                {
                                    // Inside a row, LEFT moves one column and keeps the page.
                                    --tableColumnId;
                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                }
                            }
                            break;
                        }

                        if (isFullcartoongetFocus)
                        {
                            // Grid not focused: the first LEFT gives focus to the "full" button.
                            iv_full_cartoons.setFocusable(true);
                            iv_full_cartoons.requestFocus();
                            iv_full_cartoons.setSelected(true);
                            isFullcartoongetFocus = false;
                        }

                        break;
                    // RIGHT moves one column. At the end of a row it may jump to the first page of
                    // the next category. The special cases below handle category last pages whose
                    // first row is full and whose second row is partial.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (isGridViewGetFocus)
                        {
                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount::::::" + RowCount);
                            if (RowCount > 0)
                            {
                                if (tableColumnId == -1 && tableRowId == -1)
                                {
                                    tableColumnId = 0;
                                    tableRowId = 0;
                                    isGridViewGetFocus = true;
                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("userID", "" + Globals.syreRioUserId);
                                    map.put("deviceID", Globals.deviceID);
                                    map.put("Channel", "XiaoMiTV-cartoon-all");
                                    Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);

                                } else
                                {
                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tableRowId + "tableRowId******" + pageIndex);
                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                    TableRow tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() - 1 + "getLastCellCount______");
                                    // Final page, row 0. With two rows the column increases up to
                                    // 4. With one row it increases only when the grid has other
                                    // than one child, up to that child count.
                                    if (pageIndex == totalpage - 1 && tableRowId == 0)
                                    {// 已经达到最后一页了
                                        Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "最后一页第一排");
                                        if (RowCount > 1 && tableRowId == 0)
                                        {
                                            if (tableColumnId >= 4)
                                            {// 一排最多5个
                                                tableColumnId = 4;
                                            } else
                                            {
                                                tableColumnId++;
                                            }
                                            gv.checkPressed(tableRowId, tableColumnId, false);
                                        } else
                                        {
                                            // 只有一排的情况
                                            gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                            if (gv.getChildCount() != 1)
                                            {
                                                if (tableColumnId >= gv.getChildCount())
                                                {
                                                    tableColumnId = gv.getChildCount();
                                                } else
                                                {
                                                    tableColumnId++;
                                                }
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            }
                                        }
                                    } else
                                    {
                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "不是最后一页最后一排时" + tableColumnId + "^^^^^" + (tr.getLastCellCount() - 1));
                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId + "pageIndex" + pageIndex + "cartoonDirectoryStartpageList.get(2)-1" + (cartoonDirectoryStartpageList.get(2) - 1));
                                        // Last page of category 0 with two rows, on row 0: columns
                                        // 0 to 3 step right, and from column 4 at the row end
                                        // RIGHT moves to category 1's first page at (0, 0).
                                        if (pageIndex == cartoonDirectoryStartpageList.get(1) - 1 && RowCount == 2 && tableRowId == 0)
                                        {
                                            if (RowCount > 1 && tableRowId == 0 && tableColumnId <= 3)
                                            {
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "进来了");
                                                if (tableColumnId >= 4)
                                                {// 一排最多5个
                                                    tableColumnId = 4;
                                                } else
                                                {
                                                    tableColumnId++;
                                                }
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                if (tableColumnId < tr.getLastCellCount() - 1 && tableColumnId >= 0)
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页第一排非最后一个item");
                                                    // 不是最后一个item
                                                    ++tableColumnId;
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableColumnId" + tableColumnId);
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tr.getLastCellCount()-1" + (tr.getLastCellCount() - 1));
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                } else
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页第一排的最后一个");
                                                    /** 先失去焦点 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2));
                                                    // Clamped at 3, so the last category keeps its
                                                    // chosen look and its first page reloads.
                                                    if (cartoonDirectoryIndex >= 3)
                                                    {// 共有四个分类
                                                        cartoonDirectoryIndex = 3;
                                                    } else
                                                    {
                                                        ++cartoonDirectoryIndex;
                                                    }
                                                    /** 再选中 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2 + 1));

                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex@@" + pageIndex);
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryStartpageList.size()##" + cartoonDirectoryStartpageList.size());
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryIndex$$" + cartoonDirectoryIndex);
                                                    /** 把cartoonDirectoryIndex的下标值存到一个公共静态变量中 **/
                                                    Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;
                                                    try
                                                    {
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    } catch (NullPointerException e)
                                                    {
                                                        if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size())
                                                        {
                                                            cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
                                                        } else if (cartoonDirectoryIndex < 0)
                                                        {
                                                            cartoonDirectoryIndex = 0;
                                                        }
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    }
                                                    // Channel events here only for categories 2 and 3;
                                                    // moving right from category 0 lands on 1 and
                                                    // records none.
                                                    if (cartoonDirectoryIndex == 2)
                                                    {// 2为5岁
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.syreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-5");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-5", map);
                                                    } else if (cartoonDirectoryIndex == 3)
                                                    {// 3为9岁
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.syreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-9");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-9", map);
                                                    }

                                                    loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                    switchLayoutStateTo(pageIndex);
                                                    mCurrentLayoutState = pageIndex;
                                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                    tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() + "");
                                                    tableRowId = 0;
                                                    tableColumnId = 0;
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                }
                                            }
                                        } else if (pageIndex == cartoonDirectoryStartpageList.get(2) - 1 || (pageIndex == cartoonDirectoryStartpageList.get(3) - 1 && RowCount == 2 && tableRowId == 0))
                                        {
                                            // Same steps for the last page of category 1 with any
                                            // row count, or for the last page of category 2 when
                                            // it has two rows and row 0 is highlighted.
                                            gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                            tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() + "//////" + (tr.getLastCellCount() - 1));
                                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableColumnId" + tableColumnId);
                                            if (RowCount > 1 && tableRowId == 0 && tableColumnId <= 3)
                                            {
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "进来了");
                                                if (tableColumnId >= 4)
                                                {// 一排最多5个
                                                    tableColumnId = 4;
                                                } else
                                                {
                                                    tableColumnId++;
                                                }
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                if (tableColumnId < tr.getLastCellCount() - 1 && tableColumnId >= 0)
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页第一排非最后一个item");
                                                    // 不是最后一个item
                                                    ++tableColumnId;
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableColumnId" + tableColumnId);
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tr.getLastCellCount()-1" + (tr.getLastCellCount() - 1));
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                } else
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页第一排的最后一个");
                                                    /** 先失去焦点 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2));
                                                    if (cartoonDirectoryIndex >= 3)
                                                    {// 共有四个分类
                                                        cartoonDirectoryIndex = 3;
                                                    } else
                                                    {
                                                        ++cartoonDirectoryIndex;
                                                    }
                                                    /** 再选中 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2 + 1));
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex@@" + pageIndex);
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryStartpageList.size()##" + cartoonDirectoryStartpageList.size());
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryIndex$$" + cartoonDirectoryIndex);
                                                    Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;
                                                    try
                                                    {
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    } catch (NullPointerException e)
                                                    {
                                                        if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size())
                                                        {
                                                            cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
                                                        } else if (cartoonDirectoryIndex < 0)
                                                        {
                                                            cartoonDirectoryIndex = 0;
                                                        }
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    }
                                                    if (cartoonDirectoryIndex == 2)// 5岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.syreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-5");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-5", map);
                                                    } else if (cartoonDirectoryIndex == 3)// 9岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.syreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-9");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-9", map);
                                                    }
                                                    loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                    switchLayoutStateTo(pageIndex);
                                                    mCurrentLayoutState = pageIndex;
                                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                    // Row 0 of the new page, read only for the log line.
                                                    tr = (TableRow) gv.tableRowsList.get(0).get("tableRow");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() + "");
                                                    tableRowId = 0;
                                                    tableColumnId = 0;
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                }
                                            }
                                        } else
                                        {
                                            // 在一排的最后一个时跳到下一个分类
                                            if (tableColumnId == tr.getLastCellCount() - 1)
                                            {
                                                // On other pages, RIGHT on the row's last item jumps
                                                // to the next category's first page from any page or
                                                // row; in category 3 nothing moves. With starts 0,
                                                // 3, 5, 7, column 4 of row 1 on page 1 goes to
                                                // category 1, page 3.
                                                Globals.VIEWFLIPPER_FLAG = false;
                                                if (cartoonDirectoryIndex < 3)
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() - 1 + "::::::tr1.getLastCellCount()-1");
                                                    /** 先失去焦点 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2));
                                                    if (cartoonDirectoryIndex >= 3)
                                                    {// 共有四个分类
                                                        cartoonDirectoryIndex = 3;
                                                    } else
                                                    {
                                                        ++cartoonDirectoryIndex;
                                                    }
                                                    /** 再选中 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2 + 1));

                                                    Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex@@" + pageIndex);
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryStartpageList.size()##" + cartoonDirectoryStartpageList.size());
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryIndex$$" + cartoonDirectoryIndex);

                                                    try
                                                    {
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    } catch (NullPointerException e)
                                                    {
                                                        if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size())
                                                        {
                                                            cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
                                                        } else if (cartoonDirectoryIndex < 0)
                                                        {
                                                            cartoonDirectoryIndex = 0;
                                                        }
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    }
                                                    // Channel event for the category reached; index 0
                                                    // cannot be reached by moving right.
                                                    if (cartoonDirectoryIndex == 1)// 1为2岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.syreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-2");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-2", map);
                                                    } else if (cartoonDirectoryIndex == 2)// 2为5岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.syreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-5");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-5", map);
                                                    } else if (cartoonDirectoryIndex == 3)// 3为9岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.syreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-9");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-9", map);
                                                    }
                                                    loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                    switchLayoutStateTo(pageIndex);
                                                    mCurrentLayoutState = pageIndex;
                                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                    TableRow tr1 = (TableRow) gv.tableRowsList.get(0).get("tableRow");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr1.getLastCellCount() + "");
                                                    tableRowId = 0;
                                                    tableColumnId = 0;
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                    Globals.VIEWFLIPPER_FLAG = true;
                                                }
                                            } else if (tableColumnId == 0)
                                            {
                                                // Columns before the row's last item step right by
                                                // one, column 0 included.
                                                Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "在最左边了！！！！！！");
                                                tableColumnId++;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                ++tableColumnId;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            }
                                        }

                                    }
                                }
                            }
                            break;
                        }
                        // 焦点到达全部卡通
                        if (isFullcartoongetFocus)
                        {
                            // Grid not focused: the first RIGHT moves focus from the "full" button
                            // to the second category button.
                            iv_full_cartoons.setSelected(false);
                            iv_full_cartoons.setPressed(false);
                            iv_full_cartoons.setFocusable(false);
                            iv_t2f_cartoons.setFocusable(true);
                            iv_t2f_cartoons.requestFocus();
                            iv_t2f_cartoons.setSelected(true);
                            isFullcartoongetFocus = false;
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_START:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Confirm keys open the highlighted cartoon. The item index is (pageIndex
                        // - category start) * 10 + row * 5 + column: start 3, page 4, row 1,
                        // column 2 gives 10 + 5 + 2 = 17.
                        if (isGridViewGetFocus)
                        {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userID", "" + Globals.syreRioUserId);
                            map.put("deviceID", Globals.deviceID);
                            map.put("Channel", "XiaoMiTV-all-character-column-rec");
                            // The position is sent as "page,slot" with slot = row * 5 + column,
                            // for example "4,7" for page 4, row 1, column 2.
                            map.put("position", "" + pageIndex + "," + (tableRowId * 5 + tableColumnId));
                            map.put("videoid", "" + cartoonPage.get(cartoonDirectoryIndex).get((pageIndex - cartoonDirectoryStartpageList.get(cartoonDirectoryIndex)) * 10 + tableRowId * 5 + tableColumnId).getId());
                            Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-all-character-column-rec", map);
                            /** 把cartoonDirectoryIndex的下标值存到一个公共静态变量中 **/
                            Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;
                            //跳转
                            Utils.goToCartoonDetails(FullCartoonActivity.this, cartoonPage.get(cartoonDirectoryIndex).get((pageIndex - cartoonDirectoryStartpageList.get(cartoonDirectoryIndex)) * 10 + tableRowId * 5 + tableColumnId).getId());
                            // Saves the cell in Globals. startPage redraws it when this screen is
                            // created again, and Finish then closes this one.
                            Globals.FULL_TAB_CLU_ID = tableColumnId;
                            Globals.FULL_TAB_ROW_ID = tableRowId;
                            Finish();
                        }
                        break;
                }
            }
        }
        // Every key-up that reaches here is consumed, including those swallowed before loading
        // finishes or in mouse mode.
        return true;
    }

    /**
     * Persists the four user values with commit(), which writes synchronously; here it is called
     * from message 140 on the main thread. Key names are used as written, including "lekanendTime"
     * for the end date.
     */
    private void saveUserInfo(long UserId, int syrerioUserType, String syrerioStartTime, String lekanendTime)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("syreRioUserId", UserId);
        editor.putInt("syrerioUserType", syrerioUserType);
        editor.putString("syrerioStartTime", syrerioStartTime);
        editor.putString("lekanendTime", lekanendTime);
        editor.commit();
    }



	/**
	 * Installs click handlers on the controls. The four category handlers set here are later
	 * replaced by ListenThread's, because a view keeps only one click listener.
	 */
	public void bindClick() {

		iv_title_mousein.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From mouse to keyboard: hides the page buttons, returns to category 0's first
				// page, gives focus to the "full" button, and stores UseMouse false in preferences
				// so the choice persists.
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

					// All buttons back to normal, then category 0 marked as chosen, using the
					// even/odd drawable pairs.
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
					param.put("userID", new StringBuilder(String.valueOf(Globals.syreRioUserId)).toString());
					param.put("deviceID", Globals.deviceID);
					param.put("Channel", "XiaoMiTV-cartoon-all");
					Utils.addStatistics(getApplicationContext(),
							"channel", "XiaoMiTV-cartoon-all", param);
					Globals.UseMouse = false;
					
					// commit() writes the new mode synchronously to the shared preferences file.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("UseMouse", Globals.UseMouse);
					editor.commit();
				}
				else{
					// From keyboard to mouse: shows the page buttons, takes focus off the "full"
					// button, returns to category 0's first page and stores UseMouse true.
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
					
					// Row 0 of the page now shown is read only for the log line.
					syrerioGridView.TableRow tr = (syrerioGridView.TableRow) grid.tableRowsList.get(tableRowId).get("tableRow");

					Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", String.valueOf(tr.getLastCellCount()));

					Globals.VIEWFLIPPER_FLAG = true;

					Map<String, String> param = new HashMap<String, String>();
					param.put("userID", new StringBuilder(String.valueOf(Globals.syreRioUserId)).toString());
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

				// An empty category opens the dialog, but execution continues to the steps below.
				if(list.get(0).getList().size()==0||list.get(1).getList().size()==0||list.get(2).getList().size()==0||
						list.get(3).getList().size()==0){
					new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
				}
				// Shows category 0's first page, marks its button and highlights (0, 0).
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
				 		
						grid.checkPressed(tableRowId, tableColumnId, false);
				 		Globals.VIEWFLIPPER_FLAG = true;
				 		
						Map<String, String> param = new HashMap<String, String>();
						param.put("userID", new StringBuilder(String.valueOf(Globals.syreRioUserId)).toString());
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
					new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
				}
				
				isGridViewGetFocus = true;
				// Reads category 1's start directly, without the NullPointerException retry used
				// by the other buttons.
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
						param.put("userID", new StringBuilder(String.valueOf(Globals.syreRioUserId)).toString());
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
					new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
				}
				isGridViewGetFocus = true;
				// Shows category 2's first page at (0, 0) and records its channel event.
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
						param.put("userID", new StringBuilder(String.valueOf(Globals.syreRioUserId)).toString());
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
					new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
				}
				
				isGridViewGetFocus = true;
				// Shows category 3's first page at (0, 0) and records its channel event.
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
						param.put("userID", new StringBuilder(String.valueOf(Globals.syreRioUserId)).toString());
						param.put("deviceID", Globals.deviceID);
						param.put("Channel", "XiaoMiTV-cartoon-9");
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
					new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
				}
				// Pages back within the current category and resets the cell to (0, 0). On the
				// category's first page nothing changes: with starts 0, 3, 5, 7, page 4 goes to
				// page 3, while page 3 stays.
				tableColumnId = 0;
				tableRowId = 0;
				syrerioGridView grid = (syrerioGridView) viewFlipper
						.getChildAt(pageIndex);

				// RowCount comes from the grid on screen; a page without rows is left alone.
				RowCount = grid.tableRowsList.size();
				Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "btdown---RowCount" + RowCount);
				if (RowCount > 0) {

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
					new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
				}
				// Pages forward within the category and resets the cell. Category 3 stops at
				// totalpage - 1; the others stop at any category's last page, tested against every
				// start minus 1. With starts 0, 3, 5, 7, page 1 goes to 2 and page 2 stays.
				tableColumnId = 0;
				tableRowId = 0;
				if (cartoonDirectoryIndex == 3) {
					if (pageIndex >= cartoonDirectoryStartpageList.get(3)&&
							pageIndex<=totalpage-1) {
						syrerioGridView grid = (syrerioGridView) viewFlipper
								.getChildAt(pageIndex);
						RowCount = grid.tableRowsList.size();
						if (RowCount > 0) {
							syrerioGridView.TableRow row = (syrerioGridView.TableRow) grid.tableRowsList.get(tableRowId).get(
									"tableRow");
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
					// Category 0 starts at page 0; the others start at their entry in the start
					// list.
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
				// No user name means no login, so the bind dialog opens. User types 1 and 2 each
				// get their own payment dialog, and any other type opens nothing.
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
				// The back button acts only once loading has completed.
				if (COMPLETEFLAG)
					goBack("bt_back");
			}
		});
	}

    /**
     * Resets the saved cell, category and page in Globals to -1, -1, 0 and 0, so the next visit
     * starts at category 0's first page with focus on the "full" button. It then tears down this
     * screen with Finish and opens MainActivity. bt_back's key listener also opens MainActivity on
     * UP or Enter, but without this reset.
     */
    private void goBack(String str) {
        Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "FULLCARTOON goBack start"+str);
        Intent intent=new Intent();
        intent.setClass(this,MainActivity.class);
        Globals.FULL_TAB_CLU_ID=-1;
        Globals.FULL_TAB_ROW_ID=-1;
        Globals.CARTOON_DRICTORY_INDEX=0;
        Globals.PAGEINDEX=0;
        Finish();
        startActivity(intent);
    }

    /**
     * Clears selected and focusable on every top control and page button, so none can take focus
     * until a caller makes one focusable again, as message 505 does with the account button. Each
     * view is null-checked.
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
     * Recycles the image buttons' bitmaps, releases the thread references and the handler, and
     * removes the root background built from main_bg. ListenThread's final null test on the
     * handler covers the case where this has already run.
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
     * Drops references to views, lists, preferences and the flipper, calling remove on list
     * entries by index first. It then zeroes the counters, requests a garbage collection and
     * finishes the activity. The static list is nulled too, so only a new message 1 brings data
     * back. After finish() isFinishing() is true, and the handler ignores later messages.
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
        System.gc();
        this.finish();
    }

	

	// Installs focus, key and click handling for the title bar and directory buttons.
	class ListenThread extends Thread {
		/**
		 * Runs on MyTool's pool, not as a thread of its own, because the executor calls its run
		 * method. Each category button gets a focus listener that attaches a fresh key listener
		 * every time the button gains focus, so key handling on a button starts only once it has
		 * been focused.
		 */
		@Override
		public void run() {
			super.run();
			// Gaining focus marks the "full" button pressed and attaches its key listener. Losing
			// focus clears pressed, selected and focusable, so only code that makes it focusable
			// again can return focus to it.
			if (iv_full_cartoons != null) {
				iv_full_cartoons
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {

								if (hasFocus) {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons got focus");
									iv_full_cartoons.setPressed(true);
									iv_full_cartoons
											.setOnKeyListener(new View.OnKeyListener() {

												@Override
												public boolean onKey(View v,
														int keyCode,
														KeyEvent event) {

													// On key-down, UP moves focus to the account button
													// and BACK goes home. Every other key-down reaches
													// the final return true and is consumed, which also
													// stops the framework's own focus search for arrow
													// keys.
													if (event.getAction() == KeyEvent.ACTION_DOWN) {
														Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons_ACTION_DOWN");
														if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
															Logger.i("com.syrerio.tv.kids.FULL_CARTOONS",
                                                                    "焦点给到切换账户按钮 ");
															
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

														// RIGHT on key-up passes focus to the second
														// category button.
														if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
															
															
															
															iv_full_cartoons.setSelected(false);
															iv_full_cartoons.setFocusable(false);
															
															
															iv_t2f_cartoons.setFocusable(true);
															iv_t2f_cartoons.requestFocus();
															iv_t2f_cartoons.setSelected(true);
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons_onKeyRight");
															return true;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
															// Returns false, so the DOWN key-up continues to the
															// activity's onKeyUp, whose DOWN handling now finds
															// the grid flag set and highlights a cell.
															iv_full_cartoons.setSelected(false);
															iv_full_cartoons.setFocusable(false);
															isGridViewGetFocus = true;
															Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_full_cartoons_onKeyDown");
															return false;

														} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
															return true;
														} else if (keyCode == KeyEvent.KEYCODE_ENTER
																|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
															// Returns false to leave ENTER to default handling,
															// and re-arms the first-load branch of onKeyUp.
															firstLoad = true;
															return false;
														}
													}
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
								// Same pattern for the second button: key-downs are only logged
								// and consumed. On key-up, UP goes to the account button, RIGHT to
								// the third button, LEFT back to "full", DOWN passes the key on to
								// onKeyUp, and BACK goes home.
								if (hasFocus) {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_t2f_cartoons got focus");
									iv_t2f_cartoons.setPressed(true);
									iv_t2f_cartoons
											.setOnKeyListener(new View.OnKeyListener() {

												@Override
												public boolean onKey(View v,
														int keyCode,
														KeyEvent event) {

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
															// Unlike the "full" button, ENTER here clears
															// firstLoad rather than setting it.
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
								// Third button: LEFT returns to the second button and RIGHT moves
								// to the last one; the other keys behave as on the second button.
								if (hasFocus) {
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_f2e_cartoons got focus");
									iv_f2e_cartoons.setPressed(true);
									iv_f2e_cartoons
											.setOnKeyListener(new View.OnKeyListener() {

												@Override
												public boolean onKey(View v,
														int keyCode,
														KeyEvent event) {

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
								// Last button: RIGHT only logs, so focus stays put. UP also clears
								// firstLoad, and BACK goes home with the key consumed.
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
															firstLoad = false;
															return true;
														} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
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
	                                                        goBack("iv_n2t");
	                                                    }
													}

													return true;
												}
											});

								}
								else {
									// Losing focus clears selected and focusable, as the "full"
									// button does; the middle two buttons only log.
									Logger.e("com.syrerio.tv.kids.FULL_CARTOONS","iv_n2t_cartoons miss focus");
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
						// Acts only after loading and with a connection, then shows the category's
						// first page. In keyboard mode the cell becomes -1/-1 and the grid flag
						// false, so focus stays on the button until a DOWN key-up: its key
						// listener sets the flag, and onKeyUp turns -1/-1 into (0, 0). Mouse mode
						// starts at (0, 0).
						if (COMPLETEFLAG) {
							if (Utils.checkNetworkConnection(FullCartoonActivity.this)) {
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
								// In mouse mode every button is also deselected, because no D-pad
								// focus tracks them.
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
												String.valueOf(Globals.syreRioUserId))
												.toString());
								statistics.put("deviceID", Globals.deviceID);
								statistics.put("Channel", "XiaoMiTV-cartoon-all");
								Utils.addStatistics(FullCartoonActivity.this.getApplicationContext(),
										"channel", "XiaoMiTV-cartoon-all", statistics);
							}else {
								new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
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
								// Reads category 1's start without the retry used by the other
								// three listeners.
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
												String.valueOf(Globals.syreRioUserId))
												.toString());
								statistics.put("deviceID", Globals.deviceID);
								statistics.put("Channel", "XiaoMiTV-cartoon-2");
								Utils.addStatistics(FullCartoonActivity.this.getApplicationContext(),
										"channel", "XiaoMiTV-cartoon-2", statistics);
							}else {
								new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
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
												String.valueOf(Globals.syreRioUserId))
												.toString());
								statistics.put("deviceID", Globals.deviceID);
								statistics.put("Channel", "XiaoMiTV-cartoon-5");
								Utils.addStatistics(FullCartoonActivity.this.getApplicationContext(),
										"channel", "XiaoMiTV-cartoon-5", statistics);
							}else {
								new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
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
								// Globals.PAGEINDEX is updated by switchLayoutStateTo just below.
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
												String.valueOf(Globals.syreRioUserId))
												.toString());
								statistics.put("deviceID", Globals.deviceID);
								statistics.put("Channel", "XiaoMiTV-cartoon-9");
								Utils.addStatistics(FullCartoonActivity.this.getApplicationContext(),
										"channel", "XiaoMiTV-cartoon-9", statistics);
							}else {
								new Dialog_NetBug(FullCartoonActivity.this, handler, 600);
							}
						}
					}

				});
			}
			if(bt_back !=null)
			{
				// Gaining focus attaches a key listener that consumes every key. UP or Enter open
				// MainActivity and run Finish once loading has completed, without goBack's reset
				// of Globals. BACK goes through goBack.
				bt_back.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "返回键获得焦点的");
							bt_back.setOnKeyListener(new View.OnKeyListener() {
										@Override
										public boolean onKey(View v,
												int keyCode, KeyEvent event) {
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
												return true;
											} else if (event.getAction() == KeyEvent.ACTION_UP) {
												// On key-up, RIGHT moves to the account button, LEFT
												// keeps the back button selected, and DOWN goes to
												// the "full" button with the grid flag cleared.
												if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

												} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
													bt_back.setSelected(false);
													bt_back.setFocusable(false);
													iv_title_switchaccount.setFocusable(true);
													iv_title_switchaccount.requestFocus();
													iv_title_switchaccount.setSelected(true);
												} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
													bt_back.setSelected(true);
												} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
													bt_back.setSelected(false);
													bt_back.setFocusable(false);
													iv_full_cartoons.setFocusable(true);
													iv_full_cartoons.requestFocus();
													iv_full_cartoons.setSelected(true);
													isGridViewGetFocus = false;
												} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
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
						// Gaining focus attaches the account button's key listener. Keys it does
						// not handle return false and continue to normal handling.
						if (hasFocus) {
							Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "切换账户键得到焦点");
							iv_title_switchaccount.setOnKeyListener(new View.OnKeyListener() {

								@Override
								public boolean onKey(View v, int keyCode,
										KeyEvent event) {
									
									if (event.getAction() == KeyEvent.ACTION_DOWN) {

										if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
											// BACK_LOCK, armed by message 505, absorbs exactly one
											// UP key-down; after that, UP moves focus to the back
											// button.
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
											// RIGHT re-requests focus on the account button
											// itself, so focus stays there.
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
											// DOWN moves focus to the "full" button and leaves the
											// grid unfocused, so the next DOWN goes through that
											// button's key listener.
											iv_title_switchaccount.setSelected(false);
											iv_title_switchaccount.setFocusable(false);
											isGridViewGetFocus = false;
											iv_full_cartoons.setFocusable(true);
											iv_full_cartoons.requestFocus();
											iv_full_cartoons.setSelected(true);
											
											return true;
											

										}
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
			


			// Message 710 tells the handler the listeners are in place. The handler is null once
			// onDestroy has run, hence the test.
			if (handler != null) {

				handler.sendEmptyMessage(710);

			}
		}

	}


}
