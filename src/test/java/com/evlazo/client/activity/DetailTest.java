/*
 * Exercises the drawing, literature and music detail screens and the image viewer under
 * Robolectric. Screen holds, for each detail activity, the view ids that play the same part, so
 * the like, licence and share tests run one body over all three. Helpers open a screen with the
 * extras a list row passes and wait for its details, open the feeding dialog once it shows the
 * user's cat food, and read a user's or a work's state from the server. reseed rewrites the seed
 * and restarts the server, so a test can set fields of chosen works.
 */
package com.evlazo.client.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;
import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.ui.DialogUtil;
import com.evlazo.client.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

/** The three detail screens with like, feed and share, and the image viewer. */
public class DetailTest extends AppTest {

	/** The views one detail screen uses for the same things. */
	static class Screen {
		final Class<? extends Activity> type;
		final String first; // its section's first work
		/**
		 * View ids, set in the constructor's order.
		 */
		final int like, likes, feed, food, licence, icon, share, desc;

		/**
		 * The ids must come as like, likes, feed, food, licence, icon, share, desc; fewer than
		 * eight throws ArrayIndexOutOfBoundsException.
		 */
		Screen(Class<? extends Activity> type, String first, int... ids) {
			this.type = type;
			this.first = first;
			like = ids[0];
			likes = ids[1];
			feed = ids[2];
			food = ids[3];
			licence = ids[4];
			icon = ids[5];
			share = ids[6];
			desc = ids[7];
		}
	}

	/**
	 * Each section's works are consecutive ids; the licence test uses the first six of each: 1–6,
	 * 14–19 and 27–32.
	 */
	static final Screen DRAWING = new Screen(DrawingDetliActivity.class, "1", R.id.rel_good, R.id.textView2,
			R.id.ImageButton01, R.id.textView8, R.id.textView28, R.id.imageView, R.id.imageButton1, R.id.textView3);
	static final Screen LITERATURE = new Screen(LiteratureDetliActivity.class, "14", R.id.relativeLayout5,
			R.id.TextView01, R.id.ImageButton01, R.id.TextView06, R.id.textView30, R.id.textView8, R.id.imageButton3,
			R.id.TextView02);
	static final Screen MUSIC = new Screen(MusicDetliActivity.class, "27", R.id.relativeLayout5, R.id.TextView01,
			R.id.relativeLayout6, R.id.TextView06, R.id.textView8, R.id.imageView16, R.id.imageButton1,
			R.id.TextView02);

