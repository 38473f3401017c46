/*
 * Runs one audio-guided training session for the station passed in the "site" extra. The session
 * plan is fetched from the server, and every file it names is checked under the resource folder.
 * The header, body actions and closing sound then play one after another through a single
 * MediaPlayer. Each completion callback advances the TrainSession state (HEAD, BODY, TAIL, OVER)
 * through playTrainVideo, while two Handler runnables drive on-screen countdowns and the gradient
 * view shows overall progress. Pausing and resuming go through playViewClick, which uses isPausing
 * and isAsynFinish to defer a completion that arrives while paused. At OVER the result is
 * uploaded, then either the result screen opens or a notification is posted that later reopens
 * this screen.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ActionGradientRule;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseUpload;
import com.evladex.xz.renxing.gdongxl.entry.excise.SessionState;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainAction;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainSession;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainSet;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseScoreResult;
import com.evladex.xz.renxing.gdongxl.entry.result.TrainPitchResult;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.GradientView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * G计划音频训练界面
 */
public class ExciseActionAudioActivity extends BaseAnnotationActivity implements
		MediaPlayer.OnCompletionListener {

	/**
	 * Request code for the result screen; onActivityResult finishes this screen with RESULT_OK for
	 * this code whatever result that screen returns.
	 */
	private static final int REQUEST_CODE_RESULT = 1006;
	@ViewInject(R.id.audioMainView)
	private View audioMainView;
	@ViewInject(R.id.promptView)
	private View promptView;
	@ViewInject(R.id.test)
	private ImageView test;
	/**
	 * Body action now playing; the header and tail set it to null so pause and resume leave the
	 * countdown alone.
	 */
	private TrainAction action;
	/**
	 * The one session taken from the server reply; its state decides what playTrainVideo plays
	 * next.
	 */
	private TrainSession trainSession;
	@ViewInject(R.id.gradientView)
	private GradientView gradientView;
	@ViewInject(R.id.promptTimerTv)
	private TextView promptTimerTv;
	@ViewInject(R.id.musicIv)
	private ImageView musicIv;
	@ViewInject(R.id.soundIv)
	private ImageView soundIv;
	@ViewInject(R.id.vibrateIv)
	private ImageView vibrateIv;
	@ViewInject(R.id.soundTv)
	private TextView soundTv;
	@ViewInject(R.id.vibrateTv)
	private TextView vibrateTv;
	@ViewInject(R.id.playIv)
	private ImageView playIv;
	@ViewInject(R.id.playTv)
	private TextView playTv;
	// 计时器
	@ViewInject(R.id.countDownTv)
	private TextView couterdownTv;
	/**
	 * Base folder set in onCreate; header, body and tail paths and the checks in isDataSecure are
	 * all built as foldpath + separator + file name.
	 */
	private String foldpath;
	/**
	 * Single player reused for every file: playFile resets it before each new source, and this
	 * activity is its completion listener.
	 */
	private MediaPlayer mainMediaPlayer;
	private String backMusicPath;
	private String diaryid;
	private int excisetime;
	/**
	 * Seconds shown on the start-up prompt overlay, counted down by promptTimeRunable.
	 */
	private int promptTime = 5;
	/**
	 * Sent unchanged as the responsetime string when uploading ("10").
	 */
	private int backResponse = 10;
	// 电话监听
	private PhoneStateListener phoneListener = new PhoneStateListener() {

        @Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// The first callback only sets isPhoneListener, so the call state at that moment never
			// toggles playback. After that, ringing or off-hook pauses if playing, and idle
			// resumes whenever the player is not playing. The isPlaying checks matter because
			// playViewClick toggles rather than sets a state.
			super.onCallStateChanged(state, incomingNumber);
			// 首次回调忽略
			if (!isPhoneListener) {
				isPhoneListener = true;
			} else {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					// 闲置状态
					Log.i("phonex", "CALL_STATE_IDLE");
					// 恢复开始
					if (!mainMediaPlayer.isPlaying()) {
						playViewClick(null);
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// 响铃状态
					Log.i("phonex", "CALL_STATE_RINGING");
					// 暂停
					if (mainMediaPlayer.isPlaying()) {
						playViewClick(null);
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// 响应状态
					Log.i("phonex", "CALL_STATE_OFFHOOK");
					// 暂停
					if (mainMediaPlayer.isPlaying()) {
						playViewClick(null);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	private TelephonyManager phoneManager;
	/**
	 * False until the first phone-state callback has been seen.
	 */
	private boolean isPhoneListener;
	/**
	 * Main-thread handler shared by the prompt and hold countdown runnables.
	 */
	private Handler handler = new Handler();
	private ValueAnimator animator;
	private String type;
	/**
	 * Start time of the current hold action; playTrainBody compares it with the first play of the
	 * next non-hold action only to log how long the hold really took.
	 */
	private long timeStart;
	TrainAction holdAction;
	// dialog 按键监听
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false; // 默认返回 false
			}
		}
	};
	/**
	 * Each tick lowers promptTime, shows it and reposts after 1 s; the tick that finds 0 hides the
	 * overlay. Starting from 5, ticks show 4, 3, 2, 1, 0 and the sixth hides it, so the overlay
	 * lasts about 6 s.
	 */
	Runnable promptTimeRunable = new Runnable() {
		@Override
		public void run() {
			if (promptTime == 0) {
				promptView.setVisibility(View.GONE);
			} else {
				promptTime--;
				promptTimerTv.setText("" + promptTime);
				handler.postDelayed(promptTimeRunable, 1000);
			}
		}
	};
	private ExciseStation station;

	/**
	 * Shows holdTime, then decrements it, reposting every second while it is still 0 or more. With
	 * holdTime 3 it shows 3, 2, 1, 0 over about 3 s and stops with holdTime at -1.
	 */
	Runnable holdTimeRunable = new Runnable() {

		@Override
		public void run() {

				couterdownTv.setVisibility(View.VISIBLE);
				couterdownTv.setText("" + holdTime);
				XLog.d("倒计时:" + holdTime);
				// 结束循环标志
				holdTime--;
				if (holdTime < 0) {
					couterdownTv.setVisibility(View.VISIBLE);
					// The post above is skipped here, so the countdown ends; holdTime is not reset
					// until the next single-repeat action sets it.
					handler.removeCallbacks(holdTimeRunable);
					XLog.w("保持时间单个长文件倒计时结束");
				} else {
					handler.postDelayed(holdTimeRunable, 1000);
				}

		}
	};
	/**
	 * Seconds left in the single-file countdown. Pausing keeps its value, so resuming continues
	 * from where it stopped.
	 */
	private int holdTime = 0;
	private int step;
	/**
	 * True from a pause click until the next resume; onCompletion reads it to defer advancing.
	 */
	private boolean isPausing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不息屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Required extra: initData and the upload dereference station, so a missing extra throws
		// there.
		station = (ExciseStation) getIntent().getSerializableExtra("site");
		// Training mode value sent with the upload.
		mode = "1";
		setContentView(R.layout.activity_excise_action_audio);
		foldpath = XFileUtil
				.getProjectResPath(context);
		// The player and its listener exist before initData starts the async request whose success
		// callback begins playback.
		mainMediaPlayer = new MediaPlayer();
		mainMediaPlayer.setOnCompletionListener(this);
		initBackMusicPlayer();
		initView();

		initData();
	}

	private void initBackMusicPlayer() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// isExciseFinish is set only when a finish notification was posted. Coming back to the
		// foreground then opens the result screen with the score stored by gotoResult.
		if (isExciseFinish) {
			gotoResult(exciseScore);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * Applies the saved sound and vibrate preferences to both the icons and the device. With sound
	 * on and the music stream at 0, it raises the volume to half of the maximum (max 15 gives 7).
	 * With sound off, it forces the volume to 0. It ends by starting the prompt countdown.
	 */
	private void initView() {
		test.setVisibility(View.INVISIBLE);
		gradientView.setMode(2);
		boolean isMusic = SPUtils.isMusic(context);
		if (isMusic) {
			musicIv.setImageResource(R.drawable.ic_launcher);
		} else {
			musicIv.setImageResource(R.drawable.ic_launcher);
		}// 获取震动服务
		Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		boolean isVibrate = SPUtils.isVibrate(context);
		if (isVibrate) {
			vibrateIv.setImageResource(R.drawable.zhendong);
            vibrateTv.setText("震动");
		} else {
			vibrateIv.setImageResource(R.drawable.ic_launcher);
            vibrateTv.setText("不震");
			// Turning vibration off also stops any vibration already running.
			vibrator.cancel();
		}
		// 获取音频服务
		AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);

		boolean isSound = SPUtils.isSound(this);
		int streamMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (isSound) {
			soundIv.setImageResource(R.drawable.ic_launcher);
            soundTv.setText("声音");
			// 当前音量
			int volume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume == 0) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						streamMaxVolume / 2,
						AudioManager.FLAG_SHOW_UI);
			}
		} else {
			soundIv.setImageResource(R.drawable.ic_launcher);
            soundTv.setText("静音");
			int volume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume != 0) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
						AudioManager.FLAG_SHOW_UI);
			}
		}
		couterdownTv.setVisibility(View.INVISIBLE);
		playIv.setImageResource(R.drawable.zanting);
        playTv.setText("暂停播放");
		promptTimerTv.setText("" + promptTime);
		handler.postDelayed(promptTimeRunable, 1000);

	}

	private String testData() {
		return "{\"data\":[{\"sessionnum\":1,\"sets\":[{\"sessionnum\":1,\"setnum\":1,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":1.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e1\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":46,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsm1\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":4,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":2.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"jem1\",\"actid\":2,\"name\":\"初级耐力\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":30,\"sqeeze\":\"C2sq\",\"sqeezetime\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":3.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"ssm1\",\"actid\":6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":31,\"sqeeze\":\"C2sq\",\"sqeezetime\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":4.0,\"relax\":\"C2rx\",\"relaxtime\":3.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":4.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"ssm2\",\"actid\":6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"setnum\":36,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":6.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":4.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msm1\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":44,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":9.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":9.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msf4\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":45,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":10.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":10.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msf5\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":46,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsm1\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":53,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":7.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":9.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsf4\",\"actid\":8,\"name\":\"高级分步\"}],\"header\":\"\",\"tail\":\"\",\"MinResttime\":0.0,\"MaxResttime\":0.0,\"tips\":[]}],\"errcode\":0,\"errmsg\":\"请求成功\"}";
	}

	/**
	 * Asks the server for the plan of this station and hand position. A reply must hold exactly
	 * one session; a null list or any other count is logged and playback never starts.
	 */
	private void initData() {
		// 从服务器取数据
		XLog.i("planid=" + station.getPlanid());
		ApiService.getExciseAudioPitch(
				context,
				station.getPlanid(),
				station.getExciseHandPosition(),
				new XHttpResponse(this, "获取拼接方案(音频)") {
					@Override
					public void onServiceSuccess(String response) {
						TrainPitchResult result = GsonUtils.fromJson(response,
								TrainPitchResult.class);
						List<TrainSession> trainSessionList = result.getData();
						if (trainSessionList == null) {
							XLog.e("拼接方案为空");
							return;
						} else if (trainSessionList.size() != 1) {
							XLog.e("训练节数应该为1，当前训练节数为"
									+ trainSessionList.size());
							return;
						}
						trainSession = trainSessionList.get(0);
						if (trainSession == null) {
							XLog.e("训练数据为空");
						} else {

							List<TrainSet> sets = trainSession.getSets();
							XLog.i("set  size : " + sets.size());

							trainSession.refactor(1);
							// 校验音频文件
							final boolean isDataSecure = isDataSecure();
							// A missing file deletes the folder and zip that XFileUtil gives for
							// the station's project id. It then shows a dialog whose only button
							// closes this screen with RESULT_CANCELED.
							if (isDataSecure == false) {
								// 删除文件夹
								String projectResPath = XFileUtil
										.getProjectResPath(context,
												station.getProid());
								String zipPath = XFileUtil
										.getProjectResZipPath(context,
												station.getProid());
								boolean deleteDir = XFileUtil
										.deleteDir(new File(projectResPath));
								boolean deletezip = XFileUtil
										.deleteDir(new File(zipPath));
								XLog.w("删除文件：" + projectResPath + ",结果:"
										+ deleteDir);
								XLog.w("删除文件压缩文件：" + zipPath + ",结果:"
										+ deletezip);
								showErrorDialog("音频文件缺失" + lostFileName);
							} else {
								XLog.w("音频校验成功");
								// The progress maximum must be set before the first completion,
								// because setGradientWaveBorderProgress divides by it.
								maxBorderProgress = caculateProgressMax();
								playBackMusic();
								playTrainVideo();
							}

						}
					}

					@Override
					public void onServiceFail(String error) {
					}
				});

	}

	/**
	 * Sets HEAD before playing, so the header's completion moves on to the body.
	 */
	private void playTrainHeader() {
		trainSession.setState(SessionState.HEAD);
		action = null;
		String videoName = trainSession.getHeaderFile();
		String filepath = foldpath + File.separator + videoName;
		XLog.i("播放头文件:headerVideo=" + filepath);
		playFile(mainMediaPlayer, filepath);
	}

	/**
	 * Plays the session's current action, or the tail when no current set is left. Before playing,
	 * it updates repeat counters and chooses between vibration and a countdown. After playing, it
	 * clears the action counters when the last action of a set has finished but the set still has
	 * passes left.
	 */
	private void playTrainBody() {
		trainSession.setState(SessionState.BODY);
		TrainSet trainSet = trainSession.getCurrentSet();
		if (trainSet == null) {
			playTrainTail();
		} else {
			action = trainSet.getCurrentAction();
			// Action index 0 means a new pass through the set, so the set's pass counter goes up
			// here.
			if(action.getActionIndex()==0){
				trainSet.setCurRepeat(trainSet.getCurRepeat()+1);
			}
			// The first play of a hold action records the start time used by the log below.
			if(action.getCurRepeat()==0){
				if(action.isHoldAction()){
					timeStart = System.currentTimeMillis();
					holdAction = action;
				}
			}
			if(action.getCurRepeat()==0){
				if(!action.isHoldAction()){
					if(holdAction!=null){
						long timeEnd = System.currentTimeMillis();
						Log.i("gdtime", "（后台模式）"+holdAction.getRealName()+":时间:"+holdAction.getActionTime()+"s，实际时间:"+(timeEnd-timeStart)+"ms,文件名："+holdAction.getFileName());
					}
				}
			}
			// The counter is raised before the countdown, so the remaining count shown excludes
			// the play just starting. With 5 repeats and this being the second play, curRepeat
			// becomes 2 and the view shows 3.
			action.setCurRepeat(action.getCurRepeat() + 1);
			// 类型0和2震动提示，其余显示倒计时
			if (action.getActionType() == 0 || action.getActionType() == 2) {
				vibrateAction(action.getActionType());
				couterdownTv.setVisibility(View.INVISIBLE);
			} else {
				// A single repeat means one long file, so the countdown is in seconds of the
				// action time, driven by holdTimeRunable.
				if (action.getActionRepeat() == 1) {
					// 直接倒计时
					holdTime = action.getActionTime();
					XLog.w("重复次数为1，即播放长时间单音频，时间为："+holdTime);
					handler.post(holdTimeRunable);
				} else {
					couterdownTv.setVisibility(View.VISIBLE);
					// 重复动作的次数倒计时
					int countdownNumber = action.getActionRepeat()
							- action.getCurRepeat();
					couterdownTv.setText("" + countdownNumber);
				}
			}
			// 获取梯度方案
			ActionGradientRule rule = trainSet.getGradientRule(action);
			gradientView.setRule(rule);
			if (rule != null) {
				XLog.d(rule.getStepCount() + "," + trainSet.getName());
			}
			String fileName = action.getFileName();
			String filepath = foldpath + File.separator + fileName;
			XLog.i("播放体文件:filepath=" + filepath);
			playFile(mainMediaPlayer, filepath);
			List<TrainSet> sets = trainSession.getSets();
			int setIndex = sets.indexOf(trainSet);
			// 日志
			XLog.d("播放体文件:正在播放的set位置:"+ (setIndex + 1) + "/" + sets.size()+ "，此set的循位置:" + trainSet.getCurRepeat() + "/"+ trainSet.getRepeat()+ "，正在播放的动作为" + (action.getActionIndex() + 1)
			+ "/" + trainSet.getActionList().size() + "("
			+ action.getActionName() + "),此动作的播放次数为:"+ action.getCurRepeat() + "/" + action.getActionRepeat());
			//重置动作的次数位置
			if (action.getActionIndex() == (trainSet.getActionList().size() - 1)) {
				if (action.isActionFinish()) {
					if (trainSet.isSetFinish() == false) {
						trainSet.resetActionCurRepeat();
						XLog.i("重置动作的当前循环次数");
					}
				}
			}
		}

	}


	/**
	 * Sets TAIL before playing, so the tail's completion leads to playTrainOver.
	 */
	private void playTrainTail() {
		trainSession.setState(SessionState.TAIL);
		action = null;
		String videoName = trainSession.getTailFile();
		String filepath = foldpath + File.separator + videoName;
		XLog.i("播放尾文件:tailVideo=" + filepath);
		playFile(mainMediaPlayer, filepath);
	}

	/**
	 * Plays synchronously prepared files: reset, set source, prepare, then start. A null player is
	 * only logged. Each listed failure calls onCompletion directly, so an unreadable file is
	 * skipped and the session moves on instead of stalling.
	 */
	private void playFile(MediaPlayer mediaPlayer, String filepath) {
		if (mediaPlayer == null) {
			XLog.e("播放器为空");
			return;
		}
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filepath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
			onCompletion(mediaPlayer);
		} catch (SecurityException e) {
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
			onCompletion(mediaPlayer);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
			onCompletion(mediaPlayer);
		} catch (IOException e) {
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
			onCompletion(mediaPlayer);
		}
	}

	/**
	 * State becomes OVER before the closing sound plays, so its completion (or a playFile failure)
	 * is ignored by onCompletion. The upload starts at once without waiting for the sound to end.
	 */
	private void playTrainOver() {
		XLog.w("playTrainOver");
		trainSession.setState(SessionState.OVER);
		String filepath = XFileUtil.getDiskCacheDir(context)
				+ "/gdong/audio" + File.separator + "s2.mp3";
		playFile(mainMediaPlayer, filepath);

		uploadData();
	}

	/**
	 * 播放训练
	 */
	protected void playTrainVideo() {

		// 判断当前的状态
		if (trainSession != null) {
			// NONE plays the header and HEAD moves to the body. BODY keeps playing body actions
			// until isBodyFinish, then goes straight to the closing step. TAIL also goes to the
			// closing step, and OVER does nothing.
			switch (trainSession.getState()) {
			case NONE:
				playTrainHeader();
				break;
			case HEAD:
				playTrainBody();
				break;
			case BODY:
				if (trainSession.isBodyFinish()) {
					playTrainOver();
				} else {
					playTrainBody();
				}
				break;
			case TAIL:
				playTrainOver();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		XLog.d("MediaPlayer onCompletion");
		// Nothing advances once OVER is reached.
		if (trainSession.getState() != SessionState.OVER) {
			// 判断播放状态
			if (isPausing) {
				// A file that ends while paused is only recorded; the next resume click advances
				// instead of restarting it.
				isAsynFinish = true;
			} else {
				this.setGradientWaveBorderProgress();
				playTrainVideo();
			}

		}
	}

	/**
	 * Counts completions toward maxBorderProgress and stops at the cap. With a maximum of 11,
	 * three completions give a border of 3/11, about 0.27.
	 */
	private void setGradientWaveBorderProgress() {
		if (curBorderProgress >= maxBorderProgress) {
			XLog.e("已经是最大进度了");
		} else {
			curBorderProgress++;
			gradientView.setWaveBorderProgress(curBorderProgress * 1.0f
					/ maxBorderProgress);
		}
	}

	@OnClick(R.id.askView)
	public void ask(View v) {
		XLog.d("ask");
		close(v);
	}

	/**
	 * 训练结束用于测试
	 * 
	 * @param v
	 */
	@OnClick(R.id.test)
	public void testFinish(View v) {
		// Uploads at once, skipping the rest of playback.
		uploadData();
	}

	@OnClick(R.id.soundView)
	public void soundViewClick(View v) {
		XLog.d("sound");
		boolean isSound = !SPUtils.isSound(this);
		SPUtils.setSound(context, isSound);
		// 获取音频服务
		AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		int streamMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (isSound) {
			soundIv.setImageResource(R.drawable.ic_launcher);
            soundTv.setText("声音");
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					SPUtils.getSoundVolume(context),
					AudioManager.FLAG_SHOW_UI);
		} else {
			soundIv.setImageResource(R.drawable.ic_launcher);
            soundTv.setText("静音");
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
					AudioManager.FLAG_SHOW_UI);
		}

	}

	@OnClick(R.id.musicView)
	public void musicViewClick(View v) {
		// Flips the saved music preference and refreshes its icon.
		boolean isMusic = !SPUtils.isMusic(context);
		SPUtils.setMusic(context, isMusic);
		if (isMusic) {
			musicIv.setImageResource(R.drawable.ic_launcher);
		} else {
			musicIv.setImageResource(R.drawable.ic_launcher);
		}
	}

	@OnClick(R.id.vibrateView)
	public void vibrateViewClick(View v) {
		XLog.d("vibrate");
		boolean isVibrate = !SPUtils.isVibrate(context);
		SPUtils.setVibrate(context, isVibrate);
		Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		if (isVibrate) {
			vibrateIv.setImageResource(R.drawable.zhendong);
            vibrateTv.setText("震动");
		} else {
			vibrateIv.setImageResource(R.drawable.ic_launcher);
            vibrateTv.setText("不振");
			vibrator.cancel();
		}
	}

	/**
	 * Set by onCompletion when a file ends during a pause; cleared on each new pause.
	 */
	private boolean isAsynFinish = false;
	@OnClick(R.id.playView)
	public void playViewClick(View v) {
		if (mainMediaPlayer.isPlaying()) {
			Log.w("xin", "pause");
			isPausing = true;
			isAsynFinish = false;
			mainMediaPlayer.pause();
			playIv.setImageResource(R.drawable.bofang);
			gradientView.pauseGradient();
			if (action != null) {
				if(action.isHoldAction()){
					if(action.getActionRepeat()==1){
						handler.removeCallbacks(holdTimeRunable);
					}
				}
			}
		} else {
			Log.w("xin", "start");
			// Calling start on a player whose file already finished would replay that file, so
			// onCompletion is used to move to the next one.
			if(isPausing && isAsynFinish){
				isPausing = false;
				onCompletion(mainMediaPlayer);
			}else{
			isPausing = false;
			mainMediaPlayer.start();
			playIv.setImageResource(R.drawable.zanting);
			gradientView.continueGradient();
				if (action != null) {
					if(action.isHoldAction()){
						if(action.getActionRepeat()==1){
							handler.postDelayed(holdTimeRunable, 500);
						}
					}

			}
		}

	}
	}

	// 关闭事件dialog
	public void close(View v) {
		XLog.d("close");
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.excise_close, null);
		// 继续
		view.findViewById(R.id.continueTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 退出
		view.findViewById(R.id.exitTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						setResult(RESULT_CANCELED);
						finish();
					}
				});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();

		// 设置Dialog的宽度.
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(30, 0, 30, 0);
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

	}

	// 缺失的音频文件名
	private String lostFileName = "";

	// 检测音频是否完全
	private boolean isDataSecure() {
		XLog.d("检查视频是否有缺失");
		List<String> list = new ArrayList<String>();
		String headerFile = trainSession.getHeaderFile();
		list.add(headerFile);
		List<TrainSet> sets = trainSession.getSets();
		for (int j = 0; j < sets.size(); j++) {
			TrainSet set = sets.get(j);
			List<TrainAction> actionList = set.getActionList();
			for (int k = 0; k < actionList.size(); k++) {
				TrainAction action = actionList.get(k);
				String fileName = action.getFileName();
				if (fileName != null) {
					if (!list.contains(fileName)) {
						list.add(fileName);
					}
				}
			}
		}

		XLog.i("视频集合数量：" + list.size());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			XLog.d(i + "-" + name);
			String filepath = foldpath + File.separator + name;
			File file = new File(filepath);
			if (file.exists() == false) {
				XLog.e("content video file not exit:" + filepath);
				sb.append(name + ",");
			}
		}
		String temp = sb.toString();
		lostFileName = temp;
		return TextUtils.isEmpty(temp);
	}

	/**
	 * Blocking notice: keylistener stops back from closing it and the close view is hidden. Its
	 * only button closes this screen with RESULT_CANCELED.
	 */
	private void showErrorDialog(String content) {
		final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
		dialog.setOnKeyListener(keylistener);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_simple_1, null);
		TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
		TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
		TextView actionTv = (TextView) view.findViewById(R.id.actionTv);
		contentTv.setText(content);
		actionTv.setText("确定");
		view.findViewById(R.id.closeView).setVisibility(View.INVISIBLE);
		dialogTitleTv.setText("提示");
		actionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 退出界面
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Vibrates only when the preference is on. Each pattern alternates wait and buzz in
	 * milliseconds, and -1 means no repeat: {100, 400} is one 400 ms pulse after 100 ms, and
	 * position 1 gives two such pulses.
	 */
	public void vibrateAction(int position) {
		boolean isVibrate = SPUtils.isVibrate(context);
		if (isVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			if (position == 1) {
				vibrator.vibrate(new long[] { 100, 400, 100, 400 }, -1);
			} else {
				vibrator.vibrate(new long[] { 100, 400 }, -1);
			}
		}
	}

	// 屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed, so the session can only be left through the exit dialog or the end of
		// training.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 音量键监听
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			XLog.w("音量减小");
			AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
			int volume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume == 0) {
				soundIv.setImageResource(R.drawable.ic_launcher);
				SPUtils.setSound(context, false);
			} else {
				SPUtils.setSoundVolume(context, volume);
			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			XLog.w("音量增大");
			AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
			int volume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			SPUtils.setSoundVolume(context, volume);
			if (volume != 0) {
				soundIv.setImageResource(R.drawable.ic_launcher);
				SPUtils.setSound(context, true);
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}

		return true;
	}

	// 计时进度
	private int maxBorderProgress;
	/**
	 * Completions counted so far by setGradientWaveBorderProgress.
	 */
	private int curBorderProgress;

	/**
	 * Sums, for each set, the repeats of its actions times the set's pass count, plus 1 for the
	 * header, whose completion also advances progress. A set with two actions of 2 and 3 repeats
	 * and 2 passes gives (2+3)×2 = 10, so the total is 11.
	 */
	private int caculateProgressMax() {
		int count = 1;
		List<TrainSet> sets = trainSession.getSets();
		for (int j = 0; j < sets.size(); j++) {
			TrainSet set = sets.get(j);
			int single = 0;
			for (int i = 0; i < set.getActionList().size(); i++) {
				TrainAction action = set.getActionList().get(i);
				single += action.getActionRepeat();
			}
			single = single * set.getRepeat();
			count += single;
		}
		return count;
	}

	// 训练结束

	public void exciseFinish() {
		// Starts the same upload as the end of playback.
		XLog.i("完成");
		uploadData();
	}

	private String mode;
	private boolean ismale;
	private String zipPath;
	/**
	 * Built fresh by each uploadData call; it is only kept so a deferred submit can hand it to
	 * saveToDB.
	 */
	private ExciseUpload excise;
	/**
	 * Last score received, kept so onResume can open the result screen later.
	 */
	private ExciseScore exciseScore;
	private boolean isExciseFinish;

    /**
     * Each call builds a new upload object, so a retry from uploadError starts from scratch.
     */
    private void uploadData() {
		// 创建上传数据
		excise = new ExciseUpload();

			uploadPlanData();


	}

	/**
	 * Sends the station's plan id, hand position (used as the session number), mode, current time
	 * and response time. The same values fill the local upload object, whose title reads like
	 * "G计划-<project> 第<position>站  第<step>次训练". On success the parsed score goes to gotoResult,
	 * which only logs when it is null.
	 */
	private void uploadPlanData() {

		int step = station.getExciseHandPosition();
		int planid = station.getPlanid();
		String responsetime = backResponse+"";
		String mode = this.mode+"";
		String dt = DateUtils
				.getDateWholeString(new Date());
		int totalsecond = station.getTotaltimes();
		int sitePosition = station.getPosition();
		String proname = station.getProname();

		excise.setTitle("G计划-" + proname + " 第"
				+ sitePosition + "站  第" + step + "次训练");
		excise.setDate(dt);
		excise.setExciseid("" + planid);
		excise.setMode(mode);
		excise.setResponsetime(responsetime);
		excise.setTimesnum(step+"");
		excise.setType(1);
		excise.setDiaryname("");
		excise.setTotalsecond(totalsecond);
		ApiService.uploadExciseData(context,
				station.getProid(), planid, step+"", mode,
				dt, responsetime, new XHttpResponse(this,
				true, false, "G计划上传训练数据") {
			@Override
			public void onServiceSuccess(String response) {
				ExciseScoreResult result = GsonUtils.fromJson(response , ExciseScoreResult.class);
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
	 * Retry runs uploadData again. Later hands the local record to saveToDB, then closes this
	 * screen with RESULT_OK.
	 */
	protected void uploadError(String error) {
			XLog.e("uploadError  :" + error);
			XToast.showAppleActionDialog(context, "数据上传失败",
					"训练数据不完整，会导致解锁顺序不准确，请确保网络连接并立即重试，或者稍后在训练首页尝试上传。", "立即重试",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							uploadData();
						}
					},
					"稍后提交", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							//保存数据
							saveToDB(excise);
							setResult(RESULT_OK);
							finish();
						}
					}, true, keylistener, false);
	}

	private void saveToDB(ExciseUpload excise) {

		if (excise != null) {
			App application = (App) getApplication();
			application.getDBHelper();
		}
	}

	/**
	 * Stores the score, then opens the result screen if the app is in the foreground, also
	 * notifying when the screen is off. In the background it only notifies, and onResume later
	 * opens the result with the stored score.
	 */
	private void gotoResult(ExciseScore exciseScore) {
		if(exciseScore==null){
			XLog.e("结果为空，不能跳转");
		}else{
			this.exciseScore = exciseScore;
		if(XSystemUtils.isAppOnForeground(context)){
			Intent intent = new Intent(ExciseActionAudioActivity.this,
					ExciseResultActivity.class);
			intent.putExtra( "exciseScore", exciseScore);
			startActivityForResult(intent, REQUEST_CODE_RESULT);
			if(!XSystemUtils.isScreenOn(context)){
				sendNomalNotification();
			}
		}else{
			sendNomalNotification();
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the result screen ends this one with RESULT_OK.
		switch (requestCode) {
			case REQUEST_CODE_RESULT:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Sets isExciseFinish first so onResume knows to show the result. The notification reopens
	 * this activity with the same station extra. SINGLE_TOP reuses an instance already on top, the
	 * one-shot pending intent works for a single tap, and id 0 replaces any earlier notice.
	 * Default sound and vibration are added to the defaults.
	 */
	private void sendNomalNotification() {
		isExciseFinish = true;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("G动");
		builder.setContentText("你已成功完成本次训练，点击查看训练G分");
		builder.setSmallIcon(R.drawable.ic_logo);
		builder.setTicker("你已成功完成本次训练，点击查看训练G分");
		// 点击跳转事件
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, ExciseActionAudioActivity.class);
		intent.putExtra("site", station);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 200,
				intent, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(R.drawable.logo);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
				R.drawable.logo));
		builder.setAutoCancel(true);
		Notification build = builder.build();
		// 叠加效果常量
		build.defaults |= Notification.DEFAULT_SOUND;
		build.defaults  |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(0, build);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		phoneListener = null;
		// The player is released here and must not be used after this call.
		mainMediaPlayer.reset();
		mainMediaPlayer.release();
		XLog.w("音频训练界面销毁");
	}

	private void playBackMusic() {

	}

}
