/*
 * Shows the user's G-bean balance, the four exchangeable time cards and a collapsible history of
 * past exchanges, and lets the user spend beans on a card. Each onResume fetches the exchange info
 * through ApiService.getExchangeList, and resetView copies it into the card labels and the shared
 * fields gcardlist, exchangerecordlist, hasList and isExpandList. A card click looks up the
 * matching card in gcardlist, checks the balance, asks for confirmation and then calls
 * exchangeCard. A successful exchange redraws from the response and then fetches the info again
 * when its dialog is closed. The history rows are built on demand by addlistview and cleared by
 * removelistview, driven by the two flags.
 */
package com.evladex.xz.renxing.gdongxl.function.exchange;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.GCard;
import com.evladex.xz.renxing.gdongxl.entry.common.GpointExchangeInfo;
import com.evladex.xz.renxing.gdongxl.entry.common.GpointExchangeRecord;
import com.evladex.xz.renxing.gdongxl.entry.common.QRCodeInfo;
import com.evladex.xz.renxing.gdongxl.entry.common.ShareRule;
import com.evladex.xz.renxing.gdongxl.entry.result.GpointExchangeInfoResult;
import com.evladex.xz.renxing.gdongxl.function.message.MessageListActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.view.RulePopWindow;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseAnnotationActivity {
    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.totalgpointTv)
    private TextView totalgpointTv;
    @ViewInject(R.id.nulltagTv)
    private TextView nulltagTv;
    @ViewInject(R.id.downIv)
    private ImageView downIv;
    @ViewInject(R.id.recordlistView)
    private LinearLayout recordlistView;
    @ViewInject(R.id.weekcardTv)
    private TextView weekcardTv;
    @ViewInject(R.id.weekcostTv)
    private TextView weekcostTv;
    @ViewInject(R.id.weekcardinfoTv)
    private TextView weekcardinfoTv;
    @ViewInject(R.id.monthcardTv)
    private TextView monthcardTv;
    @ViewInject(R.id.monthcostTv)
    private TextView monthcostTv;
    @ViewInject(R.id.monthcardinfoTv)
    private TextView monthcardinfoTv;
    @ViewInject(R.id.seasoncardTv)
    private TextView seasoncardTv;
    @ViewInject(R.id.seasoncostTv)
    private TextView seasoncostTv;
    @ViewInject(R.id.seasoncardinfoTv)
    private TextView seasoncardinfoTv;
    @ViewInject(R.id.halfyearcardTv)
    private TextView halfyearcardTv;
    @ViewInject(R.id.halfyearcostTv)
    private TextView halfyearcostTv;
    @ViewInject(R.id.halfyearcardinfoTv)
    private TextView halfyearcardinfoTv;

    /**
     * Last exchange info from the server; stays null until the first successful fetch that has a
     * non-empty card list.
     */
    private GpointExchangeInfo gpexchangeinfo;
    /**
     * Replaced only in resetView, which sets gpexchangeinfo first, so whenever this list is
     * non-empty gpexchangeinfo is non-null and the click handlers can read the balance.
     */
    private List<GCard> gcardlist = new ArrayList<>();
    private List<GpointExchangeRecord> exchangerecordlist = new ArrayList<>();
    /**
     * hasList is true only when the last redraw found at least one exchange record; changeListView
     * does nothing while it is false. isExpandList tells whether the record rows are currently in
     * recordlistView.
     */
    private boolean hasList = false;
    private boolean isExpandList = false;
    private QRCodeInfo qrcodeinfo = null;
    private ShareRule sharerule;
    private RulePopWindow rulepopwindow;
    /**
     * Rule text shown in the popup opened from the rule layout.
     */
    private String gdougetstr = "1.通过我的邀请码分享给别人,当别人注册成为G动用户,可以获取相应的G豆奖励.(具体细则见'我的邀请码'界面)\n"+
            "2.通过连续签到获得相应G豆奖励.(具体细则见'签到'界面)";
    @OnClick(R.id.backLayout)
    public void back(View view) {
        finish();
    }

    /**
     * Handles the first card whose name contains 周; the break stops after that card even if more
     * match. Before any data arrives the list is empty, so a click does nothing.
     */
    @OnClick(R.id.weekcardTv)
    public void exchangeweekcard(View view) {
        for (int i = 0; i < gcardlist.size(); i++) {
            // Copied into a local because the confirm listener below needs an effectively final
            // value to capture.
            int cardid = gcardlist.get(i).getCardId();
            if (gcardlist.get(i).getName().contains("周")) {
                // useDou is a string parsed as a decimal int, and a non-numeric value throws
                // NumberFormatException. Example: a balance of 120 and a cost of "100" opens the
                // confirm dialog, while a balance of 80 shows the not-enough-beans toast.
                if (gpexchangeinfo.getAllgdou() >= Integer.parseInt(gcardlist.get(i).getUseDou())) {
                    XToast.showV3Dialog(context, "确认兑换", "花费" + gcardlist.get(i).getUseDou() + "个G豆兑换一张" + gcardlist.get(i).getName() + "?",
                            "放弃"
                            , "确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is read from the clicked view's tag, so XToast's
                                    // dialog must attach itself there.
                                    Dialog dialog = (Dialog) v.getTag();
                                    dialog.dismiss();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog dialog = (Dialog) v.getTag();
                                    dialog.dismiss();
                                    // The request is sent only after the user confirms; cancelling
                                    // just closes the dialog.
                                    exchangeCard(cardid);
                                }
                            });
                } else {
                    XToast.show(context, "G豆不足，无法兑换");
                }
                break;

            }
        }
    }

    /**
     * Same flow as the week card, for the first card whose name contains 月.
     */
    @OnClick(R.id.monthcardTv)
    public void exchangemonthcard(View view) {
        for (int i = 0; i < gcardlist.size(); i++) {
            int cardid = gcardlist.get(i).getCardId();
            if (gcardlist.get(i).getName().contains("月")) {

                if (gpexchangeinfo.getAllgdou() >= Integer.parseInt(gcardlist.get(i).getUseDou())) {
                    XToast.showV3Dialog(context, "确认兑换", "花费" + gcardlist.get(i).getUseDou() + "个G豆兑换一张" + gcardlist.get(i).getName() + "?",
                            "放弃"
                            , "确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog dialog = (Dialog) v.getTag();
                                    dialog.dismiss();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog dialog = (Dialog) v.getTag();
                                    dialog.dismiss();
                                    exchangeCard(cardid);
                                }
                            });
                } else {
                    XToast.show(context, "G豆不足，无法兑换");
                }
                break;

            }
        }
    }

    /**
     * Same flow, for the first card whose name contains 半年.
     */
    @OnClick(R.id.halfyearcardTv)
    public void exchangehalfyearcard(View view) {
        for (int i = 0; i < gcardlist.size(); i++) {
            int cardid = gcardlist.get(i).getCardId();
            if (gcardlist.get(i).getName().contains("半年")) {

                if (gpexchangeinfo.getAllgdou() >= Integer.parseInt(gcardlist.get(i).getUseDou())) {
                    XToast.showV3Dialog(context, "确认兑换", "花费" + gcardlist.get(i).getUseDou() + "个G豆兑换一张" + gcardlist.get(i).getName() + "?",
                            "放弃"
                            , "确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog dialog = (Dialog) v.getTag();
                                    dialog.dismiss();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog dialog = (Dialog) v.getTag();
                                    dialog.dismiss();
                                    exchangeCard(cardid);
                                }
                            });
                } else {
                    XToast.show(context, "G豆不足，无法兑换");
                }
                break;

            }
        }

    }

    /**
     * Same flow, for the first card whose name contains 季.
     */
    @OnClick(R.id.seasoncardTv)
    public void exchangeseasoncard(View view) {
        for (int i = 0; i < gcardlist.size(); i++) {
            int cardid = gcardlist.get(i).getCardId();
            if (gcardlist.get(i).getName().contains("季")) {

                if (gpexchangeinfo.getAllgdou() >= Integer.parseInt(gcardlist.get(i).getUseDou())) {
                    XToast.showV3Dialog(context, "确认兑换", "花费" + gcardlist.get(i).getUseDou() + "个G豆兑换一张" + gcardlist.get(i).getName() + "?",
                            "放弃"
                            , "确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog dialog = (Dialog) v.getTag();
                                    dialog.dismiss();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog dialog = (Dialog) v.getTag();
                                    dialog.dismiss();
                                    exchangeCard(cardid);
                                }
                            });
                } else {
                    XToast.show(context, "G豆不足，无法兑换");
                }
                break;

            }
        }

    }

    /**
     * Toggles the history between collapsed and expanded, flipping the arrow icon to match. It is
     * ignored while there are no records.
     */
    @OnClick(R.id.exchangerecordLayout)
    public void changeListView(View view) {
        if (hasList) {
            if (isExpandList) {
                // The two-argument getDrawable with a theme exists only from API 21, so older
                // devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= 21) {
                    downIv.setImageDrawable(getResources().getDrawable(R.drawable.down, null));
                } else {
                    downIv.setImageDrawable(getResources().getDrawable(R.drawable.down));
                }
                downIv.setVisibility(View.VISIBLE);
                // Collapsing removes every row view, and the next expand builds them again from
                // exchangerecordlist.
                removelistview();
                isExpandList = false;
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    downIv.setImageDrawable(getResources().getDrawable(R.drawable.up, null));
                } else {
                    downIv.setImageDrawable(getResources().getDrawable(R.drawable.up));
                }
                downIv.setVisibility(View.VISIBLE);
                addlistview();
                isExpandList = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance and history are fetched again after returning from
        // another screen such as the message list.
        initData();
    }


    private void initData() {
        //初始化
        getExchangeList();

    }

    /**
     * 获取兑换列表
     */
    private void getExchangeList() {
        ApiService.getExchangeList(context,new XHttpResponse(this,"获取兑换奖品列表") {
            @Override
            public void onServiceSuccess(String response) {
                // The display is redrawn only when data is present and the card list is non-empty;
                // otherwise the previous values stay on screen.
                GpointExchangeInfoResult gpexinforesult = GsonUtils.fromJson(response, GpointExchangeInfoResult.class);
                gpexchangeinfo = gpexinforesult.getData();
                if (gpexchangeinfo != null) {
                    if (gpexchangeinfo.getCardlist().size() != 0) {
                        resetView();
                    }
                }
            }

            @Override
            public void onServiceFail(String error) {
                // A failed fetch shows the error in a dialog and leaves the current display
                // unchanged.
                XToast.showV3Dialog(context, "错误", error, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = (Dialog) v.getTag();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 兑换奖品
     */
    private void exchangeCard(int cardid) {
        // Sends the chosen card id to the exchange endpoint.
        ApiService.exchange(context,cardid,new XHttpResponse(this,"兑换奖品") {
            @Override
            public void onServiceSuccess(String response) {
                GpointExchangeInfoResult gpexinforesult = GsonUtils.fromJson(response, GpointExchangeInfoResult.class);
                // A null data field leaves gpexchangeinfo untouched, so the old balance stays
                // until the refetch below.
                GpointExchangeInfo exchangedinfo = gpexinforesult.getData();
                if (exchangedinfo != null) {
                    gpexchangeinfo = exchangedinfo;
                    if (gpexchangeinfo.getCardlist().size() != 0) {
                        resetView();
                    }
                }
                XToast.showV3Dialog(context, "兑换成功", "已经成功兑换礼券。\n请到我的消息中查看!", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = (Dialog) v.getTag();
                        dialog.dismiss();
                        // Closing the success dialog fetches the exchange info again, so the
                        // screen ends up showing the server's state even if the exchange response
                        // carried no data.
                        initData();
                    }
                });
            }

            @Override
            public void onServiceFail(String error) {
                XToast.showV3Dialog(context, "错误", error, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = (Dialog) v.getTag();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Copies gpexchangeinfo into the shared fields and labels; gpexchangeinfo must be non-null
     * before the call. Any redraw with records leaves the history collapsed.
     */
    protected void resetView() {
        gcardlist = gpexchangeinfo.getCardlist();
        // The empty string turns the int into text; passing a bare int to setText would be treated
        // as a string resource id.
        totalgpointTv.setText(gpexchangeinfo.getAllgdou() + "");
        // With no records the placeholder is shown, the arrow is hidden and both flags are
        // cleared, so later clicks on the history header do nothing.
        if (gpexchangeinfo.getExchangeRecord().size() == 0) {
            nulltagTv.setVisibility(View.VISIBLE);
            downIv.setVisibility(View.INVISIBLE);
            hasList = false;
            isExpandList = false;
        } else {
            nulltagTv.setVisibility(View.INVISIBLE);
            downIv.setVisibility(View.VISIBLE);
            exchangerecordlist = gpexchangeinfo.getExchangeRecord();
            if (Build.VERSION.SDK_INT >= 21) {
                downIv.setImageDrawable(getResources().getDrawable(R.drawable.down, null));
            } else {
                downIv.setImageDrawable(getResources().getDrawable(R.drawable.down));
            }
            // Existing rows are removed so a redraw never leaves a stale expanded list, which
            // matches isExpandList being set to false.
            removelistview();
            hasList = true;
            isExpandList = false;
        }
        for (int i = 0; i < gcardlist.size(); i++) {
            // Labels are filled only for these exact names, unlike the click handlers, which match
            // by substring. A card with any other name leaves its labels as they were.
            switch (gcardlist.get(i).getName()) {
                case "周卡":
                    weekcostTv.setText("需要" + gcardlist.get(i).getUseDou() + "个G豆");
                    weekcardinfoTv.setText("兑换后增加" + gcardlist.get(i).getAddDays() + "天时间");
                    break;
                case "月卡":
                    monthcostTv.setText("需要" + gcardlist.get(i).getUseDou() + "个G豆");
                    monthcardinfoTv.setText("兑换后增加" + gcardlist.get(i).getAddDays() + "天时间");
                    break;
                case "季卡":
                    seasoncostTv.setText("需要" + gcardlist.get(i).getUseDou() + "个G豆");
                    seasoncardinfoTv.setText("兑换后增加" + gcardlist.get(i).getAddDays() + "天时间");
                    break;
                case "半年卡":
                    halfyearcostTv.setText("需要" + gcardlist.get(i).getUseDou() + "个G豆");
                    halfyearcardinfoTv.setText("兑换后增加" + gcardlist.get(i).getAddDays() + "天时间");
                    break;
            }
        }
    }

    /**
     * Builds one vertical container holding, for each record, a text row followed by a 2-pixel
     * divider, then adds it to recordlistView. Each call adds a new container, so it relies on
     * removelistview having cleared the old one.
     */
    private void addlistview() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout recordlistview = new LinearLayout(this);
        recordlistview.setLayoutParams(layoutParams);
        recordlistview.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < exchangerecordlist.size(); i++) {
            TextView tx = new TextView(this);
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it a second time.
            tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
            tx.setTextColor(0xff666666);
            tx.setPadding(40, 20, 40, 20);
            // Row format is the record's creation time, three spaces, then the bean cost and the
            // product name; for example, a cost of 50 on the week card shows a middle part of
            // 花费50个G豆兑换 followed by that name.
            tx.setText(exchangerecordlist.get(i).getCreateTime() + "   花费" + exchangerecordlist.get(i).getMinusScore() + "个G豆兑换" + exchangerecordlist.get(i).getPname());
            ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            View listview_modular = new View(this);
            listview_modular.setBackgroundColor(0xffeeeeee);
            recordlistview.addView(tx);
            recordlistview.addView(listview_modular, layoutParams1);
        }
        recordlistView.addView(recordlistview);
    }

    private void removelistview() {
        recordlistView.removeAllViews();
    }
    @OnClick(R.id.ruleLayout)
    public void showRule(View view){
        showrule();
    }
    /**
     * Creates the popup once, setting its title and rule text at that point; later calls only show
     * it again when it is not already visible. A freshly inflated copy of the activity layout is
     * passed as the popup's anchor view.
     */
    private void showrule() {
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_exchange, null);
        if (rulepopwindow == null) {
            rulepopwindow = new RulePopWindow(this);
            rulepopwindow.setTitle("如何获取G豆");
            rulepopwindow.setRule(gdougetstr, true);
            rulepopwindow.showPopupWindow(rootview);
        } else {
            if (!rulepopwindow.isShowing()) {
                rulepopwindow.showPopupWindow(rootview);
            }
        }
    }
    /**
     * The arrow starts hidden until a redraw finds records. Tapping the record container opens the
     * message list, where exchanged coupons are shown.
     */
    private void initView() {
        titleTv.setText(R.string.gpoin_exchang);
        downIv.setVisibility(View.INVISIBLE);
        nulltagTv.setText("无");
        recordlistView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startBaseActivity(MessageListActivity.class);
            }
        });

    }
}
