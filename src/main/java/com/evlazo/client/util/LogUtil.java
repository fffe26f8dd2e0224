/*
 * Wraps android.util.Log behind the fixed level in currentLevel. At DEVELOP, i, d and e log with
 * tags prefixed by TAG_; at BATE only e logs, using the raw tag; at DEBUG or RELEASE nothing is
 * written.
 */
package com.evlazo.client.util;

import android.util.Log;

public class LogUtil {
	private final static int DEVELOP = 0;
	private final static int DEBUG = 1;
	private final static int BATE = 2;
	private final static int RELEASE = 3;
	/**
	 * Set to RELEASE, so every call here returns without logging.
	 */
	private static int currentLevel = RELEASE;
	private static final String TAG_ = "customlib_";

	public static void i(String tag, String msg) {
		switch (currentLevel) {
		case DEVELOP:
			if (msg != null) {
				Log.i(TAG_ + tag, msg);
			} else {
				// A null message logs a fixed notice under the unprefixed tag.
				Log.i(tag, "返回结果为空");
			}
			break;
		case DEBUG:
			;
			break;
		case BATE:
			;
			break;
		case RELEASE:
			;
			break;
		}
	}

	public static void d(String tag, String msg) {
		switch (currentLevel) {
		case DEVELOP:
			Log.d(TAG_ + tag, msg);
			break;
		case DEBUG:
			;
			break;
		case BATE:
			;
			break;
		case RELEASE:
			;
			break;
		}
	}

	public static void e(String tag, String msg) {
		switch (currentLevel) {
		case DEVELOP:
			Log.e(TAG_ + tag, msg);
			break;
		case DEBUG:
			;
			break;
		case BATE:
			Log.e(tag, msg);
			break;
		case RELEASE:
			;
			break;
		}
	}
}
