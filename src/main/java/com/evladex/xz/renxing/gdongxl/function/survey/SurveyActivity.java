/*
 * Shows the user's survey list. On every resume it fetches a SurveysInfo, writes its title and its
 * total and finished counts into the header, and rebuilds the list area with one
 * SurveysLinearLayout per SurveyDetail. Each row reports a tap through jumpurl, which opens
 * SurveyWebActivity for a result. When that page closes, this activity resumes and fetches the
 * list again, so it shows the server's latest counts.
 */
package com.evladex.xz.renxing.gdongxl.function.survey;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.SurveyDetail;
import com.evladex.xz.renxing.gdongxl.entry.common.SurveysInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.SurveysInfoResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.RulePopWindow;
import com.evladex.xz.renxing.gdongxl.view.SurveysLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写问卷
 */
public class SurveyActivity extends BaseAnnotationActivity implements SurveysLinearLayout.OnActionListener {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.totalNumTv)
	private TextView totalNumTv;
	@ViewInject(R.id.checkedNumTv)
	private TextView checkedNumTv;
	@ViewInject(R.id.surveymemoTv)
	private TextView surveymemoTv;
	@ViewInject(R.id.surveysView)
	private LinearLayout surveysView;

	private RulePopWindow rulepopwindow;
	private SurveysInfo surveysinfo;// 问卷信息
	/**
	 * Starts empty; resetView then points it at the list from the latest response.
	 */
	private List<SurveyDetail> surveydetaillist = new ArrayList<SurveyDetail>();

	/* 返回按钮function */
	@OnClick(R.id.titleBackLayout)
	public void back(View view) {
		finish();// 关闭finish
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_survey);
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (rulepopwindow != null && rulepopwindow.isShowing()) {
			rulepopwindow.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		ApiService.getSurveys(context, new XHttpResponse(this, "获取问卷信息") {
			@Override
			public void onServiceSuccess(String response) {
				SurveysInfoResult result = GsonUtils.fromJson(response, SurveysInfoResult.class);
				surveysinfo = result.getData();
				resetView();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.showV3Dialog(context, "错误", error, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dlg = (Dialog) v.getTag();
						dlg.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 重置页面
	 */
	protected void resetView() {
		// Clears the old rows first, so repeated resumes do not stack copies of the list.
		surveysView.removeAllViews();
		surveymemoTv.setText(surveysinfo.getTitle());
		totalNumTv.setText("共"+surveysinfo.getTotal()+"份问卷");
		checkedNumTv.setText("已完成"+surveysinfo.getFinishnum()+"份问卷");
		// getList() must be non-null. An empty list leaves the container empty.
		if (surveysinfo.getList().size()==0) {
			surveysView.removeAllViews();
		} else {// 显示问卷信息
			surveydetaillist = surveysinfo.getList();
			addlistviews();
		}
	}

	/**
	 * 填充问卷
	 */
	private void addlistviews() {
		// All rows go into one vertical wrapper with 20px top and bottom margins; that wrapper is
		// the only child added to surveysView.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout view = new LinearLayout(this);// 嵌套一个竖向的linearlayout
		lp.setMargins(0, 20, 0, 20);
		view.setLayoutParams(lp);
		view.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < surveydetaillist.size(); i++) {
			SurveysLinearLayout ql = new SurveysLinearLayout(this, surveydetaillist.get(i));
			// This activity is each row's listener, so row taps arrive in jumpurl.
			ql.setOnActionListener(this);// 设置回调
			view.addView(ql);
		}
		surveysView.addView(view);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		titleTv.setText(R.string.surveys);
		// Zero counts act as placeholders until the first response arrives.
		totalNumTv.setText("共0份问卷");
		checkedNumTv.setText("已完成0份问卷");
		surveymemoTv.setText(R.string.survey_memo);
		surveysView.removeAllViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1027 matches the request code used in jumpurl. The result is only logged; the list
		// itself is refreshed by onResume.
		if (requestCode == 1027 && resultCode == RESULT_OK) {
			XLog.w("用户完成问卷了  result");
			
		}
	}

	@Override
	public void jumpurl(SurveyDetail qd) {
		// 跳转到问卷网页
		Bundle bundle = new Bundle();
		// Passes the SurveyDetail as a Serializable under "info", the key SurveyWebActivity reads
		// back.
		bundle.putSerializable("info", qd);
		startBaseActivityForResult(SurveyWebActivity.class, 1027, bundle);
	}
}
