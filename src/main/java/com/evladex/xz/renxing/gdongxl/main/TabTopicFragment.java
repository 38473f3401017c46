/*
 * Lays out ten text views and opens a different activity for each tap, passing no extras and
 * expecting no result.
 */
package com.evladex.xz.renxing.gdongxl.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.base.BaseFragment;
import com.evladex.xz.renxing.gdongxl.diary.calendar.CalendarActivity;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.BagExerciseActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.MuscleExerciseActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ResultActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpActivity;
import com.evladex.xz.renxing.gdongxl.function.user.MemberStateActivity;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.function.user.SexActivity;

/**
 * Holds no state; each click maps straight to one startBaseActivity call.
 */
public class TabTopicFragment extends BaseFragment implements View.OnClickListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout without a parent and wires its views before returning it to the
        // fragment manager.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_tab_topic,null);
        initView(view);
        return view;
    }

    private void initView(View v){

        // Each view uses this fragment as its listener, so onClick dispatches purely by view id.
        TextView textView1 = (TextView) v.findViewById(R.id.textView1);
        textView1.setOnClickListener(this);
        TextView textView2 = (TextView) v.findViewById(R.id.textView2);
        textView2.setOnClickListener(this);
        TextView textView3 = (TextView) v.findViewById(R.id.textView3);
        textView3.setOnClickListener(this);
        TextView textView4 = (TextView) v.findViewById(R.id.textView4);
        textView4.setOnClickListener(this);
        TextView textView5 = (TextView) v.findViewById(R.id.textView5);
        textView5.setOnClickListener(this);
        TextView textView6 = (TextView) v.findViewById(R.id.textView6);
        textView6.setOnClickListener(this);
        TextView textView7 = (TextView) v.findViewById(R.id.textView7);
        textView7.setOnClickListener(this);
        TextView textView8 = (TextView) v.findViewById(R.id.textView8);
        textView8.setOnClickListener(this);
        TextView textView9 = (TextView) v.findViewById(R.id.textView9);
        textView9.setOnClickListener(this);
        TextView textView10 = (TextView) v.findViewById(R.id.textView10);
        textView10.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()){
            case R.id.textView1:
                test();
                break;
            case R.id.textView2:
                test2();
                break;
            case R.id.textView3:
                test3();
                break;
            case R.id.textView4:
                test4();
                break;
            case R.id.textView5:
                test5();
                break;
            case R.id.textView6:
                test6();
                break;
            case R.id.textView7:
                test7();
                break;
            case R.id.textView8:
                test8();
                break;
            case R.id.textView9:
                 test9();
                break;
            case R.id.textView10:
                 test10();
                break;
        }
    }

    private void test(){

        // Opens the help screen with no bundle.
        startBaseActivity(HelpActivity.class);
    }

    private void test2(){

        // Opens the result screen with no training data attached.
        startBaseActivity(ResultActivity.class);
    }

    private void test3(){

        // Opens the membership state screen directly.
        startBaseActivity(MemberStateActivity.class);
    }

    private void test4(){

        // Opens the calendar screen directly.
        startBaseActivity(CalendarActivity.class);
    }

    private void test5(){

        // Opens the membership card screen with a plain start, so no request code comes back here.
        startBaseActivity(MemberCardActivity.class);
    }

    private void test6(){

        // Opens the sex selection screen directly.
        startBaseActivity(SexActivity.class);
    }

    private void test7(){

        // Opens the quick login screen without clearing any session.
        startBaseActivity(QuickLoginActivity.class);
    }

    private void test8(){

        // Unlike the training tab, this starts the exercise screen without the "typePro" and
        // "timenum" extras.
        startBaseActivity(BagExerciseActivity.class);
    }

    private void test9(){

        // Opens the ready screen with no bundle, so it receives no plan or station number.
        startBaseActivity(ReadyActivity.class);
    }

    private void test10(){

        // Starts muscle exercise directly, skipping the membership and count checks that the
        // training tab runs.
        startBaseActivity(MuscleExerciseActivity.class);
    }
}
