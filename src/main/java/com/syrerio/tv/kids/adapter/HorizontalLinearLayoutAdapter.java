/*
 * Builds the poster cards for one horizontal row of cartoon entries, with each KidsMovieInfo in
 * the list becoming a card that shows an image, a title and a click handler. Card sizes are set in
 * pixels on every getView call. A base set is picked by Globals.HEIGHT, and for row types 7 and 8
 * to 10 it is then replaced by a set picked by Globals.WIDTH, so the type-specific sizes win.
 * Clicking a poster stores the chosen id in Globals.movieId and opens the detail screen, or posts
 * to the shared Handler when there is no network. The row index and row type are fixed when the
 * adapter is built.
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
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.app.service.image.WebImage;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizontalLinearLayoutAdapter extends BaseAdapter {
    /**
     * Keeps the views found in one inflated card so a recycled convertView can skip findViewById;
     * the holder is stored as the view's tag and read back from it.
     */
    class ViewHolder {
        private RelativeLayout item_bg;
        private SmartImageView main_cartoon_item_poster;
        private TextView main_cartoon_item_name;
        private RelativeLayout main_cartoon_item_root;
        private RelativeLayout cartoon_item_intro;
    }

    /**
     * Assigned, not copied, so the caller's list is the one that getCount, getItem and getView
     * index into.
     */
    private List<KidsMovieInfo> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Handler owned by the caller; the constructor posts message 50 to it, and a click with no
     * network posts 500.
     */
    private Handler mhandler;
    /**
     * Index of this row within the vertical list; it is used only to build the "row,column"
     * position string in the click handler.
     */
    private int VIndex;
    /**
     * Row type taken from the column data; it selects the image request size, the placeholder
     * drawable and the card geometry in getView, and makes type 10 clicks use getId instead of
     * getVid.
     */
    private int type;

    /**
     * The handler must be non-null because a message is posted at once; every new instance posts
     * message 50 again.
     */
    public HorizontalLinearLayoutAdapter(List<KidsMovieInfo> list, Context context, Handler handler, int Vindex, int type) {
        mList = list;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VIndex = Vindex;
        this.type = type;
        mhandler = handler;
        mhandler.sendEmptyMessage(50);
    }

    @Override
    public int getCount() {
        // A null list throws here, so callers must pass an empty list rather than null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A card is inflated only when no view is offered for reuse; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_cartoon_item, null);
            holder.main_cartoon_item_poster = (SmartImageView) convertView.findViewById(R.id.main_cartoon_item_poster);
            holder.main_cartoon_item_name = (TextView) convertView.findViewById(R.id.cartoon_item_name);
            holder.item_bg = (RelativeLayout) convertView.findViewById(R.id.main_cartoon_item_bg);
            holder.main_cartoon_item_root = (RelativeLayout) convertView.findViewById(R.id.main_cartoon_item_root);
            holder.cartoon_item_intro = (RelativeLayout) convertView.findViewById(R.id.cartoon_item_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base geometry depends only on screen height: strictly above 820 gives, for example,
        // a root of 315x392 and a poster of 268x356; otherwise 210x261 and 179x273. These values
        // are reapplied on every call, so a recycled card never keeps stale sizes.
        if (Globals.HEIGHT > 820) {
            RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(315, 392);
            holder.main_cartoon_item_root.setLayoutParams(rl_params_root);

            RelativeLayout.LayoutParams rl_params_itembg = new RelativeLayout.LayoutParams(298, 392);
            rl_params_itembg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.item_bg.setLayoutParams(rl_params_itembg);


            RelativeLayout.LayoutParams rl_params_poster = new RelativeLayout.LayoutParams(268, 356);
            rl_params_poster.leftMargin = 14;
            rl_params_poster.topMargin = 17;
            holder.main_cartoon_item_poster.setLayoutParams(rl_params_poster);


            RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(268, 40);
            rl_params_intro.leftMargin = 15;
            rl_params_intro.bottomMargin = 18;
            rl_params_intro.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.cartoon_item_intro.setLayoutParams(rl_params_intro);
        } else {
            RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(210, 261);
            holder.main_cartoon_item_root.setLayoutParams(rl_params_root);

            RelativeLayout.LayoutParams rl_params_itembg = new RelativeLayout.LayoutParams(199, 262);
            rl_params_itembg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.item_bg.setLayoutParams(rl_params_itembg);


            RelativeLayout.LayoutParams rl_params_poster = new RelativeLayout.LayoutParams(179, 273);
            rl_params_poster.leftMargin = 10;
            rl_params_poster.topMargin = 1;
            holder.main_cartoon_item_poster.setLayoutParams(rl_params_poster);


            RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(179, 27);
            rl_params_intro.leftMargin = 10;
            rl_params_intro.bottomMargin = 12;
            rl_params_intro.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.cartoon_item_intro.setLayoutParams(rl_params_intro);
        }

        // These defaults (a 286x380 request and the main_cartoon_item_bg placeholder) hold for any
        // type not matched below. Type 4 changes only the request size and keeps the height-based
        // layout.
        int imgw = 286, imgh = 380;
        int defaultImg = R.drawable.main_cartoon_item_bg;
        if (type == 4) {
            imgw = 330;
            imgh = 350;
        } else if (type == 7) {
            imgw = 642;
            imgh = 330;
            defaultImg = R.drawable.recentplay_loading;

            if (Globals.WIDTH > 1280) {
                RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(570, 300);
                holder.main_cartoon_item_root.setLayoutParams(rl_params_root);

                RelativeLayout.LayoutParams rl_params_itembg = new RelativeLayout.LayoutParams(558, 287);
                rl_params_itembg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.item_bg.setLayoutParams(rl_params_itembg);


                RelativeLayout.LayoutParams rl_params_poster = new RelativeLayout.LayoutParams(558, 287);
                rl_params_poster.leftMargin = 10;
                rl_params_poster.topMargin = 1;
                holder.main_cartoon_item_poster.setLayoutParams(rl_params_poster);


                RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(380, 27);
                rl_params_intro.leftMargin = 10;
                rl_params_intro.bottomMargin = 12;
                rl_params_intro.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.cartoon_item_intro.setLayoutParams(rl_params_intro);
            } else {
                RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(382, 192);
                holder.main_cartoon_item_root.setLayoutParams(rl_params_root);

                RelativeLayout.LayoutParams rl_params_itembg = new RelativeLayout.LayoutParams(382, 192);
                rl_params_itembg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.item_bg.setLayoutParams(rl_params_itembg);


                RelativeLayout.LayoutParams rl_params_poster = new RelativeLayout.LayoutParams(374, 192);
                rl_params_poster.leftMargin = 10;
                rl_params_poster.topMargin = 1;
                holder.main_cartoon_item_poster.setLayoutParams(rl_params_poster);


                RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(380, 27);
                rl_params_intro.leftMargin = 10;
                rl_params_intro.bottomMargin = 12;
                rl_params_intro.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.cartoon_item_intro.setLayoutParams(rl_params_intro);
            }
        } else if (type == 8 || type == 9 || type == 10) {
            imgw = 2048;
            imgh = 224;
            defaultImg = R.drawable.recentplay_loading;

            if (Globals.WIDTH > 1280) {
                RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(1790, 200);
                holder.main_cartoon_item_root.setLayoutParams(rl_params_root);

                RelativeLayout.LayoutParams rl_params_itembg = new RelativeLayout.LayoutParams(1790, 200);
                rl_params_itembg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.item_bg.setLayoutParams(rl_params_itembg);


                RelativeLayout.LayoutParams rl_params_poster = new RelativeLayout.LayoutParams(1790, 195);
                rl_params_poster.leftMargin = 10;
                rl_params_poster.topMargin = 1;
                holder.main_cartoon_item_poster.setLayoutParams(rl_params_poster);


                RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(1790, 27);
                rl_params_intro.leftMargin = 10;
                rl_params_intro.bottomMargin = 12;
                rl_params_intro.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.cartoon_item_intro.setLayoutParams(rl_params_intro);
            } else {
                RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(1195, 131);
                holder.main_cartoon_item_root.setLayoutParams(rl_params_root);

                RelativeLayout.LayoutParams rl_params_itembg = new RelativeLayout.LayoutParams(1195, 131);
                rl_params_itembg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.item_bg.setLayoutParams(rl_params_itembg);


                RelativeLayout.LayoutParams rl_params_poster = new RelativeLayout.LayoutParams(1195, 130);
                rl_params_poster.leftMargin = 10;
                rl_params_poster.topMargin = 1;
                holder.main_cartoon_item_poster.setLayoutParams(rl_params_poster);


                RelativeLayout.LayoutParams rl_params_intro = new RelativeLayout.LayoutParams(1195, 27);
                rl_params_intro.leftMargin = 10;
                rl_params_intro.bottomMargin = 12;
                rl_params_intro.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.cartoon_item_intro.setLayoutParams(rl_params_intro);
            }
        }
        // The image request uses the entry's getImg value with the size chosen above; defaultImg
        // is passed boxed as the second argument.
        holder.main_cartoon_item_poster.setImage(new WebImage(mList.get(position).getImg(), imgw, imgh), Integer.valueOf(defaultImg));

        // A new listener is attached on every bind and captures this call's final position, so a
        // recycled card acts on the entry it currently shows.
        holder.main_cartoon_item_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The network is checked at click time, not when the card is bound.
                if (Utils.checkNetworkConnection(mContext)) {
                    // This fails with a cast error if the adapter was built with a context that is
                    // not an Activity. As on OK in MainActivity, type 10 items are looked up by id.
                    Globals.movieId = type == 10 ? mList.get(position).getId() : mList.get(position).getVid();
                    // Globals.movieId has already been assigned at this point; the tab and page
                    // globals are reset only after this call.
                    Utils.goToCartoonDetail((Activity) mContext, 0);
                    Globals.FULL_TAB_CLU_ID = 0;
                    Globals.FULL_TAB_ROW_ID = 0;
                    Globals.PAGEINDEX = -1;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userID", new StringBuilder().append(Globals.syreRioUserId).toString());
                    map.put("deviceID", Globals.deviceID);
                    map.put("Channel", "XiaoMiTV-Homepage-column-rec");
                    // The position is recorded as "row,column". For example, VIndex 2 and position
                    // 5 give "2,5".
                    map.put("position", new StringBuilder().append(VIndex).append(",").append(position).toString());
                    map.put("videoid", new StringBuilder().append(mList.get(position).getVid()).toString());
                    map.put("idx", new StringBuilder().append(mList.get(position).getVidx()).toString());
                    // These overwrite the 0 assigned just above, so the two tab ids leave the
                    // handler as -1.
                    Globals.FULL_TAB_CLU_ID = 0 - 1;
                    Globals.FULL_TAB_ROW_ID = 0 - 1;
                } else {
                    mhandler.sendEmptyMessage(500);// show message.
                }

            }
        });
        // The title is set after the image and listener, on every bind.
        holder.main_cartoon_item_name.setText(mList.get(position).getName());

        return convertView;
    }

    /**
     * Returns the type fixed at construction, not one read from the list entries.
     */
    public int getCartoonListType() {
        return type;
    }
}
