/*
 * Requests one page of works for a rank and a section. rank and section go into the URL from
 * Urls.getWorks, and they are posted in the form together with the page p. The raw response string
 * is returned.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class GetWorksAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = GetWorksAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// Expects four Strings in order: tag, rank, section, p; fewer elements throw
		// ArrayIndexOutOfBoundsException.
		String TAG = (String) params[0];
		String rank = (String) params[1];
		String section = (String) params[2];
		String p = (String) params[3];

		String url = Urls.getWorks(rank,section);
		TreeMap<String, String> map = getMap(rank,section, p);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String rank, String section, String p) {
		// The logged map lists its keys sorted as p, rank, section.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("rank", rank);
		map.put("section", section);
		map.put("p", p);
		return map;
	}
}
