/*
 * Holds a daily-record page and a statistics page as child fragments in one container, showing one
 * and hiding the other. Both are added when the view is created, so the hidden statistics page is
 * still created and getStatistics can read its data for sharing. The tab is switched from outside
 * through changeTab. Because it stores curTab before anything else, a call made before the
 * children exist is applied when initChildFragments next runs. Page start and end are reported to
 * the analytics agent around resume and pause.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.common.UserStatistic;
import com.evladex.xz.renxing.gdongxl.record.DayRecordFragment2;
import com.evladex.xz.renxing.gdongxl.record.StatisticsRecordFragment;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 训练记录：0 每日记录（DayRecordFragment2），1 训练统计（StatisticsRecordFragment）
 * 切换按钮在MainActivity标题栏，通过changeTab切换
 */
public class SlideRecordFragment extends Fragment {

	private static final String TAG_DAY = "record_day";
	private static final String TAG_STATISTICS = "record_statistics";

	private DayRecordFragment2 dayFragment;
	private StatisticsRecordFragment statisticsFragment;
	private int curTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_record, null);
		initChildFragments();
		return view;
	}

	/**
	 * 两个子页面都添加（统计页隐藏也会加载数据，分享时需要统计数据）
	 */
	private void initChildFragments() {
		FragmentManager fm = getChildFragmentManager();
		// Tag lookup reuses children the child manager already holds, so recreating the view does
		// not add a second pair to recordContent.
		dayFragment = (DayRecordFragment2) fm.findFragmentByTag(TAG_DAY);
		statisticsFragment = (StatisticsRecordFragment) fm.findFragmentByTag(TAG_STATISTICS);
		FragmentTransaction tx = fm.beginTransaction();
		if (dayFragment == null) {
			dayFragment = new DayRecordFragment2();
			tx.add(R.id.recordContent, dayFragment, TAG_DAY);
		}
		if (statisticsFragment == null) {
			statisticsFragment = new StatisticsRecordFragment();
			tx.add(R.id.recordContent, statisticsFragment, TAG_STATISTICS);
		}
		showTab(tx, curTab);
		tx.commit();
	}

	/**
	 * 切换页签
	 * @param i 0:每日记录；1：训练统计
	 */
	public void changeTab(int i) {
		XLog.d("record changeTab " + i);
		// curTab is saved before the guard below, so a call that returns early is not lost:
		// initChildFragments reads it when the children are next set up.
		curTab = i;
		// Returns when the children are not created yet or this fragment is not added to an
		// activity; in that case only curTab changes.
		if (dayFragment == null || statisticsFragment == null || !isAdded()) {
			return;
		}
		FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		showTab(tx, i);
		// Unlike the plain commit in initChildFragments, this does not throw when called after the
		// host has saved its state; the switch is then simply not part of the saved state.
		tx.commitAllowingStateLoss();
	}

	/**
	 * Any value other than 0 selects the statistics page, e.g. 1 or 2 both show it.
	 */
	private void showTab(FragmentTransaction tx, int i) {
		if (i == 0) {
			tx.show(dayFragment);
			tx.hide(statisticsFragment);
		} else {
			tx.show(statisticsFragment);
			tx.hide(dayFragment);
		}
	}

	/**
	 * 训练统计数据（分享用），未加载完成时为null
	 */
	public UserStatistic getStatistics() {
		// Null until onCreateView has run initChildFragments.
		if (statisticsFragment == null) {
			return null;
		}
		return statisticsFragment.getStatistics();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("训练记录");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("训练记录");
	}
}
