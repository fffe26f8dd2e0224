/*
 * Posts a single user id to the endpoint from Urls.isShareApp and returns the server's response
 * text unchanged. It expects a log tag at params[0] and the uid at params[1].
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class IsShareAppAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = IsShareAppAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {

		String TAG = (String) params[0];
		// Only the first two elements are read, so extra ones are ignored; fewer than two throws
		// ArrayIndexOutOfBoundsException.
		String uid = (String) params[1];
		String url = Urls.isShareApp();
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
