/*
 * Stand-in for Umeng push (com.umeng.message), which no registry serves: it registers this
 * install once and keeps its registration id; no message is ever pushed.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	/** Registration answers later, as the real service does: the id is there on the next ask. */
	public void enable() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (UmengRegistrar.getRegistrationId(context).isEmpty()) {
					UmengRegistrar.prefs(context).edit().putString(UmengRegistrar.KEY, UUID.randomUUID().toString()).apply();
				}
			}
		});
	}

	public void onAppStart() {
	}
}
