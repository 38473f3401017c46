/*
 * Plays one training session as a chain of local video clips and keeps the screen's controls in
 * step with it. On create it reads the station from the intent and sets up views and players, then
 * asks the server for the session plan. It checks that every clip file exists and sets the
 * progress maximum, and only then starts playback. Each finished clip adds one to the progress bar
 * and calls playTrainVideo, which uses the session's state to choose the header, the next body
 * action, the tail or the end of training. Body playback updates the set and action repeat
 * counters, shows a countdown or vibrates, and plays a tip sound on an action's first repeat.
 * Reaching the end opens the finish screen, and an OK result from it closes this screen with
 * RESULT_OK.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.evladex.xz.renxing.gdongxl.entry.excise.ActionGradientRule;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.entry.excise.SessionState;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainAction;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainSession;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainSet;
import com.evladex.xz.renxing.gdongxl.entry.result.TrainPitchResult;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.GradientView;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExciseActionVideoActivity extends BaseAnnotationActivity implements OnCompletionListener,
        OnPreparedListener {

    private static final int REQUEST_REST = 1002;

    /**
     * Request code for the finish screen; onActivityResult closes this screen only for a result
     * carrying this code.
     */
    private static final int REQUEST_CODE_FINISH = 1005;

    @ViewInject(R.id.vibrateIv)
    private ImageView vibrateIv;

    @ViewInject(R.id.playIv)
    private ImageView playIv;

    /**
     * Read from the "site" extra in onCreate. It supplies the plan id and hand position for the
     * request and the project id for file deletion, and it is passed on to the finish screen.
     */
    private ExciseStation station;

    /**
     * Compared with "1" in initView to decide how the vibrate setting starts, so it must be set
     * before initView runs.
     */
    private String mode;

    @ViewInject(R.id.videoLayout)
    private View videoLayout;

    @ViewInject(R.id.stateLayout)
    private LinearLayout stateLayout;

    @ViewInject(R.id.test)
    private ImageView test;

    @ViewInject(R.id.progressLayout)
    private LinearLayout progressLayout;

    @ViewInject(R.id.couterdownTv)
    private TextView couterdownTv;

    private boolean ismale;

    private TrainSession trainSession;

    @ViewInject(R.id.videoView1)
    private VideoView videoView;

    @ViewInject(R.id.soundIv)
    private ImageView soundIv;

    @ViewInject(R.id.musicIv)
    private ImageView musicIv;

    @ViewInject(R.id.progressBar1)
    private ProgressBar progressBar;

    @ViewInject(R.id.gradientView)
    private GradientView gradientView;

    @ViewInject(R.id.audioPromptTv)
    private TextView audioPromptTv;

    private String type;

    private String diaryid;

    private int excisetime;// 运动的时间

    /**
     * Each clip and tip path is built as this folder plus File.separator plus a file name taken
     * from the session data.
     */
    private String foldpath;// 视频存放的目录

    private String lostFileName = "";// 没有下载视频文件

    private String zipPath;//视频压缩文件路径

    /**
     * One player is reused for every tip; playFile resets it before loading each file, and play()
     * pauses or resumes it together with the video.
     */
    private MediaPlayer tipsPlayer;// 提示音播放器

    private String backMusicPath;// 背景音乐路径

    /**
     * Created with the activity and used only to hide the countdown text after a short delay.
     */
    private Handler handler = new Handler();

    /**
     * Stamped when a hold action starts its first repeat. playTrainBody logs the time elapsed
     * since then when a later non-hold action starts its first repeat.
     */
    private long timeStart;// 拼接动作的开始时间

    /**
     * The most recent hold action whose first repeat has started; its name, planned time and file
     * name go into the timing log.
     */
    TrainAction holdAction;

    /**
     * 倒数时间控件消失
     */
    private Runnable dismissCounterDownRun = new Runnable() {
        @Override
        public void run() {
            couterdownTv.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Set just before the first playTrainVideo call; playTrainOver logs the time elapsed since
     * then in milliseconds.
     */
    private long totalStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        station = (ExciseStation) getIntent().getSerializableExtra("site");
        // initView calls mode.equals, so assigning mode here, before initView, keeps that call
        // from failing on null.
        mode = "0";
        setContentView(R.layout.activity_excise_action_video);
        // All clip and tip lookups use this folder. The deletion branch in initData builds its own
        // paths from the project id.
        foldpath = XFileUtil.getProjectResPath(context);

        test.setVisibility(View.INVISIBLE);

        // Runs before initData so the layout height, toggle icons and stream volume are set before
        // any clip can start.
        initView();
        
        //初始化提示音播放器
        initAudioMedia();
        
        //初始化背景音乐播放器
        initBackMusicPlayer();

        // Starts the plan request; playback begins only inside its success callback, after the
        // file check passes.
        initData();

    }

    /**
     * 初始化背景音乐
     */
    private void initBackMusicPlayer() {
        
    }

    /**
     * Builds the tip player once. Its completion handler only logs, so the player stays available
     * for the next reset in playFile.
     */
    private void initAudioMedia() {
        tipsPlayer = new MediaPlayer();
        tipsPlayer.setOnCompletionListener(new OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                XLog.w("某tip 播放结束");
            }
        });
    }

    /**
     * 播放背景音乐
     */
    private void playBackMusic() {
        
    }

    /**
     * 测试：直接跳转到训练结束界面
     * 
     * @param view
     */
    @OnClick(R.id.test)
    public void testFinish(View view) {
        gotoUploadData();
    }

    @OnClick(R.id.playIv)
    public void play(View v) {
        if (videoView.isPlaying()) {
            XLog.d("pause");
            videoView.pause();
            playIv.setImageResource(R.drawable.ic_launcher);
            gradientView.pauseGradient();
            tipsPlayer.pause();
        } else {
            XLog.d("start");
            videoView.start();
            playIv.setImageResource(R.drawable.ic_launcher);
            gradientView.continueGradient();
            tipsPlayer.start();
        }
    }

    /**
     * 设置播放状态 play=true 表示播放 play=false 表示暂停
     * @param play
     */
    public void setPlayState(boolean play){
        if(play){
            XLog.d("state play");
            videoView.start();
            playIv.setImageResource(R.drawable.ic_launcher);
            gradientView.continueGradient();
        }else{
            XLog.d("state pause");
            videoView.pause();
            playIv.setImageResource(R.drawable.ic_launcher);
            gradientView.pauseGradient();
        }
    }

    /**
     * 音乐开关控制
     * 
     * @param view
     */
    @OnClick(R.id.musicIv)
    public void musicViewClick(View view) {
        // Flips the stored music flag and swaps the icon. Nothing here starts or stops any player.
        boolean music = !SPUtils.isMusic(context);
        SPUtils.setMusic(context, music);
        if (music) {
            musicIv.setImageResource(R.drawable.ic_launcher);
        } else {
            musicIv.setImageResource(R.drawable.ic_launcher);
        }
    }

    /**
     * 震动开关控制
     * 
     * @param view
     */
    @OnClick(R.id.vibrateIv)
    public void vibrate(View view) {
        XLog.d("vibrate");
        // Flips the stored vibrate flag, which vibrateAction reads before each pulse. Turning it
        // off also cancels a vibration already running.
        boolean vibrate = !SPUtils.isVibrate(context);
        SPUtils.setVibrate(context, vibrate);
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrate) {
            vibrateIv.setImageResource(R.drawable.zhendong);
        } else {
            vibrateIv.setImageResource(R.drawable.ic_launcher);
            vibrator.cancel();
        }
    }

    /**
     * 声音开关控制
     * 
     * @param view
     */
    @OnClick(R.id.soundIv)
    public void sound(View view) {
        XLog.d("sound");
        // Flips the stored sound flag. Turning it on restores STREAM_MUSIC to the volume saved by
        // onKeyUp, and turning it off sets it to 0. FLAG_SHOW_UI makes the system volume panel
        // appear for either change.
        boolean sound = !SPUtils.isSound(this);
        SPUtils.setSound(context, sound);
        AudioManager mAudioManager = (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (sound) {// 打开声音
            soundIv.setImageResource(R.drawable.ic_launcher);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SPUtils.getSoundVolume(context),
                    AudioManager.FLAG_SHOW_UI);
        } else {
            soundIv.setImageResource(R.drawable.ic_launcher);
            mAudioManager
                    .setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 训练简介
     * 
     * @param view
     */
    @OnClick(R.id.exciseIntroduce)
    public void exciseIntroduce(View view) {
        XLog.d("exciseIntroduce");
        // Opens a tips page in a WebView dialog and pauses playback until the dialog's close view
        // is tapped.
        final Dialog introduceDialog = new Dialog(ExciseActionVideoActivity.this, R.style.DialogTheme2);

        View exitdlgView = LayoutInflater.from(ExciseActionVideoActivity.this).inflate(
                R.layout.dialog_excise_introduce, null);
        View closeView = exitdlgView.findViewById(R.id.closeView);
        TextView dialogTitleTv = (TextView) exitdlgView.findViewById(R.id.titleTv);
        final ProgressBar progressBar = (ProgressBar) exitdlgView.findViewById(R.id.progressBar1);
        closeView.setVisibility(View.VISIBLE);
        dialogTitleTv.setText("训练贴士");
        closeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                introduceDialog.dismiss();
                setPlayState(true);
            }
        });

        WebView web = (WebView) exitdlgView.findViewById(R.id.webView);
        web.setVerticalScrollBarEnabled(false);
        web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 percent. Below that, the bar is shown again only if it is
                // INVISIBLE, so once set to GONE at 100 it stays hidden for later loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        String url = "http://www.fitness-app.example/h5/qianghua.html";
        web.loadUrl(url);
        // Outside taps cannot dismiss the dialog, so playback resumes only through the close
        // view's listener.
        introduceDialog.setCanceledOnTouchOutside(false);
        introduceDialog.setContentView(exitdlgView);
        introduceDialog.show();

        // The window is resized after show(), to 90% of screen width and 80% of screen height; on
        // a 1080x1920 screen that is 972x1536.
        Window win = introduceDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int) (XUtils.getScreenWidth(context) * 0.9);
        lp.height = (int) (XUtils.getScreenHeight(context) * 0.8);

        win.setAttributes(lp);
        // Pauses only after the dialog is on screen; the close listener undoes this with
        // setPlayState(true).
        setPlayState(false);
    }

    @OnClick(R.id.closeView)
    public void close(View view) {
        XLog.d("close");
        final Dialog exitDialog = new Dialog(ExciseActionVideoActivity.this, R.style.DialogTheme);
        View exitdlgView = LayoutInflater.from(ExciseActionVideoActivity.this).inflate(
                R.layout.excise_close, null);
        exitdlgView.findViewById(R.id.continueTv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitdlgView.findViewById(R.id.exitTv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                ExciseActionVideoActivity.this.setResult(RESULT_CANCELED);
                ExciseActionVideoActivity.this.finish();
            }
        });
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setContentView(exitdlgView);
        exitDialog.show();

        Window win = exitDialog.getWindow();
        // Full-width window with 30 pixels of padding on each side, set after show() like the
        // introduce dialog.
        win.getDecorView().setPadding(30, 0, 30, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        win.setAttributes(lp);
    }

    /**
     * 提问
     * @param view
     */
    @OnClick(R.id.askImageView)
    public void ask(View view) {
        // Opens the same exit confirmation as the close button.
        XLog.d("ask");
        close(view);
    }

    /**
     * 获取运动信息
     */
    private void initData() {

        XLog.i("planid=" + station.getPlanid());
        // Sends the plan id and hand position; the response is handled on the success path below.
        ApiService.getExciseVideoPitch(context,station.getPlanid(), station.getExciseHandPosition(),
                new XHttpResponse(ExciseActionVideoActivity.this,"获取拼接方案(视频)") {

                    @Override
                    public void onServiceSuccess(String responseData) {
                        // 根据结果刷新界面
                        TrainPitchResult result = GsonUtils.fromJson(responseData,TrainPitchResult.class);
                        List<TrainSession> trainSessionList = result.getData();
                        // The plan must hold exactly one session. For example, a list of two
                        // sessions is logged and ignored, and nothing plays.
                        if (trainSessionList == null) {
                            XLog.e("拼接方案为空");
                            return;
                        } else if (trainSessionList.size() != 1) {
                            XLog.e("训练节数应该为1，当前训练节数为" + trainSessionList.size());
                            return;
                        }
                        trainSession = trainSessionList.get(0);

                        if (trainSession == null) {
                            XLog.e("训练数据为空");
                            return;
                        } else {
                            List<TrainSet> sets = trainSession.getSets();
                            XLog.i("set  size : "+sets.size());
                            // refactor(0) runs before the file check and playback, both of which
                            // read the sets' action lists.
                            trainSession.refactor(0);
                            boolean isDataSecure = isDataSecure();
                            // If any clip is missing, the project's resource folder and zip file
                            // are deleted. The error dialog then offers only a button that
                            // finishes with RESULT_CANCELED.
                            if (!isDataSecure) {
                            	//删除视频文件
                            	String projectResPath = XFileUtil.getProjectResPath(context, station.getProid());
                            	String zipPath = XFileUtil.getProjectResZipPath(context, station.getProid());
                            	boolean deleteDir = XFileUtil.deleteDir(new File(projectResPath));
                            	boolean deletezip = XFileUtil.deleteDir(new File(zipPath));
                            	XLog.w("删除文件："+projectResPath+",结果:"+deleteDir);
                            	XLog.w("删除文件压缩文件："+zipPath+",结果:"+deletezip);
                                showErrorDialog("视频文件缺失" + lostFileName);
                                return;
                            }else{
                                XLog.w("视频校验成功");
                            }
                            //重置播放器状态
                            resetView();
                            //播放背景音乐
                            playBackMusic();
                            totalStart = System.currentTimeMillis();
                            //播放训练视频
                            playTrainVideo();
                        }
                    }

                    @Override
                    public void onServiceFail(String responseData) {

                    }
                });
    }

    /**
     * 测试当前节训练总用时
     */
    private void testGetTotalTime() {
		// Debug helper that only logs. Each set costs (sqeezetime + sqeezeholdtime + relaxtime +
		// relaxholdtime) * repeat seconds; a set of 10, 3, 10, 3 with repeat 1 gives 26 s. A total
		// of 125 s is logged as 2 minutes 5 seconds.
		List<TrainSet> sets = trainSession.getSets();
		int time = 0;
		for (int i = 0; i < sets.size(); i++) {
			TrainSet set = sets.get(i);
			int singleTime = set.getSqeezetime()+set.getSqeezeholdtime()+set.getRelaxtime()+set.getRelaxholdtime();
			int setTime = singleTime*set.getRepeat();
			time+=setTime;
		}
		int min = time/60;
		int sec = time%60;
		XLog.w("训练时间:"+time+"s,即"+min+"分"+sec+"秒");
			
	}
	/**
     * 测试从第几个set开始训练
     */
    protected void testRestTrainPosition(int index) {
    	// Marks sets 0 through index inclusive, and every action in them, as fully repeated; index
    	// 2 covers the first three sets. index must be below the set count, or sets.get throws.
    	// When no session is loaded, nothing changes.
    	XLog.w("训练set设置在第"+(index+1)+"个开始");
    	//将指定位置之前的set及其动作标记为已完成
    	if(trainSession!=null){
    		List<TrainSet> sets = trainSession.getSets();
    		for (int i = 0; i <= index; i++) {
    			TrainSet set = sets.get(i);
    			set.setCurRepeat(set.getRepeat());
    			List<TrainAction> list = set.getActionList();
    			for (int j = 0; j < list.size(); j++) {
    				TrainAction trainAction = list.get(j);
    				trainAction.setCurRepeat(trainAction.getActionRepeat());
					
				}
			}
    	}
	}
	/**
	 * 测试数据
	 */
    private String getTestData(){
        // Returns a fixed response body in the shape that onServiceSuccess parses: a data array
        // with one session plus errcode and errmsg fields.
        return "{\"data\":[{\"sessionnum\":1,\"sets\":[{\"sessionnum\":1,\"setnum\":1,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":1.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e1\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":46,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsm1\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":4,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":2.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"jem1\",\"actid\":2,\"name\":\"初级耐力\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":30,\"sqeeze\":\"C2sq\",\"sqeezetime\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":3.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"ssm1\",\"actid\":6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":31,\"sqeeze\":\"C2sq\",\"sqeezetime\":3.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":4.0,\"relax\":\"C2rx\",\"relaxtime\":3.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":4.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"ssm2\",\"actid\":6,\"name\":\"初级分步\"},{\"sessionnum\":1,\"setnum\":36,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":6.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":4.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msm1\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":44,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":9.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":9.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msf4\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":45,\"sqeeze\":\"C2sq\",\"sqeezetime\":5.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":10.0,\"relax\":\"C2rx\",\"relaxtime\":5.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":10.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"msf5\",\"actid\":7,\"name\":\"中级分步\"},{\"sessionnum\":1,\"setnum\":46,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":3.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":3.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsm1\",\"actid\":8,\"name\":\"高级分步\"},{\"sessionnum\":1,\"setnum\":2,\"sqeeze\":\"C2sq\",\"sqeezetime\":1.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":1.0,\"relax\":\"C2rx\",\"relaxtime\":1.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":2.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"e2\",\"actid\":1,\"name\":\"爆发训练\"},{\"sessionnum\":1,\"setnum\":53,\"sqeeze\":\"C2sq\",\"sqeezetime\":10.0,\"sqeezehold\":\"C2ksq\",\"sqeezeholdtime\":7.0,\"relax\":\"C2rx\",\"relaxtime\":10.0,\"relaxhold\":\"C2krx\",\"relaxholdtime\":9.0,\"repeat\":1,\"resttime\":0.0,\"acttype\":\"hsf4\",\"actid\":8,\"name\":\"高级分步\"}],\"header\":\"\",\"tail\":\"\",\"MinResttime\":0.0,\"MaxResttime\":0.0,\"tips\":[]}],\"errcode\":0,\"errmsg\":\"请求成功\"}";
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The activity receives the video's prepared and completion callbacks; completion is what
        // drives the clip chain.
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        int screenWidth = XUtils.getScreenWidth(ExciseActionVideoActivity.this);
        // Keeps a 720:576 aspect; a 1080-pixel-wide screen gives a video area 864 pixels tall.
        int videoHeigh = screenWidth * 576 / 720;
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.height = videoHeigh;
        videoLayout.setLayoutParams(params);
        gradientView.setMode(1);
        // 震动
        if (this.mode.equals("1")) {
            SPUtils.setVibrate(context, false);
            vibrate(null);
        } else {
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            boolean vibrate = SPUtils.isVibrate(context);
            if (vibrate) {
                vibrateIv.setImageResource(R.drawable.zhendong);
            } else {
                vibrateIv.setImageResource(R.drawable.ic_launcher);
                vibrator.cancel();
            }

        }

        // 声音
        AudioManager mAudioManager = (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
        boolean sound = SPUtils.isSound(this);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取最大音乐音量   
        if (sound) {// 打开声音
            soundIv.setImageResource(R.drawable.ic_launcher);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量

            // If sound is on but the stream is muted, the volume is restored to half of maximum
            // using integer division, so a maximum of 15 gives 7.
            if (currentVolume == 0)// 恢复最大音量的一半
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2,
                        AudioManager.FLAG_SHOW_UI);
        } else {
            soundIv.setImageResource(R.drawable.ic_launcher);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量
            // If sound is off, the stream is muted only when it is not already at 0, which avoids
            // showing the volume panel when nothing changes.
            if (currentVolume != 0) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                        AudioManager.FLAG_SHOW_UI);
            }
        }

        // 音乐
        boolean music = SPUtils.isMusic(context);
        if (music) {
            musicIv.setImageResource(R.drawable.ic_launcher);
        } else {
            musicIv.setImageResource(R.drawable.ic_launcher);
        }
        // The countdown stays hidden until playTrainBody shows it.
        couterdownTv.setVisibility(View.INVISIBLE);
    }

    /**
     * 震动
     */
    private void vibrateAction(int actionType) {
        // Does nothing while the stored vibrate flag is off.
        boolean isVibrate = SPUtils.isVibrate(context);
        if (isVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            // Each pattern alternates off and on times in milliseconds, and -1 means no repeat.
            // Type 0 gives two 400 ms pulses; any other type gives one. playTrainBody calls this
            // only for types 0 and 2, so type 2 gets the single pulse.
            if (actionType == 0) {
                vibrator.vibrate(new long[] {
                        100, 400, 100, 400
                }, -1);
            } else {
                vibrator.vibrate(new long[] {
                        100, 400
                }, -1);
            }
        }
    }

    // 视频是否缺失
    private boolean isDataSecure() {
        XLog.d("检查视频是否有缺失");
        List<String> list = new ArrayList<String>();
        // The header name is added without a null check, while action file names are skipped when
        // null.
        String headerFile = trainSession.getHeaderFile();
        list.add(headerFile);
        List<TrainSet> sets = trainSession.getSets();
        for (int j = 0; j < sets.size(); j++) {
            TrainSet set = sets.get(j);
            List<TrainAction> actionList = set.getActionList();
            for (int i = 0; i < actionList.size(); i++) {
                TrainAction action = actionList.get(i);
                String fileName = action.getFileName();
                // contains() keeps duplicates out, so a clip used by several sets is checked only
                // once.
                if (fileName != null && !list.contains(fileName)) {
                    list.add(fileName);
                }
            }

        }

        XLog.i("视频集合数量：" + list.size());
        StringBuffer tempBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i);
            XLog.d(i + "-" + name);
            String filepath = foldpath + File.separator + name;
            File file = new File(filepath);
            if (!file.exists()) {
                XLog.e("content video file not exit:" + filepath);
                tempBuffer.append(name + ",");
            }
        }
        String temp = tempBuffer.toString();
        // Returns true only when no name was collected as missing. For example, if one of 12
        // unique clips is absent, the result is false.
        return TextUtils.isEmpty(temp) ? true : false;
    }

    /**
     * 计算此次训练最大进度值
     * @return
     */
    private int caculateProgressMax() {
        // Starts at 1, which adds one step on top of the body actions; onCompletion also counts
        // the header clip. Each set adds the sum of its actions' actionRepeat times the set's
        // repeat. Actions repeated 1, 2 and 1 in a set repeated 3 times give 12, so two such sets
        // give a maximum of 25.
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

    /**
     * 重置界面
     */
    protected void resetView() {
        // Sets only the bar's maximum; its progress is raised one step at a time by onCompletion.
        int max = caculateProgressMax();
        progressBar.setMax(max);
        XLog.d("max=" + max);
    }

    /**
     * 播放提示audio
     */
    private void playTipSound(TrainAction action) {
        // 只有第一遍的运动才会有声音提示
        if(action.getCurRepeat()==1){
            String filePath = foldpath + File.separator + action.getActionTipName();
            File file = new File(filePath);
            if (file.exists()) {
                XLog.w("播放tip："+filePath);
                playFile(tipsPlayer,filePath);
            }
        }
        
    }

    /**
     * MediaPlayer 播放指定文件
     * @param mediaPlayer
     * @param filepath 文件路径
     */
    private void playFile(MediaPlayer mediaPlayer,String filepath){
        if(mediaPlayer==null){
            XLog.e("播放器为空");
            return;
        }
        try {
            // reset() is needed because the same player is reused. It returns the player to its
            // idle state, and prepare() then loads the new file synchronously on this thread
            // before start().
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filepath); 
            mediaPlayer.prepare();// 准备开始播放音乐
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the video so no further completion callbacks drive playTrainVideo after
        // destruction.
        videoView.stopPlayback();
        XLog.w("视频训练界面销毁");
    }

    /**
     * 播放头部视频
     */
    private void playTrainHeader() {
        // The state is set before the clip starts, so this clip's completion sends playTrainVideo
        // to the body.
        trainSession.setState(SessionState.HEAD);
        String videoName = trainSession.getHeaderFile();
        String filepath = foldpath + File.separator + videoName;
        XLog.i("播放头文件:headerVideo=" + filepath);
        playVideoFile(filepath);
    }

    /**
     * 播放身体部分
     */
    private void playTrainBody() {
        // Each call plays one repeat of one action and advances the counters that getCurrentSet
        // and getCurrentAction are read from. When no current set remains, the tail plays instead.
        trainSession.setState(SessionState.BODY);
        TrainSet trainSet = trainSession.getCurrentSet();
        if (trainSet == null) {
            playTrainTail();
        } else {
            TrainAction action = trainSet.getCurrentAction();
            // An action at index 0 marks a new pass through the set's action list, so the set's
            // pass counter is incremented.
            if (action.getActionIndex() == 0) {// 如果是动作起始则 更新循环数
                trainSet.setCurRepeat(trainSet.getCurRepeat() + 1);
            }

            // These checks run before the increment below, so curRepeat 0 means the action's first
            // repeat is about to start.
            if (action.getCurRepeat() == 0 && action.isHoldAction()) {
                timeStart = System.currentTimeMillis();
                holdAction = action;
            }
            if (action.getCurRepeat() == 0 && !action.isHoldAction() && holdAction!=null) {
                long timeEnd = System.currentTimeMillis();
                Log.i("gdtime", "（视听模式）" + holdAction.getRealName() + ":时间:" + holdAction.getActionTime() + "s，实际时间:" + (timeEnd - timeStart) + "ms,文件名："+holdAction.getFileName());
            }

            // Incremented before the countdown and tip check, so both see this repeat's 1-based
            // number.
            action.setCurRepeat(action.getCurRepeat() + 1);

            // 判断是否要显示倒数界面
            if (action.getActionType() != 0 && action.getActionType() != 2) {
                couterdownTv.setVisibility(View.VISIBLE);
                int countdownNumber = action.getActionRepeat() - action.getCurRepeat() + 1;
                couterdownTv.setText(countdownNumber + "");
            } else {
                vibrateAction(action.getActionType());
                couterdownTv.setText(0 + "");
                handler.postDelayed(dismissCounterDownRun, 200);
            }
            
            // 如果是第一遍动作，播放提示音声
            playTipSound(action);
            
            // 设置渐变
            ActionGradientRule rule = trainSet.getGradientRule(action);
            gradientView.setRule(rule);
            if (rule != null)
                XLog.d(rule.getStepCount() + "," + trainSet.getName());

            String fileName = action.getFileName();
            String filepath = foldpath + File.separator + fileName;
            XLog.i("播放体文件:filepath=" + filepath);

            playVideoFile(filepath);
            List<TrainSet> sets = trainSession.getSets();
            int setIndex = sets.indexOf(trainSet);
            XLog.d("播放体文件:正在播放的set位置:" + (setIndex + 1) + "/" + sets.size() + "，此set的循位置:"
                    + trainSet.getCurRepeat() + "/" + trainSet.getRepeat() + "，正在播放的动作为"
                    + (action.getActionIndex() + 1) + "/" + trainSet.getActionList().size() + "("
                    + action.getActionName() + "),此动作的播放次数为:" + action.getCurRepeat()
                    + "/" + action.getActionRepeat());

            // 重置动作循环次数
            if (action.getActionIndex() == trainSet.getActionList().size() - 1
                    && action.isActionFinish() && !trainSet.isSetFinish()) {
                trainSet.resetActionCurRepeat();
                XLog.i("重置动作的当前循环次数");
            }
        }
    }

    /**
     * 播放尾部分
     */
    private void playTrainTail() {
        // State TAIL makes the next completion end the training.
        trainSession.setState(SessionState.TAIL);
        String videoName = trainSession.getTailFile();
        String filepath = foldpath + File.separator + videoName;
        XLog.i("播放尾文件:tailVideo=" + filepath);
        playVideoFile(filepath);
    }

    private void playVideoFile(String filepath) {
        // VideoView prepares the new path asynchronously and begins playing once it is ready; its
        // completion callback then continues the chain.
        videoView.setVideoPath(filepath);
        videoView.start();
    }

    /**
     * 播放训练结束
     */
    private void playTrainOver() {
        XLog.w("playTrainOver");
        // Logs the total wall-clock time since totalStart, then moves to the finish screen.
        long totalend = System.currentTimeMillis();
        Log.w("gdtime", "此次训练实际耗时："+(totalend-totalStart)+"ms");
        gotoUploadData();
    }

    /**
     * 播放训练视频
     */
    protected void playTrainVideo() {
        // Does nothing until a session is loaded. NONE plays the header and HEAD moves on to the
        // body. BODY plays the next body action until isBodyFinish is true, and then ends training
        // directly. TAIL ends training.
        if (trainSession != null)
            switch (trainSession.getState()) {
                case NONE:
                    playTrainHeader();
                    break;
                case HEAD:
                    playTrainBody();
                    break;
                case BODY: {
                    if (trainSession.isBodyFinish()) {
                        playTrainOver();
                    } else {
                        playTrainBody();
                    }
                    break;
                }
                case TAIL: {
                    playTrainOver();
                    break;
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
        // Every finished clip, including the header, adds one step to the progress bar.
        progressBar.setProgress(progressBar.getProgress() + 1);
        // The audio prompt is hidden when the header clip finishes, before the body starts.
        if (trainSession.getState() == SessionState.HEAD) {
            audioPromptTv.setVisibility(View.GONE);
        }

        playTrainVideo();

    }

    /**
     * 跳转到结果界面
     */
    private void gotoUploadData() {
        // Also used by the test button, so it can open the finish screen before the bar is full.
        XLog.w("progressbar max=" + progressBar.getMax() + ",current progress="
                + progressBar.getProgress());
        Intent intent = new Intent(ExciseActionVideoActivity.this,
                ExciseFinishActivity.class);
        // The station is passed on under the same "site" key this screen was started with.
        intent.putExtra("site",station);
        startActivityForResult(intent, REQUEST_CODE_FINISH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.d("excise onActivityResult");
        // Only an OK result from the finish screen closes this screen with RESULT_OK; any other
        // result leaves it open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FINISH) {
            // 本次训练结束，返回主界面
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so leaving goes through the exit dialog or the error dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 屏蔽返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first press of back is consumed; repeated key events return false and get
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 屏蔽按键
                return true;
            }
            return false;
        }
    };

    /**
     * 显示提示Dialog
     * @param content
     */
    private void showErrorDialog(String content) {
        // Back is blocked and the close view is hidden, so the only way out is the button, which
        // finishes with RESULT_CANCELED.
        final Dialog dialog = new Dialog(ExciseActionVideoActivity.this, R.style.AnimalDialogTheme);
        dialog.setOnKeyListener(keylistener);
        View view = LayoutInflater.from(ExciseActionVideoActivity.this).inflate(
                R.layout.dialog_simple_1, null);
        TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
        TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        TextView actionTv = (TextView) view.findViewById(R.id.actionTv);
        contentTv.setText(content);
        actionTv.setText("确定");
        view.findViewById(R.id.closeView).setVisibility(View.INVISIBLE);
        dialogTitleTv.setText("提示");
        actionTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ExciseActionVideoActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 显示跳转购卡界面
     */
    private void showMemberDialog() {
        // Unlike the error dialog, this one can be closed. Its action button opens the card screen
        // without finishing this one.
        final Dialog dialog = new Dialog(ExciseActionVideoActivity.this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(ExciseActionVideoActivity.this).inflate(
                R.layout.dialog_simple_1, null);
        TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
        TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        TextView actionTv = (TextView) view.findViewById(R.id.actionTv);
        contentTv.setText("会员权限");
        actionTv.setText("开通会员");
        View closeView = view.findViewById(R.id.closeView);
        closeView.setVisibility(View.VISIBLE);
        dialogTitleTv.setText("提示");
        actionTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, ExsiceCardActivity.class);
                ExciseActionVideoActivity.this.startActivity(intent);
            }
        });
        closeView.setOnClickListener(new OnClickListener() {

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
        // Resumes through the play() toggle whenever the video is not playing, so the gradient and
        // tip player resume along with it.
        if (!videoView.isPlaying()) {
            play(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses through the same toggle, but only while the video is playing.
        if (videoView.isPlaying()) {
            play(null);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // By key-up the system has already applied the volume change, so the stream volume read
        // here is the new value.
        boolean handle = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量减小
            XLog.w("音量减小");
            AudioManager mAudioManager = (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
            int currentVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量
            // Lowering the volume to 0 marks sound off, while any other level is saved for sound()
            // to restore later.
            if (currentVolume == 0) {
                soundIv.setImageResource(R.drawable.ic_launcher);
                SPUtils.setSound(context, false);
            } else {
                SPUtils.setSoundVolume(context, currentVolume);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量增大
            XLog.w("音量增大");
            AudioManager mAudioManager = (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
            int currentVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量
            // The new level is always saved, and any non-zero level marks sound on again.
            SPUtils.setSoundVolume(context, currentVolume);
            if (currentVolume != 0) {
                soundIv.setImageResource(R.drawable.ic_launcher);
                SPUtils.setSound(context, true);
            }

        } else {
            handle = super.onKeyUp(keyCode, event);
        }
        // Volume keys return true, consuming the key-up; all other keys get the default handling.
        return handle;
    }

}
