/*
 * Backs a list of recommended KidsMovieInfo entries shown as poster rows. The constructor scales
 * every size once from Globals.WIDTH against a 1920-wide base. getView applies those sizes only
 * when it inflates a new row, and keeps the looked-up child views in a DetalsRecommendItemHolder
 * tag so that recycled rows skip inflation and lookup. Binding sets the poster URL through the
 * shared Volley image loader and sets the title text. updateDetailsRecommendList swaps the list
 * and triggers a redraw.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.List;

public class DetailsRecommendListAdapter extends BaseAdapter {

	private static final String TAG = "DetailsRecommendListAdapter";
	
	private static final int DEFAULT_POSTER_WIDTH = 286;
	private static final int DEFAULT_POSTER_HEIGHT = 380;
	private static final int DEFAULT_TEXT_HEIGHT = 50;
	private static final float DEFAULT_TEXT_SIZE = 30.0f;

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<KidsMovieInfo> mList = null;

	/**
	 * Pixel sizes that computeViewSize fills in from the constructor; they are zero until then.
	 */
	private int mFrameWidth = 0;
	private int mFrameHeight = 0;
	private int mContainerWidth = 0;
	private int mContainerHeight = 0;
	private int mPosterWidth = 0;
	private int mPosterHeight = 0;

	private float mTextSize = 0.0f;

	/**
	 * getView needs a non-null context, because both the inflater and the image loader come from
	 * it; the sizes are computed either way.
	 */
	public DetailsRecommendListAdapter(Context context, List<KidsMovieInfo> lst) {
		this.mContext = context;
		this.mList = lst;
		if (context != null) {
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		computeViewSize();
	}

	/**
	 * Replaces the list reference and notifies observers, so the view asks for counts and rows
	 * again.
	 */
	public void updateDetailsRecommendList(List<KidsMovieInfo> lst) {
		this.mList = lst;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list or when position is at or past the end.
		return mList != null && position < mList.size() ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The item's vid is used as the row id, with 0 when there is no item.
		return mList != null && position < mList.size() ? mList.get(position)
				.getVid() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout item = (RelativeLayout) convertView;
		// Only a freshly inflated row is sized and given a holder, so a recycled convertView keeps
		// the sizes computed when it was created.
		if (item == null) {
			item = (RelativeLayout) mInflater.inflate(
					R.layout.details_recommends_item, null);
			DetalsRecommendItemHolder holder = new DetalsRecommendItemHolder();

			// Frame layout
			holder.frameLayout = (RelativeLayout) item
					.findViewById(R.id.rli_frame_layout_id);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.frameLayout
					.getLayoutParams();
			lp.width = mFrameWidth;
			lp.height = mFrameHeight;
			holder.frameLayout.setLayoutParams(lp);

			// Container
			holder.container = (RelativeLayout) item
					.findViewById(R.id.rli_container_id);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.container
					.getLayoutParams();
			lp1.width = mContainerWidth;
			lp1.height = mContainerHeight;
			holder.container.setLayoutParams(lp1);

			// Poster
			holder.poster = (NetworkImageView) item
					.findViewById(R.id.rli_poster_id);
			holder.poster.setDefaultImageResId(R.drawable.main_cartoon_item_bg);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.poster
					.getLayoutParams();
			lp2.width = mPosterWidth;
			lp2.height = mPosterHeight;
			holder.poster.setLayoutParams(lp2);

			// Frame
			holder.frame = (ImageView) item.findViewById(R.id.rli_frame_id);
			holder.frame.setSelected(false);

			// Title
			holder.title = (TextView) item.findViewById(R.id.rli_title_id);
			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.title
					.getLayoutParams();
			lp3.width = mPosterWidth;
			// Title height keeps a 50:286 ratio to poster width; e.g. Globals.WIDTH 1280 gives a
			// poster width of 190 and a title height of 190*50/286 = 33.
			lp3.height = (int) ((float) (mPosterWidth * DEFAULT_TEXT_HEIGHT) / DEFAULT_POSTER_WIDTH);
			holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// The text size is in raw pixels, already scaled by computeViewSize.
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			holder.title.setVisibility(View.GONE);

			item.setTag(holder);
		}

		DetalsRecommendItemHolder holder = (DetalsRecommendItemHolder) item
				.getTag();

		KidsMovieInfo info = (KidsMovieInfo) getItem(position);
		// Rows with no item are not bound, so a recycled row keeps the previous poster and title.
		if (info != null) {
			holder.poster.setImageUrl(info.getImg(), VolleyManager
					.getInstance(mContext).getImageLoader());
			String strText = mContext.getResources().getString(
					R.string.episode_index_label, info.getIdx());
			holder.title.setText(info.getName());
		}
		return item;
	}

	private void computeViewSize() {

		// Each size is a 1920-wide base value times Globals.WIDTH/1920, truncated to int; e.g. at
		// width 1280 the frame becomes 217x280 and the container and poster become 190x253.
		float fScaling = Globals.WIDTH / 1920.0f;
		mFrameWidth = (int) (fScaling * 326);
		mFrameHeight = (int) (fScaling * 420);

		mContainerWidth = (int) (fScaling * 286);
		mContainerHeight = (int) (fScaling * 380);

		mPosterWidth = (int) (fScaling * 286);
		mPosterHeight = (int) (fScaling * 380);

		// The text size stays a float, so it is not truncated like the pixel sizes.
		mTextSize = DEFAULT_TEXT_SIZE * fScaling;
	}

	/**
	 * Holds the child views looked up once per inflated row, kept as that row's tag.
	 */
	public class DetalsRecommendItemHolder {
		RelativeLayout container;
		RelativeLayout frameLayout;
		NetworkImageView poster;
		public ImageView frame;
		public TextView title;
	}

}
