/*
 * Shows a training action's gradual change in one of two looks: a square step view or a water
 * wave. Both looks are inflated in init and kept GONE until setMode shows one, so call setMode
 * before setRule, which branches on mode. setRule stores an ActionGradientRule and posts delayRun
 * after half an interval. Each run writes the action name into the labels and moves one step.
 * Square mode moves SquareGradientView's step up or down; wave mode animates WaterWaveView's
 * progress by 100/stepCount through a ValueAnimator. The run reposts itself every full interval
 * until an end point, and pauseGradient and continueGradient remove and repost that pending run.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.ActionGradientRule;
import com.evladex.xz.renxing.gdongxl.entry.excise.TrainAction;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * 动作渐变效果的view
 */
public class GradientView extends RelativeLayout {


    public static final int gradient_mode_video_square = 1;
    public static final int gradient_mode_audio_wave = 2;
    /**
     * Square is the starting mode, but nothing is visible until setMode is called; a mode value
     * other than 1 or 2 leaves visibility unchanged.
     */
    private int mode = gradient_mode_video_square;
    private WaterWaveView waterWaveView;
    private TextView actionNameTv1;
    private TextView actionNameTv2;
    private TextView actionNameTv3;
    private View gradientLayout;
    private SquareGradientView squareGradientView;
    private View noGradientLayout;
    private View squareLayout;
    private View waveLayout;

    public GradientView(Context context) {
        super(context);
        init(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        squareLayout = layoutInflater.inflate(R.layout.view_gradient_square, null);
        squareGradientView = (SquareGradientView) squareLayout.findViewById(R.id.squareGradientView);
        actionNameTv1 = (TextView) squareLayout.findViewById(R.id.actionNameTv);
        actionNameTv2 = (TextView) squareLayout.findViewById(R.id.actionNameTv2);
        gradientLayout = squareLayout.findViewById(R.id.squareGradientLayout);
        noGradientLayout = squareLayout.findViewById(R.id.actionLayout);


        waveLayout = layoutInflater.inflate(R.layout.view_gradient_wave, null);
        waterWaveView = (WaterWaveView) waveLayout.findViewById(R.id.waterWaveView);
        actionNameTv3 = (TextView) waveLayout.findViewById(R.id.stateTv);

        squareLayout.setVisibility(GONE);
        waveLayout.setVisibility(GONE);
        addView(squareLayout);
        addView(waveLayout);
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == gradient_mode_video_square) {
            squareLayout.setVisibility(VISIBLE);
            waveLayout.setVisibility(GONE);
        } else if (mode == gradient_mode_audio_wave) {
            squareLayout.setVisibility(GONE);
            waveLayout.setVisibility(VISIBLE);
        }
    }

    private ActionGradientRule rule;

