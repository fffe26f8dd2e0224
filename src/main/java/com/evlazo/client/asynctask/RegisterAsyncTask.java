/*
 * Posts a user name, password and email under uname, password and email to the register endpoint
 * and returns the response text. The caller passes a log tag and then the three values in that
 * order; the name and password keys match those LoginAsyncTask sends.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class RegisterAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = RegisterAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// A params array shorter than four throws before any request is made.
		String TAG = (String) params[0];
		String username = (String) params[1];
		String pwd = (String) params[2];
		String email = (String) params[3];
		String url = Urls.getRegisterUrl();
		TreeMap<String, String> map = getMap(username, pwd, email);
		// values hold credentials, so only the keys are logged
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.keySet());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	private TreeMap<String, String> getMap(String username, String pwd,
			String email) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uname", username);
		map.put("password", pwd);
		map.put("email", email);
		return map;
	}

}
