/*
 * Posts a reply to an existing comment on a work to the reply-comment endpoint. It sends the same
 * uid, works_id, action and content as ReCommentAsyncTask, plus comment_id. The raw response text
 * is logged and returned.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class ReplyCommentAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = ReplyCommentAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {

		// Six elements are needed; comment_id comes last at index 5, after content.
		String TAG = (String) params[0];

		String uid = (String) params[1];
		String works_id = (String) params[2];
		String action = (String) params[3];
		String content = (String) params[4];
		String comment_id = (String) params[5];
		String url = Urls.getWorksCommentReplycomment();
		TreeMap<String, String> map = getMap(uid, works_id, action, content,
				comment_id);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * No value is checked here; a null is stored in the TreeMap as-is, since TreeMap rejects only
	 * null keys.
	 */
	private TreeMap<String, String> getMap(String uid, String works_id,
			String action, String content, String comment_id) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("works_id", works_id);
		map.put("action", action);
		map.put("content", content);
		map.put("comment_id", comment_id);
		return map;

	}

}
