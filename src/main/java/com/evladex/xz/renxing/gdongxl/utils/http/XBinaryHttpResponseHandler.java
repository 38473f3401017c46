/*
 * Binary download handler that adds a terminated flag; the flag is only stored here, so callers
 * set and read it themselves.
 */
package com.evladex.xz.renxing.gdongxl.utils.http;

import com.loopj.android.http.BinaryHttpResponseHandler;

public abstract class XBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
	/**该任务是否已经终止*/
	private boolean isTerminated;
	
	public boolean isTerminated() {
		return isTerminated;
	}

	public void setTerminated(boolean isTerminated) {
		this.isTerminated = isTerminated;
	}

	public XBinaryHttpResponseHandler(String[] contentType) {
		super(contentType);
	}


	
}
