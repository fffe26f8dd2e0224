/*
 * Posts works_id, uid and foodnum to a URL that Urls.Works_food builds from those same three
 * values, and returns the response text. The values are thus passed to the URL builder and also
 * sent as form fields.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class WorksFoodAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = WorksFoodAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		String TAG = (String) params[0];
		String works_id = (String) params[1];
		String uid = (String) params[2];
		String foodnum = (String) params[3];
		// Unlike the other tasks, this URL depends on the arguments, so it is built on each call.
		String url = Urls.Works_food(works_id, uid, foodnum);
		TreeMap<String, String> map = getMap(works_id, uid, foodnum);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String works_id, String uid,
			String foodnum) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("works_id", works_id);
		map.put("uid", uid);
		map.put("foodnum", foodnum);
		return map;
	}

}
