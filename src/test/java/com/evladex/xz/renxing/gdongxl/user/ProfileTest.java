/*
 * Robolectric tests for the profile screen, run against the GServer test server. The first test
 * edits every field with the wheel pickers, picks a large album photo as the avatar after granting
 * storage permission, saves, and reopens the screen to see the saved values and a 100%
 * completeness. The second test denies and then grants the camera permission, and answers the
 * capture intent by writing a photo to the path the app handed to the media store. Permission
 * dialogs and result intents are driven by hand through the ShadowActivity: allow() grants a
 * permission, started() finds the intent the app launched, and receiveResult returns the picked or
 * captured image. Uploaded avatars are read back from the server store to check that they were
 * compressed.
 */
package com.evladex.xz.renxing.gdongxl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.evladex.xz.renxing.gdongxl.Host;
import com.evladex.xz.renxing.gdongxl.ServerTest;
import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.main.MainTabActivity;
import com.evladex.xz.renxing.gdongxl.registlogin.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import gserver.GServer;
import gserver.Store;

/** 个人资料：滚轮选各项、相册或拍照换头像（权限、压缩、上传），保存到服务器后再显示出来 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

	/**
	 * Every Ui helper call and every reach, until and idle call in these tests goes through this
	 * one instance.
	 */
	private final Host host = new Host();

	@Before
	public void setUp() {
		// Each test signs in its own user afterwards, so the two tests do not share profile data.
		GServer.start();
	}

	/** 系统的媒体库：targetSdk 23 的应用交给相机的 file:// 地址由它登记成 content:// 地址（Robolectric 里没有它） */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * The last arg passed to call(). It is static so the camera test can read it from outside
		 * the provider instance Robolectric built, and it is never reset between tests.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The arg is recorded whatever method name the app passes.
			scanned = arg;
			Bundle out = new Bundle();
			// Every call gets the same content URI back.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * Only call() does anything. Queries and inserts give null, delete and update give 0, and
		 * every URI is typed image/jpeg.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 一张 3000x2000 的照片 */
	private static File photo(File f) throws Exception {
		// The pixel pattern changes across the image. For example, pixel (120, 80) becomes red 10,
		// green 10, blue 200. The largest values are 2999/12 = 249 and 1999/8 = 249, so every
		// channel stays within 0..255.
		BufferedImage img = new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 3000; x++)
			for (int y = 0; y < 2000; y++) img.setRGB(x, y, (x / 12) << 16 | (y / 8) << 8 | ((x + y) % 256));
		// The DCIM folder, or the path the app chose for the camera, may not exist yet.
		f.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** 系统权限框里点“允许” */
	private void allow(Activity a, String permission, int requestCode) {
		// A permission request must already have been made, and its first entry must be the
		// expected permission. Only then is the permission granted on the shadow application and
		// the activity's callback run.
		ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
		assertNotNull("应弹出系统权限请求", req);
		assertEquals(permission, req.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		// The request code must match the one the activity used: 1 for storage in the album test
		// and 0 for the camera.
		a.onRequestPermissionsResult(requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		host.idle();
	}

	/** 界面发出的 action 的 Intent（跳过其间的权限请求等），没有则 null */
	private static ShadowActivity.IntentForResult started(Activity a, String action) {
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(a).getNextStartedActivityForResult()) != null && !action.equals(r.intent.getAction())) ;
		return r;
	}

	private void pickIn(int layout, int picker, String value) {
		// The layout is clicked in whatever activity is currently in front, which here is the
		// profile screen.
		Ui.click(host, host.current(), layout);
		// Always drags upward; for wheels that need the other direction, the callers use Ui.pick
		// directly.
		Ui.pick(host, Ui.picker(picker), value, false);
	}

	@Test
	public void editProfileWithPickersAndAlbumAvatarIsSavedAndShownAgain() throws Exception {
		// The server-side user is kept so its avatar URL can be checked after saving.
		Store.User u = Host.signedIn("13800000011");
		MainTabActivity main = host.start(MainTabActivity.class);
		Ui.click(host, main, R.id.userView);
		View tab = main.getSupportFragmentManager().findFragmentByTag("2").getView();
		// Waits until the user page has its nickname, so the profile screen opens after the
		// account data has arrived.
		host.until(() -> Ui.text(tab, R.id.nickTv).length() > 0);
		tab.findViewById(R.id.userInfoView).performClick();
		UserInfoActivity info = host.reach(UserInfoActivity.class);
		// The server's default nickname is the prefix plus the userid. Starting completeness is
		// 22%, and the birthday shows as unknown.
		host.until(() -> Ui.text(info, R.id.nickNameTv).equals("G友" + u.userid));
		assertEquals("男", Ui.text(info, R.id.sexTv));
		assertEquals("未知", Ui.text(info, R.id.birthTv));
		assertEquals("资料完整度22%", Ui.text(info, R.id.IntegrityTv));
		// pcdList is private. The test waits until it is non-null so the province and city picker
		// has data when it is opened.
		java.lang.reflect.Field pcd = UserInfoActivity.class.getDeclaredField("pcdList");
		pcd.setAccessible(true);
		host.until(() -> { try { return pcd.get(info) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } }); // 省市也已取回

		Ui.type(info, R.id.nickNameTv, "跑跑");
		// Birth year and then month on the two wheels give "1992-5".
		pickIn(R.id.birthLayout, R.id.pick1, "1992");
		Ui.pick(host, Ui.picker(R.id.pick2), "5", false);
		Ui.tap(host, "确定");
		assertEquals("1992-5", Ui.text(info, R.id.birthTv));
		pickIn(R.id.loveLayout, R.id.pick1, "已婚");
		Ui.tap(host, "确定");
		pickIn(R.id.heightLayout, R.id.pick1, "175");
		Ui.tap(host, "确定");
		pickIn(R.id.weightLayout, R.id.pick1, "60");
		Ui.tap(host, "确定");
		pickIn(R.id.pdcLayout, R.id.pick1, "广东");
		Ui.pick(host, Ui.picker(R.id.pick2), "深圳", false);
		Ui.tap(host, "确定");
		assertEquals("广东深圳", Ui.text(info, R.id.locationTv));
		// Reopening the location picker and cancelling must leave the chosen province and city in
		// place.
		Ui.click(host, info, R.id.pdcLayout); // 再打开省市看一眼就取消，保存的仍是广东深圳
		Ui.tap(host, "取消");
		pickIn(R.id.tosexLayout, R.id.pick1, "双性恋");
		Ui.tap(host, "确定");

		// 头像：相册 → 系统权限框允许 → 选一张大照片
		Ui.click(host, info, R.id.topLayout);
		Ui.tap(host, "从相册选择");
		allow(info, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
		ShadowActivity.IntentForResult pickIntent = started(info, Intent.ACTION_GET_CONTENT);
		assertEquals("image/*", pickIntent.intent.getType());
		File src = photo(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM/big.jpg"));
		shadowOf(info).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
		host.idle();

		Ui.click(host, info, R.id.rightBtn);
		// Saving is asynchronous; the screen finishes only after the server accepts it, and the
		// success toast is read after that.
		host.until(info::isFinishing);
		assertEquals("信息修改成功", Ui.toast());
		// 上传的是压缩后的头像
		assertTrue(u.avatar.startsWith(GServer.BASE + "files/"));
		// The stored file's name is the last path segment of the avatar URL.
		Store.Stored up = GServer.current().store.file(u.avatar.substring(u.avatar.lastIndexOf('/') + 1));
		assertTrue(up.data.length <= 300 * 1024);
		// The upload is at most 300 KB, and its width is 1500, half of the 3000-pixel source.
		assertEquals(1500, ImageIO.read(new ByteArrayInputStream(up.data)).getWidth());
		// 用户页刷新出新昵称，再打开资料页全部显示出来
		host.until(() -> Ui.text(tab, R.id.nickTv).equals("跑跑"));
		tab.findViewById(R.id.userInfoView).performClick();
		UserInfoActivity again = host.reach(UserInfoActivity.class);
		host.until(() -> Ui.text(again, R.id.nickNameTv).equals("跑跑"));
		assertEquals("1992-5", Ui.text(again, R.id.birthTv));
		assertEquals("已婚", Ui.text(again, R.id.loveTv));
		// After reloading, height and weight come back as decimals, and the location is shown with
		// a comma between province and city.
		assertEquals("175.0", Ui.text(again, R.id.heightTv));
		assertEquals("60.0", Ui.text(again, R.id.weightTv));
		assertEquals("广东,深圳", Ui.text(again, R.id.locationTv));
		assertEquals("双性恋", Ui.text(again, R.id.tosexTv));
		// Once every field is filled, the completeness reaches 100%.
		assertEquals("资料完整度100%", Ui.text(again, R.id.IntegrityTv));
	}

	@Test
	public void cameraAvatarNeedsPermissionAndIsUploaded() throws Exception {
		// Registering the provider under MediaStore.AUTHORITY sends the app's media-store call to
		// MediaStoreStandIn, which records the path in scanned.
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
		Store.User u = Host.signedIn("13800000012");
		UserInfoActivity info = host.start(UserInfoActivity.class);
		host.until(() -> Ui.text(info, R.id.nickNameTv).length() > 0);

		// 拒绝相机权限：不拍照
		Ui.click(host, info, R.id.topLayout);
		Ui.tap(host, "拍照");
		ShadowActivity.PermissionsRequest req = shadowOf(info).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, req.requestedPermissions[0]);
		// A denial under request code 0 must not lead to a capture intent.
		info.onRequestPermissionsResult(0, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		host.idle();
		// started() returns null here because no ACTION_IMAGE_CAPTURE is found in the queue.
		assertEquals(null, started(info, MediaStore.ACTION_IMAGE_CAPTURE));

		// 允许后拍照，照片写到相机要写的文件
		Ui.click(host, info, R.id.topLayout);
		Ui.tap(host, "拍照");
		allow(info, Manifest.permission.CAMERA, 0);
		ShadowActivity.IntentForResult shot = started(info, MediaStore.ACTION_IMAGE_CAPTURE);
		// The file at scanned is written before the result is delivered, because the app reads the
		// photo from the path it chose. The result intent itself is null.
		photo(new File(MediaStoreStandIn.scanned)); // 相机把照片写进应用给的文件
		shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
		host.idle();
		Ui.click(host, info, R.id.rightBtn);
		host.until(info::isFinishing);
		assertTrue(u.avatar.startsWith(GServer.BASE + "files/"));
	}
}
