/*
 * Turns a horizontal RecyclerView into a picker that shows a fixed number of equal-width items and
 * keeps the centered one selected. The caller's adapter is wrapped in WrapperAdapter, which adds a
 * blank header and footer, each headerWidth wide, so wrapper position p is real position p - 1.
 * Widths come from the measured width. Scrolling updates selectPos from the content offset, and
 * when scrolling stops, locateToCenter snaps the selection to the middle. setAdapter and
 * setInitPos set needInitScroll, and selection tracking stays off until the first successful
 * scrollToInitPos clears it.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * 水平滚动、自动定位到中间的RecyclerView
 * 一屏显示itemCount个item，滑动停止后自动把最近的item滚动到中间并选中；
 * 适配器需实现IAutoLocateHorizontalView，选中状态通过onViewSelected通知
 */
public class AutoLocateHorizontalView extends RecyclerView {

    /** 适配器需要实现的接口 */
    public interface IAutoLocateHorizontalView {
        /** 适配器创建的item view */
        View getItemView();

        /** item绑定时通知是否选中，itemWidth为每个item的宽度 */
        void onViewSelected(boolean isSelected, int pos, ViewHolder holder, int itemWidth);
    }

    /**
     * These values must differ from every view type the real adapter returns, or
     * onCreateViewHolder would build a spacer for a real item.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;

    /** 一屏显示的item个数 */
    private int itemCount = 7;
    /** 初始选中位置 */
    private int initPos = 0;
    /** 当前选中位置 */
    private int selectPos = 0;
    /**
     * Width of one item in pixels; it stays zero until a positive width is measured, and while it
     * is zero the scroll logic does nothing.
     */
    private int itemWidth;
    /** 头尾留白宽度，使第一个和最后一个item也能滚动到中间 */
    private int headerWidth;
    private boolean needInitScroll = true;

    private LinearLayoutManager layoutManager;
    private WrapperAdapter wrapperAdapter;
    @SuppressWarnings("rawtypes")
    private Adapter realAdapter;

    /**
     * Every kind of change in the real adapter goes through onChanged, which clamps selectPos
     * again and redraws the whole wrapper, because wrapper positions are shifted by one from the
     * real ones.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapperAdapter != null) {
                // Keeps the selection in range after removals; e.g. 10 items with item 9 selected,
                // shrunk to 5, moves the selection to 4.
                selectPos = clamp(selectPos);
                wrapperAdapter.notifyDataSetChanged();
                if (needInitScroll) {
                    // Posted so the scroll runs after the wrapper has laid out the new data.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToInitPos();
                        }
                    });
                }
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int count) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int count) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int count) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int count) {
            onChanged();
        }
    };

    public AutoLocateHorizontalView(Context context) {
        super(context);
        init(context);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setHasFixedSize(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled also fires for programmatic scrolls, so the selection follows both
                // dragging and the centering smoothScrollBy.
                updateSelect();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Waits for full idle so a fling can finish. The correcting scroll ends in idle
                // again, and then locateToCenter finds the offset equal to the target and stops.
                if (newState == SCROLL_STATE_IDLE) {
                    locateToCenter();
                }
            }
        });
    }

    /** 一屏显示的item个数（奇数效果最好） */
    public void setItemCount(int itemCount) {
        if (itemCount > 0) {
            this.itemCount = itemCount;
            // Before layout getWidth() is 0, so computeSize leaves the sizes unchanged until the
            // next measure.
            computeSize(getWidth());
        }
    }

    /** 初始选中的位置 */
    public void setInitPos(int initPos) {
        // Negative values become 0; values past the end are limited later, by clamp.
        this.initPos = Math.max(0, initPos);
        this.selectPos = this.initPos;
        this.needInitScroll = true;
    }

