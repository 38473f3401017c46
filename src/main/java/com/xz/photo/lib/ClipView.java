/*
 * Draws a crop overlay: a translucent black mask over the whole view except a centred square, then
 * a 2-pixel white outline around that square. The square's side is the view width minus
 * BORDERDISTANCE on each side, so it is set by width alone and centred vertically.
 */
package com.xz.photo.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	/**
	 * Gap in pixels between the square's left and right edges and the view's sides.
	 */
	public static final int BORDERDISTANCE =50;
	/**
	 * One Paint is shared by the mask and the frame, so its colour is reset before each group.
	 */
	private Paint mPaint;

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化画笔
		mPaint = new Paint();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// 计算正方形的边长
		int borderlength = width -BORDERDISTANCE*2;
		// Alpha 0xaa makes the black mask partly see-through. For a 720x1280 view the side is 620,
		// so the top strip ends at y=330 and the bottom strip starts at y=950.
		mPaint.setColor(0xaa000000);
		// 画四周的半透明遮罩矩形
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);
		canvas.drawRect(0, (height - borderlength) / 2, BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
		// borderlength+BORDERDISTANCE equals width-BORDERDISTANCE, so the right strip starts where
		// the square ends (x=670 for width 720).
		canvas.drawRect(borderlength+BORDERDISTANCE, (height - borderlength) / 2, width,
				(height + borderlength) / 2, mPaint);

		mPaint.setColor(0xffffffff);
		// Stroke width matters only for the lines below; the rectangles above are filled.
		mPaint.setStrokeWidth(2);
		// 画框
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2, width - BORDERDISTANCE,
				(height - borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + borderlength) / 2, width - BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2,  BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
		canvas.drawLine(width - BORDERDISTANCE, (height - borderlength) / 2, width - BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);

	}

}
