/*
 * Draws a round water gauge: an inner disc, two overlapping wave fills whose level follows
 * waveProgress (0 to 100), a white ring, an orange arc for borderProgress and, when isDrawText is
 * set, a percentage and tip text. The wave moves through a loop between onDraw and mHandler: each
 * draw while isWaving posts message 10, the handler advances mOffsetX and calls invalidate, which
 * brings the next onDraw. onMeasure must run before drawing, since it sets mCenterXY and may
 * shrink mRadius to fit. Both wave builders write into the shared mPath, so each wave is drawn
 * before the next one is built.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaterWaveView extends View {

    private Paint mPaintOutCircle;
    private Paint mPaintBorderCircle;
    private Paint mPaintBorderProgressCircle;
    private Paint mPaintInnerCircle;
    private Paint mPaintText;
    private Paint mPaintTextTips;
    private Paint mPaintWater1;
    private Paint mPaintWater2;
    /**
     * Default 100dp; onMeasure can lower it and nothing raises it again.
     */
    private int mRadius = dpToPx(100);
    private int mStrokeWidth = dpToPx(0);
    private int mCenterXY;
    private int waveProgress = 0;
    private Rect mRectProgress = new Rect();
    private Rect mRectTips = new Rect();
    private String mTipString = "剩余电量";
    private boolean isDrawText = false;
    private float borderProgress = 0f;
    private Path mPath = new Path();
    /**
     * Each message moves the wave phase by 3 units and requests a redraw; the message content is
     * not read.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mOffsetX =mOffsetX+3f;
            // Wrapping the offset keeps the float from growing without bound while the wave runs.
            if (mOffsetX>10000){
                mOffsetX=0;
            }
            invalidate();
        }
    };
    private float mOffsetX = 0;
    /**
     * Wave amplitude in raw pixels, shared by both waves.
     */
    private double mWaveHeight =  10d;
    private boolean isWaving = true;

    public WaterWaveView(Context context) {
        this(context,null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //圈外圈
        mPaintOutCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintOutCircle.setDither(true);
        mPaintOutCircle.setColor(Color.parseColor("#CF49B6D7"));
        mPaintOutCircle.setStyle(Paint.Style.STROKE);
        mPaintOutCircle.setStrokeWidth(mStrokeWidth);

        //白边圈
        mPaintBorderCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBorderCircle.setDither(true);
        mPaintBorderCircle.setColor(Color.parseColor("#FFFFFF"));
        mPaintBorderCircle.setStyle(Paint.Style.STROKE);
        mPaintBorderCircle.setStrokeWidth(dpToPx(3));

        //橙边圈
        mPaintBorderProgressCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBorderProgressCircle.setDither(true);
        mPaintBorderProgressCircle.setColor(Color.parseColor("#FF6C00"));
        mPaintBorderProgressCircle.setStyle(Paint.Style.STROKE);
        mPaintBorderProgressCircle.setStrokeWidth(dpToPx(3));
        //图形内圈
        mPaintInnerCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintInnerCircle.setDither(true);
        mPaintInnerCircle.setColor(Color.parseColor("#0044B5D5"));
        mPaintInnerCircle.setStyle(Paint.Style.FILL);

        //中间大字体
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setDither(true);
        mPaintText.setColor(Color.parseColor("#FFFFFF"));
        mPaintText.setTextSize(spToPx(40));

        //中间小字
        mPaintTextTips = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintTextTips.setDither(true);
        mPaintTextTips.setColor(Color.parseColor("#FFFFFF"));
        mPaintTextTips.setTextSize(spToPx(15));
        mPaintTextTips.getTextBounds(mTipString,0,mTipString.length(),mRectTips);

        //波浪1
        mPaintWater1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWater1.setDither(true);
        mPaintWater1.setColor(Color.parseColor("#CF49B6D7"));
        mPaintWater1.setStyle(Paint.Style.FILL);

        //波浪2
        mPaintWater2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWater2.setDither(true);
        mPaintWater2.setColor(Color.parseColor("#9949B6D7"));
        mPaintWater2.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽度，如果设置确切值（match_parent或者“10dp”之类），则使用该值；否则默认使用直径加边宽
        int widthResult;
        int widthSize= MeasureSpec.getSize(widthMeasureSpec);
        int widthMode= MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode==MeasureSpec.EXACTLY){
            widthResult=widthSize;
        }else {
            widthResult=mRadius*2+mStrokeWidth*2;
        }

        //高度，如果设置确切值（match_parent或者“10dp”之类），则使用该值；否则默认使用直径加边宽
        int heightResult;
        int heightSize= MeasureSpec.getSize(heightMeasureSpec);
        int heightMode= MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode==MeasureSpec.EXACTLY){
            heightResult=heightSize;
        }else {
            heightResult=mRadius*2+mStrokeWidth*2;
        }
        // The view is made square on the smaller side; e.g. exact 150 by 200 gives 150 and center
        // 75, and a 100px radius then drops to 75.
        int result = Math.min(widthResult,heightResult);
        setMeasuredDimension(result,result);
        mCenterXY = result / 2;
        if (mCenterXY<=mRadius+mStrokeWidth){//如果半径过大，则按自身宽度计算半径
            mRadius = mCenterXY-mStrokeWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //畫內圓
        canvas.drawCircle(mCenterXY, mCenterXY, mRadius, mPaintInnerCircle);
        //畫波浪
        createWavePath2(waveProgress);//画第一层波浪
        // The lighter wave (alpha 0x99) is built and drawn first so the denser wave painted after
        // it covers its lower part.
        canvas.drawPath(mPath, mPaintWater2);
        createWavePath(waveProgress);//画第二层波浪
        canvas.drawPath(mPath, mPaintWater1);
        //最外圈白环
        canvas.drawCircle(mCenterXY, mCenterXY, mRadius-dpToPx(2), mPaintBorderCircle);
        //橙色边圈
        int x1 = mCenterXY - (mRadius-dpToPx(2));
        int y1 = mCenterXY - (mRadius-dpToPx(2));
        int x2 = mCenterXY + (mRadius-dpToPx(2));
        int y2 = mCenterXY + (mRadius-dpToPx(2));
        RectF rectF = new RectF(x1,y1,x2,y2);
        // Starts at 12 o'clock and sweeps clockwise; borderProgress 0.25 gives 90 degrees, ending
        // at 3 o'clock. The rectangle is inset 2dp so the arc sits on the white ring.
        canvas.drawArc(rectF,-90f,borderProgress*360,false,mPaintBorderProgressCircle);
        if (isDrawText){
            //畫百分比数字
            String text = waveProgress + "%";
            mPaintText.getTextBounds(text,0,text.length(),mRectProgress);
            // The text bounds center the number; the tip's y below uses integer math, e.g. height
            // 200 and text height 40 give (66+40)/2 = 53, above the number's baseline at 120.
            canvas.drawText(text,(getWidth()-mRectProgress.width())/2,(getHeight()+mRectProgress.height())/2,mPaintText);
            //畫下面提示的文字
            canvas.drawText(mTipString,(getWidth()-mRectTips.width())/2,(getHeight()/3+mRectProgress.height())/2,mPaintTextTips);
        }
        if (isWaving){
            // Re-posting from every draw is what keeps the animation going; once isWaving is
            // false, the loop ends after any message already pending.
            mHandler.sendEmptyMessage(10);
        }
    }

    /**
     * 画扇形里面的波浪
     * @param progress
     */
    private void createWavePath(int progress) {
        //先清除一下
        mPath.reset();
        float absY;
        float absX;
        float sweepAngle;//扇形角度(弧)
        float startAngle;//扇形起始角度(角)
        // absY is the water height measured up from the bottom and angleA the angle of the water
        // line above the center's horizontal. For radius 100 and progress 75: absY 150, angleA =
        // asin(0.5) = 30, half-width absX 86.6, and the arc runs from -30 clockwise 240 degrees
        // through the bottom. Progress outside 0..100 puts the asin or acos argument outside -1..1
        // and yields NaN.
        if (progress >= 50) {

            //上下可以看做是对称的，所以用50做分隔点，分开计算
            //用距离顶部的距离算，所以要用直径,0--100%
            absY = 2*mRadius*((progress*1f / 100));
            //取圆心半径与Y的差值，除半径，就是角的sin值，反三角函数取到角度(角，非弧度)
            float angleA = (float) (Math.asin((absY - mRadius)*1f/ mRadius) * 180 / Math.PI);
            absX = (float) (mRadius * Math.cos(angleA * Math.PI / 180));

            sweepAngle = 2*angleA+180;
            startAngle = -angleA;

        } else {

            absY = 2*mRadius*((progress*1f / 100));
            // Below half, the angle is taken from the vertical: progress 25 gives absY 50, angleA
            // = acos(0.5) = 60, absX 86.6, and a 120-degree arc from 30 to 150 across the bottom.
            float angleA = (float) (Math.acos((mRadius - absY)*1f/ mRadius) * 180 / Math.PI);
            absX = (float) (mRadius * Math.sin(angleA * Math.PI / 180));

            sweepAngle = 2*angleA;
            startAngle = 90-angleA;

        }

        // The x where the water line meets the circle's left edge; the loop then walks 2*absX
        // pixels toward the right edge.
        int left = (int) (mRadius - absX)+mStrokeWidth;

        boolean isFirstIn = true;
        float startX;
        for (int i = 0; i < absX*2; i++) {
            startX = (float) (left + i);
            // y is the water line (2*mRadius - absY from the top) plus a sine whose phase grows
            // 1.5 units per pixel and shifts with mOffsetX.
            float startY = (float) (mWaveHeight * Math.sin((i * 1.5f + mOffsetX)/ mRadius  * Math.PI)) + (2 * mRadius-absY)+mStrokeWidth;
            //先判断点是否在圆内部
            boolean isInnerCircle = isInnerCircle(startX, startY, mCenterXY, mCenterXY, mRadius);
            // Points pushed outside the circle by the sine are skipped; the first kept point
            // starts the path and each later one is joined by a tiny quadratic segment whose
            // control point is the point itself.
            if (isInnerCircle) {
                if (isFirstIn) {
                    //设置初始坐标
                    mPath.moveTo(startX, startY);
                    isFirstIn = false;
                } else {
                    //画二阶贝塞尔曲线
                    mPath.quadTo(startX, startY, startX + 1, startY);
                }
            }
        }
        //画了波浪后再画扇形
        RectF rectF = new RectF(mStrokeWidth,mStrokeWidth,2*mRadius+mStrokeWidth,2*mRadius+mStrokeWidth);
        // Progress 100 gives angleA 90 and a 360-degree sweep, which is cut to 359.9 so the arc
        // still spans almost the full circle.
        if (sweepAngle==360f){
            sweepAngle=359.9f;//整圆时取略小于360的角度
        }
        // arcTo first adds a straight line from the last wave point to the arc start, then the arc
        // along the bottom; close returns to the first wave point, giving a filled water shape.
        mPath.arcTo(rectF,startAngle,sweepAngle);
        mPath.close();
    }

    /**
     * 画最外面的波浪
     * @param progress
     */
    private void createWavePath2(int progress) {
        //先清除一下
        mPath.reset();
        float absY;
        float absX;
        float sweepAngle;//扇形角度(弧)
        float startAngle;//扇形起始角度(角)
        if (progress >= 50) {

            //上下可以看做是对称的，所以用50做分隔点，分开计算
            //用距离顶部的距离算，所以要用直径,0--100%
            absY = 2*mRadius*((progress*1f / 100));
            //取圆心半径与Y的差值，除半径，就是角的sin值，反三角函数取到角度(角，非弧度)
            float angleA = (float) (Math.asin((absY - mRadius)*1f/ mRadius) * 180 / Math.PI);
            absX = (float) (mRadius * Math.cos(angleA * Math.PI / 180));

            sweepAngle = 2*angleA+180;
            startAngle = -angleA;

        } else {

            absY = 2*mRadius*((progress*1f / 100));
            float angleA = (float) (Math.acos((mRadius - absY)*1f/ mRadius) * 180 / Math.PI);
            absX = (float) (mRadius * Math.sin(angleA * Math.PI / 180));

            sweepAngle = 2*angleA;
            startAngle = 90-angleA;

        }

        int left = (int) (mRadius - absX)+mStrokeWidth;

        boolean isFirstIn = true;
        float startX;
        for (int i = 0; i < absX*2; i++) {
            startX = (float) (left + i);
            // Same geometry as createWavePath, but the phase is shifted by 180 units so this
            // wave's crests fall in different places from the other wave's.
            float startY = (float) (mWaveHeight * Math.sin((i * 1.5f + mOffsetX + 180)/ mRadius  * Math.PI)) + (2 * mRadius-absY)+mStrokeWidth;
            //先判断点是否在圆内部
            boolean isInnerCircle = isInnerCircle(startX, startY, mCenterXY, mCenterXY, mRadius);
            if (isInnerCircle) {
                if (isFirstIn) {
                    //设置初始坐标
                    mPath.moveTo(startX, startY);
                    isFirstIn = false;
                } else {
                    //画二阶贝塞尔曲线
                    mPath.quadTo(startX, startY, startX + 1, startY);
                }
            }
        }
        //画了波浪后再画扇形
        RectF rectF = new RectF(mStrokeWidth,mStrokeWidth,2*mRadius+mStrokeWidth,2*mRadius+mStrokeWidth);
        mPath.arcTo(rectF,startAngle,sweepAngle);
        mPath.close();
    }

    public void setWaveProgress(int progress) {
        // At 99 or 100 the flag is cleared, so onDraw stops re-posting and the animation halts
        // after the pending message; any other value lets the next draw keep the loop going.
        if (progress==100 || progress == 99){
            //满格时暂停波动
            isWaving=false;
        }else {
            isWaving=true;
        }
        this.waveProgress = progress;
        invalidate();
    }

    public int getWaveProgress() {
        return waveProgress;
    }

    public void setBorderProgress(float progress){
        this.borderProgress = progress;
        invalidate();
    }

    public void startWave(){
        // The loop only needs restarting when it had stopped; the message is handled later on the
        // looper, by which time isWaving is already true, so the following draw keeps posting.
        if (!isWaving && mHandler!=null){
            mHandler.sendEmptyMessage(10);
        }
        isWaving=true;
    }

    public void stopWave(){
        if (mHandler!=null){
            // Removing pending messages as well as clearing the flag means no further
            // handler-driven redraw runs.
            mHandler.removeMessages(10);
        }
        isWaving=false;
    }


    /**
     * 将dp/dip转换为px
     * @param dp
     * @return px
     */
    private int dpToPx(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }

    /**
     * 将sp转换为px
     * @param sp
     * @return px
     */
    private int spToPx(int sp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,getResources().getDisplayMetrics());
    }

    /**
     * 该点是否在圆内
     *
     * @param x1 该点的x轴坐标
     * @param y1 该点的y轴坐标
     * @param x2 中心点的x轴坐标
     * @param y2 中心点的y轴坐标
     * @param r  半径
     * @return
     */
    private boolean isInnerCircle(float x1, float y1, float x2, float y2, float r) {
        // Point and center are made absolute before the distance test, so the check works on
        // absolute coordinates; for on-screen points this is the ordinary distance.
        x1=Math.abs(x1);
        x2=Math.abs(x2);
        y1=Math.abs(y1);
        y2=Math.abs(y2);
        //判断的原理是根据该点到圆心的距离和半径比较，从而判断是否在圆内
        float xdis = Math.abs(x2 - x1);
        float ydis = Math.abs(y2 - y1);
        //勾股定理计算到圆心的直线距离
        float dis = (float) Math.sqrt(Math.pow(xdis, 2) + Math.pow(ydis, 2));
        // Points exactly on the circle count as inside; e.g. (100,30) against center (100,100) and
        // radius 75 gives distance 70, inside.
        if (dis <= r)
            return true;
        return false;
    }

}
