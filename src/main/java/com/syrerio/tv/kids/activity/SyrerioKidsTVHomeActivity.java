/*
 * Builds and drives the kids TV home screen. On creation it scales every tile from 1920-wide
 * design values to the screen width, then fetches the home JSON and fills the poster and character
 * tiles by their 1-based server index. A single Handler brings every async outcome back to the UI
 * thread: the load result, the quit codes, and the request from the exit dialog to open the
 * collection. Clicks are routed by view id to the age pages, favorites, posters or characters, and
 * poster clicks then branch on the item's itype. Focus changes raise the tile, zoom it, and scroll
 * the horizontal container when focus crosses between the poster block and the first character
 * column.
 */
package com.syrerio.tv.kids.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.extension.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.lekanadv.ADTools;
import com.syrerio.tv.kids.lekanadv.SyrerioAdvStat;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsTVHomeJson;
import com.syrerio.tv.kids.net.struct.KidsTVHomeInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioKidsCharacterView;
import com.syrerio.tv.kids.widget.dialog.DialogFunction;
import com.syrerio.tv.kids.widget.dialog.DialogUserLogin;
import com.syrerio.tv.kids.widget.dialog.DialogUserPay;
import com.syrerio.tv.kids.widget.dialog.Dialog_NetBug;
import com.syrerio.tv.kids.widget.dialog.Dialog_onLine_exit;
import com.syrerio.tv.kids.widget.dialog.OnRequestPaymentListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements OnRequestPaymentListener so the function dialog opened from the back key can ask this
 * screen to open the payment dialog through showPaymentDialog.
 */
public class SyrerioKidsTVHomeActivity extends SyrerioBaseActivity implements OnRequestPaymentListener {
	
	private static final String TAG = "SyrerioKidsTVHomeActivity";
	
	/**
	 * Loaded once into the QR NetworkImageView during initHomeLayoutView through the shared Volley
	 * image loader; nothing reloads it later.
	 */
	private static final String QR_CODE_URL = "http://res.cartoonkids.example/kids/wx.jpg";
	
	/**
	 * These three values are used only as the row argument of the age-button statistic, so the
	 * three age buttons report rows 1, 2 and 3.
	 */
	private static final int KIDS_HOME_COLUMN_BUTTONS 		= 1;
	private static final int KIDS_HOME_COLUMN_POSTERS 		= 2;
	private static final int KIDS_HOME_COLUMN_CHARACTERS 	= 3;
	/**
	 * Return values of getContainerScrollDirection; only SCROLL_LEFT and SCROLL_RIGHT make
	 * scrollContainerIfNeed scroll.
	 */
	private static final int SCROLL_STOPPED					= 0;
	private static final int SCROLL_LEFT	 				= 1;
	private static final int SCROLL_RIGHT 					= 2;
	
	/**
	 * Message what codes for mHandler. A MESSAGE_GET_KIDS_TV_HOME message signals success with
	 * arg1 == 0 and carries the parsed KidsTVHomeJson in obj.
	 */
	private static final int MESSAGE_GET_KIDS_TV_HOME		= 1;
	/**
	 * Handed to the exit dialog built in onActivityResult; the handler answers this code by
	 * opening the favorites screen with its tab extra set.
	 */
	private static final int MESSAGE_BROADCAST_TO_COLLECTION= 2;
	
	// default/design base value
	private static final int DEFAULT_QR_CODE_IMAGE_BOTTOM_MARGIN = 37;
	/**
	 * Each size here is in pixels for a 1920-pixel-wide screen and is scaled as value *
	 * Globals.WIDTH / 1920. For example, at a width of 1280 the 175-pixel QR code becomes (int)
	 * 116.67 = 116 pixels.
	 */
	private static final int DEFAULT_QR_CODE_IMAGE_LEFT_MARGIN = 70;
	private static final int DEFAULT_QR_CODE_IMAGE_WIDTH_AND_HEIGHT = 175;
	private static final int DEFAULT_HINTS_IMAGE_HEIGHT = 48;
	private static final int DEFAULT_HINTS_IMAGE_RIGHT_MARGIN = 74;
	private static final int DEFAULT_HINTS_IMAGE_TOP_MARGIN = 26;
	private static final int DEFAULT_HINTS_IMAGE_WIDTH = 450;
	private static final int DEFAULT_LOGO_IMAGE_HEIGHT = 104;
	private static final int DEFAULT_LOGO_IMAGE_LEFT_MARGIN = 62;
	private static final int DEFAULT_LOGO_IMAGE_TOP_MARGIN = 36;
	private static final int DEFAULT_LOGO_IMAGE_WIDTH = 566;
	private static final int DEFAULT_CONTAINER_HEIGHT = 810;
	private static final int DEFAULT_CONTAINER_TOP_MARGIN = 152;
	private static final int DEFAULT_CONTAINER_TOP_PADDING = 32;
	/**
	 * The container is wider than the design screen, so the horizontal scroll view can move by the
	 * container width minus Globals.WIDTH; at 1920 that is 2374 - 1920 = 454 pixels.
	 */
	private static final int DEFAULT_CONTAINER_WIDTH = 2374;
	private static final int DEFAULT_AGED_BUTTON_HEIGHT = 166;
	private static final int DEFAULT_AGED_BUTTON_LEFT_MARGIN = 122;
	private static final int DEFAULT_AGED_BUTTON_VERTICAL_MARGIN = 8;
	private static final int DEFAULT_AGED_BUTTON_WIDTH = 308;
	private static final int DEFAULT_BIG_POSTER_LEFT_MARGIN = 50;
	private static final int DEFAULT_BIG_POSTER_WIDTH_HEIGHT = 746;
	private static final int DEFAULT_LARGE_POSTER_PADDING = 20;
	private static final int DEFAULT_SMALL_POSTER_PADDING = 15;
	private static final int DEFAULT_LAND_POSTER_HEIGHT = 382;
	private static final int DEFAULT_LAND_POSTER_LEFT_MARGIN = 4;
	private static final int DEFAULT_LAND_POSTER_TOP_MARGIN = 5;
	private static final int DEFAULT_LAND_POSTER_WIDTH = 618;
	private static final int DEFAULT_PORT_POSTER_HEIGHT = 360;
	private static final int DEFAULT_PORT_POSTER_HORIZONTAL_MARGIN = 4;
	private static final int DEFAULT_PORT_POSTER_LEFT_MARGIN = 4;
	private static final int DEFAULT_PORT_POSTER_TOP_MARGIN = 4;
	private static final int DEFAULT_PORT_POSTER_WIDTH = 307;
	private static final int DEFAULT_CHARACTER_WIDTH_HEIGHT = 246;
	private static final int DEFAULT_CHARACTER_LEFT_MARGIN = 4;
	private static final int DEFAULT_CHARACTER_SPACING = 4;
	private static final int DEFAULT_CHARACTER_TOP_MARGIN = 9;
	
