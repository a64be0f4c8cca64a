/*
 * Adapts a topic's movie list for a carousel-style widget, building one image view per position.
 * Each view's size comes from a Rect that the parent view keeps in its tag. Every call creates a
 * new view and ignores the convert view.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.List;

public class CarouselListAdapter extends BaseAdapter
{
	private static final String TAG = "CarouselListAdapter";
	private Context m_Context = null;
	private List<KidsMovieInfo> m_List;
		
	public CarouselListAdapter(Context context, KidsColumnInfo info)
	{
		m_Context = context;
		// The list is taken from info once, at construction; info must not be null, and a null
		// list makes getCount return 0.
		m_List = info.getList();
	}
	
	@Override
	public int getCount()
	{
		int nCount = 0;
		
		if (m_List != null)
		{
			nCount = m_List.size();
		}
		return nCount;
	}

	@Override
	public Object getItem(int index)
	{
		Object item = null;
		
		// Only the upper bound is checked, so positions must be non-negative; a position at or
		// past the end yields null.
		if ((m_List != null) && (index < m_List.size()))
		{
			item = m_List.get(index);
		}
		return item;
	}

	@Override
	public long getItemId(int index)
	{
		long vid = 0;

		if ((m_List != null) && (index < m_List.size()))
		{
			KidsMovieInfo item = m_List.get(index);
			vid = item.getId();
		}
		return vid;
	}
	
	/**
	 * Gives the item's type, or -1 when there is no list or the position is past the end.
	 */
	public int getItemType(int index)
	{
		int type = -1;

		if ((m_List != null) && (index < m_List.size()))
		{
			KidsMovieInfo item = m_List.get(index);
			type = item.getType();
		}
		return type;
	}

	@Override
	public View getView(int index, View convertview, ViewGroup parent)
	{
		NetworkImageView image = null;
		KidsMovieInfo item = null;
		int width = 0;
		int height = 0;

		if (parent != null)
		{
			// The parent's tag must be a Rect or null; without it, each view is laid out at 0 by
			// 0.
			Rect rect = (Rect)parent.getTag();
			if (rect != null)
			{
				width = rect.width();
				height = rect.height();
			}
		}
		Log.d(TAG, "getView: position=" + index + ", width=" + width + ", height=" + height);
		
		image = new NetworkImageView(m_Context);
		image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

		item = (KidsMovieInfo)getItem(index);
		if (item != null)
		{
			image.setImageUrl(item.getImg(), VolleyManager.getInstance(m_Context).getImageLoader());
		}
		// The view's tag holds the item itself, or null for an out-of-range position.
		image.setTag(item);
		return image;
	}
}
