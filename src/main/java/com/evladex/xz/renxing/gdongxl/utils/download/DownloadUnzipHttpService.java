/*
 * Downloads a resource zip, unpacks it into the project resource folder, and shows one combined
 * progress bar in a modal dialog while doing so. start() checks for Wi-Fi and asks for
 * confirmation on other networks, then download() opens the dialog and requests the real URL from
 * ApiService. threadDown streams the file to a temporary path on a worker thread, posting progress
 * to handler, then runs ZIP.UnZipFolder on the same thread with handler for unzip events. The
 * dialog's views, isTerminated and isFinish are shared between the worker thread, the handler and
 * the dismiss listener, so showDialog must run before any handler message arrives.
 */
package com.evladex.xz.renxing.gdongxl.utils.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.SimpleStringResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.utils.zip.ZIP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载解压
 */
public class DownloadUnzipHttpService {
	private Context context;
	private TextView percentTv;
	private TextView stateTv;
	private ProgressBar progressBar;
	/**
	 * Message code for download progress, kept apart from the unzip codes 10000 to 10003 that
	 * handler also receives.
	 */
	private static final int DOWNLOAD_PROGRESS = 200100;
	private String[] contentType = { "application/x-zip-compressed" };
	private Dialog dialog;
	private TextView titleTv;
	private DownloadUnzipListener listener;
	/**
	 * Set whenever the dialog is dismissed. The worker thread stops after its next chunk, and
	 * unzip completion is then ignored.
	 */
	private boolean isTerminated = false;
	/**
	 * Set just before a successful dismiss, so the dismiss listener can tell success from cancel.
	 */
	private boolean isFinish = false;
	/**
	 * Sent to ApiService.getDownloadUrl to look up the download URL.
	 */
	private String files;

	public DownloadUnzipHttpService(Context context, String files) {
		this.context = context;
		this.files = files;
	}

