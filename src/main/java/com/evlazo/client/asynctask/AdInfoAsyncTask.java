/*
 * Runs one request off the UI thread: a single-entry map holding the type is passed with the URL
 * from Urls.adInfo to HttpUtils.post. The raw response string is then handed through BaseAsyncTask
 * to the listener.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class AdInfoAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = AdInfoAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// params[0] is the log tag and params[1] the type; if an element is not a String, the cast
		// throws ClassCastException.
		String TAG = (String) params[0];
		String type = (String) params[1];

		String url = Urls.adInfo();
		TreeMap<String, String> map = getMap(type);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String type) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("type", type);
		return map;
	}
}
