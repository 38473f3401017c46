/*
 * Runs one timed training session as an Android screen. The session plan is fetched from the
 * server, every audio file it names is checked in the local resource folder, and then the plan is
 * played as sets of motions. The begin, end and set-header clips advance through the media
 * player's completion callback, using the state field to tell which clip just finished. Each
 * motion advances through the timeRun countdown posted on the handler, which calls exercise()
 * again when the motion's seconds run out. After the end clip, the score is requested from the
 * server and shown in ResultActivity or announced by a notification, and a failed request can be
 * saved to the local database.
 */
package com.evladex.xz.renxing.gdongxl.function.excise;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseScoreResult;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchGradient;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchMotion;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchResult;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchSet;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.UploadExciseEntry;
import com.evladex.xz.renxing.gdongxl.main.entry.TypesProject;
import com.evladex.xz.renxing.gdongxl.utils.DBHelper;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.GradientWaveView;
import com.evladex.xz.renxing.gdongxl.view.IndicateDialog;
import com.evladex.xz.renxing.gdongxl.view.RestDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 训练界面
 * <p>
 * 1.设置震动，音量
 * 2.显示前后台，倒计时
 */
public class BagExerciseActivity extends BaseAnnotationActivity implements MediaPlayer.OnCompletionListener {
    /**
     * The Handler treats a message whose what is this value as a request to end the session early
     * through testOverClick.
     */
    private static final int mes_test_background_over = 0;
    private PitchResult result;// 拼接方案
    /**
     * Comma-joined names of the files that isDataSecure found missing; showErrorDialog shows it
     * when the check fails.
     */
    private String lostFileName = "";
    private int handnum;
    private int planid;
    private String foldpath;// 资源文件夹路径
    private String beginDate;// 开始训练时间
    private String endDate;// 结束训练时间
    private UploadExciseEntry excise;// 训练数据
    private String proName;
    private int proId;
    /**
     * Incremented once for each motion that exercise() starts, up to maxBorderProgress; the ratio
     * of the two drives the wave border.
     */
    private int curBorderProgress;// 当前进度
    private int maxBorderProgress;// 最大的进度，就是一块递进的波浪
    @ViewInject(R.id.actionIv)
    private ImageView actionIv;
    @ViewInject(R.id.soundIv)
    private ImageView soundIv;
    @ViewInject(R.id.vibrateIv)
    private ImageView vibrateIv;
    @ViewInject(R.id.topView)
    private View topView;
    @ViewInject(R.id.bottomView)
    private View bottomView;
    @ViewInject(R.id.gradientView)
    private GradientWaveView gradientView;// 炫彩波浪
    @ViewInject(R.id.countDownTv)
    private TextView countDownTv;

