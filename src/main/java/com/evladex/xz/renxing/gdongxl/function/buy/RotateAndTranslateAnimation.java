/*
 * Animation that linearly interpolates a pixel offset and a rotation angle; initialize records the
 * view's centre as pivot, and each frame builds one matrix that first rotates about that centre
 * and then translates.
 */
package com.evladex.xz.renxing.gdongxl.function.buy;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 同时平移和绕自身中心旋转的动画（像素值、角度）
 */
public class RotateAndTranslateAnimation extends Animation {

    private float mFromXDelta;
    private float mToXDelta;
    private float mFromYDelta;
    private float mToYDelta;
    private float mFromDegrees;
    private float mToDegrees;

    /** 旋转中心（view中心） */
    private float mPivotX;
    private float mPivotY;

    /**
     * @param fromXDelta  起始x偏移
     * @param toXDelta    结束x偏移
     * @param fromYDelta  起始y偏移
     * @param toYDelta    结束y偏移
     * @param fromDegrees 起始角度
     * @param toDegrees   结束角度
     */
    public RotateAndTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
                                       float fromDegrees, float toDegrees) {
        mFromXDelta = fromXDelta;
        mToXDelta = toXDelta;
        mFromYDelta = fromYDelta;
        mToYDelta = toYDelta;
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the view's own centre, so a 100 by 60 view turns about (50, 30).
        mPivotX = width * 0.5f;
        mPivotY = height * 0.5f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At interpolatedTime 0.5 with an x offset running from 0 to 200, dx is 100; dy and
        // degrees use the same linear mix.
        float dx = mFromXDelta + (mToXDelta - mFromXDelta) * interpolatedTime;
        float dy = mFromYDelta + (mToYDelta - mFromYDelta) * interpolatedTime;
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        // At zero degrees the matrix is reset instead, so no earlier rotation is left under the
        // translation.
        if (degrees != 0) {
            t.getMatrix().setRotate(degrees, mPivotX, mPivotY);
        } else {
            t.getMatrix().reset();
        }
        // postTranslate applies the offset after the rotation, so the view moves along screen axes
        // rather than its rotated ones.
        t.getMatrix().postTranslate(dx, dy);
    }
}
