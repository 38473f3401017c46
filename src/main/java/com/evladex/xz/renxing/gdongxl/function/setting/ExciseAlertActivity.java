/*
 * Manages three daily reminder slots, each pairing an "HH:mm" text view with an on/off checkbox,
 * all persisted through SPUtils. initView loads the saved times and switch states, then attaches
 * listeners. Toggling a checkbox saves the switch and calls AlertUtil.alert with that slot's shown
 * time and stored id. Tapping a time row records the slot's text view in curTimeTv and opens an
 * hour/minute picker. Confirming writes the new text, and updateAlert then saves it and replaces
 * the slot's notification when that slot is switched on.
 */
package com.evladex.xz.renxing.gdongxl.function.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.AlertUtil;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class ExciseAlertActivity extends BaseAnnotationActivity {
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.mainView)
	private View mainView;	// 闹钟 提醒
	@ViewInject(R.id.textView2)
	private TextView timeTv1;
	@ViewInject(R.id.textView3)
	private TextView timeTv2;
	@ViewInject(R.id.textView4)
	private TextView timeTv3;
	@ViewInject(R.id.checkBox1)
	private CheckBox cb1;
	@ViewInject(R.id.checkBox2)
	private CheckBox cb2;
	@ViewInject(R.id.checkBox3)
	private CheckBox cb3;
	
	/**
	 * Holds the time view the open picker edits. Each of the three row handlers sets it before
	 * showTimerDialog, and updateAlert compares it by identity to find the slot.
	 */
	private TextView curTimeTv;

	@OnClick(R.id.backIv)
	public void back(View v){
		finish();
	}

	//当activity被创建的时候
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_excise_alert);

		initView();
	}

	private void initView() {
		timeTv1.setText(SPUtils.getTime1(this));
		timeTv2.setText(SPUtils.getTime2(this));
		timeTv3.setText(SPUtils.getTime3(this));
		
		titleTv.setText(getString(R.string.title_alart)); 
		
		// Checked states are restored before the listeners are attached. Restoring them therefore
		// neither saves the switch again nor calls AlertUtil.alert.
		cb1.setChecked(SPUtils.isTime1Opened(context));
		cb2.setChecked(SPUtils.isTime2Opened(context));
		cb3.setChecked(SPUtils.isTime3Opened(context));
		
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch is saved first, then AlertUtil.alert gets the time currently shown
				// and this slot's stored id. Slots 2 and 3 follow the same pattern with their own
				// SPUtils keys.
				SPUtils.setTime1Switch(context, isChecked);
				String time = timeTv1.getText().toString();
				AlertUtil.alert(context, true, time, isChecked, SPUtils.getTime1Id(context));
			}
		});
		
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.setTime2Switch(context, isChecked);
				
				String time = timeTv2.getText().toString();
				
				AlertUtil.alert(context, true, time, isChecked,SPUtils.getTime2Id(context));
			}
		});
		
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SPUtils.setTime3Switch(context, isChecked);
				
				String time = timeTv3.getText().toString();
				
				AlertUtil.alert(context,true, time, isChecked, SPUtils.getTime3Id(context));
				
			}
		});
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		mainView.setVisibility(View.VISIBLE);
	}
	
	private void initData(){
	}

	@OnClick(R.id.timel1)
	public void time1Select(View v) {
		curTimeTv = timeTv1;
		showTimerDialog();
	}
	
	@OnClick(R.id.timeSelectl2)
	public void time2Select(View v) {
		curTimeTv = timeTv2;
		showTimerDialog();
	}
	
	@OnClick(R.id.timeSelectl3)
	public void time3Select(View v) {
		curTimeTv = timeTv3;
		showTimerDialog();
	}
	
	private void showTimerDialog(){
		
		//初始化时间
		String originText = curTimeTv.getText().toString(); 
		// These defaults remain unless the text splits on ":" into exactly two parts, so a blank
		// or malformed time opens the picker at 12:30.
		String originHour = "12";
		String originMin = "30";
		int hourPosition = 0; int minPosition = 0;
		if(originText.contains(":")){
			String[] split = originText.split(":");
			if(split != null && split.length == 2){
				originHour = split[0];
				originMin = split[1];
			}
		}
		XLog.d("originHour=" + originHour +",originMin=" + originMin);
		
		List<String> hourList = new ArrayList<String>();
		List<String> miniteList = new ArrayList<String>();
		
		// Hours are zero-padded to two digits, so a saved "07:05" matches index 7 and index 5. An
		// unpadded value such as "7:05" matches no hour and leaves the hour picker at index 0.
		for (int i = 0; i < 24; i++) {
			String h = i + "";
			if(h.length() == 1){
				h = "0" + h;
			}
			if(h.equals(originHour)){
				hourPosition = i;
			}
			hourList.add(h);
		}
		
		for (int i = 0; i < 60; i++) {
			String m = i + "";
			if(m.length() == 1){
				m = "0" + m;
			}
			if(m.equals(originMin)){
				minPosition = i;
			}
			miniteList.add(m);
		}
		
		final Dialog dialog = new Dialog(this,R.style.AnimalDialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.picker_double, null);
		final PickerView hourPick = (PickerView)view.findViewById(R.id.pick1);
		final PickerView minitePick = (PickerView)view.findViewById(R.id.pick2);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		TextView sureBtn = (TextView) view.findViewById(R.id.sureBtn);
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
		
		titleTv.setText("请选择时间");
		
		hourPick.setData(hourList);
		minitePick.setData(miniteList);
		hourPick.setSelected(hourPosition);
		minitePick.setSelected(minPosition);
		
		dialog.setContentView(view);
		dialog.show();
		
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(30, 0, 30, 0);
		LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		// The height is half the screen height, so a 1920-pixel screen gives 960. The width fills
		// the screen apart from the 30-pixel side padding.
		lp.height = (int) (XUtils.getScreenHeight(context) * 0.5);
		win.setAttributes(lp);
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//解析时间 在textView上更新时间
				//注册定时器 (读取存储的时间 若开启了该项提醒，增加该时间的提醒)
				
				dialog.dismiss();
				// Both picker lists hold two-digit strings, so the text written below always has
				// the form "08:05".
				String hour = hourPick.getSelectedText();
				String minite = minitePick.getSelectedText();

				// curTimeTv is still the row that opened this dialog, because each row handler
				// sets it just before showing the picker. originText is the text from before the
				// dialog opened, and updateAlert compares against it.
				if(curTimeTv != null){
					curTimeTv.setText(hour + ":" + minite);
				}
				//如果改动了时间
				updateAlert(originText);
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling leaves the shown text, the stored time and any notification
				// unchanged.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 更新提醒 
	 * 	删除原来已设置的提醒 再增添新的提醒
	 */
	private void updateAlert(String originText) {
		XLog.i("去除旧通知，增加新通知");
		
		// When the chosen time equals the earlier text, for example picking 12:30 again over
		// 12:30, nothing is saved or rescheduled.
		if(curTimeTv.getText().toString().equals(originText)){
			return;
		}

		boolean isAlarm = false;
		String time = curTimeTv.getText().toString();
		
		long notifyId = 0;
		// Each slot saves the new time under its own SPUtils key and reads its own notification
		// id, and its checkbox decides whether to reschedule.
		if(curTimeTv == timeTv1){
			isAlarm = cb1.isChecked();
			SPUtils.setTime1(context, time);
			notifyId = SPUtils.getTime1Id(context);
		}
		if(curTimeTv == timeTv2){
			isAlarm = cb2.isChecked();
			SPUtils.setTime2(context, time);
			notifyId = SPUtils.getTime2Id(context);
		}
		if(curTimeTv == timeTv3){
			isAlarm = cb3.isChecked();
			SPUtils.setTime3(context, time);
			notifyId = SPUtils.getTime3Id(context);
		}
		
		// A slot that is switched off only stores the new time. Its checkbox listener passes the
		// shown time to AlertUtil.alert when it is switched on later.
		if(isAlarm){
			//移除原通知
			AlertUtil.removeNotification(context, notifyId); 
			// The slot's notification is removed by its id, then one is added for the new time
			// under that same id.
			AlertUtil.addSendNotification(context, true, time, notifyId);
		}
		
	}

	private void showMemberDialog(){
		XToast.showDialog(context, "提示", "开通会员可以设置多个提醒时间", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//跳转到开通会员
				Intent intent = new Intent(context, MemberCardActivity.class);
				startActivity(intent);
				
			}
		});
	}
}
