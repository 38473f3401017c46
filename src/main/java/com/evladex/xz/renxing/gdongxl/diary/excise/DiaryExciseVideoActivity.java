/*
 * Plays a workout as a chain of local video clips built from a plan fetched from the server.
 * onCreate reads the launch extras, initView sizes the video area and applies the stored vibration
 * and sound settings, and initData requests either the site plan (type "0") or the diary plan. On
 * success, the sessions are stored, every clip they name is checked on disk, the progress bar and
 * state view are set up, and playVideo starts the first clip. playVideo and onCompletion form a
 * loop over the shared data, curSessionPosition, each session's state and each set's counters.
 * Between sessions a rest screen is started for a result that advances to the next session; after
 * the last session a finish screen is started, and its OK result closes this one.
 */
package com.evladex.xz.renxing.gdongxl.diary.excise;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.UserAppInfo;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSession;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSet;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseTip;
import com.evladex.xz.renxing.gdongxl.entry.excise.SessionPlayState;
import com.evladex.xz.renxing.gdongxl.entry.result.ExcisePlanResult;
import com.evladex.xz.renxing.gdongxl.entry.result.UserAppInfoResult;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.GradientStateView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 训练主界面
 * 
 */
public class DiaryExciseVideoActivity extends BaseAnnotationActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {
	@ViewInject(R.id.videoView1)
	private VideoView videoView;
	@ViewInject(R.id.stateLayout)
	private LinearLayout stateLayout;
	@ViewInject(R.id.videoLayout)
	private View videoLayout;
	@ViewInject(R.id.progressLayout)
	private LinearLayout progressLayout;

	@ViewInject(R.id.audioPromptTv)
	private TextView audioPromptTv;
	@ViewInject(R.id.progressBar1)
	private ProgressBar progressBar;
	@ViewInject(R.id.couterdownTv)
	private TextView couterdownTv;
	@ViewInject(R.id.test)
	private ImageView test;

