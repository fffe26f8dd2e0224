/*
 * Fetches the detail of one work for a user. works_id and uid are both used by
 * Urls.getWorksDetailed to build the URL and are posted again as form fields. The raw response
 * string is returned.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class GetWorksDetailedAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = GetWorksDetailedAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// params must be the tag, works_id, then uid, all Strings.
		String TAG = (String) params[0];
		String works_id = (String) params[1];
		String uid = (String) params[2];
		String url = Urls.getWorksDetailed(works_id, uid);
		TreeMap<String, String> map = getMap(works_id,uid);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String works_id, String uid) {
		// TreeMap sorts the keys, so the logged map lists uid before works_id.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("works_id", works_id);
		map.put("uid", uid);
		return map;
	}
}
