/*
 * Shows a label above a row of coloured squares and steps the squares on or off over time,
 * according to one of four states. init inflates the label layout and the row layout, then fills
 * the row with step squares that all start invisible. setState picks the state: states 0 and 2
 * start a Timer whose ticks go to a Handler, which redraws the row and then moves curStep up or
 * down; states 1 and 3 cancel the timer and show every square or none at once. The fields curStep,
 * state and timer are shared by setState, the handler and pause/continue, and resetGradientView
 * draws from curStep alone.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GradientStateView extends LinearLayout {

    private static final String TAG = "GradientStateView";
    private static final int MSG_TIMER = 301;
    private LinearLayout layout;
    private TextView stateTv;
    private int state;
    private int curStep;
    private Timer timer;

    private int step;

    public GradientStateView(Context context) {
        super(context);
        init(context,0);
    }

    public GradientStateView(Context context,int step) {
        super(context);
        init(context,step);
    }

    private boolean isSync;
    public GradientStateView(Context context,int step,boolean isSync){
        super(context);
        this.isSync = isSync;
        init(context,step);
    }

    public GradientStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,0);
    }

    public GradientStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,0);
    }

    /**
     * 初始化
     */
    private void init(Context context,int step){
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        this.step = step;

        //添加布局1
        RelativeLayout layout1 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.project_state_begin, null);
        stateTv = (TextView) layout1.findViewById(R.id.textView1);

        //添加布局2
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.project_state_advance, null);
        // The inflated row is emptied first, so the only children are the squares added below;
        // resetGradientView counts on children matching square indices.
        layout.removeAllViews();
        for(int i=0;i<step;i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            int wh = XUtils.dp2Px(context,40);
            params.width = wh;
            params.height = wh;
            int i10 = XUtils.dp2Px(context,10);
            // Only the vertical margin goes through XUtils.dp2Px; the horizontal margin of 5 is
            // passed to setMargins as it stands.
            params.setMargins(5,i10,5,i10);
            View view = new View(context);
            view.setLayoutParams(params);
            String colorStr = getItemColor(i, step);
            //设置渐变色
            int roundRadius = 5; // 圆角半径
            int fillColor =  Color.parseColor(colorStr);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setCornerRadius(roundRadius);
            view.setBackgroundDrawable(gd);

            // INVISIBLE rather than GONE keeps each square's space, so the row does not shift as
            // squares appear.
            view.setVisibility(View.INVISIBLE);
            layout.addView(view);
        }


        addView(layout1);
        addView(layout);

    }

    /**
     * 获取item颜色
     */
    private String getItemColor(int position,int step){
        // Only step counts 5 and 3 get a colour per position, lighter at index 0 and darker
        // towards the end. Any other count, or a position past the end, gets the final white
        // value, so step 4 draws four white squares.
        if(step == 5){
            if(position == 0){
                return "#FBEAB4";
            }
            if(position == 1){
                return "#FADC94";
            }
            if(position == 2){
                return "#FCCB71";
            }
            if(position == 3){
                return "#FDB643";
            }
            if(position == 4){
                return "#FDA015";
            }
        }
        if(step == 3){
            if(position == 0){
                return "#FBE8AE";
            }
            if(position == 1){
                return "#FBCC74";
            }
            if(position == 2){
                return "#FEA723";
            }
        }
        return "#FFFFFF";

    }


    protected void resetGradientView(){
        Log.i(TAG, "resetGradientView curStep="+curStep);
        for(int i=0;i<layout.getChildCount();i++){
            View view = layout.getChildAt(i);
            // Every child whose index is at most curStep is shown. For example, curStep 2 with
            // five squares shows squares 0 to 2; curStep -1 shows none.
            if (i <= curStep) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }


    public void setState(int state,String stateName){
        this.state = state;
        stateTv.setText(stateName);
        if(state==0){
            Log.d(TAG, "收紧 ");
            curStep = 0;
            // First tick comes after 1000 ms and shows square 0, then curStep becomes 1. With step
            // 5, the fifth tick shows all five squares, curStep reaches 5 and the timer stops.
            startTimer(1000, 1000);
        }
        if(state==1){
            Log.d(TAG, "收紧保持 ");
            if(timer!=null)timer.cancel();
            curStep = step -1;
            resetGradientView();
        }
        if(state==2){
            Log.d(TAG, "放松 ");
            if(isSync){
                curStep = step-1;
                startTimer(0, 1000);
            }else {
                curStep = step-1;
                // The first tick fires at once with all squares shown. Without isSync the whole
                // fade takes about one second: step 5 gives 200 ms per tick. Math.max keeps step 0
                // from dividing by zero.
                startTimer(0, 1000/Math.max(step, 1));
            }


        }
        if(state==3){
            Log.d(TAG, "放松保持 ");
            if(timer!=null)timer.cancel();
            curStep = -1;
            resetGradientView();
        }
    }


    private void startTimer(int first,int time){
        // Cancelling the old timer first keeps a single timer ticking. Timer(true) is a daemon, so
        // it does not hold the process alive.
        if(timer!=null)timer.cancel();
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_TIMER;
                // TimerTask runs on the timer's thread, so it only sends a message; the Handler,
                // built with no looper argument, does the view work on the thread that created the
                // view.
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, first, time);
    }

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_TIMER:
                    //收紧
                    if(state==0){
                        resetGradientView();
                        curStep++;
                        if(curStep==step){
                            if(timer!=null)timer.cancel();
                        }
                    }
                    //收紧保持
                    if(state==1){

                    }
                    //放松
                    if(state==2){
                        resetGradientView();
                        curStep--;
                        // Stops at -2 so the last tick can draw the empty row. With step 3: ticks
                        // show 3, 2, 1 and then 0 squares while curStep goes 2, 1, 0, -1, and ends
                        // at -2.
                        if(curStep<=-2){
                            if(timer!=null)timer.cancel();
                        }
                    }
                    //放松保持
                    if(state==3){

                    }
                    break;
            }
        }
    };

    /**
     * 暂停渐变
     */
    public void pauseGradient() {
        if(timer!=null)timer.cancel();
    }

    /**
     * 继续渐变
     */
    public void continueGradient() {
        // Restarts ticking after 500 ms at a fixed 1000 ms period, whatever the state or isSync.
        // curStep is not reset, so stepping resumes from where pauseGradient left it; ticks act
        // only in states 0 and 2.
        startTimer(500, 1000);
    }
}
