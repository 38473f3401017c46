/*
 * A rest-break dialog that keeps the screen on, shows a random message chosen by the stored sex
 * setting, plays an optional rest audio file and counts down the rest time from the PitchSet. A
 * daemon Timer posts a message every second to a Handler. The Handler decrements the shared
 * counter, updates the time text, enables the back button after ten elapsed seconds and dismisses
 * the dialog once the counter drops below zero. back() cancels the timer and dismisses the dialog,
 * but the media player is freed only by release().
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchSet;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RestDialog extends Dialog{

    private Context context;
    private int maxTime;
    private TextView timeTv,promptTv,backTv;
    /**
     * Source of the rest length in seconds and of the audio file name, both read in onCreate.
     */
    private PitchSet set;

    public RestDialog(Context context, PitchSet set){
        super(context, R.style.DialogTheme2);
        this.set = set;
        init(context);
    }

    /**
     * @param context
     */
    public void init(Context context) {
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // maxTime and the counter are set before the timer starts, so the first tick counts down
        // from the configured rest time.
        maxTime = set.getRestTime();
        this.couterdown = maxTime;
        setContentView(R.layout.activity_excise_rest);
        timeTv = (TextView)findViewById(R.id.timeTv);
        promptTv = (TextView)findViewById(R.id.textView1);
        backTv = (TextView)findViewById(R.id.backTv);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Must run after the views above are looked up, because it reads and changes them.
        initView();
        //播放语音
        playSound(set.getRestfile());
        //开始计时
        startMSGCounterDown();
    }

    private void initView(){
        //默认不可点击
        backTv.setEnabled(false);
        int res = getPromptStringRes();
        promptTv.setText(context.getResources().getString(res));
        // With a rest of ten seconds or less, the back button is hidden; the handler can still
        // enable it, but it stays invisible.
        if (maxTime <=10){
            backTv.setVisibility(View.INVISIBLE);
        }
    }

    private int getPromptStringRes() {
        int res = 0;
        boolean ismale = true;
        // Only the stored value "2" selects the female messages; any other value, including none,
        // uses the male set.
        if (TextUtils.equals(SPUtils.getSex(context),"2")){
            ismale = false;
        }
        if (ismale){
            int[] resources = new int[]{R.string.male_rest1,R.string.male_rest2,R.string.male_rest3,R.string.male_rest4,
                    R.string.male_rest5,R.string.male_rest6,R.string.male_rest7, R.string.male_rest8,R.string.male_rest9,R.string.male_rest10,
                    R.string.male_rest11, R.string.male_rest12, R.string.male_rest13};
            // Math.random() is in [0,1), so with 13 entries the floor is always an index from 0 to
            // 12.
            int offrest= (int) Math.floor(resources.length * Math.random());
            Log.i("random","随机数："+offrest);
            res=resources[offrest];
        }else{
            int[] resources = new int[]{R.string.female_rest1,R.string.female_rest2,R.string.female_rest3,R.string.female_rest4,
                    R.string.female_rest5,R.string.female_rest6,R.string.female_rest7, R.string.female_rest8,R.string.female_rest9,R.string.female_rest10,
                    R.string.female_rest11, R.string.female_rest12, R.string.female_rest13};
            int offrest= (int) Math.floor(resources.length * Math.random());
            Log.i("random","随机数："+offrest);
            res=resources[offrest];
        }
        return res;
    }

    /**执行返回动作**/
    public void back(){
        //取消计时
        if (timer!=null){
            // Cancelling stops the Timer thread from posting further ticks once the dialog is
            // closing.
            timer.cancel();
        }
        //关闭当前页面
        dismiss();
    }

    /**
     * Created by startMSGCounterDown and shared by back() and the handler, which both cancel it.
     */
    private Timer timer;
    private static final int MSG_TIMER = 301;//倒计时

    //timer 控制台
    private Handler handler = new Handler(){
        // The Handler is built without a Looper, so this runs on the thread that constructed the
        // dialog, not on the Timer thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    // Each tick subtracts one before anything is shown. With a rest of 30, the
                    // first tick shows 29, the tenth shows 20 and enables back, and the 31st
                    // reaches -1 and dismisses.
                    couterdown--;
                    if(couterdown<0){
                        //时间到停止计时
                        if(timer!=null){
                            timer.cancel();
                        }
                        back();
                        break;
                    }
                    timeTv.setText(couterdown + "");
                    // Elapsed seconds equal minTime on exactly one tick, so the button is enabled
                    // and restyled once.
                    if (maxTime - couterdown == minTime){
                        backTv.setEnabled(true);
                        backTv.setBackgroundResource(R.drawable.btnback_yellow);
                        backTv.setTextColor(Color.parseColor("#666666"));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any running timer is cancelled first, so two timers never decrement the same counter.
     */
    private void startMSGCounterDown(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        // A daemon Timer thread does not keep the process alive; the task runs at once and then
        // every 1000 ms.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = MSG_TIMER;
                handler.sendMessage(message);

            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Seconds left; starts at maxTime and reaches -1 on the final tick.
     */
    private int couterdown = 0;
    /**
     * Seconds that must pass before the back button becomes usable.
     */
    private int minTime = 10;

    /**
     * Kept in a field so that release() can stop and free it.
     */
    private MediaPlayer restPlayer;
    protected void playSound(String name) {
        // A null or empty name skips the audio, and the countdown still starts afterwards.
        if(TextUtils.isEmpty(name)){
            XLog.w("休息文件为空");
            return;
        }
        String exerciseDirPath= XFileUtil.getProjectResPath(context);//资源文件夹
        // For example, the name "rest1" resolves to the resource folder plus "/rest1.mp3"; the
        // extension is always appended.
        String filePath = exerciseDirPath + File.separator + name + ".mp3";
        File file = new File(filePath);
        if (!file.exists()){
            XLog.w("休息文件不存在："+filePath);
            return;
        }
        try {
            restPlayer = new MediaPlayer();
            restPlayer.setDataSource(filePath);
            // prepare() loads the file synchronously on the calling thread, before the timer is
            // started.
            restPlayer.prepare();
            restPlayer.start();
            restPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    XLog.d("mediaPlayer completion");
                }
            });

        } catch (IllegalArgumentException e) {
            // Playback failures are only logged; the dialog and countdown continue without sound.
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
     * Neither back() nor the countdown calls this, so the owner must call it to free the player.
     */
    public void release(){
        if (restPlayer!=null){
            restPlayer.reset();
            restPlayer.release();
            restPlayer = null;
        }
    }
}
