/*
 * Fetches help content from the server and turns it into two clickable lists: numbered
 * training-video rows and named knowledge-link rows. onCreate hides the main view, then initData
 * sends the request. On success the JSON is parsed into data, and resetView fills both layouts and
 * shows the main view. Video rows carry their position as tag and open the player with the whole
 * URL list. Link rows carry their HelpKnow and open a page with its URL.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.HelpData;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.HelpKnow;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.HelpResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;

public class HelpActivity extends BaseAnnotationActivity {
	
	/**
	 * Set only by the response callback; while it is null resetView does nothing, so the main view
	 * stays invisible.
	 */
	private HelpData data;
	
	@ViewInject(R.id.mainView)
	private View mainView;
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	@ViewInject(R.id.videoLayout)
	private LinearLayout videoLayout;
	
	@ViewInject(R.id.knowLayout)
	private LinearLayout knowLayout;
	
	/**
	 * Rebuilt in resetView in the same order as the video rows, so a row's tag index points at its
	 * own URL in this list.
	 */
	private ArrayList<String> videoList;
	
	private View.OnClickListener videoClickListener=new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			// The tag is the loop position from resetView; e.g. the row labelled "训练视频2" has tag
			// 1, and the player starts at URL 1 of videoList.
			Integer index=(Integer) v.getTag();
			XLog.d("video click index:"+index);
			Bundle bundle=new Bundle();
			bundle.putInt("videos_index", index);
			bundle.putStringArrayList("videos_url", videoList);
			startBaseActivity(HelpVideoActivity.class, bundle);
		}
	};
	
	private View.OnClickListener knowClickListener=new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			// The tag is the HelpKnow object attached in resetView, so no lookup by position is
			// needed here.
			HelpKnow konw=(HelpKnow) v.getTag();
			XLog.d("know click index:"+konw);
			Bundle bundle=new Bundle();
			bundle.putString("know_url", konw.getUrl());
			startBaseActivity(HelpKnowActiivty.class, bundle);
		}
	};
	
	
	@OnClick(R.id.backIv)
	public void back(View v){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_help);
		
		initView();
		initData();
		
		
	}

	
	private void initView(){
		
		// Kept hidden until help data arrives, so empty layouts are never shown.
		mainView.setVisibility(View.INVISIBLE);
		titleTv.setText(getString(R.string.title_excise_help));
		
	}
	
	private void initData(){
		
		  ApiService.getHelp(context, new XHttpResponse(context, "获取训练帮助及知识链接") {
			
			@Override
			public void onServiceSuccess(String response) {
				
				HelpResult result=GsonUtils.fromJson(response, HelpResult.class);
				// When the response carries no data, resetView leaves the screen hidden.
				data=result.getData();
				if(data!=null){
					XLog.d("视频："+(data.getHelpVideo()==null?0:data.getHelpVideo().size())+",知识链接："+(data.getRefList()==null?0:data.getRefList().size()));
				}
				resetView();
				
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
		
	}
	
	private void resetView(){
		if(data!=null){
			
			mainView.setVisibility(View.VISIBLE);
			LayoutInflater inflater=LayoutInflater.from(context);
			videoList=new ArrayList<>();
			// The null check sits in the loop condition, so a missing video list produces no rows
			// instead of an exception.
			for(int i=0;data.getHelpVideo()!=null&&i<data.getHelpVideo().size();i++){
				//帮助视频：点击进入视频播放
				videoList.add(data.getHelpVideo().get(i));
				// Each row uses the message item layout with its date field hidden; the label is
				// the position plus one, so rows read from 1.
				View view=inflater.inflate(R.layout.v3_item_message, null);
				((TextView) view.findViewById(R.id.textTv)).setText("训练视频"+(i+1));
				view.findViewById(R.id.dateTv).setVisibility(View.GONE);
				view.setTag(i);
				view.setOnClickListener(videoClickListener);
				videoLayout.addView(view);
			}
			
			for(int i=0;data.getRefList()!=null&&i<data.getRefList().size();i++){
				HelpKnow know=data.getRefList().get(i);
				View view=inflater.inflate(R.layout.v3_item_message, null);
				TextView titleTv=(TextView) view.findViewById(R.id.textTv);
				TextView dateTv=(TextView) view.findViewById(R.id.dateTv);
				dateTv.setVisibility(View.GONE);
				view.setOnClickListener(knowClickListener);
				view.setTag(know);
				titleTv.setText(know.getName());
				knowLayout.addView(view);
			}
			
		}
	}
	
}
