/*
 * Adapter that shows one row per saved training record, with the program name and begin date, read
 * straight from the list it was given. Tapping a row's upload view passes that row's position to
 * the registered listener. That listener uses the position to look up the record in its own copy
 * of the list.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.UploadExciseEntry;

import java.util.List;

/**
 * 未完成上传记录
 * 
 */
public class ExciseUploadAdapter extends BaseAdapter {

	/**
	 * Same list object the activity fills and changes; the row count and contents are read from it
	 * on every call.
	 */
	private List<UploadExciseEntry> list;
	private Context context;
	private LayoutInflater inflater;

	public interface UploadListener {
		/**
		 * 上传该条记录
		 * 
		 * @param position
		 */
		void onUploadExciseRecord(int position);
	}

	private UploadListener listener;

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	public ExciseUploadAdapter(List<UploadExciseEntry> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and getItemId returns 0; rows are found by position through the listener
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used.
		View view = inflater.inflate(R.layout.item_excise_upload, null);

		TextView titleTv = (TextView) view.findViewById(R.id.textView1);
		TextView dateTv = (TextView) view.findViewById(R.id.dateTv);
		TextView uploadTv = (TextView) view.findViewById(R.id.uploadTv);

		uploadTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clicks are ignored until setListener has been called.
				if (listener != null) {
					// The row's position is captured when the row is built and used to index the
					// shared list.
					listener.onUploadExciseRecord(position);
				}
			}
		});
		UploadExciseEntry excise = list.get(position);

		titleTv.setText(excise.getProName());
		dateTv.setText(excise.getBeginDate());
		return view;
	}

}
