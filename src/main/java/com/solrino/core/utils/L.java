/*
 * Logging wrapper whose public static isDebug flag turns all output on or off at run time.
 * Overloads without a tag log under "solrino". v has only the tagless form.
 */
package com.solrino.core.utils;

import android.util.Log;

/**
 * 日志工具类，isDebug为false时不输出。
 */
public class L {
	/** 是否输出日志 */
	public static boolean isDebug = true;
	private static final String TAG = "solrino";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}
}
