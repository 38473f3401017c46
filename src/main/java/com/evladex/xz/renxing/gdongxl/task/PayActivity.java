/*
 * Pays for the exercise card passed in as the "card" extra. Tapping the Alipay or WeChat layout
 * sets paymode to 0 or 2, and submitOrder creates an order. It then uses the returned order id to
 * fetch payment parameters for that mode and hands them to the base class's payment starters. The
 * outcome ends in onActionSuccess or onActionFail; WeChat results reach them through
 * wxpayResultReceiver, registered in onCreate and unregistered in onDestroy. Success broadcasts a
 * pay-result action and opens the coupon list, while failure offers a retry with the saved
 * parameters.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.entry.WxPayData;
import com.evladex.xz.renxing.gdongxl.entry.result.SimpleResult;
import com.evladex.xz.renxing.gdongxl.entry.result.WxPayResult;
import com.evladex.xz.renxing.gdongxl.entry.task.ExciseCard;
import com.evladex.xz.renxing.gdongxl.pay.BasePayActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

public class PayActivity extends BasePayActivity {
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.textView1)
	private TextView nameTv;
	@ViewInject(R.id.textView2)
	private TextView dateTv;
	@ViewInject(R.id.textView3)
	private TextView priceTv;

	/**
	 * Id of the card being bought, sent to createOrder as a string.
	 */
	private int pid;
	/**
	 * Selected channel, 0 for Alipay and 2 for WeChat; it also picks which response type the
	 * parameter call parses and which starter a retry uses.
	 */
	private int paymode;
	/**
	 * Payment parameters kept after a successful fetch so the fail dialog can retry without
	 * creating a new order.
	 */
	private String alipayData;
	private WxPayData wxpayData;

	@OnClick(R.id.backIv)
	public void back(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beelve.xz.gdong.wx.pay.result");
		registerReceiver(wxpayResultReceiver, filter);
	}

	private void initView() {
		titleTv.setText("支付");
		// The card extra is required; without it, getId throws before the screen is filled.
		ExciseCard card = (ExciseCard) getIntent().getSerializableExtra("card");
		pid = card.getId();
		nameTv.setText(card.getName());
		dateTv.setText("有效期:" + card.getDays() + "天");
		priceTv.setText(XUtils.getTwoValidDecimal(card.getPrice()));
	}

	@OnClick(R.id.alipayLayout)
	public void alipay(View view) {
		paymode = 0;
		submitOrder();
	}

	@OnClick(R.id.weixinpayLayout)
	public void wxPay(View view) {
		paymode = 2;
		submitOrder();
	}

	private void submitOrder() {
		// The progress dialog spans both requests and is dismissed when the order request fails or
		// when the parameter request finishes.
		dialog = XToast.showMumDialog(context, null);
		ApiService.createOrder(this, pid + "", new XHttpResponse(this, false,
				"生成订单") {
			@Override
			public void onServiceSuccess(final String response) {
				SimpleResult result = GsonUtils.fromJson(response,
						SimpleResult.class);
				String orderId = result.getData();
				// paymode goes out as a string, for example "2" for WeChat, and is read again when
				// the response arrives to decide how to parse it.
				ApiService.getPayParams(context, orderId, paymode + "",
						new XHttpResponse(context, false, "获取支付参数") {
							@Override
							public void onServiceSuccess(final String response) {
								if (paymode == 0) {
									SimpleResult sr = GsonUtils.fromJson(
											response, SimpleResult.class);
									alipayData = sr.getData();
									XLog.i("支付宝支付参数：" + alipayData);
									doStartAlipay(alipayData);
								}
								if (paymode == 2) {
									WxPayResult wxPayResult = GsonUtils
											.fromJson(response,
													WxPayResult.class);
									wxpayData = wxPayResult.getData();
									XLog.i("微信支付参数:" + wxpayData.getPackages());
									doStartWXpay(wxpayData);
								}
							}

							@Override
							public void onServiceFail(final String error) {
								XToast.show(context, error);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								dismissDialog();
							}
						});
			}

			@Override
			public void onServiceFail(final String error) {
				XToast.show(context, error);
				dismissDialog();
			}
		});
	}

	@Override
	protected void onActionSuccess() {
		super.onActionSuccess();
		XLog.d("pay activity success");
		Intent intent = new Intent();
		// Announces success with this broadcast, then opens the coupon list with paysuccess set
		// and closes this screen.
		intent.setAction("com.beelve.xz.gdong.pay.result");
		sendBroadcast(intent);
		Intent intent2 = new Intent(this, LiQuanListActivity.class);
		intent2.putExtra("paysuccess", true);
		startActivity(intent2);
		finish();
	}

	@Override
	protected void onActionFail() {
		super.onActionFail();
		XLog.e("pay activity fail");
		showPayFailDialog();
	}

	private void showPayFailDialog() {
		final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_pay_result, null);
		TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
		TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
		TextView actionTv = (TextView) view.findViewById(R.id.actionTv);
		contentTv.setText("支付失败");
		View closeView = view.findViewById(R.id.closeView);
		dialogTitleTv.setText("提示");
		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		actionTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// A retry reuses the last saved parameters for the current mode instead of
				// creating a new order.
				if (paymode == 0)
					doStartAlipay(alipayData);
				if (paymode == 2)
					doStartWXpay(wxpayData);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	private BroadcastReceiver wxpayResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 100 means no result code was passed along
			int code = intent.getIntExtra("wx_pay_result_code", 100);
			// Of the codes actually passed, 0 counts as success and any other as failure.
			if (code == 100) {
				XToast.show(context, "支付返回码传递错误");
				return;
			} else if (code == 0) {
				onActionSuccess();
			} else
				onActionFail();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; otherwise the receiver would stay registered
		// after the activity is destroyed.
		unregisterReceiver(wxpayResultReceiver);
	}
}
