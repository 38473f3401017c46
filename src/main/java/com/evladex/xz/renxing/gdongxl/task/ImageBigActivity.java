/*
 * Shows one image at full size under a fixed title. The image location comes from the "image"
 * intent extra and is loaded asynchronously into imageIv by Universal Image Loader, using the
 * app's shared display options.
 */
package com.evladex.xz.renxing.gdongxl.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageBigActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.imageIv)
	private ImageView imageIv;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.backIv)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_big);
		titleTv.setText("头像");
		String path = getIntent().getStringExtra("image");
		XLog.d("path=" + path);
		// A missing extra gives a null path, which is logged as is and passed straight to the
		// loader.
		ImageLoader. getInstance(). displayImage(path, imageIv, App.getImageLoadOptions());
	}
}