	public void setListener(DownloadUnzipListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始下载
	 */
	public void start() {
		readyDownload();
	}

	/**
	 * 下载准备
	 */
	private void readyDownload() {
		boolean isConnected = XSystemUtils.isWifiConnected(context);
		if (isConnected) {
			download();
		} else {
			// Tapping cancel has a null listener, so nothing starts and no dialog is shown.
			XToast.showAppleActionDialog(context, "提示",
					"非wifi情况下载训练视频会消耗流量，确定继续下载吗？", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							download();
						}
					}, "取消", null, true, null, true);
		}
	}

	private void download() {
		// The dialog is created before the URL request so that its views exist when progress
		// messages come in.
		showDialog();
		ApiService.getDownloadUrl(context, files, new XHttpResponse(context,
				false, true, "获取资源下载路径") {
			@Override
			public void onServiceSuccess(String response) {
				SimpleStringResult result = GsonUtils.fromJson(response,
						SimpleStringResult.class);
				// A null parse result or empty data ends the flow here. Dismissing the dialog also
				// fires the dismiss listener, so listener.cancle() runs.
				if (null == result || TextUtils.isEmpty(result.getData())) {
					dialog.dismiss();
					XToast.show(context, "下载资源出错");
				} else {
					threadDown(result.getData());
				}
			}

			@Override
			public void onServiceFail(String error) {
				dialog.dismiss();
				XToast.show(context, error);
			}
		});
	}

	private void threadDown(final String downloadUrl) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XLog.i("downloadUrl=" + downloadUrl);

					String zipPath = XFileUtil.getTempZipPath(context);
					File file = new File(zipPath);
					// An old zip is deleted first, because createNewFile returns false when the
					// file already exists and the download would then be skipped.
					if (file.exists()) {
						file.delete();
					}
					boolean result = file.createNewFile();

					XLog.d("下载的压缩包路径:" + zipPath + " ，创建 result:" + result);

					if (result) {
						URL url = new URL(downloadUrl);
						URLConnection con = url.openConnection();
						int contentLength = con.getContentLength();
						XLog.w("文件长度 contentLength=" + contentLength);
						InputStream is = con.getInputStream();
						// Reads in 1 KB chunks and posts one progress message for each chunk.
						byte[] bs = new byte[1024];
						int len;
						OutputStream os;
						int readTotalLength = 0;

						os = new FileOutputStream(zipPath);

						while ((len = is.read(bs)) != -1) {

							os.write(bs, 0, len);
							readTotalLength = readTotalLength + len;
							// 上报进度
							Message message = Message.obtain();
							message.what = DOWNLOAD_PROGRESS;
							// arg1 is the running byte total and arg2 is the length reported by
							// the server, both held as int.
							message.arg1 = readTotalLength;
							message.arg2 = contentLength;
							handler.sendMessage(message);

							// The cancel flag is checked only after the write, so one more chunk
							// is written and reported after a dismiss.
							if (isTerminated) {
								os.close();
								is.close();
								return;
							}
						}
						XLog.w("下载完毕");
						os.close();
						is.close();

						// 开始解压，获取解压包对应的资源文件
						String resPath = XFileUtil.getProjectResPath(context);
						// 执行解压
						ZIP.UnZipFolder(file.getAbsolutePath(), resPath,
								handler);

					} else {
						XLog.e("创建文件失败");
						dialog.dismiss();
						if (null != listener) {
							listener.failed("创建文件失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Errors are sent back through handler so the dialog and listener are touched
					// on the handler's thread. The dismiss runs the dismiss listener first, so
					// cancle() comes before failed().
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if (null != listener) {
								listener.failed("下载出错");
							}
						}
					});
				}

			}
		}).start();
	}

	/**
	 * 进度对话框
	 */
	public void showDialog() {
		// Each call builds a new dialog and replaces the view fields that handler writes to.
		dialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.download_dialog, null);

		percentTv = (TextView) view.findViewById(R.id.percentTv);
		stateTv = (TextView) view.findViewById(R.id.stateTv);
		ImageView gdongIv = (ImageView) view.findViewById(R.id.gdongIv);
		ImageView rotateIv = (ImageView) view.findViewById(R.id.rotateIv);

		gdongIv.setImageResource(R.drawable.gdong);
		AnimationDrawable animationDrawable = (AnimationDrawable) gdongIv
				.getDrawable();
		animationDrawable.start();

		// 旋转
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.rotate);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		rotateIv.startAnimation(animation);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		// The range 0 to 200 is split so that download fills 0 to 100 and unzip fills 100 to 200.
		progressBar.setMax(200);
		titleTv = (TextView) view.findViewById(R.id.promptTv);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();

		Window win = dialog.getWindow();
		win.getDecorView().setPadding(10, 0, 10, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// The dialog is 90% of the screen width and as tall as its content.
		lp.width = (int) (XUtils.getScreenWidth(context) * 0.9);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		
		// Runs on every dismiss, including the error paths and success. Only isFinish keeps
		// cancle() from firing after success.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				XLog.d("dialog dismiss 监听");
				isTerminated = true;
				if(null != listener && !isFinish) {
					listener.cancle();
				}
			}
		});

		dialog.show();
	}

	@SuppressLint("NewApi")
	private boolean isStorageEnough(long resLength) {

		Log.d("xin", "要解压的文件：" + resLength / 1024 + "KB");

		String sdcard = XFileUtil.getDiskCacheDir(context);
		StatFs sf = new StatFs(sdcard);
		long blockSize = 0, blockCount = 0, availCount = 0;
		// The long-returning StatFs getters exist from API 18, and the older int getters are used
		// below that.
		if (Build.VERSION.SDK_INT >= 18) {
			blockSize = sf.getBlockSizeLong();
			blockCount = sf.getBlockCountLong();
			availCount = sf.getAvailableBlocksLong();
		} else {
			blockSize = sf.getBlockSize();
			blockCount = sf.getBlockCount();
			availCount = sf.getAvailableBlocks();
		}

		long avalidZone = availCount * blockSize;
		Log.d("xin", "block大小:" + blockSize + ",block数目:" + blockCount
				+ ",总大小:" + blockSize * blockCount / 1024 + "KB");
		Log.d("xin", "可用的block数目：:" + availCount + ",剩余空间:" + avalidZone
				/ 1024 + "KB");

		if (resLength < avalidZone) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PROGRESS:
				int readTotalLength = msg.arg1;
				int contentLength = msg.arg2;
				// 转换为兆
				float read = (float) readTotalLength * 1.0f / 1024f / 1024f;
				float total = (float) contentLength * 1.0f / 1024f / 1024f;
				// For example, 512 KB read of 2 MB gives 25 here, and percentTv shows 25/200*100 =
				// 12.
				int progress = (int) (readTotalLength * 1.0f / contentLength * 100);
				progressBar.setProgress(progress);
				int process = (int) (progress * 1.0f
						/ progressBar.getMax() * 100f);
				percentTv.setText("" + process);

				String totalStr = XUtils.getFloatStringNumber(total, 1);
				String readStr = XUtils.getFloatStringNumber(read, 1);

				stateTv.setText(StringUtil.getFormatString(context,
						R.string.down_pro, readStr, totalStr));
				// Exactly 100 means the download is complete, so the texts switch to the unzip
				// stage.
				if (progress == 100) {
					titleTv.setText("正在解压训练资源，请耐心等待…");
					stateTv.setText("解压中");
				}
				break;

			// 解压进度
			case 10001:
				int per = msg.getData().getInt("PERCENT");
				Log.i("xin", "解压进度:" + per);
				// Unzip percent is offset into the upper half of the bar: 40 gives 140, and
				// percentTv shows 70.
				progressBar.setProgress(per + 100);
				int progress3 = progressBar.getProgress();
				int per3 = (int) (progress3 * 1.0f / progressBar.getMax() * 100f);
				percentTv.setText("" + per3);
				break;
			// 解压完成
			case 10002:
				XLog.w("解压完成");
				// If the user already dismissed the dialog, completion is dropped and success() is
				// not called.
				if (!isTerminated) {
					isFinish = true;
					dialog.dismiss();
					if(null != listener) {
						listener.success();
					}
				}
				break;
			// 解压出错
			case 10003:
				XLog.e("解压出错");
				dialog.dismiss();
				if(null != listener) {
					listener.failed("解压出错");
				}
				break;
			// 下载部分进度置满
			case 10000:
				progressBar.setProgress(100);
				break;
			}
		}
	};

	/**
	 * Callbacks run on the handler's thread, except failed() when the zip file cannot be created,
	 * which runs on the worker thread.
	 */
	public interface DownloadUnzipListener {
		void success();

		void failed(String msg);

		void cancle();

	}
}
