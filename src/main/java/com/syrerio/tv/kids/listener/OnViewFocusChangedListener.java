/*
 * Callbacks for focus moving out of, up from, down from or into a view.
 */
package com.syrerio.tv.kids.listener;

import android.view.View;

public interface OnViewFocusChangedListener {
	void onFocusLost(View focusView, int position);
    void onFocusUp();
    void onFocusDown();
    void onItemClick(int parentidx, int idx, long id);
    void onGainFocus();
}
