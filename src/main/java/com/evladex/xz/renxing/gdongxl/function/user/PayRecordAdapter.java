/*
 * ListView adapter for membership payment records showing card name, payment time and amount per
 * row; setList swaps the data and rows are reused through a ViewHolder held in the row tag.
 */
package com.evladex.xz.renxing.gdongxl.function.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.user.entry.MemberHistoryRecord;

import java.util.List;

/**
 * 会员缴费记录列表：卡名、缴费时间、金额（list可以为null）
 */
public class PayRecordAdapter extends BaseAdapter {

	private Context context;
	private List<MemberHistoryRecord> list;
	private LayoutInflater inflater;

	public PayRecordAdapter(Context context, List<MemberHistoryRecord> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the reference only; a notifyDataSetChanged call is needed before the view reflects it.
	 */
	public void setList(List<MemberHistoryRecord> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, matching the class note that the list may be null.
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
		// First use inflates the row and caches its three text views; later binds reuse them from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pay_record, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.recordNameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.recordTimeTv);
			holder.valueTv = (TextView) convertView.findViewById(R.id.recordValueTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberHistoryRecord item = list.get(position);
		holder.nameTv.setText(item.getCardName());
		holder.timeTv.setText(item.getPayTime());
		// The float amount is rounded to two decimals after a yuan sign, so 29.9 shows as ¥29.90;
		// String.format here uses the default locale for the decimal separator.
		holder.valueTv.setText(String.format("¥%.2f", item.getPrice()));
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView timeTv;
		TextView valueTv;
	}
}
