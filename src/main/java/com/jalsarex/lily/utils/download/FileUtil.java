/*
 * Single static helper reporting a local file's length through File.length().
 */
package com.jalsarex.lily.utils.download;

import java.io.File;

/** * Function: 文件工具类 */
public class FileUtil {

	/**
	 * 本地文件的大小（字节），路径为null或文件不存在时为0
	 */
	public static long getContentLength(String path) {
		if (path == null) {
			return 0;
		}
		return new File(path).length();
	}

}
