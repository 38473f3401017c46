/*
 * Loads the core action list from ApiService.muscleAction, parses it with GsonUtils into
 * MuscleActionResult and shows it through MuscleActionsAdapter. After each successful load it
 * flattens every action into four index-aligned string lists (image url, title, key points,
 * breathing guide). A tap passes those lists, the tapped position and the orientation flag to
 * MuscleActionDetailActivity. The typePro extra sets the title, with a fixed fallback title when
 * it is absent.
 */
package com.evladex.xz.renxing.gdongxl.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.main.entry.MuscleAction;
import com.evladex.xz.renxing.gdongxl.main.entry.MuscleActionItem;
import com.evladex.xz.renxing.gdongxl.main.entry.MuscleActionResult;
import com.evladex.xz.renxing.gdongxl.main.entry.TypesProject;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MuscleActionListActivity extends BaseAnnotationActivity
		implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.titleTv) private TextView titleTv;
	@ViewInject(R.id.listview) private ListView listview;
	private MuscleActionsAdapter adapter;
	
	private TypesProject pro;
	private ArrayList<MuscleAction> actionList;
	/**
	 * Orientation flag from the extras: 0 forces landscape here and is forwarded unchanged to the
	 * detail screen.
	 */
	private int oritition;
	
	private ArrayList<String> actionUrlList;
	private ArrayList<String> actionNameList;
	private ArrayList<String> actionMainList;
	private ArrayList<String> actionbreatherList;
	
	private Map<String, String> infos = new HashMap<String, String>();

	@OnClick(R.id.back) public void back(View v) {
		finish();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_muscle_actions);
		
		Bundle bundle = getIntent().getExtras();
		// pro may be null; initView then falls back to a fixed title.
		pro = (TypesProject) bundle.getSerializable("typePro");
		oritition = bundle.getInt("screen_oration");
		if(oritition==0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		initView();
		initData();
	}
	
	private void initView(){
		if(pro!=null) {
			titleTv.setText(pro.getProject().getProName());
		}else{
			titleTv.setText("核心能力综合提升");
		}
		
		// The adapter starts with a null list and gets real data in resetView.
		adapter = new MuscleActionsAdapter(context,null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	private void initData(){
		ApiService.muscleAction(context, new XHttpResponse(context, "核心动作详解") {
			@Override public void onServiceSuccess(String response) {
				MuscleActionResult result = GsonUtils.fromJson(response, MuscleActionResult.class);
				// resetView returns early on a null result or null data, leaving the list empty.
				resetView(result);
			}
			
			// On failure nothing is set, so actionList stays null and taps on the list do nothing.
			@Override public void onServiceFail(String error) {
				
			}
		});
	}
	
	private void resetView(MuscleActionResult result){
		if (result == null || result.getData() == null) {
			return;
		}
		
		// A fresh list is built on each load; getDetailExtra must run after it is set because it
		// reads actionList.
		actionList = new ArrayList<MuscleAction>();
		List<MuscleAction> data = result.getData();
		for(int i = 0; i < data.size(); i++){
			actionList.add(data.get(i));
		}
		adapter.setList(actionList);
		adapter.notifyDataSetChanged();
		
		getDetailExtra();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//进入动作详解界面
		if(actionList!=null) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("action_url", actionUrlList);
			bundle.putStringArrayList("action_name", actionNameList);
			bundle.putStringArrayList("action_main", actionMainList);
			bundle.putStringArrayList("action_breather", actionbreatherList);

			bundle.putInt("action_position", position);
			bundle.putInt("screen_oration",oritition);
			startBaseActivity(MuscleActionDetailActivity.class, bundle);
		}
	}
	
	/**
	 * 解析服务器返回的动作详解数据，抽取详解界面所需的信息，点击列表可打开对应的详解界面
	 */
	public void getDetailExtra(){

		/**
		 * 从服务器数据中抽取的信息：动作图片地址 动作名称 动作要旨 呼吸指南
		 */
		actionUrlList = new ArrayList<String>();
		actionNameList = new ArrayList<String>();
		actionMainList = new ArrayList<String>();
		actionbreatherList = new ArrayList<String>();
		
		// Every action adds exactly one entry to each list, even with null items, keeping all four
		// aligned with actionList; null items yield empty strings, which the detail screen hides.
		for(int i=0;i<actionList.size();i++){
			MuscleAction muscleAction = actionList.get(i);
			actionUrlList.add(muscleAction.getMaximgurl());
			actionNameList.add(muscleAction.getTitle());
			List<MuscleActionItem> items = muscleAction.getItems();
			if(items==null){
				actionMainList.add("");
				actionbreatherList.add("");
				continue;
			}
			
			StringBuffer mainSb = new StringBuffer();
			StringBuffer breatherSb = new StringBuffer();
			
			for(int j=0;j<items.size();j++){
				MuscleActionItem item = items.get(j);
				// typeID 1 goes to key points, 2 to breathing, and other types are dropped.
				// Example: items (1,"A"), (2,"B"), (1,"C") give key points "• A\n• C\n" and
				// breathing "• B\n".
				if(item.getTypeID()==1){
					mainSb.append("• "+item.getContent()+"\n");
				}else if(item.getTypeID()==2){
					breatherSb.append("• "+item.getContent()+"\n");
				}
			}
			actionMainList.add(mainSb.toString());
			actionbreatherList.add(breatherSb.toString());
		}
	}
}
