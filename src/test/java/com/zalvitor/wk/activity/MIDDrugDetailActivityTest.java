/*
 * Drives the drug detail screen under Robolectric against the local test server. Each test opens
 * the screen for a medicine id passed as the "Type" extra and waits until its field list has drawn
 * rows. The tests then check the field rows, the directory list that scrolls to a chosen field,
 * the collect icon's round trip through the server for a signed-in user, and the chooser intent
 * that the share button starts.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitor.wk.R;
import com.zalvitor.wk.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MIDDrugDetailActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/**
	 * Builds and fully sets up the screen, then blocks until the fields ListView has at least one
	 * child, because the rows arrive only after a server reply; callers can read rows straight
	 * away.
	 */
	private static MIDDrugDetailActivity_ open(int medicineId) {
		MIDDrugDetailActivity_ a = Robolectric.buildActivity(MIDDrugDetailActivity_.class,
				new Intent().putExtra("Type", medicineId)).setup().get();
		ListView fields = (ListView) a.findViewById(R.id.lv_list);
		AccountsSteps.waitFor("the drug's fields", () -> fields.getChildCount() > 0);
		return a;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The 320×240 dp screen leaves room for at most three field rows (last visible position below
	 * 3), so the later jump to row 3 can only pass if the directory really scrolls the list.
	 */
	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void showsTheFieldsAndTheDirectoryJumpsToOne() {
		MIDDrugDetailActivity_ a = open(1);
		ListView fields = (ListView) a.findViewById(R.id.lv_list);
		assertEquals("药理作用", text(fields.getChildAt(0), R.id.tv_item_name));
		assertEquals("广谱半合成青霉素，抑制细菌细胞壁合成。", text(fields.getChildAt(0), R.id.tv_item_value));
		assertTrue(fields.getLastVisiblePosition() < 3);

		ListView directory = (ListView) a.findViewById(R.id.lv_list2);
		// The location icon shows the directory; idling the main looper runs the posted work that
		// fills and shows it.
		a.findViewById(R.id.iv_drug_location).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, directory.getVisibility());
		assertEquals(4, directory.getCount());
		assertEquals("药理作用", text(directory.getChildAt(0), R.id.tv_item_name));
		// Directory rows use the field row layout with the value hidden, so they list only the
		// four field names.
		assertEquals(View.GONE, directory.getChildAt(0).findViewById(R.id.tv_item_value).getVisibility());

		// Clicking entry 3 must hide the directory and scroll the fields so that row 3 becomes the
		// last one on screen; idling two seconds of looper time lets delayed scrolling finish
		// before the checks.
		directory.performItemClick(null, 3, 3);
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, directory.getVisibility());
		assertEquals(3, fields.getLastVisiblePosition());
	}

	@Test
	public void aLoggedInUserCollectsAndUncollects() throws Exception {
		// Signs in as a seeded account so that the collect call acts for a user.
		CaseSteps.login("13800000002");

		MIDDrugDetailActivity_ a = open(5);
		assertEquals(R.drawable.ic_collect_normal, collectIcon(a));
		a.findViewById(R.id.iv_drug_collect).performClick();
		waitForIcon(a, R.drawable.ic_collect_pressed);

		// a new screen reads the favourite back from the server, and a tap there cancels it
		MIDDrugDetailActivity_ b = open(5);
		assertEquals(R.drawable.ic_collect_pressed, collectIcon(b));
		b.findViewById(R.id.iv_drug_collect).performClick();
		waitForIcon(b, R.drawable.ic_collect_normal);
		assertEquals(R.drawable.ic_collect_normal, collectIcon(open(5)));
	}

	@Test
	public void shareHandsTheDrugLinkToTheChooser() {
		MIDDrugDetailActivity_ a = open(2);
		a.findViewById(R.id.iv_drug_share).performClick();
		// The share tap must start a chooser that wraps an ACTION_SEND whose text ends in the
		// share path for medicine 2.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/medicine/2"));
	}

	/**
	 * Reads which drawable resource the ImageView's current drawable was made from, so the icon
	 * state is compared by resource id.
	 */
	private static int collectIcon(MIDDrugDetailActivity_ a) {
		return shadowOf(((ImageView) a.findViewById(R.id.iv_drug_collect)).getDrawable()).getCreatedFromResId();
	}

	private static void waitForIcon(MIDDrugDetailActivity_ a, int res) {
		AccountsSteps.waitFor("the collect icon", () -> collectIcon(a) == res);
	}
}
