/*
 * List adapter that renders each `ExciseCard` as a row showing name, validity days, current price
 * and original price. Both prices are formatted by `XUtils.getTwoValidDecimal`, and the original
 * price is drawn struck through in red.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.task.ExciseCard;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;

import java.util.List;

public class ExciseCardAdapter extends BaseAdapter {

	private List<ExciseCard> list;
	private Context context;
	private LayoutInflater inflater;
	
	public ExciseCardAdapter(List<ExciseCard> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The row count comes straight from the list given to the constructor, so that list must
		// not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// `getItem` always returns null and `getItemId` always returns 0. Code that reacts to a
		// row must look up `list` by position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// `convertView` is not reused, so every call inflates a fresh row.
		View view = inflater.inflate(R.layout.excise_card_item, null);
		TextView titleTv = (TextView) view.findViewById(R.id.textView1);
		TextView daysTv = (TextView) view.findViewById(R.id.textView2);
		TextView priceTv = (TextView) view.findViewById(R.id.textView3);
		TextView oldPriceTv = (TextView) view.findViewById(R.id.textView4);
		
		ExciseCard task = list.get(position);
		titleTv.setText(task.getName());
		// Example: a card with 30 days shows "有效期30天".
		daysTv.setText("有效期"+task.getDays()+"天");
		priceTv.setText(XUtils.getTwoValidDecimal(task.getPrice()));
		oldPriceTv.setText(XUtils.getTwoValidDecimal(task.getOldprice()));
		// `setFlags` replaces the paint's whole flag set with only the strike-through flag rather
		// than adding it to the existing flags.
		oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		oldPriceTv.getPaint().setColor(Color.RED);
		return view;
	}

}
