// 替身 (stand-in) for the baoyz SwipeMenuListView library (old API: void onMenuItemClick).
// Each row is wrapped in a horizontal LinearLayout: the adapter's view, then the row's menu
// buttons (built from the SwipeMenuCreator, hidden). Swiping a row to the left shows its menu
// (one row at a time), swiping right or touching another row hides it; smoothOpenMenu(position)
// / smoothCloseMenu() do the same from code. A menu button calls
// OnMenuItemClickListener.onMenuItemClick(adapter position, menu, item index) and closes the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int openPosition = -1;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
        refreshRows();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Shows the menu of the row at this adapter position (hiding any other). */
    public void smoothOpenMenu(int position) {
        // The rows change at once, with no animated scroll as in the library. The library opens a
        // row only when that position is on screen; here the position is kept, and a row bound
        // there later also shows its menu.
        openPosition = position;
        refreshRows();
    }

    public void smoothCloseMenu() {
        openPosition = -1;
        refreshRows();
    }

    /** Adapter position of the row whose menu is showing, or -1. */
    public int getOpenPosition() {
        return openPosition;
    }

    private void refreshRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).update();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                if (openPosition != -1 && downPosition - getHeaderViewsCount() != openPosition) {
                    smoothCloseMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && downPosition != INVALID_POSITION) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                        swiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    int position = downPosition - getHeaderViewsCount();
                    if (ev.getX() < downX) {
                        smoothOpenMenu(position);
                    } else if (position == openPosition) {
                        smoothCloseMenu();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** One list row: the adapter's view and, to its right, the menu buttons. */
    private final class MenuRow extends LinearLayout {
        private final FrameLayout contentFrame;
        private final LinearLayout menuLayout;
        private View content;
        private SwipeMenu menu;
        private SwipeMenuCreator builtWith;
        private int position;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            contentFrame = new FrameLayout(context);
            // Weight 1 on the content frame makes an open menu narrow the content beside it. The
            // library slides the content left, past the edge, to uncover the menu.
            addView(contentFrame, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(HORIZONTAL);
            menuLayout.setVisibility(GONE);
            addView(menuLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        void bind(int position, View newContent, int viewType) {
            this.position = position;
            if (newContent != content) {
                contentFrame.removeAllViews();
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                contentFrame.addView(newContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
                content = newContent;
            }
            if (menu == null || builtWith != menuCreator || menu.getViewType() != viewType) {
                buildMenu(viewType);
            }
            update();
        }

        private void buildMenu(int viewType) {
            menu = new SwipeMenu(getContext());
            menu.setViewType(viewType);
            builtWith = menuCreator;
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuLayout.removeAllViews();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                if (item.getTitle() != null) {
                    button.setText(item.getTitle());
                }
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                if (item.getIcon() != null) {
                    button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                }
                if (item.getBackground() != null) {
                    button.setBackgroundDrawable(item.getBackground());
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = MenuRow.this.position;
                        SwipeMenu m = menu;
                        smoothCloseMenu();
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(p, m, index);
                        }
                    }
                });
                int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
                menuLayout.addView(button, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        void update() {
            if (builtWith != menuCreator && content != null) {
                buildMenu(menu == null ? 0 : menu.getViewType());
            }
            boolean open = position == openPosition && menuLayout.getChildCount() > 0;
            menuLayout.setVisibility(open ? VISIBLE : GONE);
        }
    }

    /** Wraps the app's adapter: same data, rows wrapped in MenuRow. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = inner.getView(position, row.content, parent);
            row.bind(position, content, inner.getItemViewType(position));
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
