/*
 * Supplies the episode cells of a player's episode list. The parent view's tag holds a Rect with
 * the cell size. On first inflation every child is sized as a share of a 242 by 240 design cell,
 * while text sizes follow the screen width against 1920. Recycled cells keep those sizes and are
 * only rebound with the episode's thumbnail URL, numbered label, duration, name and free badge.
 * ViewHolder.setSelected lets the caller mark a cell as focused.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.graphics.Rect;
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

public class SyrerioPlayerEpisodeListAdapter extends BaseAdapter {
	
	private static final String TAG = "SyrerioPlayerEpisodeListAdapter";

	private Context m_Context = null;
	private List<ListTVListInfo> m_List = null;
	
	public SyrerioPlayerEpisodeListAdapter(Context ctx, List<ListTVListInfo> lst) {
		m_Context = ctx;
		m_List = lst;
	}
	
	@Override
	public int getCount() {
		return (null != m_List) ? m_List.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null, and getView then leaves that cell's content as
		// it was.
		return (null != m_List && position < m_List.size()) ? m_List.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		ListTVListInfo item = (ListTVListInfo) getItem(position);
		// The id is the episode's own idx rather than its position, and 0 when there is no item.
		return (null != item) ? item.getIdx() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		RelativeLayout ly = (RelativeLayout) convertView;
		if (null == ly) {
			int parentWidth = 0;
			int parentHeight = 0;
			// When a parent is given, its tag must be a Rect, since it is cast without a check.
			// With no parent, every size below becomes 0.
			if (null != parent) {
				// the parent carries the item size as a Rect in its tag
				Rect rect = (Rect)parent.getTag();
				parentWidth = rect.width();
				parentHeight = rect.height();
			}
			
			LayoutInflater inflater = (LayoutInflater) m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ly = (RelativeLayout) inflater.inflate(R.layout.player_episode_item, null);
			
			holder = new ViewHolder();
			
			holder.container = (RelativeLayout) ly.findViewById(R.id.player_episode_item_container_id);
			RelativeLayout.LayoutParams lp_span = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
			// The container takes the full cell size from the Rect.
			lp_span.width = parentWidth;
			lp_span.height = parentHeight;
			holder.container.setLayoutParams(lp_span);

			holder.thumb = (NetworkImageView) ly.findViewById(R.id.player_episode_item_thumb_id);
			RelativeLayout.LayoutParams lp_thumb = (RelativeLayout.LayoutParams) holder.thumb.getLayoutParams();
			// The thumbnail is 228/242 of the cell width and 162/240 of its height, so a 363 by
			// 360 cell gives a 342 by 243 thumbnail.
			lp_thumb.width = (int) (parentWidth * DEFAULT_THUMB_WIDTH / (float)DEFAULT_WIDTH);
			lp_thumb.height = (int) (parentHeight * DEFAULT_THUMB_HEIGHT / (float)DEFAULT_HEIGHT);
			// The top margin is scaled by width, not height: 8/242 of the cell width, which is 12
			// pixels for a 363-wide cell.
			lp_thumb.topMargin = (int) (parentWidth * DEFAULT_TOP_MARGIN / (float)DEFAULT_WIDTH);
			holder.thumb.setLayoutParams(lp_thumb);
			
			holder.free = (ImageView) ly.findViewById(R.id.player_episode_item_free_id);
			RelativeLayout.LayoutParams lp_free = (RelativeLayout.LayoutParams) holder.free.getLayoutParams();
			lp_free.width = (int) (parentWidth * DEFAULT_FREE_WIDTH / (float)DEFAULT_WIDTH);
			lp_free.height = (int) (parentHeight * DEFAULT_FREE_HEIGHT / (float)DEFAULT_HEIGHT);
			holder.free.setLayoutParams(lp_free);

			holder.index = (TextView) ly.findViewById(R.id.player_episode_item_index_id);
			RelativeLayout.LayoutParams lp_index = (RelativeLayout.LayoutParams) holder.index.getLayoutParams();
			lp_index.leftMargin = (int) (parentWidth * DEFAULT_HORIZONTAL_MARGIN / (float)DEFAULT_WIDTH);
			holder.index.setLayoutParams(lp_index);
			// modify font size
			holder.index.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Globals.WIDTH * DEFAULT_SUBTITLE_SIZE) / (float)1920);

			holder.duration = (TextView) ly.findViewById(R.id.player_episode_item_duration_id);
			RelativeLayout.LayoutParams lp_duration = (RelativeLayout.LayoutParams) holder.duration.getLayoutParams();
			lp_duration.rightMargin = (int) (parentWidth * DEFAULT_HORIZONTAL_MARGIN / (float)DEFAULT_WIDTH);
			holder.duration.setLayoutParams(lp_duration);
			// modify font size
			holder.duration.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Globals.WIDTH * DEFAULT_SUBTITLE_SIZE) / (float)1920);

			holder.title = (TextView) ly.findViewById(R.id.player_episode_item_title_id);
			RelativeLayout.LayoutParams lp_title = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
			lp_title.leftMargin = (int) (parentWidth * DEFAULT_HORIZONTAL_MARGIN / (float)DEFAULT_WIDTH);
			holder.title.setLayoutParams(lp_title);
			// modify font size
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Globals.WIDTH * DEFAULT_TITLE_SIZE) / (float)1920);
			
			ly.setTag(holder);
		}
		else {
			holder = (ViewHolder) ly.getTag();
		}
		
		ListTVListInfo item = (ListTVListInfo) getItem(position);
		if (null != item) {
			holder.thumb.setImageUrl(item.getImg(), VolleyManager.getInstance(m_Context).getImageLoader());
			// The label comes from a format string resource filled in with the episode idx.
			String text = m_Context.getResources().getString(R.string.episode_index_label, item.getIdx());
			holder.index.setText(text);
			holder.duration.setText(item.getDuration());
			holder.title.setText(item.getName());
			// Only a free flag of exactly 1 shows the badge. Otherwise GONE removes it from the
			// layout, and setting it in both branches makes a recycled cell drop the previous
			// episode's badge.
			if (1 == item.getFree()) {
				holder.free.setVisibility(View.VISIBLE);
			}
			else {
				holder.free.setVisibility(View.GONE);
			}
		}
		
		return ly;
	}

	/**
	 * Design-cell dimensions that getView uses to proportion the child sizes.
	 */
	private static final int DEFAULT_WIDTH = 242;
	private static final int DEFAULT_HEIGHT = 240;
	
	private static final int DEFAULT_THUMB_WIDTH = 228;
	private static final int DEFAULT_THUMB_HEIGHT = 162;
	
	private static final int DEFAULT_FREE_WIDTH = 80;
	private static final int DEFAULT_FREE_HEIGHT = 80;
	
	private static final int DEFAULT_HORIZONTAL_MARGIN = 10;
	private static final int DEFAULT_TOP_MARGIN = 8;
	
	private static final float DEFAULT_SUBTITLE_SIZE = 20;
	private static final float DEFAULT_TITLE_SIZE = 22;
		
	public class ViewHolder {
		public RelativeLayout container;
		public NetworkImageView thumb;
		public ImageView free;
		public TextView index;
		public TextView duration;
		public TextView title;
		
		/**
		 * Sets the selected state on the container and the three text views together, and does
		 * nothing unless all four are bound. The thumbnail and the free badge are left unchanged.
		 */
		public void setSelected(boolean bFocused) {
			if (null != container && null != index && null != duration && null != title) {
				container.setSelected(bFocused);
				index.setSelected(bFocused);
				duration.setSelected(bFocused);
				title.setSelected(bFocused);
			}
		}
	}
}
