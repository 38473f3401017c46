/*
 * Shows a horizontal row of five star images and colors the first N of them yellow to display an
 * integer rating.
 */
package com.evladex.xz.renxing.gdongxl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evladex.xz.renxing.gdongxl.R;

public class MyRatingBar extends LinearLayout {

	/**
	 * Number of star items that init adds; setProgress clamps to the literal 5, not to this
	 * constant.
	 */
	private static final int total = 5;

	public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRatingBar(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Each star is inflated with a null parent, so no parent layout params are applied, and every
	 * star starts black.
	 */
	@SuppressLint("InflateParams") 
	private void init(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		for(int i=0;i<total;i++){
			View view=LayoutInflater.from(context).inflate(R.layout.item_star_image, null);
			ImageView imageView=(ImageView) view.findViewById(R.id.image);
			imageView.setImageResource(R.drawable.black_star);
			this.addView(view);
		}
	}

	/**
	 * A negative value returns and leaves the stars unchanged, and a value above 5 becomes 5. Each
	 * child is cast to LinearLayout and its first child to ImageView, so the star item layout must
	 * have that shape. For example, setProgress(3) makes stars 0 to 2 yellow and stars 3 and 4
	 * black.
	 */
	public void setProgress(int num){
		if(num<0){
			return;
		}else if(num>5){
			num=5;
		}

		for(int i=0;i<this.getChildCount();i++){
			LinearLayout linearLayout=(LinearLayout) this.getChildAt(i);
			ImageView imageView=(ImageView) linearLayout.getChildAt(0);
			if(i<num){
				imageView.setImageResource(R.drawable.star_yellow);
				continue;
			}else{
				imageView.setImageResource(R.drawable.black_star);
				continue;
			}
		}

	}

}
