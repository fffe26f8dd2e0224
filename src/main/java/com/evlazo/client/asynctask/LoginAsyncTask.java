/*
 * Posts a user name and password as the uname and password fields to the login endpoint and
 * returns the server's reply text. The caller supplies a log tag, the name and the password, in
 * that order.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class LoginAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = LoginAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		String TAG = (String) params[0];
		String username = (String) params[1];
		String pwd = (String) params[2];
		String url = Urls.getLoginUrl();
		TreeMap<String, String> map = getMap(username, pwd);
		// values hold credentials, so only the keys are logged
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.keySet());
		String result = HttpUtils.post(url, map);
		// The response is logged in full, unlike the request values above.
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String username, String pwd) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uname", username);
		map.put("password", pwd);
		return map;
	}

}
