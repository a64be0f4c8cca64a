/*
 * Builds the rows of a numbered video list. Each row shows a poster loaded by URL through Volley's
 * ImageLoader, the entry name, its 1-based position and a badge when the entry's free flag is 1.
 * getView inflates leftlist_item only when no usable recycled view is given and keeps the row's
 * child views in a ViewHolder stored as the view's tag. On every bind, matchSize rescales margins,
 * image sizes and text sizes from values laid out for a 1920-pixel-wide screen to the current
 * Globals.WIDTH.
 */
package com.syrerio.tv.kids.lekanadv.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.extension.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

public class ShowLeftListAdapter extends BaseAdapter {

	private Activity activity;
	private List<ListTVListInfo> list;
	//在图片加载方法中实现
	private ImageLoader imageLoader;
	
	
	/**
	 * Sizes here are pixels on a 1920-wide layout and are multiplied by m_fScale before use.
	 */
	private static final float TEXT_SIZE = 34;
	private static final float INDEX_SIZE = 40;
	
	
	
	private static final int DEFAULT_MARGIN_LEFT = 49;
	private static final int DEFAULT_MARGIN_TOP_TEXT = 20;
	private static final int DEFAULT_MARGIN_BOTTOM_TEXT = 10;
	private static final int DEFAULT_MARGIN_RIGHT = 49;
	
	private static final int DEFAULT_IMAGE_WIDTH = 328;
	private static final int DEFAULT_IMAGE_HEIGHT = 234;
	/**
	 * Ratio of Globals.WIDTH to 1920, recomputed in every matchSize call.
	 */
	private float m_fScale = 0;
	
	public ShowLeftListAdapter(Activity a, List<ListTVListInfo> list) {
		super();
		this.list = list;
		this.activity = a;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder = null;
		imageLoader = VolleyManager.getInstance(activity).getImageLoader();
		
		
		// A RelativeLayout convertView is taken as a row built here, whose tag holds the
		// ViewHolder; anything else gets a newly inflated row.
		if (convertView != null && convertView instanceof RelativeLayout) {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		} else {
			view = View.inflate(activity, R.layout.leftlist_item, null);
			holder = new ViewHolder();
			holder.adView = (NetworkImageView)view.findViewById(R.id.webview_item);
			holder.ad_item_selected = (ImageView)view.findViewById(R.id.ad_item_selected);
			holder.episode_item_free_id = (ImageView)view.findViewById(R.id.episode_item_free_id);
			holder.videoNameView = (TextView)view.findViewById(R.id.ad_item_describe);
			holder.videoNumView = (TextView)view.findViewById(R.id.ad_item_number);
			holder.rl_item_container=(RelativeLayout)view.findViewById(R.id.rl_item_container);
			view.setTag(holder);
		}

		
		
		// Sizing runs on every bind, reused rows included, so rows follow the current
		// Globals.WIDTH.
		matchSize(holder);
		
		holder.videoNameView.setText(list.get(position).getName());
		holder.videoNumView.setText(String.valueOf(position + 1));

		holder.adView.setImageUrl(list.get(position).getImg(), imageLoader);

		// Only a free value of exactly 1 shows the badge; GONE for any other value also clears a
		// badge left on a reused row.
		if (list.get(position).getFree() == 1) {

			holder.episode_item_free_id.setVisibility(View.VISIBLE);
		} else {

			holder.episode_item_free_id.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	/**对应的SIZE设定*/
	private void matchSize(ViewHolder holder) {
		// 初始化
		Utils.getScreenResolution(activity);
		// With Globals.WIDTH at 1280 the scale is 0.6667, so the poster becomes 218x156, the
		// container 232x169 and the left margin 32.
		m_fScale = Globals.WIDTH / 1920.0F;
		
		
		
		/**设置item各部分边距*/
		RelativeLayout.LayoutParams item_container_Params=(RelativeLayout.LayoutParams)holder.rl_item_container.getLayoutParams();
		item_container_Params.setMargins((int)(m_fScale * DEFAULT_MARGIN_LEFT), (int)(m_fScale * DEFAULT_MARGIN_TOP_TEXT),
				(int)(m_fScale * DEFAULT_MARGIN_RIGHT), (int)(m_fScale * DEFAULT_MARGIN_BOTTOM_TEXT));
		
		// The container and the highlight image are both 20 base pixels wider and taller than the
		// poster.
		item_container_Params.width = (int)(m_fScale * (DEFAULT_IMAGE_WIDTH+10+10));
		item_container_Params.height=(int)(m_fScale * (DEFAULT_IMAGE_HEIGHT+10+10));
				
		holder.rl_item_container.setLayoutParams(item_container_Params);
		

		// 海报
		RelativeLayout.LayoutParams adView_Params = (RelativeLayout.LayoutParams)holder.adView.getLayoutParams();
		adView_Params.width = (int) (DEFAULT_IMAGE_WIDTH * m_fScale);
		adView_Params.height = (int) (DEFAULT_IMAGE_HEIGHT * m_fScale);
		holder.adView.setLayoutParams(adView_Params);
		
		RelativeLayout.LayoutParams selected_Params = (RelativeLayout.LayoutParams)holder.ad_item_selected.getLayoutParams();
		selected_Params.width = (int) (( DEFAULT_IMAGE_WIDTH+10+10) * m_fScale);
		selected_Params.height = (int) (( DEFAULT_IMAGE_HEIGHT+10+10) * m_fScale);
		holder.ad_item_selected.setLayoutParams(selected_Params);
		
		
		
		

		// Text sizes are set in raw pixels, so they scale with screen width rather than density:
		// 34 becomes about 22.7 px at scale 0.6667.
		holder.videoNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * m_fScale);
		holder.videoNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, INDEX_SIZE * m_fScale);

	}

	class ViewHolder{
		/**海报*/
		private NetworkImageView adView;
		/**高亮边框*/
		private ImageView ad_item_selected;
		/**收费标志*/
		private ImageView episode_item_free_id;
		/**外部容器*/
		private RelativeLayout rl_item_container;
		
		private TextView videoNameView;
		private TextView videoNumView;
	}
}
