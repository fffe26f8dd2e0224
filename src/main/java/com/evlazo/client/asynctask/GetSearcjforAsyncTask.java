package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class GetSearcjforAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = GetSearcjforAsyncTask.class
			.getSimpleName();

	/**
	 * Searches works. The params are the log tag, keyword, then page p. The keyword goes into the
	 * URL and the posted form, p only into the form.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String TAG = (String) params[0];
		String keyword = (String) params[1];
		String p = (String) params[2];

		String url = Urls.getSearchWorks(keyword);
		TreeMap<String, String> map = getMap(keyword, p);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * TreeMap keeps keys sorted, so the logged map prints in key order.
	 */
	private TreeMap<String, String> getMap(String keyword, String p) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("keyword", keyword);
		map.put("p", p);
		return map;
	}
}
