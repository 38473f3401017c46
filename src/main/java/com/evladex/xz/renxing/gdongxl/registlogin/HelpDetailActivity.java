/*
 * Displays a web page whose address comes from the "help_detail" extra and can optionally share
 * it. The title comes from the "title" extra when present, otherwise from the integer "tag" extra
 * through initTitle. The share button appears only when the "isshare" extra exists. share opens a
 * share panel with the page URL, the "sharetitle" extra, fixed text and the app logo. Activity
 * results are passed on to UMShareAPI so the share library receives the outcome of a share.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class HelpDetailActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.rightView)
	private View rightView;

	@ViewInject(R.id.rightIv)
	private ImageView rightIv;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.webView)
	private WebView webView;

	private String url;
	private String shareTitle;

	@OnClick(R.id.backBut)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.rightBut)
	public void right(View v) {
		share();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		url = getIntent().getStringExtra("help_detail");
		// Defaults to 0, which no case in initTitle matches, so the title ends up empty.
		int tag = getIntent().getIntExtra("tag", 0);
		setContentView(R.layout.activity_help);
		webView.loadUrl(url);

		// 是否分享
		boolean isShare = getIntent().getExtras().containsKey("isshare");
		// Only the presence of the "isshare" key counts; its value is never read.
		if (isShare) {
			rightView.setVisibility(View.VISIBLE);
			shareTitle = getIntent().getStringExtra("sharetitle");
		} else {
			// INVISIBLE keeps the right-hand slot's space, so the title bar layout does not shift.
			rightView.setVisibility(View.INVISIBLE);
		}

		// 判断是否需要自定义标题
		if (getIntent().getExtras().containsKey("title")) {
			String title = getIntent().getStringExtra("title");
			titleTv.setText(title);
		} else {
			initTitle(tag);
		}
	}

	private void initTitle(int tag) {
		String title = "";
		// Tag 0, tags 5 to 8 and any other unlisted value fall to default and set an empty title.
		switch (tag) {
		case 1:
			title = "隐私条款";
			break;
		case 2:
			title = "服务条款";
			break;
		case 3:
			title = "G动使用帮助男性版";
			break;
		case 4:
			title = "G动使用帮助女性版";
			break;
		case 9:
			title = "训练等级说明";
			break;
		case 10:
			title = "会员购买";
			break;
		case 11:
			title = "入门训练帮助";
			break;
		case 12:
			title = "进阶训练帮助";
			break;
		case 13:
			title = "强化训练帮助";
			break;
		case 14:
			title = "突破训练帮助";
			break;
		case 15:
			title = "关于APP";
			break;
		default:
			break;
		}
		titleTv.setText(title);
	}

	/**
	 * 分享
	 */
	private void share() {
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang));
		// These four platforms are the only targets offered in the share panel.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.QQ };

		// Each outcome is reported by a short toast that includes the platform name.
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			}
		};

		// 配置分享平台和内容
		new ShareAction(this).setDisplayList(displaylist)
				.withText("G动，做爱做的事，给情趣加点科学的料！ ")
				.withTitle(shareTitle)
				.withTargetUrl(url)
				.withMedia(image)
				.setListenerList(umShareListener)
				.open();
	}

	// Activity的生命周期
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the share library so it can complete its share callbacks;
		// the keyboard is then hidden.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		XSystemUtils.hideKeyBoard(this);
	}

}
