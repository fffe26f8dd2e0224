/*
 * Posts uid, works_id, action and content to the add-comment endpoint and returns the raw reply.
 * Its fields match ReplyCommentAsyncTask except that no comment_id is sent.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class ReCommentAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = ReCommentAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {

		// params[0] serves only as the log tag; indices 1 to 4 become the four form fields.
		String TAG = (String) params[0];

		String uid = (String) params[1];
		String works_id = (String) params[2];
		String action = (String) params[3];
		String content = (String) params[4];

		String url = Urls.getWorksCommentAddcomment();
		TreeMap<String, String> map = getMap(uid, works_id, action, content);
		// The comment text is included in the logged map.
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String uid, String works_id,
			String action, String content) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("works_id", works_id);
		map.put("action", action);
		map.put("content", content);
		return map;

	}

}
