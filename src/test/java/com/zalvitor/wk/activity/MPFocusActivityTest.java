/*
 * Tests the following and fans screens: users are created and follows added through CommonRequest,
 * then each screen must list the right users and open a profile whose "UserId" extra is the tapped
 * user's id.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.widget.ListView;

import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.UserInfo;
import com.zalvitor.wk.net.CommonRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalvitor.wk.activity.CaseSteps.*;
import static com.zalvitor.wk.activity.MPMyCaseActivityTest.*;
import static org.junit.Assert.assertEquals;

/** Following and fans: the two user lists of the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MPFocusActivityTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	@Test
	public void followingListsWhomIFollowAndARowOpensTheirProfile() throws Exception {
		UserInfo me = AccountsSteps.newUser(PASSWORD);
		// The new user follows the seeded users 1 and 2, in that order.
		call(r -> CommonRequest.addFocus(1, me.openKey, r));
		call(r -> CommonRequest.addFocus(2, me.openKey, r));
		MPFocusActivity a = Robolectric.buildActivity(MPFocusActivity_.class).setup().get();
		assertEquals("关注", text(a.getWindow().getDecorView(), R.id.tv_common_toptitle));
		ListView l = list(a, R.id.lv_private_focus);
		waitFor(() -> rows(l).getCount() == 2);
		// The later follow comes first: row 0 is user 2, and row 1, tapped below, is user 1.
		assertEquals("王兽医", text(row(l, 0), R.id.tv_item_user_name));
		assertEquals("李医生", text(row(l, 1), R.id.tv_item_user_name));

		Intent profile = tap(a, l, 1);
		opened(profile, MPFriendDetailActivity_.class);
		assertEquals(1, profile.getIntExtra("UserId", 0));
	}

	@Test
	public void fansListWhoFollowsMeAndARowOpensTheirProfile() throws Exception {
		UserInfo me = AccountsSteps.newUser(PASSWORD);
		UserInfo fan = AccountsSteps.newUser(PASSWORD);
		// The fan follows me with the fan's own key; signing in as me afterwards makes the fans
		// screen load my fans.
		call(r -> CommonRequest.addFocus(me.userid, fan.openKey, r));
		login(me.mobile);
		MPFanActivity a = Robolectric.buildActivity(MPFanActivity_.class).setup().get();
		assertEquals("粉丝", text(a.getWindow().getDecorView(), R.id.tv_common_toptitle));
		ListView l = list(a, R.id.lv_private_fan);
		waitFor(() -> rows(l).getCount() == 1);
		assertEquals(fan.nickname, text(row(l, 0), R.id.tv_item_user_name));

		Intent profile = tap(a, l, 0);
		opened(profile, MPFriendDetailActivity_.class);
		assertEquals(fan.userid, profile.getIntExtra("UserId", 0));
	}
}
