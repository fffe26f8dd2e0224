// Stand-in for ShareSDK's Platform (no registry serves ShareSDK): only the members the app calls.
// showUser "signs in" at once as this device's account of the platform and hands the listener a
// user map, as the real platform does after its authorisation page.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in (account = null: this device's own account) and reports the user's profile. */
	public void showUser(String account) {
		String userId = name.toLowerCase() + "_" + (account == null ? "device" : account);
		db.put(userId, "token-" + userId, "secret-" + userId, "/avatar/" + userId + ".png");
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put(name.equals("QZone") ? "nickname" : "name", name + "用户");
		info.put("gender", name.equals("QZone") ? "男" : "m");
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, info);
		}
	}
}
