package com.solrino.core.utils;

import android.util.Base64;

/**
* Base64处理工具类
* 
*/
public class Base64Util {
	public static String encode(String str) {
		// Base64.DEFAULT adds line breaks; bytes use the platform charset.
		return new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
	}

	public static String decode(String strBase64) {
		return new String(Base64.decode(strBase64.getBytes(), Base64.DEFAULT));
	}
}
