/*
 * Fixed table of SDK message texts, looked up by key.
 */
package com.welbelix.fusionsdk.resource.text;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合SDK的提示文字
 */
public final class TextResource {

	private static final Map<String, String> TEXTS = new HashMap<>();

	static {
		TEXTS.put("fs_init_success", "初始化成功");
	}

	/**
	 * 没有该key时返回key本身
	 */
	public static String getString(String key) {
		String text = TEXTS.get(key);
		// For example, getString("x") returns "x" when no text is stored for "x".
		return text == null ? key : text;
	}
}
