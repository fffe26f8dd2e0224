/*
 * Posts an email, a password, an outside account type and id, and an oauth token and secret to the
 * bind endpoint, then returns the response text. It carries the two fields IsBindAsyncTask sends
 * plus the login and token values. The caller passes a tag and six strings in a fixed order.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class ThirdBindAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = ThirdBindAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// Seven elements are read, indices 0 to 6, with the oauth token and secret as the last
		// two.
		String TAG = (String) params[0];
		String email = (String) params[1];
		String password = (String) params[2];
		String other_type = (String) params[3];
		String type_uid = (String) params[4];
		String oauth_token = (String) params[5];
		String oauth_token_secret = (String) params[6];
		String url = Urls.getBindUrl();
		TreeMap<String, String> map = getMap(email, password, other_type,
				type_uid, oauth_token, oauth_token_secret);
		// values hold credentials, so only the keys are logged
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.keySet());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * TreeMap keys must be non-null, but values may be null and are stored unchanged.
	 */
	private TreeMap<String, String> getMap(String email, String password,
			String other_type, String type_uid, String oauth_token,
			String oauth_token_secret) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("email", email);
		map.put("password", password);
		map.put("other_type", other_type);
		map.put("type_uid", type_uid);
		map.put("oauth_token", oauth_token);
		map.put("oauth_token_secret", oauth_token_secret);
		return map;
	}

}
