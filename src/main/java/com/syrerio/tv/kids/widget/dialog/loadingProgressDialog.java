/*
 * Wraps a non-cancelable dialog that holds a loading image inflated from a layout. The constructor
 * builds the dialog and looks up the image view. showDialog() returns true only when it actually
 * displays the dialog. dimissDialog() hides the image, cancels and dismisses the dialog, then
 * drops it, so showDialog() returns false from then on.
 */
package com.syrerio.tv.kids.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.syrerio.tv.kids.activity.R;

/**
 * 自定义加载中的对话框
 * 
 */
public class loadingProgressDialog {
    private static final String TAG = "loadingProgressDialog";

    private Activity mActivity;

    private Dialog dialog; // 对话框

    private View view;

    private ImageView loading_progressBar;

    private AnimationDrawable hprogressBar;

    public loadingProgressDialog(Activity activity) {
        mActivity = activity;

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.loading_progress_dialog, null);
        dialog = new Dialog(activity, R.style.dialog);
        // The back key cannot close this dialog; only dimissDialog() removes it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        view.setSelected(false);
        view.setFocusable(false);

        init(view);
    }

    private void init(View view) {
        loading_progressBar = (ImageView) view.findViewById(R.id.loading_progress_id);
        // The image view's drawable must be an AnimationDrawable, otherwise this cast throws in
        // the constructor.
        hprogressBar = (AnimationDrawable) loading_progressBar.getDrawable();
    }

    public boolean showDialog() {
        boolean bShown = false;
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                loading_progressBar.setVisibility(View.VISIBLE);
                bShown = true;
            }
        } catch (Exception e) {
            // Any exception from showing is logged, and false is returned.
            Log.e(TAG, "showDialog error:" + e);
        }

        return bShown;
    }

    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            loading_progressBar.setVisibility(View.GONE);
            dialog.cancel();
            dialog.dismiss();
            dialog = null;

        }
    }
}
