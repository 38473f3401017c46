/*
 * Shows the member's status and payment history, which are fetched from the server and redrawn
 * each time a response arrives. onCreate builds the view with an empty PayRecordAdapter and then
 * requests the member state. The success callback parses the JSON, and resetView swaps in the
 * status icon, the text, the expiry date and the records. Buying a card opens MemberCardActivity
 * under request code 1013, and a successful return repeats the same fetch so the state refreshes.
 * Leaving through the back image or the system back button reports RESULT_OK to the caller.
 */
package com.evladex.xz.renxing.gdongxl.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.function.user.entry.MemberHistoryData;
import com.evladex.xz.renxing.gdongxl.function.user.entry.MemberHistoryRecord;
import com.evladex.xz.renxing.gdongxl.function.user.entry.MemberHistoryResult;
import com.evladex.xz.renxing.gdongxl.function.user.entry.MemberHistoryVip;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.List;

/**
 * 会员状态及支付记录
 */
public class MemberStateActivity extends BaseAnnotationActivity {


    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.stateIv)
    private ImageView stateIv;
    @ViewInject(R.id.textTv)
    private TextView textTv;
    @ViewInject(R.id.vipDateTv)
    private TextView vipDateTv;

    @ViewInject(R.id.tagVip)
    private TextView tagVipTv;
    @ViewInject(R.id.tagMember)
    private TextView tagMemberTv;
    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.nullTag)
    private TextView nullTagTv;

    @OnClick(R.id.backImg)
    public void back(View v) {
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK;
        // onBackPressed routes here as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_member_state);
        // initView must run before initData, because resetView writes into the adapter that
        // initView creates.
        initView();
        initData();

    }

    private void initView() {
        titleTv.setText(getString(R.string.title_member_state));
        // The adapter starts with a null list; resetView supplies the server records later.
        adapter = new PayRecordAdapter(context,null);
        listView.setAdapter(adapter);
    }

    private void initData() {

        ApiService.getMemberState(context, new XHttpResponse(context,"获取会员状态及支付记录") {
            @Override
            public void onServiceSuccess(String response) {
                MemberHistoryResult result  = GsonUtils.fromJson(response,MemberHistoryResult.class);
                MemberHistoryData data = result.getData();
                resetView(data);
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    private void resetView(MemberHistoryData data) {
        MemberHistoryVip vip = data.getVip();
        // Only the icon, the text and the visibility of the expiry line depend on vip status.
        if(vip.isVip()){
            stateIv.setImageResource(R.drawable.huiyuan_yellow);
            textTv.setText("您可以尊享G动全部方案的使用权");
            vipDateTv.setVisibility(View.VISIBLE);
        }else{
            stateIv.setImageResource(R.drawable.huiyuan_gray);
            textTv.setText("非会员仅可参加“体验”训练");
            vipDateTv.setVisibility(View.INVISIBLE);
        }
        // The expiry text is written in both branches, even though non-members see vipDateTv as
        // INVISIBLE.
        vipDateTv.setText( StringUtil.getFormatString(this,R.string.vip_date_limit,vip.getEndTime()) );
        List<MemberHistoryRecord> list = data.getPayRecord();
        // notifyDataSetChanged is what makes the ListView redraw with the replaced list.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        // A null list and an empty list both show the placeholder text instead of records.
        if(list == null || list.size() == 0){
            nullTagTv.setVisibility(View.VISIBLE);
        }else{
            nullTagTv.setVisibility(View.GONE);
        }
    }

    private PayRecordAdapter adapter;

    @OnClick(R.id.payLayout)
    public void payClick(View v) {
        // Request code 1013 is matched in onActivityResult so the state can be refetched after a
        // purchase.
        startBaseActivityForResult(MemberCardActivity.class,1013);
    }

    @OnClick(R.id.historyLayout)
    public void recordViewClick(View v) {
        // The click alternates between VISIBLE and INVISIBLE, so the list keeps its layout space
        // while hidden.
        if(listView.getVisibility() == View.VISIBLE){
            listView.setVisibility(View.INVISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and purchases that do not return RESULT_OK, leave the displayed
        // state as it was.
        if (requestCode == 1013 && resultCode == RESULT_OK) {
            XLog.w("支付成功后 刷新会员状态");
            initData();
        }
    }

    @Override
    public void onBackPressed() {
        back(null);
    }
}
