/*
 * Reports true only when external storage is mounted read-write. A read-only mount gives false.
 */
package com.solrino.core.utils;

import android.os.Environment;

/**
 * SD卡状态。
 */
public class SDCardUtil {

	/** SD卡是否可用 */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
