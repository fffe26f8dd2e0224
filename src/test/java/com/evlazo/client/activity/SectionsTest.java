package com.evlazo.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;
import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.widgets.PullToRefreshView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/** The section screens with their rank tabs; paging of the rank lists. */
public class SectionsTest extends AppTest {

	@Test
	public void drawingSectionListsPagesOpensAndLinks() throws Exception {
		Activity a = checkSection(MainActivity.class, "1", R.id.ny_lv, DrawingDetliActivity.class,
				"popularity", "img_num", "works_name");
		assertTrue(texts(a).containsAll(Arrays.asList("周排行", "总排行", "新作")));
		Class<?>[] sections = { MainActivity.class, LiteratureActivity.class, MusicActivity.class };
		int[] tabs = { R.id.ny_tab_drawing, R.id.ny_tab_literature, R.id.ny_tab_music };
		for (int i = 0; i < 3; i++) {
			a.findViewById(tabs[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (i == 0) {
				assertNull(next);
			} else {
				assertEquals(sections[i].getName(), next.getComponent().getClassName());
			}
		}
		assertEquals(SearcjforActivity.class.getName(), opened(a, R.id.ny_btn_search).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), opened(a, R.id.ny_btn_mine).getComponent().getClassName());
		logIn("1");
		assertEquals(MyHomeActivity.class.getName(), opened(a, R.id.ny_btn_mine).getComponent().getClassName());
	}

	@Test
	public void literatureSectionListsPagesAndOpens() throws Exception {
		checkSection(LiteratureActivity.class, "2", R.id.ny_lv, LiteratureDetliActivity.class,
				"works_popularity", "works_logo", "works_name");
	}

	@Test
	public void musicSectionListsPagesAndOpens() throws Exception {
		checkSection(MusicActivity.class, "3", R.id.gridView1, MusicDetliActivity.class,
				"works_popularity", "img_url", "works_name");
	}

	/**
	 * Each tab shows what the server answers for its own rank code and the section's code; a pull
	 * up appends page 2, a pull down goes back to page 1; a pull up that fails or finds no more
	 * rows ends its loading and skips no page; a row opens the detail with its extras; a tab's
	 * view made again (two tabs away) starts at page 1.
	 */
	private Activity checkSection(Class<? extends Activity> cls, String section, int listId, Class<?> detail,
			String... extras) throws Exception {
		Activity a = Robolectric.buildActivity(cls).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.ny_vp_content);
		for (int tab = 0; tab < 3; tab++) {
			pager.setCurrentItem(tab);
			final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
			String rank = String.valueOf(tab + 1);
			final List<String> page1 = serverIds(Urls.getWorks(rank, section), "rank", rank, "section", section, "p", "1");
			final List<String> both = new ArrayList<String>(page1);
			both.addAll(serverIds(Urls.getWorks(rank, section), "rank", rank, "section", section, "p", "2"));
			assertTrue(both.size() > page1.size());
			waitFor(() -> f.getView() != null && shownIds(f, listId).equals(page1));
			PullToRefreshView pull = (PullToRefreshView) f.getView().findViewById(R.id.main_pull_refresh_view);
			((PullToRefreshView.OnFooterRefreshListener) f).onFooterRefresh(pull);
			waitFor(() -> shownIds(f, listId).equals(both));
			((PullToRefreshView.OnHeaderRefreshListener) f).onHeaderRefresh(pull);
			waitFor(() -> shownIds(f, listId).equals(page1));
			pointAppAtNothing();
			final TextView tip = drag(f.getView().findViewById(listId), true);
			assertEquals("正在加载...", tip.getText().toString());
			waitFor(() -> "上拉加载更多".equals(tip.getText().toString()));
			pointAppAtServer();
			drag(f.getView().findViewById(listId), true);
			waitFor(() -> shownIds(f, listId).equals(both));
			assertEquals("正在加载...", drag(f.getView().findViewById(listId), true).getText().toString());
			waitFor(() -> "上拉加载更多".equals(tip.getText().toString()));
			assertEquals(both, shownIds(f, listId));
			for (String id : page1) {
				int n = Integer.parseInt(id);
				assertTrue(id, n > 13 * (Integer.parseInt(section) - 1) && n <= 13 * Integer.parseInt(section));
			}
			ListView lv = (ListView) f.getView().findViewById(listId);
			lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(detail.getName(), next.getComponent().getClassName());
			assertEquals(page1.get(1), next.getStringExtra("works_id"));
			for (String key : extras) {
				assertNotNull(key, next.getStringExtra(key));
			}
		}
		for (int tab : new int[] { 0, 2 }) {
			final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
			String rank = String.valueOf(tab + 1);
			final List<String> page1 = serverIds(Urls.getWorks(rank, section), "rank", rank, "section", section, "p", "1");
			assertNull(f.getView());
			pager.setCurrentItem(tab);
			waitFor(() -> f.getView() != null && shownIds(f, listId).equals(page1));
		}
		return a;
	}

	/**
	 * A finger drags a list, scrolled to its last row (or its first), up past its pull view's
	 * footer (or down past its header) and lets go; that footer's (or header's) tip, the pull
	 * view's last (or first) child.
	 */
	static TextView drag(View list, boolean up) {
		final ListView lv = (ListView) list;
		final int end = up ? lv.getCount() - 1 : 0;
		PullToRefreshView pull = (PullToRefreshView) lv.getParent();
		lv.setSelection(end);
		waitFor(() -> (up ? lv.getLastVisiblePosition() : lv.getFirstVisiblePosition()) == end);
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_UP, 200 } };
		for (int[] m : moves) {
			int y = up ? pull.getHeight() - 10 - m[1] : 10 + m[1];
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], pull.getWidth() / 2, y, 0));
		}
		return (TextView) pull.getChildAt(up ? pull.getChildCount() - 1 : 0);
	}

	static Intent opened(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The ids of the works in a data array the server answers for a form of name/value pairs. */
	static List<String> serverIds(String url, String... form) throws Exception {
		JSONArray data = new JSONObject(post(url, form)).getJSONArray("data");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			ids.add(data.getJSONObject(i).getString("id"));
		}
		return ids;
	}

	/** Posts a form of name/value pairs to the server; its answer. */
	static String post(String url, String... form) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (int i = 0; i < form.length; i += 2) {
			map.put(form[i], form[i + 1]);
		}
		return HttpUtils.post(url, map);
	}

	/** The ids of the rows a list shows (every row entity has getId). */
	static List<String> shownIds(ListView lv) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object row = lv.getAdapter().getItem(i);
			ids.add((String) row.getClass().getMethod("getId").invoke(row));
		}
		return ids;
	}

	static List<String> shownIds(Fragment f, int listId) throws Exception {
		return shownIds((ListView) f.getView().findViewById(listId));
	}
}
