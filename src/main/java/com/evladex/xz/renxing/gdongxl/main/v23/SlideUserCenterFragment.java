/*
 * Shows the signed-in user's profile summary loaded from the server: name, area, city and overall
 * rank, two level lines, avatar and level progress. It also opens related screens when its areas
 * are tapped. initData fetches the info, keeps it in the data field and fills the views through
 * resetView. It runs on view creation and after the profile editor returns RESULT_OK. Enlarging
 * the avatar and opening the rank list do nothing until data has loaded, while the profile and
 * rank-state screens open regardless.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.entry.common.UserAppInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.UserAppInfoResult;
import com.evladex.xz.renxing.gdongxl.registlogin.RankActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.RankStateActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.UserInfoActivity;
import com.evladex.xz.renxing.gdongxl.task.ImageBigActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SlideUserCenterFragment extends Fragment implements View.OnClickListener {

	private TextView nameTv;
	private TextView citySortTv;
	private TextView locationTv;
	private TextView totalSortTv;
	private TextView lever1Tv;
	private TextView lever2Tv;
	private ImageView tagIv;
	private ImageView headImage;
	private ProgressBar progressBar;
	
	/**
	 * Stays null until the first successful fetch. A failed fetch leaves it as it was.
	 */
	private UserAppInfo data;
	private static final int REQUEST_CODE_USER_INFO = 1005;
	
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
		View view = inflater.inflate(R.layout.frag_user_center, null);
		initView(view);
		// initView runs first so the views exist before resetView writes to them.
		initData();
		return view;
	}

	private void initView(View view) {
		nameTv = (TextView) view.findViewById(R.id.nameTv);
		citySortTv = (TextView) view.findViewById(R.id.citySortTv);
		locationTv = (TextView) view.findViewById(R.id.locationTv);
		totalSortTv = (TextView) view.findViewById(R.id.totalSortTv);
		lever1Tv = (TextView) view.findViewById(R.id.lever1Tv);
		lever2Tv = (TextView) view.findViewById(R.id.lever2Tv);
		tagIv = (ImageView) view.findViewById(R.id.tagIv);
		headImage = (ImageView) view.findViewById(R.id.headIv);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		// Progress is kept on a 0 to 100 scale, and resetView converts the server's fraction to
		// it.
		progressBar.setMax(100);
		
		View userView = view.findViewById(R.id.userView);
		View rankState = view.findViewById(R.id.rankState);
		View rankView = view.findViewById(R.id.rankView);
		userView.setOnClickListener(this);
		rankState.setOnClickListener(this);
		rankView.setOnClickListener(this);
		headImage.setOnClickListener(this);
	}

	private void initData() {
		ApiService.getUserAppInfo(getActivity(), new XHttpResponse(getActivity(), "获取应用用户信息") {
			
			@Override
			public void onServiceSuccess(String response) {
				UserAppInfoResult result = GsonUtils.fromJson(response, UserAppInfoResult.class);
				data = result.getData();
				resetView(data);
			}
			
			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	protected void resetView(UserAppInfo data) {
		nameTv.setText(data.getNickname());
		citySortTv.setText("城市排名:"+data.getCitysort());
		locationTv.setText(data.getArea());
		totalSortTv.setText("总排名:"+data.getTotalsort());
		
		// Each level line joins a name and a title with a colon. The second line uses the
		// nr-prefixed fields.
		lever1Tv.setText(data.getRname()+":"+data.getRtitle());
		lever2Tv.setText(data.getNrname()+":"+data.getNrtitle());
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(data.getAvatar(), headImage, App.getImageLoadOptions());
		
		// The fraction is scaled to the bar's maximum of 100 and truncated by the int cast. For
		// example, 0.375 becomes 37 and 0.999 becomes 99, so the bar reaches 100 only at exactly
		// 1.0.
		XLog.w("等级进度："+(int)(data.getProcess()*100));
		progressBar.setProgress((int)(data.getProcess()*100));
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
	public void onClick(View v) {
		// initView registers headIv and the three container views, so each of these four ids has a
		// listener.
		switch (v.getId()) {
		case R.id.userView:
			gotoUserInfo();
			break;
		case R.id.headIv:
			gotoBigImage();
			break;
		case R.id.rankView:
			gotoRankList();
			break;
		case R.id.rankState:
			gotoRankState();
			break;

		default:
			break;
		}
	}

	private void gotoBigImage() {
		if (data != null) {
			Intent intent = new Intent(getActivity(), ImageBigActivity.class);
			intent.putExtra("image", data.getAvatar());
			startActivity(intent);
		}
	}

	private void gotoRankList() {
		if (data != null) {
			// The level extra is always 0; only the gender flag varies.
			int lever = 0;
			// The cast assumes the host activity is MainActivity; any other host throws
			// ClassCastException here.
			MainActivity activity = (MainActivity) getActivity();
			boolean male = activity.isMale();
			Intent intent = new Intent(getActivity(), RankActivity.class);
			intent.putExtra("ismale", male);
			intent.putExtra("lever", lever);
			startActivity(intent);
		}
	}

	private void gotoUserInfo() {
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		startActivityForResult(intent, REQUEST_CODE_USER_INFO);
	}
	
	private void gotoRankState() {
		Intent intent = new Intent(getActivity(), RankStateActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the profile editor refetches, so edits made there show up
		// here.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_USER_INFO) {
				initData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name passed here matches the one passed to onPageEnd in onPause, so the two
		// calls pair up.
		MobclickAgent.onPageStart("用户中心");
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户中心");
	}
	
}
