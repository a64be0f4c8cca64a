/*
 * Binds a list of KidsMovieInfo entries to poster tiles, each showing a name and an image fetched
 * through Volley's shared ImageLoader. The constructor computes the tile, image and name sizes
 * once from Globals.WIDTH, and every newly inflated row gets those sizes. One focused position,
 * set through setFocusedIndex, decides which row shows its frame. The size getters report the
 * computed tile width and height and a fixed margin through the SyrerioBaseAdapter overrides.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.List;

public class RelativeListAdapter extends SyrerioBaseAdapter {
    private static final String TAG = "RelativeListAdapter";
    private Context mContext = null;
    private List<KidsMovieInfo> mList = null;
    private LayoutInflater mInflater = null;
    /**
     * -1 matches no position, so no frame is visible until setFocusedIndex is called.
     */
    private int m_iFocusedIndex = -1;
	private ImageLoader m_ImageLoader = null;
    
    private static final int DEFAULT_ITEM_WIDTH = 300;
	private static final int DEFAULT_ITEM_HEIGHT = 392;
	private static final int RELATIVE_LIST_ITEM_HORIZONTAL_MARGIN = 15;
	
	private int m_ItemWidth;
	private int m_ItemHeight;
	private int m_ItemImageWidth;
	private int m_ItemImageHeight;
    
    public class ViewHolder {    
    	private RelativeLayout relative_item_frame;
        private TextView relative_item_name;
		private NetworkImageView relative_item_image;
    }  

    /**
     * Leaves mList and the inflater null, so only the three-argument constructor gives an adapter
     * that can bind rows.
     */
    public RelativeListAdapter() {
    }
    public RelativeListAdapter(Context context, List<?> list, Handler handler) {
        // Unchecked cast: getView reads each element as KidsMovieInfo, so the list must hold only
        // that type.
        mList = (List<KidsMovieInfo>)list;
        mContext = context;
		m_ImageLoader = VolleyManager.getInstance(context).getImageLoader();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // sizes are scaled from a 1920-pixel-wide reference screen
        m_ItemWidth = (int)(Globals.WIDTH * DEFAULT_ITEM_WIDTH / 1920.0f);
		// The height keeps the tile's aspect ratio: with WIDTH 1920 the width is 300 and the
		// height is (int)392.44 = 392, which matches DEFAULT_ITEM_HEIGHT.
		m_ItemHeight = (int)(m_ItemWidth * 1.3081396f);
		// The image is a fixed fraction of the tile: width 300 gives (int)249.4 = 249 wide, and
		// height 392 gives (int)331.02 = 331 high; at WIDTH 1280 the four values are 200, 261, 166
		// and 220.
		m_ItemImageWidth = (int)(m_ItemWidth * 286 / 344.0f);
		m_ItemImageHeight = (int)(m_ItemHeight * 0.84444445f);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // Sizes are applied only to freshly inflated rows; recycled rows reuse these params
        // through the holder stored in the view's tag.
        if(null == convertView) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.relative_list_item_layout, null);
            
            holder.relative_item_name = (TextView) view.findViewById(R.id.relative_item_name);
            holder.relative_item_image = (NetworkImageView) view.findViewById(R.id.relative_item_image);
			holder.relative_item_frame = (RelativeLayout) view.findViewById(R.id.relative_item_frame_id);
			RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) holder.relative_item_frame.getLayoutParams();
			holder.relative_item_frame.setLayoutParams(LayoutParams);
			RelativeLayout.LayoutParams LayoutParams2 = (RelativeLayout.LayoutParams) holder.relative_item_image.getLayoutParams();
			LayoutParams2.width = m_ItemWidth;
			LayoutParams2.height = m_ItemHeight;
			LayoutParams2.width = m_ItemImageWidth;
			LayoutParams2.height = m_ItemImageHeight;
			holder.relative_item_image.setLayoutParams(LayoutParams2);
			RelativeLayout.LayoutParams LayoutParams1 = (RelativeLayout.LayoutParams) holder.relative_item_name.getLayoutParams();
			LayoutParams1.width = m_ItemImageWidth;
			// The name strip spans the image width at a 47:238 height ratio and sits half the
			// tile-to-image height gap above the bottom: at 1920 wide, 249*47/238 gives 49 and
			// (392-331)/2 gives 30.
			LayoutParams1.height = (int)(m_ItemImageWidth * 47 / 238.0f);
			LayoutParams1.bottomMargin = (m_ItemHeight - m_ItemImageHeight) / 2;
			holder.relative_item_name.setLayoutParams(LayoutParams1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		
		// Only the focused row shows its frame; every other row uses INVISIBLE, which hides the
		// frame but keeps its space.
		if(position == m_iFocusedIndex){
			holder.relative_item_frame.setVisibility(View.VISIBLE);
		}else{
			holder.relative_item_frame.setVisibility(View.INVISIBLE);
		}

		// The URL is reset on every bind, so a recycled row switches to this position's image.
		holder.relative_item_image.setImageUrl(mList.get(position).getImg(), m_ImageLoader);
        holder.relative_item_name.setText(mList.get(position).getName());

        return view;
    }
    
    public void setFocusedIndex(int iIndex){	
    	m_iFocusedIndex = iIndex;
    	// Rebinds the visible rows so the frame moves to the new index.
    	notifyDataSetChanged();
    }
    
    @Override
    public int getItemWidth(){
    	return m_ItemWidth;
    }
    
    @Override
    public int getItemHeight(){
    	return m_ItemHeight;
    }
    
    @Override
    public int getHorizontalMargin(){
    	return RELATIVE_LIST_ITEM_HORIZONTAL_MARGIN;
    }
}
