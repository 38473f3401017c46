/*
 * Renders one plan-type project card in two states: when a project is bound, an open panel with
 * its name, usage text, difficulty, a three-station progress strip and up to three actions of the
 * current step; when none is bound, a closed panel whose add icon asks the listener to match a
 * project. resetView picks the panel from the inherited typesProject. The open path first restores
 * every station to its default look, then ticks trained stations, then enlarges and animates the
 * current one. Clicks on the three station icons report their index to the shared ProjectListener.
 */
package com.evladex.xz.renxing.gdongxl.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.entry.HandAction;
import com.evladex.xz.renxing.gdongxl.main.entry.StationHand;
import com.evladex.xz.renxing.gdongxl.main.entry.TypeProInfo;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.MyRatingBar;

public class PlanProView extends ProView {

    /**
     * Kept for inflating layouts and reading string resources while refreshing.
     */
    private Context context;
    /**
     * planOpenView and planCloseView are switched between VISIBLE and INVISIBLE by resetView, so
     * exactly one of them shows at a time.
     */
    public View planOpenView, stationLayout, planCloseView, hardGreedView;
    public LinearLayout actionLayout;
    public TextView typeNameTv, timeTv, countTv, proInfoTv, projectNameTv;
    public ImageView pcAddProIv;//添加项目
    public ImageView stationIv1, stationIv2, stationIv3;
    public TextView stationTv1, stationTv2, stationTv3, hardNameTv;
    public MyRatingBar ratingBar;

    public PlanProView(Context context) {
        super(context);
        this.context = context;
        // Runs after the base constructor has set its default, so this color replaces it for the
        // highlighted station label.
        this.selectColor = Color.parseColor("#C37B0C");
        // Views must be bound here, before any setTypesProject call, because resetView
        // dereferences them without null checks.
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root's layout attributes are not applied; addView below
        // attaches it with default LinearLayout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.pro_card_plan, null);
        planOpenView = view.findViewById(R.id.planOpenView);
        planCloseView = view.findViewById(R.id.planCloseView);
        typeNameTv = view.findViewById(R.id.typeNameTv);
        pcAddProIv = view.findViewById(R.id.pcAddProIv);

        projectNameTv = view.findViewById(R.id.poprojectNameTv);
        proInfoTv = view.findViewById(R.id.poproInfoTv);
        timeTv = view.findViewById(R.id.potimeTv);
        countTv = view.findViewById(R.id.pocountTv);
        actionLayout = view.findViewById(R.id.poactionLayout);

        stationLayout = view.findViewById(R.id.postationLayout);
        stationIv1 = view.findViewById(R.id.postationIv1);
        stationIv2 = view.findViewById(R.id.postationIv2);
        stationIv3 = view.findViewById(R.id.postationIv3);
        stationTv1 = view.findViewById(R.id.postationTv1);
        stationTv2 = view.findViewById(R.id.postationTv2);
        stationTv3 = view.findViewById(R.id.postationTv3);

        hardNameTv = view.findViewById(R.id.pohardNameTv);
        ratingBar = view.findViewById(R.id.poratingBar);
        hardGreedView = view.findViewById(R.id.pohardGreedView);

        addView(view);
    }

    @Override
    protected void notifyDataSetChanged() {
        // A data change is handled as a full redraw from the currently bound project.
        resetView();
    }

    @Override
    protected void resetView() {
        // INVISIBLE rather than GONE keeps the hidden panel's space, so the card does not change
        // size when it switches state.
        if (typesProject != null) {
            planOpenView.setVisibility(View.VISIBLE);
            planCloseView.setVisibility(View.INVISIBLE);
            resetOpenView();
        } else {
            planOpenView.setVisibility(View.INVISIBLE);
            planCloseView.setVisibility(View.VISIBLE);
            resetCloseView();
        }
    }

