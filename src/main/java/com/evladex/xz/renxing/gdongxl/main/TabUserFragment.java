/*
 * Shows the signed-in user's tab: it inflates a layout, asks the server for the user's training
 * summary, and fills the views with avatar, nickname, title, score, totals, progress, a VIP tag
 * and an unread-message notice. Clicks on the rows all go through one onClick switch to small
 * helpers that open other screens, several of them with request codes. onActivityResult matches
 * those codes to refetch the summary or send broadcasts. The host MainTabActivity must be given
 * through setActivity before the first response arrives, because resetView tells the host whether
 * new messages exist.
 */
package com.evladex.xz.renxing.gdongxl.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseFragment;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.function.challege.ChallegeCardActivity;
import com.evladex.xz.renxing.gdongxl.function.exchange.ExchangeActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.RecordActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageListActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectMatchActivity;
import com.evladex.xz.renxing.gdongxl.function.setting.SettingActivity;
import com.evladex.xz.renxing.gdongxl.function.share.InviteCardActivity;
import com.evladex.xz.renxing.gdongxl.function.survey.SurveyActivity;
import com.evladex.xz.renxing.gdongxl.function.user.MemberStateActivity;
import com.evladex.xz.renxing.gdongxl.main.entry.UserTabInfo;
import com.evladex.xz.renxing.gdongxl.main.entry.UserTabResult;
import com.evladex.xz.renxing.gdongxl.registlogin.RankActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.UserInfoActivity;
import com.evladex.xz.renxing.gdongxl.task.CheckLiquanActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.CircleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Fragment for the user tab that also acts as the single click listener for every clickable row it
 * wires up in initView.
 */
