/*
 * Plays an exercise plan's audio files one after another from a bound service and drives the bound
 * activity's UI as it goes. onBind parses the plan from the "response" extra and prepares each
 * set. The client then calls bindAudioActivity with the folder path, which creates the player and
 * starts playSound. Each session steps through NONE, HEAD_END, BODY_END and TAIL_END: playSound
 * picks the file for the current state, and onCompletion advances the state and calls playSound
 * again. Pausing goes through changePlayerState, which holds back a completion that arrives while
 * paused until playback resumes.
 */
package com.evladex.xz.renxing.gdongxl.diary.excise;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSession;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseSet;
import com.evladex.xz.renxing.gdongxl.entry.excise.SessionPlayState;
import com.evladex.xz.renxing.gdongxl.entry.result.ExcisePlanResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SoundService extends Service implements MediaPlayer.OnCompletionListener{
	private	MediaPlayer mediaPlayer;
	/**
	 * Sessions parsed in onBind; the playback methods read it without checks, so bindAudioActivity
	 * must come after a successful bind.
	 */
	private	List<ExciseSession> data;
	/**
	 * Index of the session being played. Apart from the null-session skip in playSound, it moves
	 * only through playNextSession, and reaching data.size() ends the exercise.
	 */
	private int curSessionPosition  = 0;
	private String foldStringPath;
	/**
	 * Set only by changePlayerState; while true, onCompletion records the end of a file instead of
	 * advancing.
	 */
	private boolean isPausing =false;
	// set when playback completed while paused; the completion is handled on resume
	private boolean isAsynFinish =false;

	private DiaryExciseAudioActivity audioActivity;
	/**
	 * Set by onUnbind and onDestroy; once true, playSound returns without starting a file.
	 */
	private boolean isUnbind;
	/**
	 * Position of the last action started in the HEAD_END state.
	 */
	private  int actionState ;
	
	
	public SoundService() {
	}
	/**
	 * Needs data from onBind. When the activity rejects the data, its audio files are deleted and
	 * no player is created. Otherwise a player is created with this service as its completion
	 * listener, and the first file starts.
	 */
	public void bindAudioActivity(DiaryExciseAudioActivity audioActivity,String path) {
		Log.i("xin","setAudioActivity");
		this.audioActivity = audioActivity;
		this.foldStringPath= path;
		if(!audioActivity.isDataSecure(data)){
			audioActivity.deleteAudioFile();
		}else{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);	
			playSound();
		}
	}
	
	public List<ExciseSession> getData() {
		return data;
	}

	public int getActionState() {
		return actionState;
	}

	public void setActionState(int actionState) {
		this.actionState = actionState;
	}
	public void setFoldStringPath(String foldStringPath) {
		this.foldStringPath = foldStringPath;
	}

	public int getCurSessionPosition() {
		return curSessionPosition;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// The plan arrives as a JSON string. On an empty or missing list the service stops itself
		// and returns null, so the client gets no binder.
		String response =	intent.getStringExtra("response");
		XLog.d("response="+response);
		ExcisePlanResult result = GsonUtils.fromJson(response, ExcisePlanResult.class);
		data =result.getData();
			if (data==null||data.size()==0) {
				XLog.e("data null");
				stopSelf();
				return null;
			}
		// Runs refactorAction2 on every set before any playback reads the action lists.
		refactorExciseSession(data);
		XLog.d("data size:"+data.size());

		SoundBind soundBind = new SoundBind();
		Log.i("xin","onBind");

		return	soundBind;
	}
	
	
	@Override
	public boolean onUnbind(Intent intent) {
		isUnbind=true;
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		XLog.i("SoundService  onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int	intStartCommand=super.onStartCommand(intent, flags, startId);
		XLog.i("onStartCommand");
		return	intStartCommand;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		XLog.w("onDestroy");
		isUnbind=true;
		// The null check covers a service destroyed before bindAudioActivity created the player.
		if(mediaPlayer!=null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}
	// plays the next file according to the current session's state
	private void playSound() {
		if(isUnbind) return;
		if(curSessionPosition>=data.size()){
			audioActivity.exciseFinish();
			XLog.d("\u6240\u6709session\u7ed3\u675f\uff0c\u89c6\u9891\u64ad\u653e\u5b8c\u6bd5");
			return;
		}
		ExciseSession session =data.get(curSessionPosition);
		// A null entry is skipped by advancing the index and recursing.
		if (session == null) {
			curSessionPosition++;
			playSound();
			return;
		}
		String foldpath = foldStringPath;
		switch (session.getState()) {
			case NONE :{
				String headerVideo = session.getHeaderAudio();
				// Without a header file the session jumps straight to HEAD_END and recurses into
				// the body.
				if (headerVideo == null) {
					XLog.i("Session\uff1a"+curSessionPosition+",\u5934\u6587\u4ef6\u4e3a\u7a7a");
					session.setState(SessionPlayState.HEAD_END);
					playSound();
					break;
				}
				String filepath = foldpath +File.separator+headerVideo;
				XLog.i("Session\uff1a"+curSessionPosition+",\u64ad\u653e\u5934\u6587\u4ef6:headerVideo="+filepath);
				playerStart(filepath);
				break;
			}
			case HEAD_END:{
				ExciseSet set = session.getPlaySet();
				// No set left to play means the body is over: the state moves to BODY_END and
				// playSound recurses to the tail.
				if(set == null){
					XLog.d("session:"+curSessionPosition+",\u6240\u6709set\u64ad\u653e\u5b8c\u6bd5");
					session.setState(SessionPlayState.BODY_END);
					playSound();
					break;
				}
				XLog.i("setinfo(session num:"+set.getSessionnum()+",setnum:"+set.getSetnum()+",setrepeat:"+set.getRepeat());
				ExciseSet.ExciseAction action = set.getCurAction();
				// An exhausted action list counts as one finished round of the set: its repeat
				// count goes up (for example from 0 to 1), the actions are refilled and playSound
				// recurses.
				if (action == null) {
					XLog.w("set\u5f53\u524d\u5faa\u73af\u6570\u4e3a"+set.getCurSetRepeat());
					XLog.d("\u5f53\u524dset\u5faa\u73af\u6b21\u6570+1");
					int curSetRepeat = set.getCurSetRepeat();
					set.setCurSetRepeat(++curSetRepeat);
					set.resetActionList();
					playSound();
					break;
				}
				setActionState(action.getPosition());	
				// Positions 1 and 3 vibrate and hide the countdown; any other position resets the
				// countdown for this action.
				if (action.getPosition()==1||action.getPosition()==3) {
					audioActivity.vibrateAction(action.getPosition());
                    audioActivity.hideCounterDownView();
				}else{
					audioActivity.resetCounterDownView(action);
				}
			
				// On the first loop of the position-2 action the activity gets a 1-based round
				// number, e.g. curSetRepeat 0 gives p2Repeat 1.
				if (action.getPosition()==2&&action.getCurRepeat()==0) {	
					int curSetRepeat = set.getCurSetRepeat();
					int p2Repeat=curSetRepeat+1;
					audioActivity.judgePlayAudio(p2Repeat,data,curSessionPosition);
				}
				// The gradient is updated only when an action starts its first loop, not on each
				// repeat.
				if (session.getState()==SessionPlayState.HEAD_END&&action.getCurRepeat()==0) {
					audioActivity.updateGradientState(action);
				}
				String videoName = action.getVideoName();
				String filepath = foldpath+ File.separator+videoName;
				playerStart(filepath);
				XLog.d("\u52a8\u4f5c\u5750\u6807i:"+action.getPosition()+"-"+action.getTagName()+",\u6b63\u5728\u5faa\u73af\u64ad\u653e\uff0c\u603b\u5faa\u73af\u6b21\u6570\uff1a" +action.getRepeat()+",\u5df2\u5faa\u73af\u6b21\u6570:"+action.getCurRepeat());
				break;
			}
			case BODY_END:{
				String tailVideo = session.getTailAudio();
				// Without a tail file the session ends here, the same way it does after a tail
				// plays in onCompletion.
				if (tailVideo == null) {
					XLog.e("Session \u603b\u6570\uff1a"+data.size());
					XLog.w("Session\uff1a"+curSessionPosition+",\u5c3e\u6587\u4ef6\u4e3a\u7a7a");
					XLog.w("Session\uff1a"+curSessionPosition+",\u64ad\u653e\u5b8c\u6bd5");
					XLog.i("Session\uff1a"+curSessionPosition+",\u4f11\u606f\u4e00\u4e0b\u5427\uff1a"+session.getMinResttime()+"-"+session.getMaxResttime());
					session.setState(SessionPlayState.TAIL_END);
					audioActivity.hideCounterDownView();
                    int curSessionPosition2 = curSessionPosition;
					// Only a session before the last one leads to a rest; with 3 sessions, indexes
					// 0 and 1 rest and index 2 finishes.
					if(curSessionPosition2<data.size()-1){
						audioActivity.gotoRest(session.getMinResttime(),session.getMaxResttime());
					}else{
						audioActivity.exciseFinish();	
					}	
					break;
				}
				String filepath = foldpath+ File.separator+tailVideo;
				playerStart(filepath);
				XLog.i("Session\uff1a"+curSessionPosition+",\u64ad\u653e\u5c3e\u6587\u4ef6:tailVideo="+filepath);
				break;
			}
			default:
				break;
			}	
	}
	/**
	 * setDataSource needs an idle player, so every file after the first relies on the reset in
	 * onCompletion. prepare blocks until the file is ready. Any exception is only printed and
	 * start is skipped, so onCompletion does not fire for that file.
	 */
	private void playerStart(String filepath) {
		Log.i("xin","player  setDataSource  ");
		try {
			mediaPlayer.setDataSource(filepath);
				mediaPlayer.prepare();
				mediaPlayer.start();
			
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
	/**
	 * Unlike changePlayerState, these leave isPausing alone, so a completion during such a pause
	 * is handled at once.
	 */
	public void playerPause() {
		mediaPlayer.pause();
	}	
    public void playerReStart() {
    	mediaPlayer.start();
    }


	/**
	 * Returned from onBind so the client can call this service instance directly.
	 */
	public class SoundBind extends Binder{

		public SoundService getMyService(){
			return	SoundService.this;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		XLog.d("MediaPlayer onCompletion");
		Log.i("xin","onCompletion");
		// While paused, only the end of the file is recorded; changePlayerState replays this
		// callback on resume.
		if (isPausing) {
			isAsynFinish =true;
		} else {
			audioActivity.setWaveBorderProgressAdd();
			// Reset returns the player to idle so that playSound can set the next data source.
			mp.reset();
			ExciseSession session =data.get(curSessionPosition);
			switch (session.getState()) {
			case NONE :{
				session.setState(SessionPlayState.HEAD_END);
				playSound();
				break;
			}
			case HEAD_END:{
				ExciseSet	set =	session.getPlaySet();
				ExciseSet.ExciseAction action =	set.getCurAction();
				// Counts one finished loop of the current action before playSound decides whether
				// to repeat it or move on.
				action.setCurRepeat(action.getCurRepeat()+1);
			
				// Finishing the position-4 action closes a round of the set here, instead of
				// waiting for playSound to find an empty action list.
				if (action.getPosition()==4&&action.isActionFinish()) {
					XLog.w("-set\u5f53\u524d\u5faa\u73af\u6570\u4e3a"+set.getCurSetRepeat());
					XLog.d("-\u5f53\u524dset\u5faa\u73af\u6b21\u6570+1");
					int curSetRepeat = set.getCurSetRepeat();
					set.setCurSetRepeat(++curSetRepeat);
					set.resetActionList();
				}
				// The rest time is only logged; the next file starts at once through playSound.
				if (set.isPlayFinish()) {
					int resttime = set.getResttime();
					XLog.d("set\u5faa\u73af\u7ed3\u675f\u540e\u4f11\u606f:"+resttime+"s");
				}
				playSound();
				break;
			}
			case BODY_END:{
				XLog.w("body end");
				// Tail finished: the state becomes TAIL_END and the activity gets a rest or the
				// end. The next session starts only when playNextSession is called.
				session.setState(SessionPlayState.TAIL_END);
				int curSessionPosition2 = curSessionPosition;
				if(curSessionPosition2<data.size()-1){
					audioActivity.gotoRest(session.getMinResttime(),session.getMaxResttime());
				}else{
					audioActivity.exciseFinish();	
				}
				break;
			}
			default:
				break;
			}
		}
	}
	/**
	 * Prepares the action list of every set before playback.
	 */
	protected void refactorExciseSession(List<ExciseSession> dataList) {
		// Assumes every session has a non-null set list.
		for (int i = 0; i < dataList.size(); i++) {
			ExciseSession session =dataList.get(i);
			List<ExciseSet> sets = session.getSets();
			for (int j = 0; j < sets.size(); j++) {
				ExciseSet set = sets.get(j);
				set.refactorAction2();
			}
		}
		this.data = dataList;
	}
	
	/**
	 * Leaves TAIL_END for the next session; at the last index this leads playSound to call
	 * exciseFinish.
	 */
	public void playNextSession() {
		curSessionPosition++;
		playSound();
	}
	/*
	 * Toggles between pause and play.
	 */
	public void changePlayerState() {

		// Pausing also clears any earlier held-back completion, so it is not replayed later.
		if (mediaPlayer.isPlaying()) {
			Log.w("xin","pause");
			isPausing =true;
			isAsynFinish =false;
			mediaPlayer.pause();
			audioActivity.getPlayIv().setImageResource(R.drawable.bofang);
			audioActivity.getPlayTv().setText("\u7ee7\u7eed\u8bad\u7ec3");
			audioActivity.pauseGradientState();	
		}
		else {
			Log.w("xin","start");
			audioActivity.getPlayIv().setImageResource(R.drawable.zanting);
			audioActivity.getPlayTv().setText("\u6682\u505c\u8bad\u7ec3");
			// A file that ended during the pause is not restarted. isPausing is cleared first so
			// that the replayed onCompletion advances instead of holding back again.
			if (isPausing&&isAsynFinish) {	
				isPausing =false;
				onCompletion(mediaPlayer);
			}else{
				mediaPlayer.start();
				isPausing =false;
				audioActivity.continueGradientState(data,curSessionPosition);
			}
		}
	}
}
