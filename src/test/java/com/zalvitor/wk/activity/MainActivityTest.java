/*
 * Robolectric tests of the launch and main screens. They cover the splash hand-over, the three-tab
 * pager and bottom bar colours, and the unread and new-fan markers. They also cover the back-twice
 * exit, the network hint, the home entries, the ad carousel, and the Me tab in both login states.
 * Time is advanced with idle on the main looper instead of being waited out, so the screens'
 * delayed tasks run on demand. Server state is prepared through CaseSteps, screens are driven
 * through AccountsSteps helpers, and begin and end bracket every test.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.result.AdvsResult;
import com.zalvitor.wk.net.CommonRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;

import static com.zalvitor.wk.activity.AccountsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		begin();
	}

	@After
	public void tearDown() {
		end();
	}

	private MainActivity_ main() {
		// An empty intent starts the main screen with no extras.
		return open(MainActivity_.class, new Intent());
	}

	private static void idle(long ms) {
		// Runs main-looper tasks due within the given span, advancing Robolectric's clock. Delayed
		// posts fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int color(Activity a, int id) {
		// Tab selection is read from the current text colour of the tab's label.
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	private static void opens(Activity from, int id, Class<?> screen) {
		click(from, id);
		// Pops the intent the click started and compares its target class. A click that starts
		// nothing fails with a NullPointerException.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashHandsOverToTheMainScreenWithThreeTabs() {
		// The splash gets the launcher intent. One simulated second then lets its delayed
		// hand-over to the main screen run.
		Activity logo = open(LogoActivity_.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		idle(1000);
		MainActivity_ main = follow(logo, MainActivity_.class);
		assertTrue(logo.isFinishing());

		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_frags);
		// Three pages, as the label checks below confirm: home at 0, messages at 1, and Me at 2.
		assertEquals(3, pager.getAdapter().getCount());
		int focus = main.getResources().getColor(R.color.main_bottom_bar_color_text_focus);
		assertEquals(focus, color(main, R.id.tv_main_index));
		click(main, R.id.rl_main_private);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(focus, color(main, R.id.tv_main_private));
		// Only the selected tab keeps the focus colour, so selecting another must change the
		// previous label.
		assertFalse(focus == color(main, R.id.tv_main_index));
		// Moving the pager directly, without a click, must move the highlight too.
		pager.setCurrentItem(1);
		assertEquals(focus, color(main, R.id.tv_main_msg));
		assertFalse(focus == color(main, R.id.tv_main_private));
	}

	@Test
	public void unreadCountAndNewFanDotWhenLoggedIn() throws Exception {
		String mobile = newMobile();
		JSONObject me = CaseSteps.newUser(mobile, "新人");
		JSONObject fan = CaseSteps.newUser(newMobile(), "粉丝");
		int userid = me.getInt("userid");
		String fanKey = fan.getString("open_key");
		// The fan follows the new user with the fan's own key before the new user logs in, so
		// there is a new fan waiting.
		CaseSteps.call(a -> CommonRequest.addFocus(userid, fanKey, a));
		CaseSteps.login(mobile);

		ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
		MainActivity_ main = screen.get();
		click(main, R.id.rl_main_private);
		screen.pause().resume(); // coming back to the main screen refreshes the counts
		TextView count = (TextView) main.findViewById(R.id.tv_main_msg_count);
		View fanDot = main.findViewById(R.id.v_private_fan_new);
		// The fan dot appearing is taken as the sign that the counts have arrived. The count and
		// the Me-tab marker are read after it.
		waitFor("unread count", () -> fanDot.getVisibility() == View.VISIBLE);
		assertEquals("2", count.getText().toString()); // the two announcements
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_private_new).getVisibility());
		// The controller is taken through pause, stop and destroy, so the screen ends its
		// lifecycle inside this test.
		screen.pause().stop().destroy();
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity_ main = main();
		// The first back press only warns with a toast and keeps the screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());

		// A security manager whose checkExit throws turns System.exit into a catchable exception,
		// so the JVM running the tests keeps going. The empty checkPermission still allows
		// everything else.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if the second press did not call System.exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException exit) {
			// The exception message carries the status passed to System.exit, which must be 0.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The previous manager is restored in finally, so later tests run as before whatever
			// happens here.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		// Besides exiting, the screen finishes and kills its own process, which ShadowProcess
		// records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void homeShowsTheNetworkHintAndOpensItsEntries() {
		MainActivity_ main = main();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		View hint = main.findViewById(R.id.rl_common_nethint);
		// Clearing the active network and sending the connectivity broadcast imitates losing the
		// connection. idle lets the receiver run.
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(10);
		assertEquals(View.VISIBLE, hint.getVisibility());
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so one is set by reflection for code that reads it.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(10);
		assertEquals(View.GONE, hint.getVisibility());
		ViewPager tabs = (ViewPager) main.findViewById(R.id.vp_main_frags);
		tabs.setCurrentItem(2, false); // the home tab's view goes
		tabs.setCurrentItem(0, false);
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(10);
		// The hint is looked up again instead of reusing the earlier view, since the home view was
		// rebuilt.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_common_nethint).getVisibility());

		opens(main, R.id.tv_index_search, MIQueryActivity_.class);
		opens(main, R.id.rl_index_debate, MIDebateActivity_.class);
		opens(main, R.id.rl_index_query, MIDrugQueryActivity_.class);
		opens(main, R.id.rl_index_helper, MIHelperActivity_.class);
		opens(main, R.id.rl_index_community, MICommunityActivity_.class);
	}

	@Test
	public void adCarouselTurnsByItselfAndOpensTheAdPage() throws Exception {
		CaseSteps.start();
		// late is set to the ads path so that, as the wait message says, the ads answer lands
		// while home is not showing.
		CaseSteps.late = "api/advs";
		MainActivity_ main = main();
		ViewPager tabs = (ViewPager) main.findViewById(R.id.vp_main_frags);
		tabs.setCurrentItem(2, false);
		// The http log line starting with advs= marks the ads answer. Only then is home shown
		// again, so the screen must apply ads that arrived while it was away.
		waitFor("ads after home was left", () -> ShadowLog.getLogsForTag("http").stream().anyMatch(l -> l.msg.startsWith("advs=")));
		tabs.setCurrentItem(0, false);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_index_advpoint);
		// Three indicator dots mean three ads. Once ads exist, the default image must be hidden.
		waitFor("ads", () -> dots.getChildCount() == 3);
		assertEquals(View.GONE, main.findViewById(R.id.iv_index_advdefault).getVisibility());
		ViewPager ads = (ViewPager) main.findViewById(R.id.asvp_index_advimg);
		assertEquals(0, ads.getCurrentItem());
		// After 2.5 simulated seconds the carousel has moved from page 0 to page 1 on its own.
		idle(2500);
		assertEquals(1, ads.getCurrentItem());

		// The child tagged with Integer 1 is the page now showing, and clicking it opens that ad.
		for (int i = 0; i < ads.getChildCount(); i++)
			if (Integer.valueOf(1).equals(ads.getChildAt(i).getTag()))
				ads.getChildAt(i).performClick();
		CommonWebActivity_ page = follow(main, CommonWebActivity_.class);
		// The ad travels as a Parcelable under AdvsInfo. Its title fills the bar, and its url is
		// what the WebView loads.
		AdvsResult.AdvsEntity ad = page.getIntent().getParcelableExtra("AdvsInfo");
		assertEquals("经典病例征集", text(page, R.id.tv_common_toptitle));
		assertTrue(ad.url.endsWith("pages/ad2.html"));
		assertEquals(ad.url, shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}

	@Test
	public void meTabOffersLoginWhenLoggedOut() {
		MainActivity_ main = main();
		click(main, R.id.rl_main_private);
		// When logged out, the Me tab shows the login button instead of the nickname, and
		// login-only entries answer with a toast.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_private_tologin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_private_nickname).getVisibility());
		click(main, R.id.rl_private_mycollect);
		assertEquals("请先登录", toast());
		click(main, R.id.btn_private_tologin);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(MPLoginActivity_.class.getName(), login.getComponent().getClassName());
		// Reading LoginType with a default of 0 means a missing extra fails the check for 1.
		assertEquals(1, login.getIntExtra("LoginType", 0));
	}

	@Test
	public void meTabShowsTheUserAndOpensThePersonalArea() throws Exception {
		String mobile = newMobile();
		CaseSteps.newUser(mobile, "小张");
		CaseSteps.login(mobile);
		MainActivity_ main = main();
		click(main, R.id.rl_main_private);
		assertEquals("小张", text(main, R.id.tv_private_nickname));
		assertEquals(View.GONE, main.findViewById(R.id.btn_private_tologin).getVisibility());
		// A new user has no fans, so the label reads zero.
		assertEquals("粉丝 0", text(main, R.id.tv_private_fancount));

		opens(main, R.id.iv_private_modify, MPPersonalCenterActivity_.class);
		opens(main, R.id.iv_private_headphoto, MPPersonalCenterActivity_.class);
		// My cases and my posts both open the same activity. The Type extra that tells them apart
		// is not checked here.
		opens(main, R.id.rl_private_mycase, MPMyCaseActivity_.class);
		opens(main, R.id.rl_private_mymsg, MPMyCaseActivity_.class);
		opens(main, R.id.rl_private_mycollect, MPMyCollectActivity_.class);
		opens(main, R.id.rl_private_about, MPAboutActivity_.class);
		opens(main, R.id.rl_private_setting, MPSettingActivity_.class);
		opens(main, R.id.tv_private_focuscount, MPFocusActivity_.class);
		opens(main, R.id.tv_private_fancount, MPFanActivity_.class);
		opens(main, R.id.tv_private_score, MPScoreActivity_.class);

		click(main, R.id.rl_private_checkupdate);
		// idle lets the update check answer, which is reported by a toast.
		idle(10);
		assertEquals("已是最新版", toast());
	}
}