public class TabUserFragment extends BaseFragment implements OnClickListener {
	/**
	 * Container of the unread-message text, shown or hidden as a whole by resetView.
	 */
	private View                newsView;
	/**
	 * "New" markers for the exchange and survey rows; each stays hidden once its persisted click
	 * flag has been set.
	 */
	private TextView exchangenewTv;
	private TextView surveynewTv;
	private ImageView           headIv;
	private TextView            nickTv;
	private TextView            vipTagTv;
	private ProgressBar         greedprogressBar;
	private TextView            greedNameTv;
	private TextView            gMoneyTv;
	private TextView            newsTv;
	private CircleView			newsCircleView;
	private TextView            daysTv;
	private TextView            timeTv;
	private TextView            countTv;
	/**
	 * Host screen set through setActivity; resetView calls setNewMsg on it, so it has to be set
	 * before any data is shown.
	 */
	private MainTabActivity activity;

	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the returned view is attached by the fragment machinery,
		// not here.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_tab_user,null);
		// initView has to run first, because the response handler started by initData writes into
		// the view fields that initView assigns.
		initView(view);
		initData();
		return view;
	}
	
	private void initData()
	{
		// Asynchronous fetch: on success the JSON body is parsed into UserTabResult and its data
		// is handed to resetView. On failure nothing changes, so the views keep their inflated
		// state with the VIP tag and badge hidden.
		ApiService.getUserExciseInfo(context, new XHttpResponse(context, "获取用户训练信息") {
			@Override
			public void onServiceSuccess(String response) {
				UserTabResult result = GsonUtils.fromJson(response, UserTabResult.class);
				UserTabInfo tabInfo = result.getData();
				resetView(tabInfo);
			}

			@Override
			public void onServiceFail(String error) {

			}
		});
	}
	
	/**
	 * Copies one UserTabInfo onto the views and mirrors the unread-message state to the host tab.
	 * It runs on every successful fetch, so each branch sets visibility both ways.
	 */
	protected void resetView(UserTabInfo userTabInfo) {
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(userTabInfo.getAvatar(), headIv, App.getImageLoadCircleOptions());
		nickTv.setText(userTabInfo.getNickname());
		greedNameTv.setText(userTabInfo.getRtitle());
		gMoneyTv.setText(userTabInfo.getScore());
		// The totals are concatenated onto an empty string so setText gets a CharSequence; passing
		// an int would make TextView treat it as a string resource id.
		daysTv.setText(""+userTabInfo.getTotalD());
		timeTv.setText(""+userTabInfo.getTotalH());
		countTv.setText(""+userTabInfo.getTotalCt());
		greedprogressBar.setProgress(userTabInfo.getProcess());
		if (userTabInfo.isVip()) {
			vipTagTv.setVisibility(View.VISIBLE);
		}else {
			vipTagTv.setVisibility(View.INVISIBLE);
		}
		// With news, both the notice row and the circle badge are shown and the host is told to
		// mark its tab; without news, all three are cleared.
		if (userTabInfo.hasNews()) {
			newsView.setVisibility(View.VISIBLE);
			newsTv.setText(userTabInfo.getNewMsg());
			newsTv.setText(StringUtil.getFormatString(context, R.string.news, userTabInfo.getNewMsg()));
			newsCircleView.setVisibility(View.VISIBLE);
			activity.setNewMsg(true);
		}else {
			newsView.setVisibility(View.INVISIBLE);
			newsCircleView.setVisibility(View.INVISIBLE);
			activity.setNewMsg(false);
		}
	}

	/**
	 * Looks up every view once, registers this fragment as their click listener, and applies the
	 * persisted "already clicked" state to the new markers.
	 */
	private void initView(View v)
	{
		newsView = v.findViewById(R.id.newsView);
		exchangenewTv = (TextView) v.findViewById(R.id.exchangenewTv);
		surveynewTv = (TextView) v.findViewById(R.id.surveynewTv);
		headIv = (ImageView) v.findViewById(R.id.headIV);
		nickTv = (TextView) v.findViewById(R.id.nickTv);
		vipTagTv = (TextView) v.findViewById(R.id.vipTagTv);
		greedNameTv = (TextView) v.findViewById(R.id.greedNameTv);
		greedprogressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
		gMoneyTv = (TextView) v.findViewById(R.id.gMoneyTv);
		newsTv = (TextView) v.findViewById(R.id.newsTv);
		newsCircleView = (CircleView) v.findViewById(R.id.circleView);
		daysTv = (TextView) v.findViewById(R.id.days);
		timeTv = (TextView) v.findViewById(R.id.timeTv);
		countTv = (TextView) v.findViewById(R.id.countTv);

		TextView tabTv = (TextView) v.findViewById(R.id.tabTv);
		tabTv.setText(getString(R.string.tab_user));

		// Both start hidden until resetView receives data that says otherwise.
		newsCircleView.setVisibility(View.INVISIBLE);
		vipTagTv.setVisibility(View.INVISIBLE);
		
		View messageView = v.findViewById(R.id.messageView);
		View surveyView = v.findViewById(R.id.surveyView);
		View userInfoView = v.findViewById(R.id.userInfoView);
		View recordView = v.findViewById(R.id.recordView);
		View memberPayView = v.findViewById(R.id.memberPayView);
		View challegeView = v.findViewById(R.id.challegeView);
		View memberSateView = v.findViewById(R.id.memberSateView);
		View helpCenterView = v.findViewById(R.id.helpCenterView);
		View shareAppView = v.findViewById(R.id.shareAppView);
		// The settings row uses the id rightView, which is the id onClick matches for
		// settingClick.
		View mySettingView = v.findViewById(R.id.rightView);
		View questionTestView = v.findViewById(R.id.questionTestView);
		View codeAuthView = v.findViewById(R.id.codeAuthView);
		View mysurveyView = v.findViewById(R.id.mySurveyView);
		View exchangeView = v.findViewById(R.id.exchangeView);
		
		messageView.setOnClickListener(this);
		surveyView.setOnClickListener(this);
		mysurveyView.setOnClickListener(this);
		exchangeView.setOnClickListener(this);
		userInfoView.setOnClickListener(this);
		recordView.setOnClickListener(this);
		memberPayView.setOnClickListener(this);
		challegeView.setOnClickListener(this);
		memberSateView.setOnClickListener(this);
		helpCenterView.setOnClickListener(this);
		shareAppView.setOnClickListener(this);
		mySettingView.setOnClickListener(this);
		questionTestView.setOnClickListener(this);
		codeAuthView.setOnClickListener(this);
		// The title text is clickable on its own and opens the rank screen through gotoGrade.
		greedNameTv.setOnClickListener(this);
 		
		// setFlags replaces every paint flag with underline alone, which clears anti-aliasing, so
		// the next line turns it back on.
		greedNameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		greedNameTv.getPaint().setAntiAlias(true);
		// 获取到点击功能
		if (SPUtils.getClickFunction(context, 2)) {
			// Flag 2 is written by exchangeClick, so after the first visit to exchange this marker
			// is hidden on every later inflate.
			exchangenewTv.setVisibility(View.INVISIBLE);
		}
		// Flag 4 is written by surveyClick, with the same effect for the survey marker.
		if (SPUtils.getClickFunction(context, 4)) {
			surveynewTv.setVisibility(View.INVISIBLE);
		}
	}

	
	@Override
	public void onClick(View v) {
		// surveyView and mySurveyView both lead to surveyClick; ids that were never registered
		// fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.recordView:
			recordClick();
			break;
		case R.id.rightView:
			settingClick();
			break;
		case R.id.exchangeView:
			exchangeClick();
			break;
		case R.id.userInfoView:
			userInfoClick();
			break;
		case R.id.surveyView:
			surveyClick();
			break;
		case R.id.messageView:
			messageClick();
			break;
		case R.id.greedNameTv:
			gotoGrade();
			break;
		case R.id.memberPayView:
			memberPayClick();
			break;
		case R.id.memberSateView:
			memberStateClick();
			break;
		case R.id.codeAuthView:
			codeAuthClick();
			break;
		case R.id.mySurveyView:
			surveyClick();
			break;
		case R.id.challegeView:
			myChallegeClick();
			break;
		case R.id.questionTestView:
			questionClick();
			break;
		case R.id.shareAppView:
			shareAppClick();
			break;
		case R.id.helpCenterView:
			helpCenterClick();
			break;

		default:
			break;
		}
	}
	private void gotoGrade(){
		startBaseActivity(RankActivity.class);
	}
	private void questionClick(){
		// Request code 1020: on RESULT_OK, onActivityResult sends the home exercise refresh
		// broadcast.
		startBaseActivityForResult(ProjectMatchActivity.class, 1020);
	}
	private void recordClick(){
		startBaseActivity(RecordActivity.class);
	}

	/**
	 * Request code 1017: on RESULT_OK the summary is fetched again so edited profile data shows.
	 */
	private void userInfoClick() {
		startBaseActivityForResult(UserInfoActivity.class, 1017);
	}
	/**
	 * Request code 1015: on RESULT_OK a message broadcast is sent so other listeners can update
	 * their message state.
	 */
	private void messageClick() {
		startBaseActivityForResult(MessageListActivity.class, 1015);
	}
	private void surveyClick() {
		// The flag is stored and the marker hidden before launching, so the marker stays gone even
		// if the survey screen is left early. Code 1026 refetches on any result code.
		SPUtils.setClickFunction(context, 4); //调查
		surveynewTv.setVisibility(View.INVISIBLE);
		startBaseActivityForResult(SurveyActivity.class, 1026);
	}
	private void exchangeClick() {
		// onActivityResult has no branch for 1029, so coming back from exchange does not refetch.
		SPUtils.setClickFunction(context, 2);
		exchangenewTv.setVisibility(View.INVISIBLE);
		startBaseActivityForResult(ExchangeActivity.class, 1029);
	}
	private void codeAuthClick() {
		// Code 1028 refetches on any result code, like 1026.
		startBaseActivityForResult(CheckLiquanActivity.class, 1028);
	}
	private void settingClick() {
		startBaseActivity(SettingActivity.class);
	}
	private void shareAppClick() {
		startBaseActivity(InviteCardActivity.class);
	}
	private void helpCenterClick() {
		startBaseActivity(HelpActivity.class);
	}
	private void memberStateClick() {
		// Code 1000 is only logged when the result is RESULT_OK.
		startBaseActivityForResult(MemberStateActivity.class, 1000);
	}
	
	/**
	 * Shows a dialog holding a WebView that loads the question page for the stored user id. Both
	 * ways of closing it send the home exercise refresh broadcast, so the main page can rematch
	 * after the questions.
	 */
	public void matchPro()
	{ 
		String url = ApiService.getQuestionUrl(SPUtils.getUserId(context));
		 
		final Dialog matchDialog = new Dialog(context, R.style.DialogTheme2);   
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null);
		
		TextView closeTv = (TextView) dialogView.findViewById(R.id.closeTv);
		
		WebView webview = (WebView)dialogView.findViewById(R.id.webView1);
		WebSettings webSetting = webview.getSettings();
		// JavaScript is enabled because the question page is loaded as-is into this dialog.
		webSetting.setJavaScriptEnabled(true);
		webview.loadUrl(url); 
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the new URL here and returning true keeps link navigation inside the
				// dialog's WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});    
		
		
		closeTv.setOnClickListener(new OnClickListener() { 
			
			@Override 
			public void onClick(View v) {
				XLog.d("closeTv  click");
				// 主页面匹配project刷新
				Intent intent = new Intent();
		        intent.setAction("com.beelve.xz.gdong.home.excise");
		        context.sendBroadcast(intent);
		        // dismiss() does not fire the cancel listener below, so the close button sends the
		        // broadcast only once.
		        matchDialog.dismiss();
			}
		});
		
		// Runs on back press or an outside touch, which cancel the dialog, and sends the same
		// broadcast as the close button.
		matchDialog.setOnCancelListener(new OnCancelListener() {  
		    @Override  
		    public void onCancel(DialogInterface dialog) {
		        XLog.d("setOnCancelListener");
		        // 主页面匹配project刷新
				Intent intent = new Intent();
		        intent.setAction("com.beelve.xz.gdong.home.excise");
		        context.sendBroadcast(intent);
		        matchDialog.dismiss();
		    }  
		});  
		// The content is set only after all listeners are attached, and show() comes last.
		matchDialog.setContentView(dialogView);  
		
		matchDialog.show();
	}
	
	private void memberPayClick() {
		startBaseActivity(MemberCardActivity.class); 
	}
	private void myChallegeClick() {
		startBaseActivity(ChallegeCardActivity.class);
	}

	
	/**
	 * Opens the share panel limited to the four listed platforms. It shares the logo image, fixed
	 * text and title, and a download URL built by ApiService, and reports success, failure or
	 * cancel in a toast.
	 */
	private void share() {
		UMImage image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang));
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
				SHARE_MEDIA.WEIXIN, 
				SHARE_MEDIA.WEIXIN_CIRCLE, 
				SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ};
		UMShareListener umShareListener = new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(getActivity(),platform + " 分享成功啦",Toast.LENGTH_SHORT).show(); 
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show(); 
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(getActivity(),platform + " 分享取消了",Toast.LENGTH_SHORT).show();
				}
			};
		String url = ApiService.getRequestUrl(ApiService.url_share_download);
		XLog.i("share url="+ url);
		new ShareAction(getActivity()).setDisplayList(displaylist)
		.withText("G动，一种你没有理由拒绝的运动").withTitle("如果有一款App可以造福人类，那就是它了！").withTargetUrl(url).withMedia(image)
		.setListenerList(umShareListener).open();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to UMShareAPI so the share library can finish callbacks that
		// depend on the returned activity result.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
		// The keyboard on the host is hidden after every return, whatever the request code.
		XSystemUtils.hideKeyBoard(activity);
		XLog.d("tab user fragment onActivityResult   requestCode="+ requestCode + ",resultCode="+resultCode);
		// Each request code is checked in its own if; since the codes differ, at most one branch
		// acts on a given result.
		if (requestCode == 1015 && resultCode == Activity.RESULT_OK) {
			XLog.w("用户tab 查看消息后  result");
			// 用户 tab 消息
			Intent intent = new Intent();
	        intent.setAction("com.beelve.xz.gdong.message");
	        context.sendBroadcast(intent);
		}
		if (requestCode == 1017 && resultCode == Activity.RESULT_OK) {
			XLog.w("会员信息修改后的刷新");
			initData();
		}
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			XLog.w("会员状态 测试返回");
		}
		if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
			XLog.w("问卷测试后发送通知主页刷新");
			Intent intent = new Intent();
	        intent.setAction("com.beelve.xz.gdong.home.excise");
	        context.sendBroadcast(intent);
		}
		// No resultCode check here, so even a cancelled return from the survey refetches.
		if (requestCode == 1026) {
			XLog.w("调查问卷后刷新");
			initData();
		}
		if (requestCode == 1028) {
			XLog.w("调查问卷后刷新");
			initData();
		}
	}
	
	/**
	 * MainTab 的调用或者调用Activity的刷新
	 */
	public void refresh()
	{
		// Only starts the fetch; the views change later, when the response reaches resetView.
		initData();
	}
	
	// 支付成功后的现在信息
	public void setVipState(){
		// Refetches so the VIP tag and other fields reflect the state after payment.
		XLog.w("用户页 --- 支付成功后的刷新");
		refresh();
	}
	
	
	public void setActivity(MainTabActivity activity) {
		// Must be called by the host before the first fetch completes, because resetView calls
		// setNewMsg on this reference.
		this.activity = activity;
	}
}
