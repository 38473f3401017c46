/*
 * Runs a guided exercise session screen whose playback is driven by a bound SoundService. onCreate
 * reads the plan identifiers from the launching intent, sizes the video area, applies the stored
 * vibration and volume preferences, then requests either a site plan or a diary plan from the
 * server, depending on the "type" extra. A successful reply's raw JSON is handed to SoundService
 * through bindService; public methods here expose the vibration, tip audio, rest break and
 * gradient-state display used during playback. A rest break shares couterdown, minTime, maxTime,
 * countdownPlayList and timer between gotoRest, a timer thread and the main-thread handler, and it
 * ends by calling soundService.playNextSession.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.diary.excise.SoundService;
import com.evladex.xz.renxing.gdongxl.entry.common.UserAppInfo;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSession;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSet;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseTip;
import com.evladex.xz.renxing.gdongxl.entry.excise.SessionPlayState;
import com.evladex.xz.renxing.gdongxl.entry.result.ExcisePlanResult;
import com.evladex.xz.renxing.gdongxl.entry.result.UserAppInfoResult;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen class; it is also registered as the completion listener of the shared rest-tone
 * mediaPlayer.
 */
@Deprecated
public class ExciseAudioActivity extends BaseAnnotationActivity implements MediaPlayer.OnCompletionListener {
	
	@ViewInject(R.id.play)
	private ImageView playIv;
	@ViewInject(R.id.progressBar1)
	private ProgressBar progressBar;
	@ViewInject(R.id.progressLayout)
	private LinearLayout progressLayout;
	@ViewInject(R.id.stateLayout)
	private LinearLayout stateLayout;
	/**
	 * One-second tick source for a rest break; startMSGCounterDown replaces it, and it is
	 * cancelled when the countdown ends or the rest is skipped.
	 */
	private Timer timer;
	
	/**
	 * 音频播放
	 **/
	private MediaPlayer mediaPlayer;
    
    /**计数器**/

    private int couterdown = 0;
    
    /**
     * 发送消息
     */
    private static final int MSG_TIMER = 301;
    @ViewInject(R.id.couterdownTv)
    private TextView couterdownTv;
    
    /**
     * Created as a field of the activity, so it processes messages on the main thread, where the
     * rest dialog's views may be touched. Each MSG_TIMER lowers couterdown by one and checks the
     * tone list. Example with maxTime 30: the first tick arrives at once and shows 29, and "0" is
     * shown on the 30th tick.
     */
    private Handler	handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				couterdown--;
				judgePlayRestMusic() ;
				// Only the tick after "0" was shown ends the rest, so the full maxTime seconds
				// elapse before the next session starts.
				if (couterdown < 0) {
					//倒计时结束，开始下一个session
					if(timer != null )
						timer.cancel();
					// The dialog is nulled after dismissing so a later rest builds a fresh one.
					if(restDialog != null){
						restDialog.dismiss();
						restDialog = null;
					}

					soundService.playNextSession();
				}else {
					countDownTv.setText(couterdown+"");
					//达到最短休息时间后允许跳过
					if ((maxTime - couterdown) == minTime ) {
						nextTv.setEnabled(true);
						nextTv.setBackgroundResource(R.drawable.btnback_yellow);
						nextTv.setTextColor(Color.parseColor("#666666"));
					}
				}
				break;
				
