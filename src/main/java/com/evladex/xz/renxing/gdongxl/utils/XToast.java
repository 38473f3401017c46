/*
 * Shows toast messages and builds modal dialogs with one or two buttons. The short overloads fill
 * in defaults and forward to the full showAppleActionDialog or showDialog. Those defaults are the
 * prompt string as title, a "确定" button that only dismisses, no key listener and no dismissal on
 * outside touch. The full versions configure a CustomDialog.Builder, create the dialog, and set
 * its touch and key behaviour before showing it. The showV3Dialog variants inflate their own
 * layout into a plain Dialog, pick a one-button or two-button row, and set the window width after
 * showing. The progress and GDialog helpers show a themed dialog and return it so the caller can
 * dismiss it later.
 */
package com.evladex.xz.renxing.gdongxl.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.GDialog;
import com.evladex.xz.renxing.gdongxl.view.ProgressRoundDialog;
import com.example.iosalertview.CustomDialog;

/**
 * 公共的 Toast
 */
public class XToast {

    /***
     * Toast 消息提示
     *
     * @param message 消息
     */
    public static void show(Context context, String message) {
        // Every message uses Toast.LENGTH_LONG, including those passed in as resource ids through
        // the overload below.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /***
     * Toast 消息提示
     *
     * @param resID 消息
     */
    public static void show(Context context, int resID) {
        // The resource is resolved through the given context first, so resID must name a string
        // resource or getString throws Resources.NotFoundException.
        String msg = context.getString(resID);
        show(context, msg);
    }

    public static ProgressRoundDialog showMumDialog(Context context, String message) {
        // The dialog is shown at once and returned, so the caller holds the only reference it
        // needs to dismiss it when the work ends.
        ProgressRoundDialog mDialog = new ProgressRoundDialog(context, R.style.AnimalDialogTheme, message);
        mDialog.show();
        return mDialog;
    }

    public static Dialog showGDialog(Context context) {
        // Same pattern as showMumDialog but with another theme and no message; the caller gets the
        // shown dialog back as a plain Dialog.
        GDialog dialog = new GDialog(context, R.style.AnimalDialogTheme2);
        dialog.show();
        return dialog;
    }

    /***
     * apple 简单弹出框
     *
     * @param content            提示内容
     * @param positiveListener   确定按钮监听
     * @param negativeListener   取消按钮监听
     * @param isShowNegativeMust 是否显示取消按钮
     */
    public static void showAppleSimpleDialog(Context context, String content,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener, boolean isShowNegativeMust) {
        // Built directly instead of through the full overload, so no touch-outside flag or key
        // listener is set here, and the title and confirm label come from string resources.
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(context);
        ibuilder.setTitle(R.string.prompt);
        ibuilder.setMessage(content);
        ibuilder.setPositiveButton(R.string.confirm, positiveListener);
        // When the flag is false, negativeListener is never read and the dialog has only the
        // confirm button.
        if (isShowNegativeMust) {
            ibuilder.setNegativeButton(R.string.cancel,
                    negativeListener);
        }
        ibuilder.create().show();
    }

    /***
     * apple 简单弹出框
     *
     * @param context            上下文
     * @param content            提示内容
     * @param positiveName       确定按钮内容
     * @param positiveListener   确定按钮监听
     * @param negativeName       取消按钮内容
     * @param negativeListener   取消按钮监听
     * @param isShowNegativeMust 是否显示取消按钮
     */
    public static void showAppleActionDialog(Context context, String content,
                                             String positiveName, DialogInterface.OnClickListener positiveListener,
                                             String negativeName, DialogInterface.OnClickListener negativeListener,
                                             boolean isShowNegativeMust) {
        // Uses the prompt resource as title and forwards with no key listener and with outside
        // touches not dismissing the dialog.
        String title = context.getResources().getString(R.string.prompt);
        showAppleActionDialog(context, title, content, positiveName, positiveListener, negativeName, negativeListener, isShowNegativeMust, null, false);
    }

    /***
     * apple 简单弹出框
     *
     * @param context            上下文
     * @param content            提示内容
     * @param positiveName       确定按钮内容
     * @param positiveListener   确定按钮监听
     * @param negativeName       取消按钮内容
     * @param negativeListener   取消按钮监听
     * @param isShowNegativeMust 是否显示取消按钮
     */
    public static void showAppleActionDialog(Context context, String content,
                                             String positiveName, DialogInterface.OnClickListener positiveListener,
                                             String negativeName, DialogInterface.OnClickListener negativeListener,
                                             boolean isShowNegativeMust, DialogInterface.OnKeyListener keylistener, boolean isTouchDismiss) {
        // Only adds the prompt title; the key listener and touch flag pass through unchanged to
        // the ten-argument overload.
        String title = context.getResources().getString(R.string.prompt);
        showAppleActionDialog(context, title, content, positiveName, positiveListener, negativeName, negativeListener, isShowNegativeMust, keylistener, isTouchDismiss);
    }

    /**
     * 显示默认的 apple 弹出框
     *
     * @param context 上下文
     * @param title   标题
     * @param contet  提示内容
     */
    public static void showAppleSimpleDialog(Context context, String title, String contet) {
        // The confirm label is a literal rather than a resource, and its listener only dismisses;
        // the negative name and listener are null but never read because isShowNegativeMust is
        // false.
        showAppleActionDialog(context, title, contet, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, null, false, null, false);
    }

    /**
     * 显示默认的 apple 弹出框
     *
     * @param context         上下文
     * @param title           标题
     * @param contet          提示内容
     * @param contetnPosition 提示内容的位置
     */
    public static void showAppleSimpleDialog(Context context, String title, String contet, int contetnPosition) {
        // Same defaults as the overload above, but forwards contetnPosition to the eleven-argument
        // overload that sets the message position.
        showAppleActionDialog(context, title, contet, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, null, false, null, false, contetnPosition);
    }

    /**
     * 显示默认的 apple 弹出框
     *
     * @param context      上下文
     * @param title        标题
     * @param contet       提示内容
     * @param postiveClick 确定按钮监听
     */
    public static void showAppleSimpleDialog(Context context, String title, String contet, DialogInterface.OnClickListener postiveClick) {
        // postiveClick takes the place of the dismiss-only listener used by the two overloads
        // above, with the same other defaults.
        showAppleActionDialog(context, title, contet, "确定", postiveClick, null, null, false, null, false);
    }

    /***
     * apple 简单弹出框
     *
     * @param context            上下文
     * @param title              标题
     * @param content            提示内容
     * @param positiveName       确定按钮内容
     * @param positiveListener   确定按钮监听
     * @param negativeName       取消按钮内容
     * @param negativeListener   取消按钮监听
     * @param isShowNegativeMust 是否显示取消按钮
     */
    public static void showAppleActionDialog(Context context, String title, String content,
                                             String positiveName, DialogInterface.OnClickListener positiveListener,
                                             String negativeName, DialogInterface.OnClickListener negativeListener,
                                             boolean isShowNegativeMust, DialogInterface.OnKeyListener keylistener, boolean isTouchDismiss) {
        // Steps run in order: configure the builder, create the dialog, then apply the touch flag
        // and key listener to the created instance before show.
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(context);
        ibuilder.setTitle(title);
        ibuilder.setMessage(content);
        ibuilder.setPositiveButton(positiveName, positiveListener);
        if (isShowNegativeMust) {
            ibuilder.setNegativeButton(negativeName, negativeListener);
        }
        CustomDialog dialog = ibuilder.create();
        // With isTouchDismiss false, a tap outside the dialog does not cancel it; a null
        // keylistener leaves the dialog without a key listener.
        dialog.setCanceledOnTouchOutside(isTouchDismiss);
        dialog.setOnKeyListener(keylistener);
        dialog.show();
    }

    /***
     * apple 简单弹出框
     *
     * @param context            上下文
     * @param title              标题
     * @param content            提示内容
     * @param positiveName       确定按钮内容
     * @param positiveListener   确定按钮监听
     * @param negativeName       取消按钮内容
     * @param negativeListener   取消按钮监听
     * @param isShowNegativeMust 是否显示取消按钮
     */
    public static void showAppleActionDialog(Context context, String title, String content,
                                             String positiveName, DialogInterface.OnClickListener positiveListener,
                                             String negativeName, DialogInterface.OnClickListener negativeListener,
                                             boolean isShowNegativeMust, DialogInterface.OnKeyListener keylistener,
                                             boolean isTouchDismiss, int contentPosition) {
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(context);
        ibuilder.setTitle(title);
        ibuilder.setMessage(content);
        // The only step that differs from the ten-argument overload; contentPosition is handed to
        // setMessagePos unchanged.
        ibuilder.setMessagePos(contentPosition);
        ibuilder.setPositiveButton(positiveName, positiveListener);
        if (isShowNegativeMust) {
            ibuilder.setNegativeButton(negativeName, negativeListener);
        }
        CustomDialog dialog = ibuilder.create();
        dialog.setCanceledOnTouchOutside(isTouchDismiss);
        dialog.setOnKeyListener(keylistener);
        dialog.show();
    }

    /**
     * 弹出 提示 Dialog
     *
     * @param context           上下文
     * @param title             标题
     * @param content           内容
     * @param confirmName       确定名称
     * @param positiveListener  确定的监听
     * @param negativeName      取消的名称
     * @param negativeListener  取消的监听
     * @param keylistener       监听
     * @param isTouchDismiss    是否点击外面dismiss掉
     */
    public static void showDialog(Context context, String title, String content, String confirmName,
                                  DialogInterface.OnClickListener positiveListener, String negativeName,
                                  DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnKeyListener keylistener, boolean isTouchDismiss) {
        CustomDialog.Builder ibuilder = new CustomDialog.Builder(context);
        ibuilder.setTitle(title);
        ibuilder.setMessage(content);
        ibuilder.setPositiveButton(confirmName, positiveListener);

        // Here the negative button depends on negativeName being non-null rather than on a flag; a
        // name such as "取消" with a null listener still adds the button.
        if (negativeName != null) {
            ibuilder.setNegativeButton(negativeName, negativeListener);
        }

        CustomDialog dialog = ibuilder.create();
        dialog.setCanceledOnTouchOutside(isTouchDismiss);
        dialog.setOnKeyListener(keylistener);
        dialog.show();
    }

    /**
     * 弹出 提示 Dialog
     *
     * @param context          上下文
     * @param title            标题
     * @param content          内容
     * @param confirmName      确定名称
     * @param positiveListener 确定的监听
     * @param negativeName     取消的名称
     * @param negativeListener 取消的监听
     */
    public static void showDialog(Context context, String title, String content, String confirmName,
                                  DialogInterface.OnClickListener positiveListener, String negativeName,
                                  DialogInterface.OnClickListener negativeListener) {
        // These defaults differ from showAppleActionDialog: no key listener, and a tap outside
        // does dismiss the dialog.
        showDialog(context, title, content, confirmName, positiveListener, negativeName, negativeListener, null, true);
    }

    /**
     * 弹出 提示 Dialog
     *
     * @param context          上下文
     * @param title            标题
     * @param content          内容
     * @param confirmName      确定名称
     * @param positiveListener 确定的监听
     */
    public static void showDialog(Context context, String title, String content, String confirmName,
                                  DialogInterface.OnClickListener positiveListener) {
        // Passing a null negativeName makes the full overload skip the negative button, giving a
        // confirm-only dialog.
        showDialog(context, title, content, confirmName, positiveListener, null, null);
    }

    /**
     * 默认的dialog
     */
    public static Dialog showV3Dialog(Context context, String title, String content, String dismiss, String conform, View.OnClickListener dismissClick, View.OnClickListener conformClick) {
        // title, content and conformClick are required; if any is null, it logs an error and
        // returns null without showing anything, so callers must check the result. dismiss and
        // conform may be null or empty.
        if (title == null || content == null || conformClick == null) {
            XLog.e(" showV3Dialog 参数不能为空");
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.DialogTheme2);
        View view = LayoutInflater.from(context).inflate(R.layout.v3_dialog_normal, null);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancleTv = view.findViewById(R.id.cancleTv);
        TextView sureTv = view.findViewById(R.id.sureTv);
        TextView singleTv = view.findViewById(R.id.singleTv);
        View oneView = view.findViewById(R.id.oneView);
        View twoView = view.findViewById(R.id.twoView);
        titleTv.setText(title);
        contentTv.setText(content);
        // Each button carries the dialog as its tag, so a shared View.OnClickListener can get the
        // dialog back from the clicked view and dismiss it.
        cancleTv.setTag(dialog);
        sureTv.setTag(dialog);
        singleTv.setTag(dialog);

        // dismissClick picks the layout: non-null shows twoView with the cancel and sure buttons,
        // while null shows only oneView with singleTv.
        if (dismissClick != null) {
            oneView.setVisibility(View.INVISIBLE);
            twoView.setVisibility(View.VISIBLE);
            cancleTv.setOnClickListener(dismissClick);
        } else {
            oneView.setVisibility(View.VISIBLE);
            twoView.setVisibility(View.INVISIBLE);
        }
        // conformClick goes on both sureTv and singleTv, so it fires whichever button row is
        // visible.
        sureTv.setOnClickListener(conformClick);
        singleTv.setOnClickListener(conformClick);
        //设置自定义的按钮文字
        if (!TextUtils.isEmpty(dismiss)) {
            // A null or empty label keeps the text the layout already defines for that button.
            cancleTv.setText(dismiss);
        }
        if (!TextUtils.isEmpty(conform)) {
            sureTv.setText(conform);
            singleTv.setText(conform);
        }
        dialog.setContentView(view);
        dialog.show();
        // The window width comes from the x900 dimension and is applied after show; the other
        // window attributes stay as they were.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) context.getResources().getDimension(R.dimen.x900);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * 默认的dialog
     */
    public static Dialog showV3Dialog(Context context, String title, String content, String dismiss, String conform,
                                      View.OnClickListener dismissClick, View.OnClickListener conformClick, int contetnPosition) {
        // Same steps and null checks as the seven-argument version, except that the content text
        // also gets a gravity.
        if (title == null || content == null || conformClick == null) {
            XLog.e(" showV3Dialog 参数不能为空");
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.DialogTheme2);
        View view = LayoutInflater.from(context).inflate(R.layout.v3_dialog_normal, null);
        TextView titleTv = view.findViewById(R.id.titleTv);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancleTv = view.findViewById(R.id.cancleTv);
        TextView sureTv = view.findViewById(R.id.sureTv);
        TextView singleTv = view.findViewById(R.id.singleTv);
        View oneView = view.findViewById(R.id.oneView);
        View twoView = view.findViewById(R.id.twoView);
        titleTv.setText(title);
        contentTv.setText(content);
        // contetnPosition is used as TextView gravity, so a value such as Gravity.CENTER centres
        // the message text.
        contentTv.setGravity(contetnPosition);
        cancleTv.setTag(dialog);
        sureTv.setTag(dialog);
        singleTv.setTag(dialog);

        if (dismissClick != null) {
            oneView.setVisibility(View.INVISIBLE);
            twoView.setVisibility(View.VISIBLE);
            cancleTv.setOnClickListener(dismissClick);
        } else {
            oneView.setVisibility(View.VISIBLE);
            twoView.setVisibility(View.INVISIBLE);
        }
        sureTv.setOnClickListener(conformClick);
        singleTv.setOnClickListener(conformClick);
        //设置自定义的按钮文字
        if (!TextUtils.isEmpty(dismiss)) {
            cancleTv.setText(dismiss);
        }
        if (!TextUtils.isEmpty(conform)) {
            sureTv.setText(conform);
            singleTv.setText(conform);
        }
        dialog.setContentView(view);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) context.getResources().getDimension(R.dimen.x900);
        dialogWindow.setAttributes(lp);
        return dialog;
    }


    /**
     * 默认的dialog
     *
     * @param context      上下文
     * @param title        标题
     * @param content      提示内容
     * @param dismissClick 取消按钮监听
     * @param conformClick 确定按钮监听
     */
    public static Dialog showV3Dialog(Context context, String title, String content, View.OnClickListener dismissClick, View.OnClickListener conformClick) {
        // Null labels keep the layout's default button texts; a non-null dismissClick gives the
        // two-button row.
        return showV3Dialog(context, title, content, null, null, dismissClick, conformClick);
    }

    /**
     * 默认的dialog
     *
     * @param context      上下文
     * @param title        标题
     * @param content      提示内容
     * @param conformClick 确定按钮监听
     */
    public static Dialog showV3Dialog(Context context, String title, String content, View.OnClickListener conformClick) {
        // Passing a null dismissClick selects the single-button row, with conformClick on its only
        // button.
        return showV3Dialog(context, title, content, null, null, null, conformClick);
    }

    /**
     * 默认的dialog
     *
     * @param context      上下文
     * @param title        标题
     * @param content      提示内容
     * @param conformClick 确定按钮监听
     */
    public static Dialog showV3Dialog(Context context, String title, String content, View.OnClickListener conformClick, int contentPosition) {
        // Same single-button dialog as above, with contentPosition applied as the gravity of the
        // content text.
        return showV3Dialog(context, title, content, null, null, null, conformClick, contentPosition);
    }

}
