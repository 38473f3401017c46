/*
 * Runs one exercise session by playing a server-supplied list of video plans from local files in
 * `foldpath`, one plan at a time. `getSiteViedoPlan` loads the list, `resetView` builds one
 * progress bar per plan and a state view picked by `proid`, and `playVideo` starts the first clip.
 * Each plan's state moves from head clip to body clips, repeated `repeat` times, to the end of the
 * body. `playVideo` picks the clip for the current state, and `onCompletion` updates the progress
 * bar and advances the state before calling `playVideo` again. Between plans a rest screen runs,
 * and after the last plan's tail clip the bundle is handed to the finish screen.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.diary.excise.DiaryExciseFinishActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.PlanPlayState;
import com.evladex.xz.renxing.gdongxl.entry.excise.VideoPlan;
import com.evladex.xz.renxing.gdongxl.entry.excise.VideoTip;
import com.evladex.xz.renxing.gdongxl.entry.result.VideoPlanResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.OnDoubleClickListener;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.GradientStateView;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Registered as the `VideoView`'s completion listener, so each finished clip re-enters the play
 * state machine through `onCompletion`.
 */
public class ExciseActivity extends BaseAnnotationActivity implements
		MediaPlayer.OnCompletionListener {
	/**
	 * Request codes that `onActivityResult` uses to tell a returning rest screen from a returning
	 * finish screen.
	 */
	private static final int REQUEST_REST = 1002;
	private static final int REQUEST_CODE_FINISH = 1005;
	@ViewInject(R.id.videoView1)
	private VideoView videoView;
	@ViewInject(R.id.progressLayout)
	private LinearLayout progressLayout;
	@ViewInject(R.id.stateLayout)
	private LinearLayout stateLayout;
	@ViewInject(R.id.videoMaskView)
	private RelativeLayout videoMaskView;
	@ViewInject(R.id.touchModeLayout)
	private RelativeLayout touchModeLayout;
	@ViewInject(R.id.exitTouchModeTv)
	private TextView exitTouchModeTv;
	@ViewInject(R.id.play)
	private ImageView playIv;
	@ViewInject(R.id.vibrate)
	private ImageView vibrateIv;
	@ViewInject(R.id.sound)
	private ImageView soundIv;
	@ViewInject(R.id.test)
	private ImageView test;

	/**
	 * Plan list from the server; stays null until `getSiteViedoPlan` succeeds, and most playback
	 * methods index into it with `curPlanPosition`.
	 */
	private List<VideoPlan> data;
	/**
	 * Index of the plan now playing; it starts at 0 and only `onActivityResult` moves it forward,
	 * after a rest.
	 */
	private int curPlanPosition;
	private int planid;
	private int step;
	// 1、2、3 对应不同的状态视图
	private int proid;
	/**
	 * The string "1" shows the touch-mode overlay as soon as the view is built.
	 */
	private String mode;
	/**
	 * Folder that holds the head, body and tail clips; each clip path is this folder plus a file
	 * separator plus the file name from the plan.
	 */
	private String foldpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All launch parameters come from the intent extras, and the same bundle is forwarded
		// unchanged to the finish screen.
		Bundle bundle = getIntent().getExtras();
		step = bundle.getInt("step");
		planid = bundle.getInt("planid");
		proid = bundle.getInt("proid");
		mode = bundle.getString("mode");
		foldpath = bundle.getString("filePath");
		setContentView(R.layout.activity_excise);
		// 显示结束按钮
		test.setVisibility(View.VISIBLE);
		// `initView` runs before `initData` because the network callback in `initData` builds and
		// uses the views.
		initView();
		initData();
	}

	@OnClick(R.id.test)
	public void testFinish(View v) {
		gotoUploadData();
	}

	@OnClick(R.id.play)
	public void play(View v) {
		// One button toggles play and pause, and the gradient state view is paused or resumed to
		// match.
		if (videoView.isPlaying()) {
			XLog.d("pause");
			videoView.pause();
			pauseGradientState();
		}
		else {
			XLog.d("start");
			videoView.start();
			continueGradientState();
		}
	}

	@OnClick(R.id.vibrate)
	public void vibrate(View v) {
		XLog.d("vibrate");
		// Flips the stored vibrate flag; turning it off also cancels any vibration already
		// running.
		boolean isVibrate = SPUtils.isVibrate(context);
		isVibrate = !isVibrate;
		SPUtils.setVibrate(context, isVibrate);
		Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		if (!isVibrate) {
			vibrator.cancel();
		}
	}

	@OnClick(R.id.sound)
	public void sound(View v) {
		XLog.d("sound");
		boolean isSound = SPUtils.isSound(this);
		isSound = !isSound;
		SPUtils.setSound(context, isSound);
		
		AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE); 
		// 只调媒体音量（训练的声音），不动手机的铃声模式
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Sound on sets the music stream to half its maximum, for example a maximum of 15 gives 7
		// (integer division); sound off sets it to 0.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isSound ? maxVolume / 2 : 0, AudioManager.FLAG_SHOW_UI);
	}

	@OnClick(R.id.touchModeTv)
	public void touchMode(View v) {
		XLog.d("touchMode");
		touchModeLayout.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.close)
	public void close(View v) {
		XLog.d("close");

		// Confirmation dialog: "continue" only dismisses it, while "exit" also finishes this
		// activity without going to the finish screen.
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
		// Dialog fills the width, minus 30 px of padding on each side, and takes 80% of the screen
		// height.
		lp.height = (int) (XUtils.getScreenHeight(context) * 0.8);
		win.setAttributes(lp);
	}

	@OnClick(R.id.ask)
	public void ask(View v) {
		XLog.d("ask");
		final Dialog helpDialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.excise_help,
				null);
		view.findViewById(R.id.closeDialog).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						helpDialog.dismiss();
					}
				});
		helpDialog.setCanceledOnTouchOutside(false);
		helpDialog.setContentView(view);
		helpDialog.show();

		Window win = helpDialog.getWindow();
		win.getDecorView().setPadding(30, 0, 30, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = (int) (XUtils.getScreenHeight(context) * 0.8);
		win.setAttributes(lp);
	}

	private void initData() {
		XLog.i("planid=" + planid);
		getSiteViedoPlan();

	}

	private void initView() {

		// Every clip this view finishes calls `onCompletion`, which drives the move to the next
		// clip.
		videoView.setOnCompletionListener(this);
		XUtils.registerDoubleClickListener(exitTouchModeTv,
				new OnDoubleClickListener() {

					@Override
					public void OnSingleClick(View v) {
						Log.i("xin", "OnSingleClick");
					}

					@Override
					public void OnDoubleClick(View v) {
						Log.i("xin", "OnDoubleClick");
						// Only a double tap on the exit text hides the touch-mode overlay; a
						// single tap just logs.
						touchModeLayout.setVisibility(View.INVISIBLE);
					}
				});

	    //videoview 长宽比为720*576
			int screenWidth = XUtils.getScreenWidth(this);
			// Keeps the 720:576 aspect ratio; for example, a 1080 px wide screen gives
			// 1080*576/720 = 864 px of height, and the mask view gets the same height.
			int videoHeigh = screenWidth*576/720;
			
			ViewGroup.LayoutParams params = videoView.getLayoutParams();
			params.height = videoHeigh;
			videoView.setLayoutParams(params);
			
			ViewGroup.LayoutParams params1 = videoMaskView.getLayoutParams();
			params1.height = videoHeigh;
			videoMaskView.setLayoutParams(params1);
		
		if (mode.equals("1")) {
			touchModeLayout.setVisibility(View.VISIBLE);
		}

		AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		boolean isSound = SPUtils.isSound(this);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Applies the saved sound setting at start, using the same half-maximum or zero rule as
		// the sound button.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isSound ? maxVolume / 2 : 0, AudioManager.FLAG_SHOW_UI);
		
		Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		boolean isVibrate = SPUtils.isVibrate(context);
		if (!isVibrate) {
			vibrator.cancel();
		}
	}

	private void vibrateAction() {
		boolean isVibrate = SPUtils.isVibrate(context);
		if (isVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// The values alternate off and on in milliseconds, giving two 400 ms pulses each after
			// a 100 ms pause; repeat index -1 plays the pattern once.
			long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
			vibrator.vibrate(pattern, -1); // -1：不重复
		}
	}

	protected void resetView() {
		// Called only after `data` is loaded, because the progress row needs one item per plan.
		initProgressView();
		initStateView();
	}

	private void initStateView() {
		View view = null;
		// `proid` picks the state view: 1 inflates a text layout, 2 a gradient view with 5 steps,
		// 3 a gradient view with 3 steps.
		if (proid == 1) {
			view = LayoutInflater.from(this).inflate(
					R.layout.project_state_begin, null);
		}
		if (proid == 2) {
			view = new GradientStateView(context, 5);
		}
		if (proid == 3) {
			view = new GradientStateView(context, 3);
		}
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Zero width with weight 1 makes the view take all leftover width in the row.
		itemParams.weight = 1;
		itemParams.width = 0;
		view.setLayoutParams(itemParams);
		stateLayout.addView(view);
	}

	private void initProgressView() {
		// Clears the row first, so calling this again does not stack a second set of bars.
		progressLayout.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = 1;
			itemParams.width = 0;
			View view = LayoutInflater.from(this).inflate(
					R.layout.progress_item, null);
			View padView = view.findViewById(R.id.pad);
			// The last item hides its pad view so the row ends without a trailing gap, while the
			// equal weights split the width evenly.
			if (i == data.size() - 1) {
				padView.setVisibility(View.GONE);
			}
			view.setLayoutParams(itemParams);
			progressLayout.addView(view);
		}
	}

	private ProgressBar getCurProgressBar() {
		ProgressBar progressBar = null;
		int curSize = progressLayout.getChildCount();
		// Returns null when `curPlanPosition` has no matching child in the progress row; the
		// callers use the result directly.
		if (curPlanPosition >= curSize) {
			XLog.e("ProgressBar 数量与 节数不匹配");
		} else {
			View curView = progressLayout.getChildAt(curPlanPosition);
			progressBar = (ProgressBar) curView
					.findViewById(R.id.progressBar1);
		}
		return progressBar;
	}

	private int caculationProgressBarMax() {
		VideoPlan videoPlan = data.get(curPlanPosition);
		int bodySize = videoPlan.getVideoGroup().getVideoName().length;
		int repeatSize = videoPlan.getVideoGroup().getRepeat();
		// One step for the head clip plus one per body clip per repeat, and one more for the tail
		// on the last plan; for example, 3 body clips repeated 2 times give 7, or 8 on the last
		// plan.
		int max = bodySize * repeatSize + 1; // 头文件和体循环文件，可估算数量
		if (curPlanPosition == data.size() - 1) {
			max++;
		}
		return max;
	}

	private void getDiaryViedoPlan() {
		String diaryId = "";
		ApiService.getDiaryViedoPlan(context, diaryId,
				new XHttpResponse(context, "获取日记视频拼接方案") {
					@Override
					public void onServiceSuccess(String response) {
						VideoPlanResult result = GsonUtils.fromJson(response,
								VideoPlanResult.class);
						// Stores the list only; unlike `getSiteViedoPlan`, this builds no views
						// and starts no playback.
						data = result.getData();
						if (data == null || data.size() == 0) {
							XLog.e("data null");
							return;
						}
					}

					@Override
					public void onServiceFail(String error) {
					}
				});
	}

	private void getSiteViedoPlan() {
		// `planid` and `step` are sent as strings, and the response callback fills `data`.
		ApiService.getSiteViedoPlan(context, "" + planid, "" + step,
				new XHttpResponse(context, "获取站点视频拼接方案") {
					@Override
					public void onServiceSuccess(String response) {
						VideoPlanResult result = GsonUtils.fromJson(response,
								VideoPlanResult.class);
						data = result.getData();
						if (data == null || data.size() == 0) {
							XLog.e("data null");
							return;
						}
						XLog.d("data size:" + data.size());
						// The views must exist before `playVideo`, because the head-clip branch
						// sets the max of the current progress bar.
						resetView();
						playVideo();
					}

					@Override
					public void onServiceFail(String error) {
					}
				});
	}

	protected void playSound(String name) {
		try {
			MediaPlayer mediaPlayer = new MediaPlayer();
			// Tip audio is read as an mp3 named after the tip, from the "gdong/audio" folder under
			// the disk cache directory.
			mediaPlayer.setDataSource(XFileUtil.getDiskCacheDir(context)
					+ "/gdong/audio" + File.separator + name + ".mp3");
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					XLog.d("mediaPlayer completion");
					// Each call creates its own player, and that player is released once its sound
					// has finished.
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
	 * Returns false at the first missing clip, checking every body clip and then the head clip;
	 * the tail clip is checked only for the last plan, which is the only one that plays it.
	 */
	private boolean isDataSecure(VideoPlan videoPlan) {
		boolean isSecure = false;
		String videoName[] = videoPlan.getVideoGroup().getVideoName();
		for (int i = 0; i < videoName.length; i++) {
			String filepath = foldpath + File.separator + videoName[i];
			File file = new File(filepath);
			if (!file.exists()) {
				XLog.e("content video file not exit:" + filepath);
				return isSecure;
			}
		}
		String headpath = foldpath + File.separator + videoPlan.getHeadName();
		File headfile = new File(headpath);
		if (!headfile.exists()) {
			XLog.e("head video file not exit:" + headpath);
			return isSecure;
		}
		if (curPlanPosition == data.size() - 1) {
			String tailpath = foldpath + File.separator + videoPlan.getTailName();
			File tailfile = new File(tailpath);
			if (!tailfile.exists()) {
				XLog.e("tail video file not exit:" + tailpath);
				return isSecure;
			}
		}
		isSecure = true;
		return isSecure;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the video when the activity is destroyed, so no further completion callbacks drive
		// playback.
		videoView.stopPlayback();
	}

	private void updateGradientState() {
		VideoPlan videoPlan = data.get(curPlanPosition);
		// The label comes from the current body clip index, so it changes with every body clip.
		String stateName = videoPlan.getStateName(videoPlan.getBodyNumber());
		if (proid == 1) {
			View layout = stateLayout.getChildAt(0);
			TextView tv = (TextView) layout.findViewById(R.id.textView1);
			tv.setText(stateName);
		}
		if (proid == 2) {
			GradientStateView gsv = (GradientStateView) stateLayout
					.getChildAt(0);
			// Both gradient variants get the body index and label; they differ only in the step
			// count given at construction.
			gsv.setState(videoPlan.getBodyNumber(), stateName);

		}
		if (proid == 3) {
			GradientStateView gsv = (GradientStateView) stateLayout
					.getChildAt(0);
			gsv.setState(videoPlan.getBodyNumber(), stateName);
		}
	}

	private void pauseGradientState() {
		if (proid == 1) {

		}
		if (proid == 2) {
			GradientStateView gsv = (GradientStateView) stateLayout
					.getChildAt(0);
			VideoPlan plan = data.get(curPlanPosition);
				gsv.pauseGradient();
		}
		if (proid == 3) {
			GradientStateView gsv = (GradientStateView) stateLayout
					.getChildAt(0);
			VideoPlan plan = data.get(curPlanPosition);
				gsv.pauseGradient();

		}
	}

	private void continueGradientState() {
		if (proid == 1) {

		}
		if (proid == 2) {
			GradientStateView gsv = (GradientStateView) stateLayout
					.getChildAt(0);
			VideoPlan videoPlan = data.get(curPlanPosition);
			// Gradient animation resumes only while body clips are playing, not during the head
			// clip.
			if (videoPlan.getState() == PlanPlayState.PlayState_HEAD_END) {
				gsv.continueGradient();
			}
		}
		if (proid == 3) {

			GradientStateView gsv = (GradientStateView) stateLayout
					.getChildAt(0);
			VideoPlan videoPlan = data.get(curPlanPosition);
			if (videoPlan.getState() == PlanPlayState.PlayState_HEAD_END) {
				gsv.continueGradient();
			}
		}
	}

	/**
	 * Chooses the clip for the current plan's state and starts it. It returns without playing
	 * anything when any needed file is missing.
	 */
	protected void playVideo() {
		VideoPlan videoPlan = data.get(curPlanPosition);
		XLog.d("foldpath=" + foldpath);
		if (!isDataSecure(videoPlan)) {
			XLog.e("视频数据不全");
			return;
		}
		int bodySize = videoPlan.getVideoGroup().getVideoName().length;
		XLog.d("play:第" + curPlanPosition + "段,bodySize=" + bodySize);
		int repeatSize = videoPlan.getVideoGroup().getRepeat();
		XLog.d("play:第" + videoPlan.getCircleNumber() + "次循环,总循环数=" + repeatSize);

		// Runs before the switch, so tip audio can start together with the first body clip of a
		// repeat.
		if (videoPlan.getState() == PlanPlayState.PlayState_HEAD_END) {
			judgePlayAudio(videoPlan);
		}

		switch (videoPlan.getState()) {
		case PlayState_NONE: {
			// 播首文件
			String filepath = foldpath + File.separator
					+ videoPlan.getHeadName();

			videoView.setVideoURI(Uri.parse(filepath));
			videoView.start();
			XLog.d("头文件");
			XLog.d("filepath=" + filepath);

			// 单个节目初始化进度条
			ProgressBar curProgressBar = getCurProgressBar();
			int max = caculationProgressBarMax();
			curProgressBar.setMax(max);
			XLog.i("bar:" + "第" + curPlanPosition + "段," + "ProgressBar max="
					+ max);
		}
			break;
		case PlayState_HEAD_END: {
			// 播循环体文件
			updateGradientState();
			// Vibrates at the start of body clips 0 and 2 of every repeat, if vibration is turned
			// on.
			if (videoPlan.getBodyNumber() == 0 || videoPlan.getBodyNumber() == 2) {
				vibrateAction();
			}
			
			String[] videoName = videoPlan.getVideoGroup().getVideoName();
			// `bodyNumber` indexes the body names in order, from 0 to `bodySize` - 1.
			String filepath = foldpath + File.separator
					+ videoName[videoPlan.getBodyNumber()];
			videoView.setVideoURI(Uri.parse(filepath));
			videoView.start();
			XLog.d("第" + videoPlan.getCircleNumber() + "个循环中的"
					+ videoPlan.getBodyNumber() + "个");
			if (videoPlan.getBodyNumber() == bodySize - 1) {
				XLog.w("这是播放体中的最后一个");
			}
			XLog.d("filepath=" + filepath);
		}

			break;
		case PlayState_BODY_END:
			// 播尾文件
			if (videoPlan.getCircleNumber() == repeatSize - 1) {
				if (curPlanPosition == data.size() - 1) {
					String filepath = foldpath + File.separator
							+ videoPlan.getTailName();
					videoView.setVideoURI(Uri.parse(filepath));
					videoView.start();
					// The state stays at the end of the body, so the tail clip's completion lands
					// in that case of `onCompletion` and ends the session.
					videoPlan.setState(PlanPlayState.PlayState_BODY_END);
					XLog.d("尾文件");
					XLog.d("filepath=" + filepath);
				} else {
					XLog.d("第" + videoPlan.getCircleNumber() + "个循环体播放完毕");
					XLog.d("第" + curPlanPosition + "段播放完毕，休息30s");
					// A plan other than the last one has no tail clip; the rest screen runs next,
					// and the following plan starts when it returns OK.
					gotoRest();
				}

			} else {
				XLog.d("第" + videoPlan.getCircleNumber() + "个循环体播放完毕");
				// Starts the next repeat by resetting the body index, raising the repeat count and
				// returning to the body state, then calling itself once to play body clip 0.
				videoPlan.setBodyNumber(0);
				videoPlan.setCircleNumber(videoPlan.getCircleNumber() + 1);
				videoPlan.setState(PlanPlayState.PlayState_HEAD_END);
				playVideo();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		XLog.i("play completion");
		// Advances the state machine after each finished clip: head clip to body, body clip to the
		// next body clip or the end of the body, and tail clip to upload.
		VideoPlan videoPlan = data.get(curPlanPosition);
		int bodySize = videoPlan.getVideoGroup().getVideoName().length;
		switch (videoPlan.getState()) {
		case PlayState_NONE:
			// 播放头文件后，播第一个体文件
		{
			ProgressBar curProgressBar = getCurProgressBar();
			// Progress step 1 stands for the head clip.
			curProgressBar.setProgress(1);
			XLog.i("bar:" + "progress:" + curProgressBar.getProgress());
			videoPlan.setState(PlanPlayState.PlayState_HEAD_END);
			playVideo();
		}
			break;
		case PlayState_HEAD_END:
			// 播放体文件后，再播下一个体文件/尾文件
		{
			int preBodyNumber = videoPlan.getBodyNumber();
			// 数据异常
			if (preBodyNumber >= bodySize) {
				XLog.e("超过循环体数量");
				break;
			}
			// Sets progress to `circleNumber`*`bodySize` + 1 + `bodyNumber` + 1; for example, with
			// 3 body clips, repeat 1 and body 2 give 3+1+3 = 7, which fills a bar with max 7.
			ProgressBar curProgressBar = getCurProgressBar();
			// +1 为头文件，bodyNumber 从 0 开始所以再 +1
			curProgressBar.setProgress(videoPlan.getCircleNumber() * bodySize
					+ 1 + (videoPlan.getBodyNumber()+1));
			XLog.i("bar:" + "progress:" + curProgressBar.getProgress());

			// After the last body clip the state moves to the end of the body, and `playVideo`
			// then decides whether to loop again, rest, or play the tail.
			if (preBodyNumber == bodySize - 1) {
				// 最后一个体文件已经播放
				videoPlan.setState(PlanPlayState.PlayState_BODY_END);
			} else {
				videoPlan.setBodyNumber(preBodyNumber + 1);
			}
			playVideo();
		}

			break;
		case PlayState_BODY_END:
			// 播放尾文件后的操作
		{
			ProgressBar curProgressBar = getCurProgressBar();
			// The tail adds the final step, matching the extra step `caculationProgressBarMax`
			// added for the last plan.
			curProgressBar.setProgress(curProgressBar.getProgress() + 1);
			XLog.i("bar:" + "progress:" + curProgressBar.getProgress());
			XLog.w("训练结束，跳转并上传数据");
			// The session ends here: the finish screen opens with the original extras.
			gotoUploadData();
		}
			break;

		default:
			break;
		}
	}

	private void judgePlayAudio(VideoPlan videoPlan) {
		int circleNumber = videoPlan.getCircleNumber();
		int bodyNumber = videoPlan.getBodyNumber();

		if (bodyNumber == 0) {
			List<VideoTip> tips = videoPlan.getTips();
			for(int i = 0; i < tips.size(); i++) {
				VideoTip tip = tips.get(i);
				// Tip groups are numbered from 1 and repeats from 0, so group 1 plays during
				// repeat 0; every matching tip plays, not just the first.
				if (tip.getGroup() - 1 == circleNumber) {
					String tipName = tip.getTips();
					XLog.d("第" + circleNumber + "个循环组合，播放声音:" + tipName);
					playSound(tipName);
				}
			}
		}
	}

	private void gotoRest() {
		Intent intent = new Intent(this, ExciseRestActivity.class);
		// Waits for the rest screen's result; an OK result in `onActivityResult` moves to the next
		// plan.
		startActivityForResult(intent, REQUEST_REST);
	}

	private void gotoUploadData() {
		Bundle bundle = getIntent().getExtras();
		Intent intent = new Intent(this, DiaryExciseFinishActivity.class);
		// Forwards all launch extras so the finish screen gets the same plan and step data.
		intent.putExtras(bundle);

		startActivityForResult(intent, REQUEST_CODE_FINISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		XLog.d("excise onActivityResult");
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_REST) {
				// If the last plan is already playing there is no plan to move to, so the result
				// is ignored.
				if (curPlanPosition == data.size() - 1) {
					XLog.e("PlanPosition out");
					return;
				}
				// The next plan plays from whatever state its own object holds, starting with the
				// file check in `playVideo`.
				curPlanPosition++;

				playVideo();
			}
			if (requestCode == REQUEST_CODE_FINISH) {
				// An OK result from the finish screen is passed on to this activity's caller, and
				// this activity then closes.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
}
