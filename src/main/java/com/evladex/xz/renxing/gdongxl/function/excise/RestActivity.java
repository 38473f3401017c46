/*
 * Rest screen shown between exercise sets: it reads a PitchSet from the intent extras, shows a
 * random rest prompt, plays the set's rest audio and counts down its rest time one second at a
 * time. A daemon Timer posts MSG_TIMER to the handler every second. The handler updates the
 * countdown, unlocks the back button once minTime seconds have passed, and calls back when the
 * count drops below zero. The system back key is ignored, so the screen closes through back(),
 * which cancels the timer, releases the player and finishes with RESULT_OK.
 */
package com.evladex.xz.renxing.gdongxl.function.excise;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchSet;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 休息画面
 */
public class RestActivity extends BaseAnnotationActivity {
	private final static int MSG_TIMER = 301;
	/**
	 * Seconds left; starts at maxTime and drops by one on each timer tick.
	 */
	private int couterdown = 0;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;
	@ViewInject(R.id.backTv)
	private TextView backTv;
	@ViewInject(R.id.textView1)
	private TextView promptTv;
	private Timer timer;
	private MediaPlayer restPlayer;
	private int maxTime;

	/**
	 * Built in a field initializer on the main thread, so ticks posted from the timer thread are
	 * handled where the views can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				RestActivity.this.couterdown--;
				// The first tick at 0 s shows maxTime-1, so the count reaches -1 on the tick at
				// about maxTime seconds; e.g. maxTime 30 closes the screen after about 30 s.
				if (couterdown < 0) {
					if (timer != null) {
						timer.cancel();
					}
					back(null);
				} else {
					timeTv.setText(couterdown + "");
					// True on exactly one tick, after minTime ticks: with maxTime 30 and minTime
					// 10, on the tick that shows 20, about 9 s in.
					if (maxTime - couterdown == minTime) {
						backTv.setEnabled(true);
						backTv.setBackgroundResource(R.drawable.btnback_yellow);
						backTv.setTextColor(Color.parseColor("#666666"));
					}
				}
				break;
			}
		}
	};

	private int minTime = 10;// 最小返回键显示时间。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for the whole rest so the countdown stays visible.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		PitchSet set = (PitchSet) bundle.getSerializable("pitch_set");
		maxTime = set.getRestTime();// 获取休息时间
		couterdown = maxTime;// 获取休息时间
		int oritition = bundle.getInt("screen_oration");// 获取屏幕横竖屏信息
		// Only 0 forces landscape; any other value loads the portrait layout without requesting an
		// orientation.
		if (oritition == 0) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.activity_excise_rest_land);
		} else {// 竖屏
			setContentView(R.layout.activity_excise_rest);
		}

		XLog.d("maxTime=" + maxTime);
		initView();
		playSound(set.getRestfile());
		startMSGCounterDown();
	}

	/**
	 * 组件初始化
	 */

	private void initView() {
		backTv.setEnabled(false);
		int res = getPromptStringRes();
		promptTv.setText(getResources().getString(res));

		// For rests no longer than minTime the button is hidden, and the countdown alone closes
		// the screen.
		if (maxTime <= minTime) {
			backTv.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 随机获得休息时间文案
	 * 
	 * @return
	 */
	private int getPromptStringRes() {
		// Only a stored sex of "2" picks the female texts; any other value, including none, picks
		// the male ones.
		boolean ismale = TextUtils.equals(SPUtils.getSex(context), "2") ? false : true;// 男女
		int res;
		if (ismale) {
			int[] rests = new int[] { R.string.male_rest1, R.string.male_rest2, R.string.male_rest3,
					R.string.male_rest4, R.string.male_rest5, R.string.male_rest6, R.string.male_rest7,
					R.string.male_rest8, R.string.male_rest9, R.string.male_rest10, R.string.male_rest11,
					R.string.male_rest12, R.string.male_rest13 };
			// Math.random() is in [0,1), so with 13 entries the floored index is 0 to 12 and
			// always inside the array.
			double dd = Math.random() * rests.length;
			// 取整
			int dd1 = (int) Math.floor(dd);
			Log.i("random", "随机数：" + dd1);

			res = rests[dd1];

		} else {

			int[] rests = new int[] { R.string.female_rest1, R.string.female_rest2, R.string.female_rest3,
					R.string.female_rest4, R.string.female_rest5, R.string.female_rest6, R.string.female_rest7,
					R.string.female_rest8, R.string.female_rest9, R.string.female_rest10, R.string.female_rest11,
					R.string.female_rest12, R.string.female_rest13 };
			double dd = Math.random() * rests.length;
			// 取整
			int dd1 = (int) Math.floor(dd);
			Log.i("random", "随机数：" + dd1);
			res = rests[dd1];
		}
		return res;
	}

	@OnClick(R.id.backTv)
	public void back(View v) {
		if (timer != null) {
			timer.cancel();
		}
		if (restPlayer != null) {
			// 停止播放
			restPlayer.reset();
			// 释放资源
			restPlayer.release();
			restPlayer = null;
		}
		setResult(RESULT_OK);
		finish();
	}

	private void startMSGCounterDown() {
		if (timer != null) {
			timer.cancel();
		}
		// Daemon timer with delay 0, so the first tick is immediate and the rest follow every 1000
		// ms.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_TIMER;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	protected void playSound(String name) {
		if (TextUtils.isEmpty(name)) {
			XLog.w("休息文件为空");
			return;
		}
		// Audio is looked up as name plus ".mp3" in the project resource directory; when the name
		// is empty or the file is missing, the rest runs silently.
		String path = XFileUtil.getProjectResPath(context) + File.separator + name + ".mp3";
		File file = new File(path);
		if (!file.exists()) {
			XLog.w("休息文件不存在：" + path);
			return;
		}

		try {
			restPlayer = new MediaPlayer();
			restPlayer.setDataSource(path);
			// MediaPlayer对象准备
			restPlayer.prepare();
			restPlayer.start();
			restPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					XLog.d(" 休息文件播放结束  mediaPlayer completion");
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

	/**
	 * Empty body swallows the system back key, so the rest cannot be left before the button
	 * unlocks or the count ends.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the player when the activity is destroyed without back() having already done
		// so.
		if (restPlayer != null) {
			// 停止播放
			restPlayer.reset();
			// 释放资源
			restPlayer.release();
			restPlayer = null;
		}
		super.onDestroy();
	}
}
