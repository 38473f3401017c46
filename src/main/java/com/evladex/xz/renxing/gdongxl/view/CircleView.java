/*
 * A View that fills a circle with innerColor, whose diameter equals the view's width, and draws it
 * only when the measured size is square. The color comes from the view's styled attributes in XML
 * and can be changed at runtime with setInnerColor.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * 圆形View
 */

public class CircleView extends View {
    private Paint paint;
    private int innerColor;
    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CircleView(Context context) {
        super(context);
        initView(null);
    }
    private void initView(AttributeSet attrs){
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CircleView);
            // Index 0 is the first attribute in the CircleView styleable, with opaque black as the
            // fallback when it is unset. When the view is built in code, innerColor stays 0, which
            // is fully transparent.
            innerColor = t.getColor(0, 0xff000000);
            t.recycle();
        }
        paint=new Paint();
        paint.setColor(innerColor);
        paint.setAntiAlias(true);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        if (width!=height){
            XLog.w("CircleView 宽高不等");
            return;
        }
        // For a 100 by 100 view, the radius is 50 and the center sits at (50, 50).
        int rRadius=width/2;
        canvas.drawCircle(rRadius, rRadius, rRadius, paint);
    }

    /**
     * 设置颜色
     * @param mColor
     */
    public void setInnerColor(int mColor){
        this.innerColor=mColor;
        paint.setColor(innerColor);
        // Schedules a redraw with the new color.
        invalidate();
    }
}
