/*
 * A demo screen whose button opens an action sheet offering the image library or the camera. A
 * library pick comes back as a content Uri and is decoded at reduced size into the ImageView. The
 * camera path first creates a timestamped .jpg under XPhotoConstant.IMAGEPATH and asks the camera
 * app to write into it. cameraImageFile carries that file from startCamera to onActivityResult,
 * which tells the two results apart by request code.
 */
package com.xz.photo.lib;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoSampleActivity extends FragmentActivity {
	private static final int REQUEST_MULTI_IMAGE = 401;
	private static final int REQUEST_CAMERA_PHOTO = 402;


	private ImageView iamgeIv;
	/**
	 * Set by startCamera before the capture starts. It starts out null and keeps its previous
	 * value if file creation throws.
	 */
	private File cameraImageFile;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_sample);
		
		iamgeIv = (ImageView) findViewById(R.id.imageView1);
		findViewById(R.id.sampletest).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();

			}
		});

	}
	
		private void takePhoto() {
			setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle(getString(R.string.cancel))
					.setOtherButtonTitles(getString(R.string.imagelib), getString(R.string.camera))
					.setCancelableOnTouchOutside(true)
					.setListener(new ActionSheet.ActionSheetListener() {
						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,
								int index) {
							// The index follows the order of setOtherButtonTitles: 0 is the image
							// library, 1 is the camera.
							if (index == 0) {
								goToMultiImageSelect();
							} else if (index == 1) {
								startCamera();
							}
						}

						@Override
						public void onDismiss(ActionSheet actionSheet,
								boolean isCancel) {
						}
					

					}).show();

		}
	

	
	protected void goToMultiImageSelect() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_MULTI_IMAGE);
	}

	private void startCamera() {
		Log.i("xinx", "takephoto");
		Intent carema = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

		// If the file cannot be created, the capture still starts, only without EXTRA_OUTPUT.
		try {
			cameraImageFile = createImageFile();
			carema.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraImageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivityForResult(carema, REQUEST_CAMERA_PHOTO);

	}

	private File createImageFile() throws IOException {
		if (!new File(XPhotoConstant.IMAGEPATH).exists()) {
			new File(XPhotoConstant.IMAGEPATH).mkdirs();
		}
		// createTempFile adds a random number after this prefix, so two shots in the same second
		// still get distinct .jpg names.
		String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss")
				.format(new Date());

		File image = File.createTempFile(timeStamp, ".jpg", new File(
				XPhotoConstant.IMAGEPATH));

		return image;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancel, are ignored for both requests.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case REQUEST_MULTI_IMAGE:
				Uri uri = data.getData();
				Log.e("xin", uri.toString());
				// The path is looked up only for logging. A RuntimeException (no DATA column, or
				// an empty cursor) must not stop the image from being shown.
				try {
					Log.e("xin", "path=" + getRealPathFromURI1(uri));
				} catch (RuntimeException e) {
					Log.e("xin", "path unavailable", e);
				}
				ContentResolver cr = this.getContentResolver();
				try {

					BitmapFactory.Options opts = new BitmapFactory.Options();
					// First pass reads only the image's size, without allocating pixels.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(cr.openInputStream(uri), null, opts);
					int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
							getResources().getDisplayMetrics().heightPixels);
					opts.inSampleSize = 1;
					// inSampleSize doubles while the halved longest side still reaches the
					// screen's longest side. For a 4000x3000 image and maxSide 1920: 4000/2=2000
					// passes and 4000/4=1000 fails, so it is 2 and the decode is 2000x1500.
					while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= maxSide) {
						opts.inSampleSize *= 2;
					}
					opts.inJustDecodeBounds = false;
					// A new stream is opened because the first pass used up the previous one.
					Bitmap bitmap = BitmapFactory.decodeStream(cr
							.openInputStream(uri), null, opts);

					iamgeIv.setImageBitmap(bitmap);

				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
				}
				break;
			case REQUEST_CAMERA_PHOTO:
				Log.i("xin", "cameraImageFile=" + cameraImageFile);
				if (cameraImageFile != null && !cameraImageFile.exists()) {
				}
				break;
			}
		}
	}

	/**
	 * Reads the DATA column of the first row. It throws if that column is missing or there are no
	 * rows. The cursor is managed by the activity and is not closed here.
	 */
	public String getRealPathFromURI1(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(contentUri, proj, null, null,
				null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return img_path;
	}

	/**
	 * Unlike the first lookup, this returns null when there are no rows and closes its own cursor.
	 */
	public String getRealPathFromURI2(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null,
				null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}
	/**
	 * Parses the string Build.VERSION.SDK, falling back to 0 if it is not a number.
	 */
	public static int getSDKVersionNumber() {  
        int sdkVersion;  
        try {  
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);  
        } catch (NumberFormatException e) {  
            sdkVersion = 0;  
        }  
        return sdkVersion;  
    }  


}
