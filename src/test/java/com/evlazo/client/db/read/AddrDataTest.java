/*
 * These tests cover the address database the application lays down on start. Deleting the file and
 * clearing SpUtil's "copied" flag imitates a new install, and calling the application's onCreate
 * again lays the file and sets the flag. ThirdCompleteInfoActivity's picker dialog then lists
 * provinces, cities and areas from that file, and private fields read by reflection hold the
 * chosen ids and names. A second start must leave the file untouched. The other test queries
 * AddrDbHelper directly by id.
 */
package com.evlazo.client.db.read;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Adapter;
import android.widget.ListView;

import com.evlazo.client.AppTest;
import com.evlazo.client.NyatoApplication;
import com.evlazo.client.R;
import com.evlazo.client.activity.LoginTest;
import com.evlazo.client.activity.ThirdCompleteInfoActivity;
import com.evlazo.client.db.AddrArea;
import com.evlazo.client.db.AddrCity;
import com.evlazo.client.db.AddrProvince;
import com.evlazo.client.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The address database the app lays on its first start, and the picker that reads it. */
public class AddrDataTest extends AppTest {

	/**
	 * A new install has no database at the path and no "copied" flag in the preferences SpUtil
	 * reads (SpUtil stays bound to the first test's preferences, so the flag is cleared through it);
	 * a start is the application's onCreate.
	 */
	@Test
	public void newInstallLaysAddressDataOnceAndPickerReadsIt() {
		NyatoApplication app = (NyatoApplication) RuntimeEnvironment.getApplication();
		File db = new File(AddrDbHelper.DATABASE_ABSOLUTE_PATH);
		// The result is ignored, so this also works when no file exists yet.
		db.delete();
		SpUtil.getInstance(app).setHasCopyDb(false);
		app.onCreate();
		assertTrue(db.isFile());
		assertTrue(SpUtil.getInstance(app).getHasCopyDb());

		ThirdCompleteInfoActivity c = Robolectric.buildActivity(ThirdCompleteInfoActivity.class).setup().get();
		c.findViewById(R.id.ny_btn_choose).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(asList("江苏省", "浙江省", "广东省", "四川省"), names(d, R.id.lv_province_list));
		// Each choice fills the next list: Zhejiang gives three cities, and Ningbo gives three
		// areas.
		LoginTest.choose(d, R.id.lv_province_list, "浙江省");
		assertEquals(asList("杭州市", "宁波市", "温州市"), names(d, R.id.lv_city_list));
		LoginTest.choose(d, R.id.lv_city_list, "宁波市");
		assertEquals(asList("海曙区", "江北区", "北仑区"), names(d, R.id.lv_area_list));
		LoginTest.choose(d, R.id.lv_area_list, "江北区");
		d.findViewById(R.id.ny_btn_complete).performClick();
		assertFalse(d.isShowing());
		List<Object> chosen = new ArrayList<Object>();
		for (String f : new String[] { "mProvinceId", "mProvinceName", "mCityId", "mCityName", "mAreaId", "mAreaName" }) {
			// The picker's choice is read from the activity's private fields.
			chosen.add(ReflectionHelpers.getField(c, f));
		}
		// Ids come back as ints, names as strings, in province, city, area order.
		assertEquals(asList(330000, "浙江省", 330200, "宁波市", 330205, "江北区"), chosen);

		// second start: the laid file stays as it is and serves the picker again
		long stamp = 1000000000000L;
		// A fixed old modification time means any rewrite by onCreate would change lastModified,
		// so equality shows the file was left as is.
		db.setLastModified(stamp);
		app.onCreate();
		assertEquals(stamp, db.lastModified());
		c = Robolectric.buildActivity(ThirdCompleteInfoActivity.class).setup().get();
		c.findViewById(R.id.ny_btn_choose).performClick();
		assertEquals(4, names(ShadowDialog.getLatestDialog(), R.id.lv_province_list).size());
	}

	@Test
	public void helperReadsLevelsAndNamesById() {
		List<AddrProvince> provinces = AddrDbHelper.getAllProvices();
		assertEquals(4, provinces.size());
		// The list keeps the order the picker shows, so index 2 is Guangdong, 440000.
		assertEquals(440000, provinces.get(2).province_id);
		assertEquals("广东省", provinces.get(2).title);
		List<AddrCity> cities = AddrDbHelper.getCitysByProvinceId(440000);
		assertEquals(3, cities.size());
		assertEquals(440300, cities.get(1).city_id);
		assertEquals("深圳市", cities.get(1).titile);
		List<AddrArea> areas = AddrDbHelper.getAreasByCityId(510700);
		assertEquals(2, areas.size());
		assertEquals(510704, areas.get(1).area_id);
		assertEquals("游仙区", areas.get(1).area_name);
		// A province with no rows gives an empty list, not null.
		assertEquals(0, AddrDbHelper.getCitysByProvinceId(110000).size());
		assertEquals("四川省", AddrDbHelper.getPrivicesName("510000"));
		assertEquals("成都市", AddrDbHelper.getCityName("510100"));
		assertEquals("锦江区", AddrDbHelper.getAreasName("510104"));
		// An unknown id gives an empty string, not null.
		assertEquals("", AddrDbHelper.getCityName("999"));
	}

	/**
	 * Adapter items are compared with lists of String, so each item must equal its name string.
	 */
	private static List<Object> names(Dialog d, int listId) {
		Adapter adapter = ((ListView) d.findViewById(listId)).getAdapter();
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i));
		}
		return out;
	}
}
