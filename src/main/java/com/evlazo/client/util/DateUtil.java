package com.evlazo.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {
	/**
	 * Unix seconds as a digit string to a "yyyy-MM-dd" date in the device's time zone.
	 */
	public static String stringdate(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(Long.parseLong(time) * 1000L));
	}
}
