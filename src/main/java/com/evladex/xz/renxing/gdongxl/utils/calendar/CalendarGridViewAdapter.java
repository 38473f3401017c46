/*
 * Turns a list of CalendarDate into grid cells, each with a day number, a highlight for the
 * selected cell, and dots for that day's training count from a RecordDay list. Setting the list,
 * in the constructor or setListData, resets the selected index to today's position or to -1.
 * setCurIndex moves the selection and redraws. getView reuses cells through ViewHolder, colours
 * each cell by month and selection, then finds the matching record by date without time and adds
 * up to four dots.
 */
package com.evladex.xz.renxing.gdongxl.utils.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.RecordDay;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.CircleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

    /**
     * The field is replaced by the list passed to the constructor or setListData, so the adapter
     * keeps that same list.
     */
    private List<CalendarDate> mListData = new ArrayList<>();
    private static final int pointCount = 5;
    /**
     * Null until setRecordData, and no dots are drawn while it is null; setRecordData does not
     * call notifyDataSetChanged, so new records show at the next redraw.
     */
    private List<RecordDay> recordList;
    /**
     * -1 means no cell is highlighted, since no position equals it.
     */
    private int curIndex = -1;

    public CalendarGridViewAdapter(List<CalendarDate> listData) {
        this.mListData = listData;
        caculateDefaultIndex(listData);
    }

    public void setListData(List<CalendarDate> listData) {
        this.mListData = listData;
        caculateDefaultIndex(listData);
    }

    public List<CalendarDate> getmListData() {
        return mListData;
    }

    public void setRecordData(List<RecordDay> dayList) {
        this.recordList = dayList;
    }

    /**
     * Takes the first date with isToday; for a month grid that does not contain today, the loop
     * finds nothing and the index becomes -1.
     */
    private void caculateDefaultIndex(List<CalendarDate> listData) {
        for (int i = 0; i < listData.size(); i++) {
            CalendarDate date = listData.get(i);
            if (date.isToday()) {
                curIndex = i;
                return;
            }
        }
        curIndex = -1;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
        // Redraws so the old cell loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    public int getCurIndex() {
        return curIndex;
    }

    public List<CalendarDate> getListData() {
        return mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the CalendarDate; the date itself is at
        // getListData().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarDate calendarDate = mListData.get(position);
        ViewHolder mViewHolder;
        // A new cell is inflated only when there is no recycled view; otherwise the ViewHolder
        // stored in its tag is reused.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_calendar, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            XLog.i("position 0 :" + calendarDate.getSolar().solarDay);
        }
        mViewHolder.tv_day.setText(calendarDate.getSolar().solarDay + "");
        // There are three looks: a selected day in this month gets white text on the selector
        // background, other days in this month get dark grey, and days outside the month get light
        // grey and are never highlighted, even at curIndex.
        if (mListData.get(position).isInThisMonth()) {
            if (position == curIndex) {
                mViewHolder.tv_day.setTextColor(Color.parseColor("#FFFFFF"));
                convertView.setBackgroundResource(R.drawable.selector_calendar_day);
            } else {
                mViewHolder.tv_day.setTextColor(Color.parseColor("#666666"));
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            mViewHolder.tv_day.setTextColor(Color.parseColor("#999999"));
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // 当天的训练次数用圆点表示，最多显示 4 个
        Context context = parent.getContext();
        int width = (int) context.getResources().getDimension(R.dimen.x10);
        int margin = (int) context.getResources().getDimension(R.dimen.x2);
        // Recycled cells still hold the previous day's dots, so they are cleared before new ones
        // are added.
        mViewHolder.countView.removeAllViews();
        if (recordList != null){
            Date solarDate = DateUtils.getDate(calendarDate.getSolar().getSolarDateStr());
            for (int i = 0; i < recordList.size(); i++){
                RecordDay recordDay = recordList.get(i);
                Date dayDate = DateUtils.getDate(recordDay.getDayTime());
                // Only the first record on the same calendar day counts; the break after the dot
                // loop stops the search.
                if (DateUtils.isEqualWithoutHMS(solarDate,dayDate)){
                    // For example, a trainCount of 6 adds dots for j = 0 to 3 and stops at 4,
                    // while a count of 0 adds none.
                    for (int j = 0; j < recordDay.getTrainCount(); j++){
                        if (j >= 4){
                            break;
                        }
                        CircleView view = new CircleView(context);
                        // Dots in the selected cell are yellow so they stand out on its
                        // background; all other cells get red dots.
                        if (position == curIndex){
                            view.setInnerColor(Color.parseColor("#FFF301"));
                        }else {
                            view.setInnerColor(Color.parseColor("#EA4D3E"));
                        }
                        // Each dot is a square x10 dimension wide, with x2 margins on its left and
                        // right.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,width);
                        layoutParams.setMargins(margin,0,margin,0);
                        view.setLayoutParams(layoutParams);
                        mViewHolder.countView.addView(view);
                    }
                    break;
                }
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        private TextView tv_day;
        private LinearLayout countView;

        public ViewHolder(View itemView) {
            tv_day = itemView.findViewById(R.id.tv_day);
            countView = itemView.findViewById(R.id.countView);
        }
    }

}
