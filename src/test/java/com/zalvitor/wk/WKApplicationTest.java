/*
 * Checks the startup of the app under Robolectric: the folders it creates, how it picks a push
 * device token, and how a login survives in the cache. The tests read and write WKModel's
 * singleton fields and the ACacheUtil cache directly. Calling onCreate a second time is how each
 * test makes the app read that state again. The last test drives AndroidApplication by hand
 * against a package record it installs.
 */
package com.zalvitor.wk;

import android.content.Context;

import com.solrino.core.AndroidApplication;
import com.solrino.core.config.AppConfig;
import com.solrino.core.utils.ACacheUtil;
import com.solrino.core.utils.helpers.TrafficHelper;
import com.umeng.message.UmengRegistrar;
import com.zalvitor.wk.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WKApplicationTest {

	private WKApplication app() {
		return (WKApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void startMakesFoldersAndTakesTheRegistrationIdOnceRegistered() {
		// The application has already been created when the test starts, so these folders must
		// exist before any test code runs.
		assertTrue(new File(WKConfig.URL_IMG_TMP).isDirectory());
		assertTrue(new File(WKConfig.URL_ROOT_DOWNLOAD).isDirectory());
		assertTrue(new File(WKConfig.URL_ROOT_HEADPHOTO).isDirectory());

		// push registration answers after the first start
		ShadowLooper.idleMainLooper();
		String id = UmengRegistrar.getRegistrationId(app());
		assertFalse(id.isEmpty());
		// The second onCreate is what copies the registrar id into both the model and the cache
		// under KeyParam.DEVICE_TOKEN.
		app().onCreate();
		assertEquals(id, WKModel.getInstance().deviceToken);
		assertEquals(id, ACacheUtil.get(app()).getAsString(KeyParam.DEVICE_TOKEN));
	}

	@Test
	public void withoutRegistrationTheCachedTokenIsUsed() {
		// The main looper is not idled here, unlike the previous test, so onCreate has to fall
		// back to the token stored under KeyParam.DEVICE_TOKEN.
		ACacheUtil.get(app()).put(KeyParam.DEVICE_TOKEN, "cached-token");
		app().onCreate();
		assertEquals("cached-token", WKModel.getInstance().deviceToken);
	}

	@Test
	public void loginIsKeptInTheCacheUntilLogout() {
		Context context = app();
		UserInfo user = new UserInfo();
		user.userid = 7;
		user.nickname = "小王";
		user.openKey = "key-7";
		WKModel.getInstance().loginSuccess(context, user);
		// Clearing the in-memory login means judgeLoginOrNot can only succeed by restoring the
		// user, openKey and userId from the cache that loginSuccess filled.
		WKModel.getInstance().isLogin = false;
		WKModel.getInstance().userInfo = null;

		assertTrue(WKModel.getInstance().judgeLoginOrNot(context));
		assertEquals("小王", WKModel.getInstance().userInfo.nickname);
		assertEquals("key-7", WKModel.getInstance().openKey);
		assertEquals(7, WKModel.getInstance().userId);

		WKModel.getInstance().logoutSuccess(context);
		assertFalse(WKModel.getInstance().judgeLoginOrNot(context));
		assertNull(ACacheUtil.get(context).getAsObject(KeyParam.OPENKEY));
	}

	@Test
	public void androidApplicationSetsTheTrafficUid() {
		PackageInfo info = new PackageInfo();
		info.packageName = AppConfig.CFG_PACKAGE_NAME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = AppConfig.CFG_PACKAGE_NAME;
		info.applicationInfo.uid = 10123;
		// The installed record gives the app's package name uid 10123, which onCreate is expected
		// to copy into TrafficHelper.uid.
		shadowOf(app().getPackageManager()).installPackage(info);

		AndroidApplication core = new AndroidApplication();
		// attachBaseContext is protected on ContextWrapper, so it is reached by reflection to give
		// the new instance a base context before onCreate.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(core, "attachBaseContext",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Context.class, app()));
		core.onCreate();
		assertEquals(10123, TrafficHelper.uid);
	}
}
