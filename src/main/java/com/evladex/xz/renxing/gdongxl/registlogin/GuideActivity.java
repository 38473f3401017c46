/*
 * Shows a four-page swipeable introduction with a row of indicator dots, and leads to the
 * quick-login screen from the last page. onCreate picks one of two sets of image and text
 * drawables based on the channel tag from UmengUtil. It then builds one page per picture, attaches
 * the adapter and creates the dots. Swiping a page or tapping a dot moves the highlight by
 * enabling the dot at currentIndex and disabling the rest. Before leaving for login or
 * registration, the code records through SPUtils that the app has been opened, then finishes so
 * the back key does not return to the guide.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.entry.excise.SimpleBooleanResult;
import com.evladex.xz.renxing.gdongxl.function.user.QuickLoginActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.UmengUtil;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.io.File;
import java.util.ArrayList;

public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Static arrays of fixed length 4, shared by all instances and refilled in each onCreate
	 * before the pages are built; their length sets the number of pages and dots.
	 */
	private static int[] pics = new int[4];

	private static int[] txts = new int[4];

	private ArrayList<View> views; // 滑动的页面集合
	private ViewPager viewPager; // 用于滑动的ViewPager布局
	private ImageView[] points; // 页面提示点集合
	private int currentIndex; // 当前页面的索引
	private AdversePagerAdapter vpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		String umengTag = UmengUtil.getUmengTag(this);
		XLog.w("umengTag=" + umengTag);
		// Only one tag value selects the alternate drawable set; null or any other tag uses the
		// default set.
		if (TextUtils.equals(umengTag, "xiaomi")) {
			pics[0] = R.drawable.wel_mi_1_image;
			pics[1] = R.drawable.wel_mi_2_image;
			pics[2] = R.drawable.wel_mi_3_image;
			pics[3] = R.drawable.wel_mi_4_image;

			txts[0] = R.drawable.wel_all_2_text;
			txts[1] = R.drawable.wel_mi_2_text;
			txts[2] = R.drawable.wel_mi_3_text;
			txts[3] = R.drawable.wel_mi_4_text;

		} else {
			pics[0] = R.drawable.wel_all_1_image;
			pics[1] = R.drawable.wel_all_2_image;
			pics[2] = R.drawable.wel_all_3_image;
			pics[3] = R.drawable.wel_all_4_image;

			txts[0] = R.drawable.wel_all_1_text;
			txts[1] = R.drawable.wel_all_2_text;
			txts[2] = R.drawable.wel_all_3_text;
			txts[3] = R.drawable.wel_all_4_text;
		}

		initViewPage();

		initPageData();
	}

	private void initViewPage() {
		views = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter holds the same list that initPageData fills afterwards, so it is not given
		// to the ViewPager until the list is complete.
		vpAdapter = new AdversePagerAdapter(views);
	}

	private void initPageData() {
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < pics.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.guide_item, null);

			ImageView guide_image = (ImageView) view.findViewById(R.id.guide_image);
			ImageView guide_image_text = (ImageView) view.findViewById(R.id.guide_image_text);
			ImageView guide_image_button = (ImageView) view.findViewById(R.id.guide_image_button);

			guide_image.setImageResource(pics[i]);
			guide_image_text.setImageResource(txts[i]);

			// The last page, index 3, shows its button; the other pages hide it with INVISIBLE,
			// which still keeps its space in the layout.
			if (i == pics.length - 1) {
				guide_image_button.setVisibility(View.VISIBLE);
			} else {
				guide_image_button.setVisibility(View.INVISIBLE);
			}

			if (i == pics.length - 1) {// 最后一页
				// The listener is on the whole page view, so a tap anywhere on the last page goes
				// to login, not only a tap on the button.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoLogin();
					}
				});

			}

			views.add(view);
		}

		// The adapter is set only after every page is in the list, so the pager sees all four
		// pages from the start.
		viewPager.setAdapter(vpAdapter);

		viewPager.setOnPageChangeListener(this);
		initPoint();
	}

	protected void gotoRegist() {
		SPUtils.setOpened(this);
		Intent intent = new Intent(this, Register1Activity.class);
		startActivity(intent);
		finish();
	}

	protected void gotoLogin() {
		SPUtils.setOpened(this);
		Intent intent = new Intent(this, QuickLoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void initPoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
		points = new ImageView[pics.length];
		for (int i = 0; i < pics.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(15, 15, 15, 15);
			imageView.setImageResource(R.drawable.point);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(params);
			imageView.setClickable(true);
			points[i] = imageView;
			points[i].setEnabled(false);
			points[i].setOnClickListener(this);
			// The tag stores the page index that onClick reads back to jump to that page.
			points[i].setTag(i);
			linearLayout.addView(imageView);
		}

		currentIndex = 0;
		// Page 0 is shown first, so only its dot starts enabled.
		points[currentIndex].setEnabled(true);// 起始为第一页，故第一个点设为enable
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// currentIndex is updated before setCurDot because that method highlights the dot at
		// currentIndex.
		currentIndex = position;
		setCurDot(position);
	}

	@Override
	public void onClick(View v) {
		// The tags were set as Integer values in initPoint, so this cast holds for every dot.
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	private void setCurView(int position) {
		// Indices outside 0 to 3 are ignored, so a tag of 4 would leave the page unchanged.
		if (position < 0 || position >= pics.length) {
			return;
		}

		viewPager.setCurrentItem(position);
	}

	private void setCurDot(int positon) {
		// The position is used only for this range check, together with a guard against dots not
		// yet created; the dot that gets enabled is always the one at currentIndex.
		if (positon < 0 || positon > pics.length - 1 || points == null) {
			return;
		}

		for (int i = 0; i < points.length; i++) {
			if (i == currentIndex) {
				points[i].setEnabled(true);
			} else {
				points[i].setEnabled(false);
			}
		}
	}

	private void test() {
		String path = "/storage/sdcard0/Android/data/com.evladex.xz.renxing.gdongxl/cache/gdong/log/crash-2016-10-11.log";
		File file = new File(path);
		if (!file.exists()) {
			XLog.e("文件不存在");
		} else {
			ApiService.uploadLog(App.getAppContext(), file, new XHttpResponse(App.getAppContext(), false, false, "上传log") {

				@Override
				public void onServiceSuccess(String response) {
					SimpleBooleanResult result = GsonUtils.fromJson(response, SimpleBooleanResult.class);
					XLog.w("上传log结果：" + result.isData());
				}

				@Override
				public void onServiceFail(String error) {
					XLog.e("上传log链接失败：" + error);
				}
			});

		}
	}

}
