/*
 * Provides a TextView whose marquee scrolling can be switched on and off. setTextMarquee stores
 * the flag and sets the selection and ellipsize mode. isFocused returns that same flag, so the
 * view reports focus whenever the marquee is on, even when it does not hold input focus.
 */
package com.syrerio.tv.kids.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewDebug;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * This TextView is for showing text with marquee.
 * 
 */
public class SyrerioMarqueeTextView extends TextView {

    private static final String TAG = "SyrerioMarqueeTextView";

    private boolean mIsMarquee = false;

    public SyrerioMarqueeTextView(Context context) {
        super(context);
    }

    public SyrerioMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyrerioMarqueeTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing when the value has not changed; a repeat limit of -1 makes the marquee repeat
     * without end.
     */
    public void setTextMarquee(boolean bMarquee) {
        if (bMarquee != mIsMarquee) {
            mIsMarquee = bMarquee;

            if (bMarquee) {
                this.setMarqueeRepeatLimit(-1);
                this.setSelected(true);
                this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                // Turning the marquee off clears the selection and goes back to an end ellipsis.
                this.setSelected(false);
                this.setEllipsize(TextUtils.TruncateAt.END);
            }

        }
    }
    @ViewDebug.ExportedProperty(category = "focus")
    @Override
    public boolean isFocused() {
        // Returns the marquee flag, not real focus, so the view counts as focused exactly while
        // the marquee is enabled.
        return mIsMarquee;
    }
    private void setRestartFlag() {
		Method method = null;
		final Class<?>[] paramTypes = null;
		try {
			method = getClass().getDeclaredMethod("startMarquee", paramTypes);
			method.setAccessible(true);
			method.invoke(this, (Object[]) null);
		} catch (Exception e) {
			Log.e(TAG, "setRestartFlag error:" + e);
		}

	}
}
