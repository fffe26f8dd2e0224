/*
 * Read-only message record: getters return the sender name, text and time, and getSourceInfo
 * returns the nested SourceInfo that names the work the message belongs to.
 */
package com.evlazo.client.entity;

/**
 * 我的消息列表项；sourceInfo 为消息所属的作品。
 */
public class MyMSGEntity {
	private String uname;
	private String content;
	private String mTime;
	private SourceInfo sourceInfo;

	public String getUname() {
		return uname;
	}

	public String getContent() {
		return content;
	}

	public String getmTime() {
		return mTime;
	}

	public SourceInfo getSourceInfo() {
		return sourceInfo;
	}

	/**
	 * 消息来源的作品：sorce_name 作品名，source_id 作品 id。
	 */
	public static class SourceInfo {
		private String sorce_name;
		private String source_id;

		public String getSorce_name() {
			return sorce_name;
		}

		public String getSource_id() {
			return source_id;
		}
	}
}
