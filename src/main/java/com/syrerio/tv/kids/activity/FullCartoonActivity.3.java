package com.syrerio.tv.kids.activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.been.ListMovie;
import com.syrerio.tv.kids.utils.Logger;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.syrerioGridView;
import com.syrerio.tv.kids.widget.syrerioGridView.TableRow;
import com.syrerio.tv.kids.widget.lekancartoonViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen of four cartoon directories laid out as consecutive grid pages in a view flipper. All
 * D-pad navigation is handled on key-up.
 */
public class FullCartoonActivity extends SyreRioActivity
{
    /**
     * The selected directory, kept between 0 and 3. It is also used as the index into
     * cartoonDirectory, cartoonPage and cartoonDirectoryStartpageList.
     */
    private int cartoonDirectoryIndex = 0;
    private SharedPreferences sp;
    private lekancartoonViewFlipper viewFlipper;
    private ImageView iv_full_cartoons;
    private ImageView iv_t2f_cartoons;
    private ImageView iv_title_switchaccount;
    /**
     * A page index counted across all directories. It equals the index of the shown child in
     * viewFlipper.
     */
    private int pageIndex;
    /**
     * The last page of the last directory is totalpage - 1.
     */
    private int totalpage;

    private boolean isGridViewGetFocus = false;
    private boolean isFullcartoongetFocus = true;
    private boolean COMPLETEFLAG = false;
    private boolean firstLoad = true;
    private boolean B_Lock = false;
    private List<ImageView> cartoonDirectory = new ArrayList<ImageView>();

    private int mCurrentLayoutState = 0;
    /**
     * Two entries per directory. Entry index * 2 is the normal background and index * 2 + 1 the
     * selected one, so directory 2 uses entries 4 and 5.
     */
    private List<Integer> cartoonDirectoryResourceList = new ArrayList<Integer>();

    /**
     * The first page of each directory, in order. The page before an entry is the previous
     * directory's last page. The key handling reads positions 1 to 3, so it needs at least four
     * entries.
     */
    private List<Integer> cartoonDirectoryStartpageList = new ArrayList<Integer>();

