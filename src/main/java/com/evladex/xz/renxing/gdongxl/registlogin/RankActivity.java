/*
 * Shows the list of ranks returned by ApiService.getRank and the title of the user's current rank.
 * onCreate reads the saved sex so that this screen and RankAdapter both choose male or female
 * titles, then creates an empty list shared with the adapter before the request fills it. On
 * success the ranks are appended, the list is redrawn and resetView picks the current level.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.Rank;
import com.evladex.xz.renxing.gdongxl.entry.result.RankResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseAnnotationActivity{
	@ViewInject(R.id.titleTv)private TextView titleTv;
	@ViewInject(R.id.levelTv)private TextView levelTv;
	@ViewInject(R.id.listView1)private ListView listView;
	
	private List<Rank> list;
	
	private RankAdapter adapter;
	
	@OnClick(R.id.backView)
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		String sex = SPUtils.getSex(context);
		// Only a saved "2" selects female titles; null or any other value falls back to male.
		ismale = true;
		if(TextUtils.equals(sex, "2")){
			ismale = false;
		}
		initView();
		initData();
	}
	
	private boolean ismale;
	private void initView(){
		titleTv.setText("G动等级");
		
		// The adapter keeps this same list object, so the addAll in initData appears after
		// notifyDataSetChanged.
		list = new ArrayList<Rank>();
		adapter = new RankAdapter(context, list, ismale);
		listView.setAdapter(adapter);
	}
	
	private void initData(){
		ApiService.getRank(context, new XHttpResponse(this,"获取等级") {
			
			@Override
			public void onServiceSuccess(String response) {
				RankResult result = GsonUtils.fromJson(response, RankResult.class);
				List<Rank> data = result.getData();
				
				list.addAll(data);
				adapter.notifyDataSetChanged();
				resetView(list);
			}
			
			@Override
			public void onServiceFail(String error) {
			}
		});
	}
	
	protected void resetView(List<Rank> rankList) {
		// An empty list leaves levelTv unchanged and avoids calling get on an empty list.
		if(rankList.isEmpty()){
			return;
		}
		// the current level is the last one reached before the first unreached rank
		int index = rankList.size();
		for(int i=0;i<rankList.size();i++){
			Rank rank = rankList.get(i);
			if (!rank.isGet()) {
				index=i;
				break;
			}
		}
		// Example: isGet flags true, true, false, false stop the loop at 2 and the title at index
		// 1 is shown. When all are true, index stays at size and steps back to the last rank. When
		// the first rank is not reached, index stays 0 and the first title is shown.
		if(index!=0){
			index = index-1;
		}
		Rank rank = rankList.get(index);
		if(ismale){
			levelTv.setText(rank.getMtitle());
		}else{
			levelTv.setText(rank.getFtitle());
		}
	}
	
}
