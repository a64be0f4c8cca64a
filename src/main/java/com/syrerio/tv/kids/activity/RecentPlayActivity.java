/*
 * Shows the user's recent-play history as a focusable grid on a TV screen, with an empty-state
 * layout when nothing comes back. onResume clears the old list and fires a Volley request whose
 * result arrives on the handler as message 3, which builds a CollectAdapter and moves focus into
 * the grid. Key handling is split: the grid's key listener handles select and right-moves, while
 * onKeyDown handles up and left. Finish drops the request, list, views and handler and closes the
 * activity, and onBackPressed runs it.
 */
package com.syrerio.tv.kids.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrerio.tv.kids.R;
import com.syrerio.tv.kids.adapter.CollectAdapter;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.MyFavoriteList;
import com.syrerio.tv.kids.net.bean.MyFavoriteListItem;
import com.syrerio.tv.kids.utils.Utils;

import java.util.List;

public class RecentPlayActivity extends SyrerioBaseActivity {

    private static final String TAG = "CartoonDetailActivity";
    private Activity activity = null;
    private Context context = null;
    private VolleyGsonRequest m_GetAgeListRequest = null;
    /**
     * Passed unchanged to getAgeList_m on every resume and into the history URL.
     */
    private int Flag = 3;
    private MyFavoriteList getMovieList = null;
    private List<MyFavoriteListItem> getCollectLists = null;
    /**
     * Gates the grid's key handling and onKeyDown's swallowing of up keys; it starts true and the
     * shown code only ever sets it to true again.
     */
    private boolean isCollectFouse = true;
    private RelativeLayout collect_rl = null;
    private RelativeLayout m_PlayListEmptyLayout = null;
    private GridView gridView = null;
    private ImageView collect_label = null;
    private CollectAdapter adapter = null;

