/*
 * Sends a comment request: uid, comment_id and action are posted as a form to the fixed URL from
 * Urls.getDelcomment. The raw response goes back to the listener. The action string is passed
 * through unchanged, so the caller decides its value.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class DelcommentAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = DelcommentAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// Expects four String params in this order: tag, uid, comment_id, action.
		String TAG = (String) params[0];
		String uid = (String) params[1];
		String comment_id = (String) params[2];
		String action = (String) params[3];

		String url = Urls.getDelcomment();
		TreeMap<String, String> map = getMap(uid, comment_id, action);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String uid, String comment_id,
			String action) {
		// TreeMap orders the logged keys as action, comment_id, uid, whatever order they are put
		// in.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("comment_id", comment_id);
		map.put("action", action);
		return map;
	}
}
