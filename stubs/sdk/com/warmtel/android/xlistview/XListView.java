// 替身 (stand-in) for the warmtel XListView library: a ListView with pull-to-refresh and load-more.
// Header row (always list position 0, height 0 until pulled): drag down at the top past ~60dp
// and release -> "正在刷新..." and listener.onRefresh(); stopRefresh() folds it away.
// Footer row (shown while setPullLoadEnable(true)): "加载更多"; tapping it, or scrolling so that it
// comes into view during a user scroll, calls listener.onLoadMore() once until stopLoadMore().
// Views are built in code.
package com.warmtel.android.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean userScrolled;
    private float lastY = -1;

    private LinearLayout headerContainer;
    private TextView headerText;
    private LinearLayout footerContainer;
    private TextView footerText;
    private int refreshThreshold;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        refreshThreshold = (int) (60 * dp);

        headerContainer = new LinearLayout(context);
        headerContainer.setGravity(Gravity.CENTER);
        headerText = label(context, "下拉刷新");
        headerContainer.addView(headerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerContainer, null, false);

        footerContainer = new LinearLayout(context);
        footerContainer.setGravity(Gravity.CENTER);
        footerText = label(context, "加载更多");
        int pad = (int) (12 * dp);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerText.setVisibility(GONE);
        footerContainer.addView(footerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerContainer, null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    userScrolled = true;
                } else {
                    if (userScrolled && getLastVisiblePosition() >= getCount() - 1) {
                        startLoadMore();
                    }
                    userScrolled = false;
                }
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrolled && first + visible >= total && total > 0) {
                    startLoadMore();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loadingMore = false;
        }
        footerText.setText(loadingMore ? "正在加载..." : "加载更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerText.setText("加载更多");
    }

    /** Same as releasing a long enough pull at the top. */
    public void startRefresh() {
        if (!pullRefreshEnable || refreshing) {
            return;
        }
        refreshing = true;
        headerText.setText("正在刷新...");
        setHeaderHeight(refreshThreshold);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Same as tapping the footer. */
    public void startLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /**
     * The header height is set in one step here, so a short release or stopRefresh() closes the
     * header at once; the library's XListView instead animates the header back with a Scroller.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = Math.max(0, height);
        headerContainer.setLayoutParams(lp);
    }

    private int headerHeight() {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || dy > 0)) {
                    setHeaderHeight((int) (headerHeight() + dy / PULL_RATIO));
                    headerText.setText(headerHeight() > refreshThreshold ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerHeight() > 0) {
                    if (pullRefreshEnable && headerHeight() > refreshThreshold
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
