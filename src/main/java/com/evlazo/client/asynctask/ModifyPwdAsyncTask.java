/*
 * Posts the uid, the old password and the new password twice to the modify-password endpoint,
 * returning the response text. The new password and its repeat go out as separate fields, and
 * nothing in this class compares them.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class ModifyPwdAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = ModifyPwdAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// Five elements are required: tag, uid, old password, new password and the repeated new
		// password.
		String TAG = (String) params[0];
		String uid = (String) params[1];
		String oldpassword = (String) params[2];
		String password = (String) params[3];
		String repassword = (String) params[4];
		String url = Urls.getModifyPwdUrl();
		TreeMap<String, String> map = getMap(uid, oldpassword, password,
				repassword);
		// values hold credentials, so only the keys are logged
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.keySet());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * Entries sort as oldpassword, password, repassword, uid in the map regardless of insertion
	 * order.
	 */
	private TreeMap<String, String> getMap(String uid, String oldpassword,
			String password, String repassword) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("oldpassword", oldpassword);
		map.put("password", password);
		map.put("repassword", repassword);
		return map;
	}

}
