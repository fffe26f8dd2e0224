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
		// Params are positional Strings: log tag, then the two values sent. A non-String argument
		// throws ClassCastException.
		String TAG = (String) params[0];
		String username = (String) params[1];
		String pwd = (String) params[2];
		String url = Urls.getIsBindUrl();
		TreeMap<String, String> map = getMap(username, pwd);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * username is sent under "other_type" and pwd under "type_uid".
	 */
	private TreeMap<String, String> getMap(String username, String pwd) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("other_type", username);
		map.put("type_uid", pwd);
		return map;
	}

}
