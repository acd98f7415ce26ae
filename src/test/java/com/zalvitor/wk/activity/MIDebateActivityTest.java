/*
 * Exercises the case discussion screen, whose pager holds a latest list, a classic list and a
 * write page, against the test server with the CaseSteps helpers. The tests cover paging the
 * latest list after a failed request and the followed-authors filter chosen on a separate select
 * screen. They also cover filtering classic cases by a type picked on a type screen, and
 * publishing a case with one camera photo and one album photo, which must appear first on the
 * latest tab with two uploaded pictures. A last test only checks that the write screen can be
 * started on its own.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.activity.fragment.MIDLatestFragment;
import com.zalvitor.wk.net.CaseRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.zalvitor.wk.activity.CaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MIDebateActivityTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	/**
	 * Unwraps the pull-to-refresh widget to the inner ListView that holds the rows.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Returns the first fragment in the support fragment manager that is an instance of c; it
	 * fails with AssertionError instead of returning null, so a missing page fails here and not at
	 * some later call.
	 */
	private static <T> T fragment(MIDebateActivity a, Class<T> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f)) return c.cast(f);
		throw new AssertionError(c + " not shown");
	}

	@Test
	public void latestCasesPageOnAndTheFollowedFilterKeepsOnlyFollowedAuthors() throws Exception {
		login("13800000002"); // 王兽医 follows 李医生
		MIDebateActivity a = Robolectric.buildActivity(MIDebateActivity_.class).setup().get();
		ListView latest = list(a, R.id.lv_debate_latest_list), classic = list(a, R.id.lv_debate_classic_list);
		// One full page of latest posts is 20 rows, so the list must hold exactly that before a
		// pull-up asks for more.
		waitFor(() -> rows(latest).getCount() == 20 && rows(classic).getCount() > 0);

		// With drop set to the posts path, the pull-up is expected to end in the 请求失败 toast; the
		// second pull-up must then fetch the page that failed instead of skipping it.
		drop = "api/case/posts";
		fragment(a, MIDLatestFragment.class).onPullUpToRefresh(null);
		AccountsSteps.waitForToast("请求失败");
		// Asks the server directly, with 2 in the argument that is 1 in the write test, for what
		// the test takes as the second page; its first post id must be the one that row 20, the
		// first row after the initial 20, opens.
		int second = call(r -> CaseRequest.posts(0, 1, 0, 2, 20, "", r)).getJSONArray("posts").getJSONObject(0).getInt("post_id");
		fragment(a, MIDLatestFragment.class).onPullUpToRefresh(null);
		waitFor(() -> rows(latest).getCount() > 20);
		assertEquals(second, MPMyCaseActivityTest.tap(a, latest, 20).getIntExtra("PostId", 0));

		a.findViewById(R.id.iv_debate_latest_menu).performClick();
		Intent select = shadowOf(a).getNextStartedActivity();
		assertEquals(MIDSelectActivity_.class.getName(), select.getComponent().getClassName());
		MIDSelectActivity s = Robolectric.buildActivity(MIDSelectActivity_.class, select).setup().get();
		// Choosing the followed filter closes the select screen and reloads the latest list with
		// fewer than a page of rows, every one written by the single author this user follows.
		s.findViewById(R.id.tv_select_focus).performClick();
		assertTrue(s.isFinishing());
		waitFor(() -> rows(latest).getCount() > 0 && rows(latest).getCount() < 20);
		for (int i = 0; i < rows(latest).getCount(); i++)
			assertEquals("李医生", text(row(latest, i), R.id.tv_item_latest_name));
	}

	@Test
	public void classicCasesFollowTheChosenType() {
		MIDebateActivity a = Robolectric.buildActivity(MIDebateActivity_.class).setup().get();
		a.findViewById(R.id.rl_debate_classic).performClick();
		ListView classic = list(a, R.id.lv_debate_classic_list);
		// Two classic cases exist before filtering; choosing the 外科病 type below must narrow them
		// to one.
		waitFor(() -> rows(classic).getCount() == 2);

		a.findViewById(R.id.tv_debate_classic_type).performClick();
		Intent type = shadowOf(a).getNextStartedActivity();
		MIDTypeActivity t = Robolectric.buildActivity(MIDTypeActivity_.class, type).setup().get();
		ListView types = (ListView) t.findViewById(R.id.lv_list);
		waitFor(() -> types.getCount() > 0);
		// The type rows come from the server, so the position of the wanted name is looked up
		// instead of fixed; it stays -1 only if no row shows that name.
		int surgery = -1;
		for (int i = 0; i < types.getCount(); i++)
			if (text(row(types, i), R.id.tv_item_name).equals("外科病")) surgery = i;
		shadowOf(types).performItemClick(surgery);
		assertTrue(t.isFinishing());
		waitFor(() -> rows(classic).getCount() == 1);
		assertEquals("犬股骨骨折髓内针内固定", text(row(classic, 0), R.id.tv_item_latest_title));
	}

	@Test
	public void aWrittenCaseWithACameraAndAnAlbumPhotoIsPublishedFirstOnTheLatestTab() throws Exception {
		login("13900000092");
		MIDebateActivity a = Robolectric.buildActivity(MIDebateActivity_.class).setup().get();
		a.findViewById(R.id.rl_debate_write).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_debate_frags);
		// Tapping write switches the pager to index 2, the write page.
		assertEquals(2, pager.getCurrentItem());

		// photo provides an image file at the path the camera result is expected to be read from;
		// requestCode 1 with RESULT_OK and no data stands for a camera shot, and requestCode 2
		// with a file Uri stands for an album pick.
		photo(WKConfig.URL_IMG_TMP + "tmp_photo.jpg");
		a.onActivityResult(1, Activity.RESULT_OK, null);
		// The grid holds one cell more than there are photos: 2 after the camera shot and 3 after
		// the album pick.
		waitFor(() -> ((android.widget.GridView) a.findViewById(R.id.gv_write_photos)).getCount() == 2);
		File album = photo(RuntimeEnvironment.getApplication().getCacheDir() + "/album.png");
		a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		waitFor(() -> ((android.widget.GridView) a.findViewById(R.id.gv_write_photos)).getCount() == 3);

		((EditText) a.findViewById(R.id.et_write_title)).setText("带两张图的病例");
		((EditText) a.findViewById(R.id.et_write_content)).setText("拍照一张，相册一张");
		a.findViewById(R.id.tv_debate_write_submit).performClick();
		// A successful publish toasts 发布成功, returns the pager to the latest page at index 0 and
		// puts the new case in the first row.
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pager.getCurrentItem());
		ListView latest = list(a, R.id.lv_debate_latest_list);
		waitFor(() -> rows(latest).getCount() > 0 && text(row(latest, 0), R.id.tv_item_latest_title).equals("带两张图的病例"));

		// The newest post on the server must list both photos in a comma-separated pics field,
		// each one a non-empty file under /uploads/.
		JSONObject first = call(r -> CaseRequest.posts(0, 1, 0, 1, 20, "", r)).getJSONArray("posts").getJSONObject(0);
		String[] pics = first.getString("pics").split(",");
		assertEquals(2, pics.length);
		for (String url : pics) {
			assertTrue(url.contains("/uploads/"));
			assertTrue(fetch(url) > 0);
		}
	}

	@Test
	public void theUnopenedWriteScreenIsRegisteredAndOpens() throws Exception {
		// getActivityInfo throws if the manifest does not declare the activity, so this call alone
		// checks that it is registered.
		RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MIDWriteActivity_.class), 0);
		assertFalse(Robolectric.buildActivity(MIDWriteActivity_.class).setup().get().isFinishing());
	}
}
