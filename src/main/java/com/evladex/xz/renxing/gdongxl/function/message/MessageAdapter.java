/*
 * ListView adapter that shows each notice's title and send time, colouring the title by read
 * state, and reuses recycled rows through a ViewHolder kept as the row tag.
 */
package com.evladex.xz.renxing.gdongxl.function.message;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.message.entry.Message;

import java.util.List;

/**
 * 消息列表：标题 + 发送时间，已读的标题置灰
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<Message> list;
	private LayoutInflater inflater;

	/**
	 * Both colours are parsed once per adapter rather than on every row bind.
	 */
	private int readColor = Color.parseColor("#999999");
	private int unreadColor = Color.parseColor("#333333");

	public MessageAdapter(Context context, List<Message> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView expect a position inside the list.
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
			convertView = inflater.inflate(R.layout.v3_item_message, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.textTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = list.get(position);
		holder.titleTv.setText(message.getTitle());
		// The colour is set on every bind, so a recycled row never keeps the previous message's
		// colour; after setReaded and notifyDataSetChanged the title turns grey.
		holder.titleTv.setTextColor(message.isRead() ? readColor : unreadColor);
		// Visibility is forced on at each bind, whatever state the row had before.
		holder.dateTv.setVisibility(View.VISIBLE);
		holder.dateTv.setText(message.getSendTime());
		return convertView;
	}

	static class ViewHolder {
		TextView titleTv;
		TextView dateTv;
	}
}
