/*
 * Holds one inflated item view and caches its child views by id. The holder is stored as the
 * view's tag, so get can reuse it when the list recycles that view. getView looks up each id with
 * findViewById only once per holder, and the setters return the holder so calls can be chained.
 */
package com.xz.photo.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * CommonAdapter用的ViewHolder：缓存item中的控件，提供设置图片的方法
 */
public class ImageViewHolder {

	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private ImageViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// Inflated with attachToRoot false, so the parent supplies layout params without the view
		// being added to it.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 取得（复用）一个ViewHolder
	 */
	public static ImageViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ImageViewHolder holder;
		// A recycled view whose tag is not a holder is not reused; a fresh view is inflated
		// instead.
		if (convertView == null || !(convertView.getTag() instanceof ImageViewHolder)) {
			holder = new ImageViewHolder(context, parent, layoutId, position);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * 通过控件的Id获取控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong type fails only where the result is
		// assigned.
		return (T) view;
	}

	/** 设置图片资源 */
	public ImageViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** 设置本地图片（路径） */
	public ImageViewHolder setImageByLocalPath(int viewId, String path) {
		ImageView view = getView(viewId);
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.displayImage("file://" + path, view);
		} else {
			// 没有初始化图片加载器时直接解码缩略图
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, e.g. 4000x3000 becomes 1000x750; a
			// file that cannot be decoded leaves the image unchanged.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			}
		}
		return this;
	}
}
