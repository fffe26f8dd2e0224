/*
 * Mutable province record filled through its setters; getProvince_id and getTitle return what was
 * set, and id stays 0 unless setId is called.
 */
package com.evlazo.client.db;

/**
 * 省份：AddrDbHelper 从 junw 表读出 province_id 与 title；id 只用于“全国”这一项。
 */
public class AddrProvince {
	public int id;
	public int province_id;
	public String title;

	public void setId(int id) {
		this.id = id;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
