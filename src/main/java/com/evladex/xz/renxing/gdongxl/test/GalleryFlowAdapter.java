/*
 * Supplies one ImageView per drawable resource id for GalleryFlow. Every item gets the same 160 by
 * 240 dp size, converted to pixels once in the constructor. An ImageView passed back as
 * convertView is reused.
 */
package com.evladex.xz.renxing.gdongxl.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * GalleryFlow的适配器：每项一张图片资源
 */
@SuppressWarnings("deprecation")
public class GalleryFlowAdapter extends BaseAdapter {

    private Context mContext;
    private int[] mImageIds;
    private int itemWidth;
    private int itemHeight;

    public GalleryFlowAdapter(Context c, int[] imageIds) {
        mContext = c;
        mImageIds = imageIds;
        float density = c.getResources().getDisplayMetrics().density;
        // dp to pixels with truncation, e.g. density 2.0 gives 320 by 480 pixels and density 1.5
        // gives 240 by 360.
        itemWidth = (int) (160 * density);
        itemHeight = (int) (240 * density);
    }

    @Override
    public int getCount() {
        return mImageIds == null ? 0 : mImageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mImageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // instanceof is false for null, so a missing convertView also takes the branch that
        // creates a new ImageView.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
        }
        // Set on every call, since a reused view still shows the image of its earlier position.
        imageView.setImageResource(mImageIds[position]);
        return imageView;
    }
}
