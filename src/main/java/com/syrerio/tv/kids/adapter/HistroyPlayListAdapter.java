/*
 * Binds the recently watched entries to item views, each with a thumbnail, a name line and a focus
 * frame, and reuses inflated views through a ViewHolder kept in the view's tag. Focus is set from
 * outside through setFocusedIndex, which records the index and redraws so that only that row shows
 * its frame.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.bean.RecentSeeListInfo;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.app.service.image.WebImage;

import java.util.List;

/**
 * Recently watched list. It reports its item size and a margin of 10 through the SyrerioBaseAdapter
 * getters below.
 */
public class HistroyPlayListAdapter extends SyrerioBaseAdapter
{
	private List<RecentSeeListInfo> mList;  
	private LayoutInflater mInflater;  
	private Handler mhandler;
	private Context mContext;
	private int m_iFocusedIndex = -1;
	private int m_ItemWidth;
	private int m_ItemHeight;
	private int m_ItemImageWidth;
	private int m_ItemImageHeight;

	private static final int HISTROY_LIST_ITEM_HORIZONTAL_MARGIN = 10;

	/**
	 * This constructor leaves the list, inflater and context null, so getCount and getView need
	 * the three-argument form; the size getters then return 0 and the margin 10.
	 */
	public HistroyPlayListAdapter()
	{

	}

	public HistroyPlayListAdapter(Context context, List<RecentSeeListInfo> list, Handler hanler)
	{
		mList = list;
		mContext = context;
		mhandler = hanler;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Dimension values are in pixels; the int cast drops any fraction.
		m_ItemWidth = (int) context.getResources().getDimension(R.dimen.histroy_list_item_width);
		m_ItemHeight = (int) context.getResources().getDimension(R.dimen.histroy_list_item_height);
		// Thumbnails are requested at 136x97, which is smaller than the item size read above.
		m_ItemImageWidth = 136;
		m_ItemImageHeight = 97;
	}

	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder=null;
		View view  = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.histroy_play_list_item_layout, null);
			holder.recent_catroon_name = (TextView) view.findViewById(R.id.recent_catroon_name);
			holder.recentsee_image = (SmartImageView) view.findViewById(R.id.recentsee_image);
			holder.cartoon_item_frame = (RelativeLayout) view.findViewById(R.id.histroy_item_frame_id);
			view.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the focused row shows its frame; with index -1 none does.
		if (position == m_iFocusedIndex)
		{
			holder.cartoon_item_frame.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the frame's space, so rows do not shift when focus
			// moves.
			holder.cartoon_item_frame.setVisibility(View.INVISIBLE);
		}

		// No placeholder is passed, so the image view has none while the thumbnail loads.
		holder.recentsee_image.setImage(new WebImage(mList.get(position).getImg(),m_ItemImageWidth,m_ItemImageHeight),null);
		// Text is the video name, five spaces, then the episode number wrapped as 第N集.
		holder.recent_catroon_name.setText(mList.get(position).getVideoName()+"     第"+mList.get(position).getIdx()+"集");

		return view;
	}

	public void setFocusedIndex(int index)
	{
		m_iFocusedIndex = index;

		// Rebinds the visible rows so the old and new focus frames update together.
		this.notifyDataSetChanged();
	}


	public class ViewHolder
	{
		private SmartImageView recentsee_image;
		private TextView recent_catroon_name;
		private RelativeLayout cartoon_item_frame;
	}

	@Override
	public int getItemWidth() {
		return m_ItemWidth;
	}

	@Override
	public int getItemHeight() {
		return m_ItemHeight;
	}

	@Override
	public int getHorizontalMargin() {
		return HISTROY_LIST_ITEM_HORIZONTAL_MARGIN;
	}


}
