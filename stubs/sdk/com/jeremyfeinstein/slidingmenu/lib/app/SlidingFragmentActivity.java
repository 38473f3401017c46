// 替身 (stand-in) for jfeinstein's SlidingMenu library: a support FragmentActivity whose window
// holds a SlidingMenu. setContentView(...) puts the content in it, setBehindContentView(...) the
// menu; either may come first (the SlidingMenu goes into the window at the first of them, so
// fragment transactions into either view work from onCreate on). Whether the menu shows is
// kept across recreation.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private static final String STATE_MENU_OPEN = "SlidingFragmentActivity.menuOpen";

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    private void attach() {
        SlidingMenu sm = getSlidingMenu();
        if (sm.getParent() == null) {
            super.setContentView(sm, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        getSlidingMenu().setContent(layoutResID);
        attach();
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getSlidingMenu().setContent(view, params);
        attach();
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(layoutResID);
        attach();
    }

    public void setBehindContentView(View view) {
        getSlidingMenu().setMenu(view);
        attach();
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        getSlidingMenu().setMenu(view, params);
        attach();
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    /**
     * No check that both views were set, unlike the library, which throws here when
     * setBehindContentView was not called in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_MENU_OPEN, false)) {
            getSlidingMenu().showMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MENU_OPEN, getSlidingMenu().isMenuShowing());
    }
}
