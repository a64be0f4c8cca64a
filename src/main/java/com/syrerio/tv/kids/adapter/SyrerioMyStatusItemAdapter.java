/*
 * Shows up to ten watch-history records as tiles, each built fresh in getView rather than
 * recycled. Each tile wraps the inflated item layout in a focusable, clickable RelativeLayout,
 * scales its sizes by Globals.WIDTH over 1920, loads the record's image and sets a marquee title
 * made from the name and the episode index. A click opens the record through Utils.leaveTo and
 * reports its row and column to Utils.statistics through sendClickStatistic.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.cache.SyrerioCacheImageView;
import com.syrerio.tv.kids.net.bean.WatchRecordItem;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioMarqueeTextView;

import java.util.List;

public class SyrerioMyStatusItemAdapter extends BaseAdapter {

	private static final int SIZE_IMG_WIDTH = 300;
	private static final int SIZE_IMG_HEIGHT = 396;
	private static final int SIZE_BORDER_MARGIN = 20;
	private static final int DEFAULT_TITLE_WIDTH = 300;
	private static final int DEFAULT_TITLE_HEIGHT = 72;
	private static final int SIZE_TEXT_PADDING = 20;
	private static final float DEFAULT_SCREEN_WIDTH = 1920.f;
	private Context context;
	private List<WatchRecordItem> list;
	/**
	 * Scale factor Globals.WIDTH/1920, fixed at construction; e.g. 0.5 at width 960.
	 */
	private float mscale = 1;

	public SyrerioMyStatusItemAdapter(Context context) {
		this.context = context;
		mscale = (float) Globals.WIDTH / DEFAULT_SCREEN_WIDTH;
	}

	/**
	 * Only stores the list; observers are not notified here.
	 */
	public void setList(List<WatchRecordItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list == null)
			return 0;
		// At most ten tiles are shown, even when the list is longer.
		if (list.size() <= 10)
			return list.size();
		else
			return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position_, View convertView, ViewGroup parent) {
		final int itemPos = position_;

		// convertView is ignored, so each call builds a new tile and a new click listener.
		RelativeLayout rl = new RelativeLayout(context);
		rl.setFocusable(true);
		rl.setBackgroundResource(R.drawable.selector_mystatus_item);
		rl.setClickable(true);
		View v = View.inflate(context, R.layout.item_syrerio_mystatus, null);
		// The base tile of 340x436 is scaled; at width 960 it becomes 170x218, and the wrapper
		// gets the same size.
		LayoutParams layoutParams = new LayoutParams(340, 436);
		layoutParams.width = (int) (mscale * layoutParams.width);
		layoutParams.height = (int) (mscale * layoutParams.height);
		v.setLayoutParams(layoutParams);
		rl.setLayoutParams(new LayoutParams(layoutParams.width,
				layoutParams.height));

		int position = position_;
		// The list must be set before the view is drawn; getCount keeps position below both the
		// list size and ten.
		final WatchRecordItem recordItem = list.get(position);
		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int idx = recordItem.getIdx();
				Utils.leaveTo(context, 1, recordItem.getId(), "1", idx + "",
						"1", Globals.syreRioUserId + "", "1", 1, "null", 2, 1);
				
				// Items are laid out five per row
				int row = itemPos / 5 + 1;
				// E.g. itemPos 7 gives row 2 and column 3; both are 1-based.
				int column = itemPos % 5 + 1;
				sendClickStatistic(recordItem.getId(), idx, row, column);
			}
		});

		SyrerioCacheImageView iv_bg = (SyrerioCacheImageView) v
				.findViewById(R.id.iv_bg);
		SyrerioMarqueeTextView tv_film_name = (SyrerioMarqueeTextView) v
				.findViewById(R.id.tv_film_name);
		RelativeLayout rl_item = (RelativeLayout) v.findViewById(R.id.rl_item);
		LayoutParams itembgLp = (LayoutParams) rl_item.getLayoutParams();
		itembgLp.width = (int) (SIZE_IMG_WIDTH * mscale);
		itembgLp.height = (int) (SIZE_IMG_HEIGHT * mscale);
		rl_item.setLayoutParams(itembgLp);

		iv_bg.setDefaultImageResource(R.drawable.home_port_post_default);

		// A null image URL skips loading and leaves the default poster resource in place.
		if (recordItem.getImg() != null)
			iv_bg.setImageUrl(recordItem.getImg());
		String filmName = recordItem.getName();
		filmName = recordItem.getName() + " 第" + recordItem.getIdx() + "集";
		LayoutParams textLp = (LayoutParams) tv_film_name.getLayoutParams();
		textLp.height = (int) (DEFAULT_TITLE_HEIGHT * mscale);
		tv_film_name.setLayoutParams(textLp);
		tv_film_name.setText(filmName);
		// The text is 38 base pixels, scaled and applied as raw pixels.
		tv_film_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * mscale);
		tv_film_name.setGravity(Gravity.CENTER);
		tv_film_name.setPadding(SIZE_TEXT_PADDING, 0, SIZE_TEXT_PADDING, 0);

		rl.addView(v);
		return rl;

	}

	private String replaceFilmIdx(int idx) {
		return null;
	}

	/**
	 * Calls Utils.getClickTime first, then reports the tile's id, episode index and 1-based grid
	 * position under the history-item key.
	 */
	private void sendClickStatistic(long vid, int vidx, int row, int column) {
		Utils.getClickTime();
		Utils.statistics("history-item", 1, 0, 0, 0, row,
				column, vid, 0, vidx, 0, 0, 0);
	}
}
