/*
 * Shows three help pages as tabs over one WebView, in a window whose height depends on the
 * requested orientation. onCreate sizes the window and loads the URL array before initView, which
 * sets up the WebView and opens the first tab. Each tab handler recolours the three labels, shows
 * only its own marker view and loads its URL by index. Back sets the OK result and closes.
 */
package com.evladex.xz.renxing.gdongxl.function.excise;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;

public class IndicateActivity extends BaseAnnotationActivity{
	// 页面1
	@ViewInject(R.id.indicate1TagView)
	private View indicate1TagView;
	@ViewInject(R.id.indicate1Tv)
	private TextView  indicate1Tv;
	// 页面2
	@ViewInject(R.id.indicate2TagView)
	private View indicate2TagView;
	@ViewInject(R.id.indicate2Tv)
	private TextView indicate2Tv;
	// 页面3
	@ViewInject(R.id.indicate3TagView)
	private View indicate3TagView;
	@ViewInject(R.id.indicate3Tv)
	private TextView indicate3Tv;
	// webview
	@ViewInject(R.id.webView)
	private WebView webView;


	/**
	 * Indexed 0 to 2 by the tab handlers, so it needs at least three entries.
	 */
	private String[] urls;

	private int selectColor = Color.parseColor("#FFCC3F");
	private int normalColor = Color.parseColor("#333333");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.v3_dialog_indicate);
		
		// The intent must carry extras; Bundle.getInt returns 0 for a missing key, which also
		// selects landscape.
		int oritition = this.getIntent().getExtras().getInt("screen_oration");
		
		int height = (int) getResources().getDimension(R.dimen.y1400);
		
		if(oritition == 0){
			// 横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Landscape replaces the portrait height with a smaller-axis dimension.
			height = (int) getResources().getDimension(R.dimen.x900);
		}
		
		// The window height is changed through its layout params; assigning the field alone has no
		// effect until setAttributes.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = height;
		this.getWindow().setAttributes(lp);
		
		// 获取资源
		urls = ApiService.getIndicateUrls(this);
		
		// Must follow the urls assignment, since initView opens tab one, which reads urls[0].
		initView();
	}

	private void initView(){
		// 初始化WebView
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前webview中打开
				view.loadUrl(url);
				// Returning true after loading here keeps navigation inside this WebView.
				return true;
			}
		});

		// The handler ignores its view argument, so null is enough.
		indicate1PageClick(null);
	}

	private void resizeWindow(){

	}

	@OnClick(R.id.indicate1Layout)
	public void indicate1PageClick(View view){
		indicate1Tv.setTextColor(selectColor);
		indicate2Tv.setTextColor(normalColor);
		indicate3Tv.setTextColor(normalColor);
		indicate1TagView.setVisibility(View.VISIBLE);
		indicate2TagView.setVisibility(View.INVISIBLE);
		indicate3TagView.setVisibility(View.INVISIBLE);
		String url = urls[0];
		webView.loadUrl(url);
	}

	@OnClick(R.id.indicate2Layout)
	public void indicate2PageClick(View view){
		indicate2Tv.setTextColor(selectColor);
		indicate1Tv.setTextColor(normalColor);
		indicate3Tv.setTextColor(normalColor);
		indicate2TagView.setVisibility(View.VISIBLE);
		indicate1TagView.setVisibility(View.INVISIBLE);
		indicate3TagView.setVisibility(View.INVISIBLE);
		String url = urls[1];
		webView.loadUrl(url);
	}

	@OnClick(R.id.indicate3Layout)
	public void indicate3PageClick(View view){
		indicate3Tv.setTextColor(selectColor);
		indicate1Tv.setTextColor(normalColor);
		indicate2Tv.setTextColor(normalColor);
		indicate3TagView.setVisibility(View.VISIBLE);
		indicate1TagView.setVisibility(View.INVISIBLE);
		indicate2TagView.setVisibility(View.INVISIBLE);
		String url = urls[2];
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// -1 equals Activity.RESULT_OK.
		setResult(-1);
		this.finish();
	}
}
