/*
 * Plays a list of video URLs passed in the intent extras, starting at a given index, with
 * previous/next buttons and a play/pause/replay toggle. playVideo resets playback state and starts
 * a runnable that samples the position every 500 ms. While isPlayFinish is false, an unchanged
 * position shows a loading dialog and a changed one dismisses it. Pause, completion and onDestroy
 * set isPlayFinish, which stops the sampling, and resuming posts it again. Stepping past the last
 * video marks the tutorial as read and closes the screen. A result from the exercise screen is
 * passed back before finishing.
 */
package com.evladex.xz.renxing.gdongxl.function.excise.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.ProgressRoundDialog;

import java.util.ArrayList;

/**
 * @Description: 新手教学
 */
public class HelpVideoActivity extends BaseAnnotationActivity implements OnCompletionListener{
	/**
	 * Matched in onActivityResult against the result of the ReadyActivity that gotoExcise starts.
	 */
	private static final int REQUEST_CODE_READY3=1040;
	
	/**
	 * Toggle states: while playing the icon shows pause, while paused it shows play, and replay
	 * follows completion and restarts the current video.
	 */
	private static final int VideoStatePlaying=0;
	private static final int VideoStatePause=1;
	private static final int VideoStateReplay=2;
	
	private int videoState=VideoStatePlaying;
	
	@ViewInject(R.id.videoView1)
	private VideoView videoView;
	
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	@ViewInject(R.id.videoStateIv)
	private ImageView videoStateIv;
	
	@ViewInject(R.id.backView)
	private View backView;
	
	@ViewInject(R.id.nextTv)
	private TextView nextTv;
	
	@ViewInject(R.id.preTv)
	private TextView preTv;
	
	private ExciseStation station;
	
	
	/**
	 * Once true the sampling runnable stops posting; set on pause, completion and destroy, and
	 * cleared whenever playback starts.
	 */
	private boolean isPlayFinish=false;
	/**
	 * Position in ms from the previous sample. It is reset to 0 for each video, so a first sample
	 * still at 0 counts as buffering.
	 */
	private int old_duration;
	
	private ArrayList<String> videoList;
	private ProgressRoundDialog videoLoadDialog;
	
	private int curIndex;//记录当前视频位置
	
	private static final int width=2,height=3;
	
	@OnClick(R.id.backIv)
	public void back(View v){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_tutorial);
		Bundle bundle=getIntent().getExtras();
		curIndex=bundle.getInt("videos_index");
		
		videoList=bundle.getStringArrayList("videos_url");
		
