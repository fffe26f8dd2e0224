/*
 * Read-only comment record that keeps every field, the time included, as a string, so mTime must
 * be parsed, for example by DateUtil.stringdate, before it is shown.
 */
package com.evlazo.client.entity;

/**
 * 一条评论；评论列表接口 data 数组的一项，mTime 为 unix 秒。
 */
public class ReViewEntity {
	private String comment_id;
	private String uid;
	private String uname;
	private String avatar;
	private String content;
	private String mTime;

	public String getComment_id() {
		return comment_id;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getmTime() {
		return mTime;
	}
}
