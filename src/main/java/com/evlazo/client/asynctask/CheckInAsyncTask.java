/*
 * Posts the user id to the URL from Urls.getCheckInUrl off the UI thread and returns the raw
 * response string. It logs both the form map and the result under the caller's tag.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class CheckInAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = CheckInAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// params[0] only labels the two log lines; params[1] is the uid sent to the server.
		String TAG = (String) params[0];
		String uid = (String) params[1];
		String url = Urls.getCheckInUrl();
		TreeMap<String, String> map = getMap(uid);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String uid) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		return map;
	}
}