    /**
     * 设置规则
     *
     * @param rule
     */
    public void setRule(ActionGradientRule rule) {
        this.rule = rule;
        if (rule != null) {
            if (mode == gradient_mode_video_square) {
                // An interval of -1 means no stepping. It shows the static action name, and no
                // callback is posted, so continueGradient is the only way delayRun runs.
                if (rule.getInterval() == -1) {
                    noGradientLayout.setVisibility(VISIBLE);
                    gradientLayout.setVisibility(INVISIBLE);
                    TrainAction action = rule.getAction();
                    actionNameTv2.setText(action.getActionName());
                } else {
                    noGradientLayout.setVisibility(INVISIBLE);
                    gradientLayout.setVisibility(VISIBLE);
                    squareGradientView.setTotalStep(rule.getStepCount());
                    // Interval is in seconds; the first step comes after half of it, and later
                    // steps after a full interval. Interval 4 gives steps at 2000 ms, 6000 ms,
                    // 10000 ms and so on.
                    handler.postDelayed(delayRun, rule.getInterval() * 1000 / 2);
                }
            } else if (mode == gradient_mode_audio_wave) {
                // The animator is created here, and waveAnimation needs it, so this must run
                // before delayRun is first posted.
                initWaveAnimation();
                handler.postDelayed(delayRun, rule.getInterval() * 1000 / 2);
            }
        }
    }


    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (rule != null) {
                TrainAction action = rule.getAction();
                actionNameTv1.setText(action.getActionName());
                actionNameTv2.setText(action.getActionName());
                actionNameTv3.setText(action.getActionName());
                if (mode == gradient_mode_video_square) {
                    // Action type 0 counts up and type 2 counts down. Any other type changes
                    // nothing and does not repost, which ends the sequence.
                    if (action.getActionType() == 0) {
                        squareGradientView.setCurStep(squareGradientView.getCurStep() + 1);
                        XLog.d("收紧：第" + squareGradientView.getCurStep() + "步");
                        // Reposting stops when the current step equals stepCount, or reaches 0
                        // when counting down. The run is then left idle until setRule or
                        // continueGradient posts again.
                        if (squareGradientView.getCurStep() == rule.getStepCount()) {

                        } else {
                            handler.postDelayed(delayRun,rule.getInterval()*1000);
                        }
                    } else if (action.getActionType() == 2) {
                        squareGradientView.setCurStep(squareGradientView.getCurStep() - 1);
                        XLog.d("放松：第" + squareGradientView.getCurStep() + "步");
                        if(squareGradientView.getCurStep() == 0){

                        }else {
                            handler.postDelayed(delayRun,rule.getInterval()*1000);
                        }
                    }
                } else if (mode == gradient_mode_audio_wave) {

                    if (action.getActionType() == 0) {
                        int page = rule.getStepCount();
                        // Integer division, so stepCount must be non-zero. For 3, hv is 33 and
                        // progress goes 0, 33, 66, 99, and 99 is raised to 100; that is three
                        // steps with no leftover gap.
                        int hv = 100 / page;
                        int cur = waterWaveView.getWaveProgress();
                        int next = cur + hv;
                        if (next >= 99) {
                            next = 100;
                        }
                        XLog.d("收紧进度:" + next);
                        waveAnimation(cur , next);
                        if (next == 100) {

                        } else {
                            handler.postDelayed(delayRun, rule.getInterval() * 1000);
                        }
                    } else if (action.getActionType() == 2) {
                        int page = rule.getStepCount();
                        int hv = 100 / page;
                        int cur = waterWaveView.getWaveProgress();
                        int next = cur - hv;
                        // Snapping 1 down to 0 covers rounding loss. Starting at 100 with
                        // stepCount 3, progress goes 67, 34, 1, and 1 becomes 0, which ends the
                        // reposting.
                        if (next <= 1) {
                            next = 0;
                        }
                        XLog.d("放松进度:" + next);
                        waveAnimation(cur , next);
                        if (next == 0) {

                        } else {
                            handler.postDelayed(delayRun, rule.getInterval() * 1000);
                        }

                    }
                }
            }
        }
    };

    public void waveAnimation(float startY, float endY) {
        // Equal values, or values outside 0 to 100, are logged and dropped without animating. The
        // caller still reposts as it decided, so a dropped step does not stop the sequence.
        if (startY == endY) {
            XLog.e("value值不能相等");
            return;
        }
        if (startY > 100 || startY < 0) {
            XLog.e("value1 只能在0-100之间");
            return;
        }
        if (endY > 100 || endY < 0) {
            XLog.e("value2 只能在0-100之间");
            return;
        }
        animator.setObjectValues(startY, endY);
        animator.start();
    }


    private ValueAnimator animator;

    private void initWaveAnimation() {
        animator = new ValueAnimator();
        // Each step animates over 400 ms, or over 1000 ms when the interval is -1.
        long time = 400;
        if(rule.getInterval()==-1){
            time= 1000;
        }
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                // The animated float is cut to an int on each frame, so the wave progress moves in
                // whole units.
                waterWaveView.setWaveProgress((int) cur);
            }
        });

        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * 暂停渐变
     */
    public void pauseGradient() {
        if(rule!=null){
            handler.removeCallbacks(delayRun);
        }
    }

    /**
     * 继续渐变
     */
    public void continueGradient() {
        if(rule!=null){
            // Progress and step are not reset, so the next run continues from the current value
            // after half an interval.
            handler.postDelayed(delayRun,rule.getInterval() * 1000 / 2);
        }
    }

    /**
     * 设置比例
     *
     * @param borderProgress
     */
    public void setWaveBorderProgress(float borderProgress) {
        waterWaveView.setBorderProgress(borderProgress);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setWaveProgress(int progress) {
        waterWaveView.setWaveProgress(progress);
    }
}
