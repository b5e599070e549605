/*
 * Blank check that, unlike TextUtils.isEmpty, also treats whitespace-only text as empty.
 */
package com.jalsarex.lily.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

}
