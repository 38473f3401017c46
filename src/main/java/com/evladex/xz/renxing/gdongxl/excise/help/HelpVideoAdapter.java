/*
 * ListView adapter that shows each help video's name in a row inflated from item_help_video,
 * reusing recycled rows through a ViewHolder stored as the row tag.
 */
package com.evladex.xz.renxing.gdongxl.excise.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.HelpVideo;

import java.util.List;

/**
 * 帮助视频列表：播放图标 + 视频标题
 */
public class HelpVideoAdapter extends BaseAdapter {

	private Context context;
	private List<HelpVideo> list;
	private LayoutInflater inflater;

	public HelpVideoAdapter(Context context, List<HelpVideo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its text view looked up once; recycled rows get the holder
		// back from the tag and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_help_video, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.videoNameTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HelpVideo video = list.get(position);
		holder.nameTv.setText(video.getName());
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
	}
}
