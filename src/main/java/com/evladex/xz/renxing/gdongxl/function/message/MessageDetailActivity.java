/*
 * Shows one message passed in under the extra key "mes" by filling its title, content and date,
 * and reports it read to the server as soon as the screen opens. The title-bar share button is
 * hidden when the message has no URL. Otherwise tapping it opens the Umeng share panel with a link
 * built from the message URL and user id. Both the title-bar back view and the system back key set
 * RESULT_OK before finishing, which the list screen uses to mark the opened item read.
 */
package com.evladex.xz.renxing.gdongxl.function.message;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.function.message.entry.Message;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.textView1)
    private TextView mesTitleTv;
    @ViewInject(R.id.textView2)
    private TextView contentTv;
    @ViewInject(R.id.textView3)
    private TextView dateTv;

    @ViewInject(R.id.rightView)
    private View rightView;
    @ViewInject(R.id.rightIv)
    private ImageView rightIv;

    /**
     * Set in onCreate before initView and initData run; initView, initData and share all read it
     * without a null check.
     */
    private Message mes;

    @OnClick(R.id.leftView)
    public void back(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // getExtras is read without a check, so the starter must supply a bundle holding a
        // Serializable Message under "mes"; storing another type there makes the cast throw.
        mes = (Message) getIntent().getExtras().getSerializable("mes");
        initView();
        initData();
    }

    private void initData() {
        // Marks the message read on the server by its id; neither callback acts on the outcome, so
        // the list screen changes the local read state only when this screen returns RESULT_OK.
        ApiService.setMessageReadState(context, mes.getId(), new XHttpResponse(context,"读取公告") {

            @Override
            public void onServiceSuccess(String response) {

            }

            @Override
            public void onServiceFail(String error) {

            }
        });
    }

    private void initView() {
        titleTv.setText(getString(R.string.title_detail));
        mesTitleTv.setText(mes.getTitle());
        //缩进空格两个
        contentTv.setText("      " + mes.getContent());
        dateTv.setText(mes.getSendTime());

        rightIv.setImageResource(R.drawable.share_white);
        // INVISIBLE rather than GONE keeps the button's space in the title bar so the layout does
        // not shift, and an invisible view receives no clicks.
        if (TextUtils.isEmpty(mes.getUrl())) {
            //内容链接地址为空，不显示分享按钮
            rightView.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.rightView)
    public void rightViewClick(View v) {
        share();
    }

    @OnClick(R.id.scroll_view)
    public void contentClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through back, so both ways out set RESULT_OK.
        back(null);
    }

    /* ---------    umeng 分享
     * ---------*/
    private void share() {
        // The share thumbnail is the app logo decoded from resources, not an image taken from the
        // message.
        UMImage image = new UMImage(context, BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang));
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ};
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
        // The user id is appended as a query parameter, e.g. url "/news/5" with userid 7 gives
        // "/news/5?userid=7".
        String url=mes.getUrl() + "?userid=" + mes.getUserid();
        XLog.i("share url="+url);
        // The panel offers only the four platforms in displaylist, and the listener toasts the
        // platform name with a success, failure or cancel message.
        new ShareAction(this)
                .setDisplayList(displaylist)
                .withText("G动，一种你没有理由拒绝的运动")
                .withTitle("如果有一款App可以造福人类，那就是它了！")
                .withTargetUrl(url)
                .withMedia(image)
                .setListenerList(umShareListener)
                .open();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each activity result to UMShareAPI so a share that went through another app's
        // screen can report back to the share listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        XSystemUtils.hideKeyBoard(this);//隐藏键盘
    }

}
