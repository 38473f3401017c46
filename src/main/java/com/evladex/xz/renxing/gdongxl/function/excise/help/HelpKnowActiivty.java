/*
 * Activity showing a knowledge web page: onCreate reads the know_url extra, sets up the WebView
 * and loads the address if one is present. Links open inside the same WebView, the page title
 * replaces the default heading, and the back key walks web history before closing. onDestroy stops
 * loading and destroys the WebView.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * 训练帮助 - 知识链接网页（参数 know_url）
 */
public class HelpKnowActiivty extends BaseAnnotationActivity {

	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	/* 返回按钮 */
	@OnClick({ R.id.backLayout, R.id.titleBackLayout })
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_match);
		// This default heading stays until the page reports a usable title.
		titleTv.setText(getString(R.string.title_excise_help));

		String url = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("know_url");
		}
		XLog.d("know_url=" + url);
		initWebView();
		// With no extras or an empty url nothing loads and the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * 初始化网页设置
	 */
	private void initWebView() {
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(false);
		// 在当前webview中打开，不启动浏览器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps navigation inside this WebView instead of
				// handing it to a browser.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 标题用网页标题
				if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
					titleTv.setText(title);
				}
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 网页内可以后退时先后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stopping before destroy halts any page still loading while the activity goes away.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}
}
