/*
 * Intro screen for the beginner tutorial that sits between its caller and the training flow,
 * passing along the station it received. The user either watches the tutorial videos, which are
 * fetched from the server and opened in the player, or skips them after a confirmation dialog.
 * Skipping records the viewing and opens the ready screen. When the player or the ready screen
 * returns a result, this screen passes it back to the caller and closes.
 */
package com.evladex.xz.renxing.gdongxl.excise.help;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.entry.excise.HelpVideo;
import com.evladex.xz.renxing.gdongxl.entry.result.HelpVideoResult;
import com.evladex.xz.renxing.gdongxl.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpVideoActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.ArrayList;

/**
 * 教程简介页面
 */
public class TutorialIntroduceActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.backView) private View backView;
	@ViewInject(R.id.rightTv) private TextView rightTv;
	@ViewInject(R.id.titleTv) private TextView titleTv;
	/**
	 * Request codes that let onActivityResult tell the ready screen's result apart from the video
	 * player's.
	 */
	private static final int REQUEST_CODE_READY2 = 1030;
	private static final int REQUEST_CODE_TUTOR_VIDEO = 1031;
	/**
	 * Read from the "site" extra in onCreate and forwarded unchanged to both the player and the
	 * ready screen; it is null if the caller sent none.
	 */
	private ExciseStation station;
	
	@OnClick(value = R.id.backView)
	public void back(View v){
		finish();
	}
	
	@OnClick(value = R.id.rightTv)
	public void rightAction(View v){
		showJumpPrompt();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity__tutorial_introduce);
		station = (ExciseStation) getIntent().getSerializableExtra("site");
		initView();
	}
	
	private void initView(){
		titleTv.setText("新手教学");
		rightTv.setBackgroundResource(R.drawable.btnback_white);
		rightTv.setTextColor(Color.GRAY);
		rightTv.setText("立即训练");
	}
	
	private void showJumpPrompt() {
		// Skipping records the viewing and then heads to training. Continuing calls seeTutorual
		// with null, which works because that method never reads its View argument.
		XToast.showAppleActionDialog(context, "提示", "不要着急，请观看完再训练吧。或者你也可以在左边栏的“训练帮助”内重复观看。", "确认跳过", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				addVideoRecord();
			}
		}, "继续观看", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				seeTutorual(null);
			}
		}, true, null, true);
	}
	
	/**提交增加观看视频记录
	 */
	private void addVideoRecord() {
		Intent intent = new Intent();
		// The broadcast goes out before the request, so it is sent even when recording fails.
		intent.setAction("com.beelve.xz.gdong.howtoexcise");
		sendBroadcast(intent);
		ApiService.addVideoRecord(context, "你猜猜", 3, new XHttpResponse(context, "增加观看记录") {
			@Override
			public void onServiceSuccess(String response) {
				// Training opens only after the record is accepted; on failure the user stays on
				// this screen.
				gotoExcise();
			}
			
			@Override
			public void onServiceFail(String error) {
			}
		});
	}
	
	/**观看教程
	 */
	@OnClick(value = R.id.button1)
	public void seeTutorual(View v){
		ApiService.getExciseHelpVideo(context, new XHttpResponse(context, "获取教学视频") {
			@Override
			public void onServiceSuccess(String response) {
				ArrayList<String> urls = new ArrayList<String>();
				for (HelpVideo video : GsonUtils.fromJson(response, HelpVideoResult.class).getData()) {
					urls.add(video.getUrl());
				}
				Intent intent = new Intent(TutorialIntroduceActivity.this, HelpVideoActivity.class);
				intent.putExtra("site", station);
				// The player starts at index 2 of the url list, which is the third video the
				// server returned.
				intent.putExtra("videos_index", 2);
				intent.putStringArrayListExtra("videos_url", urls);
				startActivityForResult(intent, REQUEST_CODE_TUTOR_VIDEO);
			}

			@Override
			public void onServiceFail(String error) {
			}
		});
	}
	
	private void gotoExcise(){
		Intent intent = new Intent(this, ReadyActivity.class);
		intent.putExtra("site", station);
		startActivityForResult(intent, REQUEST_CODE_READY2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//视频中退出
		if(requestCode == REQUEST_CODE_TUTOR_VIDEO && resultCode == RESULT_CANCELED){
			setResult(RESULT_CANCELED);
			finish();
		}
		//准备页退出
		if(requestCode == REQUEST_CODE_READY2 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
		//视频中点下一步/完成
		if(requestCode == REQUEST_CODE_TUTOR_VIDEO && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
