/*
 * Robolectric test of a searchable list screen. It checks that the list starts with more than 50
 * entries, that a query with no match shows tv_noresult, and that a one-character query leaves
 * exactly one entry. Clicking that entry must finish the activity with RESULT_OK and the entry's
 * full name in the "City" extra.
 */
package com.dorvivia;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Activity01Test {

	@Test
	public void typingPartOfANameNarrowsTheListAndThePickedCityIsReturned() {
		Activity01 activity = Robolectric.buildActivity(Activity01.class).setup().get();
		ListView listView = (ListView) activity.findViewById(R.id.list_view);
		EditText searchEText = (EditText) activity.findViewById(R.id.sh);
		assertTrue(listView.getCount() > 50);

		searchEText.setText("不存在");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noresult).getVisibility());

		searchEText.setText("杭");
		assertEquals(View.GONE, activity.findViewById(R.id.tv_noresult).getVisibility());
		assertEquals(1, listView.getCount());
		// populateItems lays out the rows so performItemClick has a child view to click.
		shadowOf(listView).populateItems();
		shadowOf(listView).performItemClick(0);

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("杭州", shadow.getResultIntent().getStringExtra("City"));
	}
}
