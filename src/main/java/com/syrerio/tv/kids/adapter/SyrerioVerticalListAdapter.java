/*
 * Feeds a vertical list in which each row is a horizontal column view for one KidsColumnInfo held
 * in a SparseArray. A row finds its entry by using its position as the array key. Each bind gives
 * the row a new SyrerioColumnListAdapter and a width taken from the parent's Integer tag.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.widget.SyrerioColumnListView;

public class SyrerioVerticalListAdapter extends BaseAdapter {
	
	private static final String TAG = "SyrerioVerticalListAdapter";

	private SparseArray<KidsColumnInfo> m_List = null;
	private Context m_Context = null;
	private LayoutInflater m_Inflater = null;
	
	public SyrerioVerticalListAdapter(Context ctx, SparseArray<KidsColumnInfo> lst) {
		m_Context = ctx;
		m_List = lst;
		m_Inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getColumnID(int position) {
		int index = 0;
		KidsColumnInfo info = (KidsColumnInfo) getItem(position);
		if (null != info) {
			index = info.getId();
		}
		Log.d(TAG,"getColumnID: " + index);
		return index;
	}
	
	@Override
	public int getCount() {
		return (null != m_List) ? m_List.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// SparseArray.get looks up by key, so the position is used as a key, and a missing key
		// yields null.
		return (null != m_List && position < m_List.size()) ? m_List.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SyrerioColumnListView view = (SyrerioColumnListView) convertView;
		
		int parentWidth = 0;
		if (null != parent) {
			Object tag = parent.getTag();
			if (null != tag) {
				// If the parent has a tag, it must be an Integer width; otherwise 0 is passed.
				parentWidth = (Integer) tag;
			}
		}
		
		if (null == view) {
			view = (SyrerioColumnListView) m_Inflater.inflate(R.layout.column_list, null);
		}
		
		SyrerioColumnListAdapter adapter = new SyrerioColumnListAdapter(m_Context, (KidsColumnInfo) getItem(position));
		view.setAdapter(adapter, parentWidth);
		
		return view;
	}
	
	/**
	 * Replaces the first entry whose id matches info and keeps that entry's key. With no match the
	 * array is unchanged, and no redraw is requested here.
	 */
	public void updateHistoryItem(KidsColumnInfo info) {
		if (null == info || null == m_List) return;
		
		int columnID = info.getId();
		int size = m_List.size();
		int index = -1;
		for (int i=0; i<size; i++) {
			KidsColumnInfo item = m_List.valueAt(i);
			if (item.getId() == columnID) {
				index = m_List.keyAt(i);
				break;
			}
		}
		
		if (index > -1) {
			Log.d(TAG,"updateHistoryItem: replace history column list.");
			m_List.put(index, info);
		}
	}

}
