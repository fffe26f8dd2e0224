/*
 * Asks the bind-check endpoint about an outside account type and id by posting them as two form
 * fields, and returns the server's reply text unchanged. The caller passes a log tag, then the
 * type, then the id, all as strings.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class IsBindAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = IsBindAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// params must hold at least three Strings in this order; a shorter array throws
		// ArrayIndexOutOfBoundsException and a non-String element throws ClassCastException.
		String TAG = (String) params[0];
		String other_type = (String) params[1];
		String type_uid = (String) params[2];
		String url = Urls.getIsBindUrl();
		TreeMap<String, String> map = getMap(other_type, type_uid);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * TreeMap keeps keys sorted, so the logged map lists other_type before type_uid whatever the
	 * put order.
	 */
	private TreeMap<String, String> getMap(String other_type, String type_uid) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("other_type", other_type);
		map.put("type_uid", type_uid);
		return map;
	}

}
