package com.syrerio.tv.kids.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.app.been.getMovieList;
import com.syrerio.tv.kids.app.obj.getUserPaymentAjax;
import com.syrerio.tv.kids.app.view.DialogLogin_ReBind;
import com.syrerio.tv.kids.app.view.Dialog_NetBug;
import com.syrerio.tv.kids.net.Load;
import com.syrerio.tv.kids.thread.ageThread;
import com.syrerio.tv.kids.thread.getUserTypeThread;
import com.syrerio.tv.kids.tool.MyTool;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.lekancartoonViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the paged cartoon list, with a directory bar and a user title area. Layout sizes depend on
 * Globals.HEIGHT, and data arrives through handler messages.
 */
public class FullCartoonActivity extends SyreRioActivity{
	private static final String TAG = "com.syrerio.tv.kids.FULL_CARTOONS";
	private ImageView iv_full_cartoons, iv_t2f_cartoons, iv_f2e_cartoons, iv_n2t_cartoons;
	private ImageView bt_back;
	private TextView tv_title_user;		
	private ImageView logo, havingline;
	private RelativeLayout rl_userintro;
	private ImageView iv_title_switchaccount, iv_title_mousein;
	private ImageView progressBar;
	private AnimationDrawable hprogressBar;
	private RelativeLayout rl_top_totalcartoon;
	private lekancartoonViewFlipper viewFlipper;
	
	/**
	 * Age range marker passed to ageThread; this activity always uses 1.
	 */
	int Flag = 1;			//标记年龄范围
	private View root;
	private int pageIndex;
	/**
	 * This field is static, so the last loaded list is shared by every instance of this activity
	 * and replaced on each message 1.
	 */
	private static List<getMovieList> list = new ArrayList<getMovieList>();
	private ageThread ageThread;
	private boolean isGridViewGetFocus = false;
	private boolean isFullcartoongetFocus = true;
	private boolean COMPLETEFLAG = false;
	private boolean firstLoad = true;
	private boolean B_Lock = false;
	private LinearLayout cartoonselectbar;
	private LinearLayout cartooncontainer;
	private RelativeLayout rl_fullcartoon_bottom_direction_controller;
	private List<ImageView> cartoonDirectory = new ArrayList<ImageView>();
	//动画选择初始化
	private int cartoonDirectoryIndex = 0;
	private int mCurrentLayoutState = 0;
	private List<Integer> cartoonDirectoryResourceList = new ArrayList<Integer>();
	private List<Integer> cartoonDirectoryStartpageList = new ArrayList<Integer>();
	private List<ListMovie> mCartoonModel;
	private ImageView iv_up, iv_down;
	//排序分页管理
	private HashMap<Integer,List<ListMovie>> cartoonPage = new HashMap<Integer, List<ListMovie>>();
	private int totalpage;
	private SharedPreferences sp;
	private int tableRowId = -1, tableColumnId = -1;
	private int RowCount = 0;
	private Bundle Rebundle;
	private boolean BACK_LOCK = false;
	
