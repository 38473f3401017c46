/*
 * A full-screen popup that shows a titled rule as text, an image or both over a semi-transparent
 * mask. The constructor inflates the layout, sizes the window to the display and makes a tap on
 * the mask dismiss it. The setters fill in the content, and showPopupWindow toggles the popup at
 * the centre of a parent view.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RulePopWindow extends PopupWindow {
	private Activity activity;
	private View contentView;
	private TextView titleTv, ruleTv;
	private ImageView ruleIv;

    @SuppressLint("InflateParams")
	public RulePopWindow(Activity act) {
		activity = act;
		contentView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_signrule, null);
		// 获取窗口大小
		Display display = activity.getWindowManager().getDefaultDisplay();;
		// getSize gives the display size in pixels, which becomes the popup's width and height.
		Point size = new Point();
		display.getSize(size);
		int h = size.y;// 获取屏幕高度
		int w = size.x;// 获取屏幕宽度
		// 设置RulePopWindow的View
		this.setContentView(contentView);

		ruleTv = (TextView) contentView.findViewById(R.id.ruleTv);
		titleTv = (TextView) contentView.findViewById(R.id.titleTv);
		ruleIv = (ImageView) contentView.findViewById(R.id.ruleIv);
		// 设置RulePopWindow弹出窗体的宽
		this.setWidth(w);
		// 设置RulePopWindow弹出窗体的高
		this.setHeight(h);
		// 设置RulePopWindow弹出窗体可点击
		this.setFocusable(true);
		// Together with focus, this lets touches outside the content close the popup.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置RulePopWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Only the mask view is drawn at 65% opacity and only it closes the popup on tap; taps on
		// the rest of the content are not handled here.
		View mainView = contentView.findViewById(R.id.maskView);
		mainView.setAlpha(0.65f);

		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.maskView:
						dismiss();
						break;
					default:
						break;
				}
			}
		};
		mainView.setOnClickListener(l);
	}

	/**
	 * The title view is looked up in the constructor, so this works any time after construction.
	 */
	public void setTitle(String title) {
		titleTv.setText(title);
	}

	/**
	 * 如果显示文字
	 * 
	 * @param text
	 */
	public void setRule(String text, boolean isshow) {
		ruleTv.setText(text);
		ruleTv.setVisibility(isshow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 如果显示图片
	 * 
	 * @param imgurl
	 */
	public void setImage(String imgurl, boolean isshow) {
		// imgurl must not be null because isEmpty is called on it; an empty string shows the
		// bundled rule drawable instead.
		if (imgurl.isEmpty()) {
			ruleIv.setImageResource(R.drawable.signrule);
		} else {
			// The shared Universal Image Loader instance loads the URL into the view.
			ImageLoader display =ImageLoader.getInstance();
			display.displayImage(imgurl, ruleIv);
		}
		ruleIv.setVisibility(isshow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示窗口
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Works as a toggle: calling it while the popup is shown dismisses it.
		if (!this.isShowing()) {
			// 居中显示
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
