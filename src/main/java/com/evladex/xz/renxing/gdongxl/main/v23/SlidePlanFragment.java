/*
 * Shows a training plan as a row of site cards in a view pager, one card per site, with only the
 * current card filled with its Site data. Site data comes from server calls for the current, a
 * chosen, the previous or the next site, and every successful reply goes through buildCardSite.
 * That method sets curSite, moves the pager to the site's 1-based position and enables or grays
 * the previous and next buttons. Tapping a step on a card passes network, progress and membership
 * checks, then action() either reuses the plan's video folder or downloads the plan zip behind a
 * cancellable progress dialog. gotoReady then starts the tutorial or ready screen, and when those
 * screens return OK the site is fetched again by its plan id.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.common.UserState;
import com.evladex.xz.renxing.gdongxl.entry.excise.Site;
import com.evladex.xz.renxing.gdongxl.entry.result.SiteResult;
import com.evladex.xz.renxing.gdongxl.excise.ExciseUploadActivity;
import com.evladex.xz.renxing.gdongxl.excise.PlanListActivity2;
import com.evladex.xz.renxing.gdongxl.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.excise.help.TutorialIntroduceActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.AdversePagerAdapter;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.SiteCardView;
import com.evladex.xz.renxing.gdongxl.view.SiteCardView.SiteHand;
import com.evladex.xz.renxing.gdongxl.view.SiteCardView.SiteStepListener;
import com.evladex.xz.renxing.gdongxl.view.XViewPager;
import com.example.iosalertview.CustomDialog;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class SlidePlanFragment extends Fragment implements OnPageChangeListener, OnClickListener, SiteStepListener {

	private XViewPager viewPager;
	/**
	 * Zero-based index into views; after buildCardSite it equals the site's position minus one.
	 */
	private int curPage;
	/**
	 * One inflated site_item per site, shared with the pager adapter; only getSiteById empties it
	 * so the cards are rebuilt.
	 */
	private ArrayList<View> views;
	private TextView nextTv;
	private TextView preTv;
	private AdversePagerAdapter vpAdapter;
	/**
	 * Last Site given to buildCardSite; null until the first reply, so the previous, next and
	 * refresh paths check it first.
	 */
	private Site curSite;
	/**
	 * Request codes are matched in onActivityResult; a plan result carries the newly chosen plan
	 * id.
	 */
	private static final int REQUEST_CODE_PLAN = 1001;
	private static final int REQUEST_CODE_READY = 1003;
	private static final int REQUEST_CODE_TUTOR = 1004;

	private static final int REQUEST_CODE_UPLOAD = 1012;

	private View uploadView;
	private TextView uploadTv;
	/**
	 * Position of the last tapped hand, passed to the next screen as step + 1.
	 */
	private int curStepPosition;
	/**
	 * Created anew for each download in showDownProgress and used by the response handler and the
	 * writer thread.
	 */
	private ProgressBar progressBar;
	private Dialog downloadDialog;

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
		// Inflated without a parent, so the layout's root params are not resolved against
		// container.
		View view=inflater.inflate(R.layout.frag_plan, null);
		// initView must run first because the reply handlers in initData use views, vpAdapter and
		// the buttons.
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		ApiService.getCurSite(getActivity(), new XHttpResponse(getActivity(),"获取当前站") {
			
			@Override
			public void onServiceSuccess(String response) {
				SiteResult result=GsonUtils.fromJson(response, SiteResult.class);
				Site data=result.getData();
				// A reply with no data only shows a toast and leaves the cards as they are.
				if(data==null){
					XToast.show(getActivity(), "发生未知错误");
				}else{
					buildCardSite(data);
				}
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(getActivity(), error);
			}
		});
		
	}
	
	/**
	 * Clears the cards and notifies the adapter so buildCardSite finds views empty and inflates a
	 * fresh set sized to the returned site's total, which matters when a different plan is chosen.
	 */
	private void getSiteById(String planid) {
		ApiService.getSiteById(getActivity(), planid, new XHttpResponse(getActivity(),"获取指定站") {
			@Override
			public void onServiceSuccess(String response) {
				SiteResult result=GsonUtils.fromJson(response, SiteResult.class);
				Site data=result.getData();
				if(data==null){
					XToast.show(getActivity(), "发生未知错误");
				}else{
					views.clear();
					vpAdapter.notifyDataSetChanged();
					buildCardSite(data);
				}
			}
			@Override
			public void onServiceFail(String error) {
				XToast.show(getActivity(), error);
			}
		});
		
	}
	
	/**
	 * Asks the server for the site before curSite's plan; the cards are kept and only the returned
	 * site's card gets its data. Does nothing while curSite is null.
	 */
	private void getPrevSite() {
		if(curSite!=null){
			ApiService.getPrevSite(getActivity(),""+curSite.getPlanid(),  new XHttpResponse(getActivity(),"获取上一站") {
				@Override
				public void onServiceSuccess(String response) {
					SiteResult result=GsonUtils.fromJson(response, SiteResult.class);
					Site data=result.getData();
					if(data==null){
						XToast.show(getActivity(), "发生未知错误");
					}else{
						buildCardSite(data);
					}
				}
				@Override
				public void onServiceFail(String error) {
					XToast.show(getActivity(), error);
				}
			});
		}
		
	}
	
	private void getNextSite() {
		if(curSite!=null){
			ApiService.getNextSite(getActivity(),""+curSite.getPlanid(),  new XHttpResponse(getActivity(),"获取下一站") {
				@Override
				public void onServiceSuccess(String response) {
					SiteResult result=GsonUtils.fromJson(response, SiteResult.class);
					Site data=result.getData();
					if(data==null){
						XToast.show(getActivity(), "发生未知错误");
					}else{
						buildCardSite(data);
					}
				}
				@Override
				public void onServiceFail(String error) {
					XToast.show(getActivity(), error);
				}
			});
		}
	}

	private void initView(View v) {
		curPage=0;
		views=new ArrayList<View>();
		viewPager=(XViewPager) v.findViewById(R.id.viewpager);
		nextTv=(TextView) v.findViewById(R.id.nextTv);
		preTv=(TextView) v.findViewById(R.id.preTv);
		nextTv.setOnClickListener(this);
		preTv.setOnClickListener(this);
		
		// Page changes here come from setCurrentItem in nextPage, prePage and buildCardSite.
		viewPager.setNoScroll(true);
		vpAdapter=new AdversePagerAdapter(views);
		viewPager.setAdapter(vpAdapter);
		viewPager.addOnPageChangeListener(this);
		
		uploadView=v.findViewById(R.id.uploadView);
		uploadTv=(TextView) v.findViewById(R.id.uploadTv);
		TextView lookTv=(TextView) v.findViewById(R.id.lookTv);
		lookTv.setOnClickListener(this);
		// setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
		// turned back on in the next step.
		TextPaint testPaint = lookTv.getPaint();
		testPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		testPaint.setAntiAlias(true);
		
		// The upload banner starts hidden.
		uploadView.setVisibility(View.GONE);
		
		queryUploadExcise();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	}

	@Override
	public void onPageSelected(int arg0) {
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextTv:
			nextPage();	
			break;
		case R.id.preTv:
			prePage();
			break;
		case R.id.lookTv:
			gotoUpload();
			break;
		default:
			break;
		}
	}
	
	private void gotoUpload() {
		Intent intent=new Intent(getActivity(),ExciseUploadActivity.class);
		startActivityForResult(intent, REQUEST_CODE_UPLOAD);
	}

	public void gotoPlan() {
		Intent intent = new Intent(getActivity(), PlanListActivity2.class);
		startActivityForResult(intent, REQUEST_CODE_PLAN);
	}
	
	public void continueExcise() {
		XLog.d("继续训练");
		
	}

	/**
	 * Moves one card back at once and labels it with its 1-based number, then asks for the
	 * previous site; the reply sets curPage again from the site's position. Example: curPage 2
	 * becomes 1 and that card is labeled 2.
	 */
	private void prePage() {
		if(curPage==0){
			XToast.show(getActivity(), "没有上一站了");
			return;
		}
		// Guards the card lookup below against an empty list or an index past the end.
		if (views == null || views.size() == 0 || curPage >= views.size()) {
			return;
		}
		
		curPage--;
		viewPager.setCurrentItem(curPage);
		SiteCardView scview = (SiteCardView) views.get(curPage).findViewById(R.id.siteview);
		scview.setLockSiteNumber(curPage + 1);
		getPrevSite();
	}

	/**
	 * Example with 5 cards: curPage 4 only shows the last-site toast; curPage 1 becomes 2, the
	 * card is labeled 3, and the next site is requested.
	 */
	private void nextPage() {
		if (views == null || views.size() == 0 || curPage >= views.size()) {
			return;
		}

		if (curPage==views.size()-1) {
			XToast.show(getActivity(), "当前已是最后一站");
			return;
		}

		curPage++;
		viewPager.setCurrentItem(curPage);
		SiteCardView scview = (SiteCardView) views.get(curPage).findViewById(R.id.siteview);
		scview.setLockSiteNumber(curPage + 1);

		getNextSite();
	}

	/**
	 * Inflates cards only when views is empty, one per site.getTotal(), with this fragment as each
	 * card's listener; later calls reuse those cards.
	 */
	private void buildCardSite(Site site) {
		this.curSite=site;
		// 初始化所有，(余下的锁住的)
		if (views.size() == 0) {
			for (int i = 0; i < site.getTotal(); i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.site_item, null);
				SiteCardView scview = (SiteCardView) view.findViewById(R.id.siteview);
				scview.setListener(this);
				views.add(view);
			}
			vpAdapter.notifyDataSetChanged();
			XLog.d("vpAdapter notifyDataSetChanged");
		} 
		
		// Position is 1-based: a site at position 3 selects card index 2.
		curPage = site.getPosition() - 1;
		viewPager.setCurrentItem(curPage);	
		// Only the selected card receives the Site; other cards keep whatever they last showed.
		SiteCardView scview = (SiteCardView) views.get(curPage).findViewById(R.id.siteview);
		scview.setSite(site);
		
		// The host activity is cast to MainActivity, so the fragment must live in one.
		MainActivity activity=(MainActivity) getActivity();
		activity.resetTitle(site.getProname());

		// Example with 5 cards: position 1 grays and disables the previous button, position 5 the
		// next button, and positions 2 to 4 enable both.
		if (curPage == 0) {
			preTv.setEnabled(false);
			preTv.setBackgroundResource(R.drawable.btnback_gray_degree1);
			preTv.setTextColor(Color.GRAY);
		} else {
			preTv.setEnabled(true);
			preTv.setBackgroundResource(R.drawable.btnback_gray);
			preTv.setTextColor(Color.WHITE);
		}

		if (curPage == views.size() - 1) {
			nextTv.setEnabled(false);
			nextTv.setBackgroundResource(R.drawable.btnback_gray_degree1);
			nextTv.setTextColor(Color.GRAY);
		} else {
			nextTv.setEnabled(true);
			nextTv.setBackgroundResource(R.drawable.btnback_gray);
			nextTv.setTextColor(Color.WHITE);
		}

	}

	@Override
	public void unLockClick(Site site) {
		String forUnlock = "先完成前一站的全部三次训练，才能解锁本站。";
		String checkTxt = "确定";
		showMemberDialog(forUnlock, checkTxt,false);
	}
	
	/**
	 * Builds a fresh dialog on each call; when gotoBuy is true the action button dismisses it and
	 * then opens ExsiceCardActivity, while the close view only dismisses.
	 */
	private void showMemberDialog(String forUnlock, String checkTxt,final boolean gotoBuy) {
		final Dialog dialog=new Dialog(getActivity(), R.style.AnimalDialogTheme);
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_card_lock, null);
		TextView dialogTitleTv=(TextView) view.findViewById(R.id.titleTv);
		TextView contentTv=(TextView) view.findViewById(R.id.contentTv);
		TextView actionTv=(TextView) view.findViewById(R.id.actionTv);
		View closeView=(View) view.findViewById(R.id.closeView);
		
		dialogTitleTv.setText("提示");
		contentTv.setText(forUnlock);
		actionTv.setText(checkTxt);
		
		actionTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(gotoBuy){
					Intent intent=new Intent(getActivity(),ExsiceCardActivity.class);
					startActivity(intent);
				}
			}
		});
		
		closeView.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	@Override
	public void onStepClick(View v) {
		Object tag=v.getTag();
		
		SiteHand hand=(SiteHand) tag;
		int handPosition=hand.getPosition();
		XLog.w("点击的手掌位置："+handPosition);
		
		curStepPosition=handPosition;
		XLog.d("网络状态："+XSystemUtils.isNetworkAvailable(getActivity()));
		if(!XSystemUtils.isNetworkAvailable(getActivity())){
			XToast.showAppleSimpleDialog(getContext(), "您当前未连接到任何网络", null, null, false);
			return;
		}
		
		// A finished hand may always be repeated. An unfinished one is allowed only while the site
		// is not at its limit and the hand is not past getOrdernum(): with ordernum 2, hand 2 is
		// allowed and hand 3 gets a dialog.
		if(hand.isFinish()){
			judgeActionByUserState();
		}else if(!curSite.isMostLimit() && handPosition<=curSite.getOrdernum()){
			judgeActionByUserState();
		}else{
			// The dialog text depends on whether the site's limit has been reached or earlier
			// hands are still open.
			if(curSite.isMostLimit()){
				String forBuy="今日训练目标已经完成，现在来休息一下吧，如有余力，可重复前站的训练";
				String checkTxt="确 定";
				showMemberDialog(forBuy, checkTxt,false);
			}else{
				String forBuy="请先从左边的手掌开始练起";
				String checkTxt="确 定";
				showMemberDialog(forBuy, checkTxt,false);
			}
		}
	}
	
	/**
	 * Vip users may train on any card; every other user only on card index 0. General and
	 * Downgrading users on later cards get a dialog that leads to the purchase screen; other
	 * states get no response.
	 */
	private void judgeActionByUserState() {
		
		if(curSite.getUserState()==UserState.Vip){
			//VIP用户 提供全站训练
			action();
		}else{
			if(curPage==0){
				//普通用户与过期用户 可免费训练第一站
				action();
			}else{
				//不可观看第一站以外的站点
				if(curSite.getUserState()==UserState.General){
					String forBuy="抱歉，继续训练属于会员特权，请先开通G动会员吧！";
					String checkTxt="开通会员";
					showMemberDialog(forBuy, checkTxt,true);
				}else if(curSite.getUserState()==UserState.Downgrading){
					//过期用户
					String forBuy="您的会员有效期已过，当前只能使用第一站训练，快来续缴会员，恢复战斗吧！";
					String checkTxt="续缴会员";
					showMemberDialog(forBuy, checkTxt,true);
				}
			}
		}
	}
	
	/**
	 * Checks for the plan's video folder, not the zip: if the folder exists the ready flow starts
	 * at once. Otherwise it downloads directly on Wi-Fi, or first asks for confirmation;
	 * cancelling the confirmation does nothing further.
	 */
	private void action() {
		String zipOutPath=getSiteVideoPath();
		// Same zip path as the one writeAndUnzip writes, so both flows pass matching paths to
		// gotoReady.
		String zipPath=XFileUtil.getDiskCacheDir(getContext())+"/gdong/video/zip"+File.separator+"plan_"+curSite.getPlanid()+".zip";
		File file=new File(zipOutPath);
		if(file.exists()){
			XLog.d("目标文件已存在");
			gotoReady(zipOutPath,zipPath);
		}else{
			if(XSystemUtils.isWifiConnected(getActivity())){
				showDownProgress(zipOutPath);
			}else{
				CustomDialog.Builder ibuilder=new CustomDialog.Builder(getActivity());
				ibuilder.setTitle(R.string.prompt);
				ibuilder.setMessage("非wifi情况下载训练视频会消耗流量，确定继续下载吗？");
				ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownProgress(zipOutPath);
					}
				});
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();
			}
		}
	}

	/**
	 * Returns null when curSite is null; otherwise one folder per plan id under the disk cache
	 * dir.
	 */
	private String getSiteVideoPath(){
		String zipOutPath=null;
		if(curSite==null){
			XLog.e("获取当前站点的视频存放路径--- 出错：curSite=null");
		}else{
			zipOutPath=XFileUtil.getDiskCacheDir(getContext())+"/gdong/video"+File.separator+"plan_"+curSite.getPlanid();
		}
		return zipOutPath;
	}
	
	/**
	 * Bundles the site, step and file paths for the next screen; totalsecond and excisetime both
	 * carry getTotaltimes(). The stored tutorial flag picks the tutorial or the ready screen, and
	 * onActivityResult handles both results the same way.
	 */
	private void gotoReady(String filePath,String zipPath ) {
		MainActivity activity=(MainActivity) getActivity();
		boolean male = activity.isMale();
		XLog.d("male=false");
		
		// Step is sent 1-based: a tapped hand at position 0 is sent as step 1.
		Bundle bundle=new Bundle();
		bundle.putInt("siteposition", curSite.getPosition());
		bundle.putString("proname", curSite.getProname());
		bundle.putInt("step",curStepPosition+1);
		
		bundle.putInt("planid", curSite.getPlanid());
		bundle.putInt("proid", curSite.getProid());
		bundle.putInt("totalsecond", curSite.getTotaltimes());
		
		bundle.putString("filePath", filePath);
		bundle.putString("zipPath", zipPath);
		bundle.putBoolean("ismale", male);
		
		bundle.putInt("excisetime", curSite.getTotaltimes());
		bundle.putString("type", "0");//表示正常的训练 
		
		bundle.putInt("index", curPage);
		
		//判断是否需要进入tutor路径
		boolean readVideoTutorial = SPUtils.isReadVideoTutorial(getActivity());
		if(!readVideoTutorial){
			Intent intent=new Intent(getContext(),TutorialIntroduceActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_TUTOR);
		}else{
			Intent intent=new Intent(getActivity(),ReadyActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_READY);
		} 
	}

	/**
	 * Makes the zip folder first and stops with a toast if that fails. The dialog ignores touches
	 * outside it, but any dismiss, including back, marks the handler terminated so late callbacks
	 * stop touching the UI.
	 */
	private void showDownProgress(final String zipOutPath) {
		boolean createFolds = XFileUtil.createFolds(XFileUtil.getDiskCacheDir(getContext())+"/gdong/video/zip");
		XLog.w("showDownProgress   createFolds="+createFolds);
		if(!createFolds){
			XToast.show(getActivity(), "文件路径创建失败，请检查SD卡");
			return;
		}
		
		XLog.d("planid="+curSite.getPlanid());
		downloadDialog=new Dialog(getActivity(),R.style.DialogTheme);
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.download_progress, null);
		progressBar=(ProgressBar) view.findViewById(R.id.progressBar1);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setContentView(view);
		downloadDialog.show();
		
		// The window is widened after show() so the dialog spans the screen width.
		Window win = downloadDialog.getWindow();  
		win.getDecorView().setPadding(10, 0, 10, 0);
		LayoutParams lp = win.getAttributes();  
		lp.width = LayoutParams.MATCH_PARENT;  
		lp.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		
		final String[] contentType=new String[]{"application/x-zip-compressed"};
	    final XZBinaryHttpResponseHandler responseHandler=new XZBinaryHttpResponseHandler(contentType) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				XLog.i("download success");
				// After a cancel the downloaded bytes are dropped; otherwise the bar shows 99
				// while the worker thread writes the file.
				if(isTerminated()){
					XLog.w("onSuccess 终止");
					return;
				}else{
					progressBar.setProgress(99);
					writeAndUnzip(binaryData);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				XLog.e("download failed statusCode="+statusCode+",err="+(error==null?null:error.getLocalizedMessage()));
				if(!isTerminated()){
					downloadDialog.dismiss();
					XToast.show(getActivity(), "视频下载失败");
				}
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if(isTerminated()){
					XLog.w("onProgress 终止");
					return;
				}
				super.onProgress(bytesWritten, totalSize);
				// Multiplied as a long so large downloads cannot overflow int: 30,000,000 bytes
				// times 100 is past the int range. Example: 512,000 of 1,024,000 bytes gives 50.
				// The bar is capped at 99, and 100 is set only after the file is written.
				int progress=(int)((bytesWritten*100L)/totalSize);
				if(progress<=99){
					progressBar.setProgress(progress);
				}else{
					XLog.d("totalSize="+totalSize);
				}
			}
		};
	    
	    // Fires on every dismiss, including the one after a successful write, when setting the
	    // flag no longer changes anything.
	    downloadDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				XLog.d("dialog dismiss 监听");
				responseHandler.setTerminated(true);
			}
		});
		
		ApiService.downloadSiteVideo(getActivity(),""+curSite.getPlanid(), responseHandler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.d("plan fragemtn:activity result");
		if(resultCode==Activity.RESULT_OK){
			if (requestCode == REQUEST_CODE_PLAN) {
				int position = data.getIntExtra("position", 0);
				int planid = data.getIntExtra("planid", 0);
				XLog.i("PLAN onActivityResult  planid=" + planid);
				getSiteById(planid+"");
			}
			if (requestCode == REQUEST_CODE_READY) {
				XLog.d("result code ready");
				int planid = curSite.getPlanid();
				getSiteById(planid + "");
				queryUploadExcise();
			}
			if (requestCode == REQUEST_CODE_TUTOR) {
				XLog.d("result code TUTOR");
				int planid = curSite.getPlanid();
				getSiteById(planid + "");
				queryUploadExcise();
			}
			if (REQUEST_CODE_UPLOAD == requestCode) {
				int planid = curSite.getPlanid();
				getSiteById(planid + "");
				queryUploadExcise();
			}
		}
	}
	
	private void queryUploadExcise() {
	}

	/**
	 * File work runs on a new thread. The zip is written only if no file exists at that path, so
	 * an existing zip is kept; the plan's output folder is then created.
	 */
	private void writeAndUnzip(final byte[] binaryData) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String zipPath=XFileUtil.getDiskCacheDir(getContext())+"/gdong/video/zip"+File.separator+"plan_"+curSite.getPlanid()+".zip";
					File file=new File(zipPath);
					if(!file.exists()){
						XLog.d("create file path:"+file.getAbsolutePath());
						boolean createNewFile=file.createNewFile();
						XLog.d("create file result:"+createNewFile);
						FileOutputStream fos=new FileOutputStream(file);
						fos.write(binaryData);
						fos.close();
					}
					
					String zipOutPath=getSiteVideoPath();
					boolean createFolds = XFileUtil.createFolds(zipOutPath);
					XLog.w("createFolds="+createFolds);
					if(!createFolds){
						XToast.show(getActivity(), "文件路径创建失败，请检查SD卡");
						return;
					}
					
					// The progress bar, dialog and next activity must be handled on the UI thread,
					// so they are posted back there.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(100);
							downloadDialog.dismiss();
							XLog.w("写入解压完毕");
							gotoReady(zipOutPath,zipPath);
						}
					});	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					XLog.e("FileNotFoundException:"+e.getLocalizedMessage());
					downloadDialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					XLog.e("IOException:"+e.getLocalizedMessage());
					downloadDialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
					XLog.e("Exception:"+e.getLocalizedMessage());
					downloadDialog.dismiss();
				}
			}
		}).start();
	}

	/**
	 * With no site loaded yet it repeats the initial fetch; otherwise it rebuilds the cards from
	 * the current plan id.
	 */
	public void paySuccessRefresh() {
		if(curSite==null){
			initData();
		}else{
			int planid = curSite.getPlanid();
			getSiteById(planid + "");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and end are paired in onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart("G-计划"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("G-计划");
	}
	
	
	/**
	 * Adds a terminated flag to the binary handler; the dismiss listener sets it and the download
	 * callbacks check it before touching the UI.
	 */
	abstract class XZBinaryHttpResponseHandler extends BinaryHttpResponseHandler{
		
		private boolean isTerminated;
		
		
		public boolean isTerminated() {
			return isTerminated;
		}

		public void setTerminated(boolean isTerminated) {
			this.isTerminated = isTerminated;
		}
		
		public XZBinaryHttpResponseHandler(String[] allowedContentTypes) {
			super(allowedContentTypes);
		}
	}
	
}
