/*
 * Builds one view per column of a vertical list. Each KidsColumnInfo becomes a titled row
 * containing a syrerioHorizontalLinearLayout, which receives a fresh HorizontalLinearLayoutAdapter
 * over that column's movie list. Row geometry is first chosen by Globals.HEIGHT > 820 and then,
 * for column types 7 and 8 to 10, replaced by sizes chosen by Globals.WIDTH > 1280. These mirror
 * the card sizes the row adapter picks for the same type and width. The Handler given to the
 * constructor is passed down to every row adapter, and rowItemCounts records how many entries each
 * row had when it was last bound.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.app.service.image.WebImage;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.widget.syrerioHorizontalLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class VerticalLinearLayoutAdapter extends BaseAdapter {
    /**
     * Assigned, not copied; getCount, getItem, getView and getCartoonListType all read this list
     * directly.
     */
    private List<KidsColumnInfo> mList;

    private Context mContext;

    private LayoutInflater mInflater;

    private int mCount;

    private Handler mHandler;

    private static int mPosition = 0;
    private int index = 0;
    private int HVC = 6;
    /**
     * Grown on demand in getView and indexed by row position. Each slot holds that row's entry
     * count from its most recent bind, and rows never bound stay 0.
     */
    private List<Integer> rowItemCounts = new ArrayList<Integer>();

    class ViewHolder {
        public TextView list_item_info_tv;
        public syrerioHorizontalLinearLayout horizontallinearlayout;
        public ImageView iv_main_frame;
        public LinearLayout ll_main_item_control;
        public SmartImageView main_list_item_title;
        public RelativeLayout main_list_item_info;
        public RelativeLayout rl_item_root;
        public RelativeLayout rl_item_top;
    }

    /**
     * The handler is not used here directly; it is only passed to each row adapter built in
     * getView, whose constructor posts to it.
     */
    public VerticalLinearLayoutAdapter(List<KidsColumnInfo> list, Context context, Handler handler) {
        mList = list;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHandler = handler;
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
    public View getView(final int Vposition, View convertView, ViewGroup parent) {
        ViewHolder vholder = null;
        // Pads the list with zeros so that set never goes out of range. For example, if row 3 is
        // bound first on an empty list, four zeros are added and slot 3 is then overwritten with
        // the real count.
        while (rowItemCounts.size() <= Vposition) {
            rowItemCounts.add(0);
        }
        // getList() must be non-null for every bound column, or size() throws here.
        rowItemCounts.set(Vposition, mList.get(Vposition).getList().size());
        if (convertView == null) {
            vholder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_list_item, null);
            vholder.list_item_info_tv = (TextView) convertView.findViewById(R.id.main_list_item_info_tv);
            vholder.horizontallinearlayout = (syrerioHorizontalLinearLayout) convertView.findViewById(R.id.main_list_item_horizontallinearlayout);
            vholder.main_list_item_title = (SmartImageView) convertView.findViewById(R.id.main_list_item_title);
            vholder.rl_item_root = (RelativeLayout) convertView.findViewById(R.id.rl_verl_main_item_root);
            vholder.rl_item_top = (RelativeLayout) convertView.findViewById(R.id.main_list_item_top);
            vholder.main_list_item_info = (RelativeLayout) convertView.findViewById(R.id.main_list_item_info);
            vholder.iv_main_frame = (ImageView) convertView.findViewById(R.id.main_list_item_selectframe);
            convertView.setTag(vholder);
        } else {
            vholder = (ViewHolder) convertView.getTag();
        }

        // holder and vholder refer to the same ViewHolder object, so the code can use either name.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Base row geometry depends only on screen height: above 820 gives a 1790x448 root and a
        // 1793x392 strip; otherwise 1194x298 and 1195x261. The top bar and the info panel are
        // sized only here, so they keep these values for every type.
        if (Globals.HEIGHT > 820) {

            RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(1790, 448);
            vholder.rl_item_root.setLayoutParams(rl_params_root);

            RelativeLayout.LayoutParams rl_params_top = new RelativeLayout.LayoutParams(1760, 43);
            rl_params_top.leftMargin = 15;
            rl_params_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            vholder.rl_item_top.setLayoutParams(rl_params_top);

            RelativeLayout.LayoutParams rl_params_info = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 100);
            rl_params_info.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vholder.main_list_item_info.setLayoutParams(rl_params_info);

            RelativeLayout.LayoutParams rl_params_hl = new RelativeLayout.LayoutParams(1793, 392);
            rl_params_hl.topMargin = 24;
            rl_params_hl.leftMargin = 9;
            vholder.horizontallinearlayout.setLayoutParams(rl_params_hl);

            RelativeLayout.LayoutParams rl_params_frame = new RelativeLayout.LayoutParams(298, 392);
            rl_params_frame.topMargin = 27;
            rl_params_frame.leftMargin = 9;
            vholder.iv_main_frame.setLayoutParams(rl_params_frame);

            RelativeLayout.LayoutParams rl_params_title = new RelativeLayout.LayoutParams(366, 78);
            vholder.main_list_item_title.setLayoutParams(rl_params_title);
        } else {

            RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(1194, 298);
            vholder.rl_item_root.setLayoutParams(rl_params_root);

            RelativeLayout.LayoutParams rl_params_top = new RelativeLayout.LayoutParams(1174, 29);
            rl_params_top.leftMargin = 10;
            rl_params_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            vholder.rl_item_top.setLayoutParams(rl_params_top);

            RelativeLayout.LayoutParams rl_params_info = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 29);
            rl_params_info.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            vholder.main_list_item_info.setLayoutParams(rl_params_info);

            RelativeLayout.LayoutParams rl_params_hl = new RelativeLayout.LayoutParams(1195, 261);
            rl_params_hl.topMargin = 16;
            rl_params_hl.leftMargin = 6;
            vholder.horizontallinearlayout.setLayoutParams(rl_params_hl);

            RelativeLayout.LayoutParams rl_params_frame = new RelativeLayout.LayoutParams(199, 261);
            rl_params_frame.topMargin = 18;
            rl_params_frame.leftMargin = 6;
            vholder.iv_main_frame.setLayoutParams(rl_params_frame);

            RelativeLayout.LayoutParams rl_params_title = new RelativeLayout.LayoutParams(244, 52);
            vholder.main_list_item_title.setLayoutParams(rl_params_title);
        }

        // The title image is always requested at 406x86, whatever size its view gets.
        holder.main_list_item_title.setImage(new WebImage(mList.get(Vposition).getTitleImg(), 406, 86));
        int type = mList.get(Vposition).getType();
        // Type 7 replaces the root, strip, title and frame sizes. For example, WIDTH 1920 gives a
        // 1790x300 root with the strip 64 below the top, while narrower screens get 1195x261 with
        // the strip 48 below the top.
        if (type == 7) {
            if (Globals.WIDTH > 1280) {
                RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(1790, 300);
                vholder.rl_item_root.setLayoutParams(rl_params_root);

                RelativeLayout.LayoutParams rl_params_hl = new RelativeLayout.LayoutParams(1790, 300);
                rl_params_hl.topMargin = 64;
                rl_params_hl.leftMargin = 6;
                vholder.horizontallinearlayout.setLayoutParams(rl_params_hl);

                RelativeLayout.LayoutParams rl_params_title = new RelativeLayout.LayoutParams(366, 78);
                rl_params_title.topMargin = 48;
                vholder.main_list_item_title.setLayoutParams(rl_params_title);

                RelativeLayout.LayoutParams rl_params_frame = new RelativeLayout.LayoutParams(568, 297);
                rl_params_frame.topMargin = 60;
                rl_params_frame.leftMargin = 7;
                vholder.iv_main_frame.setLayoutParams(rl_params_frame);
            } else {
                RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(1195, 261);
                vholder.rl_item_root.setLayoutParams(rl_params_root);

                RelativeLayout.LayoutParams rl_params_hl = new RelativeLayout.LayoutParams(1195, 210);
                rl_params_hl.topMargin = 48;
                rl_params_hl.leftMargin = 6;
                vholder.horizontallinearlayout.setLayoutParams(rl_params_hl);

                RelativeLayout.LayoutParams rl_params_title = new RelativeLayout.LayoutParams(244, 52);
                rl_params_title.topMargin = 32;
                vholder.main_list_item_title.setLayoutParams(rl_params_title);

                RelativeLayout.LayoutParams rl_params_frame = new RelativeLayout.LayoutParams(384, 202);
                rl_params_frame.topMargin = 44;
                rl_params_frame.leftMargin = 9;
                vholder.iv_main_frame.setLayoutParams(rl_params_frame);
            }
        } else if (type == 8 || type == 9 || type == 10) {
            if (Globals.WIDTH > 1280) {
                RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(1790, 201);
                vholder.rl_item_root.setLayoutParams(rl_params_root);

                RelativeLayout.LayoutParams rl_params_hl = new RelativeLayout.LayoutParams(1790, 201);
                rl_params_hl.topMargin = 0;
                rl_params_hl.leftMargin = 6;
                vholder.horizontallinearlayout.setLayoutParams(rl_params_hl);

                RelativeLayout.LayoutParams rl_params_title = new RelativeLayout.LayoutParams(366, 78);
                rl_params_title.topMargin = 0;
                vholder.main_list_item_title.setLayoutParams(rl_params_title);

                RelativeLayout.LayoutParams rl_params_frame = new RelativeLayout.LayoutParams(1790, 201);
                rl_params_frame.topMargin = 0;
                rl_params_frame.leftMargin = 7;
                vholder.iv_main_frame.setLayoutParams(rl_params_frame);
            } else {
                RelativeLayout.LayoutParams rl_params_root = new RelativeLayout.LayoutParams(1195, 131);
                vholder.rl_item_root.setLayoutParams(rl_params_root);

                RelativeLayout.LayoutParams rl_params_hl = new RelativeLayout.LayoutParams(1195, 131);
                rl_params_hl.topMargin = 0;
                rl_params_hl.leftMargin = 6;
                vholder.horizontallinearlayout.setLayoutParams(rl_params_hl);

                RelativeLayout.LayoutParams rl_params_title = new RelativeLayout.LayoutParams(244, 52);
                rl_params_title.topMargin = 0;
                vholder.main_list_item_title.setLayoutParams(rl_params_title);

                RelativeLayout.LayoutParams rl_params_frame = new RelativeLayout.LayoutParams(1195, 131);
                rl_params_frame.topMargin = 0;
                rl_params_frame.leftMargin = 9;
                vholder.iv_main_frame.setLayoutParams(rl_params_frame);
            }
        }
        // A new row adapter is created on every getView, recycled views included. Because its
        // constructor posts message 50, each bind posts one message to the shared handler.
        // Vposition becomes that adapter's row index.
        holder.horizontallinearlayout.setHorizontalLinearLayoutAdapter(new HorizontalLinearLayoutAdapter(mList.get(Vposition).getList(), mContext, mHandler, Vposition, type));
        return convertView;
    }

    /**
     * Returns 0 when the list is null or Vposition is at or past the end. Negative positions are
     * not checked and go straight to List.get.
     */
    public int getCartoonListType(int Vposition) {
        int type = 0;
        if (mList != null && Vposition < mList.size()) {
            type = mList.get(Vposition).getType();
        }
        return type;
    }
}
