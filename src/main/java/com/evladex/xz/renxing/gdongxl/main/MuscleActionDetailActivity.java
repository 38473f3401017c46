/*
 * Shows one action's image, name, key points and breathing guide, taken from four parallel string
 * lists in the intent extras and indexed by curPosition. initView reads the entry at curPosition
 * and fills the views; the left and right arrows move curPosition within the list bounds and call
 * initView again. The lists must be the same length and the starting position must be a valid
 * index into them.
 */
package com.evladex.xz.renxing.gdongxl.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MuscleActionDetailActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv) private TextView titleTv;
	@ViewInject(R.id.imageView) private ImageView imageView;
	@ViewInject(R.id.nameTv) private TextView nameTv;
	@ViewInject(R.id.huxiTv) private TextView huxiTv;//呼吸动作指南内容
	@ViewInject(R.id.huxiTitleTv) private TextView huxiTitleTv;//呼吸动作指南标题
	@ViewInject(R.id.yaodianTv) private TextView yaodianTv;//动作要点内容
	@ViewInject(R.id.yaodianTitleTv) private TextView yaodianTitleTv;//动作要点标题
	
	private ArrayList<String> actionUrlList;
	private ArrayList<String> actionNameList;
	private ArrayList<String> actionMainList;
	private ArrayList<String> actionbreatherList;
	private int curPosition;//当前查看的详情
	
	@OnClick(R.id.back) public void back(View v){
		finish();
	}
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_muscle_action_detail);
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an absent screen_oration also forces
		// landscape.
		int oritition = bundle.getInt("screen_oration");
		if(oritition==0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		actionUrlList = bundle.getStringArrayList("action_url");
		actionNameList = bundle.getStringArrayList("action_name");
		actionMainList = bundle.getStringArrayList("action_main");
		actionbreatherList = bundle.getStringArrayList("action_breather");
		curPosition = bundle.getInt("action_position");
		
		initView();
	}
	
	private void initView(){
		titleTv.setText("动作详解");
		
		// The same index addresses the same action in all four lists; the list screen builds them
		// in one loop, so their lengths match.
		String url = actionUrlList.get(curPosition);
		String name = actionNameList.get(curPosition);
		String main = actionMainList.get(curPosition);
		String breather = actionbreatherList.get(curPosition);
		
		nameTv.setText(name);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url, imageView, App.getImageLoadNoDefaultImageOptions());
		String hxContent = breather;
		// An empty breathing text hides both its title and its body; the list screen produces ""
		// when an action has no breathing items.
		if(hxContent.length()==0){
			huxiTitleTv.setVisibility(View.GONE);
			huxiTv.setVisibility(View.GONE);
		}else{
			huxiTitleTv.setVisibility(View.VISIBLE);
			huxiTv.setVisibility(View.VISIBLE);
			huxiTv.setText(hxContent.substring(0,hxContent.length()));
		}
		String ydContent = main;
		// Same rule for the key points: empty text hides the section, otherwise both views are
		// shown again in case an earlier action had hidden them.
		if(ydContent.length()==0){
			yaodianTitleTv.setVisibility(View.GONE);
			yaodianTv.setVisibility(View.GONE);
		}else{
			yaodianTitleTv.setVisibility(View.VISIBLE);
			yaodianTv.setVisibility(View.VISIBLE);
			yaodianTv.setText(ydContent.substring(0,ydContent.length()));
		}
	}
	
	@OnClick(R.id.leftBorderIv) public void leftBorderIvClick(View v){
		// At index 0 only a toast is shown; otherwise the index steps back and initView reloads
		// the image and texts.
		if(curPosition == 0){
			XToast.show(context, "已经是第一个动作了");
		}else{
			curPosition--;
			initView();
		}
	}
	
	@OnClick(R.id.rightBorderIv) public void rightBorderIvClick(View v){
		// The last valid index is size minus 1: with 5 actions, position 4 shows the toast instead
		// of moving on.
		if(curPosition == actionNameList.size()-1){
			XToast.show(context, "已经是最后一个动作了");
		}else{
			curPosition++;
			initView();
		}
	}
}
