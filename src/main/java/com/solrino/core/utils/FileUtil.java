/*
 * Deletes a file, or recursively empties a folder while keeping the folder. A missing path is
 * ignored, because listFiles returns null and delete fails quietly.
 */
package com.solrino.core.utils;

import java.io.File;

/**
 * 文件操作。
 */
public class FileUtil {

	/** 删除文件；对文件夹只删除其中的内容，文件夹本身保留 */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
				child.delete();
			}
		} else {
			file.delete();
		}
	}
}
