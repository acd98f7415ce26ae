/*
 * At app start, creates the external storage folders defined in WKConfig, then sets up logging,
 * image loading, crash reporting and push, and finally picks the device token held in WKModel. The
 * token is chosen in this order: the push registration id, which is also cached; then the cached
 * value from an earlier run; then the telephony device id.
 */
package com.zalvitor.wk;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solrino.core.utils.ACacheUtil;
import com.solrino.core.utils.L;
import com.solrino.core.utils.UniversalimageloaderUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;

public class WKApplication extends Application {
	

	/** 是否是调试状态 */
	private boolean isCrashDebug = true;
	/** --错误日志上报app ID */
	private String crashReportAPPID = "YOUR_BUGLY_APP_ID";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// mkdirs also creates the missing ZALVITOR parent folder under external storage.
		File imgTmpDir  = new File(WKConfig.URL_IMG_TMP);
		if (!imgTmpDir.exists()) {
			imgTmpDir.mkdirs();
		}
		
		File downloadDir = new File(WKConfig.URL_ROOT_DOWNLOAD);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		
		File headPhotoDir = new File(WKConfig.URL_ROOT_HEADPHOTO);
		if (!headPhotoDir.exists()) {
			headPhotoDir.mkdirs();
		}
		
		// The logging switch copies WKConfig.isDebug, so debug output follows the build flag.
		L.isDebug = WKConfig.isDebug;
		
		//--图片加载
		UniversalimageloaderUtil.initImageLoader(getApplicationContext());
		// --错误日志上报
		CrashReport.initCrashReport(getApplicationContext(), crashReportAPPID, isCrashDebug);

		// Umeng 推送
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		// 开启推送服务
		mPushAgent.enable();
		mPushAgent.onAppStart();

		String deviceToken = UmengRegistrar.getRegistrationId(getApplicationContext());
		
		// A fresh registration id overwrites the cached copy, so a later start that fails to get
		// one falls back to the most recent known token.
		if (!TextUtils.isEmpty(deviceToken)) {
			WKModel.getInstance().deviceToken = deviceToken;
			ACacheUtil.get(getApplicationContext()).put(KeyParam.DEVICE_TOKEN, deviceToken);
			L.e("123456", "设备token=" + deviceToken);
		} else {
			// 推送token取不到时，先用缓存里的，再退回到设备ID
			String acacheToken = ACacheUtil.get(getApplicationContext()).getAsString(KeyParam.DEVICE_TOKEN);
			if (!TextUtils.isEmpty(acacheToken)) {
				WKModel.getInstance().deviceToken = acacheToken;
			} else {
				TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				// Reached only when there is neither a registration id nor a cached token. This id
				// is not written to the cache, so the cache only ever holds push tokens.
				WKModel.getInstance().deviceToken = tm.getDeviceId();
			}
		}
		L.e("123456", "设备token=" + WKModel.getInstance().deviceToken);
	}

	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}



}
