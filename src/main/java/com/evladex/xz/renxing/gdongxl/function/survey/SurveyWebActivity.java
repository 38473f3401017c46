/*
 * Shows one survey page in a WebView, using the SurveyDetail passed under "info" for the title and
 * the page URL. The stored user id is added to the URL as a userid query parameter. The page
 * reports progress through a JavaScript object registered as "jsObj", whose methods set
 * isFinishTest. Both back paths, the title button and the system back key, read that flag: they
 * either finish with RESULT_OK or ask before leaving without setting a result.
 */
package com.evladex.xz.renxing.gdongxl.function.survey;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.SurveyDetail;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;

/**
 * 问卷网页
 */
public class SurveyWebActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.webView)
	private WebView mWebView;// 网页
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	/**
	 * Starts true, so leaving before the page calls testBegin returns RESULT_OK without a prompt.
	 * The bridge methods write it from the WebView's JavaScript thread.
	 */
	private boolean isFinishTest = true;
	private SurveyDetail qd;

	/* 返回按钮 */
	@OnClick(R.id.titleBackLayout)
	public void back(View view) {
		// When the flag is false, "继续" only closes the dialog. "退出" finishes without setResult, so
		// the caller receives the default RESULT_CANCELED.
		if (isFinishTest) {
			setResult(RESULT_OK);// 退出时，设置成功标志
			finish();// 关闭finish
		} else {
			XToast.showV3Dialog(context, "提醒", "问卷未完成无法获得礼券哦", "继续", "退出", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = (Dialog) v.getTag();
					dialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = (Dialog) v.getTag();
					dialog.dismiss();
					finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_match);
		Bundle bd = new Bundle();
		bd = getIntent().getExtras();
		// The launching intent must carry extras holding "info"; otherwise this line or initView
		// fails on null.
		qd = (SurveyDetail) bd.getSerializable("info");

		initView();
	}

	private void initView() {
		titleTv.setText(qd.getName());
		initWebView();
	}

	/**
	 * 初始化网页设置
	 */
	private void initWebView() {
		// 设置网页进去直接进入网页而不是启动浏览器
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link inside this WebView and returns true, so navigation stays on
				// this screen.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes every load fetch the page from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes the returned object to page scripts as jsObj; only its methods annotated with
		// @JavascriptInterface can be called.
		mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
		// 加载网页
		String url = qd.getPageUrl();
		// The user id follows a literal "?userid=", so a page path /s with user id 42 becomes
		// /s?userid=42.
		url = url + "?userid=" + SPUtils.getUserId(context);
		mWebView.loadUrl(url);
	}

	/**
	 * 给网页内添加一个对象
	 * 
	 * @return 供网页调用的对象
	 */
	private Object getHtmlObject() {
		Object insertObj = new Object() {
			/* 测试完成 */
			@JavascriptInterface
			public void finishNoticeAndroid() {
				Log.i("xin", "finishNoticeAndroid");
				isFinishTest = true;

			}

			/* 重新启动测试 */
			@JavascriptInterface
			public void restartNoticeAndroid() {
				Log.i("xin", "restartNoticeAndroid");
				isFinishTest = false;
				// Bridge calls do not run on the UI thread, so the title change is posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						titleTv.setText("问卷");
					}
				});
			}

			/* 测试结果页 */
			@JavascriptInterface
			public void testResultPageForAndroid() {
				Log.i("xin", "testResultPageForAndroid");
				isFinishTest = true;
				// With the flag set to true, back(null) takes the branch that sets RESULT_OK and
				// finishes.
				back(null);
			}

			/* 再测一次 */
			@JavascriptInterface
			public void testAgainForAndroid() {
				Log.i("xin", "testAgainForAndroid");
				isFinishTest = true;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						titleTv.setText("问卷");
					}
				});
			}

			/* 开始做测试 */
			@JavascriptInterface
			public void testBegin() {
				Log.i("xin", "testBegin");
				// From here on, leaving through back shows the confirmation dialog until the page
				// calls a method that resets the flag.
				isFinishTest = false;
			}

			/* 关闭之前的页面并进入主页 */
			@JavascriptInterface
			public void tryExciseForAndroid() {
				Log.i("xin", "tryExciseForAndroid");
				closeBeforeActivity();// 关闭之前的activity
				startBaseActivity(MainTabActivity.class);
			}
		};
		return insertObj;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the base class's teardown runs.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The system back key goes through the same flag check as the title button.
		back(null);
	}
}