	/**
	 * scrollContainerIfNeed reads its measured width to compute the rightmost scroll offset.
	 */
	private RelativeLayout mContainer = null;
	private HorizontalScrollView mScrollView = null;
	
	/**
	 * Holds the view that most recently lost focus. scrollContainerIfNeed records it and compares
	 * it with the newly focused view to pick a scroll direction; it stays null until the first
	 * focus loss.
	 */
	private View mLastView = null;
	private ImageButton mAgedTwoBtn = null;
	private ImageButton mAgedFiveBtn = null;
	private ImageButton mAgedNineBtn = null;
	/**
	 * initHomeLayoutView fixes the order as big, land, left portrait, right portrait, so server
	 * indexes 1 to 4 fill these tiles in that order.
	 */
	private List<NetworkImageView> mPosterImageViewList = null;
	/**
	 * Holds the six character views in order, first to sixth; server indexes 1 to 6 map to these
	 * positions.
	 */
	private List<SyrerioKidsCharacterView> mCharacterImageViewList = null;
	
	/**
	 * The handler sets this on quit codes 600 or 202 just before finish(), so that onDestroy calls
	 * finishSyrerioApp instead of closing only this screen.
	 */
	private boolean mUserQuit = false;
	/**
	 * Set when the broadcast screen returns data, so the next onResume skips the homepage
	 * statistic once and then clears the flag.
	 */
	private boolean mStartActivityResult = false;

