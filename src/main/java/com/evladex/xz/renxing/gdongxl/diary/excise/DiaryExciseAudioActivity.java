/*
 * Runs one audio-guided training session. onCreate reads plan or diary parameters from the
 * launching intent, and initData fetches the audio plan from the server. On success it binds
 * SoundService with the raw response; once connected, the activity hands itself to the service and
 * exposes public callbacks for the water-wave fill, border progress, rest dialog, tips, vibration
 * and session end. One main-thread Handler carries the prompt countdown, the per-second grade
 * stepping and the rest Timer ticks. At the end the result is uploaded. The returned score either
 * opens DiaryExciseResultActivity or, while in background, posts a notification and sets
 * isExciseFinish so that onResume opens the result later.
 */
package com.evladex.xz.renxing.gdongxl.diary.excise;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSession;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSet;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseTip;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseUpload;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseScoreResult;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.WaterWaveView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Session state lives in fields shared by click handlers, handler runnables, the service
 * connection and the public callbacks. The TimerTask only posts messages, so every field is
 * touched on the main thread.
 */
public class DiaryExciseAudioActivity extends BaseAnnotationActivity {

	/**
	 * Set only in onServiceConnected; playViewClick returns early while it is still null.
	 */
	private SoundService soundService;
	/**
	 * Shared player for the rest music and the rest-countdown alert. Each use resets it before
	 * setting a new source, and onDestroy releases it. Tips use their own per-call players in
	 * playSound.
	 */
	private MediaPlayer mediaPlayer;
	@ViewInject(R.id.audioMainView)
	private View audioMainView;
	@ViewInject(R.id.soundIv)
	private ImageView soundIv;
	@ViewInject(R.id.soundTv)
	private TextView soundTv;
	@ViewInject(R.id.vibrateIv)
	private ImageView vibrateIv;
	@ViewInject(R.id.vibrateTv)
	private TextView vibrateTv;
	@ViewInject(R.id.playIv)
	private ImageView playIv;
	@ViewInject(R.id.playTv)
	private TextView playTv;
	@ViewInject(R.id.promptTimerTv)
	private TextView promptTimerTv;
	@ViewInject(R.id.promptView)
	private View promptView;
	/**
	 * The fields below are copied from the intent extras in onCreate. proid picks the wave
	 * behaviour: 1 fills and empties the wave, while 2 and 3 step it through grades.
	 */
	private boolean ismale;
	private int step;
	private String mode;
	private int excisetime;
	private int planid;
	private int proid;
	/**
	 * "0" fetches the site plan in initData and any other value fetches the diary plan. uploadData
	 * re-reads it and treats "1" as diary and anything else as plan.
	 */
	private String type;
	// 例子：
	// 1,3,5,8,11,14,17,20,23,26,29
	private List<Integer> countdownPlayList = new ArrayList<Integer>();
	/**
	 * Seconds left before promptView hides; promptTimeRunable counts it down once per second.
	 */
	private int promptTime = 5;
	/**
	 * Rest seconds remaining. gotoRest sets it to maxTime and each MSG_TIMER tick decrements it.
	 */
	private int couterdown = 0;
	/**
	 * Never reassigned, so wave changes here go through the animator; the false branches would set
	 * progress instantly instead.
	 */
	private boolean isWaveAnimation = true;
	/**
	 * Last value applied by setWaveProgress. It is the start point of the next animation, so a new
	 * animation continues from where the wave currently stands.
	 */
	private float curWaveProgress;
	private ValueAnimator animator;
	// 以下是收缩的相关变量
	private int grade;
	/**
	 * Current step, from 0 to grade. The wave target is curGrade * 100 / grade.
	 */
	private int curGrade;
	/**
	 * Matches the result screen's reply in onActivityResult.
	 */
	private static final int REQUEST_CODE_RESULT = 1006;
	/**
	 * Deleted together with foldpath by deleteAudioFile.
	 */
	private String zipPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole session.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The launching intent must carry extras. getExtras() returns null otherwise, and the next
		// line would throw. The upload and result methods read the same keys again later.
		Bundle bundle = getIntent().getExtras();
		step = bundle.getInt("step");
		planid = bundle.getInt("planid");
		proid = bundle.getInt("proid");
		mode = bundle.getString("mode"); // 几快2慢
		excisetime = bundle.getInt("excisetime");
		foldpath = bundle.getString("filePath");
		zipPath = bundle.getString("zipPath");
		type = bundle.getString("type"); // 当前是计划还是日记
		diaryid = bundle.getString("diaryid");
		ismale = bundle.getBoolean("ismale");
		// The layout must be set before initView, which calls findViewById and uses the injected
		// views.
		setContentView(R.layout.activity_excise_audio2);
		mediaPlayer = new MediaPlayer();
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isExciseFinish) {
			gotoResult(exciseScore);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@ViewInject(R.id.countDownTv)
	private TextView countDownTv;

	@ViewInject(R.id.stateTv)
	private TextView stateTv;

	private WaterWaveView mWaterWave;
	/**
	 * 波浪的边框的进度值 最大值为本次动作的子动作的数量+图片的数量
	 */
	private int curBorderProgress;
	private int maxBorderProgress;

	/**
	 * Applies the stored sound and vibration preferences, starts the prompt countdown, sets grade
	 * from proid and registers the call-state listener. It runs after onCreate has read proid,
	 * because both the animator duration and grade depend on it.
	 */
	private void initView() {
		 view.setVisibility(View.INVISIBLE);
		mWaterWave = (WaterWaveView) findViewById(R.id.waterWaveView);
		// The wave and border start empty, which matches curWaveProgress and curBorderProgress
		// starting at 0.
		mWaterWave.setWaveProgress(0);
		mWaterWave.setBorderProgress(0);

		initWaveAnimation();

		// 从配置文件中获取震动状态
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// With vibration off, cancel() also stops any vibration already running.
		boolean vibrate = SPUtils.isVibrate(context);
		if (vibrate) {
			vibrateIv.setImageResource(R.drawable.zhendong);
			vibrateTv.setText("震动");
		} else {
			vibrateIv.setImageResource(R.drawable.ic_launcher);
			vibrateTv.setText("不震");
			vibrator.cancel();
		}
		// 从配置文件中获取声音状态
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean sound = SPUtils.isSound(this);
		// The music stream is set to half its maximum using integer division, for example max 15
		// gives 7. When muted it is set to 0. FLAG_SHOW_UI shows the system volume panel.
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音量
		if (sound) {
			soundIv.setImageResource(R.drawable.ic_launcher);
			soundTv.setText("声音");
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					maxVolume / 2, AudioManager.FLAG_SHOW_UI);
		} else {
			soundIv.setImageResource(R.drawable.ic_launcher);
			soundTv.setText("静音");
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
					AudioManager.FLAG_SHOW_UI);
		}

		// Both stay hidden until resetCounterDownView or updateGradientState shows them.
		countDownTv.setVisibility(View.INVISIBLE);
		stateTv.setVisibility(View.INVISIBLE);

		// 初始化视图成播放中的状态
		playIv.setImageResource(R.drawable.zanting);
		playTv.setText("暂停播放");
		// 开始倒计时 自动隐藏提示
		promptTimerTv.setText("" + promptTime);
		// The first tick comes after 1 s. promptTime goes 5, 4, 3, 2, 1, 0 over five ticks, and
		// the sixth tick, at about 6 s, hides promptView.
		handler.postDelayed(promptTimeRunable, 1000);

		if (proid == 1) {

		}
		if (proid == 2) {
			grade = 5; // 几级收缩
		}
		if (proid == 3) {
			grade = 3; // 几级收缩
		}

		// 添加拨打电话或者接听电话的状态监听 避免训练时候发生中断
		phoneManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Listens for call state changes for the whole session; onDestroy unregisters the listener
		// with LISTEN_NONE.
		phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/** 根据手机的状态来判断是否要暂停，避免手机电话等原因导致训练被中断。 **/
	private PhoneStateListener phoneListener = new PhoneStateListener() {
		// The first callback received only sets isPhoneListener and is otherwise ignored. After
		// that, RINGING and IDLE each call playViewClick, which forwards to
		// soundService.changePlayerState, and OFFHOOK does nothing. A ring followed by a return to
		// idle therefore calls it twice, once for each state.
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (!isPhoneListener) {
				isPhoneListener = true;
			} else {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i("phonex", "CALL_STATE_IDLE");
					playViewClick(null);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i("phonex", "CALL_STATE_OFFHOOK");
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i("phonex", "CALL_STATE_RINGING");
					playViewClick(null);
					break;
				default:
					break;
				}
			}
		}
	};
	private TelephonyManager phoneManager;
	private boolean isPhoneListener;
	/**
	 * What the rest Timer posts to handler once per second.
	 */
	private static final int MSG_TIMER = 301;

	/**
	 * type must be non-null here, or equals throws.
	 */
	private void initData() {
		XLog.i("planid=" + planid);
		if (type.equals("0")) {
			getSiteViedoPlan();
		} else {
			getDiaryViedoPlan();
		}
	}

	/**
	 * 网络请求方案的信息
	 */
	private void getSiteViedoPlan() {
		// On success, the raw response goes into the bind intent for SoundService.
		// BIND_AUTO_CREATE creates the service if needed, and conn receives it asynchronously.
		ApiService.getSiteAudioPlan(context, planid + "", step + "",
				new XHttpResponse(context, "获取G计划音频拼接方案") {
					@Override
					public void onServiceSuccess(String response) {
						Log.i("xin", "启动服务");
						Intent intent = new Intent(DiaryExciseAudioActivity.this.context, SoundService.class);
						intent.putExtra("response", response);
						bindService(intent, conn, BIND_AUTO_CREATE);
					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	private void getDiaryViedoPlan() {
		// Same flow as getSiteViedoPlan, but the request is keyed by diaryid instead of planid and
		// step.
		ApiService.getDiaryAudioPlan(context, diaryid,
				new XHttpResponse(context, "获取日记音频方案") {
					@Override
					public void onServiceSuccess(String response) {
						Log.i("xin", "启动服务");
						Intent intent = new Intent(DiaryExciseAudioActivity.this.context, SoundService.class);
						intent.putExtra("response", response);
						bindService(intent, conn, BIND_AUTO_CREATE);
					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	@ViewInject(R.id.test)
	private ImageView view;
	private String foldpath;
	private String diaryid;

	@OnClick(R.id.close)
	public void ask(View v) {
		XLog.d("ask");
		close(v);
	}

	@OnClick(R.id.testFinsh)
	public void testFinish(View v) {
		uploadData();
	}

	@OnClick(R.id.sound)
	public void soundViewClick(View v) {
		// Flips the stored sound preference and then applies the same volume rule as initView:
		// half of max when on, 0 when off.
		XLog.d("sound");
		// 获取当前声音状态
		boolean sound = SPUtils.isSound(this);
		if (sound) {
			sound = false;
		} else {
			sound = true;
		}
		SPUtils.setSound(context, sound);
		// 改变状态
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音量
		if (sound) {
			soundIv.setImageResource(R.drawable.ic_launcher);
			soundTv.setText("声音");
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					maxVolume / 2, AudioManager.FLAG_SHOW_UI);
		} else {
			soundIv.setImageResource(R.drawable.ic_launcher);
			soundTv.setText("静音");
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	@OnClick(R.id.vibrate)
	public void vibrateViewClick(View v) {
		// Flips the stored vibration preference and updates the icon and text; turning it off also
		// cancels any vibration in progress.
		XLog.d("vibrate");
		// 获取当前震动状态
		boolean vibrate = SPUtils.isVibrate(context);
		if (vibrate) {
			vibrate = false;
		} else {
			vibrate = true;
		}
		SPUtils.setVibrate(context, vibrate);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrate) {
			vibrateIv.setImageResource(R.drawable.zhendong);
			vibrateTv.setText("震动");
		} else {
			vibrateIv.setImageResource(R.drawable.ic_launcher);
			vibrateTv.setText("不振");
			vibrator.cancel();
		}
	}

	@OnClick(R.id.play)
	public void playViewClick(View v) {
		// Taps before the service is bound, and phone-state events in that window, are ignored.
		if (soundService == null) {
			return;
		}
		soundService.changePlayerState();
	}

	public ImageView getPlayIv() {
		return playIv;
	}

	public TextView getPlayTv() {
		return playTv;
	}

	/**
	 * 显示关闭训练的弹窗
	 * 
	 * @param v
	 */
	public void close(View v) {
		// "Continue" only dismisses the dialog. "Exit" unbinds the service if it was bound,
		// reports RESULT_CANCELED and finishes. The window is made full width with 30 px side
		// padding, and touches outside do not cancel it.
		XLog.d("close");
		final Dialog exitDialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.excise_close,
				null);
		view.findViewById(R.id.continueTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
					}
				});
		view.findViewById(R.id.exitTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
						// unbindService on a connection that was never bound throws
						// IllegalArgumentException, hence the flag.
						if (isBindService) {
							unbindService(conn);
						}
						setResult(RESULT_CANCELED);
						finish();
					}
				});
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.setContentView(view);
		exitDialog.show();
		Window win = exitDialog.getWindow();
		win.getDecorView().setPadding(30, 0, 30, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
	}

	/**
	 * Collects distinct audio names across all sessions: non-empty header and tail names, plus
	 * every non-null action name. It then checks that each exists under foldpath. For example, a
	 * header "a" with actions "b" and "a" gives [a, b] and checks foldpath/a and foldpath/b. The
	 * first missing name goes into lostFileName and the method returns false. A null or empty list
	 * also returns false.
	 */
	public boolean isDataSecure(List<ExciseSession> list) {
		XLog.d("检查音频是否有缺失");
		List<String> audioList = new ArrayList<String>();
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				ExciseSession excisesession = list.get(i);
				List<ExciseSet> setList = excisesession.getSets();
				String headerVideo = excisesession.getHeaderAudio();
				if (headerVideo != null && headerVideo.length() != 0) {
					if (!audioList.contains(headerVideo)) {
						audioList.add(headerVideo);
					}
				}
				String tailVideo = excisesession.getTailAudio();
				if (tailVideo != null && tailVideo.length() != 0) {
					if (!audioList.contains(tailVideo)) {
						XLog.d("add tailVideo=" + tailVideo);
						audioList.add(tailVideo);
					}
				}

				for (int j = 0; j < setList.size(); j++) {
					ExciseSet setItem = setList.get(j);
					List<ExciseSet.ExciseAction> actionList = setItem.getActionList();
					for (int k = 0; k < actionList.size(); k++) {
						ExciseSet.ExciseAction excisetion = actionList.get(k);
						String videoName = excisetion.getVideoName();
						if (videoName != null) {
							if (!audioList.contains(videoName)) {
								audioList.add(videoName);
							}
						}
					}
				}
			}
			XLog.i("音频集合数量：" + audioList.size());
			for (int i = 0; i < audioList.size(); i++) {
				String name = audioList.get(i);
				XLog.d(i + "-" + name);
				String filepath = foldpath + File.separator + name;
				File file = new File(filepath);
				if (!file.exists()) {
					XLog.e("content video file not exit:" + filepath);
					lostFileName = name;
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Written by isDataSecure and shown by deleteAudioFile, so isDataSecure must run first.
	 */
	private String lostFileName;

	/**
	 * Removes both the extracted audio folder and the downloaded zip directory, then reports the
	 * missing file in a dialog.
	 */
	public void deleteAudioFile() {
		File foldfile = new File(foldpath);
		boolean isDelete = XFileUtil.deleteDir(foldfile);
		XLog.w("删除文件：" + isDelete);
		File zipDir = new File(zipPath);
		boolean deletezipDir = XFileUtil.deleteDir(zipDir);
		XLog.w("删除下载的压缩文件：" + deletezipDir);

		showErrorDialog("音频文件缺失:" + lostFileName);
	}

	/**
	 * The back key is swallowed through keylistener, so the only way out is the confirm button,
	 * which unbinds, reports RESULT_CANCELED and finishes.
	 */
	private void showErrorDialog(String content) {
		final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
		dialog.setOnKeyListener(keylistener);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_simple_1,
				null);
		TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
		TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
		TextView actionTv = (TextView) view.findViewById(R.id.actionTv);
		contentTv.setText(content);
		actionTv.setText("确定");
		View closeView = view.findViewById(R.id.closeView);
		closeView.setVisibility(View.INVISIBLE);
		dialogTitleTv.setText("提示");
		actionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				unbindService(conn);
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// 初始化结束
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 震动
	 * 
	 * @param flag
	 */
	public void vibrateAction(int flag) {
		// Does nothing when the vibration preference is off. Patterns alternate off and on
		// durations in milliseconds, starting with a delay, and -1 means no repeat. flag 1 gives
		// two 400 ms pulses; any other flag gives one.
		boolean isVibrate = SPUtils.isVibrate(context);
		if (isVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (flag == 1) {
				vibrator.vibrate(new long[] { 100, 400, 100, 400 }, -1);
			} else {
				vibrator.vibrate(new long[] { 100, 400 }, -1);
			}
		}
	}

	/**
	 * 通过setRepeat和tips的Repeatnum，来判断是否播放音频提示
	 * 
	 * @param setRepeat
	 * @param list
	 * @param curSessionPosition
	 */
	public void judgePlayAudio(int setRepeat, List<ExciseSession> list,
			int curSessionPosition) {
		// Plays every tip of the given session whose repeatnum equals setRepeat. Each tip gets its
		// own player in playSound, so two tips matching the same repeat start together.
		XLog.d("检查是否播放音频提示");
		ExciseSession excisesession = list.get(curSessionPosition);
		List<ExciseTip> tips = excisesession.getTips();
		for (int i = 0; i < tips.size(); i++) {
			ExciseTip tip = tips.get(i);
			if (tip.getRepeatnum() == setRepeat) {
				String tipName = tip.getTips();
				XLog.w("第" + setRepeat + "个循环组合，播放声音:" + tipName);
				playSound(tipName);
			}
		}
	}

	/**
	 * 播放tip的声音
	 * 
	 * @param tipName
	 */
	protected void playSound(String tipName) {
		// Uses a new local player per call, reading <cache dir>/gdong/audio/<tipName>.mp3.
		// prepare() is synchronous, so the file is loaded before start(). The completion listener
		// resets and releases the player once the clip ends. Failures are only logged.
		MediaPlayer mediaPlayer;
		try {
			mediaPlayer = new MediaPlayer();
			String cacheDir = XFileUtil.getDiskCacheDir(context);
			String path = cacheDir + "/gdong/audio" + File.separator
					+ tipName + ".mp3";
			XLog.d("播放tips声音 path=" + path);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							XLog.d("mediaPlayer completion");
							mp.reset();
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

	/**
	 * 等级收缩 暂停播放
	 */
	public void pauseGradientState() {
		// Removing the pending gradeRunable freezes the graded wave at its current step;
		// continueGradientState restarts it.
		if (proid == 1) { // 摇晃
		}
		if (proid == 2) { // 收缩渐进
			handler.removeCallbacks(gradeRunable);
		}
		if (proid == 3) { // 收缩函放
			handler.removeCallbacks(gradeRunable);
		}
	}

	/**
	 * 等级收缩 继续播放
	 * 
	 * @param list
	 * @param curSessionPosition
	 */
	public void continueGradientState(List<ExciseSession> list,
			int curSessionPosition) {
		// Resumes stepping for the session's current action. In proid 2 and 3, position 1 moves up
		// one grade; in proid 3, position 3 moves down one. In each case the 1 s gradeRunable loop
		// is scheduled again.
		ExciseSession excisesession = list.get(curSessionPosition);
		ExciseSet playSet = excisesession.getPlaySet();
		ExciseSet.ExciseAction playExciseAction = playSet.getCurAction();
		if (proid == 1) { // 摇晃
		}
		if (proid == 2) { // 收缩渐进
			if (playExciseAction.getPosition() == 1) { // 收缩上升
				curGrade++;
				addWaveViewGrade();
				handler.postDelayed(gradeRunable, 1000);
			}
		}
		if (proid == 3) { // 收缩函放
			if (playExciseAction.getPosition() == 1) { // 收缩上升
				curGrade++;
				addWaveViewGrade();
				handler.postDelayed(gradeRunable, 1000);
			}
			if (playExciseAction.getPosition() == 3) { // 放松下降
				curGrade--;
				addWaveViewGrade();
				handler.postDelayed(gradeRunable, 1000);
			}
		}
	}

	/**
	 * 等级收缩
	 * 
	 * @param exciseAction
	 */
	public void updateGradientState(ExciseSet.ExciseAction exciseAction) {
		// Called with the action that is starting, and shows its text in stateTv. proid 1 animates
		// to 100 for positions 1 and 2 and to 0 otherwise. proid 2 climbs from grade 1 on position
		// 1 and drops straight to 0 on position 3. proid 3 climbs on position 1 and steps down
		// from grade - 1 on position 3. With grade 3 that is about 33, 67, 100 while contracting,
		// then 67, 33, 0 while relaxing, one step per second.
		if (proid == 1) { // 摇晃
			String stateName = exciseAction.getText();
			stateTv.setVisibility(View.VISIBLE);
			stateTv.setText(stateName);
			if (exciseAction.getPosition() == 1
					|| exciseAction.getPosition() == 2) {// 握的过程从0到100,松的过程100到0
				if (isWaveAnimation) {
					waveAnimation(curWaveProgress, 100);
				} else {
					setWaveProgress(100);
				}
			} else {
				if (isWaveAnimation) {
					waveAnimation(curWaveProgress, 0);
				} else {
					setWaveProgress(0);
				}
			}
		}
		if (proid == 2) { // 收缩渐进
			String stateName = exciseAction.getText();
			stateTv.setVisibility(View.VISIBLE);
			stateTv.setText(stateName);
			if (exciseAction.getPosition() == 1) {// 收缩上升
				curGrade = 0; // 进入收缩时候，从0开始到1
				curGrade++;
				addWaveViewGrade();
				handler.postDelayed(gradeRunable, 1000);
			} else if (exciseAction.getPosition() == 3) {// 放松下降，全部放完
				if (isWaveAnimation) {
					waveAnimation(curWaveProgress, 0);
				} else {
					setWaveProgress(0);
				}
			}
		}
		if (proid == 3) { // 收缩函放
			String stateName = exciseAction.getText();
			stateTv.setVisibility(View.VISIBLE);
			stateTv.setText(stateName);
			if (exciseAction.getPosition() == 1) {// 收缩上升
				curGrade = 0; // 进入收缩时候，从0开始到1
				curGrade++;
				addWaveViewGrade();
				handler.postDelayed(gradeRunable, 1000);
			} else if (exciseAction.getPosition() == 3) {// 放松下降,退到grade-1
				// Starting from grade and subtracting one places the first relax step just below
				// full, for example 3 - 1 = 2, giving a target of about 67.
				curGrade = grade;
				curGrade--;
				addWaveViewGrade();
				handler.postDelayed(gradeRunable, 1000);
			}
		}
	}

	/**
	 * 向前推进一级
	 */
	private void addWaveViewGrade() {
		// The target is (100 / grade) * curGrade, capped at 100; for example, grade 5 and curGrade
		// 3 give 60. Negative targets are not capped here, but setWaveProgress and waveAnimation
		// reject them. A target equal to curWaveProgress is skipped by waveAnimation.
		float step = (float) 100 / grade;
		float desWaveProgress = step * curGrade;
		if (desWaveProgress >= 100) {
			desWaveProgress = 100;
		}
		if (isWaveAnimation) {
			waveAnimation(curWaveProgress, desWaveProgress);
		} else {
			setWaveProgress(desWaveProgress);
		}
	}

	private TextView restCountDownTv;
	private Dialog restDialog;
	private TextView nextTv;
	private int minTime;
	private int maxTime;

	/**
	 * 打开休息的弹窗
	 * 
	 * @param minTime
	 * @param maxTime
	 */
	public void gotoRest(int minTime, int maxTime) {
		// Shows the rest dialog and begins counting down from maxTime. The rest music starts on
		// the shared player. The next button stays disabled until minTime seconds have passed;
		// when tapped, it cancels the timer, stops the player, dismisses the dialog and asks the
		// service for the next session. The dialog cannot be dismissed by the back key or by
		// touching outside.
		caculateCountDownPlaySecond(maxTime);
		this.minTime = minTime;
		this.maxTime = maxTime;
		couterdown = maxTime;
		playRestMusic();
		restDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_excise_rest, null);
		restCountDownTv = (TextView) view.findViewById(R.id.countDownTv);
		nextTv = (TextView) view.findViewById(R.id.nextTv);
		nextTv.setEnabled(false);
		nextTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
				}
				mediaPlayer.pause();
				mediaPlayer.reset();
				restDialog.dismiss();
				soundService.playNextSession();
			}
		});
		restDialog.setContentView(view);
		restDialog.setCanceledOnTouchOutside(false);
		restDialog.setOnKeyListener(keylistener);
		restDialog.show();
		Window win = restDialog.getWindow();
		win.getDecorView().setPadding(60, 0, 60, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		startMSGCounterDown();
	}

	/**
	 * Consumes back-key events with repeat count 0, so dialogs using it cannot be closed with
	 * back; other keys pass through.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * 生成休息倒计时中播放提示音的节点
	 * 
	 * @param maxTime
	 */
	private void caculateCountDownPlaySecond(int maxTime) {
		// Adds the same fixed second marks on every call, whatever maxTime is, and logs them.
		// judgePlayRestMusic compares them with couterdown.
		countdownPlayList.add(1);
		countdownPlayList.add(3);
		countdownPlayList.add(5);
		countdownPlayList.add(8);
		countdownPlayList.add(11);
		countdownPlayList.add(14);
		countdownPlayList.add(17);
		countdownPlayList.add(20);
		countdownPlayList.add(23);
		countdownPlayList.add(26);
		countdownPlayList.add(29);
		XLog.w("--------------countdownPlayList-----------");
		for (int i = 0; i < countdownPlayList.size(); i++) {
			Integer integer = countdownPlayList.get(i);
			XLog.d(i + "----" + integer);
		}
		XLog.w("--------------countdownPlayList-----------");
	}

	/**
	 * Created as a daemon Timer in startMSGCounterDown; it is cancelled on the next button, at the
	 * end of the countdown, or when replaced.
	 */
	private Timer timer;

	/**
	 * 倒计时到达节点时播放提示音
	 */
	protected void judgePlayRestMusic() {
		// When couterdown equals one of the marks, the shared player is reset and plays the
		// default notification sound. Because it is the same player, this stops the rest music.
		try {
			for (int i = 0; i < countdownPlayList.size(); i++) {
				int playNumber = countdownPlayList.get(i);
				if (playNumber == couterdown) {
					Uri alert = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					XLog.w("播放休息时的提示音 couterdown=" + couterdown);
					mediaPlayer.reset();
					mediaPlayer.setDataSource(context, alert);
					mediaPlayer.prepare();
					mediaPlayer.start();
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放休息的音频
	 */
	private void playRestMusic() {
		// Builds an android.resource URI for the raw rest track. The player is reset first,
		// because setDataSource is only valid from the idle state.
		Uri myUri1 = null;
		try {
			myUri1 = Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.gdong_xiuxi);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(context, myUri1);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
		} catch (SecurityException e) {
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
	 * Cancelling any earlier timer keeps only one ticking. Ticks start after 1 s and repeat every
	 * second, going through handler because views may only be touched on the main thread.
	 */
	private void startMSGCounterDown() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_TIMER;
				handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	/**
	 * On each MSG_TIMER tick it decrements couterdown. When couterdown drops below 0, it stops the
	 * timer, closes the dialog and starts the next session. Otherwise it shows the remaining
	 * seconds and enables the next button once maxTime - couterdown equals minTime. For example,
	 * with maxTime 30 and minTime 10, the button enables when 20 is shown, and the next session
	 * starts on the 31st tick. Runnables posted by postDelayed also run here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER: {
				couterdown--;
				if (couterdown < 0) {
					if (timer != null) {
						timer.cancel();
					}
					if (restDialog != null) {
						restDialog.dismiss();
						restDialog = null;
					}
					soundService.playNextSession();
				} else {
					restCountDownTv.setText(couterdown + "");
					if (maxTime - couterdown == minTime) {
                        // 休息时间达到最短休息时间后，就可以进入下一组了
						nextTv.setEnabled(true);
						nextTv.setBackgroundResource(R.drawable.btn_round_back_yellow);
						nextTv.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
			}
				break;
			}
		}
	};
	/**
	 * Gets the service from the binder and registers this activity and foldpath with it. It then
	 * sizes the border progress from the service's session list and sets isBindService, which
	 * close checks before unbinding.
	 */
	protected ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SoundService.SoundBind binder = (SoundService.SoundBind) service;
			soundService = binder.getMyService();
			soundService.bindAudioActivity(DiaryExciseAudioActivity.this,
					foldpath);
			// 获取最大值的方法需要再此初始化播放列表之后才能得到。
			maxBorderProgress = caculateProgressMax(soundService.getData());
			isBindService = true;
		}
	};
	private boolean isBindService;
	private boolean isExciseFinish;
	private ExciseScore exciseScore;

	// 返回按键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed; the session can only be left through the close dialog, an
		// error dialog or completion.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 计算水波纹波浪边框的最大值
	 * 
	 * @param list
	 * @return
	 */
	private int caculateProgressMax(List<ExciseSession> list) {
		// Counts border steps: one per session with a non-empty header, one per session with a
		// non-empty tail, and (1 + squeeze hold + 1 + relax hold) * repeat for each set. For
		// example, one session with a header, no tail and one set with holds 3 and 2 repeated 4
		// times gives 1 + 7 * 4 = 29. A null or empty list gives 0.
		if (list != null && list.size() != 0) {
			int maxProgress = 0;
			for (int i = 0; i < list.size(); i++) {
				ExciseSession session = list.get(i);
				if (session.getHeader() != null
						&& session.getHeader().length() != 0) {
					maxProgress++;
				}
				if (session.getTail() != null
						&& session.getTail().length() != 0) {
					maxProgress++;
				}

				List<ExciseSet> sets = session.getSets();
				for (int j = 0; j < sets.size(); j++) {
					ExciseSet set = sets.get(j);
					int sqeezeholdtime = set.getSqeezeholdtime();
					int relaxholdtime = set.getRelaxholdtime();
					int inhale = 1;
					int exhale = 1;
					int single = inhale + sqeezeholdtime + exhale
							+ relaxholdtime;
					int repeat = set.getRepeat();
					int allSingle = single * repeat;
					maxProgress = maxProgress + allSingle;
				}
			}
			return maxProgress;
		}
		return 0;
	}

	/**
	 * 设置水波纹边框宽度再增加1点
	 */
	public void setWaveBorderProgressAdd() {
		// Moves the border one step and sets it to the fraction cur / max, for example 10 / 29 ≈
		// 0.345. It stops at max, and while max is still 0 before binding, calls return here.
		if (curBorderProgress >= maxBorderProgress) {
			XLog.e("已经是最大进度了");
			return;
		}
		curBorderProgress++;
		XLog.i("当前进度：" + curBorderProgress + ",总进度：" + maxBorderProgress);
		float relBorderProgress = (float) 1.0 * curBorderProgress
				/ maxBorderProgress;
		mWaterWave.setBorderProgress(relBorderProgress);
	}

	public void hideCounterDownView() {
		countDownTv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the repeats left, repeat - curRepeat; for example, 10 - 3 shows 7.
	 */
	public void resetCounterDownView(ExciseSet.ExciseAction currentPlayExciseset) {
		Log.i("counter", "countDownTv=" + countDownTv);
		Log.i("counter",
				"countDownTv  Visibility=" + countDownTv.getVisibility());
		countDownTv.setVisibility(View.VISIBLE);
		int repeat = currentPlayExciseset.getRepeat();
		int curRepeat = currentPlayExciseset.getCurRepeat();
		int countdownNumber = repeat - curRepeat;
		countDownTv.setText("" + countdownNumber);
		Log.i("counter", "countDownTv  Text=" + countDownTv.getText());
	}

	/**
	 * 设置水波
	 * 
	 * @param waveProgress
	 */
	private void setWaveProgress(float waveProgress) {
		// Values outside 0 to 100 are logged and dropped. Accepted values update curWaveProgress
		// and are truncated for the view, so 66.7 becomes 66.
		if (waveProgress > 100 || waveProgress < 0) {
			XLog.e("waveProgress只能在0-100之间");
		} else {
			curWaveProgress = waveProgress;
			mWaterWave.setWaveProgress((int) waveProgress);
		}
	}

	/**
	 * 油缸式动画
	 * 
	 * @param value1
	 *            值一
	 * @param value2
	 */
	public void waveAnimation(float value1, float value2) {
		// 边界值判断
		if (value1 == value2) {
			XLog.e("value值不能相等");
		} else {
			if (value1 > 100 || value1 < 0) {
				XLog.e("value1 只能在0-100之间");
			} else {
				if (value2 > 100 || value2 < 0) {
					XLog.e("value2 只能在0-100之间");
				} else {
					// The single animator is reused: new boxed Float endpoints replace the old
					// ones before each start, and the update listener feeds every frame to
					// setWaveProgress. Equal endpoints and values outside 0 to 100 are rejected
					// above.
					animator.setObjectValues(value1, value2);
					animator.start();
				}
			}
		}
	}

	/**
	 * The duration is 400 ms, or 1000 ms when proid is 1, with linear interpolation so the wave
	 * moves at a steady rate. It must run after proid is read.
	 */
	private void initWaveAnimation() {
		animator = new ValueAnimator();
		long duration = 400;
		if (proid == 1) {
			duration = 1000;
		}
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				Log.i("xin", "onAnimationUpdate  value=" + value);
				setWaveProgress(value);
			}
		});
		animator.setInterpolator(new LinearInterpolator());

	}

	/**
	 * 音频播放完毕 训练自然结束
	 */
	public void exciseFinish() {
		// Plays the "s2" tip from the cache directory, then starts the upload.
		playSound("s2");
		XLog.i("完成");
		uploadData();
	}

	/**
	 * Rebuilt by every uploadData call and kept so the deferred branch of uploadError can pass it
	 * to saveToDB.
	 */
	private ExciseUpload excise;

	/**
	 * 根据type不同，对应不同的Excise上传
	 */
	private void uploadData() {
		// type is read from the intent again here instead of relying on the field.
		type = getIntent().getExtras().getString("type");
		excise = new ExciseUpload();
		if (type.equals("1")) {
			uploadDiary();
		} else {
			uploadPlanData();
		}
	}

	/**
	 * 日记上传结果
	 */
	private void uploadDiary() {
		// Builds the diary record (type 2, empty timesnum, title from diaryname) and posts
		// diaryid, mode, the current timestamp and backResponse as responsetime. A successful
		// response is parsed into ExciseScoreResult, and its data opens the result screen.
		// Failures go to uploadError.
		Bundle intent = getIntent().getExtras();
		String diaryid = intent.getString("diaryid");
		String mode = intent.getString("mode");
		String dt = DateUtils.getDateWholeString(new Date());
		String responsetime = backResponse + "";
		String diaryname = intent.getString("diaryname");
		int totalsecond = intent.getInt("totalsecond");

		excise.setTitle("G日记-" + diaryname);
		excise.setDate(dt);
		excise.setExciseid(diaryid);
		excise.setMode(mode);
		excise.setResponsetime(responsetime);
		excise.setTimesnum(""); // 日记
		excise.setType(2); // 日记
		excise.setDiaryname(diaryname);
		excise.setTotalsecond(totalsecond);

		ApiService.diaryUpload(context, diaryid, mode, dt, responsetime,
				new XHttpResponse(this, true, false, "G日记上传日记训练结果") {
					@Override
					public void onServiceSuccess(String response) {
						ExciseScoreResult scoreResult = GsonUtils.fromJson(
								response, ExciseScoreResult.class);
						ExciseScore exciseScore = scoreResult.getData();
						gotoResult(exciseScore);
					}

					@Override
					public void onServiceFail(String error) {
						uploadError(error);
					}
				});
	}

	/**
	 * 计划上传结果
	 */
	private void uploadPlanData() {
		// Builds the plan record (type 1, timesnum from step, title from proname, siteposition and
		// step) and posts planid, step, mode, timestamp and responsetime. Success and failure are
		// handled as in uploadDiary.
		Bundle intent = getIntent().getExtras();
		final int step = intent.getInt("step");
		final int planid = intent.getInt("planid");
		String timesnum = step + "";
		String responsetime = backResponse + "";
		String mode = intent.getString("mode");
		String dt = DateUtils.getDateWholeString(new Date());
		String diaryname = intent.getString("diaryname");
		int totalsecond = intent.getInt("totalsecond");
		int sitePosition = intent.getInt("siteposition");
		String proname = intent.getString("proname");
		excise.setTitle("G计划-" + proname + " 第" + sitePosition + "站  第" + timesnum
				+ "次训练");
		excise.setDate(dt);
		excise.setExciseid(planid + "");
		excise.setMode(mode);
		excise.setResponsetime(responsetime);
		excise.setTimesnum(timesnum); // 日记没有
		excise.setType(1); // 计划
		excise.setDiaryname(diaryname);
		excise.setTotalsecond(totalsecond);
		ApiService.exciseUpload(context, planid + "", step + "", mode, dt,
				responsetime, new XHttpResponse(this, true, false, "G计划上传训练数据") {

					@Override
					public void onServiceSuccess(String response) {
						ExciseScoreResult scoreResult = GsonUtils.fromJson(
								response, ExciseScoreResult.class);
						ExciseScore exciseScore = scoreResult.getData();
						gotoResult(exciseScore);
					}

					@Override
					public void onServiceFail(String error) {
						uploadError(error);
					}
				});
	}

	/**
	 * 上传数据错误的对话框
	 * 
	 * @param error
	 */
	protected void uploadError(String error) {
		// Opens a dialog whose back key is swallowed by keylistener. "Retry" runs uploadData
		// again, building a new record. "Later" passes the current record to saveToDB, reports
		// RESULT_OK and finishes.
		XLog.e("uploadError  :" + error);
		XToast.showAppleActionDialog(context, "数据上传失败",
				"训练数据不完整，会导致解锁顺序不准确，请确保网络连接并立即重试，或者稍后在训练首页尝试上传。", "立即重试",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						uploadData();
					}
				}, "稍后提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveToDB(excise);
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
	 * 跳转到结果页面
	 * 
	 * @param exciseScore
	 */
	private void gotoResult(ExciseScore exciseScore) {
		// A null score stops here. Otherwise the score is kept in the field so onResume can call
		// this again. In foreground, the result screen is started for a result, and a notification
		// is also posted if the screen is off. In background, only the notification is posted.
		if (exciseScore == null) {
			XLog.e("结果为空，不能跳转");
			return;
		}

		this.exciseScore = exciseScore;
		boolean isAppOnForeground = XSystemUtils.isAppOnForeground(context);
		// app处于前台
		if (isAppOnForeground) {
			Bundle bundle = getIntent().getExtras();
			String diaryid = bundle.getString("diaryid");
			String diaryname = bundle.getString("diaryname");
			int totalsecond = bundle.getInt("totalsecond");
			int planid = bundle.getInt("planid");

			Intent intent = new Intent(this, DiaryExciseResultActivity.class);
			intent.putExtra("exciseScore", exciseScore);
			intent.putExtra("type", type);
			intent.putExtra("diaryid", diaryid);
			intent.putExtra("diaryname", diaryname);
			intent.putExtra("planid", planid);
			intent.putExtra("totalsecond", totalsecond);

			startActivityForResult(intent, REQUEST_CODE_RESULT);
			//如果屏幕打开了
			if(XSystemUtils.isScreenOn(context)){
				
			}else{
				sendNomalNotification();
			}
		} else {
			sendNomalNotification();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the result screen returns, this activity finishes with RESULT_OK.
		if (requestCode == REQUEST_CODE_RESULT) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void sendNotification(Context context) {
		XLog.d("发送完成通知");
		// Marks the session finished so onResume opens the result. The notification reopens this
		// activity with no extras, using a one-shot PendingIntent. The vibrate array alternates
		// off and on times: 0 delay, 100 on, 200 off, 300 on.
		isExciseFinish = true;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentTitle("G动");
		builder.setContentText("你已成功完成本次训练，点击查看训练G分");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker("有新的消息了哟");
		builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, DiaryExciseAudioActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 200,
				intent, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pendingIntent);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification build = builder.build();
		build.defaults |= Notification.DEFAULT_SOUND;
		build.defaults |= Notification.DEFAULT_VIBRATE;
		build.flags |= Notification.FLAG_AUTO_CANCEL;
		build.flags |= Notification.FLAG_SHOW_LIGHTS;
		build.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		build.vibrate = new long[] { 0, 100, 200, 300 };
		manager.notify(1, build);
	}

	private void sendNomalNotification() {
		// Marks the session finished so onResume reopens the result screen. The launch intent
		// copies the current extras, so a recreated activity reads the same keys in onCreate.
		// SINGLE_TOP reuses an instance already at the top. The later setSmallIcon call sets the
		// icon that is shown. FLAG_ONE_SHOT lets the PendingIntent fire only once, and auto-cancel
		// removes the notification when tapped.
		isExciseFinish = true;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建普通的通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("G动");
		builder.setContentText("你已成功完成本次训练，点击查看训练G分");
		builder.setSmallIcon(R.drawable.ic_logo);
		builder.setTicker("你已成功完成本次训练，点击查看训练G分");
		// 点击通知就会跳转
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtras(getIntent());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, DiaryExciseAudioActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				200, intent, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(R.drawable.logo);
		Bitmap bitmap_icon = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.logo);
		builder.setLargeIcon(bitmap_icon);
		builder.setAutoCancel(true);
		// 加入声音和震动
		Notification build = builder.build();
		build.defaults |= Notification.DEFAULT_SOUND;
		build.defaults |= Notification.DEFAULT_VIBRATE;
		// 显示通知
		notificationManager.notify(0, build);
	}

	/**
	 * 定时消失提示弹窗
	 */
	Runnable promptTimeRunable = new Runnable() {
		@Override
		public void run() {
			// The view is hidden on the tick after the counter reaches 0, and the runnable stops
			// reposting itself.
			if (promptTime == 0) {
				promptView.setVisibility(View.GONE);
			} else {
				promptTime--;
				promptTimerTv.setText("" + promptTime);
				handler.postDelayed(promptTimeRunable, 1000);
			}
		}
	};
	/**
	 * Advances one grade per second while the service reports state 1 and retreats one while it
	 * reports state 3. It stops after a final update once curGrade reaches grade or 0. For
	 * example, with grade 5 and curGrade 4, the next tick gives 5 and reposts, and the tick after
	 * that only redraws 100. Any other state ends the loop without drawing.
	 */
	Runnable gradeRunable = new Runnable() {
		@Override
		public void run() {
			Log.i("grade", "gradeRunable");
			Log.v("grade", "设置waveview curGrade=" + curGrade);
			int state = soundService.getActionState();
			if (state == 1) { // 站点服务中获取当前的动作，收缩
				if (curGrade >= grade) {
					addWaveViewGrade();
				} else {
					curGrade++;
					addWaveViewGrade();
					handler.postDelayed(gradeRunable, 1000);
				}
			} else if (state == 3) { // 站点服务中获取当前的动作，放松
				if (curGrade <= 0) {
					addWaveViewGrade();
				} else {
					curGrade--;
					addWaveViewGrade();
					handler.postDelayed(gradeRunable, 1000);
				}
			}
		}
	};
	/**
	 * Sent as the responsetime string, "10", by both upload methods.
	 */
	private int backResponse = 10;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the call listener and releases the shared player; the tip players release
		// themselves when they complete.
		phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		mediaPlayer.release();
		phoneListener = null;
	}

}
