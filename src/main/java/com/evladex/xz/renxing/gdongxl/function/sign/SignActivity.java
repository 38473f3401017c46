/*
 * On every resume, fetches the user's sign status from the server. If the status does not show
 * issign 1, a sign request follows at once, with no button press. Either path ends in resetView,
 * which shows one of two panels and fills the getTodaygdou, getContinuedays and getAllgdou values.
 * The latest status is kept in signstatus and shared by resetView and the rule popup; the popup
 * does nothing until a status has arrived. The popup is built once, on first use, and dismissed
 * whenever the activity pauses.
 */
package com.evladex.xz.renxing.gdongxl.function.sign;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.SignStatus;
import com.evladex.xz.renxing.gdongxl.entry.result.SignStatusResult;
import com.evladex.xz.renxing.gdongxl.function.exchange.ExchangeActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.view.RulePopWindow;

/**
 * 签到
 */
public class SignActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.signedView)
	private View signedView;
	@ViewInject(R.id.signingView)
	private View signingView;
	@ViewInject(R.id.signgpointTv)
	private TextView signgpointTv;
	@ViewInject(R.id.totalgpointTv)
	private TextView totalgpointTv;
	@ViewInject(R.id.continuousdayTv)
	private TextView continuousdayTv;

	/**
	 * Null until the first getSignStatus success; replaced by each later getSignStatus or sign
	 * response.
	 */
	private SignStatus signstatus;
	/**
	 * Created on the first rule tap and then reused. setImage runs only at creation, so the rule
	 * image keeps the URL from the status current at that first tap.
	 */
	private RulePopWindow rulepopwindow;

	/* 返回按钮function */
	@OnClick(R.id.titleBackLayout)
	public void back(View view) {
		finish();// 关闭finish
	}

	/* 显示规则 */
	@OnClick(R.id.rulebtn)
	public void showrule(View view) {
		// The rule image URL comes from the status, so taps before the first response are ignored.
		if (signstatus == null) {
			return;
		}
		// 获取viewgroup
		View rootview = LayoutInflater.from(this).inflate(
				R.layout.activity_sign, null);
		
		// A fresh, unattached copy of the page layout is inflated on every tap and handed to
		// showPopupWindow.
		if (rulepopwindow == null) {
			rulepopwindow = new RulePopWindow(this);
			rulepopwindow.setImage(signstatus.getSignScoreRulesUrl(),true);
			rulepopwindow.showPopupWindow(rootview);
		} else {
			// Guards against showing the popup a second time while it is already open.
			if (!rulepopwindow.isShowing()) {
				rulepopwindow.showPopupWindow(rootview);
			}
		}
	}

	/* 跳转兑换 */
	@OnClick(R.id.gotoexchangeBtn)
	public void jumpexchange(View view) {
		startBaseActivity(ExchangeActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sign);
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes an open popup when the activity leaves the foreground; the next tap reopens it
		// through the isShowing branch.
		if (rulepopwindow != null && rulepopwindow.isShowing()) {
			rulepopwindow.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The status is fetched again on every resume, for example after returning from
		// ExchangeActivity, so an unsigned state triggers sign() automatically.
		initData();
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		ApiService.getSignStatus(context, new XHttpResponse(this, "获取签到状态") {
			@Override
			public void onServiceSuccess(String response) {
				SignStatusResult result = GsonUtils.fromJson(response,
						SignStatusResult.class);
				signstatus = result.getData();
				// Only issign 1 counts as signed; any other value, such as 0, leads straight to
				// sign().
				if (signstatus.getIssign()==1) {// 已经签到
					resetView(1);
				}else {
					sign();
				}
			}

			@Override
			public void onServiceFail(String error) {
				XToast.showV3Dialog(context, "错误", error, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The clicked button carries its Dialog in its tag, which is read back
						// here so the dialog can be dismissed.
						Dialog dlg = (Dialog) v.getTag();
						dlg.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 签到
	 */
	private void sign() {
		ApiService.sign(context, new XHttpResponse(this, "执行签到") {
			@Override
			public void onServiceSuccess(String response) {
				SignStatusResult result = GsonUtils.fromJson(response,
						SignStatusResult.class);
				signstatus = result.getData();
				// A status with issign 1 after signing confirms success and selects the
				// just-signed panel (resetView(0)); any other value asks the user to sign again.
				if (signstatus.getIssign()==1) {// 已经签到
					resetView(0);
				}else {
					XToast.showV3Dialog(context, "提示", "签到失败，请重新签到", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Dialog dlg = (Dialog) v.getTag();
							dlg.dismiss();
						}
					});
				}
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
	 * 重置页面 issigned: 0 刚签到，其他 已经签到
	 */
	protected void resetView(int issigned) {
		// 0 shows signingView and hides signedView; every other value shows signedView and hides
		// signingView, so exactly one panel is visible.
		if (issigned == 0) {
			// 签到
			signingView.setVisibility(View.VISIBLE);
			signedView.setVisibility(View.GONE);
		} else {
			// 已经签到
			signedView.setVisibility(View.VISIBLE);
			signingView.setVisibility(View.GONE);
		}
		// Concatenating with an empty string turns each value into text; signstatus must be
		// non-null here.
		signgpointTv.setText(signstatus.getTodaygdou() + "");
		continuousdayTv.setText(signstatus.getContinuedays() + "");
		totalgpointTv.setText(signstatus.getAllgdou() + "");
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		titleTv.setText(R.string.sign);
	}
}
