/*
 * Shows the user's point score, its target line, the reward rules and the list of past exchanges.
 * On creation it sets up an empty list adapter and then requests the point info from the server.
 * The response replaces the point info and the exchange list, and resetView redraws everything
 * from them. The progress bar shows the score as a whole percentage of the target line. Tapping
 * any exchange record opens the message list.
 */
package com.evladex.xz.renxing.gdongxl.function.share;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.ExchangeInfo;
import com.evladex.xz.renxing.gdongxl.entry.common.GPointInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.GPointInfoResult;
import com.evladex.xz.renxing.gdongxl.function.message.MessageListActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class InviteBonusActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.gpointTv)
    private TextView gpointTv;
    @ViewInject(R.id.ruleTv)
    private TextView ruleTv;
    @ViewInject(R.id.gpointProBar)
    private ProgressBar gpointProBar;
    @ViewInject(R.id.gplimitTv)
    private TextView gplimitTv;
    @ViewInject(R.id.exchangelistTv)
    private TextView exchangelistTv;
    @ViewInject(R.id.awardListView)
    private ListView awardListView;
    private BonusAdapter bonusAdapter;
    /**
     * Latest point info from the server. It is null until the first successful response, and
     * resetView reads it without a check.
     */
    private GPointInfo gpointInfo;
    /**
     * List handed to the adapter; each successful load replaces it with the server's exchange
     * record.
     */
    private List<ExchangeInfo> exInfoList;

    @OnClick(R.id.backImgBtn)
    public void back(View view) {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitebonus);
        initView();
        initData();
    }

    private void initData() {
        ApiService.getGPoint(context, new XHttpResponse(this, "获取G点值") {
            @Override
            public void onServiceSuccess(String result) {
                GPointInfoResult data = GsonUtils.fromJson(result, GPointInfoResult.class);
                gpointInfo = data.getData();
                exInfoList = gpointInfo.getExchangeRecord();
                resetView();
            }

            @Override
            public void onServiceFail(String message) {
                // On failure the message is shown as a toast and the views keep their previous
                // values.
                XToast.show(InviteBonusActivity.this.context, message);
            }
        });
    }

    protected void resetView() {
        gpointTv.setText(""+gpointInfo.getScore());
        gplimitTv.setText("/"+gpointInfo.getScoreLine());
        //显示gRule
        String[] ruleStrList = gpointInfo.getgRule().split("S");
        String ruleStr = "";
        // Every part but the last gets a newline. The last part is appended without one, so no
        // trailing line break appears.
        for(int i = 0; i<ruleStrList.length-1; i++){
            ruleStr+=ruleStrList[i]+"\n";
        }
        ruleStr += ruleStrList[ruleStrList.length-1];
        ruleTv.setText(ruleStr);

        //设置进度条
        int gplimit = Integer.parseInt(gpointInfo.getScoreLine());
        // This is an integer percentage of the target line, truncated: a score of 30 with a line
        // of "200" gives 3000/200 = 15.
        gpointProBar.setProgress(gpointInfo.getScore()*100/gplimit);

        //设置兑换列表
        if(exInfoList!=null&&exInfoList.size()!=0){
            exchangelistTv.setText(R.string.bonus_record);
            bonusAdapter.setList(exInfoList);
            bonusAdapter.notifyDataSetChanged();
        } else {
            exchangelistTv.setText(R.string.no_bonus);
            // In this branch the list is either null or empty. After the null check the adapter
            // always receives an empty list, and the list view shows no rows.
            if(exInfoList==null){
                exInfoList = new ArrayList<>();
            }
            exInfoList.clear();
            bonusAdapter.setList(exInfoList);
            bonusAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        titleTv.setText(getString(R.string.title_bonus));
        // The adapter starts with an empty list so the list view has a valid adapter before the
        // request returns.
        exInfoList = new ArrayList<>();
        bonusAdapter = new BonusAdapter(context, exInfoList);
        awardListView.setAdapter(bonusAdapter);
        awardListView.setOnItemClickListener(this);
    }

    /**
     * 点击兑换记录，打开消息列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are ignored; every row opens the same message list.
        startBaseActivity(MessageListActivity.class);
    }
}
