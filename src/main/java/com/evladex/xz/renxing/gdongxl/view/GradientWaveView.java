/*
 * Wave-only form of the gradient view, driven by a PitchGradient rule instead of an action rule.
 * init inflates the wave layout to fill this view. setRule builds the animator and posts delayRun
 * after half an interval. Each run sets the label from the motion index, then raises progress for
 * index 0 or lowers it for index 2 by 100/step, reposting every interval until progress reaches
 * 100 or 0. Other indices only set the label and do not repost.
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
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchGradient;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.PitchMotion;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

public class GradientWaveView extends RelativeLayout {

    private WaterWaveView waterWaveView;
    private TextView actionNameTv;
    private View waveLayout;

    public GradientWaveView(Context context) {
        super(context);
        init(context);
    }

    public GradientWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GradientWaveView(Context context, AttributeSet attrs, int defStyle) {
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
        waveLayout = layoutInflater.inflate(R.layout.view_gradient_wave, null);
        waterWaveView = (WaterWaveView) waveLayout.findViewById(R.id.waterWaveView);
        actionNameTv = (TextView) waveLayout.findViewById(R.id.stateTv);
        // MATCH_PARENT lets the inflated wave layout fill this RelativeLayout; it is inflated with
        // a null parent, so it brings no params of its own.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        waveLayout.setLayoutParams(params);
        addView(waveLayout);
    }


    private PitchGradient rule;

    /**
     * 设置规则
     *
     * @param rule
     */
    public void setRule(PitchGradient rule) {
        this.rule = rule;
        if (rule != null) {
            initWaveAnimation();
            handler.postDelayed(delayRun, rule.getInterval() * 1000 / 2);
        }
    }


    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (rule != null) {
                PitchMotion action = rule.getMotion();
                // Indices 0 and 1 share one label and every other index gets the second, but only
                // 0 and 2 move the wave.
                if(action.getIndex()==0||action.getIndex()==1){
                    actionNameTv.setText("收紧");
                }else {
                    actionNameTv.setText("放松");
                }

                if (action.getIndex() == 0) {
                    int page = rule.getStep();
                    // Integer division, so the step count must be non-zero. A step count of 4
                    // gives hv 25: progress 0, 25, 50, 75, then 100, where 100 is at least 99 and
                    // stays 100, and reposting ends.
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
                } else if (action.getIndex() == 2) {
                    int page = rule.getStep();
                    int hv = 100 / page;
                    int cur = waterWaveView.getWaveProgress();
                    int next = cur - hv;
                    // Anything at or below 1 snaps to 0. From 100 with a step count of 3, progress
                    // goes 67, 34, 1, and 1 becomes 0.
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
    };

    public void waveAnimation(float startY, float endY) {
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
        long time = 400;
        // An interval of 0 gets the longer 1000 ms animation; with that interval every repost in
        // delayRun also has zero delay.
        if(rule.getInterval()==0){
            time= 1000;
        }
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                waterWaveView.setWaveProgress((int) cur);
            }
        });

        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * 暂停渐变
     */
    public void pauseGradient() {
        if (rule != null) {
            handler.removeCallbacks(delayRun);
        }
    }

    /**
     * 继续渐变
     */
    public void continueGradient() {
        if (rule != null) {
            // Progress is kept, so stepping resumes from the current wave level after half an
            // interval.
            handler.postDelayed(delayRun, rule.getInterval() * 1000 / 2);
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
