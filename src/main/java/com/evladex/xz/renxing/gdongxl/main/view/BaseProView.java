/*
 * Renders one project card with three training stations and keeps it in step with the inherited
 * `typesProject`. The constructor inflates `pro_card_base` and binds every public view field, so
 * `initView` must run before any reset. `notifyDataSetChanged` simply re-runs `resetView`, which
 * rebuilds the whole card from the current data. In that rebuild, trained stations get a check
 * icon, and the station at the progress index gets an enlarged animated icon, highlight colour and
 * matching background box. Up to three actions of the current step are listed, and clicks on the
 * station icons go to the inherited `listener` with the station's index.
 */
package com.evladex.xz.renxing.gdongxl.main.view;

import android.content.Context;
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
import com.evladex.xz.renxing.gdongxl.view.MyRatingBar;

public class BaseProView extends ProView {
    public TextView typeNameTv;
    public TextView projectNameTv;
    public TextView proInfoTv;
    public TextView timeTv;
    public TextView countTv;
    public LinearLayout actionLayout;
    public View stationLayout;
    public ImageView stationIv1;
    public ImageView stationIv2;
    public ImageView stationIv3;
    public TextView stationTv1;
    public TextView stationTv2;
    public TextView stationTv3;
    public TextView hardNameTv;
    public MyRatingBar ratingBar;
    public View hardGreedView;
    /**
     * Kept for inflating layouts and reading string resources during every reset, not only at
     * construction.
     */
    private Context context;

