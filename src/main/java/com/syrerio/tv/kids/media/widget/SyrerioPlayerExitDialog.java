/*
 * Builds the video player's exit prompt: a title bar with confirm and cancel buttons and up to
 * four recommended-video tiles. Every constructor runs initSyrerioPlayerExitDialog. It inflates
 * the layout and scales each design size by Globals.WIDTH / 1920. It also wires the tiles and
 * buttons to one shared click listener, and the tiles to a focus listener that zooms them.
 * setVideoInfo and setRecommendList store the state that the click handlers and statistics calls
 * read, and dismiss clears the recommendation list. Clicks reach an OnPlayerExitDialogListener as
 * onExit with a video id, or as onCanceled.
 */
package com.syrerio.tv.kids.media.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.dialog.SyrerioDialog;

import java.util.List;

public class SyrerioPlayerExitDialog extends SyrerioDialog {

    /**
     * Design sizes in pixels for a 1920-wide layout. initSyrerioPlayerExitDialog multiplies each
     * one by xRatio, so at Globals.WIDTH 960 the ratio is 0.5 and the 1278 x 588 dialog becomes
     * 639 x 294.
     */
    private static final float DEFAULT_DIALOG_TITLE_SIZE     = 48f;
    private static final float DEFAULT_DIALOG_SUBTITLE_SIZE  = 28f;
    private static final int DEFAULT_DIALOG_SUBTITLE_TOP_MARGIN = 0;
    private static final int DEFAULT_DIALOG_TITLE_LEFT_MARGIN       = 45;
    private static final int DEFAULT_DIALOG_WIDTH            = 1278;
    private static final int DEFAULT_DIALOG_HEIGHT           = 588;
    private static final int DEFAULT_DIALOG_BAR_HEIGHT       = 108;
    private static final int DEFAULT_DIALOG_BUTTON_WIDTH     = 215;
    private static final int DEFAULT_DIALOG_BUTTON_HEIGHT    = 78;
    private static final int DEFAULT_DIALOG_BUTTON_RIGHT_MARGIN  = 188;
    private static final int DEFAULT_DIALOG_BUTTON_MARGIN    = 29;
    private static final int DEFAULT_RECOMMENDS_ITEM_WIDTH   = 320;
    private static final int DEFAULT_RECOMMENDS_ITEM_HEIGHT   = 412;
    private static final int DEFAULT_RECOMMENDS_ITEM_PADDING  = 20;
    private static final int DEFAULT_RECOMMENDS_ITEM_LEFT_MARGIN   = 26;
    /**
     * A negative left margin used for the second to fourth tiles. The int cast truncates toward
     * zero, so at ratio 0.5 it becomes -9.
     */
    private static final int DEFAULT_RECOMMENDS_ITEM_HORIZONTAL_MARGIN = -18;

    /**
     * Tile containers in slot order 0 to 3, matching the positions passed to onRecommendClick;
     * each container's tag is its NetworkImageView. Once built, it is non-null, and that is the
     * check that makes initialisation run only once.
     */
    private RelativeLayout[]     mRecommendViews = null;
    /**
     * Recommendation data read by slot index; it is null before setRecommendList is called and
     * again after dismiss.
     */
    private List<KidsMovieInfo> mList           = null;

    private OnPlayerExitDialogListener mOnPlayerExitDialogListener = null;
    /**
     * These three values are only used as statistics arguments. They stay 0 unless setVideoInfo is
     * called before show or a click.
     */
    private long mVideoId     = 0L;
    private int  mVideoIdx    = 0;
    private int  mCurrentPosition = 0;

    /**
     * The confirm button calls onExit with 0, and a recommendation tile calls it with that video's
     * id. None of the handlers in this class dismiss the dialog themselves.
     */
    public interface OnPlayerExitDialogListener {
        public void onExit(long videoId);
        public void onCanceled();
    }

    /***
     * 带主题的构造函数
     * @param context
     * @param theme
     */
    public SyrerioPlayerExitDialog(Context context, int theme) {
        super(context, theme);
        initSyrerioPlayerExitDialog(context);
    }