    private static final int MESSAGE_GET_RECENT_OVER = 1;
    private static final int MESSAGE_GET_COLLECTION_OVER = 2;
    private static final int MESSAGE_NO_NETWORK_CONNECTION = 134;
    /**
     * Every request and offline notice lands here; messages that arrive after the activity starts
     * finishing are dropped before the switch.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (isFinishing()) {
                return;
            }

            switch (msg.what) {

                // The what value 3 matches the one passed to VolleyGsonRequest in getAgeList_m; an
                // arg1 of 0 is treated as success and msg.obj as the parsed list.
                case 3: // history list request finished
                    if (0 == msg.arg1) {
                        getMovieList = (MyFavoriteList) msg.obj;
                        // A null body leaves the screen as it was, showing neither the grid nor
                        // the empty layout.
                        if (getMovieList != null) {
                            getCollectLists = getMovieList.getList();
                            Log.e("devtag-----------------", "getCollectLists:"
                                    + String.valueOf(getCollectLists));
                            if (getCollectLists != null && getCollectLists.size() > 0) {
                                collect_rl.setVisibility(View.VISIBLE);
                                collect_label.setVisibility(View.VISIBLE);
                                // A transparent selector hides GridView's default highlight; the
                                // adapter is told the focused position instead.
                                gridView.setSelector(new ColorDrawable(0));
                                // A new adapter is built on each successful load, so a resume
                                // replaces the earlier grid contents entirely.
                                adapter = new CollectAdapter(getApplicationContext(),
                                        getCollectLists, handler);
                                gridView.setAdapter(adapter);
                                gridView.setOnItemSelectedListener(m_OnItemSelectedListener);
                                m_PlayListEmptyLayout.setVisibility(View.GONE);
                                // Focus and selection go to item 0, and the adapter is told the
                                // same, so the first cell is highlighted as soon as the list
                                // shows.
                                gridView.requestFocus();
                                gridView.setSelection(0);
                                adapter.setCurrentFocusedPosition(0);
                                isCollectFouse = true;
                                m_PlayListEmptyLayout.setVisibility(View.GONE);
                            } else {
                                m_PlayListEmptyLayout.setVisibility(View.VISIBLE);
                                collect_rl.setVisibility(View.GONE);
                                collect_label.setVisibility(View.GONE);
                            }

                        }

                    } else {
                        if (!isFinishing()) {
                            Toast.makeText(RecentPlayActivity.this, getResources().getString(R.string.network_error),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                // Posted by onResume when there is no connection; it shows the same toast as a
                // failed request.
                case 201: // no network connection

                    if (!isFinishing()) {
                        Toast.makeText(RecentPlayActivity.this, getResources().getString(R.string.network_error),
                                Toast.LENGTH_LONG).show();
                    }

                    break;

                case MESSAGE_NO_NETWORK_CONNECTION:

                    Log.d("RecentPlayActivity", "message 134!!!");

                    break;

            }
        };
    };

    /**
     * Keeps the adapter's highlighted cell in step with the GridView's selection; -1 means nothing
     * is selected.
     */
    private AdapterView.OnItemSelectedListener m_OnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            adapter.setCurrentFocusedPosition(arg2);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            adapter.setCurrentFocusedPosition(-1);
        }
    };

    @SuppressLint("NewApi")
    private View.OnKeyListener m_OnKeyListener = new View.OnKeyListener() {

        // Returns true only for the keys it handles, on both ACTION_DOWN and ACTION_UP, so
        // GridView's own handling of those keys never runs; any key that isn't consumed, back
        // included, goes on to the normal handling.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean consumed = false;
            int viewId = v.getId();
            int action = event.getAction();

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // back key is left to the activity
            } else if (viewId == R.id.collect_gv && isCollectFouse) {
                switch (keyCode) {

                    // Opens the selected item on key down; consuming the up event too keeps it
                    // from firing a second time.
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (action == KeyEvent.ACTION_DOWN) {
                            int position = gridView.getSelectedItemPosition();
                            showMyCollectionDetails(position);
                        }
                        consumed = true;
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (action == KeyEvent.ACTION_DOWN) {
                            int position = gridView.getSelectedItemPosition();
                            int column = gridView.getNumColumns();
                            int count = gridView.getCount();
                            // The move stays within the row and the list: with 6 columns and 10
                            // items, position 5 has 5 % 6 = 5, not below 5, so it stays put at the
                            // row end, and position 9 fails 9 < 9 as the last item.
                            if (position % column < column - 1 && position < count - 1) {
                                position++;
                                gridView.setSelection(position);
                            }
                        }
                        consumed = true;
                        break;
                }
            }
            return consumed;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Item sizes are scaled from the screen width: with Globals.WIDTH 1920, width = (1920 -
        // 108) / 6 = 302, height = 302 * 450 / 344 = 395, and top = 395 * -70 / 900 = -30 after
        // the cast truncates toward zero.
        int m_iItemWidth = (Globals.WIDTH - 54 * 2) / 6;
        int m_iItemHeight = (int) (m_iItemWidth * 450 / 344f);
        int m_top = (int) (m_iItemHeight * -70 / 900f);
        // pageTag is set before super.onCreate so it already holds this page's type when the base
        // class's onCreate runs.
        pageTag = StatPageVistorTimer.StatType.RecentPlayPage;
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.syrerio_play_histroy_layout);

        activity = this;
        context = getApplicationContext();

        collect_rl = (RelativeLayout) findViewById(R.id.collect_rl);
        RelativeLayout.LayoutParams collect_rl_LG = (RelativeLayout.LayoutParams) collect_rl
                .getLayoutParams();
        collect_rl_LG.topMargin = m_top;
        collect_rl.setLayoutParams(collect_rl_LG);
        collect_label = (ImageView) findViewById(R.id.collect_label);
        RelativeLayout.LayoutParams collect_label_LG = (RelativeLayout.LayoutParams) collect_label.getLayoutParams();
        // Sizes scale against a 1920-wide reference, so at width 1920 the label is 265 x 72; its
        // top margin of 36 is not scaled.
        collect_label_LG.width = Globals.WIDTH * 265 / 1920;
        collect_label_LG.height = Globals.WIDTH * 72 / 1920;
        collect_label_LG.topMargin = 36;
        collect_label.setLayoutParams(collect_label_LG);

        gridView = (GridView) findViewById(R.id.collect_gv);
        RelativeLayout.LayoutParams gridView_RL = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        gridView_RL.rightMargin = (int) (Globals.WIDTH * 48 / 1920f);
        gridView_RL.leftMargin = (int) (Globals.WIDTH * 60 / 1920f);
        gridView.setLayoutParams(gridView_RL);
        gridView.setOnKeyListener(m_OnKeyListener);
        m_PlayListEmptyLayout = (RelativeLayout) findViewById(R.id.playlist_empty_layout_id);

        ImageView logoImg = (ImageView) findViewById(R.id.iv_main_logo);
        RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) logoImg.getLayoutParams();
        logoLp.width = Globals.WIDTH * 394 / 1920;
        logoLp.height = Globals.WIDTH * 73 / 1920;
        logoImg.setLayoutParams(logoLp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared on every resume and fetched again, so returning to this screen
        // always reloads the history.
        getMovieList = null;
        getCollectLists = null;
        if (Utils.checkNetworkConnection(this)) {
            getAgeList_m(Flag);
            Utils.getClickTime();
            // The statistics call runs only when a request is sent, not on the offline path.
            Utils.statistics("historypage", 2, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, 0, 0);
        } else {
            handler.sendEmptyMessage(201);
        }
    }

    @Override
    public void onBackPressed() {
        Finish();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                default:
                    if (isCollectFouse) {
                        return true;
                    }
                    ret = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {


            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    int position = gridView.getSelectedItemPosition();
                    if ((isCollectFouse) && (position > 0)) {
                        position--;
                    }
                    ret = super.onKeyDown(keyCode, event);
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isCollectFouse) {
                        return true;
                    }
                    ret = super.onKeyDown(keyCode, event);
                    break;
                default:
                    ret = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return ret;
    }

    /**
     * The index comes from the grid's selected position; the item's id is passed to
     * Utils.goToCartoonDetails and then logged to statistics as a collection-bar click.
     */
    private void showMyCollectionDetails(int index) {
        if (getCollectLists == null) {
            return;
        }
        MyFavoriteListItem movie = getCollectLists.get(index);
        Globals.PAGEINDEX = -1;

        long vid = movie.getId();
        Log.e("devtag", "showMyCollectionDetails, video id:" + vid);
        Utils.goToCartoonDetails(activity, vid);
        Utils.getClickTime();
        Utils.statistics("collection-bar", 1, 0, 0, 0, 0, 0, vid, 0L, 0, 0, 0, 0);
    }

    /**
     * Any request still in flight is cancelled first, so only the latest request is kept in
     * m_GetAgeListRequest; constructing VolleyGsonRequest is the only step here, and its result
     * comes back to handler as message 3.
     */
    private void getAgeList_m(int Flag) {
        if (m_GetAgeListRequest != null) {
            m_GetAgeListRequest.cancelRequest();
            m_GetAgeListRequest = null;
        }
        m_GetAgeListRequest = new VolleyGsonRequest(context,
                SyrerioKidsUrls.getMovieList_history(Flag), MyFavoriteList.class,
                handler, 3);

    }

    /**
     * Cancels the pending request before dropping the list, views, adapter and handler, then calls
     * finish(); after this the fields are null, so nothing else in the activity may use them.
     */
    public void Finish() {

        if (collect_rl != null) {
            collect_rl.setVisibility(View.GONE);
        }

        getMovieList = null;

        if (m_GetAgeListRequest != null) {
            m_GetAgeListRequest.cancelRequest();
        }
        m_GetAgeListRequest = null;

        if (getCollectLists != null) {
            getCollectLists.clear();
            getCollectLists = null;
        }

        collect_rl = null;
        m_PlayListEmptyLayout = null;

        gridView = null;

        adapter = null;

        handler = null;

        System.gc();
        finish();
    }

}