	// 是否选择目标男性的练习内容
	private boolean ismale;
	/**
	 * Request codes checked in onActivityResult: an OK from the finish screen closes this screen,
	 * and an OK from the rest screen moves on to the next session.
	 */
	private static final int REQUEST_CODE_FINISH = 1005;
	private static final int REQUEST_REST = 1002;
	/**
	 * Sent as a string, together with planid, when the site plan is requested.
	 */
	private int step;
	// 训练计划id
	private int planid;
	/**
	 * Picks the tips page, the kind of state view built in initStateView, and how the update,
	 * pause and continue methods drive that view; only 1, 2 and 3 are handled.
	 */
	private int proid;
	/**
	 * Sessions of the loaded plan, assigned in refactorExciseSession; null until a plan request
	 * succeeds, which is why play() checks it.
	 */
	private List<ExciseSession> data;
	/**
	 * When "1", initView forces vibration on at start instead of using the stored setting.
	 */
	private String mode;
	/**
	 * Folder holding the clips; every clip path is foldpath plus separator plus the clip name,
	 * both when checking and when playing.
	 */
	private String foldpath;
	/**
	 * Deleted only when the diary plan fails its file check.
	 */
	private String zipPath;
	private String diaryid;
	/**
	 * Must be present: initData calls equals on it to choose between the site plan ("0") and the
	 * diary plan.
	 */
	private String type;
	/**
	 * Index into data of the session being played; starts at 0 and advances only after a rest
	 * screen returns OK or when a null session is skipped.
	 */
	private int curSessionPosition;
	/**
	 * Name of the first missing clip found by isDataSecure, shown in the error dialog.
	 */
	private String lostFileName;
	private int excisetime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the screen is started with an extras bundle; gotoUploadData later forwards this
		// same bundle unchanged.
		Bundle bundle = getIntent().getExtras();
		step = bundle.getInt("step");
		planid = bundle.getInt("planid");
		proid = bundle.getInt("proid");
		mode = bundle.getString("mode");
		excisetime = bundle.getInt("excisetime");
		foldpath = bundle.getString("filePath");
		zipPath = bundle.getString("zipPath");
		type = bundle.getString("type");
		diaryid = bundle.getString("diaryid");
		ismale = bundle.getBoolean("ismale");
		// The view fields are used by the next lines and by initView, so the layout is set before
		// them.
		setContentView(R.layout.activity_excise_main);
		test.setVisibility(View.INVISIBLE);// 屏蔽测试按钮
		initView();
		// initData only starts network requests; playback begins later from their success
		// callbacks.
		initData();

	}

	@OnClick(R.id.test)
	public void testFinish(View v) {
		gotoUploadData();
	}

	@OnClick(R.id.play)
	public void play(View v) {
		// Does nothing until a plan is loaded; onResume and onPause also call this with a null
		// view to toggle playback.
		if (data != null) {
			if (videoView.isPlaying()) {
				XLog.d("pause");
				videoView.pause();
				playIv.setImageResource(R.drawable.ic_launcher);
				// Pausing also freezes the gradient of the proid 2 and 3 state views.
				pauseGradientState();
			} else {
				XLog.d("start");
				videoView.start();
				playIv.setImageResource(R.drawable.ic_launcher);
				continueGradientState();
			}
		}
	}

	/**
	 * 设置播放状态
	 * 
	 * @param state
	 *            true 播放，false 暂停
	 */
	public void setPlayState(boolean state) {
		if (state) {
			XLog.d("state play");
			videoView.start();
			playIv.setImageResource(R.drawable.ic_launcher);
			continueGradientState();
		} else {
			XLog.d("state pause");
			videoView.pause();
			playIv.setImageResource(R.drawable.ic_launcher);
			pauseGradientState();
		}
	}

	@OnClick(R.id.vibrate)
	public void vibrate(View v) {
		XLog.d("vibrate");
		// Flips the stored flag; initView relies on this by storing false and then calling
		// vibrate(null) to turn vibration on.
		boolean vibrate = SPUtils.isVibrate(context) ? false : true;
		SPUtils.setVibrate(context, vibrate);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrate) {
			vibrateIv.setImageResource(R.drawable.zhendong);
		} else {
			vibrateIv.setImageResource(R.drawable.ic_launcher);
			// Stops any pattern started by vibrateAction that is still running.
			vibrator.cancel();
		}

	}

	@OnClick(R.id.sound)
	public void sound(View v) {
		XLog.d("sound");
		// Flips the stored flag and then sets the music stream to half its maximum or to zero;
		// with a maximum of 15, integer division gives 7.
		boolean sound = SPUtils.isSound(this) ? false : true;
		SPUtils.setSound(context, sound);

		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (sound) {
			soundIv.setImageResource(R.drawable.ic_launcher);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_SHOW_UI);
		} else {
			soundIv.setImageResource(R.drawable.ic_launcher);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
		}

	}

	@OnClick(R.id.excisegoalLayout)
	public void exciseIntroduce(View v) {
		XLog.d("exciseIntroduce");

		final Dialog introduceDialog = new Dialog(this, R.style.DialogTheme2);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_excise_introduce, null);
		final View closeView = view.findViewById(R.id.closeView);
		TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

		closeView.setVisibility(View.VISIBLE);
		dialogTitleTv.setText("训练贴士");
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				introduceDialog.dismiss();
				setPlayState(true);
			}
		});

		WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);
		// Hides the loading bar at 100 percent; once it is GONE it is not shown again, because
		// only INVISIBLE is checked.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// For any proid other than 1, 2 or 3, the empty URL is loaded.
		String url = "";
		if (proid == 1) {
			url = "http://www.trainer.example/h5/rumen.html";
		}
		if (proid == 2) {
			url = "http://www.trainer.example/h5/jinjie.html";
		}
		if (proid == 3) {
			url = "http://www.trainer.example/h5/qianghua.html";
		}

		webView.loadUrl(url);

		// Touching outside does not dismiss the dialog, so the close view, which also resumes
		// playback, is the way out.
		introduceDialog.setCanceledOnTouchOutside(false);
		introduceDialog.setContentView(view);
		introduceDialog.show();
		Window win = introduceDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// The dialog is 90 percent of the screen width and 80 percent of its height, for example
		// 972 by 1536 on a 1080 by 1920 screen.
		lp.width = (int) (XUtils.getScreenWidth(context) * 0.9);
		lp.height = (int) (XUtils.getScreenHeight(context) * 0.8);
		win.setAttributes(lp);
		setPlayState(false);
	}

	@OnClick({ R.id.close })
	public void close(View v) {
		XLog.d("close");
		final Dialog exitDialog = new Dialog(DiaryExciseVideoActivity.this, R.style.DialogTheme);
		View view = LayoutInflater.from(DiaryExciseVideoActivity.this).inflate(R.layout.excise_close, null);
		view.findViewById(R.id.continueTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		view.findViewById(R.id.exitTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();

				DiaryExciseVideoActivity.this.setResult(RESULT_CANCELED);
				DiaryExciseVideoActivity.this.finish();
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
	@OnClick(R.id.ask)
	public void ask(View v)

	{
		XLog.d("ask");
		// Opens the same exit confirmation as the close button.
		close(v);
	}



	/**
	 * Starts the plan request picked by type and, alongside it, the user info request.
	 */
	private void initData() {

		XLog.i("planid=" + planid);

		if(type.equals("0")){
			getSiteViedoPlan();
		}else{
			getDiaryViedoPlan();
		}
		getUserAppInfo();
	}

	private void initView() {
		// With these listeners, each finished clip calls onCompletion, which drives the next call
		// to playVideo.
		videoView.setOnCompletionListener(DiaryExciseVideoActivity.this);
		videoView.setOnPreparedListener(DiaryExciseVideoActivity.this);
		int screenWidth = XUtils.getScreenWidth(this);
		// The video area's height scales with the screen width by 576/720, for example 1080 wide
		// gives 864 high.
		int videoHeigh = screenWidth * 576 / 720;
		ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
		params.height = videoHeigh;
		videoLayout.setLayoutParams(params);

		// Storing false first makes the toggle in vibrate(null) always end with vibration on and
		// the icon updated.
		if (this.mode.equals("1")) {
			SPUtils.setVibrate(context, false);
			vibrate(null);
		} else {
			// Otherwise the icon follows the stored vibration flag, and any running vibration is
			// cancelled when it is off.
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			boolean vibrate = SPUtils.isVibrate(context);
			if (vibrate) {
				vibrateIv.setImageResource(R.drawable.zhendong);
			} else {
				vibrateIv.setImageResource(R.drawable.ic_launcher);
				vibrator.cancel();
			}
		}

		// Applies the stored sound flag at start with the same volume rule as sound().
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean sound = SPUtils.isSound(this);
		final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (sound) {
			soundIv.setImageResource(R.drawable.ic_launcher);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_SHOW_UI);
		} else {
			soundIv.setImageResource(R.drawable.ic_launcher);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
		}

		// The countdown stays hidden until an action other than position 1 or 3 plays.
		couterdownTv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Vibrates only when the stored flag is on; playVideo calls this only for positions 1 and 3,
	 * so position 1 gets two 400 ms pulses and position 3 gets one, and repeat -1 plays the
	 * pattern once.
	 */
	private void vibrateAction(int position) {
		boolean isVibrate = SPUtils.isVibrate(context);
		if (isVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (position == 1) {
				long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
				vibrator.vibrate(pattern, -1);
			} else {
				long[] pattern = { 100, 400 }; // 停止 开启
				vibrator.vibrate(pattern, -1);
			}
		}

	}

	// 检查资源文件是否合法
	private boolean isDataSecure() {
		// check资源文件数据完整性检查
		XLog.d("检查视频是否有缺失");
		List<String> list = new ArrayList<>();
		if (data != null && data.size() != 0) {
			// 扫描所有资源文件名,去重复
			for (int i = 0; i < data.size(); i++) {
				ExciseSession session = data.get(i);
				List<ExciseSet> sets = session.getSets();
				// 加入session头视频及尾视频
				String headerVideo = session.getHeaderVideo();
				// Header and tail names are skipped when null or empty, while action names are
				// skipped only when null; contains keeps each file checked once.
				if (headerVideo != null && headerVideo.length() != 0 && !list.contains(headerVideo)) {
					list.add(headerVideo);
				}

				String tailVideo = session.getTailVideo();
				if (tailVideo != null && tailVideo.length() != 0 && !list.contains(tailVideo)) {
					XLog.d("add tailVideo=" + tailVideo);
					list.add(tailVideo);
				}

				for (int j = 0; j < sets.size(); j++) {
					ExciseSet set = sets.get(j);
					List<ExciseSet.ExciseAction> actionList = set.getActionList();
					for (int k = 0; k < actionList.size(); k++) {
						ExciseSet.ExciseAction action = actionList.get(k);
						String videoName = action.getVideoName();

						if (videoName != null && !list.contains(videoName)) {
							list.add(videoName);
						}
					}
				}
			}
			XLog.i("视频集合数量：" + list.size());
			// 扫描所有资源文件内容,如不存在则报错退出
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i);
				XLog.d(i + "-" + name);
				// The path is built the same way as in playVideo, so a passing check covers the
				// files that will actually be played.
				String filepath = foldpath + File.separator + name;
				File file = new File(filepath);
				if (!file.exists()) {
					XLog.e("content video file not exit:" + filepath);
					lostFileName = name;
					return false;
				}
			}

		} else {
			return false;
		}
		return true;
	}

	/**
	 * Counts the clip completions expected for the whole plan, since each onCompletion adds one to
	 * the progress bar. A session adds one for a non-empty getHeader() and one for a non-empty
	 * getTail(), and each set adds (sqeezeholdtime + relaxholdtime + 2) times repeat; for example
	 * 3, 2 and repeat 4 give (3+2+2)*4 = 28.
	 */
	private int caculateProgressMax() {
		int count = 0;
		if (data != null && data.size() != 0) {
			for (int i = 0; i < data.size(); i++) {
				ExciseSession session = data.get(i);
				if (session.getHeader() != null && session.getHeader().length() != 0) {
					count++;
				}
				if (session.getTail() != null && session.getTail().length() != 0) {
					count++;
				}

				List<ExciseSet> sets = session.getSets();
				for (int j = 0; j < sets.size(); j++) {
					ExciseSet set = sets.get(j);
					int single = set.getSqeezeholdtime() + set.getRelaxholdtime() + 1 + 1;
					single = single * set.getRepeat();
					count += single;
				}
			}
		}

		return count;
	}

	/**
	 * 获取日记视频拼接方案
	 */
	private void getDiaryViedoPlan() {
		ApiService.getDiaryViedoPlan(context, diaryid, new XHttpResponse(context, "获取日记视频拼接方案") {
			@Override
			public void onServiceSuccess(String response) {
				ExcisePlanResult result = GsonUtils.fromJson(response, ExcisePlanResult.class);
				List<ExciseSession> data = result.getData();
				if (data != null && data.size() != 0) {
					// Must come before isDataSecure, because it is what assigns the field that the
					// check reads; the local list shadows that field.
					refactorExciseSession(data);
					XLog.d("data size:" + data.size());

					// 检查资源文件是否缺失
					if (!isDataSecure()) {
						boolean deleteDir = XFileUtil.deleteDir(new File(foldpath));
						XLog.w("删除文件：" + deleteDir);
						boolean deletezipDir = XFileUtil.deleteDir(new File(zipPath));
						XLog.w("删除下载的压缩文件：" + deletezipDir);

						showErrorDialog("视频文件缺失:" + lostFileName);

					} else {
						XLog.w("视频校验成功");

						resetView();
						// 播放视频
						playVideo();
					}
				} else {
					XLog.e("data null");
				}

			}

			@Override
			public void onServiceFail(String error) {
			}

		});
	}

	/**
	 * 获取站点视频拼接方案
	 */
	private void getSiteViedoPlan() {
		ApiService.getSiteViedoPlan(context, "" + planid, "" + step, new XHttpResponse(context, "获取站点视频拼接方案") {
			@Override
			public void onServiceSuccess(String response) {
				ExcisePlanResult result = GsonUtils.fromJson(response, ExcisePlanResult.class);
				List<ExciseSession> data = result.getData();
				if (data != null && data.size() != 0) {
					refactorExciseSession(data);
					XLog.d("data size:" + data.size());

					// 检查资源文件是否缺失
					if (!isDataSecure()) {
						boolean deleteDir = XFileUtil.deleteDir(new File(foldpath));
						XLog.w("删除文件：" + deleteDir);
						showErrorDialog("视频文件缺失:" + lostFileName);

					} else {
						XLog.w("视频校验成功");
						// Only logs each session's header clip name.
						for (int i = 0; i < data.size(); i++) {
							ExciseSession session = data.get(i);
							String headerVideo = session.getHeaderVideo();
							XLog.w("i=" + i + ",headerVideo=" + headerVideo);
						}
						

						resetView();
						// 播放视频
						playVideo();
					}
				} else {
					XLog.e("data null");
				}

			}

			@Override
			public void onServiceFail(String error) {
			}

		});
	}

	/**
	 * Sets the progress maximum from the loaded plan and adds the state view; run once per
	 * successful plan load.
	 */
	protected void resetView() {
		int max = caculateProgressMax();
		progressBar.setMax(max);
		XLog.d("max=" + max);
		initStateView();
	}

	/**
	 * 初始化状态，所有动作都处于无激活状态
	 */
	private void initStateView() {
		View view = null;
		if (proid == 1) {
			view = LayoutInflater.from(this).inflate(R.layout.project_state_begin, null);
		}
		if (proid == 2) {
			view = new GradientStateView(context, 5, false);
		}
		if (proid == 3) {
			view = new GradientStateView(context, 3, true);
		}
		if (view != null) {
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			itemParams.weight = 1;
			itemParams.width = 0;
			view.setLayoutParams(itemParams);
			stateLayout.addView(view);
		}
	}

	/**
	 * Calls refactorAction on every set and then keeps the list as this.data; the loops assume
	 * each session has a non-null set list.
	 */
	protected void refactorExciseSession(List<ExciseSession> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			ExciseSession session = dataList.get(i);
			List<ExciseSet> sets = session.getSets();
			for (int j = 0; j < sets.size(); j++) {
				ExciseSet set = sets.get(j);
				set.refactorAction();
			}
		}
		this.data = dataList;
	}

	/**
	 * Plays a prompt with a new MediaPlayer per call, reading name plus ".mp3" from the audio
	 * folder under the disk cache dir. prepare() is synchronous; the player releases itself on
	 * completion, and each caught exception also releases it.
	 */
	protected void playSound(String name) {
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(XFileUtil.getDiskCacheDir(context) + "/gdong/audio" + File.separator + name
					+ ".mp3");
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					XLog.d("mediaPlayer completion");
					mp.release();
				}

			});

		} catch (IllegalArgumentException e) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
		} catch (IllegalStateException e) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
		} catch (IOException e) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			e.printStackTrace();
			XLog.e(e.getLocalizedMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the video when the screen is destroyed.
		super.onDestroy();
		videoView.stopPlayback();
	}

	@ViewInject(R.id.sound)
	private ImageView soundIv;
	@ViewInject(R.id.vibrate)
	private ImageView vibrateIv;
	@ViewInject(R.id.play)
	private ImageView playIv;

	// 更新步骤体现
	private void updateGradientState() {
		ExciseSession session = data.get(curSessionPosition);
		ExciseSet set = session.getPlaySet();
		ExciseSet.ExciseAction action = set.getCurAction();

		audioPromptTv.setVisibility(View.GONE);

		if (proid == 1) {
			TextView tv = (TextView) stateLayout.getChildAt(0).findViewById(R.id.textView1);
			String stateName = action.getText();
			tv.setText(stateName);
		}

		if (proid == 2) {

			String stateName = action.getText();
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			gsv.setState(action.getPosition() - 1, stateName);

		}
		if (proid == 3) {
			String stateName = action.getText();
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			gsv.setState(action.getPosition() - 1, stateName);

		}
	}

	/**
	 * Only the gradient views of proid 2 and 3 react; proid 1 has nothing to pause.
	 */
	private void pauseGradientState() {
		if (proid == 1) {

		}

		if (proid == 2) {
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			gsv.pauseGradient();
		}
		if (proid == 3) {
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			gsv.pauseGradient();
		}
	}

	/**
	 * Resumes the gradient only while the session is in HEAD_END, that is, while action clips play
	 * and not during its header or tail.
	 */
	private void continueGradientState() {
		ExciseSession session = data.get(curSessionPosition);
		if (proid == 1) {
		}

		if (proid == 2) {
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			if (session.getState() == SessionPlayState.HEAD_END) {
				gsv.continueGradient();
			}
		}
		if (proid == 3) {
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			if (session.getState() == SessionPlayState.HEAD_END) {
				gsv.continueGradient();
			}
		}
	}

	/**
	 * Starts the clip for the current session's state, or moves the state on and calls itself when
	 * there is nothing to play. NONE plays the header, HEAD_END plays the current action of the
	 * current set, and BODY_END plays the tail or ends the session. Once the index passes the last
	 * session, it only logs.
	 */
	protected void playVideo() {
		if (curSessionPosition >= data.size()) {
			XLog.d("所有session结束，视频播放完毕");
		} else {
			XLog.i("curSessionPosition=" + curSessionPosition);
			ExciseSession session = data.get(curSessionPosition);
			if (session == null) {
				// A null session is skipped by moving to the next index and recursing.
				curSessionPosition++;
				playVideo();
			} else {
				switch (session.getState()) {
				case NONE:
					String headerVideo = session.getHeaderVideo();
					XLog.i("headerVideo=" + headerVideo);
					if (headerVideo == null) {
						XLog.i("Session：" + curSessionPosition + ",头文件为空");
						// A session without a header goes straight to its action phase within the
						// same call.
						session.setState(SessionPlayState.HEAD_END);
						playVideo();
					} else {
						String videoName = headerVideo;
						String filepath = foldpath + File.separator + videoName;
						XLog.i("Session：" + curSessionPosition + ",播放头文件:headerVideo=" + filepath);
						videoView.setVideoURI(Uri.parse(filepath));
						// Nothing else happens here; the header's onCompletion moves the session
						// to HEAD_END.
						videoView.start();
					}
					break;
				case HEAD_END:
					ExciseSet set = session.getPlaySet();
					// When the session has no set left to play, it moves to BODY_END and recurses
					// to its tail.
					if (set == null) {
						XLog.d("session:" + curSessionPosition + ",所有set播放完毕");
						session.setState(SessionPlayState.BODY_END);
						playVideo();
					} else {
						XLog.i("setinfo(session num:" + set.getSessionnum() + ",setnum:" + set.getSetnum()
								+ ",setrepeat:" + set.getRepeat());
						ExciseSet.ExciseAction action = set.getCurAction();
						// With no current action the round is over, so the set's round count goes
						// up, the action list is reset, and the method recurses to play the next
						// round.
						if (action == null) {
							XLog.w("set当前循环数为" + set.getCurSetRepeat());

							XLog.d("当前set循环次数+1");
							set.setCurSetRepeat(set.getCurSetRepeat() + 1);
							set.resetActionList();
							playVideo();
						} else {
							// 依次添加事件
							// (1)设置动作闭合时间提示动作是否开始
							if (action.getPosition() == 1 || action.getPosition() == 3) {
								vibrateAction(action.getPosition());
								couterdownTv.setVisibility(View.INVISIBLE);
							} else {
								couterdownTv.setVisibility(View.VISIBLE);
								int countdownNumber = action.getRepeat() - action.getCurRepeat();
								couterdownTv.setText(countdownNumber + "");
							}
							// (2)根据当前运行数和音频提示对应，合成音频铃音
							if (action.getPosition() == 2 && action.getCurRepeat() == 0) {
								int curSetRepeat = set.getCurSetRepeat() + 1;
								judgePlayAudio(curSetRepeat);
							}

							// (3)更新组视频图
							if (session.getState() == SessionPlayState.HEAD_END && action.getCurRepeat() == 0) {

								updateGradientState();
							}

							String videoName = action.getVideoName();
							String filepath = foldpath + File.separator + videoName;
							videoView.setVideoURI(Uri.parse(filepath));
							videoView.start();
							XLog.d("动作坐标i:" + action.getPosition() + "-" + action.getTagName() + ",正在循环播放，总循环次数："
									+ action.getRepeat() + ",已循环次数:" + action.getCurRepeat());
						}
					}
					break;
				case BODY_END:
					String tailVideo = session.getTailVideo();
					// Without a tail the session ends here: it is marked TAIL_END, then the rest
					// screen opens, or the finish screen after the last session.
					if (tailVideo == null) {
						XLog.i("Session：" + curSessionPosition + ",尾文件为空");
						XLog.i("Session：" + curSessionPosition + ",播放完毕");
						XLog.i("Session：" + curSessionPosition + ",休息一下吧：" + session.getMinResttime() + "-"
								+ session.getMaxResttime());
						session.setState(SessionPlayState.TAIL_END);
						// Index size minus 1 is the last session; with 3 sessions, indexes 0 and 1
						// go to rest and index 2 goes to finish.
						if (curSessionPosition < data.size() - 1) {
							gotoRest(session.getMinResttime(), session.getMaxResttime());
						} else {
							gotoUploadData();
						}
					} else {
						String videoName = tailVideo;
						String filepath = foldpath + File.separator + videoName;
						videoView.setVideoURI(Uri.parse(filepath));
						videoView.start();
						XLog.i("Session：" + curSessionPosition + ",播放尾文件:tailVideo=" + filepath);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		XLog.d("MediaPlayer onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		XLog.d("MediaPlayer onCompletion");
		progressBar.setProgress(progressBar.getProgress() + 1);
		// 根据动作坐标以及自定义事件触发下一步
		// eg:(4)动作坐标为4，则一次循环结束
		// eg:(5)当前循环是否结束

		// sessionhead 头文件播放结束后切换状态为动作模式
		// sessiontail 尾文件播放完毕后，暂停一小段时间
		ExciseSession session = data.get(curSessionPosition);
		switch (session.getState()) {
		case NONE:
			// The header has finished, so action clips start.
			session.setState(SessionPlayState.HEAD_END);
			playVideo();
			break;
		case HEAD_END:
			// (1)当前的执行循环数+1
			ExciseSet set = session.getPlaySet();
			ExciseSet.ExciseAction action = set.getCurAction();

			// Counts one more loop of the action clip that just ended, before deciding what
			// playVideo plays next.
			action.setCurRepeat(action.getCurRepeat() + 1);
			// (2)判断自定义循环变化(需考虑参数延长等自定义情况)
			if (action.getPosition() == 4 && action.isActionFinish()) {
				// (3)set循环数增加
				XLog.w("set当前循环数为" + set.getCurSetRepeat());

				XLog.d("当前set循环次数+1");
				// A finished position-4 action closes one round of the set, so the round count
				// goes up and the action list starts over.
				set.setCurSetRepeat(set.getCurSetRepeat() + 1);
				// (4)action队列重置，开始循环播放
				set.resetActionList();
			}
			// (5)set是否在队列中播放完毕
			if (set.isPlayFinish()) {
				// The set's rest time is only logged; no pause is taken here.
				int resttime = set.getResttime();
				XLog.d("set循环结束后休息:" + resttime + "s");
			}
			// (7)播放下一个视频
			playVideo();
			break;
		case BODY_END:
			XLog.w("body end");
			// The tail has finished; as in playVideo, the rest screen follows unless this is the
			// last session.
			session.setState(SessionPlayState.TAIL_END);
			if (curSessionPosition < data.size() - 1) {
				gotoRest(session.getMinResttime(), session.getMaxResttime());
			} else {
				gotoUploadData();
			}
			break;
		default:
			break;
		}
	}

	// 检查是否要播放音频
	private void judgePlayAudio(int setRepeat) {
		XLog.d("检查是否播放音频提示");
		ExciseSession session = data.get(curSessionPosition);
		List<ExciseTip> tips = session.getTips();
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
	 * 进入休息活动
	 * 
	 * @param minTime
	 *            最小时间
	 * @param maxTime
	 *            最大时间
	 */
	private void gotoRest(int minTime, int maxTime) {
		Intent intent = new Intent(this, DiaryExciseRestActivity.class);
		intent.putExtra("mintime", minTime);
		intent.putExtra("maxtime", maxTime);
		intent.putExtra("ismale", ismale);
		startActivityForResult(intent, REQUEST_REST);
	}

	/**
	 * 上传数据
	 */
	private void gotoUploadData() {
		XLog.w("progressbar max=" + progressBar.getMax() + ",current progress=" + progressBar.getProgress());
		Bundle bundle = getIntent().getExtras();
		Intent intent = new Intent(this, DiaryExciseFinishActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_FINISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		getUserAppInfo();
		// 返回数据统计接口和休息接口

		XLog.d("excise onActivityResult");
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_REST) {
				// After rest, moves to the next session unless the current one is the last; the
				// next session starts in its own NONE state.
				if (curSessionPosition == data.size() - 1) {
					XLog.e("已经播放完毕");
				} else {
					curSessionPosition++;
					playVideo();
				}
			}
			if (requestCode == REQUEST_CODE_FINISH) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 拦截返回键，防止对话框被关闭
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first event of a back press is consumed; repeat events from a held key
			// return false.
			return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
		}
	};

	/**
	 * Error dialog with its close view hidden; its only button reports RESULT_CANCELED and closes
	 * the screen.
	 */
	private void showErrorDialog(String content) {
		final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
		dialog.setOnKeyListener(keylistener);

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_simple_1, null);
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
				DiaryExciseVideoActivity.this.setResult(RESULT_CANCELED);
				DiaryExciseVideoActivity.this.finish();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Filled by getUserAppInfo and replaced on each successful refresh.
	 */
	private UserAppInfo userAppInfo;

	/**
	 * Called at start and after every result from the rest or finish screen; a failure keeps the
	 * previous value.
	 */
	private void getUserAppInfo() {
		ApiService.getUserAppInfo(DiaryExciseVideoActivity.this, new XHttpResponse(DiaryExciseVideoActivity.this, false,
				"获取应用用户信息") {
			@Override
			public void onServiceSuccess(String response) {
				UserAppInfoResult result = GsonUtils.fromJson(response, UserAppInfoResult.class);
				userAppInfo = result.getData();
			}

			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	/**
	 * Offers membership: the action opens ExsiceCardActivity after dismissing the dialog, and the
	 * close view only dismisses it.
	 */
	private void showMemberDialog() {
		final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_simple_1, null);
		TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
		TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
		TextView actionTv = (TextView) view.findViewById(R.id.actionTv);

		contentTv.setText("会员权限");
		actionTv.setText("开通会员");
		View closeView = view.findViewById(R.id.closeView);

		closeView.setVisibility(View.VISIBLE);
		dialogTitleTv.setText("提示");

		actionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context, ExsiceCardActivity.class);
				startActivity(intent);
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes by toggling play, which does nothing until a plan is loaded.
		if (!videoView.isPlaying()) {
			play(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses by toggling play, which also freezes the gradient state view.
		if (videoView.isPlaying()) {
			play(null);
		}

	}

}
