/*
 * Binds episode entries (ListTVListInfo) to grid cells that show a truncated name, a duration, a
 * free badge, an episode label and an image loaded through Volley. getView reuses cells through
 * the ViewHolder tag, and before binding data it calls initItemViews to resize them for the screen
 * class given by Globals.HEIGHT and Globals.WIDTH. A click on a cell's image always posts message
 * 911 to the given Handler. For a playable episode it then either starts playback through
 * Utils.leaveTo, using Globals.movieId, the episode index and Globals.syreRioUserId, or posts 134
 * when there is no network. getView2 binds the same data but builds fresh LayoutParams with fixed
 * pixel sizes for each height class.
 */
package com.syrerio.tv.kids.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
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
import com.syrerio.tv.kids.net.bean.ListTVListInfo;
import com.syrerio.tv.kids.utils.APICompatibility;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

public class ShowListAdapter<LoadImageTask> extends BaseAdapter {
    private List<ListTVListInfo> mList;
    private LayoutInflater mInflater;
    private Activity activity;

    /**
     * Receives the click messages; onClick sends to it without a check, so it must be non-null.
     */
    private Handler mhandler;
    /**
     * Caches a cell's views so findViewById runs only once per inflated cell.
     */
    public class ViewHolder {
        private TextView cartoon_info;
        private TextView cartoon_index;
        private TextView cartoon_duration;

        private ImageView cartoon_nosee;
        private RelativeLayout cartoon_item_root;
        private NetworkImageView cartoon_image;
        private ImageView cartoon_free;
    }

    /**
     * The list reference is kept as passed, and both getView and the click listeners read it live
     * by position.
     */
    public ShowListAdapter(Activity c, List<ListTVListInfo> data, Handler handler) {
        mList = data;
        activity = c;
        mhandler = handler;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Views are looked up only at inflation; a recycled view comes back with its holder in its
        // tag.
        if(null == convertView) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.cartoonitem, null);
            holder.cartoon_duration = (TextView) view.findViewById(R.id.cartoon_duration);
            holder.cartoon_free = (ImageView) view.findViewById(R.id.cartoon_free);
            holder.cartoon_image = (NetworkImageView) view.findViewById(R.id.cartoon_image);
            holder.cartoon_index = (TextView) view.findViewById(R.id.cartoon_index);
            holder.cartoon_info = (TextView) view.findViewById(R.id.cartoon_info);
            holder.cartoon_item_root = (RelativeLayout) view.findViewById(R.id.cartoon_item_root);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, so the sizes are reapplied to recycled cells as well as new ones.
        initItemViews(holder);

        // Names longer than 8 characters keep their first 8 plus "...": an 11-character name shows
        // 8 characters and the dots, while an 8-character name shows whole. A null name skips the
        // length test and goes to the else branch.
        if(mList.get(position).getName() != null && mList.get(position).getName().length() > 8) {
            holder.cartoon_info.setText(mList.get(position).getName().substring(0,8)+"...");
        } else {
            holder.cartoon_info.setText(mList.get(position).getName());
        }
        holder.cartoon_duration.setText(mList.get(position).getDuration());

        // Only free == 1 shows the badge; any other value uses GONE, which also removes the
        // badge's space from the layout.
        if(mList.get(position).getFree() == 1){
            holder.cartoon_free.setVisibility(View.VISIBLE);
        } else {
            holder.cartoon_free.setVisibility(View.GONE);
        }


