/*
 * ListView adapter for point-exchange records; each row shows item name, time and the points
 * spent. setList swaps the backing list, and rows are recycled through a ViewHolder kept as the
 * tag.
 */
package com.evladex.xz.renxing.gdongxl.function.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.common.ExchangeInfo;

import java.util.List;

/**
 * G点兑换记录列表：兑换物品、兑换时间、消耗G点
 */
public class BonusAdapter extends BaseAdapter {

	private Context context;
	private List<ExchangeInfo> list;
	private LayoutInflater inflater;

	public BonusAdapter(Context context, List<ExchangeInfo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced; notifyDataSetChanged must follow for the list to redraw.
	 */
	public void setList(List<ExchangeInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so the adapter can be created before data arrives.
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
		// Views are looked up once when a row is first inflated and taken from the tag afterwards.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bonus, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.recordNameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.recordTimeTv);
			holder.valueTv = (TextView) convertView.findViewById(R.id.recordValueTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExchangeInfo item = list.get(position);
		holder.nameTv.setText(item.getPname());
		holder.timeTv.setText(item.getCreateTime());
		// The spent amount gets a minus sign and the points unit, so 30 shows as -30G点.
		holder.valueTv.setText("-" + item.getMinusScore() + "G点");
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView timeTv;
		TextView valueTv;
	}
}
