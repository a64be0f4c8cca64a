/*
 * Fills a grid with one cartoon poster per ListMovie, reusing each inflated cell through an
 * ItemView holder kept in the view's tag. Every bind resizes the cell's frames to suit
 * Globals.HEIGHT and starts loading the poster with a loading placeholder. A tap on a poster
 * either sends message 134 to the supplied handler when the network check fails, or opens the
 * cartoon detail screen for the page index held in Globals.PAGEINDEX.
 */
package com.syrerio.tv.kids.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.app.service.image.WebImage;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

public class CartoonAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list reference is kept, so getCount and getView see any later changes to it;
	 * the caller should call notifyDataSetChanged after changing it.
	 */
	private List<ListMovie> mCartoons;
	private Context context;

	/**
	 * Receives message 134 when a poster is tapped while Utils.checkNetworkConnection reports no
	 * connection.
	 */
	private Handler mhandler;

	public CartoonAdapter(Context context, List<ListMovie> cartoonlist,
			Handler hanler) {
		this.context = context;

		mCartoons = cartoonlist;
		mhandler = hanler;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCartoons.size();
	}

	@Override
	public Object getItem(int position) {
		return mCartoons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater.from(context);
		ItemView holder;
		// Only a new cell is inflated and searched for its four views; a recycled cell gets the
		// same views back from the holder stored with setTag.
		if (convertView == null) {
			holder = new ItemView();
			convertView = mInflater.inflate(R.layout.allcartoon_gridview_item,
					null);
			holder.cartoonPic = (SmartImageView) convertView
					.findViewById(R.id.gv_item_pic);
			holder.item_display = (RelativeLayout) convertView
					.findViewById(R.id.gv_item_display);
			holder.rl_gridview_root = (RelativeLayout) convertView
					.findViewById(R.id.gv_item_root);
			holder.rl_params_outer = (RelativeLayout) convertView
					.findViewById(R.id.rl_full_outer);
			convertView.setTag(holder);
		} else {
			holder = (ItemView) convertView.getTag();
		}
		RelativeLayout.LayoutParams rl_params_root;
		RelativeLayout.LayoutParams rl_params;
		RelativeLayout.LayoutParams rl_params_outer;
		// Layout params are set on every bind, so a recycled cell always gets this branch's sizes.
		// For example, HEIGHT 1080 gives a 352x352 display with margins 15 and 3 and a centred
		// 315x315 frame, while HEIGHT 720 gives 237x241 with margins 4 and 1 and a 210x210 frame.
		if(Globals.HEIGHT>820){
	    	rl_params_root=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
	    	holder.rl_gridview_root.setLayoutParams(rl_params_root);
	    	rl_params = new RelativeLayout.LayoutParams(352, 352);
	    	rl_params.topMargin=15;
	    	rl_params.leftMargin=3;
	    	holder.item_display.setLayoutParams(rl_params);
	    	rl_params_outer=new RelativeLayout.LayoutParams(315, 315);
	    	rl_params_outer.addRule(RelativeLayout.CENTER_IN_PARENT);
	    	holder.rl_params_outer.setLayoutParams(rl_params_outer);
	    	// Both branches request the image at 176x160; only the frames around it change size.
	    	holder.cartoonPic.setImage(new WebImage(mCartoons.get(position).getImg(),176,160),R.drawable.lekangridview_item_loading);
	    }else{
	    	rl_params_root=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
	    	holder.rl_gridview_root.setLayoutParams(rl_params_root);
	    	rl_params = new RelativeLayout.LayoutParams(237, 241);
	    	rl_params.topMargin=4;
	    	rl_params.leftMargin=1;
	    	holder.item_display.setLayoutParams(rl_params);
	    	rl_params_outer=new RelativeLayout.LayoutParams(210, 210);
	    	rl_params_outer.addRule(RelativeLayout.CENTER_IN_PARENT);
	    	holder.rl_params_outer.setLayoutParams(rl_params_outer);
	    	holder.cartoonPic.setImage(new WebImage(mCartoons.get(position).getImg(),176,160),R.drawable.lekangridview_item_loading);
	    }
	    // Each bind attaches a new listener, which replaces the one from the cell's earlier
	    // position.
	    holder.cartoonPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is checked at tap time, not at bind time, so a cell bound while
				// online still reports a lost connection.
				if(!Utils.checkNetworkConnection(context)){
					mhandler.sendEmptyMessage(134);
				}else{
					Utils.goToCartoonDetail((Activity)context, Globals.PAGEINDEX);
				}
			}
		});
		return convertView;
	}
	/**
	 * Holder stored in the cell's tag so a recycled cell skips findViewById.
	 */
	public class ItemView {
		private SmartImageView cartoonPic;
	    private RelativeLayout item_display;
	    private RelativeLayout rl_gridview_root;
	    private RelativeLayout rl_params_outer;
	}
}