			default:
				break;
			}
		};
	};
	private String mode;
	private String type;
	private TextView nextTv;
	private TextView countDownTv;
	private String diaryid;
	private Dialog restDialog;
	private int planid;
	private int proid;
	private int step;
	/**
	 * Countdown values at which the tone sounds; caculateCountDownPlaySecond appends to it before
	 * each rest.
	 */
	private List<Integer> countdownPlayList = new ArrayList<Integer>();
	/**
	 * Shortest rest before skipping is allowed, in seconds; set by gotoRest.
	 */
	private int minTime;
	/**
	 * Full rest length in seconds and the countdown's starting value; set by gotoRest.
	 */
	private int maxTime;
	
	/**
	 * Plays the tone once for every list entry equal to the current countdown (Integer == int
	 * unboxes, so values are compared). Before each play the player goes through reset,
	 * setDataSource, prepare and start, in the order MediaPlayer's state machine requires; reset
	 * returns it to idle after an earlier tone. Any failure is printed and the countdown carries
	 * on silently.
	 */
	protected void judgePlayRestMusic() {
		try {
			for (int i = 0; i < countdownPlayList.size(); i++) {
				Integer playNumber = countdownPlayList.get(i);
				if (playNumber == couterdown){
					Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					XLog.w("播放休息时的提示音 couterdown="+couterdown);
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
	
	public TextView getCouterdownTv() {
		return couterdownTv;
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	
	private boolean ismale;

	/**
	 * All extras are read before setContentView, so the intent must carry extras; missing ints
	 * read as 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		step = extras.getInt("step");
		planid = extras.getInt("planid");
		proid = extras.getInt("proid");
		mode = extras.getString("mode");
		excisetime = extras.getInt("excisetime") ;
		foldpath = extras.getString("filePath");
		zipPath = extras.getString("zipPath");
		type = extras.getString("type");
		diaryid = extras.getString("diaryid");
		ismale = extras.getBoolean("ismale");
		setContentView(R.layout.activity_excise_audio);
		
		// The test trigger for gotoUploadData stays hidden in normal use.
		test.setVisibility(View.INVISIBLE);
		
		// Only logs whether this folder exists; nothing else depends on it.
		String path = XFileUtil.getSDCardPath()+"/gdongtest";
		File file = new File(path);
		XLog.w("path="+path+",file isexist="+file.exists());
		
		// The tone player is created before initData, so it exists before any server reply can
		// lead to a rest break.
		mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        
		initView();
		
		initData();
		
	}

	/**
	 * 网络获取数据
	 **/
	private void initData() {
		XLog.i("planid="+planid);
		// "0" selects the site plan and any other value selects the diary plan; the type extra
		// must be present or equals throws. User info is requested in parallel, and touchMode
		// ignores taps until it arrives.
		if (type.equals("0")) {
			//站点视频
			getSiteViedoPlan();
		}else {
			//日记视频
			getDiaryViedoPlan();
		}
		
		//获取用户信息
		getUserAppInfo();
	}
	
	private void getSiteViedoPlan() {
		
		// On success this path binds the service with the raw response directly, without
		// refactorExciseSession or resetView. The progress bar max and the state view are
		// therefore not set up here, unlike the diary path.
		ApiService.getSiteViedoPlan(context,planid+"",step+"",  
				new XHttpResponse(context, "获取站点视频拼接方案") {

					@Override
					public void onServiceSuccess(String response) {
						Log.i("xin", "启动服务");
						final Intent intent = new Intent(context, SoundService.class);
						intent.putExtra("response", response);
						//绑定后台服务
						bindService(intent, conn, Context.BIND_AUTO_CREATE);
					}

					@Override
					public void onServiceFail(String error) {
						
					}
		});
	}
	
	/**
	 * The same instance is passed to bindService and unbindService; its callbacks take no action.
	 */
	protected ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {}
	};
	
	private SoundService soundService;
	private int excisetime;
	private String foldpath;
	private String lostFileName;
	private String zipPath;
	/**
	 * Only logs the end of playback.
	 */
	public void playFinish(){
		XLog.i("activity playFinish");
	}
	
	@ViewInject(R.id.test)
	private ImageView test;
	/**
	 * Hidden trigger that runs gotoUploadData.
	 */
	@OnClick(R.id.test)
	public void testFinish(View view){
		gotoUploadData();
	}
	
	@OnClick(R.id.play)
	public void play(View view){
		Log.i("xin", "play click");
		soundService.changePlayerState();
	}
	
	public ImageView getPlayIv() {
		return playIv;
	}
	
	public void setPlayState(boolean bool){
		
	}

	@ViewInject(R.id.vibrate)
	private ImageView vibrateIv;

	/**
	 * 切换震动提示
	 */
	@OnClick(R.id.vibrate)
	public void vibrate(View view){
		XLog.d("vibrate");
		boolean isVibrate = false;
        if( !SPUtils.isVibrate(context) ){
        	isVibrate = true;
        }
        SPUtils.setVibrate(context, isVibrate);
        
		Vibrator vibrator=(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		if (!isVibrate) {
			//关闭震动
			vibrator.cancel();
		}
	}
	
	@ViewInject(R.id.sound)
	private ImageView soundIv;
	@OnClick(R.id.sound)
	public void sound(View view){
		XLog.d("sound");
		boolean isSound = false;
        if( !SPUtils.isSound(this) ){
        	isSound = true;
        }
        SPUtils.setSound(context, isSound);
        AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
        if (isSound) {
        	  //设置到音量条的一半
        	  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume/2, AudioManager.FLAG_SHOW_UI);
		}else {
			  //静音
      	  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0, AudioManager.FLAG_SHOW_UI);
		}
	}
	
	/**模式**/
	@ViewInject(R.id.touchModeLayout)
	private RelativeLayout touchModeLayout;
	@ViewInject(R.id.exitTouchModeTv)
	private TextView exitTouchModeTv;
	/**模式结束**/
	@OnClick(R.id.exciseIntroduce)
	public void exciseIntroduce(View view){
		XLog.d("exciseIntroduce");
		/**训练指导*/
		final Dialog introduceDialog = new Dialog(this, R.style.DialogTheme2);
		View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_excise_introduce, null);
		View closeView = view1.findViewById(R.id.closeView);
		TextView dialogTitleTv = (TextView) view1.findViewById(R.id.titleTv);
		final ProgressBar progressBar = (ProgressBar) view1.findViewById(R.id.progressBar1);
		
		closeView.setVisibility(View.VISIBLE);
		dialogTitleTv.setText("训练指导");
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				introduceDialog.dismiss();
				setPlayState(true);
			}
		});
		
		WebView webView = (WebView)view1.findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100. Below 100 it is shown again only if it is INVISIBLE,
				// so a bar already set to GONE stays hidden on later loads.
				if(newProgress  == 100 ){
					progressBar.setVisibility(View.GONE);
				}else{
					if(View.INVISIBLE == progressBar.getVisibility()){
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
			
		});
		String url ="";
		if(proid==1){
			url="http://www.fitness-app.example/h5/rumen.html";
		}
		if(proid==2){
			url="http://www.fitness-app.example/h5/jinjie.html";
		}
		if(proid==3){
			url="http://www.fitness-app.example/h5/qianghua.html";
		}
		webView.loadUrl(url);
		
		introduceDialog.setCanceledOnTouchOutside(false);
		introduceDialog.setContentView(view1);
		introduceDialog.show();
		// Size and padding are applied after show(), taking 90% of the screen width and 80% of its
		// height.
		Window win = introduceDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes(); 
        lp.width = (int) (XUtils.getScreenWidth(context)*0.9);
        lp.height = (int)(XUtils.getScreenHeight(context)*0.8);
        win.setAttributes(lp);
        
        setPlayState(false);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@OnClick(R.id.touchMode)
	public void touchMode(View view){
		XLog.d("touchMode");
		if (userAppInfo!= null) {
			if ( userAppInfo.isVip()) {
				touchModeLayout.setVisibility(View.VISIBLE);
				SPUtils.setVibrate(context, false);
				vibrate(null);
			}else {
				showMemberDialog();
			}
		}
	}
	
	@OnClick(R.id.close)
	public void close(View view){
		XLog.d("close");
		final Dialog exitDialog = new Dialog(this, R.style.DialogTheme);
		View view1 = LayoutInflater.from(this).inflate(R.layout.excise_close, null);
		
		view1.findViewById(R.id.continueTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		
		view1.findViewById(R.id.exitTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				try {
					unbindService(conn);
				} catch (IllegalArgumentException e) {
					//服务未绑定
					e.printStackTrace();
				}
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.setContentView(view1);
		exitDialog.show();
		Window win = exitDialog.getWindow();
        win.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = win.getAttributes(); 
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int)(XUtils.getScreenHeight(context)* 0.8);
        win.setAttributes(lp);
    } 
	
	@OnClick(R.id.ask)
	public void ask(View view){
		XLog.d("ask");
		close(view);
	}
	
	/**
	 * A double tap on the exit label hides the touch-mode overlay; a single tap only logs.
	 */
	private void initView() {
		/**退出模式**/
		XUtils.registerDoubleClickListener(exitTouchModeTv, new OnDoubleClickListener(){

			@Override
			public void OnSingleClick(View v) {
				Log.i("xin", "OnSingleClick");
			}

			@Override
			public void OnDoubleClick(View v) {
				Log.i("xin", "OnDoubleClick");
				touchModeLayout.setVisibility(View.INVISIBLE);
			}
			
		});
		
		/**视频宽高是720 * 576*/
		int screenWidth = XUtils.getScreenWidth(this);
		// Keeps the 720:576 ratio: a screen width of 1080 gives 1080 * 576 / 720 = 864 px of
		// height for both the video layout and its mask.
		int videoHeigh = screenWidth * 576 / 720 ;
		
		ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
		params.height = videoHeigh;
		videoLayout.setLayoutParams(params);
		
		params = videoMaskView.getLayoutParams();
		params.height = videoHeigh;
		videoMaskView.setLayoutParams(params);
		
		// Reapplies the stored preferences at startup, with the same half-volume or mute rule used
		// in sound().
		Vibrator vibrator=(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        boolean isVibrate = SPUtils.isVibrate(context);
        if( !isVibrate ){
        	vibrator.cancel();
        }
        
        AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        boolean isSound = SPUtils.isSound(this);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
        if (isSound) {
        	  //设置到音量条的一半
        	  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume/2, AudioManager.FLAG_SHOW_UI);
		}else {
			  //静音
      	  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0, AudioManager.FLAG_SHOW_UI);
		}
        
		// excisetime is in seconds; 125 is shown as 2 minutes and 5 seconds.
		couterdownTv.setVisibility(View.INVISIBLE);
		
		//训练时长
		exciseTimeTv.setText(excisetime/60+"分"+excisetime%60+"秒");
	}

	
	/**
	 * Vibrates only when the preference is on. Position 1 gives two pulses and any other value
	 * gives one. The pattern alternates wait and vibrate times in milliseconds, and -1 means it is
	 * not repeated.
	 */
	public void vibrateAction(int position){
		boolean isVibrate = SPUtils.isVibrate(context);
    	if ( isVibrate ) {
    		Vibrator vibrator=(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    		if (position==1) {
    			//双震
    			vibrator.vibrate(new long[]{100,400,100,400}, -1);
			}else {
				//单震
    			vibrator.vibrate(new long[]{100,400}, -1);
			}
		}
	}
	
	/**
	 * 数据验证：视频文件，目前始终视为通过
	 **/
	private boolean isDataSecure() {
		boolean isSecure = true;
		
		return isSecure;
	}

	
	/**
	 * Counts progress units: one for each non-empty header, one for each non-empty tail, and for
	 * each set (squeeze + relax + 2) * repeat. Example: a session with a header, a tail and one
	 * set of 3 s squeeze, 3 s relax and 10 repeats gives 2 + 8 * 10 = 82. Every session must have
	 * a non-null sets list.
	 */
	private int caculateProgressMax(List<ExciseSession> data) {
		int maxNum = 0 ;
		if (data!= null && data.size() != 0) {
			for (int i = 0; i < data.size(); i++) {
				ExciseSession exciseSession = data.get(i);
				if(exciseSession.getHeader()!= null&&exciseSession.getHeader().length()!=0)
					maxNum++;
				if(exciseSession.getTail()!= null&&exciseSession.getTail().length()!=0)
					maxNum++;
				List<ExciseSet> sets = exciseSession.getSets();
				for (int j = 0; j < sets.size(); j++) {
					ExciseSet exciseSet = sets.get(j);
					int singleTrightLooseTime = exciseSet.getSqeezeholdtime()+ exciseSet.getRelaxholdtime();
					singleTrightLooseTime += (1+1) ;
					singleTrightLooseTime *= exciseSet.getRepeat();
					maxNum+= singleTrightLooseTime ;
				}
			}
		}
		return maxNum ;
	}

	/**日记课程视频计划请求**/
	private void getDiaryViedoPlan() {
		// The parsed result must be non-null. An empty plan is only logged and nothing is bound,
		// so the screen stays idle. Otherwise the sets are prepared and the view is sized before
		// the service receives the same response.
		ApiService.getDiaryViedoPlan( context,diaryid, 
				new XHttpResponse(context, "获取日记视频拼接方案") {

					@Override
					public void onServiceSuccess(String response) {
						ExcisePlanResult result = GsonUtils.fromJson(response, ExcisePlanResult.class);
						final List<ExciseSession> data = result.getData();
						if (data == null || data.size() == 0) {
							XLog.e("data null");
						}else {
							//刷新数据
							refactorExciseSession(data);
							XLog.d("data size:"+data.size());
							//视频文件验证
							if(!isDataSecure()){
								boolean deleteDir = XFileUtil.deleteDir(new File(foldpath));
								XLog.w("删除文件："+deleteDir);
								boolean deletezipDir = XFileUtil.deleteDir(new File(zipPath));
								XLog.w("删除下载的压缩文件："+deletezipDir);
								showErrorDialog("视频文件缺失:"+lostFileName);
								return;
							}else {
								XLog.w("视频校验成功");
							}
							resetView(data);
							final Intent intent = new Intent(context, SoundService.class);
							intent.putExtra("response", response);
							//绑定后台服务
							bindService(intent, conn, Context.BIND_AUTO_CREATE);
						}
					}

					@Override
					public void onServiceFail(String error) {}
		});
	}

	/**
	 * Sets the progress bar's range from the plan and adds the state display; each call appends
	 * another child to stateLayout.
	 */
	public void resetView(List<ExciseSession> data) {
		//计算进度条总长度
		int max = caculateProgressMax(data);
		progressBar.setMax(max);
		XLog.d("max="+max);
		//设置状态显示
		initStateView();
	}

	
	/**
	 * proid 1 uses an inflated label layout, proid 2 a five-step gradient and proid 3 a three-step
	 * gradient with the true flag. Other values add nothing. Weight 1 with width 0 makes the
	 * single child fill the row.
	 */
	private void initStateView() {
		View view1 = null;
		
		if(proid==1){
			view1 = LayoutInflater.from(this).inflate(R.layout.project_state_begin, null);
		}
		if(proid==2){
			view1 =new GradientStateView(context, 5, false);
		}
		if(proid==3){
			view1 = new GradientStateView(context, 3, true);
		}
		
		if (view1 != null) {
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);  
			itemParams.weight = 1;
			itemParams.width = 0 ;
			view1.setLayoutParams(itemParams);
			stateLayout.addView(view1);
		}
	}
	
	
	/**
	 * Calls refactorAction on every set; this runs before the service is bound, so the sets are
	 * prepared before playback.
	 */
	protected void refactorExciseSession(List<ExciseSession> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			ExciseSession session = dataList.get(i);
			List<ExciseSet> sets = session.getSets();
			for (int j = 0; j < sets.size(); j++) {
				ExciseSet exciseSet = sets.get(j);
				//设置行为集合
				exciseSet.refactorAction();
			}
		}
	}
	
	/** 播放音频提示 */
    protected void playSound(String name) {
    	// Each call uses a new local player, which shadows the tone field, so several tips can
    	// overlap without disturbing the rest tone. The file is "<name>.mp3" under the disk
    	// cache's gdong/audio folder. The player releases itself on completion; on failure the
    	// error is logged and nothing plays.
    	try {
			final MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(XFileUtil.getDiskCacheDir(context)+"/gdong/audio"+File.separator+name+".mp3");
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
	
	
	/**渐变条状态显示**/
	public void updateGradientState(ExciseSet.ExciseAction exciseAction){
		// Relies on initStateView having added child 0. proid 1 writes the action text into that
		// child's label; proid 2 and 3 pass the action's 1-based position as a 0-based index, so
		// position 1 becomes 0.
		String stateName ="";
		if (proid==1) {
			TextView tv = (TextView) stateLayout.getChildAt(0).findViewById(R.id.textView1);
			stateName = exciseAction.getText();
			tv.setText(stateName);
		}
		
		if(proid==2){
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			stateName = exciseAction.getText();
			gsv.setState(exciseAction.getPosition()-1, stateName);
		}
		
		if(proid==3){
			stateName = exciseAction.getText();
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			gsv.setState(exciseAction.getPosition()-1, stateName);
		}
	}
	
	/**
	 * Only the gradient views (proid 2 and 3) can pause; proid 1 has nothing to pause.
	 */
	public void pauseGradientState(){
		if (proid==1) {
		}
		
		if(proid==2){
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			gsv.pauseGradient();
		}
		
		if(proid==3){
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			gsv.pauseGradient();
		}
	}
	
	/**
	 * The gradient resumes only when the current session's state is HEAD_END; curSessionPosition
	 * must be a valid index into data.
	 */
	public void continueGradientState(List<ExciseSession> data, int curSessionPosition) {
		ExciseSession session = data.get(curSessionPosition);
		
		if (proid==1) {
		}
		
		if(proid==2){
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			if( session.getState() == SessionPlayState.HEAD_END )
				gsv.continueGradient();
		}
		
		if(proid==3){
			GradientStateView gsv = (GradientStateView) stateLayout.getChildAt(0);
			if( session.getState() == SessionPlayState.HEAD_END )
				gsv.continueGradient();
		}
	}
	
	
	/**
	 * Plays every tip of the current session whose repeatnum equals setRepeat; two matching tips
	 * start two overlapping players.
	 */
	public void judgePlayAudio(int setRepeat,List<ExciseSession> data, int curSessionPosition) {
		//session的tips判断是否需要播放音频
		XLog.d("检查是否播放音频提示");
		ExciseSession session = data.get(curSessionPosition);
		List<ExciseTip> tips = session.getTips();
		for (int i = 0; i < tips.size(); i++) {
			ExciseTip exciseTip = tips.get(i);
			if (exciseTip.getRepeatnum()== setRepeat ) {
				String tipName = exciseTip.getTips();
				XLog.w("第"+setRepeat+"个循环组合，播放声音:"+tipName);
				playSound(tipName);
			}
		}
	}
	
	/** 中场间断 */
	public void gotoRest(int minTime,int maxTime) {

		caculateCountDownPlaySecond(maxTime);
		
		this.minTime = minTime;
		this.maxTime = maxTime;
		couterdown = maxTime;
		
		playSound("s1");
		restDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_excise_rest, null);
		countDownTv = (TextView) view.findViewById(R.id.countDownTv);
		nextTv = (TextView) view.findViewById(R.id.nextTv);
		nextTv.setEnabled(false);
		
		nextTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping stops the ticks before moving on, so the handler cannot also call
				// playNextSession for this rest.
				if(timer!= null)
					timer.cancel();
				restDialog.dismiss();
				soundService.playNextSession();
			}
		});
		
		restDialog.setContentView(view);
		restDialog.setCanceledOnTouchOutside(false);
		restDialog.setOnKeyListener(keylistener );
		restDialog.show();
		
		Window win = restDialog.getWindow();
        win.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = win.getAttributes(); 
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        
		startMSGCounterDown();
	}


	
	/**
	 * 计算休息倒计时中播放提示音的秒数：
	 * 先逐秒，之后12秒内每2秒，再之后18秒内每3秒
	 **/
	private void caculateCountDownPlaySecond(int time) {
		// Worked example for time 30: m = 0 and n = 5, so step1 = 5 and 1–5 are added. Then 5, 7,
		// 9, 11, 13 and 15 are added (offsets 0–11 from 5), then 17, 20, 23, 26, 29 and 32
		// (offsets 0–17 from 17). The value 5 appears twice, and entries above maxTime, such as
		// 32, are never reached by the countdown.
		int cell = 6 ;
		int m = time % cell ;
		int n = time/cell;
		int step1 = m + n;
		
		for (int i = 1; i <= step1; i++) {
			countdownPlayList.add(i);
		}
		int step2 = step1+ 12;
		for (int i = step1; i < step2; i++) {
			if( (i-step1) % 2 == 0){
				countdownPlayList.add(i);
			}
		}
		int step3 = step2 + 18;
		for (int i = step2; i < step3; i++) {
			if( (i-step2) % 3 == 0){
				countdownPlayList.add(i);
			}
		}
		
		XLog.w("--------------countdownPlayList-----------");
		for (int i = 0; i < countdownPlayList.size(); i++) {
			Integer integer = countdownPlayList.get(i);
			XLog.d(i+"----"+integer);
		}
		XLog.w("--------------countdownPlayList-----------");
	
	}

	/**
	 * Any earlier timer is cancelled first so only one tick stream exists. The daemon timer fires
	 * immediately and then every 1000 ms. Its task runs on the timer thread and only posts
	 * MSG_TIMER, leaving all view work to the main-thread handler.
	 */
	private void startMSGCounterDown() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_TIMER;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	/**
	 * Consumes back-key events whose repeat count is 0, so back cannot dismiss the rest or error
	 * dialog; all other keys get default handling.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0 ) {
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Only logs the progress bar's max and current progress.
	 */
	public void gotoUploadData() {
		XLog.w("progressbar max="+progressBar.getMax()+",current progress="+progressBar.getProgress());
		Bundle extras = getIntent().getExtras();
		XLog.i("完成");
	}

	private static final int REQUEST_REST = 1002;
	/**
	 * The request code that onActivityResult treats as a confirmed exit.
	 */
	private static final int REQUEST_CODE_FINISH = 1005;
	private UserAppInfo userAppInfo;
	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getUserAppInfo();
		
		XLog.d("excise onActivityResult");
		if (resultCode  == RESULT_OK && requestCode == REQUEST_CODE_FINISH) {
			//确认退出
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
	}
	
	
	
	/**
	 * The close view is hidden and back is blocked, so tapping the action is the way out; it
	 * finishes with RESULT_CANCELED.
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
		
		View closeView = view.findViewById(R.id.closeView);
		closeView.setVisibility(View.INVISIBLE);
		
		dialogTitleTv.setText("提示");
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
	
	
	@ViewInject(R.id.exciseTimeTv)
	private TextView exciseTimeTv;
	@ViewInject(R.id.videoLayout)
	private View videoLayout;
	@ViewInject(R.id.videoMaskView)
	private RelativeLayout videoMaskView;
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * The action opens ExsiceCardActivity with startActivity; the close view only dismisses.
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
				Intent intent = new Intent(context,ExsiceCardActivity.class);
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
	
	
	
	/**获取用户信息**/
	private void getUserAppInfo() {
		// Stores the user info on success; a failed request keeps whatever userAppInfo held
		// before, null at first.
		ApiService.getUserAppInfo(this, new XHttpResponse(this, false,"获取应用用户信息") {
			@Override
			public void onServiceSuccess(String response) {
				UserAppInfoResult result = GsonUtils.fromJson(response, UserAppInfoResult.class);
				userAppInfo = result.getData() ;
			}

			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}


}
