/*
 * Draws a horizontal strip of season tabs. seasonid marks the selected tab, which gets the
 * "_click" variant of its background. The first tab uses the left shape, the last uses the right
 * shape and any others use the middle shape. Margins depend on Globals.HEIGHT, and names are cut
 * to three characters.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;

public class CartoonDetailSeasonAdapter extends BaseAdapter{
	
	private Context context;
	private String[] seasonName;
	private int seasonid;
	/**
	 * seasonid is compared with row positions, so it is a zero-based index into seasonName.
	 */
	public CartoonDetailSeasonAdapter(Context context,String []seasonName,int seasonid) {
		this.context = context;
		this.seasonName = seasonName;
		this.seasonid = seasonid;
	}

	@Override
	public int getCount() {
		return seasonName.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns a freshly inflated, filled row rather than a data object, because getView is
		// called with no view to reuse.
		return getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(convertView == null)
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detail_season_item,null);
		
		
		TextView season = (TextView)view.findViewById(R.id.season);
		
		
		if (Globals.HEIGHT>820) {
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
	
			rl_params.topMargin=9;
			rl_params.leftMargin=30;
			 
			// 40 / 2 is integer division and gives 20. setTextSize reads this as scaled pixels, so
			// both branches share a text size and differ only in margins.
			int sp = 40 / 2;
			season.setTextSize(sp);
			season.setLayoutParams(rl_params);
		}else {
			RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			
			rl_params.topMargin=6;
			rl_params.leftMargin=20;
			
			int sp = 40 / 2;
			season.setTextSize(sp);
			season.setLayoutParams(rl_params);
		}
		
		
		RelativeLayout season_bg = (RelativeLayout)view.findViewById(R.id.season_item_bg);
		 
		// Names longer than 3 characters keep the first 3 plus "...". A name of exactly 3 is shown
		// unchanged.
		if (seasonName[position].length()>3) {
			season.setText(seasonName[position].substring(0, 3)+"...");
		}else {
			
			season.setText(seasonName[position]);
		}
		
		// With two tabs, position 0 is the left tab and position 1 the right tab, each highlighted
		// only when it matches seasonid.
		if(seasonName.length == 2){
			if(position == 0)
				if(seasonid  == 0)
					season_bg.setBackgroundResource(R.drawable.cartoon_season_left_click);
				else
					season_bg.setBackgroundResource(R.drawable.cartoon_season_left);
			else if(position == 1)
				if(seasonid== 1)
					season_bg.setBackgroundResource(R.drawable.cartoon_season_right_click);
				else
					season_bg.setBackgroundResource(R.drawable.cartoon_season_right);
		}else{
			// For example, with four seasons and seasonid 2, positions 0 to 3 get left, middle,
			// middle_click and right. A single season takes the position 0 branch and gets the
			// left shape.
			if(position == 0)
				if(seasonid == 0)
					season_bg.setBackgroundResource(R.drawable.cartoon_season_left_click);
				else
					season_bg.setBackgroundResource(R.drawable.cartoon_season_left);
			else if(position == seasonName.length-1)
				if(seasonid  == seasonName.length-1)
					season_bg.setBackgroundResource(R.drawable.cartoon_season_right_click);
				else
					season_bg.setBackgroundResource(R.drawable.cartoon_season_right);
			else
				if(position == seasonid)
					season_bg.setBackgroundResource(R.drawable.cartoon_season_middle_click);
				else
					season_bg.setBackgroundResource(R.drawable.cartoon_season_middle);
		}
		
		return view;
	}

}
