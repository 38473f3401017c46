/*
 * Runs a stopwatch challenge and submits the result. A background thread sends message 1 to the
 * main-thread handler about every 10 ms. While timerStart is true, the handler recomputes elapsed
 * time from SystemClock.elapsedRealtime and startTime and shows whole seconds and hundredths,
 * while an image rotates. The start button begins timing; pressing it again stops timing, freezes
 * the last shown value and offers to submit it. A successful submission sets RESULT_OK and
 * finishes, which the calling screen uses to reload its data.
 */
package com.evladex.xz.renxing.gdongxl.function.challege;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

public class StartChallegeActivity extends BaseAnnotationActivity
{
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.secondTv)
	private TextView secondTv;
	@ViewInject(R.id.msecondTv)
	private TextView msecondTv;

	@ViewInject(R.id.sureTv)
	private TextView sureTv;

	@ViewInject(R.id.cancleTv)
	private TextView cancleTv;

	@ViewInject(R.id.timerIv)
	private ImageView timerIv;
	@ViewInject(R.id.tipTv)
	private TextView tipTv;

	@ViewInject(R.id.warnTv)
	private TextView warnTv;

	/**
	 * True while timing. The handler updates the display only while it is set, and back or exit
	 * then asks for confirmation.
	 */
	private boolean timerStart = false;
	private boolean timerPause = false;
	private ObjectAnimator animator = new ObjectAnimator();
	private int timerCount = 0;
	private long startTime = 0;
	/**
	 * Volatile so the worker loop sees the false written by onDestroy on the main thread.
	 */
	private volatile boolean threadRunning = true;
	@OnClick(R.id.backLv)
	public void back(View v)
	{
		// While timing, exiting needs confirmation. The first listener closes the dialog, which it
		// takes from the clicked view's tag, and the second finishes the activity.
		if (timerStart)
		{
			XToast.showV3Dialog(context, "提示", "挑战中，确认退出？", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Dialog dialog = (Dialog) v.getTag();
					dialog.dismiss();
				}
			}, new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		} else
		{
			this.finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startchallege);
		initView();
		initData();
		// 创建新线程
		Thread myThread = new Thread(new MyThread());
		// 启动线程
		myThread.start();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();

	}
	@Override
	protected void onDestroy(){
		// Ends the tick loop and drops ticks already queued for the handler.
		threadRunning = false;
		handler.removeMessages(1);
		super.onDestroy();
	}

	//重写按键的返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean falg;
		// Returning true consumes the back key while the confirmation dialog is shown, so the
		// activity is not closed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (timerStart)
			{
				XToast.showV3Dialog(context, "提示", "挑战中，确认退出？", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Dialog dialog = (Dialog) v.getTag();
                        dialog.dismiss();
                    }
                }, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
				falg = true;
			}else{
				falg = super.onKeyDown(keyCode, event);
			}
		}else{
			falg = super.onKeyDown(keyCode, event);
		}
		return falg;
	}
	private void initData()
	{

	}

	protected void resetView()
	{
		timerCount = 0;
		second = "0";
		msecond = "00";
		timerStart = false;
		timerPause = false;
		secondTv.setText(second);
		msecondTv.setText("." + msecond + "秒");
		// end() jumps the rotation to its end value and stops it, whether it was running or
		// paused.
		animator.end();
		sureTv.setBackgroundResource(R.drawable.btnback_v3_yellow_circle_shadow);
		sureTv.setText("开始");
		tipTv.setText(R.string.challege_tip);
		warnTv.setText(R.string.challege_warn);
	}

	private void initView()
	{
		titleTv.setText(getString(R.string.title_start_challege));
		sureTv.setText("开始");
		cancleTv.setText("重置");
		timerCount = 0;
		second = "0";
		msecond = "00";
		secondTv.setText(second);
		msecondTv.setText("." + msecond + "秒");

		// One full turn every 21 seconds at constant speed, repeating until ended or paused.
		animator = ObjectAnimator.ofFloat(timerIv, "rotation", 0f, 360f);
		animator.setDuration(21000);// 控制动画时间
		animator.setInterpolator(new LinearInterpolator());// 不停顿
		animator.setRepeatCount(Animation.INFINITE);// 设置动画重复次数
		animator.setRepeatMode(Animation.RESTART);// 动画重复模式
		sureTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The button toggles: when not timing it starts, and when timing and not paused it
				// stops and asks whether to submit.
				if (!timerStart)
				{
					timerStart = true;
					startTimer();
				} else
				{
					if (timerPause)
					{
						resumeTimer();
					} else
					{
						stopTimer();
					}
				}
			}
		});
		cancleTv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				resetView();
			}
		});
	}

	private void startTimer()
	{
		second = "0";
		msecond = "00";
		timerCount = 0;
		secondTv.setText(second);
		msecondTv.setText("." + msecond + "秒");
		// Start reference for the handler. elapsedRealtime keeps counting through deep sleep and
		// ignores wall-clock changes.
		startTime = SystemClock.elapsedRealtime();
		animator.start();
		sureTv.setBackgroundResource(R.drawable.btnback_v3_gray_circle_shadow);
		sureTv.setText("结束");
		tipTv.setText(R.string.challeging_tip);
		warnTv.setText(R.string.challeging_warn);

	}

	private void stopTimer()
	{
		// Animator pause exists from API 19, so older devices end the animation instead.
		if (Build.VERSION.SDK_INT >= 19)
		{
			animator.pause();
			// Clearing timerStart stops the handler's updates, so second and msecond keep the last
			// shown value, which the dialog then reports.
			timerStart = false;
		} else
		{
			timerStart = false;
			animator.end();
		}
		sureTv.setBackgroundResource(R.drawable.btnback_v3_yellow_circle_shadow);
		sureTv.setText("开始");
		XToast.showV3Dialog(context, "提交挑战数据", "挑战成绩为" + second + "." + msecond + "秒, 确认提交?",
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						Dialog dg = (Dialog) v.getTag();
						dg.dismiss();
						resetView();
					}
				}, new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Dialog dg = (Dialog) v.getTag();
						dg.dismiss();
						submit();
					}
				});
		tipTv.setText(R.string.challege_tip);
		warnTv.setText(R.string.challege_warn);
	}



	private void submit()
	{
		// second and msecond are joined as text, so "12" and "05" become 12.05f.
		float score = Float.parseFloat(second +"."+ msecond);
		ApiService.challege(context, score, new XHttpResponse(context, "提交挑战成绩")
		{
			@Override
			public void onServiceSuccess(String response)
			{
				XToast.show(StartChallegeActivity.this.context, "提交成功");
				resetView();
				// RESULT_OK tells ChallegeCardActivity to refetch its scores.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onServiceFail(String error)
			{
				XToast.show(StartChallegeActivity.this.context, error);
				// A failure also resets the stopwatch, discarding the unsent result.
				resetView();
			}
		});
	}

	private void resumeTimer()
	{
		if (Build.VERSION.SDK_INT >= 19)
		{
			animator.resume();
			timerPause = false;
		} else
		{
			timerStart = false;
			animator.end();
		}
	}


	private String second;
	private String msecond;
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				if (timerStart)
				{
					// Elapsed time in hundredths of a second, wrapping at 1,000,000. For example,
					// 12345 ms gives 1234, shown as second "12" and msecond "34"; 1050 ms gives
					// 105, shown as "1" and "05" after padding.
					timerCount = (int) (((SystemClock.elapsedRealtime() - startTime) / 10) % 1000000);
					if (timerCount == 1000000)
					{
						timerCount = 0;
					}
					second = (timerCount / 100) + "";
					String ms = (timerCount % 100) + "";
					// Pads single digits so 5 hundredths shows as .05, not .5.
					if (ms.length() == 1)
					{
						msecond = "0" + ms;
					} else
					{
						msecond = ms;
					}
					secondTv.setText(second);
					msecondTv.setText("." + msecond + "秒");
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	public class MyThread implements Runnable
	{
		public void run()
		{
			// Sleeps 10 ms, then posts message 1. The handler reads the real clock, so late ticks
			// do not make the shown time drift.
			while (threadRunning)
			{
				try
				{
					Thread.sleep(10); // 线程暂停10ms
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e)
				{
				}
			}
		}
	}
}
