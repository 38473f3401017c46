/*
 * Lets the user pick a training mode before a session and then launches it. Mode "0" is selected
 * on create and starts DiaryExciseVideoActivity. Mode "1" starts DiaryExciseAudioActivity and is
 * gated: it is allowed when the type is "1", when proid is 1 and index is 0, or when the fetched
 * user app info reports VIP. Otherwise a membership dialog opens. The incoming extras bundle, with
 * "mode" added, is handed to the exercise screen. When that screen returns cancelled or OK, this
 * one closes, passing -1 up after a completed session.
 */
package com.evladex.xz.renxing.gdongxl.diary.excise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.UserAppInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.UserAppInfoResult;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * @desc 该类功能：锻炼准备界面
 */
public class DiaryReadyActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.eyeListenModeIv)
    private ImageView eyeListenModeIv;
    @ViewInject(R.id.eyeListenModeTv)
    private TextView eyeListenModeTv;
    @ViewInject(R.id.touchModeIv)
    private ImageView touchModeIv;
    @ViewInject(R.id.touchModeTv)
    private TextView touchModeTv;
    /**
     * Either "0" or "1", and it decides which activity nowBegin starts.
     */
    private String mode;
    /**
     * The launching intent's extras, kept and later extended with "mode" before being passed on.
     */
    private Bundle bundle;
    /**
     * Null until the getUserAppInfo response arrives, and touchMode ignores taps until then.
     */
    private UserAppInfo data;

    /**
     * Request code used to recognise the exercise screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_EXCISE = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready);
        bundle = getIntent().getExtras();
        // Mode "0" is the default, so its check icon is shown and the other is hidden to match.
        mode = "0";
        initData();
        eyeListenModeIv.setVisibility(View.VISIBLE);
        touchModeIv.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.eyeListenModeView)
    public void eyeListenMode(View v) {
        // The selected option gets the degree3 background and the other gets degree1. touchMode
        // swaps them the other way.
        touchModeTv.setBackgroundResource(R.drawable.btnback_gray_degree1);
        eyeListenModeTv.setBackgroundResource(R.drawable.btnback_gray_degree3);
        mode = "0";
        eyeListenModeIv.setVisibility(View.VISIBLE);
        touchModeIv.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.touchModeView)
    public void touchMode(View v) {
        // Taps are ignored until the app info response arrives.
        if (data != null) {
            boolean exceedVip = false;
            // Type "1" is always allowed. Otherwise, only the first rhythm of project 1 (proid 1,
            // index 0) is exempt. getInt returns 0 for a missing key, so a bundle without proid is
            // never exempt.
            if (bundle.getString("type").equals("1")) {
                exceedVip = true;
            } else {
                int proid = bundle.getInt("proid");
                int index = bundle.getInt("index");
                if (proid == 1 && index == 0) {
                    //专项第一个节奏不需要会员
                    exceedVip = true;
                }
            }
            if (exceedVip || data.isVip()) {
                touchModeTv.setBackgroundResource(R.drawable.btnback_gray_degree3);
                eyeListenModeTv.setBackgroundResource(R.drawable.btnback_gray_degree1);
                mode = "1";
                eyeListenModeIv.setVisibility(View.INVISIBLE);
                touchModeIv.setVisibility(View.VISIBLE);
            } else {
                showMemberDialog1();
            }
        }
    }

    @OnClick(R.id.nowBeginView)
    public void nowBegin(View v) {
        Intent intent = null;
        // The mode string picks the target screen: "0" goes to video, "1" to audio.
        if (TextUtils.equals(mode, "0")) {
            intent = new Intent(DiaryReadyActivity.this, DiaryExciseVideoActivity.class);
        } else if (TextUtils.equals(mode, "1")) {
            intent = new Intent(DiaryReadyActivity.this, DiaryExciseAudioActivity.class);
        }
        // "mode" is written into the same bundle object, so a later launch from here carries the
        // latest choice.
        bundle.putString("mode", mode);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_EXCISE);
    }

    @OnClick(R.id.waitView)
    public void wait(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XLog.d("ready onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // User app info is fetched again on every return, whatever the result.
        initData();
        // Both a cancelled and an OK session close this screen. Only OK passes -1 up. Any other
        // result code leaves it open.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_EXCISE) {
            finish();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EXCISE) {
            setResult(-1);//表示干了一次
            finish();
        }
    }

    private void initData() {
        ApiService.getUserAppInfo(this, new XHttpResponse(this, "获取应用用户信息") {
            @Override
            public void onServiceSuccess(String response) {
                // The parsed data replaces the previous value. A failure leaves the earlier value,
                // or null, in place.
                UserAppInfoResult result = GsonUtils.fromJson(response, UserAppInfoResult.class);
                data = result.getData();
            }

            @Override
            public void onServiceFail(String error) {
            }
        });
    }

    /**
     * 单个按钮弹框
     */
    @Deprecated
    private void showMemberDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_simple_1, null);

        TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
        TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        TextView actionTv = (TextView) view.findViewById(R.id.actionTv);
        contentTv.setText("会员权限");
        actionTv.setText("开通会员");
        View closeView = view.findViewById(R.id.closeView);
        closeView.setVisibility(View.VISIBLE);
        dialogTitleTv.setText("提示");

        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, ExsiceCardActivity.class);
                startActivity(intent);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private void showMemberDialog1() {
        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pocket_member, null);

        View closeView = view.findViewById(R.id.closeView);
        View openMemberView = view.findViewById(R.id.openMemberView);

        // Opening membership dismisses the dialog before starting ExsiceCardActivity. The close
        // view only dismisses it.
        openMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, ExsiceCardActivity.class);
                startActivity(intent);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The inflated view is set as the content before show, so the dialog appears with its
        // listeners already attached.
        dialog.setContentView(view);
        dialog.show();
    }
}
