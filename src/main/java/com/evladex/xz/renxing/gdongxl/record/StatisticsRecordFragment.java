/*
 * Fragment that fetches the user's training statistics once when its view is created and writes
 * them into text fields and three progress arrows. initData requests the data, and the success
 * callback parses it with GsonUtils and passes it to resetView. resetView stores the data for
 * getStatistics and fills the views. A failed request leaves the views as inflated.
 */
package com.evladex.xz.renxing.gdongxl.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.base.BaseFragment;
import com.evladex.xz.renxing.gdongxl.entry.common.UserStatistic;
import com.evladex.xz.renxing.gdongxl.entry.result.UserStatisticResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.view.HighLowProgressArrow;

/**
 * 训练统计
 *     
 */
public class StatisticsRecordFragment extends BaseFragment {

    private TextView scoreTv;
    private TextView sortTv;
    private TextView totalTv;
    private TextView dayTv;
    private TextView timeTv;
    private HighLowProgressArrow speedPA1;
    private HighLowProgressArrow timePA2;
    private HighLowProgressArrow dayPA3;
    /**
     * Last statistics shown; null until a response with data arrives, and getStatistics returns it
     * as is.
     */
    private UserStatistic data;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, since the success callback writes into the views that
        // initView looks up.
        View view = inflater.inflate(R.layout.fragment_record_statistics, null);
        initView(view);
        initData();
        return view;
    }

    /**
     * 网络请求数据
     */
    private void initData() {
        ApiService.getCollectionInfo(getActivity(), new XHttpResponse(getActivity(),"用户统计") {
            @Override
            public void onServiceSuccess(String response) {
                UserStatisticResult result = GsonUtils.fromJson(response, UserStatisticResult.class);
                // This local hides the field of the same name; the field is only set inside
                // resetView.
                UserStatistic data = result.getData();
                resetView(data);
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    public UserStatistic getStatistics(){
    	return data;
    }
    
    /**
     * 刷新数据
     * @param data
     */
    protected void resetView(UserStatistic data) {
    	// A missing data object skips the update entirely and keeps any earlier values, including
    	// the stored field.
    	if(data == null){
        	return;
        }
    	this.data = data;
        scoreTv.setText("" + data.getTotalscore());
        sortTv.setText("" + data.getMinsort());
        totalTv.setText(data.getTotalnum() + "次");
        dayTv.setText(data.getCurtrain() + "天");
        // getTotaldur is divided by 60 before the minutes suffix is appended.
        timeTv.setText(data.getTotaldur()/60 + "分钟");
        
        //速度进度和时间
        int minSpeed = (int)data.getMinrt();
        float avgSpeed = data.getAvgrt();
        // Each arrow gets only its maximum and unit here: average speed for the speed arrow,
        // longest duration for the time arrow, and longest streak for the day arrow.
        speedPA1.setMax(avgSpeed);
        speedPA1.setReverse(true);
        speedPA1.setUnitText("秒");
        
        //训练时长进度和平均值
        int maxTime = data.getMaxdur();
        int avgTime = data.getAvgdur();
        timePA2.setMax(maxTime);
        timePA2.setUnitText("秒");
        
        //连续训练
        int maxDay = data.getMaxtrain();
        int curDay = data.getCurtrain();
        dayPA3.setMax(maxDay);
        dayPA3.setUnitText("天");
    }

    private void initView(View view){
        scoreTv = (TextView) view.findViewById(R.id.scoreTv);
        sortTv = (TextView) view.findViewById(R.id.sortTv);
        totalTv = (TextView) view.findViewById(R.id.totalTv);
        dayTv = (TextView) view.findViewById(R.id.dayTv);
        timeTv = (TextView) view.findViewById(R.id.timeTv);
        speedPA1 = (HighLowProgressArrow) view.findViewById(R.id.progressArrow1);
        timePA2 = (HighLowProgressArrow) view.findViewById(R.id.progressArrow2);
        dayPA3 = (HighLowProgressArrow) view.findViewById(R.id.progressArrow3);
    }
}
