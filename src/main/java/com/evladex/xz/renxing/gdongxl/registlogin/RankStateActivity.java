/*
 * Shows the user's membership status and a paged list of their orders. onCreate sets up the list,
 * then initData asks the server for the VIP state and calls getOrders for the first page. The
 * list's pull-to-refresh and load-more callbacks reset or advance the shared page counter and the
 * backing list. A receiver is registered in onCreate and unregistered in onDestroy. When a
 * pay-result broadcast arrives, it clears the list and reruns initData. A paysuccess extra in the
 * launching intent pops a confirmation dialog.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.UserAppInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.OrderResult;
import com.evladex.xz.renxing.gdongxl.entry.result.UserAppInfoResult;
import com.evladex.xz.renxing.gdongxl.entry.task.Order;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.task.LiQuanListActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RankStateActivity extends BaseAnnotationActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.buyHistoryView)
	private LinearLayout buyHistoryView;
	@ViewInject(R.id.ktMember)
	private View ktMemberView;
	@ViewInject(R.id.promptTv)
	private TextView promptTv;
	private XListView mListView;
	private OrderAdapter adapter;
	/**
	 * This is the adapter's backing list. It is changed in place and followed by
	 * notifyDataSetChanged, so it must not be reassigned.
	 */
	private List<Order> list;
	@ViewInject(R.id.textView1)
	private TextView userRoleTv;
	@ViewInject(R.id.textView12)
	private TextView validTimeTv;
	@ViewInject(R.id.imageView1)
	private ImageView headImage;
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_state);
		initView();
		initData();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.beelve.xz.gdong.pay.result");
		registerReceiver(payResultReceiver, filter1);
	}
	private void initView() {
		titleTv.setText("会员状态");
		mListView=(XListView) findViewById(R.id.listView1);
		list = new ArrayList<Order>();
		adapter=new OrderAdapter(context, list);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		// Load-more stays on; the end of the data is signalled by a null data field in getOrders,
		// and onRefresh turns this on again.
		mListView.setPullLoadEnable(true);
		Intent intent = getIntent();
		Bundle bundle                            =   intent.getExtras();  
		// Only the presence of the paysuccess key matters, not its value; an intent with no extras
		// skips the dialog.
		if (bundle != null) {  
		    boolean containsKey = bundle.containsKey("paysuccess");
		    XLog.d("containsKey="+containsKey);
		    if (containsKey) {
		    	//弹出支付成功框
		    	showPaySuccessDialog();
		    }
		}  
	}
	private void initData() {
		//查看用户是否vip
		ApiService.getUserAppInfo(RankStateActivity.this, new XHttpResponse(RankStateActivity.this, false, "获取应用用户信息") {
			
			@Override
			public void onServiceSuccess(String response) {
				UserAppInfoResult result = GsonUtils.fromJson(response, UserAppInfoResult.class);
				UserAppInfo data = result.getData();
				boolean isVip = data.isVip();
				if (isVip) {
					validTimeTv.setVisibility(View.VISIBLE);
					// The super-VIP flag is only read inside the VIP branch. A non-VIP response
					// always shows the ordinary label, and INVISIBLE keeps the validity line's
					// space in the layout.
					if (data.isSuperVip()) {
						userRoleTv.setText("永久会员");
						validTimeTv.setText("");
					}else {
						userRoleTv.setText("会员用户");
						validTimeTv.setText("(有效期至:"+data.getValiddate()+")");
					}
				}else {
					userRoleTv.setText("普通用户");
					validTimeTv.setVisibility(View.INVISIBLE);
					
				}
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
		
		//查看我的订单
		getOrders();
	}
	/**
	 * Number of the last page requested, starting at 1; 0 means none yet. getOrders increments it
	 * before sending, so the first call asks for page 1.
	 */
	private int page = 0;
	private void getOrders() {
		++page;
		ApiService.getOrderList(RankStateActivity.this, page+"", new XHttpResponse(RankStateActivity.this, false, "获取订单列表") {
			@Override
			public void onServiceSuccess(String response) {
				// Both spinners are stopped here because the same callback serves refresh and
				// load-more, whichever gesture started the request.
				mListView.stopLoadMore();
				mListView.stopRefresh();
				OrderResult result = GsonUtils.fromJson(response, OrderResult.class);
				List<Order> data = result.getData();
				// A null data array means no more pages. The counter stays advanced, so the next
				// load-more asks for the page after it.
				if (data == null) {
					XToast.show(context, "没有更多数据了");
				}else {
					// Pages are appended: after page 2 loads, the list holds page 1's rows
					// followed by page 2's. An empty non-null first page leaves size 0 and hides
					// the list.
					list.addAll(data);
					if (list.size()>0) {
						mListView.setVisibility(View.VISIBLE);
						promptTv.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}else {
						XLog.i("没有任何购买记录");
						mListView.setVisibility(View.INVISIBLE);
						
					}
				}
			}
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
				// Roll the counter back so the failed page is asked for again. For example, if
				// page 3 fails, page returns to 2 and the next load-more requests 3.
				page--;
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
		});
	}
	/**
	 * 显示支付成功
	 */
	private void showPaySuccessDialog() {
		// The dialog is final so both click listeners below can dismiss it.
		final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_result, null);
		TextView dialogTitleTv = (TextView) dialogView.findViewById(R.id.titleTv);
		TextView contentTv = (TextView) dialogView.findViewById(R.id.contentTv);
		TextView actionTv = (TextView) dialogView.findViewById(R.id.actionTv);
		contentTv.setText("支付成功");
		actionTv.setText("确定");
		View closeView = dialogView.findViewById(R.id.closeView);
		dialogTitleTv.setText("提示");
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		actionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}

	@OnClick(R.id.openMember)
	public void openMember(View v){
		Intent intent = new Intent(this,ExsiceCardActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.liQuanView)
	public void myLiquan(View v){
		Intent intent = new Intent(this, LiQuanListActivity.class);
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
		// Reset page and clear the list before getOrders so page 1 is appended to an empty list
		// rather than after stale rows.
		page = 0;
		list.clear();
		adapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		getOrders();
	}
	@Override
	public void onLoadMore() {
		getOrders();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the receiver touches this activity's list and
		// adapter.
		unregisterReceiver(payResultReceiver);
	}
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			XLog.w("pay success ResultReceiver");
			// Same reset as onRefresh, then initData refreshes the VIP labels and fetches page 1
			// again.
			page = 0;
			list.clear();
			adapter.notifyDataSetChanged();
			initData();
		}
	};
}
