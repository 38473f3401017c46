/*
 * Hosts a two-tab home screen where a bottom bar of two clickable views switches between an
 * exercise fragment and a user fragment placed in the main_content container. Creation inflates
 * the layout, wires the tab views, reattaches fragments restored under tags "1" and "2", and
 * selects tab 1 before any other setup runs. A registered broadcast receiver then forwards
 * payment, message and home-exercise notifications to whichever fragments exist, and it is
 * unregistered in onDestroy. Each tab change resets both tabs to their unselected look, hides
 * every existing fragment, then shows or adds the chosen one in a single transaction.
 */
package com.evladex.xz.renxing.gdongxl.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.base.BaseActivity;
import com.evladex.xz.renxing.gdongxl.function.user.SexActivity;
import com.evladex.xz.renxing.gdongxl.utils.AlertUtil;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.function.UpdateService;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * 首页-运动fragment、用户fragment
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	private View mainView,newMsgView;

	private FragmentManager fragmentManager;

	private TabExciseNoRecycleFragment exciseFragment;

	private TabUserFragment userFragment;

	private ImageView exciseIv, userIv;

	private TextView exciseTv, userTv;

	/**
	 * Hex colour strings that Color.parseColor reads on every tab switch: normalColor for
	 * unselected labels, selectColor for the chosen one.
	 */
	private String normalColor = "#666666";
	private String selectColor = "#36C0FF";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// initView runs first so the tab views and fragment fields are set before the receiver
		// registered in otherAction can deliver to them.
		initView();
		otherAction();
	}

	/**
	 * 其它动作，如注册广播、启动闹钟、检测版本等
	 */
	private void otherAction() {
		registerReceiver();
		SPUtils.setTokenValid(this, true);
		// A stored sex of "0" counts as not yet chosen and opens the selection screen; the alert
		// and version steps after it still run, since startActivityForResult does not block.
		if (SPUtils.getSex(this).equals("0")) {
			gotoInfoSex();
		}
		startAlert();
		checkVersion();
	}

	/**
	 * 闹钟开启
	 */
	protected void startAlert() {
		AlertUtil.initAlert(this,true);
	}

	/**
	 * 检测版本
	 */
	private void checkVersion() {
		UpdateService us = new UpdateService(this);
		us.checkUpdate();
	}

	/**
	 * 初次使用，若未选择性别，调到性别选择界面
	 */
	protected void gotoInfoSex() {
		Intent intent = new Intent(this, SexActivity.class);

		// Request code 1007 is matched in onActivityResult, which only logs a successful result.
		startActivityForResult(intent, 1007);
	}

	/**
	 * 注册广播接收者
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beelve.xz.gdong.pay.result");
		filter.addAction("com.beelve.xz.gdong.message");
		filter.addAction("com.beelve.xz.gdong.home.excise");
		// One receiver serves all three actions and stays registered until onDestroy, so this
		// registration depends on that matching unregister.
		registerReceiver(payResultReceiver, filter);
	}

	/**
	 * 支付结果、新消息等外界消息通知界面BroadcastReceiver
	 */
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			XLog.d("MainTabActivity onReceive");
			// The three action checks are independent ifs, and each fragment is null-checked
			// because a tab not yet opened has no fragment. Payment refreshes VIP state on both
			// tabs, message refreshes both, and home-exercise refreshes only the exercise tab.
			if (intent.getAction().equals("com.beelve.xz.gdong.pay.result")) {
				XLog.w("pay success ResultReceiver");
				if (exciseFragment != null) {
					exciseFragment.setVipState();// vip状态
				}
				if (userFragment != null) {
					userFragment.setVipState();// vip状态
				}
			}
			if (intent.getAction().equals("com.beelve.xz.gdong.message")) {
				XLog.w("message Receiver");
				if (exciseFragment != null) {
					exciseFragment.refresh();
				}
				if (userFragment != null) {
					userFragment.refresh();
				}
			}
			if (intent.getAction().equals("com.beelve.xz.gdong.home.excise")) {
				XLog.w("HOME_EXCISE Receiver");
				if (exciseFragment != null) {
					exciseFragment.refresh();
				}
			}
		}
	};

	private void initView() {

		View exciseView = (View) findViewById(R.id.exciseView);
		View userView = (View) findViewById(R.id.userView);
		mainView = (View) findViewById(R.id.mainView);
		newMsgView = (View) findViewById(R.id.circleView);

		exciseIv = (ImageView) findViewById(R.id.exciseIv);
		userIv = (ImageView) findViewById(R.id.userIv);
		
		exciseTv = (TextView) findViewById(R.id.exciseTv);
		userTv = (TextView) findViewById(R.id.userTv);

		exciseView.setOnClickListener(this);
		userView.setOnClickListener(this);


		fragmentManager = getSupportFragmentManager();
		// 界面重建（旋转、进程恢复）时找回已恢复的页，不再叠加新的
		exciseFragment = (TabExciseNoRecycleFragment) fragmentManager.findFragmentByTag("1");
		userFragment = (TabUserFragment) fragmentManager.findFragmentByTag("2");
		// A restored user fragment needs its activity reference set again, because setTabSelection
		// only sets it when it creates a new one.
		if (userFragment != null) {
			userFragment.setActivity(this);
		}
		// Tab 1 is selected on every creation, so after a restore the exercise tab is shown even
		// if the user tab was open.
		setTabSelection(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exciseView:
			setTabSelection(1);
			break;
		case R.id.userView:
			setTabSelection(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页
	 * 
	 * @param index
	 *            每个tab页对应的下标。1表示运动，2表示用户。
	 */
	public void setTabSelection(int index) {
		XLog.d("setTabSelection index " + index);
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		hideFragments(transaction);
		// An index other than 1 or 2 leaves both tabs unselected and every fragment hidden, since
		// the clear and hide steps have already run.
		switch (index) {

		case 1:
			exciseTv.setTextColor(Color.parseColor(selectColor));

			exciseIv.setImageResource(R.drawable.exercise);
			if (exciseFragment == null) {
				exciseFragment = new TabExciseNoRecycleFragment();
				// The tag must match the one looked up in initView so that a rebuilt screen finds
				// this fragment instead of adding a duplicate.
				transaction.add(R.id.main_content, exciseFragment, "1");
			} else {
				transaction.show(exciseFragment);
			}
			break;
		case 2:
			userTv.setTextColor(Color.parseColor(selectColor));

			userIv.setImageResource(R.drawable.head);
			if (userFragment == null) {
				userFragment = new TabUserFragment();
				userFragment.setActivity(this);
				transaction.add(R.id.main_content, userFragment, "2");
			} else {
				transaction.show(userFragment);
			}
			break;

		}
		// Committing with state loss allowed lets a switch go through even after the state has
		// been saved, though such a change may not be restored later.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		exciseIv.setImageResource(R.drawable.exercise_gray);
		// head_blue is the user tab's unselected icon and head its selected one, set in
		// setTabSelection.
		userIv.setImageResource(R.drawable.head_blue);

		exciseTv.setTextColor(Color.parseColor(normalColor));
		userTv.setTextColor(Color.parseColor(normalColor));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		XLog.d("hideFragments");
		if (exciseFragment != null) {
			transaction.hide(exciseFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1007 && resultCode == RESULT_OK) {
			XLog.d("性别选择成功回调刷新");
		}
	}
	
	public void setNewMsg(boolean hasNews){
		// INVISIBLE rather than GONE keeps the badge's space in the layout when there are no new
		// messages.
		newMsgView.setVisibility(hasNews?View.VISIBLE:View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the receiver from calling into the fragments
		// of a destroyed screen.
		unregisterReceiver(payResultReceiver);
		super.onDestroy();
	}

}
