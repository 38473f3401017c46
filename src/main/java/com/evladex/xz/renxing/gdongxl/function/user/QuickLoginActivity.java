/*
 * Offers two ways to sign in: links to the phone and email login screens, and sign-in through Sina
 * Weibo, QQ or WeChat using Umeng's OAuth API. A platform click stores a tag in platform_state and
 * starts OAuth. On success, umAuthListener passes the returned map to thirdLogin, which copies
 * that platform's ids into fields and calls getToken with a mode code. getToken saves a fresh
 * token and then calls wxLogin, qqLogin or sinaLogin. Each of these sends the ids to the server,
 * saves the user id and sex, reports the sign-in to analytics and opens MainTabActivity.
 */
package com.evladex.xz.renxing.gdongxl.function.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.RegistUser;
import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.entry.result.RegisterResult;
import com.evladex.xz.renxing.gdongxl.entry.result.TokenResult;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

//快速登录
public class QuickLoginActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.phoneLoginRegTv)
    private TextView phoneLoginRegTv;
    @ViewInject(R.id.emailLoginRegTv)
    private TextView emailLoginRegTv;

    /**
     * Set in onCreate and used for the QQ install check, for every OAuth request and for
     * forwarding activity results.
     */
    private UMShareAPI mShareAPI;
    /**
     * Holds "sina", "qq" or "wx", set by the button just before OAuth starts; thirdLogin reads it
     * to choose which keys to take from the result map, so the last button pressed wins.
     */
    private String platform_state;

    /**
     * Mode codes passed to getToken; LOGIN_NOMAL only stores the token and does not go on to a
     * platform login.
     */
    private static final int LOGIN_NOMAL = 0;
    private static final int LOGIN_WX = 1;
    private static final int LOGIN_QQ = 2;
    private static final int LOGIN_SINA = 3;

    /**
     * Filled by thirdLogin and read later by the login methods, after the token request has come
     * back, so they are kept in fields across the asynchronous calls.
     */
    private String wxOpenid;
    private String qqOpenid;
    private String wxunionid;
    private String sinaUid;
    private String sinaUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_login_quick);
        mShareAPI = UMShareAPI.get(this);
        initView();
    }

    private void initView() {
        // setFlags replaces the whole flag set with the underline flag only, so anti-aliasing is
        // switched back on after it.
        phoneLoginRegTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        phoneLoginRegTv.getPaint().setAntiAlias(true);
        emailLoginRegTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emailLoginRegTv.getPaint().setAntiAlias(true);
    }

    @OnClick(R.id.emailLoginRegTv)
    public void emailLoginRegTvClick(View view) {
        startBaseActivity(EmailLoginRegActivity.class);
    }

    @OnClick(R.id.phoneLoginRegTv)
    public void phoneLoginRegTvClick(View view) {
        startBaseActivity(PhoneLoginRegActivity.class);
    }

    @OnClick(R.id.weiboLayout)
    public void weiboLayoutClick(View view) {
        platform_state = "sina";
        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    @OnClick(R.id.qqLayout)
    public void qqLayoutClick(View view) {
        // Only QQ is checked for installation; if it is missing, a toast is shown and OAuth is not
        // started.
        if (mShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {
            platform_state = "qq";
            SHARE_MEDIA platform = SHARE_MEDIA.QQ;
            mShareAPI.doOauthVerify(this, platform, umAuthListener);
        } else {
            XToast.show(context,"您没有安装QQ");
        }
    }

    @OnClick(R.id.wxLayout)
    public void wxLayoutClick(View view) {
        platform_state = "wx";
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    /**
     * One listener serves all three platforms; only onComplete continues the flow, while error and
     * cancel just show a toast and leave the id fields as they were.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            XToast.show(context, "认证登录成功");
            authSuccess(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            XToast.show(context, "认证登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            XToast.show(context, "认证登录取消");
        }
    };

    protected void authSuccess(Map<String, String> data) {
        thirdLogin(data);
    }

    /**
     * Only the keys of the returned map are logged, not their values. It reads "openid" for QQ,
     * "openid" and "unionid" for WeChat, and "uid" and "userName" for Sina; a missing key gives
     * null from Map.get.
     */
    private void thirdLogin(Map<String, String> data) {
        XLog.d("*******************第三方平台返回的参数***********************");
        for (Map.Entry<String, String> m : data.entrySet()) {
            XLog.d(m.getKey());
        }
        XLog.d("*********************************************************");
        if (platform_state.equals("qq")) {
            qqOpenid = data.get("openid");
            getToken(LOGIN_QQ);
        }
        if (platform_state.equals("wx")) {
            wxOpenid = data.get("openid");
            wxunionid = data.get("unionid");
            getToken(LOGIN_WX);
        }
        if (platform_state.equals("sina")) {
            sinaUid = data.get("uid");
            sinaUserName = data.get("userName");
            getToken(LOGIN_SINA);
        }
    }

    /**
     * The token is fetched before each platform login because the login callbacks read it back
     * from SPUtils for the analytics sign-in. mode is final so the anonymous callback can use it.
     */
    private void getToken(final int mode) {
        ApiService.getToken(new XHttpResponse(this, "getToken") {
            @Override
            public void onServiceSuccess(String response) {
                TokenResult result = GsonUtils.fromJson(response, TokenResult.class);
                Token token = result.getData();
                // Saved before the dispatch below, since qqLogin, wxLogin and sinaLogin all call
                // SPUtils.getToken(context) on success.
                SPUtils.saveToken(token, context);
                XLog.d("getToken success");
                if(mode == LOGIN_NOMAL){
                    //不需要继续登录
                }else if (mode == LOGIN_WX) {
                    wxLogin();
                } else if (mode == LOGIN_QQ) {
                    qqLogin();
                } else if (mode == LOGIN_SINA) {
                    sinaLogin();
                }
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    private void qqLogin() {
        // Only the QQ openid is sent; the two other arguments are empty strings.
        ApiService.thirdQQLogin(context, qqOpenid, "", "", new XHttpResponse(this, "qq登录") {
            @Override
            public void onServiceSuccess(String response) {
                RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
                RegistUser user = result.getData();
                // The user id is always stored; sex is stored only when the server reports it as
                // set.
                SPUtils.setUserId(context, user.getUserid());
                if (user.isSetSex()) {
                    SPUtils.setSex(context, user.getSex() + "");
                }
                // Reports the sign-in to Umeng analytics with a provider label and the access
                // token saved in getToken.
                MobclickAgent.onProfileSignIn("QQ", SPUtils.getToken(context).getAccess_token());
                gotoMain();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    private void sinaLogin() {
        // Sends the Sina uid and user name, with empty strings for the other five arguments.
        ApiService.thirdSinaLogin(context, sinaUid, sinaUserName, "", "", "", "", "", new XHttpResponse(this, "新浪登录") {
            @Override
            public void onServiceSuccess(String response) {
                RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
                RegistUser user = result.getData();
                SPUtils.setUserId(context, user.getUserid());
                if (user.isSetSex()) {
                    SPUtils.setSex(context, user.getSex() + "");
                }
                MobclickAgent.onProfileSignIn("Sina", SPUtils.getToken(context).getAccess_token());
                gotoMain();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    private void wxLogin() {
        // Sends the WeChat openid and unionid, with empty strings for the five arguments in
        // between.
        ApiService.thirdWXLogin(context, wxOpenid, "", "", "", "", "", wxunionid, new XHttpResponse(this, "第三方微信登录") {
            @Override
            public void onServiceSuccess(String response) {
                RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
                RegistUser user = result.getData();
                SPUtils.setUserId(context, user.getUserid());
                if (user.isSetSex()) {
                    SPUtils.setSex(context, user.getSex() + "");
                }
                MobclickAgent.onProfileSignIn("WX", SPUtils.getToken(context).getAccess_token());
                gotoMain();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    /**
     * The earlier activities are closed first, then MainTabActivity is started.
     */
    protected void gotoMain() {
        closeBeforeActivity();
        startBaseActivity(MainTabActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the platform apps are forwarded to the share API so the OAuth flow can
        // finish and call umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
