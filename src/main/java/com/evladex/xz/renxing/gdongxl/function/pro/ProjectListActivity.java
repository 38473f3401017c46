/*
 * Lists all projects from ApiService.getProList (argument 2) in a ProjectAdapter and opens
 * ProjectDetailActivity with request 1016 when a row is tapped. The underlined matchTv opens
 * ProjectMatchActivity with request 1020. onActivityResult reloads the list and records changes
 * when either screen returns RESULT_OK, and closes itself when the detail screen returns 666666.
 * back() reports RESULT_OK only if something changed; otherwise the caller gets the default
 * cancelled result.
 */
package com.evladex.xz.renxing.gdongxl.function.pro;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.entry.Project;
import com.evladex.xz.renxing.gdongxl.function.pro.entry.ProjectResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.List;

public class ProjectListActivity extends BaseAnnotationActivity implements OnItemClickListener {
	/** 列表 **/
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.matchTv)
	private TextView matchTv;
	private ProjectAdapter adapter;
	/**
	 * Backs both the adapter and the position lookup in onItemClick; it is null until the first
	 * successful load.
	 */
	private List<Project> data;
	private boolean isResetCurPro;
	private boolean isMatched;

	@OnClick(R.id.backLayout)
	public void back(View v) {
		if (isMatched || isResetCurPro) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_project);
		initView();
		initData();
	}

	private void initView() {
		// The adapter starts with no list, and initData supplies one through setList.
		adapter = new ProjectAdapter(context, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		titleTv.setText(getString(R.string.title_all_pro));
		matchTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		matchTv.getPaint().setAntiAlias(true);// 抗锯齿
	}

	@OnClick(R.id.matchTv)
	public void matchTvClcik(View v) {
		startBaseActivityForResult(ProjectMatchActivity.class, 1020);
	}

	private void initData() {
		ApiService.getProList(context, 2, new XHttpResponse(context, "获取方案列表") {
			@Override
			public void onServiceSuccess(String response) {
				ProjectResult result = GsonUtils.fromJson(response, ProjectResult.class);
				// Replaced wholesale on each reload, for example after returning from the detail
				// or match screen.
				data = result.getData();
				XLog.d("方案数量:" + data.size());
				adapter.setList(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list that was given to the adapter, so the two stay
		// aligned.
		Project project = data.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pro", project);
		startBaseActivityForResult(ProjectDetailActivity.class, 1016, bundle);
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1016 && resultCode == RESULT_OK) {
			// Copied from the extra that ProjectDetailActivity.back always adds, then the list is
			// reloaded.
			isResetCurPro = data.getBooleanExtra("isResetCurPro", false);
			initData();
		}
		// Sent by the detail screen after switching projects; this screen closes and passes
		// RESULT_OK upward.
		if (requestCode == 1016 && resultCode == 666666) {
			setResult(RESULT_OK);
			finish();
		}
		if (requestCode == 1020 && resultCode == RESULT_OK) {
			// ProjectMatchActivity returns RESULT_OK only when leaving while isFinishTest is true.
			isMatched = true;
			initData();
		}
	}
}
