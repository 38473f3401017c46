/*
 * Signs a user in either with a phone number and password or through a WeChat, QQ or Sina
 * authorization run by the UMShareAPI SDK, then opens MainTabActivity. Both paths meet in
 * getToken, which stores a fresh token through SPUtils and then, by its mode argument, calls
 * userLogin, wxLogin, qqLogin or sinaLogin. Third-party clicks set platform_state and start
 * doOauthVerify; the SDK's reply comes back through onActivityResult and umAuthListener, and
 * thirdLogin reads platform_state to pick which ids to keep. Each successful login saves the user
 * id, and the sex when the server reports one, before gotoMain leaves for the main screen.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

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
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.Regex;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseAnnotationActivity {
	
	@ViewInject(R.id.backView)private View backView;
	@ViewInject(R.id.titleTv)private TextView titleTv;
	@ViewInject(R.id.registTv)private TextView registTv;
	@ViewInject(R.id.forgetTv)private TextView forgetTv;
	
	@ViewInject(R.id.phoneEt)private EditText phoneEt;
	@ViewInject(R.id.passEt)private EditText passEt;
	
	
	@OnClick(R.id.backView)
	public void back(View v){
		finish();
	}
	
	/**
	 * Request code for the registration screen; its result reaches onActivityResult, which hands
	 * every result to mShareAPI as well.
	 */
	private static final int request_code_register1 = 0x407;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// mShareAPI is created here, before any button can be tapped, because the click handlers
		// and onActivityResult call it directly.
		mShareAPI = UMShareAPI.get(this);
		initView();
	}
	
	private void initView(){
		titleTv.setText("登 录");
		backView.setVisibility(View.INVISIBLE);
		
		
		registTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		registTv.getPaint().setAntiAlias(true);//抗锯齿
		forgetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		forgetTv.getPaint().setAntiAlias(true);//抗锯齿
		
		// Prefills the phone field with the number saved by an earlier password login (userLogin
		// stores it); the field stays empty when none is saved.
		String userPhone = SPUtils.getUserPhone(context);
		if(userPhone!=null){
			phoneEt.setText(userPhone);
		}
	}
	
	@OnClick(R.id.registTv)
	public void gotoRegist(View v){
		Intent intent = new Intent(this,Register1Activity.class);
		startActivityForResult(intent, request_code_register1);
	}
	@OnClick(R.id.forgetTv)
	public void gotoForget(View v){
		Intent intent = new Intent(this,Forget1Activity.class);
		startActivity(intent);
	}
	
	
	
	
	/****************************登录注册***********************************/
	
	private static final int LOGIN_NOMAL = 0;
	/**
	 * Modes passed to getToken to choose which login call runs once the token is saved;
	 * LOGIN_NOMAL (0) picks the phone-and-password path.
	 */
	private static final int LOGIN_WX = 1;
	private static final int LOGIN_QQ = 2;
	private static final int LOGIN_SINA = 3;
	/**
	 * Ids copied from the WeChat authorization map in thirdLogin and sent by wxLogin.
	 */
	private String wxOpenid;
	private String wxunionid;
	@OnClick(R.id.wxLogin)
	public void wxClick(View v){
		// platform_state must be set before doOauthVerify, because the shared umAuthListener
		// learns the platform only from this field, in thirdLogin.
		platform_state = "wx";
		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
	}
	private String qqOpenid;
	@OnClick(R.id.qqLogin)
	public void qqClick(View v){
		// Only QQ is checked for an installed client; when it is missing a toast is shown and no
		// authorization starts.
		if(mShareAPI.isInstall(this, SHARE_MEDIA.QQ)){
			platform_state = "qq";
			SHARE_MEDIA platform = SHARE_MEDIA.QQ;
	        mShareAPI.doOauthVerify(this, platform, umAuthListener);
		}else{
			XToast.show(context, "您没有安装QQ");
		}
	}
	/**
	 * Filled from the "uid" and "userName" entries of the Sina authorization map.
	 */
	private String sinaUid,sinaUserName;
	@OnClick(R.id.sinaLogin)
	public void sinaClick(View v){
		platform_state = "sina";
		SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
	}
	@OnClick(R.id.privateNote)
	public void privateNote(View v){
		Intent intent = new Intent(this,HelpDetailActivity.class);
		// This handler and profile both open HelpDetailActivity with a URL passed under the extra
		// "help_detail"; they differ only in the page number, 1 or 2.
		String url = ApiService.getHelpDetailUrl(1);
		intent.putExtra("help_detail", url);
		startActivity(intent);
	}
	
	@OnClick(R.id.profile)
	public void profile(View v){
		Intent intent = new Intent(this,HelpDetailActivity.class);
		String url = ApiService.getHelpDetailUrl(2);
		intent.putExtra("help_detail", url);
		startActivity(intent);
	}
	
	@OnClick(R.id.nextTv)
	public void next(View v){
		// phone is kept in a field because userLogin's success callback saves it later.
		phone = phoneEt.getText().toString();
		if(!Regex.isMobileNO(phone)){
			XToast.show(this, "请填入正确的手机号");
		}else{
			String pass = passEt.getText().toString();
			// The password is checked only after the phone passes, so each tap shows at most one
			// toast.
			if(!Regex.matchPassRule(pass)){
				XToast.show(context, "请输入6到11位密码");
			}else{
				XLog.i("账户："+phone);
				// The value from XUtils.md5, not the typed password, goes into md5Pass, is sent by
				// userLogin and is saved after success.
				md5Pass = XUtils.md5(pass);
				// A token is fetched first only when none is stored. getToken(LOGIN_NOMAL) ends in
				// userLogin, so both branches reach the same call.
				if(SPUtils.getToken(this)==null){
					getToken(LOGIN_NOMAL);//token先获取下来	
				}else{
					userLogin();
				}
				
			}
		}
	}
	private String phone,md5Pass;
	
	private UMShareAPI mShareAPI;
	private String platform_state;

	/**
	 * Fetches a token, stores it, then continues with the login chosen by mode; a mode other than
	 * the four constants stores the token and goes no further. On failure the error is shown and
	 * no login request is made.
	 */
	private void getToken(final int mode){
		ApiService.getToken(new XHttpResponse(this, "getToken") {
			
			@Override
			public void onServiceSuccess(String response) {
				TokenResult result = GsonUtils.fromJson(response, TokenResult.class);
				Token token = result.getData();
				// The token must be saved before dispatching, because every login success handler
				// reads it back through SPUtils.getToken for MobclickAgent.
				SPUtils.saveToken(token, context);
				XLog.d("getToken :"+token.getAccess_token());
				
				if(mode==LOGIN_NOMAL){
					userLogin();
				}else
				if(mode==LOGIN_WX){
					wxLogin();
				}else 
				if(mode == LOGIN_QQ){
					qqLogin();
				}else 
				if(mode == LOGIN_SINA){
					sinaLogin();
				}
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	
	/**
	 * Relies on phone and md5Pass having been set by next before this runs.
	 */
	private void userLogin(){
		ApiService.login(context, phone, md5Pass, new XHttpResponse(context, "用户登录") {
			
			@Override
			public void onServiceSuccess(String response) {
				RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
				RegistUser user = result.getData();
				
				// Only this password path saves the phone and hashed password; the third-party
				// paths save just the user id and sex.
				SPUtils.setUserPhone(context, phone);
				SPUtils.setDesPass(context, md5Pass);
				SPUtils.setUserId(context, user.getUserid());
				// Appending "" turns whatever getSex returns into the string that SPUtils.setSex
				// takes.
				if(user.isSetSex()){
					SPUtils.setSex(context, user.getSex()+"");
				}
				// The stored access token serves as the analytics account id; the third-party
				// paths pass the same token together with a platform label.
				MobclickAgent.onProfileSignIn(SPUtils.getToken(context).getAccess_token());
				gotoMain();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	
	private void qqLogin(){
		ApiService.thirdQQLogin(context, qqOpenid, "", "", new XHttpResponse(this, "qq登录") {
			
			@Override
			public void onServiceSuccess(String response) {
				RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
				RegistUser user = result.getData();
				
				SPUtils.setUserId(context, user.getUserid());
				
				if(user.isSetSex()){
					SPUtils.setSex(context, user.getSex()+"");
				}
				MobclickAgent.onProfileSignIn("QQ",SPUtils.getToken(context).getAccess_token());
				gotoMain();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	
	private void sinaLogin(){
		ApiService.thirdSinaLogin(context, sinaUid,sinaUserName,"", "", "", "", "", new XHttpResponse(this, "新浪登录") {
			
			@Override
			public void onServiceSuccess(String response) {
				RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
				RegistUser user = result.getData();
				
				SPUtils.setUserId(context, user.getUserid());
				
				if(user.isSetSex()){
					SPUtils.setSex(context, user.getSex()+"");
				}
				MobclickAgent.onProfileSignIn("Sina",SPUtils.getToken(context).getAccess_token());
				gotoMain();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	
	private void wxLogin(){
		ApiService.thirdWXLogin(context, wxOpenid,"", "", "", "", "", wxunionid, new XHttpResponse(this, "第三方微信登录") {
			
			@Override
			public void onServiceSuccess(String response) {
				RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
				RegistUser user = result.getData();
				
				SPUtils.setUserId(context, user.getUserid());
				
				if(user.isSetSex()){
					SPUtils.setSex(context, user.getSex()+"");
				}
				MobclickAgent.onProfileSignIn("WX",SPUtils.getToken(context).getAccess_token());
				gotoMain();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands every activity result to the SDK so that a pending doOauthVerify can finish and
		// call umAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * One listener serves all three platforms: onComplete shows a toast and passes the returned
	 * map to authSuccess, while onError and onCancel only show a toast and leave the screen as it
	 * is.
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
	 * Logs every key and value, then copies the ids the chosen platform needs and calls getToken
	 * with its mode. Example: after qqClick, platform_state is "qq", the "openid" entry goes into
	 * qqOpenid and getToken(LOGIN_QQ) ends in qqLogin. The three checks are separate ifs, but
	 * platform_state holds a single value, so at most one of them matches.
	 */
	private void thirdLogin(Map<String, String> data) {
		XLog.d("*******************第三方平台返回的参数***********************");
		for (Map.Entry<String, String> m : data.entrySet()) {  
			XLog.d(m.getKey() + "-" + m.getValue());
		}
		XLog.d("*********************************************************");
		if(platform_state.equals("qq")){
			qqOpenid = data.get("openid");
			getToken(LOGIN_QQ);
		}
		if(platform_state.equals("wx")){
			wxOpenid = data.get("openid");
			wxunionid = data.get("unionid");
			getToken(LOGIN_WX);
		}
		if(platform_state.equals("sina")){
			sinaUid = data.get("uid");
			sinaUserName = data.get("userName");
			getToken(LOGIN_SINA);
		}
	}
	

	private void gotoMain(){
		// closeBeforeActivity is inherited. Calling finish after starting MainTabActivity removes
		// this screen, so Back from the main screen does not come back to login.
		closeBeforeActivity();
		Intent intent = new Intent(context,MainTabActivity.class);
		startActivity(intent);
		finish();
	}
	
}
