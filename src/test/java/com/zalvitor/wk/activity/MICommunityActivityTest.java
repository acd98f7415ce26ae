/*
 * Covers the community: the section list, each section's All and Recommended tabs, paging, opening
 * posts and authors, writing a post with photos, and the write screen's checks. setUp registers a
 * community author once per class loader and adds 21 posts to section 1, so its All tab has a
 * second page. Screens are opened through AccountsSteps.open and follow, so tearDown's end
 * destroys them. Tabs are found among the section screen's support fragments, and rows are read
 * through CaseSteps.rows so that pull-to-refresh headers are skipped.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.activity.fragment.MICAAllFragment;
import com.zalvitor.wk.activity.fragment.MICARecommendationFragment;
import com.zalvitor.wk.net.BbsRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.zalvitor.wk.activity.AccountsSteps.click;
import static com.zalvitor.wk.activity.AccountsSteps.end;
import static com.zalvitor.wk.activity.AccountsSteps.follow;
import static com.zalvitor.wk.activity.AccountsSteps.open;
import static com.zalvitor.wk.activity.AccountsSteps.type;
import static com.zalvitor.wk.activity.AccountsSteps.waitForToast;
import static com.zalvitor.wk.activity.CaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MICommunityActivityTest {
	private static final String MOBILE = "13900000101";
	/** The seeded post of each section, 1 学术交流 (pinned) to 4 会议活动. */
	private static final String[] SEEDED = {null, "学术交流区发帖须知", "怎样和宠物主人沟通治疗费用？", "上海某宠物医院招聘执业兽医", "小动物临床学术年会报名通知"};
	/**
	 * Static so the 21 posts are added only once per class loader, not before every test.
	 */
	private static boolean paged;

	@Before
	public void setUp() throws Exception {
		start();
		if (!paged) {
			String key = newUser(MOBILE, "社区作者").optString("open_key");
			for (int i = 1; i <= 21; i++) {
				String title = "社区翻页帖" + i;
				// Section 1 is the pinned 学术交流 section, the one paged later in the first test.
				call(a -> BbsRequest.addPost(1, title, "翻页内容", "", key, a));
			}
			paged = true;
		}
	}

	@After
	public void tearDown() {
		end();
	}

	private static <T> T fragment(Activity a, Class<T> c) {
		for (Fragment f : ((MICAcademicActivity) a).getSupportFragmentManager().getFragments())
			if (c.isInstance(f)) return c.cast(f);
		// Fails the test when the tab's fragment is not attached to the section screen.
		throw new AssertionError(c + " not shown");
	}

	private static ListView list(Activity a, Class<?> tab) {
		View root = ((Fragment) fragment(a, tab)).getView();
		// The pull-to-refresh widget wraps the real ListView that holds the adapter.
		return ((PullToRefreshListView) root.findViewById(R.id.lv_list)).getRefreshableView();
	}

	private static List<String> titles(ListView l) {
		List<String> out = new ArrayList<>();
		// Counts through rows(), so header and footer views are not read as titles.
		for (int i = 0; i < rows(l).getCount(); i++) out.add(text(row(l, i), R.id.tv_item_msg_content));
		return out;
	}

	/** Opens the community screen and the section behind the given button. */
	private static MICAcademicActivity section(int button, int type) {
		MICommunityActivity c = open(MICommunityActivity_.class, new Intent());
		click(c, button);
		// peek leaves the intent queued, so follow can still consume it after the Type extra is
		// checked.
		Intent next = shadowOf(c).peekNextStartedActivity();
		assertEquals(type, next.getIntExtra("Type", 0));
		return follow(c, MICAcademicActivity_.class);
	}

	@Test
	public void eachSectionShowsItsOwnPostsInBothTabsPagedAndOpensPostsAndAuthors() {
		ListView sections = ((PullToRefreshListView) open(MICommunityActivity_.class, new Intent()).findViewById(R.id.lv_list)).getRefreshableView();
		// The community screen lists the four sections before any section is opened.
		waitFor(() -> rows(sections).getCount() == 4);
		// Index 0 is a filler, so buttons[type] and SEEDED[type] both line up with types 1 to 4.
		int[] buttons = {0, R.id.iv_community_academic, R.id.iv_community_other, R.id.iv_community_recruit, R.id.iv_community_meeting};
		for (int type = 1; type <= 4; type++) {
			MICAcademicActivity a = section(buttons[type], type);
			ListView all = list(a, MICAAllFragment.class);
			waitFor(() -> rows(all).getCount() > 0);
			List<String> shown = titles(all);
			for (int other = 1; other <= 4; other++)
				assertEquals(SEEDED[other], other == type, shown.contains(SEEDED[other]));
			if (type == 2) {
				// Section 2's Recommended tab has no rows and shows the no-data view instead.
				waitFor(() -> fragment(a, MICARecommendationFragment.class).getView().findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
			}
		}

		MICAcademicActivity a = section(R.id.iv_community_academic, 1);
		ListView all = list(a, MICAAllFragment.class);
		// The first page holds 20 rows, and the pinned seeded post heads it.
		waitFor(() -> rows(all).getCount() == 20);
		assertEquals(SEEDED[1], titles(all).get(0));
		fragment(a, MICAAllFragment.class).onPullUpToRefresh(null);
		// Pulling up loads the next page; 23 rows means the second page added three.
		waitFor(() -> rows(all).getCount() == 23);
		ListView recommended = list(a, MICARecommendationFragment.class);
		waitFor(() -> rows(recommended).getCount() == 2);
		assertTrue(titles(recommended).contains("猫三联疫苗免疫程序讨论"));

		// The position after the header views is the first data row, the pinned post, which opens
		// the detail screen with PostId 4.
		shadowOf(all).performItemClick(all.getHeaderViewsCount());
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(MIDCaseDetailActivity_.class.getName(), post.getComponent().getClassName());
		assertEquals(4, post.getIntExtra("PostId", 0));
		// The head photo in the second recommended row opens the profile of user 1.
		row(recommended, 1).findViewById(R.id.iv_item_msg_headphoto).performClick();
		Intent author = shadowOf(a).getNextStartedActivity();
		assertEquals(MPFriendDetailActivity_.class.getName(), author.getComponent().getClassName());
		assertEquals(1, author.getIntExtra("UserId", 0));
	}

	@Test
	public void aPostWithACameraAndAnAlbumPhotoHeadsItsSectionsAllList() throws Exception {
		login(MOBILE);
		MICAcademicActivity a = section(R.id.iv_community_meeting, 4);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Moving to tab 1 first lets the later assert show that posting switches the pager back to
		// tab 0.
		pager.setCurrentItem(1);
		click(a, R.id.rl_academic_add);
		MICAWriteActivity w = follow(a, MICAWriteActivity_.class);
		assertEquals("会议活动发帖", AccountsSteps.text(w, R.id.tv_toptitle));

		photo(WKConfig.URL_IMG_TMP + "tmp_photo.jpg");
		w.onActivityResult(1, Activity.RESULT_OK, null);
		// One camera photo gives two grid cells and two photos give three, so the grid holds one
		// cell besides the photos.
		waitFor(() -> ((GridView) w.findViewById(R.id.gv_write_photos)).getCount() == 2);
		Uri album = Uri.fromFile(photo(RuntimeEnvironment.getApplication().getCacheDir() + "/album.png"));
		// Request code 2 carries the picked album file as the intent's data Uri.
		w.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(album));
		waitFor(() -> ((GridView) w.findViewById(R.id.gv_write_photos)).getCount() == 3);

		type(w, R.id.et_write_title, "春季继续教育讲座");
		type(w, R.id.et_write_content, "带两张图的会议通知");
		click(w, R.id.tv_debate_write_submit);
		waitForToast("发布成功");
		assertTrue(w.isFinishing());
		assertEquals(0, pager.getCurrentItem());
		ListView all = list(a, MICAAllFragment.class);
		waitFor(() -> titles(all).indexOf("春季继续教育讲座") == 0);

		JSONObject first = call(r -> BbsRequest.posts(0, 4, 1, 20, r)).getJSONArray("posts").getJSONObject(0);
		// The server stored both photos as a comma-separated pics list on the post that heads
		// section 4.
		assertEquals(2, first.getString("pics").split(",").length);
	}

	@Test
	public void theWriteScreenAsksForATitleThenContent() {
		MICAWriteActivity w = open(MICAWriteActivity_.class, new Intent());
		click(w, R.id.tv_debate_write_submit);
		// The title is checked before the content, so content is only asked for once a title is
		// typed.
		waitForToast("请输入标题");
		type(w, R.id.et_write_title, "只有标题");
		click(w, R.id.tv_debate_write_submit);
		waitForToast("请输入内容");
	}

	@Test
	public void theUnopenedPostScreenIsRegisteredAndOpens() throws Exception {
		// getActivityInfo throws when the component is not declared in the manifest, so this call
		// is the registration check.
		RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MITieziActivity_.class), 0);
		MITieziActivity t = open(MITieziActivity_.class, new Intent());
		assertFalse(t.isFinishing());
		click(t, R.id.rl_tiezi_share);
		waitForToast("share");
	}
}