    /***
     * 带事件的构造函数
     * @param context
     * @param cancelable
     * @param cancelListener
     */
    public SyrerioPlayerExitDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initSyrerioPlayerExitDialog(context);
    }

    /***
     * 构造函数
     * @param context
     */
    public SyrerioPlayerExitDialog(Context context) {
        // Delegates to the themed constructor with R.style.dialog, so initialisation runs through
        // the same path.
        this(context, R.style.dialog);
    }

    /***
     * 设置回调事件监听
     * @param listener
     */
    public void setOnPlayerExitDialogListener(OnPlayerExitDialogListener listener) {
        this.mOnPlayerExitDialogListener = listener;
    }

    public void setVideoInfo(long videoId, int videoIdx, int currenPosition) {
        this.mVideoId         = videoId;
        this.mVideoIdx        = videoIdx;
        this.mCurrentPosition = currenPosition;
    }

    /**
     * 设置推荐列表
     * @param list
     */
    public void setRecommendList(List<KidsMovieInfo> list) {
        this.mList = list;

        // Slot i is shown and loads list item i's image through the shared Volley image loader,
        // and slots past the list size are hidden. A null or empty list hides all four, and items
        // after the fourth are ignored. Because hidden slots cannot be clicked, onRecommendClick
        // only gets indexes below the list size.
        if (mRecommendViews != null) {
            int itemCount = 0;
            if (mList != null && mList.size() > 0) {
                itemCount = mList.size();
            }

            for (int i = 0; i < mRecommendViews.length; ++i) {
                if (i < itemCount) {
                    // The tag was set in initSyrerioPlayerExitDialog to the slot's NetworkImageView.
                    mRecommendViews[i].setVisibility(View.VISIBLE);
                    NetworkImageView imageView = (NetworkImageView)mRecommendViews[i].getTag();
                    String imageUrl = mList.get(i).getImg();
                    imageView.setImageUrl(imageUrl, VolleyManager.getInstance(getContext()).getImageLoader());
                } else {
                    mRecommendViews[i].setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void show() {
        // The statistics event is sent after the window is shown and carries the index and id
        // stored by setVideoInfo.
        super.show();
        Utils.statistics("videoplaytipspage", 2,
                0, 0, 0, 1, mVideoIdx , mVideoId, Globals.SYRERIO_TV_LASTVIDEOID, 0, 0, 0, 0);
    }


    @Override
    public void dismiss() {
        // With the list dropped, tile clicks do nothing until setRecommendList is called again.
        // The tiles keep their visibility and images.
        super.dismiss();

        if (mList != null) {
            mList = null;
        }
    }

    /***
     * 初始化对象
     */
    private void initSyrerioPlayerExitDialog(Context context) {
        if (mRecommendViews == null) {
            // Scale factor for every size below; for example, Globals.WIDTH 960 gives 0.5 and a
            // control bar 54 pixels high.
            final float xRatio = Globals.WIDTH / 1920f;
            mRecommendViews = new RelativeLayout[4];

            View  layout = View.inflate(context, R.layout.dialog_syrerio_player_exit, null);

            this.setTag(StatPageVistorTimer.StatType.PlayerMayBeLikeDialog);

            // for dialog size
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The window and the control bar get the same scaled width.
            params.width  = (int)(DEFAULT_DIALOG_WIDTH  * xRatio);
            params.height = (int)(DEFAULT_DIALOG_HEIGHT * xRatio);
            this.setContentView(layout, params);
            // Not cancelable, so the back key and outside touches do not cancel the dialog; it
            // reports choices only through the listener.
            this.setCancelable(false);

            RelativeLayout controlBar =
                    (RelativeLayout)layout.findViewById(R.id.player_exit_controll_id);
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams)controlBar.getLayoutParams();
            lp.width = (int)(DEFAULT_DIALOG_WIDTH * xRatio);
            lp.height = (int)(DEFAULT_DIALOG_BAR_HEIGHT * xRatio);
            lp.leftMargin = (int)(DEFAULT_DIALOG_TITLE_LEFT_MARGIN * xRatio);
            lp.rightMargin = (int)(DEFAULT_DIALOG_BUTTON_RIGHT_MARGIN * xRatio);
            controlBar.setLayoutParams(lp);

            // for dialog title
            TextView title = (TextView)layout.findViewById(R.id.player_exit_title_id);
            // The size is set in raw pixels so that text scales by the same ratio as the layout,
            // with no further density scaling.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,(DEFAULT_DIALOG_TITLE_SIZE * xRatio));

            TextView subtitle = (TextView)layout.findViewById(R.id.player_exit_recommend_label_id);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (DEFAULT_DIALOG_SUBTITLE_SIZE * xRatio));
            RelativeLayout.LayoutParams subtitleLayoutParams =
                    (RelativeLayout.LayoutParams)subtitle.getLayoutParams();
            subtitleLayoutParams.topMargin = (int)(DEFAULT_DIALOG_SUBTITLE_TOP_MARGIN * xRatio);
            subtitleLayoutParams.leftMargin = (int)(DEFAULT_DIALOG_TITLE_LEFT_MARGIN * xRatio);
            subtitle.setLayoutParams(subtitleLayoutParams);

            // for recommend setting
            final int  itemWidth  = (int)(DEFAULT_RECOMMENDS_ITEM_WIDTH * xRatio);
            final int  itemHeight = (int)(DEFAULT_RECOMMENDS_ITEM_HEIGHT * xRatio);
            final int  firstLeftMargin      = (int)(DEFAULT_RECOMMENDS_ITEM_LEFT_MARGIN * xRatio);
            final int  horizontalLeftMargin = (int)(DEFAULT_RECOMMENDS_ITEM_HORIZONTAL_MARGIN * xRatio);
            final int  padding    = (int)(DEFAULT_RECOMMENDS_ITEM_PADDING * xRatio);

            // All four tiles get the same size, padding, default image and shared listeners. Only
            // their left margins differ: the first is positive and the rest negative.
            RelativeLayout itemLayout = (RelativeLayout)layout.findViewById(R.id.player_exit_first_rec_id);
            NetworkImageView item = (NetworkImageView)layout.findViewById(R.id.player_exit_first_rec_image_id );
            lp = (RelativeLayout.LayoutParams)itemLayout.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            lp.leftMargin = firstLeftMargin;
            itemLayout.setLayoutParams(lp);
            itemLayout.setOnClickListener(mOnClickListener);
            itemLayout.setOnFocusChangeListener(mOnFocusChangeListener);
            itemLayout.setPadding(padding, padding, padding, padding);
            // The default image shows until the Volley request for the tile's URL returns an
            // image.
            item.setDefaultImageResId(R.drawable.player_recommends_default);
            itemLayout.setTag(item);
            mRecommendViews[0] = itemLayout;

            itemLayout = (RelativeLayout)layout.findViewById(R.id.player_exit_second_rec_id);
            item = (NetworkImageView)layout.findViewById(R.id.player_exit_second_rec_image_id );
            lp = (RelativeLayout.LayoutParams)itemLayout.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            lp.leftMargin = horizontalLeftMargin;
            itemLayout.setLayoutParams(lp);
            itemLayout.setOnClickListener(mOnClickListener);
            itemLayout.setOnFocusChangeListener(mOnFocusChangeListener);
            itemLayout.setPadding(padding, padding, padding, padding);
            item.setDefaultImageResId(R.drawable.player_recommends_default);
            itemLayout.setTag(item);
            mRecommendViews[1] = itemLayout;

            itemLayout = (RelativeLayout)layout.findViewById(R.id.player_exit_third_rec_id);
            item = (NetworkImageView)layout.findViewById(R.id.player_exit_third_rec_image_id );
            lp = (RelativeLayout.LayoutParams)itemLayout.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            lp.leftMargin = horizontalLeftMargin;
            itemLayout.setLayoutParams(lp);
            itemLayout.setOnClickListener(mOnClickListener);
            itemLayout.setOnFocusChangeListener(mOnFocusChangeListener);
            itemLayout.setPadding(padding, padding, padding, padding);
            item.setDefaultImageResId(R.drawable.player_recommends_default);
            itemLayout.setTag(item);
            mRecommendViews[2] = itemLayout;

            itemLayout = (RelativeLayout)layout.findViewById(R.id.player_exit_forth_rec_id);
            item = (NetworkImageView)layout.findViewById(R.id.player_exit_forth_rec_image_id );
            lp = (RelativeLayout.LayoutParams)itemLayout.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            lp.leftMargin = horizontalLeftMargin;
            itemLayout.setLayoutParams(lp);
            itemLayout.setOnClickListener(mOnClickListener);
            itemLayout.setOnFocusChangeListener(mOnFocusChangeListener);
            itemLayout.setPadding(padding, padding, padding, padding);
            item.setDefaultImageResId(R.drawable.player_recommends_default);
            itemLayout.setTag(item);
            mRecommendViews[3] = itemLayout;

            // Each button is looked up with a null check, so a layout without that button just
            // skips its sizing and click wiring.
            ImageButton button = (ImageButton)layout.findViewById(R.id.player_exit_ok_id);
            if (button != null) {
                lp = (RelativeLayout.LayoutParams)button.getLayoutParams();
                lp.rightMargin = (int)(DEFAULT_DIALOG_BUTTON_MARGIN * xRatio);
                lp.width = (int)(DEFAULT_DIALOG_BUTTON_WIDTH * xRatio);
                lp.height = (int)(DEFAULT_DIALOG_BUTTON_HEIGHT * xRatio);
                button.setLayoutParams(lp);
                button.setFocusable(true);
                button.setOnClickListener(mOnClickListener);
            }

            button = (ImageButton)layout.findViewById(R.id.player_exit_cancel_id);
            if (button != null) {
                lp = (RelativeLayout.LayoutParams)button.getLayoutParams();
                lp.rightMargin = (int)(DEFAULT_DIALOG_BUTTON_MARGIN * xRatio);
                lp.width = (int)(DEFAULT_DIALOG_BUTTON_WIDTH * xRatio);
                lp.height = (int)(DEFAULT_DIALOG_BUTTON_HEIGHT * xRatio);
                button.setLayoutParams(lp);
                button.setOnClickListener(mOnClickListener);
            }
        }
    }

    /***
     * 动画效果设置
     * @param view
     * @param isHasFocus
     */
    private void animateFocusChange(View view, boolean isHasFocus) {
        if (view != null) {
            // Clearing first stops a zoom still running from the last focus change, so the two
            // animations do not overlap.
            view.clearAnimation();
            Animation anim = null;
            if (isHasFocus) {
                // Brings the focused tile to the front so its zoomed image is drawn over its
                // neighbours, which the negative margins can make it overlap.
                view.bringToFront();
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.syrerio_kids_zoom_in);
            } else {
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.syrerio_kids_zoom_out);
            }
            view.startAnimation(anim);
        }
    }

    /***
     * 推荐列表内容点击
     * @param position
     */
    private void onRecommendClick(int position) {
        if (mList != null) {
            // position is below the list size, because setRecommendList hides every slot beyond
            // it.
            KidsMovieInfo info = mList.get(position);
            if (info != null) {
                long videoId = info.getVid();
                // Falls back to the general id when vid is 0; for example, vid 0 and id 55 sends
                // onExit(55).
                if (videoId == 0) {
                    videoId = info.getId();
                }

                Utils.getClickTime();
                // The slot is reported one-based, so the first tile is logged as 1.
                Utils.statistics("column", 1,
                        0, 0, 0, 1, position + 1, mVideoId, Globals.SYRERIO_TV_LASTVIDEOID,
                        0, 0, 2837, 0);

                if (mOnPlayerExitDialogListener != null) {
                    mOnPlayerExitDialogListener.onExit(videoId);
                }
            }
        }
    }

    /***
     * 确认按钮
     */
    private void onConfirmClick(){
        Utils.getClickTime();
        Utils.statistics("confirm", 1,
                mCurrentPosition, 0, 0, 0, 0, mVideoId, 0,mVideoIdx , 0, 0, 0);
        if (mOnPlayerExitDialogListener != null) {
            // Passes 0 instead of a recommendation id, so a listener can tell the confirm button
            // apart from a tile choice.
            mOnPlayerExitDialogListener.onExit(0L);
        }
    }

    /***
     * 取消按钮
     */
    private void onCancelClick() {
        Utils.getClickTime();
        Utils.statistics("cancel", 1,
                 0, 0, 0, 0, 0, mVideoId, 0,mVideoIdx , 0, 0, 0);
        if (mOnPlayerExitDialogListener != null) {
            mOnPlayerExitDialogListener.onCanceled();
        }
    }

    /**
     * These listeners are field initializers, so they are assigned right after the superclass
     * constructor returns and before initSyrerioPlayerExitDialog runs. The views therefore never
     * receive null listeners.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Routes by view id to the matching handler; any other view falls through to the
            // default case and is ignored.
            final int viewId = v.getId();
            switch (viewId) {
                case R.id.player_exit_cancel_id:
                    onCancelClick();
                    break;
                case R.id.player_exit_ok_id:
                    onConfirmClick();
                    break;
                case R.id.player_exit_first_rec_id:
                    onRecommendClick(0);
                    break;
                case R.id.player_exit_second_rec_id:
                    onRecommendClick(1);
                    break;
                case R.id.player_exit_third_rec_id:
                    onRecommendClick(2);
                    break;
                case R.id.player_exit_forth_rec_id:
                    onRecommendClick(3);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the four tiles register this listener, so the buttons never zoom.
            animateFocusChange(v, hasFocus);
        }
    };

}
