/*
 * Shows the user's training record for one month: a header with title, rank, streaks and total
 * score, a month calendar or a seven-day strip, and a per-day list of projects and stations.
 * curYear and curMonth are the shared state. The month arrows and the year picker change them,
 * refresh the calendar fragment, and refetch statistics through initData. initData's success
 * callback stores the result in data and calls resetView. Taps in either the calendar or the
 * seven-day view end in resetDayRecord, which rebuilds the day list from one RecordDay.
 */
package com.evladex.xz.renxing.gdongxl.function.excise;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordData;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordDay;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordHand;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordPerson;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordPro;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordResult;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.calendar.CalendarDate;
import com.evladex.xz.renxing.gdongxl.utils.calendar.CalendarViewFragment;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.CircleView;
import com.evladex.xz.renxing.gdongxl.view.PickerView;
import com.evladex.xz.renxing.gdongxl.view.SevenDayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 锻炼记录界面
 */
public class RecordActivity extends BaseAnnotationActivity implements
        CalendarViewFragment.OnDateClickListener,SevenDayView.OnDayClickListener {

    /**
     * title
     */
    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    /**
     * 切换七天/月历按钮
     */
    @ViewInject(R.id.switchIv)
    private ImageView switchIv;

    /**
     * 七天锻炼记录布局
     */
    @ViewInject(R.id.sevenDayLayout)
    private LinearLayout sevenDayLayout;

    /**
     * 月历锻炼记录布局
     */
    @ViewInject(R.id.calendarLayout)
    private LinearLayout calendarLayout;

    /**
     * 七天锻炼记录Veiw
     */
    @ViewInject(R.id.sevenView)
    private SevenDayView sevenDayView;

    /**
     * 日历布局
     */
    private CalendarViewFragment calendarFragment;

    /**
     * 当前查看的年
     */
    private int curYear;

    /**
     * 当前查看的月
     */
    private int curMonth;

    /**
     * 当前查看的年
     */
    @ViewInject(R.id.yearTv)
    private TextView yearTv;

    /**
     * 当前查看的月
     */
    @ViewInject(R.id.monthTv)
    private TextView monthTv;

    /**
     * 具体到天的锻炼记录
     */
    @ViewInject(R.id.dateTv)
    private TextView dateTv;

    /**
     * 具体到天的锻炼记录布局
     */
    @ViewInject(R.id.dayRecordLayout)
    private LinearLayout dayRecordLayout;

    /**
     * 称号
     */
    @ViewInject(R.id.greedNameTv)
    private TextView greedNameTv;

    /**
     * 综合积分排名
     */
    @ViewInject(R.id.totalSortTv)
    private TextView totalSortTv;

    /**
     * 连续锻炼天数
     */
    @ViewInject(R.id.continueDayTv)
    private TextView continueDayTv;

    /**
     * 曾经连续锻炼天数
     */
    @ViewInject(R.id.beforeContinueDayTv)
    private TextView beforeContinueDayTv;

    /**
     * 历史总积分
     */
    @ViewInject(R.id.goldTotalTv)
    private TextView goldTotalTv;

    /**
     * 获取到的锻炼记录数据
     */
    private RecordData data;

    /**
     * Leaving by the back button always reports RESULT_OK to the caller.
     */
    @OnClick(R.id.backLayout)
    public void back(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_avtivity_record);
        initView();
        initData();
    }

    private void initView() {
        titleTv.setText(getString(R.string.title_excise_record));
        // The fragment must exist before switchCalendar runs, because both branches of the toggle
        // call into calendarFragment.
        initCalendarFragment();
        sevenDayLayout.setVisibility(View.GONE);
        // Passing null works because switchCalendar does not use its view argument. The toggle
        // looks only at calendarLayout's current visibility, then shows one of the two layouts and
        // hides the other.
        switchCalendar(null);
    }

    /**
     * 创建月历Fragment--->初始化月历
     */
    private void initCalendarFragment() {
        Calendar calendar=Calendar.getInstance();
        curYear=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one keeps curMonth in the 1 to 12 range used by
        // the header, the fragment and the statistics request.
        curMonth=calendar.get(Calendar.MONTH)+1;
        yearTv.setText(curYear+"");
        monthTv.setText(StringUtil.getFormatString(context,R.string.which_month,curMonth+""));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // The fragment is built for the current month; later month changes reuse it through
        // refreshCalendarData instead of replacing it.
        calendarFragment = CalendarViewFragment.newInstance(curYear,curMonth,true);
        tx.replace(R.id.fl_content, calendarFragment);
        tx.commit();
    }

    /**
     * 上一个月
     */
    @OnClick(R.id.preMonthLayout)
    public void preMonthViewClick(View view){
        // Wraps across the year boundary: year Y month 1 becomes year Y-1 month 12. Otherwise only
        // the month goes down, e.g. month 5 becomes 4.
        if(curMonth==1){
            curYear-=1;
            curMonth=12;
        }else{
            curMonth-=1;
        }
        XLog.d("preMonth "+curYear+"-"+curMonth);
        yearTv.setText(curYear+"");
        monthTv.setText(StringUtil.getFormatString(context,R.string.which_month,curMonth+""));
        // The calendar grid is redrawn for the new month at once, while its records arrive later,
        // when initData's request succeeds.
        calendarFragment.refreshCalendarData(curYear,curMonth);
        initData();
    }

    /**
     * 选择年份
     */
    @OnClick(R.id.yearLayout)
    public void yearViewClick(View view) {
        showYearDialog();
    }

    /**
     * 下一个月
     */
    @OnClick(R.id.nextMonthLayout)
    public void nextMonthViewClick(View view){
        // Mirrors the previous-month wrap: year Y month 12 becomes year Y+1 month 1.
        if(curMonth==12){
            curYear+=1;
            curMonth=1;
        }else{
            curMonth+=1;
        }
        XLog.d("nextMonth "+curYear+"-"+curMonth);
        yearTv.setText(curYear+"");
        monthTv.setText(StringUtil.getFormatString(context,R.string.which_month,curMonth+""));
        calendarFragment.refreshCalendarData(curYear,curMonth);
        initData();
    }

    /**
     * 切换七天/月历视图
     */
    @OnClick(R.id.switchLayout)
    public void switchCalendar(View view){
        // Switching carries the selection across. Opening the calendar selects the seven-day
        // view's current date, and opening the seven-day strip selects the calendar's selected
        // date.
        if(calendarLayout.getVisibility()==View.GONE){
            calendarLayout.setVisibility(View.VISIBLE);
            sevenDayLayout.setVisibility(View.GONE);
            switchIv.setImageResource(R.drawable.up);
            calendarFragment.refreshCalendarSelect(sevenDayView.getCurDate());
        }else{
            calendarLayout.setVisibility(View.GONE);
            sevenDayLayout.setVisibility(View.VISIBLE);
            switchIv.setImageResource(R.drawable.down);
            sevenDayView.refreshSelect(calendarFragment.getSelectDate());
        }
    }

    /**
     * 获取训练记录
     */
    private void initData(){
        // The request is asynchronous and keyed by the current year and month. Each success
        // overwrites data with the latest response; the fail callback leaves the screen as it was.
        ApiService.getTrainStatistics(context,curYear,curMonth,new XHttpResponse(context,"获取训练记录数据"){
            @Override
            public void onServiceSuccess(String response) {
                RecordResult result = GsonUtils.fromJson(response,
                        RecordResult.class);
                // data must be stored before resetView, because resetRecord reads the day list
                // from this field.
                RecordActivity.this.data = result.getData();
                resetView(RecordActivity.this.data);
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    /**
     * 设置界面内容
     */
    private void resetView(RecordData data){
        RecordPerson recordPerson = data.getTrainRecord();
        greedNameTv.setText(StringUtil.getFormatString(context,R.string.greed_name,recordPerson.getTitle()));
        totalSortTv.setText(recordPerson.getSort() + "");
        continueDayTv.setText(recordPerson.getDurDays() + "");
        beforeContinueDayTv.setText(StringUtil.getFormatString(context,R.string.continue_day,recordPerson.getMaxdurDays()));
        goldTotalTv.setText(recordPerson.getScore()+"");
        // The seven-day strip is filled only by a fetch that finds it not yet refreshed, while the
        // calendar records are replaced on every fetch.
        if(!sevenDayView.isRefreshed()){
            sevenDayView.refreshRecord(data.getDayList());
        }
        calendarFragment.refreshCalendarRecord(data.getDayList());
        // The day panel always jumps to today's date. If today is not in the fetched month's day
        // list, resetRecord finds no match and shows the empty placeholder.
        resetRecord(new Date());
    }

    /**
     * Packed ARGB integers used as the two ends of the gradient for the station circles in
     * resetDayRecord.
     */
    Integer colorStart = -13249;
    Integer colorStop = -7926454;

    /**
     * 月历的时间点击事件回调
     * @param calendarDate
     * @param record
     */
    @Override
    public void onDateClick(CalendarDate calendarDate, RecordDay record) {
        int year=calendarDate.getSolar().solarYear;
        int month=calendarDate.getSolar().solarMonth;
        int day=calendarDate.getSolar().solarDay;
        XLog.d("onDateClick:"+year+"-"+month+"-"+day);
        // Only year, month and day are set, so the remaining Calendar fields keep the current
        // time. The solar month is 1-based, hence the minus one for Calendar.MONTH.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        Date date = calendar.getTime();
        resetDayRecord(date, record);
    }

    /**
     * 根据选择的时间重新布局数据
     * @param date
     */
    private void resetRecord(Date date){
        if(data==null||data.getDayList()==null||date==null){
            return;
        }
        // A day matches when this formatted string equals a RecordDay's dayTime, so both must use
        // the same format. The first match wins, and no match shows the empty day.
        String dateString = DateUtils.getDateString(date);
        for(int i=0;i<data.getDayList().size();i++){
            RecordDay recordDay=(RecordDay) data.getDayList().get(i);
            String dayTime = recordDay.getDayTime();
            if(TextUtils.equals(dateString,dayTime)){
                resetDayRecord(date,recordDay);
                return;
            }
        }

        resetDayRecord(date,null);
    }

    /**
     * 七天锻炼的点击事件回调
     * @param date
     * @param record
     */
    @Override
    public void onDayClick(Date date, RecordDay record) {
        resetDayRecord(date,record);
    }

    /**
     * 重新布局某天的锻炼记录
     * @param date
     * @param record
     */
    private void resetDayRecord(Date date, RecordDay record){
        dateTv.setText(DateUtils.getDateString(date));
        LayoutInflater inflater = LayoutInflater.from(context);
        // Clearing first means each call replaces the previous day's rows instead of appending to
        // them.
        dayRecordLayout.removeAllViews();
        // A missing record, a null project list and an empty project list all produce the single
        // placeholder row.
        if(record==null||record.getCurDayRecord()==null||record.getCurDayRecord().size()==0){
            View view = inflater.inflate(R.layout.item_day_record_null,
                    null);
            dayRecordLayout.addView(view);
            return;
        }
        List<RecordPro> proList = record.getCurDayRecord();
        for (int i = 0; i < proList.size(); i++) {
            RecordPro pro = proList.get(i);
            View view = inflater.inflate(R.layout.item_day_record_project,
                    null);
            // All rows go into one flat layout: each project row is followed directly by one
            // station row per RecordHand of that project.
            dayRecordLayout.addView(view);
            TextView projectNameTv = (TextView) view
                    .findViewById(R.id.projectNameTv);
            TextView projectCountTv = (TextView) view
                    .findViewById(R.id.projectCountTv);
            TextView projectTimeTv = (TextView) view
                    .findViewById(R.id.projectTimeTv);
            projectNameTv.setText(pro.getProName());
            projectCountTv.setText(StringUtil.getFormatString(context, R.string.excise_count_pro, pro.getCurrProCt()+""));
            projectTimeTv.setText(StringUtil.getFormatString(context, R.string.excise_time, pro.getTotalTime()+""));
            List<RecordHand> handList = pro.getListDetail();
            for (int j = 0; handList != null && j < handList.size(); j++) {
                RecordHand hand = handList.get(j);
                View v = inflater.inflate(R.layout.item_day_record_station,
                        null);
                dayRecordLayout.addView(v);
                CircleView circleView = (CircleView) v
                        .findViewById(R.id.circleView);
                TextView stationNameTv = (TextView) v
                        .findViewById(R.id.stationNameTv);
                TextView stationCountTv = (TextView) v
                        .findViewById(R.id.stationCountTv);
                TextView startTv = (TextView) v
                        .findViewById(R.id.startTv);
                TextView stopTv = (TextView) v
                        .findViewById(R.id.stopTv);
                // The circle color is interpolated between colorStart and colorStop by a fraction
                // derived from the station index j and the project's station count. Stations in
                // one project therefore get a graded run of colors.
                float percent = XUtils.getFractionBetweenColor(j,
                        (handList.size()));
                Integer color = (Integer) XUtils.evaluateColor(percent,
                        colorStart, colorStop);
                circleView.setInnerColor(color);
                stationNameTv.setText(hand.getName());
                stationCountTv.setText(StringUtil.getFormatString(context, R.string.station_time, hand.getPerTotalTime() + ""));
                startTv.setText(hand.getBeginTime());
                stopTv.setText(hand.getEndTime());
            }

        }
    }

    /**
     * 选择年份的弹框
     */
    private void showYearDialog(){
        // 跳转到时间弹框
        final List<String> yearList = new ArrayList<String>();
        int currentYear = DateUtils.getYear();
        // Lists the current year and the fifty before it, newest first: 51 entries, with index 0
        // being this year.
        for (int i = currentYear; i >= currentYear - 50; i--) {
            yearList.add(i + "");
        }
        int year = 0;
        String yearStr = yearTv.getText().toString();
        // If the header text does not parse, year stays 0, which matches no entry, so the picker
        // starts at index 0; a year outside the 51-year range does the same. Example: a shown year
        // two below the current year selects index 2.
        try {
            year = Integer.parseInt(yearStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        yearStr = year + "";
        int index = 0;
        for (int i = 0; i < yearList.size(); i++) {
            String yearItem = yearList.get(i);
            if (TextUtils.equals(yearStr, yearItem)) {
                index = i;
            }
        }
        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(
                R.layout.picker_single, null);
        final PickerView yearPicker = (PickerView) view
                .findViewById(R.id.pick1);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        TextView sureBtn = (TextView) view.findViewById(R.id.sureBtn);
        TextView cancelBtn = (TextView) view
                .findViewById(R.id.cancelBtn);
        titleTv.setText("请选择年份");
        yearPicker.setData(yearList);
        yearPicker.setSelected(index);
        dialog.setContentView(view);
        dialog.show();
        final Window win = dialog.getWindow();
        win.getDecorView().setPadding(30, 0, 30, 0);// 设置到屏幕的边框的距离
        final WindowManager.LayoutParams lp = win.getAttributes();
        // The dialog spans the full width minus the decor padding and half the screen height; the
        // attributes are applied after show().
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (XUtils.getScreenHeight(context) * 0.5);
        win.setAttributes(lp);

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String selectedYear = yearPicker.getSelectedText();
                yearTv.setText(selectedYear);
                // Only the year changes and curMonth is kept, so picking a year shows the same
                // month in that year and refetches its statistics.
                curYear=Integer.parseInt(selectedYear);
                calendarFragment.refreshCalendarData(curYear,curMonth);
                initData();
            }
        });
        // 取消编辑，消失对话框
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
