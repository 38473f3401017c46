/*
 * Shows a static gift-coupon explanation page with a title bar. Back closes it, and the open-card
 * layout starts ExsiceCardActivity so the user can buy a card, leaving this page on the back
 * stack.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;

public class LiQuanInstructionActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.backIv)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_li_quan);
		titleTv.setText("礼券说明");
	}
	
	@OnClick(R.id.openCardLayout)
	public void openMember(View view){
		// Started with no extras; the card screen loads its own data.
		Intent intent = new Intent(this,ExsiceCardActivity.class);
		startActivity(intent);
	}
}
