/*
 * Robolectric tests of signing in: SMS-code login, password login, and first-time registration
 * through the password and profile screens. They also cover input refusals and the user agreement
 * page. Each test runs between begin and end from AccountsSteps and drives screens by typing and
 * clicking. It then checks the result in the WKModel singleton and in the USERINFO entry that
 * ACacheUtil keeps. Other test classes reuse passwordLogin to log back in after logoutSuccess and
 * see what the server kept.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.solrino.core.utils.ACacheUtil;
import com.zalvitor.wk.KeyParam;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKApplication;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.zalvitor.wk.activity.AccountsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MPLoginActivityTest {

	@Before
	public void setUp() {
		// end is in an @After method, so JUnit runs it after each test even when the test fails.
		begin();
	}

	@After
	public void tearDown() {
		end();
	}

	/** Logs in on the password screen and gives the user WKModel keeps. */
	static UserInfo passwordLogin(String mobile, String password) {
		// The screen finishing is taken as the sign that login went through. The user is then read
		// from WKModel, not from the screen.
		Activity login = open(MPPwdLoginActivity_.class, null);
		type(login, R.id.et_login_phone, mobile);
		type(login, R.id.et_login_pwd, password);
		click(login, R.id.btn_login_tologin);
		waitFor("password login", login::isFinishing);
		assertTrue(WKModel.getInstance().isLogin);
		return WKModel.getInstance().userInfo;
	}

	@Test
	public void smsLoginKeepsAnExistingUserAndCloses() throws Exception {
		Activity login = open(MPLoginActivity_.class, null);
		type(login, R.id.et_login_phone, "13800000001");
		// The phone must be typed before getCode is given the send-code button, so the code
		// request has a number to go to.
		type(login, R.id.et_login_code, getCode(login, R.id.btn_login_getcode));
		click(login, R.id.btn_login_tologin);

		waitFor("login closes", login::isFinishing);
		assertEquals("李医生", WKModel.getInstance().userInfo.nickname);
		assertEquals(1, WKModel.getInstance().userId);
		assertFalse(WKModel.getInstance().openKey.isEmpty());
		// The cached copy is compared with the model to show that login writes the session to
		// ACacheUtil as well as to memory.
		UserInfo kept = (UserInfo) ACacheUtil.get(app()).getAsObject(KeyParam.USERINFO);
		assertEquals(WKModel.getInstance().openKey, kept.openKey);
	}

	@Test
	public void smsLoginGoesThroughOnAPhoneWithoutDeviceId() throws Exception {
		// Clearing the device id and rerunning the application's onCreate makes WKModel start
		// without a device token, which is the case under test.
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(null);
		((WKApplication) app()).onCreate();
		assertNull(WKModel.getInstance().deviceToken);

		Activity login = open(MPLoginActivity_.class, null);
		type(login, R.id.et_login_phone, "13800000001");
		type(login, R.id.et_login_code, getCode(login, R.id.btn_login_getcode));
		click(login, R.id.btn_login_tologin);
		waitFor("login closes", login::isFinishing);
		assertTrue(WKModel.getInstance().isLogin);
	}

	@Test
	public void passwordLoginKeepsTheUser() {
		UserInfo user = passwordLogin("13800000002", "123456");
		assertEquals("王兽医", user.nickname);
		assertEquals(2, WKModel.getInstance().userId);
		assertFalse(WKModel.getInstance().openKey.isEmpty());
	}

	@Test
	public void newUserSetsPasswordAndProfileAndIsLoggedIn() throws Exception {
		String mobile = newMobile();
		Activity login = open(MPLoginActivity_.class, null);
		type(login, R.id.et_login_phone, mobile);
		type(login, R.id.et_login_code, getCode(login, R.id.btn_login_getcode));
		click(login, R.id.btn_login_tologin);
		// A number with no account opens password setting instead of finishing. The user stays
		// logged out until the profile step is done.
		waitFor("password setting opens", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertFalse(WKModel.getInstance().isLogin);

		Activity pwd = follow(login, MPPwdSettingActivity_.class);
		type(pwd, R.id.et_passwd_setting, "abc123");
		click(pwd, R.id.btn_passwd_submit);
		// This is checked without a wait: the password screen finishes straight from the click.
		assertTrue(pwd.isFinishing());

		MPPersonalSettingActivity profile = follow(pwd, MPPersonalSettingActivity_.class);
		type(profile, R.id.et_setting_nick, "小张");
		// One click on the gender row is what leads to the gender asserted after submit.
		click(profile, R.id.rl_setting_sex);
		// avatar: album pick, then the crop the head photo helper asks for
		click(profile, R.id.iv_setting_headphoto);
		profile.localTView.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		// The pick result carries a content Uri. The screen answers it by starting the crop
		// request read next.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result returns the image as a 40 by 40 bitmap in the data extra.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		// A non-empty photoUrl is taken as the upload's answer, and submit comes only after it.
		waitFor("avatar uploaded", () -> !profile.photoUrl.isEmpty());

		click(profile, R.id.btn_setting_submit);
		waitFor("profile closes", profile::isFinishing);
		// Submitting the profile also finishes the login screen, which has stayed open since the
		// code step.
		assertTrue("the login screen closes too", login.isFinishing());
		WKModel model = WKModel.getInstance();
		assertTrue(model.isLogin);
		assertFalse(model.openKey.isEmpty());
		assertTrue(model.userId > 0);
		assertEquals("小张", model.userInfo.nickname);
		assertEquals("女", model.userInfo.gender);
		assertEquals(profile.photoUrl, model.userInfo.headerIconUrl);
		assertEquals(model.openKey, ((UserInfo) ACacheUtil.get(app()).getAsObject(KeyParam.USERINFO)).openKey);

		// Logging out and back in with the chosen password shows the server kept both the password
		// and the nickname.
		model.logoutSuccess(app());
		assertEquals("小张", passwordLogin(mobile, "abc123").nickname);
	}

	@Test
	public void emptyPhoneEmptyCodeAndWrongCodeAreRefused() {
		Activity login = open(MPLoginActivity_.class, null);
		click(login, R.id.btn_login_getcode);
		// The empty-field refusals are read from the toast at once. The malformed number goes
		// through waitForToast, so that refusal arrives later.
		assertEquals("请输入手机号码", toast());
		assertEquals("获取验证码", text(login, R.id.btn_login_getcode));
		click(login, R.id.btn_login_tologin);
		assertEquals("请输入手机号码", toast());
		type(login, R.id.et_login_phone, "12345");
		click(login, R.id.btn_login_getcode);
		waitForToast("请输入正确的手机号");
		// After a refused number, the button keeps its first label and stays enabled, so the user
		// can ask again.
		assertEquals("获取验证码", text(login, R.id.btn_login_getcode));
		assertTrue(login.findViewById(R.id.btn_login_getcode).isEnabled());
		type(login, R.id.et_login_phone, newMobile());
		click(login, R.id.btn_login_tologin);
		assertEquals("请输入验证码", toast());

		// A fixed wrong code on a fresh number must be refused, and the screen must neither finish
		// nor log in.
		type(login, R.id.et_login_code, "000000");
		click(login, R.id.btn_login_tologin);
		waitForToast("验证码错误");
		assertFalse(login.isFinishing());
		assertFalse(WKModel.getInstance().isLogin);

		// The other screens with a phone field refuse an empty number in the same way. The
		// password-change screen uses its own message for this.
		Activity pwdLogin = open(MPPwdLoginActivity_.class, null);
		click(pwdLogin, R.id.btn_login_tologin);
		assertEquals("请输入手机号码", toast());
		Activity phone = open(MPPhoneModifyActivity_.class, null);
		click(phone, R.id.btn_getcode);
		assertEquals("请输入手机号码", toast());
		Activity pwdModify = open(MPPwdModifyActivity_.class, null);
		click(pwdModify, R.id.btn_modify_getcode);
		assertEquals("手机号不能为空", toast());
	}

	@Test
	public void theUserAgreementOpensFromTheLoginScreens() throws Exception {
		Activity login = open(MPLoginActivity_.class, null);
		click(login, R.id.tv_login_protocol);
		Activity protocol = follow(login, ProtocolActivity_.class);
		// The WebView shadow only records the URL. Opening the asset directly also proves the
		// bundled file exists.
		assertEquals("file:///android_asset/shouyibang_protocol.html",
				shadowOf((WebView) protocol.findViewById(R.id.wv_web)).getLastLoadedUrl());
		protocol.getAssets().open("shouyibang_protocol.html").close();

		// The same agreement link must also work from the password login screen.
		click(login, R.id.tv_login_pwdlogin);
		Activity pwdLogin = follow(login, MPPwdLoginActivity_.class);
		click(pwdLogin, R.id.tv_login_protocol);
		follow(pwdLogin, ProtocolActivity_.class);
	}
}
