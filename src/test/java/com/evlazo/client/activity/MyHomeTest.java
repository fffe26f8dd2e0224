/*
 * These Robolectric tests cover the signed-in user's home screen, sharing from it, the message
 * list and daily check-in, all against server answers. Each test logs in a seeded user by uid,
 * builds MyHomeActivity and waits until its figures have arrived. It then clicks views and checks
 * started intents, toasts and shown texts. The food count is read back from the check-in info
 * address to confirm what the server kept. Steps within a test depend on their order, because
 * check-in and share change counts that later assertions read.
 */
package com.evlazo.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;
import com.evlazo.client.entity.UserEntity;
import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.SpUtil;

import java.util.Arrays;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My home, share from it, my messages; check-in once a day. */
public class MyHomeTest extends AppTest {

	/**
	 * Reads pairs two at a time as name then value, so an odd count throws at pairs[i + 1]. The
	 * TreeMap sends the form with its keys sorted. An answer that is not a JSON object throws
	 * JSONException.
	 */
	static JSONObject post(String url, String... pairs) throws Exception {
		TreeMap<String, String> form = new TreeMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			form.put(pairs[i], pairs[i + 1]);
		}
		return new JSONObject(HttpUtils.post(url, form));
	}

	/**
	 * Reads the server's own "count" for a uid. This checks what was kept even where the screen
	 * shows no change.
	 */
	private static int food(String uid) throws Exception {
		return post(Urls.getCheckInfoUrl(), "uid", uid).getInt("count");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setup() runs the activity through create, start and resume. "喵币：" and "猫粮：" are three
	 * characters each, so a length over three means a number has arrived, as in "猫粮：50".
	 */
	static MyHomeActivity home() {
		final MyHomeActivity a = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
		waitFor(() -> text(a, R.id.textView6).length() > 3 && text(a, R.id.textView7).length() > 3);
		return a;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call consumes one start. A
	 * click that started nothing gives null and fails here.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myHomeShowsUserChecksInOpensLinksAndLogsOut() throws Exception {
		logIn("2");
		final MyHomeActivity a = home();
		// For uid 2 the expected figures are 30 coins and 50 food, with the check-in button still
		// reading "签到".
		assertTrue(texts(a).containsAll(Arrays.asList("xiaohua", "写字的人", "喵币：30", "猫粮：50", "签到")));
		// Checks which drawable resource the avatar background was created from.
		assertEquals(R.drawable.ic_girl,
				shadowOf(a.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId());

		// textView2 is the check-in button. After the click, food goes from 50 to 60 and the label
		// turns to "已签到".
		a.findViewById(R.id.textView2).performClick();
		waitFor(() -> text(a, R.id.textView7).equals("猫粮：60"));
		assertEquals("已签到", text(a, R.id.textView2));

		// rows and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] rows = {R.id.relativeLayout4, R.id.relativeLayout5, R.id.relativeLayout21, R.id.RelativeLayout02,
				R.id.RelativeLayout03};
		Class<?>[] screens = {ReadWorksActivity.class, ModifyProfileActivity.class, ModifyPwdActivity.class,
				MyMSGListActivity.class, CommonWebViewActivity.class};
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(a));
		}
		// the ad image opens the ad's page once the ad has come
		waitFor(() -> {
			a.findViewById(R.id.imageView2).performClick();
			// The ad loads asynchronously, so the image is clicked again until a start appears.
			// peek does not consume the intent, so the next line still reads it.
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		// The expected page address is the ad info address with "ad/info" replaced by "ad/2".
		assertEquals(Urls.adInfo().replace("ad/info", "ad/2"), shadowOf(a).getNextStartedActivity().getStringExtra("url"));

		// Logging out must start the login screen, finish this one and clear the kept user.
		a.findViewById(R.id.RelativeLayout04).performClick();
		assertEquals(LoginActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		assertNull(SpUtil.getInstance(a).getUser());
	}

	@Test
	public void firstShareAddsCatFoodLaterOnesNone() throws Exception {
		logIn("3");
		final MyHomeActivity a = home();
		a.findViewById(R.id.relativeLayout6).performClick();
		// uid 3 starts with 5 food, so the first share gives 5 + 50 = 55.
		waitFor(() -> text(a, R.id.textView7).equals("猫粮：55"));
		assertEquals("分享成功，猫粮+50", ShadowToast.getTextOfLatestToast());

		// A second share only raises a toast. The server count, read directly, must still be 55.
		a.findViewById(R.id.relativeLayout6).performClick();
		waitFor(() -> "已经分享过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(55, food("3"));
	}

	@Test
	public void checkInOnlyOnceADay() throws Exception {
		logIn("1");
		final MyHomeActivity a = home();
		a.findViewById(R.id.textView2).performClick();
		// uid 1 goes from 200 to 210 on its first check-in.
		waitFor(() -> text(a, R.id.textView7).equals("猫粮：210"));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.textView2).performClick();
		// Asserted without waiting, so the screen must refuse on the click itself once it has
		// checked in.
		assertEquals("已经签到过了呢", ShadowToast.getTextOfLatestToast());
		// the next opening knows it from the kept user
		assertEquals("已签到", text(home(), R.id.textView2));

		// checked in elsewhere today: the server refuses and the screen tells it
		logIn("3");
		// Checks in for uid 3 behind the screen's back. The user kept by logIn still has no flag,
		// so the button below reads "签到".
		post(Urls.getCheckInUrl(), "uid", "3");
		final MyHomeActivity b = home();
		assertEquals("签到", text(b, R.id.textView2));
		b.findViewById(R.id.textView2).performClick();
		waitFor(() -> "已签到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(210, food("1"));
		// 5 + 10 = 15 shows that only the direct check-in counted; the screen's click added
		// nothing. uid 1 stays at 210.
		assertEquals(15, food("3"));

		// the flag kept from a check-in on an earlier day: today's answer of the server clears it
		UserEntity kept = logIn("2");
		// Marks the kept user as checked in, as if from an earlier day.
		kept.setIscheck(1);
		SpUtil.getInstance(b).saveUser(kept);
		final MyHomeActivity c = home();
		assertEquals("签到", text(c, R.id.textView2));
		c.findViewById(R.id.textView2).performClick();
		waitFor(() -> text(c, R.id.textView7).equals("猫粮：60"));
	}

	@Test
	public void myMessagesOpenTheCommentsOfTheirWork() throws Exception {
		// a reply to uid 1's comment on work 14 leaves a second message
		post(Urls.getWorksCommentReplycomment(), "uid", "3", "comment_id", "13", "content", "谢谢");
		logIn("1");
		final MyMSGListActivity a = Robolectric.buildActivity(MyMSGListActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.ny_lv);
		// uid 1 shows two messages: the seeded one and the reply posted above.
		waitFor(() -> lv.getCount() == 2);
		assertTrue(texts(a).containsAll(Arrays.asList("ahuang", "回复了你的评论：谢谢", "来自《猫的报恩》",
				"xiaohua", "你的橘猫上了周排行啦", "来自《窗台上的橘猫》")));
		// Position 1 is the second row, whose work id is "1".
		lv.performItemClick(null, 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("works_id"));
		// The recorded intent is passed unchanged, so ReViewActivity reads the extras the list put
		// in it.
		final ReViewActivity review = Robolectric.buildActivity(ReViewActivity.class, intent).setup().get();
		assertTrue(texts(review).contains("大家对《窗台上的橘猫》的评论："));
		// The comment list fills its first page of 10 rows.
		waitFor(() -> ((ListView) review.findViewById(R.id.ny_lv)).getCount() == 10);

		logIn("3");
		Robolectric.buildActivity(MyMSGListActivity.class).setup();
		// uid 3 has no messages, so the list screen shows the empty toast instead of rows.
		waitFor(() -> "暂时没有消息".equals(ShadowToast.getTextOfLatestToast()));
	}
}
