// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
	/**
	 * Held in memory only, unlike ShareSDK, which persists them.
	 */
	private String userId = "", token = "", tokenSecret = "", userIcon = "";

	void put(String userId, String token, String tokenSecret, String userIcon) {
		this.userId = userId;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
