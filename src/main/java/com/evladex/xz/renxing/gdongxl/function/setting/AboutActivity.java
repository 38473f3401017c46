/*
 * Shows an about screen with the app version name, underlined feedback and rating links, and five
 * contact lines filled in from the server. onCreate starts the contact request before initView
 * sets the static text. The request's success callback later calls resetView. The feedback link
 * opens a dialog whose text is posted with ApiService.submitUserAdvice. The join link opens
 * HelpDetailActivity with a page URL and title, and the rating link hands off to
 * XSystemUtils.openMarket.
 */
package com.evladex.xz.renxing.gdongxl.function.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.ContactInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.ContactInfoResult;
import com.evladex.xz.renxing.gdongxl.registlogin.HelpDetailActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.List;

/**
 * 关于我们
 */
public class AboutActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.titleTv) private TextView titleTv;
	@ViewInject(R.id.QQGroupTv) private TextView QQGroupTv;
	@ViewInject(R.id.QQInfoTv) private TextView QQInfoTv;
	@ViewInject(R.id.wechatTv) private TextView wechatTv;
	@ViewInject(R.id.weiboTv) private TextView weiboTv;
	@ViewInject(R.id.webUrlTv) private TextView webUrlTv;
	@ViewInject(R.id.versionNumber) private TextView versionNumberTv;
	@ViewInject(R.id.sayTv) private TextView sayTv;
	@ViewInject(R.id.goodTv) private TextView goodTv;
	
	@OnClick(R.id.backIv)
	public void back(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		// The contact result only arrives through the XHttpResponse callback, so initView runs
		// right after without waiting for it. The contact views keep their layout text until
		// resetView fills them.
		initData();

		initView();
	} 

	private void initView() {
		titleTv.setText(getString(R.string.title_setting));
		versionNumberTv.setText(XSystemUtils.getVersionName(this));
		// Paint.setFlags replaces the paint's whole flag set with the underline flag alone, which
		// clears anti-aliasing. That is why the next line turns anti-aliasing back on, and the
		// same pair repeats for goodTv.
		sayTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		sayTv.getPaint().setAntiAlias(true);
		
		goodTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		goodTv.getPaint().setAntiAlias(true);
	}
	
	@OnClick(R.id.joinTv)
	public void joinUs(View v){
		// The page URL is built from ApiService.html_join_us and passed with a fixed title under
		// the extras keys "help_detail" and "title".
		String url = ApiService.getRequestUrl(ApiService.html_join_us);
		Intent intent = new Intent(this, HelpDetailActivity.class);
		intent.putExtra("help_detail", url);
		intent.putExtra("title", "加入我们");
		startActivity(intent);
	}

	private void initData() {
		ApiService.getContactInfo(context, new XHttpResponse(this, "获取联系信息") {

			@Override
			public void onServiceSuccess(String result) {
				ContactInfoResult entry = GsonUtils.fromJson(result, ContactInfoResult.class);
				List<ContactInfo> list = entry.getData();
				// resetView reads indices 0 to 4, so a null list or one with fewer than five
				// entries leaves the layout text in place. Entries past the fifth are ignored.
				if(list!=null && list.size()>=5){
					resetView(list);
				}
			}

			@Override
			public void onServiceFail(String result) {
				
			}

		});
	}

	private void resetView(List<ContactInfo> list) {
		// Each list position goes to a fixed view, position 0 to the first view here through
		// position 4 to the last. The server's order of entries therefore decides which text lands
		// where.
		QQGroupTv.setText(list.get(0).getInfo());
		QQInfoTv.setText(list.get(1).getInfo());
		wechatTv.setText(list.get(2).getInfo());
		weiboTv.setText(list.get(3).getInfo());
		webUrlTv.setText(list.get(4).getInfo());
	}
	
	@OnClick(R.id.sayTv)
	public void saySth(View v){
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_joke_say, null);
		final EditText editView = (EditText) view.findViewById(R.id.editText1);
		TextView submitTv = (TextView) view.findViewById(R.id.submitTv);
		
		dialog.setContentView(view);
		dialog.show();
		
		Window win = dialog.getWindow();
		// The width is set to MATCH_PARENT after show(), and the decor view gets 30-pixel side
		// padding so the dialog keeps a margin from the screen edges.
		win.getDecorView().setPadding(30, 0, 30, 0);
		LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		
		submitTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every submission sends the fixed title "标题" with the typed text as content. An
				// empty field is stopped locally with a toast and no request is made.
				String title = "标题";
				String content = editView.getText().toString();
				if(content.length() == 0){
					XToast.show(context, "空建议不能提交哦");
					return;
				}
				ApiService.submitUserAdvice(context, title, content, new XHttpResponse(context,"提交用户建议/反馈") {
					
					@Override
					public void onServiceSuccess(String result) {
						XToast.show(context, "提交成功，感谢您的宝贵建议");
						
						// The dialog closes only on success. On failure it stays open with the
						// typed text kept, and the server's failure text is shown as a toast.
						dialog.dismiss();
					}
					
					@Override
					public void onServiceFail(String result) {
						XToast.show(context, result);
					}
					
				});
			}
		});
	}
	
	
	@OnClick(R.id.goodTv)
	public void good(View v){
		XSystemUtils.openMarket(this);
	}
	
	/**
	 * Reads the "UMENG_CHANNEL" string from the application's manifest meta-data, logs it and
	 * returns it. If the package lookup throws NameNotFoundException, it logs the error and
	 * returns null.
	 */
	public String getUmengTag(){
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			String msg = appInfo.metaData.getString("UMENG_CHANNEL");
			XLog.d(" msg == " + msg);
			return msg;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			XLog.e("e" + e.getLocalizedMessage());
		}
		return null;
	}
	
}
