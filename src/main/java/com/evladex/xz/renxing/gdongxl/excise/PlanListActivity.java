/*
 * Lists the plan periods in a ListView backed by PlanAdapter and returns the chosen card to the
 * caller. The list object is shared with the adapter. The request callback appends to it and calls
 * notifyDataSetChanged, and stateChange does the same after a header tap. Choosing a card sets
 * RESULT_OK with the card's index and plan id, then closes the screen.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.PlanCard;
import com.evladex.xz.renxing.gdongxl.entry.excise.PlanPeriod;
import com.evladex.xz.renxing.gdongxl.entry.result.PlanResult;
import com.evladex.xz.renxing.gdongxl.excise.PlanAdapter.PlanInterface;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PlanListActivity extends BaseAnnotationActivity implements PlanInterface {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.listView1)
    private ListView listview;

    private PlanAdapter adapter;
    private List<PlanPeriod> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_list);

        // initView must run first, because the response callback uses the adapter it creates.
        initView();
        initData();
    }

    private void initData() {
        ApiService.getPlan(context, new XHttpResponse(context, "获取方案") {

            @Override
            public void onServiceSuccess(String response) {
                PlanResult result = GsonUtils.fromJson(response, PlanResult.class);
                List<PlanPeriod> data = result.getData();

                if (data == null || data.size() == 0) {
                    XLog.e("plan null");
                } else {
                    XLog.i("plan size " + data.size());
                    // Data is appended to the list the adapter already holds; assigning a new list
                    // to the field would leave the adapter showing the old one.
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    private void initView() {
        titleTv.setText("G计划");
        adapter = new PlanAdapter(context, list);
        adapter.setListener(this);
        listview.setAdapter(adapter);
    }

    @OnClick(R.id.backbtn)
    public void back(View v) {
        finish();
    }

    @Override
    public void stateChange() {
        // The adapter has already flipped the period's shown flag; rebuilding the rows is what
        // opens or closes the grid.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void itemClick(View v) {
        PlanCard card = (PlanCard) v.getTag(R.id.tag_planlist_card);
        // The tag holds a boxed Integer set by the adapter, and the cast unboxes it; the index
        // counts within the card's own period.
        int position = (int) v.getTag(R.id.tag_planlist_card_position);
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("planid", card.getPlanid());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void jump2Instruction(View v) {

    }
}
