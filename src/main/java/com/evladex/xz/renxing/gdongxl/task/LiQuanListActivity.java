/*
 * Lists the user's gift coupons page by page and lets unused ones be shared. initData increments
 * page and requests that page. On success it appends the tickets to the list held by
 * LiquanAdapter, shows the usable count and decides whether load-more stays on; on failure it
 * rolls page back. Pull-to-refresh resets to page zero and clears the list before reloading. The
 * adapter calls back into shareLiquan, which opens the share panel with a link carrying the coupon
 * code.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.result.LiquanResult;
import com.evladex.xz.renxing.gdongxl.entry.task.Liquan;
import com.evladex.xz.renxing.gdongxl.entry.task.Liquans;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class LiQuanListActivity extends BaseAnnotationActivity implements
		LiquanAdapter.LiquanInterface, XListView.IXListViewListener {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.listView1)
	private XListView mListView;
	private LiquanAdapter adapter;
	private List<Liquan> list = new ArrayList<Liquan>();
	/**
	 * Number of the last page requested; zero means nothing has been requested yet, so the first
	 * initData asks for page 1.
	 */
	private int page;
	@ViewInject(R.id.liquantishiTv)
	private TextView promptTV;
	@ViewInject(R.id.countentView)
	private View countentView;
	@ViewInject(R.id.ticketCountTv)
	private TextView ticketCountTv;
	@ViewInject(R.id.ticketCountView)
	private View ticketCountView;

	@OnClick(R.id.backIv)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liquan_list);
		initView();
		initData();
	}

	private void initView() {
		titleTv.setText("我的礼券");
		adapter = new LiquanAdapter(context, list);
		adapter.setListener(this);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// The count header stays hidden, but keeps its space, until a page with tickets arrives.
		countentView.setVisibility(View.INVISIBLE);
	}

	private void initData() {
		// Incremented before the request so the callbacks treat page as the page just asked for;
		// onServiceFail undoes it.
		page++;
		ApiService.getLiquanList(context, page + "", new XHttpResponse(this,
				"获取礼券") {
			@Override
			public void onServiceSuccess(final String response) {
				final LiquanResult result = GsonUtils.fromJson(response,
						LiquanResult.class);
				Liquans liquans = result.getData();
				List<Liquan> data = liquans.getTickets();
				mListView.stopLoadMore();
				mListView.stopRefresh();
				// An empty page ends paging; the empty-state prompt appears only if nothing was
				// loaded before, so an empty later page keeps the existing rows.
				if (data == null || data.size() == 0) {
					XToast.show(context, "没有更多数据了");
					mListView.setPullLoadEnable(false);
					if (list == null || list.size() == 0) {
						promptTV.setVisibility(View.VISIBLE);
					}
					return;
				}
				countentView.setVisibility(View.VISIBLE);
				ticketCountTv.setText(liquans.getUsableCount() + "张");
				XLog.d("礼券数量:" + liquans.getUsableCount());
				// Fewer than 8 tickets is taken as the last page: page 1 with 8 rows keeps
				// load-more on, while page 2 with 3 rows turns it off.
				if (data.size() < 8)
					mListView.setPullLoadEnable(false);
				list.addAll(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onServiceFail(final String error) {
				XToast.show(context, error);
				// Rolling back makes the next load-more ask for the same page again instead of
				// skipping it.
				page--;
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
		});
	}

	@Override
	public void shareLiquan(Liquan lq) {
		if (lq == null) {
			XLog.e("要分享的礼券为空");
			return;
		}
		// Used coupons are not shared; the user sees a toast instead.
		if (lq.isUsed()) {
			XToast.show(context, "礼券已经被好友使用了哟~");
			return;
		}
		share(lq.getCode());
	}

	private void share(String code) {
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(
				this.getResources(), R.drawable.logo_fang));
		SHARE_MEDIA display[] = new SHARE_MEDIA[] { SHARE_MEDIA. WEIXIN,
				SHARE_MEDIA. WEIXIN_CIRCLE, SHARE_MEDIA. SINA,
				SHARE_MEDIA. QQ };
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享成功啦", Toast. LENGTH_SHORT)
						.show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(context, platform + " 分享失败啦", Toast. LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享取消了", Toast. LENGTH_SHORT)
						.show();
			}
		};
		String url = ApiService.getRequestUrl(ApiService. url_share_liquan);
		// The code is added as the query parameter Code, so a code of ABC gives the share page
		// address followed by "?Code=ABC".
		url += "?Code=" + code;
		XLog.i("share url=" + url);
		new ShareAction(this).setDisplayList(display)
				.withText("G动，一种你没有理由拒绝的运动")
				.withTitle("想进男神or女神圈？你需要一张入场券！")
				.withTargetUrl(url).withMedia(image)
				.setListenerList(umShareListener).open();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands results from the sharing apps back to the share SDK so it can report them to the
		// listener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		page = 0;
		// Clearing and notifying before the request empties the screen at once. Load-more is
		// re-enabled because an earlier short page may have turned it off.
		list.clear();
		adapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		initData();
	}

	@Override
	public void onLoadMore() {
		initData();
	}
}
