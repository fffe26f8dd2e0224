/*
 * Posts a combined profile and outside-account record to the Urls.getOtherNext endpoint and
 * returns the raw response text. The record holds email, name, password, sex, four location parts,
 * the outside type and id, the oauth token pair and other_face. It merges the field sets of
 * RegisterAsyncTask, ModifyInfoAsyncTask and ThirdBindAsyncTask into one request.
 */
package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

public class ThirdCompleteInfoAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = ThirdCompleteInfoAsyncTask.class
			.getSimpleName();

	@Override
	protected String doInBackground(Object... params) {
		// The array needs fourteen elements. The tag is at 0, followed by email, uname, password,
		// sex, province, city, area, location, other_type, type_uid, oauth_token and
		// oauth_token_secret, with other_face at 13. A shifted index sends a value under the wrong
		// key.
		String TAG = (String) params[0];
		String email = (String) params[1];
		String uname = (String) params[2];
		String password = (String) params[3];
		String sex = (String) params[4];
		String province = (String) params[5];
		String city = (String) params[6];
		String area = (String) params[7];
		String location = (String) params[8];
		String other_type = (String) params[9];
		String type_uid = (String) params[10];
		String oauth_token = (String) params[11];
		String oauth_token_secret = (String) params[12];
		String other_face = (String) params[13];
		String url = Urls.getOtherNext();
		TreeMap<String, String> map = getMap(email, uname, password, sex,
				province, city, area, location, other_type, type_uid,
				oauth_token, oauth_token_secret, other_face);
		// values hold credentials, so only the keys are logged
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.keySet());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * Thirteen fields go into the map, and because it is a TreeMap the logged key list comes out
	 * alphabetical, starting area, city, email and ending sex, type_uid, uname.
	 */
	private TreeMap<String, String> getMap(String email, String uname,
			String password, String sex, String province, String city,
			String area, String location, String other_type, String type_uid,
			String oauth_token, String oauth_token_secret, String other_face) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("email", email);
		map.put("uname", uname);
		map.put("password", password);
		map.put("sex", sex);
		map.put("province", province);
		map.put("city", city);
		map.put("area", area);
		map.put("location", location);
		map.put("other_type", other_type);
		map.put("type_uid", type_uid);
		map.put("oauth_token", oauth_token);
		map.put("oauth_token_secret", oauth_token_secret);
		map.put("other_face", other_face);
		return map;
	}

}
