/*
 * ListView adapter for core action details: each row shows a numbered title, an optional
 * repetition count and a thumbnail loaded by Universal Image Loader. setList replaces the data,
 * and rows are recycled through a ViewHolder in the tag.
 */
package com.evladex.xz.renxing.gdongxl.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.main.entry.MuscleAction;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 核心动作详解列表：缩略图 + 动作名 + 次数
 */
public class MuscleActionsAdapter extends BaseAdapter {

	private Context context;
	private List<MuscleAction> list;
	private LayoutInflater inflater;

	public MuscleActionsAdapter(Context context, List<MuscleAction> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Reference swap only; notifyDataSetChanged has to follow.
	 */
	public void setList(List<MuscleAction> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and looking up the three views happens once per row; recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_muscle_action, parent, false);
			holder = new ViewHolder();
			holder.actionIv = (ImageView) convertView.findViewById(R.id.actionIv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.actionNameTv);
			holder.repsTv = (TextView) convertView.findViewById(R.id.actionRepsTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MuscleAction action = list.get(position);
		// Numbering is one-based from the row position, so position 0 titled Plank shows as "1.
		// Plank".
		holder.nameTv.setText((position + 1) + ". " + action.getTitle());
		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's hidden or shown state.
		if (TextUtils.isEmpty(action.getReps())) {
			holder.repsTv.setVisibility(View.GONE);
		} else {
			holder.repsTv.setVisibility(View.VISIBLE);
			holder.repsTv.setText(action.getReps());
		}
		// The small image is preferred; an empty small url falls back to the large one.
		String url = action.getMinimgurl();
		if (TextUtils.isEmpty(url)) {
			url = action.getMaximgurl();
		}
		// The image is requested on every bind with the app-wide display options, so a recycled
		// view is pointed at this row's picture.
		ImageLoader.getInstance().displayImage(url, holder.actionIv, App.getImageLoadOptions());
		return convertView;
	}

	static class ViewHolder {
		ImageView actionIv;
		TextView nameTv;
		TextView repsTv;
	}
}