	/**
	 * The feed tests expect the dialog to start at 10, and a feeding test leaves the static
	 * changed, so it is set back before each test.
	 */
	@Before
	public void freshStart() throws Exception {
		DialogUtil.count = 10; // as at the app's start
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Opens a work's detail screen as the list rows do and waits for its details. */
	static Activity open(final Screen s, String worksId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), s.type)
				.putExtra("works_id", worksId).putExtra("works_name", "作品" + worksId);
		final Activity a = Robolectric.buildActivity(s.type, intent).setup().get();
		// The like count shows in brackets only once the details have arrived.
		waitFor(() -> text(a, s.likes).startsWith("("));
		return a;
	}

	/** Opens the feeding dialog once it shows the cat food the user holds. */
	static Dialog openFeed(final Activity a, final Screen s, final String held) {
		// The dialog can open before the user's count arrives, so a dialog showing another value
		// is dismissed and the tap retried on the next turn of the looper.
		waitFor(() -> {
			a.findViewById(s.feed).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			if (text(d, R.id.textView13).equals(held)) {
				return true;
			}
			d.dismiss();
			return false;
		});
		return ShadowDialog.getLatestDialog();
	}

	static JSONObject ask(String url, String uid) throws Exception {
		TreeMap<String, String> form = new TreeMap<String, String>();
		form.put("uid", uid);
		return new JSONObject(HttpUtils.post(url, form));
	}

	/**
	 * count is the cat food the user holds.
	 */
	static int held(String uid) throws Exception {
		return ask(Urls.getCheckInfoUrl(), uid).getInt("count");
	}

	/**
	 * The work's details as the given user sees them, including digg_count and food_count.
	 */
	static JSONObject work(String worksId, String uid) throws Exception {
		return ask(Urls.getWorksDetailed(worksId, uid), uid);
	}

	@Test
	public void drawingDetailShowsTheWorkAndOpensEachImage() {
		Activity a = open(DRAWING, "1");
		List<String> shown = texts(a);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("简介：画了很久的一张《窗台上的橘猫》，希望你喜欢。",
				"miao", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "(2)", "(30)", "(12)", "署名",
				" 猫 ", " 水彩 ")));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// The work has three pages. Tapping page 1 opens ImageActivity with that page's relative
		// path.
		assertEquals(3, pager.getAdapter().getCount());
		pager.getChildAt(1).findViewById(R.id.img).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/upload/works/1_2.jpg", next.getStringExtra("img_url"));
	}

	@Test
	public void licenceLabelsAndDescriptionCutOnEveryDetailScreen() throws Exception {
		// 100 digits. Works 14 and 15 get 99 and 100 of them, works 27 and 28 get 49 and 50, so
		// each screen's cut is probed just below and at its limit.
		String digits = "0123456789".repeat(10);
		Map<String, String> given = new HashMap<String, String>();
		given.put("14", digits.substring(1));
		given.put("15", digits);
		given.put("27", digits.substring(51));
		given.put("28", digits.substring(50));
		reseed("description", given);
		Map<String, String> shown = new HashMap<String, String>();
		shown.put("14", "简介：" + digits.substring(1));
		// Literature shows all 100 digits, then five dots; music cuts 50 digits to those 50 plus
		// dots, and shows 49 in full. Drawing descriptions are not checked here.
		shown.put("15", "简介：" + digits + ".....");
		shown.put("27", digits.substring(51));
		shown.put("28", digits.substring(50, 100) + ".....");
		String[] labels = { "署名", "署名-相同方式分享", "署名-禁止修改", "署名-非商业使用", "署名-非商业使用-相同方式分享",
				"署名-非商业使用-禁止修改" };
		int[] icons = { R.drawable.right_1, R.drawable.right_2, R.drawable.right_3, R.drawable.right_4,
				R.drawable.right_5, R.drawable.right_6 };
		for (Screen s : new Screen[] { DRAWING, LITERATURE, MUSIC }) {
			for (int k = 0; k < 6; k++) {
				// The k-th work of each section is expected to carry the k-th licence.
				String id = String.valueOf(Integer.parseInt(s.first) + k);
				Activity a = open(s, id);
				assertEquals(id, labels[k], text(a, s.licence));
				// getCreatedFromResId gives the drawable resource behind the icon's background.
				assertEquals(id, icons[k], shadowOf(a.findViewById(s.icon).getBackground()).getCreatedFromResId());
				if (shown.containsKey(id)) {
					assertEquals(id, shown.get(id), text(a, s.desc));
				}
			}
		}
	}

	/** Restarts the stand-in from the seed file with one property of some works replaced. */
	private void reseed(String key, Map<String, ?> values) throws Exception {
		// The seed path is relative to the working directory the tests run in.
		JsonObject seed = JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)).getAsJsonObject();
		for (JsonElement w : seed.getAsJsonArray("works")) {
			// Works are matched by their id as a string; works not in the map keep their seed
			// values.
			Object value = values.get(w.getAsJsonObject().get("id").getAsString());
			if (value != null) {
				// toJsonTree lets the value be a string or a list, such as the empty page list.
				w.getAsJsonObject().add(key, new Gson().toJsonTree(value));
			}
		}
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(UTF_8));
		// The old server is stopped and a new one takes a fresh free port. evlazo.seed is set only
		// while it starts, so later servers read the default seed.
		server.stop();
		System.setProperty("evlazo.seed", file.getPath());
		server = StubServer.start(0);
		System.clearProperty("evlazo.seed");
		// The app is pointed at the new port.
		pointAppAtServer();
	}

	@Test
	public void likeWithoutLoginIsRefusedOnEveryDetailScreen() throws Exception {
		for (Screen s : new Screen[] { DRAWING, LITERATURE, MUSIC }) {
			Activity a = open(s, s.first);
			String before = text(a, s.likes);
			ShadowToast.reset();
			a.findViewById(s.like).performClick();
			assertEquals("请先登录哦", ShadowToast.getTextOfLatestToast());
			assertEquals(before, text(a, s.likes));
			// The server's count is unchanged and matches the label.
			assertEquals(before, "(" + work(s.first, "").getString("digg_count") + ")");
		}
	}

	@Test
	public void likeLabelMovesBothWaysOnEveryDetailScreen() throws Exception {
		logIn("1");
		// work, then its like count before, after one tap and after a second tap
		Object[][] cases = { { DRAWING, "2", "(1)", "(2)" }, { LITERATURE, "14", "(0)", "(1)" },
				{ MUSIC, "27", "(2)", "(1)" } };
		for (Object[] c : cases) {
			final Screen s = (Screen) c[0];
			String id = (String) c[1];
			final Activity a = open(s, id);
			assertEquals(id, c[2], text(a, s.likes));
			a.findViewById(s.like).performClick();
			waitFor(() -> text(a, s.likes).equals(c[3]));
			assertEquals("(" + work(id, "1").getString("digg_count") + ")", c[3]);
			a.findViewById(s.like).performClick();
			waitFor(() -> text(a, s.likes).equals(c[2]));
			assertEquals("(" + work(id, "1").getString("digg_count") + ")", c[2]);
		}
	}

	@Test
	public void tapsBeforeTheDetailsArriveDoNothing() throws Exception {
		logIn("1");
		// With the API on a closed port the details never arrive; awaitAnswers lets the failed
		// request finish first.
		pointAppAtNothing(); // the details never come
		for (Screen s : new Screen[] { LITERATURE, MUSIC }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), s.type).putExtra("works_id", s.first);
			Activity a = Robolectric.buildActivity(s.type, intent).setup().get();
			awaitAnswers();
			a.findViewById(s.like).performClick(); // like
			// The play view on music and the read view on literature.
			a.findViewById(s == MUSIC ? R.id.imageView15 : R.id.textView).performClick(); // play, read
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void feedMovesCatFoodFromUserToWork() throws Exception {
		logIn("1");
		final Activity a = open(DRAWING, "2");
		// Work 2 starts with 10 food; the seed gives user 1 200.
		assertEquals("(10)", text(a, DRAWING.food));
		Dialog d = openFeed(a, DRAWING, "200");
		assertEquals("10", text(d, R.id.editText));
		d.findViewById(R.id.button3).performClick();
		// button3 raises the amount by 10.
		assertEquals("20", text(d, R.id.editText));
		// typing can't change the amount that is sent and counted
		shadowOf(Looper.getMainLooper()).idle(); // the dialog laid out
		d.findViewById(R.id.editText).requestFocus();
		// The digits 5 and 0 are typed into the focused box, yet it still shows 20.
		for (int key : new int[] { KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0 }) {
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("20", text(d, R.id.editText));
		d.findViewById(R.id.button4).performClick();
		waitFor(() -> text(a, DRAWING.food).equals("(30)"));
		assertEquals("投食成功，送出20猫粮", ShadowToast.getTextOfLatestToast());
		// A second feed sends the same 20, so user 1 holds 200 − 40 = 160 and the work has 50.
		d.findViewById(R.id.button4).performClick();
		waitFor(() -> text(a, DRAWING.food).equals("(50)"));
		assertEquals(160, held("1"));
		assertEquals(50, work("2", "1").getInt("food_count"));
	}

	@Test
	public void feedDialogKeepsTensAboveTenAndRefusesMoreThanHeld() throws Exception {
		logIn("2"); // holds 50
		final Activity a = open(MUSIC, "28");
		Dialog d = openFeed(a, MUSIC, "50");
		// button lowers by 10 but never below 10, so from 10 it stays at 10.
		d.findViewById(R.id.button).performClick();
		assertEquals("10", text(d, R.id.editText));
		for (int i = 0; i < 5; i++) {
			d.findViewById(R.id.button3).performClick();
		}
		// Five raises take the amount from 10 to 60.
		assertEquals("60", text(d, R.id.editText));
		// 60 is more than the 50 held, so the feed is refused.
		d.findViewById(R.id.button4).performClick();
		assertEquals("你没有那么多的猫粮诶", ShadowToast.getTextOfLatestToast());
		// button5 closes the dialog.
		d.findViewById(R.id.button5).performClick();
		assertTrue(!d.isShowing());
		// reopened, the box holds the amount the dialog goes by
		d = openFeed(a, MUSIC, "50");
		assertEquals("60", text(d, R.id.editText));
		// 60 down to 50, exactly what is held; feeding leaves user 2 with 0 and work 28 with 50.
		d.findViewById(R.id.button).performClick();
		d.findViewById(R.id.button4).performClick();
		waitFor(() -> text(a, MUSIC.food).equals("(50)"));
		assertEquals(0, held("2"));
		assertEquals(50, work("28", "2").getInt("food_count"));
		d.dismiss();
		d = openFeed(a, MUSIC, "0");
		ShadowToast.reset();
		// With 0 held, even the smallest amount is refused.
		d.findViewById(R.id.button4).performClick();
		assertEquals("你没有那么多的猫粮诶", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageViewerShowsTheServedImageAndHidesProgressWhenDone() {
		// a drawing's page that the server names, then a path it doesn't
		ImageLoader.getInstance().clearMemoryCache();
		for (String path : new String[] { "/upload/works/1_2.jpg", "/upload/works/1_9.jpg" }) {
			// Pausing the loader keeps the progress view shown through setup; resuming lets the
			// load run.
			ImageLoader.getInstance().pause();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
					.putExtra("img_url", path);
			ImageActivity a = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
			final View progress = a.findViewById(R.id.progress);
			assertEquals(View.VISIBLE, progress.getVisibility());
			ImageLoader.getInstance().resume();
			waitFor(() -> progress.getVisibility() == View.GONE);
			ImageView image = (ImageView) a.findViewById(R.id.lo_tiv_img);
			// A path the server doesn't serve leaves no image, but the progress view is still
			// hidden.
			if (path.endsWith("_9.jpg")) {
				assertNull(image.getDrawable());
			} else {
				assertNotNull(image.getDrawable());
			}
		}
	}

	@Test
	public void shareCompletesOnEveryDetailScreen() throws Exception {
		// currentLevel is read and set through reflection. 0 makes the share callback's log
		// visible; the finally block sets it back to 3 even when an assertion fails.
		Field level = LogUtil.class.getDeclaredField("currentLevel");
		level.setAccessible(true);
		level.setInt(null, 0); // log, so that the share callback can be seen
		// Work 15 gets an empty page list, so sharing is tried on a work with no pages.
		reseed("pages", Collections.singletonMap("15", Collections.emptyList())); // a work with no pages
		try {
			Object[][] works = { { DRAWING, "1" }, { LITERATURE, "14" }, { MUSIC, "27" }, { LITERATURE, "15" } };
			for (Object[] w : works) {
				Screen s = (Screen) w[0];
				Activity a = open(s, (String) w[1]);
				a.findViewById(s.share).performClick();
				// The callback logs under "customlib_" plus the activity's simple name; its last
				// message must mark the share as done.
				List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("customlib_" + s.type.getSimpleName());
				assertEquals("分享完成", logs.get(logs.size() - 1).msg);
			}
		} finally {
			level.setInt(null, 3);
		}
	}
}
