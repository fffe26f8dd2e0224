/*
 * Drives the search, my-works/liked-works, web page and popup screens under Robolectric and checks
 * the ids each list shows against the ids a direct server query returns. serverIds gives the
 * expected order from the server itself. checkRowsOpen then clicks every row and checks the detail
 * screen it starts. State changes sent through post, such as likes, unlikes and reading messages,
 * are made before the screen under test is built, so the screen loads the changed data.
 * pointAppAtNothing and pointAppAtServer switch where the app's requests go, which lets a test
 * force a failed request and then a working one.
 */
package com.evlazo.client.activity;

import static com.evlazo.client.activity.SectionsTest.drag;
import static com.evlazo.client.activity.SectionsTest.opened;
import static com.evlazo.client.activity.SectionsTest.post;
import static com.evlazo.client.activity.SectionsTest.serverIds;
import static com.evlazo.client.activity.SectionsTest.shownIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;
import com.evlazo.client.adapter.PopAdapter;
import com.evlazo.client.db.AddrProvince;
import com.evlazo.client.db.read.AddrDbHelper;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.PopWindowUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Search, my and liked works, web page, unread count and the two popups. */
public class ListsTest extends AppTest {

	@Test
	public void searchByWordAndTagOpensEachSectionsDetail() throws Exception {
		pointAppAtNothing(); // no ad: its image takes a tap and stays
		Activity noAd = Robolectric.buildActivity(SearcjforActivity.class).setup().get();
		awaitAnswers();
		// With nothing answering, the ad image is expected to start no screen when tapped.
		assertNull(opened(noAd, R.id.imageView1));
		pointAppAtServer();
		Activity a = Robolectric.buildActivity(SearcjforActivity.class).setup().get();
		final ViewGroup tags = (ViewGroup) a.findViewById(R.id.rl);
		// Tag views are added only once the server has answered; the test waits for them before
		// reading the ad and clicking a tag.
		waitFor(() -> tags.getChildCount() > 0);
		assertTrue(opened(a, R.id.imageView1).getStringExtra("url").endsWith("/ad/1"));
		EditText word = (EditText) a.findViewById(R.id.editText1);
		a.findViewById(R.id.textView2).performClick();
		// Searching with the word left empty is expected to give only the prompt toast.
		waitFor(() -> "请输入要搜索的内容".equals(ShadowToast.getTextOfLatestToast()));
		final ListView lv = (ListView) a.findViewById(R.id.ny_lv);
		final List<String> cats = serverIds(Urls.getSearchWorks("猫"), "keyword", "猫");
		word.setText("猫");
		a.findViewById(R.id.textView2).performClick();
		waitFor(() -> shownIds(lv).equals(cats));
		// Three distinct sections among these results means each of the three detail screens is
		// checked once the rows are clicked.
		assertEquals(3, checkRowsOpen(a, lv));
		String tag = ((TextView) tags.getChildAt(1)).getText().toString().trim();
		final List<String> tagged = serverIds(Urls.getSearchWorks(tag), "keyword", tag);
		// The tag's results must differ from the previous search, otherwise the wait below would
		// pass without the tag click doing anything.
		assertFalse(tagged.equals(cats));
		tags.getChildAt(1).performClick();
		waitFor(() -> shownIds(lv).equals(tagged));

		// 12 works match "的": a pull up adds page 2, a new search starts again at page 1
		final List<String> all = serverIds(Urls.getSearchWorks("的"), "keyword", "的", "p", "1");
		all.addAll(serverIds(Urls.getSearchWorks("的"), "keyword", "的", "p", "2"));
		// Page 1 shows 10 of the 12 ids (see the subList below), so a pull up must add exactly the
		// last 2.
		assertEquals(12, new HashSet<String>(all).size());
		word.setText("的");
		a.findViewById(R.id.textView2).performClick();
		waitFor(() -> shownIds(lv).equals(all.subList(0, 10)));
		pointAppAtNothing(); // a failed pull up, then the next one still brings page 2
		((SearcjforActivity) a).onFooterRefresh(null);
		awaitAnswers();
		pointAppAtServer();
		((SearcjforActivity) a).onFooterRefresh(null);
		waitFor(() -> shownIds(lv).equals(all));
		// Tapping search again with the same word starts over at page 1, so only the first 10 rows
		// remain.
		a.findViewById(R.id.textView2).performClick();
		waitFor(() -> shownIds(lv).equals(all.subList(0, 10)));
	}

