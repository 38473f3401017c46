package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.xz.renxing.gdongxl.entry.common.DayTrainRecord;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练记录图表：柱状图（训练时长/获得G分）+ 折线图（总排行/城市排名），可水平滑动
 * 选中的柱子始终停在中间，滑动停止后对齐到整根柱子
 */
public class LineBarChartView extends ScrollListenerHorizontalScrollView {

    /** 图表事件监听 */
    public interface LineBarChartListener {
        /** 点击了第position根柱子 */
        void onBarItemClcik(int position);

        /** 滑动停止，position为中间的柱子 */
        void onScrollStop(int position);

        /** X轴位置确定（可以通过getXLinePosition获取） */
        void onXAxisDone();
    }

    private LineBarChartListener listener;
    private final List<DayTrainRecord> mList = new ArrayList<DayTrainRecord>();
    private float mMax = 1;
    private int barType = 0;// 0:训练时长；1：获得G分
    private int lineType = 0;// 0:总排行；1：城市排名
    private int selectPosition = -1;
    /** 布局完成后滚动到的柱子，-1表示没有 */
    private int pendingScrollPosition = -1;
    private int mViewWidth;

    private ChartView chartView;

    public LineBarChartView(Context context) {
        super(context);
        init(context);
    }

    public LineBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        chartView = new ChartView(context);
        addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(LineBarChartListener listener) {
        this.listener = listener;
    }

    /** 图表的最大值（各项数据已经按这个值换算过） */
    public void setMax(float max) {
        this.mMax = max <= 0 ? 1 : max;
        chartView.invalidate();
    }

    /**
     * 设置数据（按时间从旧到新），数据加在前面时保持当前显示的柱子不变，首次设置滚动到最后
     */
    public void setList(List<DayTrainRecord> list) {
        DayTrainRecord centerRecord = null;
        DayTrainRecord selectRecord = null;
        if (!mList.isEmpty()) {
            centerRecord = mList.get(getScrollPosition());
            if (selectPosition >= 0 && selectPosition < mList.size()) {
                selectRecord = mList.get(selectPosition);
            }
        }
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        int center = indexOf(centerRecord);
        pendingScrollPosition = center >= 0 ? center : mList.size() - 1;
        int select = indexOf(selectRecord);
        selectPosition = select >= 0 ? select : pendingScrollPosition;
        XLog.d("setList size=" + mList.size() + ",scrollTo=" + pendingScrollPosition);
        chartView.requestLayout();
        chartView.invalidate();
    }

