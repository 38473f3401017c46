/*
 * Pages a ViewPager over a list of ready-made views. instantiateItem puts the view at a position
 * into the container and returns the view itself as the page key, which isViewFromObject compares
 * by identity; destroyItem takes it out again.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页/广告页的ViewPager适配器，每页一个现成的View
 * （持有调用者的list，调用者之后往list里加的view也会显示）
 */
public class AdversePagerAdapter extends PagerAdapter {

    private List<View> views;

    public AdversePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that still has a parent, such as one left in another container, is detached
        // first, because addView throws for a child that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
