/*
 * Dialog that shows a loading layout with an optional title text. Text passed to a constructor or
 * to setTitleText is stored and applied once onCreate has looked up the views. setProperty fixes
 * the window at 400 by 400.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;

public class ProgressRoundDialog extends Dialog{

	private View mainView;
	private TextView textV;
	/**
	 * Kept so that text set before onCreate is still shown when the views are created.
	 */
	private String text;
	/**
	 * -1 means no background value was given.
	 */
	private int bgcolor = -1;

	Context context;
	/**
	 * 构造方法
	 * @param context
	 */
	public ProgressRoundDialog(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * 构造方法
	 * @param context
	 */
	public ProgressRoundDialog(Context context,int theme,String text) {
		super(context,theme);
		this.context = context;
		this.text = text;
	}
	/**
	 * 构造方法
	 * @param context
	 */
	public ProgressRoundDialog(Context context,int theme,String text,int bgcolor) {
		this(context,theme,text);
		this.bgcolor = bgcolor;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_animal);
		textV = (TextView) findViewById(R.id.title);
		mainView = findViewById(R.id.mainView);
		// A null text hides the title view instead of showing an empty line.
		if(text!=null)
			textV.setText(text);
		else
			textV.setVisibility(View.GONE);
		// Any value other than -1 turns the main view white; the given value only decides whether
		// this happens.
		if(bgcolor!=-1){
			mainView.setBackgroundColor(Color.WHITE);
		}

	}
	/**
	 * Before onCreate the title view is still null, so the text is only stored here and shown
	 * later by onCreate.
	 */
	public void setTitleText(String text){
		this.text = text;
		if(textV!=null)
			textV.setText(text);
	}

	/**设置对话框属性**/
	public void setProperty(){
		DisplayMetrics metrics = new DisplayMetrics();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// These window sizes are in pixels, so the dialog's physical size changes with screen
		// density.
		lp.width=400;
		lp.height=400;
		dialogWindow.setAttributes(lp);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}


}
