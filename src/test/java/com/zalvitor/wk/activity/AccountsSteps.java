/*
 * Helpers for the accounts tests: they open screens, type and click, poll until an async answer
 * lands, and register users. begin starts the test server before the application runs onCreate
 * again, then logs out. Each screen that open builds is recorded in one static list, which end
 * tears down, so a test should call end after it has used open or follow. waitFor drives the main
 * looper so that callbacks posted by network threads actually run.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solrino.core.okhttp.ResultCallback;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.TestServer;
import com.zalvitor.wk.WKApplication;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.domain.UserInfo;
import com.zalvitor.wk.domain.result.InitUserinfoResult;
import com.zalvitor.wk.net.UserRequset;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the accounts tests share: the stand-in server, screens, waiting, SMS codes, a new user. */
final class AccountsSteps {
	/**
	 * Static and shared by every test in the class loader, so it only stays accurate if end clears
	 * it after each test.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void begin() {
		// The server comes first because TestServer.start sets the wk.server properties that the
		// app reads when onCreate runs again below.
		TestServer.start();
		// the emulated phone has no IMEI, which the app sends as its token until push registers
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		((WKApplication) app()).onCreate();
		// Logging out drops any login that loginSuccess left in the cache, so each test starts
		// logged out.
		WKModel.getInstance().logoutSuccess(app());
	}

	/** Destroys the screens a test opened, so none stays subscribed to EventBus. */
	static void end() {
		for (ActivityController<?> c : opened) {
			// Failures are swallowed per screen, so one screen that cannot pause or stop does not
			// keep the rest from being destroyed.
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
			}
		}
		opened.clear();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() drives the screen through create, start and resume, so its views exist when this
		// returns.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Opens the screen that {@code from} started last and checks it is {@code screen}. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the queue and gives null when nothing was
		// started. The assert message prints what did open.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("opened " + next, next != null && next.getComponent().getClassName().equals(screen.getName()));
		return open(screen, next);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void waitFor(String what, BooleanSupplier done) {
		// Deadline of 10000 ms from now. The loop ends as soon as the condition holds or the
		// deadline passes.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Network callbacks are posted to the main looper, so without idling it a condition
			// that waits on them would never become true.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Checks once more after the loop, so a condition that turned true on the last pass still
		// passes, while a timeout fails with the given label.
		assertTrue("waited for " + what, done.getAsBoolean());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks a screen's get-code button and reads the code from the screen's own log of the answer. */
	static String getCode(Activity a, int buttonId) throws Exception {
		// Clearing the log first keeps an answer logged earlier from being mistaken for this
		// click's answer.
		ShadowLog.clear();
		click(a, buttonId);
		waitFor("getCode answer", () -> ShadowLog.getLogsForTag("http").stream().anyMatch(l -> l.msg.startsWith("getCode={")));
		String answer = ShadowLog.getLogsForTag("http").stream().filter(l -> l.msg.startsWith("getCode={")).findFirst().get().msg;
		waitForToast("验证码发送成功");
		// The logged line reads "getCode=" followed by JSON, so the prefix is cut off before
		// parsing; "getCode={...}" becomes "{...}".
		return new JSONObject(answer.substring("getCode=".length())).getString("sms_code");
	}

	static String newMobile() {
		// "137" followed by eight zero-padded digits, so nextInt 42 gives "13700000042", always 11
		// characters.
		return String.format("137%08d", new Random().nextInt(100000000));
	}

	/** Registers a new mobile through UserRequset and keeps the user with WKModel.loginSuccess. */
	static UserInfo newUser(String password) throws Exception {
		String mobile = newMobile();
		// The code from the getCode answer feeds the SMS login, mode 0, that creates the account.
		String code = CaseSteps.call(a -> UserRequset.getCode(mobile, 0, a)).getString("sms_code");
		CaseSteps.call(a -> UserRequset.login(mobile, 0, code, "", "", "", "", a));
		// A one-element array lets the anonymous callback hand its result out. onFailed does
		// nothing, so a failed request ends in waitFor's timeout assert.
		InitUserinfoResult[] out = new InitUserinfoResult[1];
		UserRequset.initUserinfo("新同事", "男", "杭州", "", password, new ResultCallback<InitUserinfoResult>() {
			@Override
			public void onSuccess(String string, InitUserinfoResult response) {
				out[0] = response;
			}

			@Override
			public void onFailed(Request request, Exception e) {
			}
		});
		waitFor("the new user", () -> out[0] != null);
		UserInfo user = out[0].userinfo;
		WKModel.getInstance().loginSuccess(app(), user);
		return user;
	}
}