    /**
     * Stays false until the first call-state callback arrives, so the callback sent on
     * registration does not toggle playback.
     */
    private boolean isPhoneListener;
    private TelephonyManager phoneManager;// 电话
    /**
     * Pauses on ringing or off-hook while playing and resumes on idle while paused, all through
     * the actionViewClick toggle; idle also resumes a pause the user made.
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {// 有电话进来
            super.onCallStateChanged(state, incomingNumber);
            // Android reports the current call state right after listen() is called, so that first
            // report is skipped.
            if (!isPhoneListener) {// 刚进来电话初始化不是来电话
                isPhoneListener = true;
                return;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 挂断
                    Log.i("phonex", "CALL_STATE_IDLE");
                    if (!isPlay) {
                        actionViewClick(null);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 通讯中
                    Log.i("phonex", "CALL_STATE_OFFHOOK");
                    if (isPlay) {
                        actionViewClick(null);
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                    Log.i("phonex", "CALL_STATE_RINGING");
                    if (isPlay) {
                        actionViewClick(null);
                    }
                    break;


            }
        }
    };
    /**
     * Added to the error, rest and upload dialogs so that the back key cannot dismiss them.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back event is consumed; repeated key events return false and fall
            // through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };
    private MediaPlayer mainMediaPlayer;// 主播放器
    /**
     * True while the session runs; actionViewClick flips it, and onCompletion and the phone
     * listener read it.
     */
    private boolean isPlay = true;
    @ViewInject(R.id.testOverTv)
    private TextView testOverTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole session, since nothing is touched while training.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_exercise_bag);
        // The starting intent must carry the int "timenum" and a TypesProject under "typePro";
        // without them the reads below throw.
        Bundle bundle = getIntent().getExtras();
        handnum = bundle.getInt("timenum");
        TypesProject pro = (TypesProject) bundle.getSerializable("typePro");
        planid = pro.getPlanid();
        proId = pro.getProject().getProId();
        proName = pro.getProject().getProName();
        initView();
        initData();
    }

    /**
     * Order matters: the player and its completion listener are set up before initData can start
     * playback, and the sound and vibrate icons reflect the saved settings.
     */
    private void initView() {
        testOverTv.setVisibility(View.INVISIBLE);
        foldpath = XFileUtil.getProjectResPath(context);
        mainMediaPlayer = new MediaPlayer();
        mainMediaPlayer.setOnCompletionListener(this);
        setSoundImageView();
        setVibrateImageView();
        phoneManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Called with null only to make the top and bottom bars visible at start.
        mainViewClick(null);
    }

    private void initData() {
        // The plan is requested with the literal 2, and the same value is passed to refactor()
        // below.
        ApiService.getExcisePitch(context, planid, handnum, 2, new XHttpResponse(context, "获取后台模式下的拼接方案") {
            @Override
            public void onServiceSuccess(String response) {
                result = GsonUtils.fromJson(response, PitchResult.class);
                // 第一步：解析json拼接数据，调整结构
                result.refactor(2);
                // 第二步：取出所有的视频文件路径，声音文件路径，放入声音队列中，校验是否缺失
                List<PitchSet> pitchSetList = result.getData();
                if (pitchSetList != null) {
                    XLog.d("拼接方案：" + pitchSetList.size());
                }
                // Playback starts only when every referenced file exists; otherwise the error
                // dialog's single button finishes the activity.
                if (!isDataSecure()) {
                    showErrorDialog("音频文件缺失" + lostFileName);
                } else {
                    XLog.w("音频校验成功");
                    // 第三步：统计队列中的set动作数，计算最大进度
                    maxBorderProgress = caculateProgressMax();
                    beginExercise();
                }
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    /**
     * 点击主界面
     *
     * @param v
     */
    @OnClick(R.id.mainView)
    public void mainViewClick(View v) {
        if (bottomView.getVisibility() == View.INVISIBLE) {
            bottomView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退出当前训练
     *
     * @param v
     */
    @OnClick(R.id.leftView)
    public void breakExercise(View v) {
        // A confirm dialog: the first listener only dismisses it, and the second dismisses it and
        // finishes with RESULT_CANCELED.
        XToast.showV3Dialog(context, "提醒", "您确定要退出训练吗？", new View.OnClickListener() {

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

    /**
     * 点击指示按钮
     *
     * @param v
     */
    @OnClick(R.id.indicateView)
    public void indicateViewClick(View v) {
        IndicateDialog indicateDialog = new IndicateDialog(this);
        indicateDialog.show();
    }

    /**
     * 提前结束
     */
    @OnClick(R.id.testOverTv)
    public void testOverClick(View v) {
        // actionViewClick toggles, so this pauses only when the session is playing; if it was
        // already paused, it resumes.
        actionViewClick(null);
        // Requests the score right away; missing begin or end times are filled with the current
        // time there.
        getExerciseResult();
    }

    /**
     * 点击振动按钮,改变振动值
     *
     * @param v
     */
    @OnClick(R.id.vibrateView)
    public void vibrateViewClick(View v) {
        // Flips the stored vibrate flag, and setVibrateImageView updates the icon and stops any
        // vibration in progress when the flag is off.
        boolean vibrate = !SPUtils.isVibrate(context);
        SPUtils.setVibrate(context, vibrate);
        setVibrateImageView();
    }

    /**
     * 点击声音按钮，改变声音值
     *
     * @param v
     */
    @OnClick(R.id.soundView)
    public void soundViewClick(View v) {
        boolean sound = !SPUtils.isSound(context);
        SPUtils.setSound(context, sound);
        setSoundImageView();
    }

    /**
     * @param v 点击暂停，播放按钮
     */
    @OnClick(R.id.actionView)
    public void actionViewClick(View v) {
        // Pausing stops the player, the wave and the countdown; resuming restarts all three.
        if (isPlay) {
            isPlay = false;
            actionIv.setImageResource(R.drawable.bofang);
            mainMediaPlayer.pause();
            gradientView.pauseGradient();
            // Removing the pending timeRun freezes motionDuration at its current value, so the
            // countdown continues from there.
            handler.removeCallbacks(timeRun);
        } else {
            isPlay = true;
            actionIv.setImageResource(R.drawable.zanting);
            // If a clip completed while paused, onCompletion set isFinish, and the player is not
            // restarted.
            if (!isFinish) {
                mainMediaPlayer.start();
            }
            gradientView.continueGradient();
            // Restarts the countdown half a second later; timeRun returns at once if no motion has
            // started yet.
            handler.postDelayed(timeRun, 500);
            isFinish = false;
        }
    }

    /**
     * 设置声音
     */
    private void setSoundImageView() {
        // Applies the saved setting to the system music stream, and FLAG_SHOW_UI brings up the
        // system volume panel.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isSound = SPUtils.isSound(context);
        if (isSound) {
            soundIv.setImageResource(R.drawable.voice_on);
            // Restores the saved volume level; when sound is off, the stream is set to 0 instead.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SPUtils.getSoundVolume(context), AudioManager.FLAG_SHOW_UI);
        } else {
            soundIv.setImageResource(R.drawable.voice_off);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * 设置振动
     */
    private void setVibrateImageView() {
        // Only updates the icon and cancels vibration; vibrateAction checks the flag itself each
        // time.
        boolean vibrate = SPUtils.isVibrate(context);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrate) {
            vibrateIv.setImageResource(R.drawable.zhendong);
        } else {
            vibrateIv.setImageResource(R.drawable.no_zhen);
            vibrator.cancel();
        }
    }

    /**
     * Shows a modal message whose only button finishes the activity with RESULT_CANCELED; the
     * close view is hidden and back is blocked, so finishing is the only way out.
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
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Gathers each distinct set-header and motion file name from the plan, then checks that each
     * one exists under foldpath. Returns false when the plan has no data or any file is missing.
     */
    protected boolean isDataSecure() {
        XLog.d("检查视频是否有缺失");
        boolean isAllFileExit = false;
        List<PitchSet> pitchSetList = result.getData();
        // A plan with no data counts as failed, and lostFileName stays empty.
        if (pitchSetList == null) {
            isAllFileExit = false;
        } else {

            List<String> list = new ArrayList<>();
            // Uses a list with contains() so each name is checked once, even when motions share a
            // file.
            for (int i = 0; i < pitchSetList.size(); i++) {
                PitchSet pitchSet = pitchSetList.get(i);
                String actHeaderFileName = pitchSet.getActHeaderFileName();
                if (actHeaderFileName != null) {
                    if (!list.contains(actHeaderFileName))
                        list.add(actHeaderFileName);
                }
                List<PitchMotion> moList = pitchSet.getMoList();
                // Assumes every set's motion list is non-null; null file names are skipped.
                for (int j = 0; j < moList.size(); j++) {
                    PitchMotion motion = moList.get(j);
                    String fileName = motion.getFileName();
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
                // For each missing file, the name plus a comma is appended; for example, missing a
                // and b give "a,b,".
                String filepath = foldpath + File.separator + name;
                File file = new File(filepath);
                if (!file.exists()) {
                    XLog.e("content video file not exit:" + filepath);
                    sb.append(name + ",");
                }
            }
            String temp = sb.toString();
            lostFileName = temp;
            // Passes only when no name was appended.
            isAllFileExit = TextUtils.isEmpty(temp);
        }
        return isAllFileExit;
    }

    /**
     * 计算最大的进度值
     *
     * @return
     */
    private int caculateProgressMax() {
        // Each repeat of a set counts 4 steps, one per motion that exercise() starts. For example,
        // two sets repeated 3 and 2 times give (3 + 2) × 4 = 20.
        int count = 0;
        List<PitchSet> pitchSetList = result.getData();
        for (int i = 0; i < pitchSetList.size(); i++) {
            PitchSet set = pitchSetList.get(i);
            count += set.getRepeat() * 4;
        }
        return count;
    }

    /**
     * 启动音频播放，视频播放
     *
     * @param filepath
     */
    private void playFile(MediaPlayer mediaPlayer, String filepath) {
        // Plays synchronously; any setup failure shows the error dialog, which ends the activity.
        XLog.d("playFile path:" + filepath);
        if (mediaPlayer == null) {
            XLog.e("播放器为空");
            showErrorDialog("播放器初始化失败，请退出重试");
        } else {
            try {
                // reset() is needed so one player can be reused for every clip; setDataSource
                // fails on a player that has already been prepared.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(filepath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                showErrorDialog("播放 【" + filepath + "】文件失败，" + e.getLocalizedMessage() + ",请退出重试");
                XLog.e(e.getLocalizedMessage());
            } catch (SecurityException e) {
                e.printStackTrace();
                showErrorDialog("播放 【" + filepath + "】文件失败，" + e.getLocalizedMessage() + ",请退出重试");
                XLog.e(e.getLocalizedMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                showErrorDialog("播放 【" + filepath + "】文件失败，" + e.getLocalizedMessage() + ",请退出重试");
                XLog.e(e.getLocalizedMessage());
            } catch (IOException e) {
                e.printStackTrace();
                showErrorDialog("播放 【" + filepath + "】文件失败，" + e.getLocalizedMessage() + ",请退出重试");
                XLog.e(e.getLocalizedMessage());
            }
        }
    }

    /**
     * onCompletion reads this value to decide what follows a finished clip; during motions it
     * stays -1, so motion clips trigger nothing on completion.
     */
    private int state;// -1 初始化，0 开始训练，2结束训练，3：set头文件播放
    private PitchSet curSet;
    private PitchMotion curMotion;

    /**
     * 开始训练时间
     */
    protected void beginExercise() {
        // Timestamps are kept as strings and sent unchanged to the result request.
        beginDate = DateUtils.getDateWholeString(new Date());
        state = 0;
        playFile(mainMediaPlayer, foldpath + File.separator + "v_begin.mp3");
    }

    /**
     * 结束训练时间
     */
    protected void endExercise() {
        endDate = DateUtils.getDateWholeString(new Date());
        state = 2;
        playFile(mainMediaPlayer, foldpath + File.separator + "v_end.mp3");
    }

    protected void actHeader(PitchSet pitchSet) {
        XLog.d("播放set 头文件");
        state = 3;
        // The header plays with state 3, so its completion calls exercise() again.
        playFile(mainMediaPlayer, foldpath + File.separator + pitchSet.getActHeaderFileName());
        // Marking the header played stops exercise() from replaying it for this set when called
        // again.
        pitchSet.setHeadPlayed(true);
    }

    /**
     * Seconds left in the current motion; timeRun shows it and decrements it once per second.
     */
    private int motionDuration;
    /**
     * Set when a clip finishes while paused, so resuming does not restart a finished player.
     */
    private boolean isFinish;

    /**
     * 执行视频的播放
     */
    private void exercise() {
        // Advances the session by one step. result tracks the current set and motion; a null set
        // means the plan is done and the end clip plays.
        PitchSet pitchSet = result.getCurrentSet();
        if (pitchSet == null) {
            XLog.w("训练结束，播放结束提示音");
            endExercise();
        } else {
            // 头文件判断，以及播放
            if (pitchSet.getActHeaderFileName() != null && !pitchSet.isHeadPlayed()) {
                actHeader(pitchSet);
                return;
            }
            // The progress bar moves by one for each motion entered here, matching the count from
            // caculateProgressMax.
            setGradientWaveBorderProgress();
            PitchMotion motion = pitchSet.getCurrentMotion();
            curSet = pitchSet;
            curMotion = motion;
            // 重复次数叠加
            int index;
            // Motion index 0 opens a new repeat of the set, so curRepeat counts passes through the
            // set starting from 1.
            if (motion.getIndex() == 0) {
                pitchSet.setCurRepeat(pitchSet.getCurRepeat() + 1);
            }
            index = result.getData().indexOf(pitchSet);
            XLog.w("Set  重复次数" + pitchSet.getCurRepeat() + "/" + pitchSet.getRepeat() + "," + "set 位置 ：" + (index + 1) + "/" + result.getData().size());
            // Only motions 0 and 2 vibrate and always play their clip; 1 and 3 are silent holds
            // with a visible countdown.
            if (motion.getIndex() == 0 || motion.getIndex() == 2) {
                vibrateAction(motion);// 攻击
            }
            PitchGradient rule = pitchSet.getGradientRule();
            rule.setMotion(motion);
            gradientView.setRule(rule);
            motionDuration = motion.getDurTime();
            XLog.d("动作" + (motion.getIndex() + 1) + "时长：motionDuration=" + motionDuration);
            // A zero-length motion plays nothing and moves on at once, either to rest or by
            // calling exercise() recursively.
            if (motionDuration == 0) {
                motion.setActive(true);
                // The rest dialog opens only after the last motion, index 3, of the final repeat;
                // for example, with repeat 3 that happens when curRepeat is 3.
                if (curMotion.getIndex() == 3 && curSet.getCurRepeat() == curSet.getRepeat()) {
                    gotoRest(curSet);
                } else {
                    // On earlier repeats, blockMotions is called on the set before moving to the
                    // next motion.
                    if (motion.getIndex() == 3 && pitchSet.getCurRepeat() != pitchSet.getRepeat()) {
                        pitchSet.blockMotions();
                    }
                    exercise();
                }
                return;
            } else {
                // For indices 0 and 2 a clip is required; for the hold motions the hint clip is
                // optional.
                if (motion.getIndex() == 0 || motion.getIndex() == 2) {
                    String fileName = motion.getFileName();
                    String filepath = foldpath + File.separator + fileName;
                    XLog.i("播放文件:filepath=" + filepath);
                    playFile(mainMediaPlayer, filepath);
                } else {
                    XLog.d("静默保持 " + motion.getDurTime() + "s ");
                    String fileName = motion.getFileName();
                    if (fileName != null) {
                        String filepath = foldpath + File.separator + fileName;
                        XLog.w("播放保持提示音，文件:filepath=" + filepath);
                        playFile(mainMediaPlayer, filepath);
                    }
                }
                // The motion is marked active before the countdown starts, whether or not a clip
                // played.
                motion.setActive(true);
                if (motion.getIndex() == 3 && pitchSet.getCurRepeat() != pitchSet.getRepeat()) {
                    pitchSet.blockMotions();
                }
                // The first tick runs immediately, so a motion lasting 3 seconds shows 3, 2 and 1
                // and then moves on about 3 seconds later.
                handler.post(timeRun);
            }

        }

    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        // Runs on the main thread, and timeRun is posted to this same handler.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case mes_test_background_over:
                    testOverClick(null);
                    break;
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A clip that ends while paused is only recorded, and it is handled when playback resumes.
        if (!isPlay) {
            isFinish = true;
            return;
        }
        // Each branch resets state to -1 before continuing, so a later motion clip finishing does
        // not repeat the step.
        if (state == 0) {// 开始训练提示
            state = -1;
            exercise();
        } else if (state == 2) {// 结束训练提示
            state = -1;
            getExerciseResult();
        } else if (state == 3) {
            XLog.w("set头文件播放完毕");
            state = -1;
            exercise();
        }
    }

    /**
     * 获取训练结果，从后台获取
     */
    private void getExerciseResult() {
        // Ending early can happen before beginExercise or endExercise ran, so either missing time
        // becomes the current time.
        if (beginDate == null) {
            beginDate = DateUtils.getDateWholeString(new Date());
        }
        if (endDate == null) {
            endDate = DateUtils.getDateWholeString(new Date());
        }
        // Kept in a field so that uploadError can store the same data locally if the request
        // fails.
        excise = new UploadExciseEntry(proId, planid, handnum, 1, beginDate, endDate, proName);
        ApiService.getExerciseResult(context, proId, planid, handnum, 1, beginDate, endDate, new XHttpResponse(context, true, false, "获取训练结果") {
            @Override
            public void onServiceSuccess(String response) {
                ExciseScoreResult result = GsonUtils.fromJson(response, ExciseScoreResult.class);
                ExciseScore data = result.getData();
                gotoResult(data);
            }

            @Override
            public void onServiceFail(String error) {
                uploadError(error);
            }
        });
    }

    protected void uploadError(String error) {
        XLog.e("uploadError  :" + error);
        // The first button stores the session in the database and finishes with RESULT_OK; the
        // second retries the same request.
        Dialog v3Dialog = XToast.showV3Dialog(context, "数据上传失败", "训练数据不完整，会导致解锁顺序不准确，请确保网络连接并立即重试，或者稍后在训练首页尝试上传。", "稍后提交", "立即重试", new View.OnClickListener() {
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
        // Blocking back forces a choice between saving and retrying.
        v3Dialog.setOnKeyListener(keylistener);
    }

    private void saveToDB(UploadExciseEntry excise) {
        // Nothing is stored when no upload data was built.
        if (excise != null) {
            App app = (App) getApplication();
            DBHelper dbHelper = app.getDBHelper();
            dbHelper.insertExcise(excise);
        }
    }

    protected void gotoRest(PitchSet curSet) {
        // The rest dialog receives the finished set; back cannot dismiss it.
        final RestDialog restdialog = new RestDialog(context, curSet);
        restdialog.setOnKeyListener(keylistener);
        restdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                XLog.w("休息结束，继续训练");
                restdialog.release();
                // Dismissing the dialog, however it happens, continues with the next step of the
                // plan.
                exercise();
            }
        });
        restdialog.show();
    }

    /**
     * 战斗动作的振动提示
     *
     * @param motion
     */
    public void vibrateAction(PitchMotion motion) {
        boolean isVibrate = SPUtils.isVibrate(context);
        if (isVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (motion.getIndex() == 0) {
                // The pattern alternates off and on times in milliseconds: 100 off, 400 on, twice,
                // for motion 0, and a single pulse for motion 2. The -1 means no repeat.
                vibrator.vibrate(new long[]{100, 400, 100, 400}, -1);// 振幅
            } else {
                vibrator.vibrate(new long[]{100, 400}, -1);// 振幅
            }
        }
    }

    private void setGradientWaveBorderProgress() {
        // The bar stops growing once the count reaches the maximum.
        if (curBorderProgress >= maxBorderProgress) {
            XLog.w("已经是最大进度了");
        } else {
            curBorderProgress++;
            // Float division gives a fraction from 0 to 1; for example, 5 of 20 gives 0.25.
            gradientView.setWaveBorderProgress(curBorderProgress * 1.0f / maxBorderProgress);
        }

    }

    /**
     * Set when a finish notification was sent, so onResume shows the result when the user returns.
     */
    private boolean isExciseFinish;
    private ExciseScore exciseScore;

    /**
     * 跳转到结果页面
     */
    private void gotoResult(ExciseScore exciseScore) {
        // A null score does not open the result screen.
        if (exciseScore == null) {
            XLog.e("结果为空，不能跳转");
        } else {
            this.exciseScore = exciseScore;
            // In the foreground the result screen opens with request 1012, and onActivityResult
            // finishes this session when it returns OK.
            if (XSystemUtils.isAppOnForeground(context)) {// 前台运行
                Bundle bundle = new Bundle();
                bundle.putSerializable("excise_score", exciseScore);
                startBaseActivityForResult(ResultActivity.class, 1012, bundle);
                // If the screen is off, the user is also notified.
                if (!XSystemUtils.isScreenOn(context)) {
                    sendNomalNotification();
                }
            } else {
                // In the background only the notification is sent; onResume opens the result
                // later.
                sendNomalNotification();// 离开前台，仅仅提醒
            }
        }
    }

    /**
     * 发送结束提示信息
     */
    private void sendNomalNotification() {
        // Raised before notifying, so onResume will call gotoResult with the stored score.
        isExciseFinish = true;
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("G动");// 设置通知栏标题
        builder.setContentText("你已成功完成本次训练，点击查看训练G分");// 设置通知栏内容
        builder.setSmallIcon(R.drawable.ic_logo);// 设置通知栏小图标
        builder.setTicker("你已成功完成本次训练，点击查看训练G分");// 第一次提示消息的时候显示在通知栏上
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Reopens this activity with the same extras; SINGLE_TOP reuses the instance if it is
        // already on top.
        intent.setClass(this, BagExerciseActivity.class);
        intent.putExtras(getIntent());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);
        // This replaces the small icon set above; the last value given to the builder is used.
        builder.setSmallIcon(R.drawable.logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
        builder.setAutoCancel(true);
        Notification build = builder.build();
        build.defaults |= Notification.DEFAULT_SOUND;
        build.defaults |= Notification.DEFAULT_VIBRATE;
        int MAXADECEIVENOTIFICATION = 0;
        // The fixed id 0 means a later finish notification replaces an earlier one.
        notificationManager.notify(MAXADECEIVENOTIFICATION, build);
    }


    /**
     * 监听音量键的处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The system has already changed the stream volume when the key comes up, so the new level
        // is read and saved here.
        boolean onKeyUp;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            onKeyUp = true;
            XLog.w("音量减小");
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Turning the volume down to 0 also switches the sound setting off, so
            // setSoundImageView keeps it muted.
            if (volume == 0) {
                SPUtils.setSound(context, false);
                soundIv.setImageResource(R.drawable.voice_off);
            } else {
                SPUtils.setSoundVolume(context, volume);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            onKeyUp = true;
            XLog.w("音量增大");
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The level is saved even at 0, but sound is switched back on only for a non-zero
            // level.
            SPUtils.setSoundVolume(context, volume);
            if (volume != 0) {
                SPUtils.setSound(context, true);
                soundIv.setImageResource(R.drawable.voice_on);
            }
        } else {
            // Volume keys return true; all other keys get the default handling.
            onKeyUp = super.onKeyUp(keyCode, event);
        }
        return onKeyUp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so gotoResult does not repeat on the next resume.
        if (isExciseFinish) {// 已经在后台训练完毕并提醒
            isExciseFinish = false;
            gotoResult(exciseScore);
        }
    }

    /**
     * The one-second countdown for the current motion; it reposts itself until motionDuration
     * reaches 0, then moves to rest or to the next motion.
     */
    private Runnable timeRun = new Runnable() {

        @Override
        public void run() {
            // Returns when no motion has started yet, for example after resuming during the begin
            // clip.
            if (curMotion == null || curSet == null) {
                return;
            } else {
                // The same rest check as in exercise(), applied when a timed index-3 motion runs
                // out.
                if (motionDuration == 0 && curMotion.getIndex() == 3 && curSet.getCurRepeat() == curSet.getRepeat()) {// 到达重复休息的动作执行，休息激活
                    gotoRest(curSet);
                    return;
                } else {
                    // When the countdown reaches zero, control goes back to exercise() and no
                    // further tick is posted.
                    if (motionDuration == 0) {// 执行下一个动作
                        exercise();
                        return;
                    }
                    // Hides the countdown for motions 0 and 2 and shows the remaining seconds for
                    // the hold motions.
                    if (curMotion.getIndex() == 0 || curMotion.getIndex() == 2) {
                        countDownTv.setVisibility(View.INVISIBLE);
                    } else {
                        countDownTv.setVisibility(View.VISIBLE);
                        countDownTv.setText(motionDuration + "");
                    }
                    // Shows, then decrements; the next check happens one second later.
                    motionDuration--;
                    handler.postDelayed(this, 1000);
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the call listener so call events no longer reach this activity.
        if (phoneManager != null) {
            phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = null;
        // Removes a pending tick so timeRun does not call exercise() after the activity is gone.
        handler.removeCallbacks(timeRun);
        if (mainMediaPlayer != null) {
            mainMediaPlayer.reset();
            mainMediaPlayer.release();
            mainMediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through the same dialog as the exit button.
        breakExercise(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1008 with RESULT_OK continues the plan, the same as closing the rest dialog.
        if (requestCode == 1008 && resultCode == RESULT_OK) {// 休息完成
            XLog.w("休息结束，继续训练");
            exercise();
        }
        // When the result screen, opened with 1012, returns OK, this session finishes with OK.
        if (requestCode == 1012 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
