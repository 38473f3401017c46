package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖直拖动选择，选中项居中放大显示
 * setRecycleScroll(false) 时不循环滚动
 */
public class PickerView extends View {

    /** 选中项与相邻项字号比例 */
    private static final float MARGIN_ALPHA = 2.8f;
    /** 自动回滚速度（每次移动的像素） */
    private static final float SPEED = 4;

    private final List<String> mDataList = new ArrayList<String>();
    /** 选中的位置 */
    private int mCurrentSelected;
    private Paint mPaint;

    private float mMaxTextSize = 40;
    private float mMinTextSize = 20;
    private int mColorText = 0xFF333333;

    private int mViewHeight;
    private int mViewWidth;

    private float mLastDownY;
    /** 滑动的距离 */
    private float mMoveLen = 0;
    private boolean isInit = false;
    /** 是否循环滚动 */
    private boolean isRecycle = true;

    private onSelectListener mSelectListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mBackTask;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setColor(mColorText);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /** 是否循环滚动 */
    public void setRecycleScroll(boolean recycle) {
        isRecycle = recycle;
    }

    /** 设置数据（复制一份，调用者之后可以继续修改自己的列表） */
    public void setData(List<String> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        mCurrentSelected = mDataList.isEmpty() ? 0 : Math.min(mCurrentSelected, mDataList.size() - 1);
        mMoveLen = 0;
        invalidate();
    }

    /** 选中第 selected 项 */
    public void setSelected(int selected) {
        if (mDataList.isEmpty()) {
            mCurrentSelected = 0;
            return;
        }
        if (selected < 0) {
            selected = 0;
        }
        if (selected >= mDataList.size()) {
            selected = mDataList.size() - 1;
        }
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    /** 选中显示的文字 */
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            setSelected(index);
        }
    }

    /** 当前选中的文字，没有数据时返回空串 */
    public String getSelectedText() {
        if (mDataList.isEmpty()) {
            return "";
        }
        return mDataList.get(mCurrentSelected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content时：宽度占满可用宽度，高度默认200dp
        float density = getResources().getDisplayMetrics().density;
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (120 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (200 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        mMaxTextSize = mViewHeight / 7.0f;
        mMinTextSize = mMaxTextSize / 2f;
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        if (mMinTextSize < minSize) {
            mMinTextSize = minSize;
            mMaxTextSize = Math.max(mMaxTextSize, minSize * 1.5f);
        }
        isInit = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit && !mDataList.isEmpty()) {
            drawData(canvas);
        }
    }

    private void drawData(Canvas canvas) {
        // 先绘制选中的text，再往上往下绘制其余的text
        float scale = parabola(mViewHeight / 4.0f, mMoveLen);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setAlpha((int) ((255 - 120) * scale + 120));
        float x = (float) (mViewWidth / 2.0);
        float y = (float) (mViewHeight / 2.0 + mMoveLen);
        FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(mCurrentSelected), x, baseline, mPaint);

        int size2 = mDataList.size();
        // 循环时上方最多 (size-1)/2 项、下方最多 size/2 项，避免同一项画两次
        int up = isRecycle ? (size2 - 1) / 2 : mCurrentSelected;
        int down = isRecycle ? size2 / 2 : size2 - 1 - mCurrentSelected;
        // 上方
        for (int i = 1; i <= up && i <= 3; i++) {
            drawOtherText(canvas, i, -1);
        }
        // 下方
        for (int i = 1; i <= down && i <= 3; i++) {
            drawOtherText(canvas, i, 1);
        }
    }

    /**
     * @param position 距离mCurrentSelected的差值
     * @param type     1表示向下绘制，-1表示向上绘制
     */
    private void drawOtherText(Canvas canvas, int position, int type) {
        int index = mCurrentSelected + type * position;
        int size = mDataList.size();
        if (isRecycle) {
            index = ((index % size) + size) % size;
        } else if (index < 0 || index >= size) {
            return;
        }
        float d = (float) (MARGIN_ALPHA * mMinTextSize * position + type * mMoveLen);
        float scale = parabola(mViewHeight / 4.0f, d);
        float textSize = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(textSize);
        mPaint.setAlpha((int) ((255 - 120) * scale + 120));
        float y = (float) (mViewHeight / 2.0 + type * d);
        FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(index), (float) (mViewWidth / 2.0), baseline, mPaint);
    }

    /** 抛物线：离中心越远越小 */
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    /** 每项之间的距离 */
    private float itemSpace() {
        return MARGIN_ALPHA * mMinTextSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doDown(event);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUp();
                break;
        }
        return true;
    }

    private void doDown(MotionEvent event) {
        cancelBackTask();
        mLastDownY = event.getY();
    }

    private void doMove(MotionEvent event) {
        mMoveLen += (event.getY() - mLastDownY);
        float space = itemSpace();
        if (mMoveLen > space / 2) {
            // 往下滑超过离开距离：选中上一项
            if (!isRecycle && mCurrentSelected == 0) {
                mMoveLen = Math.min(mMoveLen, space / 2);
            } else {
                mCurrentSelected = (mCurrentSelected - 1 + mDataList.size()) % mDataList.size();
                mMoveLen = mMoveLen - space;
            }
        } else if (mMoveLen < -space / 2) {
            // 往上滑超过离开距离：选中下一项
            if (!isRecycle && mCurrentSelected == mDataList.size() - 1) {
                mMoveLen = Math.max(mMoveLen, -space / 2);
            } else {
                mCurrentSelected = (mCurrentSelected + 1) % mDataList.size();
                mMoveLen = mMoveLen + space;
            }
        }
        mLastDownY = event.getY();
        invalidate();
    }

    private void doUp() {
        // 抬起手后mCurrentSelected的位置由当前位置move到中间选中位置
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            performSelect();
            return;
        }
        cancelBackTask();
        mBackTask = new Runnable() {
            @Override
            public void run() {
                if (Math.abs(mMoveLen) < SPEED) {
                    mMoveLen = 0;
                    mBackTask = null;
                    invalidate();
                    performSelect();
                    return;
                }
                // 这里mMoveLen / Math.abs(mMoveLen)是为了保有mMoveLen的正负号，以实现上滚或下滚
                mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
                invalidate();
                mHandler.postDelayed(this, 10);
            }
        };
        mHandler.post(mBackTask);
    }

    private void cancelBackTask() {
        if (mBackTask != null) {
            mHandler.removeCallbacks(mBackTask);
            mBackTask = null;
        }
    }

    private void performSelect() {
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelBackTask();
        super.onDetachedFromWindow();
    }

    /** 选中回调 */
    public interface onSelectListener {
        void onSelect(String text);
    }
}
