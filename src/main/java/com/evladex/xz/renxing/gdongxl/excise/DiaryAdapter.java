/*
 * Feeds a list of Diary entries to an Android list view, building one row per entry with its
 * title, date and weekday, and passing taps on the row's image to a registered listener. Unless
 * VIP mode is on, a mask covers every row whose date differs from the date string taken when the
 * adapter was built. setVip redraws all rows so the mask follows the flag.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.Diary;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.Date;
import java.util.List;

public class DiaryAdapter extends BaseAdapter {
	public interface DiaryListener {
		void onFavorChange(Diary diary);
	}
	
	private boolean isVip;
	public void setVip(boolean isVip) {
		this.isVip = isVip;
		// The redraw is needed because the mask is only decided inside getView.
		notifyDataSetChanged();
	}
	
	private Context context;
	private List<Diary> list;
	private LayoutInflater inflater;
	private DiaryListener listener;
	private String date;

	public void setListener(DiaryListener listener) {
		this.listener = listener;
	}

	public DiaryAdapter(List<Diary> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// This date is captured once at construction, so an adapter that lives past midnight keeps
		// comparing rows against the earlier day.
		date = DateUtils.getDateString(new Date());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, and convertView is not reused.
		final View view = inflater.inflate(R.layout.diary_item, null);

		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		TextView dateTv = (TextView) view.findViewById(R.id.textView2);
		TextView weekTv = (TextView) view.findViewById(R.id.textView3);
		TextView weatherTv = (TextView) view.findViewById(R.id.textView4);

		ImageView favorStateIv = (ImageView) view.findViewById(R.id.imageView1);
		
		final View maskView = view.findViewById(R.id.maskView);

		final Diary diary = list.get(position);
		titleTv.setText(diary.getTitle());
		dateTv.setText(diary.getDt());
		weekTv.setText(DateUtils.getWeekString(diary.getDt()));
		weatherTv.setText("");

		if (diary.isFavor()) {
		}
		
		favorStateIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, taps are ignored.
				if(listener != null) {
					listener.onFavorChange(diary);
				}
			}
		});
		
		// Non-VIP users only see today's diary unmasked
		if (!isVip) {
			
			String dt = diary.getDt();

			XLog.d("date="+date+",dt="+dt);
			
			// The comparison is exact string equality, so dt must be in the same format that
			// DateUtils.getDateString produces.
			if (date.equals(dt)) {
				maskView.setVisibility(View.INVISIBLE);
			} else {
				maskView.setVisibility(View.VISIBLE);
			}
		} else {
			maskView.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
}