    /**
     * Movies of each directory keyed by directory index, in page order, ten per page.
     */
    private HashMap<Integer, List<ListMovie>> cartoonPage = new HashMap<Integer, List<ListMovie>>();
    /**
     * -1 in both tableRowId and tableColumnId means no grid cell is selected.
     */
    private int tableRowId = -1;
    private int tableColumnId = -1;
    /**
     * The row count of the grid page in use, normally refreshed at the start of each key event.
     */
    private int RowCount = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The event time is used only in the log line below.
        Long time = event.getEventTime();
        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "COMPLETEFLAG" + COMPLETEFLAG + "Globals.UseMouse" + Globals.UseMouse + "firstLoad" + firstLoad + time);
        // First-load path. It runs only once loading is complete, focus is driven by keys rather
        // than the mouse, and no key has been handled yet. Every handled key clears firstLoad, so
        // this path is taken at most once per handled key.
        if (COMPLETEFLAG && !Globals.UseMouse && firstLoad)
        {
            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "onkeyup_firstload");
            // On a page other than 0, the first key is swallowed. It only ends the first-load
            // state and moves no focus.
            if (pageIndex != 0)
            {
                firstLoad = false;
                return true;
            }
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_START:
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    iv_full_cartoons.requestFocus();
                    firstLoad = false;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    iv_full_cartoons.setSelected(false);
                    iv_full_cartoons.setFocusable(false);
                    iv_full_cartoons.setFocusable(true);
                    iv_full_cartoons.requestFocus();
                    iv_full_cartoons.setSelected(true);
                    firstLoad = false;
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    iv_full_cartoons.setSelected(false);
                    iv_full_cartoons.setFocusable(false);
                    iv_t2f_cartoons.setFocusable(true);
                    iv_t2f_cartoons.requestFocus();
                    iv_t2f_cartoons.setSelected(true);
                    firstLoad = false;
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    iv_full_cartoons.setSelected(false);
                    iv_full_cartoons.setFocusable(false);
                    isGridViewGetFocus = true;
                    // Child 0 is the page on screen, because this path is reached only with
                    // pageIndex 0.
                    syrerioGridView gv = (syrerioGridView) viewFlipper.getChildAt(0);
                    tableColumnId = 0;
                    tableRowId = 0;
                    gv.checkPressed(tableRowId, tableColumnId, false);
                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "DOWN EXECUTE" + iv_full_cartoons.isFocused());
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userID", "" + Globals.SyreRioUserId);
                    map.put("deviceID", Globals.deviceID);
                    map.put("Channel", "XiaoMiTV-cartoon-all");
                    Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);
                    firstLoad = false;
                    return true;

            }
            // Keys not listed above are returned as unhandled on the first-load path, so the
            // system can process them.
            return false;
        } else if (COMPLETEFLAG && !Globals.UseMouse)
        {
            if (viewFlipper == null)
            {
                Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "viewFlipper == null");
            } else
            {
                syrerioGridView gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                // When B_Lock is set, the RowCount from the previous event is used for this one
                // event and the flag is cleared. Otherwise RowCount is read again from the current
                // page's grid on every key.
                if (B_Lock)
                {
                    B_Lock = false;
                } else
                {
                    RowCount = gv.tableRowsList.size();
                }
                Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "onkeydown---RowCount" + RowCount);
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (isGridViewGetFocus)
                        {
                            if (RowCount > 0)
                            {
                                // Row and column both -1 means no cell is selected. The first key
                                // then selects cell (0,0) and records the all-cartoons statistics
                                // event.
                                if (tableColumnId == -1 && tableRowId == -1)
                                {
                                    tableColumnId = 0;
                                    tableRowId = 0;
                                    isGridViewGetFocus = true;
                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("userID", "" + Globals.SyreRioUserId);
                                    map.put("deviceID", Globals.deviceID);
                                    map.put("Channel", "XiaoMiTV-cartoon-all");
                                    Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);

                                } else
                                {
                                    if (tableRowId > 0)
                                    {
                                        --tableRowId;
                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "|||tableColumnId" + tableColumnId);
                                        gv.checkPressed(tableRowId, tableColumnId, false);

                                    } else
                                    {

                                        Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "当焦点就在第一排的时候");
                                        Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "记录现在的 RowId 和 columnId");
                                        if (tableRowId == 0 && tableColumnId >= 0)
                                        {
                                            // The third argument is true only here, as focus
                                            // leaves the grid's top row upward. Every move within
                                            // the grid passes false.
                                            gv.checkPressed(tableRowId, tableColumnId, true);

                                            // 不是某个分类的第一页时向上翻页，否则焦点回到顶部按钮
                                            if (pageIndex != 0 && pageIndex != cartoonDirectoryStartpageList.get(1) && pageIndex != cartoonDirectoryStartpageList.get(2) && pageIndex != cartoonDirectoryStartpageList.get(3))
                                            {
                                                --pageIndex;
                                                if (pageIndex < 0)
                                                {
                                                    pageIndex = 0;
                                                }
                                                Globals.VIEWFLIPPER_FLAG = true;
                                                // These clamps hold cartoonDirectoryIndex within
                                                // 0..3 and within the start-page list before it is
                                                // used as an index.
                                                if (cartoonDirectoryIndex < 0)
                                                {
                                                    cartoonDirectoryIndex = 0;
                                                }
                                                if (cartoonDirectoryIndex > 3)
                                                {
                                                    cartoonDirectoryIndex = 3;
                                                }
                                                if (cartoonDirectoryIndex < 0)
                                                {
                                                    cartoonDirectoryIndex = 0;
                                                }
                                                if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size() - 1)
                                                {
                                                    cartoonDirectoryIndex = cartoonDirectoryStartpageList.size() - 1;
                                                }
                                                // The page is loaded first, then the flipper
                                                // switches to it, then the state is recorded.
                                                // checkPressed below needs the grid of the new page.
                                                loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                switchLayoutStateTo(pageIndex);
                                                mCurrentLayoutState = pageIndex;
                                                // The grid is fetched again because the flipper
                                                // child to use is now the one at the new pageIndex.
                                                gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                // After paging back, focus lands on row 1, the
                                                // bottom row, of the previous page and keeps its
                                                // column.
                                                tableRowId = 1;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                                Globals.VIEWFLIPPER_FLAG = false;
                                            } else
                                            {
                                                // Setting the -1 marker again makes the next key
                                                // that reaches the grid start at cell (0,0).
                                                isGridViewGetFocus = false;
                                                tableColumnId = -1;
                                                tableRowId = -1;
                                                Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "焦点给到切换账户按钮 ");
                                                iv_full_cartoons.setFocusable(true);
                                                iv_full_cartoons.requestFocus();
                                                iv_full_cartoons.setSelected(true);
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // When the grid does not have focus and the full-cartoons button does, UP
                        // moves focus to the switch-account button. The flag is then cleared, so
                        // later UP presses do nothing here.
                        if (isFullcartoongetFocus)
                        {
                            iv_full_cartoons.setPressed(false);
                            iv_full_cartoons.setFocusable(false);
                            iv_title_switchaccount.setFocusable(true);
                            iv_title_switchaccount.requestFocus();
                            iv_title_switchaccount.setSelected(true);
                            isFullcartoongetFocus = false;

                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isGridViewGetFocus)
                        {
                            if (RowCount > 0)
                            {
                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableColumnId is" + tableColumnId + "tableRowId is" + tableRowId + "pageIndex is" + pageIndex);
                                if (tableColumnId == -1 && tableRowId == -1)
                                {
                                    tableColumnId = 0;
                                    tableRowId = 0;
                                    isGridViewGetFocus = true;
                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "DOWN EXECUTE" + iv_full_cartoons.isFocused());
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("userID", "" + Globals.SyreRioUserId);
                                    map.put("deviceID", Globals.deviceID);
                                    map.put("Channel", "XiaoMiTV-cartoon-all");
                                    Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);
                                } else
                                {
                                    if (tableRowId == 0)
                                    {
                                        TableRow tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                        // With a single row there is nowhere to go down, so focus
                                        // moves to the end of the current row instead.
                                        if (RowCount == 1)
                                        {
                                            // 只有一排时焦点移到这一排的最后一个
                                            tableColumnId = tr.getLastCellCount() - 1;
                                            gv.checkPressed(tableRowId, tableColumnId, false);
                                        } else
                                        {
                                            ++tableRowId;
                                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId + "tr.getLastCellCount() - 1" + (tr.getLastCellCount() - 1));
                                            // The column is limited to the last cell index
                                            // reported by tr, so focus never lands past the end of
                                            // the row.
                                            if (tableColumnId > tr.getLastCellCount() - 1)
                                            {
                                                tableColumnId = tr.getLastCellCount() - 1;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            }
                                        }
                                    } else
                                    {// 焦点在第二排的时候下键按下
                                        Logger.e("@@@@@@", "焦点在第二排时下键按下");
                                        TableRow tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryIndex" + cartoonDirectoryIndex + "|||||" + (cartoonDirectoryStartpageList.size() - 1));
                                        // 是否处于最后一个分类
                                        if (cartoonDirectoryIndex == cartoonDirectoryStartpageList.size() - 1)
                                        {
                                            Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", cartoonDirectoryIndex + "===3" + "这个是最后一个分类");
                                            Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "^^^^^^^^^" + pageIndex + "@@@@@@" + totalpage);
                                            if (pageIndex == totalpage - 1) // 如果是最后一页了
                                            {
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "最后一页最后一条目");
                                                // 不翻页，焦点移到最后一个item
                                                tableColumnId = tr.getLastCellCount() - 1;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else if (pageIndex > cartoonDirectoryStartpageList.get(cartoonDirectoryIndex) - 1)
                                            {// 不是最后一页
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "不是最后一页");
                                                ++pageIndex;
                                                Globals.VIEWFLIPPER_FLAG = true;
                                                loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                switchLayoutStateTo(pageIndex);
                                                mCurrentLayoutState = pageIndex;
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", pageIndex + "pageindex____");
                                                gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                tableRowId = 0;
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId is:" + tableRowId + "tableColumnId is :" + tableColumnId);
                                                TableRow tr1 = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                // RowCount still holds the row count read at the
                                                // start of this event, which comes from the page
                                                // just left. When it is 2 the column stays as it
                                                // was. Otherwise the column is pulled back to the
                                                // new top row's last cell.
                                                if (tableColumnId >= tr1.getLastCellCount() - 1)
                                                {
                                                    System.out.println("22222222222" + String.valueOf(cartoonPage.get(cartoonDirectoryIndex)));
                                                    if (RowCount == 2)
                                                    {
                                                        Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId == 0 RowCount == 2");
                                                    } else
                                                    {
                                                        tableColumnId = tr1.getLastCellCount() - 1;
                                                    }
                                                }
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "修改之后的tableColumnId是" + tableColumnId);
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                                Globals.VIEWFLIPPER_FLAG = false;
                                            }
                                        } else
                                        {

                                            // The page before the next directory's first page is
                                            // this directory's last page. If the next directory
                                            // starts at page 4, DOWN on page 3 stays put and moves
                                            // focus to the last item.
                                            if (pageIndex == cartoonDirectoryStartpageList.get(cartoonDirectoryIndex + 1) - 1)
                                            {
                                                // 当前分类的最后一页：不翻页，焦点移到最后一个item
                                                tableColumnId = tr.getLastCellCount() - 1;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                ++pageIndex;
                                                Globals.VIEWFLIPPER_FLAG = true;
                                                // This block only logs. Paging continues the same
                                                // way whether or not it matches.
                                                if (pageIndex == cartoonDirectoryStartpageList.get(1) - 1 || pageIndex == cartoonDirectoryStartpageList.get(2) - 1 || pageIndex == cartoonDirectoryStartpageList.get(3) - 1 || pageIndex == totalpage - 1)
                                                {
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "已经处于当前标签的倒数第二页了");
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "当前的横向索引是:" + tableColumnId + "tablerowId" + tableRowId);
                                                    Log.e("com.syrerio.tv.kids.FULL_CARTOONS", "已经处于当前标签的倒数第二页了" + RowCount + ":::::");
                                                }
                                                loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                switchLayoutStateTo(pageIndex);
                                                mCurrentLayoutState = pageIndex;

                                                Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId);
                                                gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                tableRowId = 0;
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tableRowId + "::::::::::::::::" + tableColumnId + "$$$$$$" + cartoonDirectoryIndex);
                                                Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId + "RowCount" + RowCount);
                                                // RowCount is refreshed here so that the checks
                                                // below see the new page, not the one just left.
                                                RowCount = gv.tableRowsList.size();
                                                Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount" + RowCount);
                                                TableRow tr2 = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                // The last clause requires the new page to be the
                                                // directory's last page, so the first clause reduces
                                                // to "RowCount is not 1, or the column is past the
                                                // row's last cell". Combined with the inner RowCount
                                                // test, the column moves only when the new page is
                                                // the directory's last, has a single row, and the
                                                // column lies past that row's last cell. For
                                                // example, column 4 on a row of three cells becomes
                                                // 2.
                                                if ((pageIndex != cartoonDirectoryStartpageList.get(cartoonDirectoryIndex + 1) - 1 || RowCount != 1 || tableColumnId > tr2.getLastCellCount() - 1) && pageIndex == cartoonDirectoryStartpageList.get(cartoonDirectoryIndex + 1) - 1)
                                                {
                                                    RowCount = gv.tableRowsList.size();
                                                    TableRow tr1 = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount~~" + RowCount + "tableRowId" + tableRowId + "tableRowId" + tr1.getLastCellCount());
                                                    if (RowCount == 1)
                                                    {
                                                        tableColumnId = tr1.getLastCellCount() - 1;
                                                    }
                                                }
                                                Logger.d("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId);
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                                Globals.VIEWFLIPPER_FLAG = false;
                                            }
                                        }

                                    }
                                }
                            }
                            break;
                        }
                        // DOWN from the full-cartoons button enters the grid at cell (0,0).
                        if (isFullcartoongetFocus)
                        {
                            tableColumnId = 0;
                            tableRowId = 0;
                            isGridViewGetFocus = true;
                            gv.checkPressed(tableRowId, tableColumnId, false);
                            isFullcartoongetFocus = false;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (isGridViewGetFocus)
                        {
                            if (tableColumnId == -1 && tableRowId == -1)
                            {
                                tableColumnId = 0;
                                tableRowId = 0;
                                isGridViewGetFocus = true;
                                gv.checkPressed(tableRowId, tableColumnId, false);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("userID", "" + Globals.SyreRioUserId);
                                map.put("deviceID", Globals.deviceID);
                                map.put("Channel", "XiaoMiTV-cartoon-all");
                                Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);
                            } else
                            {
                                gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                TableRow tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                if (tableColumnId == 0)
                                {
                                    /** 先取消选中 **/
                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2));
                                    // In directory 0 the index stays 0, so LEFT at column 0 never
                                    // wraps to the last directory.
                                    if (cartoonDirectoryIndex <= 0)
                                    {
                                        cartoonDirectoryIndex = 0;
                                    } else
                                    {
                                        --cartoonDirectoryIndex;
                                    }
                                    /** 再选中 **/
                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2 + 1));
                                    // Only pages at or past the first page of directory 1 jump
                                    // back to a directory start. In directory 0 the highlight is
                                    // redrawn and the page stays.
                                    if (pageIndex >= cartoonDirectoryStartpageList.get(1))
                                    {
                                        // The list holds Integer objects, so a null entry makes
                                        // the unboxing throw NullPointerException. The handler
                                        // clamps cartoonDirectoryIndex and reads the list again.
                                        try
                                        {
                                            pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                        } catch (NullPointerException e)
                                        {
                                            if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size())
                                            {
                                                cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
                                            } else if (cartoonDirectoryIndex < 0)
                                            {
                                                cartoonDirectoryIndex = 0;
                                            }
                                            pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                        }
                                        // Each directory records its own statistics channel. In
                                        // this branch directory 3 cannot be reached, so no event
                                        // is recorded for it.
                                        if (cartoonDirectoryIndex == 2)
                                        {// 2为5岁
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("userID", "" + Globals.SyreRioUserId);
                                            map.put("deviceID", Globals.deviceID);
                                            map.put("Channel", "XiaoMiTV-cartoon-5");
                                            Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-5", map);
                                        } else if (cartoonDirectoryIndex == 1)
                                        {// 1为2岁
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("userID", "" + Globals.SyreRioUserId);
                                            map.put("deviceID", Globals.deviceID);
                                            map.put("Channel", "XiaoMiTV-cartoon-2");
                                            Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-2", map);
                                        } else if (cartoonDirectoryIndex == 0)// 全部卡通
                                        {
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("userID", "" + Globals.SyreRioUserId);
                                            map.put("deviceID", Globals.deviceID);
                                            map.put("Channel", "XiaoMiTV-cartoon-all");
                                            Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);
                                        }
                                        // Here the flag is cleared before the reload and set
                                        // afterwards, the opposite order to the paging in the UP
                                        // and DOWN branches.
                                        Globals.VIEWFLIPPER_FLAG = false;
                                        loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                        switchLayoutStateTo(pageIndex);
                                        mCurrentLayoutState = pageIndex;
                                        gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                        // Moving to another directory always lands on cell (0,0)
                                        // of that directory's first page.
                                        tableRowId = 0;
                                        tableColumnId = 0;
                                        gv.checkPressed(tableRowId, tableColumnId, false);
                                        Globals.VIEWFLIPPER_FLAG = true;
                                    }

                                } else
                                {
                                    // LEFT inside a row steps one column back and does not wrap to
                                    // the row above.
                                    --tableColumnId;
                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                }
                            }
                            break;
                        }

                        if (isFullcartoongetFocus)
                        {
                            iv_full_cartoons.setFocusable(true);
                            iv_full_cartoons.requestFocus();
                            iv_full_cartoons.setSelected(true);
                            isFullcartoongetFocus = false;
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (isGridViewGetFocus)
                        {
                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount::::::" + RowCount);
                            if (RowCount > 0)
                            {
                                if (tableColumnId == -1 && tableRowId == -1)
                                {
                                    tableColumnId = 0;
                                    tableRowId = 0;
                                    isGridViewGetFocus = true;
                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("userID", "" + Globals.SyreRioUserId);
                                    map.put("deviceID", Globals.deviceID);
                                    map.put("Channel", "XiaoMiTV-cartoon-all");
                                    Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-all", map);

                                } else
                                {
                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tableRowId + "tableRowId******" + pageIndex);
                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                    TableRow tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() - 1 + "getLastCellCount______");
                                    // This branch is the top row of the very last page across all
                                    // directories.
                                    if (pageIndex == totalpage - 1 && tableRowId == 0)
                                    {// 已经达到最后一页了
                                        Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "最后一页第一排");
                                        // With more than one row, the column is capped at 4
                                        // instead of being checked against the row's cells.
                                        if (RowCount > 1 && tableRowId == 0)
                                        {
                                            if (tableColumnId >= 4)
                                            {// 一排最多5个
                                                tableColumnId = 4;
                                            } else
                                            {
                                                tableColumnId++;
                                            }
                                            gv.checkPressed(tableRowId, tableColumnId, false);
                                        } else
                                        {
                                            // 只有一排的情况
                                            gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                            // With a single row, the bound comes from
                                            // gv.getChildCount(). A grid with only one child
                                            // ignores RIGHT.
                                            if (gv.getChildCount() != 1)
                                            {
                                                if (tableColumnId >= gv.getChildCount())
                                                {
                                                    tableColumnId = gv.getChildCount();
                                                } else
                                                {
                                                    tableColumnId++;
                                                }
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            }
                                        }
                                    } else
                                    {
                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "不是最后一页最后一排时" + tableColumnId + "^^^^^" + (tr.getLastCellCount() - 1));
                                        Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableRowId" + tableRowId + "tableColumnId" + tableColumnId + "pageIndex" + pageIndex + "cartoonDirectoryStartpageList.get(2)-1" + (cartoonDirectoryStartpageList.get(2) - 1));
                                        // This branch covers the last page of directory 0, when it
                                        // has two rows and focus is on the top row.
                                        if (pageIndex == cartoonDirectoryStartpageList.get(1) - 1 && RowCount == 2 && tableRowId == 0)
                                        {
                                            // A column of at most 3 steps right, so it ends at
                                            // most at 4, the fifth cell.
                                            if (RowCount > 1 && tableRowId == 0 && tableColumnId <= 3)
                                            {
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "进来了");
                                                if (tableColumnId >= 4)
                                                {// 一排最多5个
                                                    tableColumnId = 4;
                                                } else
                                                {
                                                    tableColumnId++;
                                                }
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                // Past column 3, the column steps on only while it
                                                // is below the row's last cell index. At the last
                                                // cell, RIGHT moves to the next directory's first
                                                // page.
                                                if (tableColumnId < tr.getLastCellCount() - 1 && tableColumnId >= 0)
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页第一排非最后一个item");
                                                    // 不是最后一个item
                                                    ++tableColumnId;
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableColumnId" + tableColumnId);
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tr.getLastCellCount()-1" + (tr.getLastCellCount() - 1));
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                } else
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页第一排的最后一个");
                                                    /** 先失去焦点 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2));
                                                    if (cartoonDirectoryIndex >= 3)
                                                    {// 共有四个分类
                                                        cartoonDirectoryIndex = 3;
                                                    } else
                                                    {
                                                        ++cartoonDirectoryIndex;
                                                    }
                                                    /** 再选中 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2 + 1));

                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex@@" + pageIndex);
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryStartpageList.size()##" + cartoonDirectoryStartpageList.size());
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryIndex$$" + cartoonDirectoryIndex);
                                                    /** 把cartoonDirectoryIndex的下标值存到一个公共静态变量中 **/
                                                    Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;
                                                    try
                                                    {
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    } catch (NullPointerException e)
                                                    {
                                                        if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size())
                                                        {
                                                            cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
                                                        } else if (cartoonDirectoryIndex < 0)
                                                        {
                                                            cartoonDirectoryIndex = 0;
                                                        }
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    }
                                                    if (cartoonDirectoryIndex == 2)
                                                    {// 2为5岁
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.SyreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-5");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-5", map);
                                                    } else if (cartoonDirectoryIndex == 3)
                                                    {// 3为9岁
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.SyreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-9");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-9", map);
                                                    }

                                                    loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                    switchLayoutStateTo(pageIndex);
                                                    mCurrentLayoutState = pageIndex;
                                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                    // tr is read using the row from before the reset
                                                    // below. It is used only for the log line that
                                                    // follows.
                                                    tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() + "");
                                                    tableRowId = 0;
                                                    tableColumnId = 0;
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                }
                                            }
                                        } else if (pageIndex == cartoonDirectoryStartpageList.get(2) - 1 || (pageIndex == cartoonDirectoryStartpageList.get(3) - 1 && RowCount == 2 && tableRowId == 0))
                                        {
                                            gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                            tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() + "//////" + (tr.getLastCellCount() - 1));
                                            Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableColumnId" + tableColumnId);
                                            if (RowCount > 1 && tableRowId == 0 && tableColumnId <= 3)
                                            {
                                                Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "进来了");
                                                if (tableColumnId >= 4)
                                                {// 一排最多5个
                                                    tableColumnId = 4;
                                                } else
                                                {
                                                    tableColumnId++;
                                                }
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                if (tableColumnId < tr.getLastCellCount() - 1 && tableColumnId >= 0)
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页第一排非最后一个item");
                                                    // 不是最后一个item
                                                    ++tableColumnId;
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "RowCount");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tableColumnId" + tableColumnId);
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "tr.getLastCellCount()-1" + (tr.getLastCellCount() - 1));
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                } else
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", "分类的最后一页第一排的最后一个");
                                                    /** 先失去焦点 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2));
                                                    if (cartoonDirectoryIndex >= 3)
                                                    {// 共有四个分类
                                                        cartoonDirectoryIndex = 3;
                                                    } else
                                                    {
                                                        ++cartoonDirectoryIndex;
                                                    }
                                                    /** 再选中 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2 + 1));
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex@@" + pageIndex);
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryStartpageList.size()##" + cartoonDirectoryStartpageList.size());
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryIndex$$" + cartoonDirectoryIndex);
                                                    Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;
                                                    try
                                                    {
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    } catch (NullPointerException e)
                                                    {
                                                        if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size())
                                                        {
                                                            cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
                                                        } else if (cartoonDirectoryIndex < 0)
                                                        {
                                                            cartoonDirectoryIndex = 0;
                                                        }
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    }
                                                    if (cartoonDirectoryIndex == 2)// 5岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.SyreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-5");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-5", map);
                                                    } else if (cartoonDirectoryIndex == 3)// 9岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.SyreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-9");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-9", map);
                                                    }
                                                    loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                    switchLayoutStateTo(pageIndex);
                                                    mCurrentLayoutState = pageIndex;
                                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                    tr = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() + "");
                                                    tableRowId = 0;
                                                    tableColumnId = 0;
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                }
                                            }
                                        } else
                                        {
                                            // 在一排的最后一个时跳到下一个分类
                                            if (tableColumnId == tr.getLastCellCount() - 1)
                                            {
                                                Globals.VIEWFLIPPER_FLAG = false;
                                                // In directory 3 there is no next directory, so
                                                // RIGHT at the end of a row does nothing.
                                                if (cartoonDirectoryIndex < 3)
                                                {
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr.getLastCellCount() - 1 + "::::::tr1.getLastCellCount()-1");
                                                    /** 先失去焦点 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2));
                                                    if (cartoonDirectoryIndex >= 3)
                                                    {// 共有四个分类
                                                        cartoonDirectoryIndex = 3;
                                                    } else
                                                    {
                                                        ++cartoonDirectoryIndex;
                                                    }
                                                    /** 再选中 **/
                                                    cartoonDirectory.get(cartoonDirectoryIndex).setBackgroundResource(cartoonDirectoryResourceList.get(cartoonDirectoryIndex * 2 + 1));

                                                    Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "pageIndex@@" + pageIndex);
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryStartpageList.size()##" + cartoonDirectoryStartpageList.size());
                                                    Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "cartoonDirectoryIndex$$" + cartoonDirectoryIndex);

                                                    try
                                                    {
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    } catch (NullPointerException e)
                                                    {
                                                        if (cartoonDirectoryIndex > cartoonDirectoryStartpageList.size())
                                                        {
                                                            cartoonDirectoryIndex = cartoonDirectoryStartpageList.size();
                                                        } else if (cartoonDirectoryIndex < 0)
                                                        {
                                                            cartoonDirectoryIndex = 0;
                                                        }
                                                        pageIndex = cartoonDirectoryStartpageList.get(cartoonDirectoryIndex);
                                                    }
                                                    if (cartoonDirectoryIndex == 1)// 1为2岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.SyreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-2");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-2", map);
                                                    } else if (cartoonDirectoryIndex == 2)// 2为5岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.SyreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-5");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-5", map);
                                                    } else if (cartoonDirectoryIndex == 3)// 3为9岁
                                                    {
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        map.put("userID", "" + Globals.SyreRioUserId);
                                                        map.put("deviceID", Globals.deviceID);
                                                        map.put("Channel", "XiaoMiTV-cartoon-9");
                                                        Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-cartoon-9", map);
                                                    }
                                                    loadGrid(pageIndex, cartoonDirectoryStartpageList.get(cartoonDirectoryIndex), cartoonPage.get(cartoonDirectoryIndex));
                                                    switchLayoutStateTo(pageIndex);
                                                    mCurrentLayoutState = pageIndex;
                                                    gv = (syrerioGridView) viewFlipper.getChildAt(pageIndex);
                                                    TableRow tr1 = (TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
                                                    Logger.e("com.syrerio.tv.kids.FULL_CARTOONS", tr1.getLastCellCount() + "");
                                                    tableRowId = 0;
                                                    tableColumnId = 0;
                                                    gv.checkPressed(tableRowId, tableColumnId, false);
                                                    Globals.VIEWFLIPPER_FLAG = true;
                                                }
                                            } else if (tableColumnId == 0)
                                            {
                                                Logger.i("com.syrerio.tv.kids.FULL_CARTOONS", "在最左边了！！！！！！");
                                                tableColumnId++;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            } else
                                            {
                                                ++tableColumnId;
                                                gv.checkPressed(tableRowId, tableColumnId, false);
                                            }
                                        }

                                    }
                                }
                            }
                            break;
                        }
                        // 焦点到达全部卡通
                        if (isFullcartoongetFocus)
                        {
                            iv_full_cartoons.setSelected(false);
                            iv_full_cartoons.setPressed(false);
                            iv_full_cartoons.setFocusable(false);
                            iv_t2f_cartoons.setFocusable(true);
                            iv_t2f_cartoons.requestFocus();
                            iv_t2f_cartoons.setSelected(true);
                            isFullcartoongetFocus = false;
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_START:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Confirm keys act only while the grid has focus. The selected item is
                        // recorded, opened, and then the screen closes.
                        if (isGridViewGetFocus)
                        {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userID", "" + Globals.SyreRioUserId);
                            map.put("deviceID", Globals.deviceID);
                            map.put("Channel", "XiaoMiTV-all-character-column-rec");
                            // The position is the page plus the cell number within that page. Row
                            // 1, column 2 on page 5 gives "5,7".
                            map.put("position", "" + pageIndex + "," + (tableRowId * 5 + tableColumnId));
                            // The item index is (pageIndex minus the directory's first page) * 10
                            // + row * 5 + column, because a page holds two rows of five. If the
                            // directory starts at page 3, pageIndex is 5, row is 1 and column is
                            // 2, the index is 2 * 10 + 5 + 2 = 27. The jump below computes the
                            // same index, so the two must be changed together.
                            map.put("videoid", "" + cartoonPage.get(cartoonDirectoryIndex).get((pageIndex - cartoonDirectoryStartpageList.get(cartoonDirectoryIndex)) * 10 + tableRowId * 5 + tableColumnId).getId());
                            Utils.addStatistics(getApplicationContext(), "channel", "XiaoMiTV-all-character-column-rec", map);
                            /** 把cartoonDirectoryIndex的下标值存到一个公共静态变量中 **/
                            Globals.CARTOON_DRICTORY_INDEX = cartoonDirectoryIndex;
                            //跳转
                            Utils.goToDerail(cartoonPage.get(cartoonDirectoryIndex).get((pageIndex - cartoonDirectoryStartpageList.get(cartoonDirectoryIndex)) * 10 + tableRowId * 5 + tableColumnId).getId(), FullCartoonActivity.this, 2, pageIndex);
                            // The selected cell is stored in the globals after the jump is started
                            // and before Finish() is called.
                            Globals.FULL_TAB_CLU_ID = tableColumnId;
                            Globals.FULL_TAB_ROW_ID = tableRowId;
                            Finish();
                        }
                        break;
                }
            }
        }
        // Every other key-up is reported as handled. This includes key-ups when COMPLETEFLAG is
        // false or the mouse is in use.
        return true;
    }

    /**
     * Stores the user fields in sp under four keys. sp must already be set when this runs.
     */
    private void saveUserInfo(long UserId, int syrerioUserType, String syrerioStartTime, String lekanendTime)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("syreRioUserId", UserId);
        editor.putInt("syrerioUserType", syrerioUserType);
        editor.putString("syrerioStartTime", syrerioStartTime);
        editor.putString("lekanendTime", lekanendTime);
        // commit writes synchronously on the calling thread, and its result is not checked.
        editor.commit();
    }
}
