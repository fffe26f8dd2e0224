/*
 * Result holder whose three fields are set one by one, status as an int and info and data as text.
 */
package com.evlazo.client.entity;

/**
 * ParseUtil.parseResult 的解析结果：status、info，data 为其 JSON 文本。
 */
public class HttpResult {
	private int status;
	private String info;
	private String data;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setData(String data) {
		this.data = data;
	}
}
