package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the old all-cartoons grid: the adapter's items in rows of setColumnCount() cells
 * (the last row may have fewer). tableRowsList holds the rows, each map with its TableRow under
 * "tableRow". checkPressed marks the chosen cell (selected); the cells show it through their
 * selector backgrounds.
 */
public class syrerioGridView extends TableLayout {
	public List<Map<String, Object>> tableRowsList = new ArrayList<Map<String, Object>>();
	private int columnCount = 1;

	public syrerioGridView(Context context) {
		super(context);
	}

	public void setColumnCount(int count) {
		columnCount = count;
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		tableRowsList.clear();
		for (int i = 0; i < adapter.getCount(); i += columnCount) {
			TableRow row = new TableRow(getContext());
			for (int j = i; j < i + columnCount && j < adapter.getCount(); j++) {
				row.addView(adapter.getView(j, null, row), new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			addView(row);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tableRow", row);
			tableRowsList.add(map);
		}
	}

	/**
	 * Marks the cell at (row, column) as the chosen one and every other cell not; leaving true
	 * (the focus leaves the grid) leaves no cell marked.
	 */
	public void checkPressed(int row, int column, boolean leaving) {
		for (int r = 0; r < tableRowsList.size(); r++) {
			TableRow tr = (TableRow) tableRowsList.get(r).get("tableRow");
			for (int c = 0; c < tr.getChildCount(); c++) {
				tr.getChildAt(c).setSelected(!leaving && r == row && c == column);
			}
		}
	}

	public class TableRow extends android.widget.TableRow {
		public TableRow(Context context) {
			super(context);
		}

		/** The number of cells of this row (the last row of a page may be short). */
		public int getLastCellCount() {
			return getChildCount();
		}
	}
}
