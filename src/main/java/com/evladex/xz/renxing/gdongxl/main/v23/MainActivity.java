/*
 * Hosts the app's main screen: a sliding left menu (LeftFragment) sits behind a content frame
 * whose fragment and top-bar buttons change with the selected position. onCreate builds the menu
 * and shows mContent at position 0. That fragment is a new ProFragment unless one was restored.
 * onCreate then registers three broadcast receivers, sends users whose stored sex is "0" to info
 * supplement, and starts alarm setup, an update check and a user-info request. Top-bar clicks,
 * payment broadcasts and the info-supplement result reach the current fragment through instanceof
 * checks on mContent. A static flag in XConstant records whether the how-to video was watched;
 * both a broadcast and the user-info response can set it.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.diary.calendar.CalendarActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.Ticket;
import com.evladex.xz.renxing.gdongxl.entry.common.TicketCheck;
import com.evladex.xz.renxing.gdongxl.entry.common.UserInfo;
import com.evladex.xz.renxing.gdongxl.entry.common.UserStatistic;
import com.evladex.xz.renxing.gdongxl.entry.common.VideoRecord;
import com.evladex.xz.renxing.gdongxl.entry.result.NewUserTicketCheckResult;
import com.evladex.xz.renxing.gdongxl.entry.result.UserInfoResult;
import com.evladex.xz.renxing.gdongxl.registlogin.InfoSupplementActivity;
import com.evladex.xz.renxing.gdongxl.utils.AlertUtil;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XConstant;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.function.UpdateService;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.example.iosalertview.CustomDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

/**
 * Extends the sliding-menu library's fragment activity, so getSlidingMenu(),
 * setBehindContentView() and toggle() come from the base class; it also handles its own top-bar
 * clicks as the OnClickListener.
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {

	/**
	 * Request code for InfoSupplementActivity; onActivityResult matches it together with RESULT_OK
	 * to refresh data after the profile is filled in.
	 */
	private static final int request_code_info_supplent = 1009;
	private static final int request_code_instruction = 1041;
	
	/**
	 * Fragment currently in R.id.content_frame; the top-bar handlers, the payment receiver and the
	 * share code dispatch on its runtime type, and it is saved and restored under the key
	 * "mContent".
	 */
	private Fragment mContent;
	private TextView titleTv;
	private View recordView;
	private TextView dayTv;
	private TextView statisticsTv;
	private View redPointView;
	private LeftFragment leftFragment;
	
	/**
	 * Position passed to the last switchConent call; initRightMenu reads it to pick which top-bar
	 * controls show.
	 */
	private int curPosition;
	/**
	 * Latest user details from getUserInfo; stays null until that request succeeds, and isMale
	 * relies on that.
	 */
	private UserInfo data;
	
	/**顶部菜单*/
	private View planMenu;
	private View boxMenu;
	private View helpMenu;
	private View diaryMenu;
	private View recordMenu;
	
	/** 关闭app的广播 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Finishes the activity when the close broadcast arrives, by casting the delivering
		// context to Activity.
		@Override
		public void onReceive(Context context, Intent intent) {
			((Activity) context).finish();
		}
	};
	
	/** 观看视频的广播 */
	private BroadcastReceiver watchReceiver = new BroadcastReceiver() {
		// Sets the shared static flag that getUserInfo also sets, so either source marks the
		// how-to video as watched.
		@Override
		public void onReceive(Context context, Intent intent) {
			XConstant.hasWatchVideoHowToExcise = true;
			XLog.w("收到--观看了--如何训练的通知");
		}
	};

	/**
	 * The R.id.backView button; a click toggles the sliding menu.
	 */
	private View topButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, so this comes ahead of the
		// content layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs before switchConent because it fills mContent, either from the saved state or with
		// a new ProFragment; the views found below must also exist before switchConent sets the
		// title.
		initSlidingMenu(savedInstanceState);
		
		topButton=findViewById(R.id.backView);
		topButton.setOnClickListener(this);
		titleTv=(TextView) findViewById(R.id.titleTv);
		recordView=findViewById(R.id.recordView);
		ImageView leftIv = (ImageView) findViewById(R.id.leftIv);
		redPointView=findViewById(R.id.redPointView);
		planMenu=findViewById(R.id.planMenu);
		boxMenu=findViewById(R.id.boxMenu);
		helpMenu=findViewById(R.id.helpMenu);
		diaryMenu=findViewById(R.id.diaryMenu);
		recordMenu=findViewById(R.id.recordMenu);
		planMenu.setOnClickListener(this);
		boxMenu.setOnClickListener(this);
		diaryMenu.setOnClickListener(this);
		recordMenu.setOnClickListener(this);
		helpMenu.setOnClickListener(this);
		dayTv=(TextView) findViewById(R.id.dayBtn);
		statisticsTv=(TextView) findViewById(R.id.statisticsBtn);
		dayTv.setOnClickListener(this);
		statisticsTv.setOnClickListener(this);
		initRightMenu();

		/** 默认训练计划 */
		switchConent(mContent, "G-计划", 0);
		// Registers the close, payment-result and video-watched receivers; onDestroy unregisters
		// all three, so the two lists must stay in step.
		registerReceiver();

		/** token是否有效 */
		SPUtils.setTokenValid(this, true);

		// A stored sex of "0" opens InfoSupplementActivity for a result, handled in
		// onActivityResult; any other value sets the read-start flag to true instead.
		if (SPUtils.getSex(this).equals("0")) {
			gotoInfoSupplement();
		} else {
			SPUtils.setReadStart(this, true);
		}
		// Alarm setup, the update check and the user-info fetch run on every creation, whichever
		// branch was taken above.
		startAlert();
		checkVersion();
		getUserInfo();
	}

	/**
	 * 获取用户详情数据
	 * */
	private void getUserInfo() {
		// On success this parses UserInfoResult and keeps its data. A non-empty video record list
		// sets the watched flag, but an empty or null list leaves it as it was, since nothing here
		// clears it. A failure is ignored and leaves data null.
		ApiService.getUserInfo(this,new XHttpResponse(this, false, false, "获取用户信息（教学视频观看记录）") {
			@Override
			public void onServiceSuccess(String response) {
				UserInfoResult result=GsonUtils.fromJson(response, UserInfoResult.class);
				data=result.getData();
				if (data!=null) {
					List<VideoRecord> videoRecord=data.getVideoRecord();
					if (videoRecord!=null&&videoRecord.size()!=0) {
						//观看了
						XLog.d("videoRecord="+videoRecord+",size="+videoRecord.size());
						XConstant.hasWatchVideoHowToExcise=true;
					}
					
					XLog.w("教学视频观看记录:"+XConstant.hasWatchVideoHowToExcise);
				}
			}
			
			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	private void checkNewUserTicket() {
		// Called only after the info supplement returns OK. When the server reports the ticket as
		// checked and includes a ticket, a one-button dialog shows its product title and VIP day
		// count; a checked result without a ticket is only logged.
		ApiService.isCheckLiquan(this, new XHttpResponse(this, false, false, "检查礼券是否验证") {
			@Override
			public void onServiceSuccess(String response) {
				NewUserTicketCheckResult result=GsonUtils.fromJson(response, NewUserTicketCheckResult.class);
				TicketCheck check=result.getData();
				XLog.i("礼券验证结果："+check.isChecked());
				if (check.isChecked()) {
					Ticket ticket=check.getTicket();
					if (ticket==null) {
						XLog.e("礼券为空");
					}else {
						String text=ticket.getProductTitle()+"会员礼券已被你成功激活，成功拥有"+ticket.getUserVipDays()+"天会员期限，马上开启G计划，参加训练吧！";
						XToast.showAppleActionDialog(MainActivity.this, "礼券激活成功", text, "确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, "", null, false, null, false);
					}
				}
			}
			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	private void checkVersion() {
		// UpdateService does the check itself; this only creates it with the activity as context.
		UpdateService us = new UpdateService(this);
		us.checkUpdate();
	}

	/**
	 * 完善信息
	 * */
	protected void gotoInfoSupplement() {
		Intent intent = new Intent(this, InfoSupplementActivity.class);
		startActivityForResult(intent, request_code_info_supplent);
	}

	protected void gotoInstruction() {
	}

	/**
	 * 切换顶部菜单
	 * */
	private void initRightMenu() {
		// Each branch sets all five menu buttons, the record switch and the title, so each state
		// is fully defined whatever came before. Position 2 alone shows the day/statistics switch
		// and the share button and hides the title. Positions 0, 1 and 5 each show one action
		// button. Position 3 and any other value hide all five. helpMenu stays GONE in every
		// branch.
		if (curPosition==0) {
			planMenu.setVisibility(View.VISIBLE);
			boxMenu.setVisibility(View.GONE);
			diaryMenu.setVisibility(View.GONE);
			recordMenu.setVisibility(View.GONE);
			helpMenu.setVisibility(View.GONE);
			recordView.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.VISIBLE);
		} else if (curPosition==1) {
			planMenu.setVisibility(View.GONE);
			boxMenu.setVisibility(View.GONE);
			diaryMenu.setVisibility(View.VISIBLE);
			recordMenu.setVisibility(View.GONE);
			helpMenu.setVisibility(View.GONE);
			recordView.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.VISIBLE);
		} else if (curPosition==2) {
			planMenu.setVisibility(View.GONE);
			boxMenu.setVisibility(View.GONE);
			diaryMenu.setVisibility(View.GONE);
			recordMenu.setVisibility(View.VISIBLE);
			recordView.setVisibility(View.VISIBLE);
			helpMenu.setVisibility(View.GONE);
			titleTv.setVisibility(View.GONE);
			XLog.d("curPosition == 2");
		} else if (curPosition==3) {
			planMenu.setVisibility(View.GONE);
			boxMenu.setVisibility(View.GONE);
			diaryMenu.setVisibility(View.GONE);
			recordMenu.setVisibility(View.GONE);
			helpMenu.setVisibility(View.GONE);
			recordView.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.VISIBLE);
		} else if (curPosition==5) {
			planMenu.setVisibility(View.GONE);
			boxMenu.setVisibility(View.VISIBLE);
			diaryMenu.setVisibility(View.GONE);
			recordMenu.setVisibility(View.GONE);
			helpMenu.setVisibility(View.GONE);
			recordView.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.VISIBLE);
		} else {
			planMenu.setVisibility(View.GONE);
			boxMenu.setVisibility(View.GONE);
			diaryMenu.setVisibility(View.GONE);
			recordMenu.setVisibility(View.GONE);
			helpMenu.setVisibility(View.GONE);
			recordView.setVisibility(View.INVISIBLE);
			titleTv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化左侧侧滑栏Fragment
	 * */
	private void initSlidingMenu(Bundle savedInstanceState) {
		// On re-creation the fragment manager returns the fragment saved by onSaveInstanceState; a
		// null lookup or a fresh start falls through to a new ProFragment.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		if (mContent == null) {
			mContent = new ProFragment();
		}
		// The menu fragment goes into R.id.menu_frame inside the behind layout, which must be set
		// before this replace.
		leftFragment = LeftFragment.newInstance(this);
		// set the Behind View
		setBehindContentView(R.layout.menu_frame_left);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftFragment).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(null);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindScrollScale(0);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current content fragment under the same key initSlidingMenu reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * Records the position and fragment first, because initRightMenu reads curPosition, then
	 * replaces the content frame and slides the menu closed. For example, position 2 shows the
	 * record switch and hides this title.
	 */
	public void switchConent(Fragment fragment, String title,int position) {
		XLog.i("position="+position+",title="+title);
		curPosition=position;
		mContent = fragment;
		titleTv.setText(title);
		initRightMenu();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}


	@Override
	public void onClick(View v) {
		// Each button forwards to a helper; most helpers act only when mContent is the fragment
		// type their button belongs to.
		switch (v.getId()) {
		case R.id.backView:
			toggle();
			break;
		case  R.id.dayBtn:{
			recordTab(0);
		}
			break;
		case R.id.statisticsBtn:{
			recordTab(1);
		}
			break;
		case R.id.planMenu:
			planMenu();
			break;
		case R.id.diaryMenu:
			diaryMenu();
			break;
		case R.id.recordMenu:
			recordMenu();
			break;
		case R.id.boxMenu:
			boxMenu();
			break;
		case R.id.helpMenu:
			helpMenu();
			break;
		default:
			break;
		}
	}

	private void helpMenu() {
		XToast.show(this, "help");
	}

	private void recordMenu() {
		share();
	}
	
	private void diaryMenu() {
		Intent intent=new Intent(this,CalendarActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Tells the record fragment to switch tab and swaps the two backgrounds: 0 selects the day
	 * button and any other value selects the statistics button. When another fragment is shown
	 * nothing happens, not even the background change.
	 */
	private void recordTab(int i) {
		if (mContent instanceof SlideRecordFragment) {
			SlideRecordFragment srf=(SlideRecordFragment) mContent;
			srf.changeTab(i);
			if (i==0) {
				dayTv.setBackgroundResource(R.drawable.switch_back_left_select);
				statisticsTv.setBackgroundResource(R.drawable.switch_back_right_unselect);
			}else {
				dayTv.setBackgroundResource(R.drawable.switch_back_left_unselect);
				statisticsTv.setBackgroundResource(R.drawable.switch_back_right_select);
			}
		} 
	}
	
	private void planMenu() {
		if (mContent instanceof ProFragment) {
			ProFragment spf=(ProFragment) mContent;
			spf.continueExcise();
		}
	}
	
	private void boxMenu() {
		if (mContent instanceof SlideInboxFragment) {
			SlideInboxFragment sbf=(SlideInboxFragment) mContent;
			sbf.readAll();
		}
	}

	/**
	 * 设置未读信息数
	 * */
	public void mesCount(int count) {
		// Forwards the unread count to the left menu fragment, which exists from initSlidingMenu
		// onward.
		leftFragment.setMessageUnread(count);
	}

	/**
	 * 设置未读信息小红点
	 * */
	public void setRedPointView(int unreadCount) {
		// Zero hides the dot; any other count, including a negative one, shows it.
		if (unreadCount == 0) {
			redPointView.setVisibility(View.INVISIBLE);
		} else {
			redPointView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 注册监听器
	 * */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beelve.xz.gdong.close");
		registerReceiver(broadcastReceiver, filter);

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.beelve.xz.gdong.pay.result");
		registerReceiver(payResultReceiver, filter1);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.beelve.xz.gdong.howtoexcise");
		registerReceiver(watchReceiver, filter2);
	}

	// ----------------- 支付结果监听
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		// The field is initialised at construction even though it is declared after
		// registerReceiver, so it is non-null when onCreate registers it. The two type checks are
		// independent, and a content fragment of neither type ignores the payment result.
		@Override
		public void onReceive(Context context, Intent intent) {
			XLog.e("pay success ResultReceiver");
			if (mContent instanceof SlideTryFragment) {// 试用版
				SlideTryFragment spf = (SlideTryFragment) mContent;
				spf.taskFinish();
			}
			
			if (mContent instanceof ProFragment) {// 专业版
				ProFragment prf = (ProFragment) mContent;
				prf.paySucceed();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes each of the three receivers registered in onCreate; they must not outlive the
		// activity.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(payResultReceiver);
		unregisterReceiver(watchReceiver);
	}

	/**
	 * 设置预闹钟状态
	 */
	protected void startAlert() {
		AlertUtil.initAlert(this, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded for every request code, ahead of the info-supplement check, so the share SDK
		// receives its callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		XLog.d("main onActivityResult");
		// After a successful info supplement, the left menu reloads its data and the new-user
		// ticket is checked; a ProFragment in the content frame also reloads.
		if (resultCode == RESULT_OK && requestCode == request_code_info_supplent) {
			leftFragment.initData();
			checkNewUserTicket();
			if (mContent instanceof ProFragment) {
				ProFragment prf=(ProFragment) mContent;
				prf.initData();
			}
		}
	}
	
	/**
	 * 友盟统计
	 * */
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void resetTitle(String pro) {
		titleTv.setText("G计划-"+pro);
	}
	
	private void share() {
		// On the record page, sharing stops with a toast when getStatistics returns null, before
		// getShareUrl and getShareText read the statistics.
		if (mContent instanceof SlideRecordFragment) {
			SlideRecordFragment srf=(SlideRecordFragment) mContent;
			UserStatistic ust=srf.getStatistics();
			if (ust==null) {
				XToast.show(this, "统计数据为空");
				return;
			}
		}
		
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang));
		// Platforms offered on the share board; the listener toasts the platform name with
		// success, failure or cancel.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, };
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(MainActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(MainActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(MainActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			}
		};
		// The title and target URL come from the current record statistics and are empty strings
		// on any other page.
		new ShareAction(this).setDisplayList(displaylist)
				.withText("G动，做爱做的事，给情趣加点科学的料！ ").withTitle(getShareText())
				.withTargetUrl(getShareUrl())
				.withMedia(image)
				.setListenerList(umShareListener)
				.open();
	}

	private String getShareUrl() {
		// Stays empty unless the record fragment is shown. In that case the share endpoint gets
		// the user id and ten statistic fields as query parameters, with the float rates formatted
		// by string concatenation.
		String url="";
		if (mContent instanceof SlideRecordFragment) {
			SlideRecordFragment srf=(SlideRecordFragment) mContent;
			UserStatistic ust=srf.getStatistics();
			
			int totalscore=ust.getTotalscore();
			int minsort=ust.getMinsort();
			int totalnum=ust.getTotalnum();
			int curtrain=ust.getCurtrain();
			int totaldur=ust.getTotaldur();
			float minrt=ust.getMinrt();
			float avgrt=ust.getAvgrt();
			int avgdur=ust.getAvgdur();
			int maxdur=ust.getMaxdur();
			int maxtrain=ust.getMaxtrain();
			
			url=ApiService.getRequestUrl(ApiService.url_share_record)+"?userid=" + SPUtils.getUserId(this)+
					"&totalscore="+totalscore+"&minsort="+minsort+"&totalnum="+totalnum+
					"&curtrain="+curtrain+"&totaldur="+totaldur+"&minrt="+minrt+
					"&avgrt="+avgrt+"&avgdur="+avgdur+"&maxdur="+maxdur+"&maxtrain="+maxtrain;
			XLog.i("share url="+url);
		}
		
		return url;
	}

	private String getShareText() {
		String text="";
		if (mContent instanceof SlideRecordFragment) {
			SlideRecordFragment srf=(SlideRecordFragment) mContent;
			UserStatistic ust=srf.getStatistics();
			
			int totaldur=ust.getTotaldur();
			int maxtrain=ust.getMaxtrain();
			// totaldur/60 is integer division, so 125 becomes 2 minutes.
			text="我已累计进行G动训练"+totaldur/60+"分钟，最长连续训练"+maxtrain+"天，坚持的快感最能让人兴奋，你也来试试吧！ ";
			XLog.i("text="+text);
		}
		
		return text;
	}

	public boolean isMale() {		
		// Defaults to true until getUserInfo stores data.
		return data==null?true:data.isBoy();
	}

	/**
	 * 退出app对话框
	 * */
	private void showExitDialog() {
		CustomDialog.Builder ibuilder = new CustomDialog.Builder(this);
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage("您确定要关闭应用吗");
		// Confirming dismisses the dialog and finishes this activity; the negative button has no
		// listener and only closes the dialog.
		ibuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		ibuilder.setNegativeButton(R.string.cancel, null);
		ibuilder.create().show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is always consumed here. If the menu is open it asks whether to exit;
		// otherwise it toggles the menu open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {// 捕捉返键抬起动作
				if (getSlidingMenu().isMenuShowing()) {
					showExitDialog();
				} else {
					toggle();
				}
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
}
