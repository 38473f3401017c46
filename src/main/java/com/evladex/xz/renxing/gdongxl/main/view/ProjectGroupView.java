/*
 * Horizontal pager that holds three project cards (muscle, plan, base) side by side and shows one
 * card with a strip of each neighbour visible. setList builds the cards, onMeasure sizes each to a
 * share of the width, and onLayout places them in a row and snaps to curIndex. A horizontal drag
 * beyond the paging touch slop is intercepted, followed with scrollBy, and on release snapped to a
 * card by fling velocity or by half-width rounding. scrollToTargetIndex animates through the
 * Scroller, which computeScroll steps, and reports the new index to the listener.
 */
package com.evladex.xz.renxing.gdongxl.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.entry.TypesProject;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.List;
import java.util.Random;

public class ProjectGroupView extends ViewGroup {
    private Context context;
    //提供了实现scrolling操作必须的方法
    private Scroller mScroller;
    private VelocityTracker vTracker = null;

    //mTouchSlop是系统所能识别的被认为是滑动的最小距离。
    private int mTouchSlop;

    /**
     * One full card plus two partial strips, as used by caculateItemSize.
     */
    private int maxVisibleCount = 3;//页面可见个数

    private List<TypesProject> list;
    private int itemWidth, itemHeight;

    //自定义项之间第一项刚显示出来的比例
    private float behindItemVisiblePartPercent = 0.16f;
    /**
     * Starts at 1, so the middle (plan) card is shown first; onLayout re-snaps to it on every
     * layout pass.
     */
    private int curIndex = 1;//当前滑到的index  从0开始
    private int leftBorder, rightBorder;//左右边界

    /**
     * These map to child positions in notifyDataSetChanged(int): BASE to 2, PLAN to 1 and MUSCLE
     * to 0, matching the order in which initChilds creates the cards.
     */
    public static final int TYPE_BASE = 0;
    public static final int TYPE_PLAN = 1;
    public static final int TYPE_MUSCLE = 2;

    /**
     * 按下、移动时的横坐标
     */
    private float mXDown;
    private float mXMove;
    private float mXLastMove;

    /**
     * 定义手指滑动的最小速度
     */
    private static final int minVelocity = 1000;
    private ProView.ProjectListener proListener;

    /**
     * Must be called before setList, because initChilds hands this listener to each card only when
     * it creates them. A later call still reaches the scroll callback but not existing cards.
     */
    public void setProListener(ProView.ProjectListener proListener) {
        this.proListener = proListener;
    }

