/*
 * Shows one project's details and lets the user make it the current project or change its
 * difficulty from G1 to G5. The project comes in as the serializable "pro" extra, and its id is
 * used to fetch the details shown by resetView. Both actions go through apiSetCurPro, which sends
 * "G" + curHardNum to ApiService.changeProHard. The type field records which confirmation started
 * the request, so the success handler knows whether to refresh the screen or finish. Leaving by
 * the back button or back key returns RESULT_OK with the isResetCurPro flag, while a successful
 * switch of project returns 666666 instead.
 */
package com.evladex.xz.renxing.gdongxl.function.pro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.SimpleBooleanResult;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.entry.ProDetail;
import com.evladex.xz.renxing.gdongxl.function.pro.entry.ProDetailResult;
import com.evladex.xz.renxing.gdongxl.function.pro.entry.Project;
import com.evladex.xz.renxing.gdongxl.main.entry.VipResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

public class ProjectDetailActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.mainView)
	private View mainView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.proNameTv)
	private TextView proNameTv;
	@ViewInject(R.id.proUseTv)
	private TextView proUseTv;
	@ViewInject(R.id.hardNameTv)
	private TextView hardNameTv;
	@ViewInject(R.id.proInfoTv)
	private TextView proInfoTv;
	@ViewInject(R.id.setCurTv)
	private TextView setCurTv;
	/**
	 * Read from the intent in onCreate; its id keys both the detail fetch and every change
	 * request.
	 */
	private Project pro;
	/**
	 * Holds the last non-null detail passed to resetView.
	 */
	private ProDetail detail;
	private Dialog hardDialog;
	/**
	 * Starts as the server's difficulty from resetView and is overwritten with the level picked in
	 * the selector before apiSetCurPro reads it. It also decides which ball is highlighted in the
	 * selector.
	 */
	private int curHardNum;
	private String hardName;
	private int type; // 1为切换方案，2为切换难度

	/**
	 * Set only after a successful change request, then handed back to the caller by back().
	 */
	private boolean isResetCurPro;// 是否改变了当前方案

	@OnClick(R.id.backLayout)
	public void back(View v) {
		// Always returns RESULT_OK together with the flag; ProjectListActivity reads this extra
		// for request 1016.
		Intent intent = new Intent();
		intent.putExtra("isResetCurPro", isResetCurPro);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_pro_detail2);
		// getExtras() must not be null, so callers have to pass a Bundle (ProjectListActivity
		// stores the Project under "pro"). A missing key yields a null pro, which initData
		// handles.
		pro = (Project) getIntent().getExtras().getSerializable("pro");
		initView();
		initData();
	}

	private void initView() {
		// Kept hidden until resetView receives non-null data, so the empty layout is not shown
		// while the request is in flight.
		mainView.setVisibility(View.INVISIBLE);
		titleTv.setText(getString(R.string.title_pro_detail));
	}

	private void initData() {
		// With no project nothing is fetched, and the screen stays invisible.
		if (pro == null) {
			XLog.e("pro == null");
		} else
			ApiService.getProDetail(context, pro.getProId(), new XHttpResponse(context, "获取方案详情") {

				@Override
				public void onServiceSuccess(String response) {
					ProDetailResult result = GsonUtils.fromJson(response, ProDetailResult.class);
					// A null data object is ignored by resetView, so the view stays hidden.
					ProDetail data = result.getData();
					resetView(data);
				}

				@Override
				public void onServiceFail(String error) {
				}
			});
	}

	/**
	 * Also called after each difficulty change through initData, so the label shows the value the
	 * server stored.
	 */
	protected void resetView(ProDetail data) {
		if (data != null) {
			mainView.setVisibility(View.VISIBLE);
			detail = data;
			proNameTv.setText(data.getProName());
			proUseTv.setText(StringUtil.getFormatString(context, R.string.project_use_info1, data.getUserNum() + ""));
			curHardNum = data.getHardNum();
			// For example, hardNum 3 shows "G3难度".
			hardNameTv.setText("G" + curHardNum + "难度");
			proInfoTv.setText("       " + data.getProInfo());
			// The current project gets a disabled gray button. Otherwise only the text changes,
			// leaving the button's enabled state and background as the layout defines them.
			if (data.isCurrPro()) {
				setCurTv.setText("正在使用本方案");
				setCurTv.setEnabled(false);
				setCurTv.setBackgroundResource(R.drawable.btnback_v3_gray_circle_shadow);
			} else {
				setCurTv.setText("切换至此方案");
			}
		}
	}

	@OnClick(R.id.hardLayout)
	public void hardLayoutClick(View v) {
		// A new dialog is built on every tap. All five balls start gray and only the one equal to
		// curHardNum turns yellow, so a value outside 1 to 5 highlights none.
		hardDialog = new Dialog(context, R.style.DialogTheme2);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pro_hard_select, null);
		final TextView hardNameTv1 = (TextView) view.findViewById(R.id.hardNameTv1);
		final TextView hardNameTv2 = (TextView) view.findViewById(R.id.hardNameTv2);
		final TextView hardNameTv3 = (TextView) view.findViewById(R.id.hardNameTv3);
		final TextView hardNameTv4 = (TextView) view.findViewById(R.id.hardNameTv4);
		final TextView hardNameTv5 = (TextView) view.findViewById(R.id.hardNameTv5);
		hardNameTv1.setText("G1");
		hardNameTv2.setText("G2");
		hardNameTv3.setText("G3");
		hardNameTv4.setText("G4");
		hardNameTv5.setText("G5");
		hardNameTv1.setBackgroundResource(R.drawable.btnback_v3_gray_ball_shadow);
		hardNameTv2.setBackgroundResource(R.drawable.btnback_v3_gray_ball_shadow);
		hardNameTv3.setBackgroundResource(R.drawable.btnback_v3_gray_ball_shadow);
		hardNameTv4.setBackgroundResource(R.drawable.btnback_v3_gray_ball_shadow);
		hardNameTv5.setBackgroundResource(R.drawable.btnback_v3_gray_ball_shadow);
		if (curHardNum == 1) {
			hardNameTv1.setBackgroundResource(R.drawable.btnback_v3_yellow_ball_shadow);
		}
		if (curHardNum == 2) {
			hardNameTv2.setBackgroundResource(R.drawable.btnback_v3_yellow_ball_shadow);
		}
		if (curHardNum == 3) {
			hardNameTv3.setBackgroundResource(R.drawable.btnback_v3_yellow_ball_shadow);
		}
		if (curHardNum == 4) {
			hardNameTv4.setBackgroundResource(R.drawable.btnback_v3_yellow_ball_shadow);
		}
		if (curHardNum == 5) {
			hardNameTv5.setBackgroundResource(R.drawable.btnback_v3_yellow_ball_shadow);
		}
		// Each ball opens the confirmation with its own level; the selector stays open until that
		// confirmation is answered.
		hardNameTv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProHardyChangeDialog(1);
			}
		});
		hardNameTv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProHardyChangeDialog(2);
			}
		});
		hardNameTv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProHardyChangeDialog(3);
			}
		});
		hardNameTv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProHardyChangeDialog(4);
			}
		});
		hardNameTv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProHardyChangeDialog(5);
			}
		});
		hardDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				XLog.d("setOnCancelListener");
				dialog.dismiss();
			}
		});
		hardDialog.setContentView(view);
		hardDialog.show();
	}

	/**
	 * Both buttons close the confirmation and the selector, whose dialog is read from the clicked
	 * view's tag. Only the second button changes anything.
	 */
	private void showProHardyChangeDialog(final int hard) {
		XToast.showV3Dialog(context, "提醒",
				"您确定要将方案难度设置为G" + hard + "?", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();
						if (hardDialog != null) {
							hardDialog.dismiss();
							hardDialog = null;
						}
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();
						if (hardDialog != null) {
							hardDialog.dismiss();
							hardDialog = null;
						}
						// This must come before apiSetCurPro, because that method builds the
						// difficulty name from curHardNum.
						curHardNum = hard;
						type = 2;
						apiSetCurPro();
					}
				});
	}

	@OnClick(R.id.setCurTv)
	public void setCurProTv(View v) {
		// Confirming sends the change request with type 1 and the difficulty currently held in
		// curHardNum.
		XToast.showV3Dialog(context, "提醒", "您确定要将此方案设置为当前方案吗?", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = (Dialog) v.getTag();
				dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = (Dialog) v.getTag();
				dialog.dismiss();
				type = 1;
				apiSetCurPro();
			}
		});
	}

	private void checkVip() {
		// Members go straight on to apiSetCurPro, and everyone else gets the membership prompt.
		ApiService.isVip(context, new XHttpResponse(context, "获取用户是否是会员") {

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}

			@Override
			public void onServiceSuccess(String response) {
				VipResult result = GsonUtils.fromJson(response, VipResult.class);
				boolean isVip = result.getData().isVip();
				XLog.w("用户会员状态  isVip=" + isVip);
				if (isVip) {
					apiSetCurPro();
				} else {
					showNotVipPromptDialog();
				}
			}
		});
	}

	private void showNotVipPromptDialog() {
		XToast.showV3Dialog(context, getString(R.string.dialog_title), getString(R.string.dialog_text_open_pro),
				getString(R.string.cancle), getString(R.string.open_member), new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();
						startBaseActivityForResult(MemberCardActivity.class, 1013);
					}
				});
	}

	private void apiSetCurPro() {
		// For example, curHardNum 4 sends "G4". A false result or a failed request leaves the
		// screen unchanged with no message.
		hardName = "G" + curHardNum;
		ApiService.changeProHard(context, pro.getProId(), hardName,
				new XHttpResponse(context, "更改方案难度") {

					@Override
					public void onServiceSuccess(String response) {
						SimpleBooleanResult result = GsonUtils.fromJson(response, SimpleBooleanResult.class);
						if (result.isData()) {
							if (type == 1) {
								XToast.show(context, "置为当前方案成功");
							} else if (type == 2) {
								XToast.show(context, "成功修改当前难度");
								// For a difficulty change the details are fetched again so the
								// screen reflects the server, and the activity stays open.
								initData();
							}
							// Set for both types, so a later back() reports the change.
							isResetCurPro = true;
							if (type == 1) {
								// The result code 666666 tells ProjectListActivity to close as
								// well and report RESULT_OK to its own caller.
								setResult(666666);
								finish();
							}
						}
					}

					@Override
					public void onServiceFail(String error) {
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Routed through back() so the back key returns the same result as the back button.
		back(null);
	}
}
