/*
 * Looks up an installed package's uid, returning -1 when the package is not found.
 */
package com.solrino.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息。
 */
public class AppUtil {

	/** 包名对应的uid，包不存在时为-1 */
	public static int getUid(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
