/*
 * Shows one page of a favourites list as a grid of poster cards, ten entries per page. The caller
 * passes the whole list through setList and fixes the page in the constructor. getCount works out
 * how many entries fall on that page, and getView turns each on-page position into a list index by
 * adding pageIndex * 10. Every size is scaled from a 1920-pixel design width to the real screen
 * width. Clicking a card opens the details screen for that entry's id and then reports the click
 * with its page, row and column.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.CartoonDetailsActivity;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.cache.SyrerioCacheImageView;
import com.syrerio.tv.kids.net.bean.MyFavoriteListItem;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioMarqueeTextView;

import java.util.List;

public class MyFavouritesAdapter extends BaseAdapter {
    /**标题的制定宽度 300*/
    private static final int DEFAULT_TITLE_WIDTH = 300;
    /**标题的制定高度 72*/
    private static final int DEFAULT_TITLE_HEIGHT = 72;
    /**屏幕制定宽度 1920*/
    private static final float DEFAULT_SCREEN_WIDTH = 1920;
    public static final int ID_TV_FILM_NAME = R.id.tv_film_name;
    private List<MyFavoriteListItem> list;
    /** 当前页码 **/
    private int pageIndex;
    /** 设置边框距离 padding 20 */
    private final static int SIZE_BORDER_MARGIN = 20;
    /** 设置高度 396 */
    private static final int SIZE_IMG_HEIGHT = 396;
    /** 设置宽度 300 */
    private static final int SIZE_IMG_WIDTH = 300;
    /** 设置字体距离 20 */
    private static final int SIZE_TEXT_PADDING = 20;
    private Context context;
    private float mscale;

    public MyFavouritesAdapter(Context ctx, int pageIndex) {
        super();
        this.context = ctx;
        this.pageIndex = pageIndex;
        // Ratio of the real screen width to the 1920-pixel design width, read once here. On a
        // 1280-wide screen it is about 0.667, so the 340 by 436 card becomes 226 by 290.
        mscale = (float) Globals.WIDTH / DEFAULT_SCREEN_WIDTH;
    }

    public void setList(List<MyFavoriteListItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        int num;
        if (list == null || list.size() <= 0) {
            num = 0;
        } else {
            // Counts the entries from this page's first index onward and caps the result at ten.
            // With 23 entries, page 2 gives temp 3 and a count of 3, and page 1 gives temp 13 and
            // a count of 10. When exactly 10 are left the remainder is 0, and the second branch
            // turns that back into 10.
            int temp = (list.size() - pageIndex * 10);
            int c = temp % 10;// 返回的是每页的条数
            if (temp > 10) {
                c = 10;
            }
            else if (c == 0) {// 假如整除了，就返回页数的条数
                c = 10;
            }
            num = c;
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed here; getView reads the list directly and the click handler
        // keeps its own reference to the entry.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        // The position within the page becomes an index into the whole list, so position 4 on page
        // 2 reads entry 24. setList must have supplied the list before any view is requested.
        int index = pageIndex * 10 + p;// 如果不是第一页,index就需要用这种方式加
        final int itemPos = p;
        // A new focusable wrapper and a freshly inflated card are built on every call, and
        // convertView is not reused, so no state carries over between cells.
        RelativeLayout rl = new RelativeLayout(context);
        rl.setFocusable(true);
        rl.setBackgroundResource(R.drawable.selector_mystatus_item);
        rl.setClickable(true);

        View view = View.inflate(context, R.layout.item_syrerio_mystatus, null);
        // ----设置总大小-----------//
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SIZE_BORDER_MARGIN * 2 + SIZE_IMG_WIDTH,
                SIZE_BORDER_MARGIN * 2 + SIZE_IMG_HEIGHT);
        lp.width = (int) (mscale * lp.width);
        lp.height = (int) (mscale * lp.height);
        view.setLayoutParams(lp);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(lp.width, lp.height));
        SyrerioCacheImageView iv_bg = (SyrerioCacheImageView) view.findViewById(R.id.iv_bg);
        SyrerioMarqueeTextView tv_film_name = (SyrerioMarqueeTextView) view.findViewById(R.id.tv_film_name);
        final MyFavoriteListItem item = list.get(index);
        // **设置图片大小**//
        RelativeLayout rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        RelativeLayout.LayoutParams itembgLp = (RelativeLayout.LayoutParams) rl_item.getLayoutParams();
        // The poster area is 300 by 396 scaled, which leaves the scaled 20-pixel border on each
        // side inside the outer card size.
        itembgLp.width = (int) (SIZE_IMG_WIDTH * mscale);
        itembgLp.height = (int) (SIZE_IMG_HEIGHT * mscale);
        rl_item.setLayoutParams(itembgLp);

        // The placeholder is set first, so an entry with no image URL still shows a poster.
        iv_bg.setDefaultImageResource(R.drawable.home_port_post_default);
        if (item.getImg() != null) {
            iv_bg.setImageUrl(item.getImg());
        }

        // **设置文本域 大小及字号**//
        String name = item.getName();
        if (item.getName() != null) {
            // Names longer than six characters get a trailing tab before they go to the marquee
            // text view; shorter names are shown unchanged.
            if (item.getName().length() > 6) {
                name = item.getName() + '\t';
            }
        }
        RelativeLayout.LayoutParams textlp = (RelativeLayout.LayoutParams) tv_film_name.getLayoutParams();
        textlp.height = (int) (DEFAULT_TITLE_HEIGHT * mscale);
        tv_film_name.setLayoutParams(textlp);
        tv_film_name.setText(name);
        tv_film_name.setGravity(Gravity.CENTER);
        // 标题字体大小 38
        tv_film_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38.0F * mscale);
        tv_film_name.setPadding(SIZE_TEXT_PADDING, 0, SIZE_TEXT_PADDING, 0);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals.STATISTICS_LASTPAGENAME = StatPageVistorTimer.StatType.RecentPlayPage;

                // 跳转页面
                Intent intent = new Intent(context, CartoonDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Partner", -1);
                bundle.putLong("CartoonId", item.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
                // Row and column are counted from one within the current page, with five cards per
                // row, so on-page position 7 gives row 2, column 3. The page index is sent
                // alongside them.
                int row = (itemPos / 5) + 1;// 每页10条
                // 设置列号
                int colunm = itemPos % 5 + 1;
                sendClickStatistic(item.getId(), row, colunm, pageIndex);
            }
        });
        rl.addView(view);

        return rl;
    }

    /**
     * 提交点击的统计资料
     * 
     * @param cartoonId
     *          影片编号
     * @param recommendPos
     *          行号
     * @param recommendNo
     *          列号
     * @param page
     *          用户点击跳转到详情页面前的页数
     */
    private void sendClickStatistic(long cartoonId, int recommendPos, int recommendNo, int page) {
        // Records the click time, then submits a "collect-item" statistics event with the row,
        // column, cartoon id and page; the other arguments are fixed values.
        Utils.getClickTime();
        Utils.statistics("collect-item", 1, 0, 0, 0, recommendPos, recommendNo, cartoonId, 0, 0, 0,
                page, 0);
    }
}
