/*
 * Hosts the project-matching questionnaire as a web page for the stored user id, with JavaScript
 * enabled and a bridge named "jsObj". Page events call bridge methods that set isFinishTest and
 * retitle the screen. back() uses isFinishTest to choose: it leaves at once with RESULT_OK, or it
 * asks first, and exiting through that dialog finishes with no result set. One bridge call jumps
 * to MainTabActivity.
 */
package com.evladex.xz.renxing.gdongxl.function.pro;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;

public class ProjectMatchActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.webView)
	private WebView mWebView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	/**
	 * Starts true, so leaving before the page calls testBegin counts as finished and returns
	 * RESULT_OK.
	 */
	private boolean isFinishTest = true;

	@OnClick(R.id.backLayout)
	public void back(View v) {
		if (isFinishTest) {
			setResult(RESULT_OK);
			finish();
		} else {
			// "继续" only closes the dialog. "退出" finishes without setResult, so ProjectListActivity
			// does not mark a match or reload.
			XToast.showV3Dialog(context, "提醒", "问卷未完成无法给您匹配方案哦", "继续", "退出", new OnClickListener() {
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
					finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_match);
		initView();
	}

	private void initView() {
		titleTv.setText("方案匹配");
		initWebView();
	}

	private void initWebView() {
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 跳转后依旧在当前浏览器展示
				// Keeps followed links inside this WebView instead of handing them to another app.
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
		// Bypasses the cache so each visit loads a fresh questionnaire.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		// Page scripts reach the object below as jsObj; on newer platform levels only its
		// @JavascriptInterface methods are callable.
		mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
		String url = ApiService.getQuestionUrl(SPUtils.getUserId(context));
		mWebView.loadUrl(url);
	}

	/**
	 * WebView calls these methods on a background thread, not the UI thread, so every title change
	 * is posted through runOnUiThread. isFinishTest is written on that thread and read on the UI
	 * thread in back().
	 */
	private Object getHtmlObject() {
		Object insertObj = new Object() {
			@JavascriptInterface
			public void finishNoticeAndroid() {
				Log.i("xin", "finishNoticeAndroid");
				// Marks the test finished without changing the title.
				isFinishTest = true;
			}

			@JavascriptInterface
			public void restartNoticeAndroid() {
				Log.i("xin", "restartNoticeAndroid");
				// Marks the test in progress again, so leaving now asks for confirmation.
				isFinishTest = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						titleTv.setText("问卷");
					}
				});
			}

			@JavascriptInterface
			public void testResultPageForAndroid() {
				Log.i("xin", "testResultPageForAndroid");
				isFinishTest = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						titleTv.setText("测评结果");
					}
				});
			}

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

			@JavascriptInterface
			public void testBegin() {
				Log.i("xin", "testBegin");
				// From here until a finishing call, back() asks before leaving.
				isFinishTest = false;
			}

			@JavascriptInterface
			public void tryExciseForAndroid() {
				Log.i("xin", "tryExciseForAndroid");
				// Opens MainTabActivity after calling the base class's closeBeforeActivity; no
				// result is set here.
				closeBeforeActivity();
				startBaseActivity(MainTabActivity.class);
			}
		};
		return insertObj;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy().
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same confirmation logic as the back button.
		back(null);
	}
}
