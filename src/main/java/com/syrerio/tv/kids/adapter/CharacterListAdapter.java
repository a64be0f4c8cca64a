/*
 * Adapts a movie list into character tiles inflated from a layout, reusing views through a holder
 * stored in each view's tag. When a tile is first created, it is sized from a Rect in the parent's
 * tag. The container, the selector and the background take the full size, and the image is scaled
 * to a fixed fraction of it. Binding a position clears the image and records the item's image URL
 * in the image's tag.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.extension.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.List;

public class CharacterListAdapter extends BaseAdapter
{
	private static final String TAG = "CharacterListAdapter";
	private Context m_Context = null;
	private LayoutInflater m_Inflater = null;
	private List<KidsMovieInfo> m_List = null;

	/**
	 * Caches a tile's child views so a recycled view skips findViewById; it is stored once as the
	 * root view's tag.
	 */
	public class CharacterViewHolder
	{
		public ImageView background = null;
		public RelativeLayout container = null;
		public RelativeLayout selector = null;
		public NetworkImageView image = null;
	}
	
	public CharacterListAdapter(Context context, KidsColumnInfo info)
	{
		m_Context = context;
		
		// info must be non-null; a null list makes getCount return 0 and getItem return null.
		m_List = info.getList();
		
		m_Inflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		int count = 0;
		
		if (m_List != null)
		{
			count = m_List.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		Object item = null;
		
		if ((m_List != null) && (position < m_List.size()))
		{
			item = m_List.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position)
	{
		long vid = 0;
		
		if ((m_List != null) && (position < m_List.size()))
		{
			KidsMovieInfo item = m_List.get(position);
			// The id is the item's vid, whereas CarouselListAdapter uses getId.
			vid = item.getVid();
		}
		return vid;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{
		CharacterViewHolder holder = null;
		RelativeLayout.LayoutParams params = null;
		KidsMovieInfo item = null;
        RelativeLayout view = (RelativeLayout)convertview;

        // Sizing happens only when a view is first inflated, so a recycled view keeps the size it
        // got then, and a changed Rect affects only new views.
        if (view == null)
        {
    		int width = 0;
    		int height = 0;

    		if (parent != null)
    		{
    			Rect rect = (Rect)parent.getTag();
    			if (rect != null)
    			{
    				width = rect.width();
    				height = rect.height();
    			}
    		}
    		
        	// Inflated without a parent; the casts below assume each child sits in a
        	// RelativeLayout.
        	view = (RelativeLayout)m_Inflater.inflate(R.layout.character_list_item, null);
	    	holder = new CharacterViewHolder();
	    	
	    	holder.container = (RelativeLayout)view.findViewById(R.id.character_item_root_layout_id);
	    	params = (RelativeLayout.LayoutParams)holder.container.getLayoutParams();
	    	params.width = width;
	    	params.height = height;
	    	holder.container.setLayoutParams(params);

	    	holder.selector = (RelativeLayout)view.findViewById(R.id.character_item_selector_id);
	    	params = (RelativeLayout.LayoutParams)holder.selector.getLayoutParams();
	    	// The selector copies the container's size, and the background copies the selector's,
	    	// so all three equal the Rect's width and height.
	    	params.width = holder.container.getLayoutParams().width;
	    	params.height = holder.container.getLayoutParams().height;
	    	holder.selector.setLayoutParams(params);
	    	
	    	holder.background = (ImageView)view.findViewById(R.id.character_item_background_id);
	    	params = (RelativeLayout.LayoutParams)holder.background.getLayoutParams();
	    	params.width = holder.selector.getLayoutParams().width;
	    	params.height = holder.selector.getLayoutParams().height;
	    	holder.background.setLayoutParams(params);
	    	
	    	holder.image = (NetworkImageView)view.findViewById(R.id.character_item_image_id);
	    	params = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
	    	// The image keeps the 166x179 share of a 304x330 tile: a 304x330 Rect gives 166x179,
	    	// and a 608x660 Rect gives 332x358.
	    	params.width = (int)(width * 166/304.0f);
	    	params.height = (int)(height * 179/330.0f);
	    	// A quarter of the height left over beside the image: with height 330, (330 - 179)/4 =
	    	// 37.75, which truncates to 37.
	    	params.bottomMargin = (int)((holder.selector.getLayoutParams().height - params.height)/4.0f);
	    	holder.image.setLayoutParams(params);

	    	view.setTag(holder);
        } 
        else
        {
        	holder = (CharacterViewHolder)view.getTag();
        }
		item = (KidsMovieInfo)getItem(position);
		if (item != null)
		{
			// Clearing the bitmap keeps a recycled view from showing the previous item's picture;
			// for a null item the view keeps whatever it showed before.
			holder.image.setImageBitmap(null);
			holder.image.setTag(item.getImg());
		}
		return (view);
	}
}
