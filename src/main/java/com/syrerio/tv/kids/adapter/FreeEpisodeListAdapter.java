/*
 * Backs a list of ListTVListInfo episodes, each shown as a thumbnail with an index label, a title
 * and a badge that appears for free episodes. The constructor scales all sizes once from
 * Globals.WIDTH against a 1920-wide base. getView applies them only when it inflates a row, and
 * keeps the child views in a FreeEpisodeItemHolder tag for reuse. Binding loads the thumbnail
 * through the shared Volley image loader, formats the index with a string resource and toggles the
 * badge. updateList swaps the data and redraws.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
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
import com.syrerio.tv.kids.net.bean.ListTVListInfo;

import java.util.List;

public class FreeEpisodeListAdapter extends BaseAdapter {

	private static final String TAG = "FreeEpisodeListAdapter";
	
	/**
	 * Base sizes on a 1920-wide layout, scaled in computeViewSize.
	 */
	private static final int DEFAULT_THUMB_WIDTH = 264;
	private static final int DEFAULT_THUMB_HEIGHT = 188;
	private static final int DEFAULT_THUMB_TOP_MARGIN = 13;
	private static final int DEFAULT_FREE_WIDTH = 72;
	private static final int DEFAULT_FREE_HEIGHT = 72;

	private static final float DEFAULT_TEXT_SIZE = 25.0f;

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<ListTVListInfo> mList = null;

	/**
	 * Scaled pixel sizes, set once by computeViewSize from the constructor.
	 */
	private int mFrameWidth = 0;
	private int mFrameHeight = 0;
	private int mContainerWidth = 0;
	private int mContainerHeight = 0;
	private int mThumbWidth = 0;
	private int mThumbHeight = 0;
	private int mThumbTopMargin = 0;
	private int mFreeWidth = 0;
	private int mFreeHeight = 0;

	private float mTextSize = 0;

	/**
	 * getView needs a non-null context, because the inflater, the string resources and the image
	 * loader all come from it.
	 */
	public FreeEpisodeListAdapter(Context context, List<ListTVListInfo> lst) {
		this.mContext = context;
		this.mList = lst;
		if (context != null) {
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		computeViewSize();
	}

	/**
	 * Replaces the list reference and notifies observers so that counts and rows are rebuilt.
	 */
	public void updateList(List<ListTVListInfo> lst) {
		this.mList = lst;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && position < mList.size() ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the episode idx, not its position, and is 0 when there is no item.
		return mList != null && position < mList.size() ? mList.get(position)
				.getIdx() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout item = (RelativeLayout) convertView;
		// Only freshly inflated rows are sized and given a holder; recycled rows keep what was set
		// here.
		if (item == null) {
			item = (RelativeLayout) mInflater.inflate(
					R.layout.free_episode_item, null);
			FreeEpisodeItemHolder holder = new FreeEpisodeItemHolder();

			// Frame
			holder.frame = (RelativeLayout) item
					.findViewById(R.id.fei_frame_id);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.frame
					.getLayoutParams();
			lp.width = mFrameWidth;
			lp.height = mFrameHeight;
			holder.frame.setLayoutParams(lp);

			// Container
			holder.container = (RelativeLayout) item
					.findViewById(R.id.fei_container_id);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.container
					.getLayoutParams();
			lp1.width = mContainerWidth;
			lp1.height = mContainerHeight;
			holder.container.setLayoutParams(lp1);

			// Thumb
			holder.thumb = (NetworkImageView) item
					.findViewById(R.id.fei_thumb_id);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.thumb
					.getLayoutParams();
			lp2.width = mThumbWidth;
			lp2.height = mThumbHeight;
			// The thumb is pushed down inside its container by the scaled top margin.
			lp2.topMargin = mThumbTopMargin;
			holder.thumb.setLayoutParams(lp2);

			// Free
			holder.free = (ImageView) item.findViewById(R.id.fei_free_tag_id);
			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.free
					.getLayoutParams();
			lp3.width = mFreeWidth;
			lp3.height = mFreeHeight;
			holder.free.setLayoutParams(lp3);

			// Frame Img
			holder.frameImg = (ImageView) item
					.findViewById(R.id.fei_frame_img_id);
			holder.frameImg.setSelected(false);

			// Info container
			holder.infos = (RelativeLayout) item
					.findViewById(R.id.fei_info_container_id);
			RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) holder.infos
					.getLayoutParams();
			// The info block spans the container width, wraps its own height and uses the same top
			// margin as the thumb.
			lp4.width = mContainerWidth;
			lp4.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp4.topMargin = mThumbTopMargin;
			holder.infos.setLayoutParams(lp4);

			holder.index = (TextView) item.findViewById(R.id.fei_index_text_id);
			// The index and the title share one raw-pixel size from computeViewSize.
			holder.index.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

			holder.title = (TextView) item.findViewById(R.id.fei_title_text_id);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

			item.setTag(holder);
		}

		FreeEpisodeItemHolder holder = (FreeEpisodeItemHolder) item.getTag();

		ListTVListInfo info = (ListTVListInfo) getItem(position);
		// Rows with no item are not bound. A recycled row keeps its previous text
		// and badge visibility.
		if (info != null) {
			holder.thumb.setImageUrl(info.getImg(), VolleyManager
					.getInstance(mContext).getImageLoader());
			// The index label comes from the episode_index_label format, with idx as its argument.
			String strText = mContext.getResources().getString(
					R.string.episode_index_label, info.getIdx());
			holder.index.setText(strText);
			holder.title.setText(info.getName());
			// The badge shows only when getFree() is exactly 1. Every other value hides it, which
			// also clears a badge left on a recycled row.
			if (info.getFree() == 1) {
				holder.free.setVisibility(View.VISIBLE);
			} else {
				holder.free.setVisibility(View.GONE);
			}
		}

		return item;
	}

	private void computeViewSize() {

		// Each size is its base value times Globals.WIDTH/1920, truncated; e.g. width 1280 gives a
		// 217x217 frame, a 190x190 container, a 176x125 thumb, a margin of 8 and a 48x48 badge.
		float fScaling = Globals.WIDTH / 1920.0f;

		mFrameWidth = (int) (fScaling * 326);
		mFrameHeight = (int) (fScaling * 326);

		mContainerWidth = (int) (fScaling * 286);
		mContainerHeight = (int) (fScaling * 286);

		mThumbWidth = (int) (fScaling * DEFAULT_THUMB_WIDTH);
		mThumbHeight = (int) (fScaling * DEFAULT_THUMB_HEIGHT);
		mThumbTopMargin = (int) (fScaling * DEFAULT_THUMB_TOP_MARGIN);

		mFreeWidth = (int) (fScaling * DEFAULT_FREE_WIDTH);
		mFreeHeight = (int) (fScaling * DEFAULT_FREE_HEIGHT);

		// At width 1280 the text is about 16.7px; it is kept as a float.
		mTextSize = DEFAULT_TEXT_SIZE * fScaling;
	}

	public class FreeEpisodeItemHolder {
		RelativeLayout frame;
		RelativeLayout container;
		NetworkImageView thumb;
		ImageView free;
		public ImageView frameImg;
		RelativeLayout infos;
		TextView index;
		TextView title;
	}
}
