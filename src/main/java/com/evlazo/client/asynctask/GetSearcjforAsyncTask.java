package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class GetSearcjforAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = GetSearcjforAsyncTask.class
			.getSimpleName();

	/**
	 * Searches works. The params are the log tag, then keyword. The keyword goes into the URL and
	 * the posted form.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String TAG = (String) params[0];
		String keyword = (String) params[1];

		String url = Urls.getSearchWorks(keyword);
		TreeMap<String, String> map = getMap(keyword);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * TreeMap keeps keys sorted, so the logged map prints in key order.
	 */
	private TreeMap<String, String> getMap(String keyword) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("keyword", keyword);
		return map;
	}
}
