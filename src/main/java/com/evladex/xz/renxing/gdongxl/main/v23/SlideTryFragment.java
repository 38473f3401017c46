/*
 * Shows the trial tasks fetched from the server and starts an action for each unfinished task,
 * chosen by its row position. initData fills the list behind the adapter. It runs on view
 * creation, after the profile or phone-binding screen returns RESULT_OK, and after a share
 * succeeds. onItemClick stores the tapped task's id in taskid, and taskFinish submits that id when
 * the share listener reports success. onActivityResult also hands every result to the share SDK so
 * that its callbacks can run.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.result.TryTaskResult;
import com.evladex.xz.renxing.gdongxl.entry.task.TryTask;
import com.evladex.xz.renxing.gdongxl.registlogin.UserInfoActivity;
import com.evladex.xz.renxing.gdongxl.task.BindPhoneActivity;
import com.evladex.xz.renxing.gdongxl.task.LiQuanInstructionActivity;
import com.evladex.xz.renxing.gdongxl.task.TryTaskAdapter;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class SlideTryFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Created once in initView and afterwards only cleared and refilled, so it stays the instance
	 * that was handed to the adapter.
	 */
	private List<TryTask> list;
	private TryTaskAdapter adapter;
	/**
	 * Set on every tap, even on a finished row, so taskFinish submits whichever task was tapped
	 * last.
	 */
	private String taskid;
	
	private static final int REQUEST_CODE_INFO = 1007;
	private static final int REQUEST_CODE_BIND = 1020;
	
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
		// initView must run first, because the response callback in initData writes into list and
		// adapter, which are created there.
		View view = inflater.inflate(R.layout.frag_try, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View v) {
		list = new ArrayList<TryTask>();
		ListView listView = (ListView) v.findViewById(R.id.listView1);
		adapter = new TryTaskAdapter(list, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		ApiService.getTask(getActivity(), new XHttpResponse(getActivity(), "获取体验社(任务)") {
			
			@Override
			public void onServiceSuccess(String response) {
				TryTaskResult result = GsonUtils.fromJson(response, TryTaskResult.class);
				List<TryTask> data = result.getData();
				// An empty or missing array is only logged, but the list is still cleared below,
				// so the previous rows vanish and the list shows nothing.
				if (data == null || data.size() == 0) {
					XLog.e("data null");
				}
				list.clear();
				if (data != null) {
					list.addAll(data);
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onServiceFail(String error) {
				// The list keeps whatever rows it held before the failed request.
				XToast.show(getActivity(), error);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On success the list is reloaded so the task's finished state shows. A failure is silent and
	 * leaves the list unchanged.
	 */
	public void taskFinish() {
		ApiService.setTaskFinish(getActivity(), taskid, new XHttpResponse(getActivity(), "任务完成提交") {
			
			@Override
			public void onServiceSuccess(String response) {
				initData();
			}
			
			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are dispatched by position, not by task id. Position 0 opens the profile, 1 phone
		// binding, 2 sharing and 3 the coupon instructions. Other positions, and tasks already
		// finished, do nothing.
		TryTask task = list.get(position);
		taskid = task.getTaskid()+"";
		if (!task.isFinish()) {
			if (position == 0) {
				gotoUserInfo();
			}
			if (position == 1) {
				gotoBindPhone(task);
			}
			if (position == 2) {
				tellOther();
			}
			if (position == 3) {
				gotoQuan();
			}
		}
	}

	private void gotoQuan() {
		Intent intent = new Intent(getActivity(), LiQuanInstructionActivity.class);
		startActivity(intent);
	}

	private void tellOther() {
		share();
	}

	private void gotoBindPhone(final TryTask task) {
		if (!task.isFinish()) {
			Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
			startActivityForResult(intent, REQUEST_CODE_BIND);
		}
	}

	private void gotoUserInfo() {
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		startActivityForResult(intent, REQUEST_CODE_INFO);
	}
	
	private void share() {
        UMImage image = new UMImage(getActivity(), BitmapFactory.decodeResource(
          getResources(),R.drawable.logo_fang));
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ
		};
		
		// Only a successful share submits the task as finished. Errors and cancels only show a
		// toast.
		UMShareListener umShareListener = new UMShareListener() {
		    @Override
		    public void onResult(SHARE_MEDIA platform) {
		        Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		        taskFinish();
		    }
		    @Override
		    public void onError(SHARE_MEDIA platform, Throwable t) {
		        Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		    }
		    @Override
		    public void onCancel(SHARE_MEDIA platform) {
		        Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		    }
		};
		String url = ApiService.getRequestUrl(ApiService.url_share_download);
		XLog.i("share url="+url);
		// Opens the share panel limited to the four targets in displaylist. It carries the text,
		// title, download link and logo image.
		new ShareAction(getActivity()).setDisplayList(displaylist)
      	.withText("G动，一种你没有理由拒绝的运动")
      	.withTitle("如果有一款App可以造福人类，那就是它了！")
    	.withTargetUrl(url)
    	.withMedia(image)
    	.setListenerList(umShareListener)
    	.open();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for every result and before the request-code checks, so the share SDK can
		// deliver its callbacks to umShareListener.
		UMShareAPI.get( getActivity() ).onActivityResult(requestCode, resultCode, data);
		XLog.w("try onActivityResult");
		// Both screens trigger a reload only on RESULT_OK. Backing out leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_INFO) {
				initData();
			}
			if (requestCode == REQUEST_CODE_BIND) {
				initData();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page name goes to onPageStart here and to onPageEnd in onPause, pairing the two
		// calls.
		MobclickAgent.onPageStart("体验社");
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("体验社");
	}
	
}
