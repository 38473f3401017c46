/*
 * Shows a rest period between training steps: a random encouraging text chosen by sex, a countdown
 * from maxTime, and a back button that stays disabled until minTime ticks have passed. The three
 * values come from intent extras, with defaults of 5, 40 and male. The timer thread posts a tick
 * each second to the handler. The handler updates the text, unlocks the button once, and at the
 * end calls back, the same exit a tap uses, so either way the caller gets RESULT_OK.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ExciseRestActivity extends BaseAnnotationActivity {

	private int minTime;
	private int maxTime;
	private boolean ismale;

	private static final int MSG_TIMER = 301;

	private Timer timer;

	private int couterdown = 0;

	@ViewInject(R.id.textView1)
	private TextView promptTv;
	@ViewInject(R.id.backTv)
	private TextView backTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for the whole rest so the countdown stays visible; set before
		// the layout is inflated.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		minTime = intent.getIntExtra("mintime", 5);
		maxTime = intent.getIntExtra("maxtime", 40);
		ismale = intent.getBooleanExtra("ismale", true);

		// Countdown value that the handler shows and decrements; it starts at maxTime.
		couterdown = maxTime;

		setContentView(R.layout.activity_excise_rest);

		initView();

		playSound("s1");
		startMSGCounterDown();
	}

	private void initView() {
		// Stays disabled until the handler counts minTime elapsed ticks.
		backTv.setEnabled(false);

		int res = getPromptStringRes();
		promptTv.setText(getResources().getString(res));

	}

	private int getPromptStringRes() {
		int[] res;
		if (ismale) {
			res = new int[] { R.string.male_rest1, R.string.male_rest2,
					R.string.male_rest3, R.string.male_rest4,
					R.string.male_rest5, R.string.male_rest6,
					R.string.male_rest7, R.string.male_rest8,
					R.string.male_rest9, R.string.male_rest10,
					R.string.male_rest11, R.string.male_rest12,
					R.string.male_rest13, };
		} else {
			res = new int[] { R.string.female_rest1, R.string.female_rest2,
					R.string.female_rest3, R.string.female_rest4,
					R.string.female_rest5, R.string.female_rest6,
					R.string.female_rest7, R.string.female_rest8,
					R.string.female_rest9, R.string.female_rest10,
					R.string.female_rest11, R.string.female_rest12,
					R.string.female_rest13, };
		}
		// 随机选取一条提示语
		double r = res.length * Math.random();
		// Math.random is in [0,1), so r is in [0,13) and its floor is 0..12, always a valid index;
		// for example 0.5 gives 6.5, then 6, which is the seventh string.
		int random = (int) Math.floor(r);
		Log.i("random", "随机数：" + random);
		return res[random];
	}

	@OnClick(R.id.backTv)
	public void back(View v) {
		// Cancels the timer so no later tick can call back a second time.
		if (timer != null) {
			timer.cancel();
		}

		setResult(RESULT_OK);
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				couterdown--;
				// With the default of 40 the value reaches -1 on the 41st tick, about 40 s after
				// the start, since the first tick fires at once.
				if (couterdown < 0) {// 倒计时完成
					if (timer != null) {
						timer.cancel();
					}
					back(null);
				} else {
					timeTv.setText(couterdown + "");

					// Elapsed ticks equal maxTime minus the current value. The equality holds on
					// one tick only, so the button is styled and enabled once; with the defaults
					// 40 and 5 that is the fifth tick, which shows 35.
					if (maxTime - couterdown == minTime) {
						backTv.setEnabled(true);
						backTv.setBackgroundResource(R.drawable.btnback_yellow);
						backTv.setTextColor(Color.parseColor("#666666"));
					}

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

		// Daemon thread ticking every 1000 ms from the start; it only posts messages, so view
		// updates stay on the UI thread where the handler was created.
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

	/**
	 * Same cue-sound routine as the finish screen: failures are logged and the rest continues
	 * without sound.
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

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

}
