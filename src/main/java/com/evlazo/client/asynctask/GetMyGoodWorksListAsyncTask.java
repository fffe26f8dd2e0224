package com.evlazo.client.asynctask;

import com.evlazo.client.http.HttpUtils;
import com.evlazo.client.http.Urls;
import com.evlazo.client.util.LogUtil;

import java.util.TreeMap;

//获取我关注的作品
public class GetMyGoodWorksListAsyncTask extends BaseAsyncTask {
	private static final String TAGAsyncTask = GetMyGoodWorksListAsyncTask.class
			.getSimpleName();

	/**
	 * The params are the log tag, uid, then page p. The uid goes into the URL and the posted form,
	 * p only into the form. Returns the raw response.
	 */
	@Override
	protected String doInBackground(Object... params) {
		String TAG = (String) params[0];
		String uid = (String) params[1];
		String p = (String) params[2];
		String url = Urls.getMyDiggWorks(uid);
		TreeMap<String, String> map = getMap(uid, p);
		LogUtil.i(TAG, TAGAsyncTask + " map: " + map.toString());
		String result = HttpUtils.post(url, map);
		LogUtil.i(TAG, TAGAsyncTask + " : " + result);
		return result;
	}

	/**
	 * TreeMap keeps keys sorted, so the logged map prints in key order.
	 */
	private TreeMap<String, String> getMap(String uid, String p) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("uid", uid);
		map.put("p", p);
		return map;
	}
}
