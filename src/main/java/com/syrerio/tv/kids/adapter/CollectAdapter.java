/*
 * Adapts a favorites list into a grid of fixed-size tiles, each with a picture and a title, with
 * tile width derived from six per screen width. Views are reused through an ItemView holder in the
 * convert view's tag. The picture URL is also stored in the picture's tag, so a rebind with the
 * same URL skips reloading. setCurrentFocusedPosition marks the one position whose title is shown,
 * and all other titles are hidden.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.bean.MyFavoriteListItem;

import java.util.List;

public class CollectAdapter extends BaseAdapter 
{
	private static final float DEFAULT_EPISODE_SIZE = 36f;
	private List<MyFavoriteListItem> mCartoons;
	private LayoutInflater mInflater;
	private Context context;
	private Handler mhandler;
	//当前获得焦点的位置，默认为不选中
	private int m_iCurrentFocused = -1;
	private ImageLoader m_ImageLoader = null;
	/**
	 * Scale relative to a 1920-pixel-wide screen; a width of 1280 gives about 0.667.
	 */
	private float m_fScale = Globals.WIDTH/1920f;
	private int m_iItemWidth = 0;
	private int m_iItemHeight = 0;
	
	public CollectAdapter(Context context, List<MyFavoriteListItem> cartoonlist, Handler hanler) 
	{
		this.context = context;
		this.mCartoons = cartoonlist;
		this.mhandler = hanler;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Six tiles with 18 pixels set aside for each: at width 1920, (1920 - 108)/6 = 302, and
		// the 344:450 ratio gives a height of 302*450/344 = 395.06, which truncates to 395.
		m_iItemWidth = (Globals.WIDTH - 18 * 6)/6;
		m_iItemHeight = (int)(m_iItemWidth * 450/344.0f);
	}
	
	@Override
	public int getCount() 
	{
		// The list must be non-null, and nothing here checks ranges, so getItem throws for a
		// position outside the list.
		return mCartoons.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mCartoons.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are positions, so an item's id changes when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup arg2) 
	{
		ItemView view = null;
		// The image loader is fetched again from VolleyManager on every call.
		m_ImageLoader = VolleyManager.getInstance(context).getImageLoader();
		
		if (convertview == null) 
		{
			view = new ItemView();
			convertview = (View) this.mInflater.inflate(R.layout.my_collection_item_layout, null);
			view.cartoonPic = (NetworkImageView) convertview.findViewById(R.id.collection_item_pic);
			view.item_display = (RelativeLayout)convertview.findViewById(R.id.collection_item_frame_id);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.item_display.getLayoutParams();
			params.width = m_iItemWidth;
			params.height = m_iItemHeight;
			view.item_display.setLayoutParams(params);
			
			// The picture takes 286/344 of the tile width and 380/450 of its height: a 302x395
			// tile gives 251x333.
			params = (RelativeLayout.LayoutParams)view.cartoonPic.getLayoutParams();
			params.width = (int)(m_iItemWidth * 286/344.0f);
			params.height = (int)(m_iItemHeight * 380/450.0f);
		
			view.cartoonName = (TextView) convertview.findViewById(R.id.collection_item_title_id);
			params = (RelativeLayout.LayoutParams)view.cartoonName.getLayoutParams();
			params.width = (int)(m_iItemWidth * 286/344.0f);
			// Same width as the picture, and 56/450 of the tile height: 395 gives 49.
			params.height = (int)(m_iItemHeight * 56/450.0f);
			view.cartoonName.setLayoutParams(params);
			
			convertview.setTag(view);
		} 
		else 
		{
			view = (ItemView) convertview.getTag();
		}
        
        // 36 pixels at a width of 1920, scaled to the screen: 24 at 1280.
        view.cartoonName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_EPISODE_SIZE * m_fScale);
        view.cartoonName.setText(mCartoons.get(position).getName());
		// Only the focused position shows its title; the default of -1 hides every title.
		if (m_iCurrentFocused == position)
		{
			view.cartoonName.setVisibility(View.VISIBLE);
		}
		else
		{
			view.cartoonName.setVisibility(View.GONE);
		}
		// A recycled view whose picture tag already equals this item's URL keeps its current image
		// and sends no new request; the tag is set in the else branch.
		if (isImageAlreadyInUsed(view.cartoonPic, position))
		{
			Log.e("CollectAdapter", "position=" + position + ", image already in used!!!");
		}
		else
		{
			view.cartoonPic.setImageUrl(mCartoons.get(position).getImg(), m_ImageLoader);
			view.cartoonPic.setTag(mCartoons.get(position).getImg());
		}
		return convertview;
	}

	public class ItemView 
	{
		private TextView cartoonName;
		private NetworkImageView cartoonPic;
		private ImageView title_text_bg;
		private RelativeLayout rl_params_outer;
		private RelativeLayout rl_gridview_root;
		private RelativeLayout item_display;
	}
	
	/**
	 * True only when the image's tag string equals the item's URL; a null tag gives false, and so
	 * does a null URL on the item.
	 */
	private boolean isImageAlreadyInUsed(ImageView image, int nResId)
	{
		boolean bAlreadyInUsed = false;
		
		if (image.getTag() != null)
		{
			String strImg = image.getTag().toString();
			bAlreadyInUsed = strImg.equals(mCartoons.get(nResId).getImg());
		}
		return bAlreadyInUsed;
	}
	
	/**
	 * notifyDataSetChanged makes the grid rebind, which updates the title visibility of every
	 * visible tile.
	 */
	public void setCurrentFocusedPosition(int position)
	{
		m_iCurrentFocused = position;
		notifyDataSetChanged();
	}
	
}
