/*
 * Displays one stage card that switches between a locked face and an unlocked face showing the
 * stage number, score, training time and three step images. init inflates the layout and creates
 * three SiteHand objects. setSite numbers them 0 to 2, marks how many are finished from the site's
 * ordernum, attaches each one to a step image as its tag and wires the click listeners. Clicks go
 * to the SiteStepListener: a step image passes itself, so the receiver can read its SiteHand tag,
 * and the locked face passes the current Site. No click reaches the listener until setSite has
 * run.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.entry.excise.Site;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 *  站点卡片，包括解锁项，和锁定项
 */
public class SiteCardView extends LinearLayout implements View.OnClickListener{

    private TextView lockSiteNumberTv;
    private TextView siteNumberTv;
    private TextView scoreTv;
    private TextView timeTv;
    private View lockLayout;
    private View unlockLayout;
    private ImageView step1Iv;
    private ImageView step2Iv;
    private ImageView step3Iv;
    private TextView cardPromptTv;

    /**
     * Mirrors the last value passed to setShowView.
     */
    private boolean isLock;
    /**
     * Site last passed to setSite and handed to unLockClick; null before the first setSite.
     */
    private Site site;

    private SiteStepListener listener;

    public SiteCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SiteCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SiteCardView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_site_card,null);
        lockLayout = view.findViewById(R.id.lockLayout);
        unlockLayout = view.findViewById(R.id.unlockLayout);

        lockSiteNumberTv = view.findViewById(R.id.lockSiteNumberTv);
        scoreTv = view.findViewById(R.id.scoreTv);
        siteNumberTv = view.findViewById(R.id.siteNumberTv);
        timeTv = view.findViewById(R.id.timeTv);
        cardPromptTv = view.findViewById(R.id.cardPromptTv);

        step1Iv = view.findViewById(R.id.step1Iv);
        step2Iv = view.findViewById(R.id.step2Iv);
        step3Iv = view.findViewById(R.id.step3Iv);
        addView(view);
        // The three hands are created once here; setSite reuses and updates them rather than
        // building new ones.
        handList = new ArrayList<>();
        SiteHand siteHand1 = new SiteHand();
        SiteHand siteHand2 = new SiteHand();
        SiteHand siteHand3 = new SiteHand();
        handList.add(siteHand1);
        handList.add(siteHand2);
        handList.add(siteHand3);
    }

    public void setListener(SiteStepListener listener) {
        this.listener = listener;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden face still keeps its space in the layout.
     */
    private void setShowView(boolean isLock){
        this.isLock = isLock;
        if(this.isLock){
            XLog.d("卡片锁定");
            lockLayout.setVisibility(View.VISIBLE);
            unlockLayout.setVisibility(View.INVISIBLE);
        }else{
            XLog.d("卡片已解锁");
            lockLayout.setVisibility(View.INVISIBLE);
            unlockLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overwrites only the locked face's text; setSite also sets it, from site.getPosition().
     */
    public void setLockSiteNumber(int position){
        lockSiteNumberTv.setText("第" + position + "站");
    }

    /**
     * Holds three entries after init, in step order.
     */
    private List<SiteHand> handList;

    /**
     * The size check always passes after init. Each call sets every text, hand position and
     * listener again from the given site, which must be non-null.
     */
    public void setSite(Site site){
        if(handList!=null && handList.size()==3) {
            SiteHand hand1 = handList.get(0);
            SiteHand hand2 = handList.get(1);
            SiteHand hand3 = handList.get(2);
            hand1.setPosition(0);
            hand2.setPosition(1);
            hand3.setPosition(2);
            XLog.d("site.getScores()=" + site.getScores());
            this.site = site;
            setShowView(site.isLock());
            lockSiteNumberTv.setText("第" + site.getPosition() + "站");
            siteNumberTv.setText("第" + site.getPosition() + "站");
            scoreTv.setText("本站共获得 " + site.getScores() + " G分");
            // Divides getTotaltimes by 60 and rounds half up: 150 gives 2.5 and shows 3, while 89
            // gives about 1.48 and shows 1.
            int min = Math.round(site.getTotaltimes() * 1.0f / 60);
            timeTv.setText("每次训练约" + min + "分钟");

            // The first ordernum hands are marked finished; for example, 2 marks hands 0 and 1 and
            // leaves hand 2 open. Values outside 0–3 match no branch and keep the previous prompt
            // and hand states.
            int ordernum = site.getOrdernum();
            if (ordernum == 0) {
                step1Iv.setImageResource(R.drawable.ic_launcher);
                step2Iv.setImageResource(R.drawable.ic_launcher);
                step3Iv.setImageResource(R.drawable.ic_launcher);
                cardPromptTv.setText("点击手掌，开始训练吧");
                hand1.setFinish(false);
                hand2.setFinish(false);
                hand3.setFinish(false);
            }
            if (ordernum == 1) {
                step1Iv.setImageResource(R.drawable.ic_launcher);
                step2Iv.setImageResource(R.drawable.ic_launcher);
                step3Iv.setImageResource(R.drawable.ic_launcher);
                cardPromptTv.setText("充分休息后，再练第二次");
                hand1.setFinish(true);
                hand2.setFinish(false);
                hand3.setFinish(false);
            }
            if(ordernum == 2){
                step1Iv.setImageResource(R.drawable.ic_launcher);
                step2Iv.setImageResource(R.drawable.ic_launcher);
                step3Iv.setImageResource(R.drawable.ic_launcher);
                cardPromptTv.setText("一天三练，贵在坚持");
                hand1.setFinish(true);
                hand2.setFinish(true);
                hand3.setFinish(false);
            }

            if(ordernum == 3){
                step1Iv.setImageResource(R.drawable.ic_launcher);
                step2Iv.setImageResource(R.drawable.ic_launcher);
                step3Iv.setImageResource(R.drawable.ic_launcher);
                cardPromptTv.setText("棒极了！本站已完成");
                hand1.setFinish(true);
                hand2.setFinish(true);
                hand3.setFinish(true);
            }

            // Listeners are attached only here, and each tag lets an onStepClick receiver get the
            // step's SiteHand through getTag.
            step1Iv.setOnClickListener(this);
            step2Iv.setOnClickListener(this);
            step3Iv.setOnClickListener(this);
            step1Iv.setTag(hand1);
            step2Iv.setTag(hand2);
            step3Iv.setTag(hand3);
            lockLayout.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks on any other id are ignored.
        switch (v.getId()){
            case R.id.lockLayout:
                lockLayoutClick();
                break;
            case R.id.step1Iv:
            case R.id.step2Iv:
            case R.id.step3Iv:
                stepClick(v);
                break;
        }
    }

    private void stepClick(View v) {
        if(listener!=null){
            listener.onStepClick(v);
        }
    }

    private void lockLayoutClick(){
        if(listener!=null){
            listener.unLockClick(site);
        }
    }

    /**
     * onStepClick receives the tapped step image; unLockClick receives the card's current site.
     */
    public interface SiteStepListener{
        void onStepClick(View v);
        void unLockClick(Site site);
    }

    /**
     * Holds one step's index (0–2) and finished flag; instances are created in init and updated by
     * setSite.
     */
    public class SiteHand{
        private int position;
        private boolean isFinish;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }
    }
}
