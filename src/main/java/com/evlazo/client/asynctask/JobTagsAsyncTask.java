/*
 * Posts a single hot_job_tags field to the job-tags endpoint and returns the response body as a
 * string. params[0] is the log tag and params[1] is the field value.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class JobTagsAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = JobTagsAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {

		String TAG = (String) params[0];

		String hot_job_tags = (String) params[1];

		String url = Urls.jobTags();
		TreeMap<String, String> map = getMap(hot_job_tags);
		// The full map, value included, is logged before the request, and the raw result is logged
		// after it.
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String hot_job_tags) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("hot_job_tags", hot_job_tags);
		return map;
	}

}
