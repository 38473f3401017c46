/*
 * Lists training records saved locally by DBHelper and sends one to the server when its row's
 * upload button is tapped. A tap stores the row in the excise field, asks for confirmation when a
 * network is available, then calls getExerciseResult with the record's fields. The returned score
 * opens ResultActivity. When that returns RESULT_OK, the same stored record is deleted from the
 * database and removed from the list.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseScoreResult;
import com.evladex.xz.renxing.gdongxl.function.excise.ResultActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.UploadExciseEntry;
import com.evladex.xz.renxing.gdongxl.utils.DBHelper;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 *         将本地保存的训练结果上传到服务器端。
 */
public class ExciseUploadActivity extends BaseAnnotationActivity implements
		ExciseUploadAdapter.UploadListener {

	private static final int REQUEST_CODE_RESULT = 1006;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.listView)
	private ListView listview;
	private ExciseUploadAdapter adapter;
	private List<UploadExciseEntry> list;

	@OnClick(R.id.backView)
	public void back(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excise_upload);
		titleTv.setText("未上传记录");

		// The adapter holds this same list object, so changes made here need only
		// notifyDataSetChanged to show.
		list = new ArrayList<UploadExciseEntry>();
		adapter = new ExciseUploadAdapter(list, context);
		adapter.setListener(this);

		listview.setAdapter(adapter);
		queryUploadExcise();
	}

	private void queryUploadExcise() {
		// Cleared before refilling so the database rows are not added twice.
		list.clear();
		App app = (App) getApplication();
		DBHelper dbHelper = app.getDBHelper();
		List<UploadExciseEntry> exciseList = dbHelper.queryExcise();
		list.addAll(exciseList);
		adapter.notifyDataSetChanged();
	};

	/**
	 * Set on each upload tap and read again in onActivityResult, so it must still be the uploaded
	 * record when ResultActivity returns.
	 */
	private UploadExciseEntry excise;

	protected void uploadExcise() {

		uploadPlan(excise);

	}

	private void uploadPlan(UploadExciseEntry excise) {
		// Every field of the stored record is sent; the response is parsed as a score and shown.
		ApiService.getExerciseResult(context, excise.getProid(),
				excise.getPlanid(), excise.getTimesnum(), excise.getMode(),
				excise.getBeginDate(), excise.getEndDate(),
				new XHttpResponse(context, "获取训练结果") {
					@Override
					public void onServiceSuccess(String response) {
						ExciseScoreResult result = GsonUtils.fromJson(
								response, ExciseScoreResult.class);
						ExciseScore data = result.getData();
						gotoResult(data);
					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	/**
	 * 运动结果
	 * 
	 * @param exciseScore
	 */
	protected void gotoResult(ExciseScore exciseScore) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("excise_score", exciseScore);
		// Request code 1012 is the one onActivityResult checks before deleting the record.
		startBaseActivityForResult(ResultActivity.class,
				1012, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 将该条记录从数据库中删除
		 */
		if (resultCode == RESULT_OK
				&& requestCode == 1012) {
			App app = (App) getApplication();
			DBHelper dbHelper = app.getDBHelper();
			// The record leaves both the database and the shown list, so it is not offered for
			// upload again.
			dbHelper.deleteExcise(excise);
			list.remove(excise);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK, whether or not anything was uploaded.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onUploadExciseRecord(int position) {
		excise = list.get(position);
		if (excise != null) {
			// Without a network only a notice is shown and no upload starts.
			if (!XSystemUtils.isNetworkAvailable(context)) {
				XToast.showAppleSimpleDialog(context, "您当前没有连接任何网络", null,
						null, true);
			} else {
				XToast.showAppleSimpleDialog(context, "您确定要上传训练数据吗?",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								uploadExcise();
							}
						}, null, true);
			}
		}
	}
}
