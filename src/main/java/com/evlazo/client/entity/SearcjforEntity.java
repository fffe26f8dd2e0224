package com.evlazo.client.entity;

/**
 * 搜索结果项；section_id 为 "1" 绘画、"2" 文学、"3" 音乐。
 */
public class SearcjforEntity {
	private String id;
	private String title;
	private String popularity;
	private String section_id;
	private String thumb_logo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPopularity() {
		return popularity;
	}

	public String getSection_id() {
		return section_id;
	}

	public String getThumb_logo() {
		return thumb_logo;
	}
}
