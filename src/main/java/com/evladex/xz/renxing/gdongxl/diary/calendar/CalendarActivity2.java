/*
 * Shows the activity_cal layout and does nothing more; setContentView runs annotation injection
 * through the base class, though no fields here are annotated.
 */
package com.evladex.xz.renxing.gdongxl.diary.calendar;

import android.os.Bundle;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;

/**
 * 
 * @description 日历时间选择界面
 * 
 *
 */
public class CalendarActivity2 extends BaseAnnotationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cal);
		
	}

}
