/*
 * Collects a nickname and a sex choice after registration and sends them with
 * ApiService.submitRegInfo. The two sex icons act as a radio pair: each click handler writes sex
 * and swaps both images, and initView calls the man handler so sex starts as "1". Submit checks
 * only that the nickname is not empty. On success the chosen sex is stored through SPUtils and the
 * screen finishes with RESULT_OK for its caller.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

public class InfoSupplementActivity extends BaseAnnotationActivity {
	
	/**
	 * Holds "1" or "2" as set by the icon handlers; submit sends it and saves it after a
	 * successful request.
	 */
	private String sex;
	@ViewInject(R.id.nickNameEt)private EditText nickNameEt;
	
	@ViewInject(R.id.selectorManIV)private ImageView selectorManIV;
	@ViewInject(R.id.selectorWomanIV)private ImageView selectorWomanIV;
	
	@ViewInject(R.id.backView)private View backView;
	@ViewInject(R.id.titleTv)private TextView titleTv;
	
	@OnClick(R.id.backView)
	public void back(View v){
		finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_supplement2);
		initView();
	}
	
	private void initView(){
		titleTv.setText("信息补充");
		// The back view is hidden and onKeyDown swallows the hardware Back key, so the user leaves
		// this screen only through a successful submit.
		backView.setVisibility(View.INVISIBLE);
		
		// Passing null works because the handler never reads its View argument.
		selectorManIV(null);
	}
	
	@OnClick(R.id.selectorManIV)
	public void selectorManIV(View v){
		sex = "1";
		selectorManIV.setImageResource(R.drawable.sex_man_setor);
		selectorWomanIV.setImageResource(R.drawable.sex_woman_unsetor);
	}
	@OnClick(R.id.selectorWomanIV)
	public void selectorWomanIV(View v){
		sex = "2";
		selectorManIV.setImageResource(R.drawable.sex_man_unsetor);
		selectorWomanIV.setImageResource(R.drawable.sex_woman_setor);
	}
	@OnClick(R.id.submitTv)
	public void submit(View v){
		String nickname = nickNameEt.getText().toString();
		// Any non-empty text passes, including text made only of spaces.
		if(nickname.length()==0){
			XToast.show(context, "昵称不能为空");
		}else{
			String headImgUrl = "";
			
			ApiService.submitRegInfo(context,headImgUrl, nickname, sex, new XHttpResponse(context,"补充注册信息") {
				
				@Override
				public void onServiceSuccess(String response) {
					// Sex is stored only in the success callback, so a failed request leaves the
					// saved value unchanged.
					SPUtils.setSex(context,sex);
					setResult(RESULT_OK);
					finish();
				}
				
				@Override
				public void onServiceFail(String error) {
				}
			});
		}
	}
	private void gotoInstruction1(){
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so it does nothing here; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
