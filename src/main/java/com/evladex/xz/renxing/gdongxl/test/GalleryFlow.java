/*
 * Turns a Gallery into a cover flow. Enabling static transformations makes the gallery ask
 * getChildStaticTransformation for a matrix for each child. That matrix turns the child around the
 * Y axis by its offset from the center and moves it along Z by its angle. A custom drawing order
 * draws the selected child last so it sits on top of its neighbours. mCoveflowCenter is cached in
 * onSizeChanged and read for every child; the max angle and zoom can be changed through their
 * setters before the next draw.
 */
package com.evladex.xz.renxing.gdongxl.test;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 3D画廊（CoverFlow）：两边的图片按离中心的距离旋转、缩小
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

    /**
     * One Camera is shared by all children; the save and restore in transformImageBitmap keep one
     * child's translate and rotate from carrying over to the next.
     */
    private final Camera mCamera = new Camera();
    /** 最大旋转角度 */
    private int mMaxRotationAngle = 60;
    /** 最大缩放（z轴距离） */
    private int mMaxZoom = -120;
    private int mCoveflowCenter;

    public GalleryFlow(Context context) {
        super(context);
        init();
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without this the gallery does not call getChildStaticTransformation, and without the
        // next line it does not call getChildDrawingOrder.
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    public int getMaxZoom() {
        return mMaxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    private int getCenterOfCoverflow() {
        // Center of the area inside the padding, e.g. width 1080 with left padding 20 and right
        // padding 40 gives (1080 - 60) / 2 + 20 = 530.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /** 选中的（中间的）图片最后绘制，盖在两边图片上面 */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Index of the selected item among the children now on screen.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        // When the selected item is not among the visible children, they are drawn in their
        // natural order.
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        // Slots from the selected one onward shift by one so it is skipped until the last slot;
        // e.g. with 5 children and selected 2 the drawing order is 0, 1, 3, 4, 2.
        if (i >= selected) {
            return i + 1;
        }
        return i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int childCenter = getCenterOfView(child);
        int childWidth = child.getWidth();
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int rotationAngle = 0;
        // Centered children and children not yet measured keep angle 0; a zero width would
        // otherwise be divided by.
        if (childCenter != mCoveflowCenter && childWidth > 0) {
            // The angle grows with the offset measured in child widths, e.g. center 530, child
            // center 330 and width 400 give 200 / 400 * 60 = 30 degrees, positive for children
            // left of center. It is capped at the max angle once the offset passes one width.
            rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = rotationAngle < 0 ? -mMaxRotationAngle : mMaxRotationAngle;
            }
        }
        transformImageBitmap(child, t, rotationAngle);
        // Returning true makes the gallery apply the matrix just filled into t.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The center is 0 until the first size change, so children drawn before it are measured
        // against the left edge.
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
        mCamera.save();
        Matrix imageMatrix = t.getMatrix();
        // Layout params give the size when they hold a positive fixed value; MATCH_PARENT and
        // WRAP_CONTENT are negative, so the measured size is used instead.
        int imageHeight = child.getLayoutParams() != null && child.getLayoutParams().height > 0
                ? child.getLayoutParams().height : child.getHeight();
        int imageWidth = child.getLayoutParams() != null && child.getLayoutParams().width > 0
                ? child.getLayoutParams().width : child.getWidth();
        int rotation = Math.abs(rotationAngle);
        // 在z轴上后移，离中间越远越小
        mCamera.translate(0.0f, 0.0f, 100.0f);
        // Only children below the max angle get the extra depth: at 0 degrees the net Z is 100 -
        // 120 = -20, at 30 degrees it is 100 - 120 + 45 = 25, and at the max angle only the 100
        // applies.
        if (rotation < mMaxRotationAngle) {
            float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }
        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(imageMatrix);
        // Shifting before and after the camera matrix moves the pivot from the top-left corner to
        // the child's center, so the child turns about its middle.
        imageMatrix.preTranslate(-(imageWidth / 2f), -(imageHeight / 2f));
        imageMatrix.postTranslate(imageWidth / 2f, imageHeight / 2f);
        mCamera.restore();
    }
}
