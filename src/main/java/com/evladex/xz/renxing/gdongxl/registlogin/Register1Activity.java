/*
 * Registration entry screen. It first makes sure a token is stored, then either collects a phone
 * number for Register2Activity or runs a third-party OAuth sign-in through the Umeng share API.
 * The platform field records which sign-in button was pressed, so that once the OAuth callback
 * returns, login can pick the matching server endpoint. loginResponse later reads the token saved
 * by checkToken when it reports the sign-in to analytics. When Register2Activity returns
 * RESULT_OK, this screen passes that result up to its own caller and closes.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.RegistUser;
import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.entry.result.RegisterResult;
import com.evladex.xz.renxing.gdongxl.entry.result.TokenResult;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.Regex;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;
import java.util.Map;

public class Register1Activity extends BaseAnnotationActivity{
	@ViewInject(R.id.appNameTv)
	private TextView appNameTv;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	/**
	 * Lets onActivityResult tell a result from Register2Activity apart from other results arriving
	 * here, such as OAuth returns.
	 */
	private static final int request_code_register2 = 0x408;
	/**
	 * Set to qq, wx or sina by the click handlers before OAuth starts, and read by login. Each
	 * handler's local SHARE_MEDIA variable of the same name hides this field only inside that
	 * method.
	 */
	private String platform;
	@ViewInject(R.id.phoneEt)
	private EditText phoneEt;
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
    private UMShareAPI mShareAPI = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_regist);
    	// Bound to this activity. Later doOauthVerify calls and the forwarding in onActivityResult
    	// both use this instance.
    	mShareAPI = UMShareAPI.get( this );
    	initView();
        checkToken();
    }
	private void initView() {
		titleTv.setText("注 册");
		appNameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		appNameTv.getPaint().setAntiAlias(true);//抗锯齿
	}

	private void checkToken() {
		if (SPUtils.getToken(this) != null) {
			Token token = SPUtils.getToken(this);
			long validTime = token.getValidTime();
			// Validity is compared in whole seconds. If validTime is 1000 and now is 999 seconds,
			// the token is kept; at 1000 seconds or later, a new one is fetched.
			long curSecond = (new Date().getTime())/1000;
			XLog.d("validTime="+validTime);
			XLog.d("curSecond="+curSecond);
			XLog.d("expireIn="+token.getExpires_in());
			XLog.d("*****************************");
			XLog.d("start:"+token.getStartTime());
			XLog.d("stop:"+token.getStopTime());
			XLog.d("now:"+DateUtils.getDateWholeString(new Date()));
			if (curSecond < validTime) {
				
				XLog.d("当前token有效");
			} else {
				getToken();
			}
		}else {
			getToken();
		}
    }

	private void getToken() {
		XLog.i("newToken()");
		// Asynchronous: the stored token is replaced only when the response arrives. A failure
		// just shows a toast and leaves whatever was stored.
		ApiService.getToken(new XHttpResponse(this, "getToken") {
			@Override
			public void onServiceSuccess(String response) {
				TokenResult result = GsonUtils.fromJson(response, TokenResult.class);
				Token token = result.getData();
				SPUtils.saveToken(token, context);
				XLog.d("getToken success");
			}
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
    }
	
	@OnClick(R.id.wxClick)
	public void wxClick(View v){
		platform = "wx";
	    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
	    mShareAPI.doOauthVerify(this, platform, umAuthListener);
	}
	@OnClick(R.id.qqClick)
	public void qqClick(View v){
		platform = "qq";
	    SHARE_MEDIA platform = SHARE_MEDIA.QQ;
	    mShareAPI.doOauthVerify(this, platform, umAuthListener);
	}
	@OnClick(R.id.sinaClick)
	public void sinaClick(View v){
		platform = "sina";
	    SHARE_MEDIA platform = SHARE_MEDIA.SINA;
	    mShareAPI.doOauthVerify(this, platform, umAuthListener);
	}

	@OnClick(R.id.privateNote)
	public void privateNote(View v){
		Intent intent = new Intent(this, HelpDetailActivity.class);
		// Both help links open the same detail screen. The index passed to getHelpDetailUrl is
		// also sent as tag: 1 here and 2 in profile.
		String url = ApiService.getHelpDetailUrl(1);
		intent.putExtra("help_detail", url);
		intent.putExtra("tag", 1);
		startActivity(intent);
	}
	@OnClick(R.id.profile)
	public void profile(View v){
		Intent intent = new Intent(this, HelpDetailActivity.class);
		String url = ApiService.getHelpDetailUrl(2);
		intent.putExtra("help_detail", url);
		intent.putExtra("tag", 2);
		startActivity(intent);
	}
	
	@OnClick(R.id.next)
	public void next(View v){
		String phone = phoneEt.getText().toString();
		// Only a number accepted by Regex.isMobileNO goes forward; otherwise a toast is shown and
		// the user stays on this screen.
		boolean mobileNO = Regex.isMobileNO(phone);
		if (mobileNO) {
			gotoNext(phone);
		} else {
			XToast.show(this, "请填入正确的手机号");
		}
		
	}
	private void gotoNext(String phone) {
		Intent intent = new Intent(context, Register2Activity.class);
		intent.putExtra("phone", phone);
		startActivityForResult(intent, request_code_register2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded before any checks so the Umeng SDK sees every result, whatever the request
		// code.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result clears the phone field. An OK from Register2Activity is passed to this
		// screen's caller and closes the screen.
		if (resultCode != Activity.RESULT_OK) {
			phoneEt.setText("");
		}else {
			if (requestCode == request_code_register2) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
	
    /**
     * Only onComplete continues to sign-in; error and cancel just show a toast.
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
	
	/**
	 * Opens InfoSupplementActivity and then sends the server login without waiting for its
	 * response.
	 */
	protected void authSuccess(Map<String, String> data) {
		Intent intent = new Intent(context, InfoSupplementActivity.class);
		startActivity(intent);
		login(data);
	}
	private void login(Map<String, String> data) {
		XLog.d("*******************第三方平台返回的参数***********************");
		// Logs only the keys of the map the platform returned, not their values.
		for (Map.Entry<String, String> m : data.entrySet()) {  
			   XLog.d(m.getKey());   
			}
		XLog.d("*********************************************************");
		// These are separate ifs, but platform holds one value, so one endpoint is called. QQ
		// sends openid; WeChat sends openid and unionid; Sina sends uid and userName. The
		// remaining arguments are empty strings.
		if (platform.equals("qq")) {
			String openid = data.get("openid");
			ApiService.thirdQQLogin(context, openid,"","",loginResponse("qq登录", "QQ"));
		}
		if (platform.equals("wx")) {
			ApiService.thirdWXLogin(context, data.get("openid"), "", "", "", "", "", data.get("unionid"), loginResponse("第三方微信登录", "WX"));
		}
		if (platform.equals("sina")) {
			ApiService.thirdSinaLogin(context, data.get("uid"), data.get("userName"), "", "", "", "", "", loginResponse("新浪登录", "Sina"));
		}
		
	}

	/** 第三方登录的回包：成功时和快速登录一样把用户存在手机上，失败时提示 */
	private XHttpResponse loginResponse(String name, final String provider) {
		return new XHttpResponse(this, name) {
			@Override
			public void onServiceSuccess(String response) {
				// The user id is always saved, but sex only when isSetSex reports it. The
				// analytics sign-in uses provider as the channel and the stored access token as
				// the account id, so a token is expected to be in storage.
				RegistUser user = GsonUtils.fromJson(response, RegisterResult.class).getData();
				SPUtils.setUserId(context, user.getUserid());
				if (user.isSetSex()) {
					SPUtils.setSex(context, user.getSex() + "");
				}
				MobclickAgent.onProfileSignIn(provider, SPUtils.getToken(context).getAccess_token());
			}
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		};
	}
}
