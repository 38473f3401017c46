/*
 * Shows a help-video page and a rules page as two child fragments stacked in the helpContent
 * container, switching between them by showing one and hiding the other. The selected tab's title
 * turns yellow and its underline view becomes visible. onCreateView reuses any children already
 * registered under their tags, adds the missing ones and applies curTab in the same transaction.
 * onClick later builds a new transaction only when the tab really changes. onResume and onPause
 * report the page start and end to the analytics agent under one page name.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.excise.help.HelpRulesFragment;
import com.evladex.xz.renxing.gdongxl.excise.help.HelpVideoFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 训练帮助：帮助视频（HelpVideoFragment）/ 训练规则（HelpRulesFragment）两个页签
 */
public class SlideExciseHelpFragment extends Fragment implements View.OnClickListener {

	private static final String TAG_VIDEO = "help_video";
	private static final String TAG_RULE = "help_rule";

	private TextView videoTab, ruleTab;
	private View videoTag, ruleTag;
	private HelpVideoFragment videoFragment;
	private HelpRulesFragment rulesFragment;
	/**
	 * Index of the page on screen, 0 for video and 1 for rules; read by onCreateView, so a
	 * recreated view keeps the last chosen tab while this instance lives.
	 */
	private int curTab = 0;

	private int selectColor = Color.parseColor("#FFCC3F");
	private int normalColor = Color.parseColor("#333333");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_excise_help, null);
		videoTab = (TextView) view.findViewById(R.id.helpVideoTab);
		ruleTab = (TextView) view.findViewById(R.id.helpRuleTab);
		videoTag = view.findViewById(R.id.helpVideoTag);
		ruleTag = view.findViewById(R.id.helpRuleTag);
		videoTab.setOnClickListener(this);
		ruleTab.setOnClickListener(this);

		FragmentManager fm = getChildFragmentManager();
		// Looking up by tag first means that, when the child manager still holds these fragments
		// after the view is recreated, they are reused instead of a second copy being added to
		// helpContent.
		videoFragment = (HelpVideoFragment) fm.findFragmentByTag(TAG_VIDEO);
		rulesFragment = (HelpRulesFragment) fm.findFragmentByTag(TAG_RULE);
		FragmentTransaction tx = fm.beginTransaction();
		if (videoFragment == null) {
			videoFragment = new HelpVideoFragment();
			tx.add(R.id.helpContent, videoFragment, TAG_VIDEO);
		}
		if (rulesFragment == null) {
			rulesFragment = new HelpRulesFragment();
			tx.add(R.id.helpContent, rulesFragment, TAG_RULE);
		}
		// showTab also touches the tab views, so it must come after the findViewById calls above;
		// running it before commit attaches both children and hides one in a single step.
		showTab(tx, curTab);
		tx.commit();
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any view id other than the rule tab maps to tab 0, so a click on helpVideoTab gives 0
		// and one on helpRuleTab gives 1.
		int tab = id == R.id.helpRuleTab ? 1 : 0;
		// A click on the tab that is already selected returns here, so no empty transaction is
		// committed.
		if (tab == curTab) {
			return;
		}
		curTab = tab;
		FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		showTab(tx, tab);
		tx.commit();
	}

	/** 0:帮助视频；1：训练规则 */
	private void showTab(FragmentTransaction tx, int tab) {
		if (tab == 0) {
			tx.show(videoFragment);
			tx.hide(rulesFragment);
		} else {
			tx.show(rulesFragment);
			tx.hide(videoFragment);
		}
		videoTab.setTextColor(tab == 0 ? selectColor : normalColor);
		ruleTab.setTextColor(tab == 1 ? selectColor : normalColor);
		// INVISIBLE rather than GONE keeps the unselected underline's space, so the tab row does
		// not shift when the selection changes.
		videoTag.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
		ruleTag.setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("训练帮助");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("训练帮助");
	}
}
