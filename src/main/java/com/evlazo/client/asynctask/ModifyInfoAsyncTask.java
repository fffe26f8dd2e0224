/*
 * Sends a user's edited profile fields, keyed by uid, to the modify-info endpoint and returns the
 * response text. These fields are name, sex, intro and four location parts. The caller passes a
 * log tag followed by eight strings in a fixed order, and doInBackground forwards them to getMap
 * in that same order.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class ModifyInfoAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = ModifyInfoAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// Indices 0 to 8 are read, so params needs nine elements; intro sits at index 4, before
		// the location parts.
		String TAG = (String) params[0];
		String uid = (String) params[1];
		String uname = (String) params[2];
		String sex = (String) params[3];
		String intro = (String) params[4];
		String province = (String) params[5];
		String city = (String) params[6];
		String area = (String) params[7];
		String location = (String) params[8];
		String url = Urls.getModifyInfoUrl();
		TreeMap<String, String> map = getMap(uid, uname, sex, intro, province,
				city, area, location);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * The put order differs from the parameter order, which has no effect because TreeMap orders
	 * entries by key; a null value is stored as-is.
	 */
	private TreeMap<String, String> getMap(String uid, String uname,
			String sex, String intro, String province, String city,
			String area, String location) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("uname", uname);
		map.put("sex", sex);
		map.put("province", province);
		map.put("city", city);
		map.put("area", area);
		map.put("location", location);
		map.put("intro", intro);
		return map;
	}

}
