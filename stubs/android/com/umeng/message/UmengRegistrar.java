/*
 * Stand-in for Umeng push (com.umeng.message): the registration id PushAgent made for this
 * install, or "" before registration has answered.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengRegistrar {
	static final String KEY = "registration_id";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY, "");
	}
}
