/*
 * A RelativeLayout that clips its background and all of its children to a rectangle with 20-pixel
 * rounded corners. The clip is applied in draw around super.draw, so everything the view and its
 * children paint is cut to that shape.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CircleRelationLayout extends RelativeLayout {
    private Paint paint;
    public CircleRelationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public CircleRelationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CircleRelationLayout(Context context) {
        super(context);
        initView(null);
    }
    private void initView(AttributeSet attrs){
        paint=new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //首先定义一个 RectF对象，绘制圆角
        RectF rect  = new RectF(0,0, width, height);
        // The radius is in canvas pixels, not dp, so the corners look smaller on denser screens.
        int radius = 20;
        Path clipPath = new Path();
        //float[]数组必须有8个值，2个一组，代表4个角的xy方向的圆角半径
        float[] arrayOfFloat = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        clipPath.addRoundRect(rect, arrayOfFloat, Path.Direction.CW);

        //按路径裁剪圆角矩形
        canvas.clipPath(clipPath);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring around the clip keeps it from affecting any drawing outside this
        // view.
        int saveCount = canvas.save();
        Path clipPath = new Path();
        // The path is built from the current size on each draw, so it follows resizes.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 20, 20, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
