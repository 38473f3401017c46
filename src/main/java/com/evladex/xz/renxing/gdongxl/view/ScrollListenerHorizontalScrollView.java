/*
 * Reports a horizontal scroller's state to one listener as it moves between IDLE, TOUCH_SCROLL and
 * FLING. Touch events set the drag state directly. Lifting or cancelling the finger starts a poll
 * on a Handler that compares the scroll position every scrollDelay milliseconds. The poll and the
 * touch handler share scrollType and currentX, and a new drag cancels any poll still pending.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 可以监听滚动状态（手指拖动 / 惯性滑动 / 停止）的HorizontalScrollView
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    /** 滚动状态：停止、手指拖动、惯性滑动 */
    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    /** 滚动状态监听 */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    /**
     * Set by setHandler or created lazily on the main looper; every post and removal goes through
     * it.
     */
    private Handler mHandler;
    private ScrollViewListener scrollViewListener;
    private ScrollType scrollType = ScrollType.IDLE;
    /** 上一次检测时的x位置 */
    private int currentX = Integer.MIN_VALUE;
    /** 检测间隔 */
    private int scrollDelay = 50;

    /** 松手后每隔scrollDelay检测一次，位置不再变化即为停止 */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // An unchanged position means the scroll has settled: released at x=300, a poll at
            // x=420 reports FLING and the next poll, still at 420, reports IDLE.
            if (getScrollX() == currentX) {
                // 滚动停止
                currentX = Integer.MIN_VALUE;
                scrollType = ScrollType.IDLE;
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(scrollType);
                }
                getScrollHandler().removeCallbacks(this);
                return;
            }
            // 手指离开后还在滚动
            scrollType = ScrollType.FLING;
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(scrollType);
            }
            currentX = getScrollX();
            getScrollHandler().postDelayed(this, scrollDelay);
        }
    };

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    public ScrollType getScrollType() {
        return scrollType;
    }

    private Handler getScrollHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Cancels a pending poll so that a drag interrupting a fling is not later reported
                // as IDLE.
                getScrollHandler().removeCallbacks(scrollRunnable);
                // Only the change into TOUCH_SCROLL is reported, so a stream of moves gives one
                // callback.
                if (scrollType != ScrollType.TOUCH_SCROLL) {
                    scrollType = ScrollType.TOUCH_SCROLL;
                    if (scrollViewListener != null) {
                        scrollViewListener.onScrollChanged(scrollType);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the view has not moved by the first poll, the state goes straight to IDLE, so
                // a release without movement still yields one IDLE callback.
                currentX = getScrollX();
                getScrollHandler().postDelayed(scrollRunnable, scrollDelay);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the poll so the listener is not called after the view leaves the window.
        getScrollHandler().removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}
