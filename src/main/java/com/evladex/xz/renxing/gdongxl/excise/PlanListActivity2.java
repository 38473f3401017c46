/*
 * Shows up to three plan periods as fixed sections, each a header with a collapsible grid of
 * numbered cards, and returns the card the user confirms. The content view stays invisible until
 * the plan request succeeds; resetView then fills the sections from data and builds every grid
 * collapsed. Header taps go to onClick, which opens or closes that section's grid and swaps its
 * arrow in place without fetching again. Card taps go to childrenListener, which blocks locked
 * cards with a notice and otherwise asks for confirmation before setting RESULT_OK with the card's
 * index and plan id.
 */
package com.evladex.xz.renxing.gdongxl.excise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.excise.PlanCard;
import com.evladex.xz.renxing.gdongxl.entry.excise.PlanPeriod;
import com.evladex.xz.renxing.gdongxl.entry.result.PlanResult;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.List;

public class PlanListActivity2 extends BaseAnnotationActivity implements OnClickListener {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.mainView)
    private View mainView;

    /**
     * Views for the three fixed sections, bound in initView; the first set belongs to data.get(0),
     * the second to data.get(1), the third to data.get(2).
     */
    private TextView nameTv1;
    private TextView nameTv2;
    private TextView nameTv3;
    private ImageView arrowIv1;
    private ImageView arrowIv2;
    private ImageView arrowIv3;
    private LinearLayout childViewLayout1;
    private LinearLayout childViewLayout2;
    private LinearLayout childViewLayout3;

    /**
     * Replaced by each response; resetView reads it only after the callback has checked that it is
     * non-empty.
     */
    private List<PlanPeriod> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_list2);

        // initView must run before initData, so the section fields are bound before resetView uses
        // them.
        initView();
        initData();
    }

    private void initData() {
        ApiService.getPlan(context, new XHttpResponse(context, "获取方案") {

            @Override
            public void onServiceSuccess(String response) {
                PlanResult result = GsonUtils.fromJson(response, PlanResult.class);
                data = result.getData();
                if (data == null || data.size() == 0) {
                    XLog.e("plan null");
                } else {
                    XLog.i("plan size " + data.size());
                    resetView();
                }
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    @SuppressWarnings("deprecation")
    protected void resetView() {
        // The content is revealed only here, so the sections never show before data has arrived.
        mainView.setVisibility(View.VISIBLE);

        // data.get(0) is safe because the caller checked the list is non-empty. Sections two and
        // three are filled only when the list is long enough, and periods past the third are not
        // shown.
        PlanPeriod period1 = data.get(0);
        nameTv1.setText(period1.getProname());
        // Every grid starts collapsed; the first tap on its header opens it.
        childViewLayout1.setVisibility(View.GONE);
        resetChildView(childViewLayout1, period1.getCards(), 0);

        if (data.size() > 1) {
            PlanPeriod period2 = data.get(1);
            nameTv2.setText(period2.getProname());
            childViewLayout2.setVisibility(View.GONE);
            resetChildView(childViewLayout2, period2.getCards(), 0);
        }

        if (data.size() > 2) {
            PlanPeriod period3 = data.get(2);
            nameTv3.setText(period3.getProname());
            childViewLayout3.setVisibility(View.GONE);
            resetChildView(childViewLayout3, period3.getCards(), 0);
        }

    }

    private void initView() {
        titleTv.setText("G计划");
        // Hidden while the request is pending, so empty section headers are not shown.
        mainView.setVisibility(View.INVISIBLE);
        View planView1 = findViewById(R.id.planView1);
        View planView2 = findViewById(R.id.planView2);
        View planView3 = findViewById(R.id.planView3);
        nameTv1 = (TextView) findViewById(R.id.nameTv1);
        nameTv2 = (TextView) findViewById(R.id.nameTv2);
        nameTv3 = (TextView) findViewById(R.id.nameTv3);

        arrowIv1 = (ImageView) findViewById(R.id.arrowIv1);
        arrowIv2 = (ImageView) findViewById(R.id.arrowIv2);
        arrowIv3 = (ImageView) findViewById(R.id.arrowIv3);

        View questionLayout = findViewById(R.id.questionLayout);
        TextView bookTv = (TextView) findViewById(R.id.bookTv);
        ImageView tagIv = (ImageView) findViewById(R.id.tagIv);
        childViewLayout1 = (LinearLayout) findViewById(R.id.childViewLayout1);
        childViewLayout2 = (LinearLayout) findViewById(R.id.childViewLayout2);
        childViewLayout3 = (LinearLayout) findViewById(R.id.childViewLayout3);

        // All three headers share this activity as listener, and onClick tells them apart by view
        // id.
        planView1.setOnClickListener(this);
        planView2.setOnClickListener(this);
        planView3.setOnClickListener(this);

    }

    @OnClick(R.id.backbtn)
    public void back(View v) {
        finish();
    }

    /**
     * Shared by every card cell; it reads the PlanCard and the index that resetChildView stored as
     * tags.
     */
    private OnClickListener childrenListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final PlanCard card = (PlanCard) v.getTag(R.id.tag_planlist_card);

            // A locked card gets only a one-button notice, and the screen stays open.
            if (card.isLock()) {
                XToast.showAppleActionDialog(context, "提示", "当前站未解锁", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null, false, null, true);
            } else {
                // The tag holds a boxed Integer, unboxed by the cast. It is zero-based within its
                // period, so the prompt shows position + 1; the third card is announced as 3.
                final int position = (int) v.getTag(R.id.tag_planlist_card_position);

                XToast.showAppleActionDialog(context, "提示", "您确定要前往第" + (position + 1) + "站吗？", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The caller receives the zero-based index and the card's plan id under
                        // the keys position and planid.
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("planid", card.getPlanid());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false, null, true);
            }

        }
    };

    @SuppressWarnings("deprecation")
    private void resetChildView(LinearLayout childViewLayout, List<PlanCard> cards, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int roundRadius = 10; // 圆角半径
        String color = XUtils.getBetweenWhileBlack(position, 3);
        int fillColor = Color.parseColor(color);// 内部填充颜色
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);

        LayoutParams playoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        playoutParams.setMargins(10, 3, 10, 3);

        ArrayList<View> childBtns = new ArrayList<View>();
        int totoalBtns = 0;
        for (int i = 0; i < cards.size(); i++) {
            PlanCard card = cards.get(i);

            String planId = card.getPlanid() + "";

            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.weight = (float) 1;
            totoalBtns++;

            int itemHeight = (XUtils.getScreenWidth(context) - 30 - 30) / 4;
            itemParams.width = 0;
            itemParams.height = itemHeight;
            itemParams.setMargins(5, 5, 5, 5);

            View childView = inflater.inflate(R.layout.plan_item_child2, null);
            // Cells share childrenListener; the two tags let it recover the card and its index
            // without a lookup.
            childView.setOnClickListener(childrenListener);
            childView.setTag(R.id.tag_planlist_card, card);
            childView.setTag(R.id.tag_planlist_card_position, i);
            childView.setLayoutParams(itemParams);

            TextView tv = (TextView) childView.findViewById(R.id.textView1);
            TextView tv2 = (TextView) childView.findViewById(R.id.textView2);
            TextView tv3 = (TextView) childView.findViewById(R.id.textView3);

            tv.setText((i + 1) + "");
            tv2.setText((i + 1) + "");
            tv3.setText((i + 1) + "");

            View state1Layout = childView.findViewById(R.id.state1Layout);
            View state2Layout = childView.findViewById(R.id.state2Layout);
            View state3Layout = childView.findViewById(R.id.state3Layout);

            // Lock is checked before finish, so a locked card shows only the third state.
            // INVISIBLE rather than GONE keeps the stacked states from changing the cell's size.
            if (card.isLock()) {
                state1Layout.setVisibility(View.INVISIBLE);
                state2Layout.setVisibility(View.INVISIBLE);
                state3Layout.setVisibility(View.VISIBLE);
            } else if (card.isFinish()) {
                state1Layout.setVisibility(View.VISIBLE);
                state2Layout.setVisibility(View.INVISIBLE);
                state3Layout.setVisibility(View.INVISIBLE);
            } else {
                state1Layout.setVisibility(View.INVISIBLE);
                state2Layout.setVisibility(View.VISIBLE);
                state3Layout.setVisibility(View.INVISIBLE);
            }

            childBtns.add(childView);

            // 每行4个
            if (totoalBtns >= 4) {
                LinearLayout horizLL = new LinearLayout(context);
                horizLL.setOrientation(LinearLayout.HORIZONTAL);
                horizLL.setLayoutParams(playoutParams);

                for (View addBtn : childBtns) {
                    horizLL.addView(addBtn);
                }
                childViewLayout.addView(horizLL);
                childBtns.clear();
                totoalBtns = 0;
            }
        }

        // The leftover cells form the last row; with 9 cards that is a single cell.
        if (!childBtns.isEmpty()) {
            LinearLayout horizLL = new LinearLayout(context);
            horizLL.setOrientation(LinearLayout.HORIZONTAL);
            horizLL.setLayoutParams(playoutParams);

            for (View addBtn : childBtns) {
                horizLL.addView(addBtn);
            }
            // 用不可见的占位补满最后一行
            int j = 4 - childBtns.size();
            // The 4 - leftover invisible cells keep each real cell at a quarter width; with 1
            // leftover, three placeholders are added. Their height is (width - 60) / 4 / 2 * 3,
            // e.g. 720 px gives 165 / 2 = 82, times 3 = 246.
            for (int i = 0; i < j; i++) {
                LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                itemParams.weight = (float) 1;
                int itemHeight = (XUtils.getScreenWidth(context) - 30 - 30) / 4 / 2 * 3;
                itemParams.width = 0;
                itemParams.height = itemHeight;
                itemParams.setMargins(5, 5, 5, 5);

                View childBtn = inflater.inflate(R.layout.plan_item_child, null);
                childBtn.setVisibility(View.INVISIBLE);
                childBtn.setLayoutParams(itemParams);
                horizLL.addView(childBtn);
            }

            childViewLayout.addView(horizLL);
            childBtns.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case toggles one section: a visible grid becomes GONE with the down arrow, and any
        // other state becomes VISIBLE with the up arrow. The open state lives only in the views,
        // so nothing else needs a refresh, and a section with no data just toggles an empty grid.
        switch (v.getId()) {
            case R.id.planView1:
                if (childViewLayout1.getVisibility() == View.VISIBLE) {
                    childViewLayout1.setVisibility(View.GONE);
                    arrowIv1.setImageResource(R.drawable.down_arrow);
                } else {
                    childViewLayout1.setVisibility(View.VISIBLE);
                    arrowIv1.setImageResource(R.drawable.up_arrow);
                }
                break;
            case R.id.planView2:
                if (childViewLayout2.getVisibility() == View.VISIBLE) {
                    childViewLayout2.setVisibility(View.GONE);
                    arrowIv2.setImageResource(R.drawable.down_arrow);
                } else {
                    childViewLayout2.setVisibility(View.VISIBLE);
                    arrowIv2.setImageResource(R.drawable.up_arrow);
                }
                break;
            case R.id.planView3:
                if (childViewLayout3.getVisibility() == View.VISIBLE) {
                    childViewLayout3.setVisibility(View.GONE);
                    arrowIv3.setImageResource(R.drawable.down_arrow);
                } else {
                    childViewLayout3.setVisibility(View.VISIBLE);
                    arrowIv3.setImageResource(R.drawable.up_arrow);
                }
                break;

            default:
                break;
        }
    }

}
