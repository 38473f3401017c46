/*
 * Splash screen that waits two seconds and then sends the user to the guide, the main tabs or the
 * login screen, one activity start per path, each followed by finish(). checkToken reads the
 * stored token through SPUtils. If the token is missing or past its validTime, getToken fetches
 * and saves a new one, and gotoNext then tries a silent login with the stored phone and password.
 * While the delay runs, a background thread copies the "sound" assets to the project resource
 * path.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.base.BaseActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.Token;
import com.evladex.xz.renxing.gdongxl.entry.result.RegisterResult;
import com.evladex.xz.renxing.gdongxl.entry.result.TokenResult;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.UmengUtil;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.Date;

/**
 * 开机启动界面
 * @ClassName WelcomeActivity
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Created on the main thread, so the initial delayed check and every token retry run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Milliseconds; used both for the splash delay and for the retry interval after a failed token
	 * request.
	 */
	private static final int delayTime = 2000;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		imageView = (ImageView)findViewById(R.id.imageView1);
		// The logo is set and shown only when UmengUtil.isLeshiFirst returns true; otherwise the
		// ImageView keeps its layout visibility.
		setFirstPlatImage();
		// Runs on its own thread, so the copy overlaps the splash delay instead of blocking
		// onCreate.
		initAppAssetRes();
		handler.postDelayed(new Runnable(){
			public void run() {
				checkToken();
			}
		}, delayTime);
	}

	private void setFirstPlatImage(){
		boolean isLeshi = UmengUtil.isLeshiFirst(this);
		if(isLeshi){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.leshi_logo);
		}
	}

	/**
	 * 先判断token是否失效
	 * 没失效，则按token有效性跳转至主程序或登录
	 * 否则，强制更新token，更新成功之后，则继续判断 phone 和 pass
	 * @Title:checkToken
	 */
	private void checkToken(){
		if(SPUtils.getToken(this)==null){
			getToken();
		}else{
			// A first open goes to the guide even when a token is stored, before any expiry check.
			if(SPUtils.isFirstOpen(context)){
				gotoGuide();
			}else{
				Token token = SPUtils.getToken(this);
				long validTime = token.getValidTime();
				// Date.getTime() is in milliseconds and is divided by 1000 to compare with
				// validTime in seconds; for example 5,500 ms becomes 5 s.
				long curSecond = (new Date().getTime()/1000);
				XLog.d("validTime="+validTime);
				XLog.d("curSecond="+curSecond);
				XLog.d("expireIn="+token.getExpires_in());
				XLog.d("*****************************");
				XLog.d("start:"+token.getStartTime());
				XLog.d("stop:"+token.getStopTime());
				XLog.d("now:"+DateUtils.getDateWholeString(new Date()));
				if(curSecond < validTime){
					// 有效
					XLog.d("当前token有效 token="+token.getAccess_token());
					XLog.d(" token  有效性 ："+SPUtils.isTokenValid(context));
					// An unexpired token can still be flagged invalid, for example by the logout
					// flow in AccountManagerActivity, and then the login screen opens instead of
					// the main tabs.
					if(SPUtils.isTokenValid(context)){
						gotoMain();
					}else{
						gotoLogin();
					}
				}else{
					// An expired token takes the same refresh path as a missing one, which leads
					// on to gotoNext.
					getToken();
				}
			}
		}
	}


	/**
	 * Reached only after a fresh token has been saved; the first-open check is repeated here
	 * because that path skipped checkToken's own check.
	 */
	private void gotoNext(){
		if(SPUtils.isFirstOpen(context)){
			gotoGuide();
		}else{
			if(SPUtils.getUserPhone(context)!=null){
				String desPass = SPUtils.getDesPass(context);
				final String phone = SPUtils.getUserPhone(context);
				userLogin(phone,desPass);
			}else{
				gotoLogin();
			}
		}
	}


	/**
	 * Success stores the phone and password again and opens the main tabs. Any failure opens the
	 * login screen, so the splash never stays stuck after this call.
	 */
	private void userLogin(final String phone, final String md5Pass){
		ApiService.login(context, phone, md5Pass, new XHttpResponse(context, "用户登录") {

			@Override
			public void onServiceSuccess(String response) {
				RegisterResult result = GsonUtils.fromJson(response, RegisterResult.class);
				result.getData();
				SPUtils.setUserPhone(context, phone);
				SPUtils.setDesPass(context, md5Pass);
				gotoMain();
			}

			@Override
			public void onServiceFail(String error) {
				gotoLogin();
			}
		});
	}


	private void gotoGuide(){
		Intent intent = new Intent(this,GuideActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 跳转至主程序
	 *
	 * @Title:gotoMain
	 */
	private void gotoMain(){
		Intent intent = new Intent(this,MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转至登录
	 * @Title:gotoLogin
	 */
	private void gotoLogin(){
		Intent intent = new Intent(this,QuickLoginActivity.class);
		startActivity(intent);
		finish();
	}


	private void getToken(){
		XLog.i("newToken()");
		ApiService.getToken(new XHttpResponse(this,false,true,"getToken") {

			@Override
			public void onServiceSuccess(String response) {
				TokenResult result = GsonUtils.fromJson(response, TokenResult.class);
	            Token token = result.getData();
	            SPUtils.saveToken(token, WelcomeActivity.this);
				XLog.d("getToken :"+token.getAccess_token());
				gotoNext();
			}

			@Override
			public void onServiceFail(String error) {
				// The error is shown, then getToken is retried every delayTime for as long as the
				// activity is not finishing, with no retry limit.
				XToast.show(WelcomeActivity.this, error);
				handler.postDelayed(new Runnable(){
					public void run() {
						if(!WelcomeActivity.this.isFinishing()){
							getToken();
						}
					}
				}, delayTime);
			}

		});
	}

	private void startAlert() {
    }


	private void stopAlert() {
    }

	/**
	 * 初始化app资源文件
	 * @Title:initAppAssetRes
	 */
	private void initAppAssetRes(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				XLog.w("写入声音文件");
				XFileUtil.copyFilesFassets(context, "sound", XFileUtil.getProjectResPath(context));
			}
		}).start();
	}
}
