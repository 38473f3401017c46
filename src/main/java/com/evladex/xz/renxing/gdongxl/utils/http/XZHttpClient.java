/*
 * Overrides post and both get overloads so each delegates to AsyncHttpClient and then logs the
 * request. A banner shows the XHttpResponse tag when the handler is one, followed by the URL and
 * the parameters. The log runs after the parent call has returned its RequestHandle.
 */
package com.evladex.xz.renxing.gdongxl.utils.http;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 重写 AsyncHttpClient ，统一处理日志，以便修改
 *
 */
public class XZHttpClient extends AsyncHttpClient {
	

	@Override
	public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		RequestHandle post = super.post(url, params, responseHandler);
		//总的对象多处调用父类方法，所以在这里统一输出日志
		printParams(url,params,responseHandler);
		return post;
	}
	
	
	@Override
	public RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
		RequestHandle get = super.get(url, responseHandler);
		printParams(url,null,responseHandler);
		return get;
	}
	
	@Override
	public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		RequestHandle get = super.get(url, params, responseHandler);
		printParams(url,params,responseHandler);
		return get;
	}
	
	
	/**
	 * 输出方法的内容
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	private void printParams(String url,RequestParams params,ResponseHandlerInterface responseHandler){
		// Stays empty when the handler is not an XHttpResponse or has no tag.
		String methodDesption = "";
		if(responseHandler instanceof XHttpResponse) {
			XHttpResponse xresp = (XHttpResponse)responseHandler;
			String tag = xresp.getTag();
			if (tag != null) {
				methodDesption = tag;
			}
		}
		XLog.w("*******************" + methodDesption + " 请求参数 start*****************************");
		XLog.i("url=" + url);
		// The regex masks the token value up to the next &, e.g. "access_token=abc&SoftInfo=12" is
		// logged as "access_token=***&SoftInfo=12"; the no-params get overload skips this line.
		if (params != null) {
			// 日志中隐藏 access_token
			XLog.d("params:" + params.toString().replaceAll("access_token=[^&]*", "access_token=***"));
		}
	}
	
	
}
