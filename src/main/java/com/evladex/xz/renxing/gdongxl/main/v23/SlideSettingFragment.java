/*
 * Settings menu: five rows route through one click handler; four of them open other activities,
 * and one opens a share panel with fixed text, the app logo and a server-built download link.
 * Share outcomes are reported as toasts, and onActivityResult forwards results to the share SDK so
 * platforms that return through an activity result can finish their callbacks.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.function.setting.AboutActivity;
import com.evladex.xz.renxing.gdongxl.function.setting.ExciseAlertActivity;
import com.evladex.xz.renxing.gdongxl.setting.AccountManagerActivity;
import com.evladex.xz.renxing.gdongxl.setting.ExciseSettingActivity;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class SlideSettingFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's XML layout parameters are not
        // applied.
        View view = inflater.inflate(R.layout.frag_settings, null);
        View accountManage = view.findViewById(R.id.accountManage);
        View exciseAlert = view.findViewById(R.id.exciseAlert);
        View exciseSetting = view.findViewById(R.id.exciseSetting);
        View about = view.findViewById(R.id.about);
        View share = view.findViewById(R.id.share);

        accountManage.setOnClickListener(this);
        exciseAlert.setOnClickListener(this);
        exciseSetting.setOnClickListener(this);
        about.setOnClickListener(this);
        share.setOnClickListener(this);


        // initData is empty, so the screen has no state to load.
        initData();
        return view;
    }

    private void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each case delegates to a method that starts one activity, except share, which opens the
        // share panel.
        switch (v.getId()){
            case R.id.accountManage://账号管理
                accountManage();
                break;
            case R.id.exciseAlert://运动提醒
                exciseAlert();
                break;
            case R.id.exciseSetting://运动设置
                exciseSetting();
                break;
            case R.id.about://关于
                about();
                break;
            case R.id.share://分享
                share();
                break;
        }
    }

    private void accountManage(){
        Intent intent = new Intent(getActivity(), AccountManagerActivity.class);
        startActivity(intent);
    }

    private void exciseAlert(){
        Intent intent = new Intent(getActivity(),ExciseAlertActivity.class);
        startActivity(intent);
    }

    private void exciseSetting(){
        Intent intent = new Intent(getActivity(), ExciseSettingActivity.class);
        startActivity(intent);
    }

    private void about(){
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    private void share() {
        // The logo is decoded from resources on every share tap and attached as the share image.
        UMImage image = new UMImage(getActivity(),BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang));
        // These four targets, in this order, are the choices shown in the share panel.
        SHARE_MEDIA [] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,  SHARE_MEDIA.SINA, SHARE_MEDIA.QQ
        };
        // Each callback shows a short toast that starts with the platform name, followed by
        // success, failure or cancellation text.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
        // The target link is built by ApiService from the share-download constant and logged
        // before sharing.
        String url = ApiService.getRequestUrl(ApiService.url_share_download);
        XLog.i("share url=" + url);

        // The builder collects the targets, text, title, link, image and listener; open() then
        // shows the panel, and results arrive through umShareListener.
        new ShareAction(getActivity())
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
        // Passing the result to UMShareAPI lets the share SDK deliver its callbacks for platforms
        // that return here.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics SDK
        // pairs the visit.
        MobclickAgent.onPageStart("设置");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");

    }
}