	@Test
	public void myWorksAndLikedWorksOpenTheirDetails() throws Exception {
		logIn("2");
		// User 2 likes work 14 before the screen is built, so the liked list is not empty on its
		// first load.
		post(Urls.getWorks_Digg("14", "2"), "works_id", "14", "uid", "2");
		Activity a = Robolectric.buildActivity(ReadWorksActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.ny_vp_content);
		// Tab 0 holds my works and tab 1 liked works, each in its own fragment's ny_lv.
		final ListView mine = list(pager, 0), liked = list(pager, 1);
		final List<String> made = serverIds(Urls.getMyWorksList("2", "1"), "uid", "2", "is_self", "1");
		final List<String> likes = serverIds(Urls.getMyDiggWorks("2"), "uid", "2");
		waitFor(() -> shownIds(mine).equals(made) && shownIds(liked).equals(likes));
		assertEquals(3, checkRowsOpen(a, mine));
		assertEquals(3, checkRowsOpen(a, liked));
		// a pull down on my works that fails ends its loading and keeps the rows
		pointAppAtNothing();
		// drag with false pulls down and returns the header text view; the header shows the
		// refreshing text while loading and goes back to the pull-down text once the failed
		// request ends.
		final TextView head = drag(mine, false);
		assertEquals("正在刷新...", head.getText().toString());
		waitFor(() -> "下拉刷新".equals(head.getText().toString()));
		assertEquals(made, shownIds(mine));
		pointAppAtServer();
		// textView4 switches the pager to the liked tab.
		a.findViewById(R.id.textView4).performClick();
		assertEquals(1, pager.getCurrentItem());
		// a pull up on liked works past the last page ends its loading; one the server refuses
		// keeps the rows
		final TextView tip = drag(liked, true);
		assertEquals("正在加载...", tip.getText().toString());
		waitFor(() -> "上拉加载更多".equals(tip.getText().toString()));
		// Unliking every liked work on the server makes the next pull up find nothing, which must
		// give the no-liked-works toast while the list's parent stays visible.
		for (String id : likes) {
			post(Urls.getDelDigg(id, "2"), "works_id", id, "uid", "2");
		}
		drag(liked, true);
		waitFor(() -> "还没有喜欢的作品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, ((View) liked.getParent()).getVisibility());
		// Clearing the toast makes the wait below match only a toast from the newly built screen.
		ShadowToast.reset();

		logIn("1");
		// After user 1 unlikes work 27, a freshly built screen is expected to show the
		// no-liked-works toast on its first load.
		post(Urls.getDelDigg("27", "1"), "works_id", "27", "uid", "1");
		Robolectric.buildActivity(ReadWorksActivity.class).setup();
		waitFor(() -> "还没有喜欢的作品".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutUsAndAdOpenTheWebPage() throws Exception {
		logIn("1");
		final Activity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
		// The about-us row opens the web screen on a fixed address.
		assertEquals("http://site.example/about/aboutus", load(opened(home, R.id.RelativeLayout03)));
		final Intent[] ad = new Intent[1];
		// The ad image opens something only after the ad answer arrives, so it is polled; the
		// array carries the intent out of the lambda.
		waitFor(() -> (ad[0] = opened(home, R.id.imageView2)) != null);
		// The ad address points at the local test server, so its port is read from server.
		assertEquals("http://127.0.0.1:" + server.port() + "/ad/2", load(ad[0]));
	}

	@Test
	public void unreadCountAndPopups() throws Exception {
		// unreadAnswer gives the raw answer; uid 1 starts with one unread message, reading them
		// through getMyMSG brings it to 0, and unknown uid 99 gets status 0.
		assertEquals("1", unread("1").getString("count"));
		post(Urls.getMyMSG(), "uid", "1");
		assertEquals("0", unread("1").getString("count"));
		assertEquals(0, unread("99").getInt("status"));

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare activity with a 200 by 40 anchor hosts the popups; the wait below makes sure
		// layout has given the anchor its height.
		FrameLayout root = new FrameLayout(a);
		View anchor = new View(a);
		root.addView(anchor, new FrameLayout.LayoutParams(200, 40));
		a.setContentView(root);
		waitFor(() -> anchor.getHeight() == 40);
		final List<AddrProvince> provinces = AddrDbHelper.getAllProvices();
		final AddrProvince[] picked = new AddrProvince[1];
		PopupWindow pop = PopWindowUtils.showProvinceWindow(a, anchor, 0, 0, 0, p -> picked[0] = p, "北京市");
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.grid_view);
		// The grid has one more entry than there are provinces, with the whole-country entry at
		// position 0, so position 1 is provinces.get(0).
		assertEquals(provinces.size() + 1, grid.getAdapter().getCount());
		assertEquals("全国", ((AddrProvince) grid.getAdapter().getItem(0)).getTitle());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(provinces.get(0).getTitle(), picked[0].getTitle());
		// Choosing an entry is expected to close the province popup.
		assertFalse(pop.isShowing());

		List<String> names = new ArrayList<String>();
		for (AddrProvince p : provinces) {
			names.add(p.getTitle());
		}
		final int[] clicked = { -1 };
		pop = PopWindowUtils.showListPopWindowa(a, R.layout.dlg_addr_choose, anchor,
				(parent, view, position, id) -> clicked[0] = position, 0, 0, new PopAdapter(a, names, ""), names.size(), 0);
		assertTrue(pop.isShowing());
		// 40 per row, capped at 6 rows: for example 10 names give 40 * 6 = 240.
		assertEquals(40 * Math.min(6, names.size()), pop.getHeight());
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.lv_province_list);
		assertEquals(names.size(), lv.getAdapter().getCount());
		// The click at position 2 must reach the listener as position 2.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		assertEquals(2, clicked[0]);
	}

	/**
	 * Indexed by section id minus 1: section "1" maps to DrawingDetliActivity and "3" to
	 * MusicDetliActivity; EXTRAS follows the same order.
	 */
	private static final Class<?>[] DETAILS = { DrawingDetliActivity.class, LiteratureDetliActivity.class,
			MusicDetliActivity.class };
	/** Per section, the extras its detail screen reads that have no default there. */
	private static final String[][] EXTRAS = { { "popularity", "works_name" },
			{ "works_popularity", "works_name" }, { "works_popularity", "works_name", "img_url" } };

	/** Clicks every row: each opens the detail of its section with the work's id and the extras read there. */
	private static int checkRowsOpen(Activity a, ListView lv) throws Exception {
		Set<String> sections = new HashSet<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			// Rows are read by reflection, so any row type with getSection_id and getId works.
			String section = (String) row.getClass().getMethod("getSection_id").invoke(row);
			sections.add(section);
			lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			// getNextStartedActivity takes the intent off the queue, so each click's intent is
			// read once.
			Intent next = shadowOf(a).getNextStartedActivity();
			// A section outside "1" to "3" would throw ArrayIndexOutOfBoundsException on DETAILS.
			int s = Integer.parseInt(section) - 1;
			assertEquals(DETAILS[s].getName(), next.getComponent().getClassName());
			assertEquals(row.getClass().getMethod("getId").invoke(row), next.getStringExtra("works_id"));
			for (String key : EXTRAS[s]) {
				assertNotNull(section + " " + key, next.getStringExtra(key));
			}
		}
		// The count of distinct sections seen, for example 3 when all three kinds appear.
		return sections.size();
	}

	private static ListView list(ViewPager pager, int tab) {
		final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
		// The fragment's view exists only once the pager has created it, so it is polled before
		// the list is looked up.
		waitFor(() -> f.getView() != null);
		return (ListView) f.getView().findViewById(R.id.ny_lv);
	}

	/** Opens the web page screen with the intent; the address its web view loads. */
	private static String load(Intent intent) {
		Activity web = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
		// The shadow reports the last address the web view was told to load.
		return shadowOf((WebView) web.findViewById(R.id.ny_webview)).getLastLoadedUrl();
	}

	private static JSONObject unread(String uid) throws Exception {
		return new JSONObject(unreadAnswer(uid));
	}
}
