/*
 * These tests check the util rules under the account screens. SpUtil keeps a user and LoginUtil
 * reads the login state from it. ParseUtil falls back to fixed codes for missing or unreadable
 * answers, and SubUtil splits tag texts. DateUtil turns unix seconds into a local day, and
 * ProgressDialogUtils shows its message or a default. Fields without getters are read by
 * reflection.
 */
package com.evlazo.client.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.client.AppTest;
import com.evlazo.client.R;
import com.evlazo.client.entity.HttpResult;
import com.evlazo.client.entity.Tags;
import com.evlazo.client.entity.UserEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Rules under the account jobs: the kept user, answer parsing, tag texts, dates and the loading dialog. */
public class UtilRulesTest extends AppTest {

	@Test
	public void spUtilKeepsUserUntilCleared() {
		Context app = RuntimeEnvironment.getApplication();
		SpUtil sp = SpUtil.getInstance(app);
		// The JSON keys must match UserEntity's field names for Gson to fill them.
		UserEntity user = new Gson().fromJson(
				"{\"uid\":\"3\",\"uname\":\"ahuang\",\"sex\":1,\"province\":320000,\"province_name\":\"江苏省\"}",
				UserEntity.class);
		assertTrue(sp.saveUser(user));
		UserEntity back = sp.getUser();
		assertEquals("3", back.getUid());
		assertEquals("ahuang", back.getUname());
		assertEquals(320000, back.getProvince());
		assertEquals("江苏省", back.getProvince_name());
		assertTrue(LoginUtil.isLogin(app));
		// Saving null clears the kept user, after which the login check turns false.
		sp.saveUser(null);
		assertNull(sp.getUser());
		assertFalse(LoginUtil.isLogin(app));
	}

	@Test
	public void parseResultGives999ForNoAnswerAnd998ForUnreadableOne() {
		// null and the empty string both count as no answer and give 999.
		for (String empty : new String[] { null, "" }) {
			HttpResult r = ParseUtil.parseResult(empty);
			assertEquals(999, (int) ReflectionHelpers.getField(r, "status"));
			assertEquals("网络错误,请检查网络", ReflectionHelpers.getField(r, "info"));
		}
		// Both a non-JSON page and JSON lacking "status" give 998.
		for (String bad : new String[] { "<html>502</html>", "{\"info\":\"no status\"}" }) {
			HttpResult r = ParseUtil.parseResult(bad);
			assertEquals(998, (int) ReflectionHelpers.getField(r, "status"));
			assertEquals("解析错误，请检查接口", ReflectionHelpers.getField(r, "info"));
		}
		HttpResult ok = ParseUtil.parseResult("{\"status\":100,\"info\":\"好\",\"data\":[1,2]}");
		assertEquals(100, (int) ReflectionHelpers.getField(ok, "status"));
		// data is kept as raw JSON text, here "[1,2]".
		assertEquals("[1,2]", ReflectionHelpers.getField(ok, "data"));
	}

	/** A work's tags ("猫,水彩") and the hot-tags text (a JSON array) as the callers split them. */
	@Test
	public void subUtilSplitsTagTexts() {
		assertEquals(asList("猫", "水彩"), tags("猫,水彩"));
		// Empty pieces are dropped: ",原创,," gives one tag, and "" gives none.
		assertEquals(asList("原创"), tags(",原创,,"));
		assertEquals(asList(), tags(""));
		List<String> hot = new ArrayList<String>();
		// Splitting the hot-tags array leaves pieces that are not bare tags; subString2 turns each
		// into the bare tag.
		for (String piece : tags("[\"猫\",\"原创\",\"水彩\"]")) {
			hot.add(SubUtil.subString2(piece));
		}
		assertEquals(asList("猫", "原创", "水彩"), hot);
	}

	@Test
	public void dateUtilFormatsUnixSecondsAsLocalDay() {
		// The times sit just after and just before midnight local time, so converting in another
		// zone would move the day. For example, 1999-12-31 23:59 local must not become 2000-01-01.
		assertEquals("2015-03-08", DateUtil.stringdate(seconds(2015, Calendar.MARCH, 8, 0, 1)));
		assertEquals("1999-12-31", DateUtil.stringdate(seconds(1999, Calendar.DECEMBER, 31, 23, 59)));
	}

	/** The loading dialog shows its message, or the default one for an empty message. */
	@Test
	public void progressDialogShowsItsMessage() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		for (String message : new String[] { "登录中，请稍候...", "" }) {
			ProgressDialogUtils.show(a, message);
			TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ik_tv_text);
			assertEquals(View.VISIBLE, text.getVisibility());
			// An empty message shows the ik_operating string instead.
			assertEquals(message.isEmpty() ? a.getString(R.string.ik_operating) : message, text.getText().toString());
			// Each round dismisses the dialog it showed before the next show.
			ProgressDialogUtils.dismiss();
		}
	}

	private static List<String> tags(String text) {
		List<String> out = new ArrayList<String>();
		for (Tags t : SubUtil.subString(text)) {
			out.add(t.getTag());
		}
		return out;
	}

	private static String seconds(int year, int month, int day, int hour, int minute) {
		// Built in the default zone, then cut from milliseconds to whole seconds and passed as a
		// string, the form stringdate takes.
		return String.valueOf(new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis() / 1000);
	}
}