        // The episode index is wrapped in a fixed prefix and suffix to form the label.
        holder.cartoon_index.setText("第" + mList.get(position).getIdx() + "集");
        holder.cartoon_image.setImageUrl(mList.get(position).getImg(), VolleyManager.getInstance(activity).getImageLoader());
        // A new listener replaces the old one on each bind, so a recycled cell acts on its current
        // position.
        holder.cartoon_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent before the playable check, so the handler is told of every click, playable
                // or not.
                mhandler.sendEmptyMessage(911);
                // For a non-playable episode the click ends here, after the first message.
                if (mList.get(position).getPlayable()==1) {
                    if(Utils.checkNetworkConnection(activity)){
                        // Passes the current movie id, this episode's index and the user id to
                        // Utils.leaveTo; the other arguments are fixed.
                        Utils.leaveTo(activity, 1,
                                Long.valueOf(Globals.movieId),
                                "1", "" + mList.get(position).getIdx(),
                                "1", "" + Globals.syreRioUserId, "1", 1, "null", 2);
                    }else{
                        mhandler.sendEmptyMessage(134);
                    }

                }

            }
        });

        return view;
    }

    private void initItemViews(ViewHolder holder) {
        // Scale factor against a 1920-pixel-wide reference, used only by the shorter-screen
        // branch; for example, WIDTH 1280 gives about 0.667.
        float density = Globals.WIDTH / 1920.0f;
        // Screens taller than 820 get fixed, unscaled pixel sizes, and shorter screens get sizes
        // scaled by density. A HEIGHT of exactly 820 matches neither branch, so the params from
        // the layout or from the last bind stay unchanged.
        if(Globals.HEIGHT > 820 ){
            RelativeLayout.LayoutParams mRootparams = (RelativeLayout.LayoutParams)holder.cartoon_item_root.getLayoutParams();
            mRootparams.width = 243;
            mRootparams.height = 240;
            holder.cartoon_item_root.setLayoutParams(mRootparams);
            // The default background bitmap is read and wrapped anew on every bind.
            APICompatibility.setImageBackground(holder.cartoon_item_root,
                    new BitmapDrawable(Utils.readBitMap(activity,
                            R.drawable.player_episode_item_default)));


            RelativeLayout.LayoutParams mImageParams = (RelativeLayout.LayoutParams)holder.cartoon_image.getLayoutParams();

            mImageParams.width =  226;
            mImageParams.height = 200;
            mImageParams.leftMargin = 8;
            mImageParams.rightMargin = 8;
            // Negative top margins shift the image and the labels upward from where their layout
            // rules place them.
            mImageParams.topMargin = -10;
            holder.cartoon_image.setLayoutParams(mImageParams);


            RelativeLayout.LayoutParams mIndexParams = (RelativeLayout.LayoutParams)holder.cartoon_index.getLayoutParams();
            mIndexParams.topMargin = -20;
            mIndexParams.leftMargin = 8;
            holder.cartoon_index.setLayoutParams(mIndexParams);
            holder.cartoon_index.setTextSize(13);

            RelativeLayout.LayoutParams mDurationParams = (RelativeLayout.LayoutParams)holder.cartoon_duration.getLayoutParams();
            mDurationParams.topMargin = -20;
            mDurationParams.rightMargin = 8;
            holder.cartoon_duration.setLayoutParams(mDurationParams);
            holder.cartoon_duration.setTextSize(13);

            RelativeLayout.LayoutParams mInfoParams = (RelativeLayout.LayoutParams)holder.cartoon_info.getLayoutParams();
            mInfoParams.leftMargin = 8;

            holder.cartoon_info.setLayoutParams(mInfoParams);
            holder.cartoon_info.setTextSize(15);

            RelativeLayout.LayoutParams mFreeParams = (RelativeLayout.LayoutParams)holder.cartoon_free.getLayoutParams();
            mFreeParams.width = 80;
            mFreeParams.height = 80;
            // Pins the badge to the cell's top-right corner. The params object is changed in
            // place, so these rules stay on it for later binds.
            mFreeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mFreeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            holder.cartoon_free.setLayoutParams(mFreeParams); 


        } else if (Globals.HEIGHT < 820) {
            RelativeLayout.LayoutParams mRootparams = (RelativeLayout.LayoutParams)holder.cartoon_item_root.getLayoutParams();
            // At WIDTH 1280 (density about 0.667) the root becomes 162 by 160.
            mRootparams.width = (int)(243 * density);
            mRootparams.height = (int)(240 * density);
            holder.cartoon_item_root.setLayoutParams(mRootparams);
            APICompatibility.setImageBackground(holder.cartoon_item_root,
                    new BitmapDrawable(Utils.readBitMap(activity,
                            R.drawable.player_episode_item_default)));

            RelativeLayout.LayoutParams mImageParams = (RelativeLayout.LayoutParams)holder.cartoon_image.getLayoutParams();
            // The image width adds 3 pixels before truncation: 226*0.667+3 = 153.67 becomes 153,
            // and the height of 133.33 becomes 133.
            mImageParams.width = (int)(226 * density +3);
            mImageParams.height = (int)(200 * density);
            mImageParams.leftMargin = (int)(8 * density);
            mImageParams.rightMargin = (int)(8 * density);
            // The cast truncates toward zero, so -10*0.667-2 = -8.67 becomes -8.
            mImageParams.topMargin = (int)(-10 * density -2);
            holder.cartoon_image.setLayoutParams(mImageParams);


            RelativeLayout.LayoutParams mIndexParams = (RelativeLayout.LayoutParams)holder.cartoon_index.getLayoutParams();
            mIndexParams.topMargin = (int)(-20 * density);
            mIndexParams.leftMargin = (int)(8 * density);
            holder.cartoon_index.setLayoutParams(mIndexParams);
            // Text sizes are fixed per branch and not scaled by density: 16 and 18 here, against
            // 13 and 15 on taller screens. setTextSize(float) takes scaled pixels.
            holder.cartoon_index.setTextSize(16);

            RelativeLayout.LayoutParams mDurationParams = (RelativeLayout.LayoutParams)holder.cartoon_duration.getLayoutParams();
            mDurationParams.topMargin = (int)(-20 * density);
            mDurationParams.rightMargin = (int)(8 * density);
            holder.cartoon_duration.setLayoutParams(mDurationParams);
            holder.cartoon_duration.setTextSize(16);

            RelativeLayout.LayoutParams mInfoParams = (RelativeLayout.LayoutParams)holder.cartoon_info.getLayoutParams();
            mInfoParams.leftMargin = (int)(8 * density);

            holder.cartoon_info.setLayoutParams(mInfoParams);
            holder.cartoon_info.setTextSize(18);

            RelativeLayout.LayoutParams mFreeParams = (RelativeLayout.LayoutParams)holder.cartoon_free.getLayoutParams();
            mFreeParams.width = (int)(80 * density);
            mFreeParams.height = (int)(80 * density);
            // Unlike the taller branch, this branch adds no alignment rules, so the badge keeps
            // whatever rules its params already carry.
            holder.cartoon_free.setLayoutParams(mFreeParams);

        }
    }

    /**
     * Binds a cell like getView, but replaces each view's LayoutParams with new objects sized in
     * fixed pixels. Its size test is a plain HEIGHT > 820 with an else, so a HEIGHT of exactly 820
     * takes the smaller sizes here.
     */
    public View getView2(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if(null == convertView) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.cartoonitem, null);
            holder.cartoon_duration = (TextView) view.findViewById(R.id.cartoon_duration);
            holder.cartoon_free = (ImageView) view.findViewById(R.id.cartoon_free);
            holder.cartoon_image = (NetworkImageView) view.findViewById(R.id.cartoon_image);
            holder.cartoon_index = (TextView) view.findViewById(R.id.cartoon_index);
            holder.cartoon_info = (TextView) view.findViewById(R.id.cartoon_info);
            holder.cartoon_item_root = (RelativeLayout) view.findViewById(R.id.cartoon_item_root);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(Globals.HEIGHT  > 820) {
            // New params carry none of the layout file's rules, so every needed rule, such as left
            // alignment, is added explicitly.
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(244,241);
            rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.cartoon_item_root.setLayoutParams(rl_params);
            APICompatibility.setImageBackground(holder.cartoon_item_root,
                    new BitmapDrawable(Utils.readBitMap(activity,
                            R.drawable.player_episode_item_default)));
        } else {
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(163,161);
            rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.cartoon_item_root.setLayoutParams(rl_params);
            APICompatibility.setImageBackground(holder.cartoon_item_root,
                    new BitmapDrawable(Utils.readBitMap(activity,
                            R.drawable.player_episode_item_default)));
        }
        System.out.println(mList.get(position).getFree()+"##########"+position);

        if(mList.get(position).getName() != null && mList.get(position).getName().length() > 8) {
            // Same 8-character cut as in getView, done through subSequence.
            holder.cartoon_info.setText(mList.get(position).getName().subSequence(0, 8) + "...");
        } else {
            holder.cartoon_info.setText(mList.get(position).getName());
        }

        if(Globals.HEIGHT > 820) {
            // The name sits below the index view.
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl_params.topMargin = 1;
            rl_params.leftMargin = 24;
            rl_params.addRule(RelativeLayout.BELOW, R.id.cartoon_index);
            holder.cartoon_info.setLayoutParams(rl_params);
        } else {
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl_params.topMargin = 1;
            rl_params.leftMargin = 16;
            rl_params.addRule(RelativeLayout.BELOW, R.id.cartoon_index);
            holder.cartoon_info.setLayoutParams(rl_params);
        }

        holder.cartoon_duration.setText(mList.get(position).getDuration());

        if(Globals.HEIGHT > 820) {
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl_params.rightMargin = 3;
            rl_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.cartoon_duration.setLayoutParams(rl_params);

            // The free badge is resized only on taller screens; otherwise it keeps its size from
            // the layout or from an earlier bind.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cartoon_free.getLayoutParams();
            layoutParams.width = 48;
            layoutParams.height = 48;
            holder.cartoon_free.setLayoutParams(layoutParams);

        } else {
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl_params.rightMargin = 4;
            rl_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.cartoon_duration.setLayoutParams(rl_params);
        }



        if(mList.get(position).getFree()==1){
            holder.cartoon_free.setVisibility(View.VISIBLE);
        }else{
            holder.cartoon_free.setVisibility(View.GONE);
        }
        // cartoon_nosee is hidden only when status is 1 and the holder has that view; in every
        // other case its visibility is left as it was.
        if(mList.get(position).getStatus()==1 && holder.cartoon_nosee != null){
            holder.cartoon_nosee.setVisibility(View.INVISIBLE);
        }

        if(Globals.HEIGHT > 820) {
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(226,141);
            rl_params.topMargin = 9;
            rl_params.leftMargin = 9;
            rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The URL is set on each bind so a recycled cell shows this episode's image; the image
            // is 226x141 on taller screens and 151x107 otherwise.
            holder.cartoon_image.setImageUrl(mList.get(position).getImg(), VolleyManager.getInstance(activity).getImageLoader());
            holder.cartoon_image.setLayoutParams(rl_params);
        } else {
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(151,107);
            rl_params.topMargin = 6;
            rl_params.leftMargin = 6;
            rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.cartoon_image.setImageUrl(mList.get(position).getImg(), VolleyManager.getInstance(activity).getImageLoader());
            holder.cartoon_image.setLayoutParams(rl_params);
        }

        holder.cartoon_index.setText("第" + mList.get(position).getIdx() + "集");

        if(Globals.HEIGHT > 820) {
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl_params.leftMargin = 24;
            rl_params.topMargin = 1;
            rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.cartoon_index.setLayoutParams(rl_params);
        } else {
            RelativeLayout.LayoutParams  rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl_params.leftMargin = 16;
            rl_params.topMargin = 2;
            rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.cartoon_index.setLayoutParams(rl_params);
        }



        // Same click handling as in getView: message 911 first, then playback or message 134 for
        // playable episodes.
        holder.cartoon_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhandler.sendEmptyMessage(911);
                if (mList.get(position).getPlayable()==1) {
                    if(Utils.checkNetworkConnection(activity)){
                        Utils.leaveTo(activity, 1,
                                Long.valueOf(Globals.movieId),
                                "1", "" + mList.get(position).getIdx(),
                                "1", "" + Globals.syreRioUserId, "1", 1, "null", 2);
                    }else{
                        mhandler.sendEmptyMessage(134);
                    }


                }

            }
        });

        return view;
    }
}
