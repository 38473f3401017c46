/*
 * Shows one month as a 42-cell grid built by getMonthDates. Clicks on in-month cells are passed,
 * with that day's RecordDay, to a listener taken from the host activity or parent fragment. year,
 * month, selectDate and recordList live on the fragment, and the refresh methods may update them
 * at any time. The adapter exists only between onCreateView and onDestroyView, so while there is
 * no view the state is only stored and onCreateView applies it later. resetSelectIndex maps
 * selectDate to a grid position whenever the month or the selection changes.
 */
package com.evladex.xz.renxing.gdongxl.utils.calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordDay;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历Fragment：显示某年某月（周日开始，6行），每天下面用圆点表示训练次数
 * 宿主Activity实现OnDateClickListener接收日期点击
 */
public class CalendarViewFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle keys for the arguments written by newInstance and read back in onCreate.
     */
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String CHOICE_MODE_SINGLE = "choice_mode_single";

    /** 日期点击回调 */
    public interface OnDateClickListener {
        /**
         * @param calendarDate 点击的日期
         * @param record       当天的训练记录，没有训练为null
         */
        void onDateClick(CalendarDate calendarDate, RecordDay record);
    }

    private int year;
    private int month;
    /** 是否单选（点击日期时选中） */
    private boolean isChoiceModelSingle = true;

    /**
     * Stays null when neither host implements OnDateClickListener; clicks then still move the
     * selection.
     */
    private OnDateClickListener listener;
    private GridView gridView;
    private CalendarGridViewAdapter adapter;
    /**
     * Kept on the fragment so records set before the view exists, or across view recreation, reach
     * the adapter built in onCreateView.
     */
    private List<RecordDay> recordList;
    /** 选中的日期，默认今天 */
    private Date selectDate = new Date();

    /**
     * @param year                年
     * @param month               月（1-12）
     * @param isChoiceModelSingle 是否可以点击选中日期
     */
    public static CalendarViewFragment newInstance(int year, int month, boolean isChoiceModelSingle) {
        CalendarViewFragment fragment = new CalendarViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(YEAR, year);
        bundle.putInt(MONTH, month);
        bundle.putBoolean(CHOICE_MODE_SINGLE, isChoiceModelSingle);
        fragment.setArguments(bundle);
        // Fields are set directly as well as stored in the arguments; onCreate reads the arguments
        // only while year is still 0, as happens when the fragment is recreated through its
        // no-argument constructor.
        fragment.year = year;
        fragment.month = month;
        fragment.isChoiceModelSingle = isChoiceModelSingle;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity takes precedence over a parent fragment.
        if (context instanceof OnDateClickListener) {
            listener = (OnDateClickListener) context;
        } else if (getParentFragment() instanceof OnDateClickListener) {
            listener = (OnDateClickListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && year == 0) {
            year = args.getInt(YEAR);
            month = args.getInt(MONTH);
            isChoiceModelSingle = args.getBoolean(CHOICE_MODE_SINGLE, true);
        }
        // Year 0 here means neither the fields nor the arguments supplied a month, so the current
        // month is shown.
        if (year == 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_month, container, false);
        gridView = (GridView) view.findViewById(R.id.calendarGridView);
        adapter = new CalendarGridViewAdapter(getMonthDates(year, month));
        // Applies records that were stored before this view existed.
        adapter.setRecordData(recordList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Highlights selectDate if it falls in the displayed month.
        resetSelectIndex();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the refresh methods see that there is no view and only
        // store state.
        gridView = null;
        adapter = null;
    }

    /**
     * 切换显示的年月
     */
    public void refreshCalendarData(int year, int month) {
        XLog.d("refreshCalendarData " + year + "-" + month);
        // Stored even without an adapter, so the next onCreateView shows this month.
        this.year = year;
        this.month = month;
        if (adapter != null) {
            adapter.setListData(getMonthDates(year, month));
            resetSelectIndex();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置选中的日期（选中日期在当前显示的月份中才显示选中背景）
     */
    public void refreshCalendarSelect(Date date) {
        if (date == null) {
            return;
        }
        this.selectDate = date;
        if (adapter != null) {
            resetSelectIndex();
        }
    }

    /** 选中的日期 */
    public Date getSelectDate() {
        return selectDate;
    }

    /**
     * 刷新训练记录（每天的训练次数）
     */
    public void refreshCalendarRecord(List<RecordDay> dayList) {
        this.recordList = dayList;
        if (adapter != null) {
            adapter.setRecordData(dayList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarDate calendarDate = adapter.getListData().get(position);
        if (!calendarDate.isInThisMonth()) {
            // 不是本月的日期不响应
            return;
        }
        // Without single choice mode the click is still reported but the selection does not move.
        if (isChoiceModelSingle) {
            selectDate = calendarDate.getDate();
            adapter.setCurIndex(position);
        }
        if (listener != null) {
            listener.onDateClick(calendarDate, findRecord(calendarDate));
        }
    }

    /** 根据选中日期设置选中位置 */
    private void resetSelectIndex() {
        if (adapter == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectDate);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        List<CalendarDate> list = adapter.getListData();
        for (int i = 0; i < list.size(); i++) {
            CalendarDate date = list.get(i);
            CalendarDate.Solar solar = date.getSolar();
            // Only in-month cells can match, so a selected date in a neighbouring month never
            // highlights a padding cell, and -1 below clears the highlight.
            if (date.isInThisMonth() && solar.solarYear == y && solar.solarMonth == m && solar.solarDay == d) {
                adapter.setCurIndex(i);
                return;
            }
        }
        adapter.setCurIndex(-1);
    }

    /** 某天的训练记录 */
    private RecordDay findRecord(CalendarDate calendarDate) {
        if (recordList == null) {
            return null;
        }
        String dateStr = calendarDate.getSolar().getSolarDateStr();
        for (int i = 0; i < recordList.size(); i++) {
            RecordDay recordDay = recordList.get(i);
            String dayTime = recordDay.getDayTime();
            // Matches by the "yyyy-MM-dd" prefix, so dayTime may carry a time part after the date;
            // the first match wins.
            if (dayTime != null && dayTime.startsWith(dateStr)) {
                return recordDay;
            }
        }
        return null;
    }

    /**
     * 某月的月历日期：从1号所在周的周日开始，共6周42天
     */
    public static List<CalendarDate> getMonthDates(int year, int month) {
        List<CalendarDate> list = new ArrayList<CalendarDate>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int firstWeekDay = calendar.get(Calendar.DAY_OF_WEEK);// 周日为1
        // Calendar.SUNDAY is 1, so this steps back to the Sunday that starts the first week; e.g.
        // a month whose 1st is a Wednesday (DAY_OF_WEEK 4) starts three days earlier, and those
        // three cells are flagged as outside the month.
        calendar.add(Calendar.DAY_OF_MONTH, -(firstWeekDay - Calendar.SUNDAY));
        // 42 cells are six full weeks, enough for any month whatever weekday it starts on; add()
        // rolls over month and year boundaries.
        for (int i = 0; i < 42; i++) {
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            // The flag compares against the requested year and month, so padding days from either
            // neighbouring month get false.
            list.add(new CalendarDate(y, m, d, y == year && m == month));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * 高度展开的GridView（月历放在ScrollView中时显示完整）
     */
    public static class CalendarGridView extends GridView {

        public CalendarGridView(Context context) {
            super(context);
        }

        public CalendarGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CalendarGridView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A measure spec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest
            // size it can carry; with AT_MOST the grid measures every row instead of scrolling
            // inside a ScrollView.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
