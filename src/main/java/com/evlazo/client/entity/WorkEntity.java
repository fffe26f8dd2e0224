/*
 * Read-only list item whose fields are all strings, including numeric ones such as popularity and
 * img_num; the literature, music and search subclasses add nothing, so they share these getters.
 */
package com.evlazo.client.entity;

/**
 * 绘画作品列表项；作品列表接口 data 数组的一项（Gson 按字段名填充）。
 */
public class WorkEntity {
	private String id;
	private String title;
	private String popularity;
	private String img_num;
	private String cover_id;
	private String thumb_logo;
	private String section_id;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPopularity() {
		return popularity;
	}

	public String getImg_num() {
		return img_num;
	}

	public String getCover_id() {
		return cover_id;
	}

	public String getThumb_logo() {
		return thumb_logo;
	}

	public String getSection_id() {
		return section_id;
	}
}
