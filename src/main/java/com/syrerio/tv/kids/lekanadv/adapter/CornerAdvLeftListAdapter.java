/*
 * Binds a list of ListTVListInfo entries to CornerAdvLeftListItemView rows, reusing a recycled row
 * when the list view passes one in. updateListAdapter swaps the whole list and calls
 * notifyDataSetChanged so the view rebinds; a null list shows no rows.
 */
package com.syrerio.tv.kids.lekanadv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrerio.tv.kids.lekanadv.widgets.CornerAdvLeftListItemView;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;

import java.util.List;

public class CornerAdvLeftListAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<ListTVListInfo> mList = null;

	public CornerAdvLeftListAdapter(Context c, List<ListTVListInfo> list) {
		mContext = c;
		mList = list;
	}

	public void updateListAdapter(List<ListTVListInfo> list)
	{
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return getCount()>position?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from each entry's getIdx; a position at or past the end gives a null item
		// and id 0, and getView then leaves that row's content unchanged.
		return getCount()>position?mList.get(position).getIdx():0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CornerAdvLeftListItemView itemView = null;
		if(convertView != null) {
			itemView = (CornerAdvLeftListItemView)convertView;
		} else {
			itemView = new CornerAdvLeftListItemView(mContext);
			itemView.getMyMeasuredHeight();
		}
		ListTVListInfo data = (ListTVListInfo)getItem(position);
		if(data != null) {
			itemView.setItemInfo(data);
		}
		return itemView;
	}
}
