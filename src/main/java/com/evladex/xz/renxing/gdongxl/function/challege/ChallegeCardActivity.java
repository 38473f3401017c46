/*
 * Shows the user's challenge record. On create it fetches the score summary from the server, fills
 * in the current week, rank and score, and plots past scores as a bar chart through BarAdapter.
 * Tapping the challenge button opens StartChallegeActivity under request code 1024, and when it
 * returns RESULT_OK the data is fetched again. The fromResult and noInitData flags decide whether
 * that reload attaches the adapter or only refreshes it.
 */
package com.evladex.xz.renxing.gdongxl.function.challege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.RankScore;
import com.evladex.xz.renxing.gdongxl.entry.common.RankScoreInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.RankScoreInfoResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.AutoLocateHorizontalView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChallegeCardActivity extends BaseAnnotationActivity implements BarAdapter.BarSelectedInterface
		{

	@ViewInject(R.id.chartView)
	private AutoLocateHorizontalView chartView;

	@ViewInject(R.id.dataPromptTv)
	private TextView dataPromptTv;
	@OnClick(R.id.backLv)
	public void back(View v)
	{
		this.finish();
	}
	@OnClick(R.id.challegeLv)
	public void challegeClick(View v)
	{
		startChallege();
	}

	private void startChallege()
	{
		startBaseActivityForResult(StartChallegeActivity.class, 1024);
	}

	@ViewInject(R.id.ruleTv)
	private TextView ruleTv;

	@ViewInject(R.id.xAxisView)
	private View xAxisView;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.nowTv)
	private TextView nowTv;

	@ViewInject(R.id.showScoreTv)
	private TextView showScoreTv;

	@ViewInject(R.id.positionTv)
	private TextView positionTv;

	@ViewInject(R.id.scoreTv)
	private TextView scoreTv;

	private List<RankScore> rankScoreList = new ArrayList<RankScore>();
	private BarAdapter adapter;
	/**
	 * Set once a challenge has been submitted, so a refetch reuses the adapter instead of choosing
	 * a new start position.
	 */
	private boolean fromResult=false;
	/**
	 * True while no non-empty list has been attached to the chart, so the first data after an
	 * empty result must go through setAdapter.
	 */
	private boolean noInitData = true;
	private RankScoreInfo rankscoreinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challege);
		// initView must run first, because it creates the adapter that resetView uses once the
		// response arrives.
		initView();
		initData();
	}

	private void initData()
	{
		ApiService.getChallegeScore(context, new XHttpResponse(this, "获取挑战成绩和排名")
		{
			@Override
			public void onServiceSuccess(String response)
			{
				RankScoreInfoResult result = GsonUtils.fromJson(response, RankScoreInfoResult.class);
				rankscoreinfo = result.getData();
				resetView();
			}

			@Override
			public void onServiceFail(String error)
			{
				XToast.show(ChallegeCardActivity.this.context, error);
			}
		});
	}

	protected void resetView()
	{
		nowTv.setText("今天是本年度的第" + rankscoreinfo.getThisWeekNum() + "周");
		if (rankscoreinfo.getRanking() != null && !rankscoreinfo.getRanking().equals("")){
			positionTv.setText(rankscoreinfo.getRanking());
			scoreTv.setText(rankscoreinfo.getThisScore());
		}
		rankScoreList = rankscoreinfo.getList();
		// Reverses the server's list in place before it is charted.
		Collections.reverse(rankScoreList);
		if (rankScoreList.size()==0)
		{
			dataPromptTv.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.INVISIBLE);
			noInitData=true;
		}else{
			dataPromptTv.setVisibility(View.INVISIBLE);
			chartView.setVisibility(View.VISIBLE);
			if (!fromResult){
				// Picks the bar centred at start. For fewer than eight bars it is size/2, so 5
				// bars start at index 2; otherwise it is size-4, so 10 bars start at index 6.
				if(rankScoreList.size()<8){
					chartView.setInitPos(rankScoreList.size()/2+1-1);
				}else{
					chartView.setInitPos(rankScoreList.size() - 4);
				}
				adapter.setItemList(rankScoreList);
				chartView.setAdapter(adapter);
				noInitData=false;
			}else{
				adapter.setItemList(rankScoreList);
				// If an earlier empty result never attached the adapter, it is attached now;
				// otherwise the chart is only redrawn.
				if (noInitData){
					noInitData=false;
					chartView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		}


	}

	private void initView()
	{
		titleTv.setText(R.string.challege_record);
		nowTv.setText("今天是    年第  周");

		scoreTv.setText("");
		positionTv.setText("");
		chartView.setVisibility(View.INVISIBLE);
		chartView.setItemCount(7);
		adapter = new BarAdapter(this);
		adapter.setListener(this);
	}


	@Override
	public void showScore(String score)
	{
     // Called by BarAdapter for the selected bar; a null or empty score shows as 0.00 seconds.
     if(score==null||score.isEmpty()){
		 showScoreTv.setText("0.00秒");
	 }else{
		 showScoreTv.setText(score+"秒");
	 }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.d("ready  onActivityResult  requestCode=" + requestCode + ",resultCode=" + resultCode);
		// Only a successful submission triggers a reload, since StartChallegeActivity sets
		// RESULT_OK only after the server accepts the score.
		if (requestCode==1024&&resultCode==RESULT_OK){
			fromResult=true;
			initData();
		}
	}
}
