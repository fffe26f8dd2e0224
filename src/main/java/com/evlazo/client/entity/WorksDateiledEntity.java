/*
 * Read-only work detail. Counts, the digg flag and the time arrive as strings that the caller must
 * parse, tags is split with SubUtil.subString, and img_show holds one Img_show per page or image.
 */
package com.evlazo.client.entity;

import java.util.List;

/**
 * 作品详情（作品详情接口的顶层对象）。计数为数字字符串，mTime 为 unix 秒，tags 为逗号分隔的标签文本。
 */
public class WorksDateiledEntity {
	private String is_digg;
	private String digg_count;
	private String food_count;
	private String comment_count;
	private String description;
	private String author;
	private String avatar;
	/**
	 * Unix seconds as a digit string; DateUtil.stringdate turns it into a yyyy-MM-dd date.
	 */
	private String mTime;
	private String authorize_id;
	private String tags;
	private String music_url;
	/**
	 * Null until filled, since the field has no initializer, so check it before iterating.
	 */
	private List<Img_show> img_show;

	public String getIs_digg() {
		return is_digg;
	}

	public String getDigg_count() {
		return digg_count;
	}

	public String getFood_count() {
		return food_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getmTime() {
		return mTime;
	}

	public String getAuthorize_id() {
		return authorize_id;
	}

	public String getTags() {
		return tags;
	}

	public String getMusic_url() {
		return music_url;
	}

	public List<Img_show> getImg_show() {
		return img_show;
	}

	/**
	 * img_show 的一项：img_url 大图，thumb 缩略图，detail 文学作品该页的正文。
	 */
	public static class Img_show {
		private String img_url;
		private String thumb;
		private String detail;

		public String getImg_url() {
			return img_url;
		}

		public String getThumb() {
			return thumb;
		}

		public String getDetail() {
			return detail;
		}
	}
}
