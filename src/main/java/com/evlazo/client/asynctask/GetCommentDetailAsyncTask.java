/*
 * Requests one page of comments for a work. The works id goes both into the URL from
 * Urls.getCommentDetail and into the posted form. The page p goes only into the form, and the raw
 * response is returned.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class GetCommentDetailAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = GetCommentDetailAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		String TAG = (String) params[0];
		String works_id = (String) params[1];
		// p is a String, not a number, and is sent as given, so the caller formats the page value.
		String p = (String) params[2];
		String url = Urls.getCommentDetail(works_id);
		TreeMap<String, String> map = getMap(works_id, p);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String works_id, String p) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("works_id", works_id);
		map.put("p", p);
		return map;
	}
}
