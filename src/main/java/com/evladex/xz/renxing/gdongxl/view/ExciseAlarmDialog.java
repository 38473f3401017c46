/*
 * A dialog whose title, subtitle and face image are chosen by a type code, with two buttons that
 * report to a listener. Only the constructor that takes a type stores one; the others leave it at
 * 0, which matches no case, so the layout's own content stays. The views exist only after onCreate
 * has run, and the dialog never dismisses itself: the listener receives the dialog and must close
 * it.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;

/**
 * 训练量提醒弹框，按类型显示不同的标题和表情
 */
public class ExciseAlarmDialog extends Dialog implements View.OnClickListener {
    /**
     * In each code, the last two numbers of the name become the tens and units digits, so
     * type6_3_2 is 32.
     */
    public static final int type4_1_1 = 11;
    public static final int type5_2_1 = 21;
    public static final int type5_2_2 = 22;
    public static final int type6_3_1 = 31;
    public static final int type6_3_2 = 32;
    public static final int type6_3_3 = 33;

    private ImageView faceIv;
    private TextView mainTitleTv;
    private TextView secondTitleTv;
    private TextView continueTv;
    private TextView backTv;

    /**
     * Applied once in initView, after the views are bound; later changes go through setType.
     */
    private int type;
    /**
     * If this is null, both buttons do nothing and the dialog stays open.
     */
    private ExciseAlarmDialogListener listener;


    public void setListener(ExciseAlarmDialogListener listener) {
        this.listener = listener;
    }

    public ExciseAlarmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ExciseAlarmDialog(Context context, int themeResId,int type) {
        super(context, themeResId);
        this.type=type;
    }

    public ExciseAlarmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ExciseAlarmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView so that findViewById can find the views in this layout.
        setContentView(R.layout.dialog_excise_alarm);
        initView();
    }

    private void initView() {
        mainTitleTv= (TextView) findViewById(R.id.mainTitleTv);
        secondTitleTv= (TextView) findViewById(R.id.secondTitleTv);
        faceIv= (ImageView) findViewById(R.id.faceIv);
        continueTv= (TextView) findViewById(R.id.continueTv);
        backTv= (TextView) findViewById(R.id.backTv);
        continueTv.setOnClickListener(this);
        backTv.setOnClickListener(this);
        setType(type);
    }
    /**
     * 设置类型，两个标题分别设置文本，设置图片
     * @param type
     */
    public void setType(int type) {
        // Calling this before the dialog is created dereferences null views; an unknown code
        // leaves the texts and the image unchanged.
        switch (type){
            case type4_1_1:
                mainTitleTv.setText("今日训练目标已达成，休息一下吧~");
                secondTitleTv.setText("作为你的盆底肌，在完成三次训练后，我需要安心生长和修复，让我们明天再练吧~ ");
                faceIv.setImageResource(R.drawable.face_qidai);
                break;
            case type5_2_1:
                mainTitleTv.setText("好疲惫，我要休息~");
                secondTitleTv.setText("训练过多容易导致肌肉疲劳和酸痛，不利于锻炼的坚持，建议停止锻炼并休息。 ");
                faceIv.setImageResource(R.drawable.face_biequ);
                break;
            case type5_2_2:
                mainTitleTv.setText("主人，确定要继续训练吗？");
                secondTitleTv.setText("过度训练可能会出现盆腔疼痛，大小便不适等疲劳症状，含泪求放过~ ");
                faceIv.setImageResource(R.drawable.face_cry);
                break;
            case type6_3_1:
                mainTitleTv.setText("Warning！超负荷训练！");
                secondTitleTv.setText("我只是一块小小的盆底肌，为什么要我承受这么多！臣妾做不到啊~ ");
                faceIv.setImageResource(R.drawable.face_big_cry);
                break;
            case type6_3_2:
                mainTitleTv.setText("休息是为了更好的锻炼！");
                secondTitleTv.setText("科学表明，充分的休息可以增强次日的锻炼效果，过量训练对盆底肌有害无益！ ");
                faceIv.setImageResource(R.drawable.face_black_face);
                break;
            case type6_3_3:
                mainTitleTv.setText("训练已过量，请休息。");
                // Uses the same subtitle and image as type6_3_2; only the title differs.
                secondTitleTv.setText("科学表明，充分的休息可以增强次日的锻炼效果，过量训练对盆底肌有害无益！ ");
                faceIv.setImageResource(R.drawable.face_black_face);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initView reach this point.
        switch (v.getId()){
            case R.id.backTv:
                back();
                break;
            case R.id.continueTv:
                continueExcise();
                break;
        }
    }

    /**
     * 继续锻炼
     */
    private void continueExcise() {
        // The dialog is passed so the listener can decide whether to dismiss it or keep it open.
        if(listener!=null)
            listener.continueExcise(this);
    }

    /**
     * 回退
     */
    private void back() {
        if(listener!=null)
            listener.stopExcise(this);
    }
    /**
     * Implemented by the caller to react to the two choices.
     */
    public interface ExciseAlarmDialogListener{
        void continueExcise(Dialog dialog);
        void stopExcise(Dialog dialog);
    }
}
