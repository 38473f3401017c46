// 替身 (stand-in) for the baoyz SwipeMenuListView library: one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context context;
    private int id;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleColor = 0xFFFFFFFF;
    private int titleSize = 16;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    /** In sp. */
    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int sp) {
        this.titleSize = sp;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Only a Drawable is taken here; the library's SwipeMenuItem also has setIcon(int resId) and
     * setBackground(int resId), which this stub lacks.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** In pixels. */
    public int getWidth() {
        return width;
    }

    public void setWidth(int px) {
        this.width = px;
    }
}
