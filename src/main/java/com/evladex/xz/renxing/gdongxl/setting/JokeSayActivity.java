/*
 * Feedback screen that sends the text typed in `editText1` through `ApiService.submitUserAdvice`.
 * On success it closes; on failure it shows the server's error and stays open.
 */
package com.evladex.xz.renxing.gdongxl.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

public class JokeSayActivity extends BaseAnnotationActivity {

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
		setContentView(R.layout.activity_joke_say);
		initView();
	}

	@OnClick(R.id.submitTv)
	public void submitTv(View v) {
		String content = editText1.getText().toString();
		// Only a zero-length entry is refused, so text made only of spaces is still submitted.
		if (content.length() == 0) {
			XToast.show(context, "内容不能为空");
			return;
		}
		submit(content);
	}

	private void initView() {
		this.titleTv.setText("打小报告");
	}

	private void submit(String content) {
		// Every submission carries the same fixed title; only the content varies.
		ApiService.submitUserAdvice(context, "标题", content, new XHttpResponse(
				context, "提交用户建议/反馈") {

			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "数据提交成功");
				// The screen closes only on success, so after a failure the typed text is kept for
				// another attempt.
				finish();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
}
