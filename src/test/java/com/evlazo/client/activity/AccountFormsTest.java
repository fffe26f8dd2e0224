/*
 * Drives the edit-profile and change-password screens of a logged-in seed user under Robolectric,
 * and checks both the toast each click raises and what the test server then holds. Small helpers
 * type into fields, click and wait for a toast, pick rows in the place dialog, read a user's
 * record from the server, and open the avatar chooser to capture the intent it starts for a
 * result. The profile test saves fields and a place, uploads an avatar from the album and from the
 * camera, recreates the screen mid-shot and feeds the upload a non-JSON answer. The other tests
 * walk each form's refusals in order.
 */
package com.evlazo.client.activity;

import static com.evlazo.client.activity.MyHomeTest.post;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.SpUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Edit profile, change password, and the checks of both forms. */
public class AccountFormsTest extends AppTest {

	/**
	 * Sets a field's text in place; the next click on the form's button reads it from the view.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and answers the toast it brings. */
	private static String click(View view) {
		// Clearing the last toast first lets the wait below tell a new toast from one left by an
		// earlier click. Without the reset, the wait could return the old text at once.
		ShadowToast.reset();
		view.performClick();
		// waitFor keeps running the main looper, so a toast posted after a server answer from
		// another thread still arrives. A click that never brings a toast fails after ten seconds.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Uses a null view and passes the position as both position and id, which fires the list's
	 * item-click listener as a tap on that row would.
	 */
	private static void pick(Dialog d, int list, int position) {
		((ListView) d.findViewById(list)).performItemClick(null, position, position);
	}

	/**
	 * Reads the record from the server rather than from the app, so the assertions see what was
	 * actually stored.
	 */
	private static JSONObject user(String uid) throws Exception {
		return post(Urls.getUInfo(), "uid", uid).getJSONObject("data");
	}

	/**
	 * Taps the avatar, then one button of the chooser dialog, and returns the intent the activity
	 * started for a result; the caller answers it with receiveResult. Each call consumes that
	 * started intent, so every call needs its own tap.
	 */
	private static Intent chooseAvatar(Activity a, int button) {
		a.findViewById(R.id.ny_iv_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	@Test
	public void editProfileSavesFieldsAndUploadsAvatar() throws Exception {
		logIn("1");
		ModifyProfileActivity a = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
		// The form opens filled with user 1's seed name, province and intro.
		assertTrue(texts(a).containsAll(Arrays.asList("miao", "江苏省", "喜欢画猫的喵")));
		type(a, R.id.ny_et_account, "miaomiao");
		type(a, R.id.ny_et_intro, "新的简介");
		a.findViewById(R.id.ny_ll_female).performClick();
		a.findViewById(R.id.ny_btn_choose).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Picks province, then city, then area. The server then stores 330000, 330200 and 330206
		// for rows 1, 1 and 2, as the joined string below checks.
		pick(d, R.id.lv_province_list, 1);
		pick(d, R.id.lv_city_list, 1);
		pick(d, R.id.lv_area_list, 2);
		d.findViewById(R.id.ny_btn_complete).performClick();
		assertTrue(texts(a).contains("浙江省"));
		// A successful save must toast and close the screen.
		assertEquals("修改成功", click(a.findViewById(R.id.ny_btn_save)));
		assertTrue(a.isFinishing());
		JSONObject u = user("1");
		// All the fields are joined into one string, so a mismatch shows every value at once;
		// tapping the female row stores sex 2.
		assertEquals("miaomiao 2 新的简介 330000 330200 330206", u.getString("uname") + " " + u.getInt("sex") + " "
				+ u.getString("intro") + " " + u.getInt("province") + " " + u.getInt("city") + " " + u.getInt("area"));
		// The locally kept user must carry the place names, not only the codes.
		UserEntity kept = SpUtil.getInstance(a).getUser();
		assertEquals("miaomiao 浙江省 宁波市 北仑区",
				kept.getUname() + " " + kept.getProvince_name() + " " + kept.getCity_name() + " " + kept.getArea_name());
		// after a new login, the server's copy still names the place
		kept = logIn("1");
		assertEquals("浙江省 宁波市 北仑区", kept.getProvince_name() + " " + kept.getCity_name() + " " + kept.getArea_name());
		// A fresh screen shows the saved province on its choose button.
		assertEquals("浙江省", ((TextView) Robolectric.buildActivity(ModifyProfileActivity.class).setup().get()
				.findViewById(R.id.ny_btn_choose)).getText().toString());

		// avatar from the album, then from the camera
		final ModifyProfileActivity b = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
		// A 4x4 PNG in the files directory serves as both the album pick and the camera shot. Its
		// width of 4 later proves that the shown image is this file.
		File image = new File(b.getFilesDir(), "avatar.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int button : new int[] {R.id.btn_album, R.id.btn_camera}) {
			final ImageView avatar = (ImageView) b.findViewById(R.id.ny_iv_avatar);
			// The old drawable is kept so that the wait below can detect its replacement by
			// identity.
			final Object before = avatar.getDrawable();
			Intent asked = chooseAvatar(b, button);
			Intent data = new Intent().setData(Uri.fromFile(image));
			// For the camera, the activity names its output file in EXTRA_OUTPUT. The test acts as
			// the camera by copying the PNG there, and returns null data, so the shot can only
			// come from that file.
			if (button == R.id.btn_camera) {
				Files.copy(image.toPath(), new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
				data = null;
			}
			ShadowToast.reset();
			shadowOf(b).receiveResult(asked, Activity.RESULT_OK, data);
			// The avatar view changing marks the upload's answer; only then is the toast read.
			waitFor(() -> avatar.getDrawable() != before);
			assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
			assertEquals(4, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
			String url = user("1").getString("avatar");
			assertEquals(url, SpUtil.getInstance(b).getUser().getAvatar());
			// The bytes fetched from the stored avatar URL must equal the uploaded PNG. The URL's
			// host is reached through the proxy properties that AppTest points at the test server.
			assertArrayEquals(Files.readAllBytes(image.toPath()), new URL(url).openStream().readAllBytes());
		}
		// Two uploads for user 1 leave the second file name, ending 1_2.jpg.
		assertTrue(user("1").getString("avatar").endsWith("1_2.jpg"));
		// my home shows it too, rounded
		final ImageView cover = (ImageView) MyHomeTest.home().findViewById(R.id.usercover);
		// The home screen replaces the cover once the image loads, so the wait goes by the
		// drawable's class name.
		waitFor(() -> cover.getDrawable().getClass().getSimpleName().equals("RoundedDrawable"));

		// the screen is made anew while the camera is open: the shot still goes up
		ActivityController<ModifyProfileActivity> c = Robolectric.buildActivity(ModifyProfileActivity.class).setup();
		Intent asked = chooseAvatar(c.get(), R.id.btn_camera);
		Files.copy(image.toPath(), new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		// recreate destroys and rebuilds the activity while the camera request is open. The upload
		// below succeeds only if the output path chosen before is still known to the new instance.
		c.recreate();
		ShadowToast.reset();
		shadowOf(c.get()).receiveResult(asked, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		// an upload answered 200 with a page that isn't JSON fails, and says so
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", ex -> {
			// The request body is read in full before answering, so the client's upload finishes
			// before the reply comes.
			ex.getRequestBody().readAllBytes();
			// A length of 0 makes the answer chunked; ex.close ends it.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html>请稍后再试</html>".getBytes("UTF-8"));
			ex.close();
		});
		page.start();
		System.setProperty("evlazo.api.base", "http://127.0.0.1:" + page.getAddress().getPort() + "/");
		ShadowToast.reset();
		shadowOf(c.get()).receiveResult(chooseAvatar(c.get(), R.id.btn_album), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog shown during the upload must also be closed when the upload fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page.stop(0);
	}

	@Test
	public void profileFormChecks() throws Exception {
		// User 2's seed record has no place, so the place check fires once the name is filled.
		logIn("2");
		ModifyProfileActivity a = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
		type(a, R.id.ny_et_account, "");
		assertEquals("昵称不能为空", click(a.findViewById(R.id.ny_btn_save)));
		type(a, R.id.ny_et_account, "xiaohua");
		assertEquals("请选择常在地点", click(a.findViewById(R.id.ny_btn_save)));

		a.findViewById(R.id.ny_btn_choose).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		pick(d, R.id.lv_province_list, 0);
		// With only a province picked, completing is refused and the dialog stays open; the city
		// and then the area are checked in that order.
		assertEquals("请选择市", click(d.findViewById(R.id.ny_btn_complete)));
		pick(d, R.id.lv_city_list, 0);
		assertEquals("请选择地区", click(d.findViewById(R.id.ny_btn_complete)));
		pick(d, R.id.lv_area_list, 0);
		d.findViewById(R.id.ny_btn_complete).performClick();
		// With all three levels picked, completing closes the dialog.
		assertFalse(d.isShowing());

		type(a, R.id.ny_et_intro, "");
		assertEquals("请填写个人简介", click(a.findViewById(R.id.ny_btn_save)));
		type(a, R.id.ny_et_intro, "写字的人");
		type(a, R.id.ny_et_account, "miao");
		// Taking user 1's name is refused by the server. The screen stays open and the server
		// keeps the old name.
		assertEquals("昵称已经有人用了", click(a.findViewById(R.id.ny_btn_save)));
		assertFalse(a.isFinishing());
		assertEquals("xiaohua", user("2").getString("uname"));

		// A cancelled album result toasts the get_pic_failed string without uploading anything.
		shadowOf(a).receiveResult(chooseAvatar(a, R.id.btn_album), Activity.RESULT_CANCELED, null);
		assertEquals(a.getString(R.string.get_pic_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordChecksOldOneAndNewOneLogsIn() throws Exception {
		logIn("1");
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(a, R.id.ny_et_pwd, "654321");
		type(a, R.id.ny_et_newPwd, "abc999");
		type(a, R.id.ny_et_newPwdConfirm, "abc999");
		// A wrong old password is refused and the screen stays open.
		assertEquals("原密码不对", click(a.findViewById(R.id.ny_btn_modify)));
		assertFalse(a.isFinishing());
		type(a, R.id.ny_et_pwd, "123456");
		assertEquals("修改成功", click(a.findViewById(R.id.ny_btn_modify)));
		assertTrue(a.isFinishing());
		// Status 1 marks an accepted login and 0 a refused one. The new password now works and the
		// old one no longer does.
		assertEquals(1, post(Urls.getLoginUrl(), "uname", "miao", "password", "abc999").getInt("status"));
		assertEquals(0, post(Urls.getLoginUrl(), "uname", "miao", "password", "123456").getInt("status"));
	}

	@Test
	public void passwordFormChecks() throws Exception {
		logIn("1");
		ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		// Each row holds the old, new and confirm values and the expected toast. Each row breaks
		// only the first rule it fails, so the order of the checks is pinned.
		String[][] cases = {{"", "abc999", "abc999", "原密码不能为空"}, {"123456", "", "abc999", "新密码不能为空"},
				{"123456", "abc999", "", "请再次输入新密码"}, {"123456", "abc999", "abc998", "两次输入不一致，请重新输入"}};
		for (String[] c : cases) {
			type(a, R.id.ny_et_pwd, c[0]);
			type(a, R.id.ny_et_newPwd, c[1]);
			type(a, R.id.ny_et_newPwdConfirm, c[2]);
			assertEquals(c[3], click(a.findViewById(R.id.ny_btn_modify)));
		}
		// After all the refusals, the old password still logs in.
		assertEquals(1, post(Urls.getLoginUrl(), "uname", "miao", "password", "123456").getInt("status"));
	}
}
