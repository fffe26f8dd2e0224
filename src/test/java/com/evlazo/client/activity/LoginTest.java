/*
 * Exercises the login, register, third-party login, complete-info and bind screens, following each
 * screen to the next through the intent it starts and building that next screen from the same
 * intent. Results are checked three ways: the toast text, the user saved through SpUtil, and
 * direct server calls made through post. Checks made on the form itself are read with tap right
 * after the click, while answers from the server are awaited with toast. The helpers at the end
 * are package-visible statics, so other tests in the package can use them.
 */
package com.evlazo.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

/** Log in, register, third-party login, complete the profile, bind an account. */
public class LoginTest extends AppTest {

	@Test
	public void logInKeepsUserAndOpensMyHome() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// These credentials belong to the account with uid 1.
		type(a, R.id.ny_et_uname, "miao");
		type(a, R.id.ny_et_pwd, "123456");
		a.findViewById(R.id.ny_btn_login).performClick();
		next(a, MyHomeActivity.class);
		assertEquals("miao", user().getUname());
		assertEquals("1", user().getUid());
	}

	@Test
	public void loginFormTellsEmptyFieldsAndWrongPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("用户名不能为空", tap(a, R.id.ny_btn_login));
		type(a, R.id.ny_et_uname, "miao");
		assertEquals("密码不能为空", tap(a, R.id.ny_btn_login));
		type(a, R.id.ny_et_pwd, "654321");
		// A wrong password must leave no saved user and start no screen.
		tap(a, R.id.ny_btn_login);
		toast("用户名或密码错误");
		assertNull(user());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Register, and complete-info after it (no extras): the server completes that same account. */
	@Test
	public void registerThenCompleteInfoFinishesTheNewAccount() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ny_btn_register).performClick();
		// build creates the screen that the login screen asked to start, with that same intent.
		RegisterActivity r = build(next(login, RegisterActivity.class));
		type(r, R.id.editText1, "xiaomi");
		type(r, R.id.editText2, "xiaomi@example.com");
		type(r, R.id.editText3, "mi2024");
		type(r, R.id.editText4, "mi2024");
		r.findViewById(R.id.button2).performClick();
		ThirdCompleteInfoActivity c = build(next(r, ThirdCompleteInfoActivity.class));
		// Registration already saves uid 4 before complete-info runs.
		assertEquals("4", user().getUid());
		type(c, R.id.ny_et_email, "xiaomi@example.com");
		type(c, R.id.ny_et_nickName, "小米");
		type(c, R.id.ny_et_pwd, "mi2024");
		pick(c, "广东省", "深圳市", "南山区");
		c.findViewById(R.id.ny_btn_register).performClick();
		next(c, MyHomeActivity.class);
		assertEquals("4", user().getUid());
		assertEquals("小米", user().getUname());
		assertEquals(440305, user().getArea());
		// No uid 5 exists afterwards, so complete-info finished account 4 rather than making
		// another one.
		assertEquals(0, post(Urls.getUInfo(), "uid", "5").getInt("status"));
	}

	@Test
	public void registerFormChecksAndServerRefusals() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("工坊娘该称呼你什么呢...", tap(r, R.id.button2));
		type(r, R.id.editText1, "miao");
		assertEquals("工坊娘联系不到你呢...", tap(r, R.id.button2));
		type(r, R.id.editText2, "miao@example.com");
		assertEquals("来自工坊娘的友情提醒：密码别忘记咯~", tap(r, R.id.button2));
		type(r, R.id.editText3, "abc123");
		assertEquals("再输入一次密码吧", tap(r, R.id.button2));
		type(r, R.id.editText4, "abc124");
		assertEquals("两次输入的密码不一样啊~~~~(>_<)~~~~", tap(r, R.id.button2));
		type(r, R.id.editText4, "abc123");
		// The form checks all pass; the server then refuses the email, and after the email is
		// changed it refuses the username.
		tap(r, R.id.button2);
		toast("邮箱信息错误，请修改");
		type(r, R.id.editText2, "new@example.com");
		tap(r, R.id.button2);
		toast("用户名错误，请修改");
		assertNull(user());
		assertNull(shadowOf(r).getNextStartedActivity());
	}

	@Test
	public void qzoneBoundGoesHomeAndWeiboGoesToCompleteInfo() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The ny_btn_qzone login is already bound to the xiaohua account, so it goes straight
		// home.
		a.findViewById(R.id.ny_btn_qzone).performClick();
		next(a, MyHomeActivity.class);
		assertEquals("xiaohua", user().getUname());
		LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
		b.findViewById(R.id.ny_btn_weibo).performClick();
		Intent i = next(b, ThirdCompleteInfoActivity.class);
		assertEquals("SinaWeibo", i.getStringExtra("platform"));
		// The "info" extra is a serializable Map, and its "name" fills the nickname field (see the
		// next test).
		assertEquals("SinaWeibo用户", ((Map<?, ?>) i.getSerializableExtra("info")).get("name"));
	}

	/** The Weibo profile prefills the form; the account made is bound to Weibo. */
	@Test
	public void completeInfoAfterWeiboMakesBoundAccount() throws Exception {
		ThirdCompleteInfoActivity c = build(weibo());
		assertEquals("SinaWeibo用户", text(c, R.id.ny_et_nickName));
		type(c, R.id.ny_et_email, "wb@example.com");
		type(c, R.id.ny_et_pwd, "wb1234");
		pick(c, "四川省", "绵阳市", "游仙区");
		// After picking, the choose button shows the province name.
		assertEquals("四川省", text(c, R.id.ny_btn_choose));
		c.findViewById(R.id.ny_btn_register).performClick();
		next(c, MyHomeActivity.class);
		assertEquals("SinaWeibo用户", user().getUname());
		assertEquals(1, user().getSex());
		assertEquals(510700, user().getCity());
		// The bind query returns the uid that the sina id is bound to.
		JSONObject bound = post(Urls.getIsBindUrl(), "other_type", "sina", "type_uid", "sinaweibo_device");
		assertEquals(user().getUid(), bound.getJSONObject("data").getString("uid"));
	}

	@Test
	public void completeInfoChecksPickerChecksAndServerRefusal() {
		ThirdCompleteInfoActivity c = Robolectric.buildActivity(ThirdCompleteInfoActivity.class).setup().get();
		assertEquals("邮箱不能为空", tap(c, R.id.ny_btn_register));
		type(c, R.id.ny_et_email, "xiaohua@example.com");
		assertEquals("昵称不能为空", tap(c, R.id.ny_btn_register));
		type(c, R.id.ny_et_nickName, "小花");
		assertEquals("密码不能为空", tap(c, R.id.ny_btn_register));
		// "wrong" passes the form checks; the server refuses it because the email is registered
		// under another password.
		type(c, R.id.ny_et_pwd, "wrong");
		assertEquals("请选择常在地点", tap(c, R.id.ny_btn_register));
		c.findViewById(R.id.ny_btn_choose).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The picker needs a province, then a city, then an area; after the city is chosen the
		// area prompt comes back.
		assertEquals("请选择地区", tap(d, R.id.ny_btn_complete));
		choose(d, R.id.lv_province_list, "浙江省");
		assertEquals("请选择市", tap(d, R.id.ny_btn_complete));
		choose(d, R.id.lv_city_list, "杭州市");
		assertEquals("请选择地区", tap(d, R.id.ny_btn_complete));
		choose(d, R.id.lv_area_list, "西湖区");
		d.findViewById(R.id.ny_btn_complete).performClick();
		tap(c, R.id.ny_btn_register);
		toast("邮箱已经注册过了，密码不对");
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	/** Complete-info hands the platform to the bind screen; binding logs that account in. */
	@Test
	public void bindWeiboToExistingAccount() throws Exception {
		ThirdCompleteInfoActivity c = build(weibo());
		// The bind button carries the platform on to ThirdBindActivity.
		c.findViewById(R.id.ny_btn_bind).performClick();
		ThirdBindActivity b = build(next(c, ThirdBindActivity.class));
		type(b, R.id.ny_et_account, "miao@example.com");
		type(b, R.id.ny_et_pwd, "123456");
		b.findViewById(R.id.ny_btn_login).performClick();
		next(b, MyHomeActivity.class);
		assertEquals("1", user().getUid());
		// After binding, the sina id resolves to account 1.
		JSONObject bound = post(Urls.getIsBindUrl(), "other_type", "sina", "type_uid", "sinaweibo_device");
		assertEquals("1", bound.getJSONObject("data").getString("uid"));
	}

	/** Reached from complete-info after a plain registration, with no platform and no "info". */
	@Test
	public void bindFormChecksAndWrongPassword() throws Exception {
		// Built with no extras, so the bind screen gets no platform.
		ThirdCompleteInfoActivity c = Robolectric.buildActivity(ThirdCompleteInfoActivity.class).setup().get();
		c.findViewById(R.id.ny_btn_bind).performClick();
		ThirdBindActivity b = build(next(c, ThirdBindActivity.class));
		assertEquals("请属于用户名", tap(b, R.id.ny_btn_login));
		type(b, R.id.ny_et_account, "xiaohua");
		assertEquals("请输入密码", tap(b, R.id.ny_btn_login));
		type(b, R.id.ny_et_pwd, "123456");
		tap(b, R.id.ny_btn_login);
		toast("账号或密码不对");
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** Signs in with the Weibo stand-in (not bound in the seed) and returns complete-info's intent. */
	private static Intent weibo() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The ny_btn_weibo login is not bound, so it leads to complete-info.
		a.findViewById(R.id.ny_btn_weibo).performClick();
		return next(a, ThirdCompleteInfoActivity.class);
	}

	/** Opens the address picker of the screen, chooses the three levels and completes. */
	static void pick(Activity a, String province, String city, String area) {
		// The latest dialog is taken to be the picker opened by this click.
		a.findViewById(R.id.ny_btn_choose).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		choose(d, R.id.lv_province_list, province);
		choose(d, R.id.lv_city_list, city);
		choose(d, R.id.lv_area_list, area);
		d.findViewById(R.id.ny_btn_complete).performClick();
	}

	public static void choose(Dialog d, int listId, String name) {
		ListView lv = (ListView) d.findViewById(listId);
		for (int i = 0; i < lv.getCount(); i++) {
			// Items are compared with equals, so the adapter must hold plain strings equal to the
			// names.
			if (name.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only when no item matches; the test fails and names the missing entry.
		fail(name + " not listed");
	}

	/** Waits for the screen to start the next one, checks which, and returns its intent. */
	static Intent next(final Activity a, Class<?> expected) {
		// peek waits without taking the intent; get then takes it, so a later call sees only later
		// starts.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T build(Intent i) throws Exception {
		// The class is loaded from the intent's component name; T comes from the assignment, and a
		// wrong type fails with ClassCastException where the result is used.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the toast shown then. */
	static String tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// If the click shows no toast, the previous toast's text comes back.
		return ShadowToast.getTextOfLatestToast();
	}

	static String tap(Dialog d, int id) {
		d.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	static void toast(final String text) {
		// Waits until the latest toast carries exactly this text.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static UserEntity user() {
		return SpUtil.getInstance(RuntimeEnvironment.getApplication()).getUser();
	}

	static JSONObject post(String url, String... pairs) throws Exception {
		TreeMap<String, String> form = new TreeMap<String, String>();
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException,
		// and a repeated key keeps its last value.
		for (int i = 0; i < pairs.length; i += 2) {
			form.put(pairs[i], pairs[i + 1]);
		}
		return new JSONObject(HttpUtils.post(url, form));
	}
}
