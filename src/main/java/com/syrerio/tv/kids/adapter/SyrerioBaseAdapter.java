/*
 * Abstract BaseAdapter requiring subclasses to report item width, height and horizontal margin.
 */
package com.syrerio.tv.kids.adapter;

import android.widget.BaseAdapter;

public abstract class SyrerioBaseAdapter extends BaseAdapter {
	public abstract int getItemWidth();
	public abstract int getItemHeight();
	public abstract int getHorizontalMargin();
}
