package com.evlazo.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.evlazo.client.AppTest;
import com.evlazo.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1–J3: the section screens with their rank tabs. */
public class SectionsTest extends AppTest {

	@Test
	public void launcherShowsDrawingTabsFilledFromServer() {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.ny_vp_content);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(texts(activity).containsAll(java.util.Arrays.asList("周排行", "总排行", "新作")));
		waitFor(() -> ((ListView) activity.findViewById(R.id.ny_lv)).getCount() == 10);
	}
}
