package com.evlazo.client.db;

/**
 * 区域：AddrDbHelper 从 junw 表读出 area_id 与 area_name。
 */
public class AddrArea {
	public int area_id;
	public String area_name;

	public int getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}
}