    private void resetCloseView() {
        // The listener field is read at click time, so a listener set after this reset still
        // receives matchProject.
        pcAddProIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLog.d("addProIv onClick");
                if (listener != null) {
                    XLog.d("listener!=null");
                    listener.matchProject();
                }
            }
        });
    }

    /**
     * Precondition: typesProject is non-null, and its project and progress step are used directly,
     * so they are expected to be non-null too.
     */
    private void resetOpenView() {
        TypeProInfo proInfo = typesProject.getProject();
        projectNameTv.setText(proInfo.getProName());
        proInfoTv.setText(StringUtil.getFormatString(context, R.string.project_use_info2, "" + proInfo.getMeUseNum()));
        ratingBar.setProgress(proInfo.getHardNum());
        // Appends a fixed suffix to the difficulty name.
        hardNameTv.setText(proInfo.getHardName() + "难度");
        stationTv1.setText(context.getResources().getString(R.string.state_plan_1));
        stationTv2.setText(context.getResources().getString(R.string.state_plan_2));
        stationTv3.setText(context.getResources().getString(R.string.state_plan_3));
        // Defaults are restored first because the same card is redrawn on each project change;
        // without this, a tick, animation or highlight color from an earlier state would stay.
        hardGreedView.setVisibility(View.VISIBLE);
        stationIv1.setImageResource(R.drawable.huanxing_yellow);
        stationIv2.setImageResource(R.drawable.jiaqiang_yellow);
        stationIv3.setImageResource(R.drawable.gonggu_yellow);
        stationTv1.setTextColor(normalColor);
        stationTv2.setTextColor(normalColor);
        stationTv3.setTextColor(normalColor);

        // Only the first three plan entries map to icons; an entry at index 3 or later is checked
        // but changes nothing. For example, entries [trained, trained, not trained] tick icons 1
        // and 2.
        for (int i = 0; i < typesProject.getPlantimes().size(); i++) {
            StationHand hand = typesProject.getPlantimes().get(i);
            if (hand.isTrained()) {
                //已完成
                if (i == 0) {
                    stationIv1.setImageResource(R.drawable.gou);
                } else if (i == 1) {
                    stationIv2.setImageResource(R.drawable.gou);
                } else if (i == 2) {
                    stationIv3.setImageResource(R.drawable.gou);
                }
            }

        }
        //当前进行
        int curStation = typesProject.getProgressIndex();
        // This runs after the tick loop, so the current station's animated image replaces a tick
        // even if that station is already trained. A curStation outside 0..2 highlights nothing
        // and leaves the icon sizes as they were.
        changeImageSize(curStation);
        if (curStation == 0) {
            stationIv1.setImageResource(R.drawable.start_yellow);
            stationTv1.setTextColor(selectColor);
            stationLayout.setBackgroundResource(R.drawable.left_wu);
            // The cast needs start_yellow to be an animation drawable; starting it here makes the
            // current station animate.
            AnimationDrawable animationDrawable = (AnimationDrawable) stationIv1.getDrawable();
            animationDrawable.start();
        } else if (curStation == 1) {
            stationIv2.setImageResource(R.drawable.start_yellow);
            stationTv2.setTextColor(selectColor);
            stationLayout.setBackgroundResource(R.drawable.mid_wu);
            AnimationDrawable animationDrawable = (AnimationDrawable) stationIv2.getDrawable();
            animationDrawable.start();
        } else if (curStation == 2) {
            stationIv3.setImageResource(R.drawable.start_yellow);
            stationTv3.setTextColor(selectColor);
            stationLayout.setBackgroundResource(R.drawable.right_wu);
            AnimationDrawable animationDrawable = (AnimationDrawable) stationIv3.getDrawable();
            animationDrawable.start();
        }
        // Time, count and actions all come from the progress step, not from whichever station a
        // user might click.
        StationHand hand = typesProject.getProgressHand();
        timeTv.setText(hand.getTimeLong());
        countTv.setText(StringUtil.getFormatString(context, R.string.count_time, "" + hand.getThisCt()));
        // Cleared first so repeated resets replace the rows instead of adding more.
        actionLayout.removeAllViews();
        // Stops at three rows or at the end of the list, whichever comes first; an empty list
        // leaves the layout empty.
        for (int i = 0; i < 3 && i < hand.getActs().size(); i++) {
            HandAction action = hand.getActs().get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.v3_item_action, null);
            TextView actionNameTv = view.findViewById(R.id.actionNameTv);
            TextView actionTimeTv = view.findViewById(R.id.actionTimeTv);
            actionNameTv.setText(action.getGroupName());
            actionTimeTv.setText(StringUtil.getFormatString(context, R.string.count_time1, "" + action.getCt()));
            actionLayout.addView(view);
        }

        // Each handler reads typesProject when clicked, so it reports whatever project is bound at
        // that moment. The second argument is the station index 0, 1 or 2, and the third is always
        // 1.
        stationIv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.stationClick(typesProject, 0, 1);
                }
            }
        });
        stationIv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.stationClick(typesProject, 1, 1);
                }
            }
        });
        stationIv3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.stationClick(typesProject, 2, 1);
                }
            }
        });
    }

    /**
     * Enlarges the current station icon to selectSize and sets the other two to normalSize. The
     * cast assumes the icons sit in a LinearLayout parent. Any other index changes no sizes.
     */
    private void changeImageSize(int curStation) {
        if (curStation == 0) {
            //第一个浮起来 两个正常
            LinearLayout.LayoutParams layoutParams1 = (LayoutParams) stationIv1.getLayoutParams();
            layoutParams1.width = selectSize;
            layoutParams1.height = selectSize;
            stationIv1.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams2 = (LayoutParams) stationIv2.getLayoutParams();
            layoutParams2.width = normalSize;
            layoutParams2.height = normalSize;
            stationIv2.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams3 = (LayoutParams) stationIv3.getLayoutParams();
            layoutParams3.width = normalSize;
            layoutParams3.height = normalSize;
            stationIv3.setLayoutParams(layoutParams3);
        } else if (curStation == 1) {
            //第二个浮起来 两个正常
            LinearLayout.LayoutParams layoutParams2 = (LayoutParams) stationIv2.getLayoutParams();
            layoutParams2.width = selectSize;
            layoutParams2.height = selectSize;
            stationIv2.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams1 = (LayoutParams) stationIv1.getLayoutParams();
            layoutParams1.width = normalSize;
            layoutParams1.height = normalSize;
            stationIv1.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams3 = (LayoutParams) stationIv3.getLayoutParams();
            layoutParams3.width = normalSize;
            layoutParams3.height = normalSize;
            stationIv3.setLayoutParams(layoutParams3);
        } else if (curStation == 2) {
            //第三个浮起来 两个正常
            LinearLayout.LayoutParams layoutParams3 = (LayoutParams) stationIv3.getLayoutParams();
            layoutParams3.width = selectSize;
            layoutParams3.height = selectSize;
            stationIv3.setLayoutParams(layoutParams3);

            LinearLayout.LayoutParams layoutParams2 = (LayoutParams) stationIv2.getLayoutParams();
            layoutParams2.width = normalSize;
            layoutParams2.height = normalSize;
            stationIv2.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams1 = (LayoutParams) stationIv1.getLayoutParams();
            layoutParams1.width = normalSize;
            layoutParams1.height = normalSize;
            stationIv1.setLayoutParams(layoutParams1);
        }
    }

}
