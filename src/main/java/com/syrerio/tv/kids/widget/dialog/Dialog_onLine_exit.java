/*
 * Builds a dialog that shows up to three poster images from a list of URLs, a title containing the
 * list size, and a button that notifies a Handler. The constructor inflates the layout and sizes
 * every view by scaling design values drawn for a 1920-pixel-wide screen to Globals.WIDTH, then
 * loads the posters through Volley's ImageLoader. show() records an open statistic before
 * displaying. A button click records a click statistic, sends the message id to the Handler, shows
 * a toast and dismisses. After that click or dismissDialog(), the dialog field is null.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

public class Dialog_onLine_exit {

    /**
     * Dialog的整体大小
     */
    private final static int DEFAULT_DIALOG_WIDTH = 1280;
    /**
     * Design-space dialog size is 1280 by 762. At a screen width of 1280 the scale is 0.667,
     * giving 853 by 508 pixels.
     */
    private final static int DEFAULT_DIALOG_HEIGHT = 800 - 38;

    /**
     * 第一行字体大小Of Title
     */
    private final static float DEFAULT_TEXT_SIZE = 56f;
    /**
     * Size for the count between the parentheses in the title, while DEFAULT_TEXT_SIZE covers the
     * text around it.
     */
    private final static float DEFAULT_NOTE_TEXT_SIZE = 52f;
    
    /**
     * Title 顶部边距值
     */
    private final static int DEFAULT_TITLE_TOP_MARGIN = 43;
    
    /**
     * Poster的规格
     */
    private final static int DEFAULT_POSTER_WIDTH = 380 - 90;
    /**
     * The poster is 290 design pixels wide. At a screen width of 960 (scale 0.5) each poster
     * becomes 145 by 191 pixels.
     */
    private final static int DEFAULT_POSTER_HEIGHT = 382;
    
    /**
     * Poster之间的水平边距值
     */
    private final static int DEFAULT_POSTER_HORIZONTAL_MARGIN = 44;
    /**
     * Padding on every side of a poster, which lets its background drawable show around the image.
     */
    private final static int DEFAULT_POSTER_PADDING = 2;
    /**
     * Distance of the poster row from the top of the dialog.
     */
    private final static int DEFAULT_POSTER_LIST_TOP_MARGIN = 170;

    /**
     * Button按钮的规格
     */
    private final static int DEFAULT_BUTTON_WIDTH = 260;
    private final static int DEFAULT_BUTTON_HEIGHT = 78;
    private final static int DEFAULT_BUTTON_BOTTOM_MARGIN = 60;

    /**
     * Width given to the "more" label that appears beside a full row of posters.
     */
    private final static int DEFAULT_MORE_INFO_WIDTH = 161;

    private View bindView;
    private SyrerioDialog dialogBind;

    /**
     * Ratio of Globals.WIDTH to 1920, set in the constructor and multiplied into each design size.
     */
    private float m_fScale = 0f;

    private ImageButton online_collect_list;
    private LinearLayout linView_ll;
    private TextView online_exit_title;

    private Context m_Context = null;
    private Handler m_Handler;

    private List<String> mIMageViewlist = null;
    private NetworkImageView networkImageView;
    private ImageLoader mImageLoader;

    /**
     * The `what` code sent to m_Handler when the button is clicked.
     */
    private int mMsgId = 0;

    public Dialog_onLine_exit(Context context, Handler handler, int msg, List<String> imageViewlist) {
        mIMageViewlist = imageViewlist;
        m_Handler = handler;
        m_Context = context;
        mMsgId = msg;
        
        // Get the layout inflater
        LayoutInflater bind_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the layout from XML
        bindView = bind_inflater.inflate(R.layout.dialog_online_exit, null);

        // Create the dialog with the custom theme
        dialogBind = new SyrerioDialog(context,R.style.dialog);

        WindowManager.LayoutParams paramsBind = new WindowManager.LayoutParams();
        // A screen width of 1920 gives a scale of 1.0, so the design values are used unchanged.
        m_fScale = Globals.WIDTH / 1920F;
        paramsBind.width = (int) (DEFAULT_DIALOG_WIDTH * m_fScale);
        paramsBind.height = (int) (DEFAULT_DIALOG_HEIGHT * m_fScale);

        // The dialog's size comes from these window params passed with the content view, not from
        // the XML root.
        if (context != null) {
            dialogBind.setContentView(bindView, paramsBind);
        }

        // With a null list, the inflated layout is shown as is: no title text, no posters, and no
        // click listener on the button.
        if (mIMageViewlist != null) {
            int mPagerImageViewlistSize = mIMageViewlist.size();

            online_exit_title = (TextView)bindView.findViewById(R.id.online_exit_title);
            // This needs dialogBind to exist already, because setSpenText reads resources through
            // the dialog's context.
            setSpenText(online_exit_title, mPagerImageViewlistSize);

            RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams)online_exit_title.getLayoutParams();
            // The integer multiply happens before the float division. For example, 1280 * 43 /
            // 1920 = 28.67, which truncates to 28.
            textLp.topMargin = (int) (Globals.WIDTH * DEFAULT_TITLE_TOP_MARGIN / 1920F);
            online_exit_title.setLayoutParams(textLp);
            
            mImageLoader = VolleyManager.getInstance(context).getImageLoader();
            
            linView_ll = (LinearLayout)bindView.findViewById(R.id.online_exit_listview);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)linView_ll.getLayoutParams();
            params.height = (int)(DEFAULT_POSTER_HEIGHT * m_fScale);
            params.topMargin = (int) (Globals.WIDTH * DEFAULT_POSTER_LIST_TOP_MARGIN / 1920F); 
            linView_ll.setLayoutParams(params);
            
            // 最多显示3张海报
			int mItemNum = mPagerImageViewlistSize;
			// Extra URLs beyond the third are ignored.
			if (mItemNum > 3) {
				mItemNum = 3;
			}
            final int mItemPadding = (int) (Globals.WIDTH * DEFAULT_POSTER_PADDING / 1920F);
            int mMarginSize = (int) (Globals.WIDTH * DEFAULT_POSTER_HORIZONTAL_MARGIN / 1920F);
            int mItemHeight = (int)(DEFAULT_POSTER_HEIGHT * m_fScale);
            int mItemWidth = (int)(DEFAULT_POSTER_WIDTH * m_fScale);
            
            // Only posters after the first get a left margin, so the gaps fall between posters and
            // never before the first one.
            for (int i = 0; i < mItemNum; i++) {
                
                networkImageView = new NetworkImageView(m_Context);
                networkImageView.setBackgroundResource(R.drawable.online_exit_list_bc);
                LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
                if (i > 0) {
                    hlp.leftMargin = mMarginSize;
                }
                
                networkImageView.setLayoutParams(hlp);
                networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                networkImageView.setPadding(mItemPadding, mItemPadding, mItemPadding, mItemPadding);

                // NetworkImageView fetches the URL through the shared loader and fills in the
                // image once it arrives.
                networkImageView.setImageUrl(mIMageViewlist.get(i), mImageLoader);
                linView_ll.addView(networkImageView, hlp);
            }

            TextView more_Info = (TextView) bindView.findViewById(R.id.online_exit_more_info);
            more_Info.setTextSize(TypedValue.COMPLEX_UNIT_PX, (DEFAULT_TEXT_SIZE * Globals.WIDTH / 1920F));
            RelativeLayout.LayoutParams moreLp = (RelativeLayout.LayoutParams)more_Info.getLayoutParams();
            moreLp.width = (int) (Globals.WIDTH * DEFAULT_MORE_INFO_WIDTH / 1920F);
            more_Info.setLayoutParams(moreLp);
            // The label appears only when the row is full, meaning the list had three or more
            // URLs. Otherwise it keeps the visibility set in the layout.
            if (mItemNum == 3) {
            	more_Info.setVisibility(View.VISIBLE);
			}

            online_collect_list = (ImageButton) bindView.findViewById(R.id.online_collect_list);
            RelativeLayout.LayoutParams buttonLp = (RelativeLayout.LayoutParams)online_collect_list.getLayoutParams();
            buttonLp.width = (int) (DEFAULT_BUTTON_WIDTH * m_fScale);
            buttonLp.height = (int) (DEFAULT_BUTTON_HEIGHT * m_fScale);
            buttonLp.bottomMargin = (int) (Globals.WIDTH * DEFAULT_BUTTON_BOTTOM_MARGIN / 1920F);
            online_collect_list.setLayoutParams(buttonLp);
            // The button takes initial focus, so remote or D-pad input lands on it when the dialog
            // opens.
            online_collect_list.requestFocus();

            online_collect_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCollectionList();
                }
            });
        }
    }

    /**
     * Dismisses the dialog and releases the reference. A second call, or isShowing() afterwards,
     * operates on a null field.
     */
    public void dismissDialog() {
        dialogBind.dismiss();
        dialogBind = null;
    }

    /**
     * Nothing happens when the context is null. Otherwise the open statistic is sent before the
     * dialog appears.
     */
    public void show() {
        if (m_Context != null) {
            sendOpenStatistics();
            dialogBind.show();
        }
    }

    public boolean isShowing() {
        return dialogBind.isShowing();
    }
    
    /**
     * The whole click is ignored when no Handler was given. Otherwise statistics, the message, the
     * toast and the dismissal happen in that order.
     */
    private void onCollectionList() {
        if (m_Handler != null) {
            sendClickStatistics();
            m_Handler.sendEmptyMessage(mMsgId);

            Toast.makeText(m_Context, "跳到收藏页面", Toast.LENGTH_LONG).show();

            if (dialogBind != null) {
                dialogBind.dismiss();
                dialogBind = null;
            }
        }
    }
    
    /**
     * Formats the title string resource with the list size, then splits it at the first '(' and
     * the first ')'. For "Title (5)": '(' sits at 6 and ')' at 8. The range 0–7 ("Title (") is
     * white at the larger size, 7–8 ("5") is orange at the note size, and 8–9 (")") is white
     * again. The formatted string must contain '(' before ')' for these ranges to be valid.
     */
    private void setSpenText(TextView tv, int mPagerImageViewlistSize) {
        String strTitle = dialogBind.getContext().getResources().getString(R.string.collection_notify_dialog_title, mPagerImageViewlistSize);

        // Sizes are in pixels, scaled like the other dimensions, and used by AbsoluteSizeSpan.
        int strFirstFontSize = (int) (DEFAULT_TEXT_SIZE * Globals.WIDTH / 1920F);
        int strNumberFontSize = (int) (DEFAULT_NOTE_TEXT_SIZE * Globals.WIDTH / 1920F);

        Spannable WordtoSpan = new SpannableString(strTitle);
        int sFirstLeft = strTitle.indexOf('(');
        int sFirstRight = strTitle.indexOf(')');
        WordtoSpan.setSpan(new AbsoluteSizeSpan(strFirstFontSize), 0, sFirstLeft + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, sFirstLeft + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(strNumberFontSize), sFirstLeft + 1, sFirstRight, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7200")), sFirstLeft + 1, sFirstRight, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(strFirstFontSize), sFirstRight, sFirstRight + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), sFirstRight, sFirstRight + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(WordtoSpan);
    }
    
    /**
     * Calls Utils.getClickTime() and then logs a statistic under the "listcollection" tag.
     */
    private void sendClickStatistics() {
		Utils.getClickTime();
		Utils.statistics("listcollection", 1, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, 0);
	}
	
	/**
	 * Logs a statistic under the "listcollectionpage" tag each time show() displays the dialog.
	 */
	private void sendOpenStatistics() {
		Utils.statistics("listcollectionpage", 2, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, 0);
	}
}
