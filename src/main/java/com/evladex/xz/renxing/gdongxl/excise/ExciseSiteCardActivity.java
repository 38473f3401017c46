/*
 * Loads one station of a training plan from the server and shows its score, station number, unlock
 * progress and the suggested actions of one hand. The plan comes from the launching intent;
 * whether the unlocked-progress station or the current training station is fetched depends on the
 * isOrder flag. Both requests store the answer in stationData, which resetView draws and which the
 * start button then uses. Starting checks membership and downloads any missing files. It then
 * picks a wake-up reminder, a chain of alarm dialogs or a direct jump to the ready or tutorial
 * screen. A successful return from those screens or the plan list reloads the station.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseFile;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseHand;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExcisePro;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseType;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseStationResult;
import com.evladex.xz.renxing.gdongxl.excise.help.TutorialIntroduceActivity;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XConstant;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.download.DownloadUnzipHttpService;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.ExciseAlarmDialog;
import com.evladex.xz.renxing.gdongxl.view.SiteProgressView;

import java.util.List;

/**
 * 每日训练的当前进度，动作建议
 */
public class ExciseSiteCardActivity extends BaseAnnotationActivity {

	/**
	 * Request code for the station list; an OK result from it switches isOrder to false before
	 * reloading.
	 */
	private static final int REQUEST_PLAN_LIST = 1005;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.rightIv)
	private ImageView rightIv;
	@ViewInject(R.id.rightTv)
	private TextView rightTv;

	@ViewInject(R.id.spv)
	private SiteProgressView spv; // 训练进度
	@ViewInject(R.id.scoreTv)
	private TextView scoreTv; // 积分
	@ViewInject(R.id.siteNumTv)
	private TextView siteNumTv; // 站数
	@ViewInject(R.id.mainView)
	private View mainView; // 主界面

	@ViewInject(R.id.advisePeriodTv)
	private TextView advisePeriodTv; // 建议训练时间
	@ViewInject(R.id.durationTv)
	private TextView durationTv; // 训练时长
	@ViewInject(R.id.actionView)
	private LinearLayout actionView; // 动作建议
	@ViewInject(R.id.nextStepTv)
	private TextView nextStepTv; // 下一步动作

	private ExcisePro pro; // 训练方案
	private ExciseStation stationData;// 每日训练站数据。

	// true 时获取解锁进度站数据，否则获取当前训练站数据
	private boolean isOrder = true;
	/**
	 * Station from the latest unlocked-progress request, assigned even when null; later loads of
	 * the current training station leave it as it was, so startExcise can compare plan ids.
	 */
	private ExciseStation lockStation;

	@OnClick(R.id.backView)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excise_site);
		// The plan read here is used by initView, both station requests and moreSite.
		pro = (ExcisePro) getIntent().getSerializableExtra("pro");
		initView();
		initData();
	}

	private void initView() {
		titleTv.setText(pro.getProName());
		// Kept hidden until resetView has a station with a valid hand list to show.
		mainView.setVisibility(View.INVISIBLE);
	}

	// 获取索引站数据
	private void initData() {
		// isOrder starts true and only becomes false after the station list returns RESULT_OK, so
		// every later reload fetches the current training station.
		if (isOrder)
			getCurrProgressStation();
		else
			getCurTrainStation();
	}

	// 获取当前解锁进度的站数据
	private void getCurrProgressStation() {
		if (pro != null) {
			ApiService.getCurrProgressStation(context, pro.getProId(),
					new XHttpResponse(ExciseSiteCardActivity.this, "获取当前进度(解锁)") {
						@Override
						public void onServiceSuccess(String response) {
							ExciseStationResult result = GsonUtils.fromJson(
									response, ExciseStationResult.class);
							stationData = result.getData();
							// Only this request writes lockStation.
							lockStation = stationData;
							if (stationData == null) {
								XLog.e("当前站数据为空");
							} else {
								// The loop below only logs each hand's action count; a hand whose
								// action list is null would throw on size().
								List<ExciseHand> hands = stationData.getHand();
								if (hands != null) {
									for (int i = 0; i < hands.size(); i++) {
										ExciseHand hand = hands.get(i);
										List<ExciseType> actionlist = hand
												.getActionlist();
										XLog.i("actionlist="
												+ actionlist.size() + ":"
												+ hand.getName());
									}
									// Here resetView runs only when the hand list is present;
									// otherwise the screen stays hidden.
									resetView();
								} else {
									XLog.e("数据错误：手掌信息不能为空");
								}
							}
						}

						@Override
						public void onServiceFail(String error) {
						}
					});
		}
	}

	// 获取当前站数据，索引站数据
	private void getCurTrainStation() {
		if (pro != null) {
			ApiService.getCurTrainStation(context, pro.getProId(),
					new XHttpResponse(ExciseSiteCardActivity.this, "获取当前训练进度 ") {
						@Override
						public void onServiceSuccess(String response) {
							ExciseStationResult result = GsonUtils.fromJson(
									response, ExciseStationResult.class);
							stationData = result.getData();
							if (stationData == null) {
								XLog.e("当前站数据为空");
							} else {
								List<ExciseHand> hands = stationData.getHand();
								// The null check sits in the loop condition, so a missing hand
								// list skips the logging but still reaches resetView, which logs
								// the error itself.
								for (int i = 0; hands != null && i < hands.size(); i++) {
									ExciseHand hand = hands.get(i);
									List<ExciseType> actionlist = hand
											.getActionlist();
									XLog.i("actionlist=" + actionlist.size()
											+ ":" + hand.getName());
								}
								resetView();
							}
						}

						@Override
						public void onServiceFail(String error) {
						}
					});
		}
	}

	// 同步stationData数据，更新UI。
	private void resetView() {
		if (stationData != null) {
			if (!stationData.isValid()) {
				XLog.e("数据有误");
			} else {
				// The unlock count drives the progress view and also picks which hand's actions
				// are shown.
				int ordernum = stationData.getUnlockCount();
				List<ExciseHand> handList = stationData.getHand();
				if (handList == null) {
					XLog.e("数据错误:手掌列表不能为空");
				} else {
					spv.setProgress(ordernum);
					scoreTv.setText("" + stationData.getScores());
					siteNumTv.setText("" + stationData.getPosition());
					mainView.setVisibility(View.VISIBLE);
					// 已经解锁所有的手

					int curHandIndex = ordernum;
					// Once every hand is unlocked the count equals the list size, so it is moved
					// back to the last index; with 4 hands a count of 4 shows hand index 3, while
					// a count of 2 shows index 2, the third hand.
					if (curHandIndex == handList.size()) {
						curHandIndex = curHandIndex - 1;
					}

					ExciseHand exciseHand = handList.get(curHandIndex);
					List<ExciseType> actionlist = exciseHand.getActionlist();

					advisePeriodTv.setText("建议时间:" + exciseHand.getSuggestTime());
					durationTv.setText("训练时长:" + exciseHand.getTrainTime());

					nextStepTv.setText("开始" + exciseHand.getName());
					// Cleared first so a reload after returning from another screen does not
					// append a second set of action rows.
					actionView.removeAllViews();
					for (int i = 0; i < actionlist.size(); i++) {
						ExciseType exciseType = actionlist.get(i);
						View view = LayoutInflater.from(context).inflate(
								R.layout.item_excise_action, null);
						ImageView iv1 = (ImageView) view
								.findViewById(R.id.imageView1);
						TextView tv1 = (TextView) view
								.findViewById(R.id.textView1);
						TextView tv2 = (TextView) view
								.findViewById(R.id.textView2);
						iv1.setImageResource(exciseType.getImageRes());
						tv1.setText(exciseType.getName());
						tv2.setText("x" + exciseType.getTimes());

						actionView.addView(view);
					}

				}
			}
		}
	}

	/**
	 * 进入 明细列表
	 */
	@OnClick(R.id.enterActionLayout)
	public void moreSite(View v) {
		Intent intent = new Intent(this, PlanSiteListActiivty.class);
		intent.putExtra("proId", pro.getProId());
		startActivityForResult(intent, REQUEST_PLAN_LIST);
	}

	/**
	 * 下一步开始训练
	 */
	@OnClick(R.id.nextStepTv)
	public void begin(View v) {
		XLog.i("begin");
		// Non-members only see the membership dialog; no files are checked or downloaded.
		if (!stationData.isVip()) {
			showMemberDialog();
		} else {
			List<ExciseFile> needFiles = stationData.getNeedFile();
			if (needFiles == null) {
				XLog.e("训练所需文件为空,这怎么可能！！！！！");
			} else {
				XLog.w("needFiles size:" + needFiles.size());
				// 先检测本地是否有文件缺失。
				String filesName = XFileUtil.getDownloadFilesName(context,
						needFiles);
				XLog.w("本地缺失的文件filesName : " + filesName);


				if (filesName != null) {
					download(filesName);
				} else {
					startExcise();
				}

			}
		}

	}

	private void startExcise() {
		// Reached directly from begin or from the download success callback.
		int todaynums = stationData.getTodayTrainRecordNum();
		XLog.w("今天训练次数:" + todaynums);
		XLog.w("解锁进度的站id:" + (lockStation != null ? "" + lockStation.getPlanid() : "null") + ",训练站id:" + stationData.getPlanid());
		// 本日首次训练且训练的是解锁进度的站时，提示从唤醒开始
		if (todaynums == 0 && stationData.getExciseHandPosition() != 1
				&& lockStation != null && stationData.getPlanid() == lockStation.getPlanid()) {
			showExciseWakeDialog();
		} else if (todaynums >= 3) {
			exceedAlarm(todaynums);
		} else {
			jumpNext();
		}
	}

	// ================================文件下载
	private void download(String info) {
		// Only success continues to training; failure and cancel just show a toast and leave the
		// user on this screen.
		DownloadUnzipHttpService service = new DownloadUnzipHttpService(context, info);
		service.setListener(new DownloadUnzipHttpService.DownloadUnzipListener() {
			@Override
			public void success() {
				startExcise();
			}

			@Override
			public void failed(String msg) {
				XToast.show(context, msg);
			}

			@Override
			public void cancle() {
				XToast.show(context, "任务取消");
			}
		});
		service.start();
	}

	/**
	 * 进入准备页，未看过教程时进入教程页
	 */
	private void jumpNext() {
		// The ready screen uses request 1003 and the tutorial 1004; onActivityResult reloads the
		// station after either returns RESULT_OK.
		if (XConstant.hasWatchVideoHowToExcise) {
			Intent intent = new Intent(ExciseSiteCardActivity.this,
					ReadyActivity.class);
			intent.putExtra("site", stationData);
			startActivityForResult(intent, 1003);
		} else {
			Intent intent = new Intent(ExciseSiteCardActivity.this,
					TutorialIntroduceActivity.class);
			intent.putExtra("site", stationData);
			startActivityForResult(intent, 1004);
		}
	}

	/**
	 * 弹出唤醒弹框
	 */
	private void showExciseWakeDialog() {
		XToast.showDialog(context, "提醒", "即将进入本日首次训练，建议从“唤醒”开始", "进入唤醒",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// resetWake runs before jumpNext so the station put into the intent
						// already carries the change.
						stationData.resetWake();
						jumpNext();
					}
				}, "继续训练", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Continuing skips resetWake and passes the station unchanged.
						jumpNext();

					}
				});
	}

	/**
	 * 当日训练次数达到3次及以上时依次弹出提醒
	 */
	private void exceedAlarm(int number) {
		if (number >= 3) {
			// A count of 3 shows type 11, 4 shows 21 then 22, and 5 or more shows 31, 32 and 33.
			if (number == 3) {
				showAlarmDialog(11);
			} else if (number == 4) {
				showAlarmDialog(21, 22);
			} else
				showAlarmDialog(31, 32, 33);
		}
	}

	/**
	 * 弹出提醒弹框，继续后依次弹出其余类型
	 *
	 * @param types 提醒类型
	 */
	private void showAlarmDialog(int... types) {
		if (types == null || types.length == 0) {
			return;
		}
		// Shows the first type and keeps the rest for later; for 31, 32, 33 it shows 31 with 32,
		// 33 left, then 32 with 33, then 33 with nothing left, and only then calls jumpNext.
		final int type = types[0];
		final int[] types2 = new int[types.length - 1];
		for (int i = 1; i < types.length; i++) {
			types2[i - 1] = types[i];
		}
		ExciseAlarmDialog dialog = new ExciseAlarmDialog(ExciseSiteCardActivity.this, R.style.AnimalDialogTheme,
				type);
		dialog.setListener(new ExciseAlarmDialog.ExciseAlarmDialogListener() {

			@Override
			public void stopExcise(Dialog dialog) {
				// Stopping dismisses this dialog and ends the chain without training.
				dialog.dismiss();
			}

			@Override
			public void continueExcise(Dialog dialog) {
				dialog.dismiss();
				if (types2.length == 0) {
					jumpNext();
				} else {
					showAlarmDialog(types2);
				}
			}
		});
		dialog.show();

	}

	/**
	 * 显示去申请会员弹框
	 */
	private void showMemberDialog() {
		XToast.showDialog(context, "提示", "如何才能体验近200站的精准方案呢？", "一探究竟",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The single button leads to ExsiceCardActivity; dismissing leaves this
						// screen unchanged.
						Intent intent = new Intent(context,
								ExsiceCardActivity.class);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the shown station untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1004) {
				XLog.d("result code TUTOR");
				initData();
			}

			if (requestCode == 1003) {
				XLog.d("REQUEST_CODE_READY");
				initData();
			}

			if (requestCode == REQUEST_PLAN_LIST) {
				XLog.d("REQUEST_PLAN_LIST");
				isOrder = false;
				initData();
			}
		}
	}
}
