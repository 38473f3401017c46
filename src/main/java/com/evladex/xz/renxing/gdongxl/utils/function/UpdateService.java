/*
 * Checks the installed app's version number against the one the server reports, and when the
 * server's is newer offers a dialog that downloads the package, shows progress, checks the
 * signature and opens the system installer. Control runs from checkUpdate to
 * showNewVersionPromptDialog, then to download, which opens the progress dialog and starts a
 * worker thread. The worker posts progress messages to the handler, which updates the views and
 * calls installApk once the byte count reaches the expected length. The views are created by
 * showDialog and apkPath is set by the worker, so showDialog must run before any progress message
 * is handled.
 */
package com.evladex.xz.renxing.gdongxl.utils.function;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.evladex.xz.renxing.gdongxl.entry.common.AndroidVersion;
import com.evladex.xz.renxing.gdongxl.entry.result.VersionResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * 更新服务
 */
public class UpdateService {
    /**
     * Message id for progress updates: arg1 carries the cumulative bytes read and arg2 the length
     * the server reported.
     */
    private static final int DOWNLOAD_PROGRESS = 200100;
    private Context context;
    /**
     * 检查版本时，是否弹出提示框
     */
    private boolean isShowPrompt;
    /**
     * Download dialog built by showDialog; it stays null until then and is dismissed on download
     * failure or a failed signature check.
     */
    private Dialog dialog;
    private TextView titleTv;
    private ProgressBar progressBar;
    /**
     * Written by the worker thread before any message is sent and read by the handler when the
     * download completes.
     */
    private String apkPath;
    private TextView percentTv;
    private TextView stateTv;

    /**
     * Affects only the "already up to date" toast; a newer version always shows its prompt.
     */
    public void setShowPrompt(boolean isShowPrompt) {
        this.isShowPrompt = isShowPrompt;
    }

