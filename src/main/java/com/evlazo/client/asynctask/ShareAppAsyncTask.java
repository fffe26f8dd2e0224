/*
 * Posts a single uid field to the endpoint from Urls.shareApp and returns the server's reply text.
 * It differs from IsShareAppAsyncTask only in the URL it uses.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class ShareAppAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = ShareAppAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {

		String TAG = (String) params[0];
		// params[0] is the log tag and params[1] is the uid; nothing else is read.
		String uid = (String) params[1];
		String url = Urls.shareApp();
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
