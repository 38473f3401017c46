/*
 * Base activity that starts payments and turns their outcome into subclass hooks. doStartAlipay
 * and doStartWechatpay run a blocking Alipay PayTask on a new thread. They then post the raw
 * result string to mHandler, which parses it on the thread that created the handler. The handler
 * then calls onActionSuccess or onActionFail, or shows a pending toast. doStartWXpay builds a
 * PayReq from a WxPayData and sends it straight through the WeChat API. Subclasses override the
 * two hooks and refresh to react.
 */
package com.evladex.xz.renxing.gdongxl.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.WxPayData;
import com.evladex.xz.renxing.gdongxl.entry.result.AlipayResult;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 充值相关的activity
 *
 */
public class BasePayActivity extends BaseAnnotationActivity {

	/**
	 * 银联支付模式
	 */
	protected final String mMode = "00";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its requestCode, goes to the union-pay callback after the base
		// class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
		//处理银联返回信息
		unionPayCallback(data);
	}
	
	/** 银联支付回调 */
	private void unionPayCallback(Intent data) {
	}
	
	/** 支付宝支付类型 */
	private static final int ALIPAY_PAY_FLAG = 1;
	
	protected boolean isBackRefresh = false;
	
	protected void onActionSuccess(){}
	protected void onActionFail(){}
	
	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread; only the
	 * Handler message carries the result back.
	 */
	protected void doStartAlipay(final String orderInfo){
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(BasePayActivity.this);
				final String result = alipay.pay(orderInfo);
				XLog.i("Alipay result=" + result);
				Message msg = new Message();
				msg.what = ALIPAY_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/** 支付宝钱包返回结果处理 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY_PAY_FLAG:
				AlipayResult payResult = new AlipayResult((String) msg.obj);
				if (payResult.isAlipaySuccess()) {
					onActionSuccess();
				} else if(payResult.isAlipayConfirm()) {
					XToast.show(BasePayActivity.this, "支付结果确认中");
				} else {
					onActionFail();
				}
				break;
			}
		}
	};
	
	/**
	 * Same flow as doStartAlipay: an Alipay PayTask on a new thread, with its result posted to
	 * mHandler under ALIPAY_PAY_FLAG.
	 */
	protected void doStartWechatpay(final String orderInfo){
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BasePayActivity.this);
                String result = alipay.pay(orderInfo);
                Log.i("xin","Alipay result=" + result);
				Message msg = new Message();
				msg.what = ALIPAY_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);

            }
        };

        new Thread(payRunnable).start();
    }
	
	protected void doStartWXpay(WxPayData data){
		 // 初始化支付
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        msgApi.registerApp("YOUR_WX_APP_ID");
        
        // 判断当前版本是否支持微信支付
        if (msgApi.getWXAppSupportAPI() < 0x22000001) {
        	XToast.show(context, "当前版本不支持微信支付");
        } else {
        	PayReq req = new PayReq();
        	req.appId = data.getAppid();
        	req.partnerId = data.getPartnerid();
        	req.prepayId = data.getPrepayid();
        	req.nonceStr = data.getNoncestr();
        	req.timeStamp = data.getTimestamp();
        	req.packageValue = data.getPackages();
        	req.sign = data.getSign();
        	req.extData = "app data"; // optional
        	msgApi.sendReq(req);
        	XLog.i("正常调起支付");
        }
	}
	
	// 刷新界面
	public void refresh() {

	}
}