	/**
	 * Created in a field initializer on the main thread, so every case runs on the UI thread and
	 * may touch views directly.
	 */
	Handler handler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages can still arrive from worker threads after the activity begins closing;
			// they are ignored so that no dialogs or views are touched then.
			if (FullCartoonActivity.this.isFinishing()) {	//页面关闭中
				return;
			}
			switch (msg.what) {
			case 3:	
				tv_title_user.setText(Html.fromHtml("您好！ <font><b>"
						+ Globals.syrerioUserName
						+ "<b></font>"));
				iv_title_switchaccount.setBackgroundResource(R.drawable.button_changeaccount_selector);
				// The new thread is given this handler, so its reply comes back through
				// handleMessage.
				guserThread = new getUserTypeThread(handler, FullCartoonActivity.this);
				MyTool.getPool().execute(guserThread);
				break;

			case 140:
				saveUserInfo(Globals.SyreRioUserId, Globals.syrerioUserType, Globals.syrerioStartTime, Globals.lekanendTime);
				if (guserThread!=null) {
					guserThread = null;
				}
				break;
			case 505:
				// This locks back navigation and moves all focus to the switch account button.
				BACK_LOCK = true;
				UnfocusWidget();
				iv_title_switchaccount.setFocusable(true);
				iv_title_switchaccount.requestFocus();
				iv_title_switchaccount.setSelected(true);
				break;
			case 710:
				if(listenThread!=null){
					listenThread = null;
				}
				break;
				
			case 134:		//网络未连接
				new Dialog_NetBug(getApplicationContext(),FullCartoonActivity.this,handler);
				break;
			case 1:
				// The cast is unchecked; an empty result is treated the same as a lost connection.
				list = (List<getMovieList>) msg.obj;
				if (list.size()==0) {
					new Dialog_NetBug(getApplicationContext(),FullCartoonActivity.this,handler);
				} else {
					Logger.e(TAG, "StartloadCartoons"+list.size());
					// A nonzero global index restores the last chosen directory; zero keeps the
					// current index.
					if (Globals.CARTOON_DRICTORY_INDEX!=0) {
						cartoonDirectoryIndex = Globals.CARTOON_DRICTORY_INDEX;
					}
					// Cartoons must be loaded before startPage() runs; the spinner is hidden only
					// after both.
					loadCartoons(list);
					startPage();
					progressBar.setVisibility(View.GONE);
					hprogressBar.stop();

					// The thread reference is dropped once its result has arrived, so it is not
					// kept by the activity.
					ageThread = null;
				}
				break;
			// Codes 900 and 901 both open the rebind dialog with the stored preferences and user
			// code.
			case 900:
				new DialogLogin_ReBind(getApplicationContext(),
						FullCartoonActivity.this, sp, handler, Globals.SyreRioUserCode);
				break;
			case 901:
				new DialogLogin_ReBind(getApplicationContext(),
						FullCartoonActivity.this, sp, handler, Globals.SyreRioUserCode);
				break;
			case 600:
				// This ends the whole process, not just this activity.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The saved state is null on first creation.
		Rebundle = savedInstanceState;
		setContentView(R.layout.fullcartoon);
		
		//获取启动包中的参数
		Intent intent = this.getIntent();
		Bundle extras =intent.getExtras();
		// When the activity is started without extras, getExtras() returns null, and the exception
		// falls back to page 0.
		try {
			pageIndex = extras.getInt("PageIndex",0);
		} catch (Exception e) {
			pageIndex = 0;
		}
		Globals.PAGEINDEX = pageIndex;
		// Views must be looked up before the network check, because the progress bar found here is
		// passed to ageThread and shown there.
		initWeiget();	
		
		// This must be set before any message 900 or 901 arrives, because those cases pass sp to
		// the rebind dialog.
		sp = this.getSharedPreferences("lekandata", 0);
		//若网络未连接，弹出断网提示页面；否则启动加载线程
		if(!Utils.checkNetworkConnection(this)){
			new Dialog_NetBug(getApplicationContext(),this,handler);
		}else{
			ageThread = new ageThread(handler, getApplicationContext(),
					progressBar,Flag);
			MyTool.getPool().execute(ageThread);
			Logger.e(TAG, "ageThread Start");
			progressBar.setVisibility(View.VISIBLE);
			// This field is only assigned here, in the connected branch, and message 1 calls
			// stop() on it without a null check. That is safe only because ageThread is also
			// started only in this branch, and its reply is handled on the main thread after
			// onCreate returns.
			hprogressBar = (AnimationDrawable) progressBar.getDrawable();
			Handler h = new Handler();
			// Calling AnimationDrawable.start() during onCreate may not animate because the view
			// is not attached to a window yet, so the animation is stopped and started again one
			// second later.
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
			init();
			// The resource list holds two entries per directory item: index i*2 is the normal
			// image and i*2+1 the selected one. For example, item 2 uses entries 4 and 5, so the
			// list must have at least twice as many entries as cartoonDirectory.
			for (int i = 0; i < cartoonDirectory.size(); i++) {
				cartoonDirectory.get(i).setBackgroundResource(cartoonDirectoryResourceList.get(i*2));
			}
			// Any exception in this block, such as an empty directory list or a short resource
			// list, is caught below and shown as the network error dialog.
			cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(
										cartoonDirectoryResourceList.get(cartoonDirectoryIndex*2+1));
			// A user id of -1 means no account is bound, so the bind button replaces the switch
			// account button.
			if (Globals.SyreRioUserId == -1) {
				iv_title_switchaccount.setBackgroundResource(R.drawable.button_bindaccount_selector);
			}
			Logger.e(TAG, iv_full_cartoons.isFocused()+"III"+iv_full_cartoons.isSelected());
			isGridViewGetFocus=false;
		} catch (Exception e) {
			new Dialog_NetBug(getApplicationContext(),this,handler);
		}
	}

	
	/**
	 * 初始化控件
	 */
	private void initWeiget() {
			//标题布局
			rl_top_totalcartoon = (RelativeLayout)findViewById(R.id.rl_top_totalcartoon);
			// Screens taller than 820 get the larger pixel set, about 1.5 times the smaller one;
			// for example, 1172 × 1.5 = 1758.
			if (Globals.HEIGHT>820){
				// These are raw pixels, not dp.
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(1758,LayoutParams.WRAP_CONTENT);
				rl_params.addRule(RelativeLayout.ALIGN_LEFT,R.id.ll_cartoonselectbar);
				rl_top_totalcartoon.setLayoutParams(rl_params);
			}else{
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(1172,LayoutParams.WRAP_CONTENT);
				rl_params.addRule(RelativeLayout.ALIGN_LEFT,R.id.ll_cartoonselectbar);
				rl_top_totalcartoon.setLayoutParams(rl_params);
			}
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
			if (Globals.HEIGHT>820){
				tv_title_user.setTextSize(20);
				RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rl_params.leftMargin=15;
				rl_params.addRule(RelativeLayout.RIGHT_OF,R.id.iv_fullcartoon_userintro_havingline);
				tv_title_user.setLayoutParams(rl_params);
			}else{
				// The text size is 20 in both branches; only the margin differs.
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
		// The on-screen up and down arrows are shown only in mouse mode; otherwise the controller
		// keeps its layout visibility.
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
		root.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this, R.drawable.main_bg)));
		bindClick();
		
	}


}
