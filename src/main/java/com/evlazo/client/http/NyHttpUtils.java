package com.evlazo.client.http;

import java.util.TreeMap;

/**
 * The same form post as HttpUtils; GetUserMcoinAsyncTask sends through this one.
 */
public class NyHttpUtils {

	public static String post(String url, TreeMap<String, String> form) {
		return HttpUtils.post(url, form);
	}
}
