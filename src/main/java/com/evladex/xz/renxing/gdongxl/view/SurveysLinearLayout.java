/*
 * Shows one survey entry: the constructor inflates view_survey into this layout, fills the name,
 * reward, question count and time texts and the finished icon from the given SurveyDetail, and
 * turns taps on mainView into a jumpurl callback. The setQuestion methods refresh single views
 * from another SurveyDetail but leave the stored one unchanged, so a click still reports the
 * detail passed at construction.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.common.SurveyDetail;

public class SurveysLinearLayout extends LinearLayout {
    private TextView nameTv;
    private TextView memoTv;
    private TextView bonusTv;
    private ImageView checkIv;

    private View mainView;

    private Context mycontext;

    private SurveyDetail questiondetail;

    private OnActionListener mActionListener;

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    public interface OnActionListener {
        void jumpurl(SurveyDetail questiondetail);
    }

    public SurveysLinearLayout(Context context,SurveyDetail qd) {
        super(context);
        mycontext = context;
        // Must be stored before intiView runs, because intiView reads it for every text and the
        // icon.
        questiondetail = qd;
        intiView(mycontext);
    }


    private void intiView(Context context) {
        LayoutInflater inflater = (LayoutInflater) mycontext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children, which lets the
        // findViewById calls below find them.
        inflater.inflate(R.layout.view_survey, this);
        nameTv = (TextView) this.findViewById(R.id.snameTv);
        nameTv.setText(questiondetail.getName());

        bonusTv = (TextView) this.findViewById(R.id.bonusTv);
        bonusTv.setText("完成后奖励"+questiondetail.getAddDays()+"天礼券");

        memoTv = (TextView) this.findViewById(R.id.memoTv);
        memoTv.setText("共"+questiondetail.getTiNum()+"个问题，预计耗时"+questiondetail.getTimeLong()+"分钟");

        checkIv = (ImageView) this.findViewById(R.id.checkIv);
        // A finish state of 0 shows the unchecked icon; any other value counts as finished.
        if (questiondetail.getFinishState() == 0){
            checkIv.setImageResource(R.drawable.icon_unchecked);
        }
        else {
            checkIv.setImageResource(R.drawable.icon_checked);
        }

        mainView = this.findViewById(R.id.mainView);
        mainView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mainViewClick();
            }
        });
    }


    private void mainViewClick() {
        // Taps that arrive before a listener is set, or after it is set to null, are dropped.
        if (mActionListener != null) {
            mActionListener.jumpurl(questiondetail);
        }
    }

    /**
     * Only the displayed text changes; questiondetail still holds the construction-time object
     * that clicks report.
     */
    public void setQuestionName(SurveyDetail qd){
        nameTv.setText(qd.getName());
    }
    public void setQuestionMemo(SurveyDetail qd){
        memoTv.setText("共"+qd.getTiNum()+"个问题，预计耗时"+qd.getTimeLong()+"分钟");
    }
    public void setQuestionBonus(SurveyDetail qd){ bonusTv.setText("完成后奖励"+qd.getAddDays()+"天礼券"); }
    public void setQuestionCheck(SurveyDetail qd){
        if (qd.getFinishState()==0){
            checkIv.setImageResource(R.drawable.icon_unchecked);
        }
        else{
            checkIv.setImageResource(R.drawable.icon_checked);
        }
    }
}
