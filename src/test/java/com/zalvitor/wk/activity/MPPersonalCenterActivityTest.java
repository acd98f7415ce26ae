/*
 * Robolectric tests of the personal center screen: editing nickname, gender, avatar and city,
 * changing phone and password with SMS codes, and logging out. Each edit is checked in the WKModel
 * user. Tests that change account data then log out and back in through
 * MPLoginActivityTest.passwordLogin to show the server kept it. begin and end from AccountsSteps
 * bracket every test. me() reads WKModel's user on every call, so the waits see updates as they
 * happen.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dorvivia.Activity01;
import com.solrino.core.utils.ACacheUtil;
import com.zalvitor.wk.KeyParam;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.zalvitor.wk.activity.AccountsSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MPPersonalCenterActivityTest {

	@Before
	public void setUp() {
		begin();
	}

	@After
	public void tearDown() {
		end();
	}

	private static UserInfo me() {
		return WKModel.getInstance().userInfo;
	}

	@Test
	public void nicknameGenderAvatarAndCityAreSaved() throws Exception {
		UserInfo user = newUser("pw0001");
		MPPersonalCenterActivity center = open(MPPersonalCenterActivity_.class, null);
		assertEquals("新同事", text(center, R.id.et_setting_nick));
		// The phone is shown masked: the first three digits, four stars, then everything from
		// index 7. For an 11-digit number this leaves the last four digits visible.
		assertEquals(user.mobile.substring(0, 3) + "****" + user.mobile.substring(7), text(center, R.id.tv_setting_phone));

		type(center, R.id.et_setting_nick, "老同事");
		click(center, R.id.tv_setting_modifynick);
		// Each edit is followed by a wait on the model, because the save completes asynchronously.
		waitFor("nickname saved", () -> "老同事".equals(me().nickname));
		click(center, R.id.tv_setting_modifysex);
		waitFor("gender saved", () -> "女".equals(me().gender));

		// The old URL is kept so the wait below can tell when the new avatar has replaced it.
		String oldIcon = user.headerIconUrl;
		click(center, R.id.iv_setting_headphoto);
		center.localTView.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
		shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The next recorded request-for-result is the crop started by the pick answer. It is
		// answered with the red bitmap.
		shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor("avatar saved", () -> me().headerIconUrl != null && !me().headerIconUrl.equals(oldIcon));
		// The bytes the screen wrote to headphoto.jpg in the head photo directory must equal the
		// bytes downloaded from the new URL. This shows the upload is stored unchanged.
		byte[] sent = Files.readAllBytes(new File(WKConfig.URL_ROOT_HEADPHOTO, "headphoto.jpg").toPath());
		try (InputStream in = new URL(me().headerIconUrl).openStream()) {
			assertArrayEquals(sent, readAll(in));
		}

		click(center, R.id.tv_setting_modifyaddr);
		ShadowActivity.IntentForResult city = shadowOf(center).getNextStartedActivityForResult();
		// The city choice is another activity started for a result, and its answer comes back in
		// the City extra.
		assertEquals(Activity01.class.getName(), city.intent.getComponent().getClassName());
		shadowOf(center).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("City", "成都"));
		waitFor("city shown", () -> "成都".equals(text(center, R.id.tv_setting_addr)));

		// what the server keeps comes back with the next login
		String headerIconUrl = me().headerIconUrl;
		WKModel.getInstance().logoutSuccess(app());
		UserInfo again = MPLoginActivityTest.passwordLogin(user.mobile, "pw0001");
		assertEquals("老同事", again.nickname);
		assertEquals("女", again.gender);
		assertEquals("成都", again.city);
		assertEquals(headerIconUrl, again.headerIconUrl);
	}

	@Test
	public void phoneAndPasswordChangeWithCodes() throws Exception {
		newUser("pw0002");
		MPPersonalCenterActivity center = open(MPPersonalCenterActivity_.class, null);

		click(center, R.id.tv_setting_modifyphone);
		Activity phone = follow(center, MPPhoneModifyActivity_.class);
		String mobile = newMobile();
		type(phone, R.id.et_phone, mobile);
		type(phone, R.id.et_code, getCode(phone, R.id.btn_getcode));
		click(phone, R.id.btn_change);
		waitFor("phone changed", phone::isFinishing);
		assertEquals(mobile, me().mobile);
		// The center shows the new masked number on return without being reopened.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(center, R.id.tv_setting_phone));

		click(center, R.id.tv_setting_modifypwd);
		Activity pwd = follow(center, MPPwdModifyActivity_.class);
		type(pwd, R.id.et_modify_phone, mobile);
		// The password form is given the new number, since the phone was changed above.
		type(pwd, R.id.et_modify_code, getCode(pwd, R.id.btn_modify_getcode));
		type(pwd, R.id.et_modify_newpwd, "pw0003");
		click(pwd, R.id.btn_modify_submit);
		// Success is reported by a toast, and by then the screen has already finished.
		waitForToast("修改成功");
		assertTrue(pwd.isFinishing());

		WKModel.getInstance().logoutSuccess(app());
		// Logging in with the new number and the new password confirms both changes reached the
		// server.
		assertEquals(mobile, MPLoginActivityTest.passwordLogin(mobile, "pw0003").mobile);
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		newUser("pw0004");
		Activity center = open(MPPersonalCenterActivity_.class, null);
		click(center, R.id.btn_setting_logout);
		waitFor("logout", center::isFinishing);
		// Logout must clear both the in-memory session and the cached user.
		assertFalse(WKModel.getInstance().isLogin);
		assertEquals("", WKModel.getInstance().openKey);
		assertNull(ACacheUtil.get(app()).getAsObject(KeyParam.USERINFO));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream. It cannot return 0 with a non-empty buffer, so the
		// loop ends only at the end.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
