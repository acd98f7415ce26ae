/*
 * Runs app-wide setup once the application starts. It initialises the image loader and stores the
 * uid for the configured package name in TrafficHelper's static field.
 */
package com.solrino.core;

import android.app.Application;

import com.solrino.core.config.AppConfig;
import com.solrino.core.utils.AppUtil;
import com.solrino.core.utils.UniversalimageloaderUtil;
import com.solrino.core.utils.helpers.TrafficHelper;

public class AndroidApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();

		UniversalimageloaderUtil.initImageLoader(getApplicationContext());
		// The uid is looked up by the constant package name, so that constant must match the
		// installed package.
		TrafficHelper.uid = AppUtil.getUid(getApplicationContext(), AppConfig.CFG_PACKAGE_NAME);
	}
	
}
