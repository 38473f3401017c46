/*
 * Base async HTTP handler that subclasses extend by implementing onServiceSuccess and
 * onServiceFail. onStart may show a loading dialog, which onFinish dismisses through the shared
 * dialog field. On a network failure it reports "网络异常" and may show an error dialog. On HTTP
 * success it parses the body as ParentResult and routes to success or to failure with the server's
 * errmsg or a parse error message.
 */
package com.evladex.xz.renxing.gdongxl.utils.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.entry.result.ParentResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 重写http的response
 * 1.在开始连网打开dialog
 * 2.结束dialog
 * 3.连网异常时的提示
 * 4.返回通用的json字符串，并成功解析，非成功是直接回调
 */
public abstract class XHttpResponse extends AsyncHttpResponseHandler {
    private Dialog dialog;
    /**
     * 是否提示正在加载
     */
    private boolean isShowPrompt = true;
    /**
     * 是否提示错误
     */
    private boolean isShowError = true;
    private String tag;
    private Context context;
    /**
     * 网络错误对话框的点击监听
     */
    private View.OnClickListener webErrorListener;

    /**
     * Both the loading prompt and the error dialog default to on.
     */
    public XHttpResponse(Context context, String tag) {
        this.tag = tag;
        this.context = context;
    }

    public XHttpResponse(Context context, String tag, View.OnClickListener webErrorListener) {
        this.tag = tag;
        this.context = context;
        this.webErrorListener = webErrorListener;
    }

    /**
     * The single flag drives both the loading dialog and the error dialog.
     */
    public XHttpResponse(Context context, boolean isShowPrompt, String tag) {
        this.tag = tag;
        this.isShowPrompt = isShowPrompt;
        isShowError = isShowPrompt;
        this.context = context;
    }

    public XHttpResponse(Context context, boolean isShowPrompt, boolean isShowError, String tag) {
        this.tag = tag;
        this.isShowPrompt = isShowPrompt;
        this.isShowError = isShowError;
        this.context = context;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 服务请求成功是调用
     */
    public abstract void onServiceSuccess(String response);

    /**
     * 服务请求失败，或者是接口请求成功，但state==某值时
     */
    public abstract void onServiceFail(String error);

    @Override
    public void onStart() {
        super.onStart();
        if (isShowPrompt) {
            dialog = XToast.showGDialog(context);
        }
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    /**
     * onServiceFail is called before logging and before the error dialog, and any exception raised
     * while showing that dialog is logged and swallowed.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        //资源请求失败，或服务器错误
        onServiceFail("网络异常");
        XLog.e("onFailure--调用方法出错【" + tag + "】," + error.getLocalizedMessage());
        if (isShowError) {
            try {
                showErrorDialog("网络不太稳定");
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
        // The body is decoded with the platform default charset.
        String response = new String(data);
        if(tag != null){
            XLog.i("onSuccess : call method " + tag);
        }
        XLog.d("XHttpResponse onSuccess=" + response);
        ParentResult result = GsonUtils.fromJson(response, ParentResult.class);
        // A null parse result is reported as a data parse error rather than passed to
        // onServiceSuccess.
        if (result == null) {
            onServiceFail("解析数据错误");
        } else {
            if (result.isSuccess()) {
                // The raw body string is passed on, so each subclass parses its own result type.
                onServiceSuccess(response);
            } else {
                onServiceFail(result.getErrmsg());
            }
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
        try {
            // The field is cleared after dismissal, so a later onFinish does not dismiss it again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                result = true;
            }
            return result;
        }
    };


    /**
     * With no listener supplied, a default one is created and cached in the field; it dismisses
     * the dialog stored as the clicked view's tag.
     */
    private void showErrorDialog(String content) {
        if (webErrorListener == null) {
            webErrorListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog dialog = (Dialog) v.getTag();
                    dialog.dismiss();
                }
            };
        }
        XToast.showV3Dialog(context, "提示", "网络不太稳定", webErrorListener);
    }

}
