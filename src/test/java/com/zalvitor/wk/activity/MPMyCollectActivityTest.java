/*
 * Robolectric test of the favourites screen. A fresh user starts with the empty hint, then two
 * favourites are added through the server. A pull-down refresh must then list them newest first,
 * each tagged as case or community post, and a row must open its post by id. The list, tap and
 * opened helpers come from MPMyCaseActivityTest.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.UserInfo;
import com.zalvitor.wk.net.CaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalvitor.wk.activity.CaseSteps.*;
import static com.zalvitor.wk.activity.MPMyCaseActivityTest.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MPMyCollectActivityTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	@Test
	public void myFavouritesShowNewestFirstWithTheirKindAndARowOpensIt() throws Exception {
		// A brand-new user has no favourites, so the empty hint must show first.
		UserInfo me = AccountsSteps.newUser(PASSWORD);
		MPMyCollectActivity a = Robolectric.buildActivity(MPMyCollectActivity_.class).setup().get();
		waitFor(() -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);

		call(r -> CaseRequest.addFav(1, 0, me.openKey, r));
		call(r -> CaseRequest.addFav(5, 0, me.openKey, r));
		// Calls the refresh handler directly to reload, since the favourites were added through
		// the server and not through the screen.
		a.onPullDownToRefresh(null);
		ListView l = list(a, R.id.lv_list);
		waitFor(() -> rows(l).getCount() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
		// Post 5 was added last and shows at row 0, so the list is newest first.
		assertEquals("猫三联疫苗免疫程序讨论", text(row(l, 0), R.id.tv_item_msg_name));
		assertEquals("社区", text(row(l, 0), R.id.tv_item_msg_type));
		assertEquals("犬细小病毒病治疗一例", text(row(l, 1), R.id.tv_item_msg_name));
		assertEquals("病例", text(row(l, 1), R.id.tv_item_msg_type));

		Intent detail = tap(a, l, 1);
		opened(detail, MIDCaseDetailActivity_.class);
		assertEquals(1, detail.getIntExtra("PostId", 0));
	}
}
