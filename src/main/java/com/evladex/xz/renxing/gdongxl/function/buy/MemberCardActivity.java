/*
 * Shows three membership cards loaded from the server, lets the user pick one, and pays for it
 * with WeChat or Alipay. Tapping buy slides the two payment buttons out to either side of the buy
 * button. Tapping a payment button creates an order and fetches payment parameters, which go to
 * the base class's Alipay or WeChat launcher. State shared across these steps: the selected index,
 * the loaded list, the chosen card and paymode, and the cached payment parameters. WeChat results
 * come back as a broadcast to a receiver registered in onCreate and unregistered in onDestroy;
 * success or failure then leads to finishing the screen or a retry dialog.
 */
package com.evladex.xz.renxing.gdongxl.function.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.entry.WxPayData;
import com.evladex.xz.renxing.gdongxl.entry.result.ExciseCardResult;
import com.evladex.xz.renxing.gdongxl.entry.result.SimpleResult;
import com.evladex.xz.renxing.gdongxl.entry.result.WxPayResult;
import com.evladex.xz.renxing.gdongxl.entry.task.ExciseCard;
import com.evladex.xz.renxing.gdongxl.pay.BasePayActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.List;

/**
 * 会员卡
 */
public class MemberCardActivity extends BasePayActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.mainView)
    private View mainView;

    /**
     * The three card slots numbered 1 to 3 match list positions 0 to 2 in resetView and the index
     * values set by the cardViewNClick handlers.
     */
    @ViewInject(R.id.cardView1)
    private View cardView1;
    @ViewInject(R.id.discountLayout1)
    private View discountLayout1;
    @ViewInject(R.id.discountTv1)
    private TextView discountTv1;
    @ViewInject(R.id.cardNameTv1)
    private TextView cardNameTv1;
    @ViewInject(R.id.priceTv1)
    private TextView priceTv1;
    @ViewInject(R.id.daysTv1)
    private TextView daysTv1;

    @ViewInject(R.id.cardView2)
    private View cardView2;
    @ViewInject(R.id.discountLayout2)
    private View discountLayout2;
    @ViewInject(R.id.discountTv2)
    private TextView discountTv2;
    @ViewInject(R.id.cardNameTv2)
    private TextView cardNameTv2;
    @ViewInject(R.id.priceTv2)
    private TextView priceTv2;
    @ViewInject(R.id.daysTv2)
    private TextView daysTv2;

    @ViewInject(R.id.cardView3)
    private View cardView3;
    @ViewInject(R.id.discountLayout3)
    private View discountLayout3;
    @ViewInject(R.id.discountTv3)
    private TextView discountTv3;
    @ViewInject(R.id.cardNameTv3)
    private TextView cardNameTv3;
    @ViewInject(R.id.priceTv3)
    private TextView priceTv3;
    @ViewInject(R.id.daysTv3)
    private TextView daysTv3;


    /**
     * buyTvClick treats wxLayout's visibility as the flag that the payment buttons have already
     * been revealed.
     */
    @ViewInject(R.id.wxLayout)
    private View wxLayout;
    @ViewInject(R.id.wxIv)
    private ImageView wxIv;
    @ViewInject(R.id.wxTv)
    private TextView wxTv;

    @ViewInject(R.id.alipayLayut)
    private View alipayLayut;
    @ViewInject(R.id.alipayIv)
    private ImageView alipayIv;
    @ViewInject(R.id.alipayTv)
    private TextView alipayTv;

    /**
     * Position of the selected card, 0 to 2, set only by the three card click handlers; onCreate
     * selects 0 through cardView1Click.
     */
    private int index;
    /**
     * Assigned only in resetView, and only when the server returns exactly three cards.
     */
    private List<ExciseCard> data;
    private ExciseCard card;
    /**
     * 0 means Alipay and 2 means WeChat; it is sent to the server as text and also picks the
     * response parser, the launcher and the retry path.
     */
    private int paymode;
    /**
     * The last payment parameters are cached so the failure dialog can relaunch payment without
     * creating a new order.
     */
    private String alipayData;
    private WxPayData wxpayData;

    @OnClick(R.id.backImg)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_member_card);
        // initView hides mainView before initData starts the request, so the empty card slots are
        // not shown while the response is pending.
        initView();
        initData();
        // Highlights the first card by default; passing null works because the handler never reads
        // its View argument.
        cardView1Click(null);

        // The action string must match whatever sends the WeChat result broadcast, or
        // wxpayResultReceiver never fires.
        IntentFilter wxpayFilter = new IntentFilter();
        wxpayFilter.addAction("com.beelve.xz.gdong.wx.pay.result");
        registerReceiver(wxpayResultReceiver, wxpayFilter);
    }

    private void initView() {
        titleTv.setText(getString(R.string.title_select_member_card));
        // INVISIBLE rather than GONE keeps the layout's space while the cards load; resetView
        // makes it visible.
        mainView.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.buyTv)
    public void buyTvClick(View v) {
        // Only the first tap animates; wxLayout becomes VISIBLE right away, so later taps do
        // nothing.
        if (wxLayout.getVisibility() != View.VISIBLE) {
            // Slide distance in pixels, read from a dimension resource.
            final float moreSize = getResources().getDimension(R.dimen.x260);
            int duration = 400;
            //动画集合
            AnimationSet animationSetWx = new AnimationSet(false);
            // Fill-after keeps the end position drawn until onAnimationEnd replaces it with real
            // layout params.
            animationSetWx.setFillAfter(true);

            // This differs from the Alipay animation only in the sign of moreSize, so the two
            // buttons move in opposite directions.
            Animation translateAnimationWx = new RotateAndTranslateAnimation(0, -moreSize, 0, 0, 0, 0);
            translateAnimationWx.setDuration(duration);//动画时间
            translateAnimationWx.setInterpolator(new AccelerateInterpolator());//变化率
            translateAnimationWx.setFillAfter(true);
            translateAnimationWx.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //重新定义按钮的位置
                    wxLayout.clearAnimation();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.buyTv);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.buyTv);
                    // With moreSize 260 px and a 100 px wide button, the right margin is 160, so
                    // the button's right edge rests 160 px left of buyTv's left edge.
                    params.rightMargin = (int) moreSize - wxLayout.getWidth();
                    wxLayout.setLayoutParams(params);
                }
            });
            animationSetWx.addAnimation(translateAnimationWx);
            wxLayout.startAnimation(animationSetWx);
            wxLayout.setVisibility(View.VISIBLE);


            /**
             * 支付宝
             */
            //动画集合
            AnimationSet animationSetAlipay = new AnimationSet(false);
            animationSetAlipay.setFillAfter(true);

            Animation translateAnimationAlipay = new RotateAndTranslateAnimation(0, moreSize, 0, 0, 0, 0);
            translateAnimationAlipay.setDuration(duration);//动画时间
            translateAnimationAlipay.setInterpolator(new AccelerateInterpolator());//变化率
            translateAnimationAlipay.setFillAfter(true);
            translateAnimationAlipay.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared first so its filled-after offset is not drawn on
                    // top of the new layout position.
                    alipayLayut.clearAnimation();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.buyTv);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.buyTv);
                    // Mirrors the WeChat case: the left margin is moreSize minus the button width,
                    // measured from buyTv's right edge.
                    params.leftMargin = (int) moreSize - alipayLayut.getWidth();
                    alipayLayut.setLayoutParams(params);
                }
            });
            animationSetAlipay.addAnimation(translateAnimationAlipay);
            alipayLayut.startAnimation(animationSetAlipay);
            alipayLayut.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.wxLayout)
    public void wxLayoutClick(View v) {
        XLog.d("wxLayout");
        // card and paymode are fields that submitOrder and its callbacks read, so both must be set
        // before the call.
        card = data.get(index);
        paymode = 2;
        submitOrder();
    }

    @OnClick(R.id.alipayLayut)
    public void alipayLayutClick(View v) {
        XLog.d("alipayLayut");
        card = data.get(index);
        paymode = 0;
        submitOrder();
    }

    @OnClick(R.id.cardView1)
    public void cardView1Click(View v) {
        // Each card handler sets index, gives its own card and discount badge the highlight
        // drawables, and greys the other two; the three handlers differ only in which slot.
        index = 0;
        cardView1.setBackgroundResource(R.drawable.btnback_v3_yellow_circle_shadow_1);
        cardView2.setBackgroundResource(R.drawable.btnback_v3_gray_circle_shadow_1);
        cardView3.setBackgroundResource(R.drawable.btnback_v3_gray_circle_shadow_1);

        discountLayout1.setBackgroundResource(R.drawable.bg_oval_orange);
        discountLayout2.setBackgroundResource(R.drawable.bg_oval_gray_light);
        discountLayout3.setBackgroundResource(R.drawable.bg_oval_gray_light);
    }

    @OnClick(R.id.cardView2)
    public void cardView2Click(View v) {
        index = 1;
        cardView2.setBackgroundResource(R.drawable.btnback_v3_yellow_circle_shadow_1);
        cardView1.setBackgroundResource(R.drawable.btnback_v3_gray_circle_shadow_1);
        cardView3.setBackgroundResource(R.drawable.btnback_v3_gray_circle_shadow_1);

        discountLayout2.setBackgroundResource(R.drawable.bg_oval_orange);
        discountLayout1.setBackgroundResource(R.drawable.bg_oval_gray_light);
        discountLayout3.setBackgroundResource(R.drawable.bg_oval_gray_light);
    }

    @OnClick(R.id.cardView3)
    public void cardView3Click(View v) {
        index = 2;

        cardView3.setBackgroundResource(R.drawable.btnback_v3_yellow_circle_shadow_1);
        cardView1.setBackgroundResource(R.drawable.btnback_v3_gray_circle_shadow_1);
        cardView2.setBackgroundResource(R.drawable.btnback_v3_gray_circle_shadow_1);

        discountLayout3.setBackgroundResource(R.drawable.bg_oval_orange);
        discountLayout1.setBackgroundResource(R.drawable.bg_oval_gray_light);
        discountLayout2.setBackgroundResource(R.drawable.bg_oval_gray_light);
    }


    private void initData() {
        // The request is asynchronous, and the cards fill in from the callback; on failure nothing
        // happens and mainView stays hidden.
        ApiService.getExciseCard(context, new XHttpResponse(context, "获取锻炼卡") {
            @Override
            public void onServiceSuccess(String response) {
                ExciseCardResult result = GsonUtils.fromJson(response, ExciseCardResult.class);
                // This local list shadows the data field; the field is assigned only inside
                // resetView.
                List<ExciseCard> data = result.getData();
                // A null or empty list is only logged, leaving the screen hidden.
                if (data == null || data.size() == 0) {
                    XLog.e("data null");
                } else {
                    resetView(data);
                }
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    private void resetView(List<ExciseCard> data) {
        // Any count other than three leaves the screen hidden, because there are exactly three
        // fixed card slots.
        if (data.size() == 3) {
            mainView.setVisibility(View.VISIBLE);
            this.data = data;
            TextView discountTv = null;
            TextView cardNameTv = null;
            TextView priceTv = null;
            TextView daysTv = null;
            View discountLayout = null;
            // Each pass points the local view variables at slot i's views, then fills them from
            // the card at the same position.
            for (int i = 0; i < data.size(); i++) {
                ExciseCard card = data.get(i);
                if (i == 0) {
                    discountTv = discountTv1;
                    cardNameTv = cardNameTv1;
                    priceTv = priceTv1;
                    daysTv = daysTv1;
                    discountLayout = discountLayout1;
                }

                if (i == 1) {
                    discountTv = discountTv2;
                    cardNameTv = cardNameTv2;
                    priceTv = priceTv2;
                    daysTv = daysTv2;
                    discountLayout = discountLayout2;
                }

                if (i == 2) {
                    discountTv = discountTv3;
                    cardNameTv = cardNameTv3;
                    priceTv = priceTv3;
                    daysTv = daysTv3;
                    discountLayout = discountLayout3;
                }
                // Concatenating with an empty string turns the card values into text for setText.
                discountTv.setText("" + card.getDiscount());
                cardNameTv.setText(card.getName());
                priceTv.setText("" + card.getPrice());
                // The day count is formatted into the card_day string resource.
                daysTv.setText(StringUtil.getFormatString(context, R.string.card_day, "" + card.getDays()));
                // isShow controls the discount badge; INVISIBLE keeps its space so the three cards
                // stay aligned.
                if (card.isShow()) {
                    discountLayout.setVisibility(View.VISIBLE);
                } else {
                    discountLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 提交订单数据
     */
    private void submitOrder() {
        // dialog and dismissDialog come from the base class; every path through the request chain
        // ends by dismissing it.
        dialog = XToast.showMumDialog(context, null);
        // Two chained requests: createOrder returns the order id in its data field, then
        // getPayParams uses that id plus paymode; on outer failure the dialog is closed there,
        // otherwise in the inner onFinish.
        ApiService.createOrder(this, card.getId() + "", new XHttpResponse(this, false, "生成订单") {

            @Override
            public void onServiceSuccess(String response) {
                SimpleResult result = GsonUtils.fromJson(response, SimpleResult.class);
                String orderId = result.getData();
                // paymode is read from the field when the response arrives, not copied at submit
                // time.
                ApiService.getPayParams(context, orderId, paymode + "", new XHttpResponse(context, false, "获取支付参数") {

                    @Override
                    public void onServiceSuccess(String response) {
                        // Alipay parameters arrive as a plain string and WeChat's as a structured
                        // object, so each mode uses its own result class; the two branches cannot
                        // both run.
                        if (paymode == 0) {
                            SimpleResult sr = GsonUtils.fromJson(response, SimpleResult.class);
                            alipayData = sr.getData();
                            XLog.i("支付宝支付参数：" + alipayData);
                            doStartAlipay(alipayData);
                        }
                        if (paymode == 2) {
                            WxPayResult wxPayResult = GsonUtils.fromJson(response, WxPayResult.class);
                            wxpayData = wxPayResult.getData();
                            XLog.i("微信支付参数:" + wxpayData.getPackages());
                            doStartWXpay(wxpayData);
                        }
                    }

                    @Override
                    public void onServiceFail(String error) {
                        XToast.show(context, error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure of the parameter request, so the
                        // dialog closes in both cases.
                        dismissDialog();
                    }
                });
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
                dismissDialog();
            }
        });
    }


    /**
     * On success, a pay-result broadcast is sent so other listeners can react, RESULT_OK goes back
     * to the caller, and the screen closes.
     */
    @Override
    protected void onActionSuccess() {
        super.onActionSuccess();
        XLog.w("onActionSuccess");
        Intent intent1 = new Intent();
        intent1.setAction("com.beelve.xz.gdong.pay.result");
        sendBroadcast(intent1);

        setResult(Activity.RESULT_OK);
        finish();

    }

    @Override
    protected void onActionFail() {
        super.onActionFail();
        XLog.e("pay activity fail");
        // Failure keeps the screen open and offers a retry.
        showPayFailDialog();
    }

    private void showPayFailDialog() {
        // This local dialog shadows the base class dialog field used by submitOrder.
        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_result, null);
        TextView dialogTitleTv = (TextView) view.findViewById(R.id.titleTv);
        final TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        TextView actionTv = (TextView) view.findViewById(R.id.actionTv);
        contentTv.setText("支付失败");

        View closeView = view.findViewById(R.id.closeView);
        dialogTitleTv.setText("提示");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Retry relaunches the same mode with the cached parameters, with no new order or
        // parameter request.
        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (paymode == 0)
                    doStartAlipay(alipayData);
                if (paymode == 2)
                    doStartWXpay(wxpayData);
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private BroadcastReceiver wxpayResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 100 is the default for a missing extra and is reported as a transfer error; 0 counts
            // as success and any other value, for example -2, goes to onActionFail.
            int code = intent.getIntExtra("wx_pay_result_code", 100);
            if (code == 100) {
                XToast.show(context, "支付返回码传递错误");
                return;
            }
            if (code == 0)
                onActionSuccess();
            else
                onActionFail();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wxpayResultReceiver);
    }

}
