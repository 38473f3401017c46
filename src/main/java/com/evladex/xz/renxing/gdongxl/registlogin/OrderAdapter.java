/*
 * Lists Order items in rows showing card name, order time and price, reusing row views through a
 * ViewHolder stored in each view's tag. The list is given at construction and kept by reference; a
 * null list gives an empty list view.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.task.Order;

import java.util.List;

/**
 * 购买记录（订单）列表：卡名、下单时间、金额
 */
public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> list;
	private LayoutInflater inflater;

	public OrderAdapter(Context context, List<Order> list) {
		this.context = context;
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_order, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.recordNameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.recordTimeTv);
			holder.valueTv = (TextView) convertView.findViewById(R.id.recordValueTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order item = list.get(position);
		holder.nameTv.setText(item.getName());
		// The order time is shown exactly as the Order returns it, with no reformatting.
		holder.timeTv.setText(item.getAddtime());
		// Formats the price to two decimals with a yuan sign, e.g. 9.5 becomes ¥9.50 and 12.345 is
		// rounded to two places.
		holder.valueTv.setText(String.format("¥%.2f", item.getPrice()));
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView timeTv;
		TextView valueTv;
	}
}
