package com.syrerio.tv.kids.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Pop-up animation of a focused character: the view comes forward from depthZ behind the screen
 * while it turns from degrees (about its horizontal axis) to flat, standing on its bottom centre.
 * With popUp it also grows to POPUP_SCALE, which it keeps when filled after. The animated view's
 * size is given as width and height.
 */
public class CharacterAnimation extends Animation {

	private static final float POPUP_SCALE = 1.1f;

	private final float mPivotX;
	private final float mPivotY;
	private final float mDepthZ;
	private final float mDegrees;
	private final boolean mPopUp;
	private Camera mCamera = null;

	public CharacterAnimation(int width, int height, int depthZ, boolean popUp, float degrees) {
		mPivotX = width / 2.0f;
		mPivotY = height;
		mDepthZ = depthZ;
		mPopUp = popUp;
		mDegrees = degrees;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final Matrix matrix = t.getMatrix();
		final float remaining = 1.0f - interpolatedTime;

		mCamera.save();
		mCamera.translate(0.0f, 0.0f, mDepthZ * remaining);
		mCamera.rotateX(mDegrees * remaining);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		if (mPopUp) {
			float scale = 1.0f + (POPUP_SCALE - 1.0f) * interpolatedTime;
			matrix.postScale(scale, scale);
		}

		matrix.preTranslate(-mPivotX, -mPivotY);
		matrix.postTranslate(mPivotX, mPivotY);
	}
}
