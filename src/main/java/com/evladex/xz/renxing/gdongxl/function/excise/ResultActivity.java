/*
 * Post-exercise feedback screen: it shows the score from the ExciseScore extra, pops up a level-up
 * dialog when the score reports an upgrade, and lets the user rate how hard the session felt. The
 * three feel handlers share one pattern: they highlight the chosen option, reset the other two and
 * store hardy as 1, 2 or 3. initView selects the middle option, so hardy starts at 2. Submitting
 * uploads hardy with the training record id. A successful reply sets isFeelUpload and may offer a
 * switch to another plan, and accepting that switch calls changeProHard. The screen closes through
 * gotoMain, which finishes with RESULT_OK.
 */
package com.evladex.xz.renxing.gdongxl.function.excise;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.entry.excise.SimpleBooleanResult;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.FeelChangeDetail;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.FeelData;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.FeelResult;
import com.evladex.xz.renxing.gdongxl.registlogin.RankActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 反馈画面。
 */
public class ResultActivity extends BaseAnnotationActivity {
	/**
	 * Set once in onCreate from the "excise_score" extra; supplies the shown score, the level-up
	 * data and the record id sent on submit.
	 */
	private ExciseScore score;
	private int feelNormalColor = Color.parseColor("#333333");
	private int feelSelectColor = Color.parseColor("#FFFFFF");
	@ViewInject(R.id.hardIv)
	private ImageView hardIv;
	@ViewInject(R.id.feelEasyIv)
	private ImageView feelEasyIv;
	@ViewInject(R.id.feelFineIv)
	private ImageView feelFineIv;
	@ViewInject(R.id.feelHardIv)
	private ImageView feelHardIv;
	@ViewInject(R.id.goldTv)
	private TextView goldTv;
	@ViewInject(R.id.feelEasyTv)
	private TextView feelEasyTv;
	@ViewInject(R.id.feelFineTv)
	private TextView feelFineTv;
	@ViewInject(R.id.feelHardTv)
	private TextView feelHardTv;
	@ViewInject(R.id.feelEasyView)
	private View feelEasyView;
	@ViewInject(R.id.feelFineView)
	private View feelFineView;
	@ViewInject(R.id.feelHardView)
	private View feelHardView;
	/**
	 * Felt difficulty: 1 easy, 2 fine, 3 hard; written by the feel handlers and sent by
	 * submitTvClick.
	 */
	private int hardy;
	/**
	 * Becomes true only after a successful upload; decides whether a back press asks for
	 * confirmation.
	 */
	private boolean isFeelUpload;// 训练感受是否已经上传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_result);
		Bundle bundle = getIntent().getExtras();
		score = (ExciseScore) bundle.getSerializable("excise_score");
		initView();
		// The level-up dialog opens after the feedback views are filled.
		if (score.isUpgrade()) {// 有晋级
			showLeverUpgrade();// 显示晋级dialog
		}
	}

	/**
	 * 显示lever晋级dialog
	 */
	private void showLeverUpgrade() {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		View leverView = LayoutInflater.from(context).inflate(R.layout.dialog_level_grade, null);
		View levelTv = leverView.findViewById(R.id.levelTv);
		TextView nameTv = (TextView) leverView.findViewById(R.id.nameTv);
		ImageView levelIv = (ImageView) leverView.findViewById(R.id.levelIv);
		ImageView closeLevelDialog = (ImageView) leverView.findViewById(R.id.closeLevelDialog);
		dialog.setContentView(leverView);
		dialog.show();

		nameTv.setText(score.getTrainrankname());
		int leverl = 1;
		try {
			// Drops everything from the first non-digit on, keeping the leading digits: "10xyz"
			// gives "10". With no leading digit the result is empty, parseInt throws, and leverl
			// stays 1.
			String strLeverl = score.getTrainrank().replaceAll("\\D.*", "");// 开头的数字，10、11 级是两位
			leverl = Integer.parseInt(strLeverl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Levels 1 to 11 each map to one badge; any other number leaves levelIv unchanged.
		if (leverl == 1) {
			levelIv.setImageResource(R.drawable.one_w);
		} else if (leverl == 2) {
			levelIv.setImageResource(R.drawable.two_w);
		} else if (leverl == 3) {
			levelIv.setImageResource(R.drawable.thr_w);
		} else if (leverl == 4) {
			levelIv.setImageResource(R.drawable.fou_w);
		} else if (leverl == 5) {
			levelIv.setImageResource(R.drawable.fiv_w);
		} else if (leverl == 6) {
			levelIv.setImageResource(R.drawable.six_w);
		} else if (leverl == 7) {
			levelIv.setImageResource(R.drawable.sev_w);
		} else if (leverl == 8) {
			levelIv.setImageResource(R.drawable.eig_w);
		} else if (leverl == 9) {
			levelIv.setImageResource(R.drawable.nin_w);
		} else if (leverl == 10) {
			levelIv.setImageResource(R.drawable.ten_w);
		} else if (leverl == 11) {
			levelIv.setImageResource(R.drawable.ele_w);
		}
		// Tapping the level text closes the dialog and then opens RankActivity.
		levelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startBaseActivity(RankActivity.class);
			}
		});
		closeLevelDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示得分，默认选中一般
	 */
	private void initView() {
		feelEasyIv.setImageResource(R.drawable.smile);
		feelFineIv.setImageResource(R.drawable.normal);
		feelHardIv.setImageResource(R.drawable.sad_face);
		// The score is cast to int before display, so any fractional part is dropped.
		int score1 = (int) score.getScore();
		goldTv.setText("+" + score1);

		// Preselects the middle option, so hardy is 2 before any tap.
		this.feelFineViewClick(null);
	}

	/**
	 * Each feel handler gives its own option the white icon, white text and orange background,
	 * returns the other two to gray, and moves the hardIv indicator to the matching position.
	 */
	@OnClick(R.id.feelEasyView)
	public void feelEasyViewClick(View v) {
		XLog.i("feelEasyViewClick");
		feelEasyIv.setImageResource(R.drawable.smile_white);
		feelEasyTv.setTextColor(feelSelectColor);
		feelEasyView.setBackgroundResource(R.drawable.btn_orange_bigcorner);

		feelFineIv.setImageResource(R.drawable.normal);
		feelHardIv.setImageResource(R.drawable.sad_face);
		feelFineTv.setTextColor(feelNormalColor);
		feelHardTv.setTextColor(feelNormalColor);
		feelFineView.setBackgroundResource(R.drawable.btn_line_gray_bigcorner);
		feelHardView.setBackgroundResource(R.drawable.btn_line_gray_bigcorner);
		hardIv.setImageResource(R.drawable.hard_left_box_mi);
		hardy = 1;
	}

	@OnClick(R.id.feelFineView)
	public void feelFineViewClick(View v) {
		feelFineIv.setImageResource(R.drawable.normal_face_white);
		feelFineTv.setTextColor(feelSelectColor);
		feelFineView.setBackgroundResource(R.drawable.btn_orange_bigcorner);

		feelEasyIv.setImageResource(R.drawable.smile);
		feelHardIv.setImageResource(R.drawable.sad_face);
		feelEasyTv.setTextColor(feelNormalColor);
		feelHardTv.setTextColor(feelNormalColor);
		feelEasyView.setBackgroundResource(R.drawable.btn_line_gray_bigcorner);
		feelHardView.setBackgroundResource(R.drawable.btn_line_gray_bigcorner);
		hardIv.setImageResource(R.drawable.hard_mid_box_mi);
		hardy = 2;
	}

	@OnClick(R.id.feelHardView)
	public void feelHardViewClick(View v) {
		feelHardIv.setImageResource(R.drawable.sad_face_white);
		feelHardTv.setTextColor(feelSelectColor);
		feelHardView.setBackgroundResource(R.drawable.btn_orange_bigcorner);

		feelFineIv.setImageResource(R.drawable.normal);
		feelEasyIv.setImageResource(R.drawable.smile);
		feelFineTv.setTextColor(feelNormalColor);
		feelEasyTv.setTextColor(feelNormalColor);
		feelFineView.setBackgroundResource(R.drawable.btn_line_gray_bigcorner);
		feelEasyView.setBackgroundResource(R.drawable.btn_line_gray_bigcorner);
		hardIv.setImageResource(R.drawable.hard_right_box_mi);
		hardy = 3;
	}

	@OnClick(R.id.shareView)
	public void shareViewClick(View v) {
		share();
	}

	@OnClick(R.id.submitTv)
	public void submitTvClick(View v) {
		if (hardy == 0) {
			XToast.show(context, R.string.prompt_hardy);
		} else {
			// Uploads hardy with this session's record id. On failure the screen still closes, and
			// isFeelUpload stays false.
			ApiService.uploadFeel(context, hardy, score.getTrainRecordID(),
					new XHttpResponse(context, true, false, "上传训练感受") {
						@Override
						public void onServiceSuccess(String result) {
							FeelResult feedBackResult = GsonUtils.fromJson(result, FeelResult.class);
							FeelData feelData = feedBackResult.getData();
							// Set before branching, so both outcomes count the feelings as
							// submitted.
							isFeelUpload = true;
							// The reply may propose another plan; only then is the user asked,
							// otherwise the screen closes at once.
							if (feelData.isChangeLever()) {
								showChangeLeverDialog(feelData);
							} else {
								gotoMain();
							}
						}

						@Override
						public void onServiceFail(String errorMsg) {
							gotoMain();
						}
					});
		}
	}

	protected void showChangeLeverDialog(FeelData result) {
		XToast.showV3Dialog(context, "提示", "当前方案不适合您的训练，我们为您选择了适合的方案，您要切换吗?", "取消", "确定", new View.OnClickListener() {// 取消

			@Override
			public void onClick(View v) {
				// The dialog to close is read from the clicked view's tag.
				Dialog dialog = (Dialog) v.getTag();
				dialog.dismiss();

				gotoMain();
			}
		}, new View.OnClickListener() {// 确定

					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();

						changeProLever(result);
					}
				});
	}

	protected void changeProLever(FeelData result) {
		XLog.w("changeProLever 更改方案难度 ");
		FeelChangeDetail lever = result.getChangeDetail();
		// Sends the plan and difficulty grade suggested in the upload reply.
		ApiService.changeProHard(context, lever.getChangePro(), lever.getChangeHardGrade(),
				new XHttpResponse(context, "更改方案难度") {

					@Override
					public void onServiceSuccess(String result) {
						SimpleBooleanResult booleanResult = GsonUtils.fromJson(result, SimpleBooleanResult.class);
						// The screen closes only when the reply's data is true.
						if (booleanResult.isData()) {
							gotoMain();
						}
					}

					@Override
					public void onServiceFail(String errorMsg) {

					}
				});
	}

	protected void gotoMain() {
		setResult(RESULT_OK);
		finish();
	}

	private void share() {

		// The share card uses the bundled logo as its image and the download page URL as its
		// target.
		UMImage image = new UMImage(context, BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang));
		// Platforms offered in the share panel, in this order.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ, };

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
		String url = ApiService.getRequestUrl(ApiService.url_share_download);

		XLog.i("share url=" + url);

		new ShareAction(this).setDisplayList(displaylist).withText("G动，一种你没有理由拒绝的运动")
				.withTitle("如果有一款App可以造福人类，那就是它了！").withTargetUrl(url).withMedia(image)
				.setListenerList(umShareListener).open();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to UMShareAPI so the share listener's toasts in share() can fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		XSystemUtils.hideKeyBoard(this);
	}

	@Override
	public void onBackPressed() {
		// Before the feelings are uploaded, back asks for confirmation: cancel keeps the screen
		// open, and continuing closes it without uploading.
		if (!isFeelUpload) {// 没有上传就提示提交训练感受
			XToast.showV3Dialog(context, "提醒", "您还没有提交训练感受，确定要退出吗?", new View.OnClickListener() {// 取消

				@Override
				public void onClick(View v) {
					Dialog dialog = (Dialog) v.getTag();
					dialog.dismiss();

				}
			}, new View.OnClickListener() {// 继续退出

						@Override
						public void onClick(View v) {
							Dialog dialog = (Dialog) v.getTag();
							dialog.dismiss();
							gotoMain();
						}
					});
		} else {
			gotoMain();
		}
	}
}
