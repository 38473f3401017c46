/*
 * Binds each file name in the list to a grid item. It resets the item's picture and selection icon
 * to their default drawables, then loads the picture from the folder path joined with the name.
 */
package com.xz.photo.lib;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public class ImageSingleSelectAdapter extends CommonAdapter<String>
{

	/**
	 * Folder that every item name is resolved against, as mDirPath + "/" + name.
	 */
	private String mDirPath;

	public ImageSingleSelectAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
	}

	@Override
	public void convert(final ImageViewHolder helper, final String item)
	{
		// 设置no_pic

		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByLocalPath(R.id.id_item_image, mDirPath + "/" + item);
		ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// Clears any colour tint left on the picture view.
		mImageView.setColorFilter(null);

	}
}
