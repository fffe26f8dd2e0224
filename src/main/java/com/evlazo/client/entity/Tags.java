/*
 * Mutable holder for one tag text, set through setTag.
 */
package com.evlazo.client.entity;

/**
 * 一个标签，由 SubUtil.subString 从标签文本切出。
 */
public class Tags {
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
