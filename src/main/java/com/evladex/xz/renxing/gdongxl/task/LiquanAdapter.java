/*
 * Turns a list of coupons into rows, showing a used or an unused layout for each and reporting
 * share taps through LiquanInterface. It reads the caller's list directly, so the owner must call
 * notifyDataSetChanged after changing it.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.task.Liquan;

import java.util.List;

public class LiquanAdapter extends BaseAdapter {

	private List<Liquan> list;
	private Context context;
	private LayoutInflater inflater;
	private LiquanInterface listener;

	public LiquanAdapter(Context context, List<Liquan> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setListener(LiquanInterface listener) {
		this.listener = listener;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * No item objects or distinct ids are handed out, so code that needs a coupon reads the list
	 * by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup group) {
		final Liquan lq = list.get(position);
		// A fresh row is inflated on every call, so the view passed in for reuse is never used.
		View view1 = inflater.inflate(R.layout.item_liquan2, null);
		View unusedLayout = view1.findViewById(R.id.unusedLayout);
		View usedLayout = view1.findViewById(R.id.usedLayout);
		TextView usedNameTv = (TextView) view1.findViewById(R.id.usedNameTv);
		TextView usedTimeTv = (TextView) view1.findViewById(R.id.usedTimeTv);
		TextView unusedNameTv = (TextView) view1
				.findViewById(R.id.unusedNameTv);
		View shareView = view1.findViewById(R.id.shareView);
		if (lq.isUsed()) {
			unusedLayout.setVisibility(View.GONE);
			usedLayout.setVisibility(View.VISIBLE);
		} else {
			unusedLayout.setVisibility(View.VISIBLE);
			usedLayout.setVisibility(View.GONE);
		}
		// Both name fields are filled so whichever layout is visible shows the product name.
		usedNameTv.setText(lq.getProName() + "会员礼券");
		unusedNameTv.setText(lq.getProName() + "会员礼券");
		usedTimeTv.setText("送出时间:" + lq.getUseTime());
		shareView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is optional; with none set, share taps do nothing.
				if (listener != null)
					listener.shareLiquan(lq);
			}
		});
		return view1;
	}

	public interface LiquanInterface {
		void shareLiquan(Liquan lq);
	}
}
