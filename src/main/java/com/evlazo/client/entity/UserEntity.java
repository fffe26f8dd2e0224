/*
 * Holds the logged-in user's profile as a serializable bean. Province, city and area are each
 * stored twice, as a numeric id and a display name, and the setters let an edit change both. uid
 * and mcoin have getters only, so an edit changes only the other fields.
 */
package com.evlazo.client.entity;

import java.io.Serializable;

/**
 * 登录用户信息，由 SpUtil 序列化保存。sex：1 男，2 女；ischeck 为 1 表示今天已签到。
 */
public class UserEntity implements Serializable {
	/**
	 * Kept fixed so a saved object still deserializes after compatible changes; changing it makes
	 * copies stored earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String uname;
	private int sex;
	private String intro;
	private String avatar;
	private int province;
	private String province_name;
	private int city;
	private String city_name;
	private int area;
	private String area_name;
	/**
	 * Coin balance is held as text, not as a number.
	 */
	private String mcoin;
	private int ischeck;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getMcoin() {
		return mcoin;
	}

	public int getIscheck() {
		return ischeck;
	}

	public void setIscheck(int ischeck) {
		this.ischeck = ischeck;
	}
}
