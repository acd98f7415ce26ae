/*
 * Tests the drug lookup screens: a category list loaded from the test server, the sub-category
 * screen it opens, name search by button or keyboard action, and the home link that closes the
 * screens above the query. The helpers read row names from the on-screen child views, click a row
 * by the name of its TypesEntity item, and wait for the drug detail intent whose "Type" extra is
 * the medicine id.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.core.widget.RefreshListView;
import com.zalvitor.wk.R;
import com.zalvitor.wk.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MIDrugQueryActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void categoriesOpenSubCategoriesAndALeafOpensItsDrug() {
		MIDrugQueryActivity_ query = Robolectric.buildActivity(MIDrugQueryActivity_.class).setup().get();
		// The category list sits inside a RefreshListView, so the inner ListView is unwrapped to
		// read its rows.
		ListView types = ((RefreshListView) query.findViewById(R.id.lv_query_type)).getListView();
		waitForRows(types, 3);
		assertEquals("[抗微生物药, 抗寄生虫药, 解热镇痛抗炎药]", rows(types).toString());
		// Once the categories have loaded, the no-data view must stay hidden.
		assertEquals(View.GONE, query.findViewById(R.id.tv_nodata).getVisibility());

		// A category with sub-categories opens a list screen titled with its name instead of a
		// drug.
		clickRow(types, "抗微生物药");
		Intent sub = shadowOf(query).getNextStartedActivity();
		assertEquals(MIDListActivity_.class.getName(), sub.getComponent().getClassName());
		MIDListActivity_ list = Robolectric.buildActivity(MIDListActivity_.class, sub).setup().get();
		assertEquals("抗微生物药", ((TextView) list.findViewById(R.id.tv_common_toptitle)).getText().toString());
		ListView subTypes = (ListView) list.findViewById(R.id.lv_query_type);
		waitForRows(subTypes, 3);
		assertEquals("[青霉素类, 头孢菌素类, 氟喹诺酮类]", rows(subTypes).toString());

		clickRow(subTypes, "青霉素类");
		// A leaf sub-category opens its drug straight from the list screen; a leaf top-level
		// category, clicked below, does the same from the query screen.
		assertEquals(1, waitForDrug(list));

		clickRow(types, "解热镇痛抗炎药");
		assertEquals(7, waitForDrug(query));
	}

	@Test
	public void searchByNameOpensTheDrug() {
		MIDrugQueryActivity_ query = Robolectric.buildActivity(MIDrugQueryActivity_.class).setup().get();
		((EditText) query.findViewById(R.id.et_query_drugname)).setText("恩诺");
		// A partial name is enough for the search icon to open the matching drug, id 3.
		query.findViewById(R.id.iv_query_search).performClick();
		assertEquals(3, waitForDrug(query));
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() {
		MIDrugQueryActivity_ query = Robolectric.buildActivity(MIDrugQueryActivity_.class).setup().get();
		EditText name = (EditText) query.findViewById(R.id.et_query_drugname);
		name.setText("没有这种药");
		// Submits through the keyboard's search action instead of the icon; an empty result only
		// shows a toast and starts nothing.
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AccountsSteps.waitForToast("暂无数据");
		assertNull(shadowOf(query).getNextStartedActivity());
	}

	@Test
	public void homeClosesEveryScreenButTheQuery() {
		Activity query = Robolectric.buildActivity(MIDrugQueryActivity_.class).setup().get();
		Intent intent = new Intent().putExtra("Type", 1).putExtra("Title", "抗微生物药");
		Activity list = Robolectric.buildActivity(MIDListActivity_.class, intent).setup().get();
		// The list and detail screens are started on top of the query screen so that the home link
		// has screens to close.
		Activity detail = Robolectric.buildActivity(MIDDrugDetailActivity_.class, new Intent().putExtra("Type", 1)).setup().get();
		ArrayList<View> home = new ArrayList<View>();
		// The home link is found by its text within the list screen's window.
		list.getWindow().getDecorView().findViewsWithText(home, "查询首页", View.FIND_VIEWS_WITH_TEXT);
		home.get(0).performClick();
		assertTrue(list.isFinishing());
		assertTrue(detail.isFinishing());
		assertFalse(query.isFinishing());
	}

	private static void waitForRows(ListView lv, int n) {
		// Passes once n or more named rows are on screen.
		AccountsSteps.waitFor(n + " rows", () -> rows(lv).size() >= n);
	}

	/** The names the rows show. */
	private static List<String> rows(ListView lv) {
		// Only laid-out children are read, so the names come from rows on screen alone; children
		// without tv_item_drug_type are skipped.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.tv_item_drug_type);
			if (tv != null) names.add(tv.getText().toString());
		}
		return names;
	}

	private static void clickRow(ListView lv, String name) {
		// Searches adapter items by position, so rows off screen are found too; the click passes
		// the row's adapter id as the item listener would receive it.
		for (int p = 0; p < lv.getCount(); p++) {
			Object item = lv.getItemAtPosition(p);
			if (item instanceof MIDrugQueryActivity.TypeResult.TypesEntity
					&& name.equals(((MIDrugQueryActivity.TypeResult.TypesEntity) item).name)) {
				lv.performItemClick(null, p, lv.getItemIdAtPosition(p));
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The medicine id of the detail screen the activity opens. */
	private static int waitForDrug(Activity a) {
		// The one-element array lets the lambda keep the intent: getNextStartedActivity removes
		// the intent it returns, so once one has been seen, later polls must not ask again or that
		// intent would be lost.
		Intent[] started = new Intent[1];
		AccountsSteps.waitFor("the drug's screen", () -> started[0] != null || (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		Intent next = started[0];
		assertEquals(MIDDrugDetailActivity_.class.getName(), next.getComponent().getClassName());
		// The medicine id travels as the "Type" extra, and reads as 0 when the extra is absent.
		return next.getIntExtra("Type", 0);
	}
}