    public BaseProView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Inflated without a parent, so the layout root's own layout attributes are not applied;
     * `addView` attaches it with this container's default parameters.
     */
    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pro_card_base, null);
        typeNameTv = (TextView) rootView.findViewById(R.id.typeNameTv);
        projectNameTv = (TextView) rootView.findViewById(R.id.poprojectNameTv);
        proInfoTv = (TextView) rootView.findViewById(R.id.poproInfoTv);
        // Hidden from the start; `resetView` fills its text but never changes its visibility.
        proInfoTv.setVisibility(View.INVISIBLE);
        timeTv = (TextView) rootView.findViewById(R.id.potimeTv);
        countTv = (TextView) rootView.findViewById(R.id.pocountTv);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.poactionLayout);
        stationLayout = rootView.findViewById(R.id.postationLayout);
        stationIv1 = (ImageView) rootView.findViewById(R.id.postationIv1);
        stationIv2 = (ImageView) rootView.findViewById(R.id.postationIv2);
        stationIv3 = (ImageView) rootView.findViewById(R.id.postationIv3);
        stationTv1 = (TextView) rootView.findViewById(R.id.postationTv1);
        stationTv2 = (TextView) rootView.findViewById(R.id.postationTv2);
        stationTv3 = (TextView) rootView.findViewById(R.id.postationTv3);
        hardNameTv = (TextView) rootView.findViewById(R.id.pohardNameTv);
        ratingBar = (MyRatingBar) rootView.findViewById(R.id.poratingBar);
        hardGreedView = rootView.findViewById(R.id.pohardGreedView);
        addView(rootView);
    }

    @Override
    protected void notifyDataSetChanged() {
        resetView();
    }

    @Override
    protected void resetView() {
        // Each call first restores defaults (texts, plain icons, normal colour, hidden grid view)
        // and then overlays completion and progress state. This keeps a repeated call from
        // carrying icons or colours over from earlier data.
        TypeProInfo info = typesProject.getProject();
        projectNameTv.setText(info.getProName());
        proInfoTv.setText(StringUtil.getFormatString(context,R.string.project_use_info2,info.getMeUseNum() + ""));
        // The difficulty number drives the rating bar's progress directly.
        ratingBar.setProgress(info.getHardNum());
        hardNameTv.setText(info.getHardName());
        stationTv1.setText(context.getResources().getString(R.string.state_try_1));
        stationTv2.setText(context.getResources().getString(R.string.state_try_2));
        stationTv3.setText(context.getResources().getString(R.string.state_try_3));
        hardGreedView.setVisibility(View.INVISIBLE);
        stationIv1.setImageResource(R.drawable.energylightning);
        stationIv2.setImageResource(R.drawable.time);
        stationIv3.setImageResource(R.drawable.stairs);
        stationTv1.setTextColor(normalColor);
        stationTv2.setTextColor(normalColor);
        stationTv3.setTextColor(normalColor);
        // Only the first three plan entries have an icon; a trained entry at index 3 or above
        // changes nothing. For example, with [trained, trained, untrained], stations 1 and 2 show
        // the check and station 3 keeps the stairs icon.
        for (int i = 0; i < typesProject.getPlantimes().size(); i++) {
            StationHand stationHand = typesProject.getPlantimes().get(i);
            if (stationHand.isTrained()) {
                if (i == 0) {
                    stationIv1.setImageResource(R.drawable.gou);
                } else if (i == 1) {
                    stationIv2.setImageResource(R.drawable.gou);
                } else if (i == 2) {
                    stationIv3.setImageResource(R.drawable.gou);
                }
            }
        }
        // The current station is drawn after the check icons, so its animated icon replaces a
        // check at the same index. Any index other than 0, 1 or 2 changes neither sizes nor
        // background, and those keep whatever the previous reset set.
        int index = typesProject.getProgressIndex();
        changeImageSize(index);
        if (index == 0) {
            stationIv1.setImageResource(R.drawable.start_blue);
            stationTv1.setTextColor(selectColor);
            stationLayout.setBackgroundResource(R.drawable.left_box);
            // The cast holds only while `start_blue` is an animation-list drawable; `start()`
            // begins cycling its frames.
            AnimationDrawable animationDrawable = (AnimationDrawable) stationIv1.getDrawable();
            animationDrawable.start();
        } else if (index == 1) {
            stationIv2.setImageResource(R.drawable.start_blue);
            stationTv2.setTextColor(selectColor);
            stationLayout.setBackgroundResource(R.drawable.mid_box);
            AnimationDrawable animationDrawable = (AnimationDrawable) stationIv2.getDrawable();
            animationDrawable.start();
        } else if (index == 2) {
            stationIv3.setImageResource(R.drawable.start_blue);
            stationTv3.setTextColor(selectColor);
            stationLayout.setBackgroundResource(R.drawable.right_box);
            AnimationDrawable animationDrawable = (AnimationDrawable) stationIv3.getDrawable();
            animationDrawable.start();
        }
        StationHand hand = typesProject.getProgressHand();
        timeTv.setText(hand.getTimeLong());
        countTv.setText(StringUtil.getFormatString(context,R.string.count_time,hand.getThisCt() + ""));
        // Old rows are cleared first; without this, each reset would append another set of action
        // rows.
        actionLayout.removeAllViews();
        // At most three rows are shown: a step with 5 actions shows the first 3, and one with 1
        // action shows 1.
        for (int i = 0; i < 3 && i < hand.getActs().size(); i++) {
            HandAction handAction = hand.getActs().get(i);
            View root = LayoutInflater.from(context).inflate(R.layout.v3_item_action, null);
            TextView nameTv = (TextView) root.findViewById(R.id.actionNameTv);
            // This local shadows the `timeTv` field and refers to the row's own time label.
            TextView timeTv = (TextView) root.findViewById(R.id.actionTimeTv);
            nameTv.setText(handAction.getGroupName());
            timeTv.setText(StringUtil.getFormatString(context,R.string.count_time1,handAction.getCt() + ""));
            actionLayout.addView(root);
        }
        // Handlers are replaced on every reset and read `listener` only when tapped, so a listener
        // set after the reset still receives clicks. The second argument is the station index
        // (0–2), and the third is always 0 here.
        stationIv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.stationClick(typesProject,0,0);
                }
            }
        });
        stationIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.stationClick(typesProject,1,0);
                }
            }
        });
        stationIv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.stationClick(typesProject,2,0);
                }
            }
        });
    }

    /**
     * The icon at `index` gets `selectSize` and the other two get `normalSize`. For index 1, icon
     * 2 is enlarged and icons 1 and 3 shrink back. Other index values leave all three sizes
     * unchanged.
     */
    private void changeImageSize(int index) {
        if (index == 0) {
            LinearLayout.LayoutParams ps1 = (LinearLayout.LayoutParams) stationIv1.getLayoutParams();
            ps1.width = selectSize;
            ps1.height = selectSize;
            stationIv1.setLayoutParams(ps1);
            LinearLayout.LayoutParams ps2 = (LinearLayout.LayoutParams) stationIv2.getLayoutParams();
            ps2.width = normalSize;
            ps2.height = normalSize;
            stationIv2.setLayoutParams(ps2);
            LinearLayout.LayoutParams ps3 = (LinearLayout.LayoutParams) stationIv3.getLayoutParams();
            ps3.width = normalSize;
            ps3.height = normalSize;
            stationIv3.setLayoutParams(ps3);
        } else if (index == 1) {
            LinearLayout.LayoutParams ps1 = (LinearLayout.LayoutParams) stationIv2.getLayoutParams();
            ps1.width = selectSize;
            ps1.height = selectSize;
            stationIv2.setLayoutParams(ps1);
            LinearLayout.LayoutParams ps2 = (LinearLayout.LayoutParams) stationIv1.getLayoutParams();
            ps2.width = normalSize;
            ps2.height = normalSize;
            stationIv1.setLayoutParams(ps2);
            LinearLayout.LayoutParams ps3 = (LinearLayout.LayoutParams) stationIv3.getLayoutParams();
            ps3.width = normalSize;
            ps3.height = normalSize;
            stationIv3.setLayoutParams(ps3);
        } else if (index == 2) {
            LinearLayout.LayoutParams ps1 = (LinearLayout.LayoutParams) stationIv3.getLayoutParams();
            ps1.width = selectSize;
            ps1.height = selectSize;
            stationIv3.setLayoutParams(ps1);
            LinearLayout.LayoutParams ps2 = (LinearLayout.LayoutParams) stationIv2.getLayoutParams();
            ps2.width = normalSize;
            ps2.height = normalSize;
            stationIv2.setLayoutParams(ps2);
            LinearLayout.LayoutParams ps3 = (LinearLayout.LayoutParams) stationIv1.getLayoutParams();
            ps3.width = normalSize;
            ps3.height = normalSize;
            stationIv1.setLayoutParams(ps3);
        }
    }

}
