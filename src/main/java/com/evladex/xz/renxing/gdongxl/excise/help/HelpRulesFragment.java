/*
 * Shows the rules explanation page by loading a fixed web address into the layout's WebView, and
 * reports to the analytics agent while the page is visible, from resume to pause.
 */
package com.evladex.xz.renxing.gdongxl.excise.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evladex.xz.renxing.gdongxl.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 规则说明界面
 */
public class HelpRulesFragment extends Fragment{
	private static final String url = "http://www.sports.example/h5/guize.html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout parameters are not resolved
		// against container.
		View v  = inflater.inflate(R.layout.frag_help_rule, null);
		WebView webView = (WebView) v.findViewById(R.id.webView);
		webView.loadUrl(url);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This is paired with onPageEnd in onPause under the same label, so each visible period is
		// counted once.
		MobclickAgent.onPageStart("规则说明");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("规则说明");
	}
}
