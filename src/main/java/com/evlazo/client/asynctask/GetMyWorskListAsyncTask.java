/*
 * Requests a user's works list. uid and is_self are both given to Urls.getMyWorksList to build the
 * URL and are posted again in the form. The raw response string is returned to the listener.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class GetMyWorskListAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = GetMyWorskListAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		String TAG = (String) params[0];
		String uid = (String) params[1];
		// is_self is passed through as a String, so the caller chooses its exact value.
		String is_self = (String) params[2];

		String url = Urls.getMyWorksList(uid,is_self);
		TreeMap<String, String> map = getMap(uid,is_self);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String uid, String is_self) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("is_self", is_self);
		return map;
	}
}
