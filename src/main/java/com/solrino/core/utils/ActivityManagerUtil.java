/*
 * Keeps a list of open activities, to which BaseActivity adds each instance on create and from
 * which it removes it on destroy. The pop methods finish everything listed, or everything except
 * one class.
 */
package com.solrino.core.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前打开的界面，用于一次关闭多个界面。
 */
public class ActivityManagerUtil {
	private static final ActivityManagerUtil instance = new ActivityManagerUtil();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManagerUtil getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有界面 */
	public void popAllActivity() {
		// No activity's class equals null, so every listed activity is finished.
		popAllActivityExceptionOne(null);
	}

	/** 关闭除cls外的所有界面 */
	public void popAllActivityExceptionOne(Class<?> cls) {
		// Iterating over a copy allows removal from activities inside the loop without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Exact class match: a subclass of cls is finished too. Removing the activity here
			// means its later onDestroy finds nothing left to remove.
			if (activity.getClass() != cls) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}
}
