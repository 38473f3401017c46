/*
 * Downloads a project zip into memory through ApiService.downloadProZip and passes the results to
 * a DownloadListener. The binary handler is given the zip content type. setHandlerTerminate flips
 * the handler's terminated flag, after which progress and success stop reaching the listener,
 * while failures are still reported.
 */
package com.evladex.xz.renxing.gdongxl.utils.download;

import android.content.Context;

import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XBinaryHttpResponseHandler;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import org.apache.http.Header;

public class ProjectDownloadService {
	private Context context;
	private int proid;

	private DownloadListener listener;

	/**
	 * Ensures terminate() is sent only on the first progress callback after termination. It is
	 * never reset, so a later termination on the same instance sends no second notice.
	 */
	private boolean isFirstTerminated = true;

	/**
	 * This must stay declared above responseHandler, because field initializers run in textual
	 * order and the handler is built with this array.
	 */
	private String[] contentType = { "application/x-zip-compressed" };

	public ProjectDownloadService(Context context, int gameProid) {
		proid = gameProid;
		this.context = context;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void startDownload() {
		ApiService.downloadProZip(context, proid, responseHandler);
	}

	public void setHandlerTerminate(boolean b) {
		responseHandler.setTerminated(b);
	}

	XBinaryHttpResponseHandler responseHandler = new XBinaryHttpResponseHandler(
			contentType) {

		@Override
		public void onSuccess(int statusCode, Header[] header, byte[] data) {

			XLog.i("download success");

			// On success the whole body arrives as one byte array, unless the download was
			// terminated.
			if (isTerminated()) {
				XLog.w("onSuccess 终止");
				return;
			}
			if (null != listener)
				listener.downloadFinish(data);
		}

		@Override
		public void onFailure(int statusCode, Header[] header,
				byte[] responseBody, Throwable error) {
			XLog.e("download failed statusCode=" + statusCode + ",err="
					+ error.getLocalizedMessage());
			if (null != listener)
				listener.failed();
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			if (isTerminated()) {
				XLog.w("onProgress 终止");
				if (null != listener && isFirstTerminated)
					listener.terminate();
				isFirstTerminated = false;
				return;
			}
			super.onProgress(bytesWritten, totalSize);
			// Multiplying by 100.0f first works in float, so for example 300 of 1200 bytes gives
			// 25 without int truncation to 0.
			int progress = (int) (bytesWritten * 100.0f / totalSize);
			if (null != listener)
				listener.progress(progress);
		}
	};

	public interface DownloadListener {
		public void terminate();

		public void failed();

		public void progress(int progress);

		public void downloadFinish(byte[] data);
	}

}
