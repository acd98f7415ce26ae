package com.solrino.core.utils;

import android.util.Base64;

/**
* Base64处理工具类
* 
*/
public class Base64Util {
	public static String encode(String str) {
		// Flag 0 is Base64.DEFAULT, which adds line breaks; bytes use the platform charset.
		String strBase64 = new String(Base64.encode(str.getBytes(), 0));
		return strBase64;
	}

	public static String decode(String strBase64) {
		String str = new String(Base64.decode(strBase64.getBytes(), 0));
		return str;
	}
}
