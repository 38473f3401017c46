/*
 * Draws a circular progress ring in three layers. First comes a full base disc, then a filled arc
 * that sweeps clockwise from the top by the progress fraction. Last, an inner disc covers all but
 * an outer band ringWidth wide. Colors, width and progress come from XML attributes when present,
 * and setProgress redraws the view with a new fraction.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.R;

public class RingProgressView extends View {

    /**
     * These field defaults apply only when no attribute set is given; with XML attributes, any
     * missing entry falls back to the defaults passed in init.
     */
    private int ringColor=0xFFFF0000;//外部环颜色 --进度内
    private int ringBaseColor=0xFFCCCCCC;//外部环 基础色
    private int innerColor=0xFFFFFFFF;//内部背景填充色
    private int ringWidth =5;//外部环宽度
    private float progress=0.0f;//进度百分比


    private Paint paint,basePaint,innerPaint;
    public RingProgressView(Context context) {
        super(context);
        init(context,null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if(attrs!=null){
            // The code reads index 0 as the ring color, 1 as the inner color, 2 as the base color,
            // 3 as the width and 4 as the progress, so these positions must match the styleable.
            TypedArray t=getContext().obtainStyledAttributes(attrs, R.styleable.RingProgressView);
            ringColor=t.getColor(0, 0xFF00FF00);
            ringBaseColor=t.getColor(2,0xFF999999);
            innerColor= t.getColor(1,0xFFFFFFFF);
            // getDimension returns pixels, and the int cast drops any fraction.
            ringWidth = (int) t.getDimension(3,5);
            progress=t.getFloat(4, 0.8f);
            t.recycle();
        }

        // A Paint defaults to FILL style, so the arcs below are filled shapes and the stroke
        // widths set here do not shape them.
        innerPaint=new Paint();
        innerPaint.setColor(innerColor);
        innerPaint.setStrokeWidth(ringWidth);
        innerPaint.setAntiAlias(true);

        paint = new Paint();
        paint.setColor(ringColor);
        paint.setStrokeWidth(ringWidth);
        paint.setAntiAlias(true);//设置抗锯齿
        //若setStyle函数未设置或值为 Paint.Style.FILL，则绘制填充空间
        //若setStyle函数值为 Paint.Style.STROKE，则绘制线条空间

        basePaint=new Paint();
        basePaint.setColor(ringBaseColor);
        basePaint.setStrokeWidth(ringWidth);
        basePaint.setAntiAlias(true);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        // Nothing is drawn unless the measured width equals the height.
        if(width==height){
            // For example, a 200 px square gives center 100, bounds from 0 to 200 and, with
            // ringWidth 10, an inner radius of 90, which leaves a 10 px visible band.
            int center=width/2;
            int radius=center;
            int left=center-radius;
            int top=center-radius;
            int right=center+radius;
            int bottom=center+radius;
            RectF rectF=new RectF(left, top, right, bottom);
            //画底环 从 -90° 开始画圆弧，第三个参数：扫过的角度，false代表不包括圆心，不封闭
            canvas.drawArc(rectF,-90,360,false,basePaint);
            //画进度环
            canvas.drawArc(rectF,-90,360*progress,false,paint);
            //画内圆
            int r=radius-ringWidth;
            // Drawn last so that it covers the filled centre of both arcs.
            canvas.drawCircle(center, center, r, innerPaint);
        }
    }

    /**设置进度百分比 0.5(50%) 1.0(100%)*/
    public void setProgress(float progress){
        // The value is not clamped; 0.5 sweeps 180 degrees, and invalidate schedules onDraw with
        // the new value.
        this.progress=progress;
        invalidate();
    }


}
