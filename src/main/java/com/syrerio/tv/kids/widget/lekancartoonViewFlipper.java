package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The pages of the old all-cartoons screen (FullCartoonActivity): one syrerioGridView per page,
 * one shown at a time; the screen pages with showNext/showPrevious/setDisplayedChild.
 */
public class lekancartoonViewFlipper extends ViewFlipper {

	public lekancartoonViewFlipper(Context context) {
		super(context);
	}

	public lekancartoonViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
