// Stand-in for ShareSDK's entry point: one Platform object per name, as the SDK keeps them.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = SinaWeibo.NAME.equals(name) ? new SinaWeibo() : new QZone();
			platforms.put(name, platform);
		}
		return platform;
	}
}
