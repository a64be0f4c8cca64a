/*
 * Backs one column of KidsMovieInfo items whose layout depends on the column type from
 * KidsColumnInfo. When getView inflates a row, it reads the cell size from a Rect held as the
 * parent's tag, derives the image and title sizes from the type, and stores the children in a
 * ViewHolder; recycled rows reuse those sizes. Binding loads the image through the shared Volley
 * loader and sets the title. For type 5 history rows the title gets an episode suffix in a smaller
 * font. getType, getColumnId and getLabelImage expose the column's own fields, falling back to 0
 * or null.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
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
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;

import java.util.List;

public class SyrerioColumnListAdapter extends BaseAdapter {

	private static final String TAG = "SyrerioColumnListAdapter";
	
	private List<KidsMovieInfo> m_List = null;
	private KidsColumnInfo m_ColumnListInfo = null;

	private Context m_Context = null;
	private LayoutInflater m_Inflater = null;

	/**
	 * A null column leaves m_List null, so the adapter reports zero rows. The context must be
	 * non-null, because the inflater is fetched from it.
	 */
	public SyrerioColumnListAdapter(Context context, KidsColumnInfo list){
		this.m_Context = context;
		this.m_ColumnListInfo = list;
		if(list != null){
			this.m_List = list.getList();
		}
		m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return m_List != null ? m_List.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return m_List != null && position < m_List.size() ? m_List.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's vid, or 0 when position is out of range.
		return m_List != null && position < m_List.size() ? ((KidsMovieInfo)m_List.get(position)).getVid() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		RelativeLayout item = (RelativeLayout) convertView;
		// The type is read from the column info on each call, and it decides both the sizes of a
		// new row and how the title is bound.
		int type = getType();
		int imgWidth = 0;
		int imgHeight = 0;
		int titleHeight = 0;
		int defaultRes = R.drawable.main_cartoon_item_bg;
		boolean bHistory = false;

		int titleBg = R.drawable.poster_title_bg;
		int selectedRes = 0;
		if(item == null){
			// The parent must carry a Rect tag with the cell size; without it fWidth and fHeight
			// stay 0, and every proportional size becomes 0.
			Rect rect = (Rect) parent.getTag();
			int fWidth = 0;
			int fHeight = 0;
			if(rect != null) {
				fWidth = rect.width();
				fHeight = rect.height();
			}
			
			if(type == 3) {
				
				// Type 3 and the default case scale against a 344x450 reference cell: a 344x450
				// Rect gives a 286x380 image and a 56-pixel title.
				imgWidth = (int)((float)(fWidth * 286) / 344);
				imgHeight = (int)((float)(fHeight * 380) / 450);
				titleHeight = (int)((float)(imgWidth * 56) / 286);
				
			} else if(type == 4) {
				
				// Types 4 and 7 use fixed pixel sizes and leave titleHeight at 0, so the title
				// gets zero height.
				imgWidth = 330;
				imgHeight = 350;
			
			} else if(type == 5) {
				
				// History items
				imgWidth = (int)((float)(fWidth * 374) / 432);
				// Type 5 scales against a 432x270 reference cell: a 432x270 Rect gives a 374x211
				// image and a 56-pixel title.
				imgHeight = (int)((float)(fHeight * 211) / 270);
				titleHeight = (int)((float)(imgWidth * 56) / 374);
				titleBg = R.drawable.history_title_bg;
				bHistory = true;
			} else if(type == 7) {
				
				imgWidth = 642;
				imgHeight = 330;
				titleBg = R.drawable.history_title_bg;
				
			} else if(type == 8 || type == 9 || type == 10) {
				
				// Types 8 to 10 span Globals.WIDTH at a 1992:260 ratio; width 1920 gives a height
				// of 1920*260/1992 = 250.
				imgWidth = Globals.WIDTH;
				imgHeight = (int)((float)(imgWidth * 260) / 1992);

			} else {

				imgWidth = (int)((float)(fWidth * 286) / 344);
				imgHeight = (int)((float)(fHeight * 380) / 450);
				titleHeight = (int)((float)(imgWidth * 56) / 286);
			}

			item = (RelativeLayout) m_Inflater.inflate(R.layout.column_list_item, null);

			holder = new ViewHolder();

			// Root
			holder.root = (RelativeLayout) item.findViewById(R.id.category_item_root_id);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.root.getLayoutParams();
			lp.width = fWidth;
			lp.height = fHeight;
			holder.root.setLayoutParams(lp);

			// Image
			holder.image = (NetworkImageView) item.findViewById(R.id.category_item_image_id);
			holder.image.setDefaultImageResId(defaultRes);
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			lp1.width = imgWidth;
			lp1.height = imgHeight;
			holder.image.setLayoutParams(lp1);
			
			holder.title = (TextView) item.findViewById(R.id.category_item_title_id);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
			lp2.width = imgWidth;
			lp2.height = titleHeight;
			holder.title.setLayoutParams(lp2);
			holder.title.setBackgroundResource(titleBg);

			holder.frame = (ImageView) item.findViewById(R.id.category_item_select_frame_id);
			// selectedRes is 0 here, and a resource id of 0 removes any background from the frame.
			holder.frame.setBackgroundResource(selectedRes);
			item.setTag(holder);
			
			holder.play = (ImageView) item.findViewById(R.id.category_item_play_btn_id);
			// Only history rows size the play button and make it visible, as a square at 80/432 of
			// the cell width; other rows keep the layout's own setting.
			if(bHistory){
				RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.play.getLayoutParams();
				lp3.width = (int)((float)(fWidth * 80) / 432);
				lp3.height = lp3.width;
				holder.play.setLayoutParams(lp3);
				holder.play.setVisibility(View.VISIBLE);
			}
		} else {
			holder = (ViewHolder) item.getTag();
		}

		KidsMovieInfo info = (KidsMovieInfo) getItem(position);
		if(info != null){
			holder.image.setImageUrl(info.getImg(), VolleyManager.getInstance(m_Context).getImageLoader());
			String strTitle = info.getName();
			// History titles show the name at 28/1920 of the width and the appended episode label
			// at 22/1920, split at the name's original length; e.g. at width 1920 these are 28px
			// and 22px.
			if(type == 5) {
				int start = 0;
				int end = strTitle.length();
				strTitle = strTitle + "  " + m_Context.getResources().getString(R.string.episode_index_label, info.getVidx());
				int titleSize = (int)((float)(Globals.WIDTH * 28) / 1920);
				Spannable spanTitle = new SpannableString(strTitle);
				int strEnd = strTitle.length();
				spanTitle.setSpan(new AbsoluteSizeSpan(titleSize), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				if(strEnd > end) {
					spanTitle.setSpan(new AbsoluteSizeSpan((int)((float)(Globals.WIDTH * 22) / 1920)), end, strEnd,  Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				holder.title.setText(spanTitle);
			} else {
				
				// Other types use a single raw-pixel size of 35/1920 of the width, set again on
				// every bind.
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(Globals.WIDTH * 35) / 1920);
				holder.title.setText(strTitle);
				
			}
		}
		
		return item;
	}
	
	/**
	 * Falls back to 0 when there is no column info, which sends getView down its default sizing
	 * branch.
	 */
	public int getType(){
		return m_ColumnListInfo != null ? m_ColumnListInfo.getType() : 0;
	}

	public int getColumnId() {
		int columnId = 0;
		if(m_ColumnListInfo != null) {
			columnId = m_ColumnListInfo.getId();
		}
		return columnId;
	}
	
	public String getLabelImage(){
		return m_ColumnListInfo != null ? m_ColumnListInfo.getTitleImg() : null;
	}
	
	/**
	 * The children of a row, kept as its tag so that recycled rows skip the lookups.
	 */
	public class ViewHolder {
		public RelativeLayout root;
		public NetworkImageView image;
		public ImageView frame;
		public TextView title;
		public ImageView play;
	}
}
