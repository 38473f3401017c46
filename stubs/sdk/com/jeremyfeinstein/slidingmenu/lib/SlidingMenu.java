// 替身 (stand-in) for jfeinstein's SlidingMenu library: the view that holds the activity's content
// and a "behind" menu view. The menu panel (screen width minus the behind offset, at the left for
// LEFT mode, right for RIGHT; opaque, on the window's background) is GONE until showMenu()/toggle();
// while it shows, a dimmed layer over the content closes it on tap. With TOUCHMODE_FULLSCREEN a
// horizontal swipe anywhere on the content (that no child view scrolls itself) opens the menu
// (TOUCHMODE_MARGIN: from the edge only); a swipe back closes it. The setters store their values
// (getters return them).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout contentFrame;
    private final View scrim;
    private final FrameLayout behindFrame;
    private View content;
    private View menu;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree = 0.33f;
    private float behindScrollScale = 0.33f;
    private boolean menuShowing;

    private final int touchSlop;
    private final int marginWidth;
    private float downX;
    private float downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);

        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scrim = new View(context);
        scrim.setClickable(true);
        scrim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        scrim.setVisibility(GONE);
        addView(scrim, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        behindFrame = new FrameLayout(context);
        behindFrame.setClickable(true); // touches on the menu do not fall through to the content
        behindFrame.setBackground(windowBackground(context)); // the panel hides the content under it
        behindFrame.setVisibility(GONE);
        addView(behindFrame, behindParams());
        updateScrim();
    }

    public void setContent(View view) {
        setContent(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        contentFrame.removeAllViews();
        content = view;
        if (view != null) {
            contentFrame.addView(view, params);
        }
    }

    public void setContent(int layoutId) {
        setContent(LayoutInflater.from(getContext()).inflate(layoutId, contentFrame, false));
    }

    public View getContent() {
        return content;
    }

    public void setMenu(View view) {
        setMenu(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view, ViewGroup.LayoutParams params) {
        behindFrame.removeAllViews();
        menu = view;
        if (view != null) {
            behindFrame.addView(view, params);
        }
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, behindFrame, false));
    }

    public View getMenu() {
        return menu;
    }

    /**
     * The menu appears at once, with no slide animation, unlike the library, whose showMenu()
     * animates the content sliding aside to reveal the menu.
     */
    public void showMenu() {
        menuShowing = true;
        scrim.setVisibility(VISIBLE);
        behindFrame.setVisibility(VISIBLE);
    }

    public void showContent() {
        menuShowing = false;
        scrim.setVisibility(GONE);
        behindFrame.setVisibility(GONE);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
        behindFrame.setLayoutParams(behindParams());
    }

    public int getMode() {
        return mode;
    }

    /**
     * Any int is accepted and stored, unlike the library, which throws IllegalStateException for a
     * value other than the three TOUCHMODE constants.
     */
    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setBehindOffset(int px) {
        this.behindOffset = px;
        behindFrame.setLayoutParams(behindParams());
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public int getBehindOffset() {
        return behindOffset;
    }

    /**
     * The width is only stored and no shadow is drawn here, unlike the library, which draws the
     * shadow drawable at this width beside the sliding content.
     */
    public void setShadowWidth(int px) {
        this.shadowWidth = px;
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowDrawable(Drawable d) {
        this.shadowDrawable = d;
    }

    public Drawable getShadowDrawable() {
        return shadowDrawable;
    }

    /** 0..1: how dark the content gets while the menu shows. */
    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1) {
            throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
        }
        this.fadeDegree = degree;
        updateScrim();
    }

    public float getFadeDegree() {
        return fadeDegree;
    }

    /**
     * The scale is only stored and nothing reads it, unlike the library, where it sets how far the
     * menu scrolls relative to the content as the content slides.
     */
    public void setBehindScrollScale(float scale) {
        this.behindScrollScale = scale;
    }

    public float getBehindScrollScale() {
        return behindScrollScale;
    }

    private static Drawable windowBackground(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        Drawable d = a.getDrawable(0);
        a.recycle();
        return d != null ? d : new ColorDrawable(Color.WHITE);
    }

    private LayoutParams behindParams() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // LEFT_RIGHT takes the else branch, so the panel is placed as for LEFT and there is no
        // second menu on the right, unlike the library, where that mode adds a secondary menu.
        if (mode == RIGHT) {
            lp.gravity = Gravity.RIGHT;
            lp.leftMargin = behindOffset;
        } else {
            lp.gravity = Gravity.LEFT;
            lp.rightMargin = behindOffset;
        }
        return lp;
    }

    private void updateScrim() {
        scrim.setBackgroundColor(Color.argb((int) (fadeDegree * 255), 0, 0, 0));
    }

    // ---- swipe to open / close ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = menuShowing || touchAllowed(downX);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && isSwipe(ev)) {
                    return true;
                }
                break;
            default:
                tracking = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = menuShowing || touchAllowed(downX);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && isSwipe(ev)) {
                    tracking = false;
                    toggle();
                }
                return true;
            default:
                tracking = false;
                return true;
        }
    }

    private boolean touchAllowed(float x) {
        if (touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN) {
            return mode == RIGHT ? x > getWidth() - marginWidth : x < marginWidth;
        }
        return true;
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= 2 * Math.abs(dy)) {
            return false;
        }
        // only a swipe that opens a hidden menu or closes a showing one is taken
        boolean opens = (mode == RIGHT) != (dx > 0);
        if (opens == menuShowing) {
            return false;
        }
        // leave horizontal scrolling (ViewPager etc.) to the child that can do it
        View target = menuShowing ? behindFrame : contentFrame;
        return !canScroll(target, (int) -Math.signum(dx), (int) downX, (int) downY);
    }

    private static boolean canScroll(View v, int direction, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == VISIBLE && x >= c.getLeft() && x < c.getRight()
                        && y >= c.getTop() && y < c.getBottom()
                        && canScroll(c, direction, x - c.getLeft() + c.getScrollX(), y - c.getTop() + c.getScrollY())) {
                    return true;
                }
            }
        }
        return v.canScrollHorizontally(direction);
    }
}
