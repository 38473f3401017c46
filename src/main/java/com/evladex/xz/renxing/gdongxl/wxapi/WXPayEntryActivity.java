/*
 * Entry point the SDK opens with a payment result: onCreate passes the launching intent to the SDK
 * handler, which calls back onResp, and the activity finishes without showing anything.
 */
package com.evladex.xz.renxing.gdongxl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：支付结果用广播 com.beelve.xz.gdong.wx.pay.result（wx_pay_result_code）交给支付界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		XLog.i("微信支付返回码：" + resp.errCode);
		// Only pay responses are forwarded; the raw errCode goes out as an int extra in a
		// broadcast, and the receiver interprets it.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("com.beelve.xz.gdong.wx.pay.result");
			intent.putExtra("wx_pay_result_code", resp.errCode);
			sendBroadcast(intent);
		}
	}
}
