/*
 * Fragment showing daily training records as a scrollable bar-and-line chart, with the selected
 * day's totals and details beside and below it. initData fetches pages of 30 records; each page is
 * reversed and prepended to list. initCharData then rescales every record in list to one shared
 * maximum before handing the list to the chart. Selecting a bar or stopping a scroll updates the
 * side text and the detail adapter, and reaching the leftmost bar fetches the next page. barType
 * and lineType pick which series the chart draws and which buttons look selected.
 */
package com.evladex.xz.renxing.gdongxl.record;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.base.BaseFragment;
import com.evladex.xz.renxing.gdongxl.entry.common.DayTrainRecord;
import com.evladex.xz.renxing.gdongxl.entry.excise.PageRecords;
import com.evladex.xz.renxing.gdongxl.entry.result.PageRecordResult;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.LineBarChartView;
import com.evladex.xz.renxing.gdongxl.view.MyListView;
import com.evladex.xz.renxing.gdongxl.view.ScrollListenerHorizontalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DayRecordFragment2 extends BaseFragment implements
		View.OnClickListener, LineBarChartView.LineBarChartListener, ScrollListenerHorizontalScrollView.ScrollViewListener{

	private LineBarChartView mChart;//训练记录图表
	private TextView durationBtn;//训练时长按钮
	private TextView scoreBtn;//获得G分按钮
	private TextView sortBtn;//总排行按钮
	private TextView citySortBtn;//城市排名按钮

	private TextView durationTv;//训练时长
	private TextView scoreTv;//获得G分
	private TextView sortTv;//总排行
	private TextView citySortTv;//城市排名
	private TextView dateTv;//训练时间
	private TextView dataPromptTv;//无数据
	
	//训练数据
	private DayTrainAdapter adapter;//页面底的适配器
	private List<DayTrainRecord> oriList;//原始数据list
	private List<DayTrainRecord> list;//转化数据list
	private DayTrainRecord record;
	
	private String[] xValues;
	private int lineType = 0;// 0:总排行；1：城市排名
	private int barType = 0;// 0:训练时长；1：获得G分
	private View mainView;
	
	private boolean isInitCharScroll = false;//记录是否初始化图表滑动到结尾

    // 训练数据加载
	private int curPage = 1;
	/**
	 * Total pages reported by the server; it stays 0 until the first response, which keeps
	 * isLeftBorder from paging before then.
	 */
	private int pageCount;
    private View xAxisView;
    
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record_day2, null);
		initView(view);
		initData();
		return view;
	}
	
	/**
	 * 网络请求数据
	 */
    private void initData() {
        // Loads page curPage with 30 records; later pages are requested by isLeftBorder after it
        // increments curPage.
        ApiService.getTrainListAtPage(context, curPage, 30, new XHttpResponse(getActivity(), "分页获取训练记录") {
			@Override
			public void onServiceSuccess(String response) {
			    // Cleared so the next global layout of the chart reselects its current scroll
			    // position against the enlarged list.
			    isInitCharScroll = false;
				PageRecordResult result = GsonUtils.fromJson(response, PageRecordResult.class);
				PageRecords data = result.getData();
				pageCount = data.getPageCount();
				mainView.setVisibility(View.VISIBLE);
				List<DayTrainRecord> pageList = data.getTrainData();
				// An empty page only shows the prompt and hides the axis line; list and the chart
				// stay as they were.
				if (pageList == null || pageList.size() == 0) {//无数据
				    xAxisView.setVisibility(View.INVISIBLE);
	                dataPromptTv.setVisibility(View.VISIBLE);
				} else {//有数据
                    // The page is reversed and inserted at index 0, so a page [a, b, c] arriving
                    // after list [d] gives [c, b, a, d]; every index already shown shifts right by
                    // the page size.
                    Collections.reverse(pageList);
                    list.addAll(0, pageList);
                    resetBtnState();
                    initCharData(list);//初始化图表数据
				}
			}

			@Override
			public void onServiceFail(String error) {
			    if (curPage > 1) {//回退页码，便于再次到达左边界时重新加载
			        curPage--;
			    }
			}
		
		});
    }
    
	/**
	 * 重置按钮状态
	 */
	protected void resetBtnState() {
		// Returns early only when list is null; after initView it never is, so the buttons are
		// restyled even with no data.
		if (list == null) {
			return;
		}
		if (lineType == 0) {
			sortBtn.setBackgroundResource(R.drawable.btnback_gray);
			citySortBtn.setBackgroundResource(R.drawable.btnback_gray_light);
			sortBtn.setTextColor(Color.WHITE);
			citySortBtn.setTextColor(Color.GRAY);
		} else {
			citySortBtn.setBackgroundResource(R.drawable.btnback_gray);
			sortBtn.setBackgroundResource(R.drawable.btnback_gray_light);
			citySortBtn.setTextColor(Color.WHITE);
			sortBtn.setTextColor(Color.GRAY);
		}
		if (barType == 0) {
			durationBtn.setBackgroundResource(R.drawable.btnback_gray);
			scoreBtn.setBackgroundResource(R.drawable.btnback_gray_light);
			durationBtn.setTextColor(Color.WHITE);
			scoreBtn.setTextColor(Color.GRAY);
		} else {
			scoreBtn.setBackgroundResource(R.drawable.btnback_gray);
			durationBtn.setBackgroundResource(R.drawable.btnback_gray_light);
			scoreBtn.setTextColor(Color.WHITE);
			durationBtn.setTextColor(Color.GRAY);
		}
	}
	
	/**
	 * 重置信息（右边信息和底部详细数据）
	 */
	private void resetInfo(DayTrainRecord record) {
		// 更新右边按钮数据
		if (record != null) {
		    // A null record skips every update; otherwise totaltime is divided by 60 and
		    // truncated, so 150 shows as 2 and 59 as 0.
		    durationTv.setText("训练时长:" + (int)(record.getTotaltime() / 60.0f) + "分");
			scoreTv.setText("获得G分:" + (int)record.getScore());
			sortTv.setText("总排名:" + record.getSort());
			citySortTv.setText("城市排名:" + record.getCitysort());
		    // 训练时间
		    String dt = record.getDt();
		    Date date = DateUtils.getDate(dt);
		    String text = DateUtils.getDateMDString(date);
		    dateTv.setText(text);
		    // 获取详细数据显示在list中
		    adapter.setList(record.getDetail());
		    adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化图表数据
	 */
	protected void initCharData(List<DayTrainRecord> list) {
		//初始化实际值的四个最大值，用于计算
		float maxDuration = 0;//训练时长
		float maxScore = 0;//获得G分
		float maxSort = 0;//总排行
		float maxCitysort = 0;//城市排行
		// Each call rescans the whole list, so loading another page can change the maxima and
		// rescale every bar already drawn; xValues gets one month-day label per record.
		xValues = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			DayTrainRecord record = list.get(i);
			float duration = record.getTotaltime();//训练时长
			float score = record.getScore();//获得G分
			int sort = record.getSort();//总排行
			int citysort = record.getCitysort();//城市排行
			String dt = record.getDt();
            Date date = DateUtils.getDate(dt);
            xValues[i] = DateUtils.getDateMDString(date);
			//记录四个最大值，用于缩放
			if (maxDuration < duration) {
				maxDuration = duration;
			}
			if (maxScore < score) {
				maxScore = score;
			}
			if (maxSort < sort) {
				maxSort = sort;
			}
			if (maxCitysort < citysort) {
				maxCitysort = citysort;
			}
		}
		//额外把比例放大1.1
		maxDuration = maxDuration * 1.1f;
		maxScore = maxScore * 1.1f;
		maxCitysort = maxCitysort * 1.1f;
		maxSort = maxSort * 1.1f;
		
		// The four padded maxima are combined by XUtils.max into the single value the chart is
		// scaled to, so all four series share one vertical scale.
		float max = XUtils.max(maxCitysort, maxSort, maxDuration, maxScore);
		XLog.d("max=" + max);
		//各项数据按最大值换算成图表比例
		for (int i = 0; i < list.size(); i++) {
			DayTrainRecord record = list.get(i);
			float totalTime = record.getTotaltime();
			float score = record.getScore();
			float sort = record.getSort();
			float citysort = record.getCitysort();
			
			// Example with max = M: durations 600 and 1200 give maxDuration 1320, so 1200 maps to
			// 1200/1320*M, about 0.91M. Ranks are inverted so a better rank draws higher: ranks 10
			// and 40 give maxSort 44, so rank 10 maps to 34/44*M, about 0.77M, and rank 40 to
			// 4/44*M. If a whole series is 0, its padded max is 0 and these float divisions give
			// NaN instead of throwing.
			float percentTotalTime = totalTime * 1.0f / maxDuration * max;
			float percentScore = score * 1.0f / maxScore * max;
			float percentSort = (maxSort - sort) * 1.0f / maxSort * max;
			float percentCitySort = (maxCitysort - citysort) * 1.0f / maxCitysort * max;
			
			// The scaled values are written into the records themselves, which are the same
			// objects the chart receives.
			record.setPercentCitySort(percentCitySort);
			record.setPercentTotaltime(percentTotalTime);
			record.setPercentScore(percentScore);
			record.setPercentSort(percentSort);
			XLog.d("i=" + i + ",record=" + record.toString());
		}
		mChart.setMax(max);
		mChart.setList(list);
	}

	private void initView(View view){
	    
		mainView = (View) view.findViewById(R.id.mainView);
		// Kept invisible until the first successful response.
		mainView.setVisibility(View.INVISIBLE);
		oriList = new ArrayList<DayTrainRecord>();
		list = new ArrayList<DayTrainRecord>();
		//图表配置
		mChart = (LineBarChartView) view.findViewById(R.id.chart1);
		mChart.setListener(this);
		mChart.setOnScrollStateChangedListener(this);
		mChart.setHandler(new Handler());
		// 按钮
		durationBtn = (TextView) view.findViewById(R.id.timeBtn);
		scoreBtn = (TextView) view.findViewById(R.id.scoreBtn);
		sortBtn = (TextView) view.findViewById(R.id.totalBtn);
		citySortBtn = (TextView) view.findViewById(R.id.cityBtn);
		
		dataPromptTv = (TextView) view.findViewById(R.id.dataPromptTv);
        dataPromptTv.setVisibility(View.INVISIBLE);
        
        xAxisView = view.findViewById(R.id.xAxisView);
		
		durationBtn.setOnClickListener(this);
		scoreBtn.setOnClickListener(this);
		sortBtn.setOnClickListener(this);
		citySortBtn.setOnClickListener(this);
		// 右边信息
		durationTv = (TextView) view.findViewById(R.id.durationTv);
		scoreTv = (TextView) view.findViewById(R.id.scoreTv);
		sortTv = (TextView) view.findViewById(R.id.sortTv);
		citySortTv = (TextView) view.findViewById(R.id.citySortTv);
		dateTv = (TextView) view.findViewById(R.id.dateTv);
		// 详情列表
		MyListView listView = (MyListView) view.findViewById(R.id.listview);
		adapter = new DayTrainAdapter(getActivity());
		listView.setAdapter(adapter);
		//chart全局的layout监听
		mChart.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isInitCharScroll) {
                    XLog.d("mChart onGlobalLayout");
                    if (list != null && list.size() != 0) {
                        onBarItemClcik(mChart.getScrollPosition());//选中图表当前滚动位置
                        isInitCharScroll = true;
                    }
                }
            }
        });
	}

	// 按钮监听事件
	@Override
	public void onClick(View v) {
		// Each button sets only one of the two type fields, so the bar and line choices combine
		// independently; the chart redraws through setCharType.
		switch (v.getId()) {
		case R.id.timeBtn://获取训练时长按钮
			barType = 0;
			resetBtnState();
			resetChar();
			break;
		case R.id.scoreBtn://训练获得G分按钮
			barType = 1;
			resetBtnState();
			resetChar();
			break;
		case R.id.totalBtn://总排行按钮
			lineType = 0;
			resetBtnState();
			resetChar();
			break;
		case R.id.cityBtn://城市排行按钮
			lineType = 1;
			resetBtnState();
			resetChar();
			break;
		}
	}
	
	//重置图表显示类型
	private void resetChar() {
		if (list != null) {
			mChart.setCharType(barType, lineType);
		}
	}
	
	/**
	 * 点击图表item，更新显示内容
	 */
	@Override
	public void onBarItemClcik(int position) {
		// position indexes list directly, so it must be within list's bounds; onScrollStop
		// performs the same display update without the scroll.
		XLog.d("onBarItemClcik position=" + position);
		mChart.scroll2Position(position);
		
		mChart.setSelectView(position);//设置选中背景position的view
		DayTrainRecord record = list.get(position);
		resetInfo(record);
		isLeftBorder();
	}
	
	/**
     * 滑动完成
     */
    @Override
    public void onScrollStop(int position) {
        mChart.setSelectView(position);//设置选中背景position的view
        DayTrainRecord record = list.get(position);
        resetInfo(record);
        isLeftBorder();
    }
	
	/**
	 * 检测是否到了左边界，是的话网络加载数据
	 */
	public void isLeftBorder() {
	    // Only index 0 counts as the border, and paging stops once curPage reaches pageCount; with
	    // pageCount 3 this allows at most two further loads after page 1.
	    int leftPosition = mChart.getVisibleLeftPosition();
	    Log.i("xin","leftPosition=" + leftPosition);
        if (leftPosition == 0) {//左边界
            Log.w("xin","已经到达左边界");
            if(this.curPage< this.pageCount){
                this.curPage++;
                this.initData();
            }
        }
	}
	
	/**
	 * 滑动状态变化监听
	 */
    @Override
    public void onScrollChanged(ScrollListenerHorizontalScrollView.ScrollType scrollType) {
        // Reacts only to the IDLE state and only with data loaded, so the chart is not asked to
        // move while still scrolling.
        if(list != null  && list.size() != 0 && scrollType == ScrollListenerHorizontalScrollView.ScrollType.IDLE){
            XLog.w("onScrollChanged 滚动停止");
            mChart.move2FullBar();
        }
    }

    /**
     * X轴绘制完毕
     */
    @Override
    public void onXAxisDone() {
        // Places the 1-pixel axis line at the chart's x-line offset as its top margin, with
        // 15-pixel side margins, since setMargins takes pixels.
        float contentBottom = mChart.getXLinePosition();
        XLog.i("onXAxisDone contentBottom=" + contentBottom);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        params2.setMargins(15, (int) contentBottom, 15, 0);
        xAxisView.setLayoutParams(params2);
    }
}
