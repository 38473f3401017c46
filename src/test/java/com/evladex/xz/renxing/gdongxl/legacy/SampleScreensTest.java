/*
 * Exercises several small sample and test screens: the invite bonus page, a tab that launches test
 * activities, a gradient wave view, a gallery, and a photo picker sample. Where a screen depends
 * on something outside the app, the test does that part itself. It spends points through
 * ApiService before reopening the bonus page. For the photo sample it serves a picked image
 * through the shadow content resolver and registers MediaLibrary under the media authority for the
 * camera path.
 */
package com.evladex.xz.renxing.gdongxl.legacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.diary.calendar.CalendarActivity;
import com.evladex.xz.renxing.gdongxl.function.message.MessageListActivity;
import com.evladex.xz.renxing.gdongxl.function.share.InviteBonusActivity;
import com.evladex.xz.renxing.gdongxl.main.TabTopicFragment;
import com.evladex.xz.renxing.gdongxl.test.Main;
import com.evladex.xz.renxing.gdongxl.test.TestGradientViewActivity;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.view.WaterWaveView;
import com.xz.photo.lib.PhotoSampleActivity;
import com.xz.photo.lib.XPhotoConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/** 邀请奖励、测试启动页签、渐变视图测试页、画廊、选图示例 */
@RunWith(RobolectricTestRunner.class)
public class SampleScreensTest extends LegacyTest {

	@Test
	public void inviteBonusShowsBeansProgressRulesAndRecords() {
		// First visit with no exchanges; the list title is filled in only after the server
		// answers, then reads as no records.
		InviteBonusActivity empty = host.start(InviteBonusActivity.class);
		TextView listTitle = (TextView) empty.findViewById(R.id.exchangelistTv);
		host.until(() -> listTitle.getText().length() > 0);
		assertEquals("暂无兑换记录", listTitle.getText().toString());

		// Starting from 450 points, exchanging item 1 costs 100 and leaves 350; the wait makes
		// sure the server applied it before the page is opened again.
		user.gbeans = 450;
		ApiService.exchange(app, 1, sent("兑换周卡"));
		host.until(() -> user.gbeans == 350);
		InviteBonusActivity bonus = host.start(InviteBonusActivity.class);
		ListView records = (ListView) bonus.findViewById(R.id.awardListView);
		host.until(() -> records.getAdapter().getCount() == 1);
		assertEquals("350", text(bonus, R.id.gpointTv));
		assertEquals("/1000", text(bonus, R.id.gplimitTv));
		// 350 of the 1000 limit shows as 35 on the bar, a percentage.
		assertEquals(35, ((ProgressBar) bonus.findViewById(R.id.gpointProBar)).getProgress());
		// The rules text is three newline-separated lines, and the third is about the exchanged
		// vouchers.
		String[] rules = text(bonus, R.id.ruleTv).split("\n");
		assertEquals(3, rules.length);
		assertTrue(rules[2].startsWith("3.兑换的礼券"));
		assertEquals("兑换记录", text(bonus, R.id.exchangelistTv));
		android.view.View row = records.getAdapter().getView(0, null, records);
		assertEquals("周卡", text(row, R.id.recordNameTv));
		assertEquals("-100G点", text(row, R.id.recordValueTv));
		// Clicking a record opens the message list.
		records.performItemClick(row, 0, 0);
		host.reach(MessageListActivity.class);
	}

	@Test
	public void topicTabLaunchesItsTestScreens() {
		FragmentActivity activity = hosted(new TabTopicFragment());
		// ids and screens are parallel arrays: the i-th view should start the i-th activity,
		// matched by the end of the class name because package prefixes are left out.
		int[] ids = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6,
				R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10};
		String[] screens = {"excise.help.HelpActivity", "excise.ResultActivity", "user.MemberStateActivity", "calendar.CalendarActivity",
				"buy.MemberCardActivity", "user.SexActivity", "user.QuickLoginActivity", "excise.BagExerciseActivity",
				"excise.ReadyActivity", "excise.MuscleExerciseActivity"};
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			// getNextStartedActivity takes each started intent off the queue, so every click is
			// checked against its own launch.
			assertTrue(screens[i], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
		}
		// The calendar entry is clicked once more so host.reach can confirm the activity actually
		// comes to the front.
		activity.findViewById(R.id.textView4).performClick();
		host.reach(CalendarActivity.class);
	}

	@Test
	public void gradientTestScreenSqueezesThenRelaxesTheWave() {
		TestGradientViewActivity test = host.start(TestGradientViewActivity.class);
		WaterWaveView wave = (WaterWaveView) test.findViewById(R.id.waterWaveView);
		TextView state = (TextView) test.findViewById(R.id.stateTv);
		// After 1.5 s of simulated time the view is squeezing at full wave; pause and continue
		// resume it, and 3 more seconds reach the relax phase with the wave at 0.
		host.pass(1500);
		assertEquals("收紧", state.getText().toString());
		assertEquals(100, wave.getWaveProgress());
		test.findViewById(R.id.pause).performClick();
		test.findViewById(R.id.continu).performClick();
		host.pass(3000);
		assertEquals("放松", state.getText().toString());
		assertEquals(0, wave.getWaveProgress());
	}

	@Test
	public void galleryCentersItsImages() {
		Main main = host.start(Main.class);
		Gallery gallery = (Gallery) main.findViewById(R.id.Gallery01);
		assertEquals(3, gallery.getAdapter().getCount());
		// Three images, with the middle one, position 1, selected.
		assertEquals(1, gallery.getSelectedItemPosition());
		assertNotNull(((ImageView) gallery.getSelectedView()).getDrawable());
	}

	@Test
	public void photoSamplePicksAPictureOrStartsTheCamera() throws Exception {
		PhotoSampleActivity photo = host.start(PhotoSampleActivity.class);
		photo.findViewById(R.id.sampletest).performClick();
		// idle lets the chooser show before its option is found by its label.
		host.idle();
		labelled(photo.getWindow().getDecorView(), "从相册选择").performClick();
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// 相册（宿主的部分）：选中的图片和它的路径
		Uri uri = Uri.parse("content://gallery.example/images/7");
		// A 4x4 PNG encoded in memory is served as the picked image's content, and a cursor
		// supplies its DATA path the way a gallery would.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(photo.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][]{{"/sdcard/DCIM/7.png"}});
		shadowOf(photo.getContentResolver()).setCursor(uri, cursor);
		// Delivering the result makes the activity decode the image; a width of 4 shows that the
		// served bytes were used.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(4, ((android.graphics.drawable.BitmapDrawable) ((ImageView) photo.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());

		// MediaLibrary is registered under the media store authority before the camera path, so
		// calls to that authority get an answer.
		Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
		photo.findViewById(R.id.sampletest).performClick();
		host.idle();
		labelled(photo.getWindow().getDecorView(), "拍照").performClick();
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull("相机写到给它的文件", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Exactly one .jpg is expected in the image directory, the file prepared for the camera to
		// write into.
		File[] prepared = new File(XPhotoConstant.IMAGEPATH).listFiles();
		assertEquals(1, prepared.length);
		assertTrue(prepared[0].getName().endsWith(".jpg"));

	}

	/** 手机的媒体库（宿主的部分）：给要交给相机的文件一个 content 地址 */
	public static class MediaLibrary extends ContentProvider {
		/**
		 * Every call gets back the same content URI under EXTRA_STREAM; the other operations do
		 * nothing and return null or 0.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
