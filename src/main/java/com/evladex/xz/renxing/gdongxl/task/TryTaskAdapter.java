/*
 * Lists TryTask items in rows with a 1-based number, a name and a state label. When a task has no
 * name, a default name is taken by row position. Finished tasks show a grey 已完成 and the others a
 * yellow 去完成. Rows are reused through a ViewHolder stored in each view's tag.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.task.TryTask;

import java.util.List;

/**
 * 体验社任务列表：任务名 + 完成状态
 * （位置固定：0完善资料、1绑定手机、2告诉小伙伴、3礼券）
 */
public class TryTaskAdapter extends BaseAdapter {

	/** 服务器未返回任务名时按位置显示的默认名 */
	private static final String[] DEFAULT_NAMES = { "完善个人资料", "绑定手机", "告诉小伙伴", "领取礼券" };

	private List<TryTask> list;
	private Context context;
	private LayoutInflater inflater;

	public TryTaskAdapter(List<TryTask> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.item_try_task, parent, false);
			holder = new ViewHolder();
			holder.indexTv = (TextView) convertView.findViewById(R.id.taskIndexTv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.taskNameTv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.taskStateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TryTask task = list.get(position);
		// Adds 1 so the first row is numbered 1 rather than 0.
		holder.indexTv.setText(String.valueOf(position + 1));
		String name = task.getName();
		// The fallback covers only the first four positions: an empty name at position 1 becomes
		// 绑定手机, while an empty name at position 4 or later is shown as it is.
		if ((name == null || name.length() == 0) && position < DEFAULT_NAMES.length) {
			name = DEFAULT_NAMES[position];
		}
		holder.nameTv.setText(name);
		// Both branches set text and color, because a recycled row would otherwise keep the state
		// label and color of the task it showed before.
		if (task.isFinish()) {
			holder.stateTv.setText("已完成");
			holder.stateTv.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.stateTv.setText("去完成");
			holder.stateTv.setTextColor(Color.parseColor("#FFCC3F"));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView indexTv;
		TextView nameTv;
		TextView stateTv;
	}
}
