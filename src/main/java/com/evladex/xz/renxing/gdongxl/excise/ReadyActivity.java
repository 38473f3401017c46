/*
 * Lets the user pick one of two exercise modes for the station passed in as the "site" extra. The
 * mode "0", selected at start, opens ExciseActionVideoActivity, and the mode "1" opens
 * ExciseActionAudioActivity. Either one is started for a result, and an OK or canceled result is
 * passed back to this screen's caller before it closes. The wait button returns OK without
 * starting anything. Two dialog builders each offer a way to open ExsiceCardActivity.
 */
package com.evladex.xz.renxing.gdongxl.excise;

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
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.task.ExsiceCardActivity;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * 训练前先做选择
 */
public class ReadyActivity extends BaseAnnotationActivity {


    @ViewInject(R.id.eyeListenModeIv)
    private ImageView eyeListenModeIv;
    @ViewInject(R.id.eyeListenModeTv)
    private TextView eyeListenModeTv;
    @ViewInject(R.id.touchModeIv)
    private ImageView touchModeIv;
    @ViewInject(R.id.touchModeTv)
    private TextView touchModeTv;

    /**
     * Read from the intent once and passed unchanged to whichever exercise activity is started.
     */
    private ExciseStation station;

    /**
     * Holds "0" or "1"; the two click handlers and onCreate are the only places that set it.
     */
    private String mode;
    /**
     * Marks the exercise launch so onActivityResult relays only that result.
     */
    private static final int REQUEST_CODE_EXCISE = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready);
        station = (ExciseStation) getIntent().getSerializableExtra("site");
        mode = "0";
        // The starting indicators match the default mode "0".
        eyeListenModeIv.setVisibility(View.VISIBLE);
        touchModeIv.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.eyeListenModeTv)
    public void eyeListenMode(View v) {
        // The selected option gets the degree3 background and its indicator icon, and the other
        // option gets degree1 with its icon hidden.
        touchModeTv.setBackgroundResource(R.drawable.btnback_gray_degree1);
        eyeListenModeTv.setBackgroundResource(R.drawable.btnback_gray_degree3);
        mode = "0";
        eyeListenModeIv.setVisibility(View.VISIBLE);
        touchModeIv.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.touchModeTv)
    public void touchMode(View v) {
        touchModeTv.setBackgroundResource(R.drawable.btnback_gray_degree3);
        eyeListenModeTv.setBackgroundResource(R.drawable.btnback_gray_degree1);
        mode = "1";
        eyeListenModeIv.setVisibility(View.INVISIBLE);
        touchModeIv.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.nowBeginBtn)
    public void nowBegin(View v) {

        Intent intent = null;
        // The mode string decides which exercise screen opens.
        if (TextUtils.equals(mode, "0")) {
            //游戏训练
            intent = new Intent(this, ExciseActionVideoActivity.class);
        } else if (TextUtils.equals(mode, "1")) {
            //摸瞎训练
            intent = new Intent(this, ExciseActionAudioActivity.class);
        }
        intent.putExtra("site", station);
        // Started for a result so onActivityResult can pass the outcome back to this screen's
        // caller.
        startActivityForResult(intent, REQUEST_CODE_EXCISE);
    }

    @OnClick(R.id.waitBtn)
    public void wait(View v) {
        // Sends the same RESULT_OK, with no data, that a completed exercise would send.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XLog.d("ready onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Only CANCELED and OK results for REQUEST_CODE_EXCISE are relayed; any other result code
        // leaves this screen open.
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_CODE_EXCISE) {
            setResult(RESULT_CANCELED);
            finish();
        }

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EXCISE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds a dialog from dialog_simple_1 with its title, content and action text filled in. The
     * action dismisses the dialog and opens ExsiceCardActivity, and the close view only dismisses
     * it.
     */
    @Deprecated
    private void showMemberDialog() {
        // The dialog is final because the click listeners below capture it.
        final Dialog dialog = new Dialog(ReadyActivity.this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(ReadyActivity.this).inflate(R.layout.dialog_simple_1, null);
        TextView dialogTitleTv = view.findViewById(R.id.titleTv);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView actionTv = view.findViewById(R.id.actionTv);
        contentTv.setText("会员权限");
        actionTv.setText("开通会员");
        View closeView = view.findViewById(R.id.closeView);
        closeView.setVisibility(View.VISIBLE);
        dialogTitleTv.setText("提示");
        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // The dialog is dismissed before the new activity starts, so it does not stay over
                // this screen.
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

    /**
     * Works like showMemberDialog but uses the dialog_pocket_member layout, whose own views supply
     * the text; openMemberView opens ExsiceCardActivity and closeView dismisses the dialog.
     */
    private void showMemberDialog1() {

        final Dialog dialog = new Dialog(ReadyActivity.this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(ReadyActivity.this).inflate(R.layout.dialog_pocket_member, null);
        View closeView = view.findViewById(R.id.closeView);
        View openMemberView = view.findViewById(R.id.openMemberView);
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
        dialog.setContentView(view);
        dialog.show();
    }
}
