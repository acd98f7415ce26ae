/*
 * Robolectric tests of the screen that lists the logged-in user's own cases or community posts,
 * and of its search screen. The Type extra chooses the mode: 0 for cases, 1 for posts.
 * MPMyCollectActivityTest reuses the static helpers. list unwraps the pull-to-refresh view, tap
 * clicks a row and returns the intent it started, and opened checks that intent's target. Row
 * contents are cross-checked with the server through CaseRequest.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvitor.wk.R;
import com.zalvitor.wk.net.CaseRequest;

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
public class MPMyCaseActivityTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Taps row i as a finger would (past the pull-to-refresh header) and gives what it opened. */
	static Intent tap(Activity a, ListView l, int i) {
		// Adapter positions count header views first. So data row i sits at i plus the header
		// count: with one header, data row 20 is position 21.
		shadowOf(l).performItemClick(l.getHeaderViewsCount() + i);
		// Returns null if the click started nothing, and opened would then fail with a
		// NullPointerException.
		return shadowOf(a).getNextStartedActivity();
	}

	static void opened(Intent i, Class<?> screen) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
	}

	@Test
	public void myCasesComeAPageAtATimeAndARowOpensItsPost() throws Exception {
		login("13900000091");
		// Type 0 selects the cases listing, as the title check confirms.
		MPMyCaseActivity a = Robolectric.buildActivity(MPMyCaseActivity_.class, new Intent().putExtra("Type", 0)).setup().get();
		assertEquals("我的病例", text(a.getWindow().getDecorView(), R.id.tv_common_toptitle));
		ListView l = list(a, R.id.lv_list);
		// A first page holds exactly 20 rows, and the pull-up below must add more.
		waitFor(() -> rows(l).getCount() == 20);
		a.onPullUpToRefresh(null);
		waitFor(() -> rows(l).getCount() > 20);
		for (int i = 0; i < rows(l).getCount(); i++)
			assertEquals("病例", text(row(l, i), R.id.tv_item_msg_type));

		// Row 20 is the first row of the second page. Opening it checks that paged rows carry
		// their own post ids.
		String title = text(row(l, 20), R.id.tv_item_msg_name);
		Intent detail = tap(a, l, 20);
		opened(detail, MIDCaseDetailActivity_.class);
		int postId = detail.getIntExtra("PostId", 0);
		// The title in the list must match the server's title for the post id in the intent.
		assertEquals(title, call(r -> CaseRequest.postDetails(postId, r)).getJSONObject("post").getString("title"));
	}

	@Test
	public void myCaseSearchListsOnlyTheUsersOwnCases() throws Exception {
		// Two cases share the keyword: one from addCase and one posted with reader's key. Exactly
		// one result proves the search is limited to the logged-in user.
		addCase("同名病例 作者", "");
		call(r -> CaseRequest.addCase("同名病例 读者", "病例内容", "", 0, reader.optString("open_key"), r));
		login("13900000091");
		MPMyCaseActivity a = Robolectric.buildActivity(MPMyCaseActivity_.class, new Intent().putExtra("Type", 0)).setup().get();
		a.findViewById(R.id.iv_search).performClick();
		MPSearchCaseActivity s = Robolectric.buildActivity(MPSearchCaseActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("查询我的病例", text(s.getWindow().getDecorView(), R.id.tv_common_toptitle));
		((EditText) s.findViewById(R.id.et_keyword)).setText("同名病例");
		s.findViewById(R.id.btn_search).performClick();
		ListView results = (ListView) s.findViewById(R.id.lv_query_result);
		waitFor(() -> results.getCount() > 0);
		assertEquals(1, results.getCount());
		assertEquals("同名病例 作者", text(row(results, 0), R.id.tv_item_drug_type));
	}

	@Test
	public void myCommunityPostsAndTheirSearch() {
		login("13800000001"); // 李医生
		// Type 1 switches the same activity to community posts.
		MPMyCaseActivity a = Robolectric.buildActivity(MPMyCaseActivity_.class, new Intent().putExtra("Type", 1)).setup().get();
		assertEquals("我的社区", text(a.getWindow().getDecorView(), R.id.tv_common_toptitle));
		ListView l = list(a, R.id.lv_list);
		// At least two posts are awaited, and the list may hold more. So the known title is
		// searched for instead of expected at a fixed row.
		waitFor(() -> rows(l).getCount() >= 2);
		boolean found = false;
		for (int i = 0; i < rows(l).getCount(); i++) {
			assertEquals("社区", text(row(l, i), R.id.tv_item_msg_type));
			found |= text(row(l, i), R.id.tv_item_msg_name).equals("猫三联疫苗免疫程序讨论");
		}
		assertTrue(found);

		a.findViewById(R.id.iv_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		MPSearchCaseActivity s = Robolectric.buildActivity(MPSearchCaseActivity_.class, search).setup().get();
		assertEquals("查询我的社区", text(s.getWindow().getDecorView(), R.id.tv_common_toptitle));
		s.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		EditText keyword = (EditText) s.findViewById(R.id.et_keyword);
		ListView results = (ListView) s.findViewById(R.id.lv_query_result);
		keyword.setText("疫苗");
		s.findViewById(R.id.btn_search).performClick();
		waitFor(() -> results.getCount() == 1);
		assertEquals("猫三联疫苗免疫程序讨论", text(row(results, 0), R.id.tv_item_drug_type));
		Intent detail = tap(s, results, 0);
		opened(detail, MIDCaseDetailActivity_.class);
		assertEquals(5, detail.getIntExtra("PostId", 0));
		assertEquals(View.GONE, results.getVisibility());

		keyword.setText("犬细小病毒"); // a case, not a community post
		s.findViewById(R.id.btn_search).performClick();
		// A search with no hits ends in a toast and an empty list, not in rows left over from the
		// previous query.
		waitFor(() -> "搜索不到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, results.getCount());
	}
}
