/*
 * Renders a muscle-project card with two panels, and the inherited `typesProject.isOpen()` decides
 * which one shows. The open panel shows the project name, current time and count, plus an animated
 * start icon that reports clicks to the inherited `listener`. The closed panel shows a tag text,
 * the user's score and the score line. `notifyDataSetChanged` re-runs `resetView`, which switches
 * the panels' visibility and refills only the visible one.
 */
package com.evladex.xz.renxing.gdongxl.main.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.entry.StationHand;
import com.evladex.xz.renxing.gdongxl.main.entry.TypeProInfo;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;

public class MuscleProView extends ProView {
    public View muscleCloseView;
    public View muscleOpenView;
    public TextView typeNameTv;
    public TextView scoreLineTv;
    public TextView TagTv1;
    public TextView TagTv2;
    public TextView TagTv3;
    public TextView PercentTv;

    public TextView ProjectNameTv;
    public TextView ProInfoTv;
    public TextView TimeTv;
    public TextView CountTv;
    public ImageView StartIv;
    public TextView ProDetailTv;
    /**
     * Used for inflating the layout and formatting resource strings on each open-panel refresh.
     */
    private Context context;

    public MuscleProView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pro_card_muscle, null);
        muscleCloseView = rootView.findViewById(R.id.muscleCloseView);
        muscleOpenView = rootView.findViewById(R.id.muscleOpenView);
        typeNameTv = (TextView) rootView.findViewById(R.id.typeNameTv);
        ProjectNameTv = (TextView) rootView.findViewById(R.id.moProjectNameTv);
        ProInfoTv = (TextView) rootView.findViewById(R.id.moProInfoTv);
        // Starts hidden, and `resetOpenView` sets its text without making it visible.
        ProInfoTv.setVisibility(View.INVISIBLE);
        TimeTv = (TextView) rootView.findViewById(R.id.moTimeTv);
        CountTv = (TextView) rootView.findViewById(R.id.moCountTv);
        ProDetailTv = (TextView) rootView.findViewById(R.id.moProDetailTv);
        StartIv = (ImageView) rootView.findViewById(R.id.moStartIv);
        TagTv1 = (TextView) rootView.findViewById(R.id.mcTagTv1);
        TagTv2 = (TextView) rootView.findViewById(R.id.mcTagTv2);
        TagTv3 = (TextView) rootView.findViewById(R.id.mcTagTv3);
        PercentTv = (TextView) rootView.findViewById(R.id.mcPercentTv);
        scoreLineTv = (TextView) rootView.findViewById(R.id.scoreLineTv);
        addView(rootView);
    }

    @Override
    protected void notifyDataSetChanged() {
        resetView();
    }


    @Override
    protected void resetView() {
        // The hidden panel is not refreshed, so it keeps the text from the last time it was shown.
        if (typesProject.isOpen()) {
            muscleOpenView.setVisibility(VISIBLE);
            muscleCloseView.setVisibility(INVISIBLE);
            resetOpenView();
        } else {
            muscleOpenView.setVisibility(INVISIBLE);
            muscleCloseView.setVisibility(VISIBLE);
            resetCloseView();
        }
    }

    private void resetOpenView() {
        TypeProInfo info = typesProject.getProject();
        ProjectNameTv.setText(info.getProName());
        ProInfoTv.setText(StringUtil.getFormatString(context,R.string.project_use_info2,info.getMeUseNum() + ""));
        StationHand hand = typesProject.getProgressHand();
        TimeTv.setText(hand.getTimeLong());
        CountTv.setText(StringUtil.getFormatString(context,R.string.count_time,hand.getThisCt() + ""));
        // The cast requires the start icon's parent to be a `RelativeLayout`; the icon is always
        // sized to `selectSize` because this card has a single step to start.
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) StartIv.getLayoutParams();
        ps.width = selectSize;
        ps.height = selectSize;
        StartIv.setLayoutParams(ps);
        StartIv.setImageResource(R.drawable.start_purple);
        // This works only while `start_purple` is an animation-list drawable, since
        // `getDrawable()` is cast before `start()`.
        AnimationDrawable animationDrawable = (AnimationDrawable) StartIv.getDrawable();
        animationDrawable.start();
        // Both handlers are replaced on each reset and check `listener` at tap time; the start
        // icon calls `muscleClick` and the detail text calls `muscleDetailClick`.
        StartIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.muscleClick(typesProject);
                }
            }
        });
        ProDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.muscleDetailClick(typesProject);
                }
            }
        });
    }

    private void resetCloseView() {
        TagTv1.setText(typesProject.getOneWords());
        // The score and the line go into separate views, with the line prefixed by a slash; a
        // score of 80 with a line of 100 shows "80" and "/100".
        PercentTv.setText(typesProject.getProject().getMyscore()+ "");
        scoreLineTv.setText("/" + typesProject.getProject().getScoreLine());
    }
}
