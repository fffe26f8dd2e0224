package com.evlazo.client;

import android.os.Environment;

import java.io.File;

/**
 * 应用配置
 */
public class NyatoConfig {
	/**
	 * Folder on external storage for camera photos, ending with "/"; made when missing.
	 */
	public static String getMamaCameraPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "evlazo/camera");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
