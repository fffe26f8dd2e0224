package com.evlazo.client.db;

/**
 * 城市：AddrDbHelper 从 junw 表读出 city_id 与名称 titile。
 */
public class AddrCity {
	public int city_id;
	public String titile;

	public int getCity_id() {
		return city_id;
	}

	public String getTitile() {
		return titile;
	}
}
