/*
 * Loads a plan's stations for the "proId" intent extra and shows the plan name, its description,
 * the unlocked count over the total, and a grid of station tiles laid out four to a row. Each
 * unlocked station gets its own tile. If any station is locked, one extra locked tile stands for
 * all of them and shows how many remain. Tapping an unlocked tile asks for confirmation, then
 * posts that station as the new progress; a true result returns it as "siteId" with RESULT_OK and
 * closes the screen. resetView must run before resetChildView, because it sets lockCount, which
 * every tile reads.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.ProDetail;
import com.evladex.xz.renxing.gdongxl.entry.excise.SimpleBooleanResult;
import com.evladex.xz.renxing.gdongxl.entry.excise.Station;
import com.evladex.xz.renxing.gdongxl.entry.result.PlanDetailResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练方案
 */
public class PlanSiteListActiivty extends BaseAnnotationActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.planNameTv)
    private TextView planNameTv;
    @ViewInject(R.id.planDescTv)
    private TextView planDescTv;
    @ViewInject(R.id.unlockNumTv)
    private TextView unlockNumTv;
    @ViewInject(R.id.totalTv)
    private TextView totalTv;
    @ViewInject(R.id.siteView)
    private LinearLayout siteView;
    @ViewInject(R.id.arrowIv)
    private ImageView arrowIv;
    /**
     * Hidden in initView and made visible in resetView, so no half-filled labels show before the
     * station list arrives.
     */
    @ViewInject(R.id.mainView)
    private View mainView;


    /**
     * Null until the station request succeeds; setExciseProgress reads its proid, and it can only
     * be reached from tiles built after this is set.
     */
    private ProDetail detail;
    /**
     * Number of locked stations; resetView computes it just before resetChildView so each tile can
     * show it.
     */
    private int lockCount = 0;

    /**
     * Is -1 when the intent carries no "proId"; the value is passed to getStations unchanged.
     */
    private int proId;

    @OnClick(R.id.backBtn)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proId = getIntent().getIntExtra("proId", -1);
        setContentView(R.layout.activity_plan_site_list);
        // Both calls come after setContentView because they use views from this layout.
        initView();
        initData();
    }

    private void initView() {
        titleTv.setText("详情");
        mainView.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        ApiService.getStations(context, proId, new XHttpResponse(context, "获取站点列表") {
            @Override
            public void onServiceSuccess(String response) {
                PlanDetailResult result = GsonUtils.fromJson(response, PlanDetailResult.class);
                // A null payload is only logged, so mainView stays invisible and no tiles are
                // built.
                detail = result.getData();
                if (detail == null) {
                    XLog.e("方案详情为空");
                } else {
                    List<Station> cards = detail.getCards();
                    XLog.i("方案站 size=" + cards.size());
                    resetView();
                }
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    private void resetView() {
        planDescTv.setText(detail.getProinfo());
        // The name opens a bracket that totalTv closes, with unlockNumTv between them: a plan with
        // 3 of 7 stations unlocked reads "Name(", "3", "/7)".
        planNameTv.setText(detail.getProname() + "(");
        mainView.setVisibility(View.VISIBLE);
        List<Station> cards = detail.getCards();
        int unlockCount = 0;
        List<Station> siteList = cards;
        List<Station> siteList2 = new ArrayList<>();
        // Keeps unlocked stations in their original order and counts them, so unlockCount equals
        // siteList2.size() before any placeholder is added.
        for (int i = 0; i < siteList.size(); i++) {
            Station card = siteList.get(i);
            if (!card.isLock()) {
                siteList2.add(card);
                unlockCount++;
            }
        }
        // When any station is locked, all of them are replaced by a single placeholder marked
        // locked. For example, 7 stations with 3 unlocked give 4 tiles, "/7)" and lockCount 4.
        if (siteList2.size() != siteList.size()) {
            Station card = new Station();
            card.setIslock(1);//未解锁
            siteList2.add(card);
        }
        unlockNumTv.setText("" + unlockCount);
        totalTv.setText("/" + siteList.size() + ")");
        // Set before resetChildView, which writes it into every tile.
        lockCount = siteList.size() - unlockCount;
        resetChildView(siteView, siteList2);
    }

    private void resetChildView(LinearLayout childViewLayout, List<Station> cards) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the full width, with 10
        // px side margins and 3 px top and bottom margins.
        LinearLayout.LayoutParams playoutParams = new LinearLayout.LayoutParams(-1, -2);
        playoutParams.setMargins(10, 3, 10, 3);
        ArrayList<View> childBtns = new ArrayList<>();
        int totoalBtns = 0;
        for (int i = 0; i < cards.size(); i++) {
            Station card = cards.get(i);
            String s = "" + card.getPlanid();
            //1.设置站
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
            itemParams.weight = 1;
            totoalBtns++;
            // The tile height is a quarter of the screen width less 60 px; on a 1080 px screen
            // that is (1080 - 60) / 4 = 255. Width 0 with weight 1 splits each row evenly.
            int itemHeight = (XUtils.getScreenWidth(context) - 30 - 30) / 4;
            itemParams.width = 0;
            itemParams.height = itemHeight;
            itemParams.setMargins(5, 5, 5, 5);
            // Inflated without a parent, so the layout params set just above are the only ones
            // this tile has.
            View childView = inflater.inflate(R.layout.plan_item_child2, null);
            childView.setOnClickListener(childrenListener);
            // The tags carry the station and its index in the displayed list to childrenListener.
            // The index counts only unlocked tiles, plus the placeholder.
            childView.setTag(R.id.tag_planlist_card, card);
            childView.setTag(R.id.tag_planlist_card_position, i);
            childView.setLayoutParams(itemParams);
            TextView tv1 = childView.findViewById(R.id.textView1);
            TextView tv2 = childView.findViewById(R.id.textView2);
            ImageView planProgressTagIv = childView.findViewById(R.id.planProgressTagIv);
            TextView elseCountTv = childView.findViewById(R.id.elseCountTv);

            if (card.isProgress()) {
                planProgressTagIv.setVisibility(View.VISIBLE);
            } else {
                planProgressTagIv.setVisibility(View.INVISIBLE);
            }
            // Both text views show the same station position.
            tv1.setText("" + card.getPosition());
            tv2.setText("" + card.getPosition());
            // Every tile gets the same count of locked stations, taken from lockCount.
            elseCountTv.setText("剩余" + lockCount + "站");
            View state1Layout = childView.findViewById(R.id.state1Layout);
            View state2Layout = childView.findViewById(R.id.state2Layout);
            View state3Layout = childView.findViewById(R.id.state3Layout);
            // Exactly one state layout is visible: state3 for a locked tile, state1 for an
            // unlocked finished one, and state2 for an unlocked unfinished one.
            if (card.isLock()) {
                //state3
                state1Layout.setVisibility(View.INVISIBLE);
                state2Layout.setVisibility(View.INVISIBLE);
                state3Layout.setVisibility(View.VISIBLE);
            } else {
                //state1 state2
                if (card.isFinish()) {
                    state1Layout.setVisibility(View.VISIBLE);
                    state2Layout.setVisibility(View.INVISIBLE);
                    state3Layout.setVisibility(View.INVISIBLE);
                } else {
                    state1Layout.setVisibility(View.INVISIBLE);
                    state2Layout.setVisibility(View.VISIBLE);
                    state3Layout.setVisibility(View.INVISIBLE);
                }
            }
            childBtns.add(childView);
            //4个拼接成一行
            if (totoalBtns >= 4) {
                LinearLayout horizLL = new LinearLayout(context);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(playoutParams);
                for (View addBtn : childBtns) {
                    horizLL.addView(addBtn);
                }
                childViewLayout.addView(horizLL);
                //清空下一个List
                childBtns.clear();
                totoalBtns = 0;
            }
        }
        //补一行
        if (!childBtns.isEmpty()) {
            LinearLayout horizLL = new LinearLayout(context);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(playoutParams);
            for (View addBtn : childBtns) {
                horizLL.addView(addBtn);
            }
            int j = 4 - childBtns.size();

            for (int i = 0; i < j; i++) {
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
                itemParams.weight = 1;
                // The spacer height, in integer steps, is 1.5 times the tile height: on a 1080 px
                // screen, 1020 / 4 = 255, / 2 = 127, * 3 = 381.
                int itemHeight = (XUtils.getScreenWidth(context) - 30 - 30) / 4 / 2 * 3;
                itemParams.width = 0;
                itemParams.height = itemHeight;
                itemParams.setMargins(5, 5, 5, 5);
                View childBtn = inflater.inflate(R.layout.plan_item_child, null);
                // INVISIBLE rather than GONE, so each spacer still takes its weighted share of the
                // row.
                childBtn.setVisibility(View.INVISIBLE);

                childBtn.setLayoutParams(itemParams);
                horizLL.addView(childBtn);
            }

            childViewLayout.addView(horizLL);
            childBtns.clear();
        }
    }

    private View.OnClickListener childrenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Station card = (Station) v.getTag(R.id.tag_planlist_card);
            int position = (int) v.getTag(R.id.tag_planlist_card_position);
            // Locked tiles, including the placeholder, only show a notice and change nothing.
            if (card.isLock()) {
                XToast.showAppleSimpleDialog(context, "提示", "您点击的站点还未解锁", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                // position is 0-based, so the message shows position + 1 as the station number.
                XToast.showAppleActionDialog(context, "提示", "您确定要跳转到" + (position + 1) + "站吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The station's planid is what the server receives as the station id.
                        int stationId = card.getPlanid();
                        XLog.d("stationId=" + stationId);
                        setExciseProgress(stationId);
                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true, null, false);

            }
        }
    };

    private void setExciseProgress(final int stationId) {
        // Sends the plan id and the chosen station id; a false data flag shows a toast and leaves
        // the screen open.
        ApiService.setPlanProgress(context, detail.getProid(), stationId, new XHttpResponse(context, "更改训练进度") {
            @Override
            public void onServiceSuccess(String response) {
                SimpleBooleanResult result = GsonUtils.fromJson(response, SimpleBooleanResult.class);
                if (result.isData()) {
                    Intent data = new Intent();
                    data.putExtra("siteId", stationId);
                    // The caller receives the chosen station id under the "siteId" key.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    XToast.show(context, "更改训练进度失败");
                }
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }
}
