/*
 * Stand-in for Umeng update (com.umeng.update), which no registry serves: there is no update
 * service here, so every check tells its listener status 1, no update.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener current = listener;
		listener = null;
		if (current != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					current.onUpdateReturned(1, new UpdateResponse());
				}
			});
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