	/**
	 * Page id of the age page last opened from here, or 0. It is reported with the homepage
	 * statistic on resume or when the function dialog goes back, and then reset to 0.
	 */
	private int mPageId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_syrerio_kids_tv_home);
		// The views and lists must exist before the load starts, because the offline path posts
		// its message at once and the success path writes into the poster and character lists and
		// retags the age buttons.
		initHomeLayoutView();
		getHomeJsonData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When returning from an activity started for result, Android calls onActivityResult
		// before onResume, so the flag set there suppresses exactly one statistic here.
		if (!mStartActivityResult) {
			Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, mPageId);
		} else {
			mStartActivityResult = false;
		}
		// Reset so that a later resume without an age-page visit reports 0.
		mPageId = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key never closes this screen directly; it
		// only logs the key, opens the function dialog and calls the base class's stopPageStatic.
		sendBackKeyStatistic();
		showFunctionDialog();
		stopPageStatic();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUserQuit) {
			// Tears down the whole app only when the handler marked a user quit; an ordinary
			// destroy leaves it running.
			finishSyrerioApp();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 is the one startTVBroadcast uses. A null Intent leaves the flag unchanged
		// and shows no dialog.
		if (requestCode == 1 && data != null) {
			mStartActivityResult = true;
			List<String> collectList = data.getStringArrayListExtra("SyrerioKidsTVBroadcastCollectionList");
			// The exit dialog appears only for a non-empty collection list. It gets
			// MESSAGE_BROADCAST_TO_COLLECTION so that its follow-up reaches mHandler.
			if (collectList != null && collectList.size() > 0) {
				Dialog_onLine_exit dialog = new Dialog_onLine_exit(this, mHandler, MESSAGE_BROADCAST_TO_COLLECTION, collectList);
				dialog.show();
			}
		}
	}
	
	@Override
	protected void showWebView(int adId, String strUrl, boolean bFullScreen) {
		super.showWebView(adId, strUrl, bFullScreen);
		
		Intent intent = new Intent(this, SyrerioWebViewActivity.class);
		// The extra keys repeat the base class's names as literal strings; the web view screen has
		// to read these exact keys.
		intent.putExtra("com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_DISPLAY_MODE", bFullScreen);
		intent.putExtra("com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_URL", strUrl);
		startActivity(intent);
	}
	
	@Override
	public void showPaymentDialog() {
		// Called through OnRequestPaymentListener. Unlike showPayDialog, it opens the payment
		// dialog without checking the device or user id.
		mPayDialog = new DialogUserPay(this, mHandler);
	}
	
	/**
	 * Finds each home view, rescales its layout params from the design values and attaches the
	 * shared click and focus listeners. Poster and character views are added to their lists in
	 * server-index order, so reordering the add calls changes which tile each server index fills.
	 */
	private void initHomeLayoutView() {
		mPosterImageViewList = new ArrayList<NetworkImageView>();
		mCharacterImageViewList = new ArrayList<SyrerioKidsCharacterView>(); 
		
		ImageView logo = (ImageView) findViewById(R.id.kids_home_logo_id);
		RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		// The int multiplication runs before the float division; at Globals.WIDTH 1280 the logo is
		// (int)(1280 * 566 / 1920.0f) = 377 pixels wide.
		logoLp.width = (int) (Globals.WIDTH * DEFAULT_LOGO_IMAGE_WIDTH / 1920.0f);
		logoLp.height = (int) (Globals.WIDTH * DEFAULT_LOGO_IMAGE_HEIGHT / 1920.0f);
		logoLp.leftMargin = (int) (Globals.WIDTH * DEFAULT_LOGO_IMAGE_LEFT_MARGIN / 1920.0f);
		logoLp.topMargin = (int) (Globals.WIDTH * DEFAULT_LOGO_IMAGE_TOP_MARGIN / 1920.0f);
		logo.setLayoutParams(logoLp);
		
		ImageView hints = (ImageView) findViewById(R.id.kids_home_back_hints_id);
		RelativeLayout.LayoutParams hintsLp = (RelativeLayout.LayoutParams) hints.getLayoutParams();
		hintsLp.width = (int) (Globals.WIDTH * DEFAULT_HINTS_IMAGE_WIDTH / 1920.0f);
		hintsLp.height = (int) (Globals.WIDTH * DEFAULT_HINTS_IMAGE_HEIGHT / 1920.0f);
		hintsLp.rightMargin = (int) (Globals.WIDTH * DEFAULT_HINTS_IMAGE_RIGHT_MARGIN / 1920.0f);
		hintsLp.topMargin = (int) (Globals.WIDTH * DEFAULT_HINTS_IMAGE_TOP_MARGIN / 1920.0f);
		hints.setLayoutParams(hintsLp);
		
		NetworkImageView mQrCodeImageView = (NetworkImageView) findViewById(R.id.home_qr_code_id);
		RelativeLayout.LayoutParams qrLp = (RelativeLayout.LayoutParams) mQrCodeImageView.getLayoutParams();
		int qrImageWidth = (int) (Globals.WIDTH * DEFAULT_QR_CODE_IMAGE_WIDTH_AND_HEIGHT / 1920.0f);
		qrLp.width = qrImageWidth;
		qrLp.height = qrImageWidth;
		qrLp.leftMargin = (int) (Globals.WIDTH * DEFAULT_QR_CODE_IMAGE_LEFT_MARGIN / 1920.0f);
		qrLp.bottomMargin = (int) (Globals.WIDTH * DEFAULT_QR_CODE_IMAGE_BOTTOM_MARGIN / 1920.0f);
		mQrCodeImageView.setLayoutParams(qrLp);
		mQrCodeImageView.setImageUrl(QR_CODE_URL, VolleyManager.getInstance(this).getImageLoader());
		
		mScrollView = (HorizontalScrollView) findViewById(R.id.home_scroll_view_id);
		mContainer = (RelativeLayout) findViewById(R.id.home_container_id);
		RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
		containerLp.width =  (int)(Globals.WIDTH * DEFAULT_CONTAINER_WIDTH / 1920.0f);
		containerLp.height =  (int)(Globals.WIDTH * DEFAULT_CONTAINER_HEIGHT / 1920.0f);
		containerLp.topMargin =  (int)(Globals.WIDTH * DEFAULT_CONTAINER_TOP_MARGIN / 1920.0f);
		mContainer.setLayoutParams(containerLp);
		
		// initialize all buttons of aged
		RelativeLayout agedColumn = (RelativeLayout) findViewById(R.id.home_aged_column_id);
		RelativeLayout.LayoutParams agedColumnLp = (RelativeLayout.LayoutParams) agedColumn.getLayoutParams();
		// The age column, big poster, land poster and column-leading characters share one scaled
		// top offset, so their top edges line up.
		agedColumnLp.topMargin =  (int)(Globals.WIDTH * DEFAULT_CONTAINER_TOP_PADDING / 1920.0f);
		agedColumnLp.leftMargin = (int)(Globals.WIDTH * DEFAULT_AGED_BUTTON_LEFT_MARGIN / 1920.0f);
		agedColumn.setLayoutParams(agedColumnLp);
		
		mAgedTwoBtn = (ImageButton) findViewById(R.id.aged_two_button_id);
		RelativeLayout.LayoutParams agedBtnLp = (RelativeLayout.LayoutParams) mAgedTwoBtn.getLayoutParams();
		agedBtnLp.width = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_WIDTH / 1920.0f);
		agedBtnLp.height = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_HEIGHT / 1920.0f);
		mAgedTwoBtn.setLayoutParams(agedBtnLp);
		mAgedTwoBtn.setOnClickListener(mOnClickListener);
		// The initial tags come from the current Globals values. onKidsTVHomeInfo replaces them
		// with the server page ids after loading, and the click handler ignores a null tag.
		mAgedTwoBtn.setTag(Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG);
		
		mAgedFiveBtn = (ImageButton) findViewById(R.id.aged_five_button_id);
		RelativeLayout.LayoutParams agedBtnLp1 = (RelativeLayout.LayoutParams) mAgedFiveBtn.getLayoutParams();
		agedBtnLp1.width = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_WIDTH / 1920.0f);
		agedBtnLp1.height = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_HEIGHT / 1920.0f);
		agedBtnLp1.topMargin = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_VERTICAL_MARGIN / 1920.0f);
		mAgedFiveBtn.setLayoutParams(agedBtnLp1);
		mAgedFiveBtn.setOnClickListener(mOnClickListener);
		mAgedFiveBtn.setTag(Globals.SYRERIO_KIDS_AGE_FIVE_TO_EIGHT_TAG);
		
		mAgedNineBtn = (ImageButton) findViewById(R.id.aged_nine_button_id);
		RelativeLayout.LayoutParams agedBtnLp2 = (RelativeLayout.LayoutParams) mAgedNineBtn.getLayoutParams();
		agedBtnLp2.width = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_WIDTH / 1920.0f);
		agedBtnLp2.height = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_HEIGHT / 1920.0f);
		agedBtnLp2.topMargin = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_VERTICAL_MARGIN / 1920.0f);
		mAgedNineBtn.setLayoutParams(agedBtnLp2);
		mAgedNineBtn.setOnClickListener(mOnClickListener);
		mAgedNineBtn.setTag(Globals.SYRERIO_KIDS_AGE_NINE_TO_TWELVE_TAG);
		
		ImageButton myFavoritiesBtn = (ImageButton) findViewById(R.id.my_favourity_button_id);
		RelativeLayout.LayoutParams agedBtnLp3 = (RelativeLayout.LayoutParams) myFavoritiesBtn.getLayoutParams();
		agedBtnLp3.width = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_WIDTH / 1920.0f);
		agedBtnLp3.height = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_HEIGHT / 1920.0f);
		agedBtnLp3.topMargin = (int) (Globals.WIDTH * DEFAULT_AGED_BUTTON_VERTICAL_MARGIN / 1920.0f);
		myFavoritiesBtn.setLayoutParams(agedBtnLp3);
		// The favorites button gets no tag because its click path never reads one.
		myFavoritiesBtn.setOnClickListener(mOnClickListener);
		
		RelativeLayout posterLayout = (RelativeLayout) findViewById(R.id.home_posters_layout_id);
		RelativeLayout.LayoutParams postersLp = (RelativeLayout.LayoutParams) posterLayout.getLayoutParams();
		
		posterLayout.setLayoutParams(postersLp);
		
		final RelativeLayout bigPosterBtn = (RelativeLayout) findViewById(R.id.tv_live_button_id);
		NetworkImageView bigPosterImage = (NetworkImageView) findViewById(R.id.tv_live_button_view_id);
		// Invalidates the parent tile when the remote image arrives, so the padded frame redraws
		// around the loaded poster.
		bigPosterImage.setOnRemoteImageCompleteListener(new NetworkImageView.OnRemoteImageCompleteListener() {
			@Override
			public void onComplete() {
				bigPosterBtn.invalidate();
			}
		});
		
		RelativeLayout.LayoutParams bigPosterBtnLp = (RelativeLayout.LayoutParams) bigPosterBtn.getLayoutParams();
		bigPosterBtnLp.width =  (int)(Globals.WIDTH * DEFAULT_BIG_POSTER_WIDTH_HEIGHT / 1920.0f);
		bigPosterBtnLp.height =  (int)(Globals.WIDTH * DEFAULT_BIG_POSTER_WIDTH_HEIGHT / 1920.0f);
		bigPosterBtnLp.leftMargin =  (int)(Globals.WIDTH * DEFAULT_BIG_POSTER_LEFT_MARGIN / 1920.0f);
		bigPosterBtnLp.topMargin =  (int)(Globals.WIDTH * DEFAULT_CONTAINER_TOP_PADDING / 1920.0f);
		// One padding value, taken from the large-poster constant, is applied to all four poster
		// tiles.
		int bigPosterPadding =  (int)(Globals.WIDTH * DEFAULT_LARGE_POSTER_PADDING / 1920.0f);
		bigPosterBtn.setLayoutParams(bigPosterBtnLp);
		bigPosterImage.setDefaultImageResId(R.drawable.home_big_post_default);
		bigPosterBtn.setPadding(bigPosterPadding, bigPosterPadding, bigPosterPadding, bigPosterPadding);
		bigPosterBtn.setOnFocusChangeListener(mOnFocusChangeListener);
		bigPosterBtn.setOnClickListener(mOnClickListener);
		
		bigPosterBtn.requestFocus(); // the biggest one is focused by default
		// The big poster's image is list position 0, which is server index 1.
		mPosterImageViewList.add(bigPosterImage);
		
		RelativeLayout landPosterBtn = (RelativeLayout) findViewById(R.id.home_land_image_id);
		NetworkImageView landPosterImage = (NetworkImageView) findViewById(R.id.home_land_image_view_id);
		RelativeLayout.LayoutParams PosterBtnLp = (RelativeLayout.LayoutParams) landPosterBtn.getLayoutParams();
		PosterBtnLp.width =  (int)(Globals.WIDTH * DEFAULT_LAND_POSTER_WIDTH / 1920.0f);
		PosterBtnLp.height =  (int)(Globals.WIDTH * DEFAULT_LAND_POSTER_HEIGHT / 1920.0f);
		PosterBtnLp.leftMargin =  (int)(Globals.WIDTH * DEFAULT_LAND_POSTER_LEFT_MARGIN / 1920.0f);
		PosterBtnLp.topMargin =  (int)(Globals.WIDTH * DEFAULT_CONTAINER_TOP_PADDING / 1920.0f);
		landPosterBtn.setLayoutParams(PosterBtnLp);
		landPosterBtn.setPadding(bigPosterPadding, bigPosterPadding, bigPosterPadding, bigPosterPadding);
		landPosterBtn.setOnFocusChangeListener(mOnFocusChangeListener);
		landPosterBtn.setOnClickListener(mOnClickListener);
		landPosterImage.setDefaultImageResId(R.drawable.home_land_post_default);
		// Position 1, server index 2.
		mPosterImageViewList.add(landPosterImage);
		
		RelativeLayout leftPortPosterBtn = (RelativeLayout) findViewById(R.id.home_left_poster_image_id);
		NetworkImageView leftPortPosterImage = (NetworkImageView) findViewById(R.id.home_left_poster_image_view_id);
		RelativeLayout.LayoutParams PosterBtnLp1 = (RelativeLayout.LayoutParams) leftPortPosterBtn.getLayoutParams();
		PosterBtnLp1.width =  (int)(Globals.WIDTH * DEFAULT_PORT_POSTER_WIDTH / 1920.0f);
		PosterBtnLp1.height =  (int)(Globals.WIDTH * DEFAULT_PORT_POSTER_HEIGHT / 1920.0f);
		PosterBtnLp1.leftMargin =  (int)(Globals.WIDTH * DEFAULT_PORT_POSTER_LEFT_MARGIN / 1920.0f);
		PosterBtnLp1.topMargin =  (int)(Globals.WIDTH * DEFAULT_PORT_POSTER_TOP_MARGIN / 1920.0f);
		leftPortPosterBtn.setLayoutParams(PosterBtnLp1);
		leftPortPosterImage.setDefaultImageResId(R.drawable.home_port_post_default);
		leftPortPosterBtn.setPadding(bigPosterPadding, bigPosterPadding, bigPosterPadding, bigPosterPadding);
		leftPortPosterBtn.setOnFocusChangeListener(mOnFocusChangeListener);
		leftPortPosterBtn.setOnClickListener(mOnClickListener);
		// Position 2, server index 3.
		mPosterImageViewList.add(leftPortPosterImage);
		
		RelativeLayout rightPortPosterBtn = (RelativeLayout) findViewById(R.id.home_right_poster_image_id);
		NetworkImageView rightPortPosterImage = (NetworkImageView) findViewById(R.id.home_right_poster_image_view_id);
		RelativeLayout.LayoutParams PosterBtnLp2 = (RelativeLayout.LayoutParams) rightPortPosterBtn.getLayoutParams();
		PosterBtnLp2.width =  (int)(Globals.WIDTH * DEFAULT_PORT_POSTER_WIDTH / 1920.0f);
		PosterBtnLp2.height =  (int)(Globals.WIDTH * DEFAULT_PORT_POSTER_HEIGHT / 1920.0f);
		PosterBtnLp2.leftMargin =  (int)(Globals.WIDTH * DEFAULT_PORT_POSTER_LEFT_MARGIN / 1920.0f);
		PosterBtnLp2.topMargin =  (int)(Globals.WIDTH * DEFAULT_PORT_POSTER_TOP_MARGIN / 1920.0f);
		rightPortPosterBtn.setLayoutParams(PosterBtnLp2);
		rightPortPosterImage.setDefaultImageResId(R.drawable.home_port_post_default);
		rightPortPosterBtn.setPadding(bigPosterPadding, bigPosterPadding, bigPosterPadding, bigPosterPadding);
		rightPortPosterBtn.setOnFocusChangeListener(mOnFocusChangeListener);
		rightPortPosterBtn.setOnClickListener(mOnClickListener);
		// Position 3, server index 4.
		mPosterImageViewList.add(rightPortPosterImage);
		
		SyrerioKidsCharacterView firstCharacter = (SyrerioKidsCharacterView) findViewById(R.id.home_first_character_image_id);
		RelativeLayout.LayoutParams characterBtnLp = (RelativeLayout.LayoutParams) firstCharacter.getLayoutParams();
		characterBtnLp.width =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp.height =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		// The first and fourth characters get a left margin and the container top offset because
		// each starts a column of three; the others get only the vertical spacing below their
		// neighbour.
		characterBtnLp.leftMargin =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_LEFT_MARGIN / 1920.0f);
		characterBtnLp.topMargin =  (int)(Globals.WIDTH * DEFAULT_CONTAINER_TOP_PADDING / 1920.0f);
		firstCharacter.setLayoutParams(characterBtnLp);
		firstCharacter.setOnFocusChangeListener(mOnFocusChangeListener);
		firstCharacter.setOnClickListener(mOnClickListener);
		// Characters one to three fill positions 0 to 2, and onCharacterClick reports them as
		// column 5, rows 1 to 3.
		mCharacterImageViewList.add(firstCharacter);
		
		SyrerioKidsCharacterView secondCharacter = (SyrerioKidsCharacterView) findViewById(R.id.home_second_character_image_id);
		RelativeLayout.LayoutParams characterBtnLp1 = (RelativeLayout.LayoutParams) secondCharacter.getLayoutParams();
		characterBtnLp1.width =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp1.height =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp1.topMargin =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_SPACING / 1920.0f);
		secondCharacter.setLayoutParams(characterBtnLp1);
		secondCharacter.setOnFocusChangeListener(mOnFocusChangeListener);
		secondCharacter.setOnClickListener(mOnClickListener);
		mCharacterImageViewList.add(secondCharacter);
		
		SyrerioKidsCharacterView thirdCharacter = (SyrerioKidsCharacterView) findViewById(R.id.home_third_character_image_id);
		RelativeLayout.LayoutParams characterBtnLp2 = (RelativeLayout.LayoutParams) thirdCharacter.getLayoutParams();
		characterBtnLp2.width =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp2.height =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp2.topMargin =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_SPACING / 1920.0f);
		thirdCharacter.setLayoutParams(characterBtnLp2);
		thirdCharacter.setOnFocusChangeListener(mOnFocusChangeListener);
		thirdCharacter.setOnClickListener(mOnClickListener);
		mCharacterImageViewList.add(thirdCharacter);
		
		SyrerioKidsCharacterView forthCharacter = (SyrerioKidsCharacterView) findViewById(R.id.home_forth_character_image_id);
		RelativeLayout.LayoutParams characterBtnLp3 = (RelativeLayout.LayoutParams) forthCharacter.getLayoutParams();
		characterBtnLp3.width =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp3.height =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp3.leftMargin =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_LEFT_MARGIN / 1920.0f);
		characterBtnLp3.topMargin =  (int)(Globals.WIDTH * DEFAULT_CONTAINER_TOP_PADDING / 1920.0f);
		forthCharacter.setLayoutParams(characterBtnLp3);
		forthCharacter.setOnFocusChangeListener(mOnFocusChangeListener);
		forthCharacter.setOnClickListener(mOnClickListener);
		// Characters four to six fill positions 3 to 5, and onCharacterClick reports them as
		// column 6, rows 1 to 3.
		mCharacterImageViewList.add(forthCharacter);
		
		SyrerioKidsCharacterView fifthCharacter = (SyrerioKidsCharacterView) findViewById(R.id.home_fifth_character_image_id);
		RelativeLayout.LayoutParams characterBtnLp4 = (RelativeLayout.LayoutParams) fifthCharacter.getLayoutParams();
		characterBtnLp4.width =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp4.height =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp4.topMargin =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_SPACING / 1920.0f);
		fifthCharacter.setLayoutParams(characterBtnLp4);
		fifthCharacter.setOnFocusChangeListener(mOnFocusChangeListener);
		fifthCharacter.setOnClickListener(mOnClickListener);
		mCharacterImageViewList.add(fifthCharacter);
		
		SyrerioKidsCharacterView sixthCharacter = (SyrerioKidsCharacterView) findViewById(R.id.home_sixth_character_image_id);
		RelativeLayout.LayoutParams characterBtnLp5 = (RelativeLayout.LayoutParams) sixthCharacter.getLayoutParams();
		characterBtnLp5.width =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp5.height =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_WIDTH_HEIGHT / 1920.0f);
		characterBtnLp5.topMargin =  (int)(Globals.WIDTH * DEFAULT_CHARACTER_SPACING / 1920.0f);
		sixthCharacter.setLayoutParams(characterBtnLp5);
		sixthCharacter.setOnFocusChangeListener(mOnFocusChangeListener);
		sixthCharacter.setOnClickListener(mOnClickListener);
		mCharacterImageViewList.add(sixthCharacter);
	}
	
	private void getHomeJsonData() {
		// When offline, the method posts MESSAGE_GET_KIDS_TV_HOME with arg1 = 1, which the handler
		// treats as a failure and answers with the network-error dialog.
		if (Utils.isNetworkConnected(this)) {
			try {
				// the request delivers its result to mHandler
				new VolleyGsonRequest(this,
						SyrerioKidsUrls.getSyrerioKidsTVHomeJson(), KidsTVHomeJson.class, mHandler,
						MESSAGE_GET_KIDS_TV_HOME);
			} catch (Exception e) {
				// If building the request throws, the error is only logged and no message is sent.
				// The tiles then keep their default images and the age buttons keep their initial
				// tags.
				Log.e(TAG, "getHomePageItems: url="
						+ SyrerioKidsUrls.getSyrerioKidsTVHomeJson() + ", " + e);
			}
		} else {
			mHandler.obtainMessage(MESSAGE_GET_KIDS_TV_HOME, 1, 0).sendToTarget();
		}
	}
	
	private void onKidsTVHomeInfo(KidsTVHomeJson info) {
		// A null result changes nothing. Posters are filled before characters.
		if (info != null) {
			List<KidsTVHomeInfo> posterLst = info.getContentList();
			List<KidsTVHomeInfo> characterLst = info.getCharacterInfolList();
			
			updateHomeItemView(true, posterLst);
			updateHomeItemView(false, characterLst);
			
			// The age page ids are overwritten app-wide in Globals, and then the buttons are
			// retagged so that later clicks send the server's ids.
			Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG = info.getPageId2();
			Globals.SYRERIO_KIDS_AGE_FIVE_TO_EIGHT_TAG =  info.getPageId5();
			Globals.SYRERIO_KIDS_AGE_NINE_TO_TWELVE_TAG = info.getPageId9();
			
			mAgedTwoBtn.setTag(Globals.SYRERIO_KIDS_AGE_TWO_TO_FOUR_TAG);
			mAgedFiveBtn.setTag(Globals.SYRERIO_KIDS_AGE_FIVE_TO_EIGHT_TAG);
			mAgedNineBtn.setTag(Globals.SYRERIO_KIDS_AGE_NINE_TO_TWELVE_TAG);
		}
	}
	
	private void updateHomeItemView(boolean bPoster, List<KidsTVHomeInfo> lst) {
		if (lst != null) {
			KidsTVHomeInfo info;
			int size = 0;
			boolean available = false;

			// bPoster picks the target list. If that list is null, available stays false and the
			// loop applies no entry.
			if (bPoster && mPosterImageViewList != null) {
				size = mPosterImageViewList.size();
				available = true;
			} else if (!bPoster
					&& mCharacterImageViewList != null) {
				size = mCharacterImageViewList.size();
				available = true;
			}
			
			for (KidsTVHomeInfo infoTemp : lst) {
				info = infoTemp;
				if (info != null) {
					// server indexes are 1-based
					int index = info.getIndex() - 1;
					// For example, an entry with index 3 becomes position 2 and fills the left
					// portrait poster. Index 0, a negative index, or one past the list size (5 for
					// posters, 7 for characters) is skipped, and a duplicate index lets the later
					// entry overwrite the earlier one.
					if (index >= 0 && index < size && available) {
						if (bPoster) {
							// The whole item goes into the tag so the click handlers can read its
							// type, ids and URL. Posters show the text-line image, while
							// characters show img plus their name as the title.
							mPosterImageViewList.get(index).setTag(info);
							mPosterImageViewList.get(index).setImageUrl(
									info.getTextLineImg(),
									VolleyManager.getInstance(this)
											.getImageLoader());
						} else {
							mCharacterImageViewList.get(index).setTag(info);
							mCharacterImageViewList.get(index).setImageUrl(
									info.getImg(),
									VolleyManager.getInstance(this)
											.getImageLoader());
							mCharacterImageViewList.get(index).setTitle(
									info.getCname());
						}
					}
				}
			}
		}
	}
	
	private void showFunctionDialog() {
		// The dialog posts its messages to mHandler. Its back callback sends the homepage
		// statistic with the current mPageId and resets it, the same way onResume does.
		DialogFunction dialogFunction = new DialogFunction(this, mHandler);
		dialogFunction
				.setOnMenuPageDismissListener(new DialogFunction.OnMenuPageDismissListener() {

					@Override
					public void onBack() {
						Utils.statistics("homepage", 2, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, mPageId);
						mPageId = 0;
					}
				});
		// Registering this activity lets the dialog request the payment dialog through
		// showPaymentDialog.
		dialogFunction.setOnRequestPaymentListener(this);
	}
	
	/**
	 * Dispatches by view id. Poster tiles are passed on as ViewGroups because their item data sits
	 * on their first child, while character views carry the item on themselves.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {  
        @Override
        public void onClick(View v) {
        	int viewId = v.getId();
        	Object obj = v.getTag();
        	switch (viewId) {
        	case R.id.aged_two_button_id:
        		// The tag is cast to Integer, so it must always hold an Integer page id; a null
        		// tag makes the click a no-op.
        		if (obj != null) {
        			onAgedButtonCLick(KIDS_HOME_COLUMN_BUTTONS, (Integer) obj, "low");
        		}
        		break;
        	case R.id.aged_five_button_id:
        		if (obj != null) {
        			onAgedButtonCLick(KIDS_HOME_COLUMN_POSTERS, (Integer) obj, "mid");
        		}
        		break;
        	case R.id.aged_nine_button_id:
        		if (obj != null) {
        			onAgedButtonCLick(KIDS_HOME_COLUMN_CHARACTERS, (Integer) obj, "high");
        		}
        		break;
        	case R.id.my_favourity_button_id:
        		onFavoritiesClick(false);
        		break;
        	case R.id.tv_live_button_id:
        	case R.id.home_land_image_id:
        	case R.id.home_left_poster_image_id:
        	case R.id.home_right_poster_image_id:
        		onPosterClick((ViewGroup) v);
        		break;
        	case R.id.home_first_character_image_id:
        	case R.id.home_third_character_image_id:
        	case R.id.home_second_character_image_id: 
        	case R.id.home_forth_character_image_id:
        	case R.id.home_fifth_character_image_id: 
        	case R.id.home_sixth_character_image_id:
        		onCharacterClick(v, viewId);
        		break;
        	default:
        		break;
        	}
        }
	};
	
	/**
	 * bringToFront keeps the zoomed tile above overlapping neighbours. The scroll check and the
	 * animation run for both focus gain and focus loss.
	 */
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v != null && hasFocus) {
				v.bringToFront();
			}
			scrollContainerIfNeed(v, hasFocus);
			startFocusChangeAnimation(v, hasFocus);
		}
	};
	
	/**
	 * Runs on the main thread. Codes 600 and 202 both mark a user quit and finish; 202 is also the
	 * code handed to the network-error dialog together with this handler. super.handleMessage runs
	 * after every case.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_KIDS_TV_HOME:
				// arg1 == 0 means obj holds the parsed JSON. Any other value, including the 1
				// posted when offline, opens the error dialog.
				if (msg.arg1 == 0) {
					onKidsTVHomeInfo((KidsTVHomeJson) msg.obj);
				} else {
					new Dialog_NetBug(SyrerioKidsTVHomeActivity.this, mHandler,
							202);
				}
				break;
			case 600:
			case 202:
				mUserQuit = true;
				finish();
				break;
			case MESSAGE_BROADCAST_TO_COLLECTION:
				startFavoritiesActivity(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Marks the home page as the last page and stamps the click time before the statistic is sent.
	 * ageTag becomes the extra that the age screen receives, and it is kept in mPageId for the
	 * homepage statistic on return.
	 */
	private void onAgedButtonCLick(int row, int ageTag, String strTag) {
		Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
		Utils.getClickTime();
		Utils.statistics(strTag, 1, 0, 0, 0, row, 1, 0, 0, 0, 0, 0, 0, ageTag);
		
		mPageId = ageTag;//for statistics
		
		Intent intent = new Intent(this, SyrerioKidsAgedActivity.class);
		intent.putExtra("ageTag", ageTag);
		startActivity(intent);
	}
	
	private void onPosterClick(ViewGroup view) {
		if (view != null) {
			int resId = view.getId();
			// row and column are the statistics grid position: big poster 1/2, land 1/3, left
			// portrait 2/3, right portrait 2/4; an unknown id keeps 1/1.
			int row = 1;
			int column = 1;
			if (resId == R.id.home_land_image_id) {
				row = 1;
				column = 3;
			} else if (resId == R.id.home_left_poster_image_id) {
				row = 2;
				column = 3;
			} else if (resId == R.id.home_right_poster_image_id) {
				row = 2;
				column = 4;
			} else if (resId == R.id.tv_live_button_id) {
				row = 1;
				column = 2;
			}
			
			// The item is read from the first child, so the NetworkImageView that
			// updateHomeItemView tagged must stay first in the tile. A tile never filled from the
			// server has no tag, and its click sends nothing and opens nothing.
			View child = view.getChildAt(0);
			if (child != null) {
				KidsTVHomeInfo info = (KidsTVHomeInfo) child.getTag();
				if (info != null) {
					int iType = info.getItype();
					Log.d(TAG, "onPosterClick: index=" + info.getIndex()
							+ ", itype=" + info.getItype());
					sendHomeStatistic("home-poster", row, column,
                            info.getVideoId(), info.getColumnId());
					
					// itype picks the action: 11, 2 or 3 opens details by video id, 8 the payment
					// path, 10 a topic by column id, 12 an image-only topic, 5 a full-screen web
					// view, 15 the TV broadcast, and 100 an ad. Any other value only sends the
					// statistic.
					if (iType == 11
							|| iType == 2
							|| iType == 3) { // go to detail
						startDetailActivity(info.getVideoId());
					} else if (iType == 8) { // go to payment dialog
						showPayDialog();
					} else if (iType == 10) { // go to special topic
						startTopicActivity(info.getColumnId(), null);
					} else if (iType == 12) { // image only
						startTopicActivity(0, info.getImg());
					} else if (iType == 5) { // go to full screen webview
						String strUrl = info.getUrl();
						// An empty URL does nothing; otherwise the user id and cookie are appended
						// before the web view opens.
						if (!TextUtils.isEmpty(strUrl)) {
							showWebView(0, getUrlWithCookies(strUrl), true);
						}
					} else if (iType == 15) { // go to tv broadcast
						startTVBroadcast();
					} else if (iType == 100) { // advertisement
						String strUrl = info.getUrl();
						String strInfo = info.getInfo();
						// An ad click needs both a URL and an info string; if either is empty it
						// is ignored after the statistic.
						if (!TextUtils.isEmpty(strUrl) && !TextUtils.isEmpty(strInfo)) {
							Log.i(TAG, "adv click, url=" + strUrl);
							Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
							SyrerioAdvStat.AdvEventStat(info.getCid(), 0L, strUrl, strInfo);
							ADTools.goToSyreRio(info.getCid(), strUrl, this);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Every character click opens details by video id regardless of itype. A view with no item tag
	 * sends no statistic.
	 */
	private void onCharacterClick(View view, int resId) {
		if (view != null) {
			int row = 1;
			int column = 5;
			if (resId == R.id.home_first_character_image_id) {
				row = 1;
				column = 5;
			} else if (resId == R.id.home_second_character_image_id) {
				row = 2;
				column = 5;
			} else if (resId == R.id.home_third_character_image_id) {
				row = 3;
				column = 5;
			} else if (resId == R.id.home_forth_character_image_id) {
				row = 1;
				column = 6;
			} else if (resId == R.id.home_fifth_character_image_id) {
				row = 2;
				column = 6;
			} else if (resId == R.id.home_sixth_character_image_id) {
				row = 3;
				column = 6;
			}
			
			KidsTVHomeInfo info = (KidsTVHomeInfo) view.getTag();
			if (info != null) {
				Log.d(TAG, "onCharacterClick: index=" + info.getIndex()
						+ ", itype="+ info.getItype() + ", title=" + info.getCname());
				sendHomeStatistic("home-character", row, column,
                        info.getVideoId(), info.getColumnId());
				startDetailActivity(info.getVideoId());
			}
		}
	}
	
	/**
	 * The target screen gets a Bundle with "Partner" fixed at -1 and "CartoonId" set to the video
	 * id; the home page is recorded as the last page first.
	 */
	private void startDetailActivity(long vid) {
		Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
		Intent intent = new Intent(this, CartoonDetailsActivity.class);
		Bundle bundle= new Bundle();
		bundle.putInt("Partner", -1);
		bundle.putLong("CartoonId", vid);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void startTVBroadcast() {
		Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
		Intent intent = new Intent(this, SyreRioOnLinePlayerActivity.class);
		// Started for result with request code 1, which onActivityResult checks before it offers
		// the collection dialog.
		startActivityForResult(intent, 1);
	}
	
	private void showPayDialog() {
		Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
		// The payment dialog opens when Utils.getMacAddress returns non-null or when a user id
		// above 0 is set; only when both checks fail does the login dialog open instead.
		if (Utils.getMacAddress(this) != null) {
			mPayDialog = new DialogUserPay(this, mHandler);
		} else if (Globals.syreRioUserId > 0L) {
			mPayDialog = new DialogUserPay(this, mHandler);
		} else {
			new DialogUserLogin(this, mHandler, true);
		}
	}
	
	private void startTopicActivity(int topicId, String strUrl) {
		Log.d(TAG, "startTopicActivity: topicId=" + topicId + ", url=" + strUrl);
		Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.SyrerioHomePage;
		Intent intent = new Intent(this, TopicActivity.class);
    	// A non-null URL selects image-only mode and topicId is not sent; itype 12 passes 0 with
    	// its image, and itype 10 passes null with its column id.
    	if (strUrl != null) {
    		intent.putExtra("ImageOnly", true);
    		intent.putExtra("ImageUrl", strUrl);
    	} else {
    		intent.putExtra("ImageOnly", false);
    		intent.putExtra("TopicId", topicId);
    	}
		startActivity(intent);
	}
	
	private void onFavoritiesClick(boolean favorite) {
		Utils.getClickTime();
		// The favorites button passes false, so no tab extra is set and the screen opens on its
		// default tab.
		Utils.statistics("mylekan", 1, 0, 0, 0, 4, 1, 0, 0, 0, 0, 0, 0);
		
		startFavoritiesActivity(favorite);
	}
	
	private void startFavoritiesActivity(boolean favorite) {
		Intent intent = new Intent(this, SyrerioMyStatusActivity.class);
		// Only the collection path from the exit dialog passes true and sets the tab extra.
		if (favorite) {
			intent.putExtra("tab_index_page_key", 33);
		}
		startActivity(intent);
	}
	
	private void startFocusChangeAnimation(View view, boolean hasFocus) {
		if (view != null) {
			// Clearing first lets a zoom-out replace a running zoom-in instead of starting from a
			// half-finished state.
			view.clearAnimation();
			Animation anim;
			if (hasFocus) {
				anim = AnimationUtils.loadAnimation(this, R.anim.syrerio_kids_zoom_in);
			} else {
				anim = AnimationUtils.loadAnimation(this, R.anim.syrerio_kids_zoom_out);
			}
			// Fill is enabled so the animation's fill settings take effect.
			anim.setFillEnabled(true);
			view.startAnimation(anim);
		}
	}
	
	private void scrollContainerIfNeed(View view, boolean hasFocus) {
		// On focus loss the method only records the view. On gain it compares with that record, so
		// it relies on the losing view's callback running before the gaining view's.
		if (hasFocus) {
			int lastId = 0;
			int resId = 0;
			
			if (mLastView != null) {
				lastId = mLastView.getId();
			}
			if (view != null) {
				resId = view.getId();
			}
			
			int scroll = getContainerScrollDirection(resId, lastId);
			if (mScrollView != null) {
				if (scroll == SCROLL_LEFT) {
					// Posting defers the scroll until the current focus change has finished.
					mScrollView.post(new Runnable() {
	            	    public void run() {
	            	    	mScrollView.smoothScrollTo(0, 0);
	            	    }
	            	});
				} else if (scroll == SCROLL_RIGHT) {
					// x is the rightmost scroll offset; at Globals.WIDTH 1280 the container is
					// (int) 1582.67 = 1582 wide, giving x = 302. It uses the measured width at the
					// time of the focus change.
					final int x = mContainer.getWidth() - Globals.WIDTH;
					Log.d(TAG, "scrollContainerIfNeed: x=" + x);
					mScrollView.post(new Runnable() {
	            	    public void run() {
	            	    	mScrollView.smoothScrollTo(x, 0);
	            	    }
	            	});
				}
			}
		} else {
			mLastView = view;
		}
	}
	
	/**
	 * Only moves between the land or right portrait poster and the first three characters change
	 * the direction. For example, land to second character gives SCROLL_RIGHT and second character
	 * to right poster gives SCROLL_LEFT, while any move involving the big or left poster or
	 * characters four to six gives SCROLL_STOPPED.
	 */
	private int getContainerScrollDirection(int resId, int lastId) {
		int direction = SCROLL_STOPPED;
		if (resId == R.id.home_first_character_image_id
				|| resId == R.id.home_second_character_image_id
				|| resId == R.id.home_third_character_image_id) {
			if (lastId == R.id.home_land_image_id
					|| lastId == R.id.home_right_poster_image_id) {
				direction = SCROLL_RIGHT;
			}
		} else if (resId == R.id.home_land_image_id
				|| resId == R.id.home_right_poster_image_id) {
			if (lastId == R.id.home_first_character_image_id
					|| lastId == R.id.home_second_character_image_id
					|| lastId == R.id.home_third_character_image_id) {
				direction = SCROLL_LEFT;
			}
		}
		return direction;
	}
	
	private void sendBackKeyStatistic() {
		Utils.getClickTime();
		// Logs the back key as a click, with the click time stamped just before.
		Utils.statistics("return", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}
	
	private void sendHomeStatistic(String strContent, int row, int column, long videoId, int columnId) {
		Utils.getClickTime();
		// Stamps the click time, then places row, column, videoId and columnId into fixed argument
		// slots of the shared statistics call.
		Utils.statistics(strContent, 1, 0, 0, 0, row, column, videoId, 0, 0, 0,
				columnId, 0);
	}
	
	private String getUrlWithCookies(String strUrl) {
		// A null URL yields an empty string. With id 42, "a?x=1" becomes "a?x=1&userId=42"
		// followed by Globals.COOKIE, and "a" becomes "a?userId=42" followed by Globals.COOKIE.
		String strUrlWithCookies = "";
		if (strUrl != null) {
			strUrlWithCookies = strUrl;
			try {
				Uri uri = Uri.parse(strUrl);
				Set<String> params = uri.getQueryParameterNames();
				if (params != null && params.size() > 0) {
					strUrlWithCookies = strUrlWithCookies + "&userId=" + Globals.syreRioUserId + Globals.COOKIE;
				} else {
					strUrlWithCookies = strUrlWithCookies + "?userId=" + Globals.syreRioUserId + Globals.COOKIE;
				}
			} catch (Exception e) {
				Log.w(TAG, "getUrlWithCookies error: " + e);
				// If parsing throws, the "?" form is used whatever the URL already contains.
				strUrlWithCookies = strUrlWithCookies + "?userId=" + Globals.syreRioUserId + Globals.COOKIE;
			}
		}
		return strUrlWithCookies;
	}
}
