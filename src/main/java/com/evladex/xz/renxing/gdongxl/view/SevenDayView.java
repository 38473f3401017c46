/*
 * Shows a strip of seven day cells, each with a weekday label, a day number and up to four dots
 * for a day's record, and reports the selected day to the hosting context. Construction inflates
 * the layout, finds the cells and calls settWeekDay with the current time, which tags every cell
 * with its date and a 0–6 position. refreshRecord later reads those tags to match RecordDay
 * entries and stores each match on the cell as a third tag. A tap, or refreshSelect, goes through
 * onClick, which repaints all cells, highlights the chosen one, updates curDate and passes the
 * date and the tagged record to the listener.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordDay;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on all seven cells itself; each cell must be a RelativeLayout whose first child
 * is the day TextView and second the dot LinearLayout, because onClick casts them that way.
 */
public class SevenDayView extends LinearLayout implements View.OnClickListener{

    private Context context;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; Calendar counts Sunday as 1, so index 0 (week_7)
     * is used for Sunday and index 1 (week_1) for Monday.
     */
    private int[] weekDay = {R.string.week_7,R.string.week_1,R.string.week_2
            ,R.string.week_3,R.string.week_4,R.string.week_5,R.string.week_6};

    /**
     * Cells are numbered left to right: cell 1 holds the oldest day (six days before the base
     * date) and cell 7 the base date itself; the four field groups below follow the same
     * numbering.
     */
    private TextView weel1Tv;
    private TextView weel2Tv;
    private TextView weel3Tv;
    private TextView weel4Tv;
    private TextView weel5Tv;
    private TextView weel6Tv;
    private TextView weel7Tv;

    private TextView date1Tv;
    private TextView date2Tv;
    private TextView date3Tv;
    private TextView date4Tv;
    private TextView date5Tv;
    private TextView date6Tv;
    private TextView date7Tv;

    private LinearLayout count1View;
    private LinearLayout count2View;
    private LinearLayout count3View;
    private LinearLayout count4View;
    private LinearLayout count5View;
    private LinearLayout count6View;
    private LinearLayout count7View;

    private View date1Layout;
    private View date2Layout;
    private View date3Layout;
    private View date4Layout;
    private View date5Layout;
    private View date6Layout;
    private View date7Layout;

    /**
     * Scratch references that settWeekDay's loop points at one cell's views at a time; after the
     * loop they still refer to cell 7.
     */
    private TextView weekTv;
    private TextView dateTv;
    private LinearLayout countView;
    private View layoutView;

    /**
     * Position value of the cell whose dots resetCountView paints yellow; positions run 0 to 6, so
     * 6 is the last cell, and nothing in this class changes it.
     */
    private int curIndex = 6;//默认是最后一个
    /**
     * Day currently selected, compared with isEqualWithoutHMS so the time of day does not matter;
     * it starts as the construction time, so the last cell is highlighted first.
     */
    private Date curDate = new Date();

    private OnDayClickListener onDayClickListener;

    /**
     * Last list passed to refreshRecord; while it is null, dayItemSelect does nothing.
     */
    private List<RecordDay> dayList;

    public interface OnDayClickListener{
        void onDayClick(Date date, RecordDay load);
    }

    /**
     * Set true by the first refreshRecord call and never reset here, so callers can tell whether
     * records were ever loaded.
     */
    private boolean isRefreshed = false;

    public boolean isRefreshed() {
        return isRefreshed;
    }

    public Date getCurDate() {
        return curDate;
    }