		initView();
		playVideo(curIndex);
		resetBtn();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(videoView==null)return;
	}


	private void initView(){
		// The previous/next buttons are hidden only when a station is set.
		if(station!=null){
			nextTv.setVisibility(View.INVISIBLE);
			preTv.setVisibility(View.INVISIBLE);
		}
		titleTv.setText("新手教学");
		
		videoView.setOnCompletionListener(this);
	}
	
	private void gotoExcise(){
		Intent intent = new Intent(this,ReadyActivity.class);
		intent.putExtra("site", station);
		startActivityForResult(intent, REQUEST_CODE_READY3);
	}
	
	private void resetBtn(){
		//重置按钮显示
		
		if(curIndex==0){
			preTv.setEnabled(false);
			preTv.setTextColor(Color.parseColor("#8A8A8A"));
		}
		else{
			preTv.setEnabled(true);
			preTv.setTextColor(Color.WHITE);
		}
		
		if(videoList!=null){
			// On the last video the next button stays enabled but is relabelled, so pressing it
			// takes the finishing branch in next.
			if(curIndex==videoList.size()-1){
				nextTv.setTextColor(Color.WHITE);
				nextTv.setEnabled(true);
				nextTv.setText("观看结束");
			}
				
			else
			{
				nextTv.setTextColor(Color.WHITE);
				nextTv.setEnabled(true);
				nextTv.setText("下一条");
			}
		}
	
	}
	
	private void playVideo(int index){
		if(videoList==null){
			XToast.show(context, "视频列表为空");
			return ;
		}
		// An out-of-range index is only logged, and playback state and the icon are left as they
		// were.
		if(index>=0&&index<videoList.size()){
			
			isPlayFinish=false;
			old_duration=0;
			videoState=VideoStatePlaying;
			videoStateIv.setImageResource(R.drawable.pause);
			String url=videoList.get(index);
			XLog.i("playVideo url="+url);
			Uri uri=Uri.parse(url);
			videoView.setVideoURI(uri);					
			videoView.start();	
			// Removing first keeps a single sampling chain; a delay of 0 runs the first check on
			// the next pass of the message loop.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 0);
			
		}else{
			XLog.e("数组下标越界");
		}
	}	
	
	
	@OnClick(R.id.videoStateIv)
	public void videoStateClick(View v){
		if(videoState==VideoStatePlaying){//当前播放，点击暂停
			videoState=VideoStatePause;
			videoStateIv.setImageResource(R.drawable.play);
			//pause
			videoView.pause();
			// Setting the flag ends the sampling, so a paused video is not taken for a stall and
			// shown with the loading dialog.
			isPlayFinish=true;
		}else if(videoState==VideoStatePause){//当前暂停，点击播放
			videoState=VideoStatePlaying;
			videoStateIv.setImageResource(R.drawable.pause);
			//start
			videoView.start();
			isPlayFinish=false;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 0);
		}else if(videoState==VideoStateReplay){//结束点击重播
			videoState=VideoStatePlaying;
			videoStateIv.setImageResource(R.drawable.pause);
			playVideo(curIndex);
		}
		
		
	}
	
	@OnClick(R.id.preTv)
	public void pre(View v){
		if(videoList==null){
			XToast.show(context, "视频列表为空");
			return ;
		}
		
		// Decrement, then clamp: at index 0 it becomes -1, is set back to 0, and only a toast
		// appears, with no replay.
		curIndex--;
		if(curIndex<0){
			curIndex=0;
			XToast.show(context, "没有上一个视频了");
		}else{
			playVideo(curIndex);
			resetBtn();
		}
		
	}
	
	@OnClick(R.id.nextTv)
	public void next(View v){
		if(videoList==null){
			XToast.show(context, "视频列表为空");
			return ;
		}
		
		curIndex++;
		// With 3 videos, pressing at index 2 gives 3, which clamps back to 2, records the tutorial
		// as read and closes the screen.
		if(curIndex>=videoList.size()){
			curIndex=videoList.size()-1;
			SPUtils.setReadVideoTutorial(context, true);
			finish();
		}else{
			playVideo(curIndex);
			resetBtn();
		}
	}
	
	

	@Override
	public void onCompletion(MediaPlayer mp) {
		XLog.w("播放完毕");
		isPlayFinish=true;
		videoState=VideoStateReplay;
		videoStateIv.setImageResource(R.drawable.replay);
		
		// Dismissed here because sampling stops once isPlayFinish is true, so the runnable would
		// not clear the dialog.
		if(videoLoadDialog!=null){
			videoLoadDialog.dismiss();
			videoLoadDialog=null;
		}
		if(station!=null){
			// The watch record is sent only when a station is set.
			addVideoRecord();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before stopping, so a sample that still runs neither shows the dialog nor posts
		// again.
		isPlayFinish=true;
		videoView.stopPlayback();
	}


	/**
	 * 定时检查播放位置，判断是否在缓冲
	 */
	final Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Current playback position in ms; if it matches the previous sample taken 500 ms
			// earlier, playback is treated as stalled.
			int duration=videoView.getCurrentPosition();
			XLog.i("duration="+duration+",old_duration="+old_duration+",videoView.isPlaying()="+videoView.isPlaying());
			if(!isPlayFinish){
				if(old_duration==duration){
					//卡住不动了
					XLog.d("正在缓冲");
					if(videoLoadDialog==null){
						videoLoadDialog=XToast.showMumDialog(context,null);
						
					}
					
				}else{
					//缓冲了
					XLog.d("缓冲池中有数据");
					
					if(videoLoadDialog!=null){
						videoLoadDialog.dismiss();
						videoLoadDialog=null;
					}
				}
				old_duration=duration;
				if(!isPlayFinish){
					// The runnable posts itself again every 500 ms for as long as playback has not
					// been marked finished.
					handler.postDelayed(runnable, 500);
				}
			}
		}
	};

	@Override
	public void onBackPressed() {			
		super.onBackPressed();
	}

	private void playCompleteAction(){
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both cancelled and OK results from the exercise screen are forwarded to this screen's
		// caller, and then it closes; any other combination is ignored.
		if(requestCode==REQUEST_CODE_READY3&&resultCode==Activity.RESULT_CANCELED){
			//退出到首页，回首页
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		}
		if(requestCode==REQUEST_CODE_READY3&&resultCode==Activity.RESULT_OK){
			this.setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	//把打开记录添加到服务器
	private void addVideoRecord(){
		
		//订计时开始时间
		Intent intent=new Intent();
		// Announces the event by broadcast before asking the server to add the watch record.
		intent.setAction("com.beelve.xz.gdong.howtoexcise");
		sendBroadcast(intent);
		
		
			ApiService.addVideoRecord(context, "你猜猜", 3, new XHttpResponse(context, "增加观看记录") {
				
				@Override
				public void onServiceSuccess(String response) {
					
				}
				
				@Override
				public void onServiceFail(String error) {
					
				}
			});
		   
	}

}