    private int indexOf(DayTrainRecord record) {
        if (record == null) {
            return -1;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == record) {
                return i;
            }
        }
        return -1;
    }

    /** 柱状图和折线图显示的数据类型 */
    public void setCharType(int barType, int lineType) {
        this.barType = barType;
        this.lineType = lineType;
        chartView.invalidate();
    }

    /** 设置选中背景的柱子 */
    public void setSelectView(int position) {
        this.selectPosition = position;
        chartView.invalidate();
    }

    /** 滚动使position的柱子到中间 */
    public void scroll2Position(int position) {
        if (mList.isEmpty()) {
            return;
        }
        position = clamp(position);
        smoothScrollTo(position * chartView.barWidth, 0);
    }

    /** 当前在中间的柱子 */
    public int getScrollPosition() {
        if (mList.isEmpty()) {
            return 0;
        }
        return clamp(Math.round(getScrollX() * 1.0f / chartView.barWidth));
    }

    /** 可见区域最左边的柱子 */
    public int getVisibleLeftPosition() {
        if (mList.isEmpty()) {
            return 0;
        }
        float x = getScrollX() - chartView.sidePadding();
        return clamp((int) Math.floor(x / chartView.barWidth));
    }

    /** 滑动停止后对齐到整根柱子，并回调onScrollStop */
    public void move2FullBar() {
        if (mList.isEmpty()) {
            return;
        }
        int position = getScrollPosition();
        smoothScrollTo(position * chartView.barWidth, 0);
        if (listener != null) {
            listener.onScrollStop(position);
        }
    }

    /** X轴在父布局中的y坐标 */
    public float getXLinePosition() {
        return getTop() + getPaddingTop() + chartView.getXLineY();
    }

    private int clamp(int position) {
        if (position < 0) {
            return 0;
        }
        if (position > mList.size() - 1) {
            return mList.size() - 1;
        }
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mViewWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        if (width != mViewWidth) {
            mViewWidth = width;
            post(new Runnable() {
                @Override
                public void run() {
                    chartView.requestLayout();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollPosition >= 0 && !mList.isEmpty()) {
            scrollTo(clamp(pendingScrollPosition) * chartView.barWidth, 0);
            pendingScrollPosition = -1;
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /**
     * 实际绘制图表的View，宽度 = 两边留白 + 柱子数 * 柱子宽度
     */
    private class ChartView extends View {

        private final int barWidth = (int) dp(46);
        private final float labelHeight = dp(26);
        private final float topSpace = dp(16);
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path linePath = new Path();
        private final RectF rect = new RectF();
        private final GestureDetector gestureDetector;
        private int lastXLineY = -1;

        ChartView(Context context) {
            super(context);
            barPaint.setColor(0xFFFFB14A);
            selectPaint.setColor(0x1A000000);
            linePaint.setColor(0xFF46B4F0);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(2));
            pointPaint.setColor(0xFF46B4F0);
            textPaint.setColor(0xFF999999);
            textPaint.setTextSize(sp(11));
            textPaint.setTextAlign(Paint.Align.CENTER);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int position = (int) Math.floor((e.getX() - sidePadding()) / barWidth);
                    if (position >= 0 && position < mList.size()) {
                        if (listener != null) {
                            listener.onBarItemClcik(position);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        /** 两边留白，使第一根和最后一根柱子也能滚动到中间 */
        int sidePadding() {
            return Math.max(0, (mViewWidth - barWidth) / 2);
        }

        float getXLineY() {
            return getHeight() - labelHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = sidePadding() * 2 + barWidth * mList.size();
            width = Math.max(width, mViewWidth);
            int height = resolveSize((int) dp(200), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            final int lineY = (int) getXLineY();
            if (lineY != lastXLineY) {
                lastXLineY = lineY;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onXAxisDone();
                        }
                    }
                });
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
        }

        private float barValue(DayTrainRecord record) {
            return barType == 0 ? record.getPercentTotaltime() : record.getPercentScore();
        }

        private float lineValue(DayTrainRecord record) {
            return lineType == 0 ? record.getPercentSort() : record.getPercentCitySort();
        }

        /** 日期 yyyy-MM-dd 显示为 MM-dd */
        private String label(DayTrainRecord record) {
            String dt = record.getDt();
            if (dt == null) {
                return "";
            }
            if (dt.length() >= 10 && dt.charAt(4) == '-') {
                return dt.substring(5, 10);
            }
            return dt;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mList.isEmpty()) {
                return;
            }
            float xLineY = getXLineY();
            float chartHeight = xLineY - topSpace;
            if (chartHeight <= 0) {
                return;
            }
            int pad = sidePadding();
            float halfBar = barWidth * 0.25f;
            linePath.reset();
            for (int i = 0; i < mList.size(); i++) {
                DayTrainRecord record = mList.get(i);
                float left = pad + i * barWidth;
                float cx = left + barWidth / 2f;
                // 选中背景
                if (i == selectPosition) {
                    rect.set(left, 0, left + barWidth, getHeight());
                    canvas.drawRect(rect, selectPaint);
                }
                // 柱子
                float barH = Math.min(1f, Math.max(0f, barValue(record) / mMax)) * chartHeight;
                rect.set(cx - halfBar, xLineY - barH, cx + halfBar, xLineY);
                canvas.drawRect(rect, barPaint);
                // 折线的点
                float lineH = Math.min(1f, Math.max(0f, lineValue(record) / mMax)) * chartHeight;
                float y = xLineY - lineH;
                if (i == 0) {
                    linePath.moveTo(cx, y);
                } else {
                    linePath.lineTo(cx, y);
                }
                // X轴日期
                textPaint.setColor(i == selectPosition ? 0xFF333333 : 0xFF999999);
                canvas.drawText(label(record), cx, xLineY + labelHeight * 0.65f, textPaint);
            }
            canvas.drawPath(linePath, linePaint);
            float radius = dp(3);
            for (int i = 0; i < mList.size(); i++) {
                float cx = pad + i * barWidth + barWidth / 2f;
                float lineH = Math.min(1f, Math.max(0f, lineValue(mList.get(i)) / mMax)) * chartHeight;
                canvas.drawCircle(cx, xLineY - lineH, radius, pointPaint);
            }
        }
    }
}