    public SevenDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SevenDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SevenDayView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The context must implement OnDayClickListener; otherwise the ClassCastException is rethrown
     * with the context's description in the message. Views are inflated and found before
     * refreshCalendarData, because settWeekDay writes to them.
     */
    public void init(Context context){
        this.context = context;
        try{
            onDayClickListener = (OnDayClickListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement OnDayClickListener");
        }
        // Inflated without a parent, so the root gets explicit params: full width, height wrapping
        // its content.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_calendar_sevenday,null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        addView(view);
        initView(view);
        // Runs here so every cell carries its date and position tags before refreshRecord or
        // onClick read them.
        refreshCalendarData(new Date());
    }

    private void initView(View v){
        weel1Tv = v.findViewById(R.id.week1Tv);
        weel2Tv = v.findViewById(R.id.week2Tv);
        weel3Tv = v.findViewById(R.id.week3Tv);
        weel4Tv = v.findViewById(R.id.week4Tv);
        weel5Tv = v.findViewById(R.id.week5Tv);
        weel6Tv = v.findViewById(R.id.week6Tv);
        weel7Tv = v.findViewById(R.id.week7Tv);

        date1Tv = v.findViewById(R.id.date1Tv);
        date2Tv = v.findViewById(R.id.date2Tv);
        date3Tv = v.findViewById(R.id.date3Tv);
        date4Tv = v.findViewById(R.id.date4Tv);
        date5Tv = v.findViewById(R.id.date5Tv);
        date6Tv = v.findViewById(R.id.date6Tv);
        date7Tv = v.findViewById(R.id.date7Tv);

        count1View = v.findViewById(R.id.count1View);
        count2View = v.findViewById(R.id.count2View);
        count3View = v.findViewById(R.id.count3View);
        count4View = v.findViewById(R.id.count4View);
        count5View = v.findViewById(R.id.count5View);
        count6View = v.findViewById(R.id.count6View);
        count7View = v.findViewById(R.id.count7View);

        date1Layout = v.findViewById(R.id.date1Layout);
        date2Layout = v.findViewById(R.id.date2Layout);
        date3Layout = v.findViewById(R.id.date3Layout);
        date4Layout = v.findViewById(R.id.date4Layout);
        date5Layout = v.findViewById(R.id.date5Layout);
        date6Layout = v.findViewById(R.id.date6Layout);
        date7Layout = v.findViewById(R.id.date7Layout);

        date1Layout.setOnClickListener(this);
        date2Layout.setOnClickListener(this);
        date3Layout.setOnClickListener(this);
        date4Layout.setOnClickListener(this);
        date5Layout.setOnClickListener(this);
        date6Layout.setOnClickListener(this);
        date7Layout.setOnClickListener(this);
    }

    private void refreshCalendarData(Date date) {
        settWeekDay(date);
    }

    /**
     * Redraws the dots of all seven cells from the given list, which must be non-null; a cell
     * whose date has no entry ends up with no dots. The list is kept for dayItemSelect.
     */
    public void refreshRecord(List<RecordDay> dayList){
        this.isRefreshed = true;
        this.dayList = dayList;
        resetCountView(dayList,count1View,date1Layout);
        resetCountView(dayList,count2View,date2Layout);
        resetCountView(dayList,count3View,date3Layout);
        resetCountView(dayList,count4View,date4Layout);
        resetCountView(dayList,count5View,date5Layout);
        resetCountView(dayList,count6View,date6Layout);
        resetCountView(dayList,count7View,date7Layout);
    }

    /**
     * 刷新选中天
     */
    public void refreshSelect(Date date){
        if(date==null) {
            dayItemSelect();
        }else{
            View dayView = getInSevenDayView(date);
            if(dayView!=null){
                curDate = date;
                onClick(dayView);
            }else{
                dayItemSelect();
            }
        }
    }

    /**
     * item选中
     */
    private void dayItemSelect() {
        if(dayList!=null) {
            String ds = DateUtils.getDateString(curDate);
            RecordDay record = null;
            for (int i = 0; i < dayList.size(); i++) {
                RecordDay rd = dayList.get(i);
                String dayTime = rd.getDayTime();
                if (TextUtils.equals(dayTime, ds)) {
                    record = rd;
                    break;
                }
            }
            if (onDayClickListener != null) {
                onDayClickListener.onDayClick(curDate, record);
            }
        }
    }

    /**
     * 获取指定时间对于的图标记录指针
     */
    private View getInSevenDayView(Date date){
        Date nowDate = new Date();
        Date date1 = DateUtils.getDateBefore(nowDate, 6);
        Date date2 = DateUtils.getDateBefore(nowDate, 5);
        Date date3 = DateUtils.getDateBefore(nowDate, 4);
        Date date4 = DateUtils.getDateBefore(nowDate, 3);
        Date date5 = DateUtils.getDateBefore(nowDate, 2);
        Date date6 = DateUtils.getDateBefore(nowDate, 1);
        Date date7 = DateUtils.getDateBefore(nowDate, 0);
        View itemView = DateUtils.isEqualWithoutHMS(date1,date)?date1Layout:
                DateUtils.isEqualWithoutHMS(date2,date)?date2Layout:
                        DateUtils.isEqualWithoutHMS(date3,date)?date3Layout:
                                DateUtils.isEqualWithoutHMS(date4,date)?date4Layout:
                                        DateUtils.isEqualWithoutHMS(date5,date)?date5Layout:
                                                DateUtils.isEqualWithoutHMS(date6,date)?date6Layout:
                                                        DateUtils.isEqualWithoutHMS(date7,date)?date7Layout:null;
        return itemView;
    }


    /**
     * Lays out the seven days ending on date. The loop variable i counts days before date: i=6
     * fills cell 1 and i=0 fills cell 7, and each cell's position tag is 6-i. Example: with date
     * on Wednesday the 10th, i=6 puts Thursday the 4th in cell 1 at position 0, and i=0 puts the
     * 10th in cell 7 at position 6.
     */
    public void settWeekDay(Date date) {
        for (int i=6;i>=0;i--){
            switch (i){
                case 0:
                    weekTv = weel7Tv;
                    dateTv = date7Tv;
                    countView = count7View;
                    layoutView = date7Layout;
                    break;
                case 1:
                    weekTv = weel6Tv;
                    dateTv = date6Tv;
                    countView = count6View;
                    layoutView = date6Layout;
                    break;
                case 2:
                    weekTv = weel5Tv;
                    dateTv = date5Tv;
                    countView = count5View;
                    layoutView = date5Layout;
                    break;
                case 3:
                    weekTv = weel4Tv;
                    dateTv = date4Tv;
                    countView = count4View;
                    layoutView = date4Layout;
                    break;
                case 4:
                    weekTv = weel3Tv;
                    dateTv = date3Tv;
                    countView = count3View;
                    layoutView = date3Layout;
                    break;
                case 5:
                    weekTv = weel2Tv;
                    dateTv = date2Tv;
                    countView = count2View;
                    layoutView = date2Layout;
                    break;
                case 6:
                    weekTv = weel1Tv;
                    dateTv = date1Tv;
                    countView = count1View;
                    layoutView = date1Layout;
                    break;
            }
            Date indexDate = DateUtils.getDateBefore(date,i);
            Calendar cal = Calendar.getInstance();
            cal.setTime(indexDate);
            int week = cal.get(Calendar.DAY_OF_WEEK);
            int month = cal.get(Calendar.MONTH)+1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            XLog.w(month+"-"+day+",week="+week);
            int position = 6-i;
            weekTv.setText(weekDay[week-1]);
            // Only the day of month is shown, so a window crossing a month end reads like 29, 30,
            // 1.
            dateTv.setText(""+day);
            // These tags are the only link from a cell to its date; resetCountView, onClick and
            // the dot colouring all read them.
            layoutView.setTag(R.id.tag_calendar_item_date,indexDate);
            layoutView.setTag(R.id.tag_calendar_item_position,position);
            // Highlights the cell matching curDate; if curDate lies outside this window, no cell
            // is highlighted.
            if(DateUtils.isEqualWithoutHMS(indexDate,curDate)){//设置选中背景
                layoutView.setBackgroundResource(R.drawable.selector_calendar_day);
                dateTv.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                layoutView.setBackgroundColor(Color.TRANSPARENT);
                dateTv.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    /**
     * Clears every cell to a transparent background, gray number and red dots, then gives v the
     * selected background, a white number and yellow dots. v must be one of the tagged cells; its
     * record tag is whatever resetCountView last stored on it, or null if nothing was ever stored.
     */
    @Override
    public void onClick(View v) {
        date1Layout.setBackgroundColor(Color.TRANSPARENT);
        date2Layout.setBackgroundColor(Color.TRANSPARENT);
        date3Layout.setBackgroundColor(Color.TRANSPARENT);
        date4Layout.setBackgroundColor(Color.TRANSPARENT);
        date5Layout.setBackgroundColor(Color.TRANSPARENT);
        date6Layout.setBackgroundColor(Color.TRANSPARENT);
        date7Layout.setBackgroundColor(Color.TRANSPARENT);

        date1Tv.setTextColor(Color.GRAY);
        date2Tv.setTextColor(Color.GRAY);
        date3Tv.setTextColor(Color.GRAY);
        date4Tv.setTextColor(Color.GRAY);
        date5Tv.setTextColor(Color.GRAY);
        date6Tv.setTextColor(Color.GRAY);
        date7Tv.setTextColor(Color.GRAY);

        resetPointView(count1View,Color.parseColor("#EA4D3E"));
        resetPointView(count2View,Color.parseColor("#EA4D3E"));
        resetPointView(count3View,Color.parseColor("#EA4D3E"));
        resetPointView(count4View,Color.parseColor("#EA4D3E"));
        resetPointView(count5View,Color.parseColor("#EA4D3E"));
        resetPointView(count6View,Color.parseColor("#EA4D3E"));
        resetPointView(count7View,Color.parseColor("#EA4D3E"));

        Date date = (Date) v.getTag(R.id.tag_calendar_item_date);
        RecordDay record = (RecordDay) v.getTag(R.id.tag_calendar_item_record);
        XLog.i("onClick date="+DateUtils.getDateString(date));
        // curDate is updated before the listener call, so getCurDate already returns the tapped
        // day inside the callback.
        curDate = date;
        v.setBackgroundResource(R.drawable.selector_calendar_day);
        // Depends on the cell's child order: the day TextView first, the dot container second.
        RelativeLayout layout = (RelativeLayout) v;
        TextView dateTv = (TextView) layout.getChildAt(0);
        LinearLayout dateLayout = (LinearLayout) layout.getChildAt(1);
        dateTv.setTextColor(Color.parseColor("#FFFFFF"));
        resetPointView(dateLayout,Color.parseColor("#FFF301"));

        if(onDayClickListener!=null){
            onDayClickListener.onDayClick(date,record);
        }
    }

    /**
     * Removes the cell's dots, then finds the first RecordDay whose dayTime, parsed with
     * DateUtils.getDate, falls on the cell's date. It stores that entry as the cell's record tag
     * and adds one CircleView per training, up to four. Example: trainCount 6 gives four dots, 2
     * gives two, 0 gives none. Dot size and side margins come from dimension resources, truncated
     * to whole pixels.
     */
    public void resetCountView(List<RecordDay> dayList,LinearLayout countView,View layoutView){
        countView.removeAllViews();
        int size = (int) getResources().getDimension(R.dimen.x10);
        int margin = (int) getResources().getDimension(R.dimen.x2);

        Date date = (Date) layoutView.getTag(R.id.tag_calendar_item_date);
        Integer position = (Integer) layoutView.getTag(R.id.tag_calendar_item_position);
        for (int j = 0; j < dayList.size(); j++) {
            RecordDay recordDay = dayList.get(j);
            String day = recordDay.getDayTime();
            Date dateR = DateUtils.getDate(day);
            if(DateUtils.isEqualWithoutHMS(date,dateR)){
                layoutView.setTag(R.id.tag_calendar_item_record,recordDay);
                for (int k = 0; k < 4; k++) {//一天最多显示四站
                    if(k<recordDay.getTrainCount()) {
                        CircleView view = new CircleView(context);
                        // Colour depends on the cell's position, not on curDate: the cell at
                        // position curIndex (6, the last cell) gets yellow dots and every other
                        // cell red ones.
                        if (position == curIndex) {
                            view.setInnerColor(Color.parseColor("#FFF301"));
                        } else {
                            view.setInnerColor(Color.parseColor("#EA4D3E"));
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                        params.setMargins(margin, 0, margin, 0);
                        view.setLayoutParams(params);
                        countView.addView(view);
                    }
                }
                // Stops at the first match, so later entries for the same day are ignored.
                break;//找到就退出当前遍历
            }
        }
    }

    /**
     * Recolours every dot in a container; each child must be a CircleView, which holds because
     * resetCountView adds only those.
     */
    public void resetPointView(LinearLayout countView,int color){
        int count = countView.getChildCount();
        for (int i = 0; i < count; i++) {
            CircleView circleView = (CircleView) countView.getChildAt(i);
            circleView.setInnerColor(color);
        }
    }

}
