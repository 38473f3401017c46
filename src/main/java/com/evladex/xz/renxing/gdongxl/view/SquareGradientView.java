/*
 * Draws a horizontal row of rounded cells whose colors step from startColor toward endColor,
 * filling the first curStep of totalStep equal slots from the left. onDraw does nothing until
 * totalStep is non-zero. setTotalStep does not trigger a redraw, so a new step count shows only
 * after setCurStep, setGradientColor or another invalidation. Cell height always comes from
 * cellHeight, not from the measured height.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.utils.XUtils;

public class SquareGradientView extends View {



    private Paint paint;
    private Path path;
    private RectF rect;

    private Context context;
    //（默认）开始颜色值和结束颜色值
    private int startColor=0xFFFBEAB4;
    private int endColor=0xFFFDA015;
    //默认高度
    private int cellHeight=dpToPx(40);
    private int margin=dpToPx(10);
    private int totalStep;

    private int curStep;

    private float radius=dpToPx(5);

    public SquareGradientView(Context context) {
        super(context);
        init(context);
    }

    public SquareGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        paint=new Paint();
        paint.setAntiAlias(true);//抗锯齿
        rect=new RectF();
        path=new Path();
    }


    /**
     * 设置渐变色 并重新绘制
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     */
    public void setGradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getCurStep() {
        return curStep;
    }
    public void setCurStep(int curStep) {
        this.curStep = curStep;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽度，如果设置确切值（match_parent或者“10dp”之类），则使用该值；否则如果设置wrap_content，默认使用100
        int widthResult=0;
        int widthSize= MeasureSpec.getSize(widthMeasureSpec);
        int widthMode=MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode==MeasureSpec.EXACTLY){
            widthResult=widthSize;
        }else {
            // The wrap_content fallback is 100 raw pixels, not 100dp.
            widthResult=100;
        }

        //高度，如果设置确切值（match_parent或者“10dp”之类），则使用该值；否则如果设置wrap_content，默认使用cellHeight
        int heightResult=0;
        int heightSize= MeasureSpec.getSize(heightMeasureSpec);
        int heightMode=MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode==MeasureSpec.EXACTLY){
            heightResult=heightSize;
        }else {
            heightResult=cellHeight;
        }

        setMeasuredDimension(widthResult,heightResult);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the division by totalStep in drawRuleRect.
        if (totalStep==0){return;}
        drawRuleRect(canvas);
    }

    /**
     * 矩形过渡色
     * @param canvas
     */
    private void drawRuleRect(Canvas canvas) {
        int left = 0;
        int top = 0;
        int viewWidth = getWidth();
        // Takes totalStep+1 margins off the width and splits the rest evenly with integer
        // division; with width 300, margin 10 and 4 steps, (300-50)/4 = 62, giving cells at 10-72,
        // 82-144, 154-216 and 226-288, and the 2 leftover pixels join the right margin.
        int width = (viewWidth - margin*(totalStep+1))/totalStep;
        for (int i = 1; i <=totalStep; i++) {
            // Only cells 1..curStep are drawn, so curStep 0 draws nothing and a curStep above
            // totalStep still draws totalStep cells. Because the drawn cells are contiguous from
            // 1, left advances only for them.
            if (i<=curStep){//这里容易漏掉等号导致边框不显示
                left += margin;
                // The color fraction comes from the zero-based index i-1 and totalStep, so a
                // cell's color depends on its position, not on curStep.
                float fraction = XUtils.getFractionBetweenColor(i-1,totalStep);
                Integer color = XUtils.evaluateColor(fraction,startColor,endColor);
                paint.setColor(color);
                rect.left=left;
                rect.top=top;
                rect.right=left+width;
                rect.bottom=cellHeight+top;
                // Reset before each cell so the shared path holds one rounded rectangle; otherwise
                // earlier cells would be painted again in the current color.
                path.reset();
                path.addRoundRect(rect,radius,radius, Path.Direction.CW);
                canvas.drawPath(path,paint);
                left+=width;
            }
        }
    }

    /**
     * 将dp/dip转换为px
     * @param dp
     * @return px
     */
    private int dpToPx(int dp){
        // The cast truncates, e.g. 5dp at density 2.625 is 13.125 and becomes 13.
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

}