    public UpdateService(Context context) {
        this.context = context;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs UpdateService, and the worker's view updates run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_PROGRESS:
                    int readTotalLength = msg.arg1;
                    int contentLength = msg.arg2;
                    // Bytes are converted to megabytes, e.g. 524288 of 2097152 bytes gives read
                    // 0.5, total 2.0 and progress 25.
                    float read = readTotalLength * 1.0F / 1024 / 1024;
                    float total = contentLength * 1.0F / 1024 / 1024;
                    // getContentLength returns -1 when the length is unknown, so progress stays 0
                    // instead of dividing by a non-positive length.
                    int progress = contentLength > 0 ? (int) (readTotalLength * 1.0F / contentLength * 100) : 0;
                    progressBar.setProgress(progress);
                    // Rescales progress against the bar's maximum; because showDialog sets the
                    // maximum to 100, per equals progress (25 gives 25).
                    int per = (int) (progress * 1.0F / progressBar.getMax() * 100);
                    percentTv.setText(per + "");
                    String totalStr = XUtils.getFloatStringNumber(total, 1);
                    String readStr = XUtils.getFloatStringNumber(read, 1);
                    stateTv.setText(StringUtil.getFormatString(context, R.string.down_pro, readStr, totalStr));

                    //若是读取总长度等于内容长度之时，表示下载完毕
                    if (readTotalLength == contentLength) {
                        // With an unknown length (-1) no in-loop message can match, so only the
                        // extra message sent after the loop triggers the install.
                        installApk(apkPath);
                    }

                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Returns true, consuming the key, only for the first back-key event with no repeats; every
     * other key is left to default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                // 拦截返回键
                result = true;
            }
            return result;
        }
    };

    /**
     * 检测新版本
     */
    public void checkUpdate() {
        // The three-argument constructor with false turns off both the loading dialog and the
        // network error dialog, so the check runs silently.
        ApiService.androidVersionCheck(context, new XHttpResponse(context, false, "安卓版本检查") {
            @Override
            public void onServiceSuccess(String response) {
                VersionResult result = GsonUtils.fromJson(response, VersionResult.class);
                AndroidVersion version = result.getData();
                // Missing version data is only logged and no prompt appears.
                if (version == null) {
                    XLog.e("版本检查出错");
                } else {
                    int versionNumber = version.getVersion();
                    int sysNumber = XSystemUtils.getVersionNumber(context);
                    XLog.i("apk版本号：" + sysNumber);
                    // Integer comparison of version numbers, e.g. installed 12 against server 13
                    // shows the prompt, while 13 against 13 does not.
                    if (sysNumber >= versionNumber) {
                        if (isShowPrompt) {
                            XToast.show(context, "当前已是最新版本");
                        }
                    } else {
                        showNewVersionPromptDialog(version);
                    }
                }
            }

            // Failures are ignored, so no feedback is shown for a failed check.
            @Override
            public void onServiceFail(String error) {
            }
        });
    }

    /**
     * 显示新版本提示对话框
     *
     * @param version 版本信息
     */
    protected void showNewVersionPromptDialog(final AndroidVersion version) {
        // The clicked view carries its dialog as its tag; the listener closes the prompt before
        // starting the download from the server's URL.
        Dialog showV3Dialog = XToast.showV3Dialog(context, "提示", "发现新的安装包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
                String url = version.getUrl();
                download(url);
            }
        });
        // For forced updates the back key is consumed, so the prompt can only be left through its
        // button; outside touches are disabled for every version.
        if (version.isForceUpdate()) {
            showV3Dialog.setOnKeyListener(keylistener);
        }
        showV3Dialog.setCanceledOnTouchOutside(false);
    }

    private void installApk(String path) {
        File apkfile = new File(path);
        if (apkfile.exists()) {
            if (!isSignedAsThisApp(apkfile)) {
                XLog.e("安装包签名校验失败");
                apkfile.delete();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            context.startActivity(i);
        }
    }

    /**
     * Rejects archives that cannot be read, carry no signatures or have a different package name.
     * Arrays.equals then requires the same count and order of signatures as the installed app. A
     * NameNotFoundException also yields false.
     */
    private boolean isSignedAsThisApp(File apkfile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * showDialog runs on the calling thread first, so the progress views exist before the worker
     * posts any message.
     */
    private void download(final String downloadUrl) {
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XLog.i("downloadUrl=" + downloadUrl);
                    String apkFoldPath = XFileUtil.getApkPath(context);
                    XFileUtil.createFolds(apkFoldPath);
                    // Uses a fixed file name, and any earlier copy is deleted so createNewFile can
                    // return true for a fresh, empty file.
                    apkPath = apkFoldPath + "GDong.apk";
                    File file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    boolean createNewFile = file.createNewFile();
                    XLog.d("下载的路径:" + apkPath + " ，创建 result:" + createNewFile);
                    // If the file cannot be created, nothing is downloaded and the progress dialog
                    // is closed.
                    if (createNewFile) {
                        URL url = new URL(downloadUrl);
                        URLConnection con = url.openConnection();
                        int contentLength = con.getContentLength();
                        XLog.w("文件长度 contentLength=" + contentLength);
                        InputStream is = con.getInputStream();
                        // A 1 KB buffer, with one progress message per read, so a 2 MB package
                        // posts about 2048 messages.
                        byte[] bs = new byte[1024];
                        int len;

                        int readTotalLength = 0;
                        OutputStream os = new FileOutputStream(apkPath);
                        while ((len = is.read(bs)) != -1) {
                            os.write(bs, 0, len);

                            readTotalLength += len;
                            XLog.d("readTotalLength=" + readTotalLength + ",contentLength=" + contentLength);

                            // Message.obtain takes a pooled message; each one carries the running
                            // total, not the size of the chunk.
                            Message message = Message.obtain();
                            message.what = DOWNLOAD_PROGRESS;
                            message.arg1 = readTotalLength;
                            message.arg2 = contentLength;
                            handler.sendMessage(message);
                        }
                        XLog.w("下载完毕");
                        os.close();
                        is.close();
                        // When the server gave no length, one final message with both arguments
                        // equal shows 100% and triggers the install.
                        if (contentLength <= 0) {
                            Message message = Message.obtain();
                            message.what = DOWNLOAD_PROGRESS;
                            message.arg1 = readTotalLength;
                            message.arg2 = readTotalLength;
                            handler.sendMessage(message);
                        }
                    } else {
                        XLog.e("创建文件失败");
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception (bad URL, I/O failure) is posted to the handler, so the dialog
                    // dismissal and the "下载失败" toast run on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            XToast.show(context, "下载失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Inflates the download layout and stores its progress views in fields for the handler. The
     * gdongIv drawable must be an AnimationDrawable for the cast to succeed, and the rotating
     * image uses a linear interpolator for constant speed.
     */
    public void showDialog() {
        dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.download_dialog, null);
        percentTv = (TextView) view.findViewById(R.id.percentTv);
        stateTv = (TextView) view.findViewById(R.id.stateTv);
        ImageView gdongIv = (ImageView) view.findViewById(R.id.gdongIv);
        ImageView rotateIv = (ImageView) view.findViewById(R.id.rotateIv);
        gdongIv.setImageResource(R.drawable.gdong);
        AnimationDrawable animationDrawable = (AnimationDrawable) gdongIv.getDrawable();
        animationDrawable.start();
        Animation  animation = AnimationUtils.loadAnimation(context,R.anim.rotate);
        animation.setInterpolator(new LinearInterpolator());
        rotateIv.startAnimation(animation);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar.setMax(100);
        titleTv = (TextView) view.findViewById(R.id.promptTv);
        titleTv.setText("正在下载最新的安装包，请耐心等待...");

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        // The window is 90% of the screen width, e.g. 972 px on a 1080 px screen. Height wraps the
        // content, and the back key is consumed so the download cannot be dismissed by the user.
        lp.width = (int) (XUtils.getScreenWidth(context) * 0.9);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        dialog.setOnKeyListener(keylistener);
        dialog.show();

    }


}
