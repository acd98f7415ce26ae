/*
 * Robolectric tests of the settings, score and about screens reached from the Me tab. The push
 * switch is checked logged out, logged in, and after reopening. On reopening, the state must come
 * from the server's setting answer, which is seen in the http log. Share, feedback and cache
 * clearing are checked through the intents and toasts they produce, and score and about through
 * their labels.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.solrino.core.utils.ACacheUtil;
import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.zalvitor.wk.activity.AccountsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, score and about: the Me tab's smaller screens. */
@RunWith(RobolectricTestRunner.class)
public class MPSettingActivityTest {

	@Before
	public void setUp() {
		begin();
	}

	@After
	public void tearDown() {
		end();
	}

	private static int pushIcon(Activity settings) {
		// The switch state is read from the drawable's resource id, which the Robolectric shadow
		// records, so no pixels need comparing.
		return shadowOf(((ImageView) settings.findViewById(R.id.iv_setting_msg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pushIsSwitchedOnlyWhenLoggedInAndStaysSwitched() throws Exception {
		Activity loggedOut = open(MPSettingActivity_.class, null);
		click(loggedOut, R.id.rl_setting_msg);
		// When logged out, the tap only shows a toast.
		assertEquals("请先登录", toast());

		newUser("pw0005");
		MPSettingActivity settings = open(MPSettingActivity_.class, null);
		// A new user starts with push on. Both the flag and the icon are awaited, so the test
		// cannot pass with only one of them updated.
		waitFor("push on for a new user", () -> settings.isOpenMsg && pushIcon(settings) == R.mipmap.icon_common_on);
		click(settings, R.id.rl_setting_msg);
		waitFor("push off", () -> !settings.isOpenMsg && pushIcon(settings) == R.mipmap.icon_common_off);

		// The log is cleared so the wait below sees only the setting answer for the reopened
		// screen.
		ShadowLog.clear();
		MPSettingActivity reopened = open(MPSettingActivity_.class, null);
		// The http log line starting with setting= marks the answer, and only after it is
		// isOpenMsg read.
		waitFor("setting read", () -> ShadowLog.getLogsForTag("http").stream().anyMatch(l -> l.msg.startsWith("setting={")));
		assertFalse(reopened.isOpenMsg);
		assertEquals(R.mipmap.icon_common_off, pushIcon(reopened));
	}

	@Test
	public void shareFeedbackAndClearCache() {
		Activity settings = open(MPSettingActivity_.class, null);
		click(settings, R.id.rl_setting_share);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// Sharing goes through the system chooser, which wraps an ACTION_SEND intent. Its text
		// must hold the app's name and a /download link.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("兽医帮") && send.getStringExtra(Intent.EXTRA_TEXT).contains("/download"));

		click(settings, R.id.rl_setting_feedback);
		Activity feedback = follow(settings, MPFeedbackActivity_.class);
		click(feedback, R.id.tv_feedback_send);
		assertEquals("请输入反馈意见", toast());
		type(feedback, R.id.et_feedback_content, "希望增加猫的药量计算");
		type(feedback, R.id.et_feedback_contact, "13700000000");
		click(feedback, R.id.tv_feedback_send);
		waitForToast("已收到您的反馈，感谢您的支持");
		assertTrue(feedback.isFinishing());

		// A marker entry is stored first, so clearing can be shown by its absence.
		ACacheUtil.get(app()).put("anything", "cached");
		click(settings, R.id.rl_setting_clear);
		assertEquals("已清除", toast());
		assertNull(ACacheUtil.get(app()).getAsString("anything"));
	}

	@Test
	public void scoreShowsTheThreeScoresOfTheLoggedInUser() {
		UserInfo user = MPLoginActivityTest.passwordLogin("13800000001", "123456");
		// Precondition: this fixture user has all three scores above zero, so a label showing
		// zeros would fail.
		assertTrue(user.academicScore > 0 && user.postScore > 0 && user.classicScore > 0);
		Activity score = open(MPScoreActivity_.class, null);
		assertEquals("总分：" + user.academicScore + "分", text(score, R.id.tv_all));
		assertEquals("发病例 " + user.postScore + "分", text(score, R.id.tv_case));
		assertEquals("列为经典 " + user.classicScore + "分", text(score, R.id.tv_classic));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheDeclaration() {
		Activity about = open(MPAboutActivity_.class, null);
		assertEquals("Android V1.0.0.160203", text(about, R.id.tv_about_version));
		click(about, R.id.tv_about_declare);
		follow(about, MPDeclareActivity_.class);
	}
}
