/*
 * Builds the API addresses as strings and sends no requests. Each method joins base() with a fixed
 * path; those that take values add a query string and pass each value through enc.
 */
package com.evlazo.client.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the site's API. Every address is built on one base URL, read from the system
 * property "evlazo.api.base" at each call (so a test may set it at any time); without it the
 * site's own host is used. Values given to a method also go into its query string.
 */
public class Urls {
	/**
	 * Used when the system property is unset; base() adds a trailing slash if the value lacks one.
	 */
	private static final String DEFAULT_BASE = "http://api.artworks.example/";

	private static String base() {
		String base = System.getProperty("evlazo.api.base", DEFAULT_BASE);
		// Ensures a slash between base and path: a base ending in "/api" becomes "/api/", so
		// "works/list" joins as "/api/works/list". A base that already ends in a slash is kept as
		// it is.
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * URL-encodes a query value; a null value is sent empty.
	 */
	private static String enc(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Applies form encoding, so a space becomes + and non-ASCII text becomes UTF-8 percent
			// escapes; for example "a b" gives "a+b".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, the raw value would be sent unencoded.
			return value;
		}
	}

	// 作品

	public static String getWorks(String rank, String section) {
		// Both values go through enc, so a null rank or section is sent as an empty parameter, for
		// example rank=&section=2.
		return base() + "works/list?rank=" + enc(rank) + "&section=" + enc(section);
	}

	public static String getWorksDetailed(String works_id, String uid) {
		return base() + "works/detail?works_id=" + enc(works_id) + "&uid=" + enc(uid);
	}

	public static String getWorks_Digg(String works_id, String uid) {
		return base() + "works/digg?works_id=" + enc(works_id) + "&uid=" + enc(uid);
	}

	public static String getDelDigg(String works_id, String uid) {
		return base() + "works/deldigg?works_id=" + enc(works_id) + "&uid=" + enc(uid);
	}

	/**
	 * foodnum is a string too, so the caller must convert a number to text before this call.
	 */
	public static String Works_food(String works_id, String uid, String foodnum) {
		return base() + "works/food?works_id=" + enc(works_id) + "&uid=" + enc(uid)
				+ "&foodnum=" + enc(foodnum);
	}

	public static String getSearchWorks(String keyword) {
		// Because the keyword is encoded, spaces, & or = inside it cannot break the query string.
		return base() + "works/search?keyword=" + enc(keyword);
	}

	public static String jobTags() {
		return base() + "tags/hot";
	}

	// 评论与消息

	public static String getCommentDetail(String works_id) {
		return base() + "comment/list?works_id=" + enc(works_id);
	}

	public static String getWorksCommentAddcomment() {
		return base() + "comment/add";
	}

	public static String getWorksCommentReplycomment() {
		return base() + "comment/reply";
	}

	public static String getDelcomment() {
		return base() + "comment/del";
	}

	public static String getMyMSG() {
		return base() + "message/list";
	}

	public static String getUnreadMSG() {
		return base() + "message/unread";
	}

	// 用户

	public static String getLoginUrl() {
		return base() + "user/login";
	}

	public static String getRegisterUrl() {
		return base() + "user/register";
	}

	public static String getUInfo() {
		return base() + "user/info";
	}

	public static String GetUserMcoin() {
		return base() + "user/mcoin";
	}

	public static String getModifyInfoUrl() {
		return base() + "user/modifyinfo";
	}

	public static String getModifyPwdUrl() {
		return base() + "user/modifypwd";
	}

	public static String getUpdateAvatarUrl() {
		return base() + "user/avatar";
	}

	public static String getMyWorksList(String uid, String is_self) {
		return base() + "user/works?uid=" + enc(uid) + "&is_self=" + enc(is_self);
	}

	public static String getMyDiggWorks(String uid) {
		return base() + "user/diggworks?uid=" + enc(uid);
	}

	// 签到、分享、广告

	public static String getCheckInfoUrl() {
		return base() + "checkin/info";
	}

	public static String getCheckInUrl() {
		return base() + "checkin/do";
	}

	public static String isShareApp() {
		return base() + "share/check";
	}

	public static String shareApp() {
		return base() + "share/report";
	}

	public static String adInfo() {
		return base() + "ad/info";
	}

	// 第三方登录

	public static String getIsBindUrl() {
		return base() + "third/isbind";
	}

	public static String getBindUrl() {
		return base() + "third/bind";
	}

	public static String getOtherNext() {
		return base() + "third/complete";
	}
}
