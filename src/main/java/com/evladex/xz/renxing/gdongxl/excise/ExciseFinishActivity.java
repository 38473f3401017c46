/*
 * Ends one training step: it plays a cue sound, runs an on-screen countdown, then uploads a record
 * of the step built from the ExciseStation passed in as the "site" extra. The upload starts when
 * the user taps close or when the countdown runs out, and both paths cancel the timer and go
 * through uploadPlanData. A server success opens ExciseResultActivity with the returned score, and
 * when that screen returns RESULT_OK this one also finishes with RESULT_OK. A failure shows a
 * dialog that either retries the same upload or finishes at once with RESULT_OK. The back key is
 * ignored, so the screen can only be left through one of these outcomes.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseUpload;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseScoreResult;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ExciseFinishActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.timeTv)
	private TextView timeTv;

	/**
	 * Source of every value sent in the upload; set in onCreate from the "site" extra and read
	 * only in uploadPlanData.
	 */
	private ExciseStation station;
	/**
	 * Refilled by uploadPlanData on each attempt, so a retry overwrites it; the failure dialog
	 * hands it to saveToDB.
	 */
	private ExciseUpload excise;

	private static final int MSG_TIMER = 301;
	private static final int REQUEST_CODE_RESULT = 1006;

	private Timer timer;

	/**
	 * Decremented once per tick, and the first tick fires at once, so the screen first shows 20
	 * and the step ends automatically on the 22nd tick, when the value reaches -1. Also feeds the
	 * response time in uploadPlanData.
	 */
	private int couterdown = 21;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excise_finish);

		station = (ExciseStation) getIntent().getSerializableExtra("site");

		excise = new ExciseUpload();
		playSound("s2");

		// The timer's first tick is sent immediately, so the countdown text is replaced from the
		// start.
		startMSGCounterDown();

	}

	@OnClick(R.id.closeTv)
	public void finishExcise(View v) {
		// Stops further ticks so the countdown cannot start a second upload; on a retry from the
		// failure dialog the timer is already cancelled, and a second cancel has no further
		// effect.
		if (timer != null) {
			timer.cancel();
		}
		uploadPlanData();
	}

	private void uploadPlanData() {
		// Ticks elapsed since the start: tapping while 15 is shown gives 21 - 15 = 6, and the
		// automatic end at -1 gives 22.
		String responsetime = "" + (21 - couterdown);
		int step = station.getExciseHandPosition();
		int planid = station.getPlanid();
		String mode = "0";
		String dt = DateUtils.getDateWholeString(new Date());
		int totalsecond = station.getTotaltimes();
		int sitePosition = station.getPosition();
		String proname = station.getProname();

		excise.setTitle("G计划-" + proname + " 第" + sitePosition + "站  第" + step
				+ "次训练");
		excise.setDate(dt);
		excise.setExciseid(planid + "");
		excise.setMode(mode);
		excise.setResponsetime(responsetime);
		excise.setTimesnum(step + "");
		excise.setType(1);
		excise.setDiaryname("");
		excise.setTotalsecond(totalsecond);

		// Only the project id, plan id, step, mode, date and response time go to the server; the
		// ExciseUpload built above is kept for the save path on failure.
		ApiService.uploadExciseData(context, station.getProid(), planid, step
				+ "", mode, dt, responsetime, new XHttpResponse(this, true,
				false, "G计划上传训练数据") {

			@Override
			public void onServiceSuccess(String response) {
				// Only the data part of the parsed ExciseScoreResult is passed on to the score
				// screen.
				ExciseScoreResult result = GsonUtils.fromJson(response,
						ExciseScoreResult.class);
				ExciseScore data = result.getData();
				gotoResult(data);
			}

			@Override
			public void onServiceFail(String error) {
				uploadError(error);
			}
		});
	}

	/**
	 * Used by the failure dialog: the first back press (repeat count 0) is consumed, so back does
	 * not close the dialog; other keys and repeats are left to it.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (true)
					return true;
			}
			return false;
		}
	};

	/**
	 * Both choices dismiss the dialog first. Retry re-enters finishExcise, which rebuilds the
	 * record and uploads again; the later option saves the record and returns RESULT_OK to the
	 * caller without showing a score.
	 */
	protected void uploadError(String error) {
		XLog.e("uploadError  :" + error);

		XToast.showAppleActionDialog(context, "数据上传失败",
				"训练数据不完整，会导致解锁顺序不准确，请确保网络连接并立即重试，或者稍后在训练首页尝试上传。", "立即重试",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishExcise(null);
					}
				}, "稍后提交", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						saveToDB(excise);
						// 继续后续
						setResult(RESULT_OK);
						finish();
					}
				}, true, keylistener, false);
	}

	private void saveToDB(ExciseUpload excise) {
		if (excise != null) {
			App app = (App) getApplication();
			app.getDBHelper();
		}
	}

	/**
	 * Started for a result so that onActivityResult can close this screen too once the score
	 * screen reports RESULT_OK.
	 */
	private void gotoResult(ExciseScore exciseScore) {
		Intent intent = new Intent(this, ExciseResultActivity.class);
		intent.putExtra("exciseScore", exciseScore);
		startActivityForResult(intent, REQUEST_CODE_RESULT);
	}

	/**
	 * Created on the UI thread during field initialisation, so ticks posted from the timer thread
	 * run here, where the TextView can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				couterdown--;
				if (couterdown < 0) {// 倒计时完成
					finishExcise(null);
				} else {
					timeTv.setText(couterdown + "");
				}

				break;

			default:
				break;
			}
		}
	};

	private void startMSGCounterDown() {
		if (timer != null) {
			timer.cancel();
		}

		// Daemon timer thread with a 1000 ms period and no initial delay; it only posts messages
		// and leaves every state change to the handler.
		timer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message;
				message = new Message();
				message.what = MSG_TIMER;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		XLog.d("finish onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Any other outcome, such as the score screen ending without RESULT_OK, leaves this screen
		// open.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RESULT) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed; the screen closes only through the upload outcomes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Plays an mp3 with the given name from the audio folder under the disk cache dir, preparing
	 * it synchronously; the player releases itself when playback completes. An error from a
	 * missing or unreadable file is only logged, and the step goes on without sound.
	 */
	protected void playSound(String name) {
		try {
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(XFileUtil.getDiskCacheDir(context)
					+ "/gdong/audio" + File.separator + name + ".mp3");
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							XLog.d("mediaPlayer completion");
							mp.release();
						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
		} catch (IOException e) {
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
		}
	}

}
