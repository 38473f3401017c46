/*
 * Pager that ignores all touch input while setNoScroll(true) is in effect, so pages change only
 * through code.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动翻页的ViewPager（只能通过setCurrentItem切换）
 */
public class XViewPager extends ViewPager {

    /** true：禁止滑动 */
    private boolean noScroll = false;

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the child pages instead of taking over drags, and
        // onTouchEvent returning false keeps the pager from consuming them.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
