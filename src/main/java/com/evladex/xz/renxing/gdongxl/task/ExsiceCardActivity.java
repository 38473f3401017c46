/*
 * Shows the exercise cards for sale and lets the user pick one to buy. onCreate builds the list
 * and adapter first, then requests the cards from the server and appends them to the shared list
 * the adapter reads. Because initView runs before initData sends the request, the success callback
 * always has both the list and the adapter to fill. Tapping a card passes it as the serializable
 * "card" extra to PayActivity, and a separate tap opens a dialog showing member rights.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseCardResult;
import com.evladex.xz.renxing.gdongxl.entry.task.ExciseCard;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.List;

public class ExsiceCardActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.listView1)
	private ListView listView;
	/**
	 * Backing list shared by reference with the adapter; it is only appended to, so every change
	 * must be followed by notifyDataSetChanged.
	 */
	private List<ExciseCard> list;
	private ExciseCardAdapter adapter;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.backIv)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excise_card);
		initView();
		initData();
	}

	@OnClick(R.id.tv_huiyuanquanxian)
	public void memberRight(View view) {
		final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.dialog_member_right, null);
		TextView dialogTitleTv = (TextView) view1.findViewById(R.id.titleTv);
		View closeView = view1.findViewById(R.id.closeView);
		dialogTitleTv.setText("会员权限");
		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view1);
		dialog.show();
		Window win = dialog.getWindow();
		// Decor padding is cleared, then the window is sized to a fraction of the screen: on a
		// 1080 by 1920 screen that gives 972 by 1536 pixels.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (XUtils.getScreenWidth(context) * 0.9); // 宽度
		lp.height = (int) (XUtils.getScreenHeight(context) * 0.8); // 高度
		win.setAttributes(lp);
	}

	private void initView() {
		list = new ArrayList<ExciseCard>();
		adapter = new ExciseCardAdapter(list, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		titleTv.setText("购买列表");
	}

	private void initData() {
		ApiService.getExciseCard(context, new XHttpResponse(context, "获取锻炼卡") {
			@Override
			public void onServiceSuccess(final String response) {
				ExciseCardResult result = GsonUtils.fromJson(response,
						ExciseCardResult.class);
				List<ExciseCard> data = result.getData();
				// A null or empty card list leaves the screen unchanged and is only logged; a
				// failed request is likewise silent.
				if (data == null || data.size() == 0) {
					XLog.e("data null");
					return;
				}
				list.addAll(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServiceFail(final String error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to the list size lies past the last card, so the click is ignored
		// instead of reaching list.get.
		if (position == list.size())
			return;
		ExciseCard card = list.get(position);
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("card", card);
		startActivity(intent);
	}
}