    public int getSelectPos() {
        return selectPos;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setAdapter(Adapter adapter) {
        if (realAdapter != null) {
            // RecyclerView.Adapter throws IllegalStateException when the observer is not
            // registered; that case is logged and ignored.
            try {
                realAdapter.unregisterAdapterDataObserver(dataObserver);
            } catch (IllegalStateException e) {
                XLog.w("unregisterAdapterDataObserver " + e.getMessage());
            }
        }
        realAdapter = adapter;
        if (adapter == null) {
            wrapperAdapter = null;
            super.setAdapter(null);
            return;
        }
        if (!(adapter instanceof IAutoLocateHorizontalView)) {
            throw new IllegalArgumentException("adapter must implement AutoLocateHorizontalView.IAutoLocateHorizontalView");
        }
        adapter.registerAdapterDataObserver(dataObserver);
        wrapperAdapter = new WrapperAdapter();
        // clamp uses the new adapter's count, so an initPos beyond the data selects the last item.
        selectPos = clamp(initPos);
        needInitScroll = true;
        super.setAdapter(wrapperAdapter);
        // With zero width the first scroll is left to onSizeChanged, which posts scrollToInitPos
        // after layout.
        if (getWidth() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToInitPos();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 宽度按可用宽度计算item宽度，wrap_content时也占满
        int mode = MeasureSpec.getMode(widthSpec);
        int width = MeasureSpec.getSize(widthSpec);
        // UNSPECIFIED carries no usable size, so the screen width is used instead.
        if (mode == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Example: 700 px, no padding and 7 items give itemWidth 100 and headerWidth 300, so at
        // scroll start item 0 occupies the middle slot, from 300 to 400.
        computeSize(width - getPaddingLeft() - getPaddingRight());
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeSize(w - getPaddingLeft() - getPaddingRight());
        if (wrapperAdapter != null) {
            // Posted so rebinding runs after the current layout pass; rebinding applies the new
            // headerWidth and itemWidth to holders already on screen.
            post(new Runnable() {
                @Override
                public void run() {
                    wrapperAdapter.notifyDataSetChanged();
                    scrollToInitPos();
                }
            });
        }
    }

    private void computeSize(int width) {
        if (width <= 0) {
            return;
        }
        // Integer division drops the remainder: 710 px over 7 items gives itemWidth 101 and
        // headerWidth 304, leaving 1 px unused.
        itemWidth = width / itemCount;
        headerWidth = (width - itemWidth) / 2;
    }

    private int realCount() {
        return realAdapter == null ? 0 : realAdapter.getItemCount();
    }

    /**
     * Returns 0 for an empty adapter; otherwise the result is a valid real index.
     */
    private int clamp(int pos) {
        int count = realCount();
        if (count == 0) {
            return 0;
        }
        return Math.max(0, Math.min(pos, count - 1));
    }

    /** 滚动到初始位置（item在中间） */
    private void scrollToInitPos() {
        // Needs a measured itemWidth and at least one item; otherwise needInitScroll stays true,
        // and a later data or size change tries again.
        if (!needInitScroll || itemWidth == 0 || realCount() == 0) {
            return;
        }
        needInitScroll = false;
        selectPos = clamp(initPos);
        // selectPos + 1 skips the header, and an offset of headerWidth puts that item's left edge
        // where the middle slot begins.
        layoutManager.scrollToPositionWithOffset(selectPos + 1, headerWidth);
        // Rebinding everything lets onViewSelected mark the new selection on every visible holder.
        wrapperAdapter.notifyDataSetChanged();
    }

    /** 当前内容滚动的距离（第i个item在中间时为 i*itemWidth） */
    private int getContentOffset() {
        // The offset is derived from the first attached child alone, which holds because every
        // item is exactly itemWidth and the header exactly headerWidth.
        View first = layoutManager.getChildCount() > 0 ? layoutManager.getChildAt(0) : null;
        if (first == null) {
            return 0;
        }
        int pos = getChildAdapterPosition(first);
        // A child being removed has no adapter position, so the ideal offset of the current
        // selection is used instead.
        if (pos == NO_POSITION) {
            return selectPos * itemWidth;
        }
        int left = first.getLeft();
        // While the header is visible, its negative left edge is the whole offset; for example,
        // left -120 means 120.
        if (pos == 0) {
            return -left;
        }
        // Example: itemWidth 100, headerWidth 300, first child at wrapper position 3 with left -40
        // gives 300 + 200 + 40 = 540.
        return headerWidth + (pos - 1) * itemWidth - left;
    }

    /** 根据滚动距离更新选中的item */
    private void updateSelect() {
        // 还没有滚动到初始位置时不更新
        if (needInitScroll || itemWidth == 0 || realCount() == 0) {
            return;
        }
        // Rounding picks the item whose center is nearest the middle, e.g. 540 / 100 rounds to 5;
        // clamp covers overscroll past either end.
        int pos = clamp(Math.round(getContentOffset() * 1.0f / itemWidth));
        if (pos != selectPos) {
            int old = selectPos;
            selectPos = pos;
            // Only the two affected holders are told, instead of rebinding everything.
            notifySelect(old);
            notifySelect(pos);
        }
    }

    private void notifySelect(final int pos) {
        // pos + 1 turns a real position into a wrapper position; an off-screen item has no holder
        // and gets its state on its next bind.
        ViewHolder holder = findViewHolderForAdapterPosition(pos + 1);
        if (holder != null) {
            ((IAutoLocateHorizontalView) realAdapter).onViewSelected(pos == selectPos, pos, holder, itemWidth);
        }
    }

    /** 滑动停止后把选中的item滚动到中间 */
    private void locateToCenter() {
        if (needInitScroll || itemWidth == 0 || realCount() == 0) {
            return;
        }
        int offset = getContentOffset();
        // Example: offset 540 with selectPos 5 gives target 500, so the view scrolls back 40 px.
        int target = selectPos * itemWidth;
        if (offset != target) {
            smoothScrollBy(target - offset, 0);
        }
    }

    /**
     * 包装适配器：头尾加留白view
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Real view types pass through, with the position shifted back by one to skip the
            // header.
            return realAdapter.getItemViewType(position - 1);
        }

        @SuppressWarnings("unchecked")
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = new View(parent.getContext());
                // Width is set when the spacer is created and checked again on bind, because
                // headerWidth changes when the view is resized.
                view.setLayoutParams(new RecyclerView.LayoutParams(headerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                return new SpaceHolder(view);
            }
            ViewHolder holder = realAdapter.onCreateViewHolder(parent, viewType);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof SpaceHolder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params.width != headerWidth) {
                    params.width = headerWidth;
                    holder.itemView.setLayoutParams(params);
                }
                return;
            }
            int realPos = position - 1;
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Width is forced only if the real adapter's view already has layout params; the
            // height is left as that adapter set it.
            if (params != null && params.width != itemWidth) {
                params.width = itemWidth;
                holder.itemView.setLayoutParams(params);
            }
            // onViewSelected runs after the real bind, so it can override what onBindViewHolder
            // drew.
            realAdapter.onBindViewHolder(holder, realPos);
            ((IAutoLocateHorizontalView) realAdapter).onViewSelected(realPos == selectPos, realPos, holder, itemWidth);
        }

        @Override
        public int getItemCount() {
            // Always two more than the real count, so an empty adapter still shows the two
            // spacers.
            return realCount() + 2;
        }
    }

    private static class SpaceHolder extends ViewHolder {
        SpaceHolder(View itemView) {
            super(itemView);
        }
    }
}
