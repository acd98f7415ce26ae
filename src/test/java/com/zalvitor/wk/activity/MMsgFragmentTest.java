/*
 * Tests the message tab of the main screen, whose pager holds comment, letter, like and
 * announcement pages. Each test seeds data through the request classes with fresh users, signs one
 * of them in, opens the message tab and reads the lists. The test object is registered on the
 * default EventBus for the length of each test, so onEvent collects the text of every code-8
 * event: the unread counts that the pages post after reading their lists. The second test checks,
 * on each of the three paged tabs, that a next page whose request failed is fetched by the
 * following pull-up.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solrino.core.event.CommonEvent;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.fragment.MMCommentFragment;
import com.zalvitor.wk.activity.fragment.MMGoodFragment;
import com.zalvitor.wk.activity.fragment.MMLetterFragment;
import com.zalvitor.wk.domain.UserInfo;
import com.zalvitor.wk.domain.result.ChatResult;
import com.zalvitor.wk.net.CaseRequest;
import com.zalvitor.wk.net.IMRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.zalvitor.wk.activity.AccountsSteps.newUser;
import static com.zalvitor.wk.activity.AccountsSteps.waitForToast;
import static com.zalvitor.wk.activity.CaseSteps.*;
import static com.zalvitor.wk.activity.MPMyCaseActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MMsgFragmentTest {
	/**
	 * Texts of code-8 events in arrival order; each holds four unread counts joined by
	 * underscores, for comments, letters, likes and announcements.
	 */
	private final List<String> counts = new ArrayList<>();

	/**
	 * EventBus calls this for each posted CommonEvent while the object is registered; only code 8
	 * is kept.
	 */
	public void onEvent(CommonEvent<?> e) {
		if (e.code == 8) counts.add(e.text);
	}

	/** The list of a tab's page, once the pager has made that page. */
	private static ListView page(FragmentActivity host, int id) {
		// The ViewPager builds pages lazily, so the view may not exist yet; waiting for it avoids
		// a null lookup.
		waitFor(() -> host.findViewById(id) != null);
		return list(host, id);
	}

	@Before
	public void setUp() throws Exception {
		start();
		// Unregistering in tearDown keeps the default bus from holding this test object once the
		// test ends.
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
	}

	@Test
	public void theFourTabsListCommentsLettersLikesAndAnnouncementsAndPostTheUnreadCounts() throws Exception {
		// Seeds a post by me, two comments and one like on it from another user, and one message
		// to me, before signing me in.
		UserInfo me = newUser(PASSWORD);
		int post = call(r -> CaseRequest.addCase("求助病例", "病例内容", "", 0, me.openKey, r)).getInt("post_id");
		UserInfo other = newUser(PASSWORD);
		call(r -> CaseRequest.addComment(post, "先查血常规", other.openKey, r));
		call(r -> CaseRequest.addComment(post, "再拍片", other.openKey, r));
		call(r -> CaseRequest.addLove(post, other.openKey, r));
		call(r -> IMRequest.send(me.userid, "方便聊聊吗", 1, "", r));
		login(me.mobile);

		MainActivity_ host = Robolectric.buildActivity(MainActivity_.class).setup().get();
		host.findViewById(R.id.rl_main_msg).performClick();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
		String[] titles = {"评论", "私信", "点赞", "公告"};
		for (int i = 0; i < 4; i++) assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());

		// unread before: comments 2, letters 1, likes 1, announcements 2; each list read marks its own kind read
		ListView comments = page(host, R.id.lv_comment_list), letters = page(host, R.id.lv_letter_list);
		waitFor(() -> rows(comments).getCount() == 2 && rows(letters).getCount() == 1 && counts.size() == 2);
		// Either order passes: comments read first gives 0_1_1_2, letters read first gives
		// 2_0_1_2, and the second event is 0_0_1_2.
		for (String c : counts) assertTrue(c, c.matches("(0_[01]|[02]_0)_1_2"));
		assertEquals(other.nickname, text(row(comments, 0), R.id.tv_item_comment_name));
		// Row 0 shows 再拍片, the comment added second, so the newest comment comes first.
		assertEquals("评论我的帖子：再拍片", text(row(comments, 0), R.id.tv_item_comment_to));
		assertEquals("求助病例", text(row(comments, 0), R.id.tv_item_comment_content));
		Intent detail = tap(host, comments, 0);
		opened(detail, MIDCaseDetailActivity_.class);
		assertEquals(post, detail.getIntExtra("PostId", 0));

		assertEquals("方便聊聊吗", text(row(letters, 0), R.id.tv_item_reply_content));
		Intent chat = tap(host, letters, 0);
		opened(chat, ChatActivity_.class);
		assertEquals(other.userid, chat.getIntExtra("UserId", 0));
		// The chat screen receives the other user's id and the chat entry as a Serializable extra.
		assertEquals(other.nickname, ((ChatResult.ChatsEntity) chat.getSerializableExtra("ChatsEntity")).chatNickname);

		ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
		// lv_good_list is looked up after moving to index 1, so the test relies on the pager
		// building that neighbouring page at index 2; reading it leaves only the two announcements
		// unread.
		pager.setCurrentItem(1);
		ListView likes = page(host, R.id.lv_good_list);
		waitFor(() -> rows(likes).getCount() == 1 && counts.size() == 3);
		assertEquals("0_0_0_2", counts.get(2));
		assertEquals("病例内容", text(row(likes, 0), R.id.tv_item_good_content));
		// The like row's grid holds one entry, matching the single like.
		assertEquals(1, ((GridView) row(likes, 0).findViewById(R.id.gv_item_good_friend)).getCount());
		detail = tap(host, likes, 0);
		assertEquals(post, detail.getIntExtra("PostId", 0));

		// Reading the announcements clears the last count, giving 0_0_0_0.
		pager.setCurrentItem(3);
		ListView notices = page(host, R.id.lv_notice_list);
		waitFor(() -> rows(notices).getCount() == 2 && counts.size() == 4);
		assertEquals("0_0_0_0", counts.get(3));
		assertEquals("兽医帮1.0正式发布，欢迎提出意见和建议。", text(row(notices, 0), R.id.tv_item_notice_content));
	}

	@Test
	public void aNextPageThatFailedComesWithTheNextPullUp() throws Exception {
		UserInfo me = newUser(PASSWORD), other = newUser(PASSWORD);
		int post = call(r -> CaseRequest.addCase("求助病例", "病例内容", "", 0, me.openKey, r)).getInt("post_id");
		// Each pass adds one comment, one liked post and one message, 21 of each: one more than a
		// first page of 20.
		for (int i = 0; i < 21; i++) {
			call(r -> CaseRequest.addComment(post, "再拍片", other.openKey, r));
			int liked = call(r -> CaseRequest.addCase("点赞病例", "病例内容", "", 0, me.openKey, r)).getInt("post_id");
			call(r -> CaseRequest.addLove(liked, other.openKey, r));
			// A fresh user is made before each message; the letters list must still reach 21 rows.
			newUser(PASSWORD);
			call(r -> IMRequest.send(me.userid, "方便聊聊吗", 1, "", r));
		}
		login(me.mobile);

		MainActivity_ host = Robolectric.buildActivity(MainActivity_.class).setup().get();
		host.findViewById(R.id.rl_main_msg).performClick();
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
		int[] lists = {R.id.lv_comment_list, R.id.lv_letter_list, R.id.lv_good_list};
		String[] paths = {"api/msg/comments", "api/msg/chats", "api/msg/loves"};
		Class<?>[] tabs = {MMCommentFragment.class, MMLetterFragment.class, MMGoodFragment.class};
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i);
			ListView l = page(host, lists[i]);
			waitFor(() -> rows(l).getCount() == 20);
			PullToRefreshBase.OnRefreshListener2<?> tab = null;
			// The tab fragments are children of the fragments that the host shows, so both
			// managers are walked, and the match is used as the pull-to-refresh listener.
			for (Fragment f : host.getSupportFragmentManager().getFragments())
				for (Fragment c : f.getChildFragmentManager().getFragments())
					if (tabs[i].isInstance(c)) tab = (PullToRefreshBase.OnRefreshListener2<?>) c;
			// Resets toasts so that a 请求失败 toast from the previous tab cannot satisfy this tab's
			// wait.
			ShadowToast.reset();
			drop = paths[i];
			// With drop set to this tab's path, the first pull-up must fail with a toast; the
			// second must load the 21st row, which proves the failed page was not skipped.
			tab.onPullUpToRefresh(null);
			waitForToast("请求失败");
			tab.onPullUpToRefresh(null);
			waitFor(() -> rows(l).getCount() == 21);
		}
	}
}
