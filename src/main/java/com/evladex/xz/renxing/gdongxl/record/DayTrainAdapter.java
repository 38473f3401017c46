/*
 * Binds one day's list of SingleRecord entries to rows showing plan name, start clock time,
 * duration and score, reusing row views through a ViewHolder kept in the view's tag. The list
 * arrives through setList and may be null, which gives a count of 0.
 */
package com.evladex.xz.renxing.gdongxl.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.common.SingleRecord;

import java.util.List;

/**
 * 训练记录页底部：选中那天的每次训练（方案、时间、时长、G分）
 */
public class DayTrainAdapter extends BaseAdapter {

	private Context context;
	private List<SingleRecord> list;
	private LayoutInflater inflater;

	public DayTrainAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference without copying and does not notify the list view, so
	 * the caller must call notifyDataSetChanged after setting or changing it.
	 */
	public void setList(List<SingleRecord> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_day_train, parent, false);
			holder = new ViewHolder();
			holder.proTv = (TextView) convertView.findViewById(R.id.trainProTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.trainTimeTv);
			holder.durationTv = (TextView) convertView.findViewById(R.id.trainDurationTv);
			holder.scoreTv = (TextView) convertView.findViewById(R.id.trainScoreTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SingleRecord record = list.get(position);
		holder.proTv.setText(record.getProname());
		holder.timeTv.setText(getTimeText(record.getDt()));
		// Splits total seconds into whole minutes and leftover seconds, e.g. 125 gives 125/60.0 =
		// 2.08, truncated to 2, and 125 % 60 = 5, so the text reads 2分5秒.
		holder.durationTv.setText((int) (record.getTotaltime() / 60.0f) + "分" + (int) (record.getTotaltime() % 60) + "秒");
		// The cast truncates toward zero, so a score of 87.9 shows as 87G分.
		holder.scoreTv.setText((int) record.getScore() + "G分");
		return convertView;
	}

	/** yyyy-MM-dd HH:mm:ss 只显示 HH:mm */
	private String getTimeText(String dt) {
		if (dt == null) {
			return "";
		}
		// Takes the five characters after the first space, which are HH:mm when the value is a
		// date, a space and HH:mm:ss. The length check needs at least five characters after the
		// space; without a space, or with fewer characters, the string is shown unchanged.
		int space = dt.indexOf(' ');
		if (space >= 0 && dt.length() >= space + 6) {
			return dt.substring(space + 1, space + 6);
		}
		return dt;
	}

	static class ViewHolder {
		TextView proTv;
		TextView timeTv;
		TextView durationTv;
		TextView scoreTv;
	}
}
