/*
 * Fragment listing this month's training days as diary entries. onCreateView builds the list and
 * adapter, then initData requests the current month's statistics; on success resetView turns each
 * day with training into a Diary, newest first, and refreshes the adapter and the empty hint.
 * Tapping a row opens RecordActivity, and favourite toggling stays local.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.Diary;
import com.evladex.xz.renxing.gdongxl.excise.DiaryAdapter;
import com.evladex.xz.renxing.gdongxl.function.excise.RecordActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordData;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordDay;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordPro;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XConstant;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 训练日记：本月有训练的每一天一条（最新的在上），非会员只能看今天的
 * 点击进入训练记录
 */
public class SlideDiaryFragment extends Fragment implements AdapterView.OnItemClickListener, DiaryAdapter.DiaryListener {

	private List<Diary> list;
	private DiaryAdapter adapter;
	private TextView emptyTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_diary, null);
		// This one list instance is shared with the adapter and later cleared and refilled in
		// place, so it must not be reassigned.
		list = new ArrayList<Diary>();
		ListView listView = (ListView) view.findViewById(R.id.diaryListView);
		emptyTv = (TextView) view.findViewById(R.id.diaryEmptyTv);
		adapter = new DiaryAdapter(list, getActivity());
		// The vip flag is read from the shared constant here and again after each load, so the
		// adapter gets the value current at that moment.
		adapter.setVip(XConstant.isVip);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		initData();
		return view;
	}

	/**
	 * 获取本月的训练记录
	 */
	private void initData() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so January comes back as 0 and is sent as 1.
		int month = calendar.get(Calendar.MONTH) + 1;
		ApiService.getTrainStatistics(getActivity(), year, month, new XHttpResponse(getActivity(), "获取训练日记") {
			@Override
			public void onServiceSuccess(String response) {
				RecordResult result = GsonUtils.fromJson(response, RecordResult.class);
				RecordData data = result == null ? null : result.getData();
				// A null parse result or missing data passes null on, which resetView shows as an
				// empty list.
				resetView(data == null ? null : data.getDayList());
			}

			@Override
			public void onServiceFail(String error) {
				// The fragment may be detached by the time the request fails, so the toast is
				// skipped when there is no activity.
				if (getActivity() != null) {
					XToast.show(getActivity(), error);
				}
			}
		});
	}

	/**
	 * 每天的训练记录转成日记
	 */
	private void resetView(List<RecordDay> dayList) {
		if (adapter == null) {
			return;
		}
		list.clear();
		for (int i = 0; dayList != null && i < dayList.size(); i++) {
			RecordDay day = dayList.get(i);
			// Only days with neither a positive count nor any programme record are skipped; a day
			// with count 0 but records still appears.
			if (day.getTrainCount() <= 0 && (day.getCurDayRecord() == null || day.getCurDayRecord().isEmpty())) {
				continue;
			}
			Diary diary = new Diary();
			diary.setDt(day.getDayTime());
			diary.setTitle(getTitle(day));
			diary.setIsfinish(1);
			diary.setDuration(getDuration(day));
			// Inserting at index 0 reverses the server order: days arriving as 1, 2, 3 are listed
			// 3, 2, 1.
			list.add(0, diary);// 最新的在上
		}
		XLog.d("训练日记数量：" + list.size());
		adapter.setVip(XConstant.isVip);
		adapter.notifyDataSetChanged();
		// The empty hint shows only when no day qualified, including when the day list is null.
		emptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 日记标题：当天训练的方案名 */
	private String getTitle(RecordDay day) {
		StringBuilder sb = new StringBuilder();
		List<RecordPro> pros = day.getCurDayRecord();
		for (int i = 0; pros != null && i < pros.size(); i++) {
			// Names are joined with the Chinese enumeration comma, so programmes A and B give
			// "A、B".
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append(pros.get(i).getProName());
		}
		// With no programme records the title falls back to the count, so 2 trainings give 训练2次.
		if (sb.length() == 0) {
			sb.append("训练").append(day.getTrainCount()).append("次");
		}
		return sb.toString();
	}

	/** 当天训练总时长 */
	private int getDuration(RecordDay day) {
		// A null record list gives a duration of 0.
		int duration = 0;
		List<RecordPro> pros = day.getCurDayRecord();
		for (int i = 0; pros != null && i < pros.size(); i++) {
			duration += pros.get(i).getTotalTime();
		}
		return duration;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every row opens the same record screen; neither the position nor the diary is passed
		// along.
		Intent intent = new Intent(getActivity(), RecordActivity.class);
		startActivity(intent);
	}

	/**
	 * 收藏状态切换（只在本地切换）
	 */
	@Override
	public void onFavorChange(Diary diary) {
		// Flips between 0 and 1 in memory only; the change is lost when the list reloads.
		diary.setIsfavorite(diary.isFavor() ? 0 : 1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("训练日记");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("训练日记");
	}
}
