/*
 * Timestamps log lines into a shared static queue and drains them on a background thread into an
 * append-mode file under the project log folder. The singleton's init opens the stream and then
 * starts the writer. addLog only queues, so lines added before init wait until the writer runs.
 * The writer writes and flushes the head entry, then removes it. If the stream never opened, the
 * queued lines are discarded.
 */
package com.evladex.xz.renxing.gdongxl.utils.log;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

@SuppressLint("SimpleDateFormat")
public class LogHandler {
	public static String TAG = "MyCrash";
	
	private static LogHandler instance = new LogHandler();
	
	private Map<String, String> infos = new HashMap<String, String>();
	/**
	 * The queue is shared between addLog callers and the writer thread. Vector synchronizes each
	 * single call.
	 */
	public static Vector<String> vector = new Vector<>();
	
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private FileOutputStream fos;
	private File logFile;
	
	private Context mContext;
	
	private LogHandler() {
		
	}
	
	public static void addLog(String msg) {
		String date = formatter.format(new Date());
		// Each entry is the formatted time, two spaces, the message and a CRLF terminator.
		String log = date + "  " + msg + "\r\n";
		vector.add(log);
	}
	
	public static LogHandler getInstance() {
		return instance;
	}
	
	public void init(Context context) {
		initLogFileStream(context);
		startWriteLogThread();
	}
	
	private void initLogFileStream(Context context) {
		XLog.d("初始化log文件流");
		try {
			// Closing any earlier stream lets this method be re-run to reopen the file, as the
			// writer does when the file vanishes.
			if (fos != null) {
				fos.close();
			}
			mContext = context;
			String pathStr = XFileUtil.getProjectLogPath(context);
			File file = new File(pathStr);
			if (!file.exists()) {
				XFileUtil.createFolds(pathStr);
			}
			String fileName = pathStr + File.separator + XLog.FILENAME_OPERATEPROCESS;
			logFile=new File(fileName);
			if(!logFile.exists())
				logFile.createNewFile();
			// Passing true opens the file in append mode, so earlier contents are kept.
			fos = new FileOutputStream(fileName, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			XLog.e("FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void startWriteLogThread() {
		new Thread(new Runnable() {

			public void run() {
				while (true) {
					if (vector.size() != 0) {
						Log.i("xin", "写入log");
						try {
							if (fos != null) {
								if(!logFile.exists()){
									initLogFileStream(mContext);
								}
								// The entry is removed only after a successful flush, so an
								// IOException leaves it at the head to be retried after the pause.
								String log = vector.get(0);
								fos.write(log.getBytes());
								fos.flush();
								vector.remove(0);
							} else {
								Log.i("xin", "写入log出错：fos为空");
								// 日志文件打不开：丢掉排队的日志，不让它一直涨
								vector.clear();
							}
						} catch (IOException e) {
							e.printStackTrace();
							Log.i("xin", "写入log出错："+e.getLocalizedMessage());
							try { Thread.sleep(100); } catch (InterruptedException ie) { return; }
						}
					} else {
						// 队列空时歇一下，不空转占满 CPU
						try { Thread.sleep(100); } catch (InterruptedException e) { return; }
					}
				}
			}
		}).start();
	}
	
}
