/*
 * Ties an ImageView's frame animation to the life of a view Animation. When that Animation starts,
 * the AnimationDrawable stored as the image's tag is shown and started. When it ends, the drawable
 * is stopped and the image is hidden. Nothing happens if the image or its tag is null.
 */
package com.syrerio.tv.kids.animation;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class CharacterAnimationListener implements Animation.AnimationListener {

    private static final String TAG = "CharacterAnimationListener";

    private ImageView animationImage = null;

    public CharacterAnimationListener(ImageView image) {
        this.animationImage = image;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.animationImage != null) {
            // The caller must have stored the AnimationDrawable with setTag beforehand; a non-null
            // tag of any other type throws ClassCastException here.
            AnimationDrawable animationDrawable = (AnimationDrawable) this.animationImage.getTag();
            if (animationDrawable != null) {
                this.animationImage.setVisibility(View.VISIBLE);
                Log.d(TAG, "onAnimationStart: visible="
                        + this.animationImage.isShown() + ", " + this.animationImage);
                animationDrawable.start();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.animationImage != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) this.animationImage.getTag();
            if (animationDrawable != null) {
                Log.d(TAG, "onAnimationEnd: visible="
                        + this.animationImage.isShown() + ", " + this.animationImage);
                animationDrawable.stop();
                // GONE rather than INVISIBLE, so the image also gives up its layout space until
                // the next start makes it visible again.
                this.animationImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
