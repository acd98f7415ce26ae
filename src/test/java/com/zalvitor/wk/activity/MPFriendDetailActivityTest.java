/*
 * Robolectric tests of the screen that shows another user's profile. Each test builds the activity
 * for a user id passed as the "UserId" extra, then waits for its asynchronous loads to fill the
 * header and the two tab fragments. The helpers shown, fragment and list all read the activity
 * kept in field a, so open must run first in every test. Fan counts are checked against a fresh
 * userinfo request made through call. The paging test steers requests through the shared sent and
 * drop values from CaseSteps.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.fragment.MPFCaseFragment;
import com.zalvitor.wk.activity.fragment.MPFCommunityFragment;
import com.zalvitor.wk.net.UserRequset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zalvitor.wk.activity.CaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MPFriendDetailActivityTest {
	/**
	 * Activity under test. It is null until open runs and is replaced on each open.
	 */
	private MPFriendDetailActivity a;

	@Before
	public void setUp() throws Exception {
		// start comes before login, and every test here then runs logged in as the same account.
		start();
		login("13900000092");
	}

	private void open(int userId) {
		// setup drives the activity through create, start and resume, so its first requests are
		// already under way when open returns.
		a = Robolectric.buildActivity(MPFriendDetailActivity_.class, new Intent().putExtra("UserId", userId)).setup().get();
	}

	private String shown(int id) {
		// Searches the whole window by id, so views inside the tab fragments are found as well as
		// the activity's own.
		return text(a.getWindow().getDecorView(), id);
	}

	private <T extends Fragment> T fragment(Class<T> c) {
		// Returns the first attached fragment of the class. Throwing an AssertionError instead of
		// returning null keeps a missing tab from turning up later as a NullPointerException.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f)) return c.cast(f);
		throw new AssertionError(c + " not shown");
	}

	private ListView list(Class<? extends Fragment> c, int id) {
		// Unwraps the pull-to-refresh wrapper to the inner ListView that holds the rows. getView
		// is used directly, so the fragment must already have created its view.
		return ((PullToRefreshListView) fragment(c).getView().findViewById(id)).getRefreshableView();
	}

	private int fans(int userId) throws Exception {
		// Reads the fan count from the server, not from the screen, so the label is compared with
		// the backend value.
		return call(r -> UserRequset.userinfo(userId, r)).getJSONObject("userinfo").getInt("fans_nums");
	}

	@Test
	public void theProfileShowsInfoCountsAndThatUsersCasesAndPostsInTwoTabs() throws Exception {
		open(1);
		// Waiting on the nickname first gives the profile load time to land before the other
		// header fields are read.
		waitFor(() -> shown(R.id.tv_frienddetail_nick).equals("李医生"));
		assertEquals("男", shown(R.id.tv_frienddetail_sex));
		assertEquals("北京", shown(R.id.tv_frienddetail_addr));
		assertEquals("粉丝 " + fans(1), shown(R.id.tv_frienddetail_fancount));
		// Only the prefix is checked, because the post count inside the brackets depends on the
		// server data.
		waitFor(() -> shown(R.id.tv_frienddetail_msgcount).startsWith("TA的帖子（"));

		ListView cases = list(MPFCaseFragment.class, R.id.lv_debate_latest_list);
		waitFor(() -> rows(cases).getCount() > 0);
		// Every row of the cases tab must name the profile's owner, which shows the list is
		// filtered to that user.
		for (int i = 0; i < rows(cases).getCount(); i++)
			assertEquals("李医生", text(row(cases, i), R.id.tv_item_latest_name));

		// Tapping the community label must move the pager to its second page, index 1.
		a.findViewById(R.id.tv_detail_community).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_main_frags)).getCurrentItem());
		ListView posts = list(MPFCommunityFragment.class, R.id.lv_list);
		waitFor(() -> rows(posts).getCount() > 0);
		// The notice only has to appear somewhere in the list, since its position depends on how
		// posts are ordered.
		boolean found = false;
		for (int i = 0; i < rows(posts).getCount(); i++)
			found |= text(row(posts, i), R.id.tv_item_msg_name).equals("小动物临床学术年会报名通知");
		assertTrue(found);
	}

	@Test
	public void theCasesTabPagesOnThroughThatUsersOwnCases() {
		// Counted before open, so the wait below can tell how many requests for that path this
		// test's screens made.
		long asked = sent.stream().filter(s -> s.contains("api/my/posts")).count();
		// The test expects author to own more than twenty cases, which is enough for a second
		// page.
		open(author.optInt("userid"));
		ListView cases = list(MPFCaseFragment.class, R.id.lv_debate_latest_list);
		waitFor(() -> rows(cases).getCount() == 20);
		// Calls the fragment's pull-up handler directly with a null view. This works only while
		// the handler ignores its argument.
		fragment(MPFCaseFragment.class).onPullUpToRefresh(null);
		waitFor(() -> rows(cases).getCount() > 20);
		for (int i = 0; i < rows(cases).getCount(); i++)
			assertEquals("翻页作者", text(row(cases, i), R.id.tv_item_latest_name));

		// the screen's own list of the user's cases: a page that failed comes with the next pull-up
		ListView own = a.listLView.getRefreshableView();
		// The failure is injected only after the initial loads have all been sent. This makes sure
		// the drop hits the pull-up request and not an earlier load.
		waitFor(() -> rows(own).getCount() == 20 && sent.stream().filter(s -> s.contains("api/my/posts")).count() == asked + 4);
		drop = "api/my/posts";
		a.onPullUpToRefresh(null);
		// Waiting for drop to clear means the failing request has gone out. This keeps the second
		// pull-up from racing the first.
		waitFor(() -> drop.isEmpty());
		a.onPullUpToRefresh(null);
		waitFor(() -> rows(own).getCount() > 20);
	}

	@Test
	public void followUnfollowReportAndMessage() throws Exception {
		open(1);
		// The test needs this account not to be following user 1 yet, so the button starts on the
		// follow label.
		waitFor(() -> shown(R.id.tv_frienddetail_focus).equals("关注"));
		// The server's fan count is read before the clicks, so each assertion has a known
		// baseline.
		int before = fans(1);
		a.findViewById(R.id.tv_frienddetail_focus).performClick();
		waitFor(() -> shown(R.id.tv_frienddetail_focus).equals("取消关注"));
		// Following raises the count by exactly one and unfollowing lowers it again, so the test
		// leaves the data as it found it.
		assertEquals(before + 1, fans(1));
		a.findViewById(R.id.tv_frienddetail_focus).performClick();
		waitFor(() -> shown(R.id.tv_frienddetail_focus).equals("关注"));
		assertEquals(before, fans(1));

		a.findViewById(R.id.tv_frienddetail_send).performClick();
		// getNextStartedActivity returns and removes the recorded intent, so the report click
		// below sees only its own.
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("UserId", 0));

		a.findViewById(R.id.tv_frienddetail_report).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		// The report screen is built from the captured intent, so it receives the extras the
		// profile screen put in.
		MPReportActivity r = Robolectric.buildActivity(MPReportActivity_.class, report).setup().get();
		r.findViewById(R.id.tv_report_2).performClick();
		// The toast is read only after the report screen finishes itself on acceptance.
		waitFor(r::isFinishing);
		assertEquals("已收到您的举报，我们将会尽快处理！", ShadowToast.getTextOfLatestToast());
	}
}
