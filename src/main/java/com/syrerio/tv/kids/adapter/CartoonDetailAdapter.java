/*
 * Renders episode rows from parallel arrays that share one position index, so getCount follows
 * name and every other array must be at least as long. Rows are recycled through a ViewHolder kept
 * in the view's tag. Each call fills the row's title, duration, two status icons, episode number
 * and thumbnail. The thumbnail size depends on Globals.HEIGHT.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.app.service.image.WebImage;
import com.syrerio.tv.kids.utils.Logger;

public class CartoonDetailAdapter extends BaseAdapter{
	
	private Context context;
	private String[] imagePath;	
	private String[] name;
	private String[] duration;
	private int[] idx;
	private int[] free;
	private int[] staus;
	 

	/**
	 * The adapter keeps the arrays it is given rather than copying them, so a caller that changes
	 * them alters later rows.
	 */
	public CartoonDetailAdapter(Context context,String []imagePath,String []name,String []duration,int[] idx,int[]free,int []staus) {
		this.context = context;
		this.imagePath = imagePath;
		this.name = name;
		this.duration = duration;
		this.idx = idx;
		this.free = free;
		this.staus = staus;
	}

	@Override
	public int getCount() {
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	int flag ;
	int size;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// The views are looked up only when a new row is inflated. A recycled convertView hands
		// back the holder stored by setTag.
		ViewHolder holder=null;
		if(convertView==null){
			 
			holder=new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detail_item,null);
			
			holder.cartoon_image = (SmartImageView) convertView.findViewById(R.id.cartoon_image);	
			holder.cartoon_name = (TextView) convertView.findViewById(R.id.cartoon_name);
			holder.catroon_duration = (TextView) convertView.findViewById(R.id.cartoon_duration);
			holder.cartoon_free = (ImageView) convertView.findViewById(R.id.cartoon_free);
			holder.cartoon_nonsee = (ImageView) convertView.findViewById(R.id.cartoon_nonsee);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Titles longer than 10 characters keep their first 9 and gain "...". For example, a
		// 14-character name shows as 9 characters plus the dots, while a name of exactly 10 is
		// shown whole.
		int length=name[position].length();
		
		if (length>10) {
			String subString=(String) name[position].subSequence(0, 9);
			
			holder.cartoon_name.setText(subString+"...");
		}else {
			holder.cartoon_name.setText(name[position]);
		}

		holder.catroon_duration.setText(duration[position]);
		// Only the value 1 shows the free badge. GONE also frees the badge's layout space.
		if (free[position] == 1)
			holder.cartoon_free.setVisibility(View.VISIBLE);
		else
			holder.cartoon_free.setVisibility(View.GONE);
		// A status of 1 hides the icon with INVISIBLE, which keeps its space so the row layout
		// does not shift.
		if( staus[position] == 1){
			holder.cartoon_nonsee.setVisibility(View.INVISIBLE);
		}else{
			holder.cartoon_nonsee.setVisibility(View.VISIBLE);
		}
		
		// Unlike the other views, the index view is looked up again on every call. Its number is
		// wrapped in the episode label text.
		holder.cartoon_index = (TextView)convertView.findViewById(R.id.cartoon_index);
		holder.cartoon_index.setText("第"+idx[position]+"集");
		
		Logger.i("^^%%^^^%%%^^^^^&",imagePath[position]);
		// Screens taller than 820 request a 226x160 image and others 151x107. The null second
		// argument passes no extra callback or option.
		if (Globals.HEIGHT>820) {
			holder.cartoon_image.setImage(new WebImage(imagePath[position],226,160), null);
		}else {
			holder.cartoon_image.setImage(new WebImage(imagePath[position],151,107), null);
		}
		
		return convertView;
	}

	class ViewHolder {
		SmartImageView cartoon_image;
		TextView cartoon_name;
		TextView catroon_duration;
		ImageView cartoon_free;
		ImageView cartoon_nonsee;
		TextView cartoon_index;
	}
}
