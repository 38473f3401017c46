/*
 * Monthly training calendar screen. It keeps the displayed year and month, shows them in a header
 * and in a CalendarViewFragment, and requests that month's training records from the server. When
 * the records arrive, they are passed to the calendar, and the list below it is refreshed if the
 * selected date lies in the displayed month. Tapping a day, either by user action or through the
 * fragment callback, renders that day's training programmes into recordLayout, or a single
 * empty-state row when there are none.
 */
package com.evladex.xz.renxing.gdongxl.diary.calendar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordData;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordDay;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordPro;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.calendar.CalendarDate;
import com.evladex.xz.renxing.gdongxl.utils.calendar.CalendarViewFragment;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 训练日历（训练日记）：按月显示有训练的日子，点击日期显示当天训练的方案
 */
public class CalendarActivity extends BaseAnnotationActivity implements CalendarViewFragment.OnDateClickListener {

	@ViewInject(R.id.calendarMonthTv)
	private TextView monthTv;
	@ViewInject(R.id.calendarDateTv)
	private TextView dateTv;
	@ViewInject(R.id.calendarRecordLayout)
	private LinearLayout recordLayout;

	private CalendarViewFragment calendarFragment;
	/**
	 * curMonth is 1-based, running from 1 to 12, unlike Calendar.MONTH, which runs from 0 to 11.
	 */
	private int curYear;
	private int curMonth;
	/**
	 * Records of the most recently loaded month. Null until a response arrives, or when the
	 * response lacked data.
	 */
	private List<RecordDay> dayList;

	@OnClick(R.id.calendarBackTv)
	public void back(View v) {
		finish();
	}

	/** 上一个月 */
	@OnClick(R.id.calendarPreTv)
	public void preMonth(View v) {
		// January wraps to December of the previous year. Any other month simply decreases by one.
		if (curMonth == 1) {
			curYear -= 1;
			curMonth = 12;
		} else {
			curMonth -= 1;
		}
		changeMonth();
	}

	/** 下一个月 */
	@OnClick(R.id.calendarNextTv)
	public void nextMonth(View v) {
		// December wraps to January of the following year.
		if (curMonth == 12) {
			curYear += 1;
			curMonth = 1;
		} else {
			curMonth += 1;
		}
		changeMonth();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_calendar);

		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to match curMonth.
		curMonth = calendar.get(Calendar.MONTH) + 1;
		monthTv.setText(curYear + "年" + curMonth + "月");

		calendarFragment = CalendarViewFragment.newInstance(curYear, curMonth, true);
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.replace(R.id.calendarContent, calendarFragment);
		tx.commit();

		// Today is shown first with a null record, which renders the empty-state row. initData's
		// callback replaces it once that month's records arrive.
		showDayRecord(calendar.get(Calendar.YEAR), curMonth, calendar.get(Calendar.DAY_OF_MONTH), null);
		initData();
	}

	/**
	 * The header and the calendar grid are updated immediately. The records follow asynchronously
	 * through initData.
	 */
	private void changeMonth() {
		XLog.d("changeMonth " + curYear + "-" + curMonth);
		monthTv.setText(curYear + "年" + curMonth + "月");
		calendarFragment.refreshCalendarData(curYear, curMonth);
		initData();
	}

	/**
	 * 获取当月的训练记录
	 */
	private void initData() {
		// The month is captured when the request is sent. The callback compares it with curYear
		// and curMonth, so a late reply for a month the user has already left is dropped instead
		// of overwriting the newer month.
		final int year = curYear;
		final int month = curMonth;
		ApiService.getTrainStatistics(context, year, month, new XHttpResponse(context, "获取训练日历数据") {
			@Override
			public void onServiceSuccess(String response) {
				if (year != curYear || month != curMonth) {
					return;// 已经切换到其他月份
				}
				// A null result, or missing data, leaves dayList null, and that null is what the
				// calendar fragment receives.
				RecordResult result = GsonUtils.fromJson(response, RecordResult.class);
				RecordData data = result == null ? null : result.getData();
				dayList = data == null ? null : data.getDayList();
				calendarFragment.refreshCalendarRecord(dayList);
				// 刷新当前显示日期的记录
				Calendar calendar = Calendar.getInstance();
				// The selected date comes from the fragment. Its list is only refreshed when that
				// date lies in the month now shown.
				calendar.setTime(calendarFragment.getSelectDate());
				int y = calendar.get(Calendar.YEAR);
				int m = calendar.get(Calendar.MONTH) + 1;
				int d = calendar.get(Calendar.DAY_OF_MONTH);
				if (y == curYear && m == curMonth) {
					// Locale.US keeps ASCII digits whatever the device locale. The date is
					// zero-padded, so month 3 and day 5 become "03" and "05" in a yyyy-MM-dd key.
					showDayRecord(y, m, d, findRecord(String.format(Locale.US, "%04d-%02d-%02d", y, m, d)));
				}
			}

			// A failed request is ignored, and dayList and the display keep whatever they held
			// before.
			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	private RecordDay findRecord(String date) {
		// A null dayList yields null. The first day whose dayTime starts with the yyyy-MM-dd key
		// matches, so a dayTime that carries a time after the date still matches.
		for (int i = 0; dayList != null && i < dayList.size(); i++) {
			RecordDay day = dayList.get(i);
			if (day.getDayTime() != null && day.getDayTime().startsWith(date)) {
				return day;
			}
		}
		return null;
	}

	/**
	 * 月历日期点击
	 */
	@Override
	public void onDateClick(CalendarDate calendarDate, RecordDay record) {
		// The record is the one supplied by the fragment, not one looked up in dayList.
		CalendarDate.Solar solar = calendarDate.getSolar();
		showDayRecord(solar.solarYear, solar.solarMonth, solar.solarDay, record);
	}

	/**
	 * 显示某天训练的方案
	 */
	private void showDayRecord(int year, int month, int day, RecordDay record) {
		dateTv.setText(year + "年" + month + "月" + day + "日");
		// Old rows are cleared first so that rows from the previous day do not accumulate.
		recordLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null record and a null or empty programme list all show one "no record" row.
		if (record == null || record.getCurDayRecord() == null || record.getCurDayRecord().size() == 0) {
			recordLayout.addView(inflater.inflate(R.layout.item_day_record_null, recordLayout, false));
			return;
		}
		List<RecordPro> proList = record.getCurDayRecord();
		for (int i = 0; i < proList.size(); i++) {
			RecordPro pro = proList.get(i);
			// Inflating with attachToRoot false uses the parent only for layout parameters. The
			// row is then added explicitly.
			View view = inflater.inflate(R.layout.item_day_record_project, recordLayout, false);
			recordLayout.addView(view);
			TextView nameTv = (TextView) view.findViewById(R.id.projectNameTv);
			TextView countTv = (TextView) view.findViewById(R.id.projectCountTv);
			TextView timeTv = (TextView) view.findViewById(R.id.projectTimeTv);
			nameTv.setText(TextUtils.isEmpty(pro.getProName()) ? "" : pro.getProName());
			// The count and the total time are turned into strings and formatted into string
			// resources.
			countTv.setText(StringUtil.getFormatString(context, R.string.excise_count_pro, pro.getCurrProCt() + ""));
			timeTv.setText(StringUtil.getFormatString(context, R.string.excise_time, pro.getTotalTime() + ""));
		}
	}
}
