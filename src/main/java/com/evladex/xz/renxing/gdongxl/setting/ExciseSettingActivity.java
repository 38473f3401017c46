/*
 * Training settings screen that binds two checkboxes to the sound and vibration preferences in
 * `SPUtils`. Their state is loaded when the screen is built, and each toggle is written back
 * immediately.
 */
package com.evladex.xz.renxing.gdongxl.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;

public class ExciseSettingActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.checkBox2)
	private CheckBox soundCB;
	@ViewInject(R.id.checkBox3)
	private CheckBox vibrateCB;
	@OnClick(R.id.backLL)
	public void back(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excise_setting);
		initView();
	}
	
	private void initView(){
		this.titleTv.setText("训练设置");
		// The checkboxes are set from the stored values before the listeners are attached.
		// Otherwise these initial `setChecked` calls would fire the listeners and rewrite the same
		// values.
		this.soundCB.setChecked(SPUtils.isSound(this));
		this.vibrateCB.setChecked(SPUtils.isVibrate(this));
		this.soundCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.setSound(context, isChecked);
			}
		});
		vibrateCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.setVibrate(context, isChecked);
			}
		});
	}
	
	/**
	 * Tapping the sound row only shows a toast saying that just a female voice is supported;
	 * nothing is stored.
	 */
	@OnClick(R.id.soundLL)
	public void soundView(View v) {
		XToast.show(context, "目前只支持女性声音");
	}
}
