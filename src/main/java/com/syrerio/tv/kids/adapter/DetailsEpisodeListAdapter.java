/*
 * Adapts a list of episode entries into ListView rows, each with a thumbnail, a free badge and a
 * numbered title. Row geometry comes from a Rect in the list's tag, whose left, top, width and
 * height each mean something different. That geometry is applied only when a row is first
 * inflated. The position set by setSelectedPosition shows its thumbnail, plus the badge if the
 * episode is free; every other row shows a plain background. updateAdapter swaps in a new list and
 * rebinds.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;

import java.util.List;

public class DetailsEpisodeListAdapter extends BaseAdapter
{
	private static final String TAG = "DetailsEpisodeListAdapter";
	private static final float DEFAULT_NAME_SIZE = 32f;
	
	private Context m_Context = null;
	private LayoutInflater m_Inflater = null;
	private List<ListTVListInfo> m_List = null;
	private int m_iPosition = 0;
	/**
	 * Scale relative to a 1920-pixel-wide screen, used for the badge and title sizes.
	 */
	private float m_fScale = Globals.WIDTH/1920f;

	private class ViewHolder
	{
		RelativeLayout root = null;
		RelativeLayout container = null;
		ImageView background = null;
		ImageView frame = null;
		NetworkImageView thumb = null;
		ImageView free = null;
		TextView title = null;
	}
	
	public DetailsEpisodeListAdapter(Context context, List<ListTVListInfo> list)
	{
		m_Context = context;
		// No inflater is created for a null context.
		if (context != null)
		{
			m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		m_List = list;
	}

	@Override
	public int getCount()
	{
		return (m_List != null) ? m_List.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return ((m_List != null) && (m_List.size() > position)) ? m_List.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are 1-based positions, or 0 when out of range; getView uses them as the episode
		// number, so position 0 shows as episode 1.
		return ((m_List != null) && (m_List.size() > position)) ? (position + 1) : 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{
		ViewHolder holder = null;
        RelativeLayout view = (RelativeLayout)convertview;
		ListTVListInfo item = null;
        RelativeLayout.LayoutParams params = null;
        ListView list = null;
        Rect rect = null;
        int frameWidth = 0;
        int frameHeight = 0;
        int listWidth = 0;
        int bgHeight = 0;
        
        if (view == null)
        {
        	if (parent != null)
        	{
        		// The parent must be a ListView for this cast to succeed.
        		list = (ListView)parent;
            	list.getSelectedItemPosition();
        		// The fields are read separately: left is the thumbnail area's left offset, top is
        		// the background height, and width and height give the thumbnail frame size;
        		// without a tag, all four stay 0.
        		rect = (Rect)parent.getTag();
        		if (rect != null)
        		{
        			listWidth = rect.left;
        			frameWidth = rect.width();
        			frameHeight = rect.height();
        			bgHeight = rect.top;
        		}
        	}
        	view = (RelativeLayout)m_Inflater.inflate(R.layout.details_episode_item, null);
	    	holder = new ViewHolder();
	    	holder.root = (RelativeLayout)view.findViewById(R.id.episode_item_root_layout_id);
	    	holder.container = (RelativeLayout)view.findViewById(R.id.episode_item_thumb_layout_id);
	    	params = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
	    	// The container is 6 scaled pixels larger than the frame each way and starts 6 scaled
	    	// pixels left of rect.left: at width 1920, a 300x170 frame at left 40 gives a 306x176
	    	// container at margin 34.
	    	params.width = (int)(frameWidth + 6 * Globals.WIDTH/1920.0f);
	    	params.height = (int)(frameHeight + 6 * Globals.WIDTH/1920.0f);
	    	params.leftMargin = (int)(listWidth - 6 * Globals.WIDTH/1920.0f);
	    	holder.container.setLayoutParams(params);

	    	holder.background = (ImageView)view.findViewById(R.id.episode_item_bg_id);
	    	params = (RelativeLayout.LayoutParams)holder.background.getLayoutParams();
			params.height = bgHeight;
			holder.background.setLayoutParams(params);
	    	
	    	holder.thumb = (NetworkImageView)view.findViewById(R.id.episode_item_thumb_id);
	    	holder.free = (ImageView)view.findViewById(R.id.episode_item_free_id);
	    	params = (RelativeLayout.LayoutParams)holder.free.getLayoutParams();
	    	// The free badge is 72 scaled pixels square, which is 48 at a width of 1280.
	    	params.width = (int)(72f * m_fScale);
	    	params.height = (int)(72f * m_fScale);
	    	holder.free.setLayoutParams(params);
	    	
	    	holder.title = (TextView)view.findViewById(R.id.episode_item_title_id);

	    	view.setTag(holder);
        } 
        else
        {
        	holder = (ViewHolder)view.getTag();
        }
		item = (ListTVListInfo)getItem(position);
		boolean bFree = false;
		if (item != null)
		{
			holder.thumb.setImageUrl(item.getImg(), VolleyManager.getInstance(m_Context).getImageLoader());
			Log.d(TAG, String.valueOf(item.getImg()));
			// Only a free value of exactly 1 counts as free.
			bFree = (item.getFree() == 1) ? true : false;
			String strTitle = item.getName();
			// The title starts with the formatted episode label built from getItemId; the name, if
			// present, follows after two spaces.
			String strText = m_Context.getResources().getString(R.string.episode_index_label, getItemId(position));
			if (strTitle != null)
			{
				strText += "  " + strTitle;
			}
			holder.title.setText(strText);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_NAME_SIZE * m_fScale);
		}
        // The selected row replaces its background with the thumbnail, and the badge shows only
        // there and only when free; for a null item, bFree stays false.
        if (m_iPosition == position)
        {
        	holder.background.setVisibility(View.GONE);
        	holder.thumb.setVisibility(View.VISIBLE);
        	if (bFree)
        	{
        		holder.free.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		holder.free.setVisibility(View.GONE);
        	}
        }
        else
        {
        	holder.background.setVisibility(View.VISIBLE);
        	holder.thumb.setVisibility(View.GONE);
        	holder.free.setVisibility(View.GONE);
        }
		Log.d(TAG, "getView: position=" + position + ", info=" + item);
		return (view);
	}

	public void updateAdapter(List<ListTVListInfo> list)
	{
		m_List = list;
		notifyDataSetChanged();
	}

	/**
	 * Rebinding all visible rows returns the previously selected row to its background.
	 */
	public void setSelectedPosition(int position)
	{
		m_iPosition = position;
		notifyDataSetChanged();
	}
}
