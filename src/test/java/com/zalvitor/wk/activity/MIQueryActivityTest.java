/*
 * Tests the general search screen, with AccountsSteps begun before each test and ended after it.
 * One test checks that the first result for a drug name, a case title and a user name opens the
 * matching detail screen with the right id extra. The other checks the search history list: most
 * recent first, no duplicates, eight entries kept for a new screen, and clearing.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvitor.wk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zalvitor.wk.activity.AccountsSteps.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MIQueryActivityTest {

	@Before
	public void setUp() {
		begin();
	}

	@After
	public void tearDown() {
		end();
	}

	private static void search(MIQueryActivity_ screen, String keyword) {
		EditText box = (EditText) screen.findViewById(R.id.et_query_keyword);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Searches, waits for the results and opens the first one. */
	private static Intent openFirst(MIQueryActivity_ screen, String keyword) {
		ListView results = (ListView) screen.findViewById(R.id.lv_query_result);
		// Hiding the results first means the wait below passes only once this search has shown its
		// own results, not those left from the previous search.
		results.setVisibility(View.GONE);
		search(screen, keyword);
		waitFor("results for " + keyword, () -> results.getVisibility() == View.VISIBLE && results.getCount() > 0);
		// Clicks position 0 and returns the intent that the click started.
		results.performItemClick(results.getChildAt(0), 0, 0);
		return org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
	}

	private static List<String> history(MIQueryActivity_ screen) {
		ListView list = (ListView) screen.findViewById(R.id.lv_query_history);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			shown.add((String) list.getItemAtPosition(i));
		return shown;
	}

	@Test
	public void resultsOpenADrugACaseOrAUser() {
		MIQueryActivity_ screen = open(MIQueryActivity_.class, new Intent());
		Intent drug = openFirst(screen, "阿莫西林");
		assertEquals(MIDDrugDetailActivity_.class.getName(), drug.getComponent().getClassName());
		assertEquals(1, drug.getIntExtra("Type", 0));
		Intent post = openFirst(screen, "细小病毒");
		assertEquals(MIDCaseDetailActivity_.class.getName(), post.getComponent().getClassName());
		assertEquals(1, post.getIntExtra("PostId", 0));
		Intent user = openFirst(screen, "李医生");
		assertEquals(MPFriendDetailActivity_.class.getName(), user.getComponent().getClassName());
		assertEquals(1, user.getIntExtra("UserId", 0));
	}

	@Test
	public void historyKeepsTheLastEightSearchesUntilCleared() {
		MIQueryActivity_ screen = open(MIQueryActivity_.class, new Intent());
		// Clears history left by earlier runs so that the counts below start from zero.
		click(screen, R.id.tv_query_clear_history);
		for (int i = 1; i <= 9; i++)
			search(screen, "关键词" + i);
		// Repeating 关键词3 moves it to the front instead of adding a copy, so the list stays at nine
		// entries with 关键词9 second.
		search(screen, "关键词3");
		assertEquals("关键词3", history(screen).get(0));
		assertEquals("关键词9", history(screen).get(1));
		assertEquals(9, history(screen).size());

		MIQueryActivity_ again = open(MIQueryActivity_.class, new Intent());
		// A new screen sees only the first eight of the nine entries the open screen shows, so
		// eight is what is stored.
		assertEquals(history(screen).subList(0, 8), history(again));
		click(again, R.id.tv_query_clear_history);
		assertEquals(0, history(again).size());
		// Clearing also empties what any screen opened later reads.
		assertEquals(0, history(open(MIQueryActivity_.class, new Intent())).size());
	}
}
