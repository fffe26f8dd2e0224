/*
 * Checks external storage on every call; a read-only mount returns false.
 */
package com.evlazo.client.util;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDcardUtil {
	/**
	 * 判断SD卡是否已挂载
	 */
	public static boolean sdcardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
