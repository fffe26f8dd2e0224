package com.evlazo.client.util;

import com.evlazo.client.entity.Tags;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签文本切分工具类
 */
public class SubUtil {
	/**
	 * Splits a comma-separated tag text into tags, skipping empty pieces. For example "猫,原创"
	 * gives the tags "猫" and "原创". The hot-tags text, a JSON array such as ["猫","原创"], splits
	 * the same way into pieces that subString2 then cleans.
	 */
	public static List<Tags> subString(String str) {
		List<Tags> list = new ArrayList<Tags>();
		for (String piece : str.split(",")) {
			if (piece.trim().length() > 0) {
				Tags tags = new Tags();
				tags.setTag(piece.trim());
				list.add(tags);
			}
		}
		return list;
	}

	/**
	 * 去掉 JSON 数组文本留在标签两边的方括号和引号，例如 ["猫" 得到 猫。
	 */
	public static String subString2(String str) {
		return str.replace("[", "").replace("]", "").replace("\"", "").trim();
	}
}
