/*
 * Shows the preparation screen before an exercise session. It reads a TypesProject from the
 * launching intent's extras, fills three tips and a warning depending on whether it is the muscle
 * variant, and may open a first-practice dialog. Tapping start passes the same extras on to
 * MuscleExerciseActivity or BagExerciseActivity under request code 1010 or 1011. onActivityResult
 * closes this screen when either one returns, and passes RESULT_OK upward only when the exercise
 * did.
 */
package com.evladex.xz.renxing.gdongxl.function.excise;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.main.entry.TypesProject;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

public class ReadyActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.actionIv)
    private ImageView actionIv;// 知道了,不再提示按钮

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.adjustTv1)
    private TextView adjustTv1;

    @ViewInject(R.id.adjustTv2)
    private TextView adjustTv2;

    @ViewInject(R.id.adjustTv3)
    private TextView adjustTv3;

    @ViewInject(R.id.warnTv)
    private TextView warnTv;// 注意内容

    /**
     * Kept from onCreate so beginTvClick can forward the same extras, including typePro, to the
     * exercise screen.
     */
    private Bundle bundle;

    private TypesProject pro;// 保健筋骨

    @OnClick(R.id.backLayout)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_ready);
        bundle = getIntent().getExtras();
        // Expects the caller to put a serializable TypesProject under the key typePro; initView
        // and beginTvClick both read pro without a null check.
        pro = (TypesProject) bundle.getSerializable("typePro");
        initView();
    }

    private void initView() {
        titleTv.setText(getString(R.string.title_ready));
        // The box starts gray here; promptViewClick is the only place in this class that switches
        // it to the checked image.
        actionIv.setImageResource(R.drawable.check_mark_gray);
        if(pro.isMuscle()){
            adjustTv1.setText("选择一个安静舒适的环境");
            adjustTv2.setText("准备一块瑜伽垫");
            adjustTv3.setText("务必要排空膀胱");
            warnTv.setText("注意：本方案的训练强度为一周3-4次为宜。如果训练过程中感到疲劳或不适，请停止训练，并咨询专业医生的意见。");
        }else{
            adjustTv1.setText("选择一个安静舒适的环境");
            adjustTv2.setText("保持身心放松");
            adjustTv3.setText("务必要排空膀胱");
            warnTv.setText("注意：如果训练过程中感到疲劳或不适，请停止训练，并咨询专业医生的意见。");
        }

        if (SPUtils.isFirstExcise(context)) {
            XToast.showV3Dialog(context, "第一次练习？", "注意事项：每天建议早上、中午、晚上各锻炼一次，分别对应唤醒、强化、巩固。", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast reads the Dialog from the clicked view's tag, so dismissing relies
                    // on showV3Dialog having stored the dialog there.
                    Dialog dialog = (Dialog) view.getTag();
                    dialog.dismiss();
                }
            }, 3);
        }
    }

    @OnClick(R.id.promptLayout)
    public void promptViewClick(View view) {
        // Toggles the saved flag: if it was unset, the box turns checked and true is stored;
        // otherwise it turns gray and false is stored.
        boolean jumpReady = false;
        if (!SPUtils.isJumpReady(context)) {
            jumpReady = true;
        }
        if (jumpReady) {
            actionIv.setImageResource(R.drawable.check_mark);
        } else {
            actionIv.setImageResource(R.drawable.check_mark_gray);
        }
        SPUtils.setJumpReady(context, jumpReady);
    }

    @OnClick(R.id.beginTv)
    public void beginTvClick(View view) {
        if(pro.isMuscle()) {
            startBaseActivityForResult(MuscleExerciseActivity.class, 1010, bundle);
        }else{
            startBaseActivityForResult(BagExerciseActivity.class, 1011, bundle);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.d("ready  onActivityResult  requestCode=" + requestCode + ",resultCode=" + resultCode);
        // If either exercise returns RESULT_OK, this screen reports RESULT_OK to its own caller
        // and closes. A cancelled exercise closes it without setting a result, and any other
        // result code leaves this screen open.
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == 1010 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == 1010 && resultCode == RESULT_CANCELED){
            finish();
        }
        if (requestCode == 1011 && resultCode == RESULT_CANCELED){
            finish();
        }
    }
}