    public ProjectGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //实例化Scroller
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        //滑动的时候，手的移动要大于这个距离才开始移动控件
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // The list is still null here, so this returns without creating children; cards appear
        // only after setList.
        initChilds();
        Log.w("xin", "width1=" + getWidth());
    }

    /**
     * A null or empty list is stored but leaves the current cards in place. The list must hold at
     * least three entries, since initChilds reads indexes 0 to 2; later entries are not shown.
     */
    public void setList(List<TypesProject> list) {
        this.list = list;
        if (list == null || list.size() == 0) {
            return;
        }
        initChilds();
    }

    public void notifyDataSetChanged() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            //更新
            ProView v = (ProView) getChildAt(i);
            v.notifyDataSetChanged();
        }
    }

    /**
     * An unknown type falls back to index 0, the muscle card.
     */
    public void notifyDataSetChanged(int type) {
        int index = 0;
        if (type == TYPE_BASE) {
            index = 2;
        } else if (type == TYPE_PLAN) {
            index = 1;
        } else if (type == TYPE_MUSCLE) {
            index = 0;
        }
        ProView v = (ProView) getChildAt(index);
        v.notifyDataSetChanged();
    }

    /**
     * Cards are recreated from scratch each time; card i receives list entry i, and its index is
     * stored both as an Integer tag and as a String tag.
     */
    @SuppressLint("InflateParams")
    private void initChilds() {
        if (list == null || list.size() == 0) {
            return;
        }
        removeAllViews();
        new Random();
        for (int i = 0; i < 3; i++) {
            TypesProject typeProject = list.get(i);
            ProView proView = null;
            if (i == 0) {
                proView = new MuscleProView(context);
            } else if (i == 1) {
                proView = new PlanProView(context);
            } else if (i == 2) {
                proView = new BaseProView(context);
            }
            proView.setProListener(proListener);
            proView.setTypesProject(typeProject);
            addView(proView);
            proView.setTag(R.id.project_index, i);
            proView.setTag(R.id.project_data, "" + i);
        }
    }

    /**
     * One full card plus two strips of 0.16 card width fill the view, so itemWidth = width / 1.32;
     * for example, a width of 1320 gives itemWidth 1000. It returns early while the width is still
     * 0, which leaves the previous size.
     */
    private void caculateItemSize() {
        int width = getWidth();
        if (width == 0) {
            return;
        }
        //计算每一项的宽度 高度
        itemWidth = (int) (width / (1 + (maxVisibleCount - 1) * behindItemVisiblePartPercent));
        itemHeight = (int) context.getResources().getDimension(R.dimen.y1250);
        Log.i("xin", "itemWidth=" + itemWidth + ",itemHeight=" + itemHeight);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer index = (Integer) v.getTag();
            Toast.makeText(context, "item index " + index + " clicked", Toast.LENGTH_LONG).show();
        }
    };
    private View.OnClickListener itemButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer index = (Integer) v.getTag();
            Toast.makeText(context, "item index " + index + " button clicked", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Forces every child to itemWidth by itemHeight before measuring it, so all cards get the same
     * size whatever their own layout says.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.w("xin", "width=" + getWidth());
        caculateItemSize();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View childView = getChildAt(i);
            LayoutParams lp = childView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            childView.setLayoutParams(lp);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.w("xin", "onLayout");

        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Cards sit end to end with no gap: with width 1000, card 1 spans 1000 to 2000.
            childView.layout(childView.getMeasuredWidth() * i, 0, childView.getMeasuredWidth() * (i + 1), childView.getMeasuredHeight());
            Log.i("xin", "i=" + i + ",left x=" + childView.getLeft());
        }
        leftBorder = getChildAt(0).getLeft();
        rightBorder = getChildAt(getChildCount() - 1).getRight();
        // Re-snapping after each layout keeps the current card in place when sizes change, and it
        // also fires scrollProject.
        scrollToTargetIndex(curIndex);
    }

    /**
     * Only watches the gesture until the horizontal distance from the down point exceeds
     * mTouchSlop. It then returns true, so the rest of the drag goes to onTouchEvent, while taps
     * below the slop still reach the cards.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /**
                 * 记录按下时的坐标
                 */
                mXDown = ev.getRawX();
                mXLastMove = mXDown;

                break;
            case MotionEvent.ACTION_MOVE:
                mXMove = ev.getRawX();
                float diff = Math.abs(mXMove - mXDown);
                // Updating mXLastMove here lets the first move in onTouchEvent scroll from the
                // last seen position instead of jumping.
                mXLastMove = mXMove;
                // 当手指水平移动超过最小滑动距离时，拦截事件，交给本view的onTouchEvent处理
                if (diff > mTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true for every event so the rest of the gesture keeps coming to this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (vTracker == null) {
                    // 获取VelocityTracker对象。
                    vTracker = VelocityTracker.obtain();
                } else {
                    vTracker.clear();
                }
                if (vTracker != null) {
                    vTracker.addMovement(event);
                }
                mXDown = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (vTracker != null) {
                    vTracker.addMovement(event);
                    // 计算出当期的滑行速度，pixel/秒
                    vTracker.computeCurrentVelocity(1000);
                    Log.i("Velocity", "the x velocity is " + vTracker.getXVelocity());
                    System.out.println("the y velocity is " + vTracker.getYVelocity());
                }
                mXMove = event.getRawX();
                // A finger moving left gives a positive delta, which scrolls the content left
                // toward higher indexes: last 500, now 480 gives scrollBy(20).
                int scrolledX = (int) (mXLastMove - mXMove);
                // 按照每次移动的距离滚动
                scrollBy(scrolledX, 0);
                mXLastMove = mXMove;
                Log.d("xin", "scrolledX=" + scrolledX);
                break;
            // Uses the velocity last computed on ACTION_MOVE. There is no tracker only if this
            // view has never received an ACTION_DOWN itself, and then it snaps by position.
            case MotionEvent.ACTION_UP:
                if (vTracker != null) {
                    // 当手指抬起时，获取当前的速度
                    float xVelocity = vTracker.getXVelocity();
                    Log.w("Velocity", "the x velocity is " + xVelocity);
                    scrollToNearIndexByVelocity(xVelocity);
                } else {
                    scrollToNearIndexByHalfWidth();
                }
                break;
        }
        return true;
    }

    /**
     * Above 1000 px/s, the unit set by computeCurrentVelocity(1000), a positive velocity (finger
     * moving right) picks the previous card and a negative one the next, exactly one step from
     * curIndex whatever the drag distance. Slower releases snap by position.
     */
    public void scrollToNearIndexByVelocity(float xVelocity) {
        if (Math.abs(xVelocity) > minVelocity) {
            if (xVelocity > 0) {
                // 手指向右滑动
                Log.i("Velocity", "向左减小一个");
                scrollToTargetIndex(curIndex - 1);
            } else {
                // 手指向左滑动
                Log.i("Velocity", "向右增加一个");
                scrollToTargetIndex(curIndex + 1);
            }
        } else {
            Log.d("Velocity", "不改变item的位置");
            scrollToNearIndexByHalfWidth();
        }
    }

    public void scrollToNearIndexByHalfWidth() {
        if (getChildCount() == 0) {
            return;
        }
        int childWidth = getChildAt(0).getWidth();
        if (childWidth == 0) {
            return;
        }
        // Rounds the scroll offset to the nearest card start: with childWidth 1000 and scrollX
        // 840, (840 + 500) / 1000 = 1.
        int targetIndex = (int) ((getScrollX() + childWidth / 2) / childWidth);
        scrollToTargetIndex(targetIndex);
    }

    /**
     * Clamps the index to 0..childCount-1, then animates so that the target card's left edge lands
     * 0.16 card widths from the view's left edge.
     */
    public void scrollToTargetIndex(int targetIndex) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        if (targetIndex >= childCount) {
            Log.e("xin", "index 越界 重置为最大值");
            targetIndex = childCount - 1;
        }
        if (targetIndex < 0) {
            Log.e("xin", "index 越界 重置为最小值");
            targetIndex = 0;
        }
        XLog.i("scrollToTargetIndex index:" + targetIndex);
        curIndex = targetIndex;
        int childWidth = getChildAt(0).getWidth();
        // For example, with childWidth 1000 and index 1, tx = 1000 - 160 = 840. Card 0 then shows
        // its last 160 px, card 1 sits at 160..1160 and card 2 starts at 1160.
        int tx = (int) (targetIndex * childWidth - childWidth * behindItemVisiblePartPercent);

        int sx = getScrollX();
        Log.d("xin", "getScrollX=" + sx + ",tx=" + tx);
        int dx = tx - sx;
        // This only sets up the animation; invalidate triggers drawing, which calls computeScroll
        // to apply each step.
        mScroller.startScroll(sx, 0, dx, 0);
        invalidate();
        // Called on every snap, including a snap back to the same index and the re-snap in
        // onLayout.
        if (proListener != null) {
            proListener.scrollProject(targetIndex);
        }
    }

    @Override
    public void computeScroll() {
        // 第一步：判断Scroller的滚动是否执行完成
        if (mScroller.computeScrollOffset()) {
            // 第二步：通过Scroller类的getCurrX()和getCurrY()方法分别获取到当前滚动的偏移量。
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // 第三步：必须调用invalidate()或postInvalidate()方法，否则不能保证一定能执行computeScroll()方法。invalidate()方法在绘制View的时候会调用computeScroll()方法。
            invalidate();
        }
    }

}
