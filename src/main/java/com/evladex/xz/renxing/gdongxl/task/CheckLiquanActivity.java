/*
 * Redeems a gift-voucher code. `ApiService.checkLiquan` is called with the entered code. On
 * success the response is parsed into `CheckTicketResult`, and a dialog states the product title
 * and the number of membership days granted. Only confirming that dialog sets `RESULT_OK` and
 * closes the screen. A failure shows the error in a dialog and keeps the screen open for another
 * code.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.Ticket;
import com.evladex.xz.renxing.gdongxl.entry.result.CheckTicketResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

public class CheckLiquanActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.editText1)
	private EditText editText1;

	@OnClick(R.id.backLL)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_liquan);
		initView();
	}

	private void initView() {
		this.titleTv.setText("验证礼券");
	}

	@OnClick(R.id.sureBtn)
	public void sureBtn(View v) {
		String code = editText1.getText().toString();
		// An empty code is refused locally, and no request is sent.
		if (code.length() == 0) {
			XToast.show(context, "请输入礼券码");
			return;
		}

		ApiService.checkLiquan(context, code, new XHttpResponse(this,"验证礼券") {

			@Override
			public void onServiceSuccess(String response) {
				// The reply is read as a `CheckTicketResult` whose data holds the redeemed
				// `Ticket`.
				CheckTicketResult result = GsonUtils.fromJson(response,
						CheckTicketResult.class);
				Ticket ticket = result.getData();
				int days = ticket.getUserVipDays();
				String title = ticket.getProductTitle();
				// A null or empty title falls back to "你的". Example: title "年卡" with 30 days gives
				// "年卡会员礼券已被激活，成功获得30天会员期限…".
				if(TextUtils.isEmpty(title)){
					title = "你的";
				}
				String content = title  + "会员礼券已被激活，成功获得"+days+"天会员期限，马上开启G计划，参加训练吧！";
				XToast.showAppleSimpleDialog(context, "礼券激活成功", content,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The result is set only once the user dismisses the success
								// dialog, so the caller sees `RESULT_OK` after that point.
								setResult(Activity.RESULT_OK);
								finish();
							}
						});
			}

			@Override
			public void onServiceFail(String error) {
				XToast.showAppleSimpleDialog(context, "验证失败", error);
			}
		});
	}
}
