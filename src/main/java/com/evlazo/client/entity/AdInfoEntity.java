/*
 * Read-only ad record with no setters; callers only read url and logo.
 */
package com.evlazo.client.entity;

/**
 * 广告信息：url 为点击打开的网页，logo 为图片路径（调用处在前面加上主机）。
 */
public class AdInfoEntity {
	private String url;
	private String logo;

	public String getUrl() {
		return url;
	}

	public String getLogo() {
		return logo;
	}
}
