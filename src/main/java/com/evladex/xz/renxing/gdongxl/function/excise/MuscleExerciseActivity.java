/*
 * Plays a server-supplied sequence of exercise video segments from local files, with the screen
 * kept on, and shows elapsed seconds on a progress bar. initData fetches the plan, checks that
 * every referenced file exists, sums the segment durations into the bar maximum, and then
 * beginExercise plays the current segment. onCompletion marks each finished segment played and
 * either plays the next, opens RestActivity (request 1008), or requests the score, which opens
 * ResultActivity (request 1012). progressRun, periodVideoTime, currentPosition and curProgress are
 * shared by the lifecycle methods so that timing survives pauses, rests and recreation through
 * onSaveInstanceState and reAlivePlay.
 */
package com.evladex.xz.renxing.gdongxl.function.excise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseScoreResult;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchResult;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchSet;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.UploadExciseEntry;
import com.evladex.xz.renxing.gdongxl.main.MuscleActionListActivity;
import com.evladex.xz.renxing.gdongxl.main.entry.TypesProject;
import com.evladex.xz.renxing.gdongxl.utils.DBHelper;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the VideoView's completion listener, so the end of each segment drives the plan
 * forward in onCompletion.
 */
public class MuscleExerciseActivity extends BaseAnnotationActivity implements
		MediaPlayer.OnCompletionListener {

	@ViewInject(R.id.progressBar1)
	private ProgressBar progressBar;

	@ViewInject(R.id.videoView1)
	private VideoView videoView;
	@ViewInject(R.id.playIv)
	private ImageView playIv;
	@ViewInject(R.id.actionlayout)
	private View actionlayout;
	@ViewInject(R.id.soundIv)
	private ImageView soundIv;

	@ViewInject(R.id.testTv)
	private View testTv;
	@ViewInject(R.id.timeTv)
	private TextView timeTv;

	private UploadExciseEntry excise;// 记录此次训练的信息，上传失败时保存到数据库
	/**
	 * Formatted timestamps sent with the result; getExerciseResult fills either one with the
	 * current time if it is still null, for example when testTv ends the session before the plan
	 * finishes.
	 */
	private String beginDate;
	private String endDate;

	private TelephonyManager phoneManager;

	private TypesProject pro;
	private int handnum;
	private int proId;
	private String proName;
	private int planid;

	/**
	 * Video position in milliseconds, captured in onPause or restored from saved state, applied
	 * with seekTo in onResume, and reset to 0 after a rest.
	 */
	private int currentPosition;
	/**
	 * Progress value, in seconds, at the end of the last completed segment; onResume rebuilds
	 * curProgress from this base.
	 */
	private int periodVideoTime;
	private PitchResult pitchResult;
	/**
	 * Stays false until the first call-state callback, so that first callback is swallowed and
	 * never toggles playback.
	 */
	private boolean isPhoneListener;
	/**
	 * Seconds elapsed across the whole plan; progressRun adds one per tick, and the bar maximum is
	 * the total duration.
	 */
	private int curProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display on for the whole training session.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.w("xin",
				"MuscleExerciseActivity  onCreate  savedInstanceState="
						+ savedInstanceState);
		setContentView(R.layout.v3_activity_muscle);

		// Callers must pass a TypesProject under typePro and an int under timenum; the plan id,
		// project id and project name are all read from that object.
		Bundle bundle = getIntent().getExtras();
		pro = (TypesProject) bundle.getSerializable("typePro");
		planid = pro.getPlanid();
		proId = pro.getProject().getProId();
		handnum = bundle.getInt("timenum");
		proName = pro.getProject().getProName();
		initView();
		// On recreation the saved plan is reused instead of fetching a new one.
		if (savedInstanceState != null) {
			reAlivePlay(savedInstanceState);
		} else {
			initData();
		}
	}

	/**
	 * Restores the plan, position, segment base time and start time, then restarts the current
	 * segment from its beginning; the later onResume seeks to the restored currentPosition. With
	 * no saved plan (onSaveInstanceState stores nothing until pitchResult exists) it falls back to
	 * a fresh fetch.
	 */
	private void reAlivePlay(Bundle savedInstanceState) {
		XLog.w("reAlivePlay");
		pitchResult = (PitchResult) savedInstanceState
				.getSerializable("pitch_result");
		if (pitchResult == null) {
			initData();
			return;
		}
		currentPosition = savedInstanceState.getInt("video_position");
		periodVideoTime = savedInstanceState.getInt("periodVideoTime");

		beginDate = savedInstanceState.getString("begin_time");

		// Reapplies the total time to the freshly inflated timeTv and progressBar.
		calculateTime();

		PitchSet set = pitchResult.getCurrentVideoSet();
		if (set != null) {
			String filepath = foldpath + File.separator + set.getVFileName();
			playVideoFile(filepath);
		}
	}

	@OnClick(R.id.backIv)
	public void back(View v) {
		XLog.i("back");
		// The first button only dismisses, so training continues; the second dismisses and
		// finishes with RESULT_CANCELED. Each listener gets its Dialog from the clicked view's
		// tag.
		XToast.showV3Dialog(context, "提醒", "您确定要退出训练吗？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();
						setResult(RESULT_CANCELED);
						finish();
					}
				});
	}

	@OnClick(R.id.indicateIv)
	public void indicate(View v) {
		Bundle bundle = new Bundle();
		// Passes the same project on and asks for landscape orientation.
		bundle.putSerializable("typePro", pro);
		bundle.putInt("screen_oration",
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		startBaseActivity(MuscleActionListActivity.class, bundle);
	}

	@OnClick(R.id.playIv)
	public void play(View v) {
		// Toggles playback; the phone listener and testOverClick also call it with a null view.
		// Pausing stops the tick chain, and resuming restarts it after 500 ms.
		if (videoView.isPlaying()) {
			XLog.d("pause");
			videoView.pause();
			playIv.setImageResource(R.drawable.play_yuan);

			handler.removeCallbacks(progressRun);
		} else {
			XLog.d("start");
			videoView.start();
			playIv.setImageResource(R.drawable.zanting_yuan);

			handler.postDelayed(progressRun, 500);
		}
	}

	/**
	 * 开关声音
	 */
	@OnClick(R.id.soundIv)
	public void soundViewClick(View v) {
		// Flips the stored sound flag, then setSoundImageView applies it to the icon and the
		// stream volume.
		boolean z = !SPUtils.isSound(context);
		SPUtils.setSound(context, z);
		setSoundImageView();
	}

	@OnClick(R.id.testTv)
	public void testOverClick(View v) {
		// Toggles playback through play, then requests the score using whatever timestamps exist.
		play(null);
		getExerciseResult();
	}

	/**
	 * 设置声音按钮的UI外观
	 */
	private void setSoundImageView() {
		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		boolean isMusic = SPUtils.isSound(context);
		// When sound is on, the music stream goes back to the saved volume; when off it is set to
		// 0. FLAG_SHOW_UI displays the system volume panel.
		if (isMusic) {
			soundIv.setImageResource(R.drawable.voice_on);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					SPUtils.getSoundVolume(context),
					AudioManager.FLAG_SHOW_UI);
		} else {
			soundIv.setImageResource(R.drawable.voice_off);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	/**
	 * Directory of the local video files; every segment path is built as foldpath, separator, file
	 * name.
	 */
	private String foldpath;

	private void initView() {
		testTv.setVisibility(View.INVISIBLE);
		resizeVideoView();
		foldpath = XFileUtil.getProjectResPath(context);
		videoView.setOnCompletionListener(this);
		playIv.setImageResource(R.drawable.zanting_yuan);
		setSoundImageView();
		phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Call-state listening starts here and is stopped in onDestroy.
		phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Toggles actionlayout once, so its starting visibility is the opposite of the layout's.
		mainViewClick(null);
	}

	private void initData() {
		ApiService.getExcisePitch(context, planid, handnum, 1,
				new XHttpResponse(context, "获取拓展肌肉训练的拼接方案") {

					@Override
					public void onServiceSuccess(String response) {
						pitchResult = GsonUtils.fromJson(response,
								PitchResult.class);
						// The parsed plan is refactored before anything reads its segments or
						// durations.
						pitchResult.refactor(1);

						List<PitchSet> pitchSetList = pitchResult.getData();
						if (pitchSetList != null) {
							XLog.d("拼接方案：" + pitchSetList.size());
						}

						// If any video file is missing, the error dialog ends the activity before
						// timing or playback starts.
						if (!isDataSecure()) {
							showErrorDialog("视频文件缺失" + lostFileName);
							return;
						}
						calculateTime();
						XLog.w("视频校验成功");
						// The start time is recorded only after the files have passed the check.
						beginDate = DateUtils
								.getDateWholeString(new java.util.Date());
						beginExercise();
					}

					@Override
					public void onServiceFail(String error) {
					}
				});
	}

	/**
	 * 计算总训练时长，并设置为进度条的最大值
	 */
	protected void calculateTime() {
		// Sums the segment durations in the unit progressRun counts, one per second; for example,
		// sets of 60, 45 and 90 give a bar maximum of 195 and a label built from 195.
		int totalTime = 0;
		List<PitchSet> list = pitchResult.getData();
		for (int i = 0; i < list.size(); i++) {
			PitchSet set = list.get(i);
			int duration = set.getDuration();
			totalTime += duration;
		}
		String time = DateUtils.getMinuSecString(totalTime);
		timeTv.setText(StringUtil.getFormatString(context, R.string.video_time,
				time));
		progressBar.setMax(totalTime);
	}

	protected void beginExercise() {
		XLog.w("beginExercise");
		if (pitchResult == null) {
			XLog.e("beginExercise  result=" + pitchResult);
		} else {
			PitchSet set = pitchResult.getCurrentVideoSet();
			if (set != null) {
				String filepath = foldpath + File.separator + set.getVFileName();
				playVideoFile(filepath);

				// Removing before posting keeps a single tick chain running instead of stacking
				// chains.
				handler.removeCallbacks(progressRun);
				handler.postDelayed(progressRun, 1000);
			}
		}
	}

	private void resizeVideoView() {
	}

	@OnClick(R.id.mainView)
	public void mainViewClick(View v) {
		// Tapping the main view shows or hides the control overlay.
		if (actionlayout.getVisibility() == View.VISIBLE) {
			actionlayout.setVisibility(View.GONE);
		} else {
			actionlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 检查拼接方案中用到的视频文件是否都存在
	 * 
	 * @return 没有拼接方案或有视频缺失时返回 false
	 */
	protected boolean isDataSecure() {
		XLog.d("检查视频是否有缺失");
		boolean secure = true;

		List<PitchSet> pitchSetList = pitchResult.getData();
		if (pitchSetList == null) {
			return false;
		}

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < pitchSetList.size(); i++) {
			PitchSet pitchSet = pitchSetList.get(i);
			String fileName = pitchSet.getVFileName();
			// Null names are skipped and duplicates are dropped, so each file is checked once.
			if (fileName != null && !list.contains(fileName)) {
				list.add(fileName);
			}
		}

		XLog.i("视频集合数量：" + list.size());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i);
			XLog.d(i + "-" + name);
			String filepath = foldpath + File.separator + name;
			File file = new File(filepath);
			if (!file.exists()) {
				XLog.e("content video file not exit:" + filepath);
				sb.append(name + ",");
			}
		}
		String temp = sb.toString();
		// Missing names are collected comma-separated; any entry at all makes the check fail.
		if (!TextUtils.isEmpty(temp)) {
			secure = false;
		}
		return secure;
	}

	private void showErrorDialog(String content) {
		// Back is blocked and the close view is hidden, so only the action button dismisses this
		// dialog, and it finishes with RESULT_CANCELED.
		final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
		dialog.setOnKeyListener(keylistener);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_simple_1, null);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
		TextView actionTv = (TextView) view.findViewById(R.id.actionTv);

		contentTv.setText(content);
		actionTv.setText("确定");

		View closeView = view.findViewById(R.id.closeView);
		closeView.setVisibility(View.INVISIBLE);

		titleTv.setText("提示");

		actionTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	private void playVideoFile(String filepath) {
		XLog.d("playVideoFile filepath=" + filepath);
		// Always starts the file from the beginning; any resume position is applied separately in
		// onResume.
		videoView.setVideoPath(filepath);
		videoView.start();
	}

	/**
	 * 播放间隔休息
	 * 
	 * @param set 刚播放完的视频片段
	 */
	protected void gotoRest(PitchSet set) {
		// Ticks stop during the rest, so rest time is never added to the progress bar.
		handler.removeCallbacks(progressRun);

		Bundle bundle = new Bundle();
		bundle.putSerializable("pitch_set", set);
		bundle.putInt("screen_oration",
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		startBaseActivityForResult(RestActivity.class, 1008, bundle);
	}

	private String lostFileName = "";

	@Override
	public void onCompletion(MediaPlayer mp) {// 一个视频播放结束，
		// Snapshots progress at the segment boundary as the base for later resumes.
		periodVideoTime = curProgress;

		PitchSet set = pitchResult.getCurrentVideoSet();
		XLog.w("播放完毕:" + set.getVFileName() + ",at:curProgress=" + curProgress);
		set.setvFilePlayed(true);
		// The set has just been marked played, so a null here is taken to mean every segment in
		// the plan has been played.
		if (pitchResult.getCurrentVideoSet() == null) {// 随机拼接后的视频全部播放完毕
			XLog.w("训练结束");
			endDate = DateUtils.getDateWholeString(new java.util.Date());
			getExerciseResult();
			return;
		}

		// A rest time of 0 chains directly into the next segment.
		if (set.getRestTime() == 0) {
			XLog.i("休息时间为0");
			beginExercise();
		} else {
			handler.removeCallbacks(progressRun);
			// 休息
			XLog.i("休息时间为" + set.getRestTime());
			gotoRest(set);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("xin", "onActivityResult");
		XLog.w("onActivityResult");
		if (requestCode == 1008 && resultCode == RESULT_OK) {// RestActivity界面返回
			XLog.w("休息结束，继续训练");
			// The next segment starts at 0. onResume runs after this, seeks to 0 and sets
			// curProgress to periodVideoTime, e.g. 120 + 0 = 120, before restarting the ticks.
			currentPosition = 0;
			PitchSet set = pitchResult.getCurrentVideoSet();
			if (set == null) {
				return;
			}
			String filepath = foldpath + File.separator + set.getVFileName();
			playVideoFile(filepath);
		}

		// Closing the result screen with OK finishes this activity with OK as well.
		if (requestCode == 1012 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The system has already changed the volume, so this reads the new stream level and
		// consumes the key-up. At 0 only the sound flag is cleared, which keeps the last non-zero
		// saved volume for when sound is turned back on.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			XLog.w("音量减小");
			AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume == 0) {
				SPUtils.setSound(context, false);
				soundIv.setImageResource(R.drawable.voice_off);
			} else {
				SPUtils.setSoundVolume(context, volume);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			XLog.w("音量增大");
			AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			SPUtils.setSoundVolume(context, volume);
			if (volume != 0) {
				SPUtils.setSound(context, true);
				soundIv.setImageResource(R.drawable.voice_on);
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		XLog.d("onBackPressed");
		// The hardware back key goes through the same exit confirmation as the back icon.
		back(null);
	}

	private void getExerciseResult() {
		if (beginDate == null) {
			beginDate = DateUtils.getDateWholeString(new java.util.Date());
		}
		if (endDate == null) {
			endDate = DateUtils.getDateWholeString(new java.util.Date());
		}

		// The entry is built before the request so the failure path can save it; a retry rebuilds
		// it with the same timestamps.
		excise = new UploadExciseEntry(proId, planid, handnum,
				0, beginDate, endDate, proName);

		ApiService.getExerciseResult(context, proId, planid, handnum,
				0, beginDate, endDate,
				new XHttpResponse(context, true, false, "获取训练结果") {

					@Override
					public void onServiceSuccess(String response) {
						ExciseScoreResult result = GsonUtils.fromJson(
								response, ExciseScoreResult.class);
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
	 * "Later" saves the pending entry to the database and finishes with RESULT_OK; "retry"
	 * dismisses and sends the request again. Back is blocked, so the user must pick one.
	 */
	protected void uploadError(String error) {
		XLog.e("uploadError  :" + error);

		Dialog v3Dialog = XToast.showV3Dialog(context, "数据上传失败",
				"训练数据不完整，会导致解锁顺序不准确，请确保网络连接并立即重试，或者稍后在训练首页尝试上传。", "稍后提交", "立即重试",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();
						saveToDB(excise);
						setResult(RESULT_OK);
						finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = (Dialog) v.getTag();
						dialog.dismiss();
						getExerciseResult();
					}
				});
		v3Dialog.setOnKeyListener(keylistener);
	}

	private void saveToDB(UploadExciseEntry excise) {
		if (excise != null) {
			App app = (App) getApplication();
			DBHelper dbHelper = app.getDBHelper();
			dbHelper.insertExcise(excise);
		}
	}

	private void gotoResult(ExciseScore data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("excise_score", data);
		startBaseActivityForResult(ResultActivity.class, 1012, bundle);
	}

	/**
	 * Consumes the first back event (repeat count 0) so the dialogs it is attached to cannot be
	 * dismissed with back; all other keys pass through.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 拦截返回键
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();

		// Stores the position, stops the ticks and pauses, so no time counts while the activity is
		// in the background.
		currentPosition = videoView.getCurrentPosition();
		Log.i("xin", "onPause  currentPosition=" + currentPosition);

		handler.removeCallbacks(progressRun);

		videoView.pause();
		playIv.setImageResource(R.drawable.play_yuan);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("xin", "onResume  currentPosition=" + currentPosition);
		videoView.seekTo(currentPosition);
		videoView.start();

		// Rebuilds the elapsed seconds from the segment base plus the whole seconds into the
		// video; for example, a base of 120 and a position of 35400 ms give 155.
		curProgress = periodVideoTime + (currentPosition / 1000);

		// On first start the plan has not arrived yet, so no ticks are posted here; beginExercise
		// posts them once playback begins.
		if (pitchResult != null) {
			handler.postDelayed(progressRun, 500);
		}

		playIv.setImageResource(R.drawable.zanting_yuan);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("xin", "onStop");

	}

	private PhoneStateListener phoneListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (!isPhoneListener) {
				isPhoneListener = true;
				return;
			}
			switch (state) {
			// Ringing or off-hook pauses playback if it is running; idle starts playback whenever
			// it is not playing, even if the user had paused it before the call.
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("phonex",
						"CALL_STATE_RINGING  videoView.isPlaying()="
								+ videoView.isPlaying());
				if (videoView.isPlaying()) {
					play(null);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i("phonex",
						"CALL_STATE_OFFHOOK     videoView.isPlaying()="
								+ videoView.isPlaying());
				if (videoView.isPlaying()) {
					play(null);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i("phonex",
						"CALL_STATE_IDLE  videoView.isPlaying()"
								+ videoView.isPlaying());
				if (!videoView.isPlaying()) {
					play(null);
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler handler = new Handler();

	private Runnable progressRun = new Runnable() {
		@Override
		public void run() {
			// Each tick adds one second and reposts itself while within the maximum; with a
			// maximum of 195, the tick that reaches 196 neither updates the bar nor reposts, which
			// ends the chain.
			curProgress++;
			Log.i("xprogress", curProgress + "/" + progressBar.getMax());
			if (curProgress <= progressBar.getMax()) {
				progressBar.setProgress(curProgress);
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops call-state callbacks before the listener reference is dropped.
		phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		phoneListener = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int destroyPosition = videoView.getCurrentPosition();
		XLog.e("onSaveInstanceState  destroyPosition=" + destroyPosition);

		// Nothing is stored until a plan exists, and that is how reAlivePlay decides whether to
		// restore or fetch again.
		if (pitchResult != null) {
			outState.putSerializable("pitch_result", pitchResult);
			outState.putInt("video_position", destroyPosition);
			outState.putInt("periodVideoTime", periodVideoTime);
			outState.putString("begin_time", beginDate);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation changes are only logged here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			XLog.w("onConfigurationChanged  ORIENTATION_LANDSCAPE");
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			XLog.w("onConfigurationChanged  ORIENTATION_PORTRAIT");
		}
	}
}
