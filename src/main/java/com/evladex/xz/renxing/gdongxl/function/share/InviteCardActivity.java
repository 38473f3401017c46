/*
 * Shows the invitation screen: a QR code image, an invite note, a rules popup and a share action.
 * Loading runs as a chain. The share rule is fetched first, and the QR code info is fetched only
 * when that succeeds. Either failure ends the chain with the QR info cleared, and resetView
 * redraws from both fields. Sharing, showing rules and opening the exchange screen all need the QR
 * info to be loaded first. Tapping the QR image restarts the whole chain.
 */
package com.evladex.xz.renxing.gdongxl.function.share;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.QRCodeInfo;
import com.evladex.xz.renxing.gdongxl.entry.common.ShareRule;
import com.evladex.xz.renxing.gdongxl.entry.result.QRCodeInfoResult;
import com.evladex.xz.renxing.gdongxl.entry.result.ShareRuleResult;
import com.evladex.xz.renxing.gdongxl.function.exchange.ExchangeActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.view.RulePopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享活动界面
 */
public class InviteCardActivity extends BaseAnnotationActivity{

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.memoTv)
    private TextView memoTv;
    @ViewInject(R.id.qrcodeIv)
    private ImageView qrcodeIv;

    /**
     * Null until getqrcode succeeds, and reset to null on any load failure; the click handlers
     * check it before acting.
     */
    private QRCodeInfo qrcodeinfo = null;
    private RulePopWindow rulepopwindow;
    private ShareRule sharerule;
    /**
     * Rule text built by resetView, with S separators turned into line breaks, or a fixed apology
     * when no rule is loaded.
     */
    private String inviterulestr;

    @OnClick(R.id.backImgBtn)
    public void back(View view) {
        finish();
    }

    //G币信息
    @OnClick(R.id.bonusInfo)
    public void bonusInfo(View view){
        // Without loaded QR info, only a toast is shown.
        if(qrcodeinfo == null){
            XToast.show(context, "您还没有获取到邀请码");
        }
        else{
            gotoexchange();
        }
    }
    private void gotoexchange() {
        startBaseActivity(ExchangeActivity.class);
    }

    /**
     * 点击分享
     */
    @OnClick(R.id.shareText)
    public void share(View view) {
        // The guard keeps share from reading the link of missing QR info, so taps before loading
        // finishes do nothing.
        if(qrcodeinfo != null){
            share();
        }
    }
    private void share() {
        // The shared image is the app's bundled logo drawable, not the QR code.
        UMImage image = new UMImage(context, BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang));//bitmap文件
        // Four share platforms are offered, in this order, in the share panel.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[4];
        displaylist[0] = SHARE_MEDIA.WEIXIN;
        displaylist[1] = SHARE_MEDIA.WEIXIN_CIRCLE;
        displaylist[2] = SHARE_MEDIA.SINA;
        displaylist[3] = SHARE_MEDIA.QQ;

        // Each outcome shows a short toast naming the platform.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(InviteCardActivity.this.context,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(InviteCardActivity.this.context,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(InviteCardActivity.this.context,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };

        new ShareAction(this).setDisplayList(displaylist)
                .withText("G动，一种你没有理由拒绝的运动") //分享内容
                .withTitle("如果有一款App可以造福人类，那就是它了！")//分享标题
                .withTargetUrl(qrcodeinfo.getLinkUrl())//分享链接
                .withMedia(image)//分享图片
                .setListenerList(umShareListener)
                .open();
    }

    @OnClick(R.id.ruleTv)
    public void showRule(View view){
        if(qrcodeinfo != null){
            showrule();
        }
    }
    private void showrule() {
        // The inflated layout serves only as the anchor view passed to the popup.
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_sign, null);
        // The popup is built and given the rule text on the first tap only. Later taps reuse it
        // and show it again if it is hidden, without setting the rule again, so the text from the
        // first opening stays.
        if (rulepopwindow == null) {
            rulepopwindow = new RulePopWindow(this);
            rulepopwindow.setRule(inviterulestr, true);
            rulepopwindow.showPopupWindow(rootview);
        } else {
            if (!rulepopwindow.isShowing()) {
                rulepopwindow.showPopupWindow(rootview);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initView();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open rules popup is closed when the screen pauses.
        if (rulepopwindow != null && rulepopwindow.isShowing())
            rulepopwindow.dismiss();
    }

    private void initData() {
        ApiService.getShareRule(context, new XHttpResponse(this, "获取分享奖励") {
            @Override
            public void onServiceSuccess(String result) {
                ShareRuleResult data = GsonUtils.fromJson(result, ShareRuleResult.class);
                sharerule = data.getData();
                //规则信息获取完毕 获取二维码
                getqrcode();
            }
            @Override
            public void onServiceFail(String message) {
                // The QR code is not requested after a rule failure. resetView then draws with any
                // rule loaded earlier, or with the fallback text.
                qrcodeinfo = null;
                resetView();
            }
        });
    }
    private void getqrcode() {
        ApiService.getQRCode(context,new XHttpResponse(this,"获取邀请二维码"){
            @Override
            public void onServiceSuccess(String result) {
                QRCodeInfoResult data = GsonUtils.fromJson(result, QRCodeInfoResult.class);
                qrcodeinfo = data.getData();
                resetView();
            }
            @Override
            public void onServiceFail(String message) {
                //获取二维码信息失败
                qrcodeinfo = null;
                resetView();
            }
        });
    }

    protected void resetView() {
        //初始化 规则数据
        if(sharerule!=null){
            // Each S in the rule becomes a line break, so "aSb" shows as two lines, "a" and "b".
            // Trailing S characters leave no empty line because split drops trailing empty parts.
            String[] ruleStrList = sharerule.getgRule().split("S");
            String ruleStr = "";
            for(int i = 0; i<ruleStrList.length-1; i++){
                ruleStr +=ruleStrList[i]+"\n";
            }
            ruleStr += ruleStrList[ruleStrList.length-1];
            inviterulestr = ruleStr;
        }
        else{
            inviterulestr = "对不起, 没有奖励规则!";
        }

        //没有获取到qrcodeinfo时，点击图标可重新获取；否则用ImageLoader显示二维码
        if(qrcodeinfo == null){
            memoTv.setText("点击图标获取邀请码");
            qrcodeIv.setClickable(true);
        }
        else{
            qrcodeIv.setClickable(false);
            memoTv.setText(R.string.invite_memo);
            ImageLoader loader = ImageLoader.getInstance();
            // The image is loaded from the QR info's image address through the shared ImageLoader
            // instance.
            loader.displayImage(qrcodeinfo.getQrcodeImg(), qrcodeIv);
        }
    }

    private void initView() {
        titleTv.setText(getString(R.string.title_invite));
        qrcodeIv.setClickable(false);
        memoTv.setText("");
        qrcodeIv.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击了图标 重新获取邀请码信息
             */
            @Override
            public void onClick(View view) {
                // Restarts the full chain, rule first and then the QR code, rather than fetching
                // the QR code alone.
                initData();
            }
        });
    }
}
