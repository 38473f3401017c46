/*
 * Each setContentView overload lets the superclass attach the layout first and then calls
 * XZView.inject on this activity. Subclasses get injection whichever overload they use.
 */
package com.evladex.xz.renxing.gdongxl.base;

import android.view.View;
import android.view.ViewGroup;

import com.evladex.xz.renxing.gdongxl.annotation.XZView;

/***
 * 设置布局后自动注入注解标记的控件
 */
public abstract  class BaseAnnotationActivity extends BaseActivity {


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after super.setContentView, so the new layout is already attached when inject
        // runs.
        XZView.inject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        XZView.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        XZView.inject(this);
    }

}
