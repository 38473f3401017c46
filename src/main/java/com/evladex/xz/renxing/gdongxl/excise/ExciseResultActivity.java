/*
 * Shows the score returned for one training step, passed as the "exciseScore" extra. initView
 * fills in the score and shows the level-up panel only when both the rank and its nickname are
 * present. It shows the invalid-score panel instead of the valid one when the whole-number score
 * is zero, and offers a rating prompt when the new rank is one of the listed grades. The close
 * button returns RESULT_OK, which lets the finish screen that started this one close as well,
 * while back is ignored. Sharing goes through the Umeng share SDK, and onActivityResult forwards
 * activity results to it.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.setting.JokeSayActivity;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ExciseResultActivity extends BaseAnnotationActivity {
	/**
	 * Rank labels that trigger the rating dialog; each is compared to trainrank by exact string
	 * equality.
	 */
	private String[] grades = new String[] { "5级", "6级", "7级", "8级", "9级",
			"10级", "11级", "12级", "13级" };

	@ViewInject(R.id.scoreTv)
	private TextView scoreTv;
	@ViewInject(R.id.promptTv)
	private TextView promptTv;
	@ViewInject(R.id.nicknameTv)
	private TextView nicknameTv;
	/**
	 * Level-up panel; it is hidden with INVISIBLE, so its layout space is kept.
	 */
	@ViewInject(R.id.gradeView)
	private View gradeView;

	@ViewInject(R.id.validScoreView)
	private View validScoreView;
	@ViewInject(R.id.invalidScoreView)
	private View invalidScoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excise_result);

		initView();
	}

	private void initView() {
		ExciseScore data = (ExciseScore) getIntent().getSerializableExtra(
				"exciseScore");
		// The score is cast to int before display, so any fraction is dropped; the same cast
		// decides the invalid case below.
		scoreTv.setText((int) (data.getScore()) + "");

		String trainrank = data.getTrainrank();
		String nickname = data.getTrainrankname();

		// If either value is missing or empty the panel is hidden, so a rank without a nickname
		// shows no level-up text.
		if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(trainrank)) {
			gradeView.setVisibility(View.INVISIBLE);
		} else {
			gradeView.setVisibility(View.VISIBLE);
			nicknameTv.setText(nickname);
			promptTv.setText("成功升级至" + trainrank);
		}

		// Stops at the first match, so the dialog appears at most once per screen; a null or
		// unlisted rank shows nothing, since equals returns false for null.
		for (int i = 0; i < grades.length; i++) {
			String grade = grades[i];
			if (grade.equals(trainrank)) {
				showAppComment();
				break;
			}
		}
		

		// 无效训练
		if ((int) (data.getScore()) == 0) {
			validScoreView.setVisibility(View.INVISIBLE);
			invalidScoreView.setVisibility(View.VISIBLE);
		} else {
			validScoreView.setVisibility(View.VISIBLE);
			invalidScoreView.setVisibility(View.INVISIBLE);
		}

	}

	private void showAppComment() {
		// The rating button opens the app market page through XSystemUtils, and the other button
		// opens JokeSayActivity; neither closes this screen.
		XToast.showAppleActionDialog(context, "亲爱的用户，程序猿能量快用完，急需您的鼓励补充前进的动力。",
				"去评分", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						XSystemUtils.openMarket(context);
					}
				}, "去吐槽", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context,
								JokeSayActivity.class);
						startActivity(intent);
					}
				}, true,null,true);
	}

	@OnClick(R.id.shareTv)
	public void share(View v) {
		share();
	}

	@OnClick(R.id.closeTv)
	public void finishExcise(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the screen is left only through close, which reports RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void share() {
		// The shared image is the bundled square logo, decoded from resources on each share.
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.logo_fang));

		// Only these four platforms are offered in the share panel.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ };

		// Each callback only shows a toast naming the platform; none changes the screen's state.
		UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(context, platform + " 分享取消了",
						Toast.LENGTH_SHORT).show();
			}
		};

		// The text, title, link and image are fixed, so the score itself is not shared.
		new ShareAction(this).setDisplayList(displaylist)
				.withText("G动，一种你没有理由拒绝的运动")
				.withTitle("如果有一款App可以造福人类，那就是它了！")
				.withTargetUrl(getShareUrl()).withMedia(image)
				.setListenerList(umShareListener).open();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the share SDK, which uses it to complete a share started in
		// another app and fire the listener above.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private String getShareUrl() {
		// Built from ApiService's share-download path each time a share is opened.
		String url = ApiService.getRequestUrl(ApiService.url_share_download);
		return url;
	}
}
