/*
 * Scales the edit field's padding by Globals.WIDTH relative to a 1920-wide layout, and clears
 * Globals.KEYBOARD_LOCK when Back reaches it before the input method. Every constructor applies
 * the padding right after the superclass is built.
 */
package com.syrerio.tv.kids.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.syrerio.tv.kids.app.Globals;

public class syrerioEditText extends EditText {
    private static final int DEFAULT_PADDING = 20;
    private static final int DEFAULT_PADDING_BOTTOM = 21;

    public syrerioEditText(Context context) {
        super(context);
        setPadding();
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back key closes the soft keyboard, so release the keyboard lock
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Globals.KEYBOARD_LOCK = false;
        }
        // Returning the superclass result leaves Back's normal handling in place, so the keyboard
        // still closes.
        return super.onKeyPreIme(keyCode, event);
    }

    public syrerioEditText(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setPadding();
    }

    public syrerioEditText(Context context, AttributeSet attr) {
        super(context, attr);
        setPadding();
    }

    private void setPadding() {
        // Example: with Globals.WIDTH 1280, 20 * 1280 / 1920 = 13.33, truncated to 13; the bottom
        // gives 21 * 1280 / 1920 = 14.
        int padding = (int) (((float) (20 * Globals.WIDTH)) / 1920.0f);
        int paddingBottom = (int) (((float) (21 * Globals.WIDTH)) / 1920.0f);
        setPadding(padding, padding, padding, paddingBottom);
    }
}
