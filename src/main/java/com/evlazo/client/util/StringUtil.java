package com.evlazo.client.util;

/**
 * 字符串工具类
 */
public class StringUtil {
	/**
	 * True for null or "".
	 */
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}
}
