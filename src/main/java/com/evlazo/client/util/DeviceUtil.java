/*
 * Provides a cached device identifier and the screen's short and long sides in pixels. The
 * identifier is looked up in order from memory, a private preferences file, the telephony device
 * ID, then ANDROID_ID. If all of these fail it falls back to the current time in milliseconds. A
 * newly found value is saved to preferences so later launches reuse it.
 */
package com.evlazo.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtil {
	private static final String PREFS_FILE = "ship_device_id.xml";
	private static final String PREFS_DEVICE_ID = "ship_device_id";

	private static String mDeviceId;
	
	public static String getLocalDeviceId(Context context) {
		if (StringUtil.isEmptyString(mDeviceId)) {
			/**
			 * 先从SharedPreferences文件中取出设备的唯一ID(若存在)
			 */
			final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
			mDeviceId = prefs.getString(PREFS_DEVICE_ID, null);

			if (StringUtil.isEmptyString(mDeviceId)) { 
				/**
				 * 从TelephonyManager中取出设备的IMEI
				 */
				final TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				mDeviceId = tm.getDeviceId();
				
				if (StringUtil.isEmptyString(mDeviceId)) { 
					/**
					 * 从设备的ANDROID_ID属性中获取唯一标识
					 */
					mDeviceId = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID); 
					
					// An empty ANDROID_ID, or one equal to this constant, is replaced by the
					// current time.
					if (StringUtil.isEmptyString(mDeviceId) || mDeviceId.equals("9774d56d682e549c")) {
						mDeviceId = String.valueOf(System.currentTimeMillis());
					}
				}

				/**
				 * 新生成的设备的唯一 ID 保存到全局变量和preference中
				 */
				prefs.edit().putString(PREFS_DEVICE_ID, mDeviceId).commit();
			}
		}
		return mDeviceId;
	}
	
	/**
	 * 得到屏幕宽度
	 */
	public static int getScreenWidth(Context mContext) {
		// Returns the smaller dimension whatever the orientation: 1080x1920 and 1920x1080 both
		// give 1080.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		if(dm.heightPixels>dm.widthPixels){
			return dm.widthPixels;
		}else{
			return dm.heightPixels;
		}
	}
	
	/**
	 * 得到屏幕高度
	 */
	public static int getScreenHeight(Context mContext) {
		// Mirror of getScreenWidth, returning the larger dimension.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		if(dm.heightPixels>dm.widthPixels){
			return dm.heightPixels;
		}else{
			return dm.widthPixels;
		}
	}
}
